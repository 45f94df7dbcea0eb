package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.graphics.Rect;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.CastlePkStreamInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoCarrierEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * The stream info of a castle PK (its business id and params, with the video's area): handed on
 * to the room's parts that follow it (StreamInfoCarrierEvent), once per change of the info.
 */
public class CastleStreamDelegate extends ResettableMediaDelegate {

    private CastlePkStreamInfo lastInfo;
    private final Rect videoRect = new Rect();

    public CastleStreamDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    public void onCastleStream(CastlePkStreamInfo info, Rect rect) {
        if (info == null || isHostInvalid()) {
            return;
        }
        if (rect != null) {
            videoRect.set(rect);
        }
        if (info.equals(lastInfo)) {
            return;
        }
        lastInfo = info;
        EventBus2.getDefault().post(new StreamInfoCarrierEvent(info));
    }

    /** The area of the video the last castle stream info came with. */
    public Rect getVideoRect() {
        return videoRect;
    }

    @Override
    public void onDestroy2() {
        lastInfo = null;
        videoRect.setEmpty();
    }
}
