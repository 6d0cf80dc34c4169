/*
 * Hosts the SDK's account screens in one activity, choosing which fragment fills its container
 * from the "login_key" extra of the launching intent. onCreate sets up the Facebook SDK and the
 * layout. judgeRelaceFragment then picks a fragment, and replaceFragment swaps it in.
 */
package com.lorravo.sdk.usersystem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.facebook.FacebookSdk;
import com.lorravo.sdk.base.BaseActivity;
import com.lorravo.sdk.other.GamebossFansFragment;
import com.lorravo.sdk.other.GamebossNoticeFragment;
import com.lorravo.sdk.other.GamebossPersonalInfoFragment;
import com.lorravo.sdk.other.GamebossPersonalInfoFragmentFail;
import com.lorravo.sdk.usersystem.accountmanager.GBAccountManager;
import com.lorravo.sdk.usersystem.autologin.AutoLoginFragment;
import com.lorravo.sdk.usersystem.common.CommonLoginFragment;
import com.lorravo.sdk.usersystem.password.GamebossUpdatePasswordFragment;
import com.lorravo.sdk.usersystem.welcome.GamebossWelcomeFragment;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.ShareFileUtil;

public class GamebossLoginActivity extends BaseActivity{

    private FragmentManager mFragmentManager;
    private String login_flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Facebook SDK setup runs before the layout and any fragment, with the app id looked up by
        // resource name.
        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.setApplicationId(getString(ResourceUtil.getStringId(this, "facebook_app_login_id")));
        setContentView(ResourceUtil.getLayoutId(this, "gameboss_activity_login"));
        mFragmentManager=getSupportFragmentManager();
        // The launching intent must carry extras with a "login_key" string: a null extras bundle
        // throws here, and a missing key throws at the first equals in judgeRelaceFragment.
        login_flag=getIntent().getExtras().getString("login_key");
        judgeRelaceFragment();

    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(ResourceUtil.getId(this, "gameboss_details"), fragment);
        // Allowing state loss lets the swap commit even after the activity state is saved, though
        // the change is then lost if that state is restored.
        ft.commitAllowingStateLoss();
    }
    /**
     * Tests login_flag against fixed keys in order. For example, "fans" shows the fans screen,
     * while any unmatched key, such as an empty string, falls to the final branch. Most targets
     * are shared instances from getInstance, so the welcome branch sets the user name on that
     * instance before attaching it.
     */
    private void judgeRelaceFragment() {
        if(login_flag.equals("welcome")){
            String userName=getIntent().getStringExtra("user_name");
            GamebossWelcomeFragment.getInstance().setUserName(userName);
            replaceFragment(GamebossWelcomeFragment.getInstance());
        }else if(login_flag.equals("account_manager")){
            replaceFragment(GBAccountManager.getIntance());
        }else if(login_flag.equals("notice")){
            replaceFragment(GamebossNoticeFragment.getInstance());
        }else if(login_flag.equals("fans")){
            replaceFragment(GamebossFansFragment.getInstance());
        }else if(login_flag.equals("personal_info")){
            // The seven personal info extras are passed through unchecked, and any missing one
            // arrives as null.
            String Uid=getIntent().getStringExtra("Uid");
            String AccID=getIntent().getStringExtra("AccID");
            String AccName=getIntent().getStringExtra("AccName");
            String AccBirthday=getIntent().getStringExtra("AccBirthday");
            String AccEmail=getIntent().getStringExtra("AccEmail");
            String AccIDNo=getIntent().getStringExtra("AccIDNo");
            String AccPhone=getIntent().getStringExtra("AccPhone");
            replaceFragment(GamebossPersonalInfoFragment.getInstance(Uid,AccID,AccName,AccBirthday,AccEmail,AccIDNo,AccPhone));
        }else if(login_flag.equals("personal_info_fail")){
            replaceFragment(GamebossPersonalInfoFragmentFail.getInstance());
        }else if(login_flag.equals("update_password")){
            replaceFragment(GamebossUpdatePasswordFragment.getInstance());
        }else{
            // no saved user name: show the normal login, otherwise log in automatically
            if(ShareFileUtil.getSingerSting(this, "user_name").equals("")){
                replaceFragment(CommonLoginFragment.getInstance());
            }else{
                replaceFragment(AutoLoginFragment.getInstance());
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key is swallowed
        return (keyCode == KeyEvent.KEYCODE_BACK) ? false : super.onKeyDown(
                keyCode, event);
    }


}
