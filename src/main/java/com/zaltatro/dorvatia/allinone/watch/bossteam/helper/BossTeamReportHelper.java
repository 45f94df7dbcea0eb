/*
 * Reports a click statistics event tagged with two values: the entry point passed in, and the
 * user's current role in the boss team. The role is worked out from BossTeamHelper checks at the
 * moment of reporting, so it reflects the user's state when the click happens.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 统计辅助类
 */
public class BossTeamReportHelper {
    /**
     * 点击呼气粉丝团弹窗入口
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CallDialogEntrance {
        //自建团-团页面
        int TEAM_PAGE = 1;
        //自建团-自动弹出
        int AUTO = 2;
        //直播间-粉丝团呼气挂件
        int ROOM_CALL_DETIAL_WIDGET = 3;
        //直播间-粉丝红包挂件
        int ROOM_RED_PACKET_WIDGET = 4;
    }

    /**
     * 身份
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TeamRole {
        //非团内用户
        String NOT_MEMBER = "not-member";
        //普通成员
        String MEMBER = "member";
        //管理员
        String ADMINISTOR = "administor";
        //团长
        String BOSS = "boss";
    }

    /**
     * Checks run from the highest role down, so a user who is both boss and administrator reports
     * as boss. Anyone who fails all three checks reports as not-member.
     */
    private static String getTeamRole() {
        if (BossTeamHelper.isBoss()) {
            return TeamRole.BOSS;
        } else if (BossTeamHelper.isAdministrator()) {
            return TeamRole.ADMINISTOR;
        } else if (BossTeamHelper.isInBossTeam()) {
            return TeamRole.MEMBER;
        }
        return TeamRole.NOT_MEMBER;
    }

    /**
     * 用户在红包详情页点击“呼气更多粉丝”
     */
    public static void reportCallRedPacketClick(Context context, int entrance) {
        // The entrance int is sent as its decimal string, so AUTO is sent as "2".
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_room_receivedetail_callredpacket_bossgroup_click.getKey(), String.valueOf(entrance), getTeamRole());
    }
}
