/*
 * Checks the SDK's runtime permission helpers on bare activities, with no host started.
 * applySelfPermission requests only permissions not yet granted and returns true once all are.
 * doSelfPermissionResult raises a dialog leading to the app's settings only when a denial comes
 * with no rationale to show.
 */
package com.lorravo.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.lorravo.sdk.core.GBSdkAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String[] ASKED = {Manifest.permission.CAMERA, Manifest.permission.INTERNET};
    /**
     * One result, matching the single-permission arrays the result tests pass.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    @Test
    public void onlyMissingPermissionsAreRequested() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // INTERNET is already granted, so false is returned and CAMERA alone is requested, with
        // request code 5.
        assertFalse(GBSdkAPI.getInstance().applySelfPermission(activity, ASKED, 5));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(GBSdkAPI.getInstance().applySelfPermission(activity, ASKED, 5));
    }

    @Test
    public void permissionDeniedForGoodOpensTheSettingsDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};
        // A rationale to show means the user can still be asked again, so the denial returns false
        // without a dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertFalse(GBSdkAPI.getInstance().doSelfPermissionResult(activity, 1, camera, DENIED));
        assertNull("denied once: asked again later, no dialog", ShadowAlertDialog.getLatestAlertDialog());

        // No rationale after a denial counts as denied for good: the dialog names the permission,
        // and once the looper runs, its positive button opens this app's details settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        assertFalse(GBSdkAPI.getInstance().doSelfPermissionResult(activity, 1, camera, DENIED));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("CAMERA  被禁用，請手動授予", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // A granted result returns true.
        assertTrue(GBSdkAPI.getInstance().doSelfPermissionResult(activity, 1, camera, new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    @Test
    public void aLaterDenialNamesItsOwnPermissionOnItsOwnActivity() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        // This first denial has no rationale either, so it raises a dialog of its own; the checks
        // below require the later dialog to name RECORD_AUDIO and to start settings from the
        // second activity, not the first.
        GBSdkAPI.getInstance().doSelfPermissionResult(first, 1, new String[]{Manifest.permission.CAMERA}, DENIED);
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        GBSdkAPI.getInstance().doSelfPermissionResult(second, 1, new String[]{Manifest.permission.RECORD_AUDIO}, DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("RECORD_AUDIO  被禁用，請手動授予", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(second).getNextStartedActivity().getAction());
    }
}
