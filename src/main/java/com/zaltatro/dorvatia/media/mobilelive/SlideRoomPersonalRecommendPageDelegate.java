/*
 * Loads pages of the personal recommend room list (request type 9) for the slide viewer.
 * loadNextPage checks canLoadNextPage, a busy flag, a one-second throttle for cache requests and
 * whether there is a current room, then sends a PersonalRoomListProtocol request. On the first
 * load the callback keeps only already seen rooms and sends the new page to the host's next-page
 * cache. Later pages are deduplicated and then cached, prepended or appended. A first response or
 * a splash cid sets nextReqIntercepted, which every later load needs.
 */
package com.zaltatro.dorvatia.media.mobilelive;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.network.CountHasNextListCallback;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.ProtocolConfig;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.PersonalRoomListProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SlideTipsManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomLogHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RecommendRoomExpoCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.promote.entity.SlideRoomListEntity;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.enterproxy.SplashRecExtData;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.entity.RequestParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 快速上下滑动，推荐页面    requestType == 9
 */
public class SlideRoomPersonalRecommendPageDelegate extends BaseRoomPager {
    /**
     * True from request start until either callback runs; overlapping calls return silently, and
     * isLoading reports this flag.
     */
    private boolean requesting;
    /**
     * Count of non-empty pages received; the next request asks for page pageIndex3 + 1.
     */
    private int pageIndex3;
    /**
     * Returned by isLoadMoreAllowed. Any page response or a splash cid sets it. Only a failed
     * first load clears it, and after that canLoadNextPage stays false.
     */
    private boolean nextReqIntercepted;
    private boolean firstLoad = true;
    /**
     * Splash cid; once non-empty it replaces host.getCid() in every request.
     */
    private String cid = "";
    /**
     * Set to one second after the last response; cache requests made before that time are dropped.
     */
    private long lastLoadTime;

    public SlideRoomPersonalRecommendPageDelegate(SlideRoomHost host) {
        super(host);
        this.requestType = 9;
    }

    @Override
    public boolean canLoadNextPage(RequestParam param) {
        // The first load is always allowed. A later load needs isLoadMoreAllowed plus one of two
        // cases: an append with hasMore while the position is within the last two rooms (size 20
        // means position 18 or 19), or a prepend while the position is 0 to 2. Prepends do not
        // check hasMore.
        return (firstLoad || isLoadMoreAllowed()) && (firstLoad
                || hasMore && !param.isPrepend() && host.getCurrentPosition() > host.getCurrentList().size() - 3
                || param.isPrepend() && host.getCurrentPosition() < 3);
    }

