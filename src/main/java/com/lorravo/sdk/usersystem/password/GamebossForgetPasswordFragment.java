/*
 * Shows a password-recovery form with one email field, a close button and a submit button, sized
 * as a fraction of the two values from UIUtil.getXY. onCreateView creates the progress dialog,
 * fragment manager and HTTP helper before it inflates and wires the views, and onClickRaw depends
 * on all of them. Submitting runs checkParams first. Only if that passes does it show the dialog
 * and pass the trimmed email to GBHttpHelper.findPasswordRequest. Closing reports a cancelled
 * login and finishes the host activity.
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
 * 忘记密码界面
 */
public class GamebossForgetPasswordFragment extends BaseFragment {
    // ---- private widget ----//
    private ImageButton gameboss_close;
    private EditText gameboss_mail;
    private TextView gameboss_find_password;
    // ---- private widget ----//

    private LoginResult loginResult;
    private ProgressDialog progressDialog;
    private Activity mActivity;
    private FragmentManager mFragmentManager;
    private GBHttpHelper httpHelper;

    /**
     * Each getInstance call reassigns this, so it holds the most recently created instance, which
     * is not necessarily the one on screen.
     */
    public static GamebossForgetPasswordFragment mFragment;

    public static GamebossForgetPasswordFragment getInstance() {
        mFragment = new GamebossForgetPasswordFragment();
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // The dialog is not cancellable, so the user cannot dismiss it while the request runs;
        // onDestroyView dismisses it.
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        mFragmentManager = getActivity().getSupportFragmentManager();
        httpHelper = GBHttpHelper.getInstance();
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "gameboss_fragment_forget_password"), null);
        gameboss_close = (ImageButton) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_close"));
        gameboss_mail = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_mail"));
        gameboss_find_password = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_find_password"));
        gameboss_close.setOnClickListener(this);
        gameboss_find_password.setOnClickListener(this);
        // getOrientation returns the display rotation, and any rotation other than ROTATION_0 gets
        // the 4/7 width. Multiplying before dividing keeps integer precision. With getXY values
        // 1920 and 1080 this gives 1097 by 1012, while the else branch gives 960 by 1012.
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
        // Views are matched by identity against the fields set in onCreateView; a click on any
        // other view does nothing here.
        if (view == gameboss_close) {
            // 取消登录并关闭界面
            loginResult = new LoginResult();
            loginResult.setCode(GBConstants.RESPONSE_FAIL);
            loginResult.setStatus("fail");
            loginResult.setMessage("login cancel");
            loginResult.setType(GBConstants.GBCallbackType.LOGIN);
            // The cancel result is sent before the activity is finished. It uses the same code,
            // status, message and type as the close buttons on the update-password and register
            // screens.
            GBSdkAPI.notifyChanged(loginResult);
            mActivity.finish();
        } else if (view == gameboss_find_password) {
            // 找回密码
            if (checkParams()) {
                progressDialog.show();
                httpHelper.findPasswordRequest(mActivity, gameboss_mail.getText().toString().trim());
            }
        }
    }

    /**
     * Puts the given fragment in place of whatever is in the gameboss_details container.
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state, but that change is then not restored.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(ResourceUtil.getId(mActivity, "gameboss_details"), fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here stops the non-cancellable dialog from staying up after the form's view
        // is gone.
        progressDialog.dismiss();
    }

    /**
     * 检查参数
     */
    private boolean checkParams() {
        boolean result = true;
        // The emptiness test uses the untrimmed text, but isEmail gets the trimmed text. So input
        // of only spaces passes this test and reaches isEmail as an empty string.
        if (gameboss_mail.getText().toString().equals("")) {
            CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_mail_empty"));
            result = false;
        } else {
            boolean mail = StringUtil.isEmail(gameboss_mail.getText().toString().trim());
            if (!mail) {
                CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_mail_error"));
                result = false;
            }
        }
        return result;
    }
}
