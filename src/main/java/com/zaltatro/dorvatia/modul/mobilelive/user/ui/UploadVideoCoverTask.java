package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LocationTask;

/**
 * The go-live screen as its prepare panel sees it: the cover picked, the place found, the camera,
 * and the steps out of the panel (go live, close).
 */
public interface UploadVideoCoverTask {

    /** Whether the screen still shows the prepare panel (the star is not live yet). */
    boolean isPreparing();

    String getCoverUrl();

    void setCoverUrl(String coverUrl);

    /** The place found for the room, or null when none was found yet. */
    LocationTask.LocationInfo getLocationInfo();

    /** Looks up the place again. */
    void requestLocation();

    boolean isFrontCamera();

    /** Shows or hides the prepare panel (hidden while beauty or filter is set). */
    void setPrepareLayoutVisible(boolean visible);

    /** Goes live with what the panel holds. */
    void startLive();

    /** Leaves the screen without going live. */
    void close();
}
