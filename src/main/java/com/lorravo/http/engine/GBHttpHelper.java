/*
 * Sends the SDK's requests to the Gameboss backend through GBInternetEngine and turns each answer
 * into state changes, game callbacks, toasts or a switch of the login screen. post and get wrap a
 * JsonAnswer in netCallback, which parses the body and reports success only when its "code" equals
 * RESPONSE_SUCCESS. The singleton's fields link the calls: initRequest must succeed first, since
 * it stores gameCode and the appToken sent by login, register, guest and password-reset requests,
 * and loginSuccess stores userId and the accessToken sent by binding, password change, personal
 * info, token check, server id and order requests. Most entry points set mActivity; the rest reuse
 * whatever activity the previous request stored.
 */
package com.lorravo.http.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.IGBCallback;
import com.lorravo.sdk.callback.InitResult;
import com.lorravo.sdk.callback.LoginResult;
import com.lorravo.sdk.callback.PayResult;
import com.lorravo.sdk.callback.Result;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.data.GBCacheMemory;
import com.lorravo.sdk.log.GBLog;
import com.lorravo.sdk.payment.GooglePay;
import com.lorravo.sdk.usersystem.GamebossLoginActivity;
import com.lorravo.sdk.usersystem.accountmanager.GBBindAccountFragment;
import com.lorravo.sdk.usersystem.autologin.AutoLoginFragment;
import com.lorravo.sdk.usersystem.common.CommonLoginFragment;
import com.lorravo.sdk.usersystem.password.GamebossForgetPasswordFragment;
import com.lorravo.sdk.usersystem.password.GamebossUpdatePasswordFragment;
import com.lorravo.sdk.usersystem.signin.GamebossRegisterFragment;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.ShareFileUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 与 Gameboss 后台的全部请求：初始化、登录、注册、密码、绑定、个人信息、公告、订单。
 */
public class GBHttpHelper {
    /**
     * Created lazily by getInstance; every caller shares this one object, so the public fields
     * below are seen and changed by all screens and tests.
     */
    private static GBHttpHelper instance;

    /**
     * isInit follows the latest init answer, and isLogin becomes true only in loginSuccess;
     * neither is reset anywhere in this class.
     */
    public boolean isInit = false;
    public boolean isLogin = false;
    /**
     * Set to the consumer key by initRequest, then sent as game_code, appended to the fans URL and
     * saved with guest accounts; stays empty if init was never called.
     */
    public String gameCode = "";
    /** 用户的 token */
    public String accessToken = "";
    /**
     * Overwritten from user_id by each successful login, together with accessToken; empty until
     * the first one.
     */
    public String userId = "";
    /**
     * Changed only by a successful fans request, taking the answer's "url"; a failed request keeps
     * the previous value.
     */
    public String fansUlr = "";

    /** 应用的 token（初始化时取得） */
    private String appToken = "";
    /**
     * Written by checkNewsRequest and read by loginSuccess; while the check has not answered it
     * stays false, so no notice opens after login.
     */
    private boolean isNoticeOpen = false;
    /**
     * Context for GBInternetEngine and target for network-error toasts; each entry point that
     * takes an activity replaces it before sending.
     */
    private Activity mActivity;

    /**
     * synchronized so two threads calling first at the same time still end up with a single
     * instance.
     */
    public static synchronized GBHttpHelper getInstance() {
        if (instance == null) {
            instance = new GBHttpHelper();
        }
        return instance;
    }

    /**
     * Receives the parsed body and the success flag, both for real answers and, when no
     * errorCallback is given, for network errors (empty JSON, false).
     */
    private interface JsonAnswer {
        void onAnswer(JSONObject json, boolean success);
    }

    /**
     * The engine is looked up with whatever mActivity holds at send time, so callers set mActivity
     * before calling post or get.
     */
    private void post(String url, Map<String, String> params, JsonAnswer answer, IGBCallback errorCallback) {
        GBInternetEngine.getIntance(mActivity).addPostTask(url, params, netCallback(answer, errorCallback));
    }

