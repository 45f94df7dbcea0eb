/*
 * Turns a tapped recommendation entry into navigation. openRecomRoom and openRecomRoomWithList
 * branch on the entry's dataType, tabId and JSON extInfo. Depending on those, they open a game
 * match page, a mini-program game room, a party room, the jumpVoiceCall screen, or a single live
 * room or live-room list. They can also post an event for the play-together area. Live-room paths
 * convert PlayRecomRoomEntity items with toRoomItems or buildRoomItems and hand them to
 * FALiveRoomRouter with a refer that falls back to 2380. Failed checks show a toast whose suffix
 * code marks the branch. No state is kept between calls.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.event.EventDispatcher;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareGameRoom;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramUtils;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.PlayCenterReporter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.ParamExtEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PartyRoomExtEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayBroadcastEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayExtInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayRecomRoomEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.event.PlayTogetherOpenEvent;
import com.zaltatro.dorvatia.allinone.watch.playtogether.event.PlayTogetherRefreshEvent;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlayRecomRoomLauncher {
    /**
     * Entry point that catches failures: dataType 0 takes the tab/extInfo path with no room list,
     * 1 opens one live room, 2 goes to openPlayTogetherTab, and any other value shows the #10000
     * toast. Any exception on the way, including one from a null room, becomes the same toast
     * without a code.
     */
    public static void openRecomRoom(Context ctx, PlayRecomRoomEntity room, int position, String referId, ParamExtEntity appId) {
        try {
            if (room.dataType == 0) {
                openRecomRoomByTab(ctx, room, position, referId, appId, null);
            } else if (room.dataType == 1) {
                openLiveRoom(ctx, room, position, referId);
            } else if (room.dataType == 2) {
                openPlayTogetherTab(ctx, room, position, referId);
            } else {
                FxToast.show(DorvatiaRouter.getApplication(), "网络异常，请重试。#10000");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FxToast.show(DorvatiaRouter.getApplication(), "网络异常，请重试。");
        }
    }

    /**
     * Variant that also passes a room list to the opened screen. Only dataType 0 and 1 are
     * handled; any other value does nothing and shows no toast, and exceptions are not caught
     * here.
     */
    public static void openRecomRoomWithList(Context ctx, PlayRecomRoomEntity room, int position, String referId, ParamExtEntity appId, List<PlayRecomRoomEntity> roomList) {
        if (room.dataType == 0) {
            openRecomRoomByTab(ctx, room, position, referId, appId, roomList);
        } else if (room.dataType == 1) {
            openLiveRoomList(ctx, room, position, referId, roomList);
        }
    }

    /**
     * Shared by both entry points; roomList is null when reached from openRecomRoom. A null
     * context returns silently, a null room or empty extInfo shows #50000, and a tabId other than
     * 1001 or 1003 shows #40000.
     */
    private static void openRecomRoomByTab(Context ctx, PlayRecomRoomEntity room, int position, String referId, ParamExtEntity appId, List<PlayRecomRoomEntity> roomList) {
        if (ctx == null) return;
        if (room != null && !TextUtils.isEmpty(room.extInfo)) {
            if (room.tabId == 1001) {
                // For tab 1001, extInfo is parsed as PlayExtInfoEntity. Type 1 posts
                // PlayTogetherOpenEvent, 2 opens a game page, and 3 enters a square game room. Any
                // other type or a null parse result shows a coded toast.
                PlayExtInfoEntity extInfo = JsonUtils.JsonHelper(room.extInfo, PlayExtInfoEntity.class);
                if (extInfo != null) {
                    if (extInfo.type == 1) {
                        EventDispatcher.getInstance().post(new PlayTogetherOpenEvent());
                        PlayTogetherTracker.trackGstarClick(ctx, "home");
                    } else if (extInfo.type == 2) {
                        String gameCode = extInfo.gameCode;
                        String gameName = extInfo.gameName;
                        if (!TextUtils.isEmpty(gameCode)) {
                            // room.tabId is forwarded so the click report records the tab the
                            // entry came from.
                            enterGameRoom(ctx, position, gameCode, gameName, referId, room.tabId, appId);
                        } else {
                            FxToast.show(DorvatiaRouter.getApplication(), "网络异常，请重试。#21000");
                        }
                    } else if (extInfo.type == 3) {
                        MPSquareGameRoom gameRoom = new MPSquareGameRoom();
                        gameRoom.extParams = extInfo.extParams;
                        gameRoom.gameCode = extInfo.gameCode;
                        gameRoom.gameId = extInfo.gameId;
                        gameRoom.gameName = extInfo.gameName;
                        gameRoom.roomId = extInfo.roomId;
                        gameRoom.openGameInfo = extInfo.openGameInfo;
                        // The room's integer referId is copied here, separate from the string
                        // referId passed to the helpers below.
                        gameRoom.referId = room.referId;
                        // The entered room is wrapped in a one-element list because both helpers
                        // take the room plus a list of game rooms.
                        List<MPSquareGameRoom> list = new ArrayList(0);
                        list.add(gameRoom);
                        // Without a recommendation list the plain square-game entry is used; with
                        // one, enterPlayRecomRoom also receives that list.
                        if (roomList == null) {
                            MiniProgramRoomHelper.enterSquareGameRoom(ctx, gameRoom, list, referId, MPSceneType.PLAY_TOGETHER);
                        } else {
                            MiniProgramRoomHelper.enterPlayRecomRoom(ctx, gameRoom, list, referId, roomList, MPSceneType.PLAY_TOGETHER);
                        }
                    } else {
                        FxToast.show(DorvatiaRouter.getApplication(), "网络异常，请重试。#22000");
                    }
                } else {
                    FxToast.show(DorvatiaRouter.getApplication(), "网络异常，请重试。#23000");
                }
            } else if (room.tabId == 1003) {
                // For tab 1003, extInfo is parsed as PartyRoomExtEntity. Type 0 opens a party room
                // with the entry's cover and integer referId; type 1 leads to the login or
                // jumpVoiceCall path below.
                PartyRoomExtEntity extInfo2 = JsonUtils.JsonHelper(room.extInfo, PartyRoomExtEntity.class);
                if (extInfo2 != null) {
                    if (extInfo2.type == 0) {
                        openPartyRoom(ctx, extInfo2.roomId, room.coverUrl, room.referId, referId);
                    } else if (extInfo2.type == 1) {
                        // Outside the main app the user only gets a toast and no click is tracked,
                        // because the return comes before the tracker call.
                        if (!CoreProvider.isMainApp()) {
                            FxToast.show(DorvatiaRouter.getApplication(), "打开星光App，一起嗨聊");
                            return;
                        }
                        PlayTogetherTracker.trackRstarClick(ctx, "home");
                        // The click is reported before this check, so logged-out users are counted
                        // too and are sent to login instead of jumpVoiceCall.
                        if (!GlobalUser.isLogin()) {
                            DorvatiaRouter.startLogin(ctx);
                            return;
                        } else {
                            DorvatiaRouter.jumpVoiceCall(ctx);
                            return;
                        }
                    } else {
                        FxToast.show(DorvatiaRouter.getApplication(), "网络异常，请重试。#30000");
                    }
                } else {
                    FxToast.show(DorvatiaRouter.getApplication(), "网络异常，请重试。#31000");
                }
            } else {
                FxToast.show(DorvatiaRouter.getApplication(), "网络异常，请重试。#40000");
            }
        } else {
            FxToast.show(DorvatiaRouter.getApplication(), "网络异常，请重试。#50000");
        }
    }

    /**
     * Public so other screens can reuse it: showMPMatchPage runs first, then the click is reported
     * twice. The video flags become "1" or "0", or "" when appId is null, and trackGameClick
     * leaves empty flags out of its params.
     */
    public static void enterGameRoom(Context ctx, int position, String gameCode, String gameName, String referId, int tabId, ParamExtEntity appId) {
        if (ctx == null) return;
        DorvatiaRouter.showMPMatchPage(ctx, gameCode, gameName, referId);
        PlayCenterReporter.onFastEnterRoomClickEvent(ctx, position, gameCode, referId);
        PlayTogetherTracker.trackGameClick(gameCode, position, tabId, appId != null ? appId.playedVideo ? "1" : "0" : "",
                appId != null ? appId.playingVideo ? "1" : "0" : "");
    }

    /**
     * Handles dataType 1 for one room; a null room or context shows #30000. Tab 1002 rooms go
     * through RoomEnterHelper, and every other tab builds a single-room entity for
     * FALiveRoomRouter.
     */
    private static void openLiveRoom(Context ctx, PlayRecomRoomEntity room, int position, String referId) {
        if (room == null || ctx == null) {
            FxToast.show(DorvatiaRouter.getApplication(), "网络异常，请重试。#30000");
            return;
        }
        // Runs before the tab check, so tab 1002 rooms are marked as well.
        MiniProgramUtils.markMiniProgramUser();
        if (room.tabId == 1002) {
            RoomEnterHelper.openRoom(ctx, room.roomId, room.referId, referId);
            return;
        }
        MobileLiveRoomListEntity mEntity = LiveRoomEntityFactory.createLiveRoomEntity(0L, room.roomId, room.coverUrl, "");
        // A negative referId falls back to 2380 but 0 is kept: referId -1 gives 2380, referId 0
        // gives 0. openLiveRoomList tests > 0 instead, so there 0 also becomes 2380.
        int parseInt = room.referId >= 0 ? room.referId : 2380;
        Source source = MiniProgramRoomHelper.toFASource(referId);
        FALiveRoomRouter.obtain().setLiveRoomListEntity(mEntity).setRefer(parseInt).setFARefer(parseInt).setFAKeySource(source).enter(ctx);
    }

    /**
     * Reached only from openRecomRoomWithList with dataType 1. Every entry of roomList, including
     * the tapped one, becomes a list item in its original order. A null roomList yields an empty
     * list. The tapped room is selected by its id.
     */
    private static void openLiveRoomList(Context ctx, PlayRecomRoomEntity room, int position, String referId, List<PlayRecomRoomEntity> roomList) {
        if (room == null || ctx == null) {
            FxToast.show(DorvatiaRouter.getApplication(), "网络异常，请重试。#30000");
            return;
        }
        MiniProgramUtils.markMiniProgramUser();
        MobileLiveRoomListEntity list = new MobileLiveRoomListEntity();
        list.setLiveRoomLists(toRoomItems(roomList));
        list.setCurrentPositionRoom((int) room.roomId);
        list.setCanLoadMore(true);
        // A zero or negative referId falls back to 2380.
        int parseInt = room.referId > 0 ? room.referId : 2380;
        Source source = MiniProgramRoomHelper.toFASource(referId);
        FALiveRoomRouter.obtain().setLiveRoomListEntity(list).setRefer(parseInt).setFARefer(parseInt).setFAKeySource(source).enter(ctx);
    }

    /**
     * Only tab 1002 is handled, by posting a refresh event and reporting the click; other tabs
     * show #40000.
     */
    private static void openPlayTogetherTab(Context ctx, PlayRecomRoomEntity room, int position, String referId) {
        if (room.tabId == 1002) {
            EventDispatcher.getInstance().post(new PlayTogetherRefreshEvent());
            PlayTogetherTracker.trackSstarClick(ctx, "home");
        } else {
            FxToast.show(DorvatiaRouter.getApplication(), "网络异常，请重试。#40000");
        }
    }

    /**
     * A referId of 0 or below becomes 2380. The entity is routed as a party room, and the room
     * click is reported after the router's enter call.
     */
    private static void openPartyRoom(Context ctx, long roomId, String coverUrl, int referId, String referName) {
        if (ctx == null) return;
        MiniProgramUtils.markMiniProgramUser();
        int refer = referId <= 0 ? 2380 : referId;
        Source source = MiniProgramRoomHelper.toFASource(referName);
        MobileLiveRoomListEntity mEntity = LiveRoomEntityFactory.createLiveRoomEntity(roomId, coverUrl, 2, 0, 0, "");
        FALiveRoomRouter.obtain().setIsPartyRoom(true).setRefer(refer).setFARefer(refer).setFAKeySource(source).setLiveRoomListEntity(mEntity).enter(ctx);
        PlayTogetherTracker.trackRroomClick(ctx, roomId);
    }

    /**
     * 合并两个列表后跳转直播间
     */
    public static void openMergedRoomList(Context host, PlayRecomRoomEntity item, int position, String referId, List<PlayRecomRoomEntity> currentList, List<PlayRecomRoomEntity> recruitList) {
        // currentList must not be null and is changed in place. Rooms from recruitList whose ids
        // are not yet present are appended, so the caller's list grows. Example: current ids 1, 2
        // and recruit ids 2, 3, 3 leave currentList as 1, 2, 3. The refer is always 2380, and the
        // tapped item's bizType and extInfo are forwarded.
        MiniProgramUtils.markMiniProgramUser();
        MobileLiveRoomListEntity list = new MobileLiveRoomListEntity();
        // 合并直播间列表，已存在的直播间不重复添加
        Set<Long> roomIds = new HashSet<>();
        for (PlayRecomRoomEntity room : currentList) {
            roomIds.add(room.roomId);
        }
        if (recruitList != null) {
            for (PlayRecomRoomEntity room : recruitList) {
                // roomIds holds the ids from currentList and every appended room, so a room
                // repeated inside recruitList is appended only once.
                if (roomIds.contains(room.roomId)) {
                    continue;
                }
                currentList.add(room);
                roomIds.add(room.roomId);
            }
        }
        // The list given to the router is built from the merged currentList, so recruit rooms
        // follow the current ones.
        list.setLiveRoomLists(toRoomItems(currentList));
        list.setCurrentPositionRoom((int) item.roomId);
        list.setCanLoadMore(true);
        Source source = MiniProgramRoomHelper.toFASource(referId);
        FALiveRoomRouter.obtain()
                .setLiveRoomListEntity(list)
                .setBizType(item.bizType)
                .setExtInfo(item.extInfo)
                .setRefer(2380)
                .setFARefer(2380)
                .setFAKeySource(source)
                .enter(host);
    }

    /**
     * 跳转直播间列表
     */
    public static void openBroadcastRoomList(Context host, PlayBroadcastEntity item, String referId, List<PlayRecomRoomEntity> roomList) {
        // The entity starts from the broadcast's roomId, then its list is replaced by the other
        // rooms of roomList, with rooms of the same bizType first. roomList must not be null.
        MiniProgramUtils.markMiniProgramUser();
        MobileLiveRoomListEntity list = LiveRoomEntityFactory.createLiveRoomEntity(0L, item.roomId, "", "");
        list.setLiveRoomLists(buildRoomItems(item.roomId, item.bizType, roomList));
        Source source = MiniProgramRoomHelper.toFASource(referId);
        FALiveRoomRouter.obtain().setLiveRoomListEntity(list).setBizType(item.bizType).setExtInfo(item.extInfo).setRefer(2380).setFARefer(2380).setFAKeySource(source).enter(host);
    }

    /**
     * 跳转直播间列表
     */
    public static void openRoomListFromId(Context host, Long item, String referId, List<PlayRecomRoomEntity> roomList) {
        MiniProgramUtils.markMiniProgramUser();
        // item is unboxed, so a null id throws. Passing "" as bizType makes buildRoomItems keep
        // all other rooms in their original order.
        MobileLiveRoomListEntity list = LiveRoomEntityFactory.createLiveRoomEntity(0L, item.longValue(), "", "");
        list.setLiveRoomLists(buildRoomItems(item.longValue(), "", roomList));
        Source source = MiniProgramRoomHelper.toFASource(referId);
        FALiveRoomRouter.obtain().setLiveRoomListEntity(list).setRefer(2380).setFARefer(2380).setFAKeySource(source).enter(host);
    }

    // 排除当前直播间，同业务类型的直播间排在前面
    private static ArrayList<MobileLiveRoomListItemEntity> buildRoomItems(long roomId, String bizType,
                                                                          List<PlayRecomRoomEntity> roomList) {
        // A null bizType is treated as empty, which turns off grouping and keeps the remaining
        // rooms in their original order.
        if (bizType == null) {
            bizType = "";
        }
        ArrayList<MobileLiveRoomListItemEntity> roomItems = new ArrayList();
        ArrayList<MobileLiveRoomListItemEntity> otherRoomItems = new ArrayList();
        // Example: roomId 5 and bizType "a" with rooms 5(a), 6(b), 7(a), 8(b) give 7, 6, 8. Room 5
        // is dropped, matching rooms keep their order, then the rest keep theirs. A null roomList
        // throws here.
        for (PlayRecomRoomEntity entity : roomList) {
            if (entity.roomId == roomId) {
                continue;
            } else if (TextUtils.isEmpty(bizType)) {
                roomItems.add(toRoomItem(entity));
            } else if (bizType.equals(entity.bizType)) {
                roomItems.add(toRoomItem(entity));
            } else {
                otherRoomItems.add(toRoomItem(entity));
            }
        }
        roomItems.addAll(otherRoomItems);
        return roomItems;
    }

    /**
     * A null roomList gives an empty list; unlike buildRoomItems, no entries are skipped or
     * reordered.
     */
    public static ArrayList<MobileLiveRoomListItemEntity> toRoomItems(List<PlayRecomRoomEntity> roomList) {
        ArrayList<MobileLiveRoomListItemEntity> roomItems = new ArrayList();
        if (roomList != null) {
            for (PlayRecomRoomEntity entity : roomList) {
                roomItems.add(toRoomItem(entity));
            }
        }
        return roomItems;
    }

    /**
     * Only id, room type and cover are copied. The type is always LiveRoomType.PC, and an empty
     * cover leaves the poster unset.
     */
    private static MobileLiveRoomListItemEntity toRoomItem(PlayRecomRoomEntity entity) {
        MobileLiveRoomListItemEntity item = new MobileLiveRoomListItemEntity();
        item.setRoomId(entity.roomId);
        item.setRoomType(LiveRoomType.PC);
        if (!TextUtils.isEmpty(entity.coverUrl)) {
            item.setPosterUrl(entity.coverUrl);
        }
        return item;
    }
}
