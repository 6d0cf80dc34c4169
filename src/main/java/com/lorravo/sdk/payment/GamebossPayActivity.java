/*
 * Hosts the payment screen and keeps a bound connection to the Google Play in-app billing service.
 * onCreate binds the service, then places a GamebossPayFragment built from the intent extras into
 * the gameboss_details container. onActivityResult routes returns from the Play services error
 * dialog, which closes the screen, and from the billing purchase flow, which saves the signature
 * and purchase data and passes the result to GooglePay's mHelper. onDestroy releases GooglePay and
 * unbinds. The back key is swallowed, so the fragment's close button is the exit.
 */
package com.lorravo.sdk.payment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.android.vending.billing.IInAppBillingService;
import com.lorravo.sdk.base.BaseActivity;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.ShareFileUtil;

import java.util.HashMap;
import java.util.Map;

public class GamebossPayActivity extends BaseActivity {
	private FragmentManager mFragmentManager;

	/*Google Play支付：生成IInAppBillingService*/	
	//为了使得使用InApp Billing服务，Activity需要访问IInAppBillingService的接口
	IInAppBillingService mService;
	//InAppbilling作为 bind service来使用，我们需要创建一个ServiceConnection：		
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service); //返回IBinder，转换为IInAppBillingService对象
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentManager=getSupportFragmentManager();
		setContentView(ResourceUtil.getLayoutId(this, "gameboss_activity_pay"));

		/*Google Play支付：以bind service的方式连接InAppBillingService，
			activity退出时需要调用unbindService()*/
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Limiting the intent to the Play Store package means only that app's billing service can
		// receive the bind.
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

		Bundle bundle=this.getIntent().getExtras();

		// The intent extras become the fragment's arguments. The fragment reads amount,
		// productName, orderNumber and payextinfo from them.
		replaceFragment(GamebossPayFragment.getmFragment(bundle));
	}

	private void replaceFragment(Fragment fragment) {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.replace(ResourceUtil.getId(this,"gameboss_details"), fragment);
		// Using commitAllowingStateLoss lets the replace go through even after state was saved,
		// though it may then be lost on restore.
		ft.commitAllowingStateLoss();

	}
	/*处理Google Play服务检查及Google Play支付流程的返回结果*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A return from the Play services error dialog shows an install prompt and closes the
		// activity.
		if (requestCode == GamebossPayFragment.PLAY_SERVICES_RESOLUTION_REQUEST) {
			CustomerToast.showToast(GamebossPayActivity.this, ResourceUtil.getStringId(GamebossPayActivity.this, "please_install_google_service"));
			GamebossPayActivity.this.finish();
		}
		Log.v("verify", "requestCode========"+requestCode);
		/*
		requestCode 10001 为Google Play Billing购买流程的返回
		保存签名和购买数据后交给mHelper处理，
		如果handleActivityResult返回false,交由super.onActivityResult处理*/
		if (GooglePay.getInStance().mHelper == null) return;
		// This returns early when GooglePay has no helper, meaning no purchase was started through
		// it.
		if (requestCode == GooglePay.RC_REQUEST) {

			String datasign=data.getStringExtra("INAPP_DATA_SIGNATURE");
			String purchaseData=data.getStringExtra("INAPP_PURCHASE_DATA");

			Map<String, String> keyMap=new HashMap<>();
			keyMap.put("datasign",datasign);
			keyMap.put(" purchase",purchaseData);
			// The signature and purchase data are saved under the keys exactly as written, before
			// the helper consumes the result.
			ShareFileUtil.setSharePerence(GamebossPayActivity.this,keyMap);

			// If the helper reports that it did not handle the result, the default Activity
			// handling runs.
			if (!GooglePay.getInStance().mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// GooglePay is released first, and the billing service is unbound only if it is still
		// connected.
		GooglePay.getInStance().onDestroy();
		/*Google Play支付：activity退出时，确保unbind Service*/
		if (mService != null) {
			unbindService(mServiceConn);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For back, super is not called, so the default back handling does not start.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
