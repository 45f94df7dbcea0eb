/*
 * Declares an index-keyed resource contract. Most methods take an int index, usually with a
 * Context, and either return a Drawable, LevelListDrawable, size, color or string for it, or load
 * it into a given ImageView. Optional variants add a boolean flag and Sized variants take an
 * explicit width and height. Paths can be registered and removed through a definition string, and
 * applyView and clearView act on a whole View.
 */
package com.zaltatro.dorvatia.allinone.adapter.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface ImageResolver {
    void applyView(View view);

    void clearView(View view);

    Drawable getBadgeDrawable(Context context, int index);

    int getBadgeHeight(Context context, int index);

    int getBadgeMargin(Context context, int index);

    String getBadgeText(Context context, int index);

    int getBadgeWidth(Context context, int index);

    Drawable getCachedDrawable(Context context, int index);

    int getColor(Context context, int index);

    Drawable getDrawable(Context context, int index);

    /**
     * Unlike getDrawable, this takes the target TextView and a width, height and color along with
     * the index.
     */
    Drawable getDrawableForText(Context context, int index, TextView textView, int width, int height, int color);

    int getHeight(int index);

    LevelListDrawable getLevelDrawable(Context context);

    LevelListDrawable getLevelList(Context context, int index);

    int getLevelResId(int index);

    String getResName(int index);

    int getWidth(int index);

    /**
     * Takes a value and a max rather than an index; whether the bounds are inclusive is left to
     * implementations.
     */
    boolean isInRange(int value, int max);

    void loadBadge(Context context, int index, ImageView imageView);

    void loadBadgeOptional(Context context, int index, ImageView imageView, boolean flag);

    void loadImage(Context context, int index, ImageView imageView);

    void loadImageOptional(Context context, int index, ImageView imageView, boolean flag);

    /**
     * loadImageSimple is the only load call without an index.
     */
    void loadImageSimple(Context context, ImageView imageView, boolean flag);

    void loadImageSized(Context context, int index, ImageView imageView, int width, int height);

    void loadLevelImage(Context context, int index, ImageView imageView);

    void loadLevelImageOptional(Context context, int index, ImageView imageView, boolean flag);

    void loadLevelImageSized(Context context, int index, ImageView imageView, int width, int height);

    void registerPath(String definition);

    void removePath(String definition);

    int getPadding(int index);

    int getMargin(int index);

    int getOffset(int index);

    String getTitle(int index);

    /**
     * From here on the int parameter is named resId rather than index, and getDefaultResId takes
     * no argument at all.
     */
    String getLabel(int resId);

    String getDescription(int resId);

    int getMinValue(int resId);

    int getMaxValue(int resId);

    int getStep(int resId);

    int getDefaultResId();
}
