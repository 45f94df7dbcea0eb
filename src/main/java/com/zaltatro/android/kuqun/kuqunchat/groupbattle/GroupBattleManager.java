package com.zaltatro.android.kuqun.kuqunchat.groupbattle;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunLiveSeat;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.util.List;

/**
 * The group battle of a room as the seat delegate and the room page drive it: starting and closing
 * the battle (in the room or across rooms), the battle info and messages, the panel it draws on and
 * the contribution ranks of each side.
 */
public interface GroupBattleManager {

    void startGroupBattle();

    void startAcrossRoomBattle();

    /** Closes the running battle on the server; callback runs once it is closed. */
    void closeGroupBattle(int closeType, int closeReason, Runnable callback);

    void requestGroupBattleInfo(int gameType, int playMode);

    void onSeatListChanged(int playMode, List<KuQunLiveSeat> seats);

    /** As onSeatListChanged; callback runs after the seats were applied. */
    void onSeatListChangedThen(int playMode, List<KuQunLiveSeat> seats, Runnable callback);

    boolean isInfoReady();

    void onBattleMessage(MsgEntity msg);

    void release();

    /** The panel the battle draws on; null detaches it. */
    void setView(BattleUiView view);

    void refreshBattleUi();

    void exitBattle(boolean keepGameState);

    void updateBattleEntry();

    void setGameId(String gameId);

    /** The contribution ranks of the attacking side (attack true) or the defending side. */
    List<PKContributeResult.Rank> getRankList(boolean attack);

    void setCrossRoomMode(boolean crossRoomMode);

    /** The battle panel's action button: asks the user to join the battle, that is take a seat. */
    void showJoinDialog();

    /**
     * Leaving the room while the battle runs: onLeave runs once the user confirms. delay is in
     * seconds: above 0 the dialog confirms by itself when it has passed. notJoined is 1 for a user
     * who has no seat in the battle.
     */
    void confirmLeave(int delay, int notJoined, Runnable onLeave);
}
