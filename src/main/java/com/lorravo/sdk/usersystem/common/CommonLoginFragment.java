/*
 * Shows a login dialog with email/password login, guest login and Facebook login, plus links to
 * the register and forgot-password screens. onCreateView inflates the layout by resource name,
 * refills the last typed account name from shared preferences, routes clicks on all six controls
 * to onClickRaw, and sizes the view from the screen dimensions. Account and guest logins are
 * handed to GBHttpHelper, the account login only after local checks. Facebook login goes through
 * LoginManager; fetchUserInfo then queries the Graph "me" endpoint and passes the id and email to
 * the helper. Cancel and failure paths report through GBSdkAPI and finish the host activity.
 */
package com.lorravo.sdk.usersystem.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.LoginResult;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.log.GBLog;
import com.lorravo.sdk.usersystem.password.GamebossForgetPasswordFragment;
import com.lorravo.sdk.usersystem.signin.GamebossRegisterFragment;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.ShareFileUtil;
import com.lorravo.sdk.util.StringUtil;
import com.lorravo.sdk.util.UIUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 普通登录
 */
public class CommonLoginFragment extends BaseFragment {
	private EditText gameboss_login;
	private TextView gameboss_account_login;
	private ImageView gameboss_quick_login;
	private TextView gameboss_register;
	private TextView gameboss_forget_password;
	private EditText gameboss_pwd;
	private ProgressDialog progressDialog;
	private LoginResult loginResult;
	private FragmentManager mFragmentManager;
	private GBHttpHelper httpHelper;
	/**
	 * Static slot that each getInstance call overwrites, so it holds the instance created most
	 * recently that way.
	 */
	public static CommonLoginFragment mFragment;
	private Activity mActivity;
	private CallbackManager callbackManager;
	private ImageView btnFacebookLogin;
	private AccessTokenTracker accessTokenTracker;
	private ProfileTracker profileTracker;
	private AccessToken fbaccessToken;
	private ImageButton gameboss_close;

	/**
	 * Builds a new fragment on every call instead of reusing mFragment, then stores it in
	 * mFragment.
	 */
	public static CommonLoginFragment getInstance() {
		mFragment = new CommonLoginFragment();
		return mFragment;
	}

