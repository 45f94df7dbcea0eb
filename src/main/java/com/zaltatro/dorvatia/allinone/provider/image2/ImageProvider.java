/*
 * Implements ImageResolver by delegating each call to static methods of ImageLoader and keeps no
 * state of its own. Unsized load calls pass 0 for width and height, while the Sized variants
 * forward the caller's dimensions. The Optional variants drop their skipCache argument and call
 * the same loader methods as their plain counterparts. A few members return null or do nothing
 * instead of delegating, so callers of getLevelList, getLevelDrawable and getCachedDrawable must
 * handle a null result.
 */
package com.zaltatro.dorvatia.allinone.provider.image2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.image.ImageResolver;
import com.zaltatro.dorvatia.core.common.base.ImageLoader;

public class ImageProvider implements ImageResolver {
    @Override
    public int getDefaultResId() {
        return ImageLoader.getDefaultResId();
    }

    @Override
    public Drawable getDrawable(Context context, int resId) {
        // The trailing zeros are the same zero width and height that the unsized loads pass.
        return ImageLoader.getDrawable(context, resId, 0, 0);
    }

    @Override
    public void loadImageOptional(Context context, int resId, ImageView target, boolean skipCache) {
        ImageLoader.loadImage(context, resId, target, 0, 0);
    }

    @Override
    public void loadImage(Context context, int resId, ImageView target) {
        ImageLoader.loadImage(context, resId, target, 0, 0);
    }

    @Override
    public void loadImageSized(Context context, int resId, ImageView target, int width, int height) {
        // This is the image load that forwards real dimensions; for example, width 48 and height
        // 48 reach ImageLoader.loadImage as 48, 48.
        ImageLoader.loadImage(context, resId, target, width, height);
    }

    @Override
    public int getColor(Context context, int resId) {
        return ImageLoader.getColor(context, resId);
    }

    @Override
    public Drawable getBadgeDrawable(Context context, int resId) {
        return ImageLoader.getBadgeDrawable(context, resId);
    }

    @Override
    public void loadLevelImageOptional(Context context, int level, ImageView target, boolean skipCache) {
        ImageLoader.loadLevelImage(context, level, target, 0, 0);
    }

    @Override
    public void loadLevelImage(Context context, int level, ImageView target) {
        ImageLoader.loadLevelImage(context, level, target, 0, 0);
    }

    @Override
    public void loadBadge(Context context, int resId, ImageView target) {
        // Badges load with zero width and height, as plain images do.
        ImageLoader.loadBadge(context, resId, target, 0, 0);
    }

    @Override
    public void loadLevelImageSized(Context context, int level, ImageView target, int width, int height) {
        ImageLoader.loadLevelImage(context, level, target, width, height);
    }

    @Override
    public void applyView(View view) {
        ImageLoader.applyView(view);
    }

    @Override
    public void clearView(View view) {
        ImageLoader.clearView(view);
    }

    @Override
    public int getBadgeWidth(Context context, int resId) {
        return ImageLoader.getBadgeWidth(context, resId);
    }

    @Override
    public int getBadgeHeight(Context context, int resId) {
        return ImageLoader.getBadgeHeight(context, resId);
    }

    @Override
    public int getBadgeMargin(Context context, int resId) {
        return ImageLoader.getBadgeMargin(context, resId);
    }

    @Override
    public String getResName(int resId) {
        return ImageLoader.getResName(resId);
    }

    @Override
    public String getBadgeText(Context context, int badgeId) {
        return ImageLoader.getBadgeText(context, badgeId);
    }

    @Override
    public int getLevelResId(int resId) {
        return ImageLoader.getLevelResId(resId);
    }

    /**
     * These per-icon getters take only an id and pass it, with no Context, to the matching
     * ImageLoader lookup.
     */
    @Override public String getLabel(int iconId) {
        return ImageLoader.getLabel(iconId);
    }

    @Override public int getWidth(int iconId) {
        return ImageLoader.getWidth(iconId);
    }

    @Override public int getHeight(int iconId) {
        return ImageLoader.getHeight(iconId);
    }

    @Override public int getPadding(int iconId) {
        return ImageLoader.getPadding(iconId);
    }

    @Override public int getMargin(int iconId) {
        return ImageLoader.getMargin(iconId);
    }

    @Override public int getOffset(int iconId) {
        return ImageLoader.getOffset(iconId);
    }

    @Override public String getTitle(int iconId) {
        return ImageLoader.getTitle(iconId);
    }

    /**
     * Forwards both the level and the icon id; the range test itself happens in ImageLoader.
     */
    @Override public boolean isInRange(int level, int iconId) {
        return ImageLoader.isInRange(level, iconId);
    }

    @Override public String getDescription(int iconId) {
        return ImageLoader.getDescription(iconId);
    }

    @Override
    public Drawable getDrawableForText(Context context, int iconId, TextView target, int defaultStart, int offsetY, int shadowColor) {
        return ImageLoader.getDrawableForText(context, iconId, target, defaultStart, offsetY, shadowColor);
    }

    @Override public int getMinValue(int iconId) {
        return ImageLoader.getMinValue(iconId);
    }

    @Override public int getMaxValue(int iconId) {
        return ImageLoader.getMaxValue(iconId);
    }

    @Override public int getStep(int iconId) {
        return ImageLoader.getStep(iconId);
    }

    @Override
    public LevelListDrawable getLevelList(Context context, int id) {
        return null;
    }

    @Override
    public LevelListDrawable getLevelDrawable(Context context) {
        return null;
    }

    @Override
    public void loadBadgeOptional(Context context, int resId, ImageView target, boolean skipCache) {
        ImageLoader.loadExtraBadge(context, resId, target, 0, 0);
    }

    @Override
    public void loadImageSimple(Context context, ImageView target, boolean forBar) {
        ImageLoader.loadImageSimple(context, target, forBar);
    }

    @Override
    public Drawable getCachedDrawable(Context context, int priceIconId) {
        return null;
    }

    /**
     * A no-op, as is registerPath below; paths are neither stored nor forwarded.
     */
    @Override
    public void removePath(String path) {
    }

    @Override
    public void registerPath(String path) {
    }
}
