/*
 * Decides whether the device is a foldable and whether it is currently unfolded, and derives a
 * layout width from that. isFoldableModel first checks a feature switch, then a '|'-separated
 * model list from FAConstant, then falls back to the vendor-specific probes in isFoldableBrand,
 * and it caches the answer in foldableModelMatch. isExpandedState compares a ratio of the screen
 * dimensions, chosen by orientation, against a threshold that is loaded once and can be overridden
 * per model. isFoldableScreen and buildConfig combine these checks with sizes from ScreenUtils,
 * and getAdjustedWidth scales the width by a lazily loaded ratio.
 */
package com.zaltatro.dorvatia.allinone.common.foldable;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.ApplicationHolder;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.foldable.entity.ModelInfo;
import com.zaltatro.dorvatia.allinone.common.utils.ScreenUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomFoldHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;

public class FoldableDetector {

    /**
     * Holds the last width stored by cacheScreenWidth.
     */
    static int screenWidth;
    static int sizeCache;
    /**
     * -1.0 means not loaded yet, and getFallbackRatio replaces it on first use. If the loaded
     * value is itself -1.0, it is read again on every call.
     */
    private static double fallbackRatio = -1.0D;
    /**
     * Null until isFoldableModel first gets past the feature switch; after that it holds the
     * cached answer.
     */
    private static Boolean foldableModelMatch;
    /**
     * Stays -1 unless a model entry matches Build.MODEL, and only a positive value overrides the
     * default threshold.
     */
    private static float modelScreenRate = -1.0F;
    /**
     * Set after the first isExpandedState call that has usable sizes, even when parsing the model
     * rates throws, so the rates are not read again.
     */
    private static boolean ratioLoaded;
    /**
     * Default expand threshold of about 0.7, replaced by the value from FAConstant on first load.
     */
    private static double defaultRatio2 = 0.699999988079071D;

    /**
     * Unlike isFoldableScreen, this computes the expand state from the screen ratio alone, without
     * the model check or the fold-layout switch.
     */
    public static Config buildConfig() {
        Config config = new Config();
        int[] sizes = ScreenUtils.getScreenSize(ApplicationHolder.getContext());
        config.setSizes(sizes);
        config.setExpandState(isExpandedState(sizes));
        return config;
    }

    /**
     * Applies three gates in order: the device must be a foldable model, the current activity must
     * not disable the fold layout, and the screen ratio must reach the threshold.
     */
    public static boolean isFoldableScreen() {
        if (!isFoldableModel()) {
            return false;
        }
        if (LiveRoomFoldHelper.isFoldLayoutDisabled(ApplicationHolder.getCurrentActivity())) {
            return false;
        }
        int[] sizes = ScreenUtils.getScreenSize(ApplicationHolder.getContext());
        return isExpandedState(sizes);
    }

