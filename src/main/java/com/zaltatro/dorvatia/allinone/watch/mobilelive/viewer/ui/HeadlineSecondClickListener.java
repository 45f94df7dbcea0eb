package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.view.View;

class HeadlineSecondClickListener implements View.OnClickListener {
    final HeadlineClickListener clickListener;

    @Override
    public void onClick(View v) {
        // This does the same as HeadlineFirstClickListener. Only the clicked view passed to
        // loadTipAndShowPopup differs.
        this.clickListener.delegate.loadTipAndShowPopup(v);
    }

    HeadlineSecondClickListener(HeadlineClickListener headlineClickListener) {
        this.clickListener = headlineClickListener;
    }
}
