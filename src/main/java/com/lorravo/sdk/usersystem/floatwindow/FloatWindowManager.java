/*
 * Shows a small floating marker and an expanded panel as overlay windows. Each view and its layout
 * params sit in static fields shared by every caller, so at most one of each is attached at a
 * time. The create methods build params, pick the window type by SDK level and add the view. The
 * remove methods detach the view at once and null the field, so the next create builds a new one.
 */
package com.lorravo.sdk.usersystem.floatwindow;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatWindowManager {

	private static FloatWindowSmall smallWindow;

	private static FloatWindowOpen openWindow;

	private static WindowManager.LayoutParams smallWindowParams;

	private static WindowManager.LayoutParams openWindowParams;

	private static WindowManager mWindowManager;

	private static ActivityManager mActivityManager;
	/**
	 * Starting y offset of the marker in pixels, measured from the top because of the LEFT|TOP
	 * gravity.
	 */
	private static int close_height = 100;

	/**
	 *小浮标
	 */
	public static void createSmallWindow(Context context) {

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// The null check makes a repeated call a no-op rather than adding a second marker.
		if (smallWindow == null) {

			smallWindow = new FloatWindowSmall(context);

			smallWindowParams = new WindowManager.LayoutParams();

			//按系统版本选择窗口类型
			if (Build.VERSION.SDK_INT >= 26) {
				// From API 26, app overlays must use TYPE_APPLICATION_OVERLAY; the older types are
				// only chosen on earlier releases.
				smallWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				Log.e("CH_log","4.6_创建浮标：8.0");
			} else if (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT < 26) {
				smallWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				Log.e("CH_log","4.6_创建浮标：7.0");
			} else {
				smallWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
				Log.e("CH_log","4.6_创建浮标：7.0以下");
			}

			smallWindowParams.format = PixelFormat.RGBA_8888;

			// Touches outside the window reach the windows behind it, and the window never takes
			// input focus.
			smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;

			smallWindowParams.width = FloatWindowSmall.viewWidth;

            smallWindowParams.height = FloatWindowSmall.viewHeight;

			smallWindowParams.x = 10;

			smallWindowParams.y = close_height;

			smallWindow.setParams(smallWindowParams);

			windowManager.addView(smallWindow, smallWindowParams);
		}
	}

	private static WindowManager getWindowManager(Context context) {
		// Built once from the application context, so the cached manager is not tied to the
		// activity that first asked for it.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}


	/**
	 *移除小浮标
	 */
	public static void removeSmallWindow(Context context) {

		if (smallWindow != null) {

			WindowManager windowManager = getWindowManager(context);

			// Detaches synchronously, before the view's own cleanup runs.
			windowManager.removeViewImmediate(smallWindow);

			smallWindow.removeFloatWindowSamll();

			smallWindow = null;
		}
	}

	/**
	 *打开大视图
	 */
	public static void createBigWindow(Context context, int smallx, int smally) {

		WindowManager windowManager = getWindowManager(context);

		if (openWindow == null) {
			openWindow = new FloatWindowOpen(context);
			// The params are reused if set, but removeBigWindow clears them, so a reopened panel
			// takes its position from the new coordinates.
			if(openWindowParams == null){
				openWindowParams = new WindowManager.LayoutParams();

				openWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

				openWindowParams.x = smallx + 10;

				// Integer division: with smally 100 and a marker height of 60, y = 100 - 30 + 30 =
				// 100.
				openWindowParams.y = smally - FloatWindowSmall.viewHeight / 2 + 30;

				if (Build.VERSION.SDK_INT >= 26) {
					openWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				} else if (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT < 26) {
					openWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				} else {
					openWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
				}

				openWindowParams.format = PixelFormat.RGBA_8888;

				openWindowParams.gravity = Gravity.LEFT | Gravity.TOP;

				openWindowParams.width = FloatWindowOpen.viewWidth;
				openWindowParams.height = FloatWindowOpen.viewHeight;
			}

			windowManager.addView(openWindow, openWindowParams);
		}
	}

	/**
	 * 移除大视图
	 */
	public static void removeBigWindow(Context context) {
		if (openWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeViewImmediate(openWindow);
			openWindow = null;
			openWindowParams =null;
		}
	}

	public static void removeParams(){
		smallWindowParams = null;
	}

	/**
	 * 浮窗是否打开
	 */
	public static boolean isWindowShowing() {
		// True while either window is attached.
		return smallWindow != null || openWindow != null;
	}

	public static boolean isOpenShow() {
		return openWindow != null;
	}
}
