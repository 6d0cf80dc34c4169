package com.lorravo.sdk.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lorravo.sdk.log.GBLog;

public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * time of click
     */
    private static long lastClickTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GBLog.i(getClass().getSimpleName());
    }

    /**
     * filter for fast double clicks
     *
     * @return true if the click came within one second of the last accepted one
     */
    public static boolean isFastDoubleClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        if (0L < elapsedTime && elapsedTime < 1000L) {
            flag = true;
        } else {
            lastClickTime = currentClickTime;
            flag = false;
        }
        return flag;
    }

    /**
     * click interface
     *
     * @param v item of view
     */
    public void onClickRaw(View v) {

    }

    /**
     * click handler that ignores fast double clicks
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        if (!isFastDoubleClick()) {
            onClickRaw(v);
        }
    }
}
