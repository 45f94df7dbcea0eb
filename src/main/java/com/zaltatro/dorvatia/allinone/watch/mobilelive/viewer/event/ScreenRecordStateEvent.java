/*
 * Holds one public flag set by the constructor: true means recording is on, false means it is off.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Screen recording started or stopped.
 */
public class ScreenRecordStateEvent implements BaseMarker {
    public boolean recording;

    public ScreenRecordStateEvent(boolean recording) {
        this.recording = recording;
    }
}
