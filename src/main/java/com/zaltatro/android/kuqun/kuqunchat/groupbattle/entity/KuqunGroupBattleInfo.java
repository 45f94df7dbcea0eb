package com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity;

import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.entity.RivalBattleInfo;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A group battle between an attacking and a defending side: its game, state, times (seconds),
 * points, values, contributor ranks, timed tasks and outcome.
 */
public class KuqunGroupBattleInfo implements BaseEntity {
    private String gameid;
    private int status;
    /** Settlement state of the battle: 0 none, 1 attack won, 2 defence won. */
    private int jsStatus;
    private int result;
    private int version;
    private long timestamp;
    private long startTime;
    private long endTime;
    private int attackPoint;
    private int defendPoint;
    private BattleValBean attackVal;
    private BattleValBean defendVal;
    private List<RankBean> attackRankList;
    private List<RankBean> defendRankList;
    private List<TaskInfo> taskInfoList;
    private List<WinResult> winResults;
    private RivalBattleInfo rivalBattleInfo;

    public String getGameid() {
        return gameid;
    }

    public int getStatus() {
        return status;
    }

    public int getJsStatus() {
        return jsStatus;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getVersion() {
        return version;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getAttackPoint() {
        return attackPoint;
    }

    public int getDefendPoint() {
        return defendPoint;
    }

    public BattleValBean getAttackVal() {
        return attackVal;
    }

    public BattleValBean getDefendVal() {
        return defendVal;
    }

    public List<RankBean> getAttackRankList() {
        return attackRankList;
    }

    public List<RankBean> getDefendRankList() {
        return defendRankList;
    }

    public List<TaskInfo> getTaskInfoList() {
        return taskInfoList;
    }

    public List<WinResult> getWinResults() {
        return winResults;
    }

    public RivalBattleInfo getRivalBattleInfo() {
        return rivalBattleInfo;
    }

    /** Takes every field of a newer parse of the same battle. */
    public void updateFrom(KuqunGroupBattleInfo other) {
        gameid = other.gameid;
        status = other.status;
        jsStatus = other.jsStatus;
        result = other.result;
        version = other.version;
        timestamp = other.timestamp;
        startTime = other.startTime;
        endTime = other.endTime;
        attackPoint = other.attackPoint;
        defendPoint = other.defendPoint;
        attackVal = other.attackVal;
        defendVal = other.defendVal;
        attackRankList = other.attackRankList;
        defendRankList = other.defendRankList;
        taskInfoList = other.taskInfoList;
        winResults = other.winResults;
        rivalBattleInfo = other.rivalBattleInfo;
    }

    /** A side's battle value: where it started, where it is and its maximum. */
    public static class BattleValBean implements BaseEntity {
        private int start;
        private int current;
        private int max;

        public int getStart() {
            return start;
        }

        public int getCurrent() {
            return current;
        }

        public int getMax() {
            return max;
        }
    }

    /** A contributor of a side, in the same form as the PK contribution ranks. */
    public static class RankBean implements BaseEntity {
        public long memberid;
        public String name;
        public String img;
        public long contris;
    }

    /** A task that runs from start for last seconds of the battle, with its gift and ratio. */
    public static class TaskInfo implements BaseEntity {
        private long start;
        private long last;
        private String giftImg;
        private String pkRatio;

        public long getStart() {
            return start;
        }

        public long getLast() {
            return last;
        }

        public String getGiftImg() {
            return giftImg;
        }

        public String getPkRatio() {
            return pkRatio;
        }
    }

    /** A winner shown on the battle's result page. */
    public static class WinResult implements BaseEntity {
        private long userId;

        public long getUserId() {
            return userId;
        }
    }
}
