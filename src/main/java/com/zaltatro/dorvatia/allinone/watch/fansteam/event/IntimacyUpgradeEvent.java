package com.zaltatro.dorvatia.allinone.watch.fansteam.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CommonChatContentMsg;

/**
 * An intimacy prompt of an intimacy-team room: either of a given type (2 after the viewer's own
 * chat line while the intimacy level is below 1), or built from an "IntimacyUpgrade" chat notice
 * of the server (cmd 400301 with primary true, 400302/400303 with primary false).
 */
public class IntimacyUpgradeEvent implements BaseMarker {

    public int type;
    /** The server notice this event was built from; null for a typed prompt. */
    public CommonChatContentMsg msg;
    /** True for a notice of cmd 400301, false for 400302/400303. */
    public boolean primary;

    public IntimacyUpgradeEvent(int type) {
        this.type = type;
    }

    public static IntimacyUpgradeEvent create(CommonChatContentMsg msg, boolean primary) {
        IntimacyUpgradeEvent event = new IntimacyUpgradeEvent(0);
        event.msg = msg;
        event.primary = primary;
        return event;
    }
}
