package com.zaltatro.dorvatia.shortvideo.event;

/**
 * The opus shown in the player may have changed (for example its costar permission); the player
 * refreshes what depends on it.
 */
public class OpusRefreshEvent {
}
