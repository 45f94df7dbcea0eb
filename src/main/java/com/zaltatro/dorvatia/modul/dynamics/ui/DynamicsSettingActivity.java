/*
 * Reads the user's like-visibility setting from the server, mirrors it in a single switch, and
 * sends each toggle back through updatePrivacy. The switch starts disabled and is enabled only
 * after a successful read; while an update is in flight it is disabled again. Changes made by code
 * go through showVisible, which detaches the listener so they never send a request; a failed
 * update uses it to put back the previous position.
 */
package com.zaltatro.dorvatia.modul.dynamics.ui;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.zaltatro.allinone.watch.dynamic.entity.GetDynamicsLikeStatusEntity;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicLikeProtocol3;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;

/**
 * The settings of the user's dynamics: whether others may see the dynamics the user liked. The
 * switch shows the server's setting and sends each change; a failed change is turned back.
 */
public class DynamicsSettingActivity extends BaseUIActivity implements CompoundButton.OnCheckedChangeListener {

    private Switch likeVisibleSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        likeVisibleSwitch = new Switch(this);
        likeVisibleSwitch.setText(R.string.fx_dynamics_user_like_set_open);
        // If the read fails, nothing enables the switch, so it stays disabled for the rest of the
        // page's life.
        likeVisibleSwitch.setEnabled(false);
        setContentView(likeVisibleSwitch);
        loadLikeStatus();
    }

    private void loadLikeStatus() {
        DynamicLikeProtocol3.queryLikeStatus(SessionState.getUserId(), new NetworkCallbacks.ResponseCallback<GetDynamicsLikeStatusEntity>() {
            @Override
            public void onSuccess(GetDynamicsLikeStatusEntity entity) {
                // A reply that arrives after the page began finishing, or that carries no entity,
                // leaves the switch disabled.
                if (isFinishing() || entity == null) {
                    return;
                }
                // Only a value of exactly 1 counts as visible; 0 or any other value shows the
                // switch off.
                showVisible(entity.value == 1);
                likeVisibleSwitch.setEnabled(true);
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (!isFinishing()) {
                    FxToast.show(DynamicsSettingActivity.this, R.string.fx_dynamics_user_like_set_fail);
                }
            }

            @Override
            public void onNetworkError() {
                onFail(null, null);
            }
        });
    }

    private void showVisible(boolean visible) {
        // Without detaching the listener, setChecked would call onCheckedChanged and send the
        // server the value it just reported.
        likeVisibleSwitch.setOnCheckedChangeListener(null);
        likeVisibleSwitch.setChecked(visible);
        likeVisibleSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // Disabling blocks a second toggle until this request's reply arrives.
        likeVisibleSwitch.setEnabled(false);
        DynamicLikeProtocol3.updatePrivacy(isChecked, new NetworkCallbacks.ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (isFinishing()) {
                    return;
                }
                likeVisibleSwitch.setEnabled(true);
                FxToast.show(DynamicsSettingActivity.this, isChecked
                        ? R.string.fx_dynamics_user_like_set_open : R.string.fx_dynamics_user_like_set_private);
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (isFinishing()) {
                    return;
                }
                // The switch goes back to the opposite of the user's choice: turning it on and
                // failing shows it off again, and no further update is sent.
                showVisible(!isChecked);
                likeVisibleSwitch.setEnabled(true);
                FxToast.show(DynamicsSettingActivity.this, R.string.fx_dynamics_user_like_set_fail);
            }

            @Override
            public void onNetworkError() {
                onFail(null, null);
            }
        });
    }
}
