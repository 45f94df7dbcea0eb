package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.DelegateHost;

/**
 * Switches the star's song between its original vocal (256) and the accompaniment (512) on the
 * page's pusher; only songs with two audio tracks can switch.
 */
public class VocalTrackHelper {

    public static final int MODE_ORIGINAL = 256;
    public static final int MODE_ACCOMPANY = 512;

    private DelegateHost host;
    private int trackCount;
    private int mode = MODE_ORIGINAL;

    public VocalTrackHelper(Activity activity, DelegateHost host) {
        this.host = host;
    }

    /** The song now playing has trackCount audio tracks; mode is the track the star chose. */
    public void updateTracks(int trackCount, int mode) {
        this.trackCount = trackCount;
        setTrackMode(mode);
    }

    public void setTrackMode(int mode) {
        this.mode = mode;
        IFAStreamPusherManager pusher = host == null ? null : host.getPusherManager();
        if (pusher != null && trackCount == 2) {
            pusher.enableExtendAudioTrack(mode == MODE_ACCOMPANY);
        }
    }

    /** No song plays: no track can be switched until updateTracks. */
    public void hideTracks() {
        trackCount = 0;
    }

    public void onDestroy() {
        host = null;
    }
}
