package com.zaltatro.android.kuqun.kuqunchat.slidenext;

/**
 * The slide-to-next-room state of the chat screen, as SlideDelegate answers it.
 */
public interface SlideCallback {

    boolean isCanSlide();

    int getJumpMainpageOnExit();

    boolean isScrollLocked();

    boolean tryLoadMore();

    boolean isNeedSelect();

    boolean resetSlideState();

    String getBundleKey();

    void setKeyboardShowing(boolean visible);
}
