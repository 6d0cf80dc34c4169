/*
 * Shows a member screen whose only control is a close button that goes back to the screen it was
 * opened from. getmFagment passes the origin as a string argument, and onCreateView reads it. "0"
 * leads to a new GamebossRegisterFragment, and any other value leads to
 * GBBindAccountFragment.getInstance(). Both go through a replace in the gameboss_details container
 * rather than a back-stack pop.
 */
package com.lorravo.sdk.usersystem.signin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lorravo.sdk.usersystem.accountmanager.GBBindAccountFragment;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.UIUtil;

/**
 * 会员界面
 */
public class GamebossMemberFragment extends Fragment {
    // ---- private widget ----//
    private ImageButton gameboss_close;
    // ---- private widget ----//

    public static GamebossMemberFragment mFagment;
    private FragmentManager mFragmentManager;
    private String flag;

    /**
     * The fragment must be created here, because onCreateView reads the flag from the arguments
     * bundle attached here; the static field keeps the latest instance.
     */
    public static GamebossMemberFragment getmFagment(String flag) {
        mFagment = new GamebossMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        mFagment.setArguments(bundle);
        return mFagment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentManager = getActivity().getSupportFragmentManager();
        View view = LayoutInflater.from(getActivity()).
                inflate(ResourceUtil.getLayoutId(getActivity(), "gameboss_fragment_member"), null);
        // The flag is read on every view creation, so the close button always follows the value
        // given at construction.
        flag = getArguments().getString("flag");
        gameboss_close = (ImageButton) view.findViewById(ResourceUtil.getId(getActivity(), "gameboss_close"));
        gameboss_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GamebossRegisterFragment passes "0" when its member link is tapped. The new
                // register screen created here then refills its fields from the static values
                // saved before it left.
                if (flag.equals("0")) {
                    // 从注册界面跳转
                    replaceFragment(GamebossRegisterFragment.getInstance());
                } else {
                    // 从绑定账号界面跳转
                    replaceFragment(GBBindAccountFragment.getInstance());
                }
            }
        });
        // Same proportions as the other screens: 4/7 of the width when rotated away from
        // ROTATION_0, otherwise 3/6, and 15/16 of the height.
        if (getActivity().getWindowManager().getDefaultDisplay().getOrientation() != Surface.ROTATION_0) {
            view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.getXY(getActivity())[0] * 4 / 7, UIUtil.getXY(getActivity())[1] * 15 / 16));
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.getXY(getActivity())[0] * 3 / 6, UIUtil.getXY(getActivity())[1] * 15 / 16));
        }
        return view;
    }

    /**
     * Swaps the contents of the gameboss_details container without adding to the back stack. The
     * commit is still allowed after the activity has saved its state.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(ResourceUtil.getId(getActivity(), "gameboss_details"), fragment);
        ft.commitAllowingStateLoss();
    }
}
