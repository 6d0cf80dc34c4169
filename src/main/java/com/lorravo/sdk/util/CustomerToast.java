/*
 * Shows toast messages. The Context overload of showToast reuses a single static Toast, changing
 * its text and duration so that a new message replaces the one shown. Each Activity overload does
 * nothing when the activity is null; otherwise it posts the call onto the UI thread with
 * runOnUiThread. show builds a new custom-view toast on every call, apart from the shared one.
 */
package com.lorravo.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class CustomerToast {
	private static Toast mToast = null;

	/**
	 * 单例显示toast提示信息
	 * 
	 * @param context
	 *            Context
	 * @param text
	 *            CharSequence
	 * @param duration
	 *            int
	 */
	public static void showToast(final Context context, final CharSequence text,
			final int duration) {
		if (!TextUtils.isEmpty(text)) {
			if (mToast == null) {
				// The application context is used so that the static Toast does not keep the
				// calling activity.
				mToast = Toast.makeText(context.getApplicationContext(), text, duration);
			} else {
				// Reusing the toast updates the message in place rather than queueing another
				// toast.
				mToast.setText(text);
				mToast.setDuration(duration);
			}
			mToast.show();
		}
	}

	/**
	 * Each call gives a long-duration, single-line message on a transparent background, with 12
	 * pixels of padding on every side.
	 */
	public static void show(final Context context, final String content) {
		if (!TextUtils.isEmpty(content)) {
			// kept separate from mToast: a custom-view toast does not support setText
			Toast toast = new Toast(context);
			TextView tv = new TextView(context);
			tv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			tv.setBackgroundResource(android.R.color.transparent);
			tv.setSingleLine(true);
			tv.setText(content);
			tv.setPadding(12, 12, 12, 12);
			toast.setView(tv);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * 显示Toast提示信息，通过context.runOnUiThread方法放到主线程执行
	 * 
	 * @param context
	 *            Activity
	 * @param resId
	 *            int
	 * @param duration
	 *            int
	 */
	public static void showToast(final Activity context, final int resId, final int duration) {
		if (context != null) {
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The string is looked up on the UI thread; if the resource resolves to empty
					// text, nothing is shown.
					showToast(context, context.getString(resId), duration);
				}
			});
		}
	}

	/**
	 * 显示Toast提示信息，短时显示
	 * 
	 * @param context
	 *            Activity
	 * @param resId
	 *            int
	 */
	public static void showToast(final Activity context, final int resId) {
		if (context != null) {
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
				}
			});
		}
	}

	/**
	 * 显示Toast提示信息，短时显示
	 * 
	 * @param context
	 *            Activity
	 * @param text
	 *            String
	 */
	public static void showToast(final Activity context, final String text) {
		if (context != null) {
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showToast(context, text, Toast.LENGTH_SHORT);
				}
			});
		}
	}

	/**
	 * 显示toast提示信息，长时显示
	 * 
	 * @param context
	 *            Activity
	 * @param text
	 *            String
	 */
	public static void showToastLength(final Activity context, final String text) {
		if (context != null) {
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Same as the String overload above, but it shows for the long duration.
					showToast(context, text, Toast.LENGTH_LONG);
				}
			});
		}
	}
}
