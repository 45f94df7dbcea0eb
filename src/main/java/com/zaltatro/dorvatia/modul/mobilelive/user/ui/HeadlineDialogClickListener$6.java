package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.view.View;

import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;

class HeadlineDialogClickListener$6 implements View.OnClickListener {
    final HeadlineDialogClickListener this$0;

    HeadlineDialogClickListener$6(HeadlineDialogClickListener headlineDialogClickListener) {
        this.this$0 = headlineDialogClickListener;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.tryAcquire500ms()) {
            StarTitlebarDelegate.onHeadlineClick(this.this$0.delegate, v);
        }
    }
}
