package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

/**
 * The conference mode of the settings screen: whether its entry is offered (remote switch) and
 * the user's own choice, kept in the preferences.
 */
public class ConferenceModeHelper {

    private static final String KEY_ENTRY_ENABLE = "fx_conference_mode_entry_enable";
    private static final String SP_CONFERENCE_MODE = "sp_conference_mode_on";

    public static boolean isConferenceEntryVisible() {
        return RemoteConfig.RemoteValues.readInt(KEY_ENTRY_ENABLE, 0) == 1;
    }

    public static boolean isConferenceModeOn() {
        return SpUtils.get(AppFacade.getApplication(), SP_CONFERENCE_MODE, false);
    }

    public static void setConferenceModeOn(boolean on) {
        SpUtils.put(AppFacade.getApplication(), SP_CONFERENCE_MODE, on);
    }
}
