package com.zaltatro.common.app;

import android.content.Context;

/**
 * The application context for code that has none at hand; the same as AppContext's.
 */
public class AppContextProvider {

    public static Context getContext() {
        return AppContext.getContext();
    }
}
