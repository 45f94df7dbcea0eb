package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.DrawableSpan;

class HeadlineDialogClickListener$9 extends ImageLoadCallback {
    final int val$index;
    final SpannableStringBuilder val$ssb;
    final TextView val$textView;
    final HeadlineDialogClickListener this$0;

    HeadlineDialogClickListener$9(HeadlineDialogClickListener headlineDialogClickListener, SpannableStringBuilder spannableStringBuilder, int index, TextView textView) {
        this.this$0 = headlineDialogClickListener;
        this.val$ssb = spannableStringBuilder;
        this.val$index = index;
        this.val$textView = textView;
    }

    @Override
    public void onResult(Object bitmap) {
        applyIcon((Bitmap) bitmap);
    }

    public void applyIcon(Bitmap result) {
        BitmapDrawable bd = new BitmapDrawable(this.this$0.delegate.getContext2().getResources(), result);
        bd.setBounds(0, 0, DisplayUtils.dip2px(this.this$0.delegate.getContext2(), 16.0f), DisplayUtils.dip2px(this.this$0.delegate.getContext2(), 16.0f));
        this.val$ssb.setSpan(new DrawableSpan(bd), this.val$index, this.val$index + 9, 17);
        this.val$textView.setText(this.val$ssb);
    }

    @Override
    public void onError(boolean cancel) {
        if (!cancel) {
            // fall back to the default gift icon
            Drawable drawable = this.this$0.delegate.getResources2().getDrawable(R.drawable.fa_gift_default);
            drawable.setBounds(0, 0, DisplayUtils.dip2px(this.this$0.delegate.getContext2(), 16.0f), DisplayUtils.dip2px(this.this$0.delegate.getContext2(), 16.0f));
            this.val$ssb.setSpan(new DrawableSpan(drawable), this.val$index, this.val$index + 9, 17);
            this.val$textView.setText(this.val$ssb);
        }
    }
}
