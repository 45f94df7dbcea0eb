package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.model.event;

/**
 * Sent (sticky) when materials were applied to a beat template: the kind of material the edit
 * continues with, 1 by default and 2 once materials were picked.
 */
public class BeatReportEvent {
    public int materialType = 1;
}
