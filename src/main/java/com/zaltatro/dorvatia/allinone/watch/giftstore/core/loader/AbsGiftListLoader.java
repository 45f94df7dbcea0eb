/*
 * Builds the gift panel's lists from server responses. createGiftListCallback returns an HTTP
 * callback that parses the response on an io thread, adds fixed entries or merges configured extra
 * gifts depending on giftType, and hands the result, a failure or a no-network state to a
 * GiftLoadCallback on the main thread while closing APM timers. For giftType 3 it builds a plain
 * list and prepends album, treasure, star, draw-card and free target entries; for other types it
 * parses a full GiftListInfo and runs mergeExtGifts, which places each extra gift by category and
 * sequence and then reorders singer and music PK gifts. Before parsing and before each result or
 * failure is delivered, the callback checks whether the activity is finishing. When a request
 * finishes, its callback is removed under the activity's protocol key.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.roominfo.RoomInfoCache;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftDetailEntrance;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.TreasureGiftConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.DrawCardGiftConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.DrawCardGiftManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.MusicVipGiftHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftStoreHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ExtGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.FreeGiftManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity.TargetUserEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.StatisticsHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.StarGiftState;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.pro.base.ProtocolKeyProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Of GiftLoader, this class implements isCategoryLoaded here by delegation; anything else the
 * interface needs is left to subclasses.
 */
public abstract class AbsGiftListLoader implements GiftLoader {
    /**
     * When true, mergeExtGifts drops extra gifts with id -1, and the album entrance checks
     * LiveRoomFlagHolder instead of the restricted-room flag.
     */
    protected boolean mobileLive;
    /**
     * Checked with DisplayUtils.isActivityFinishing before parsing, delivering and failing; also
     * the context for toasts and statistics, and the source of the protocol key in
     * removeRequestCallback.
     */
    protected Activity activity;
    /**
     * Another GiftLoader that answers isCategoryLoaded on behalf of this one.
     */
    private GiftLoader dataChecker;

    public AbsGiftListLoader(boolean mobileLive, Activity activity, GiftLoader dataChecker) {
        this.mobileLive = mobileLive;
        this.activity = activity;
        this.dataChecker = dataChecker;
    }

