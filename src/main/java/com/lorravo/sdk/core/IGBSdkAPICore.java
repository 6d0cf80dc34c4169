package com.lorravo.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorravo.sdk.callback.IGBCallback;
import com.lorravo.sdk.data.GBStatisticsParames;
import com.lorravo.sdk.share.ShareContent;

public interface IGBSdkAPICore {

    /**
     * 注册回调
     *
     * @param l
     */
    void registeredCallback(IGBCallback l);

    /**
     * 反注册回调
     *
     * @param l
     */
    void unregisteredCallback(IGBCallback l);

    boolean isInit();

    /*
     * 初始化接口
     *
     * @param activity
     *            主Activity
     * @param consumerkey
     * @param consumerSecret
     * @param paykey
     */
    void init(Activity activity, String consumerkey, String consumerSecret,
              String paykey);

    /**
     * Start Login.
     */
    void login();

    /**
     * Return usrstate.
     */
    boolean isLogin();

    /*
     * 授权
     * @param mActivity
     *
     * @param mPermissions
     *
     * @param mRequestCode
     */

    boolean applySelfPermission(Activity mActivity, String[] mPermissions, int mRequestCode);

    /*
     * 授权结果返回
     * */
    boolean doSelfPermissionResult(Activity mContext, int mRequestCode, String[] mPermissions, int[] mGrantResults);

    /*
     * 在主Activity onPause 时调用
     *
     * @param mContext
     */
    void onPause(Activity mContext);

    // 分享FACEBOOK
    void shareFaceBook(ShareContent shareContent);

    // 在主Activity onResume 时调用
    void onResume(Activity mContext);

    /*
     * 在主activity的onActivityResult 中调用
     *
     * @param requestCode
     *
     * @param resultCode
     *
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 支付接口
     *
     * @param mBundle 支付参数
     */
    void pay(Bundle mBundle);

    /*
     * 记录订单接口
     *
     * @param statisticsData
     */
    void doSubmitPayInfo(GBStatisticsParames statisticsData);

    /*
     * 进入游戏接口
     *
     * @param statisticsParames
     */
    void doEnterGame(GBStatisticsParames statisticsParames);

}
