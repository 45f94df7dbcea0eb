package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;

import java.util.List;

/**
 * Looks up the users on the mic seats of the current room, as held in
 * LiveRoomInOneStaticCache.getMicLocationInfo().
 */
public class MicSeatHelper {

    /**
     * The seat taken by kugouId, or null when there is no seat list, the id is not positive or no
     * seat holds that user.
     */
    public static MicLocationInfoEntity.LocationListBean findByKugouId(long kugouId) {
        if (kugouId <= 0) {
            return null;
        }
        MicLocationInfoEntity info = LiveRoomInOneStaticCache.getMicLocationInfo();
        if (info == null) {
            return null;
        }
        List<MicLocationInfoEntity.LocationListBean> seats = info.getLocationList();
        if (seats == null) {
            return null;
        }
        for (MicLocationInfoEntity.LocationListBean seat : seats) {
            if (seat != null && seat.getKugouId() == kugouId) {
                return seat;
            }
        }
        return null;
    }
}
