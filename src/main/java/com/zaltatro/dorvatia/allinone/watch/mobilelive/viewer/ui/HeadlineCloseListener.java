/*
 * Closes the delegate's current headline dialog when tapped. currentDialog must be non-null at
 * that point, or the click throws.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.view.View;

class HeadlineCloseListener implements View.OnClickListener {
    final HeadlineClickListener clickListener;

    @Override
    public void onClick(View v) {
        this.clickListener.delegate.currentDialog.dismiss();
    }

    HeadlineCloseListener(HeadlineClickListener headlineClickListener) {
        this.clickListener = headlineClickListener;
    }
}
