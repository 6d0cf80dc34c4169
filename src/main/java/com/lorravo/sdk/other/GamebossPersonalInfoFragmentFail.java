/*
 * Fragment that inflates the gameboss_fragment_personal_info_fail layout, wires only its close
 * button to finish the host activity, and sizes the view from the screen size and rotation.
 */
package com.lorravo.sdk.other;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.UIUtil;

public class GamebossPersonalInfoFragmentFail extends Fragment {

	public static GamebossPersonalInfoFragmentFail mFragment;
	private Activity mActivity;

	private ImageButton gameboss_close;

	/**
	 * GamebossPersonalInfoFragmentFail实例
	 */
	public static GamebossPersonalInfoFragmentFail getInstance() {

		// Each call creates a new fragment and overwrites the static mFragment reference.
		mFragment = new GamebossPersonalInfoFragmentFail();
		return mFragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.mActivity = getActivity();
		View view = LayoutInflater.from(this.mActivity).inflate(
				ResourceUtil.getLayoutId(mActivity,
						"gameboss_fragment_personal_info_fail"), null);

		gameboss_close = (ImageButton) view.findViewById(ResourceUtil.getId(
				mActivity, "gameboss_close"));

		gameboss_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

		// Uses the same sizing rule as the info fragment: a non-zero rotation gives a width of 4/7
		// of the first getXY value, otherwise a half (3/6), and the height is always 15/16 of the
		// second value.
		if (getActivity().getWindowManager().getDefaultDisplay().getOrientation() != Surface.ROTATION_0) {
			// 横屏
			view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil
					.getXY(getActivity())[0] * 4 / 7, UIUtil.getXY(getActivity())[1] * 15 / 16));
		} else {
			// 竖屏
			view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil
					.getXY(getActivity())[0] * 3 / 6, UIUtil.getXY(getActivity())[1] * 15 / 16));
		}

		return view;

	}

}
