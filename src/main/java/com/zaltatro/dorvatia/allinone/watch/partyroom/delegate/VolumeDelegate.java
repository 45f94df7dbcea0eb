package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.StreamController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * Quiets the room's stream while a party notice plays (message 205295: true when the notice
 * starts, false when it ends) and gives the sound back afterwards. Only a mute this delegate set
 * is lifted again.
 */
public class VolumeDelegate extends ResettableMediaDelegate {
    private boolean mutedByNotice;

    public VolumeDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    public void onVolumeChanged(boolean noticePlaying) {
        StreamController controller = getStreamController();
        if (controller == null) {
            mutedByNotice = false;
            return;
        }
        if (noticePlaying) {
            if (!mutedByNotice) {
                controller.setMute(true);
                mutedByNotice = true;
            }
        } else if (mutedByNotice) {
            controller.setMute(false);
            mutedByNotice = false;
        }
    }

    private StreamController getStreamController() {
        if (media == null || media.getVideoSurface() == null) {
            return null;
        }
        return media.getVideoSurface().getStreamController();
    }

    @Override
    public void onReset() {
        super.onReset();
        if (mutedByNotice) {
            onVolumeChanged(false);
        }
    }
}
