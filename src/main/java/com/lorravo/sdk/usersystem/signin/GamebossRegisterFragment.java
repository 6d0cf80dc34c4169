/*
 * Shows an account registration form with email, password and confirmation fields, plus links to
 * close, submit, go back to login and open the member screen. Typed values can survive a trip to
 * GamebossMemberFragment. The member link copies the field text into static strings, and the
 * member screen's close button creates a new instance of this fragment. onCreateView then writes
 * any non-empty saved strings back into the fields. Every other action clears those strings first.
 */
package com.lorravo.sdk.usersystem.signin;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.LoginResult;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.usersystem.common.CommonLoginFragment;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.StringUtil;
import com.lorravo.sdk.util.UIUtil;

/**
 * 账号注册界面
 */
public class GamebossRegisterFragment extends BaseFragment {
    // ---- private widget ----//
    private EditText gameboss_mail;
    private EditText gameboss_pwd;
    private EditText gameboss_pwd_confirm;
    private ImageButton gameboss_close;
    private TextView gameboss_register;
    private TextView gameboss_backlogin;
    private LinearLayout gameboss_ll1;
    // ---- private widget ----//

    private Activity mActivity;
    private FragmentManager mFragmentManager;
    private LoginResult loginResult;
    private GBHttpHelper httpHelper;
    private ProgressDialog progressDialog;
    public static GamebossRegisterFragment mFragment;
    /**
     * These are static, so they outlive any one instance and carry input from the instance that
     * left for the member screen to the new one created on return. Null or empty means there is
     * nothing to restore.
     */
    private static String gamebossMail, gamebossPsd, gamebossPsd2;

    public static GamebossRegisterFragment getInstance() {
        mFragment = new GamebossRegisterFragment();
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        mFragmentManager = getActivity().getSupportFragmentManager();
        httpHelper = GBHttpHelper.getInstance();
        View view = LayoutInflater.from(mActivity)
                .inflate(ResourceUtil.getLayoutId(mActivity, "gameboss_fragment_register"), null);
        gameboss_close = (ImageButton) view.findViewById(ResourceUtil
                .getId(mActivity, "gameboss_close"));
        gameboss_mail = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_mail"));
        gameboss_pwd = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_pwd"));
        gameboss_pwd_confirm = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_pwd_confirm"));
        gameboss_register = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_register"));
        gameboss_backlogin = (TextView) view.findViewById(ResourceUtil
                .getId(mActivity, "gameboss_backlogin"));
        gameboss_ll1 = (LinearLayout) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_ll1"));
        // This layout works as the link to the member screen.
        gameboss_ll1.setOnClickListener(this);
        gameboss_close.setOnClickListener(this);
        gameboss_register.setOnClickListener(this);
        gameboss_backlogin.setOnClickListener(this);
        if (getActivity().getWindowManager().getDefaultDisplay().getOrientation() != Surface.ROTATION_0) {
            view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.getXY(getActivity())[0] * 4 / 7, UIUtil.getXY(getActivity())[1] * 15 / 16));
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.getXY(getActivity())[0] * 3 / 6, UIUtil.getXY(getActivity())[1] * 15 / 16));
        }
        // Only non-empty saved values are restored, so after cleanInfo the fields are left as
        // inflated.
        if (!TextUtils.isEmpty(gamebossMail)) {
            gameboss_mail.setText(gamebossMail);
        }
        if (!TextUtils.isEmpty(gamebossPsd)) {
            gameboss_pwd.setText(gamebossPsd);
        }
        if (!TextUtils.isEmpty(gamebossPsd2)) {
            gameboss_pwd_confirm.setText(gamebossPsd2);
        }
        return view;
    }


    @Override
    public void onClickRaw(View view) {
        super.onClickRaw(view);
        if (view == gameboss_close) {
            // 取消登录并关闭界面
            cleanInfo();
            loginResult = new LoginResult();
            loginResult.setCode(GBConstants.RESPONSE_FAIL);
            loginResult.setStatus("fail");
            loginResult.setMessage("login cancel");
            loginResult.setType(GBConstants.GBCallbackType.LOGIN);
            GBSdkAPI.notifyChanged(loginResult);
            mActivity.finish();
        } else if (view == gameboss_register) {
            // 注册
            cleanInfo();
            if (checkParams()) {
                progressDialog.show();
                // Only the trimmed email and password are sent; checkParams is the only place the
                // confirmation is read.
                httpHelper.signInRequest(mActivity, gameboss_mail.getText().toString().trim(),
                        gameboss_pwd.getText().toString().trim());
            }
        } else if (view == gameboss_backlogin) {
            // 返回登录
            cleanInfo();
            // Going back to login also discards the saved input.
            replaceFragment(CommonLoginFragment.getInstance());
        } else if (view == gameboss_ll1) {
            // 成为会员
            saveInfo();
            replaceFragment(GamebossMemberFragment.getmFagment("0"));
        }
    }

    /**
     * Replaces the contents of the gameboss_details container. commitAllowingStateLoss does not
     * throw if the activity state has already been saved.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(ResourceUtil.getId(mActivity, "gameboss_details"), fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is not cancellable, so dismissing it here keeps it from outliving the form's
        // view.
        progressDialog.dismiss();
    }

    /**
     * 检查参数
     */
    private boolean checkParams() {
        boolean result = true;
        // Checks stop at the first failure, so only one toast appears. The order is: email or
        // password empty, email format via isEmail on trimmed text, password rules via
        // checkPassword on untrimmed text, then a trimmed match against the confirmation.
        if (gameboss_mail.getText().toString().equals("")
                || gameboss_pwd.getText().toString().equals("")) {
            CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_please_input_account_or_password"));
            result = false;
        } else {
            boolean mail = StringUtil.isEmail(gameboss_mail.getText().toString().trim());
            if (!mail) {
                CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_mail_error"));
                result = false;
            } else {
                boolean pwdReal = StringUtil.checkPassword(gameboss_pwd.getText().toString());
                if (!pwdReal) {
                    CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_pwd_error"));
                    result = false;
                } else {
                    if (!gameboss_pwd.getText().toString().trim().equals(gameboss_pwd_confirm.getText().toString().trim())) {
                        CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_two_pwd_error"));
                        result = false;
                    }
                }
            }
        }
        return result;
    }


    /**
     * 保存已输入信息
     */
    private void saveInfo() {
        // The raw, untrimmed text is copied, so restored fields look exactly as typed.
        gamebossMail = gameboss_mail.getText().toString();
        gamebossPsd = gameboss_pwd.getText().toString();
        gamebossPsd2 = gameboss_pwd_confirm.getText().toString();
    }

    private void cleanInfo() {
        // These are set to null rather than empty strings; the TextUtils.isEmpty checks in
        // onCreateView treat both the same.
        gamebossMail = null;
        gamebossPsd = null;
        gamebossPsd2 = null;
    }
}
