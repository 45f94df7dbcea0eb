package com.zaltatro.monitorupload;

import com.zaltatro.monitorupload.jank.JankTracker;

/**
 * Sends what the monitor records about pages.
 */
public interface MonitorUploader {

    /** The frame statistics of one page between its start and its end. */
    void uploadJankEntity(boolean isActivity, String pageId, String containerId, JankTracker.LightJankEntity entity);

    /** A page (activity or fragment) became visible or stopped being visible. */
    void uploadPageShown(boolean isActivity, boolean visible, String pageId, String containerId);

    /** An activity went to the foreground or background, or was shown or hidden. */
    void uploadPageState(boolean foreground, boolean visible, String activityName);
}
