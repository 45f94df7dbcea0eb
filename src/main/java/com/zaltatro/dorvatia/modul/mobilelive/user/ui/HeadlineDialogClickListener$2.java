package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.content.DialogInterface;

class HeadlineDialogClickListener$2 implements DialogInterface.OnDismissListener {
    final HeadlineDialogClickListener this$0;

    HeadlineDialogClickListener$2(HeadlineDialogClickListener headlineDialogClickListener) {
        this.this$0 = headlineDialogClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.this$0.delegate.dismissPopup();
        if (this.this$0.diskAnimator != null) {
            this.this$0.diskAnimator.stop();
        }
        if (this.this$0.effectAnimator != null) {
            this.this$0.effectAnimator.stop();
        }
        this.this$0.delegate.headlineCountdownText = null;
    }
}
