/*
 * Drives the SDK's pay flows end to end against the backend and billing service the host starts,
 * checking what the game's callback records. Each Google Pay test logs in through payScreen, picks
 * the method and pays. The billing service answers unpaid by default, or with a store intent once
 * setPaid(true) is called, and playStoreAnswer hands that intent back as the activity result. The
 * MyCard tests first report a role and server through enterGame, then build the MyCard screen
 * directly and read the form it posts (kept by PostingWebView), or the dialog or toast it shows.
 */
package com.lorravo.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorravo.example.ExampleLauncher;
import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.PayResult;
import com.lorravo.sdk.callback.Result;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.data.GBStatisticsParames;
import com.lorravo.sdk.payment.GamebossMycardActivity;
import com.lorravo.sdk.payment.GamebossPayActivity;
import com.lorravo.sdk.util.ShareFileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends SdkTestCase {

    /**
     * Only the CP order number varies; the pay callback is expected to echo it as getCpOrderId,
     * and the amount "30" is expected to show as "30TWD" and be reported as 30.
     */
    private static Bundle order(String orderNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("sku", "gem_30");
        bundle.putString("amount", "30");
        bundle.putString("productName", "30 gems");
        bundle.putString("orderNumber", orderNumber);
        bundle.putString("serverId", "7");
        bundle.putString("payextinfo", "ext");
        return bundle;
    }

    /** Logged in, pay(bundle), and the pay screen that opened. */
    private GamebossPayActivity payScreen(String email) throws Exception {
        backend.addAccount(email, "pwd_1");
        loginByEmail(email, "pwd_1");
        // Drops activities started during login, so the await below waits for the pay screen's own
        // start intent.
        shadowOf(game.getApplication()).clearNextStartedActivities();
        GBSdkAPI.getInstance().pay(order("cp-1"));
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        return open(game, GamebossPayActivity.class);
    }

    /** Chooses Google Pay and pays; the flow starts 2 s later on a worker thread. */
    private void payWithGoogle(GamebossPayActivity pay) throws Exception {
        tap(pay, "gameboss_google_pay");
        tap(pay, "gameboss_pay");
    }

    @Test
    public void unpaidPurchaseTellsTheGameItFailed() throws Exception {
        // With billing left unpaid, the buy intent answer is a user cancel, which the test expects
        // to reach the game as RESPONSE_FAIL "recharge fail" with the screen closing.
        GamebossPayActivity pay = payScreen("player@mail.com");
        assertEquals("30TWD", ((TextView) view(pay, "gameboss_amount")).getText().toString());
        assertEquals("30 gems", ((TextView) view(pay, "gameboss_product_name")).getText().toString());
        payWithGoogle(pay);
        await(() -> last(GBConstants.GBCallbackType.PAY) != null);
        assertEquals(GBConstants.RESPONSE_FAIL, last(GBConstants.GBCallbackType.PAY).getCode());
        assertEquals("recharge fail", last(GBConstants.GBCallbackType.PAY).getMessage());
        assertTrue(pay.isFinishing());
    }

    /** The Play Store's answer that the buy intent carries, as the host hands it back. */
    private Intent playStoreAnswer(GamebossPayActivity pay) throws Exception {
        // The SDK launches the BUY_INTENT for a result off the main thread, hence the await.
        // Sending it starts the store intent whose extras carry RESPONSE_CODE, INAPP_PURCHASE_DATA
        // and INAPP_DATA_SIGNATURE.
        await(() -> shadowOf(pay).getLastIntentSenderRequest() != null);
        shadowOf(pay).getLastIntentSenderRequest().send();
        Intent store = shadowOf(pay).getNextStartedActivity();
        assertNotNull(store);
        return store;
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReported() throws Exception {
        ExampleLauncher.billing.setPaid(true);
        // Buying straight through the billing service leaves one owned purchase before the SDK
        // pays, so the count after the buy shows whether that leftover was consumed first.
        ExampleLauncher.billing.getBuyIntent(3, "com.lorravo.sdk", "gem_30", "inapp", "{}");
        GamebossPayActivity pay = payScreen("player@mail.com");
        payWithGoogle(pay);
        Intent store = playStoreAnswer(pay);
        // Exactly one owned purchase here means the new one alone; 2 would mean the leftover is
        // still owned.
        assertEquals("leftover purchase consumed", 1,
                ExampleLauncher.billing.getPurchases(3, "com.lorravo.sdk", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
        // Hands the store's answer back under request code 10001 as the pay activity's result. The
        // assertions below expect verification, consumption (nothing left owned) and a success
        // callback.
        shadowOf(pay).callOnActivityResult(10001, Activity.RESULT_OK, store);
        await(() -> last(GBConstants.GBCallbackType.PAY) != null);
        PayResult result = (PayResult) last(GBConstants.GBCallbackType.PAY);
        assertEquals(result.getMessage(), GBConstants.RESPONSE_SUCCESS, result.getCode());
        assertEquals("cp-1", result.getCpOrderId());
        assertEquals(30, result.getAmount());
        assertTrue(result.getGamebossOrderId().startsWith("GB"));
        assertTrue(ExampleLauncher.billing.getPurchases(3, "com.lorravo.sdk", "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());

        // A second verify after the purchase was verified and consumed must fail; Recorder keeps
        // that answer apart from the game's results.
        List<Result> verified = new ArrayList<>();
        GBHttpHelper.getInstance().verifyOrderRequest(new Recorder(verified));
        await(() -> !verified.isEmpty());
        assertEquals("a purchase token is used once", GBConstants.RESPONSE_FAIL, verified.get(0).getCode());
    }

    @Test
    public void purchaseNamingAnotherUsersOrderIsRefused() throws Exception {
        ExampleLauncher.billing.setPaid(true);
        GamebossPayActivity pay = payScreen("first@mail.com");
        payWithGoogle(pay);
        Intent store = playStoreAnswer(pay);
        Map<String, String> saved = new HashMap<>();
        // Saves the first user's purchase data in shared preferences under this exact key, so the
        // verify below, made as the second user, concerns an order that user did not place.
        saved.put(" purchase", store.getStringExtra("INAPP_PURCHASE_DATA"));
        ShareFileUtil.setSharePerence(pay, saved);

        backend.addAccount("second@mail.com", "pwd_2");
        // Reset so the await below waits for the second login instead of passing at once on the
        // first.
        GBHttpHelper.getInstance().isLogin = false;
        GBHttpHelper.getInstance().commonLoginRequest(pay, "second@mail.com", "pwd_2");
        await(() -> GBHttpHelper.getInstance().isLogin);
        List<Result> verified = new ArrayList<>();
        GBHttpHelper.getInstance().verifyOrderRequest(new Recorder(verified));
        await(() -> !verified.isEmpty());
        assertEquals(GBConstants.RESPONSE_FAIL, verified.get(0).getCode());
    }

    @Test
    public void payScreenChecksAndCancels() throws Exception {
        startGame();
        // Before any login, pay() only toasts.
        GBSdkAPI.getInstance().pay(order("cp-0"));
        assertEquals(string("gameboss_login_first"), toast());

        GamebossPayActivity pay = payScreen("player@mail.com");
        // Paying with no method picked toasts and keeps the screen. Close then reports a cancel
        // carrying payScreen's order number, cp-1, not the cp-0 refused earlier.
        tap(pay, "gameboss_pay");
        assertEquals(string("gameboss_select_payway"), toast());
        tap(pay, "gameboss_close");
        assertEquals("recharge cancel", last(GBConstants.GBCallbackType.PAY).getMessage());
        assertEquals("cp-1", ((PayResult) last(GBConstants.GBCallbackType.PAY)).getCpOrderId());
        assertTrue(pay.isFinishing());
    }

    /**
     * Logs in and reports a role name and server "7" through doEnterGame; the MyCard screen
     * refuses to open without them, as mycardWithoutRoleOrServerCloses shows.
     */
    private void enterGame(String roleName) throws Exception {
        backend.addAccount("player@mail.com", "pwd_1");
        loginByEmail("player@mail.com", "pwd_1");
        GBStatisticsParames params = new GBStatisticsParames();
        params.setRoleName(roleName);
        params.setServerId("7");
        GBSdkAPI.getInstance().doEnterGame(params);
    }

    /** A web view that keeps the form it posts. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so the test can read the body after the activity posts it; only the latest post
         * is kept.
         */
        static byte[] posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            posted = postData;
        }
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void mycardWithAValidTokenPostsThePayForm() throws Exception {
        // The role name has non-ASCII characters, a space and an ampersand, so it comes back whole
        // below only if the posted form encodes it; an unencoded & would cut the value at "A".
        enterGame("勇者 A&B");
        GamebossMycardActivity mycard = Robolectric.buildActivity(GamebossMycardActivity.class).setup().get();
        // The close button gets its listener once the screen finishes its setup, taken here as the
        // sign the form has been posted.
        await(() -> shadowOf((android.view.View) view(mycard, "gameboss_close")).getOnClickListener() != null);
        // Prefixing the body with a URL and "?" lets Uri parse it as a query string and decode
        // each field.
        Uri form = Uri.parse("https://pay/?" + new String(PostingWebView.posted, StandardCharsets.UTF_8));
        assertEquals("勇者 A&B", form.getQueryParameter("roleName"));
        assertEquals("7", form.getQueryParameter("serverId"));
        assertEquals(GBHttpHelper.getInstance().accessToken, form.getQueryParameter("access_token"));
        mycard.onBackPressed();
        assertEquals("recharge cancel", last(GBConstants.GBCallbackType.PAY).getMessage());
        assertTrue(mycard.isFinishing());
    }

    @Test
    public void mycardWithAnExpiredTokenLogsInAgain() throws Exception {
        enterGame("Hero");
        // Clears earlier dialogs, so the await below sees only the one this screen raises.
        ShadowAlertDialog.reset();
        // A 1 ms token lifetime leaves the login's token expired by the time the MyCard screen
        // checks it.
        backend.setTokenLifetimeMillis(1);
        Robolectric.buildActivity(GamebossMycardActivity.class).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("登录已过期！请重新登录游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(game.getApplication()).clearNextStartedActivities();
        // The positive button is expected to log the player out and start the login screen in
        // common login mode; the clear above keeps earlier starts out of that check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper without advancing time.
        idle(0);
        assertFalse(GBSdkAPI.getInstance().isLogin());
        assertEquals(GBConstants.COMMON_LOGIN, shadowOf(game).getNextStartedActivity().getStringExtra("login_key"));
    }

    @Test
    public void mycardWithoutRoleOrServerCloses() throws Exception {
        // With no login or doEnterGame there is no role or server, so the screen toasts an error
        // and finishes at once.
        startGame();
        GamebossMycardActivity mycard = Robolectric.buildActivity(GamebossMycardActivity.class).setup().get();
        assertEquals(string("gb_mycard_pay_parames_error"), toast());
        assertTrue(mycard.isFinishing());
    }

    /**
     * Collects one request's answers apart from the game's callback. Errors are dropped, so a
     * failed request shows only as a timed-out await.
     */
    private static class Recorder implements com.lorravo.sdk.callback.IGBCallback {
        private final List<Result> results;

        Recorder(List<Result> results) {
            this.results = results;
        }

        @Override
        public void onResponse(Result result) {
            results.add(result);
        }

        @Override
        public void onError(Exception e) {
        }
    }
}
