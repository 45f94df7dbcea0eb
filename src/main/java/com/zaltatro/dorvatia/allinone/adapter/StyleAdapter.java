package com.zaltatro.dorvatia.allinone.adapter;

import com.zaltatro.dorvatia.allinone.AppRuntime;

/**
 * The UI style of the pages: the simple style is used in the app's simple mode (inside a host app).
 */
public class StyleAdapter {

    public static boolean isSimpleStyle() {
        return AppRuntime.isSimpleMode();
    }
}
