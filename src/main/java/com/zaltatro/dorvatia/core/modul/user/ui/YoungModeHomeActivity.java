/*
 * Shows whether young mode is on for the signed-in user and switches it with one button. onCreate
 * binds the two views and fills them. Each click changes the stored state, and refreshState then
 * reads that state back, so the texts show what the per-user store holds rather than what the
 * click meant to do.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.core.modul.user.youngmode.YoungModeHelper;

/**
 * 青少年模式首页：显示当前用户是否处于青少年模式，并可开启或关闭（route 434749944）。
 */
public class YoungModeHomeActivity extends BaseUIActivity implements View.OnClickListener {

    private TextView stateView;
    private Button switchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_young_mode_home_activity);
        setTopBarVisible(true);
        stateView = (TextView) findViewById(R.id.fx_young_mode_home_state);
        switchButton = (Button) findViewById(R.id.fx_young_mode_home_switch);
        switchButton.setOnClickListener(this);
        refreshState();
    }

    @Override
    public void onClick(View view) {
        // The action is picked from the stored state at click time, not from the button's current
        // label.
        if (YoungModeHelper.isYoungMode()) {
            YoungModeHelper.closeYoungMode(this);
        } else {
            ParentModeHelper.markYoungModeEnabled(ParentModeHelper.getCurrentUserKey());
        }
        refreshState();
    }

    private void refreshState() {
        boolean youngMode = YoungModeHelper.isYoungMode();
        stateView.setText(youngMode ? "青少年模式已开启" : "青少年模式未开启");
        switchButton.setText(youngMode ? "关闭青少年模式" : "开启青少年模式");
    }
}
