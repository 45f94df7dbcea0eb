/*
 * Carries one public, mutable boolean named fullscreen, set by its only constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class FullscreenEvent implements BaseMarker {

    public boolean fullscreen;

    public FullscreenEvent(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }
}
