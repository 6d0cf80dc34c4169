/*
 * Stand-in for the newer support library's ContextCompat (support-v4 r7 lacks it):
 * hands on to the platform's own Context method.
 */
package android.support.v4.content;

import android.content.Context;
import android.util.Log;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        Log.i("SupportCompat", "checkSelfPermission " + permission);
        return context.checkSelfPermission(permission);
    }
}
