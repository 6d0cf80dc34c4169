/*
 * Sends game statistics events (init, login, payment, role creation, entering and leaving the
 * game, level-up) to AppsFlyer, GoCPA, both, or neither. switchDataType picks the targets by
 * reading the app's manifest meta-data each time it is called; it does not cache the result. Every
 * method uses one shared instance and a static Activity set by getInstance, so getInstance must
 * run before any other call. Each event method passes its GBStatisticsParames unchanged to the
 * matching method on the chosen trackers' singletons.
 */
package com.lorravo.sdk.data;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.GBConstants.GBTjDataType;
import com.lorravo.sdk.util.ResourceUtil;

/*
*
* 数据统计入口
*
* */

public class GBData {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GBData instance;
    private static Activity mActivity;

    /**
     * Synchronized on the class, so two threads calling at the same moment cannot both see null
     * and build two instances.
     */
    public synchronized static GBData getInstance(Activity activity) {
        //单例模式
        if (null == instance) {
            instance = new GBData();
        }
        // Replaced on every call, so all later methods, whoever calls them, use the Activity
        // passed most recently.
        mActivity = activity;
        return instance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private GBData() {
    }

    //根据 meta-data 判断使用的统计平台
    public GBTjDataType switchDataType(){
        // Starting value; it is kept when the lookup throws, so any failure gives DEFAULT.
        GBTjDataType gbTjDataType = GBTjDataType.DEFAULT;
        boolean afStatus = false;
        boolean cpaStatus = false;
        try {
            // GET_META_DATA is required to fill metaData. If the manifest has no meta-data
            // entries, the bundle is null, the next line throws, and the catch returns DEFAULT.
            ApplicationInfo mAi = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            String msg = mAi.metaData.getString("APPSFLYER_KEY");
            System.out.print("msg=" + msg);
            // Only the presence of the key matters, so an empty value still turns AppsFlyer on.
            if (mAi.metaData.containsKey("APPSFLYER_KEY")){
                afStatus = true;
            }
            // GoCPA needs all three keys. With only one or two of them present, cpaStatus stays
            // false.
            if (mAi.metaData.containsKey("GOCPA_ADVERTISER_ID") && mAi.metaData.containsKey("GOCPA_APP_ID") && mAi.metaData.containsKey("GOCPA_REFERRAL")){
                cpaStatus = true;
            }
            // Example: APPSFLYER_KEY plus all three GOCPA keys gives ALL. APPSFLYER_KEY plus only
            // GOCPA_APP_ID gives APPSFLYER. No matching keys gives DEFAULT.
            if (afStatus && cpaStatus){
                gbTjDataType = GBConstants.GBTjDataType.ALL;
            } else if (afStatus) {
                gbTjDataType = GBConstants.GBTjDataType.APPSFLYER;
            } else if (cpaStatus) {
                gbTjDataType = GBConstants.GBTjDataType.GOCPA;
            } else {
                gbTjDataType = GBConstants.GBTjDataType.DEFAULT;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gbTjDataType;
    }

    public void init() {
        // Each else-if calls switchDataType again, so the meta-data can be read up to three times
        // in one call.
        if (switchDataType() == GBTjDataType.APPSFLYER){
            GBAppsFlyer gb = GBAppsFlyer.getIntance(mActivity);
            gb.init();
        } else if (switchDataType() == GBTjDataType.GOCPA){
            GBGoCPA gbGoCPA = GBGoCPA.getIntance(mActivity);
            gbGoCPA.init();
        } else if (switchDataType() == GBTjDataType.ALL){
            GBAppsFlyer gb = GBAppsFlyer.getIntance(mActivity);
            gb.init();
            GBGoCPA gbGoCPA = GBGoCPA.getIntance(mActivity);
            gbGoCPA.init();
        } else {
            // Only init handles DEFAULT. It shows a short toast with the string resource named
            // gameboss_tj_fail, while the event methods below do nothing in that case.
            Toast.makeText(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_tj_fail"), Toast.LENGTH_SHORT).show();
        }
    }

    /*
    *
    * 用户调用登录接口统计
    *
    * */
    public void doTjLogin(GBStatisticsParames mStatisticsData) {
        if (switchDataType() == GBTjDataType.APPSFLYER){
            GBAppsFlyer gb = GBAppsFlyer.getIntance(mActivity);
            gb.doTjLogin(mStatisticsData);
        } else if (switchDataType() == GBTjDataType.GOCPA){
            GBGoCPA gbGoCPA = GBGoCPA.getIntance(mActivity);
            gbGoCPA.doTjLogin(mStatisticsData);
        } else if (switchDataType() == GBTjDataType.ALL){
            // For ALL, AppsFlyer gets the event first and GoCPA second, both with the same params
            // object.
            GBAppsFlyer gb = GBAppsFlyer.getIntance(mActivity);
            gb.doTjLogin(mStatisticsData);
            GBGoCPA gbGoCPA = GBGoCPA.getIntance(mActivity);
            gbGoCPA.doTjLogin(mStatisticsData);
        }
    }


    /*
    *
    * 调用支付接口统计
    *
    * */
    public void doTjPay(GBStatisticsParames mStatisticsData) {
        if (switchDataType() == GBTjDataType.APPSFLYER){
            GBAppsFlyer gb = GBAppsFlyer.getIntance(mActivity);
            gb.doTjPay(mStatisticsData);
        } else if (switchDataType() == GBTjDataType.GOCPA){
            GBGoCPA gbGoCPA = GBGoCPA.getIntance(mActivity);
            gbGoCPA.doTjPay(mStatisticsData);
        } else if (switchDataType() == GBTjDataType.ALL){
            GBAppsFlyer gb = GBAppsFlyer.getIntance(mActivity);
            gb.doTjPay(mStatisticsData);
            GBGoCPA gbGoCPA = GBGoCPA.getIntance(mActivity);
            gbGoCPA.doTjPay(mStatisticsData);
        }
    }

    /*
    *
    * 调用创建角色接口统计
    *
    * */
    public void doTjCreateRole(GBStatisticsParames mStatisticsData) {
        if (switchDataType() == GBTjDataType.APPSFLYER){
            GBAppsFlyer gb = GBAppsFlyer.getIntance(mActivity);
            gb.doTjCreateRole(mStatisticsData);
        } else if (switchDataType() == GBTjDataType.GOCPA){
            GBGoCPA gbGoCPA = GBGoCPA.getIntance(mActivity);
            gbGoCPA.doTjCreateRole(mStatisticsData);
        } else if (switchDataType() == GBTjDataType.ALL){
            GBAppsFlyer gb = GBAppsFlyer.getIntance(mActivity);
            gb.doTjCreateRole(mStatisticsData);
            GBGoCPA gbGoCPA = GBGoCPA.getIntance(mActivity);
            gbGoCPA.doTjCreateRole(mStatisticsData);
        }
    }

    /*
    *
    * 调用进入游戏接口统计
    *
    * */
    public void doEnterGame(GBStatisticsParames mStatisticsData) {
        if (switchDataType() == GBTjDataType.APPSFLYER){
            GBAppsFlyer gb = GBAppsFlyer.getIntance(mActivity);
            gb.doEnterGame(mStatisticsData);
        } else if (switchDataType() == GBTjDataType.GOCPA){
            GBGoCPA gbGoCPA = GBGoCPA.getIntance(mActivity);
            gbGoCPA.doEnterGame(mStatisticsData);
        } else if (switchDataType() == GBTjDataType.ALL){
            GBAppsFlyer gb = GBAppsFlyer.getIntance(mActivity);
            gb.doEnterGame(mStatisticsData);
            GBGoCPA gbGoCPA = GBGoCPA.getIntance(mActivity);
            gbGoCPA.doEnterGame(mStatisticsData);
        }
    }

    /*
    *
    * 调用退出游戏接口统计
    *
    * */
    public void doTjExitGame() {
        // Leaving the game sends no params, unlike every other event here.
        if (switchDataType() == GBTjDataType.APPSFLYER){
            GBAppsFlyer gb = GBAppsFlyer.getIntance(mActivity);
            gb.doTjExitGame();
        } else if (switchDataType() == GBTjDataType.GOCPA){
            GBGoCPA gbGoCPA = GBGoCPA.getIntance(mActivity);
            gbGoCPA.doTjExitGame();
        } else if (switchDataType() == GBTjDataType.ALL){
            GBAppsFlyer gb = GBAppsFlyer.getIntance(mActivity);
            gb.doTjExitGame();
            GBGoCPA gbGoCPA = GBGoCPA.getIntance(mActivity);
            gbGoCPA.doTjExitGame();
        }
    }

    /*
    *
    * 调用角色升级接口统计
    *
    * */
    public void doTjUpgrade(GBStatisticsParames mStatisticsData) {
        if (switchDataType() == GBTjDataType.APPSFLYER){
            GBAppsFlyer gb = GBAppsFlyer.getIntance(mActivity);
            gb.doTjUpgrade(mStatisticsData);
        } else if (switchDataType() == GBTjDataType.GOCPA){
            GBGoCPA gbGoCPA = GBGoCPA.getIntance(mActivity);
            gbGoCPA.doTjUpgrade(mStatisticsData);
        } else if (switchDataType() == GBTjDataType.ALL){
            GBAppsFlyer gb = GBAppsFlyer.getIntance(mActivity);
            gb.doTjUpgrade(mStatisticsData);
            GBGoCPA gbGoCPA = GBGoCPA.getIntance(mActivity);
            gbGoCPA.doTjUpgrade(mStatisticsData);
        }
    }
}
