package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.listener;

import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate.PkPanelDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;
import com.zaltatro.dorvatia.entity.ArtPkRealSingVoteEntity;

/**
 * What the room tells the art PK blood bar: the PK's stage messages and timer syncs, its state,
 * the real-singing votes, the player's progress and the panels around it.
 */
public interface PkStatusListener {

    void addListener(ArtPkListener listener);

    /** The bar's state: 2 shows it expanded, any other value collapsed. */
    void onStatusChanged(int status);

    void onStageUpdate(MobilePKActionMsg.Content content, long timestamp);

    void syncTimer(MobilePKActionMsg.Content content, long timestamp);

    void updateCount(int count);

    void onRealSingVote(ArtPkRealSingVoteEntity entity);

    boolean isBloodBarVisible();

    void onPkStart();

    void refreshPunishText();

    void onPlayStateChanged(boolean isOffline, int errorCode);

    void onTick(long millisUntilFinished);

    void showStageName(boolean isChoose);

    Delegate getDelegate();

    void onAnchorView(View anchorView);

    void onFlagChanged(boolean flag);

    void onPanelChanged(PkPanelDelegate.Panel panel);

    void onProgress(long position, long playerDuration);

    /** Whether the views the bar gives way to are showing. */
    void onVisibilityChanged(boolean visible);
}
