/*
 * Implements a draggable floating icon placed through WindowManager, with its window parameters
 * supplied by setParams. On touch, a press records the finger's offsets, a drag moves the window
 * while keeping the icon wide and opaque, and a release either counts as a tap that toggles the
 * expanded window through FloatWindowManager or restarts a 5-second timer. When the timer fires it
 * narrows the icon, snaps it to the nearer screen edge and dims it. removeFloatWindowSamll cancels
 * the timer and blocks further window updates from it.
 */
package com.lorravo.sdk.usersystem.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lorravo.sdk.util.ResourceUtil;

import java.lang.reflect.Field;

/**
 * 浮动图标
 */
public class FloatWindowSmall extends LinearLayout {

    private Activity mActivity;

    /**
     * Captured once in the constructor and used by the timer to choose the nearer edge.
     */
    private int mScreenWith;

    /**
     * Tap tolerance in pixels, also used as a horizontal margin when opening the expanded window.
     */
    private static final int WIDTH_OFFEST = 10;

    /**
     * Vertical margin for clamping y when expanding, and also the extra leftward shift applied to
     * x there.
     */
    private static final int HEIGHT_OFFEST = 100;

    /**
     * Together with BIG_WIDTH, used only in openBigWindow to leave room on the right for the
     * expanded panel.
     */
    private static final int SMALL_WIDTH = 150;

    private static final int BIG_WIDTH = 540;

    /**
     * 记录小悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录小悬浮窗的高度
     */
    public static int viewHeight;

    /**
     * 记录系统状态栏的高度
     */
    private static int statusBarHeight;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams mParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;

    private View mView;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that built this
     * view.
     */
    private Handler mHandler;

    private boolean isStopUpdate = false;

    public FloatWindowSmall(Context context) {
        super(context);
        isStopUpdate = false;
        mActivity = (Activity) context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mHandler = new Handler();
        LayoutInflater.from(context).inflate(getResources().getIdentifier("game_boss_float_close", "layout", context.getPackageName()), this);
        mView = findViewById(getResources().getIdentifier("gb_float_close_layout", "id", context.getPackageName()));
        viewWidth = mView.getLayoutParams().width;
        viewHeight = mView.getLayoutParams().height;
        // The collapse timer starts here, so setParams must be called within 5 seconds, because
        // the runnable reads and writes mParams.
        mHandler.postDelayed(mRunnable, 5000);
        mScreenWith = windowManager.getDefaultDisplay().getWidth();

    }

    /**
     * 切换图标的完整宽度和收起宽度
     *
     * @param isFull 是否显示完整宽度
     */
    private void editViewSize(boolean isFull) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mView.getLayoutParams();
        // Full width is 90 px and collapsed width 45 px. The mParams change only takes effect at
        // the next updateViewLayout call.
        if (isFull) {
            layoutParams.width = 90;
            mParams.width = 90;
        } else {
            layoutParams.width = 45;
            mParams.width = 45;
        }
        mView.setLayoutParams(layoutParams);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                // The status-bar height is subtracted from each raw y so that the press position
                // and the later move and release positions share one frame.
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                editViewSize(true);
                // Dragging restores full width and full opacity and cancels any pending collapse.
                mView.getBackground().setAlpha(255);
                mView.setBackgroundResource(ResourceUtil.getMipmapId(mActivity, "gb_folat_logo"));
                mHandler.removeCallbacks(mRunnable);
                // 手指移动的时候更新小悬浮窗的位置
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                //手指离开屏幕时，与按下位置的偏移都不超过WIDTH_OFFEST，则视为触发了单击事件。
                int offestx = (int) (xInScreen - xDownInScreen);
                int offesty = (int) (yInScreen - yDownInScreen);
                boolean ismove = true;
                if (offestx > WIDTH_OFFEST || offestx < -WIDTH_OFFEST || offesty > WIDTH_OFFEST || offesty < -WIDTH_OFFEST) {
                    //是移动
                    ismove = true;
                } else {
                    //不是移动
                    ismove = false;
                }

                if (!ismove) {
                    openBigWindow();
                } else {
                    mHandler.postDelayed(mRunnable, 5000);
                }
                break;
            default:
                break;
        }
        // Every event is consumed so that move and release events keep arriving after the press.
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            editViewSize(false);
            // Example with mScreenWith 1080: x=400 is at most 540, so it snaps to 0 with the
            // right-facing logo; x=700 snaps to 1080 with the left-facing logo. Alpha 100 of 255
            // dims the icon.
            if (mParams.x <= mScreenWith / 2) {
                mParams.x = 0;
                mView.setBackgroundResource(ResourceUtil.getMipmapId(mActivity, "gb_folat_logo_right"));
            } else {
                mParams.x = mScreenWith;
                mView.setBackgroundResource(ResourceUtil.getMipmapId(mActivity, "gb_folat_logo_left"));
            }
            mView.getBackground().setAlpha(100);
            // After removeFloatWindowSamll has set the flag, the runnable still edits mParams and
            // the background but no longer calls updateViewLayout.
            if (!isStopUpdate) {
                windowManager.updateViewLayout(FloatWindowSmall.this, mParams);
            }
        }

    };

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {
        // Subtracting the press offset inside the view keeps the grabbed point under the finger.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        // While the expanded window is shown, mParams still moves but the window is not
        // repositioned until a later update.
        if (!FloatWindowManager.isOpenShow()) {
            windowManager.updateViewLayout(this, mParams);
        }
    }

    private void openBigWindow() {
        // Acts as a toggle: if the expanded window is already shown, it is closed and the collapse
        // timer restarts.
        if (FloatWindowManager.isOpenShow()) {
            FloatWindowManager.removeBigWindow(getContext());
            mHandler.postDelayed(mRunnable, 5000);
        } else {
            editViewSize(true);
            mView.getBackground().setAlpha(255);
            mHandler.removeCallbacks(mRunnable);
            int height = windowManager.getDefaultDisplay().getHeight();
            int width = windowManager.getDefaultDisplay().getWidth();
            //将小图标定位到只显示部分
            if (mParams.x >= width - BIG_WIDTH - SMALL_WIDTH) {
                mParams.x = width - BIG_WIDTH - WIDTH_OFFEST - SMALL_WIDTH;
            }

            if (mParams.y <= HEIGHT_OFFEST) {
                mParams.y = HEIGHT_OFFEST;
            } else if (mParams.y > height - HEIGHT_OFFEST) {
                mParams.y = height - HEIGHT_OFFEST;
            }

            // Continuing the example with viewWidth 90, x becomes 380-90-100=190. That value is
            // applied to the window, and only afterwards is a non-positive x raised to 10, which
            // then feeds the expanded window position.
            mParams.x = mParams.x - viewWidth - HEIGHT_OFFEST;
            windowManager.updateViewLayout(this, mParams);
            if (mParams.x <= 0) {
                //特殊情况
                mParams.x = WIDTH_OFFEST;
            }
            if (mActivity != null) {
                // With x=190, viewWidth 90 and y=100, the expanded window is created at (265, 52).
                FloatWindowManager.createBigWindow(getContext(), mParams.x - 15 + viewWidth, mParams.y - 48);
            }
        }
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }


    /**
     * Only stops the collapse timer and blocks its window updates; the view itself is not detached
     * here.
     */
    public void removeFloatWindowSamll() {
        isStopUpdate = true;
        mHandler.removeCallbacks(mRunnable);
    }


}
