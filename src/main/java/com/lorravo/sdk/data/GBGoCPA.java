/*
 * Reports device installs and purchases to the GoCPA SDK; login, role, enter, exit and upgrade
 * hooks are empty so both SDK classes can be driven through the same calls. getIntance returns one
 * shared instance and replaces the stored Activity on each call, and init must run before doTjPay.
 * init reads the advertiser id, app id and referral flag from manifest meta-data, configures
 * GocpaUtil, then reports the device.
 */
package com.lorravo.sdk.data;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.gocpa.android.sdk.GocpaTracker;
import com.gocpa.android.sdk.GocpaUtil;

public class GBGoCPA {

    private static GBGoCPA instance;
    public static final String LOG_TAG = "GBStatisticsGoCPA";
    private static Activity activity;
    private String userid = "";

    private GBGoCPA() {
    }

    public synchronized static GBGoCPA getIntance(Activity context) {
        if (null == instance) {
            instance = new GBGoCPA();
        }
        activity = context;
        return instance;
    }

    public void init() {
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);

            // Bundle.getInt returns 0 for a missing key, so an absent advertiser id becomes the
            // string "0".
            String id = "" + appInfo.metaData.getInt("GOCPA_ADVERTISER_ID");//广告主
            String app = appInfo.metaData.getString("GOCPA_APP_ID");//GOCPA APPID(广告主)
            // The boolean is turned into "true" or "false" and mapped back below; a missing key
            // reads as false.
            String referral = "" + appInfo.metaData.getBoolean("GOCPA_REFERRAL");//referral跳转
            boolean isReferralTraffic = false;//referral跳转
            if (referral != null || !referral.equals("")) {
                if (referral.equals("true")) {
                    isReferralTraffic = true;
                } else {
                    isReferralTraffic = false;
                }
            }


            GocpaUtil.setAdvertiserId(id);// 广告主Id
            GocpaUtil.setAppId(app);

            GocpaUtil.setReferral(isReferralTraffic); // true:referral模式
            // Device reporting happens only after the ids and referral mode are set.
            GocpaTracker gocpaTracker = GocpaTracker.getInstance(activity);
            gocpaTracker.reportDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doTjLogin(GBStatisticsParames mStatisticsData) {
    }

    public void doTjPay(GBStatisticsParames mStatisticsData) {
        int price = mStatisticsData.getPayAmount();//所支付的价格
        String currencyType = "CNY";//所支付的货币类型
        // A null or empty currency falls back to "CNY".
        if (!TextUtils.isEmpty(mStatisticsData.getCurrencyType())) {
            currencyType = mStatisticsData.getCurrencyType();
        }
        GocpaTracker.getInstance(activity).reportEvent("Purchase", price, currencyType);//角色付费
    }

    public void doTjCreateRole(GBStatisticsParames mStatisticsData) {
    }

    public void doEnterGame(GBStatisticsParames mStatisticsData) {
    }

    public void doTjExitGame() {
    }

    public void doTjUpgrade(GBStatisticsParames mStatisticsData) {
    }
}
