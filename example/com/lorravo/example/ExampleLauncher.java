package com.lorravo.example;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.provider.Settings;

import com.android.vending.billing.PlayStoreBillingService;
import com.lorravo.http.engine.HttpConstant;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.usersystem.GamebossLoginActivity;
import com.lorravo.sdk.util.ResourceUtil;

import gameboss.backend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game the way a device would, under Robolectric (which runs only as JUnit):
 * the stub backend on a free loopback port with the SDK pointed at it, the billing stand-in
 * registered for the bind intent, then the game's activity, login(), and the login screen that
 * opened. Run: mvn -q test -Dtest=ExampleLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    /**
     * What the device and the game's manifest give the SDK: the stub backend (the SDK pointed at
     * it), the billing stand-in bound to the Play Store's intent, a signed package, the device's
     * ANDROID_ID, and the game's AppsFlyer key.
     */
    public static StubBackend startHost() throws Exception {
        StubBackend backend = new StubBackend(ExampleGameActivity.GAME_KEY, ExampleGameActivity.GAME_SECRET).start(0);
        System.setProperty(HttpConstant.HOST_PROPERTY, backend.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        billing = new PlayStoreBillingService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), billing);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("30820122")};
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("APPSFLYER_KEY", "demo_appsflyer_key");
        return backend;
    }

    public static PlayStoreBillingService billing;

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 5 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return condition.getAsBoolean();
    }

    @Test
    public void launch() throws Exception {
        StubBackend backend = startHost();
        System.out.println("[launcher] stub backend at " + backend.getBaseUrl());
        try {
            Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            await(() -> GBSdkAPI.getInstance().isInit());
            System.out.println("[launcher] isInit=" + GBSdkAPI.getInstance().isInit());
            GBSdkAPI.getInstance().login();
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next == null) {
                System.out.println("[launcher] no login screen opened");
                return;
            }
            GamebossLoginActivity login = Robolectric.buildActivity(GamebossLoginActivity.class, next).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("[launcher] login screen: " + login.getSupportFragmentManager()
                    .findFragmentById(ResourceUtil.getId(login, "gameboss_details")).getClass().getSimpleName());
        } finally {
            backend.stop();
        }
    }
}
