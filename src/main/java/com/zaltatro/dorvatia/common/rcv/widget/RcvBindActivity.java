/*
 * onCreate registers with EventBus2 and adds the bind fragment once. onEventMainThread relays the
 * first BindStateEvent as the activity result and an RcvSimpleResultEvent, then finishes.
 * onDestroy unregisters and, if nothing was reported yet, posts a failure. The shared resultSent
 * flag keeps each instance from posting more than one result.
 */
package com.zaltatro.dorvatia.common.rcv.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.common.rcv.event.BindStateEvent;
import com.zaltatro.dorvatia.common.rcv.event.RcvSimpleResultEvent;
import com.zaltatro.dorvatia.common.user.BindPhoneFragment;

/**
 * The bind page of a risk-control wash (type 31 bind page, 36 bind account, 37 bind mobile, 99
 * link the account a login was refused for): it shows BindPhoneFragment, and when that page closes
 * its BindStateEvent becomes the wash's RcvSimpleResultEvent and this activity's result.
 */
public class RcvBindActivity extends FragmentActivity {

    private static final String KEY_TYPE = "rcv_bind_type";
    private static final String KEY_EID = "rcv_bind_eid";
    private static final String TAG_FRAGMENT = "rcv_bind_fragment";

    /**
     * Set by whichever path reports first, so a close after a bind event does not also post a
     * failure.
     */
    private boolean resultSent;

    public static Intent createIntent(Context context, int type, String eid) {
        Intent intent = new Intent(context, RcvBindActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_EID, eid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus2.getDefault().register(this);
        int type = getIntent().getIntExtra(KEY_TYPE, 0);
        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RcvBindActivity", "onCreate: type=" + type
                    + " eid=" + getIntent().getStringExtra(KEY_EID));
        }
        // After a recreate the fragment manager restores the fragment under this tag, so a second
        // copy is not added.
        if (getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT) == null) {
            BindPhoneFragment fragment = new BindPhoneFragment();
            // The fragment gets a copy of all intent extras plus scene, the type as a string: type
            // 37 gives scene "37", and a missing type gives "0".
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            args.putString("scene", String.valueOf(type));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, TAG_FRAGMENT).commit();
        }
    }

    public void onEventMainThread(BindStateEvent event) {
        if (resultSent) {
            return;
        }
        resultSent = true;
        // The result is set before finish, so the caller of this activity sees RESULT_OK only when
        // the phone was bound.
        setResult(event.bound ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        EventBus2.getDefault().post(new RcvSimpleResultEvent(event.bound));
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus2.getDefault().unregister(this);
        // A configuration change rebuilds the page without ending the wash, so no failure is
        // posted then. Leaving by back press before any BindStateEvent posts false.
        if (!resultSent && !isChangingConfigurations()) {
            resultSent = true;
            EventBus2.getDefault().post(new RcvSimpleResultEvent(false));
        }
    }
}
