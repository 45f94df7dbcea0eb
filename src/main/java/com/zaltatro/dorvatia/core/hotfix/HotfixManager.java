package com.zaltatro.dorvatia.core.hotfix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.dorvatia.common.base.FxTinkerLoader;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.hotfix.tinker.TinkerHelper;
import com.zaltatro.dorvatia.livebase.HotFixService;

/**
 * Hot-fix switches and the received patch (id and version under "patch_id"/"patch_version"). The switches come from the server config through
 * {@link #getHotFixService()} and are kept in the "SP_HOTFIX" preferences that TinkerHelper uses
 * for the patch level.
 */
public class HotfixManager {

    private static final String PREFS_NAME = "SP_HOTFIX";
    private static final String KEY_ENABLED = "hotfix_enabled";
    private static final String KEY_EXCLUDE_OS_VERSION = "exclude_os_version";
    private static final String KEY_EXCLUDE_MODEL = "exclude_model";
    private static final String KEY_PATCH_ID = "patch_id";
    private static final String KEY_PATCH_VERSION = "patch_version";

    private static final HotfixManager INSTANCE = new HotfixManager();

    private static final HotFixService SERVICE = new HotFixService() {
        @Override
        public void setHotFixEnabled(Context context, boolean enabled) {
            prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
        }

        @Override
        public void setExcludeOsVersion(Context context, String osVersions) {
            prefs(context).edit().putString(KEY_EXCLUDE_OS_VERSION, osVersions).apply();
        }

        @Override
        public void setExcludeModel(Context context, String models) {
            prefs(context).edit().putString(KEY_EXCLUDE_MODEL, models).apply();
        }
    };

    public static HotfixManager getInstance() {
        return INSTANCE;
    }

    public static HotFixService getHotFixService() {
        return SERVICE;
    }

    public boolean isHotfixEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    /** Whether this device's API level is in the excluded list. */
    public boolean isExcludeOsVersion(Context context) {
        return listContains(prefs(context).getString(KEY_EXCLUDE_OS_VERSION, ""),
                String.valueOf(Build.VERSION.SDK_INT));
    }

    /** Whether this device's model is in the excluded list (case ignored). */
    public boolean isExcludeModel(Context context) {
        return listContains(prefs(context).getString(KEY_EXCLUDE_MODEL, ""), Build.MODEL);
    }

    /**
     * Lets the Tinker loader load patches from the next start on, and hands a patch that has
     * been downloaded for this version to Tinker.
     */
    public void applyHotfix(Context context) {
        FxTinkerLoader.setTinkerEnable(context);
        TinkerHelper.upgradePatchIfNeeded(context);
    }

    /** The id of the received patch, 0 without one. */
    public static int getPatchId() {
        Context context = ApplicationController.getApplication();
        return context == null ? 0 : prefs(context).getInt(KEY_PATCH_ID, 0);
    }

    /** The version of the received patch, 0 without one. */
    public static int getPatchVersion() {
        Context context = ApplicationController.getApplication();
        return context == null ? 0 : prefs(context).getInt(KEY_PATCH_VERSION, 0);
    }

    private static boolean listContains(String list, String value) {
        if (TextUtils.isEmpty(list) || TextUtils.isEmpty(value)) {
            return false;
        }
        for (String item : list.split(",")) {
            if (item.trim().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
