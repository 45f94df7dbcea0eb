package com.zaltatro.dorvatia.allinone.common.mic.report;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.mic.monitor.BaseMicMonitor2;

/**
 * Base of the mic reporters: a mic monitor that also stamps each APM report it starts with the
 * room and the mic channel the callbacks were seen for.
 */
public class MicCallbackBase extends BaseMicMonitor2 {

    /**
     * Adds the common params to a report that has just been started: "room_id" once micInit gave
     * a room, and "sty" with the last channel ID ("-1" before any join callback).
     */
    protected void beginApmReport(ApmDataEnum data) {
        if (mInitParam != null && mInitParam.roomId > 0) {
            data.addParams("room_id", String.valueOf(mInitParam.roomId));
        }
        data.addParams("sty", mChannelID);
    }
}
