/*
 * Base for the SDK tests. Before each test it nulls the SDK's static singletons, clears its
 * listeners, starts the host and its backend, and registers a callback that records every result
 * and error the game receives; after each test it stops the backend. The helpers build the example
 * game, open the activities it starts, tap views, read toasts and strings, and log in by email or
 * automatically. They poll with await wherever the SDK answers off the main thread.
 */
package com.lorravo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.lorravo.example.ExampleGameActivity;
import com.lorravo.example.ExampleLauncher;
import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.callback.GBConstants;
import com.lorravo.sdk.callback.IGBCallback;
import com.lorravo.sdk.callback.Result;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.usersystem.GamebossLoginActivity;
import com.lorravo.sdk.usersystem.autologin.AutoLoginFragment;
import com.lorravo.sdk.util.ResourceUtil;

import gameboss.backend.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host of every test: the stub backend and stand-ins (as the example launcher sets them up),
 * the example game's activity, and a callback that records what the game is told.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected StubBackend backend;
    protected Activity game;
    protected final List<Result> results = new ArrayList<>();
    protected final List<Exception> errors = new ArrayList<>();
    /**
     * Registered in startHost after the listener list is cleared, so results and errors hold only
     * this test's callbacks, in arrival order.
     */
    private final IGBCallback callback = new IGBCallback() {
        @Override
        public void onResponse(Result result) {
            results.add(result);
        }

        @Override
        public void onError(Exception e) {
            errors.add(e);
        }
    };

    @Before
    public void startHost() throws Exception {
        // the SDK's singletons outlive a test in Robolectric's sandbox: a new process each time
        for (String[] field : new String[][]{{"com.lorravo.sdk.core.GBSdkAPI", "instance"},
                {"com.lorravo.http.engine.GBHttpHelper", "instance"}, {"com.lorravo.sdk.payment.GooglePay", "googlePay"},
                {"com.lorravo.sdk.callback.PayResult", "payResult"}, {"com.lorravo.sdk.data.GBAppsFlyer", "instance"},
                {"com.lorravo.sdk.usersystem.welcome.GamebossWelcomeFragment", "mFragment"},
                {"com.lorravo.sdk.usersystem.floatwindow.FloatWindowManager", "smallWindow"},
                {"com.lorravo.sdk.usersystem.floatwindow.FloatWindowManager", "openWindow"},
                {"com.lorravo.sdk.usersystem.floatwindow.FloatWindowManager", "mWindowManager"},
                {"com.lorravo.sdk.util.CustomerToast", "mToast"}}) {
            // Nulling comes before ExampleLauncher.startHost so the launcher and SDK build fresh
            // instances; a name that matches no declared field throws and fails every test.
            setStatic(Class.forName(field[0]), field[1], null);
        }
        ((List<?>) getStatic(GBSdkAPI.class, "mListeners")).clear();
        backend = ExampleLauncher.startHost();
        // Registered last, because the listener list was just cleared.
        GBSdkAPI.getInstance().registeredCallback(callback);
    }

    @After
    public void stopHost() {
        backend.stop();
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared in that class itself, not inherited ones;
        // setAccessible opens private statics to read and write.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // ExampleLauncher.await returns false when the condition did not hold in time, which fails
        // the test with "timed out".
        assertTrue("timed out", ExampleLauncher.await(condition));
    }

    /** The game starts and the SDK's init is answered. */
    protected Activity startGame() throws Exception {
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Init either sets isInit or reports a result, so waiting on either ends the wait both
        // ways.
        await(() -> GBSdkAPI.getInstance().isInit() || !results.isEmpty());
        return game;
    }

    /** The activity that `from` started, built as the device would. */
    protected static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Takes and removes a started intent, so calling open again with nothing newly started
        // fails with "nothing started".
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(cls.getName()));
        // Building with the intent hands its extras to the new activity.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The game has started, called login() and this is the login screen. */
    protected GamebossLoginActivity openLogin() throws Exception {
        startGame();
        GBSdkAPI.getInstance().login();
        return open(game, GamebossLoginActivity.class);
    }

    /** The screen an SDK activity shows. */
    protected static Fragment screen(FragmentActivity activity) {
        // Idling first commits pending fragment transactions, so the lookup in the
        // gameboss_details container finds the current screen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(ResourceUtil.getId(activity, "gameboss_details"));
    }

    /** Lets the given seconds pass on the main looper. */
    protected static void idle(int seconds) {
        // Runs tasks due within that time, so delays the SDK posts, such as the 2 s before auto
        // login, elapse at once.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    protected static <T extends View> T view(Activity activity, String id) {
        T view = activity.findViewById(ResourceUtil.getId(activity, id));
        assertNotNull(id, view);
        return view;
    }

    protected static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /** A tap: the SDK ignores a second tap within a second, so each tap here is the first. */
    protected static void tap(Activity activity, String id) throws Exception {
        setStatic(BaseFragment.class, "lastClickTime", 0L);
        view(activity, id).performClick();
        // Idles after the click so work it posts has run before the caller checks.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    protected static String string(String name) {
        return RuntimeEnvironment.getApplication().getString(ResourceUtil.getStringId(RuntimeEnvironment.getApplication(), name));
    }

    protected static String toast() {
        // Idling first lets a toast posted to the main looper show before its text is read; null
        // when none has shown.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    protected Result last(GBConstants.GBCallbackType type) {
        // Scans from the end, so the most recent result of that type wins; null when there is
        // none.
        for (int i = results.size() - 1; i >= 0; i--) {
            if (results.get(i).getType() == type) {
                return results.get(i);
            }
        }
        return null;
    }

    /** An email login through the common login screen; returns the login activity. */
    protected GamebossLoginActivity loginByEmail(String email, String password) throws Exception {
        GamebossLoginActivity login = openLogin();
        type(login, "gameboss_edt_account", email);
        type(login, "gameboss_edt_pwd", password);
        // Reset so toast() stays null until the login attempt shows one, letting the await end on
        // success or on an error toast.
        ShadowToast.reset();
        tap(login, "gameboss_account_login");
        await(() -> GBHttpHelper.getInstance().isLogin || toast() != null);
        return login;
    }

    /** login() with a saved account: after 2 s the same account logs in again, the way it was saved. */
    protected void autoLoginAgain() throws Exception {
        String userId = GBHttpHelper.getInstance().userId;
        // Clearing results lets last() find only this login's result; blanking userId makes the
        // await wait for the new login to set it, and the saved id checks the same account came
        // back.
        results.clear();
        GBHttpHelper.getInstance().userId = "";
        GBSdkAPI.getInstance().login();
        GamebossLoginActivity auto = open(game, GamebossLoginActivity.class);
        assertTrue(screen(auto) instanceof AutoLoginFragment);
        // Moves past the 2 s delay before the auto login starts.
        idle(2);
        await(() -> !GBHttpHelper.getInstance().userId.isEmpty());
        assertEquals(GBConstants.RESPONSE_SUCCESS, last(GBConstants.GBCallbackType.LOGIN).getCode());
        assertEquals(userId, GBHttpHelper.getInstance().userId);
    }
}
