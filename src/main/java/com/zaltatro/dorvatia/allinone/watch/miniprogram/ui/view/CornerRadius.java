package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.view;

/**
 * The radii of the four corners of a widget background, as animated when it docks or expands.
 */
public class CornerRadius {

    public float topLeft;
    public float topRight;
    public float bottomLeft;
    public float bottomRight;

    public CornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    public String toString() {
        return "CornerRadius{" + topLeft + ", " + topRight + ", " + bottomLeft + ", " + bottomRight + "}";
    }
}
