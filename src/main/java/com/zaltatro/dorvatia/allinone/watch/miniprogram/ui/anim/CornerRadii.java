package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.anim;

/**
 * The four corner radii (px) of a rounded background, as one animated value.
 */
public class CornerRadii {
    public int topLeft;
    public int topRight;
    public int bottomLeft;
    public int bottomRight;

    public CornerRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }
}
