/*
 * Checks the Facebook sign-in and share paths by playing the Facebook side in Robolectric. The
 * test reads the intent the SDK started for a result and answers it with a chosen result code and
 * extras. A successful sign-in must log the user into the backend, report the email through the
 * LOGIN callback and save the Facebook flags, and a later auto login must still work. Shares need
 * a login first; their outcomes reach the game through the SHARE callback or the errors list.
 * onResume and onPause must log app-event activation and deactivation.
 */
package com.lorravo.sdk;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.LoginResult;
import com.lorravo.sdk.callback.ShareResult;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.share.ShareContent;
import com.lorravo.sdk.usersystem.GamebossLoginActivity;
import com.lorravo.sdk.util.ShareFileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FacebookTest extends SdkTestCase {

    /** The host, playing the Facebook app, answers the sign-in the login screen started. */
    private GamebossLoginActivity facebookSignIn(int resultCode, Intent answer) throws Exception {
        // Asserts the activity started for a result carries the Facebook login action, then feeds
        // the answer back against that same intent.
        GamebossLoginActivity login = openLogin();
        tap(login, "gamebook_facebook_login");
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, request.intent.getAction());
        // receiveResult delivers the answer to the login activity's onActivityResult with the
        // request code that was recorded.
        shadowOf(login).receiveResult(request.intent, resultCode, answer);
        return login;
    }

    @Test
    public void facebookUserLogsInToTheBackend() throws Exception {
        // The answer carries only a user id and an email; the email is what the LOGIN result
        // reports as the user name.
        GamebossLoginActivity login = facebookSignIn(Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-1001").putExtra(LoginManager.EXTRA_EMAIL, "fan@mail.com"));
        await(() -> GBHttpHelper.getInstance().isLogin);
        LoginResult result = (LoginResult) last(GBConstants.GBCallbackType.LOGIN);
        assertEquals(GBConstants.RESPONSE_SUCCESS, result.getCode());
        assertEquals("fan@mail.com", result.getUserName());
        // The Facebook login is kept in shared preferences: "facebook_login" is "1" and "fb_id"
        // holds the Facebook user id.
        assertEquals("1", ShareFileUtil.getSingerSting(login, "facebook_login"));
        assertEquals("fb-1001", ShareFileUtil.getSingerSting(login, "fb_id"));

        // Clears the activities the login started, so autoLoginAgain reads only what the next
        // attempt starts.
        shadowOf(game.getApplication()).clearNextStartedActivities();
        autoLoginAgain();
    }

    @Test
    public void cancelledFacebookSignInToasts() throws Exception {
        // A cancelled result with no data intent must show the login-failed toast and leave the
        // user logged out.
        facebookSignIn(Activity.RESULT_CANCELED, null);
        assertEquals(string("gameboss_login_fail"), toast());
        assertFalse(GBHttpHelper.getInstance().isLogin);
    }

    @Test
    public void shareNeedsALogin() throws Exception {
        startGame();
        // Without a login the share is refused at once, with code -1 and a fixed message literal
        // on the SHARE callback.
        GBSdkAPI.getInstance().shareFaceBook(new ShareContent("t", "d", "https://game.example", null));
        assertEquals(-1, last(GBConstants.GBCallbackType.SHARE).getCode());
        assertEquals("请登录后再分享", last(GBConstants.GBCallbackType.SHARE).getMessage());
    }

    private ShadowActivity.IntentForResult share() throws Exception {
        startGame();
        // Forces the login flag on instead of going through a real login; that is enough for the
        // share to proceed.
        GBHttpHelper.getInstance().isLogin = true;
        // Cleared so the next started activity read below is the share dialog and nothing earlier.
        shadowOf(game.getApplication()).clearNextStartedActivities();
        GBSdkAPI.getInstance().shareFaceBook(new ShareContent("Title", "Desc", "https://game.example", "https://game.example/a.png"));
        // The share dialog is started from the game activity, so the request is read from game,
        // not from the application.
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(ShareDialog.ACTION_SHARE, request.intent.getAction());
        assertEquals("Title", request.intent.getStringExtra(ShareDialog.EXTRA_TITLE));
        assertEquals("https://game.example", request.intent.getStringExtra(ShareDialog.EXTRA_CONTENT_URL));
        return request;
    }

    @Test
    public void sharedPostReachesTheGame() throws Exception {
        ShadowActivity.IntentForResult request = share();
        // A post id in the result extras must arrive on a ShareResult with code 0.
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "post-42"));
        ShareResult result = (ShareResult) last(GBConstants.GBCallbackType.SHARE);
        assertEquals(0, result.getCode());
        assertEquals("post-42", result.getPostId());
    }

    @Test
    public void cancelledAndFailedSharesAreTold() throws Exception {
        ShadowActivity.IntentForResult request = share();
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(-1, last(GBConstants.GBCallbackType.SHARE).getCode());
        // An error result is sent straight to the SDK's onActivityResult with the share request
        // code. The error extra's text must become the message of the newest entry in errors.
        GBSdkAPI.getInstance().onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(CallbackManagerImpl.EXTRA_ERROR, "network"));
        assertEquals("network", errors.get(errors.size() - 1).getMessage());
    }

    @Test
    public void lifecycleTellsFacebookAppEvents() throws Exception {
        startGame();
        GBHttpHelper.getInstance().isLogin = true;
        // The log is cleared so the first two FacebookAppEvents entries are the ones from onResume
        // and then onPause, in that order.
        ShadowLog.clear();
        GBSdkAPI.getInstance().onResume(game);
        GBSdkAPI.getInstance().onPause(game);
        assertTrue(ShadowLog.getLogsForTag("FacebookAppEvents").get(0).msg.startsWith("activateApp"));
        assertTrue(ShadowLog.getLogsForTag("FacebookAppEvents").get(1).msg.startsWith("deactivateApp"));
    }
}
