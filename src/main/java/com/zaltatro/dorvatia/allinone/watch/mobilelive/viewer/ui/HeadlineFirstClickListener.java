package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.view.View;

class HeadlineFirstClickListener implements View.OnClickListener {
    final HeadlineClickListener clickListener;

    @Override
    public void onClick(View v) {
        // This does the same as HeadlineSecondClickListener. Only the clicked view passed to
        // access$15700 differs.
        BaseTitleBarDelegate.access$15700(this.clickListener.delegate, v);
    }

    HeadlineFirstClickListener(HeadlineClickListener headlineClickListener) {
        this.clickListener = headlineClickListener;
    }
}
