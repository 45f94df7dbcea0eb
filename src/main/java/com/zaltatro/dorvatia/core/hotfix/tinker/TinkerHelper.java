/*
 * Connects Tinker hot patching to the app and finds pending patch files. install registers
 * Tinker's default reporters and listener, with TinkerResultService handling results, then loads
 * the native library for the device ABI. upgradePatchIfNeeded looks for patch.apk in a cache
 * folder named after the app versionCode and passes it to Tinker. saveFixLevel and getFixLevel
 * keep a fix level in private SharedPreferences, which TinkerResultService reads when a patch
 * result arrives.
 */
package com.zaltatro.dorvatia.core.hotfix.tinker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.library.TinkerLoadLibrary;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;

public class TinkerHelper {
    private static String prefsName = "SP_HOTFIX";
    private static String fixLevelKey = "fix_level";

    /**
     * Any exception is logged and swallowed, so a failed install leaves the app running with no
     * patching.
     */
    public static void install(ApplicationLike applicationLike) {
        try {
            TinkerInstaller.install(applicationLike,
                    new DefaultLoadReporter(applicationLike.getApplication()),
                new DefaultPatchReporter(applicationLike.getApplication()),
                new DefaultPatchListener(applicationLike.getApplication()),
                TinkerResultService.class, new UpgradePatch());

            Tinker.with(applicationLike.getApplication());
            // Picks arm64-v8a when ApplicationController.isArm64 reports a 64-bit device and
            // armeabi-v7a otherwise.
            TinkerLoadLibrary.installNavitveLibraryABI(applicationLike.getApplication(),
                    ApplicationController.isArm64()?"arm64-v8a":"armeabi-v7a");
        } catch (Exception ignore) {
            Log.e("hotfix", "tinker install failed", ignore);
        }
    }

    public static void upgradePatchIfNeeded() {
        upgradePatchIfNeeded(ApplicationController.getApplication());
    }

    public static void upgradePatchIfNeeded(Context context) {
        Log.d("hotfix", "upgradePatchIfNeed context:" + context);
        // Without a context there is no cache directory to search, so nothing is attempted.
        if (context == null) {
            return;
        }
        File hotFixFile;

        // getExternalCacheDir returns null when external storage is unavailable, and the internal
        // cache directory is then used instead.
        String cacheDir = context.getExternalCacheDir() != null ?context.getExternalCacheDir().getAbsolutePath():context.getCacheDir().getAbsolutePath();
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // For example, versionCode 120 gives <cacheDir>/120/patch.apk, so a patch left under
            // an older versionCode is not picked up after an app update.
            String path = cacheDir + File.separator + packageInfo.versionCode + File.separator + "patch.apk";
            hotFixFile = new File(path);
            Log.d("hotfix", "hotFixFile path:" + hotFixFile.getAbsolutePath() + "  exists:" + hotFixFile.exists());
            // A missing file simply means no patch is pending, and Tinker is not called.
            if (hotFixFile.exists()) {
                TinkerInstaller.onReceiveUpgradePatch(context, path);
            }
        } catch (Exception e) {
            // Covers getPackageInfo failing to find the package, among other errors, and only logs
            // it.
            Log.e("hotfix", "upgradePatchIfNeeded failed", e);
        }
    }

    /**
     * 保存补丁加载优先级
     */

    public static void saveFixLevel(int fixLevel) {
        // Without an application context the level is silently not saved; apply writes to disk
        // asynchronously.
        Context context = ApplicationController.getApplication();
        if (context != null) {
            Log.d("hotfix", "save fixLevel" + fixLevel);
            SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt(fixLevelKey, fixLevel);
            edit.apply();
        }
    }

    public static int getFixLevel() {
        Context context = ApplicationController.getApplication();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // Returns 0 when nothing was saved or there is no context, and TinkerResultService
            // maps 0 to level 3.
            return sp.getInt(fixLevelKey,0);
        }
        return 0;
    }
}
