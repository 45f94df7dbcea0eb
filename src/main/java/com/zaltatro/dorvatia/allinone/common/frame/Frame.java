package com.zaltatro.dorvatia.allinone.common.frame;

/**
 * The frame a page sits in; BaseFragment.onFrameChanged hands a page its new frame. No caller
 * reads a member of it yet.
 */
public interface Frame {
}
