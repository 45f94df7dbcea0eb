/*
 * Reports two size pairs: a video width and height, and a plain width and height.
 */
package com.zaltatro.dorvatia.allinone.adapter.player;

public interface VideoDimensions {
    int getWidth();

    int getVideoHeight();
    int getVideoWidth();

    int getHeight();
}
