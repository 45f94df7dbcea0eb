package com.zaltatro.allinone.watch.dynamic.helper;

import com.zaltatro.dorvatia.reddot.RedPointManager;

/**
 * The dynamics tab of the follow page: once the user sees it, the red points that announce new
 * dynamics (on the main tab and on the follow page's second tab) have done their job and go.
 */
public class DynamicsTabHelper {

    private DynamicsTabHelper() {
    }

    public static void onTabShown() {
        RedPointManager manager = RedPointManager.getInstance();
        manager.hideRedPoint("main_tab_new_dynamics_msg");
        manager.hideRedPoint("main_sec_tab_new_msg");
    }
}
