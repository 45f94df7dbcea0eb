/*
 * Contract for controlling one video stream in a live room. It covers release, preload-result
 * queries, layout inside a pager, touch listeners, mute, play state, visibility and readiness,
 * geometry getters, and access to stream info and a zoom-state listener. Layout arguments are
 * typed by the @StreamLayout annotation and preload results by @PreloadResult, so int values
 * should come from those definitions.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.define.PreloadResult;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ZoomStateListener;

public interface StreamController {

    void release();

    /**
     * 获取预加载结果
     * @return 预加载结果 {@link PreloadResult}
     */
    @PreloadResult
    int getPreloadResult(@StreamLayout int streamLayout);

    /**
     * The rectangle is given as left, top, width and height, not right and bottom.
     */
    void layoutStream(ViewGroup pager, int left, int top, int width, int height);

    void addTouchListener(StreamController.TouchListener listener);

    void removeTouchListener(StreamController.TouchListener listener);

    void setMute(boolean mute);

    /**
     * @param streamLayout 流锚点 {@link StreamLayout}
     */
    void setStreamLayout(@StreamLayout int streamLayout);

    void setPlaying(boolean playing);

    void onChannelChanged();

    boolean isPlaying();

    void setVisible(boolean visible);

    boolean isReady();

    public int getLayoutMode();

    View getVideoView();

    int getWidth();

    int getHeight();

    public int getRotation();

    public int[] getPosition();

    public boolean isFullScreen();

    void resume();

    LiveStream getStreamInfo();

    ZoomStateListener getRoomInfo();

    public interface TouchListener {
        boolean onTouch(MotionEvent event);
    }
}
