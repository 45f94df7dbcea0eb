package com.zaltatro.dorvatia.allinone.watch.common.dialog;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * Height of the room's half-screen bottom dialogs (song lists, rankings, fans group pages and the
 * like). It follows the screen width, as the star tag dialog's does: a 1080 px wide screen gives
 * 810 px.
 */
public class DialogSizeHelper {

    public static int getDefaultDialogHeight() {
        return (int) (DisplayUtils.getScreenWidth(AppFacade.getApplication()) * 0.75f);
    }

    /** The same height under the name most dialogs call. */
    public static int getDialogHeight() {
        return getDefaultDialogHeight();
    }
}
