/*
 * Callbacks through which ElementDecodeModel reports errors, video readiness, completion and loop
 * restarts, each with the element's tag.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.element;

/**
 * 元件的进度回调监听
 */
public interface ElementDecodeListener {
    void onError(int what, int extra, String tag);

    void onVideoPrepared(int type, String tag);

    void onComplete(String tag);

    void onRepeated(int type, String tag);
}
