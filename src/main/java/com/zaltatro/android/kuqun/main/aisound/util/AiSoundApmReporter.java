/*
 * Sends one APM trace, id 111910, for each AI sound event. The trace is opened, given the audio
 * id, a 1/0 state, an extra number, an anchor flag, a session id and the room id, and then closed.
 * Every attribute has to be added between startTrace and stopTrace for the same id. When logging
 * is enabled, the same values are also written to the log.
 */
package com.zaltatro.android.kuqun.main.aisound.util;

import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.utils.KgLog;

public class AiSoundApmReporter {

    /**
     * 上报业务的apm-id: 111910
     *
     * @param audioId audioId
     * @param state 状态，true 上报 "1"，false 上报 "0"
     * @param para1 扩展参数
     */
    public static void reportEvent(int audioId, boolean state, int para1) {
        // 启动apm开始上报
        BaseApmTracer.getDefault().startTrace("111910");
        // 业务参数-audioId
        BaseApmTracer.getDefault().addAttribute("111910", "para", String.valueOf(audioId));
        BaseApmTracer.getDefault().addAttribute("111910", "state", state ? "1" : "0");
        BaseApmTracer.getDefault().addAttribute("111910", "para1", String.valueOf(para1));
        // 是否主播
        boolean isAnchor = KuQunGroupMembersManager.getInstance().isHost() || YSChannelManager.instance.isLiveForSelf();
        // The anchor flag is "1" when either KuQunGroupMembersManager.isHost() or
        // YSChannelManager.isLiveForSelf() is true, and "0" otherwise.
        BaseApmTracer.getDefault().addAttribute("111910", "ad_ind", isAnchor ? "1" : "0");
        // The session id is the current time in milliseconds at report time. No value is kept from
        // one call to the next.
        BaseApmTracer.getDefault().addAttribute("111910", "sessionId", String.valueOf(System.currentTimeMillis()));
        // 房间id
        BaseApmTracer.getDefault().addAttribute("111910", "room_id", GroupStatusManager.getInstance().getTeamId() + "");
        // stopTrace ends the trace opened above, so every attribute for this report must be set
        // before this line.
        BaseApmTracer.getDefault().stopTrace("111910");

        // The log line reads the team id again instead of reusing the value reported above.
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("yjs_aigift_apm", "audioId = " + audioId
                    + " state = " + (state ? "1" : "0")
                    + " para1 = " + para1
                    + " ad_ind isAnchor = " + isAnchor
                    + " room_id = " + GroupStatusManager.getInstance().getTeamId());
        }
    }
}
