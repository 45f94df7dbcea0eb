package com.zaltatro.dorvatia.modul.mainframe.ui;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * The status-bar stub of the main frame: the switch fx_main_status_bar_stub_force_visible (1 = on)
 * keeps the stub shown on every tab, whatever the tab's mode would hide.
 */
public final class StatusBarStubHelper {

    private static final FAConstantKey KEY_FORCE_VISIBLE = new FAConstantKey("fx_main_status_bar_stub_force_visible", 0);

    private StatusBarStubHelper() {
    }

    public static boolean isForceVisible() {
        return FAConstant.getIntConfig(KEY_FORCE_VISIBLE) == 1;
    }
}
