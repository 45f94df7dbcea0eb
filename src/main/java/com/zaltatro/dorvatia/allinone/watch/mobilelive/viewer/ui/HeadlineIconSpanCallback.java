package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.AppResources.DrawableRes;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.IconImageSpan;

/**
 * Puts a loaded image, as a 16 dp square icon span, into a shared SpannableStringBuilder at
 * spanStart, then sets the builder on the TextView again so the icon appears. If the load fails
 * and useDefaultImg is false, a fixed default gift icon goes into the same place; if useDefaultImg
 * is true, nothing changes.
 */
class HeadlineIconSpanCallback extends ImageLoadCallback {
    final HeadlineClickListener clickListener;
    final SpannableStringBuilder spanBuilder;
    final int spanStart;
    final TextView textView;

    @Override
    public void onResult(Object obj) {
        appendIconSpan((Bitmap) obj);
    }

    /**
     * The builder is changed in place, so spans already set on it are kept.
     */
    HeadlineIconSpanCallback(HeadlineClickListener headlineClickListener, SpannableStringBuilder spannableStringBuilder, int spannableText, TextView pops) {
        this.clickListener = headlineClickListener;
        this.spanBuilder = spannableStringBuilder;
        this.spanStart = spannableText;
        this.textView = pops;
    }

    public void appendIconSpan(Bitmap bitmap) {
        // Built with the host's resources; the bounds are fixed at 16 by 16 dp whatever the
        // bitmap's own size.
        Drawable drawable = new BitmapDrawable(this.clickListener.delegate.getHostContext().getResources(), bitmap);
        drawable.setBounds(0, 0, DisplayUtils.dip2px(this.clickListener.delegate.getHostContext(), 16.0f), DisplayUtils.dip2px(this.clickListener.delegate.getHostContext(), 16.0f));
        IconImageSpan span = new IconImageSpan(drawable);
        // The span covers spanStart to spanStart + 9. The builder must hold at least that many
        // characters, or setSpan throws.
        this.spanBuilder.setSpan(span, this.spanStart, this.spanStart + 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The builder is set again so the TextView shows the newly added span.
        this.textView.setText(this.spanBuilder);
    }

    @Override
    public void onError(boolean useDefaultImg) {
        // A failure that uses the default image leaves the text as it was.
        if (useDefaultImg) {
            return;
        }
        Drawable drawable = this.clickListener.delegate.getHostResources().getDrawable(DrawableRes.gift_default_icon);
        drawable.setBounds(0, 0, DisplayUtils.dip2px(this.clickListener.delegate.getHostContext(), 16.0f), DisplayUtils.dip2px(this.clickListener.delegate.getHostContext(), 16.0f));
        IconImageSpan span = new IconImageSpan(drawable);
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at spanStart extends the span, while text
        // inserted at its end does not.
        this.spanBuilder.setSpan(span, this.spanStart, this.spanStart + 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.textView.setText(this.spanBuilder);
    }
}
