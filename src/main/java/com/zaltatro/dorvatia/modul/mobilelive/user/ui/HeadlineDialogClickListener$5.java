package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

class HeadlineDialogClickListener$5 extends ImageLoadCallback2 {
    final View val$container;
    final ImageView val$disk;
    final HeadlineDialogClickListener this$0;

    HeadlineDialogClickListener$5(HeadlineDialogClickListener headlineDialogClickListener, View view, ImageView imageView) {
        this.this$0 = headlineDialogClickListener;
        this.val$container = view;
        this.val$disk = imageView;
    }

    @Override
    public void onResult(Object drawable) {
        applyBackground((Drawable) drawable);
    }

    public void applyBackground(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap scaleBitmap = this.this$0.scaleBitmap(((BitmapDrawable) drawable).getBitmap(), DisplayUtils.dip2px(this.this$0.delegate.getActivity7(), 275.0f), DisplayUtils.dip2px(this.this$0.delegate.getActivity7(), 405.0f));
            if (scaleBitmap != null && this.val$container != null) {
                this.val$container.setBackground(new BitmapDrawable(scaleBitmap));
                this.val$container.findViewById(R.id.fa_liveroom_headline_dialog_album_bg).setVisibility(8);
            }
        }
    }

    @Override
    public void onError(boolean cancel) {
        super.onError(cancel);
        if (!cancel) {
            this.val$disk.setImageResource(R.drawable.fa_liveroom_headline_dialog_album_disk_default);
        }
    }
}
