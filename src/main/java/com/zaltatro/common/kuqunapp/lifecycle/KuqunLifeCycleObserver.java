/*
 * Maps integer lifecycle codes onto overridable no-op callbacks and owns a subscription manager
 * that subclasses reach through getHelper. Codes 0, 3, 4 and 7 go to create, resume, pause and
 * destroy, and any other code goes to onOtherState. On code 7 the manager is released before
 * onDestroy runs.
 */
package com.zaltatro.common.kuqunapp.lifecycle;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.common.base.lifecycle.KGLifeCycleObserver;
import com.zaltatro.common.base.lifecycle.KGLifeCycleEvent;

/**
 * 酷群用的Observer对接到新的生命周期
 */
public class KuqunLifeCycleObserver implements KGLifeCycleObserver {

    private SubscriptionManager helper = SubscriptionManager.create();

    protected final SubscriptionManager getHelper() {
        // helper is never set to null in this class, so after code 7 this returns the released
        // manager.
        if (helper == null) {
            helper = SubscriptionManager.create();
        }

        return helper;
    }

    @Override
    public final void onStateChanged(KGLifeCycleEvent owner, int event) {
        switch (event) {
            case 0:
                onCreate(owner);
                break;
            case 3:
                onResume(owner);
                break;
            case 4:
                onPause(owner);
                break;
            case 7:
                if (helper != null) {
                    helper.release();
                }
                onDestroy(owner);
                break;
            default:
                onOtherState(owner, event);
                break;
        }
    }

    protected void onCreate(KGLifeCycleEvent owner) {
    }

    protected void onResume(KGLifeCycleEvent owner) {
    }

    protected void onPause(KGLifeCycleEvent owner) {
    }

    protected void onDestroy(KGLifeCycleEvent owner) {
    }

    protected void onOtherState(KGLifeCycleEvent owner, int event) {
    }
}
