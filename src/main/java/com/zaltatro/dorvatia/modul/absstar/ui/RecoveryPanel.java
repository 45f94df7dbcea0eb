/*
 * Hooks one view to a listener: attachView makes this panel its click handler, a click reaches
 * onRecovery only while a listener is set and the activity is not finishing, and release unhooks
 * the view and drops the listener so later clicks do nothing.
 */
package com.zaltatro.dorvatia.modul.absstar.ui;

import android.app.Activity;
import android.view.View;

/**
 * The recovery button of the avatar editor: a tap tells the listener to put the avatar back to
 * its virtual (unedited) look.
 */
public class RecoveryPanel implements View.OnClickListener {

    public interface RecoveryListener {
        void onRecovery();
    }

    private final Activity activity;
    private View view;
    private RecoveryListener listener;

    public RecoveryPanel(Activity activity) {
        this.activity = activity;
    }

    public void attachView(View view) {
        this.view = view;
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    public void setListener(RecoveryListener listener) {
        this.listener = listener;
    }

    public void setVisible(boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click on a closing page is ignored.
        if (listener != null && activity != null && !activity.isFinishing()) {
            listener.onRecovery();
        }
    }

    public void release() {
        if (view != null) {
            view.setOnClickListener(null);
        }
        listener = null;
    }
}
