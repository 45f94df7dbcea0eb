/*
 * When the room enters PK mode, takes the opposite side's platform info from the cached ArtPkInfo
 * and posts that platform's logo on EventBus2 as a PkLogoEvent. It keeps no state and posts again
 * on each change into PK mode.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.PkLogoEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * The logo of the PK: when the room enters a cross-platform PK, the other platform's logo goes to
 * the blood bar (PkLogoEvent), which shows it.
 */
public class PkLogoDelegate extends ResettableMediaDelegate {

    public PkLogoDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    public void onRoomModeChanged(LiveRoomMode mode) {
        // Leaving PK posts nothing, so no event is sent to take the logo away.
        if (mode != LiveRoomMode.PK) {
            return;
        }
        ArtPkInfo info = LiveRoomInOneStaticCache.getArtPkInfo();
        if (info == null) {
            return;
        }
        // isMaster 1 means this room is the master side, so the other side is the competitor; any
        // other value takes the master's info, for example isMaster 0 gives masterPlatformInfo.
        ArtPkInfo.CrossPKInfoEntity other = info.isMaster == 1 ? info.competitorPlatformInfo : info.masterPlatformInfo;
        // A missing platform info or an empty logo posts nothing.
        if (other != null && !TextUtils.isEmpty(other.platformLogo)) {
            EventBus2.getDefault().post(new PkLogoEvent(new PkLogoEvent.Info(other.platformLogo)));
        }
    }
}
