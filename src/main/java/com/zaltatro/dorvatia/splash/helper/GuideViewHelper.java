/*
 * Decides once whether the guide screen may be shown and opens it through the router.
 * canShowGuideView reads a stored flag (default true) into the static cache. showGuideView acts
 * only when AppRuntime.isJuxingApp() is true and the flag allows it. It then clears the stored
 * flag and starts the routed activity; if that start returns 0, it keeps the runnable in
 * pendingAction for other code to run later.
 */
package com.zaltatro.dorvatia.splash.helper;

import android.app.Activity;
import android.app.Application;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.router.FARouterManager;

public class GuideViewHelper {

    /**
     * 是否可以显示新手引导
     */
    public static Boolean canShowGuideCache;

    public static boolean canShowGuideView() {
        if (canShowGuideCache != null) {
            return canShowGuideCache;
        }
        try {
            canShowGuideCache = SpUtils.get(ApplicationController.getApplication(), "CAN_SHOW_GUIDE_VIEW_V2", Boolean.TRUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The null check covers the case where SpUtils.get threw and the cache was never filled;
        // that case counts as false.
        return canShowGuideCache != null && canShowGuideCache;
    }

    public static void setCanShowGuideView(boolean canShowGuideView) {
        Application application = ApplicationController.getApplication();
        if (application == null) {
            return;
        }
        SpUtils.put(application, "CAN_SHOW_GUIDE_VIEW_V2", canShowGuideView);
    }

    public static Runnable pendingAction;

    public static boolean showGuideView(Activity activity, Runnable runnable) {
        if (!AppRuntime.isJuxingApp()) {
            return false;
        }
        if (GuideViewHelper.canShowGuideView()) {
            // The flag is cleared before the start attempt, so a failed start (non-zero result)
            // still uses up the one chance to show the guide.
            setCanShowGuideView(false);
            if (FARouterManager.getInstance().startActivity(activity, 736619752) == 0) {
                pendingAction = runnable;
                return true;
            }
        }
        return false;
    }
}