	/**
	 * Feeds each app signing certificate into a SHA digest, then creates the token and profile
	 * trackers and captures the current access token; lookup failures are swallowed, so the
	 * tracker setup still runs.
	 */
	private void initFacebookThing() {
		try {
			PackageInfo info = mActivity.getPackageManager().getPackageInfo(
					mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
		// Both trackers are matched by stopTracking calls in onDestroy.
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken, AccessToken currentAccessToken) {
			}
		};
		// A snapshot taken when the view is created; later token changes are not written back to
		// this field.
		fbaccessToken = AccessToken.getCurrentAccessToken();
		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile,
					Profile currentProfile) {
			}
		};
	}

	/**
	 * Depends on onCreateView having run initFacebookThing, which assigns both trackers.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		accessTokenTracker.stopTracking();
		profileTracker.stopTracking();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity is cached because listeners and async callbacks use it after this method
		// returns.
		mActivity = this.getActivity();
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		// Facebook setup runs before the controls are wired, so the trackers exist before any
		// button can be pressed.
		initFacebookThing();
		mFragmentManager = getActivity().getSupportFragmentManager();
		httpHelper = GBHttpHelper.getInstance();
		View view = LayoutInflater.from(mActivity).inflate(
				ResourceUtil.getLayoutId(mActivity,
						"gameboss_fragment_commonlogin"), null);
		// Views are found by resource name through ResourceUtil, so the ids in the layout must
		// match these strings exactly.
		gameboss_close = (ImageButton) view.findViewById(ResourceUtil.getId(
				mActivity, "gameboss_close"));
		gameboss_login = (EditText) view.findViewById(ResourceUtil.getId(
				mActivity, "gameboss_edt_account"));
		// Refills the account field with the name that the last account login attempt saved under
		// key common_user_name.
		String userName = ShareFileUtil.getSingerSting(mActivity,
				"common_user_name");
		if (!TextUtils.isEmpty(userName)) {
			gameboss_login.setText(userName);
		}
		gameboss_pwd = (EditText) view.findViewById(ResourceUtil.getId(
				mActivity, "gameboss_edt_pwd"));
		gameboss_account_login = (TextView) view.findViewById(ResourceUtil
				.getId(mActivity, "gameboss_account_login"));
		gameboss_quick_login = (ImageView) view.findViewById(ResourceUtil
				.getId(mActivity, "gamebook_quick_login"));
		gameboss_register = (TextView) view.findViewById(ResourceUtil.getId(
				mActivity, "gameboss_register"));
		gameboss_forget_password = (TextView) view.findViewById(ResourceUtil
				.getId(mActivity, "gameboss_forget_password"));
		btnFacebookLogin = (ImageView) view.findViewById(ResourceUtil.getId(
				mActivity, "gamebook_facebook_login"));
		gameboss_close.setOnClickListener(this);
		gameboss_account_login.setOnClickListener(this);
		gameboss_quick_login.setOnClickListener(this);
		gameboss_register.setOnClickListener(this);
		gameboss_forget_password.setOnClickListener(this);
		btnFacebookLogin.setOnClickListener(this);
		// When the rotation is not ROTATION_0, width is 4/7 of getXY's first value, otherwise 3/6;
		// height is 15/16 of the second value in both cases. Example with 1920 and 1080 in the
		// rotated case: 1920*4/7 = 1097 and 1080*15/16 = 1012 after integer division.
		if (getActivity().getWindowManager().getDefaultDisplay().getOrientation() != Surface.ROTATION_0) {
			view.setLayoutParams(new ViewGroup.LayoutParams(
					UIUtil.getXY(getActivity())[0] * 4 / 7,
					UIUtil.getXY(getActivity())[1] * 15 / 16));
		} else {
			view.setLayoutParams(new ViewGroup.LayoutParams(
					UIUtil.getXY(getActivity())[0] * 3 / 6,
					UIUtil.getXY(getActivity())[1] * 15 / 16));
		}
		return view;
	}

	/**
	 * Each attempt creates a new CallbackManager and LoginResult, starts the login asking only for
	 * the email read permission, and then registers the callback, whose results arrive later
	 * through onActivityResult.
	 */
	private void facebookLogin() {
		callbackManager = CallbackManager.Factory.create();
		loginResult = new LoginResult();
		loginResult.setType(GBConstants.GBCallbackType.LOGIN);
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<com.facebook.login.LoginResult>() {
					@Override
					public void onSuccess(
							com.facebook.login.LoginResult loginResult) {
						GBLog.i("facebook login success"
								+ loginResult.toString());
						// Here loginResult is the SDK parameter, which shadows the field; the
						// field is used later by fetchUserInfo.
						fetchUserInfo(loginResult.getAccessToken());
					}

					@Override
					public void onCancel() {
						// Cancelling only shows a toast, so the dialog stays open and no result is
						// reported.
						Toast.makeText(
								mActivity,
								ResourceUtil.getStringId(mActivity,
										"gameboss_login_fail"),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(FacebookException e) {
						e.printStackTrace();
						// 已经登过一个facebook用户了。但是使用了另一个account来登录
						if (e.getMessage().indexOf(
								"User logged in as different Facebook user") != -1) {
							// On an account mismatch with a token present, this logs out and
							// restarts facebookLogin, which builds a new CallbackManager and
							// LoginResult; with no token the error is dropped without a message.
							if (e instanceof FacebookAuthorizationException) {
								GBLog.i("facebook 切换账号");
								if (AccessToken.getCurrentAccessToken() != null) {
									LoginManager.getInstance().logOut();
									facebookLogin();
								}
							}
						} else {
							// Any other error shows a toast, reports the exception through
							// notifyChangeError and closes the activity.
							Toast.makeText(
									mActivity,
									ResourceUtil.getStringId(mActivity,
											"gameboss_login_error"),
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
							GBLog.i("facebook 登录异常"
									+ loginResult.toString());
							GBSdkAPI.notifyChangeError(e);
							mActivity.finish();
						}
					}
				});

	}

	@Override
	public void onClickRaw(View view) {
		super.onClickRaw(view);
		// Closing reports a fail result with message "login cancel" before finishing, so the
		// caller gets a callback for this exit too.
		if (view == gameboss_close) {
			loginResult = new LoginResult();
			loginResult.setCode(GBConstants.RESPONSE_FAIL);
			loginResult.setStatus("fail");
			loginResult.setMessage("login cancel");
			loginResult.setType(GBConstants.GBCallbackType.LOGIN);
			GBSdkAPI.notifyChanged(loginResult);
			mActivity.finish();
		} else if (view == gameboss_account_login) {
			// The account name is saved before validation, so even a rejected attempt is
			// remembered for the refill.
			if (!TextUtils.isEmpty(gameboss_login.getText()
					.toString())) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("common_user_name", gameboss_login
						.getText().toString());
				ShareFileUtil.setSharePerence(mActivity, map);
			}
			// The dialog is shown first and dismissed on each local rejection; on the request
			// branch it is left showing, and onDestroyView dismisses it.
			progressDialog.show();
			// Checks run in order: empty fields, the StringUtil.checkPassword rule, then isEmail
			// on the trimmed account. The emptiness test uses untrimmed text, so an all-space
			// account passes it and then fails the email check.
			if (gameboss_login.getText().toString().equals("")
					|| gameboss_pwd.getText().toString().equals("")) {
				CustomerToast.showToast(mActivity, ResourceUtil.getStringId(
						mActivity, "gameboss_please_input_account_or_password"));
				progressDialog.dismiss();
		    } else if (!StringUtil.checkPassword(gameboss_pwd.getText().toString())) {
			CustomerToast.showToast(mActivity,
					ResourceUtil.getStringId(mActivity, "gameboss_pwd_error"));
			progressDialog.dismiss();
		}else if(StringUtil.isEmail(gameboss_login.getText().toString().trim())){
			httpHelper.commonLoginRequest(mActivity, gameboss_login
						.getText().toString().trim(), gameboss_pwd.getText()
						.toString().trim());
		}else {
			CustomerToast.showToast(
					mActivity,
					ResourceUtil.getStringId(mActivity,
							"gameboss_mail_error"));
			progressDialog.dismiss();
		}
	} else if (view == gameboss_quick_login) {
			// Guest login has no local checks and leaves the dialog showing while the request
			// runs.
			progressDialog.show();
			httpHelper.touristInRequest(mActivity);
		} else if (view == gameboss_register) {
			replaceFragment(GamebossRegisterFragment.getInstance());
		} else if (view == gameboss_forget_password) {
			replaceFragment(GamebossForgetPasswordFragment.getInstance());
		} else if (view == btnFacebookLogin) {
			facebookLogin();
		}
	}

	/**
	 * Swaps the content of the gameboss_details container; commitAllowingStateLoss lets the commit
	 * go through after state is saved, but that change can be lost if the activity is restored.
	 */
	private void replaceFragment(Fragment fragment) {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.replace(ResourceUtil.getId(mActivity, "gameboss_details"), fragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Reports Graph errors through the loginResult field that facebookLogin set up beforehand.
	 */
	private void fetchUserInfo(AccessToken accessToken) {
		System.out.println("accessToken====" + accessToken);
		GraphRequest request = GraphRequest.newMeRequest(accessToken,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object,
							GraphResponse response) {
						GBLog.i("facebook fetchUserInfo jsonobject:"
								+ object);
						GBLog.i("facebook fetchUserInfo response:"
								+ response.getError());
						try {
							GBLog.i("facebook fetchUserInfo response:"
									+ response.getConnection()
											.getResponseCode());

							// A Graph error sends a "Failure" result with RESPONSE_FAIL and closes
							// the activity.
							if (response.getError() != null) {
								// error
								loginResult.setStatus("Failure");
								loginResult.setCode(GBConstants.RESPONSE_FAIL);
								loginResult.setMessage("返回失败");
								GBSdkAPI.notifyChanged(loginResult);
								mActivity.finish();
							} else {
								String userId = object.getString("id");
								String userName = null;
								if (object.has("email")) {
									userName = object.getString("email");
								}
								if (userName == null || "".equals(userName)) {
									userName = userId + "@facebook.com";
								}
								// Stores the Facebook identity, sets facebook_login to "1" and
								// leaves pwd empty before the server call.
								Map<String, String> map = new HashMap<String, String>();
								map.put("fb_id", userId);
								map.put("fb_name",
										userName);
								map.put("facebook_login",
										"1");
								map.put("user_name", userName);
								map.put("pwd", "");
								ShareFileUtil.setSharePerence(mActivity, map);
								GBLog.i("facebook fetchUserInfo userId="
										+ userId + ",userName=" + userName);
								httpHelper.facebookLoginRequest(mActivity,
										userId, userName);
							}
						} catch (Exception e) {
							// Any exception, such as a missing "id" field or a null object, is
							// reported as an error and closes the activity.
							GBLog.i("facebook login fail");
							e.printStackTrace();
							GBSdkAPI.notifyChangeError(e);
							mActivity.finish();
						}

					}
				});
		// Limits the Graph response to the id and email fields; this has to be set before
		// executeAsync.
		Bundle params = request.getParameters();
		System.out.println(params.toString());
		params.putString("fields", "id,email");
		request.setParameters(params);
		request.executeAsync();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismisses the dialog so it does not outlive the view, for example while a request is
		// still pending.
		progressDialog.dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results from the Facebook login screen to the CallbackManager, which exists
		// only after facebookLogin has run.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
