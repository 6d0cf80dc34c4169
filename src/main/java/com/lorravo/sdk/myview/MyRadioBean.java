/*
 * Pairs a view with its fixed index and a changeable visibility flag.
 */
package com.lorravo.sdk.myview;

import android.view.View;

public class MyRadioBean {
    private int index;
    private View view;
    private boolean isVisible;

    public MyRadioBean(int index, View view, boolean isVisible) {
        this.index = index;
        this.view = view;
        this.isVisible = isVisible;
    }

    public int getIndex() {
        return index;
    }

    public View getView() {
        return view;
    }

    public boolean getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }
}
