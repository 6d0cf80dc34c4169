/*
 * Shows the order summary, lets the player pick Google Play as the pay method, and starts the
 * Google Play purchase. getmFragment creates the instance, keeps it in the static mFragment and
 * attaches the caller's bundle as arguments. onCreateView binds the views and fills amount and
 * product name from that bundle. It sizes the view against the screen and records the amount in
 * GBCacheMemory. onClickRaw handles three clicks: close sends a cancel result carrying the order
 * number and extra info, the Google row toggles the selection, and pay checks Play services and
 * then initialises and launches GooglePay.
 */
package com.lorravo.sdk.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.PayResult;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.data.GBCacheMemory;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.UIUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GamebossPayFragment extends BaseFragment {
	/**
	 * Holds the most recent instance created by getmFragment.
	 */
	public static GamebossPayFragment mFragment;
	private Activity mActivity;
	private Bundle bundle;
	private TextView gameboss_amount;
	private TextView gameboss_product_name;
    private TextView gameboss_payway;
	private TextView gameboss_money;
	private ImageView gameboss_payway_select;
	private Button gameboss_pay;
	private ImageButton gameboss_close;

	//google pay
	private RelativeLayout gameboss_google_pay;
    /*Google Play支付:相应的request code来发送到onActivityResult()函数*/
	public static int PLAY_SERVICES_RESOLUTION_REQUEST=9000;
	/**
	 * The Google row toggles this flag, and the pay button proceeds only while it is true.
	 */
	private boolean is_google_payway = false;

	public static GamebossPayFragment getmFragment(Bundle bundle) {
		mFragment=new GamebossPayFragment();
		mFragment.setArguments(bundle);
		return mFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity=getActivity();
		// The view is inflated without a parent, so its layout params are set explicitly below.
		View view=LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "gameboss_fragment_pay"), null);
		bundle = getArguments();
		gameboss_amount=(TextView) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_amount"));
		gameboss_product_name=(TextView) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_product_name"));
        gameboss_payway=(TextView) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_payway"));
		gameboss_google_pay=(RelativeLayout) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_google_pay"));
        gameboss_payway_select=(ImageView) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_payway_select"));

		gameboss_money=(TextView) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_money"));

		gameboss_pay=(Button) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_pay"));
		gameboss_close=(ImageButton) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_close"));

		gameboss_google_pay.setOnClickListener(this);

		gameboss_pay.setOnClickListener(this);
		gameboss_close.setOnClickListener(this);
		// An amount of 30 is shown as "30TWD" in both text views.
		gameboss_amount.setText(bundle.get("amount").toString()+"TWD");
		gameboss_money.setText(bundle.get("amount").toString()+"TWD");
		gameboss_product_name.setText(bundle.get("productName").toString());

		// A non-zero rotation uses 4/7 of the first getXY value, otherwise half of it. The height
		// is 15/16 of the second. Multiplying before the integer division keeps precision: 1920
		// and 1080 give 1097 by 1012.
		if (getActivity().getWindowManager().getDefaultDisplay().getOrientation() != Surface.ROTATION_0) {
			view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.getXY(getActivity())[0] * 4 / 7,
					UIUtil.getXY(getActivity())[1] * 15 / 16));
		} else {
			view.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.getXY(getActivity())[0] * 3 / 6,
					UIUtil.getXY(getActivity())[1] * 15 / 16));
		}
		
		// The amount must be plain integer text. Otherwise Integer.valueOf throws
		// NumberFormatException.
		GBCacheMemory.getInstance(mActivity).setPayAmount(Integer.valueOf(bundle.get("amount").toString()));
		return view;
	}
	@Override
	public void onClickRaw(View v) {
        super.onClickRaw(v);
		if (v==gameboss_close) {
			PayResult payResult = PayResult.getInStance();
			payResult.setCode(GBConstants.RESPONSE_FAIL);
			payResult.setMessage("recharge cancel");
			payResult.setStatus("cancel");
			payResult.setType(GBConstants.GBCallbackType.PAY);
			// The cancel result carries the order number and payextinfo so the caller can tell
			// which order was dropped.
			payResult.setCpOrderId(bundle.get("orderNumber").toString());
			payResult.setExtInfo(bundle.get("payextinfo").toString());
			GBSdkAPI.notifyChanged(payResult);
			
			mActivity.finish();
		} else if (v == gameboss_google_pay) {
			// Each tap flips the checkmark, the pay-method label and the flag together.
			if (is_google_payway == false) {
				gameboss_payway_select.setVisibility(View.VISIBLE);
				gameboss_payway.setText(mActivity.getString(ResourceUtil.getStringId(mActivity, "gameboss_google_pay")));
				is_google_payway = true;
			} else {
				gameboss_payway_select.setVisibility(View.GONE);
				gameboss_payway.setText("");
				is_google_payway = false;
			}
		} else if (v==gameboss_pay) {
			if (is_google_payway == true) {
				// Logging is all that happens here. checkPlayServices itself has already shown the
				// error dialog or closed the activity.
				if (!checkPlayServices()) {
    				/*Google Play支付：设备不支持Google Play服务时不能支付*/
					Log.d("CH_log", "4.6_checkPlayServices false");
				} else {
					Log.d("CH_log", "4.6_start googlePlayInit");
					// googlePlayInit runs on the click thread first. The purchase itself starts
					// later.
					GooglePay.getInStance().googlePlayInit(mActivity, bundle);

					// googlePay runs on a new background thread 2000 ms after the init call, not
					// on the UI thread. If that thread is interrupted, the purchase is skipped and
					// only a stack trace is printed.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new Thread() {
								public void run() {
									try {
										sleep(2000);
										Log.d("CH_log", "4.6_start googlePlay");
										GooglePay.getInStance().googlePay();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}.start();
						}
					});
				}
			} else {
				// Pressing pay with no method selected only shows a prompt to choose one.
				CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_select_payway"));
			}
		}
	}
	/*Google Play支付：支付前确认设备是否支持Google Play服务
	 * 错误可由用户解决时显示Google的错误对话框，否则提示不支持并关闭页面；可用时返回true*/
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// If the dialog is cancelled, the activity finishes. If the user follows the
				// dialog, its result returns to the host with code 9000, which also finishes.
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity, PLAY_SERVICES_RESOLUTION_REQUEST);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                	@Override
                	public void onCancel(DialogInterface arg) {
                		mActivity.finish();
                	}
               	});
                dialog.show();
				return false;
			} else {
				CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "not_support_google_service"));
				mActivity.finish();
				return false;
			}
		}
		return true;
	}
}
