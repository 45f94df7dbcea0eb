package com.zaltatro.dorvatia.core.common.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.dorvatia.R;

/**
 * Static loader for the app's own image, badge and level resources. Every index is a resource id:
 * drawables are loaded through Glide, sizes, texts and value ranges are read from the resource of
 * the matching type. An id that names no resource of that type answers 0, null or the default
 * image.
 */
public class ImageLoader {

    private ImageLoader() {
    }

    public static int getDefaultResId() {
        return R.drawable.fa_default_user_circle;
    }

    private static Resources res(Context context) {
        Context c = context != null ? context : AppContext.getContext();
        return c == null ? null : c.getResources();
    }

    private static boolean isType(Context context, int resId, String type) {
        Resources r = res(context);
        if (r == null || resId == 0) {
            return false;
        }
        try {
            return type.equals(r.getResourceTypeName(resId));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    /** The drawable of resId, bounds set to width x height when both are given (else its own size). */
    public static Drawable getDrawable(Context context, int resId, int width, int height) {
        Context c = context != null ? context : AppContext.getContext();
        if (c == null || !isType(c, resId, "drawable") && !isType(c, resId, "mipmap")) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(c, resId);
        if (drawable != null) {
            int w = width > 0 ? width : drawable.getIntrinsicWidth();
            int h = height > 0 ? height : drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, Math.max(w, 0), Math.max(h, 0));
        }
        return drawable;
    }

    /** Loads resId into target, sized width x height when both are given; the default image when resId is none. */
    public static void loadImage(Context context, int resId, ImageView target, int width, int height) {
        if (target == null) {
            return;
        }
        Context c = context != null ? context : target.getContext();
        int id = isType(c, resId, "drawable") || isType(c, resId, "mipmap") ? resId : getDefaultResId();
        RequestBuilder<Drawable> request = Glide.with(c).load(id).error(getDefaultResId());
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(target);
    }

    public static int getColor(Context context, int resId) {
        Context c = context != null ? context : AppContext.getContext();
        if (c == null || !isType(c, resId, "color")) {
            return 0;
        }
        return ContextCompat.getColor(c, resId);
    }

    public static Drawable getBadgeDrawable(Context context, int resId) {
        return getDrawable(context, resId, 0, 0);
    }

    /** Loads the image of the given level (see getLevelResId) into target. */
    public static void loadLevelImage(Context context, int level, ImageView target, int width, int height) {
        loadImage(context, getLevelResId(level), target, width, height);
    }

    /** Loads the badge resId into target and shows it; a badge that names no image hides target. */
    public static void loadBadge(Context context, int resId, ImageView target, int width, int height) {
        if (target == null) {
            return;
        }
        Context c = context != null ? context : target.getContext();
        if (!isType(c, resId, "drawable") && !isType(c, resId, "mipmap")) {
            Glide.with(c).clear(target);
            target.setVisibility(View.GONE);
            return;
        }
        target.setVisibility(View.VISIBLE);
        loadImage(c, resId, target, width, height);
    }

    /** Like loadBadge, but keeps target's visibility as it is and only leaves it empty for no badge. */
    public static void loadExtraBadge(Context context, int resId, ImageView target, int width, int height) {
        if (target == null) {
            return;
        }
        Context c = context != null ? context : target.getContext();
        if (!isType(c, resId, "drawable") && !isType(c, resId, "mipmap")) {
            Glide.with(c).clear(target);
            return;
        }
        loadImage(c, resId, target, width, height);
    }

    /** Loads the default image into target; for a bar it is cut to a circle. */
    public static void loadImageSimple(Context context, ImageView target, boolean forBar) {
        if (target == null) {
            return;
        }
        Context c = context != null ? context : target.getContext();
        RequestBuilder<Drawable> request = Glide.with(c).load(getDefaultResId());
        if (forBar) {
            request = request.circleCrop();
        }
        request.into(target);
    }

    /** Resumes the image requests that were paused for view's page. */
    public static void applyView(View view) {
        if (view != null) {
            Glide.with(view).resumeRequests();
        }
    }

    /** Cancels view's request and frees what it loaded. */
    public static void clearView(View view) {
        if (view != null) {
            Glide.with(view).clear(view);
        }
    }

    public static int getBadgeWidth(Context context, int resId) {
        Drawable drawable = getBadgeDrawable(context, resId);
        return drawable == null ? 0 : Math.max(drawable.getIntrinsicWidth(), 0);
    }

    public static int getBadgeHeight(Context context, int resId) {
        Drawable drawable = getBadgeDrawable(context, resId);
        return drawable == null ? 0 : Math.max(drawable.getIntrinsicHeight(), 0);
    }

    public static int getBadgeMargin(Context context, int resId) {
        return dimension(context, resId);
    }

    public static String getBadgeText(Context context, int badgeId) {
        return string(context, badgeId);
    }

    public static String getResName(int resId) {
        Resources r = res(null);
        if (r == null || resId == 0) {
            return null;
        }
        try {
            return r.getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** resId when it names an image, else the default image. */
    public static int getLevelResId(int resId) {
        return isType(null, resId, "drawable") || isType(null, resId, "mipmap") ? resId : getDefaultResId();
    }

    public static String getLabel(int iconId) {
        return string(null, iconId);
    }

    public static String getTitle(int iconId) {
        return string(null, iconId);
    }

    public static String getDescription(int iconId) {
        return string(null, iconId);
    }

    public static int getWidth(int iconId) {
        return getBadgeWidth(null, iconId);
    }

    public static int getHeight(int iconId) {
        return getBadgeHeight(null, iconId);
    }

    public static int getPadding(int iconId) {
        return dimension(null, iconId);
    }

    public static int getMargin(int iconId) {
        return dimension(null, iconId);
    }

    public static int getOffset(int iconId) {
        return dimension(null, iconId);
    }

    /** The first value of the integer-array iconId (or the integer iconId itself). */
    public static int getMinValue(int iconId) {
        int[] values = integers(iconId);
        return values == null || values.length == 0 ? 0 : values[0];
    }

    /** The second value of the integer-array iconId (or the integer iconId itself). */
    public static int getMaxValue(int iconId) {
        int[] values = integers(iconId);
        return values == null || values.length == 0 ? 0 : values[Math.min(1, values.length - 1)];
    }

    /** The third value of the integer-array iconId; 1 when it gives none. */
    public static int getStep(int iconId) {
        int[] values = integers(iconId);
        return values == null || values.length < 3 ? 1 : values[2];
    }

    public static boolean isInRange(int level, int iconId) {
        int[] values = integers(iconId);
        if (values == null || values.length == 0) {
            return false;
        }
        return level >= getMinValue(iconId) && level <= getMaxValue(iconId);
    }

    /** The image iconId, sized to textView's text height (unless width/height are given), shifted down by offsetY and tinted with color when it is not 0. */
    public static Drawable getDrawableForText(Context context, int iconId, TextView target, int width, int offsetY, int color) {
        Drawable drawable = getDrawable(context, iconId, 0, 0);
        if (drawable == null) {
            return null;
        }
        int h = target != null ? Math.round(target.getTextSize()) : drawable.getIntrinsicHeight();
        int iw = drawable.getIntrinsicWidth();
        int ih = drawable.getIntrinsicHeight();
        int w = width > 0 ? width : (ih > 0 && iw > 0 ? iw * h / ih : h);
        drawable.setBounds(0, offsetY, w, offsetY + h);
        if (color != 0) {
            drawable = drawable.mutate();
            drawable.setTint(color);
        }
        return drawable;
    }

    private static int dimension(Context context, int resId) {
        if (!isType(context, resId, "dimen")) {
            return 0;
        }
        return res(context).getDimensionPixelSize(resId);
    }

    private static String string(Context context, int resId) {
        if (!isType(context, resId, "string")) {
            return null;
        }
        return res(context).getString(resId);
    }

    private static int[] integers(int resId) {
        if (isType(null, resId, "array")) {
            return res(null).getIntArray(resId);
        }
        if (isType(null, resId, "integer")) {
            return new int[]{res(null).getInteger(resId)};
        }
        return null;
    }
}
