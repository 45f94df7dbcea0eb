/*
 * Immutable frame counts for one window over a period: the frames that began drawing and the
 * frames that finished rendering; toString prints both.
 */
package com.zaltatro.common.app.monitor.component.metrics;

/**
 * 一段时间内窗口的帧计数：开始绘制的帧数与完成渲染的帧数
 */
public class FrameStats {
    public final int startedCount;
    public final int completedCount;

    public FrameStats(int startedCount, int completedCount) {
        this.startedCount = startedCount;
        this.completedCount = completedCount;
    }

    @Override
    public String toString() {
        return "FrameStats{started=" + startedCount + ", completed=" + completedCount + "}";
    }
}
