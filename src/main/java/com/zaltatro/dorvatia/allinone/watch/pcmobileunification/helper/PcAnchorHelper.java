package com.zaltatro.dorvatia.allinone.watch.pcmobileunification.helper;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.router.FARouterManager;

/**
 * Pages of a star's settlement: the settlement details (the settlement H5 pages) and the
 * withdraw account list, where a star without an account completes it.
 */
public class PcAnchorHelper {
    /** Page id of the withdraw account list (PayWayListActivity). */
    private static final int PAY_WAY_LIST_PAGE_ID = 133028614;

    private PcAnchorHelper() {
    }

    public static void openSettlementDetail(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ApplicationController.startWebActivity(activity, AppConfig.getH5Host() + "/cterm/settlement/m/views/index.html");
    }

    public static void openCompleteInfo(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FARouterManager.getInstance().startActivity(activity, PAY_WAY_LIST_PAGE_ID);
    }
}
