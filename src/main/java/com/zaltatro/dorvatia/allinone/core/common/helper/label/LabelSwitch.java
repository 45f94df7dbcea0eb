package com.zaltatro.dorvatia.allinone.core.common.helper.label;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;

/**
 * Which label the room cards show, by the remote "home_label_show_mode": 0 the intimacy-rise
 * label, 1 the achievement label, 2 both (an achievement before an intimacy rise).
 */
public final class LabelSwitch {

    static final int MODE_INTIMACY = 0;
    static final int MODE_ACHIEVEMENT = 1;
    static final int MODE_MIXED = 2;

    private LabelSwitch() {
    }

    private static int mode() {
        return RemoteConfig.RemoteValues.readInt("home_label_show_mode", MODE_INTIMACY);
    }

    public static boolean isMixedMode() {
        return mode() == MODE_MIXED;
    }

    public static boolean isAchievementMode() {
        return mode() == MODE_ACHIEVEMENT;
    }
}
