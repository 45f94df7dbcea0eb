package com.zaltatro.shortvideoapp.module.cover.model;

import com.zaltatro.shortvideo.entity.RecordSession;

/**
 * What the cover editor's panels share (created by the mediator): the recording session the
 * cover is saved into, the time of the picked frame and whether a save is running.
 */
public class CoverModel {
    private RecordSession recordSession;
    private long coverStartTime;
    private volatile boolean saving;

    public RecordSession getRecordSession() {
        return recordSession;
    }

    public void setRecordSession(RecordSession recordSession) {
        this.recordSession = recordSession;
    }

    /** Milliseconds into the video of the frame picked as cover. */
    public long getCoverStartTime() {
        return coverStartTime;
    }

    public void setCoverStartTime(long coverStartTime) {
        this.coverStartTime = coverStartTime;
    }

    public boolean isSaving() {
        return saving;
    }

    public void setSaving(boolean saving) {
        this.saving = saving;
    }
}
