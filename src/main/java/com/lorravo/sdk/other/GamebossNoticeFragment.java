/*
 * Shows a notice page in a fragment whose address is not fixed but is fetched from the server
 * through GBHttpHelper.readInfoRequest. A rotating refresh image spins from view creation until
 * either the WebView reports full progress or the request fails, and both of those paths stop and
 * hide it. The root view is sized from UIUtil.getXY with a fraction chosen by display rotation,
 * and the close button finishes the host activity.
 */
package com.lorravo.sdk.other;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorravo.sdk.callback.Result;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.UIUtil;

public class GamebossNoticeFragment extends Fragment {

	public static GamebossNoticeFragment mFragment;
	private Activity mActivity;

	private WebView webView;
	private ImageButton gameboss_close;
	private ImageView gameboss_refresh;

	/**
	 * GamebossNoticeFragment实例
	 */
	public static GamebossNoticeFragment getInstance() {

		// Not a cached instance: each call makes a new fragment and overwrites the static
		// mFragment reference.
		mFragment = new GamebossNoticeFragment();
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.mActivity = getActivity();
		// Uses the notice layout, but the ids looked up after it are the same names the fans
		// screens use.
		View view = LayoutInflater.from(this.mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "gameboss_fragment_notice"), null);

		gameboss_refresh = (ImageView) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_refresh"));
		gameboss_close = (ImageButton) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_close"));

		startRotateRefreshView();

		webView = (WebView) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_webview"));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setWebChromeClient(new ProgressChromeClient());
		// Keeps each followed link in this WebView by loading it here and returning true.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		// The WebView is configured before this request because onResponse loads straight into it.
		GBHttpHelper.getInstance().readInfoRequest(mActivity,
				new IGBCallback() {
					@Override
					public void onResponse(Result result) {
						// Only a success code loads a page, and the result's message field is used
						// as the address.
						if (result.getCode() == GBConstants.RESPONSE_SUCCESS)
						webView.loadUrl(result.getMessage());	
					}

					@Override
					public void onError(Exception e) {
						// No load has started, so progress never reaches 100; the error path
						// therefore stops and hides the spinner itself after showing the
						// connection-error toast.
						CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_http_connect_error"));
						gameboss_refresh.clearAnimation();
						gameboss_refresh.setVisibility(View.GONE);
					}
				});

		gameboss_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
 
		// Same sizing as the fans fragment: for example, getXY values of 1280 and 720 give
		// 1280*4/7 = 731 by 720*15/16 = 675 in the first branch, and 640 by 675 in the second.
		if (getActivity().getWindowManager().getDefaultDisplay().getOrientation() != Surface.ROTATION_0) {
			// 横屏
			view.setLayoutParams(new ViewGroup.LayoutParams(
					UIUtil.getXY(getActivity())[0] * 4 / 7,
					UIUtil.getXY(getActivity())[1] * 15 / 16));
		} else {
			// 竖屏
			view.setLayoutParams(new ViewGroup.LayoutParams(
					UIUtil.getXY(getActivity())[0] * 3 / 6,
					UIUtil.getXY(getActivity())[1] * 15 / 16));
		}

		return view;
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
			// Reached only after a successful response started a load, since the error path never
			// loads a page.
			if (newProgress == 100) {
				gameboss_refresh.clearAnimation();
				gameboss_refresh.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	
}
