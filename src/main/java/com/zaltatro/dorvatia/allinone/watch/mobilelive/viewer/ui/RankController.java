package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HourRankingInfo;

/**
 * Shows and hides the title bar's hour-rank list panel and keeps its state: collapsed, expanded
 * or hidden, the tab it shows (0 hour, 1 week, 2 last hour), and the rank data it was refreshed
 * with. The listener hears when the panel shows, hides, or an animation is cancelled.
 */
public class RankController {

    public interface RankListener {
        void onShow();

        void onHide();

        void onCancel();
    }

    public static final int STATE_COLLAPSED = 0;
    public static final int STATE_EXPANDED = 1;
    public static final int STATE_HIDDEN = 2;

    public static final int TAB_HOUR = 0;
    public static final int TAB_WEEK = 1;
    public static final int TAB_LAST_HOUR = 2;

    private static final long ANIM_DURATION = 300L;

    private final View panel;
    private RankListener listener;
    private HourRankingInfo rankingInfo;
    private int state = STATE_COLLAPSED;
    private int tabIndex = TAB_HOUR;
    private boolean loading;
    private boolean animating;
    /** A show asked for while an animation ran; it runs when that animation ends. */
    private boolean pendingShow;
    private boolean fullScreen;

    public RankController(View panel) {
        this.panel = panel;
    }

    public void setListener(RankListener listener) {
        this.listener = listener;
    }

    /**
     * A null info means new rank data was asked for and has not arrived: the panel counts as
     * loading until a refresh brings it. Without force, an info equal in rank and gap to the
     * current one is ignored.
     */
    public void refresh(HourRankingInfo info, boolean force) {
        if (info == null) {
            loading = true;
            return;
        }
        loading = false;
        if (force || rankingInfo == null || rankingInfo.rank != info.rank
                || rankingInfo.disparity != info.disparity || rankingInfo.entranceState != info.entranceState) {
            rankingInfo = info;
        }
        if (state == STATE_HIDDEN && info.isShow == 1) {
            state = STATE_COLLAPSED;
        }
    }

    public boolean isRankLoading() {
        return loading;
    }

    public boolean hasRankData() {
        return rankingInfo != null && rankingInfo.rank > 0;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * @param lastHour whether the panel shows the last hour's list instead of the current hour's
     * @param animate  whether the panel, when it has to be opened for the tab, slides in
     */
    public void setRankTab(boolean lastHour, boolean animate) {
        tabIndex = lastHour ? TAB_LAST_HOUR : TAB_HOUR;
        if (state != STATE_EXPANDED) {
            show(animate, fullScreen);
        }
    }

    public int getState() {
        return state;
    }

    public byte getShowState() {
        return (byte) state;
    }

    /** The current hour's entrance shows the last hour's top ten. */
    public boolean isLastHourTopTen() {
        return rankingInfo != null && rankingInfo.curHourEntranceState() == 1;
    }

    /** The panel is open on the hour tab, so the title bar keeps to the hour rank. */
    public boolean isHourRankFixed() {
        return state == STATE_EXPANDED && tabIndex == TAB_HOUR;
    }

    public boolean isBusy() {
        return animating || loading;
    }

    public boolean isPending() {
        return pendingShow;
    }

    public boolean isHidden() {
        return state == STATE_HIDDEN;
    }

    public boolean isExpanded() {
        return state == STATE_EXPANDED;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * @param animate    whether the panel fades in
     * @param fullScreen whether the panel is shown in the full-screen style
     */
    public void show(boolean animate, boolean fullScreen) {
        if (animating) {
            pendingShow = true;
            return;
        }
        pendingShow = false;
        this.fullScreen = fullScreen;
        state = STATE_EXPANDED;
        if (listener != null) {
            listener.onShow();
        }
        if (panel == null) {
            return;
        }
        panel.setVisibility(View.VISIBLE);
        if (!animate) {
            panel.setAlpha(1f);
            return;
        }
        animating = true;
        panel.setAlpha(0f);
        panel.animate().alpha(1f).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                onAnimationEnd();
            }
        }).start();
    }

    public void hide(boolean animate) {
        if (state != STATE_EXPANDED) {
            return;
        }
        state = STATE_COLLAPSED;
        if (panel == null || !animate) {
            if (panel != null) {
                panel.setVisibility(View.GONE);
            }
            if (listener != null) {
                listener.onHide();
            }
            return;
        }
        animating = true;
        panel.animate().alpha(0f).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                panel.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onHide();
                }
                onAnimationEnd();
            }
        }).start();
    }

    /** Stops a running animation where it is and drops a pending show. */
    public void cancel() {
        pendingShow = false;
        if (!animating) {
            return;
        }
        animating = false;
        if (panel != null) {
            panel.animate().cancel();
        }
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onAnimationEnd() {
        animating = false;
        if (pendingShow) {
            show(true, fullScreen);
        }
    }
}
