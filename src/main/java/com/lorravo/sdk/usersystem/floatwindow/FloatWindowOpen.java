/*
 * Builds the expanded floating-window panel by inflating a layout resolved by name at runtime,
 * finding its child views, showing the stored user name and choosing the account icon by whether
 * the stored login is a tourist login. The panel root's declared width and height are copied into
 * static fields so other code can read them when placing the window. Click listeners then send
 * taps to logout (which also removes the small and big windows through FloatWindowManager),
 * customer service, account management, notices or the fans page. Every entry except customer
 * service is guarded by a fast double-click check.
 */
package com.lorravo.sdk.usersystem.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.customerservice.CustomerActivity;
import com.lorravo.sdk.other.GamebossFansActivity;
import com.lorravo.sdk.usersystem.GamebossLoginActivity;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.ShareFileUtil;

import java.lang.reflect.Field;

public class FloatWindowOpen extends LinearLayout {

    private float xInView;
    private float yInView;
    /**
     * Set once in the constructor and read by the click listeners, so a later change to the stored
     * login is not reflected until a new panel is built.
     */
    private boolean isLoginTourist = false;

    private float xInScreen;

    private float yInScreen;

    private float xDownInScreen;

    private float yDownInScreen;

    private Button btnLogout;

    private TextView txtUserName;

    private RelativeLayout layCustomerServices;

    private RelativeLayout layAccountManager;

    private ImageView imgAccountInfo;

    private RelativeLayout layPersonalInfo;

    private RelativeLayout layUpdatePassword;

    private RelativeLayout layNoticeInfo;

    private RelativeLayout layFansSite;

    /**
     * The constructor casts the context to Activity, so passing any other Context throws
     * ClassCastException.
     */
    private Activity activity;

    /**
     * Static cache shared by all instances; zero means the height has not been read yet.
     */
    private static int statusBarHeight;

    /**
     * 记录展开悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录展开悬浮窗的高度
     */
    public static int viewHeight;

    View mView;


    public FloatWindowOpen(final Context context) {
        super(context);
        activity = (Activity) context;
        // A tourist login is detected when the preference stored under "pwd" equals the literal
        // "is_tourist_login".
        if (ShareFileUtil.getSingerSting((Activity) context, "pwd").equals("is_tourist_login")) {
            isLoginTourist = true;
        }

        // Inflating with this view as root makes the layout's views children of this LinearLayout,
        // which must happen before any findViewById call below.
        LayoutInflater.from(context).inflate(getResId(context, "layout", "game_boss_float_open"), this);

        btnLogout = (Button) findViewById(getResId(context, "id", "btn_float_logout"));

        txtUserName = (TextView) findViewById(getResId(context, "id", "txt_float_user_name"));

        layCustomerServices = (RelativeLayout) findViewById(getResId(context, "id", "lay_float_customer_services"));

        layAccountManager = (RelativeLayout) findViewById(getResId(context, "id", "lay_float_account_manager"));

        imgAccountInfo = (ImageView) findViewById(getResId(context, "id", "img_account_manager"));

        layNoticeInfo = (RelativeLayout) findViewById(getResId(context, "id", "lay_float_notice_info"));

        layFansSite = (RelativeLayout) findViewById(getResId(context, "id", "lay_float_fans_site"));

        txtUserName.setText(ShareFileUtil.getSingerSting((Activity) context, "user_name"));

        // Tourists get a different account icon, and the account entry opens the login screen for
        // them instead of personal info.
        if (isLoginTourist){
            imgAccountInfo.setImageResource(ResourceUtil.getMipmapId(context, "gb_account_manager_bg"));
        }else{
            imgAccountInfo.setImageResource(ResourceUtil.getMipmapId(context, "gb_account_info"));
        }
        mView = findViewById(getResId(context, "id", "gb_float_open_layout"));

        // These are the declared layout-param values, so they are negative constants rather than
        // pixels if the layout uses match_parent or wrap_content; being static, each new panel
        // overwrites them.
        viewWidth = mView.getLayoutParams().width;

        viewHeight = mView.getLayoutParams().height;
        // Listeners are attached only after every view above has been looked up, because they
        // capture those fields.
        clickEvent(context);

    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the app package.
     */
    private int getResId(Context context, String stype, String id) {
        return getResources().getIdentifier(id, stype, context.getPackageName());
    }

    private void clickEvent(final Context context) {
        btnLogout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseFragment.isFastDoubleClick()) {
                    GBSdkAPI.getInstance().logout();
                    // After logging out, both floating windows are removed.
                    FloatWindowManager.removeSmallWindow(context);
                    FloatWindowManager.removeBigWindow(context);
                }
            }
        });


        layCustomerServices.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other entries, this one has no double-click guard; a tourist gets a
                // toast asking them to bind an account first.
                if (isLoginTourist){
                    CustomerToast.showToast(activity, ResourceUtil.getStringId(activity, "gb_bind_account_first"));
                }else {
                    Intent intent = new Intent();
                    intent.setClass(context, CustomerActivity.class);
                    context.startActivity(intent);
                }
            }
        });


        layAccountManager.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseFragment.isFastDoubleClick()) {
                    // A tourist is sent to the login activity, with login_key telling it the
                    // request came from account management.
                    if (isLoginTourist) {
                        Intent intent = new Intent();
                        intent.setClass(context, GamebossLoginActivity.class);
                        intent.putExtra("login_key", "account_manager");
                        context.startActivity(intent);
                    }else{
                        GBSdkAPI.getInstance().getPersonalInfo();
                    }
                }
            }
        });

        layNoticeInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseFragment.isFastDoubleClick()) {
                    GBSdkAPI.getInstance().readNotice();
                }
            }
        });

        layFansSite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseFragment.isFastDoubleClick()) {
                    Intent intent = new Intent(context, GamebossFansActivity.class);
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * Reads the platform's internal status_bar_height dimen id through reflection and converts it
     * to pixels. On any exception it prints the stack trace and returns 0, and because the cache
     * stays 0 the next call tries again.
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


}
