/*
 * Shows a welcome view with the user name, sized to part of the screen, then one second later
 * either closes the host activity or switches to an account-bind notice, chosen by a stored flag.
 * One instance is kept in a static field by getInstance, and setUserName must be called before the
 * view is created because onCreateView reads the name. The delayed step runs on a Handler whose
 * pending work is dropped in onDestroyView.
 */
package com.lorravo.sdk.usersystem.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.ShareFileUtil;
import com.lorravo.sdk.util.UIUtil;

public class GamebossWelcomeFragment extends Fragment {
	/**
	 * Created on the first getInstance call and reused after that, so a name set through
	 * setUserName stays until it is replaced.
	 */
	public static GamebossWelcomeFragment mFragment = null;
	private TextView gameboss_account_welcome;
	private String userName;
	private LinearLayout wlecom_lay; 
	private LinearLayout accbindgame_lay;
	private ImageView logo;
	private Activity mActivity;
	private TextView accBindgameTxt;
	private Button accBindgameBtn;
	/**
	 * Runs the one-second step on the thread that created the fragment.
	 */
	private Handler mHandler = new Handler();
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public static GamebossWelcomeFragment getInstance() {
		if (mFragment == null) {
			mFragment = new GamebossWelcomeFragment();
		}
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		View view = LayoutInflater.from(mActivity).inflate(
				ResourceUtil.getLayoutId(mActivity,
						"gameboss_fragment_welcome"), null);
		gameboss_account_welcome = (TextView) view
				.findViewById(ResourceUtil.getId(mActivity,
						"gameboss_account_welcome"));
		accbindgame_lay = (LinearLayout) view
				.findViewById(ResourceUtil.getId(mActivity,
						"gameboss_lay_accbindgame_content"));
		wlecom_lay = (LinearLayout)view
				.findViewById(ResourceUtil.getId(mActivity,
						"gameboss_lay_welcome_content"));
		logo = (ImageView)view
				.findViewById(ResourceUtil.getId(mActivity,
						"gameboss_imageview_welcome_content"));
		accBindgameTxt = (TextView)view
				.findViewById(ResourceUtil.getId(mActivity,
						"gameboss_txt_accbindgame"));
		accBindgameBtn = (Button)view
				.findViewById(ResourceUtil.getId(mActivity,
						"gameboss_btn_accbindgame"));
		// True only when the stored value is exactly "1". equals is called on the returned value,
		// so a null return would throw here.
		final boolean isaccBindgame = ShareFileUtil.getSingerSting(mActivity,ShareFileUtil.TOURIST_BIND_GAME_FIRST).equals("1");
		gameboss_account_welcome.setText(userName);
		
		// When the display is rotated, the width is 4/7 of the first getXY value; otherwise it is
		// half. For example, with [1280, 720] the rotated size is 731 x 480 (5120/7 rounded down)
		// and the unrotated size is 640 x 480.
		if(getActivity().getWindowManager().getDefaultDisplay().getOrientation()!=Surface.ROTATION_0){
			view.setLayoutParams(new ViewGroup.LayoutParams(
					UIUtil.getXY(getActivity())[0] * 4 / 7,
					UIUtil.getXY(getActivity())[1] * 2/3));
		}else{
			view.setLayoutParams(new ViewGroup.LayoutParams(
					UIUtil.getXY(getActivity())[0] * 3 / 6,
					UIUtil.getXY(getActivity())[1] * 2/3));
		}
		
		// If the flag is set, the bind notice replaces the welcome view and the activity stays
		// open until the button is pressed; otherwise the activity closes after 1000 ms.
		mHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				if(isaccBindgame){
					toastAccbindGame();
				}else{
					getActivity().finish();
				}
			}}, 1000);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the pending step so that it cannot call getActivity().finish() after the view is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	private void toastAccbindGame(){
		accbindgame_lay.setVisibility(View.VISIBLE);
		wlecom_lay.setVisibility(View.GONE);
		String accBindgame = ShareFileUtil.getSingerSting(mActivity, ShareFileUtil.ACCOUNT_BIND_GAME);
		String content = getResources().getString(ResourceUtil.getStringId(
				mActivity, "gameboss_tourser_bind_game"));
		// The stored bind value is passed first and the user name twice; which placeholder each
		// one fills depends on the string resource.
		String bookTest=String.format(content, accBindgame,userName,userName);
		accBindgameTxt.setText(bookTest);
		System.out.println("bookTest="+bookTest);
		accBindgameBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
			
		});
	}

}
