/*
 * Gives one shared cached preferences store under a fixed name, created on first use; getInstance
 * is synchronized so concurrent first calls still create a single instance.
 */
package com.zaltatro.android.kuqun.billboardfuc;

import com.zaltatro.common.prefs.CachedPreferences;

public class BillBoardPreference extends CachedPreferences {

    private static String preferenceName = "BillBoradPreference";
    private static volatile BillBoardPreference instance = null;

    private BillBoardPreference(String preferenceName) {
        super(preferenceName);
    }

    public static synchronized BillBoardPreference getInstance() {
        if (instance == null ) {
            instance = new BillBoardPreference(preferenceName);
        }
        return instance;
    }
}
