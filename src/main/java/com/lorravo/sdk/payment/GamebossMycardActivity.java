/*
 * Shows a web payment page in a WebView and posts the player's session values to it once the login
 * token checks out. onCreate starts the spinning refresh icon and hides the close button. It then
 * reads the game code, server id, role name, user id and token from the SDK singletons, and if any
 * is missing it shows a toast and closes. Otherwise checkToken decides between a forced re-login
 * dialog and posting the form. ProgressChromeClient swaps the spinner for the close button once
 * loading reaches 100. Both close and back report a cancelled PayResult through
 * GBSdkAPI.notifyChanged before finishing.
 */
package com.lorravo.sdk.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.IGBCallback;
import com.lorravo.sdk.callback.PayResult;
import com.lorravo.sdk.callback.Result;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.log.GBLog;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.ShareFileUtil;

public class GamebossMycardActivity extends Activity  {
	private WebView webView;
	private ImageButton gameboss_close;
	private ImageView gameboss_refresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置界面布局
		setContentView(ResourceUtil.getLayoutId(this, "game_boss_mycard_pay_fragment"));

		gameboss_refresh = (ImageView)this.findViewById(ResourceUtil.getId(this, "gameboss_refresh"));
		gameboss_close = (ImageButton) this.findViewById(ResourceUtil.getId(this, "gameboss_close"));
		// Close stays hidden until ProgressChromeClient sees the page fully loaded.
		gameboss_close.setVisibility(View.GONE);
		startRotateRefreshView();

		webView=(WebView) this.findViewById(ResourceUtil.getId(this, "gameboss_mycard_pay_webview"));
		// 进行webView设置
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setSupportZoom(true); // 支持缩放
		webView.getSettings().setBuiltInZoomControls(true);
		// Scripts on the payment page may open new windows.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);

		webView.setWebChromeClient(new ProgressChromeClient());
		// 重写WebViewClient里的shouldOverrideUrlLoading（）方法来加载页面
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is loaded in this same WebView, and returning true keeps the
				// payment flow inside the page rather than handing links to another app.
				view.loadUrl(url);
				return true;
			}

		});

		// 空字符串按缺失处理
		String str;
		str = GBHttpHelper.getInstance().gameCode;
		// Mapping "" to null lets the single null check below reject both empty and absent values.
		final String gameCode = ( str != null && !str.equals(""))? str : null;

		str = GBSdkAPI.getInstance().serverId;
		final String serverId = ( str != null && !str.equals(""))? str : null;
		
		str = GBSdkAPI.getInstance().roleName;
		final String roleName = ( str != null && !str.equals(""))? str : null;

		str = GBHttpHelper.getInstance().userId;
		final String userId = ( str != null && !str.equals(""))? str : null;

		str = GBHttpHelper.getInstance().accessToken;
		final String accessToken = ( str != null && !str.equals(""))? str : null;

		// If any one value is missing, the activity toasts and finishes without sending a pay
		// result.
		if (serverId == null || roleName == null ||
				gameCode == null || userId == null || accessToken  == null) {
			CustomerToast.showToast(this, ResourceUtil.getStringId(GamebossMycardActivity.this, "gb_mycard_pay_parames_error"));
			this.finish();
		} else {
			GBHttpHelper.getInstance().checkToken(new IGBCallback() {
				@Override
				public void onResponse(Result result) {
					if (result.getCode() == GBConstants.RESPONSE_TOKEN_ERROR) {
						// The dialog cannot be dismissed with back. Its button clears the login
						// flag and the saved preferences, then starts login again; this activity
						// is not finished here.
						AlertDialog.Builder builder=new AlertDialog.Builder(GamebossMycardActivity.this).setMessage("登录已过期！请重新登录游戏").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								GBHttpHelper.getInstance().isLogin = false;
								ShareFileUtil.cleanValue(GamebossMycardActivity.this);
								GBSdkAPI.getInstance().login();
							}
						});
						builder.setCancelable(false);
						builder.show();
					} else {
						// Each value goes through Uri.encode, so a role name "a b" is sent as
						// "a%20b". The body is therefore ASCII form data.
						String postData = "userId="+Uri.encode(userId)
								+"&gameCode="+Uri.encode(gameCode)+"&serverId="+Uri.encode(serverId)
								+"&roleName="+Uri.encode(roleName)
								+"&access_token="+Uri.encode(accessToken);

						// The log line replaces the encoded token with *** so it never appears in
						// the log.
						GBLog.i(postData.replace(Uri.encode(accessToken), "***"));
						webView.postUrl("https://pay.webpayportal.example/channels/webpay/index", postData.getBytes());

						// The close listener is attached only on this path. In the other branches
						// the button has no action.
						gameboss_close.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								payCancel();
								GamebossMycardActivity.this.finish();
							}
						});
					}
				}

				@Override
				public void onError(Exception e) {
					// When the token check fails, the error goes to GBSdkAPI.notifyChangeError and
					// no page is loaded.
					GBSdkAPI.notifyChangeError(e);
				}
			});
		}
	}

	private void startRotateRefreshView() {
		// The rotation is loaded from the anim resource named "tip". The linear interpolator keeps
		// its speed constant.
		Animation operatingAnim = AnimationUtils.loadAnimation(this, ResourceUtil.getAnimId(this, "tip"));
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
        
        if (operatingAnim != null) {
        	gameboss_refresh.startAnimation(operatingAnim);
        }
	}

	@Override
	public void onBackPressed() {
		// Back reports a cancel result exactly as the close button does.
		payCancel();
		this.finish();
	}

	private void payCancel() {
		// The PayResult instance is filled with code RESPONSE_FAIL, message "recharge cancel" and
		// status "cancel" before being dispatched.
		PayResult payResult = PayResult.getInStance();
		payResult.setType(GBConstants.GBCallbackType.PAY);
		payResult.setCode(GBConstants.RESPONSE_FAIL);
		payResult.setMessage("recharge cancel");
		payResult.setStatus("cancel");
		payResult.setType(GBConstants.GBCallbackType.PAY);
		GBSdkAPI.notifyChanged(payResult);
	}

	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress can arrive many times. Only the value 100 stops the spinner, hides it and
			// reveals close.
			if (newProgress == 100) {
				// 网页加载完成
				gameboss_refresh.clearAnimation();
				gameboss_refresh.setVisibility(View.GONE);
				gameboss_close.setVisibility(View.VISIBLE);
			}

			super.onProgressChanged(view, newProgress);
		}
	}

}
