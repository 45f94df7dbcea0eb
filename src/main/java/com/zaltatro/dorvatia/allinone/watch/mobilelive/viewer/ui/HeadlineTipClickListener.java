/*
 * Tapping the headline tip shows a fixed explanatory toast through the delegate's host context.
 * Nothing else changes.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.view.View;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

class HeadlineTipClickListener implements View.OnClickListener {
    final HeadlineClickListener clickListener;

    @Override
    public void onClick(View v) {
        FxToast.show(this.clickListener.delegate.getHostContext(), "通过竖屏认证的主播将展示此头条", 0);
    }

    HeadlineTipClickListener(HeadlineClickListener headlineClickListener) {
        this.clickListener = headlineClickListener;
    }
}
