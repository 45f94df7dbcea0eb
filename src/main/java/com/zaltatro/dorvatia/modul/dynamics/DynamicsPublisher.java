package com.zaltatro.dorvatia.modul.dynamics;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.modul.dynamics.helper.PublishLauncher;

/**
 * Starts posting a dynamic from a list page: a guest is sent to login, a signed-in user must have
 * a bound phone, and then the publish flow starts for the activity.
 */
public class DynamicsPublisher {

    private final Activity activity;

    public DynamicsPublisher(Activity activity) {
        this.activity = activity;
    }

    public void publish() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(activity);
            return;
        }
        FactoryProvider.getInstance().getDynamicsManager().checkBindPhone(activity, new DynamicsBindPhoneCallback() {
            @Override
            public void onResult(boolean bound) {
                if (bound && !activity.isFinishing()) {
                    PublishLauncher.launchPublish(activity);
                }
            }
        });
    }
}
