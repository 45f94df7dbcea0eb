package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.contract;

import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate.PkInfoDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.listener.ArtPkListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;
import com.zaltatro.dorvatia.entity.ArtPkRealSingVoteEntity;

/**
 * The PK blood bar as the art PK's controller drives it (the portrait bar and the landscape one):
 * the PK's stage messages and heartbeats, the real-singing votes, its listeners and the PK parts
 * that follow it.
 */
public interface ArtPkBloodView {

    void bindView(View view);

    Delegate asDelegate();

    void addListener(ArtPkListener listener);

    /** A PK part (task PK, funny PK, guild role, clan topic) that lives with the bar. */
    void addSubDelegate(Delegate delegate);

    boolean isBloodShowing();

    void onRealSingVote(ArtPkRealSingVoteEntity entity);

    /** A stage message (PK end, punish start) with its server time. */
    void onResult(MobilePKActionMsg.Content content, long timestamp);

    /** A heartbeat of the running PK with its server time. */
    void onHeartbeat(MobilePKActionMsg.Content content, long timestamp);

    /** After the vote round: true while the result shows (choose stage), false in the punish stage. */
    void showFinalState(boolean resultShowing);

    void reset();

    void updateFansCount(int count);

    /** The bar's state: 2 shows it expanded, any other value collapsed. */
    void updateBloodValue(int state);

    void setBloodListener(PkInfoDelegate.BloodListener listener);

    void hideBloodPanel();

    /** The video layout changed (several screens or two; offset of the video). */
    void updateLayout(boolean isMultiScreen, int offset);
}
