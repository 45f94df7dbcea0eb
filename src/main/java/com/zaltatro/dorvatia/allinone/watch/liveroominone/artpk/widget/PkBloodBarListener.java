package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.widget;

import android.view.View;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;

/**
 * The PK blood bar as its delegate drives it: scores, countdown, stage title and badges.
 */
public interface PkBloodBarListener {

    void setScores(long left, long right, boolean force);

    void onPkActionMsg(MobilePKActionMsg msg);

    void addScore(long add, long total, boolean left, boolean animateProgress);

    void setTimes(long total, long elapsed);

    void setTotalTime(int total);

    void setStage(String stage);

    void refreshStage();

    void setRoundSpecialCount(int count);

    void setStageTitle(CharSequence title, boolean hideCountDown);

    void setStageTitle(CharSequence title);

    void setRankBadge(int rank, String imageUrl, int showRank);

    void setSideSwapped(boolean swapped);

    void release();

    void setOnCountDownListener(PkBloodBarLayout.OnCountDownListener listener);

    void setOnScoreChangeListener(PkBloodBarLayout.OnScoreChangeListener listener);

    void setOnFinishClickListener(PkBloodBarLayout.OnFinishClickListener finishClickListener);

    void setFinishButtonEnabled(boolean finishButtonEnabled);

    void setMobileLive(boolean mobileLive);

    void setFirstFansInfo(ArtPkInfo.FisrtFansInfo info, int count);

    void clearState();

    void showGuessProgress(boolean show);

    void hideGuessProgress(boolean hide);

    long getTotalTime();

    long getElapsedTime();

    void updateStageLayout();

    void hideFinishButton();

    void refreshLayout();

    void setRoundCorners(boolean roundCorners);

    void setAnchorView(View view);

    void setOnBloodBarEventListener(PkBloodBarLayout.OnBloodBarEventListener listener);

    void setSubtitle(String subtitle);

    void setMode(int mode);

    void onPkStart();

    void onPkPause();

    void onPkResume();

    void resetExtraViews();

    void hideExtraViews();

    void setOnStageClickListener(PkBloodBarLayout.OnStageClickListener listener);

    /** The bar was shown by its delegate. */
    void onShow();

    /** The bar was hidden by its delegate. */
    void onHide();

    /** The delegate moved or resized the bar by this many pixels. */
    void onLayoutOffsetChanged(int offset);

    /** Shows the top bar (title and countdown). */
    void expand();

    /** Hides the top bar (title and countdown). */
    void collapse();

    /** The PK result code (as in ArtPkInfo.result). */
    void setResult(int result);

    void showWin(boolean win);

    void setGuessResult(CharSequence result);

    /** Whether the room shown on the left is the master side of the PK. */
    void setMaster(boolean master);

    void setCountdownVisible(boolean visible);
}
