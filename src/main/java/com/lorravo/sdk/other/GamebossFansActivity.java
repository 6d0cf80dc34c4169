/*
 * Shows a web page in its own screen by loading the address held in the shared HTTP helper's
 * fansUlr field into a WebView. A rotating refresh image spins from creation until the page
 * reports full progress, and then the chrome client stops and hides it. The close button ends the
 * activity. Layout and view ids are looked up by name at runtime through ResourceUtil.
 */
package com.lorravo.sdk.other;

import android.app.Activity;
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
import com.lorravo.sdk.base.BaseActivity;
import com.lorravo.sdk.log.GBLog;
import com.lorravo.sdk.util.ResourceUtil;

public class GamebossFansActivity extends BaseActivity {

	public static GamebossFansFragment mFragment;
	private Activity mActivity;

	private WebView webView;
	private ImageButton gameboss_close;
	private ImageView gameboss_refresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = this;

		setContentView(ResourceUtil.getLayoutId(mActivity, "gameboss_fragment_fans"));

		gameboss_refresh = (ImageView) findViewById(ResourceUtil.getId(mActivity, "gameboss_refresh"));
		gameboss_close = (ImageButton) findViewById(ResourceUtil.getId(mActivity, "gameboss_close"));

		// Started before the page load begins so the spinner covers the whole load; the views must
		// already be found because this method uses gameboss_refresh.
		startRotateRefreshView();

		webView = (WebView) findViewById(ResourceUtil.getId(mActivity, "gameboss_webview"));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			// Loads each followed link in this same WebView and returns true, so navigation stays
			// inside this screen.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		String fansUrl = GBHttpHelper.getInstance().fansUlr;
		GBLog.i(fansUrl);
		webView.loadUrl(fansUrl);

		gameboss_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

	}

	private void startRotateRefreshView() {
		Animation operatingAnim = AnimationUtils.loadAnimation(mActivity,
				ResourceUtil.getAnimId(mActivity, "tip"));
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			gameboss_refresh.startAnimation(operatingAnim);
		}

	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Only the final progress value hides the spinner; once it is gone, nothing in this
			// class shows it again, so later link loads run without it.
			if (newProgress == 100) {
				gameboss_refresh.clearAnimation();
				gameboss_refresh.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}
