package com.zaltatro.shortvideo.media.api.effect;

/**
 * The canvas behind the merged video, as handed to the effect engine: pictureEffectMode is the
 * background type (0 a solid colour in RGB, otherwise the picture at localPicPath), gaussParam the
 * blur applied to it.
 */
public class PictureParamNode {
    public int pictureEffectMode;
    public String localPicPath;
    public float gaussParam;
    public float[] RGB;
}
