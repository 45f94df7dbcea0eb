package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.content.DialogInterface;

class HeadlineDialogClickListener$2 implements DialogInterface.OnDismissListener {
    final HeadlineDialogClickListener this$0;

    HeadlineDialogClickListener$2(HeadlineDialogClickListener headlineDialogClickListener) {
        this.this$0 = headlineDialogClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.this$0.delegate.dismissHeadlineDialog();
        if (this.this$0.leftAnimation != null) {
            this.this$0.leftAnimation.stop();
        }
        if (this.this$0.rightAnimation != null) {
            this.this$0.rightAnimation.stop();
        }
        this.this$0.delegate.headlineCountdownText = null;
    }
}
