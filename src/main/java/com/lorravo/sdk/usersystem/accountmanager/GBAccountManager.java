/*
 * Shows an account-management panel with a close button and a bind-account button. onCreateView
 * inflates the layout, wires both buttons to this fragment and stores the activity and its support
 * FragmentManager. onClickRaw and replaceFragment then use those stored objects: bind swaps a
 * GBBindAccountFragment into the gameboss_details container, and close finishes the whole host
 * activity.
 */
package com.lorravo.sdk.usersystem.accountmanager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.UIUtil;

public class GBAccountManager extends BaseFragment {
	private ImageButton gameboss_close;//关闭按钮
	private Button btnBind;//绑定账号
	
	private Activity mActivity;
	private FragmentManager mFragmentManager;
	
	public static GBAccountManager intance;
	/**
	 * Each call builds a new fragment and overwrites the static field, which therefore holds only
	 * the most recently created one.
	 */
	public static GBAccountManager getIntance(){
		intance = new GBAccountManager();
		return intance;
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		mFragmentManager = getActivity().getSupportFragmentManager();
		View view = LayoutInflater.from(mActivity).inflate(ResourceUtil
				.getLayoutId(mActivity, "gameboss_fragment_account_manager"), null);
		gameboss_close = (ImageButton) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_close"));
		btnBind = (Button)view.findViewById(ResourceUtil.getId(mActivity, "btn_gb_tourist_bind"));
		gameboss_close.setOnClickListener(this);
		btnBind.setOnClickListener(this);
		/*
		 *动态设置dialogfragment的大小 
		 */
		if (getActivity().getWindowManager().getDefaultDisplay()
				.getOrientation() != Surface.ROTATION_0) {// 横屏
			// The getXY values become LayoutParams width and height, multiplied before the integer
			// division. For 1400 at index 0 this gives 1400*4/7 = 800 here and 1400*3/6 = 700 in
			// portrait. Any rotation other than ROTATION_0, including 180, takes this branch.
			view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.getXY(getActivity())[0] * 4 / 7, UIUtil.getXY(getActivity())[1] * 7 / 8));
		} else {// 竖屏
			view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.getXY(getActivity())[0] * 3 / 6, UIUtil.getXY(getActivity())[1] * 7 / 8));
		}
		return view;
	}
	
	
	@Override
	public void onClickRaw(View v) {
		super.onClickRaw(v);
		if (v == btnBind) {
			replaceFragment(GBBindAccountFragment.getInstance());
		}else if (v == gameboss_close){
			mActivity.finish();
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
