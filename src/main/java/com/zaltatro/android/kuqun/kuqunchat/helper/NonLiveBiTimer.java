/*
 * Times non-live listening in a group and reports each finished session as a BI event with its
 * duration in seconds, group id, play state and role. onPlayChanged drives it on a non-live group.
 * Play modes 2 or 3 (state 1) and 4 (state 0) first close any running session through
 * stopAndReport, then call startTiming. That order is required because startTiming is ignored
 * while a session is running.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.content.Context;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.stat.KuqunEasyTrace;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;

public class NonLiveBiTimer {
    private long startTime;
    private int playMode;
    private int role;
    private int groupId;
    /**
     * Guards against a double start and a double report; only this flag is volatile, and the other
     * fields are plain.
     */
    private volatile boolean timing;
    private Context context;

    public NonLiveBiTimer(Context ctx) {
        context = ctx;
    }

    public void startTiming(int groupId) {
        if (!timing) {
            startTime = System.currentTimeMillis();
            this.groupId = groupId;
            timing = true;
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("devlog-nolive",
                        "!!!非直播收听BI开始计时!!!\nstartTime:" + startTime
                        + " groupId:" + groupId);
            }
        }
    }

    /**
     * Sets only the reported play state and leaves the running timer alone; 0 selects the first
     * label and any other value the second.
     */
    public void updatePlayState(int mode) {
        playMode = mode;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("devlog-nolive",
                    "***非直播收听BI更新播放状态***\n播放状态:" + (playMode == 0 ? "随机播放" : "打碟非直播"));
        }
    }

    public void onPlayChanged(int playMode, int groupId) {
        if (GroupStatusManager.getInstance().isNotLive()) {
            boolean isNonLiveMode = playMode == 2
                    || playMode == 3;
            boolean isInEffect = playMode == 4;

            if (isNonLiveMode || isInEffect) {
                stopAndReport();
                startTiming(groupId);
                updatePlayState(isNonLiveMode ? 1 : 0);
            }
        }
    }

    public void stopAndReport() {
        if (!timing) {
            return;
        }

        long duration = System.currentTimeMillis() - startTime;
        // Whole seconds, truncated, e.g. 2999 ms reports 2.
        duration /= 1000;
        timing = false;

        KuQunRoles roles = KuQunGroupMembersManager.getInstance().getRoleInfo();
        // When no role info is available, the role from the previous report is sent, or 0 if there
        // was none.
        if (roles != null) {
            role = roles.role;
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("devlog-nolive",
                    "---上报非直播收听BI计时---\nstartTime:" + duration + "秒" +
                            " groupId:" + groupId + "\n角色:" + KuQunRoles.getRoleName(role) +
                            " 播放状态:" + (playMode == 0 ? "随机播放" : "打碟非直播"));
        }

        KuqunEasyTrace easyTrace = new KuqunEasyTrace(
                context, KuqunStatEvents.statEvent15455);
        easyTrace.setDuration(String.valueOf(duration));
        easyTrace.setGroupId(String.valueOf(groupId));
        easyTrace.setPlayState(playMode == 0 ? "随机播放" : "打碟非直播");
        // Role codes outside 0 to 3 send the event without a role.
        if (role == 0) {
            easyTrace.setRole("成员");
        } else if (role == 1) {
            easyTrace.setRole("主播");
        } else if (role == 2) {
            easyTrace.setRole("管理员");
        } else if (role == 3) {
            easyTrace.setRole("游客");
        }
        BiTraceSender.sendBiEvent(easyTrace);
    }
}
