package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ImageSpanClickHelper;

/**
 * Builds the small pictures (level, badge and tag icons) that chat rows put into their text: a
 * SpannableString whose text the picture stands in for, scaled to a height in dp or to the line
 * height of a paint, optionally clickable.
 */
public class BitmapSpanHelper {
    /** The text an icon stands in for when the caller names none. */
    private static final String PLACEHOLDER = " ";

    public static SpannableString createIconSpan(Context context, int resId, int heightDp) {
        return createIconSpan(context, resId, heightDp, null, PLACEHOLDER);
    }

    public static SpannableString createIconSpan(Context context, int resId, int heightDp, String text) {
        return createIconSpan(context, resId, heightDp, null, text);
    }

    public static SpannableString createIconSpan(Context context, int resId, int heightDp,
                                                 ImageSpanClickHelper.ImageClickListener listener) {
        return createIconSpan(context, resId, heightDp, listener, PLACEHOLDER);
    }

    public static SpannableString createIconSpan(Context context, int resId, int heightDp,
                                                 ImageSpanClickHelper.ImageClickListener listener, String text) {
        Drawable drawable = context == null ? null : context.getResources().getDrawable(resId);
        return createIconSpan(context, drawable, heightDp, listener, text);
    }

    public static SpannableString createIconSpan(Context context, Drawable drawable, int heightDp) {
        return createIconSpan(context, drawable, heightDp, null, PLACEHOLDER);
    }

    public static SpannableString createIconSpan(Context context, Drawable drawable, int heightDp,
                                                 ImageSpanClickHelper.ImageClickListener listener) {
        return createIconSpan(context, drawable, heightDp, listener, PLACEHOLDER);
    }

    public static SpannableString createIconSpan(Context context, int resId, TextPaint paint) {
        Drawable drawable = context == null ? null : context.getResources().getDrawable(resId);
        return createIconSpan(drawable, paint);
    }

    /**
     * Scales the picture to the line height of the paint the text around it is drawn with.
     */
    public static SpannableString createIconSpan(Drawable drawable, TextPaint paint) {
        if (drawable != null && paint != null) {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            setHeight(drawable, metrics.descent - metrics.ascent);
        }
        return wrap(drawable, null, PLACEHOLDER);
    }

    /**
     * The picture at the bitmap's own pixel size (for example a level icon drawn for its line).
     */
    public static SpannableString createIconSpan(Bitmap bitmap, ImageSpanClickHelper.ImageClickListener listener) {
        BitmapDrawable drawable = null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return createIconSpan(drawable, listener);
    }

    /**
     * A level icon at the bitmap's own pixel size; the level it shows is the span's text, so a
     * copy of the line keeps the level.
     */
    public static SpannableString createIconSpan(Bitmap bitmap, ImageSpanClickHelper.ImageClickListener listener, int level) {
        BitmapDrawable drawable = null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return wrap(drawable, listener, String.valueOf(level));
    }

    /**
     * Keeps the bounds the drawable already has (for example a level icon sized to its view).
     */
    public static SpannableString createIconSpan(Drawable drawable, ImageSpanClickHelper.ImageClickListener listener) {
        if (drawable != null && drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return wrap(drawable, listener, PLACEHOLDER);
    }

    private static SpannableString createIconSpan(Context context, Drawable drawable, int heightDp,
                                                  ImageSpanClickHelper.ImageClickListener listener, String text) {
        if (drawable != null && context != null) {
            setHeight(drawable, DisplayUtils.dip2px(context, heightDp));
        }
        return wrap(drawable, listener, text);
    }

    /**
     * Bounds of the given height, the width following the picture's own proportions.
     */
    private static void setHeight(Drawable drawable, int height) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int width = intrinsicWidth > 0 && intrinsicHeight > 0 ? height * intrinsicWidth / intrinsicHeight : height;
        drawable.setBounds(0, 0, width, height);
    }

    private static SpannableString wrap(Drawable drawable, final ImageSpanClickHelper.ImageClickListener listener, String text) {
        SpannableString span = new SpannableString(TextUtils.isEmpty(text) ? PLACEHOLDER : text);
        if (drawable == null) {
            return span;
        }
        span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (listener != null) {
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onImageClicked(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
