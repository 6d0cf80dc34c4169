/*
 * Reuses the register layout as an account-binding form: it hides the logo and back-to-login link
 * and relabels the title and button with bind strings. The view is sized like the other panels,
 * but at 15/16 of the second getXY value. Pressing the bind button runs checkParams, which
 * validates the inputs in a fixed order; only if all pass does it hand the trimmed mail and
 * password to GBHttpHelper.bindAccountRequest. Other clicks finish the activity or swap another
 * fragment into the gameboss_details container.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.usersystem.common.CommonLoginFragment;
import com.lorravo.sdk.usersystem.signin.GamebossMemberFragment;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.StringUtil;
import com.lorravo.sdk.util.UIUtil;

public class GBBindAccountFragment extends BaseFragment {
	private ImageButton gameboss_close;
	private EditText gameboss_mail;
	private EditText gameboss_pwd;
	private EditText gameboss_pwd_confirm;
	private TextView gameboss_register;
	private TextView gameboss_backlogin;
	private ImageView gameboss_logo;
	private TextView gameboss_title;
	private LinearLayout gameboss_ll1;
	
	private Activity mActivity;
	private FragmentManager mFragmentManager;
	
	private GBHttpHelper httpHelper;
	
	public static GBBindAccountFragment mFragment;
	
	/**
	 * Each call creates a fresh fragment and replaces the static reference with it.
	 */
	public static GBBindAccountFragment getInstance(){
		mFragment = new GBBindAccountFragment();
		return mFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		mFragmentManager = getActivity().getSupportFragmentManager();
		httpHelper = GBHttpHelper.getInstance();
		View view = LayoutInflater.from(mActivity).inflate(ResourceUtil
				.getLayoutId(mActivity, "gameboss_fragment_register"), null);
		// 初始化资源
		gameboss_close = (ImageButton) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_close"));
		gameboss_mail = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_mail"));
		gameboss_pwd = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_pwd"));
		gameboss_pwd_confirm = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_pwd_confirm"));
		gameboss_register = (TextView)view.findViewById(ResourceUtil.getId(mActivity, "gameboss_register"));
		gameboss_backlogin = (TextView)view.findViewById(ResourceUtil.getId(mActivity, "gameboss_backlogin"));
		gameboss_logo = (ImageView)view.findViewById(ResourceUtil.getId(mActivity, "gameboss_logo"));
		gameboss_title = (TextView)view.findViewById(ResourceUtil.getId(mActivity, "gameboss_title"));
		gameboss_ll1 = (LinearLayout)view.findViewById(ResourceUtil.getId(mActivity, "gameboss_ll1"));
		// The whole gameboss_ll1 row is clickable and opens GamebossMemberFragment with the
		// argument "1".
		gameboss_ll1.setOnClickListener(this);
		gameboss_logo.setVisibility(View.GONE);
		// The back-to-login link is hidden, yet its listener is still registered below, so its
		// branch in onClickRaw matters only if the view becomes visible again.
		gameboss_backlogin.setVisibility(View.GONE);
		gameboss_title.setText(mActivity.getString(ResourceUtil.getStringId(mActivity, "gb_account_bind")));
		gameboss_register.setText(mActivity.getString(ResourceUtil.getStringId(mActivity, "gb_bind_account")));
		gameboss_close.setOnClickListener(this);
		gameboss_register.setOnClickListener(this);
		gameboss_backlogin.setOnClickListener(this);
		/*
		 *动态设置dialogfragment的大小 
		 */
		if (getActivity().getWindowManager().getDefaultDisplay()
				.getOrientation() != Surface.ROTATION_0) {// 横屏
			// For example, 720 at index 1 gives a height of 720*15/16 = 675, taller than the 7/8
			// used by the other panels.
			view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.getXY(getActivity())[0] * 4 / 7, UIUtil.getXY(getActivity())[1] * 15 / 16));
		} else {// 竖屏
			view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.getXY(getActivity())[0] * 3 / 6, UIUtil.getXY(getActivity())[1] * 15 / 16));
		}
		return view;
	}
	@Override
	public void onClickRaw(View view) {
		super.onClickRaw(view);
		if (view == gameboss_close) {
			mActivity.finish();
		}else if(view == gameboss_register){
			if (checkParams()){
				httpHelper.bindAccountRequest(mActivity,gameboss_mail.getText().toString().trim(),
						gameboss_pwd.getText().toString().trim());
			}
		}else if(view == gameboss_backlogin){
			replaceFragment(CommonLoginFragment.getInstance());
		}else if (view == gameboss_ll1){
			replaceFragment(GamebossMemberFragment.getmFagment("1"));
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
		// commitAllowingStateLoss lets the swap commit even after the activity has saved its
		// state, at the cost that the change can be lost if that state is restored.
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * 验证邮箱格式和密码格式
	 * 
	 */
	private boolean checkParams() {
		// The checks run in order and stop at the first failure, each showing its own toast:
		// emptiness, mail format, password rule, then confirmation match. The emptiness test
		// compares untrimmed text, so a mail of only spaces passes here and is then rejected by
		// isEmail after trimming.
		if (gameboss_mail.getText().toString().equals("") || gameboss_pwd.getText().toString().equals("")) {
			CustomerToast.showToast(mActivity, ResourceUtil.
					getStringId(mActivity, "gameboss_please_input_account_or_password"));
			return false;
		} else {
			if (!StringUtil.isEmail(gameboss_mail.getText().toString().trim())) {
				CustomerToast.showToast(mActivity, 
						ResourceUtil.getStringId(mActivity,"gameboss_mail_error"));
				return false;
			} else {
				// Unlike the other checks, the password rule sees the untrimmed text.
				if (!StringUtil.checkPassword(gameboss_pwd.getText().toString())) {
					CustomerToast.showToast(mActivity, 
							ResourceUtil.getStringId(mActivity, "gameboss_pwd_error"));
					return false;
				} else {
					// Both sides are trimmed, so "abc " and "abc" match. The confirmation field
					// has no separate emptiness check and relies on this comparison alone.
					if (!gameboss_pwd.getText().toString().trim().equals(
							gameboss_pwd_confirm.getText().toString()
									.trim())) {
						CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity,"gameboss_two_pwd_error"));
						return false;
					} else {
						return true;
					}
				}
			}
		}
	}
}
