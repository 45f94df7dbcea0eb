/*
 * Shows the chorus lyric panel and moves it between a recorded starting point and a position saved
 * from the layout. bindView finds or inflates the layout, records its start, and shifts that start
 * down in two room modes. A ChorusSwitchEvent that turns off saves the current position, sends the
 * panel back to the start and turns interception off. A later turn-on restores the saved spot and
 * turns interception on. A change to index 1 also sends the panel to the start, and onReset sends
 * it to 0,0 and hides it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.delegate;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.LyricDraggableLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ViewStubHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusSwitchEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * 歌词代理类，负责管理合唱歌词相关逻辑
 */
public class ChorusLyricDelegate extends ResettableMediaDelegate implements IndexCallback {
    private LyricDraggableLayout lyricLayout;
    /**
     * Starting position, read once the layout is found and possibly shifted down. The off switch
     * and index 1 both return the panel here.
     */
    private float originX;
    private float originY;
    /**
     * Set when the off switch saves a position and cleared by the next on switch, so a saved
     * position is restored at most once.
     */
    private boolean positionSaved;
    private Point savedPosition;

    public ChorusLyricDelegate(Activity activity, LiveRoomHost media) {
        super(activity, media);
    }

    @Override
    public void attachView(View rootView) {
        super.attachView(rootView);
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        if (view != null) {
            lyricLayout = (LyricDraggableLayout) ViewStubHelper.findViewOrInflate(view, AppResources.IdRes.chorus_lyric_stub, AppResources.IdRes.chorus_lyric_layout);
            if (lyricLayout != null) {
                lyricLayout.setVisibility(View.VISIBLE);
                lyricLayout.setInterceptEnabled(false);
                // 记录初始位置
                originX = lyricLayout.getX();
                originY = lyricLayout.getY();
                /**
                 * 初始位置向下偏移一些
                 */
                if (LiveRoomInOneStaticCache.isClanPkEnabled()) {
                    // The clan PK check comes first, so when both modes are on the start moves
                    // down 60 dp, not 150.
                    originY += DisplayUtils.dp2px(getContext(), 60.0F);
                    lyricLayout.smoothMoveTo((int) originX, (int) originY);
                } else if (FAConstant.isLiveVerticalRankEnabled()) {
                    originY += DisplayUtils.dp2px(getContext(), 150.0F);
                    lyricLayout.smoothMoveTo((int) originX, (int) originY);
                }

            }
        }
    }

    @Override
    public void onReset() {
        if (lyricLayout != null) {
            // This goes to 0,0, not to the recorded start, before the panel is hidden.
            lyricLayout.smoothMoveTo(0, 0);
            lyricLayout.requestLayout();
            lyricLayout.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(ChorusSwitchEvent event) {
        if (event == null) {
            return;
        }
        if (lyricLayout == null) {
            return;
        }
        // Turning on restores the saved spot only if an off switch came before it. The flag is
        // cleared either way.
        if (event.enabled) {
            if (savedPosition != null && positionSaved) {
                lyricLayout.smoothMoveTo(savedPosition.x, savedPosition.y);
            }
            positionSaved = false;
            lyricLayout.setInterceptEnabled(true);
        } else {
            lyricLayout.setInterceptEnabled(false);
            // The position is saved before the panel moves, so it holds where the panel was and
            // not the start.
            savedPosition = lyricLayout.getPosition();
            lyricLayout.smoothMoveTo((int) originX, (int) originY);
            lyricLayout.requestLayout();
            positionSaved = true;
        }
    }


    //index1歌词面板回到初始位置
    @Override
    public void onIndexChanged2(int index) {
        // Index 1 uses the same return-to-start path as the off switch but leaves the saved
        // position and the interception setting alone.
        if (index == 1) {
            if (lyricLayout != null) {
                lyricLayout.smoothMoveTo((int) originX, (int) originY);
                lyricLayout.requestLayout();
            }
        }
    }
}
