/*
 * Carries a stream layout code tagged with the StreamLayout annotation, plus full-screen and
 * visibility flags.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class StreamLayoutEvent implements BaseMarker {
    @StreamLayout
    public int layout;
    public boolean fullScreen = false;
    public boolean visible = false;

    /**
     * The two-argument form always marks the event visible, overriding the false initializer.
     */
    public StreamLayoutEvent(@StreamLayout int layout, boolean fullScreen) {
        this.layout = layout;
        this.fullScreen = fullScreen;
        this.visible = true;
    }

    /**
     * The three-argument form lets the sender mark the layout hidden by passing false.
     */
    public StreamLayoutEvent(@StreamLayout int layout, boolean fullScreen, boolean visible) {
        this.layout = layout;
        this.fullScreen = fullScreen;
        this.visible = visible;
    }
}
