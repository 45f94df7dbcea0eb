package com.zaltatro.dorvatia.modul.doublestream.scan;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;

/**
 * The studio's control panel over the bound view: shown while the studio is displayed, hidden
 * while it is paused; its state is 0 normal, 1 waiting to retry the push.
 */
public class ControlPanel extends LiveViewerBaseDelegate {

    private View panelView;
    private int panelState;

    public ControlPanel(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.panelView = view;
    }

    public void resumeDisplay() {
        if (this.panelView != null) {
            this.panelView.setVisibility(View.VISIBLE);
        }
    }

    public void pauseDisplay() {
        if (this.panelView != null) {
            this.panelView.setVisibility(View.INVISIBLE);
        }
    }

    public void setPanelState(int state) {
        this.panelState = state;
    }

    public int getPanelState() {
        return panelState;
    }
}