    private void get(String url, Map<String, String> params, JsonAnswer answer, IGBCallback errorCallback) {
        GBInternetEngine.getIntance(mActivity).addGetTask(url, params, netCallback(answer, errorCallback));
    }

    /**
     * 后台的回答：JSON，code 为 0 时成功；errorCallback 为 null 时网络异常以 toast 提示。
     */
    private IGBNetCallback netCallback(final JsonAnswer answer, final IGBCallback errorCallback) {
        // Captured now so a later request that replaces mActivity does not move this request's
        // error toast to another screen.
        final Activity activity = mActivity;
        return new IGBNetCallback() {
            @Override
            public void onResponse(String result) {
                JSONObject json;
                try {
                    // A body that is not JSON becomes an empty object: it has no "code", so it
                    // counts as a failure and handlers that check json.has("code") show no toast
                    // for it.
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    json = new JSONObject();
                }
                // A missing code defaults to RESPONSE_FAIL; for example a body holding only a
                // "message" is treated as a refusal.
                answer.onAnswer(json, json.optInt("code", GBConstants.RESPONSE_FAIL) == GBConstants.RESPONSE_SUCCESS);
            }

            @Override
            public void onError(VolleyError volleyError) {
                GBLog.i("network error: " + volleyError);
                // With an errorCallback the answer handler never runs and the caller gets the
                // VolleyError; without one, a connection toast is shown and the handler runs its
                // failure path with an empty JSON that has no "code".
                if (errorCallback != null) {
                    errorCallback.onError(volleyError);
                } else {
                    CustomerToast.showToast(activity, ResourceUtil.getStringId(activity, "gameboss_http_connect_error"));
                    answer.onAnswer(new JSONObject(), false);
                }
            }
        };
    }

