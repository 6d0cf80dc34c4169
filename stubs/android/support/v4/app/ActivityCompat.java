/*
 * Stand-in for the newer support library's ActivityCompat (support-v4 r7's lacks the
 * permission calls): hands on to the platform's own Activity methods.
 */
package android.support.v4.app;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        Log.i("SupportCompat", "requestPermissions " + Arrays.toString(permissions) + " " + requestCode);
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        Log.i("SupportCompat", "shouldShowRequestPermissionRationale " + permission);
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
