/*
 * Fragment that shows account details and a password-change button. getInstance stores the
 * supplied strings in static fields and in the static mFragment. onCreateView later inflates a
 * layout looked up by name, copies those statics into text views, wires the close and edit
 * buttons, and sizes the view from the screen. Because the values live in statics, the most recent
 * getInstance call decides what every instance of this fragment displays.
 */
package com.lorravo.sdk.other;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.UIUtil;

import java.util.Map;

public class GamebossPersonalInfoFragment extends Fragment {

	public static GamebossPersonalInfoFragment mFragment;
	private Activity mActivity;

	private ImageButton gameboss_close;
	private Button btnEditPwd;
	private GBSdkAPI gbSdkAPI;

	private TextView gameboss_personal_account;
	private TextView gameboss_personal_uid;
	private TextView gameboss_personal_name;
	private TextView gameboss_personal_birthday;
	private TextView gameboss_personal_email;
	private TextView gameboss_personal_tele;
	private Map<String, String> map;
	/**
	 * Static so that onCreateView can read what getInstance received; all instances share these
	 * values.
	 */
	private static String Uid = "";
	private static String AccID = "";
	private static String AccName = "";
	private static String AccBirthday = "";
	private static String AccEmail = "";
	private static String AccIDNo = "";
	private static String AccPhone = "";

	/**
	 * GamebossPersonalInfoFragment实例
	 */
	public static GamebossPersonalInfoFragment getInstance(String uid,
			String accID, String accName, String accBirthday, String accEmail,
			String accIDNo, String accPhone) {

		mFragment = new GamebossPersonalInfoFragment();
		Uid = uid;
		AccID = accID;
		AccName = accName;
		AccBirthday = accBirthday;
		AccEmail = accEmail;
		AccIDNo = accIDNo;
		AccPhone = accPhone;
		return mFragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.mActivity = getActivity();
		// Layout and view IDs are resolved by name through ResourceUtil at runtime, not through R
		// constants.
		View view = LayoutInflater.from(this.mActivity).inflate(
				ResourceUtil.getLayoutId(mActivity,
						"gameboss_fragment_personal_info"), null);

		gameboss_close = (ImageButton) view.findViewById(ResourceUtil.getId(
				mActivity, "gameboss_close"));
		btnEditPwd = (Button) view.findViewById(ResourceUtil.getId(mActivity,
				"gameboss_update_password"));

		gameboss_personal_account = (TextView) view.findViewById(ResourceUtil
				.getId(mActivity, "gameboss_personal_account"));
		gameboss_personal_uid = (TextView) view.findViewById(ResourceUtil
				.getId(mActivity, "gameboss_personal_uid"));
		gameboss_personal_name = (TextView) view.findViewById(ResourceUtil
				.getId(mActivity, "gameboss_personal_name"));
		gameboss_personal_birthday = (TextView) view.findViewById(ResourceUtil
				.getId(mActivity, "gameboss_personal_birthday"));
		gameboss_personal_email = (TextView) view.findViewById(ResourceUtil
				.getId(mActivity, "gameboss_personal_email"));
		gameboss_personal_tele = (TextView) view.findViewById(ResourceUtil
				.getId(mActivity, "gameboss_personal_tele"));

		gameboss_personal_account.setText(AccID);
		gameboss_personal_uid.setText(Uid);
		gameboss_personal_name.setText(AccName);
		gameboss_personal_birthday.setText(AccBirthday);
		gameboss_personal_email.setText(AccEmail);
		gameboss_personal_tele.setText(AccPhone);

		gameboss_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing finishes the whole host activity, not only this fragment.
				mActivity.finish();
			}
		});
		btnEditPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Password editing is handed to the GBSdkAPI singleton.
				GBSdkAPI.getInstance().updatePassword();
			}
		});
		// Any rotation other than ROTATION_0 is treated as landscape, with a width of 4/7 of the
		// first getXY value; otherwise the width is 3/6 of it, and the height is always 15/16 of
		// the second value. Multiplying before the integer division keeps precision: with values
		// 1920 and 1080, the landscape width is 1920*4/7 = 1097 and the height is 1080*15/16 =
		// 1012.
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
