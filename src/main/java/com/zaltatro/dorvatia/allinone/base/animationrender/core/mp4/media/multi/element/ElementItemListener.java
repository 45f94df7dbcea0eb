/*
 * Callbacks an ElementItem sends when it is ready, fails, loops, or finishes its first stream.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.element;

public interface ElementItemListener {
    void onItemReady(ElementItem element);

    void onItemError(ElementItem element, int errorCode);

    void onItemLoop(ElementItem element);

    void onItemComplete(ElementItem element);
}
