/*
 * Checks that statistics events reach each tracking platform the application's metadata enables,
 * counting log lines under each platform's tag. The tests change the metadata between calls, so it
 * is read on each call. metaData swaps it and clears the log, so every count covers only the calls
 * made after it.
 */
package com.lorravo.sdk;

import android.os.Bundle;

import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.data.GBData;
import com.lorravo.sdk.data.GBStatisticsParames;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatisticsTest extends SdkTestCase {

    private void metaData(String... keys) {
        Bundle metaData = new Bundle();
        for (String key : keys) {
            metaData.putString(key, "1");
        }
        // Replaces the whole metadata bundle, so a key left out disables its platform; each value
        // is "1".
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = metaData;
        ShadowLog.clear();
    }

    private static GBStatisticsParames payment() {
        GBStatisticsParames params = new GBStatisticsParames();
        params.setPayOrderNumber("cp-9");
        params.setPayAmount(30);
        params.setCurrencyType("TWD");
        return params;
    }

    private static int events(String tag, String start) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += item.msg.startsWith(start) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void eventsReachThePlatformsTheMetaDataSelects() throws Exception {
        startGame();
        // With only APPSFLYER_KEY, one purchase logs once under "AppsFlyer" and nothing under
        // "GoCPA".
        metaData("APPSFLYER_KEY");
        GBData.getInstance(game).doTjPay(payment());
        assertEquals(1, events("AppsFlyer", "trackEvent af_purchase"));
        assertEquals(0, events("GoCPA", "reportEvent"));

        // "GoCPA" is enabled by these three keys together; its line carries the amount and
        // currency from payment().
        metaData("GOCPA_ADVERTISER_ID", "GOCPA_APP_ID", "GOCPA_REFERRAL");
        GBData.getInstance(game).doTjPay(payment());
        assertEquals(0, events("AppsFlyer", "trackEvent"));
        assertEquals("reportEvent Purchase 30 TWD app=null", ShadowLog.getLogsForTag("GoCPA").get(0).msg);

        // With both enabled, each gets one purchase event, and exit game reaches "AppsFlyer".
        metaData("APPSFLYER_KEY", "GOCPA_ADVERTISER_ID", "GOCPA_APP_ID", "GOCPA_REFERRAL");
        GBData.getInstance(game).doTjPay(payment());
        GBData.getInstance(game).doTjExitGame();
        assertEquals(1, events("AppsFlyer", "trackEvent af_purchase"));
        assertEquals(1, events("AppsFlyer", "trackEvent af_exit_game"));
        assertEquals(1, events("GoCPA", "reportEvent Purchase"));
    }

    @Test
    public void payReportWithoutCurrencyOrPaymentTypeUsesTheDefaults() throws Exception {
        startGame();
        metaData("APPSFLYER_KEY", "GOCPA_ADVERTISER_ID", "GOCPA_APP_ID", "GOCPA_REFERRAL");
        // Only the amount is set, so currency falls back to CNY and the content type to GooglePay.
        GBStatisticsParames params = new GBStatisticsParames();
        params.setPayAmount(30);
        GBData.getInstance(game).doTjPay(params);
        assertEquals("reportEvent Purchase 30 CNY app=null", ShadowLog.getLogsForTag("GoCPA").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").get(0).msg.contains("af_content_type=GooglePay"));
    }

    @Test
    public void noPlatformConfiguredToasts() throws Exception {
        startGame();
        metaData();
        GBData.getInstance(game).init();
        assertEquals(string("gameboss_tj_fail"), toast());
    }

    @Test
    public void submittedPayInfoReachesAppsFlyer() throws Exception {
        startGame();
        ShadowLog.clear();
        // Uses the metadata as startGame leaves it; the log is cleared only so the first
        // "AppsFlyer" line comes from this report.
        GBSdkAPI.getInstance().doSubmitPayInfo(payment());
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").get(0).msg.contains("af_revenue=30"));
    }
}
