package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.view.View;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

class HeadlineDialogClickListener$4 implements View.OnClickListener {
    final HeadlineDialogClickListener this$0;

    HeadlineDialogClickListener$4(HeadlineDialogClickListener headlineDialogClickListener) {
        this.this$0 = headlineDialogClickListener;
    }

    @Override
    public void onClick(View view) {
        FxToast.show(this.this$0.delegate.getContext2(), "通过竖屏认证的主播将展示此头条", 0);
    }
}
