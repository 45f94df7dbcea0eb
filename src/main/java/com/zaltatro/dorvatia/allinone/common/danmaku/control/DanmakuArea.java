package com.zaltatro.dorvatia.allinone.common.danmaku.control;

import com.zaltatro.dorvatia.allinone.common.danmaku.model.DanmakuEvent;

/**
 * One line of a danmaku view: its index and vertical bounds in view coordinates.
 */
public class DanmakuArea {

    private final int line;
    private final int top;
    private final int bottom;

    public DanmakuArea(int line, int top, int bottom) {
        this.line = line;
        this.top = top;
        this.bottom = bottom;
    }

    public int getLine() {
        return line;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    /**
     * Touches on a danmaku view. Each method returns true when it consumed the touch.
     */
    public interface TouchListener {

        /** A touch on a line where no item is. */
        boolean onTouchArea(DanmakuArea area);

        boolean onTouchItem(DanmakuEvent event);

        boolean onLongPressItem(DanmakuEvent event);
    }
}
