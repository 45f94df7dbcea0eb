/*
 * Reacts to each room mode change by deciding whether the room is in a clan PK, which means mode
 * PK with cached art PK info whose matchType is 4. If so, it asks for the multi-clan PK info of
 * the current star. In any other case it clears the cached flag and info. The reply is written
 * into LiveRoomInOneStaticCache, the only state this class changes, and the info and the on-flag
 * are always set together so readers see them agree.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.MultiClanPkInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol.MultiClanPkInfoRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * The status of the star's clan (guild) PK: when the room enters a clan PK (matchType 4) its
 * clan PK info is asked and kept in the room cache; leaving the PK clears it.
 */
public class PKGuildStatusDelegate extends ResettableMediaDelegate {

    private final boolean isAnchorRoom;

    public PKGuildStatusDelegate(Activity activity, LiveRoomHost host, boolean isAnchorRoom) {
        super(activity, host);
        this.isAnchorRoom = isAnchorRoom;
    }

    @Override
    public void onRoomModeChanged(LiveRoomMode mode) {
        // A null info falls to the else branch, so it clears the cache just as leaving PK does.
        ArtPkInfo info = LiveRoomInOneStaticCache.getArtPkInfo();
        if (mode == LiveRoomMode.PK && info != null && info.matchType == 4) {
            requestStatus();
        } else {
            // Clearing here keeps the previous clan PK's data from staying behind when the room
            // leaves PK or a PK of another matchType starts.
            LiveRoomInOneStaticCache.setMultiClanPkOn(false);
            LiveRoomInOneStaticCache.setMultiClanPkInfo(null);
        }
    }

    private void requestStatus() {
        // The star id is captured when the request goes out so the reply can be checked against
        // it. If the room moves from star A to star B before A's reply arrives, the check in
        // onSuccess drops A's reply.
        final long starKugouId = LiveRoomInOneStaticCache.getStarKugouId();
        new MultiClanPkInfoRequest().requestMultiClanPkInfo(String.valueOf(starKugouId),
                new ResponseCallback<PhpRetEntity<MultiClanPkInfoEntity>>() {
                    @Override
                    public void onSuccess(NetResponse<PhpRetEntity<MultiClanPkInfoEntity>> response) {
                        // Nothing is written once the host is invalid or the room's star has
                        // changed since the request.
                        if (isHostInvalid() || starKugouId != LiveRoomInOneStaticCache.getStarKugouId()) {
                            return;
                        }
                        PhpRetEntity<MultiClanPkInfoEntity> result = response != null ? response.body : null;
                        // Only ret 0 counts as success. A missing body or any other ret gives
                        // null, so ret 1 stores null info and sets the flag false.
                        MultiClanPkInfoEntity data = result != null && result.ret == 0 ? result.data : null;
                        LiveRoomInOneStaticCache.setMultiClanPkInfo(data);
                        LiveRoomInOneStaticCache.setMultiClanPkOn(data != null);
                    }

                    // On failure the cache keeps whatever it held before the request.
                    @Override
                    public void onFailure(NetResponse<PhpRetEntity<MultiClanPkInfoEntity>> response) {
                    }
                });
    }
}
