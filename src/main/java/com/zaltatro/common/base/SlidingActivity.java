package com.zaltatro.common.base;

/**
 * An activity that can be left by sliding its page away; a page turns the gesture off while it
 * needs the horizontal drag itself.
 */
public interface SlidingActivity {
    void setSlidingEnabled(boolean enabled);
}
