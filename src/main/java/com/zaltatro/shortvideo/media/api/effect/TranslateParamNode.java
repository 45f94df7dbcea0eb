package com.zaltatro.shortvideo.media.api.effect;

/**
 * A transition between two pieces of the merged video, as handed to the effect engine.
 */
public interface TranslateParamNode {
}
