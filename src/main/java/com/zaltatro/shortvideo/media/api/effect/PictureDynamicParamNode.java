package com.zaltatro.shortvideo.media.api.effect;

/**
 * Animation of one picture in the merged video.
 */
public class PictureDynamicParamNode {
}
