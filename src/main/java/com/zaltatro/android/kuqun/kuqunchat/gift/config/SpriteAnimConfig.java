/*
 * Frame animation config with a repeat count, defaulting to one, plus current-frame and loop
 * counters.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.config;

public class SpriteAnimConfig extends FrameAnimConfig {
    public int repeatTimes = 1;
    public int currentFrame;
    public int loopCount;
}
