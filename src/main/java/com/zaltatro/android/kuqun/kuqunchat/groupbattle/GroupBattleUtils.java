package com.zaltatro.android.kuqun.kuqunchat.groupbattle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Group battle ("团战") state of the multi-friend room. GroupStatusManager keeps the battle state:
 * 0 no battle, 1 battle mode on / launching, 2 fighting, 3 settled; it counts only in live mode 3.
 */
public class GroupBattleUtils {

    private static final String TAG = "GroupBattleUtils";

    public static final int STATUS_NONE = 0;
    public static final int STATUS_LAUNCH = 1;
    public static final int STATUS_FIGHTING = 2;
    public static final int STATUS_SETTLED = 3;

    private static int battleState() {
        GroupStatusManager manager = GroupStatusManager.getInstance();
        return manager.isLiveMode3() ? manager.getBattleState() : STATUS_NONE;
    }

    /** Whether the room is in group battle mode. */
    public static boolean isBattleOn() {
        return battleState() != STATUS_NONE;
    }

    public static boolean isGroupBattleOn() {
        return isBattleOn();
    }

    public static boolean isGroupBattleLive() {
        return isBattleOn();
    }

    /** Battle mode is on and the battle is not settled yet. */
    public static boolean isBattleRunning() {
        int state = battleState();
        return state != STATUS_NONE && state != STATUS_SETTLED;
    }

    public static boolean isGroupBattleRunning() {
        return isBattleRunning();
    }

    /** Joining is open while the battle runs. */
    public static boolean isBattleEnabled() {
        return isBattleRunning();
    }

    /** The two sides are fighting. */
    public static boolean isBattling() {
        return isFightingStatus(battleState());
    }

    public static boolean isBattleInProgress() {
        return isBattling();
    }

    public static boolean isBattleActive() {
        return isBattling();
    }

    public static boolean isStageTwo() {
        return battleState() == STATUS_FIGHTING;
    }

    /** Whether the current user takes part, i.e. sits on a mic seat. */
    public static boolean isJoined() {
        return KuQunGroupMembersManager.getInstance().isSelfOnMic();
    }

    public static boolean isHostRole() {
        return KuQunGroupMembersManager.getInstance().isHost();
    }

    /** Launching a battle needs the room's battle permission. */
    public static boolean canShowLaunchEntry() {
        return GroupStatusManager.getInstance().canBattle();
    }

    /** A state at or past the fighting stage. */
    public static boolean isStatusLater(int state) {
        return state >= STATUS_FIGHTING;
    }

    public static boolean isFightingStatus(int status) {
        return status == STATUS_FIGHTING;
    }

    /** The states that run a count-down: launching and fighting. */
    public static boolean isTimedStatus(int status) {
        return status == STATUS_LAUNCH || status == STATUS_FIGHTING;
    }

    public static String describeStatus(int state) {
        switch (state) {
            case STATUS_NONE:
                return "无团战";
            case STATUS_LAUNCH:
                return "发起中";
            case STATUS_FIGHTING:
                return "团战中";
            case STATUS_SETTLED:
                return "已结算";
            default:
                return "未知(" + state + ")";
        }
    }

    public static String getStatusDesc(int state) {
        return describeStatus(state);
    }

    /**
     * Shows why a battle can't be started now and returns true; returns false when nothing stands
     * in the way.
     */
    public static boolean showBlockedHint(Context context) {
        if (PKManager.isInPk()) {
            AppContext.showToast("正在PK中，暂不能发起团战");
            return true;
        }
        return false;
    }

    /** Reads a battle info message into target; a message that can't be read leaves it as it was. */
    public static void parseBattleInfo(JSONObject info, KuqunGroupBattleInfo target) {
        if (info == null || target == null) {
            return;
        }
        try {
            KuqunGroupBattleInfo parsed = new Gson().fromJson(info.toString(), KuqunGroupBattleInfo.class);
            if (parsed != null) {
                target.updateFrom(parsed);
            }
        } catch (Exception e) {
            KgLog.logDebugWithTag(TAG, "parseBattleInfo failed: " + e);
        }
    }

    public static void logBattleInfo(JSONObject info) {
        if (info == null) {
            return;
        }
        int status = info.optInt("status");
        KgLog.logDebugWithTag(TAG, "gameid=" + info.optString("gameid") + " version=" + info.optInt("version")
                + " status=" + status + "(" + describeStatus(status) + ") jsStatus=" + info.optInt("jsStatus"));
    }

    public static List<PKContributeResult.Rank> toRankList(List<KuqunGroupBattleInfo.RankBean> beans) {
        List<PKContributeResult.Rank> ranks = new ArrayList<>();
        if (beans == null) {
            return ranks;
        }
        for (KuqunGroupBattleInfo.RankBean bean : beans) {
            if (bean == null) {
                continue;
            }
            PKContributeResult.Rank rank = new PKContributeResult.Rank();
            rank.memberid = bean.memberid;
            rank.name = bean.name;
            rank.contris = bean.contris;
            rank.setImg(bean.img);
            ranks.add(rank);
        }
        return ranks;
    }

    /**
     * Splits the active tasks (sorted by start) into the tag texts of their score ratios and the
     * tasks that carry a gift, the first of which is the current task.
     */
    public static Pair<List<String>, List<KuqunGroupBattleInfo.TaskInfo>> splitTaskInfo(Context context,
            List<KuqunGroupBattleInfo.TaskInfo> tasks) {
        List<String> tags = new ArrayList<>();
        List<KuqunGroupBattleInfo.TaskInfo> giftTasks = new ArrayList<>();
        if (tasks != null) {
            for (KuqunGroupBattleInfo.TaskInfo task : tasks) {
                if (task == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(task.getGiftImg())) {
                    giftTasks.add(task);
                }
                if (!TextUtils.isEmpty(task.getPkRatio())) {
                    tags.add("积分加成 x" + task.getPkRatio());
                }
            }
        }
        return new Pair<>(tags, giftTasks);
    }
}
