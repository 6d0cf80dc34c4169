/*
 * Lazily created singleton that passes an activity and property ID to the InMobi SDK's initialize
 * call and keeps a reference to that activity.
 */
package com.lorravo.sdk.inmobi;

import android.app.Activity;

import com.inmobi.commons.InMobi;

public class GBInMobi {

	private Activity mActivity;

	private GBInMobi() {
	}

	private static GBInMobi instance;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized GBInMobi getInstace() {
		if (instance == null)
			instance = new GBInMobi();
		return instance;
	}

	/**
	 * 初始化InMobi
	 * 
	 * @param activity
	 * @param propertyId
	 *            InMobi注册ID
	 * */
	public void init(Activity activity, String propertyId) {
		this.mActivity = activity;
		InMobi.initialize(activity, propertyId);
	}
}
