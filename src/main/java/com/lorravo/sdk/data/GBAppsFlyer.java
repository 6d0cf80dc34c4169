/*
 * Reports game lifecycle events (login, purchase, role creation, entering the game, level-up and
 * exit) to the AppsFlyer SDK, each as a named event with a map of values. A single shared instance
 * comes from getIntance, which also stores the Activity that every other method reads for its
 * context, so it must be called first. init reads the APPSFLYER_KEY manifest meta-data and starts
 * tracking. The userid field is refreshed from GBHttpHelper only in doTjLogin and doEnterGame;
 * pay, create-role and upgrade events reuse the last stored value, which is empty if neither has
 * run.
 */
package com.lorravo.sdk.data;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.log.GBLog;

import java.util.HashMap;
import java.util.Map;

public class GBAppsFlyer {

    private static GBAppsFlyer instance;
    public static final String LOG_TAG = "GBStatisticsAppsFlyer";
    private static Activity activity;
    public String userid = "";

    private GBAppsFlyer() {
    }

    /**
     * Each call replaces the static activity even when the instance already exists, so later
     * events use the most recently passed Activity.
     */
    public synchronized static GBAppsFlyer getIntance(Activity context) {
        if (null == instance) {
            instance = new GBAppsFlyer();
        }
        activity = context;
        return instance;
    }

    public void init() {
        try {
            // A failed package lookup, or a manifest with no meta-data bundle, throws into the
            // catch below, so tracking never starts and the caller gets no error.
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);

            String appsFlyerKey = appInfo.metaData.getString("APPSFLYER_KEY");

            // All four callbacks are empty, so install conversion and attribution results are
            // received but ignored.
            AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                }

                @Override
                public void onInstallConversionFailure(String errorMessage) {
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> conversionData) {
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                }
            };
            AppsFlyerLib.getInstance().init(appsFlyerKey, conversionDataListener, activity.getApplicationContext());

            // Runs after init so the SDK already holds the key when tracking starts.
            AppsFlyerLib.getInstance().startTracking(activity.getApplication());
            Log.d("CH_log", "4.6_AppsFlyerLib 初始化成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void doTjLogin(GBStatisticsParames mStatisticsData) {
        String loginType = mStatisticsData.getLoginType();//账号的登录方式，例如facebook、gameboo、google等，扩展字段，可不填
        String gameServer = mStatisticsData.getServerId();//所登录的游戏服id
        // Login takes the current user id from the HTTP helper and caches it for later events that
        // do not refresh it.
        userid = GBHttpHelper.getInstance().userId;
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_customer_user_id", userid);
        eventValue.put("af_content_type", loginType);
        AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), AFInAppEventType.LOGIN, eventValue); //AFInAppEventType.LOGIN 为appsFlyer提供的生命周期事件
    }

    public void doTjPay(GBStatisticsParames mStatisticsData) {
        GBLog.i(mStatisticsData.toString());
        String orderNumber = mStatisticsData.getPayOrderNumber();//支付单号
        int money = mStatisticsData.getPayAmount();//支付金额
        String currencyType = "";//所支付的货币类型
        // A null currency leaves an empty string rather than null.
        if (null != mStatisticsData.getCurrencyType()) {
            currencyType = mStatisticsData.getCurrencyType();
        }
        String paymentType = "GooglePay";//支付的方式
        // Both null and empty payment types fall back to "GooglePay".
        if (!TextUtils.isEmpty(mStatisticsData.getPaymentType())) {
            paymentType = mStatisticsData.getPaymentType();
        }
        int productNum = 1;  //数目
        // Zero means unset here, so a product count of 0 is sent as quantity 1, while 3 is sent as
        // 3.
        if (0 != mStatisticsData.getProductNum()) {
            productNum = mStatisticsData.getProductNum();
        }
        // The product id, not the server id, is what goes into af_content_id for purchases.
        String serverId = mStatisticsData.getProductId();//商品id
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_receipt_id", orderNumber);
        eventValue.put("af_content_type", paymentType);
        // Revenue is sent as the whole-number amount returned by getPayAmount.
        eventValue.put("af_revenue", money);
        // Uses the cached userid without refreshing it, so a purchase before any login or
        // enter-game event carries an empty id.
        eventValue.put("af_customer_user_id", userid);
        eventValue.put("af_content_id", serverId);
        eventValue.put("af_quantity", productNum);
        AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), AFInAppEventType.PURCHASE, eventValue);
        Log.d("CH_log", "4.6_支付统计：af_receipt_id : " + orderNumber);
        Log.d("CH_log", "4.6_支付统计：af_content_type : " + paymentType);
        Log.d("CH_log", "4.6_支付统计：af_revenue : " + money);
        Log.d("CH_log", "4.6_支付统计：af_customer_user_id : " + userid);
        Log.d("CH_log", "4.6_支付统计：af_content_id : " + serverId);
        Log.d("CH_log", "4.6_支付统计：af_quantity : " + productNum);
        Log.d("CH_log", "4.6_支付统计：af_purchase 支付参数已经全部传送完毕 ");
    }

    public void doTjCreateRole(GBStatisticsParames mStatisticsData) {
        String roleName = mStatisticsData.getRoleName();//创建角色的名称
        String roleId = mStatisticsData.getRoleId();//创建角色id
        String gameServer = mStatisticsData.getServerId();//用户所在的游戏服id
        String level = mStatisticsData.getRoleLevel();//用户的初始创角等级
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_customer_user_id", userid);
        eventValue.put("af_content_id", gameServer);
        eventValue.put("af_role_name", roleName);
        eventValue.put("af_role_id", roleId);
        eventValue.put("af_level", level);
        // A custom event name, unlike login and purchase, which use the SDK's predefined event
        // types.
        AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "af_creat_role", eventValue);
    }

    public void doEnterGame(GBStatisticsParames mStatisticsData) {
        // Entering the game refreshes the cached user id, as login does.
        userid = GBHttpHelper.getInstance().userId;
        String roleName = mStatisticsData.getRoleName();//角色名称
        String roleId = mStatisticsData.getRoleId();//角色id
        String gameServer = mStatisticsData.getServerId();//所在的服务器id
        String level = mStatisticsData.getRoleLevel();//用户等级
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_customer_user_id", userid);
        eventValue.put("af_level", level);
        eventValue.put("af_content_id", gameServer);
        eventValue.put("af_role_name", roleName);
        eventValue.put("af_role_id", roleId);
        AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), AFInAppEventType.CONTENT_VIEW, eventValue);
    }

    public void doTjExitGame() {
       // Sends the exit event with no value map.
       AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "af_exit_game", null);
    }

    public void doTjUpgrade(GBStatisticsParames mStatisticsData) {
        String gameServer = mStatisticsData.getServerId();//所在的游戏服id
        String level = mStatisticsData.getRoleLevel();//升级后的用户等级
        String roleName = mStatisticsData.getRoleName();//角色的名称
        String roleId = mStatisticsData.getRoleId();//角色的id
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_id", gameServer);
        eventValue.put("af_customer_user_id", userid);
        eventValue.put("af_level", level);
        eventValue.put("af_role_name", roleName);
        eventValue.put("af_role_id", roleId);
        // Level-ups use the custom "af_update" event name with the role's new level.
        AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "af_update", eventValue);
    }
}
