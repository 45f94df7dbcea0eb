package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.view.View;

/**
 * The "application submitted" view of the kumao star sign-up page: attachView shows the view it
 * is given, release hides it again and lets go of it and of the page.
 */
class KuqunMsgBuilder {
    private Activity activity;
    private View successView;

    KuqunMsgBuilder(Activity activity) {
        this.activity = activity;
    }

    void attachView(View view) {
        this.successView = view;
        if (view != null && activity != null && !activity.isFinishing()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    void release() {
        if (successView != null) {
            successView.setVisibility(View.GONE);
        }
        successView = null;
        activity = null;
    }
}
