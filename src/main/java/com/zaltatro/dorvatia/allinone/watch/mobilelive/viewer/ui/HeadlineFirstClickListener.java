package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.view.View;

class HeadlineFirstClickListener implements View.OnClickListener {
    final HeadlineClickListener clickListener;

    @Override
    public void onClick(View v) {
        // This does the same as HeadlineSecondClickListener. Only the clicked view passed to
        // loadTipAndShowPopup differs.
        this.clickListener.delegate.loadTipAndShowPopup(v);
    }

    HeadlineFirstClickListener(HeadlineClickListener headlineClickListener) {
        this.clickListener = headlineClickListener;
    }
}
