/*
 * Fixed recording flag: IMVoiceRecordManager posts true when recording starts and false when it
 * stops or is torn down.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RecordingStateEvent implements BaseMarker {
    private boolean recording;

    public RecordingStateEvent(boolean recording) {
        this.recording = recording;
    }

    public boolean getRecording() {
        return this.recording;
    }
}
