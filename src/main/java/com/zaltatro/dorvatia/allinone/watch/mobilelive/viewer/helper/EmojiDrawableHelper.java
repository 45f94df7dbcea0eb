package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * Loads a small picture (an emoji or gift image) from the net for use inside a line of text. The
 * drawable is returned at once with the size of the line's text and stays empty until the picture
 * arrives; then the text view is redrawn.
 */
public class EmojiDrawableHelper {

    public Drawable loadDrawable(Context context, TextView textView, String url) {
        int size = textView != null
                ? (int) textView.getTextSize()
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        final UrlDrawable drawable = new UrlDrawable();
        drawable.setBounds(0, 0, size, size);
        final WeakReference<TextView> viewRef = new WeakReference<>(textView);
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ImageLoader.with2(context).buildRequest(url).addListener(new ImageLoadCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap bitmap) {
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                drawable.setPicture(new BitmapDrawable(appContext.getResources(), bitmap));
                TextView view = viewRef.get();
                if (view != null) {
                    // The span's layout is cached; setting the text again makes it draw the picture.
                    view.setText(view.getText());
                }
            }
        }).load();
        return drawable;
    }

    /** Draws the loaded picture in its bounds, or nothing before it arrives. */
    private static class UrlDrawable extends Drawable {
        private Drawable picture;

        void setPicture(Drawable picture) {
            this.picture = picture;
            picture.setBounds(getBounds());
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (picture != null) {
                picture.setBounds(getBounds());
                picture.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (picture != null) {
                picture.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (picture != null) {
                picture.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
