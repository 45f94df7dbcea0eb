package com.zaltatro.dorvatia.allinone.watch.mv.callback;

import android.os.Handler;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.MvBiHelper;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.LiveMvDetailsInfo;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvInfo;

/**
 * The MV page as its delegates see it: it takes their messages (handleMessage) and tells them
 * the MV shown, its play state and its statistics helper.
 */
public interface MvCallback extends Handler.Callback {
    /** The MV detail; null until loaded (or on the review path). */
    MvInfo getMvInfo();

    /** The replayed live MV; null until loaded (or off the review path). */
    LiveMvDetailsInfo getLiveMvDetailsInfo();

    /** 1 review (replay), 4 channel room, other values the MV detail. */
    int getMvType();

    long getPlayPosition();

    long getPlayDuration();

    MvBiHelper getBiHelper();
}
