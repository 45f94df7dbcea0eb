package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.view.View;

import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;

class HeadlineActionClickListener implements View.OnClickListener {
    final HeadlineClickListener clickListener;

    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps, so one burst of clicks shows the popup only once.
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        this.clickListener.delegate.showGuardPopup(v);
    }

    HeadlineActionClickListener(HeadlineClickListener headlineClickListener) {
        this.clickListener = headlineClickListener;
    }
}
