package com.zaltatro.common.skinpro.color;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.skinpro.apply.SkinAttrBase;
import com.zaltatro.common.skinpro.entity.SkinBgType;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;

import java.util.Locale;

/**
 * Resolves skin colours and drawables by resource name in the current skin resources. A colour
 * key YSSkinColorType.X is the colour resource "skin_x"; a skinned layout attribute is looked up
 * by its entry name and falls back to the id it was inflated with.
 */
public class SkinManager2 {

    private volatile Resources skinResources;
    private volatile String skinPackage;
    private final Rect lastResizeRect = new Rect();
    private boolean lastResizeEnabled;

    private SkinManager2() {
    }

    public static SkinManager2 getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final SkinManager2 INSTANCE = new SkinManager2();
    }

    /**
     * Takes the resources the skin colours and drawables are read from.
     */
    public void applyResources(Resources resources) {
        Context context = AppContext.getContext();
        skinResources = resources;
        skinPackage = context != null ? context.getPackageName() : null;
    }

    private Resources resources() {
        Resources resources = skinResources;
        if (resources == null) {
            Context context = AppContext.getContext();
            if (context != null) {
                applyResources(context.getResources());
                resources = skinResources;
            }
        }
        return resources;
    }

    // 0 when the skin has no resource of that name and type
    private int identifier(String name, String type) {
        Resources resources = resources();
        if (resources == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        String pkg = skinPackage;
        if (pkg == null) {
            Context context = AppContext.getContext();
            pkg = context != null ? context.getPackageName() : null;
        }
        return resources.getIdentifier(name, type, pkg);
    }

    private static String colorName(YSSkinColorType type) {
        if (type == YSSkinColorType.LINE) {
            return "skin_divider_line";
        }
        return "skin_" + type.name().toLowerCase(Locale.US);
    }

    /**
     * The skin colour of type; 0 (transparent) when the skin defines none.
     */
    public int getColor(YSSkinColorType type) {
        if (type == null) {
            return 0;
        }
        return getColorByName(colorName(type), 0);
    }

    public int getSkinColor(YSSkinColorType type) {
        return getColor(type);
    }

    /**
     * The colour resource named name, else the colour resId, else 0.
     */
    public int getColorByName(String name, int resId) {
        Resources resources = resources();
        if (resources == null) {
            return 0;
        }
        int id = identifier(name, "color");
        if (id == 0) {
            id = resId;
        }
        if (id == 0) {
            return 0;
        }
        try {
            return resources.getColor(id);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public int getColor(SkinAttrBase attr) {
        return getColorByName(attr.resName, attr.type);
    }

    public ColorStateList getColorStateList(SkinAttrBase attr) {
        Resources resources = resources();
        int id = identifier(attr.resName, "color");
        if (id == 0) {
            id = attr.type;
        }
        try {
            return resources.getColorStateList(id);
        } catch (Resources.NotFoundException e) {
            return ColorStateList.valueOf(getColor(attr));
        }
    }

    public Drawable getDrawable(SkinAttrBase attr) {
        return getDrawable(attr.resName, attr.type);
    }

    /**
     * The drawable resource named name, else the drawable resId; null when neither exists.
     */
    public Drawable getDrawable(String name, int resId) {
        Resources resources = resources();
        if (resources == null) {
            return null;
        }
        int id = identifier(name, "drawable");
        if (id == 0) {
            id = resId;
        }
        if (id == 0) {
            return null;
        }
        try {
            return resources.getDrawable(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public Drawable getBackgroundDrawable(SkinBgType type) {
        return getDrawable("skin_" + type.name().toLowerCase(Locale.US) + "_bg", 0);
    }

    /**
     * A plain drawable in the skin's title colour.
     */
    public Drawable getTitleBackground() {
        return new ColorDrawable(getColor(YSSkinColorType.TITLE));
    }

    /**
     * The skin keeps pressed-state drawables as they are; they are only mutated so that later
     * filters do not leak into other users of the same constant state.
     */
    public Drawable wrapStateDrawable(StateListDrawable drawable) {
        return drawable == null ? null : drawable.mutate();
    }

    /**
     * Remembers the area a resizable skin background was last laid out to.
     */
    public synchronized void notifyResize(int left, int top, int right, int bottom, boolean fromDrawable, boolean resizeEnabled) {
        lastResizeRect.set(left, top, right, bottom);
        lastResizeEnabled = resizeEnabled && fromDrawable;
    }

    public ColorFilter getSkinFilter(int color) {
        return getColorFilter(color);
    }

    /**
     * Paints the drawable in color, keeping its alpha.
     */
    public static ColorFilter getColorFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public static ColorFilter tintColor(int color) {
        return getColorFilter(color);
    }

    public static ColorFilter createColorFilter(int color) {
        return SkinColorManager.createColorFilter(color);
    }
}
