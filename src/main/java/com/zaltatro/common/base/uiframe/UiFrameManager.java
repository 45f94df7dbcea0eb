package com.zaltatro.common.base.uiframe;

/**
 * Frame-wide UI state. While invalidations are intercepted (during a page switch animation), a
 * container redraws itself as a whole instead of passing each child's dirty area up.
 */
public class UiFrameManager {

    private static final UiFrameManager INSTANCE = new UiFrameManager();
    private volatile boolean invalidateIntercepted;

    public static UiFrameManager getInstance() {
        return INSTANCE;
    }

    private UiFrameManager() {
    }

    public boolean isInvalidateIntercepted() {
        return invalidateIntercepted;
    }

    public void setInvalidateIntercepted(boolean intercepted) {
        invalidateIntercepted = intercepted;
    }
}
