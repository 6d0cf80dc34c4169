/*
 * Covers the account flows of the login screen: email login, its input checks, guest login, auto
 * login from saved credentials, switching account, closing the screen and logout. Each test drives
 * GamebossLoginActivity through its view ids. It then checks the LOGIN or LOGOUT callback, the
 * SDK's login state and the values kept by ShareFileUtil. There, user_name and pwd hold the saved
 * account, and pwd is "is_tourist_login" for a guest. After a login the login screen finishes and
 * a new GamebossLoginActivity shows a welcome fragment. That fragment closes itself after a second
 * for a member but stays open for a first-time guest.
 */
package com.lorravo.sdk;

import android.widget.TextView;

import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.LoginResult;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.usersystem.GamebossLoginActivity;
import com.lorravo.sdk.usersystem.common.CommonLoginFragment;
import com.lorravo.sdk.usersystem.welcome.GamebossWelcomeFragment;
import com.lorravo.sdk.util.ShareFileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SdkTestCase {

    @Test
    public void emailLoginKeepsTheUserAndShowsWelcome() throws Exception {
        backend.addAccount("player@mail.com", "secret_1");
        GamebossLoginActivity login = loginByEmail("player@mail.com", "secret_1");

        LoginResult result = (LoginResult) last(GBConstants.GBCallbackType.LOGIN);
        assertEquals(GBConstants.RESPONSE_SUCCESS, result.getCode());
        assertEquals("player@mail.com", result.getUserName());
        assertTrue(GBSdkAPI.getInstance().isLogin());
        // The user id in the callback must equal the one GBHttpHelper holds.
        assertEquals(result.getUserId(), GBHttpHelper.getInstance().userId);
        assertEquals("player@mail.com", ShareFileUtil.getSingerSting(login, "user_name"));
        // The password is kept in preferences as typed, next to the user name.
        assertEquals("secret_1", ShareFileUtil.getSingerSting(login, "pwd"));
        assertTrue(login.isFinishing());
        // Takes the welcome screen that the finishing login activity started.
        GamebossLoginActivity welcome = open(login, GamebossLoginActivity.class);
        assertTrue(screen(welcome) instanceof GamebossWelcomeFragment);
        assertEquals("player@mail.com", ((TextView) view(welcome, "gameboss_account_welcome")).getText().toString());
        idle(1);
        assertTrue("welcome closes itself", welcome.isFinishing());
    }

    @Test
    public void emailFormRefusesBadInputAndWrongPassword() throws Exception {
        backend.addAccount("player@mail.com", "secret_1");
        GamebossLoginActivity login = openLogin();
        // Each row is the account, the password and the string resource of the toast expected at
        // once. The three cases are an empty account, a password containing a space and "!", and
        // an account that is not an email.
        String[][] cases = {{"", "secret_1", "gameboss_please_input_account_or_password"},
                {"player@mail.com", "bad pwd!", "gameboss_pwd_error"},
                {"not-an-email", "secret_1", "gameboss_mail_error"}};
        for (String[] input : cases) {
            type(login, "gameboss_edt_account", input[0]);
            type(login, "gameboss_edt_pwd", input[1]);
            tap(login, "gameboss_account_login");
            assertEquals(string(input[2]), toast());
        }
        type(login, "gameboss_edt_account", "player@mail.com");
        type(login, "gameboss_edt_pwd", "wrong_1");
        // Keeps the current form so the test can check that a new CommonLoginFragment replaces it
        // after the wrong password.
        CommonLoginFragment form = (CommonLoginFragment) screen(login);
        tap(login, "gameboss_account_login");
        // The wrong-password message comes back from the backend, so it is awaited rather than
        // read at once.
        await(() -> string("gameboss_account_or_pwd_error").equals(toast()));
        assertFalse(GBSdkAPI.getInstance().isLogin());
        // Either nothing was reported at all, or no LOGIN result is among the reports.
        assertTrue(results.isEmpty() || last(GBConstants.GBCallbackType.LOGIN) == null);
        assertTrue("the form is shown afresh", screen(login) instanceof CommonLoginFragment && screen(login) != form);
    }

    @Test
    public void guestLoginIsTheSameAccountForTheDeviceAndNotesItTheFirstTime() throws Exception {
        GamebossLoginActivity login = openLogin();
        tap(login, "gamebook_quick_login");
        await(() -> GBHttpHelper.getInstance().isLogin);
        String guestId = GBHttpHelper.getInstance().userId;
        // A guest login sets pwd to "is_tourist_login" and sets the first-time bind flag to "1".
        assertEquals("is_tourist_login", ShareFileUtil.getSingerSting(login, "pwd"));
        assertEquals("1", ShareFileUtil.getSingerSting(login, ShareFileUtil.TOURIST_BIND_GAME_FIRST));
        GamebossLoginActivity welcome = open(login, GamebossLoginActivity.class);
        // Unlike a member's, the guest's first welcome stays open after a second and shows a note
        // that includes the guest's user name.
        idle(1);
        assertFalse(welcome.isFinishing());
        String note = ((TextView) view(welcome, "gameboss_txt_accbindgame")).getText().toString();
        assertTrue(note, note.contains(ShareFileUtil.getSingerSting(login, "user_name")));

        // Calling touristInRequest directly logs the guest in again. The welcome then finishes,
        // the same user id comes back, and the first-time flag is emptied.
        GBHttpHelper.getInstance().touristInRequest(welcome);
        await(() -> welcome.isFinishing());
        assertEquals(guestId, GBHttpHelper.getInstance().userId);
        assertEquals("", ShareFileUtil.getSingerSting(login, ShareFileUtil.TOURIST_BIND_GAME_FIRST));
    }

    @Test
    public void savedEmailAndGuestAccountsLogInAgainAfterTwoSeconds() throws Exception {
        backend.addAccount("player@mail.com", "secret_1");
        loginByEmail("player@mail.com", "secret_1");
        // Cleared so autoLoginAgain sees only the screens of the new attempt.
        shadowOf(game.getApplication()).clearNextStartedActivities();
        autoLoginAgain();

        // After logout, a guest login from a fresh login screen must also log in again
        // automatically. Waiting on pwd makes sure the guest account is saved first.
        GBSdkAPI.getInstance().logout();
        GBSdkAPI.getInstance().login();
        tap(open(game, GamebossLoginActivity.class), "gamebook_quick_login");
        await(() -> "is_tourist_login".equals(ShareFileUtil.getSingerSting(game, "pwd")));
        shadowOf(game.getApplication()).clearNextStartedActivities();
        autoLoginAgain();
    }

    @Test
    public void refusedAutoLoginAndSwitchAccountClearTheSavedAccount() throws Exception {
        backend.addAccount("player@mail.com", "secret_1");
        GamebossLoginActivity first = loginByEmail("player@mail.com", "secret_1");
        // Replacing the saved pwd makes the stored credentials wrong. After the two-second
        // auto-login delay, the screen falls back to the form and the saved user name is emptied.
        ShareFileUtil.setSharePerence(first, java.util.Collections.singletonMap("pwd", "changed_elsewhere"));
        GBSdkAPI.getInstance().login();
        GamebossLoginActivity auto = open(game, GamebossLoginActivity.class);
        idle(2);
        await(() -> screen(auto) instanceof CommonLoginFragment);
        assertEquals("", ShareFileUtil.getSingerSting(auto, "user_name"));

        // Restores user_name so a saved account exists again before the switch-account tap.
        ShareFileUtil.setSharePerence(first, java.util.Collections.singletonMap("user_name", "player@mail.com"));
        GBSdkAPI.getInstance().login();
        GamebossLoginActivity again = open(game, GamebossLoginActivity.class);
        // Counts the reports so far; after the switch the count must not grow.
        int told = results.size();
        tap(again, "gameboss_switch_account");
        assertTrue(screen(again) instanceof CommonLoginFragment);
        assertEquals("", ShareFileUtil.getSingerSting(again, "user_name"));
        // Waits past the auto-login delay, with a real sleep between the idles, to show that no
        // login is reported once the account has been switched.
        idle(3);
        Thread.sleep(300);
        idle(1);
        assertEquals("no login after switching", told, results.size());
    }

    @Test
    public void closingTheLoginScreenCancels() throws Exception {
        GamebossLoginActivity login = openLogin();
        tap(login, "gameboss_close");
        // Closing reports code 2 with the message "login cancel" on the LOGIN callback.
        assertEquals(2, last(GBConstants.GBCallbackType.LOGIN).getCode());
        assertEquals("login cancel", last(GBConstants.GBCallbackType.LOGIN).getMessage());
        assertTrue(login.isFinishing());
    }

    @Test
    public void logoutClearsTheAccount() throws Exception {
        backend.addAccount("player@mail.com", "secret_1");
        GamebossLoginActivity login = loginByEmail("player@mail.com", "secret_1");
        GBSdkAPI.getInstance().logout();
        assertEquals(GBConstants.RESPONSE_SUCCESS, last(GBConstants.GBCallbackType.LOGOUT).getCode());
        assertFalse(GBSdkAPI.getInstance().isLogin());
        assertEquals("", ShareFileUtil.getSingerSting(login, "user_name"));
        ShadowToast.reset();
    }
}
