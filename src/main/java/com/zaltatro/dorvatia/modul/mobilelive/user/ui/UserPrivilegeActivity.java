/*
 * Shows two on/off privileges of the signed-in user and edits them against the server. onCreate
 * makes this activity the listener of both switches and then loads the saved values. Each later
 * user toggle posts just that one value at once. Loaded values and failed-save reverts go through
 * setSwitchSilently, which raises ignoreNextCheckedChange so that the callback they cause is
 * dropped instead of being posted back. A failed save shows the error and flips the switch back to
 * the value it had before the toggle.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.zaltatro.common.widget.Switch;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.json.JSONObject;

/**
 * The privilege settings of the signed-in user: entering rooms in stealth and as a mystery guest.
 * The switches show the server's state and save each change at once; a failed save turns the
 * switch back.
 */
public class UserPrivilegeActivity extends BaseUIActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Each key is both the field read from the load response and the parameter name of a save.
     */
    private static final String TYPE_STEALTH = "stealth";
    private static final String TYPE_MYSTERY = "mystery";

    private Switch stealthSwitch;
    private Switch mysterySwitch;
    /**
     * Raised by setSwitchSilently just before a change made in code, and cleared by the next
     * onCheckedChanged from either switch; one flag serves both switches.
     */
    private boolean ignoreNextCheckedChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_user_privilege_layout);
        setTopBarVisible(true);
        setTitle("特权设置");
        stealthSwitch = (Switch) findViewById(R.id.fx_user_privilege_stealth_switch);
        stealthSwitch.setText("隐身");
        stealthSwitch.setOnCheckedChangeListener(this);
        mysterySwitch = (Switch) findViewById(R.id.fx_user_privilege_mystery_switch);
        mysterySwitch.setText("神秘嘉宾");
        mysterySwitch.setOnCheckedChangeListener(this);
        // The load comes after both listeners are set, and its results go through
        // setSwitchSilently so they are not posted back to the server.
        loadPrivileges();
    }

    private void loadPrivileges() {
        HttpClientFactory.newRequest().url("https://mo.service.example/mfx-user/user/getPrivilegeSetting")
                .requestType(new FxConfigKey("GET_PRIVILEGE_SETTING"))
                .param("pid", Long.valueOf(SessionState.getUserId()))
                .param("appid", Integer.valueOf(DorvatiaRouter.getAppId()))
                .param("token", SessionState.getUserToken())
                .method("GET").execute(new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The answer may arrive after the activity is gone, in which case the switches are
                // left alone.
                if (isActivityDestroyed() || data == null) {
                    return;
                }
                // Only the value 1 turns a switch on; a missing key reads as 0 through optInt. For
                // example, {"stealth":1} sets stealth on and mystery off.
                setSwitchSilently(stealthSwitch, data.optInt(TYPE_STEALTH) == 1);
                setSwitchSilently(mysterySwitch, data.optInt(TYPE_MYSTERY) == 1);
            }

            // Without an answer the switches keep their off state and the user is told of the error.
            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // An empty server message falls back to the generic loading-error text.
                onLoadFailed(TextUtils.isEmpty(errorMessage) ? ResourceUtils.getString(R.string.fa_common_loading_net_error) : errorMessage);
            }

            @Override
            public void onNetworkError() {
                onLoadFailed(ResourceUtils.getString(R.string.fa_common_no_network));
            }
        });
    }

    private void onLoadFailed(String message) {
        if (isActivityDestroyed()) {
            return;
        }
        FxToast.showError((Context) this, (CharSequence) message, 1);
    }

    private void setSwitchSilently(Switch switchView, boolean checked) {
        // A state set here is not a user's change, so onCheckedChanged must not save it.
        if (switchView.isChecked() ^ checked) {
            ignoreNextCheckedChange = true;
        }
        switchView.setChecked(checked);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // A change made in code only clears the flag and is not saved.
        if (ignoreNextCheckedChange) {
            ignoreNextCheckedChange = false;
        } else if (button == stealthSwitch) {
            savePrivilege(stealthSwitch, TYPE_STEALTH, checked);
        } else if (button == mysterySwitch) {
            savePrivilege(mysterySwitch, TYPE_MYSTERY, checked);
        }
    }

    private void savePrivilege(final Switch switchView, String type, final boolean checked) {
        HttpClientFactory.newRequest().url("https://mo.service.example/mfx-user/user/setPrivilegeSetting")
                .requestType(new FxConfigKey("SET_PRIVILEGE_SETTING"))
                .param("pid", Long.valueOf(SessionState.getUserId()))
                .param("appid", Integer.valueOf(DorvatiaRouter.getAppId()))
                .param("token", SessionState.getUserToken())
                .param(type, Integer.valueOf(checked ? 1 : 0))
                .method("POST").execute(new NetworkCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // The switch already shows the saved state.
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                onSaveFailed(switchView, checked, TextUtils.isEmpty(errorMessage) ? ResourceUtils.getString(R.string.fa_common_loading_net_error) : errorMessage);
            }

            @Override
            public void onNetworkError() {
                onSaveFailed(switchView, checked, ResourceUtils.getString(R.string.fa_common_no_network));
            }
        });
    }

    private void onSaveFailed(Switch switchView, boolean checked, String message) {
        if (isActivityDestroyed()) {
            return;
        }
        FxToast.showError((Context) this, (CharSequence) message, 1);
        // Restores !checked, the value before the user's toggle, silently so that the revert is
        // not saved again.
        setSwitchSilently(switchView, !checked);
    }
}
