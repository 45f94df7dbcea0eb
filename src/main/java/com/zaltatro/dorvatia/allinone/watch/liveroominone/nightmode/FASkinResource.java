/*
 * Resolves colors, color state lists and drawables for skinned views, switching to a
 * "<entry>_dark" twin of each resource whenever NightModeManager reports night mode. The three
 * public getters pass a SkinAttr's entry name, type name and id to a resolver. The resolver asks
 * findDarkResId for a dark id and falls back to the original id when that returns 0. Dark ids that
 * are found are remembered in a per-instance cache keyed by the original id. Every load goes
 * through a *Safe helper, so an id that cannot be loaded yields 0 or null instead of an exception.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.attr.SkinAttr;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FASkinResource {
    private FASkinResource() {
        // Field initializers run before this body, so packageName and appResources are already set
        // when they are logged.
        Log.d("FASkin", "FASkinResource: " + packageName + " " + AppFacade.getContext() + " " + appResources);
    }

    /**
     * Source-only retention: the annotation just marks which string constants getTextColor expects
     * and is discarded by the compiler.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextType {
        String primary = "1";
        String secondary = "2";
        String third = "3";

    }

    /**
     * Holder idiom: the JVM initializes InstanceHolder, and so builds the single instance, only on
     * the first getInstance call, and class initialization guarantees that happens once.
     */
    static class InstanceHolder {
        static FASkinResource instance = new FASkinResource();
    }

    public static FASkinResource getInstance() {
        return InstanceHolder.instance;
    }

    //自定义的@dark资源id缓存，key 为original resId，value 存储@dark 自定义暗黑模式资源
    private final SparseArray<Integer> darkIdCache = new SparseArray<>();

    /**
     * Not final because setAppResource may replace it; every later lookup uses the replacement,
     * while ids already stored in darkIdCache stay cached.
     */
    private Resources appResources = AppFacade.getContext().getResources();
    private final String packageName = AppFacade.getContext().getPackageName();
    /**
     * May be null or empty, in which case findPluginResId returns 0 without searching.
     */
    private final String[] pluginPackages = AppFacade.getPluginPknList();

    public void setAppResource(Resources resources) {
        // A null argument is ignored and the current Resources are kept.
        if (resources != null) {
            this.appResources = resources;
        }

        AppLog.debug("FASkin", "setAppResource: " + resources);
    }


    public int getColor(SkinAttr attr) {
        return resolveColor(attr.entryName, attr.typeName, attr.resId);
    }

    private int resolveColor(String name, String typeName, int resId) {
        // Night mode is checked on every call, so the same attr yields the light or dark value
        // depending on the mode at call time.
        if (NightModeManager.getInstance().isNightMode()) {
            int darkId = findDarkResId(name, typeName, resId);
            // A result of 0 means no dark twin exists, so the original id is used even in night
            // mode.
            if (darkId > 0) {
                return getColorSafe(appResources, darkId);
            }
        }
        return getColorSafe(appResources, resId);
    }


    public ColorStateList getColorStateList(SkinAttr attr) {
        return resolveColorStateList(attr.entryName, attr.typeName, attr.resId);
    }

    private ColorStateList resolveColorStateList(String name, String typeName, int resId) {
        if (NightModeManager.getInstance().isNightMode()) {
            int darkId = findDarkResId(name, typeName, resId);
            if (darkId > 0) {
                return getColorStateListSafe(appResources, darkId);
            }
        }
        return getColorStateListSafe(appResources, resId);
    }

    public Drawable getDrawable(SkinAttr attr) {
        return resolveDrawable(attr.entryName, attr.typeName, attr.resId);
    }

    private Drawable resolveDrawable(String name, String typeName, int resId) {
        if (NightModeManager.getInstance().isNightMode()) {
            int darkId = findDarkResId(name, typeName, resId);
            if (darkId > 0) {
                return getDrawableSafe(appResources, darkId);
            }
        }
        return getDrawableSafe(appResources, resId);
    }

    // Looks up "<name>_dark" in the app package, then in the resource's own package, then in the plugin packages
    private int findDarkResId(String name, String typeName, int resId) {
        // Only positive hits are cached, so a resource without a dark twin is searched again on
        // every night-mode call.
        Integer darkId = darkIdCache.get(resId);
        if (darkId == null) {
            // Example: an attr with entry name text_main and type color is looked up as
            // color/text_main_dark.
            String darkColor = name + "_dark";
            darkId = appResources.getIdentifier(darkColor, typeName, packageName);

            if (darkId == null || darkId == 0) {
                // getIdentifier is scoped by package, so a resource that belongs to another
                // package (for example "android") is retried in that package.
                String otherPackageName = appResources.getResourcePackageName(resId);
                if (!TextUtils.equals(packageName, otherPackageName)) {
                    darkId = appResources.getIdentifier(darkColor, typeName, otherPackageName);
                    Log.d("FASkin", "FASkinResource-getIdentifier: find darkResId in other package: "
                            + otherPackageName + "  " + typeName + "  " + name
                            + " " + darkId);
                }
            }

            // Plugin packages are searched only when both earlier lookups returned 0.
            if (darkId == null || darkId == 0) {
                darkId = findPluginResId(darkColor, typeName);
            }

            if (darkId != null && darkId > 0) {
                darkIdCache.put(resId, darkId);
            }

            AppLog.debug("FASkin", "FASkinResource-getIdentifier:  " + darkColor + "; darkResId = " + darkId);
        }
        // Returns 0 when no package defines the dark name.
        return darkId == null ? 0 : darkId;
    }

    /**
     * Walks pluginPackages in array order and returns the first positive id, or 0 if no plugin
     * defines the name; caching is left to findDarkResId.
     */
    private int findPluginResId(String name, String typeName) {
        if (pluginPackages == null || pluginPackages.length == 0) {
            return 0;
        }
        int darkResId = 0;
        for (int i = 0; i < pluginPackages.length; i++) {
            String packageName = pluginPackages[i];
            darkResId = appResources.getIdentifier(name, typeName, packageName);
            // First match wins, so later plugins are not consulted.
            if (darkResId > 0) {
                AppLog.debug("FASkin", "FASkinResource-getPluginResourceIdentifier: " + packageName + "  " + typeName + "  " + name
                        + " " + darkResId);
                break;
            }
        }
        if (darkResId <= 0) {
            Log.d("FASkin", "FASkinResource-getPluginResourceIdentifier: can not find darkResId: "
                    + "  " + typeName + "  " + name
                    + " " + darkResId);
        }
        return darkResId;
    }


    /**
     * Uses fixed light and dark background ids chosen by mode rather than deriving a dark twin by
     * name.
     */
    public int getBackgroundColor() {
        if (NightModeManager.getInstance().isNightMode()) {
            return getColorSafe(appResources, ResourceIds.ColorIds.backgroundDark);
        }
        return getColorSafe(appResources, ResourceIds.ColorIds.backgroundLight);
    }

    public int getTextColor(@TextType String type) {
        boolean isDarkMode = NightModeManager.getInstance().isNightMode();
        // styleId is preset to the primary id, so a type other than the three TextType constants
        // falls through the switch and gets the primary color.
        int styleId = isDarkMode ?
                ResourceIds.ColorIds.textPrimaryDark : ResourceIds.ColorIds.textPrimaryLight;
        switch (type) {
            case TextType.primary:
                styleId = isDarkMode ?
                        ResourceIds.ColorIds.textPrimaryDark : ResourceIds.ColorIds.textPrimaryLight;
                break;
            case TextType.secondary:
                styleId = isDarkMode ?
                        ResourceIds.ColorIds.textSecondaryDark : ResourceIds.ColorIds.textSecondaryLight;
                break;
            case TextType.third:
                styleId = isDarkMode ?
                        ResourceIds.ColorIds.textThirdDark : ResourceIds.ColorIds.textThirdLight;
                break;
        }
        return getColorSafe(appResources, styleId);
    }

    /**
     * Returns 0, which as an ARGB value is fully transparent, when the lookup throws.
     */
    private int getColorSafe(Resources resources, int id) {
        try {
            return resources.getColor(id);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns null instead of propagating any exception from the lookup.
     */
    private Drawable getDrawableSafe(Resources resources, int id) {
        try {
            return resources.getDrawable(id);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private ColorStateList getColorStateListSafe(Resources resources, int id) {
        try {
            return resources.getColorStateList(id);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
