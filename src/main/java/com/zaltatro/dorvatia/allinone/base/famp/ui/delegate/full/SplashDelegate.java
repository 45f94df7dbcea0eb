/*
 * Binding forces the splash view visible and gives it the app name as its content description;
 * dismissSplash fades it to transparent over 200 ms, then hides it.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPSimpleEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * The splash of a full-screen mini-program page: shown from the start until the program reports
 * it is ready (dismissSplash), then faded out.
 */
public class SplashDelegate extends Delegate {

    private final MPSimpleEntity appInfo;

    public SplashDelegate(Activity activity, Handler.Callback page, MPSimpleEntity appInfo) {
        super(activity);
        this.appInfo = appInfo;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            if (appInfo != null && appInfo.appName != null) {
                view.setContentDescription(appInfo.appName);
            }
        }
    }

    public void dismissSplash() {
        // The local copy lets the end action hide this exact view even if the field changes before
        // the fade ends.
        final View splash = view;
        // An unbound splash or one already hidden is left alone, so dismissing after the fade has
        // finished does nothing.
        if (splash == null || splash.getVisibility() != View.VISIBLE) {
            return;
        }
        splash.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Alpha returns to 1 after hiding, so the view is opaque again if a later bindView
                // makes it visible.
                splash.setVisibility(View.GONE);
                splash.setAlpha(1f);
            }
        }).start();
    }
}
