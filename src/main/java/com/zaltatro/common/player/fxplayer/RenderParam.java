package com.zaltatro.common.player.fxplayer;

/**
 * One frame handed to a render extract filter: the GL texture holding it and its size.
 */
public class RenderParam {
    public int texture;
    public int width;
    public int height;
}
