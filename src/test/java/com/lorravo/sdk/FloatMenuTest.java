/*
 * Tests the floating icon and menu that the SDK places over the game after a login. The icon comes
 * from FloatWindowManager's static smallWindow field and the menu from openWindow, both read by
 * reflection. windows() counts the overlay views the shadow WindowManager holds, so each test can
 * check what is on screen. Touch events go straight to the icon's onTouchEvent to tap it, drag it
 * and let it tuck against the edge. Members and guests get different menu behaviour, and without
 * the overlay permission nothing is shown.
 */
package com.lorravo.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.customerservice.CustomerActivity;
import com.lorravo.sdk.other.GamebossFansActivity;
import com.lorravo.sdk.usersystem.floatwindow.FloatWindowManager;
import com.lorravo.sdk.usersystem.floatwindow.FloatWindowOpen;
import com.lorravo.sdk.usersystem.floatwindow.FloatWindowSmall;
import com.lorravo.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatMenuTest extends SdkTestCase {

    /** Logged in (as a member, or a guest) with the overlay permission; the game resumes. */
    private View resumeLoggedIn(boolean guest) throws Exception {
        // The overlay permission is granted first; the last test shows that without it onResume
        // shows nothing.
        ShadowSettings.setCanDrawOverlays(true);
        if (guest) {
            tap(openLogin(), "gamebook_quick_login");
            await(() -> GBHttpHelper.getInstance().isLogin);
        } else {
            backend.addAccount("player@mail.com", "pwd_1");
            loginByEmail("player@mail.com", "pwd_1");
        }
        // Clears the screens the login started, so later started-activity checks see only what the
        // menu opens.
        shadowOf(game.getApplication()).clearNextStartedActivities();
        GBSdkAPI.getInstance().onResume(game);
        // Reads the exact icon view added to the window from FloatWindowManager's static
        // smallWindow field.
        return (View) getStatic(FloatWindowManager.class, "smallWindow");
    }

    private static int windows() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Counts only FloatWindowSmall and FloatWindowOpen views, so other windows do not affect
        // the result. 1 means the icon alone and 2 means the icon plus the open menu.
        int floats = 0;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            floats += view instanceof FloatWindowSmall || view instanceof FloatWindowOpen ? 1 : 0;
        }
        return floats;
    }

    private static void touch(View icon, int action, float x, float y) {
        // Down time and event time are both now, and x and y are in the icon's own coordinates. A
        // down at (20,20) and an up at (25,22) is a 5-by-2 move, which the first test counts as a
        // tap.
        long now = SystemClock.uptimeMillis();
        icon.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static View menu() throws Exception {
        return (View) getStatic(FloatWindowManager.class, "openWindow");
    }

    private static void tapMenu(String id) throws Exception {
        View menu = menu();
        // Zeroes BaseFragment's static lastClickTime before every click, so taps made moments
        // apart in one test are not affected by the previous click's time.
        setStatic(com.lorravo.sdk.base.BaseFragment.class, "lastClickTime", 0L);
        menu.findViewById(ResourceUtil.getId(menu.getContext(), id)).performClick();
    }

    @Test
    public void iconShowsOnResumeOpensOnTapAndHidesOnPause() throws Exception {
        View icon = resumeLoggedIn(false);
        assertNotNull(icon);
        assertEquals(1, windows());
        touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
        touch(icon, MotionEvent.ACTION_UP, 25, 22);
        // A tap opens the menu as a second overlay window; the user name shown in it is the
        // logged-in email.
        assertTrue(FloatWindowManager.isOpenShow());
        assertEquals(2, windows());
        TextView name = menu().findViewById(ResourceUtil.getId(game, "txt_float_user_name"));
        assertEquals("player@mail.com", name.getText().toString());
        // The same tap with no movement closes the menu again.
        touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
        touch(icon, MotionEvent.ACTION_UP, 20, 20);
        assertFalse("a second tap closes it", FloatWindowManager.isOpenShow());

        // onPause removes both overlay views, leaving the count at zero.
        GBSdkAPI.getInstance().onPause(game);
        assertFalse(FloatWindowManager.isWindowShowing());
        assertEquals(0, windows());
    }

    @Test
    public void iconIsDraggedAndTucksToTheEdgeAfterFiveSeconds() throws Exception {
        View icon = resumeLoggedIn(false);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
        touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
        // A move of (50, 300) before release is a drag, not a tap: the menu stays shut and
        // params.x ends at 50, the horizontal distance moved.
        touch(icon, MotionEvent.ACTION_MOVE, 70, 320);
        touch(icon, MotionEvent.ACTION_UP, 70, 320);
        assertFalse(FloatWindowManager.isOpenShow());
        assertEquals(50, params.x);
        // After five idle seconds the icon tucks against the left edge: x goes back to 0, width
        // becomes 45 and the logo background alpha becomes 100.
        idle(5);
        assertEquals(0, params.x);
        assertEquals(45, params.width);
        View logo = icon.findViewById(ResourceUtil.getId(game, "gb_float_close_layout"));
        assertEquals(100, logo.getBackground().getAlpha());

        // One tap opens and one closes, followed by five more seconds; y must be unchanged
        // afterwards.
        int y = params.y;
        touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
        touch(icon, MotionEvent.ACTION_UP, 20, 20);
        touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
        touch(icon, MotionEvent.ACTION_UP, 20, 20);
        idle(5);
        assertEquals("opening and closing the menu leaves the icon where it was", y, params.y);
    }

    @Test
    public void memberMenuLeadsToEachScreen() throws Exception {
        View icon = resumeLoggedIn(false);
        touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
        touch(icon, MotionEvent.ACTION_UP, 20, 20);
        tapMenu("lay_float_customer_services");
        // For a member, customer service opens CustomerActivity.
        assertEquals(CustomerActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        tapMenu("lay_float_notice_info");
        // The notice entry starts an activity whose login_key extra is READNOTICE; the account
        // entry below is told apart the same way.
        assertEquals(GBConstants.READNOTICE, shadowOf(game).getNextStartedActivity().getStringExtra("login_key"));
        tapMenu("lay_float_fans_site");
        // Opens the fans-page activity from the intent the game just started; its web view must
        // have loaded the fans URL that init fetched.
        GamebossFansActivity fans = open(game, GamebossFansActivity.class);
        assertEquals(GBHttpHelper.getInstance().fansUlr, shadowOf((WebView) view(fans, "gameboss_webview")).getLastLoadedUrl());
        assertEquals("https://www.facebook.com/demo_game", GBHttpHelper.getInstance().fansUlr);
        tap(fans, "gameboss_close");
        assertTrue(fans.isFinishing());
        tapMenu("lay_float_account_manager");
        // Unlike the other entries, the account manager screen is awaited before its intent is
        // read.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(GBConstants.PERSONALINFO, shadowOf(game).getNextStartedActivity().getStringExtra("login_key"));

        // Logout from the menu reports success on the LOGOUT callback and removes every overlay
        // view.
        tapMenu("btn_float_logout");
        assertEquals(GBConstants.RESPONSE_SUCCESS, last(GBConstants.GBCallbackType.LOGOUT).getCode());
        assertFalse(FloatWindowManager.isWindowShowing());
        assertEquals(0, windows());
    }

    @Test
    public void guestMenuOffersTheAccountManagerAndNoCustomerService() throws Exception {
        View icon = resumeLoggedIn(true);
        // A second clear before the menu is opened, so the null check below shows that customer
        // service started nothing.
        shadowOf(game.getApplication()).clearNextStartedActivities();
        touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
        touch(icon, MotionEvent.ACTION_UP, 20, 20);
        tapMenu("lay_float_customer_services");
        // Guests are refused customer service with the bind-account-first toast.
        assertEquals(string("gb_bind_account_first"), toast());
        assertNull(shadowOf(game).peekNextStartedActivity());
        tapMenu("lay_float_account_manager");
        Intent manager = shadowOf(game).getNextStartedActivity();
        // For a guest, the account entry opens with login_key ACCOUNT_MANAGER, where a member gets
        // PERSONALINFO.
        assertEquals(GBConstants.ACCOUNT_MANAGER, manager.getStringExtra("login_key"));
    }

    @Test
    public void nothingShowsWithoutTheOverlayPermission() throws Exception {
        // The overlay permission is never granted here, so even after a login, onResume leaves no
        // window showing.
        backend.addAccount("player@mail.com", "pwd_1");
        loginByEmail("player@mail.com", "pwd_1");
        GBSdkAPI.getInstance().onResume(game);
        assertFalse(FloatWindowManager.isWindowShowing());
    }
}
