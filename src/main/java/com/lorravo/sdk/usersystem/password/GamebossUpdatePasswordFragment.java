/*
 * Shows a change-password form with old password, new password and confirmation fields, laid out
 * and wired like the forget-password screen. onCreateView must run before any click, because it
 * creates the dialog, helper and widget references that onClickRaw and checkParams read.
 * Submitting validates the three fields in a fixed order, then shows the progress dialog and sends
 * the trimmed old and new passwords through GBHttpHelper.updatePasswordRequest. Closing reports a
 * cancelled login and finishes the activity.
 */
package com.lorravo.sdk.usersystem.password;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.TextView;

import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.LoginResult;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.StringUtil;
import com.lorravo.sdk.util.UIUtil;

/**
 * 修改密码界面
 */
public class GamebossUpdatePasswordFragment extends BaseFragment {
    // ---- private widget ----//
    private EditText gameboss_old_pwd;
    private EditText gameboss_pwd;
    private EditText gameboss_pwd_confirm;
    private ImageButton gameboss_close;
    private TextView gameboss_update_password;
    // ---- private widget ----//

    private Activity mActivity;
    private FragmentManager mFragmentManager;
    private LoginResult loginResult;
    private GBHttpHelper httpHelper;
    private ProgressDialog progressDialog;

    /**
     * Each getInstance call sets this, and it goes back to null whenever any instance's view is
     * destroyed.
     */
    public static GamebossUpdatePasswordFragment mFragment;

    public static GamebossUpdatePasswordFragment getInstance() {
        mFragment = new GamebossUpdatePasswordFragment();
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // A new dialog is built on every view creation. It is not cancellable, so it stays up
        // while the request runs until onDestroyView dismisses it.
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        mFragmentManager = getActivity().getSupportFragmentManager();
        httpHelper = GBHttpHelper.getInstance();
        View view = LayoutInflater.from(mActivity)
                .inflate(ResourceUtil.getLayoutId(mActivity, "gameboss_fragment_update_password"), null);
        gameboss_close = (ImageButton) view.findViewById(ResourceUtil
                .getId(mActivity, "gameboss_close"));
        gameboss_old_pwd = (EditText) view.findViewById(ResourceUtil
                .getId(mActivity, "gameboss_old_pwd"));
        gameboss_pwd = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_pwd"));
        gameboss_pwd_confirm = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_pwd_confirm"));
        gameboss_update_password = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_update_password"));
        gameboss_close.setOnClickListener(this);
        gameboss_update_password.setOnClickListener(this);
        // At any rotation other than ROTATION_0, the width is 4/7 of the first getXY value;
        // otherwise it is half. The height is always 15/16 of the second value, so 1080 gives 1012
        // after integer division.
        if (getActivity().getWindowManager().getDefaultDisplay().getOrientation() != Surface.ROTATION_0) {
            view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.getXY(getActivity())[0] * 4 / 7, UIUtil.getXY(getActivity())[1] * 15 / 16));
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.getXY(getActivity())[0] * 3 / 6, UIUtil.getXY(getActivity())[1] * 15 / 16));
        }
        return view;
    }


    @Override
    public void onClickRaw(View view) {
        super.onClickRaw(view);
        if (view == gameboss_close) {
            // 取消登录并关闭界面
            loginResult = new LoginResult();
            loginResult.setCode(GBConstants.RESPONSE_FAIL);
            loginResult.setStatus("fail");
            loginResult.setMessage("login cancel");
            loginResult.setType(GBConstants.GBCallbackType.LOGIN);
            GBSdkAPI.notifyChanged(loginResult);
            mActivity.finish();
        } else if (view == gameboss_update_password) {
            // 修改密码
            if (checkParams()) {
                progressDialog.show();
                // Only the old and new passwords are sent; checkParams is the only place the
                // confirmation field is read.
                httpHelper.updatePasswordRequest(mActivity,
                        gameboss_old_pwd.getText().toString().trim(), gameboss_pwd.getText().toString().trim());
            }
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
        progressDialog.dismiss();
        // Clearing the static reference means it no longer keeps a fragment reachable after that
        // fragment's view is gone.
        mFragment = null;
    }

    /**
     * 检查参数
     */
    private boolean checkParams() {
        boolean result = true;
        // Checks stop at the first failure, so only one toast appears. The order is: old password
        // empty, new password empty, confirmation empty, new password rejected by checkPassword,
        // then mismatch. The old password is only tested for emptiness.
        if (gameboss_old_pwd.getText().toString().equals("")) {
            CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_old_pwd_empty"));
            result = false;
        } else if (gameboss_pwd.getText().toString().equals("")) {
            CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_pwd_empty"));
            result = false;
        } else if (gameboss_pwd_confirm.getText().toString().equals("")) {
            CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_two_pwd_empty"));
            result = false;
        } else {
            // checkPassword gets the untrimmed new password, while the match test below and the
            // request both use trimmed text.
            boolean pwdReal = StringUtil.checkPassword(gameboss_pwd
                    .getText().toString());
            if (!pwdReal) {
                CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_pwd_error"));
                result = false;
            } else {
                // The comparison uses trimmed text, so a new password of "abc123 " and a
                // confirmation of "abc123" count as equal.
                if (!gameboss_pwd.getText().toString().trim().equals(gameboss_pwd_confirm.getText().toString().trim())) {
                    CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_two_pwd_error"));
                    result = false;
                }
            }
        }
        return result;
    }
}
