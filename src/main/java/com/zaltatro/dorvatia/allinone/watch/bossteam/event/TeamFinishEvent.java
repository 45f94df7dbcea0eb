/*
 * Carries the outcome of a finished team action as an int reason. The annotation limits that
 * reason, at source level only, to the three TeamFinishReason constants.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 创建/加入/解散/退出团队完成的事件
 */
public class TeamFinishEvent {
    @TeamFinishReason
    public int reason;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TeamFinishReason {
        // 创建团成功
        int CreateTeamSuc = 0;
        // 加入团成功
        int JoinTeamSuc = 1;
        // 解散/退出团成功
        int DismissExitTeamSuc = 2;
    }
}
