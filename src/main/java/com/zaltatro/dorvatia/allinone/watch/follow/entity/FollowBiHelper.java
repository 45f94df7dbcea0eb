/*
 * Builds the bi_p3 string attached to a follow request. buildBiP3 chooses a shape from
 * RoomBiReporter.currentBiEntity. For a room-entry entity, it copies that entity into a
 * follow-specific type by a JSON round trip, then adds room, follow and PK values from the given
 * FollowParamP3Extend. Otherwise it sends only first entrance, fo and session id. The static
 * firstEntrance is shared by all callers and read at build time, so setFirstEntrance must run
 * before buildBiP3 for its value to appear.
 */
package com.zaltatro.dorvatia.allinone.watch.follow.entity;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.bi.tracker.page.source.BiSourceTracker;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.RoomBiReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.EnterRoomBiEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.SlideEnterRoomBiEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

public class FollowBiHelper {
    /**
     * Last value passed to setFirstEntrance; null until the first call, and written into every
     * result of buildBiP3.
     */
    private static String firstEntrance;

    public static void setFirstEntrance(String firstEntrance) {
        FollowBiHelper.firstEntrance = firstEntrance;
    }

    /**
     * Returns RoomBiReporter.lastP2 as it stands at call time; createDefaultParam stores it as the
     * room recommend json.
     */
    public static String getRoomRecomJson(){
        return RoomBiReporter.lastP2;
    }

    /** Another name of buildBiP3. */
    public static String getBiP3(FollowParamP3Extend vo) {
        return buildBiP3(vo);
    }

    /**
     * Each of the four branches overwrites the empty default with toEscapedJson output. vo is
     * dereferenced only in the two room-entry branches, so a null vo fails there but not in the
     * fallbacks.
     */
    public static String buildBiP3(FollowParamP3Extend vo){
        String biP3 = "";
        if(RoomBiReporter.currentBiEntity != null){
            if(RoomBiReporter.currentBiEntity instanceof EnterRoomBiEntity){
                // Serialize the current entry entity and parse it back as EnterRoomBi4FollowParam,
                // which copies its matching fields into a new object, so the setters below leave
                // the shared currentBiEntity untouched.
                String temp = JsonUtils2.toJson(RoomBiReporter.currentBiEntity);
                Gson gson = new Gson();
                EnterRoomBi4FollowParam bi4FollowParam = gson.fromJson(temp, EnterRoomBi4FollowParam.class);
                // Booleans become 1 or 0; a followed current room, for example, gives
                // room_isfollow 1. Outside an official channel room the channel values stay 0 from
                // the FollowParamP3Extend defaults.
                bi4FollowParam.setIsPk(isPkRoom() ? 1 : 0);
                bi4FollowParam.setAid(vo.getCurUserId());
                bi4FollowParam.setRid(vo.getCurRoomId());
                bi4FollowParam.setRoom_isfollow(vo.isCurIsFollow() ? 1 : 0);
                bi4FollowParam.setChannel_isfollow(vo.isOcSingIsFollow() ? 1 : 0);
                bi4FollowParam.setChannel_aid(vo.getOcSingUserId());
                bi4FollowParam.setFirst_entrance(firstEntrance);
                bi4FollowParam.setFo(BiSourceTracker.getFo());
                biP3 = RoomBiReporter.toEscapedJson("", bi4FollowParam);
            }else if(RoomBiReporter.currentBiEntity instanceof SlideEnterRoomBiEntity){
                // Same copy-and-override as the branch above, but parsed into the slide-entry
                // follow type.
                String temp = JsonUtils2.toJson(RoomBiReporter.currentBiEntity);
                Gson gson = new Gson();
                SlideEnterRoomBi4FollowParam bi4FollowParam = gson.fromJson(temp, SlideEnterRoomBi4FollowParam.class);
                bi4FollowParam.setIsPk(isPkRoom() ? 1 : 0);
                bi4FollowParam.setAid(vo.getCurUserId());
                bi4FollowParam.setRid(vo.getCurRoomId());
                bi4FollowParam.setRoom_isfollow(vo.isCurIsFollow() ? 1 : 0);
                bi4FollowParam.setChannel_isfollow(vo.isOcSingIsFollow() ? 1 : 0);
                bi4FollowParam.setChannel_aid(vo.getOcSingUserId());
                bi4FollowParam.setFirst_entrance(firstEntrance);
                bi4FollowParam.setFo(BiSourceTracker.getFo());
                biP3 = RoomBiReporter.toEscapedJson("", bi4FollowParam);
            }else{
                // Any other entity type gets the minimal payload, which, unlike the room-entry
                // branches, carries the session id and nothing from vo.
                FollowBiEntity followBiEntity = new FollowBiEntity();
                followBiEntity.setFirst_entrance(firstEntrance);
                followBiEntity.setFo(BiSourceTracker.getFo());
                followBiEntity.setSid(LiveRoomInOneStaticCache.getSessionId());
                biP3 = RoomBiReporter.toEscapedJson("", followBiEntity);
            }
        }else{
            // No entry entity is recorded yet, so this builds the same minimal payload as the
            // branch above.
            FollowBiEntity followBiEntity = new FollowBiEntity();
            followBiEntity.setFirst_entrance(firstEntrance);
            followBiEntity.setFo(BiSourceTracker.getFo());
            followBiEntity.setSid(LiveRoomInOneStaticCache.getSessionId());
            biP3 = RoomBiReporter.toEscapedJson("", followBiEntity);
        }
        return biP3;
    }

    /**
     * False when no ArtPkInfo is cached; otherwise RoomBiReporter decides from its stage whether
     * the room counts as interactive.
     */
    private static boolean isPkRoom() {
        boolean isPkRoom = false;
        ArtPkInfo pkInfo = LiveRoomInOneStaticCache.getArtPkInfo();
        if (pkInfo != null) {
            isPkRoom = RoomBiReporter.isInteractiveRoomType(pkInfo.stage);
        }
        return isPkRoom;
    }
}
