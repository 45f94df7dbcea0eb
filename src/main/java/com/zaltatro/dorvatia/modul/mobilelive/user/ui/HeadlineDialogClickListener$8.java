package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.view.View;

class HeadlineDialogClickListener$8 implements View.OnClickListener {
    final HeadlineDialogClickListener this$0;

    HeadlineDialogClickListener$8(HeadlineDialogClickListener headlineDialogClickListener) {
        this.this$0 = headlineDialogClickListener;
    }

    @Override
    public void onClick(View v) {
        StarTitlebarDelegate.onHeadlineTipClick(this.this$0.delegate, v);
    }
}
