package com.zaltatro.shortvideo.media.api.effect;

/**
 * Curve animation applied over a time span of the merged video.
 */
public class CurveAnimationParamNode {
}
