/*
 * Drives a draggable card-game float ball that may start as a ViewStub and is inflated on demand.
 * The first inflateFloatBall call inflates and binds the ball and attaches the view; later calls
 * only bring back a ball that was closed. Visibility carries the state: GONE after the close
 * button, INVISIBLE after hideFloatBall or while the room is started, and VISIBLE otherwise.
 * onStateChanged flips only between VISIBLE and INVISIBLE, so a closed ball stays closed. Clicks
 * send message 20004 with a game URL, and clicks, closes and drags are logged to BiStatistics.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.StarCardGameHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.floatball.FloatBallDragLayout;

public class StarCardFloatDelegate extends ResettableMediaDelegate implements FloatBallDragLayout.FloatBallClickListener,
        FloatBallDragLayout.FloatBallCloseListener, FloatBallDragLayout.FloatBallDragListener {
    /**
     * True after the first inflateFloatBall call. onReset detaches the view only when this is set,
     * and bindView with a plain view leaves it false.
     */
    private boolean floatBallInflated = false;
    private ViewStub floatBallStub;
    private FloatBallDragLayout floatBallLayout;

    /**
     * Changed only by hideFloatBall and showFloatBall; lifecycle visibility changes leave it as it
     * is.
     */
    private boolean hiddenByUser = false; //是否被用户手动隐藏

    public StarCardFloatDelegate(Activity c, LiveRoomHost media) {
        super(c, media);
    }

    @Override
    public void bindView(View v) {
        // A stub is kept for lazy inflation; any other view is treated as already inflated, and
        // its ball is bound at once.
        if (v instanceof ViewStub) {
            this.floatBallStub = (ViewStub) v;
        } else {
            this.view = v;
            this.bindFloatBall();
        }
    }

    public boolean isFloatBallVisible() {
        return this.floatBallLayout != null && this.floatBallLayout.getVisibility() == View.VISIBLE;
    }

    // 手动隐藏
    public void hideFloatBall() {
        if (this.floatBallLayout != null) {
            hiddenByUser = true;
            this.floatBallLayout.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isHiddenByUser() {
        return hiddenByUser;
    }

    public void showFloatBall() {
        if (this.floatBallLayout != null) {
            hiddenByUser = false;
            this.floatBallLayout.setVisibility(View.VISIBLE);
        }
    }

    public void restoreFloatBall() {
        if (this.floatBallLayout != null) {
            this.floatBallLayout.restore();
        }
    }

    public void stopFloatBall() {
        if (this.floatBallLayout != null) {
            this.floatBallLayout.stop();
        }
    }

    public void setFloatBallDelay(long delayMillis) {
        if (this.floatBallLayout != null) {
            this.floatBallLayout.setDelay(delayMillis);
        }
    }

    public void inflateFloatBall() {
        if (!this.floatBallInflated) {
            // Inflation needs floatBallStub, so bindView must have received the stub whenever no
            // view was bound.
            if (this.view == null) {
                this.view = this.floatBallStub.inflate();
            }
            this.floatBallInflated = true;
            this.bindFloatBall();
            attachView(this.view);
        } else if (this.floatBallLayout != null) {
            if (this.floatBallLayout.getVisibility() == View.GONE) {
                this.floatBallLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStateChanged(boolean started) {
        super.onStateChanged(started);
        // Starting hides a visible ball and stopping shows an invisible one, so a ball hidden by
        // the user also reappears on stop while hiddenByUser stays true.
        if (started) {
            if (this.floatBallLayout != null && this.floatBallLayout.getVisibility() == View.VISIBLE) {
                this.floatBallLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            if (this.floatBallLayout != null && this.floatBallLayout.getVisibility() == View.INVISIBLE) {
                this.floatBallLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindFloatBall() {
        // The bound view must contain the ball layout inside a FrameLayout, since its params are
        // cast to set a 220 dp bottom margin.
        this.floatBallLayout = (FloatBallDragLayout) view.findViewById(AppResources.ResourceIds.ViewIds.floatBallLayout);
        ((FrameLayout.LayoutParams) this.floatBallLayout.getLayoutParams()).bottomMargin = DisplayUtils
                .dip2px(activity, 220.0F);
        // Each cast selects a different setListener overload, which registers this object as the
        // click, close and drag listener.
        this.floatBallLayout.setListener((FloatBallDragLayout.FloatBallClickListener) this);
        this.floatBallLayout.setListener((FloatBallDragLayout.FloatBallCloseListener) this);
        this.floatBallLayout.setListener((FloatBallDragLayout.FloatBallDragListener) this);
    }

    @Override
    public void onReset() {
        if (!this.floatBallInflated) {
            return;
        }
        detachView();
    }

    @Override
    public void onFloatBallClick() { // 点击
        AppLog.debug("wdw", "[卡牌]#点击事件..");
        // The URL asks for the main page, with empty extras, zero and the default source.
        String url = StarCardGameHelper.buildUrl("main", "", 0L, "", StarCardGameHelper.DEFAULT_SOURCE);
        // Message 20004 is sent only when a game address was built.
        if (!TextUtils.isEmpty(url)) {
            sendMessage(createMessageWithObject(20004, url));
        }
        BiStatistics.onEvent(FAStatisticsKey.fx_card_pk_float_click.getKey());
    }

    @Override
    public void onFloatBallClose() { // 关闭
        AppLog.debug("wdw", "关闭事件..");
        BiStatistics.onEvent(FAStatisticsKey.fx_card_pk_float_drag_close_click.getKey());
        // Closing marks the ball GONE before stopping it, which keeps onStateChanged from showing
        // it again.
        if (this.floatBallLayout != null) {
            this.floatBallLayout.setVisibility(View.GONE);
        }
        stopFloatBall();
    }

    @Override
    public void onFloatBallDrag() { // 拖拽
        AppLog.debug("wdw", "[卡牌]#拖拽事件..");
        BiStatistics.onEvent(FAStatisticsKey.fx_card_pk_float_drag_click.getKey());
    }
}
