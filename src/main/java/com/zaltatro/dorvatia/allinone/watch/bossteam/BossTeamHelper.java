package com.zaltatro.dorvatia.allinone.watch.bossteam;

import com.zaltatro.dorvatia.allinone.sdk.main.bossteam.entity.BossTeamInfoEntity;

/**
 * Holds the boss team of the signed-in user once it is loaded, and answers the role checks from
 * it. Setting null forgets it (sign out), so the next screen loads it again.
 */
public class BossTeamHelper {
    private static BossTeamInfoEntity teamInfo;
    /** Whether a team detail page is open (MainFrameActivity opens none over it); false until set. */
    private static boolean teamDetailShowing;

    public static void setBossTeamInfo(BossTeamInfoEntity info) {
        teamInfo = info;
    }

    /** A (new) login: forgets the team held, so the next screen loads the current user's team. */
    public static void refresh() {
        teamInfo = null;
    }

    public static BossTeamInfoEntity getTeamInfo() {
        return teamInfo;
    }

    public static boolean isTeamDetailShowing() {
        return teamDetailShowing;
    }

    public static boolean isLoaded() {
        return teamInfo != null;
    }

    public static long getTeamId() {
        return teamInfo == null ? 0 : teamInfo.teamId;
    }

    public static boolean isInBossTeam() {
        return getTeamId() > 0;
    }

    public static boolean isBoss() {
        return isInBossTeam() && teamInfo.boss == 1;
    }

    public static boolean isAdministrator() {
        return isInBossTeam() && teamInfo.admin == 1;
    }
}
