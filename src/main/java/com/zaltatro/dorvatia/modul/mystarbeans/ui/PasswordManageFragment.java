package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mystarbeans.util.BindMobileHelper;
import com.zaltatro.dorvatia.modul.mystarbeans.util.GestureCache;
import com.zaltatro.dorvatia.router.FARouterManager;

/**
 * 提现密码管理: the gesture-password switch ("开启后使用手机号修改提现密码时需要输入手势密码") and
 * the forgotten-password entry. The gesture password is on for this login when GestureCache has
 * the login-time key marked used (as BeansNewActivity sets it). Changing the switch needs the
 * withdraw password: unless the page was opened as verified ("verifiedCashPassword" or
 * "verifedPwd"), the host gets message 1009 with the wanted state, verifies the password and opens
 * this page again with "switchChecked" and "verifedPwd", and the state is applied then.
 */
public class PasswordManageFragment extends BaseFragment implements View.OnClickListener {

    /** Page id of the gesture-password setup page (GestureActivity). */
    private static final int GESTURE_PAGE_ID = 121086819;

    private Switch gestureSwitch;
    private TextView forgetView;
    private BindMobileHelper forgetHelper;
    private boolean verified;
    private boolean ignoreSwitchChange;

    public static PasswordManageFragment newInstance() {
        return new PasswordManageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        gestureSwitch = new Switch(getActivity());
        gestureSwitch.setText("手势密码");
        root.addView(gestureSwitch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView noticeView = new TextView(getActivity());
        noticeView.setText("开启后使用手机号修改提现密码时需要输入手势密码，可以更好的保障账号安全");
        root.addView(noticeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        forgetView = new TextView(getActivity());
        forgetView.setText("忘记提现密码");
        forgetView.setPadding(0, padding, 0, 0);
        forgetView.setOnClickListener(this);
        root.addView(forgetView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        verified = args != null && (args.getBoolean("verifiedCashPassword", false) || args.getBoolean("verifedPwd", false));
        if (args != null && args.getBoolean("verifedPwd", false)) {
            // Back from the password check: the state asked for before it is applied now.
            applyGesture(args.getBoolean("switchChecked", false));
        }
        setSwitchChecked(isGestureOn());
        gestureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ignoreSwitchChange) {
                    return;
                }
                if (verified) {
                    applyGesture(isChecked);
                    setSwitchChecked(isGestureOn());
                } else {
                    // The switch keeps its state until the password has been verified.
                    setSwitchChecked(!isChecked);
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).handleMessage(Delegate.createMessageWithObject(1009, isChecked));
                    }
                }
            }
        });
    }

    private void setSwitchChecked(boolean checked) {
        ignoreSwitchChange = true;
        gestureSwitch.setChecked(checked);
        ignoreSwitchChange = false;
    }

    private static String loginKey() {
        return String.valueOf(SessionState.getLoginTime());
    }

    private boolean isGestureOn() {
        return GestureCache.getInstance().isKeyUsed(loginKey());
    }

    /**
     * On: marks the login-time key used when a gesture is stored for it, else opens the gesture
     * setup page (as BeansNewActivity does). Off: unmarks the key.
     */
    private void applyGesture(boolean on) {
        if (getActivity() == null) {
            return;
        }
        if (on) {
            if (TextUtils.isEmpty(GestureCache.getInstance().getStringValue(getActivity(), loginKey()))) {
                FARouterManager.getInstance().startActivity(getActivity(), GESTURE_PAGE_ID);
            } else {
                GestureCache.getInstance().addUsedKey(getActivity(), loginKey());
            }
        } else {
            GestureCache.getInstance().removeUsedKey(getActivity(), loginKey());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gestureSwitch != null) {
            setSwitchChecked(isGestureOn());
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        if (v == forgetView) {
            if (forgetHelper == null) {
                forgetHelper = new BindMobileHelper(getActivity());
            }
            forgetHelper.checkBindMobile();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (forgetHelper != null) {
            forgetHelper.release();
            forgetHelper = null;
        }
    }
}
