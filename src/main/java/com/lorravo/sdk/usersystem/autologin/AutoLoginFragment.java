/*
 * Shows the stored account name with a spinning icon and, after a 2000 ms delay, logs in again
 * with credentials saved through ShareFileUtil. The delayed Runnable chooses the tourist, Facebook
 * or common login request on GBHttpHelper from the stored values. Pressing the switch-account link
 * before it fires cancels the pending login, clears the saved values and swaps in
 * CommonLoginFragment. onDestroyView also cancels the Runnable, so it cannot run once the view is
 * gone.
 */
package com.lorravo.sdk.usersystem.autologin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.usersystem.common.CommonLoginFragment;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.ShareFileUtil;
import com.lorravo.sdk.util.UIUtil;

public class AutoLoginFragment extends BaseFragment {
	private ImageView gameboss_refresh;
	private TextView gameboss_account;
	private TextView gameboss_switch_account;
	
	private Activity mActivity;
	private FragmentManager mFragmentManager;
	
	private GBHttpHelper httpHelper;
	
	public static AutoLoginFragment mFragment;
	
	private String userName;
	private String userPwd;
	
	public static AutoLoginFragment getInstance(){
		mFragment = new AutoLoginFragment();
		return mFragment;
	}

	
	private Handler mHandler;
	private Runnable mRunnable;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		mFragmentManager = getActivity().getSupportFragmentManager();
		httpHelper = GBHttpHelper.getInstance();
		View view = LayoutInflater.from(mActivity).inflate(ResourceUtil
				.getLayoutId(mActivity, "gameboss_fragment_autologin"), null);

		// The name and password are read once here and captured for the delayed login, while the
		// Facebook values are read only when the Runnable runs.
		userName = ShareFileUtil.getSingerSting(mActivity, "user_name");
		userPwd = ShareFileUtil.getSingerSting(mActivity, "pwd");
		gameboss_account = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_account"));
		gameboss_switch_account = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_switch_account"));
		gameboss_refresh = (ImageView) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_refresh"));
		gameboss_account.setText(userName);
		startRotateRefreshView();
		mHandler = new Handler();
		gameboss_switch_account.setOnClickListener(this);
		mRunnable = new Runnable() {
			
			@Override
			public void run() {
				// After this line, taps on the switch link no longer trigger it, so a login that
				// has started cannot be cancelled from here.
				gameboss_switch_account.setClickable(false);
				//判断userPwd字段是否为游客账号
				if (userPwd.equals("is_tourist_login") || userPwd.equals("0")) {
					httpHelper.touristInRequest(mActivity);
				}else{
					if (ShareFileUtil.getSingerSting(mActivity, "facebook_login").equals("1")) {
						String fb_name = ShareFileUtil.getSingerSting(mActivity, "fb_name");
						String fb_id = ShareFileUtil.getSingerSting(mActivity, "fb_id");
						httpHelper.facebookLoginRequest(mActivity, fb_id, fb_name);
					}else{
						httpHelper.commonLoginRequest(mActivity, userName, userPwd);
					}
				}
			}
		};
		// Until these 2000 ms pass, a switch-account click can still cancel the login.
		mHandler.postDelayed(mRunnable, 2000);
		/*
		 *动态设置dialogfragment的大小 
		 */
		if (getActivity().getWindowManager().getDefaultDisplay()
				.getOrientation() != Surface.ROTATION_0) {// 横屏
			view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.getXY(getActivity())[0] * 4 / 7, UIUtil.getXY(getActivity())[1] * 7 / 8));
		} else {// 竖屏
			view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.getXY(getActivity())[0] * 3 / 6, UIUtil.getXY(getActivity())[1] * 7 / 8));
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the callback keeps a still-pending login from starting after the view has been
		// destroyed.
		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	public void onClickRaw(View v) {
		super.onClickRaw(v);
		if (v == gameboss_switch_account) {
			mHandler.removeCallbacks(mRunnable);
			// The pending login was removed just before this, so it cannot fire with values that
			// cleanValue is about to clear.
			ShareFileUtil.cleanValue(mActivity);
			replaceFragment(CommonLoginFragment.getInstance());
		}
	}
	
	/**
	 * 加载动画
	 */
	private void startRotateRefreshView(){
		Animation operatingAnim = AnimationUtils.loadAnimation(mActivity
				, ResourceUtil.getAnimId(mActivity, "tip"));
		LinearInterpolator lin = new LinearInterpolator();
		// The linear interpolator keeps the rotation speed constant through each cycle of the
		// loaded animation.
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			gameboss_refresh.startAnimation(operatingAnim);
		}
	}
	/**
	 * fragment的replace方法
	 * 
	 * @param fragment
	 */
	private void replaceFragment(Fragment fragment) {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.replace(ResourceUtil.getId(mActivity, "gameboss_details"),
				fragment);
		ft.commitAllowingStateLoss();
	}
	
}
