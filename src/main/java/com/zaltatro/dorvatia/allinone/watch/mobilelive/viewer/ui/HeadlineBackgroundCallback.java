/*
 * Sets a loaded image as a headline view's background, scaled to 275 by 405 dp through the
 * listener's resizeBitmap, and hides the placeholder once the background is set. If the load
 * fails, a fixed failure drawable is shown in a separate image view instead.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.faimage.DrawableLoadCallback;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.AppResources.DrawableRes;
import com.zaltatro.dorvatia.allinone.AppResources.IdRes;

class HeadlineBackgroundCallback extends DrawableLoadCallback {
    final HeadlineClickListener clickListener;
    final View container;
    final ImageView fallbackImage;

    @Override
    public void onResult(Object obj) {
        applyBackground((Drawable) obj);
    }

    HeadlineBackgroundCallback(HeadlineClickListener headlineClickListener, View bfLayout, ImageView imageView) {
        this.clickListener = headlineClickListener;
        this.container = bfLayout;
        this.fallbackImage = imageView;
    }

    /**
     * Ignores drawables that are not bitmaps or have no bitmap. When resizeBitmap returns null,
     * nothing changes and the placeholder stays visible.
     */
    public void applyBackground(Drawable result) {
        if (!(result instanceof BitmapDrawable)) {
            return;
        }
        Bitmap mBitmap = ((BitmapDrawable) result).getBitmap();
        if (mBitmap == null) {
            return;
        }
        HeadlineClickListener headlineClickListener = this.clickListener;
        Bitmap drawableReal = headlineClickListener.resizeBitmap(mBitmap, DisplayUtils.dip2px(headlineClickListener.delegate.getHostActivity(), 275.0f), DisplayUtils.dip2px(this.clickListener.delegate.getHostActivity(), 405.0f));
        if (drawableReal != null) {
            // setBackground exists from API 16; older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.container.setBackground(new BitmapDrawable(drawableReal));
            } else {
                this.container.setBackgroundDrawable(new BitmapDrawable(drawableReal));
            }
            this.container.findViewById(IdRes.headline_background_placeholder).setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(boolean useDefaultImg) {
        // The parent's error handling runs first. The failure drawable is then set whatever
        // useDefaultImg is.
        super.onError(useDefaultImg);
        this.fallbackImage.setImageResource(DrawableRes.headline_load_failed);
    }
}
