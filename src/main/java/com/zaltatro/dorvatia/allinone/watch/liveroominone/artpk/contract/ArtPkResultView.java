package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.contract;

import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * The PK result (win, draw and winning streak badges) as the art PK's controller drives it, in the
 * portrait room and over the landscape video.
 */
public interface ArtPkResultView {

    void bindView(View view);

    void showResult(boolean isWin, boolean isDraw, int streak);

    void hideResult();

    /** The video layout changed (several screens or two; offset of the video). */
    void updateLayout(boolean isMultiScreen, int offset);

    Delegate asDelegate();
}
