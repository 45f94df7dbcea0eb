package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface.media.FrameSize;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 漫画脸的一路动作：按动作名从资源目录取帧（经 AnimeFaceDetector），逐帧给出。
 * 状态：0 空闲，1 播放中，2 正在出最后一帧（下一帧后回到 0）。循环动作用 nextLoopFrame 反复取帧。
 */
public class AnimeActionTracker {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_LAST_FRAME = 2;

    /** start() results: 0 started, -1 no action name, -2 no frames in the clip. */
    public static final int RESULT_NO_ACTION = -1;
    public static final int RESULT_NO_FRAMES = -2;

    private final AnimeFaceSink sink;
    private AnimeFaceDetector detector;
    private String rootPath;
    private String actionName;
    private FAAnimeFaceDataBean actionData;
    private List<FrameSize> frames = Collections.emptyList();
    private int index;
    private int state = STATE_IDLE;

    public AnimeActionTracker(AnimeFaceSink sink) {
        this.sink = sink;
    }

    public void setDetector(AnimeFaceDetector detector) {
        this.detector = detector;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setActionData(FAAnimeFaceDataBean actionData) {
        this.actionData = actionData;
    }

    /** Loads the action's frames and starts at the first; 0 when there is something to play. */
    public int start() {
        if (TextUtils.isEmpty(actionName) || detector == null) {
            state = STATE_IDLE;
            return RESULT_NO_ACTION;
        }
        boolean video = actionData == null || actionData.videoType == 0;
        frames = detector.loadFrames(rootPath + File.separator + actionName, video);
        index = 0;
        if (frames.isEmpty()) {
            state = STATE_IDLE;
            return RESULT_NO_FRAMES;
        }
        state = frames.size() == 1 ? STATE_LAST_FRAME : STATE_PLAYING;
        return 0;
    }

    public int getState() {
        return state;
    }

    /** The next frame of the action, or null when it is not playing; the last one ends it. */
    public FrameSize nextFrame() {
        if (state == STATE_IDLE || index >= frames.size()) {
            state = STATE_IDLE;
            return null;
        }
        FrameSize frame = frames.get(index++);
        if (sink != null) {
            sink.updateActionFlags();
        }
        if (index >= frames.size()) {
            state = STATE_IDLE;
        } else if (index == frames.size() - 1) {
            state = STATE_LAST_FRAME;
        }
        return frame;
    }

    /** The next frame of the clip, starting over after the last; null without frames. */
    public FrameSize nextLoopFrame() {
        if (frames.isEmpty()) {
            return null;
        }
        if (index >= frames.size()) {
            index = 0;
        }
        return frames.get(index++);
    }

    public void stop() {
        state = STATE_IDLE;
        index = 0;
    }

    /** Stops and forgets the loaded frames (the detector keeps the textures). */
    public void reset() {
        stop();
        frames = Collections.emptyList();
    }
}
