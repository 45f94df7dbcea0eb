/*
 * When the PackPropView panel is confirmed, tells the owning PackPropPanel's listener to close and
 * slides the given view up out of the animation container, doing nothing while that listener is
 * null.
 */
package com.zaltatro.android.kuqun.packprop.adapter;

import android.view.View;

import com.zaltatro.android.kuqun.packprop.PackPropView;

class BigCardStreamListener implements PackPropView.OnPanelConfirmListener {

    final PackPropPanel panel;
    final View view;

    BigCardStreamListener(PackPropPanel panel, View view) {
        this.panel = panel;
        this.view = view;
    }

    @Override
    public void onConfirm() {
        if (panel.listener != null) {
            panel.listener.onClose();
            panel.slideView(view, panel.animContainer, false);
        }
    }
}