    /**
     * Builds a map from alternating key and value arguments; null values become "", a repeated key
     * keeps its last value, and an odd argument count makes keyValues[i + 1] throw
     * ArrayIndexOutOfBoundsException. Example: params("a", "1", "b", null) gives {a=1, b=}.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    public void initRequest(final Activity activity, String consumerKey, String consumerSecret, String payKey) {
        // Activity and gameCode are stored before sending, so later requests use them even if this
        // init is refused.
        mActivity = activity;
        gameCode = consumerKey;
        post(HttpConstant.INIT_URL, params("grant_type", "client_credentials", "consumer_key", consumerKey,
                "consumer_secret", consumerSecret, "pay_key", payKey), new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject json, boolean success) {
                // A failed retry clears isInit again, so the flag tracks only the most recent
                // answer.
                isInit = success;
                // Fields absent from the answer fall back to the given defaults: message to FAIL,
                // expires and expires_in to -1.
                InitResult result = new InitResult(success ? GBConstants.GBString.STATUS_SUCCESS : GBConstants.GBString.STATUS_FAIL,
                        success ? GBConstants.RESPONSE_SUCCESS : GBConstants.RESPONSE_FAIL,
                        json.optString("message", GBConstants.GBString.FAIL), json.optString("access_token"),
                        json.optString("token_type"), json.optInt("expires", -1), json.optInt("expires_in", -1));
                result.setType(GBConstants.GBCallbackType.INIT);
                // Only a success stores the app token; a refusal carrying a "code" is toasted
                // here, while a network error has already been toasted by netCallback and an
                // unparsable body is not toasted.
                if (success) {
                    appToken = json.optString("access_token");
                } else if (json.has("code")) {
                    CustomerToast.showToast(activity, ResourceUtil.getStringId(activity, "gb_init_fail"));
                }
                // The game is notified on both success and failure, with the INIT type set just
                // above.
                GBSdkAPI.notifyChanged(result);
            }
        }, null);
    }

    /**
     * Requires initRequest to have set gameCode; otherwise the URL ends with an empty code.
     */
    public void getFansUrl() {
        get(HttpConstant.GET_FANS_URL_BASE + gameCode, params(), new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject json, boolean success) {
                if (success) {
                    fansUlr = json.optString("url");
                }
            }
        }, null);
    }

    /**
     * Same endpoint as readInfoRequest, but it only records whether the notice is open, for
     * loginSuccess to use later.
     */
    public void checkNewsRequest() {
        get(HttpConstant.READ_INFO_URL, params("game_code", gameCode), new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject json, boolean success) {
                // Both a successful answer and is_open true are needed; any refusal or network
                // error sets the flag back to false.
                isNoticeOpen = success && json.optBoolean("is_open");
            }
        }, null);
    }

    /**
     * callback doubles as errorCallback, so a network failure goes to its onError with no toast
     * and the answer handler does not run.
     */
    public void readInfoRequest(Activity activity, final IGBCallback callback) {
        mActivity = activity;
        get(HttpConstant.READ_INFO_URL, params("game_code", gameCode), new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject json, boolean success) {
                // When the notice is open, the notice URL is handed back as the Result's message;
                // otherwise a plain failure Result is sent.
                if (success && json.optBoolean("is_open")) {
                    callback.onResponse(new Result(GBConstants.GBString.STATUS_SUCCESS, GBConstants.RESPONSE_SUCCESS,
                            json.optString("url"), GBConstants.GBCallbackType.DEFAULT));
                } else {
                    callback.onResponse(new Result(GBConstants.GBString.STATUS_FAIL, GBConstants.RESPONSE_FAIL,
                            GBConstants.GBString.FAIL, GBConstants.GBCallbackType.DEFAULT));
                }
            }
        }, callback);
    }

    /**
     * 在登录界面显示新的表单（旧表单及其进度框随之关闭）。
     */
    private static void showForm(Activity activity, Fragment fragment) {
        // Skipped when the activity is not a FragmentActivity or is finishing;
        // commitAllowingStateLoss lets the swap go through even after the activity saved its
        // state, where commit would throw.
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .replace(ResourceUtil.getId(activity, "gameboss_details"), fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 被拒：提示原因（网络异常已提示过），重新显示表单。
     */
    private static void refused(Activity activity, JSONObject json, String failString, Fragment form) {
        // Only a backend refusal carries a "code"; network errors were toasted already, so this
        // avoids showing a second toast.
        if (json.has("code")) {
            CustomerToast.showToast(activity, ResourceUtil.getStringId(activity, failString));
        }
        showForm(activity, form);
    }

    /**
     * 登录被拒：自动登录时清除保存的账号并显示普通登录，否则重新显示所在的表单。
     */
    private static void loginRefused(Activity activity, JSONObject json, String failString) {
        // The fragment currently in the gameboss_details container decides where to go back to; it
        // is null for a non-fragment activity.
        Fragment current = activity instanceof FragmentActivity ? ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(ResourceUtil.getId(activity, "gameboss_details")) : null;
        // A refused auto login clears the saved account, so the common login form shown next does
        // not rest on stale saved data.
        if (current instanceof AutoLoginFragment) {
            ShareFileUtil.cleanValue(activity);
        }
        // A refusal on the register form returns to that form; every other case, including auto,
        // common and guest login, returns to the common login form.
        refused(activity, json, failString, current instanceof GamebossRegisterFragment
                ? GamebossRegisterFragment.getInstance() : CommonLoginFragment.getInstance());
    }

    /**
     * Shared path for common login, register and Facebook login; they differ only in URL,
     * parameters, saved account and the refusal string.
     */
    private void loginRequest(String url, Map<String, String> params, final Activity activity,
                              final Map<String, String> account, final String failString) {
        mActivity = activity;
        post(url, params, new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject json, boolean success) {
                if (success) {
                    // account is null for Facebook login, so then nothing is saved.
                    loginSuccess(activity, json, account);
                } else {
                    loginRefused(activity, json, failString);
                }
            }
        }, null);
    }

    /**
     * Order matters: state and saved account are updated first, then the game is notified, then
     * the welcome screen replaces the current activity, and last the notice opens if it was
     * reported open.
     */
    private void loginSuccess(Activity activity, JSONObject json, Map<String, String> account) {
        isLogin = true;
        userId = json.optString("user_id");
        accessToken = json.optString("access_token");
        String userName = json.optString("user_name");
        // The account map gains the user_name from the answer before it is written to shared
        // preferences.
        if (account != null) {
            account.put(ShareFileUtil.USERNAME_KEY, userName);
            ShareFileUtil.setSharePerence(activity, account);
        }
        LoginResult result = new LoginResult();
        result.setStatus(GBConstants.GBString.STATUS_SUCCESS);
        result.setCode(GBConstants.RESPONSE_SUCCESS);
        result.setMessage(GBConstants.GBString.SUCCESS);
        result.setType(GBConstants.GBCallbackType.LOGIN);
        result.setUserId(userId);
        result.setUserName(userName);
        GBSdkAPI.notifyChanged(result);

        // The welcome screen opens in a new GamebossLoginActivity carrying the user name, and the
        // current activity is finished.
        Intent intent = new Intent(activity, GamebossLoginActivity.class);
        intent.putExtra(GBConstants.LOGIN_KEY, GBConstants.WELCOME_FRAGMENT);
        intent.putExtra(ShareFileUtil.USERNAME_KEY, userName);
        activity.startActivity(intent);
        activity.finish();
        // Depends on checkNewsRequest having answered before login completed; otherwise
        // isNoticeOpen is still false and no notice opens.
        if (isNoticeOpen) {
            GBSdkAPI.getInstance().readNotice();
        }
    }

    /**
     * What email logins save: the password, with the Facebook and guest-first flags set to "",
     * which replaces any earlier values under those keys.
     */
    private static Map<String, String> emailAccount(String pwd) {
        return params(ShareFileUtil.PWD_KEY, pwd, "facebook_login", "", ShareFileUtil.TOURIST_BIND_GAME_FIRST, "");
    }

    public void commonLoginRequest(Activity activity, String account, String pwd) {
        // Sends appToken from initRequest; if init has not succeeded it is still "".
        loginRequest(HttpConstant.COMMON_LOGIN_URL, params("access_token", appToken, "account", account, "password", pwd),
                activity, emailAccount(pwd), "gameboss_account_or_pwd_error");
    }

    public void signInRequest(Activity activity, String mail, String pwd) {
        loginRequest(HttpConstant.SIGNIN_LOGIN_URL, params("access_token", appToken, "email", mail, "password", pwd),
                activity, emailAccount(pwd), "gameboss_register_fail");
    }

    public void touristInRequest(final Activity activity) {
        // The guest account is identified by the device's ANDROID_ID, so the same device gets the
        // same guest account back.
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        mActivity = activity;
        post(HttpConstant.EXPUSER_LOGIN_URL, params("access_token", appToken, "device_id", deviceId), new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject json, boolean success) {
                if (!success) {
                    loginRefused(activity, json, "gameboss_tourist_error");
                    return;
                }
                boolean first = json.optBoolean("first_login");
                // The saved password is the IS_TOURIST_LOGIN marker rather than a real password;
                // the first-login flag is "1" only when the backend reports first_login, and the
                // game code is saved under ACCOUNT_BIND_GAME.
                loginSuccess(activity, json, params(ShareFileUtil.PWD_KEY, ShareFileUtil.IS_TOURIST_LOGIN, "facebook_login", "",
                        ShareFileUtil.TOURIST_BIND_GAME_FIRST, first ? "1" : "", ShareFileUtil.ACCOUNT_BIND_GAME, gameCode));
            }
        }, null);
    }

    /**
     * No account map is passed, so a Facebook login leaves the saved credentials unchanged.
     */
    public void facebookLoginRequest(Activity activity, String fbId, String fbName) {
        loginRequest(HttpConstant.FACEBOOK_LOGIN_URL, params("access_token", appToken, "fb_id", fbId, "fb_name", fbName),
                activity, null, "gameboss_facebook_fail");
    }

    /**
     * Uses the user's accessToken, so a login (the guest one in the tests) must have succeeded
     * before binding.
     */
    public void bindAccountRequest(final Activity activity, final String mail, final String pwd) {
        mActivity = activity;
        post(HttpConstant.BINDACCOUNT_LOGIN_URL, params("access_token", accessToken, "email", mail, "password", pwd), new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject json, boolean success) {
                if (success) {
                    // After a successful bind the saved guest marker is replaced by the email and
                    // password, with the email saved as the user name.
                    Map<String, String> account = emailAccount(pwd);
                    account.put(ShareFileUtil.USERNAME_KEY, mail);
                    ShareFileUtil.setSharePerence(activity, account);
                    CustomerToast.showToast(activity, ResourceUtil.getStringId(activity, "gameboss_bind_success"));
                    activity.finish();
                } else {
                    // A refused bind toasts gameboss_bind_fail when the backend sent a code and
                    // shows the bind form again; the activity stays open.
                    refused(activity, json, "gameboss_bind_fail", GBBindAccountFragment.getInstance());
                }
            }
        }, null);
    }

    /**
     * Needs only the app token, since the player is not logged in at this point.
     */
    public void findPasswordRequest(final Activity activity, String mail) {
        mActivity = activity;
        post(HttpConstant.FORGOT_PWD_URL, params("access_token", appToken, "email", mail), new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject json, boolean success) {
                if (success) {
                    CustomerToast.showToast(activity, ResourceUtil.getStringId(activity, "gameboss_pwd_sent_to_email"));
                    // On success the player is sent back to the common login form to sign in with
                    // the mailed password.
                    showForm(activity, CommonLoginFragment.getInstance());
                } else {
                    refused(activity, json, "gameboss_server_error", GamebossForgetPasswordFragment.getInstance());
                }
            }
        }, null);
    }

    public void updatePasswordRequest(final Activity activity, final String oldPwd, final String newPwd) {
        mActivity = activity;
        post(HttpConstant.UPDATE_PWD_URL, params("access_token", accessToken, "old_password", oldPwd, "new_password", newPwd), new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject json, boolean success) {
                if (success) {
                    // The saved password changes only when it equals the old one, so a saved guest
                    // marker or another account's password is kept.
                    if (ShareFileUtil.getSingerSting(activity, ShareFileUtil.PWD_KEY).equals(oldPwd)) {
                        ShareFileUtil.setSharePerence(activity, params(ShareFileUtil.PWD_KEY, newPwd));
                    }
                    CustomerToast.showToast(activity, ResourceUtil.getStringId(activity, "gameboss_pwd_update_success"));
                    activity.finish();
                } else {
                    refused(activity, json, "gameboss_account_or_pwd_error", GamebossUpdatePasswordFragment.getInstance());
                }
            }
        }, null);
    }

    public void PersonalInfoRequest(final Activity activity) {
        mActivity = activity;
        get(HttpConstant.PERSONAL_INFO_URL, params("access_token", accessToken), new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject json, boolean success) {
                // A network error or unparsable body (no "code") opens nothing; a backend refusal
                // opens the failure screen.
                if (!success && !json.has("code")) {
                    return;
                }
                Intent intent = new Intent(activity, GamebossLoginActivity.class);
                if (success) {
                    intent.putExtra(GBConstants.LOGIN_KEY, GBConstants.PERSONALINFO);
                    // The seven record fields are passed as extras under their own names; a field
                    // missing from the answer becomes "".
                    for (String key : new String[]{"Uid", "AccID", "AccName", "AccBirthday", "AccEmail", "AccIDNo", "AccPhone"}) {
                        intent.putExtra(key, json.optString(key));
                    }
                } else {
                    intent.putExtra(GBConstants.LOGIN_KEY, GBConstants.PERSONALINFOFAIL);
                }
                activity.startActivity(intent);
            }
        }, null);
    }

    /**
     * callback is also the errorCallback, so network failures reach its onError instead of a
     * toast.
     */
    public void checkToken(final IGBCallback callback) {
        get(HttpConstant.LOGIN_ACCESS_URL, params("access_token", accessToken), new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject json, boolean success) {
                // Any refusal is reported as RESPONSE_TOKEN_ERROR with the TOKEN_ERROR message,
                // whatever code the backend sent.
                int code = success ? GBConstants.RESPONSE_SUCCESS : GBConstants.RESPONSE_TOKEN_ERROR;
                callback.onResponse(new Result(success ? GBConstants.GBString.STATUS_SUCCESS : GBConstants.GBString.STATUS_FAIL,
                        code, success ? GBConstants.GBString.SUCCESS : GBConstants.GBString.TOKEN_ERROR, GBConstants.GBCallbackType.DEFAULT));
            }
        }, callback);
    }

    /**
     * The answer is only logged; with no errorCallback a network error toasts on whatever
     * mActivity was stored last.
     */
    public void pushServerIdRequest(String serverId) {
        post(HttpConstant.PUSH_SERVER_ID_URL, params("access_token", accessToken, "server_id", serverId), new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject json, boolean success) {
                GBLog.i("pushServerId: " + success);
            }
        }, null);
    }

    public void getGooglePlayOrderIdRequest(final Bundle bundle, final IGBCallback callback) {
        // Each of the six keys is read from the bundle, and a missing key is sent as "" through
        // Objects.toString's default.
        Map<String, String> params = params("access_token", accessToken);
        for (String key : new String[]{GBConstants.ParamKey.GB_GOOGLE_SKUID, GBConstants.ParamKey.GB_AMOUNT,
                GBConstants.ParamKey.GB_PRODUCT_NAME, GBConstants.ParamKey.GB_ORDERNUMBER,
                GBConstants.ParamKey.GB_SERVERID, GBConstants.ParamKey.GB_PAY_EXTINFO}) {
            params.put(key, Objects.toString(bundle.get(key), ""));
        }
        post(HttpConstant.GOOGLEPURCHASE_PAY_URL, params, new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject json, boolean success) {
                // The fields are set on the object that getInStance returns, and each answer
                // overwrites them before the callback is called.
                PayResult payResult = PayResult.getInStance();
                payResult.setType(GBConstants.GBCallbackType.PAY);
                payResult.setCode(success ? GBConstants.RESPONSE_SUCCESS : GBConstants.RESPONSE_FAIL);
                payResult.setStatus(success ? GBConstants.GBString.STATUS_SUCCESS : GBConstants.GBString.STATUS_FAIL);
                payResult.setMessage(json.optString("message"));
                payResult.setGamebossOrderId(json.optString("order_id"));
                // The game's order number and extra info come from the bundle, while the Gameboss
                // order id, message and amount (0 if absent) come from the answer.
                payResult.setCpOrderId(Objects.toString(bundle.get(GBConstants.ParamKey.GB_ORDERNUMBER), ""));
                payResult.setExtInfo(Objects.toString(bundle.get(GBConstants.ParamKey.GB_PAY_EXTINFO), ""));
                payResult.setAmount(json.optInt("amount"));
                callback.onResponse(payResult);
            }
        }, callback);
    }

    /**
     * Purchase fields come from GooglePay, the signed purchase data and signature from shared
     * preferences, and the amount from GBCacheMemory; all preference and cache reads use
     * mActivity, so an earlier request must have set it.
     */
    public void verifyOrderRequest(final IGBCallback callback) {
        GooglePay googlePay = GooglePay.getInStance();
        post(HttpConstant.GOOGLEPURCHASE_VERIFY_URL, params("access_token", accessToken,
                "order_id", googlePay.google_orderId, "purchase_token", googlePay.purchaseToken,
                "purchase_time", googlePay.purchaseTime, "purchase_state", googlePay.purchaseState,
                "server_id", googlePay.serverId,
                "purchase_data", ShareFileUtil.getSingerSting(mActivity, ShareFileUtil.GOOGLE_PURCHASE_KEY),
                "data_signature", ShareFileUtil.getSingerSting(mActivity, ShareFileUtil.GOOGLE_DATASIGN_KEY),
                "amount", String.valueOf(GBCacheMemory.getInstance(mActivity).getPayAmount())), new JsonAnswer() {
            @Override
            public void onAnswer(JSONObject json, boolean success) {
                // The backend's message is passed on for both outcomes, typed as VERIFY.
                callback.onResponse(new Result(success ? GBConstants.GBString.STATUS_SUCCESS : GBConstants.GBString.STATUS_FAIL,
                        success ? GBConstants.RESPONSE_SUCCESS : GBConstants.RESPONSE_FAIL, json.optString("message"),
                        GBConstants.GBCallbackType.VERIFY));
            }
        }, callback);
    }
}
