package com.zaltatro.android.kuqun.kuqunchat.groupbattle;

import android.view.View;

import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;

import java.util.List;

/**
 * The group battle panel as KuqunGroupBattlePresenter drives it: stage, ranks, scores, count-down
 * and tasks of the attacking (left) and defending (right) side.
 */
public interface BattleUiView {

    /** Stage of the battle: 1 launch, 2 to 4 fighting, 5 settled. */
    void setBattleStatus(int status);

    void setCountdownVisible(boolean isShow);

    void setHintText(String countdown);

    void setTags(List<String> tags);

    void setTask(KuqunGroupBattleInfo.TaskInfo task, long progress);

    void setLeftRanks(List<PKContributeResult.Rank> ranks);

    void setRightRanks(List<PKContributeResult.Rank> ranks);

    void setLeftScore(long leftScore, long maxScore, boolean showProgress);

    void setRightScore(long leftScore, long rightScore, boolean sound, long addScore);

    /** 0 none, 1 left leads, 2 right leads, 3 settled. */
    void setLeadingSide(int flagType);

    void setRightProgressStyle(int color);

    void resetBattle();

    View getHeaderView();

    void setPkProgress(int leftScore, int rightScore);

    void setCrossRoom(boolean isCrossRoom);
}