    @Override
    public void loadNextPage(final RequestParam requestParam) {
        // Only this guard reports failure to the host; the busy, throttle and no-current-room
        // exits return without any callback.
        if (!canLoadNextPage(requestParam)) {
            host.onDataRequestFail(requestType, requestParam);
            return;
        }
        if (requesting) {
            return;
        }
        if (requestParam.isCache() && System.currentTimeMillis() < lastLoadTime) {
            return;
        }
        // Checked before firstLoad is cleared, so a call with no current room leaves the next call
        // still counted as the first load.
        if (host.getCurrent() == null) {
            return;
        }
        requesting = true;
        // The callback uses this captured copy. The field is cleared before the request so that a
        // later call is not also treated as the first.
        final boolean firstLoad = this.firstLoad;
        this.firstLoad = false;
        setCidFromSplash2(firstLoad);
        PersonalRoomListProtocol protocol = new PersonalRoomListProtocol(AppFacade.getApplication());
        PersonalRoomListProtocol.Builder params = PersonalRoomListProtocol.Builder.create()
                .setSlideMode(true)
                .setPage(pageIndex3 + 1)
                .setPageSize(20)
                .setPageIndex(pageIndex)
                .setRoomId(host.getCurrent().getRoomId())
                .setKugouId(host.getCurrent().getKugouId())
                .setRecommendType(host.getRecommendType())
                .setEnterRoomSource(host.getEnterRoomSource())
                .setSongName(host.getSongName())
                .setSongHash(host.getSongHash())
                .setSingerName(host.getSingerName())
                .setCid(getCurrentCid());

        // The entrance room, or else the first entered room, overrides the current room's ids; the
        // current room is sent only when both are null.
        if (host.getEntranceLiveRoomEntity() != null) {
            params.setRoomId(host.getEntranceLiveRoomEntity().getRoomId())
                    .setKugouId(host.getEntranceLiveRoomEntity().getKugouId());
        } else if (host.getFirstEnterRoomEntity() != null) {
            params.setRoomId(host.getFirstEnterRoomEntity().getRoomId())
                    .setKugouId(host.getFirstEnterRoomEntity().getKugouId());
        }

        if (ProtocolConfig.mode == 0 && params.getPage() == 1) {
            RecommendRoomExpoCache.getInstance().removeType3Rooms();
        }
        protocol.request(params, new CountHasNextListCallback<SlideRoomListEntity>() {
            @Override
            public void onPageLoaded(boolean hasNextPage, final List<SlideRoomListEntity> list) {
                nextReqIntercepted = true;
                requesting = false;
                hasMore = hasNextPage;
                lastLoadTime = System.currentTimeMillis() + 1000L;
                // When slide tips are enabled and eligible, or entry came with cid talentheadline,
                // the first response is handled like a later page instead of rebuilding the list.
                boolean flag = SlideTipsManager.INSTANCE.isEnabled() && SlideTipsManager.INSTANCE.isSlideTipsEligible()
                        || LiveRoomInOneStaticCache.getEnterRoomData() != null
                        && "talentheadline".equals(LiveRoomInOneStaticCache.getEnterRoomData().getFromCid());
                if (firstLoad && !flag) {
                    List<MobileLiveRoomListItemEntity> seenList = new ArrayList<>();
                    //只保留看过的房间
                    if (host.getCurrentList().size() == 1) {
                        MobileLiveRoomListItemEntity entity = host.getCurrentList().get(0);
                        entity.setHaveSeenFlag(true);
                        seenList.add(entity);
                    } else {
                        for (MobileLiveRoomListItemEntity entity : host.getCurrentList()) {
                            // 用户未看过的房间过滤掉
                            if (entity.isHaveSeenFlag()) {
                                seenList.add(entity);
                            }
                        }
                    }
                    host.getCurrentList().clear();
                    host.getCurrentList().addAll(seenList);
                    if (!list.isEmpty()) {
                        pageIndex3 += 1;
                        List<MobileLiveRoomListItemEntity> mergerEntities = LiveRoomEntityFactory.toRoomListItems(list, false);
                        host.onlyAddListToNextPageCache(mergerEntities);
                    }
                    // Called even when the first page is empty, with preCached false, while the
                    // new rooms went to the cache rather than the list.
                    host.onDataChange(requestType, false);
                    return;
                }
                // An empty later page ends here without notifying the host; requesting and hasMore
                // are already updated.
                if (list.isEmpty()) {
                    return;
                }
                pageIndex3 += 1;
                List<MobileLiveRoomListItemEntity> entities = LiveRoomEntityFactory.toRoomListItems(list, false);
                // 过滤和原列表重复的房间
                entities = ListUtils.filterDuplicates(entities, host.getCurrentList());

                // Cache requests only fill the host's next-page cache and skip onDataChange.
                if (requestParam.isCache()) {
                    host.addListToNextPageCache(entities);
                    return;
                } else {
                    if (requestParam.isPrepend()) {
                        // Reversed before inserting at index 0, so a response [X, Y, Z] puts Z, Y,
                        // X ahead of the existing rooms.
                        Collections.reverse(entities);
                        host.getCurrentList().addAll(0, entities);
                    } else {
                        host.getCurrentList().addAll(entities);
                    }
                    host.onDataChange(requestType, true);
                }
            }

            @Override
            public void onNetworkError() {
                onFail(100000, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                // With this cleared, isLoadMoreAllowed returns false. Every later loadNextPage
                // then fails at canLoadNextPage until nextReqIntercepted is set again.
                if (firstLoad) {
                    nextReqIntercepted = false;
                }
                requesting = false;
                hasMore = false;
                host.onDataRequestFail(requestType, requestParam);
            }
        });
    }

    /**
     * Applies only on the first load, in dorvatia mode, when entry came through Source.URI_FLASH
     * with a positive cid. The cid then replaces host.getCid() for every later request, and later
     * loads are allowed.
     */
    public void setCidFromSplash2(boolean isFirstLoad) {
        if (isFirstLoad && CoreProvider.isDorvatiaMode() && LiveRoomInOneStaticCache.getEnterSource() == Source.URI_FLASH) {
            SplashRecExtData splashRecExtData = LiveRoomInOneStaticCache.getSplashRecExtData();
            if (splashRecExtData != null && splashRecExtData.cid > 0) {
                this.cid = String.valueOf(splashRecExtData.cid);
                nextReqIntercepted = true;
                LiveRoomLogHelper.log("SlideRoomPersonalRecommendPageDelegate->setCidFromSplash():" + this.cid);
            }
        }
    }

    /**
     * Prefers the splash cid, then the host's cid, else an empty string; each lookup is logged.
     */
    private String getCurrentCid() {
        String cid = "";
        if (!TextUtils.isEmpty(this.cid)) {
            cid = this.cid;
        } else if (host != null) {
            cid = host.getCid();
        }
        LiveRoomLogHelper.log("SlideRoomPersonalRecommendPageDelegate->getCid():" + cid);
        return cid;
    }

    @Override
    public boolean isLoadMoreAllowed() {
        LiveRoomLogHelper.log("SlideRoomPersonalRecommendPageDelegate->isInterceptNextReq():" + nextReqIntercepted);
        return nextReqIntercepted;
    }

    @Override
    public boolean isLoading() {
        return requesting;
    }
}
