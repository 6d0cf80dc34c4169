/*
 * Acts as the single entry point a game calls into. It is a lazily created singleton that keeps
 * the current Activity, an HTTP helper and an AppsFlyer wrapper, and routes login, payment,
 * notice, sharing and permission requests to them. init must run first, because it creates the
 * helper objects that login, pay, doEnterGame and the statistics calls read. onResume and onPause
 * keep the stored Activity current, and they show or hide the floating window according to
 * checkResult. Outcomes reach the game through a static listener list: notifyChanged and
 * notifyChangeError deliver each Result or exception to every registered IGBCallback, and other
 * classes can call them because they are public static.
 */
package com.lorravo.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.IGBCallback;
import com.lorravo.sdk.callback.PayResult;
import com.lorravo.sdk.callback.Result;
import com.lorravo.sdk.callback.ShareResult;
import com.lorravo.sdk.data.GBAppsFlyer;
import com.lorravo.sdk.data.GBStatisticsParames;
import com.lorravo.sdk.inmobi.GBInMobi;
import com.lorravo.sdk.log.GBLog;
import com.lorravo.sdk.payment.GamebossPayActivity;
import com.lorravo.sdk.share.ShareContent;
import com.lorravo.sdk.usersystem.GamebossLoginActivity;
import com.lorravo.sdk.usersystem.floatwindow.FloatWindowManager;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.PermissionFloatWindowUtils;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.ShareFileUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GBSdkAPI implements IGBSdkAPICore {
    /**
     * Created on the first getInstance call; the constructor is private and nothing here resets
     * the field, so all callers share this one object.
     */
    private static GBSdkAPI instance = null;
    private Activity mActivity;
    private GBAppsFlyer gbAppsFlyer;
    private GBHttpHelper httpHelper;

    /**
     * Static and shared, guarded by synchronizing on the list itself. Duplicates are allowed, so a
     * callback registered twice receives each result twice.
     */
    private static ArrayList<IGBCallback> mListeners = new ArrayList<IGBCallback>();
    /**
     * Set by doEnterGame before its validation, so these hold the last values passed even when
     * that call was rejected.
     */
    public String roleName, serverId;

    private CallbackManager mCallBackManager;
    private ShareDialog mShareDialog;
    /**
     * Whether the floating-window permission is held. It is set in init, refreshed in each
     * onResume, and read by showFloatView and hideFloatView, which do nothing while it is false.
     */
    private boolean checkResult;


    public AlertDialog mPermissionDialog;
    /**
     * Denied permission stored by doSelfPermissionResult just before showPermissionDialog reads it
     * to build the message.
     */
    private String myPermission;//被拒绝的权限
    /**
     * Reused across calls to applySelfPermission, which clears it first, so it holds only the
     * permissions missing at the latest check.
     */
    private List<String> mPermissionList = new ArrayList<>();//申请的权限数组
    /**
     * Request code used for every runtime request from applySelfPermission, whatever code the
     * caller passes.
     */
    public static final int REQUEST_PERMISSION_STATE = 1;//权限回调状态


    private GBSdkAPI() {
    }

    /**
     * Synchronized so two threads racing on the first call cannot each build an instance.
     */
    public static synchronized GBSdkAPI getInstance() {
        if (instance == null) {
            instance = new GBSdkAPI();
        }

        Log.d("CH_log", "4.6_获得GBSdkAPI");
        return instance;
    }

    /**
     * 注册回调
     *
     * @param l
     */
    public void registeredCallback(IGBCallback l) {
        Log.d("CH_log", "4.6_GBSdkAPI_registeredCallback");
        // Appends without checking for an existing entry; notifyChanged later walks the list in
        // registration order.
        synchronized (mListeners) {
            mListeners.add(l);
        }
    }

    /**
     * 反注册回调
     *
     * @param l
     */
    public void unregisteredCallback(IGBCallback l) {
        synchronized (mListeners) {
            // Matches by reference, not equals, and removes only the first match, so a callback
            // added twice needs two calls to be fully removed.
            Iterator<IGBCallback> it = mListeners.iterator();
            while (it.hasNext()) {
                IGBCallback temp = it.next();
                if (temp == l) {
                    it.remove();
                    break;
                }
            }
        }
    }

    @Override
    public boolean isInit() {
        // Reports false until init has created the helper, then defers to the helper's own flag.
        return httpHelper != null ? httpHelper.isInit : false;
    }

    /*
     * 初始化接口
     *
     * @param mActivity
     *            主Activity
     * @param mConsumerkey
     * @param mConsumerSecret
     * @param mPaykey
     */
    public void init(Activity mActivity, String mConsumerkey, String mConsumerSecret,
                     String mPaykey) {
        GBLog.i("invoke:init");

        Log.d("CH_log", "4.6_GBSdkAPI_init");
        // Stored before the null check, so passing null clears the saved activity while leaving
        // any earlier helper objects in place.
        this.mActivity = mActivity;
        if (mActivity == null)
            return;
        // 初始化HTTP请求的帮助类
        httpHelper = GBHttpHelper.getInstance();
        // The keys are passed in before any request is issued on the helper.
        httpHelper.initRequest(mActivity, mConsumerkey, mConsumerSecret, mPaykey);

        // 获取FACEBOOK粉丝地址
        httpHelper.getFansUrl();

        httpHelper.checkNewsRequest();

        // 初始化appsFlyer
        gbAppsFlyer = GBAppsFlyer.getIntance(mActivity);
        gbAppsFlyer.init();

        // Cached in checkResult so the float view methods can consult it without asking the system
        // again.
        checkResult = PermissionFloatWindowUtils.getInstance().checkCanShowFloatWindow(mActivity);
        if (checkResult) {
            Log.d("CH_log", "4.6_浮标已授权，无需提示授权");
        }


        if (!checkResult) {
            // Non-cancelable and not dismissible by an outside touch, so the user must pick one of
            // the two buttons. Only the positive button starts the grant flow; the negative one
            // just logs.
            final AlertDialog dialog_au = new AlertDialog.Builder(mActivity)
                    .setMessage(ResourceUtil.getStrByRes(mActivity, "gameboss_dialog_alert_window_please_open"))
                    .setPositiveButton(ResourceUtil.getStrByRes(mActivity, "gameboss_dialog_alert_window_to_grant"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Log.d("CH_log", "4.6_GBSdkAPI_立即授权");
                            // Uses the field rather than the init argument, so it acts on
                            // whichever activity is stored when the button is pressed, possibly a
                            // newer one set by onResume.
                            PermissionFloatWindowUtils.getInstance().grantShowFloatWindowPermission(GBSdkAPI.this.mActivity);
                        }
                    })
                    .setNegativeButton(ResourceUtil.getStrByRes(mActivity, "gameboss_dialog_alert_window_do_self"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Log.d("CH_log", "4.6_GBSdkAPI_自行授权");
                        }
                    })
                    .setCancelable(false)
                    .create();
            dialog_au.setCanceledOnTouchOutside(false);
            dialog_au.show();
        }

    }

    public void initWithInMobi(Activity activity, String consumerkey,
                               String consumerSecret, String paykey, String mInmobiId) {
        init(activity, consumerkey, consumerSecret, paykey);
        // InMobi is set up only for a non-null, non-empty id; otherwise this behaves exactly like
        // init.
        if (mInmobiId != null && mInmobiId.length() > 0) {
            GBInMobi.getInstace().init(activity, mInmobiId);
        }
    }

    /*
     * 登录接口 调用后展示登录窗口
     */
    @Override
    public void login() {
        GBLog.i("invoke:login");

        Log.d("CH_log", "4.6_GBSdkAPI_login");

        if (mActivity == null)
            return;

        // When the helper's isInit flag is false, only a connection-error toast is shown and no
        // screen opens.
        if (!httpHelper.isInit) {
            // http请求没有成功
            CustomerToast.showToast(mActivity,
                    ResourceUtil.getStringId(mActivity, "gameboss_http_connect_error"));
            return;
        }

        Intent intent = new Intent();
        intent.setClass(mActivity, GamebossLoginActivity.class);
        // GamebossLoginActivity serves several screens chosen by this login_key extra; readNotice
        // and updatePassword open it with other keys.
        intent.putExtra("login_key", "login");
        mActivity.startActivity(intent);
    }


    /*
     * 权限申请
     * */
    @Override
    public boolean applySelfPermission(Activity activity, String[] mPermissions,
                                       int mRequestCode) {

        // True only when every permission was already granted; false means a system request was
        // launched, not that the user refused.
        boolean isSuccess = true;
        mPermissionList.clear();

        //遍历申请的每一个权限，如果没有授权加入申请数组mPermissionList【列表】中
        for (int i = 0; i < mPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, mPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(mPermissions[i]);
            } else {
                Log.d("CH_log", mPermissions[i] + " 权限已被授予");

            }
        }

        //如果mPermissionList【列表】为空，权限全部授予
        if (mPermissionList.isEmpty()) {
            Log.d("CH_log", "权限全部授予");


        } else {//存在未授权的权限
            //请求权限方法
            isSuccess = false;
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将未授权的权限通过字符数组来存储
            // The caller's mRequestCode is not used, so onRequestPermissionsResult receives
            // REQUEST_PERMISSION_STATE (1).
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSION_STATE);//第二个参数是一个字符串数组，第三个参数是请求码，可在onRequestPermissionsResult方法中获取传递
        }

        return isSuccess;
    }

    /*
     * 权限申请回调
     * */
    public boolean doSelfPermissionResult(final Activity activity, int requestCode,
                                          String[] permissions, int[] grantResults) {
        boolean isSuccess = true;
        // An empty grantResults array, which Android delivers when a request is interrupted,
        // leaves the result true.
        for (int i = 0; i < grantResults.length; i++) {
            //如果该权限被允许，i++继续循环
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

            } else {//如果任意权限没有被允许，判断该权限是否被禁用，如果被禁用，则跳转到设置页面手动授权，并返回false

                // False for a denied permission means the system prompt will not appear again
                // (typically after the user chose not to be asked), so the settings dialog is
                // shown instead. When it is true, false is returned with no dialog.
                boolean hint = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
                isSuccess = false;
                if (!hint) {//权限被禁用，不会再弹出系统权限弹框
                    myPermission = permissions[i];
                    showPermissionDialog(activity);//跳转到设置页面手动授权

                }
                // Stops at the first denied permission, so at most one settings dialog appears per
                // result and later entries are not inspected.
                return isSuccess;

            }
        }

        return isSuccess;

    }

    //展示权限授权dialog
    private void showPermissionDialog(final Activity activity) {
        // The substring drops the first 19 characters, the length of the "android.permission."
        // prefix, so "android.permission.CAMERA" is shown as "CAMERA".
        mPermissionDialog = new AlertDialog.Builder(activity)
                .setMessage(myPermission.substring(19, myPermission.length()) + "  被禁用，請手動授予")
                .setPositiveButton("設置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPermissionDialog.dismiss();
                        //跳转设置界面
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                packageURI);
                        activity.startActivity(intent);
                        Toast.makeText(activity, "設置成功後，請重啟遊戲", Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPermissionDialog.dismiss();
                        //若取消设置权限，游戏不受影响，继续运行
                    }
                })
                .create();
        mPermissionDialog.show();
    }


    /*
     * 登出账号通知
     */
    public void logout() {
        GBLog.i("invoke:logout");
        Log.d("CH_log", "4.6_GBSdkAPI_logout");
        if (mActivity == null)
            return;
        if (httpHelper != null) {
            // Clears the login flag so pay, shareFaceBook and onResume treat the user as logged
            // out from here on.
            httpHelper.isLogin = false;
        }
        ShareFileUtil.cleanValue(mActivity);
        Result result = new Result();
        result.setMessage("logout success");
        result.setStatus("success");
        result.setType(GBConstants.GBCallbackType.LOGOUT);
        result.setCode(GBConstants.RESPONSE_SUCCESS);
        // Listeners receive a LOGOUT result with success status only after the flag and stored
        // values are cleared.
        notifyChanged(result);

    }

    /**
     * 通知回调
     *
     * @param result
     */
    public static void notifyChanged(Result result) {
        // Callbacks must not register or unregister from inside onResponse. The lock is reentrant,
        // so such a call changes the list mid-iteration and the ArrayList iterator throws
        // ConcurrentModificationException.
        synchronized (mListeners) {
            Iterator<IGBCallback> it = mListeners.iterator();
            while (it.hasNext()) {
                IGBCallback l = it.next();
                l.onResponse(result);
                Log.d("CH_log", "4.6_GBSdkAPI_result:" + result);
            }
        }
    }

    /**
     * Same delivery as notifyChanged but calls onError, for failures that carry an exception
     * instead of a Result.
     */
    public static void notifyChangeError(Exception e) {
        synchronized (mListeners) {
            Iterator<IGBCallback> it = mListeners.iterator();
            while (it.hasNext()) {
                IGBCallback l = it.next();
                l.onError(e);
                Log.d("CH_log", "4.6_GBSdkAPI_error:" + e);
            }
        }
    }

    /**
     * 支付接口 先获取订单号，成功后打开支付界面
     *
     * @param mBundle
     *                 支付参数
     */
    @Override
    public void pay(final Bundle mBundle) {
        Log.d("CH_log", "4.6_GBSdkAPI_pay");

        if (mActivity == null)
            return;

        // Reads the helper flag directly, so init must have run. Without a login, only a toast is
        // shown and listeners are not notified.
        if (!httpHelper.isLogin) {
            // 没有登录 提示登录
            Log.d("CH_log", "4.6_httpHelper is not login");

            CustomerToast.showToast(mActivity,
                    ResourceUtil.getStringId(mActivity, "gameboss_login_first"));
            return;
        }

        // 获取订单号
        IGBCallback mListener = new IGBCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomerToast.showToast(mActivity,
                        ResourceUtil.getStringId(mActivity, "gameboss_get_heima_oriderid_fail"));
                GBSdkAPI.notifyChangeError(e);
            }

            @Override
            public void onResponse(Result result) {
                // The Result argument is ignored; the outcome and order id are read from the
                // PayResult singleton, so this branch depends on that singleton's state when the
                // callback runs.
                PayResult mPayResult = PayResult.getInStance();
                if (mPayResult.getCode() == GBConstants.RESPONSE_SUCCESS) {
                    // 成功
                    Intent intent = new Intent();
                    // The order id is written into the caller's own Bundle, which then goes to
                    // GamebossPayActivity as intent extras.
                    mBundle.putString("gameboss_orderId", mPayResult.getGamebossOrderId());
                    intent.putExtras(mBundle);
                    intent.setClass(mActivity, GamebossPayActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    // 失败
                    CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity,
                            "gameboss_get_heima_oriderid_fail"));
                    // Only the failure path notifies listeners; on success this method sends no
                    // notification.
                    mPayResult.setType(GBConstants.GBCallbackType.PAY);
                    GBSdkAPI.notifyChanged(mPayResult);
                }

            }
        };
        // The order id is fetched first, and the pay screen opens only from the callback above.
        httpHelper.getGooglePlayOrderIdRequest(mBundle, mListener);

    }

    /**
     * 验证订单接口
     *
     * @param listener
     */
    public void verifyOrder(IGBCallback listener) {
        // Delegates to the helper with the caller's own listener.
        httpHelper.verifyOrderRequest(listener);
    }

    public void readNotice() {
        // 读取公告
        Intent intent = new Intent(mActivity, GamebossLoginActivity.class);
        intent.putExtra("login_key", "notice");
        mActivity.startActivity(intent);
    }

    public void getPersonalInfo() {
        // 获取用户关联信息
        httpHelper.PersonalInfoRequest(mActivity);
    }

    public void updatePassword() {
        Intent intent = new Intent(mActivity, GamebossLoginActivity.class);
        intent.putExtra("login_key", "update_password");
        mActivity.startActivity(intent);
    }

    /*
     * Return usrstate.
     */
    public boolean isLogin() {
        // False before init, because no helper exists yet.
        return httpHelper != null ? httpHelper.isLogin : false;
    }


    @Override
    public void onPause(Activity mActivity) {
        Log.d("CH_log", "4.6_GBSdkAPI_onPause");
        // Each lifecycle call replaces the stored activity, so later dialogs and screens use the
        // latest one passed.
        this.mActivity = mActivity;
        AppEventsLogger.deactivateApp(mActivity);
        if (gbAppsFlyer != null) {
            gbAppsFlyer.onPause();
        }
        // Floating windows are removed while paused and recreated in onResume if the user is
        // logged in.
        hideFloatView(mActivity);
    }

    /*
     * 分享FACE BOOK
     *
     * @param shareContent
     */
    @Override
    public void shareFaceBook(ShareContent shareContent) {
        Log.d("CH_log", "4.6_GBSdkAPI_shareFaceBook");
        // A new result object is made per call and captured by the Facebook callback, so each
        // share reports through its own instance typed SHARE.
        final ShareResult mResult = new ShareResult();
        mResult.setType(GBConstants.GBCallbackType.SHARE);
        if (!isLogin()) {
            mResult.setMessage("请登录后再分享");
            mResult.setCode(GBConstants.RESPONSE_ERROR);
            notifyChanged(mResult);
        } else {
            // The dialog and CallbackManager are built once, bound to the activity current at the
            // first share, and reused on later calls.
            if (mShareDialog == null) {
                mShareDialog = new ShareDialog(mActivity);

                mCallBackManager = CallbackManager.Factory.create();
            }
            // Facebook delivers the outcome only after onActivityResult below forwards the
            // dialog's result to mCallBackManager.
            mShareDialog.registerCallback(mCallBackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    mResult.setCode(GBConstants.RESPONSE_SUCCESS);
                    mResult.setMessage("分享成功");
                    mResult.setPostId(result.getPostId());
                    notifyChanged(mResult);
                }

                @Override
                public void onCancel() {
                    mResult.setCode(GBConstants.RESPONSE_ERROR);
                    mResult.setMessage("分享取消");
                    notifyChanged(mResult);
                }

                @Override
                public void onError(FacebookException e) {
                    notifyChangeError(e);
                }
            });
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent.Builder mShareLinkContent = new ShareLinkContent.Builder();
                // Empty fields are skipped rather than set, so the builder keeps its defaults for
                // them.
                if (!TextUtils.isEmpty(shareContent.getContentTitle()))
                    mShareLinkContent.setContentTitle(shareContent.getContentTitle());
                if (!TextUtils.isEmpty(shareContent.getContentDescription()))
                    mShareLinkContent.setContentDescription(shareContent.getContentDescription());
                if (!TextUtils.isEmpty(shareContent.getContentUrl()))
                    mShareLinkContent.setContentUrl(Uri.parse(shareContent.getContentUrl()));
                if (!TextUtils.isEmpty(shareContent.getImageUrl()))
                    mShareLinkContent.setImageUrl(Uri.parse(shareContent.getImageUrl()));


                mShareDialog.show(mShareLinkContent.build());
            } else {
                // When no link-share dialog can be shown, listeners get an error result and
                // nothing opens.
                mResult.setCode(GBConstants.RESPONSE_ERROR);
                mResult.setMessage("分享失败");
                notifyChanged(mResult);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing until the first logged-in share has created the manager.
        if (mCallBackManager != null) {
            mCallBackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void hideFloatView(Activity mContext) {
        if (checkResult) {
            FloatWindowManager.removeSmallWindow(mContext);
            FloatWindowManager.removeBigWindow(mContext);
        }
    }

    public void showFloatView(Activity mContext) {
        if (checkResult) {
            FloatWindowManager.createSmallWindow(mContext);
        }

    }

    @Override
    public void onResume(Activity mActivity) {
        Log.d("CH_log", "4.6_GBSdkAPI_onResume");
        this.mActivity = mActivity;
        // Rechecked on every resume, so a permission granted in system settings while paused takes
        // effect without running init again.
        checkResult = PermissionFloatWindowUtils.getInstance().checkCanShowFloatWindow(mActivity);
        if (isLogin()) {
            AppEventsLogger.activateApp(mActivity);
            // gbAppsFlyer is dereferenced without a check, so init must have run before a
            // logged-in resume.
            gbAppsFlyer.onResume();
            showFloatView(mActivity);
        }
    }

    /**
     * 记录订单信息接口
     *
     * @param mStatisticsData 订单信息
     */
    @Override
    public void doSubmitPayInfo(GBStatisticsParames mStatisticsData) {
        Log.d("CH_log", "4.6_GBSdkAPI_doSubmitPayInfo: " + mStatisticsData.toString());
        // Forwards the order data to AppsFlyer; init must have created gbAppsFlyer first.
        gbAppsFlyer.doTjPay(mStatisticsData);
    }


    /**
     * 进入游戏接口
     *
     * @param mStatisticsData 角色名称和服务器id 务必获取
     */
    @Override
    public void doEnterGame(GBStatisticsParames mStatisticsData) {
        GBLog.i("invoke:doEnterGame");
        Log.d("CH_log", "4.6_GBSdkAPI_doEnterGame");
        roleName = mStatisticsData.getRoleName();
        serverId = mStatisticsData.getServerId();
        // The role name is validated before the server id, so when both are missing only the
        // role-name toast appears. Either failure skips the server push.
        if (roleName == null || roleName.equals("")) {
            CustomerToast.showToast(mActivity,
                    ResourceUtil.getStringId(mActivity, "gameboss_role_name_error"));
            return;
        }

        if (serverId == null || serverId.equals("")) {
            CustomerToast.showToast(mActivity,
                    ResourceUtil.getStringId(mActivity, "gameboss_server_id_error"));
            return;
        }

        // Only the server id is sent; the role name stays in the public field and is not part of
        // this request.
        httpHelper.pushServerIdRequest(serverId);
    }

}
