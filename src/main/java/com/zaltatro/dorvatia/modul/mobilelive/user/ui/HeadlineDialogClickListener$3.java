package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.view.View;

class HeadlineDialogClickListener$3 implements View.OnClickListener {
    final HeadlineDialogClickListener this$0;

    HeadlineDialogClickListener$3(HeadlineDialogClickListener headlineDialogClickListener) {
        this.this$0 = headlineDialogClickListener;
    }

    @Override
    public void onClick(View v) {
        this.this$0.delegate.dialog.dismiss();
    }
}
