/*
 * Checks SDK start-up. Init with a good key and secret must report success with a bearer token,
 * mark the SDK initialized, load the fans URL, start AppsFlyer with its key and ask for the
 * overlay permission in a dialog. A refused secret must fail init with a toast and stop login from
 * opening any screen. Other tests cover the InMobi start-up id, and a notice that the backend is
 * configured to open being started after a login.
 */
package com.lorravo.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;

import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.InitResult;
import com.lorravo.sdk.core.GBSdkAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InitTest extends SdkTestCase {

    @Test
    public void initGetsTheAppTokenAndStartsTheServices() throws Exception {
        startGame();
        InitResult init = (InitResult) last(GBConstants.GBCallbackType.INIT);
        assertEquals(GBConstants.RESPONSE_SUCCESS, init.getCode());
        assertEquals("bearer", init.getTokenType());
        assertFalse(init.getAccessAoken().isEmpty());
        assertTrue(GBSdkAPI.getInstance().isInit());
        // The fans URL is awaited rather than asserted at once.
        await(() -> GBHttpHelper.getInstance().fansUlr.equals("https://www.facebook.com/demo_game"));
        assertEquals("init demo_appsflyer_key", ShadowLog.getLogsForTag("AppsFlyer").get(0).msg);

        // The dialog's positive button must launch the system overlay-permission settings screen
        // from the game activity.
        AlertDialog overlay = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string("gameboss_dialog_alert_window_please_open"), shadowOf(overlay).getMessage().toString());
        overlay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the started activity is read.
        idle(0);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void refusedKeyOrSecretFailsInit() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test backend refuses "wrong_secret"; "demo_secret" in the next test is accepted.
        GBSdkAPI.getInstance().init(activity, "demo_game", "wrong_secret", "pay");
        await(() -> last(GBConstants.GBCallbackType.INIT) != null);
        assertEquals(GBConstants.RESPONSE_FAIL, last(GBConstants.GBCallbackType.INIT).getCode());
        assertEquals(string("gb_init_fail"), toast());
        assertFalse(GBSdkAPI.getInstance().isInit());
        // A login after a failed init shows the connection-error toast and starts no screen.
        GBSdkAPI.getInstance().login();
        assertEquals(string("gameboss_http_connect_error"), toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inMobiStartsWithItsId() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The InMobi id passed last is logged under the InMobi tag as "initialize " followed by
        // the id.
        GBSdkAPI.getInstance().initWithInMobi(activity, "demo_game", "demo_secret", "pay", "inmobi-7");
        assertEquals("initialize inmobi-7", ShadowLog.getLogsForTag("InMobi").get(0).msg);
    }

    @Test
    public void openNoticeShowsAfterLogin() throws Exception {
        // The three backend settings are a fans URL, true and a notice URL; with them, the login
        // must lead to a READNOTICE screen.
        backend.configure("https://fans.example/demo", true, "https://notice.example/demo");
        backend.addAccount("player@mail.com", "pwd_1");
        loginByEmail("player@mail.com", "pwd_1");
        java.util.List<String> screens = new java.util.ArrayList<>();
        // Drains every activity started on game and records each login_key, so the notice is found
        // wherever it falls among the other screens.
        for (android.content.Intent next; (next = shadowOf(game).getNextStartedActivity()) != null; ) {
            screens.add(next.getStringExtra("login_key"));
        }
        assertTrue(screens.toString(), screens.contains(GBConstants.READNOTICE));
    }
}
