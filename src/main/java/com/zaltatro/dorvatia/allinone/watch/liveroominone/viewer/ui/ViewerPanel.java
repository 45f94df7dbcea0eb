/*
 * Holds the viewer panel view found in a given layout and keeps it hidden once bound.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.viewer.ui;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

public class ViewerPanel extends ResettableMediaDelegate {

    private View panelView;

    public ViewerPanel(Activity activity, LiveRoomHost activityProxy) {
        super(activity, activityProxy);
    }

    public void bindPanelView(View rl, boolean quickEnter) {
        // Must be called before getPanelView returns anything but null. GONE also removes the
        // panel from layout.
        panelView = rl.findViewById(AppResources.ResourceIds.IdRes.viewer_panel);
        panelView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy2() {

    }

    public View getPanelView() {
        return panelView;
    }
}
