/*
 * Hosts SetPwdFragment for setting the withdrawal and exchange password and reacts when message
 * 1004 arrives. The intent flags read at startup decide what happens then: a page opens when
 * entering from beans, and a BI event is recorded when coming from a red packet. In every case the
 * screen finishes.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.router.FARouterManager;

@PageInfoAnnotation(id = 711214723)
public class SetExchangePwdActivity extends BaseUIActivity implements
        View.OnClickListener {

    /**
     * Read from the "enterBeans" extra. It is used only when message 1004 arrives.
     */
    private boolean fromBeans;
    /**
     * Read from the "is_from_red_packet" extra. It only controls the BI event logged on message
     * 1004.
     */
    private boolean fromRedPacket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_starbeans_set_pwd_activity);
        setTopBarVisible(true);
        initAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initAll() {
        showSetPwdFragment();
        readIntentExtras();
        loadUserId();
    }

    private void showSetPwdFragment() {
        SetPwdFragment setPwdFragment = SetPwdFragment.newInstance();
        Bundle bundle = new Bundle();
        // The fragment receives an empty arguments bundle.
        setPwdFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // The replace is not added to the back stack, so pressing back leaves the activity instead
        // of removing the fragment.
        transaction.disallowAddToBackStack()
                .replace(R.id.fx_starbeans_set_pwd_content, setPwdFragment,
                        "set_pwd").commit();
        setSlidingEnabled(true);
        setTitle("设置提现兑换密码");
    }

    private void readIntentExtras() {
        fromBeans = getIntent().getBooleanExtra("enterBeans", false);
        fromRedPacket = getIntent().getBooleanExtra("is_from_red_packet", false);
    }

    private void loadUserId() {
    }

    @Override
    public void onClick(View v) {
        // The click is dropped when ClickThrottle.tryAcquire500ms returns false.
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        v.getId();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Both flags can be true together, so both actions may run. The message is consumed and
        // the activity finishes either way.
        if (msg.what == 1004) {
            if (fromBeans) {
                // The target page depends on whether FAConstant.isStarBeanNewEnabled returns true.
                if (FAConstant.isStarBeanNewEnabled()) {
                    FARouterManager.getInstance().startActivity(asBaseActivity(), 976783756);
                } else {
                    ApplicationController.openDefaultPage(asBaseActivity());
                }
            }
            if (fromRedPacket) {
                BiStatistics.onEvent("fx_redPacket_setPassword_succeed");
            }
            finish();
            return true;
        }
        return super.handleMessage(msg);
    }
}
