/*
 * Loads the storage gift tab through GiftListProtocol and then enriches the same GiftStoreDo. When
 * the asset list feature is on, asset gifts with id -7 from GiftListHelper are merged in. For
 * logged-in users outside mobile live, a music VIP gift with id -3 is updated or inserted. Each
 * enrichment that finishes calls onSuccess again with that same object, so the caller can receive
 * the list more than once, with the later deliveries more complete. setRoomId overrides the second
 * id sent in the request.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.GiftListProtocol;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftListHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.MusicVipGiftHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.PrizeClawGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.StoreAssetGiftGroupEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ExtGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo.GiftList;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 仓库礼物加载
 */
public class GiftStorageLoader extends AbsGiftListLoader {

    /**
     * Set through setRoomId; a value of zero or less means fall back to the id from
     * LiveRoomInOneStaticCache.
     */
    private long roomId;

    public GiftStorageLoader(boolean mobileLive, Activity activity, GiftLoader listLoader) {
        super(mobileLive, activity, listLoader);
    }

    @Override
    public void loadGifts(int categoryId, boolean isVisible, boolean isAuto, GiftLoadCallback callback) {
        GiftListProtocol protocol = new GiftListProtocol(activity);
        // The first two request arguments are fixed at 1 and false, followed by the live room id
        // and getRoomId(); categoryId goes only to createGiftListCallback.
        protocol.request(1, false, LiveRoomInOneStaticCache.getLiveRoomId(), getRoomId(),
                createGiftListCallback(protocol, false, false, categoryId, new GiftLoadCallback() {
                    @Override
                    public void onSuccess(GiftStoreDo gsd) {
                        AppLog.debug("hyh", "GiftStoreStorageLoader: loadDataSuccess: ");
                        // Kept for the music VIP reply, which edits the same object the caller may
                        // already have received.
                        final GiftStoreDo cachedData = gsd;
                        // When loadAssetGifts returns false, no asset callback will deliver the
                        // list, so it is delivered here. When it returns true, the asset callbacks
                        // deliver it.
                        if (!loadAssetGifts(gsd, callback)) {
                            if (callback != null) {
                                callback.onSuccess(gsd);
                            }
                        }

                        // The music VIP request starts right away, alongside any asset request, so
                        // either reply may come first.
                        if (GlobalUser.isLogin() && !mobileLive) {
                            MusicVipGiftHelper.requestMusicVipInfo(new JsonObjectCallback() {
                                @Override
                                public void onSuccess(JSONObject json) {
                                    AppLog.debug("hyh", "GiftStoreStorageLoader: onSuccess: ");
                                    if (json == null) {
                                        return;
                                    }

                                    // A result without giftListInfo cannot hold the VIP gift, so
                                    // the reply is ignored.
                                    if (cachedData.giftListInfo == null) {
                                        return;
                                    }
                                    int num = json.optInt("num");
                                    GiftList selected = null;
                                    // A count of zero or less clears the selected gift and makes
                                    // no further delivery.
                                    if (num <= 0) {
                                        GiftStoreCache.getInstance().setSelectedGift(
                                                (GiftList) null);
                                    } else {
                                        List<GiftList> giftList = cachedData.giftListInfo.giftList;
                                        if (giftList != null) {
                                            for (GiftList gift : giftList) {
                                                if (gift == null) {
                                                    continue;
                                                }
                                                // Id -3 marks the music VIP entry, and the first
                                                // match is used.
                                                if (gift.id == -3) {
                                                    selected = gift;
                                                    break;
                                                }
                                            }
                                        }
                                        if (selected != null) {
                                            AppLog.debug("hyh", "GiftStoreStorageLoader: onSuccess: 存在音乐vip礼物");
                                            // 存在
                                            if (selected.extGiftEntity != null) {
                                                MusicVipGiftHelper.fillMusicVipGift(
                                                        selected.extGiftEntity, json);
                                                selected.name = selected.extGiftEntity.name;
                                                selected.num = num;
                                            }
                                        } else {
                                            // 不存在，插入
                                            AppLog.debug("hyh", "GiftStoreStorageLoader: onSuccess: 不存在音乐vip礼物");
                                            // A null list is replaced inside giftListInfo so that
                                            // the inserted gift reaches the caller's object.
                                            if (giftList == null) {
                                                cachedData.giftListInfo.giftList = new ArrayList<GiftList>();
                                                giftList = cachedData.giftListInfo.giftList;
                                            }
                                            ExtGiftEntity giftEntity = new ExtGiftEntity();
                                            giftEntity.id = -3;
                                            MusicVipGiftHelper.fillMusicVipGift(giftEntity, json);
                                            // Example: num 5 with no -3 entry builds a gift from
                                            // an ExtGiftEntity with id -3 and sets num to 5.
                                            // insertMusicVipGift then places it using
                                            // giftEntity.top.
                                            selected = ExtGiftEntity.convertToGift(giftEntity);
                                            selected.num = num;
                                            MusicVipGiftHelper.insertMusicVipGift(giftList, selected, giftEntity.top);
                                        }
                                        // The VIP gift becomes the selected gift whether it was
                                        // updated or inserted.
                                        GiftStoreCache.getInstance().setSelectedGift(
                                                selected);
                                        if (callback != null) {
                                            // Delivers the same GiftStoreDo again, now containing
                                            // the VIP gift.
                                            callback.onSuccess(cachedData);
                                        }
                                    }
                                }

                                @Override
                                public void onFail(Integer errorCode, String msg) {
                                    // VIP failures only log, so any list already delivered stands.
                                    AppLog.debug("hyh", "GiftStoreStorageLoader: onFail: ");
                                }

                                @Override
                                public void onNetworkError() {
                                    AppLog.debug("hyh", "GiftStoreStorageLoader: onNetworkError: ");
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(GiftStoreDo gsd) {
                        AppLog.debug("hyh", "GiftStoreStorageLoader: loadDataFail: ");
                        if (callback != null) {
                            callback.onFail(gsd);
                        }
                    }

                    @Override
                    public void onNoNetwork(GiftStoreDo gsd) {
                        AppLog.debug("hyh", "GiftStoreStorageLoader: noNetWork: ");
                        if (callback != null) {
                            callback.onNoNetwork(gsd);
                        }
                    }
                }));
    }

    /**
     * Example: roomId 0 uses the id from LiveRoomInOneStaticCache, while roomId 88 uses 88.
     */
    private long getRoomId() {
        return roomId <= 0 ? LiveRoomInOneStaticCache.getKugouId() : roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * Returns false without a request when the asset list feature is off. Otherwise it returns
     * requestMyAssetList's result, and every asset outcome ends in onSuccess with giftSectionData,
     * so an asset error never becomes a failure of the storage list.
     */
    private boolean loadAssetGifts(GiftStoreDo giftSectionData, GiftLoadCallback callback) {
        if (!FAConstant.isStorageAssetListEnabled()) {
            return false;
        }
        return GiftListHelper.INSTANCE.requestMyAssetList(new ObjectCallback<StoreAssetGiftGroupEntity>() {
            @Override
            public void onSuccess(StoreAssetGiftGroupEntity entity) {
                handleAssetGroup(entity);
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                // Asset errors still deliver the storage list, without asset entries.
                if (callback != null) {
                    callback.onSuccess(giftSectionData);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onSuccess(giftSectionData);
                }
            }

            public void handleAssetGroup(StoreAssetGiftGroupEntity assetGroup) {
                // With no assets, the other-gifts cache is cleared so that assets from an earlier
                // load do not stay.
                if (assetGroup == null || assetGroup.getAssetItems() == null || assetGroup.getAssetItems().isEmpty()) {
                    GiftStoreCache.getInstance().setOtherGifts(null);
                    if (callback != null) {
                        callback.onSuccess(giftSectionData);
                    }
                    return;
                }
                // Without giftListInfo nothing is merged and the other-gifts cache keeps its old
                // value, but the list is still delivered.
                if (giftSectionData != null && giftSectionData.giftListInfo != null) {
                    List<GiftList> dataList = giftSectionData.giftListInfo.giftList;
                    if (dataList == null) {
                        giftSectionData.giftListInfo.giftList = new ArrayList<>();
                        dataList = giftSectionData.giftListInfo.giftList;
                    }
                    List<GiftList> assetGiftList = new ArrayList<>();
                    for (PrizeClawGiftEntity assetItem : assetGroup.getAssetItems()) {
                        if (assetItem == null) {
                            continue;
                        }
                        ExtGiftEntity giftEntity = new ExtGiftEntity();
                        // Each non-null asset gets id -7 and becomes a GiftList that carries the
                        // asset's expiry tips and its link URL as giftUrl.
                        giftEntity.id = -7;
                        GiftListHelper.INSTANCE.copyPrizeClawInfo(giftEntity, assetItem);
                        GiftList assetGiftItem = ExtGiftEntity.convertToGift(giftEntity);
                        assetGiftItem.expireTips = assetItem.getExpireTips();
                        assetGiftItem.giftUrl = assetItem.getLinkUrl();
                        assetGiftList.add(assetGiftItem);
                    }
                    // The same converted entries go both into the section list and into
                    // GiftStoreCache's other gifts.
                    GiftListHelper.INSTANCE.insertExtGiftEntries(dataList, assetGiftList);
                    GiftStoreCache.getInstance().setOtherGifts(assetGiftList);
                }
                if (callback != null) {
                    callback.onSuccess(giftSectionData);
                }
            }
        });
    }
}
