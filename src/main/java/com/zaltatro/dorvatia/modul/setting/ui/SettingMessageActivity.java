package com.zaltatro.dorvatia.modul.setting.ui;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.widget.Switch;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.core.common.setting.SettingPrefs;
import com.zaltatro.dorvatia.modul.setting.delegate.MessageSettingDelegate;
import com.zaltatro.dorvatia.push.helper.PushConfigHelper;

/**
 * 消息设置: the master switch for message notifications and, below it, the single message
 * switches of {@link MessageSettingDelegate}. While the master switch is off the delegate shows
 * every single switch as off.
 */
@PageInfoAnnotation(id = 123328335)
public class SettingMessageActivity extends BaseUIActivity implements View.OnClickListener {

    /**
     * The in-app notify switch in the setting prefs: "0" (or never set) is on, "1" is off.
     */
    private static final String KEY_NOTIFY_SWITCH = "notify_switch";

    /**
     * Set when a switch changed on this page; push is registered again when the page closes.
     */
    public boolean switchStateChanged;

    private Switch notifySwitch;
    private MessageSettingDelegate messageSettingDelegate;

    public static boolean isNotifySwitchOn() {
        return NumberFormatUtils.toInt(SettingPrefs.getValue(AppFacade.getApplication(), KEY_NOTIFY_SWITCH)) == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modules4_setting_message);
        setTopBarVisible(true);
        setTitle(R.string.modules4_setting_message_title);

        notifySwitch = (Switch) findViewById(R.id.modules4_notify_switch_checkbox);
        notifySwitch.setClickable(false);
        notifySwitch.setChecked(isNotifySwitchOn());
        findViewById(R.id.modules4_notify_switch_checkbox_fl).setOnClickListener(this);

        messageSettingDelegate = new MessageSettingDelegate(this, isNotifySwitchOn());
        messageSettingDelegate.bindView(findViewById(android.R.id.content));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (messageSettingDelegate != null) {
            messageSettingDelegate.markStarted();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (messageSettingDelegate != null) {
            messageSettingDelegate.markStopped();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.modules4_notify_switch_checkbox_fl) {
            boolean on = !isNotifySwitchOn();
            SettingPrefs.setValue(this, KEY_NOTIFY_SWITCH, on ? "0" : "1");
            switchStateChanged = true;
            refreshSwitchStates();
        }
    }

    /**
     * Redraws the master switch from the stored value and lets the delegate redraw its switches.
     */
    public void refreshSwitchStates() {
        boolean on = isNotifySwitchOn();
        if (notifySwitch != null) {
            notifySwitch.setChecked(on);
        }
        if (messageSettingDelegate != null) {
            messageSettingDelegate.setInPage(on);
        }
    }

    @Override
    public void finish() {
        if (switchStateChanged) {
            PushConfigHelper.registerPush();
            switchStateChanged = false;
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        if (messageSettingDelegate != null) {
            messageSettingDelegate.destroy();
            messageSettingDelegate = null;
        }
        super.onDestroy();
    }
}
