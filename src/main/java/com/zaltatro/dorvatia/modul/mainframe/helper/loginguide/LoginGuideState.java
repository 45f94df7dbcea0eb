/*
 * Decides whether the full-screen login guide may be launched and keeps process-wide static flags
 * about it. tryShowLoginGuide launches it only when no login is in progress, the package has never
 * been updated since install, and the stored enable flag or the forced flag allows it. The guide
 * activity updates the showing and pending-result flags. reset clears all three static flags.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper.loginguide;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

public class LoginGuideState {
    private static final String TAG = LoginGuideState.class.getSimpleName();
    /**
     * Set to true by tryShowLoginGuide when it launches the guide, and cleared only by reset.
     */
    private static boolean guideLaunched = false;

    private static boolean guideShowing = false;
    /**
     * Stays null until the guide activity sets it. hasPendingResult treats null the same as false.
     */
    private static Boolean pendingResult = null;

    /**
     * Reads the stored flag, which defaults to true when it was never written. If the read throws,
     * the method returns false, so the guide is not shown.
     */
    public static boolean isGuideEnabled() {
        boolean enabled = false;
        try {
            enabled = SpUtils.get(DorvatiaRouter.getApplication(), "fx_login_main_guide_enable", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    public static boolean isGuideLaunched() {
        return guideLaunched;
    }

    public static void setGuideEnabled(boolean enable) {
        SpUtils.put(DorvatiaRouter.getApplication(), "fx_login_main_guide_enable", enable);
    }

    /**
     * Returns true only when it launched the guide. The early return while logging in skips
     * writing false to the flag, so a later call can still show the guide. On every other path the
     * flag is stored as false whatever the outcome. For example, an updated install (install time
     * differs from update time) also clears the flag without showing anything.
     */
    public static boolean tryShowLoginGuide(Context context) {
        if (LiveBaseManager.getInstance().isLogging()) {
            return false;
        }
        boolean result = false;
        if (LoginGuideState.isNeverUpdated(context)) {
            if (isGuideEnabled() || LoginGuideState.isLoginGuideForced()) {
                LiveBaseManager.getInstance().showFullLoginGuideActivity(context, 6349);
                result = true;
                LoginGuideState.guideLaunched = true;
                LoginGuideState.guideShowing = true;
            }
        }
        setGuideEnabled(false);
        return result;
    }

    public static boolean isLoginGuideForced() {
        return false;
    }

    /**
     * Equal timestamps mean the package was never updated. If both lookups fail, both return 0 and
     * this still yields true.
     */
    public static boolean isNeverUpdated(Context context) {
        return getFirstInstallTime(context) == getLastUpdateTime(context);
    }

    private static long getFirstInstallTime(Context context) {
        String packageName = context.getPackageName();
        long firstInstallTime = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            firstInstallTime = pi.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    private static long getLastUpdateTime(Context context) {
        String packageName = context.getPackageName();
        long lastUpdateTime = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            lastUpdateTime = pi.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastUpdateTime;
    }

    /**
     * Only the in-memory flags are cleared. The stored enable flag keeps its value.
     */
    public static void reset() {
        LoginGuideState.guideLaunched = false;
        LoginGuideState.guideShowing = false;
        LoginGuideState.pendingResult = null;
    }

    public static boolean isGuideShowing() {
        return LoginGuideState.guideShowing;
    }

    public static void setGuideShowing(boolean showing) {
        LoginGuideState.guideShowing = showing;
    }

    /**
     * True only after the activity has stored true, on back press or on a login state change.
     */
    public static boolean hasPendingResult() {
        return Boolean.TRUE.equals(pendingResult);
    }

    static void setPendingResult(boolean result) {
        pendingResult = result;
    }
}
