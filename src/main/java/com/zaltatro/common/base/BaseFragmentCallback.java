package com.zaltatro.common.base;

/**
 * What a page offers to the views and delegates it hosts: they pause its image loading while
 * they scroll or animate.
 */
public interface BaseFragmentCallback {

    void pauseImageLoading();
}