    /**
     * Inserts each available extra gift into giftListInfo.giftList in place, then reorders. An
     * extra gift's sequence is a zero-based rank among the visible gifts of its classId category;
     * the gift goes in front of the gift holding that rank, or at the end when the category has
     * fewer visible gifts. Does nothing when either list is null or empty.
     */
    public void mergeExtGifts(GiftListInfo giftListInfo) {
        List<ExtGiftEntity> extGiftList = giftListInfo.extGiftList;
        if (extGiftList == null || extGiftList.isEmpty()) {
            return;
        }
        List<GiftListInfo.GiftList> giftList = giftListInfo.giftList;
        if (giftList == null || giftList.isEmpty()) {
            return;
        }
        // Both flags are read once and reused for every gift in the inner loop.
        boolean isProbabilityGiftLevelReached = FAConstant.isProbabilityGiftLevelReached();
        boolean isGiftListSpecShowType = FAConstant.isGiftListSpecShowType();
        // The list grows inside this loop, so each later extra gift is ranked against a list that
        // already holds the earlier ones.
        for (int i = 0; i < extGiftList.size(); i++) {
            ExtGiftEntity extGiftEntity = extGiftList.get(i);
            if (extGiftEntity.isAvailable()) {
                int index = -1;
                // Extra gifts with id -1 are dropped in mobile-live rooms and whenever no red
                // packet entrance is shown.
                if (extGiftEntity.id == -1 && (mobileLive || !FAConstant.isAnyRedPacketEntranceShown())) {
                    continue;
                }

                int categoryIndex = -1;
                // Only gifts that the checks below leave visible are counted; hidden gifts never
                // advance categoryIndex. Example: classId 5, sequence 2, categories [5, 3, 5, 5]:
                // ranks 0, 1, 2 fall on positions 0, 2, 3, so index is 3 and the extra gift
                // becomes the third visible category 5 gift.
                for (int index1 = 0; index1 < giftList.size(); index1++) {
                    GiftListInfo.GiftList gift = giftList.get(index1);
                    if (gift.isArtPkGift()
                            && (!GiftStoreCache.getInstance().isArtPkEnabled() || !FAConstant.isPkGiftShown())) {
                        continue;
                    }
                    if (gift.isChanceGift()
                            && !isProbabilityGiftLevelReached) {
                        continue;
                    }
                    if (gift.isMultiMicPkGift()
                            && (!GiftStoreCache.getInstance().isMultiMicPkEnabled() || !FAConstant.isMultiMicPkGiftShown())) {
                        continue;
                    }
                    if (gift.isSingPkGift()
                            && !GiftStoreCache.getInstance().isSingPkEnabled()) {
                        continue;
                    }
                    // Rich-limited gifts count as hidden whenever the special show type is on.
                    if (gift.isRichLimitShow()
                            && isGiftListSpecShowType) {
                        continue;
                    }
                    // A gift that is both art PK and multi-mic PK is hidden only when both of
                    // those modes are off.
                    if (gift.isArtPkGiftAndMultiMicPkGift()
                            && ((!GiftStoreCache.getInstance().isArtPkEnabled() || !FAConstant.isPkGiftShown())
                            && (!GiftStoreCache.getInstance().isMultiMicPkEnabled() || !FAConstant.isMultiMicPkGiftShown()))) {
                        continue;
                    }
                    if (gift.isMusicPkGift() && !GiftStoreCache.getInstance().isMusicPkEnabled()) {
                        continue;
                    }
                    if (gift != null && gift.category == extGiftEntity.classId) {
                        categoryIndex++;
                        if (categoryIndex == extGiftEntity.sequence) {
                            index = index1;
                            break;
                        }
                    }
                }
                GiftListInfo.GiftList convertToGift = ExtGiftEntity.convertToGift(extGiftEntity);
                // index stays -1 when the rank is never reached, and the gift is appended instead.
                if (index >= 0) {
                    giftList.add(index, convertToGift);
                } else {
                    giftList.add(convertToGift);
                }
            }
        }
        // In multi mode outside special mode, singer gifts move to the front in their original
        // relative order; removing through the iterator keeps the loop from failing with a
        // concurrent modification error.
        if (LiveRoomStateHelper.isLiveRoomMultiMode() && !LiveRoomStateHelper.isRoomSpecialMode()) {
            List<GiftListInfo.GiftList> singGift = new ArrayList<>();
            Iterator<GiftListInfo.GiftList> iterator = giftList.iterator();
            while (iterator.hasNext()) {
                GiftListInfo.GiftList gift = iterator.next();
                if (gift.isSingerGift()) {
                    singGift.add(gift);
                    iterator.remove();
                    if (AppLog.isLoggable()) {
                        AppLog.debug("SingerGift", "置顶歌手礼物");
                    }
                }
            }
            giftList.addAll(0, singGift);
        }
        // Any exception from the music PK reordering is caught and dropped, so the list keeps
        // whatever order it had reached and the method returns normally.
        try {
            // Moves each music PK gift that is not attrType 1 right after the attrType 1 gift of
            // its category, or to the front when that category has none.
            if (FAConstant.isMusicPkGiftSetTop()) {
                long s1 = System.currentTimeMillis();
                // Maps a category to its attrType 1 gift. If a category has several,
                // the last one wins.
                Map<Integer, GiftListInfo.GiftList> kolId2index = new HashMap<>();
                // Collected in list order, before any of them is moved.
                List<GiftListInfo.GiftList> giftMusicPkGiftList = new ArrayList<>();
                for (int i3 = 0; i3 < giftList.size(); i3++) {
                    GiftListInfo.GiftList gift = giftList.get(i3);
                    if (gift.attrType == 1) {
                        kolId2index.put(gift.category, gift);
                    }
                    if (gift.isMusicPkGift() && gift.attrType != 1) {
                        giftMusicPkGiftList.add(gift);
                        GiftStoreCache.getInstance().isMusicPkEnabled();
                    }
                }
                if (giftMusicPkGiftList.size() > 0) {
                    if (giftList != null && giftList.size() > 0) {
                        // Reversing first keeps their original order: with A then B of one
                        // category and anchor K, B is inserted after K giving K, B, then A after K
                        // giving K, A, B.
                        Collections.reverse(giftMusicPkGiftList);
                        for (int i = 0; i < giftMusicPkGiftList.size(); i++) {
                            GiftListInfo.GiftList gift = giftMusicPkGiftList.get(i);
                            if (gift != null) {
                                // Removed before indexOf so the anchor's position is measured on
                                // the list without this gift.
                                giftList.remove(gift);
                                int insertPosition = 0;
                                if (kolId2index.containsKey(gift.category)) {
                                    // indexOf gives -1 when the anchor is no longer in the list,
                                    // which makes the position 0.
                                    insertPosition = giftList.indexOf(kolId2index.get(gift.category)) + 1;
                                }
                                if (insertPosition < 0) {
                                    insertPosition = 0;
                                }
                                giftList.add(insertPosition, gift);
                            }

                        }
                    }
                }
                long e1 = System.currentTimeMillis();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Returns the callback for one gift list request. giftType 3 takes the plain-list branch with
     * its fixed entries and other values take the GiftListInfo branch; giftType 0 also needs a
     * non-empty list to succeed and, with customGift, drives the gift APM timers. useCache only
     * suppresses the error toast in that case, and request is used only in onFinish.
     */
    protected BaseStringCallback createGiftListCallback(BaseHttpRequest request, boolean customGift, boolean useCache
            , final int giftType
            , GiftLoadCallback callback) {
        return new BaseStringCallback() {
            @Override
            public void onSuccess(final String responseStr) {
                // Nothing is parsed once the activity is finishing.
                if (DisplayUtils.isActivityFinishing(activity)) return;
                // Parsing and list building run on an io thread and the result is observed on the
                // main thread; an exception thrown while building reaches onError.
                Observable.create(new Observable.OnSubscribe<GiftListInfo>() {
                    @Override
                    public void call(Subscriber<? super GiftListInfo> subscriber) {
                        boolean showAlbumEntrance = false;
                        GiftListInfo giftListInfo;
                        // Entries are added in the order album, treasure, music VIP, star, draw
                        // card, target; those inserted at 0 push earlier ones down. Leaving aside
                        // the music VIP gift, whose place MusicVipGiftHelper decides, with all
                        // enabled the list starts draw card, star, album, treasure, and
                        // appendTargetGift then puts the target gift at 1, between draw card and
                        // star.
                        if (giftType == 3) {
                            List<GiftListInfo.GiftList> giftList = FactoryProvider.getInstance().getGiftListParser().parseGiftList(responseStr);
                            giftListInfo = new GiftListInfo();
                            giftListInfo.giftList = giftList;
                            // The album entrance needs the feature on, no block and a non-party
                            // room; mobile-live rooms then also need the album not hidden, other
                            // rooms need a non-restricted room.
                            if (FAConstant.isGiftAlbumEnabled() && !LiveRoomStateHelper.isAlbumEntranceBlocked() && !LiveRoomInOneStaticCache.isPartyRoom()) {
                                showAlbumEntrance = true;
                                if (mobileLive) {
                                    showAlbumEntrance &= !LiveRoomFlagHolder.isGiftAlbumHidden();
                                } else {
                                    showAlbumEntrance &= !LiveRoomInOneStaticCache.isRestrictedRoom();
                                }
                            }
                            if (showAlbumEntrance) {
                                if (giftListInfo.giftList == null) {
                                    giftListInfo.giftList = new ArrayList<>();
                                }
                                // Returning here emits nothing, so neither handleResult nor
                                // onError runs for this response.
                                if (DisplayUtils.isActivityFinishing(activity)) return;
                                ExtGiftEntity extGiftEntity = new ExtGiftEntity();
                                // The album entry uses id -4 and goes to position 0.
                                extGiftEntity.id = -4;
                                extGiftEntity.name = "礼物图鉴";
                                GiftListInfo.GiftList giftEntity = ExtGiftEntity.convertToGift(extGiftEntity);
                                giftEntity.giftTips = "新增礼物图鉴功能";
                                giftListInfo.giftList.add(0, giftEntity);
                            }

                            //宝物熔铸
                            if ((GiftStoreHelper.getInstance().isTreasureEnabled() && !LiveRoomInOneStaticCache.isPartyRoom() && !LiveRoomInOneStaticCache.isRestrictedRoom())
                                    || (LiveRoomInOneStaticCache.isPartyRoom() && FAConstant.isGiftExchangeEnabled())) {
                                // Reached outside party rooms when treasure is enabled and the
                                // room isn't restricted, or in party rooms when gift exchange is
                                // enabled.
                                if (giftListInfo.giftList == null) {
                                    giftListInfo.giftList = new ArrayList<>();
                                }
                                ExtGiftEntity extGiftEntity = new ExtGiftEntity();
                                extGiftEntity.id = -5;
                                // Outside party rooms the server config supplies name, desc, logo
                                // and tip when present, with fixed text otherwise; party rooms
                                // always use fixed text and an empty desc.
                                TreasureGiftConfigEntity config = GiftStoreHelper.getInstance().getTreasureConfig();
                                if (LiveRoomInOneStaticCache.isPartyRoom()) {
                                    extGiftEntity.name = "礼物置换";
                                    extGiftEntity.desc = "";
                                } else {
                                    if (config != null && config.config != null) {
                                        extGiftEntity.name = config.config.activityName;
                                        extGiftEntity.desc = config.config.activityNameLowerTips;
                                        extGiftEntity.imgUrl = config.config.logo;
                                    } else {
                                        extGiftEntity.name = "宝物熔铸";
                                        extGiftEntity.desc = "礼物回收";
                                    }
                                }
                                GiftListInfo.GiftList giftEntity = ExtGiftEntity.convertToGift(extGiftEntity);
                                if (LiveRoomInOneStaticCache.isPartyRoom()) {
                                    giftEntity.giftTips = "将秀场仓库礼物置换成嗨聊房礼物";
                                } else {
                                    if (config != null && config.config != null) {
                                        giftEntity.giftTips = config.config.activityNameHitTips;
                                    } else {
                                        giftEntity.giftTips = "宝物熔铸可将仓库礼物熔铸成指定礼物";
                                    }
                                }
                                // Goes right after the album entrance when that was added at 0,
                                // else at the front.
                                int index = 0;
                                if (showAlbumEntrance) index = 1;
                                giftListInfo.giftList.add(index, giftEntity);
                            }


                            // A cached selected gift that carries an extGiftEntity is merged back
                            // in, with that entity's top value passed to MusicVipGiftHelper.
                            GiftListInfo.GiftList bGiftList = GiftStoreCache.getInstance().getSelectedGift();
                            if (bGiftList != null && bGiftList.extGiftEntity != null) {
                                AppLog.debug("devlog", "AbsGiftStoreLoader: call: 存在音乐vip礼物缓存，则合并");
                                if (giftListInfo.giftList == null) {
                                    giftListInfo.giftList = new ArrayList<>();
                                }
                                MusicVipGiftHelper.insertMusicVipGift(giftListInfo.giftList, bGiftList, bGiftList.extGiftEntity.top);
                            }

                            // The star gift shows only when the feature is on, the room star's id
                            // and the user's id are both positive and differ, and the room is
                            // neither special nor restricted.
                            if (FAConstant.isStarGiftEnabled() && LiveRoomInOneStaticCache.getStarKugouId() > 0 && GlobalUser.getKugouId() > 0 && LiveRoomInOneStaticCache.getStarKugouId() != GlobalUser.getKugouId() &&
                                    !LiveRoomInOneStaticCache.isSpecialRoom() && !LiveRoomInOneStaticCache.isRestrictedRoom()) {
                                //添加星星礼物
                                if (giftListInfo.giftList == null) {
                                    giftListInfo.giftList = new ArrayList<>();
                                }
                                ExtGiftEntity extGiftEntity = new ExtGiftEntity();
                                extGiftEntity.id = 100_000_003;
                                extGiftEntity.name = "星星";
                                extGiftEntity.desc = "免费";
                                GiftListInfo.GiftList starGift = ExtGiftEntity.convertToGift(extGiftEntity);
                                starGift.giftTips = "凑齐10、20、50颗送出，解锁神秘礼物特效";
                                // Its count comes from StarGiftState rather than the response, and
                                // its detail entrance uses androidType 2 with the rule link.
                                starGift.num = StarGiftState.INSTANCE.getGiftNum();
                                GiftDetailEntrance giftDetailEntrance = new GiftDetailEntrance();
                                giftDetailEntrance.title = "星星";
                                giftDetailEntrance.androidType = 2;
                                giftDetailEntrance.appLink = StarGiftState.INSTANCE.getRuleLink();
                                starGift.giftDetailEntrance = giftDetailEntrance;
                                //插到第一个
                                giftListInfo.giftList.add(0, starGift);
                            }

                            // With the feature on, draw card gifts from the response are always
                            // removed; one entry with id -8 is put back at the front only if the
                            // manager shows the entrance, and each time it is shown a statistics
                            // event is reported.
                            if (FAConstant.isDrawCardGiftEnabled()) {
                                if (giftListInfo.giftList == null) {
                                    giftListInfo.giftList = new ArrayList<>();
                                }
                                Iterator<GiftListInfo.GiftList> iterator = giftListInfo.giftList.iterator();
                                while (iterator.hasNext()) {
                                    GiftListInfo.GiftList next = iterator.next();
                                    if (next != null && next.isDrawCardGift()) {
                                        iterator.remove();
                                    }
                                }
                                if (DrawCardGiftManager.INSTANCE.isEntranceShown()) {
                                    ExtGiftEntity extGiftEntity = new ExtGiftEntity();
                                    extGiftEntity.id = -8;
                                    DrawCardGiftConfigEntity entity = DrawCardGiftManager.INSTANCE.getCurrentConfig();
                                    // With a current config, desc carries the owned card count and
                                    // the picture comes from it; without one, fixed name and desc
                                    // are used.
                                    if (entity != null) {
                                        extGiftEntity.name = entity.getName();
                                        extGiftEntity.desc = "拥有" + entity.getGiftNum() + "张";
                                        extGiftEntity.imgUrl = entity.getPic();
                                    } else {
                                        extGiftEntity.name = "心动女神录";
                                        extGiftEntity.desc = "专属写真礼物";
                                    }
                                    GiftListInfo.GiftList giftEntity = ExtGiftEntity.convertToGift(extGiftEntity);
                                    giftListInfo.giftList.add(0, giftEntity);
                                    StatisticsHelper.INSTANCE.reportEventInt(activity, "fx_starcard_userentry_show", 5);
                                }
                            }


                            // Runs last so its index 1 is counted over all entries added above.
                            giftListInfo.giftList = appendTargetGift(giftListInfo.giftList);
                        } else {
                            // Types other than 3 parse the full GiftListInfo, including
                            // categories.
                            giftListInfo = FactoryProvider.getInstance().getGiftListParser().parseGiftListInfo(responseStr);
                            if (giftListInfo != null) {
                                // With digital collections on, an entry with id -10000 and the
                                // collection classId is appended when a gift list exists; with
                                // them off, the first category of that classId is removed and kept
                                // in GiftStoreCache.
                                if (FAConstant.isDigitalCollectionEnabled() && FAConstant.isDigitalCollectionEntranceEnabled()) {
                                    if (giftListInfo.giftList != null) {
                                        ExtGiftEntity extGiftEntity = new ExtGiftEntity();
                                        extGiftEntity.id = -10000;
                                        extGiftEntity.name = "数字作品";
                                        extGiftEntity.classId = FAConstant.getGiftCollectionClassId();
                                        extGiftEntity.desc = "新品热卖中";
                                        GiftListInfo.GiftList giftEntity = ExtGiftEntity.convertToGift(extGiftEntity);
                                        giftListInfo.giftList.add(giftEntity);
                                    }
                                } else {
                                    AppLog.debug("devlog", "AbsGiftStoreLoader: call: 藏品市场下架");
                                    if (giftListInfo.categoryList != null) {
                                        Iterator<GiftListInfo.CategoryList> iterator = giftListInfo.categoryList.iterator();
                                        while (iterator.hasNext()) {
                                            GiftListInfo.CategoryList categoryList = iterator.next();
                                            if (categoryList != null && categoryList.classId == FAConstant.getGiftCollectionClassId()) {
                                                iterator.remove();
                                                GiftStoreCache.getInstance().setCollectionCategory(categoryList);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // mergeExtGifts edits giftListInfo.giftList in place, so nothing needs
                            // to be reassigned.
                            mergeExtGifts(giftListInfo);
                        }
                        // The value may be null for types other than 3; handleResult treats null
                        // as a failure.
                        subscriber.onNext(giftListInfo);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<GiftListInfo>() {
                    @Override
                    public void onNext(GiftListInfo result) {
                        handleResult(result);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onFail here resolves to the enclosing callback's onFail, since the
                        // Observer has none, so build errors follow the normal failure path with
                        // status 200001. Nothing happens without a callback.
                        if (callback != null) {
                            e.printStackTrace();
                            onFail(200001, "数据解析错误");
                            if (giftType == 0 && !customGift)
                                AppLogger.error("gift", "GiftStorePresenter", "commonGiftListCallback: onError: " + e.getMessage());
                            else if (giftType == 0 && customGift)
                                AppLogger.error("gift", "GiftStorePresenter", "customGiftListCallback: onError: " + e.getMessage());
                        }
                    }

                    // Success needs a non-null result and, for giftType 0 only, a non-empty
                    // giftList; anything else goes to onFail with 200001. For example giftType 3
                    // with an empty list succeeds, while giftType 0 with an empty list fails.
                    public void handleResult(GiftListInfo result) {
                        if (DisplayUtils.isActivityFinishing(activity)) return;
                        if (result != null && (giftType != 0 || (result.giftList != null && !result.giftList.isEmpty()))) {
                            // Only logs the raw response for giftType 0 when the category already
                            // reports loaded; delivery is unchanged.
                            if (isCategoryLoaded(giftType)) {
                                if (giftType == 0 && !customGift)
                                    AppLogger.info("gift", "GiftStorePresenter", "commonGiftListCallback: isDataEmpty: " + responseStr);
                                else if (giftType == 0 && customGift)
                                    AppLogger.info("gift", "GiftStorePresenter", "customGiftListCallback: isDataEmpty: " + responseStr);
                            }
                            if (callback != null) {
                                // State 1; isFromCache, getLastUpdateTime and
                                // isFromDisasterRecovery of this callback go in as autoSend,
                                // request time and hasMore.
                                GiftStoreDo gsd =
                                        new GiftStoreDo.GiftStoreDoBuilder(giftType, 1)
                                                .withAutoSend(isFromCache())
                                                .withRequestTime(getLastUpdateTime())
                                                .withHasMore(isFromDisasterRecovery())
                                                .withGiftListInfo(result)
                                                .build();
                                callback.onSuccess(gsd);
                                // giftType 3 ends the storage timer tagged giftType 1; the gift
                                // timer ends only for custom giftType 0 responses not from
                                // disaster recovery.
                                if (giftType == 3) {
                                    if (ApmDataEnum.APM_STORAGE_GIFT_GET_TIME.isRunning()) {
                                        ApmDataEnum.APM_STORAGE_GIFT_GET_TIME.addParams("tab", RoomInfoCache.getRoomTypeTag());
                                        ApmDataEnum.APM_STORAGE_GIFT_GET_TIME.addParams("giftType", "1");
                                        ApmDataEnum.APM_STORAGE_GIFT_GET_TIME.end();
                                    }
                                } else {
                                    if (customGift && giftType == 0 && !isFromDisasterRecovery() && ApmDataEnum.APM_GIFT_GET_TIME.isRunning()) {
                                        ApmDataEnum.APM_GIFT_GET_TIME.addParams("tab", RoomInfoCache.getRoomTypeTag());
                                        ApmDataEnum.APM_GIFT_GET_TIME.addParams("giftType", "0");
                                        ApmDataEnum.APM_GIFT_GET_TIME.end();
                                    }
                                }
                            }
                        } else {
                            onFail(200001, "数据解析错误");
                            if (giftType == 0 && !customGift)
                                AppLogger.info("gift", "GiftStorePresenter", "commonGiftListCallback: result==null: " + responseStr);
                            else if (giftType == 0 && customGift)
                                AppLogger.info("gift", "GiftStorePresenter", "customGiftListCallback: result==null: " + responseStr);
                        }
                    }
                });
            }

            @Override
            public void onNetworkError() {
                // Reports state 2 with no data; a running timer is discarded and a failed rate
                // with error code 600001 is recorded instead, tagged like the success path.
                if (DisplayUtils.isActivityFinishing(activity)) return;
                if (callback != null) {
                    GiftStoreDo gsd =
                            new GiftStoreDo.GiftStoreDoBuilder(giftType, 2)
                                    .build();
                    callback.onNoNetwork(gsd);
                    if (giftType == 3) {
                        if (ApmDataEnum.APM_STORAGE_GIFT_GET_TIME.isRunning()) {
                            ApmDataEnum.APM_STORAGE_GIFT_GET_TIME.remove();
                            ApmDataEnum.APM_STORAGE_GIFT_GET_RATE.startRate(false);
                            ApmDataEnum.APM_STORAGE_GIFT_GET_RATE.addError("E6", "01", 600001);
                            ApmDataEnum.APM_STORAGE_GIFT_GET_RATE.addParams("tab", RoomInfoCache.getRoomTypeTag());
                            ApmDataEnum.APM_STORAGE_GIFT_GET_RATE.addParams("giftType", "1");
                            ApmDataEnum.APM_STORAGE_GIFT_GET_RATE.end();
                        }
                    } else {
                        if (customGift && giftType == 0) {
                            if (ApmDataEnum.APM_GIFT_GET_TIME.isRunning()) {
                                ApmDataEnum.APM_GIFT_GET_TIME.remove();
                                ApmDataEnum.APM_GIFT_GET_RATE.startRate(false);
                                ApmDataEnum.APM_GIFT_GET_RATE.addError("E6", "01", 600001);
                                ApmDataEnum.APM_GIFT_GET_RATE.addParams("tab", RoomInfoCache.getRoomTypeTag());
                                ApmDataEnum.APM_GIFT_GET_RATE.addParams("giftType", "0");
                                ApmDataEnum.APM_GIFT_GET_RATE.end();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(Integer status, String msg) {
                // State 0, with the status passed through withMaxCount and the message through
                // withMessage.
                if (DisplayUtils.isActivityFinishing(activity)) return;
                if (callback != null) {
                    GiftStoreDo gsd =
                            new GiftStoreDo.GiftStoreDoBuilder(giftType, 0)
                                    .withMaxCount(status)
                                    .withMessage(msg)
                                    .withAutoSend(isFromCache())
                                    .build();
                    callback.onFail(gsd);
                    // The server message is toasted only for giftType 3 and custom giftType 0,
                    // only when the response isn't from cache, isShowServerErrorMessage accepts
                    // the status and msg is non-empty; giftType 0 also needs useCache false.
                    if (giftType == 3) {
                        if (!isFromCache() && isShowServerErrorMessage(status) && !TextUtils.isEmpty(msg)) {
                            FxToast.c(activity, msg, Toast.LENGTH_SHORT);
                        }
                        if (ApmDataEnum.APM_STORAGE_GIFT_GET_TIME.isRunning()) {
                            ApmDataEnum.APM_STORAGE_GIFT_GET_TIME.remove();
                            ApmDataEnum.APM_STORAGE_GIFT_GET_RATE.startRate(false);
                            // The failure rate records this callback's getErrorType with the
                            // server status as the code.
                            ApmDataEnum.APM_STORAGE_GIFT_GET_RATE.addError(getErrorType(), "01", status);
                            ApmDataEnum.APM_STORAGE_GIFT_GET_RATE.addParams("tab", RoomInfoCache.getRoomTypeTag());
                            ApmDataEnum.APM_STORAGE_GIFT_GET_RATE.addParams("giftType", "1");
                            ApmDataEnum.APM_STORAGE_GIFT_GET_RATE.end();
                        }
                    } else {
                        if (customGift && giftType == 0) {
                            if (!useCache && !isFromCache() && isShowServerErrorMessage(status) && !TextUtils.isEmpty(msg)) {
                                FxToast.c(activity, msg, Toast.LENGTH_SHORT);
                            }
                            if (ApmDataEnum.APM_GIFT_GET_TIME.isRunning()) {
                                ApmDataEnum.APM_GIFT_GET_TIME.remove();
                                ApmDataEnum.APM_GIFT_GET_RATE.startRate(false);
                                ApmDataEnum.APM_GIFT_GET_RATE.addError(this.getErrorType(), "01", status);
                                ApmDataEnum.APM_GIFT_GET_RATE.addParams("tab", RoomInfoCache.getRoomTypeTag());
                                ApmDataEnum.APM_GIFT_GET_RATE.addParams("giftType", "0");
                                ApmDataEnum.APM_GIFT_GET_RATE.end();
                            }
                        }
                    }
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after the base onFinish to drop this request's callback registration.
                removeRequestCallback(request.getRequestProtocol());
            }
        };
    }

    /**
     * Only an activity implementing ProtocolKeyProvider with a non-empty key has callbacks to
     * remove; otherwise nothing happens.
     */
    private void removeRequestCallback(BaseHttpRequest.RequestProtocol adapter) {
        if (activity instanceof ProtocolKeyProvider) {
            String key = ((ProtocolKeyProvider) activity).getKey();
            if (TextUtils.isEmpty(key)) return;
            BaseHttpRequest.removeCallbackForce(adapter, key);
        }
    }


    @Override
    public boolean isCategoryLoaded(int category) {
        // dataChecker must be non-null for this call.
        return dataChecker.isCategoryLoaded(category);
    }

    /**
     * Puts the free target gift at index 1, or at 0 when no other gift is in the list. It returns
     * the list unchanged until FreeGiftManager reports the trigger ready, and otherwise never
     * returns null.
     */
    private List<GiftListInfo.GiftList> appendTargetGift(List<GiftListInfo.GiftList> giftList) {
        // Until the trigger is ready, even a null list is returned as null.
        if (!FreeGiftManager.INSTANCE.isTriggerReady()) {
            return giftList;
        }
        if (giftList == null) {
            giftList = new ArrayList<>();
        }
        // Title, desc, image and id of the entry all come from the target user's gift.
        TargetUserEntity.Gift gift = FreeGiftManager.INSTANCE.getTargetUser().gift;
        //判断是否存在  存在则更新
        GiftListInfo.GiftList tempGift = null;
        // Only the first gift whose id equals the target gift id is taken out, to be put back at
        // index. Example: [A, T, B] with T the target gives size 2 after removal, index 1, and [A,
        // T, B] again.
        Iterator<GiftListInfo.GiftList> giftIterator = giftList.iterator();
        while (giftIterator.hasNext()) {
            GiftListInfo.GiftList next = giftIterator.next();
            if (FreeGiftManager.INSTANCE.getTargetUser().gift.giftId == next.id) {
                giftIterator.remove();
                tempGift = next;
                break;
            }
        }
        // The index is taken from the size after the removal above.
        int index = giftList.size() >= 1 ? 1 : 0;
        // A new entry is built only when none was in the list and not all are received; it gets
        // num 0, isFromStoreHouse true and the target image for both image fields.
        if (tempGift == null && !FreeGiftManager.INSTANCE.isAllReceived()) {
            ExtGiftEntity extGiftEntity = new ExtGiftEntity();
            extGiftEntity.id = gift.giftId;
            extGiftEntity.name = gift.panelTitle;
            extGiftEntity.desc = gift.panelDesc;
            extGiftEntity.imgUrl = gift.img;
            tempGift = ExtGiftEntity.convertToGift(extGiftEntity);
            tempGift.id = gift.giftId;
            tempGift.giftTips = gift.desc;
            tempGift.name = gift.panelTitle;
            tempGift.isFromStoreHouse = true;
            tempGift.num = 0;
            tempGift.imageTrans = gift.img;
            tempGift.mobileImage = gift.img;
        } else if (tempGift != null) {
            tempGift.giftTips = gift.desc;
            tempGift.name = gift.panelTitle;
            tempGift.isFromStoreHouse = true;
            if (TextUtils.isEmpty(tempGift.imageTrans)) {
                tempGift.imageTrans = gift.img;
            }
            if (TextUtils.isEmpty(tempGift.mobileImage)) {
                tempGift.mobileImage = gift.img;
            }
        }
        // When neither branch applied, nothing is inserted and the target gift stays out of the
        // list.
        if (tempGift != null) {
            giftList.add(index, tempGift);
        }
        return giftList;
    }
}
