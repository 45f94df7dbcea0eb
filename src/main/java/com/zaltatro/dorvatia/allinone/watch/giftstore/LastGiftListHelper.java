/*
 * Fetches the current user's recently sent gifts for the room and filters out gifts that should
 * not be offered there. It keeps the remainder as a process-wide list and announces each
 * successful, non-null result with a LastGiftListChangedEvent. Lookups by id, list retrieval and
 * the "enough recent gifts" check all read that stored list. Filtered retrieval can also shrink it
 * in place to the gifts the provider has in category 2.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreProvider;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.LastGiftListChangedEvent;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.LastGiftListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LastGiftListHelper {
    private List<GiftListInfo.GiftList> lastGiftList;
    /**
     * Starts at 43 and is replaced only by a positive categoryId from a response.
     */
    private int categoryId = 43;

    public static LastGiftListHelper getInstance() {
        return LastGiftListHelper.LastGiftListHolder.instance;
    }

    /**
     * Does nothing when the recent-list feature is off or either of the two room-state checks
     * returns true. Failure callbacks keep whatever list was stored before.
     */
    public void requestLastGiftList() {
        if (!FAConstant.isGiftListRecentEnabled()) {
            return;
        }
        if (LiveRoomInOneStaticCache.getClanPkLogoUrl() || LiveRoomInOneStaticCache.isPkGiftShown()) {
            return;
        }
        JSONObject requestJson = new JSONObject();
        HttpClientFactory.newDefaultClient().url("https://bjacshow.zaltatro.com/mfx-gift/gift/userRecentList")
                .jsonParams(StandardParams.putAllStandardParams(requestJson)).param("roomId", LiveRoomStateHelper.getRealRoomId())
                .configKey(new FxConfigKey("api.fx.mfx_gift.gift_userRecentList", "show.room.gift.gift_userRecentList")).sign(true)
                .execute(new ResponseCallback<LastGiftListEntity>() {
                    @Override
                    public void onSuccess(LastGiftListEntity data) {
                        if (data != null && data.giftList != null) {
                            // 处理数据
                            List<GiftListInfo.GiftList> removeList = new ArrayList<>();
                            for (GiftListInfo.GiftList gift : data.giftList) {
                                // Category 11 gifts are dropped, and so are gifts restricted to a
                                // different user id (a userIdLimit of 0 means unrestricted).
                                if (gift.category == 11) {
                                    removeList.add(gift);
                                } else {
                                    if (gift.userIdLimit > 0 && gift.userIdLimit != GlobalUser.getUserId()) {
                                        removeList.add(gift);
                                        continue;
                                    }
                                    // Evaluated as (isBeginLiveNull && !getClanPkChatText) ||
                                    // specialType != 9. When it is false, meaning a type-9 gift
                                    // outside that room state, the gift is dropped.
                                    if (MobileLiveStaticCache.isBeginLiveNull() && !LiveRoomInOneStaticCache.getClanPkChatText()
                                            || gift.specialType != 9) {
                                        // DIY car gifts are dropped only when isBeginLiveNull is
                                        // false, and art-PK and music-PK gifts otherwise. A gift
                                        // that is both is added twice, which removeAll tolerates.
                                        if (!MobileLiveStaticCache.isBeginLiveNull() && gift.isDiyCarGift()) {
                                            removeList.add(gift);
                                        } else {
                                            if (gift.isArtPkGift()) {
                                                removeList.add(gift);
                                            }
                                            if (gift.isMusicPkGift()) {
                                                removeList.add(gift);
                                            }
                                        }
                                    } else {
                                        removeList.add(gift);
                                    }
                                }
                            }
                            data.giftList.removeAll(removeList);
                            if (data.giftList.size() > 0) {
                                // A list emptied by filtering is stored as null, yet the change
                                // event is still posted.
                                lastGiftList = data.giftList;
                            } else {
                                lastGiftList = null;
                            }
                            if (data.categoryId > 0) {
                                categoryId = data.categoryId;
                            }
                            EventBus2.getDefault().post(new LastGiftListChangedEvent());
                        } else {
                            // A null response or null list clears the stored list without posting
                            // an event.
                            lastGiftList = null;
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {

                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
    }

    /**
     * Linear scan by id; returns false while no list is stored.
     */
    public boolean containsGift(int giftId) {
        if (lastGiftList != null) {
            for (GiftListInfo.GiftList gift : lastGiftList) {
                if (giftId == gift.id) {
                    return true;
                }
            }
        }
        return false;
    }

    public GiftListInfo.GiftList findGiftById(int giftId) {
        if (lastGiftList != null) {
            for (GiftListInfo.GiftList gift : lastGiftList) {
                if (giftId == gift.id) {
                    return gift;
                }
            }
        }
        return null;
    }

    /**
     * Marks every returned gift as isFromLastSend. With filterSpecial, gifts the provider lacks in
     * category 2 are removed from the stored list itself, so later calls see the shorter list.
     * filterSpecial with a null provider returns null.
     */
    public List<GiftListInfo.GiftList> getLastGiftList(boolean filterSpecial, GiftStoreProvider giftProvider) {
        if (lastGiftList != null) {
            if (filterSpecial) {
                if (giftProvider != null) {
                    List<GiftListInfo.GiftList> removeList = new ArrayList<>();
                    for (GiftListInfo.GiftList gift : lastGiftList) {
                        gift.isFromLastSend = true;
                        if (giftProvider.getGiftAt(2, gift.id) == null) {
                            removeList.add(gift);
                        }
                    }
                    // 移除在分类 2 中找不到的礼物
                    lastGiftList.removeAll(removeList);
                    return lastGiftList;
                }
            } else {
                for (GiftListInfo.GiftList gift : lastGiftList) {
                    gift.isFromLastSend = true;
                }
                return lastGiftList;
            }
        }
        return null;
    }

    /**
     * Requires more than three gifts, so four is the minimum. With filterSpecial, only gifts found
     * in category 2 count: 5 stored with 2 missing gives 3, which returns false. This path counts
     * without removing anything, but it still sets isFromLastSend.
     */
    public boolean hasLastGiftList(boolean filterSpecial, GiftStoreProvider giftProvider) {
        if (!FAConstant.isGiftListRecentEnabled()) {
            return false;
        }
        if (LiveRoomInOneStaticCache.getClanPkLogoUrl() || LiveRoomInOneStaticCache.isPkGiftShown()) {
            return false;
        }
        if (filterSpecial) {
            if (giftProvider != null && lastGiftList != null) {
                List<GiftListInfo.GiftList> removeList = new ArrayList<>();
                for (GiftListInfo.GiftList gift : lastGiftList) {
                    gift.isFromLastSend = true;
                    if (giftProvider.getGiftAt(2, gift.id) == null) {
                        removeList.add(gift);
                    }
                }
                // 只统计在分类 2 中能找到的礼物
                return lastGiftList.size() - removeList.size() > 3;
            }
            return false;
        }
        return lastGiftList != null && lastGiftList.size() > 3;
    }

    public int getCategoryId() {
        return categoryId;
    }

    private static class LastGiftListHolder {
        private static final LastGiftListHelper instance = new LastGiftListHelper();
    }
}