    // Per-model screen rates are loaded once; a matching model's rate overrides the default threshold.
    private static boolean isExpandedState(int[] sizes) {
        // Missing or zero dimensions count as not expanded, which also avoids dividing by zero
        // below and postpones the one-time load.
        if (sizes == null || sizes.length < 2 || sizes[0] == 0 || sizes[1] == 0) {
            return false;
        }

        if (!ratioLoaded) {
            try {
                String modelRates = FAConstant.getScreenFoldModelRate();
                if (!TextUtils.isEmpty(modelRates)) {
                    // Scans entries in order, and the first one whose model equals Build.MODEL
                    // supplies the rate.
                    Iterator iterator = JsonUtils.parseList(modelRates, ModelInfo.class).iterator();
                    while (iterator.hasNext()) {
                        ModelInfo info = (ModelInfo) iterator.next();
                        if (info != null && TextUtils.equals(Build.MODEL, info.getModel())) {
                            modelScreenRate = info.getScreenRate();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This sits outside the try, so the default threshold is still loaded when the model
            // list fails to parse.
            defaultRatio2 = FAConstant.getScreenFoldExpandRate();
            ratioLoaded = true;
        }

        double rate = defaultRatio2;
        // A non-positive model rate, including the -1 sentinel, is ignored.
        if (modelScreenRate > 0) {
            rate = modelScreenRate;
        }

        float current;
        float target;
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. The two dimensions swap roles, so
        // the ratio is sizes[1]/sizes[0] in landscape and sizes[0]/sizes[1] otherwise.
        if (ApplicationHolder.getContext().getResources().getConfiguration().orientation == 2) {
            current = (float) sizes[1] * 1.0F;
            target = (float) sizes[0];
        } else {
            current = (float) sizes[0] * 1.0F;
            target = (float) sizes[1];
        }
        // Example in portrait with a threshold of 0.7: sizes {1800, 2200} give about 0.818 and
        // count as expanded, while {1080, 2400} give 0.45 and do not.
        return (current / target) >= rate;
    }

    /**
     * The feature switch is checked on every call, before the cache, so turning it off takes
     * effect at once. Once an answer is cached, the model and brand checks are not repeated.
     */
    public static boolean isFoldableModel() {
        if (!FAConstant.isFoldScreenEnabled()) {
            return false;
        }
        if (foldableModelMatch == null) {
            String[] models = null;
            String modelConfig = FAConstant.getScreenFoldModel();
            if (!TextUtils.isEmpty(modelConfig)) {
                models = modelConfig.split("\\|");
            }
            if (models != null) {
                boolean match = false;
                // Each entry, with brackets, commas and whitespace removed, must equal Build.MODEL
                // exactly. Example: the entry "A 1" matches the model "A1".
                for (String entry : models) {
                    if (entry.replaceAll("[\\[\\]\\s,]", "").equals(Build.MODEL)) {
                        match = true;
                        break;
                    }
                }
                foldableModelMatch = match;
            } else {
                foldableModelMatch = false;
            }

            // Brand probes run only when no model entry matched, and their result becomes the
            // cached answer.
            if (!foldableModelMatch) {
                foldableModelMatch = isFoldableBrand();
            }
        }
        return foldableModelMatch;
    }

    /**
     * An empty setting defaults to huawei and oppo, 'none' turns detection off and 'all' expands
     * to four brands. Each listed brand runs its probe only when Build.BRAND belongs to that
     * brand's family, and the first true result wins.
     */
    public static boolean isFoldableBrand() {
        try {
            String[] brandParts = null;
            String brandConfig = FAConstant.getScreenFoldCheckBrand();

            if (!TextUtils.isEmpty(brandConfig)) {
                brandParts = brandConfig.split("\\|");
            }

            // Rejoining the split parts reproduces the setting without trailing separators,
            // because split drops trailing empty parts; for example "vivo|" becomes "vivo".
            String brands = "";
            if (brandParts != null && brandParts.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < brandParts.length; i++) {
                    builder.append(brandParts[i]);
                    if (i != brandParts.length - 1) {
                        builder.append("|");
                    }
                }
                brands = builder.toString();
            }

            if (TextUtils.isEmpty(brands)) {
                brands = "huawei|oppo";
            }

            // 'none' works only when it is the whole setting.
            if ("none".equals(brands)) {
                return false;
            }
            if ("all".equals(brands)) {
                brands = "huawei|vivo|xiaomi|oppo";
            }

            String[] brandList = brands.split("\\|");
            if (brandList == null || brandList.length == 0) {
                return false;
            }

            boolean foldable = false;
            for (int i = 0; i < brandList.length; i++) {
                String brand = brandList[i];
                // The huawei entry also accepts the Honor brand, and the oppo entry also accepts
                // OnePlus and realme.
                if ("huawei".equals(brand) && ("huawei".equalsIgnoreCase(Build.BRAND) || "honor".equalsIgnoreCase(Build.BRAND))) {
                    foldable = isHuaweiFoldable();
                } else if ("vivo".equals(brand) && "vivo".equalsIgnoreCase(Build.BRAND)) {
                    foldable = isVivoFoldable();
                } else if ("xiaomi".equals(brand) && "xiaomi".equalsIgnoreCase(Build.BRAND)) {
                    foldable = isXiaomiFoldable();
                } else if ("oppo".equals(brand) && ("oppo".equalsIgnoreCase(Build.BRAND) || "OnePlus".equalsIgnoreCase(Build.BRAND) || "realme".equalsIgnoreCase(Build.BRAND))) {
                    foldable = isOppoFoldable();
                }

                if (foldable) {
                    return true;
                }
            }
            return foldable;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Requires the manufacturer HUAWEI and the posture-sensor system feature, so an Honor-branded
     * device that passes the brand check still returns false here unless its manufacturer is
     * HUAWEI.
     */
    static boolean isHuaweiFoldable() {
        try {
            if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && AppRuntime.getContext().getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isVivoFoldable() {
        try {
            // Where this vendor class is absent, Class.forName throws and the catch returns false.
            // getDeviceType is invoked as a static method, so the receiver argument has no effect.
            Class<?> deviceInfoClass = Class.forName("android.util.FtDeviceInfo");
            Method getDeviceType = deviceInfoClass.getMethod("getDeviceType");
            Object deviceType = getDeviceType.invoke(deviceInfoClass);
            return "foldable".equals(deviceType);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isXiaomiFoldable() {
        try {
            // Reads the property through reflection on the hidden SystemProperties class with a
            // default of 0; only the value 2 counts as foldable.
            Class<?> propertiesClass = Class.forName("android.os.SystemProperties");
            Method getInt = propertiesClass.getDeclaredMethod("getInt", new Class[]{String.class, Integer.TYPE});
            getInt.setAccessible(true);
            int displayType = (Integer) getInt.invoke(propertiesClass, new Object[]{"persist.sys.muiltdisplay_type", 0});
            return displayType == 2;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isOppoFoldable() {
        try {
            // Repeats the brand test from isFoldableBrand, so a direct call on another brand
            // returns false.
            if (Build.BRAND.equalsIgnoreCase("OPPO") || Build.BRAND.equalsIgnoreCase("OnePlus") || Build.BRAND.equalsIgnoreCase("realme")) {
                Class<?> managerClass = Class.forName("com.oplus.content.OplusFeatureConfigManager");
                Method getInstance = managerClass.getMethod("getInstance", new Class[0]);
                Object manager = getInstance.invoke(null, new Object[0]);
                Method hasFeature = managerClass.getDeclaredMethod("hasFeature", new Class[]{String.class});
                Object result = hasFeature.invoke(manager, new Object[]{"oplus.hardware.type.fold"});
                if (result instanceof Boolean) {
                    return (Boolean) result;
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        // A non-Boolean result, or a brand that does not match, also yields false.
        return false;
    }

    public static int cacheScreenWidth(Context context) {
        // Falls back to the application context when context is null, and stores the width as well
        // as returning it.
        screenWidth = ScreenUtils.getScreenWidth(context != null ? context : ApplicationHolder.getContext());
        return screenWidth;
    }

    private static double getFallbackRatio() {
        if (fallbackRatio == -1.0) {
            fallbackRatio = FAConstant.getScreenFoldSingleScreenRate();
        }
        return fallbackRatio;
    }

    /**
     * Models that are not foldable get the raw width. Foldable models get the width times the
     * fallback ratio, truncated toward zero, whatever their expand state: width 2200 with ratio
     * 0.5 gives 1100, while a ratio of 0 or below leaves 2200.
     */
    public static int getAdjustedWidth() {
        int width = ScreenUtils.getScreenWidth(ApplicationHolder.getContext());
        if (!isFoldableModel()) {
            return width;
        }
        double ratio = getFallbackRatio();
        return ratio > 0.0 ? (int) ((double) width * ratio) : width;
    }
}
