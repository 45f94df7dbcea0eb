/*
 * Runs the withdrawal-password management flow in a single container by swapping fragments.
 * onCreate installs PasswordManageFragment with action 100 and the "verifiedCashPassword" extra.
 * Fragments drive the flow through handleMessage. Message 1009 stores a switch state and swaps in
 * PasswordInputFragment (tag "password", action 105). Message 1002 swaps back to a new
 * PasswordManageFragment carrying that switch state. Message 1008 forwards a password string to
 * the page tagged "password". None of the replacements is added to the back stack.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.modul.mystarbeans.util.MessageHandler;

/**
 * 提现密码管理入口页面
 */
@PageInfoAnnotation(id = 793123554)
public class EnterPwdManagerActivity extends BaseUIActivity implements MessageHandler {
    /**
     * Written only by message 1009 and read only by message 1002, so the state chosen before
     * password entry reaches the management page rebuilt afterwards.
     */
    private boolean switchChecked = false; //记录一下switch的状态

    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();
        
        DisplayUtils.applyWindowFlags(asBaseActivity().getWindow());
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fx_setting_withdraw_pass_enter_activity);
        setTopBarVisible(true);

        setTitle("验证密码");

        initFragment();

    }


    private void initFragment() {
        Fragment fragment;
        String tag;
        Bundle bundle = new Bundle();
        fragment = PasswordManageFragment.newInstance();
        tag = "pwd_manager";
        // Defaults to false when the caller does not pass the extra.
        boolean verifiedCashPassword = getIntent().getBooleanExtra("verifiedCashPassword", false); // 是否已验证密码；
        bundle.putInt("action", 100);
        bundle.putBoolean("verifiedCashPassword", verifiedCashPassword);
        setSlidingEnabled(true);
        setTitle("提现密码管理");

        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.fx_enter_pass_layout, fragment, tag)
                .commit();
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002: {
                PasswordManageFragment fragment = PasswordManageFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putBoolean("switchChecked", switchChecked);
                // This path passes "switchChecked" and "verifedPwd" (spelled as it stands) but no
                // "action" entry.
                bundle.putBoolean("verifedPwd", true);

                fragment.setArguments(bundle);

                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fa_slide_right_in, R.anim.fa_slide_left_out)
                        .disallowAddToBackStack()
                        .replace(R.id.fx_enter_pass_layout, fragment, "pwd_manager")
                        .commit();

                setSlidingEnabled(true);
                setTitle("提现密码管理");
                // The keyboard opened for password entry is closed once the management page
                // replaces it.
                DisplayUtils.dismissKeyboard(asBaseActivity());
                break;
            }

            case 1008:
                forwardPasswordToFragment((String) msg.obj);
                break;

            case 1009: {
                // Only a Boolean payload updates the stored state; any other payload keeps the
                // previous value.
                if (msg.obj != null && msg.obj instanceof Boolean) {
                    switchChecked = (boolean) msg.obj;
                }

                PasswordInputFragment pwdInputFragment = PasswordInputFragment.newInstance();
                Bundle bundle = new Bundle();
                // The same tag "password" is reused so that message 1008 can find this page
                // through forwardPasswordToFragment.
                bundle.putInt("action", 105);
                pwdInputFragment.setArguments(bundle);
                setTitle("验证提现密码");

                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fa_slide_right_in, R.anim.fa_fade_out)
                        .disallowAddToBackStack()
                        .replace(R.id.fx_enter_pass_layout, pwdInputFragment, "password")
                        .commit();
                setSlidingEnabled(true);
                break;
            }

        }

        // Unlike BindPayWayActivity, the return value here comes from the base class's
        // handleMessage, even for the codes handled above.
        return super.handleMessage(msg);
    }

    /*
    * 将密码传给密码输入页
     */
    private void forwardPasswordToFragment(String pwd) {
        // Returns null when the management page is showing instead; the password is then dropped.
        PasswordInputFragment pwdInputFragment = (PasswordInputFragment) getSupportFragmentManager().findFragmentByTag("password");

        if (pwdInputFragment != null) {
            pwdInputFragment.fillPassword(pwd);
        }
    }

}
