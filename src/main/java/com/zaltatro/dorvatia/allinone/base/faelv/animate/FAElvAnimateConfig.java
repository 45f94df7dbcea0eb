package com.zaltatro.dorvatia.allinone.base.faelv.animate;

/**
 * One animation to play in the elv scene, as the page sends it in JSON or as the positional call
 * builds it (type 99). width and height are fractions of the view as text; a ";H" or ";W" suffix
 * makes that side a multiple of the other. Flags are 1 for on.
 */
public class FAElvAnimateConfig {
    public int type;
    public String tag;
    public String videoName;
    public String shapeBlendName;
    public String width;
    public String height;
    public float centerX;
    public float centerY;
    public float scale;
    public int hueOffset;
    public int loops;
    public int shapeBlendLoops;
    public int zindex;
    public int shouldAlphaAnimate;
    public int shouldScaleAnimate;
    public int mp4IsFill;
    public int fixX;
    public int fixY;
    public int fixWidth;
    public int fixHeight;
}
