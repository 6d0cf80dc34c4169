/*
 * List of radio beans where setVisibleView hides every bean's view and shows only those whose own
 * index matches, and getVisibleBean returns the element at the stored list position.
 */
package com.lorravo.sdk.myview;

import android.view.View;

import java.util.ArrayList;

public class MyRadioGroup extends ArrayList<MyRadioBean> {

	int visibleIndex = 0;
	
	/**
	 * A newly constructed list has no elements, so the loop and the isEmpty branch do nothing
	 * here.
	 */
	public MyRadioGroup() {
		for (MyRadioBean bean : this) {
			bean.getView().setVisibility(View.INVISIBLE);
			bean.setIsVisible(false);
		}
		visibleIndex = 0;
		if (!isEmpty()) {
		this.get(visibleIndex).setIsVisible(false);
		this.get(visibleIndex).getView().setVisibility(View.VISIBLE);
		}
	};

	public void setVisibleView(int index) {
		visibleIndex = index;
		for (MyRadioBean bean : this) {
			bean.getView().setVisibility(View.INVISIBLE);
			bean.setIsVisible(false);
			if (bean.getIndex() == index) {
				bean.getView().setVisibility(View.VISIBLE);
				bean.setIsVisible(true);
			}
		}
		
	}
	
	public MyRadioBean getVisibleBean() {
		// Uses visibleIndex as a list position; an out-of-range value throws
		// IndexOutOfBoundsException.
		return this.get(visibleIndex);
	}

	
}
