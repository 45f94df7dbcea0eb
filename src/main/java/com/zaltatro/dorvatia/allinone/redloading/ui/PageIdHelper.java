package com.zaltatro.dorvatia.allinone.redloading.ui;

import android.app.Activity;

import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.load.LoadHost;

/**
 * The page id that a loading report names: the page's own id when it is a LoadHost, otherwise an
 * id derived from the page's class name, so each screen keeps the same id across runs.
 */
public class PageIdHelper {

    public static int getPageId(BaseFragment fragment) {
        return resolve(fragment);
    }

    public static int getPageId(Activity activity) {
        return resolve(activity);
    }

    private static int resolve(Object page) {
        if (page instanceof LoadHost) {
            return ((LoadHost) page).getPageId();
        }
        return page.getClass().getName().hashCode() & Integer.MAX_VALUE;
    }
}
