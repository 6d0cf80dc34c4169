/*
 * End-to-end account tests that drive the SDK's login screens against the stub backend through
 * helpers inherited from SdkTestCase. Each test seeds backend accounts, types into views and taps
 * buttons by resource name, waits for the asynchronous answers with await, and then checks the
 * fragment on screen, the latest toast, the values saved in shared preferences and GBHttpHelper's
 * public fields. Together they cover register, password reset and change, personal info, guest
 * binding, the notice screen and entering the game.
 */
package com.lorravo.sdk;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.LoginResult;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.data.GBStatisticsParames;
import com.lorravo.sdk.other.GamebossNoticeFragment;
import com.lorravo.sdk.other.GamebossPersonalInfoFragment;
import com.lorravo.sdk.other.GamebossPersonalInfoFragmentFail;
import com.lorravo.sdk.usersystem.GamebossLoginActivity;
import com.lorravo.sdk.usersystem.accountmanager.GBAccountManager;
import com.lorravo.sdk.usersystem.accountmanager.GBBindAccountFragment;
import com.lorravo.sdk.usersystem.common.CommonLoginFragment;
import com.lorravo.sdk.usersystem.password.GamebossForgetPasswordFragment;
import com.lorravo.sdk.usersystem.password.GamebossUpdatePasswordFragment;
import com.lorravo.sdk.usersystem.signin.GamebossMemberFragment;
import com.lorravo.sdk.usersystem.signin.GamebossRegisterFragment;
import com.lorravo.sdk.util.ShareFileUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends SdkTestCase {

    /**
     * The bind form uses the same view ids as the register form, so this helper fills in and
     * submits either one.
     */
    private void register(GamebossLoginActivity login, String mail, String pwd, String confirm) throws Exception {
        type(login, "gameboss_mail", mail);
        type(login, "gameboss_pwd", pwd);
        type(login, "gameboss_pwd_confirm", confirm);
        tap(login, "gameboss_register");
    }

    @Test
    public void registerCreatesAndLogsInTheAccount() throws Exception {
        GamebossLoginActivity login = openLogin();
        tap(login, "gameboss_register");
        assertTrue(screen(login) instanceof GamebossRegisterFragment);
        // gameboss_ll1 opens the member terms and gameboss_close returns to the register form,
        // which is checked before registering.
        tap(login, "gameboss_ll1");
        assertTrue("member terms", screen(login) instanceof GamebossMemberFragment);
        tap(login, "gameboss_close");
        assertTrue(screen(login) instanceof GamebossRegisterFragment);

        register(login, "new@mail.com", "pass_1", "pass_1");
        // The login answer arrives asynchronously, so the test waits for isLogin before reading
        // the last LOGIN callback.
        await(() -> GBHttpHelper.getInstance().isLogin);
        LoginResult result = (LoginResult) last(GBConstants.GBCallbackType.LOGIN);
        assertEquals(GBConstants.RESPONSE_SUCCESS, result.getCode());
        assertEquals("new@mail.com", result.getUserName());
        // Registration goes through loginSuccess with the email account map, so the entered
        // password is saved under "pwd".
        assertEquals("pass_1", ShareFileUtil.getSingerSting(login, "pwd"));
    }

    @Test
    public void registerRefusesUnequalPasswordsAndATakenEmail() throws Exception {
        backend.addAccount("taken@mail.com", "pass_1");
        GamebossLoginActivity login = openLogin();
        tap(login, "gameboss_register");
        register(login, "other@mail.com", "pass_1", "pass_2");
        // Checked right after the tap with no await, so the unequal passwords are refused on the
        // device before anything is sent.
        assertEquals(string("gameboss_two_pwd_error"), toast());
        register(login, "taken@mail.com", "pass_1", "pass_1");
        // The backend refuses the taken email with a code, so the register_fail toast appears and
        // loginRefused keeps the register form because that is the current fragment.
        await(() -> string("gameboss_register_fail").equals(toast()));
        assertFalse(GBHttpHelper.getInstance().isLogin);
        assertTrue(screen(login) instanceof GamebossRegisterFragment);
    }

    @Test
    public void forgottenPasswordIsResetAndMailed() throws Exception {
        backend.addAccount("player@mail.com", "old_pwd");
        GamebossLoginActivity login = openLogin();
        tap(login, "gameboss_forget_password");
        type(login, "gameboss_mail", "nobody@mail.com");
        tap(login, "gameboss_find_password");
        // An unknown email gets a backend refusal, giving the server_error toast while the
        // forget-password form stays on screen.
        await(() -> string("gameboss_server_error").equals(toast()));
        assertTrue(screen(login) instanceof GamebossForgetPasswordFragment);

        type(login, "gameboss_mail", "player@mail.com");
        tap(login, "gameboss_find_password");
        await(() -> string("gameboss_pwd_sent_to_email").equals(toast()));
        assertTrue(screen(login) instanceof CommonLoginFragment);
        String mail = backend.mailTo("player@mail.com");
        assertNotNull(mail);
        // The new password is taken as the text after the last space of the mail the stub
        // recorded.
        String newPwd = mail.substring(mail.lastIndexOf(' ') + 1);
        type(login, "gameboss_edt_account", "player@mail.com");
        type(login, "gameboss_edt_pwd", newPwd);
        tap(login, "gameboss_account_login");
        await(() -> GBHttpHelper.getInstance().isLogin);
    }

    @Test
    public void passwordChangeNeedsTheOldOneAndTheSavedOneFollows() throws Exception {
        backend.addAccount("player@mail.com", "old_pwd");
        loginByEmail("player@mail.com", "old_pwd");
        GBSdkAPI.getInstance().updatePassword();
        GamebossLoginActivity update = open(game, GamebossLoginActivity.class);
        assertTrue(screen(update) instanceof GamebossUpdatePasswordFragment);
        // The wrong old password is tried first; its refusal must leave the saved "pwd" untouched
        // before the right one is sent.
        for (String old : new String[]{"wrong_pwd", "old_pwd"}) {
            type(update, "gameboss_old_pwd", old);
            type(update, "gameboss_pwd", "new_pwd");
            type(update, "gameboss_pwd_confirm", "new_pwd");
            tap(update, "gameboss_update_password");
            if (old.equals("wrong_pwd")) {
                await(() -> string("gameboss_account_or_pwd_error").equals(toast()));
                assertEquals("old_pwd", ShareFileUtil.getSingerSting(update, "pwd"));
            }
        }
        // A successful change finishes the activity, and because the saved password equaled the
        // old one it now holds the new one.
        await(() -> update.isFinishing());
        assertEquals(string("gameboss_pwd_update_success"), toast());
        assertEquals("new_pwd", ShareFileUtil.getSingerSting(update, "pwd"));
    }

    @Test
    public void personalInfoShowsTheBackendsRecordOrTheFailureScreen() throws Exception {
        backend.addAccount("player@mail.com", "pwd_1");
        loginByEmail("player@mail.com", "pwd_1");
        // Clears the welcome screen started by the login, so the next peek sees only the screen
        // opened by getPersonalInfo.
        shadowOf(game.getApplication()).clearNextStartedActivities();
        GBSdkAPI.getInstance().getPersonalInfo();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        GamebossLoginActivity info = open(game, GamebossLoginActivity.class);
        assertTrue(screen(info) instanceof GamebossPersonalInfoFragment);
        assertEquals("player@mail.com", ((TextView) view(info, "gameboss_personal_email")).getText().toString());
        assertEquals(GBHttpHelper.getInstance().userId, ((TextView) view(info, "gameboss_personal_uid")).getText().toString());
        tap(info, "gameboss_update_password");
        // The update-password button on the info screen starts another activity whose login_key is
        // UPDATEPASSWORD.
        assertEquals(GBConstants.UPDATEPASSWORD, shadowOf(game).getNextStartedActivity().getStringExtra("login_key"));

        // An unknown token makes the backend refuse with a code, so the failure screen opens
        // instead of nothing.
        GBHttpHelper.getInstance().accessToken = "rejected";
        GBSdkAPI.getInstance().getPersonalInfo();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertTrue(screen(open(game, GamebossLoginActivity.class)) instanceof GamebossPersonalInfoFragmentFail);
    }

    @Test
    public void boundGuestBecomesAnEmailAccount() throws Exception {
        GamebossLoginActivity login = openLogin();
        // The quick-login button performs the guest login, which the manager's bind button needs
        // as the logged-in account.
        tap(login, "gamebook_quick_login");
        await(() -> GBHttpHelper.getInstance().isLogin);
        Intent intent = new Intent(game, GamebossLoginActivity.class).putExtra("login_key", GBConstants.ACCOUNT_MANAGER);
        GamebossLoginActivity manager = org.robolectric.Robolectric.buildActivity(GamebossLoginActivity.class, intent).setup().get();
        assertTrue(screen(manager) instanceof GBAccountManager);
        tap(manager, "btn_gb_tourist_bind");
        assertTrue(screen(manager) instanceof GBBindAccountFragment);
        register(manager, "bound@mail.com", "pwd_2", "pwd_2");
        await(() -> manager.isFinishing());
        assertEquals(string("gameboss_bind_success"), toast());
        assertEquals("bound@mail.com", ShareFileUtil.getSingerSting(manager, "user_name"));
        assertEquals("pwd_2", ShareFileUtil.getSingerSting(manager, "pwd"));

        // The request is sent before userId is cleared, so the await can only pass once the email
        // login answers with the guest's id, proving the bind kept the same account.
        GBHttpHelper.getInstance().commonLoginRequest(manager, "bound@mail.com", "pwd_2");
        String guestId = GBHttpHelper.getInstance().userId;
        GBHttpHelper.getInstance().userId = "";
        await(() -> guestId.equals(GBHttpHelper.getInstance().userId));
    }

    @Test
    public void bindingAnEmailThatIsTakenIsRefused() throws Exception {
        backend.addAccount("taken@mail.com", "pwd_1");
        GamebossLoginActivity login = openLogin();
        tap(login, "gamebook_quick_login");
        await(() -> GBHttpHelper.getInstance().isLogin);
        GamebossLoginActivity manager = org.robolectric.Robolectric.buildActivity(GamebossLoginActivity.class,
                new Intent(game, GamebossLoginActivity.class).putExtra("login_key", GBConstants.ACCOUNT_MANAGER)).setup().get();
        tap(manager, "btn_gb_tourist_bind");
        register(manager, "taken@mail.com", "pwd_2", "pwd_2");
        await(() -> string("gameboss_bind_fail").equals(toast()));
        // A refused bind leaves the manager open and the saved password still the guest marker.
        assertFalse(manager.isFinishing());
        assertEquals("is_tourist_login", ShareFileUtil.getSingerSting(manager, "pwd"));
    }

    @Test
    public void noticeScreenLoadsTheNoticeUrl() throws Exception {
        // The stub is configured with the notice open, and the web view must load the configured
        // notice URL.
        backend.configure("https://fans.example/demo", true, "https://notice.example/demo");
        startGame();
        GBSdkAPI.getInstance().readNotice();
        GamebossLoginActivity notice = open(game, GamebossLoginActivity.class);
        assertTrue(screen(notice) instanceof GamebossNoticeFragment);
        WebView web = view(notice, "gameboss_webview");
        await(() -> "https://notice.example/demo".equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void closedNoticeLoadsNothing() throws Exception {
        startGame();
        GBSdkAPI.getInstance().readNotice();
        GamebossLoginActivity notice = open(game, GamebossLoginActivity.class);
        // Sleeping and idling gives any answer time to arrive, so the null check really shows that
        // no URL was loaded.
        Thread.sleep(300);
        idle(1);
        assertNull(shadowOf((WebView) view(notice, "gameboss_webview")).getLastLoadedUrl());
    }

    @Test
    public void enterGameChecksRoleAndServerAndRecordsTheServer() throws Exception {
        backend.addAccount("player@mail.com", "pwd_1");
        loginByEmail("player@mail.com", "pwd_1");
        GBStatisticsParames params = new GBStatisticsParames();
        params.setServerId("7");
        GBSdkAPI.getInstance().doEnterGame(params);
        // Role name and server id are checked on the device: without a role name, and then with an
        // empty server id, each call only toasts, without waiting for any answer.
        assertEquals(string("gameboss_role_name_error"), toast());
        params.setRoleName("Hero");
        params.setServerId("");
        GBSdkAPI.getInstance().doEnterGame(params);
        assertEquals(string("gameboss_server_id_error"), toast());
        params.setServerId("7");
        GBSdkAPI.getInstance().doEnterGame(params);
        // With both values set, the server id is sent and the test waits until the backend has
        // recorded "7" for the account.
        await(() -> "7".equals(backend.serverIdOf("player@mail.com")));
    }
}
