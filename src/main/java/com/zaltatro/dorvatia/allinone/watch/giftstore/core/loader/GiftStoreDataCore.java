/*
 * Loads, caches and serves gift-store data for a live room, covering the normal store, a DIY-gift
 * store and a storehouse of owned gifts. loadGifts hands each request to a type-specific loader
 * and wraps the caller's callback, so results update local state before the caller sees them.
 * Normal and storehouse data go into the GiftStoreCache object returned by getInstance(), while
 * DIY data goes into a GiftListManager owned by this instance. Most accessors then read from one
 * of those two holders. Side requests for special gifts, promotions, count options and DIY/upgrade
 * config feed the same holders, and some then notify the GiftStoreMessageHandler.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.GetPromotionListProtocol;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.DiyRocketMainDialogDelegate;
import com.zaltatro.dorvatia.allinone.watch.gift.special.SpecialGiftRequest;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreMessageHandler;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DiyRocketGiftDefaultEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftUpgradeOverEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.SpecialGiftsEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.PromotionListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.PromotionHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.GiftProtocolManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity.GiftNumberOptionsEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftListManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.Iterator;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Type codes used across the class are 0 for the normal store in the shared cache, 2 for the DIY
 * manager and 3 for the storehouse pages of the shared cache; most accessors return null, 0 or
 * false for other codes.
 */
public class GiftStoreDataCore implements GiftStoreProvider {
    /**
     * This flag and normalLoading and specialLoading are set when a load of type 2, 0 or 3 starts,
     * and resetLoading clears them through the wrapped callback; while a flag is set, loadGifts
     * drops repeat requests of that type without calling their callback.
     */
    private boolean diyLoading;
    protected Activity activity;
    private GiftStoreMessageHandler handler;
    protected boolean mobileLive;
    private boolean normalLoading = false;
    private boolean specialLoading = false;
    private GiftListManager diyRocketManager;
    /**
     * Comes from GiftStoreCache.getInstance(), the same object that other methods here reach
     * directly through that call.
     */
    private GiftStoreCache liveGiftManager;
    /**
     * Special-gift list from the previous parse; it is passed as the old list to buildGiftListInfo
     * and reused when a later response carries no gift list.
     */
    private List<GiftListInfo.GiftList> giftList;
    private boolean needsRefresh;
    /**
     * Last parsed special-gift entity; a later response equal to it produces a null result, so the
     * cache is not rebuilt.
     */
    private SpecialGiftsEntity specialGifts;
    private PromotionHelper promotionHelper;
    private List<PromotionListEntity> promotionList;
    /**
     * Room id from setCurrentRoomId, handed to the storehouse loader on type 3 loads; it stays 0
     * until set.
     */
    private long targetId;

    /**
     * Offline mode on the shared cache follows isMobileLive, while the DIY manager is created
     * fresh for each instance.
     */
    public GiftStoreDataCore(boolean isMobileLive, Activity activity, GiftStoreMessageHandler handler) {
        mobileLive = isMobileLive;
        this.activity = activity;
        this.handler = handler;
        liveGiftManager = GiftStoreCache.getInstance();
        liveGiftManager.setOfflineMode(isMobileLive);
        diyRocketManager = new GiftListManager();
    }

    /**
     * Each type is tried only if its guard flag is clear, and a fresh loader is built for every
     * call. Type 3 also receives the current targetId, and any type other than 0, 2 or 3 does
     * nothing.
     */
    @Override
    public void loadGifts(int type, boolean checkFirst, boolean reload, GiftLoadCallback callback) {
        AppLog.debug("htest", "GiftStoreDataCore: loadGiftList: type=" + type + " ,refresh=" + checkFirst + " ,refreshOnly=" + reload);
        if (type == 2) {
            if (diyLoading) {
                return;
            }
            diyLoading = true;
            new GiftPkLoader(mobileLive, activity, this).loadGifts(type, checkFirst, reload, wrapCallback(callback));
        } else if (type == 0) {
            if (normalLoading) {
                AppLog.debug("htest", "GiftStoreDataCore: loadGiftList: return");
                return;
            }
            normalLoading = true;
            new GiftNormalLoader(mobileLive, activity, this).loadGifts(type, checkFirst, reload, wrapCallback(callback));
            // A normal load also fetches count options and default gifts, and requests the
            // DIY/upgrade config with isDeleted false and origin type -1.
            loadGiftNumberOptions();
            loadDiyRocketConfig(false, -1);
        } else if (type == 3) {
            if (specialLoading) {
                return;
            }
            specialLoading = true;
            GiftStorageLoader giftStorageLoader = new GiftStorageLoader(mobileLive, activity, this);
            giftStorageLoader.setRoomId(targetId);
            giftStorageLoader.loadGifts(type, checkFirst, reload, wrapCallback(callback));
        }
    }

    /**
     * Returns true when the given store has nothing cached: for type 0 when the shared cache holds
     * no gifts, and for type 2 when the DIY manager has no categories. For example, a cache with
     * 12 gifts gives false for type 0, and any other type gives false.
     */
    @Override
    public boolean isCategoryLoaded(int type) {
        boolean z = true;
        if (type == 0) {
            if (GiftStoreCache.getInstance().getGiftCount() > 0) {
                z = false;
            }
            return z;
        } else if (type == 2) {
            if (diyRocketManager.getCategoryCount() > 0) {
                z = false;
            }
            return z;
        } else {
            return false;
        }
    }

    /**
     * Fetches special gifts and parses a response only when the activity is still valid and the
     * body is non-empty; the failure and network-error callbacks leave the cache unchanged and
     * never reach the listener.
     */
    @Override
    public void loadCategory(int type, boolean checkFirst, final GiftListLoadListener listener) {
        SpecialGiftRequest.requestSpecialGifts(new BaseStringCallback() {
            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess(String str) {
                if (!DisplayUtils.isActivityInvalid(activity) && !TextUtils.isEmpty(str)) {
                    parseSpecialGifts(type, checkFirst, str, listener);
                }
            }

            @Override
            public void onFail(Integer num, String str) {
            }
        });
    }

    /**
     * Parsing runs on the io scheduler and results are delivered on the main thread. The one-slot
     * array carries the parsed entity from the worker to the observer, because anonymous classes
     * can only capture effectively final locals.
     */
    private void parseSpecialGifts(final int i, final boolean z, final String str, final GiftListLoadListener listener) {
        final SpecialGiftsEntity[] parsed = new SpecialGiftsEntity[1];
        Observable.just(str).map(new Func1<String, GiftListInfo>() {
            @Override
            public GiftListInfo call(String s) {
                // The parse reads and writes specialGifts and giftList, so concurrent parses are
                // serialized on this instance.
                synchronized (GiftStoreDataCore.this) {
                    return parseGiftList(s);
                }
            }

            public GiftListInfo parseGiftList(String str) {
                try {
                    SpecialGiftsEntity entity = JsonUtils.GSON.fromJson(str, SpecialGiftsEntity.class);
                    List<GiftListInfo.GiftList> giftList = entity != null ? entity.getGiftList() : null;
                    // When z is true, only entries whose bizType is userIdLimit survive, and null
                    // entries are kept. Removal works on the list returned by getGiftList before
                    // the entity is compared and stored, so later responses are compared against
                    // the filtered form.
                    if (z && giftList != null) {
                        Iterator<GiftListInfo.GiftList> it = giftList.iterator();
                        while (it.hasNext()) {
                            GiftListInfo.GiftList gift = it.next();
                            if (gift != null && !TextUtils.equals(gift.bizType, "userIdLimit")) {
                                it.remove();
                            }
                        }
                    }
                    // For a duplicate response the null result still reaches onNext, which then
                    // only calls cleanUp and leaves the cache and the listener untouched.
                    if (specialGifts != null && specialGifts.equals(entity)) {
                        return null;
                    }
                    specialGifts = entity;
                    parsed[0] = entity;
                    if (giftList != null) {
                        // Extra gifts come from the miniplay list only while that feature is on,
                        // and an empty list becomes null, so the cache receives either a non-empty
                        // list or null.
                        if (FAConstant.isMiniPlayGiftShowEnabled()) {
                            List<GiftListInfo.GiftList> miniplayList = entity.getMiniplayList();
                            GiftStoreCache cache = GiftStoreCache.getInstance();
                            if (miniplayList == null || miniplayList.isEmpty()) {
                                miniplayList = null;
                            }
                            cache.setExtraGifts(miniplayList);
                        } else {
                            GiftStoreCache.getInstance().setExtraGifts(null);
                        }
                        // The previous list is swapped out before building, so buildGiftListInfo
                        // receives both the new list and the list it replaces.
                        List<GiftListInfo.GiftList> list = GiftStoreDataCore.this.giftList;
                        GiftStoreDataCore.this.giftList = giftList;
                        return GiftStoreCache.getInstance().buildGiftListInfo(giftList, list);
                    }
                    // When the response has no gift list, extras are cleared and the result is
                    // rebuilt from the previous list if it has entries; otherwise it is whatever
                    // info the cache already holds.
                    GiftStoreCache.getInstance().setExtraGifts(null);
                    if (GiftStoreDataCore.this.giftList != null && GiftStoreDataCore.this.giftList.size() > 0) {
                        return GiftStoreCache.getInstance().buildGiftListInfo(null, GiftStoreDataCore.this.giftList);
                    }
                    return GiftStoreCache.getInstance().getCachedGiftListInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<GiftListInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable th) {
            }

            @Override
            public void onNext(GiftListInfo giftListInfo) {
                handleGiftListInfo(giftListInfo);
            }

            // cleanUp runs for every emission, including null ones. Every non-null result is
            // returned after parsed[0] was assigned, so the listener receives this parse's entity,
            // which is null if the JSON parsed to null.
            private void handleGiftListInfo(GiftListInfo giftListInfo) {
                if (GiftStoreDataCore.this.handler != null) {
                    GiftStoreDataCore.this.handler.cleanUp();
                }
                if (giftListInfo != null) {
                    GiftStoreCache.getInstance().setGiftListInfo(giftListInfo);
                    if (listener != null) {
                        listener.onGiftListLoaded(parsed[0], i);
                    }
                }
            }
        });
    }


    /**
     * Every outcome first clears the matching guard flag, then updates local state, and only then
     * forwards to the caller's callback. data must be non-null, because its type is read first.
     */
    private GiftLoadCallback wrapCallback(final GiftLoadCallback callback) {
        return new GiftLoadCallback() {
            @Override
            public void onSuccess(GiftStoreDo data) {
                int type = data.type;
                resetLoading(type, data.isSpecial());
                // Data is applied before branching so that listData is already filled when the
                // caller's onSuccess runs.
                applyGiftStoreData(data);
                if (data.isNormal()) {
                    onGiftStoreEmpty();
                } else if (data.isSpecial()) {
                    needsRefresh = true;
                    // Promotions load only when the normal store has at least one page, the room
                    // is not a mobile live and the store is not limited.
                    if (liveGiftManager.getPageCount() > 0 && !mobileLive) {
                        if (!LiveRoomInOneStaticCache.isGiftStoreLimited()) {
                            loadPromotionList();
                        }
                    }
                } else if (data.isOther()) {
                    // Results that are neither normal nor special refresh the recent counts and
                    // notify the handler.
                    notifyGiftChanged();
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFail(GiftStoreDo data) {
                resetLoading(data.type, data.isSpecial());
                if (data.isNormal()) {
                    onGiftStoreEmpty();
                }
                callback.onFail(data);
            }

            @Override
            public void onNoNetwork(GiftStoreDo data) {
                resetLoading(data.type, data.isSpecial());
                if (data.isNormal()) {
                    onGiftStoreEmpty();
                }
                callback.onNoNetwork(data);
            }
        };
    }

    /**
     * Types 3 and 2 clear their flag unconditionally, while the type 0 flag is cleared only when
     * the result reports isSpecial.
     */
    private void resetLoading(int loadingType, boolean isSpecial) {
        if (loadingType == 3) {
            specialLoading = false;
        } else if (loadingType == 0) {
            if (isSpecial) {
                normalLoading = false;
            }
        } else if (loadingType == 2) {
            diyLoading = false;
        }
    }

    /**
     * Type 3 reads giftListInfo.giftList, so it needs a non-null giftListInfo. For other types, a
     * normal result is skipped while the store is limited, but non-normal results are always
     * stored. For example, a limited store with a normal type 0 result leaves the cache as it was,
     * yet listData is still rebuilt from the current cache.
     */
    private void applyGiftStoreData(GiftStoreDo data) {
        if (data.type == 2) {
            diyRocketManager.setGiftListInfo(data.giftListInfo);
        } else if (data.type == 3) {
            liveGiftManager.setStorehouseGifts(data.giftListInfo.giftList);
        } else if (!LiveRoomInOneStaticCache.isGiftStoreLimited() || !data.isNormal()) {
            liveGiftManager.setGiftListInfo(data.giftListInfo);
        }
        data.listData = getStoreSection(data.type);
    }

    /**
     * Returns the shared cache's label text for the given value, or null if there is no cache
     * reference.
     */
    @Override
    public String getGiftName(int from) {
        if (liveGiftManager != null) {
            return liveGiftManager.getLabelText(from);
        }
        return null;
    }

    /**
     * Gives the storehouse page count for type 3, the normal page count for type 0, the DIY
     * category count for type 2 and 0 otherwise.
     */
    @Override
    public int getCategoryCount(int type) {
        if (type == 3) {
            return liveGiftManager.getStorehousePageCount();
        }
        if (type == 0) {
            return liveGiftManager.getPageCount();
        }
        if (type == 2) {
            return diyRocketManager.getCategoryCount();
        }
        return 0;
    }

    /**
     * Does not switch on type; the value goes to the shared cache unchanged, even for type 2.
     */
    @Override
    public int getCategoryIndex(int type) {
        return liveGiftManager.getCategoryPageIndex(type);
    }

    /**
     * Builds a new snapshot on each call. Type 3 carries only the storehouse pages, and every type
     * other than 2 or 3 gets the five parts of the normal store.
     */
    @Override
    public GiftStoreDo.GiftListData getStoreSection(int type) {
        if (type == 2) {
            return new GiftStoreDo.GiftListData(diyRocketManager.getCategoryCount(), diyRocketManager.getCategoryLists(), diyRocketManager.getPositions(), diyRocketManager.getGiftGroups(), diyRocketManager.getMergedGiftGroups());
        } else if (type == 3) {
            return new GiftStoreDo.GiftListData(liveGiftManager.getStorehousePages());
        } else {
            return new GiftStoreDo.GiftListData(liveGiftManager.getPageCount(), liveGiftManager.getCategories(), liveGiftManager.getPageDataList(), liveGiftManager.getGiftGroups(), liveGiftManager.getPageLists());
        }
    }

    @Override
    public void markGiftSelected(GiftListInfo.GiftList selectedGift) {
        liveGiftManager.addRecentGift(selectedGift);
    }

    /**
     * For type 0 this searches only the available gifts, whereas getGiftAt uses the cache's
     * general id lookup; types 3 and 2 behave the same in both methods.
     */
    @Override
    public GiftListInfo.GiftList getGift(int type, int giftId) {
        if (type == 3) {
            return liveGiftManager.getStorehouseGiftById(giftId);
        }
        if (type == 0) {
            return liveGiftManager.getAvailableGiftById(giftId);
        }
        if (type == 2) {
            return diyRocketManager.getGiftById(giftId);
        }
        return null;
    }

    @Override
    public GiftListInfo.GiftList getGiftAt(int type, int giftId) {
        if (type == 3) {
            return liveGiftManager.getStorehouseGiftById(giftId);
        }
        if (type == 0) {
            return liveGiftManager.getGiftById(giftId);
        }
        if (type == 2) {
            return diyRocketManager.getGiftById(giftId);
        }
        return null;
    }

    /**
     * Matches on both the gift id and the NFT id in the store chosen by type.
     */
    @Override
    public GiftListInfo.GiftList findGift(int type, int giftId, String nftId) {
        if (type == 3) {
            return liveGiftManager.getStorehouseGiftByNft(giftId, nftId);
        }
        if (type == 0) {
            return liveGiftManager.getGiftByNft(giftId, nftId);
        }
        if (type == 2) {
            return diyRocketManager.getGiftByIdAndNftId(giftId, nftId);
        }
        return null;
    }

    /**
     * Takes no gift id: type 0 returns the cache's car-upgrade gift and every other type returns
     * null.
     */
    @Override
    public GiftListInfo.GiftList getGiftById(int type) {
        if (type == 0) {
            return liveGiftManager.getCarUpgradeGift();
        }
        return null;
    }

    /**
     * position selects a page of the normal store or a group of the DIY store; other types give
     * null.
     */
    @Override
    public List<GiftListInfo.GiftList> getGiftsInCategory(int type, int position) {
        if (type == 0) {
            return liveGiftManager.getPageGifts(position);
        }
        if (type == 2) {
            return diyRocketManager.getGiftGroup(position);
        }
        return null;
    }

    @Override
    public List<GiftListInfo.CategoryList> getCategories(int type) {
        if (type == 2) {
            return diyRocketManager.getCategoryLists();
        }
        if (type == 0) {
            return liveGiftManager.getCategories();
        }
        return null;
    }

    /**
     * Maps a page index to its category through the page's categoryIndex, with nulls and
     * out-of-range indexes giving null. For example, page 4 with categoryIndex 1 and 3 categories
     * returns the second category, while categoryIndex 3 returns null. Only type 0 is handled.
     */
    @Override
    public GiftListInfo.CategoryList getCategory(int type, int currIdx) {
        int categoryIndex;
        if (type == 0) {
            if (!(liveGiftManager == null || liveGiftManager.getPageData(currIdx) == null || liveGiftManager.getCategories() == null)) {
                categoryIndex = liveGiftManager.getPageData(currIdx).getCategoryIndex();
                if (!(categoryIndex < 0 || categoryIndex >= liveGiftManager.getCategories().size())) {
                    return liveGiftManager.getCategories().get(categoryIndex);
                }
            }
        }
        return null;
    }

    /**
     * Looks up a category directly by index for types 2 and 0, returning null when the list is
     * missing or the index is not below its size.
     */
    @Override
    public GiftListInfo.CategoryList getCategoryAt(int type, int index) {
        if (type == 2) {
            if (!(diyRocketManager == null || diyRocketManager.getCategoryLists() == null || diyRocketManager.getCategoryLists().size() <= index)) {
                return diyRocketManager.getCategoryLists().get(index);
            }
        } else if (type == 0 && !(liveGiftManager == null || liveGiftManager.getCategories() == null || liveGiftManager.getCategories().size() <= index)) {
            return liveGiftManager.getCategories().get(index);
        }
        return null;
    }

    /**
     * Re-reads a storehouse gift from the cache, by id when byId is true and otherwise by itemId;
     * target must be non-null.
     */
    @Override
    public GiftListInfo.GiftList updateGift(GiftListInfo.GiftList target, boolean byId) {
        if (byId) {
            return liveGiftManager.getStorehouseGiftById(target.id);
        }
        return liveGiftManager.getStorehouseGiftByItemId(target.itemId);
    }

    @Override
    public void setCurrentRoomId(long roomId) {
        targetId = roomId;
    }

    /**
     * Never returns null. A missing page list, an out-of-range page or a null page gives a new
     * empty list; otherwise the cache's own page list is returned. For example, with 2 pages, page
     * 2 gives an empty list.
     */
    @Override
    public List<GiftListInfo.GiftList> getBagInfo(int page) {
        List<List<GiftListInfo.GiftList>> pages = liveGiftManager != null ? liveGiftManager.getStorehousePages() : null;
        if (pages == null || page < 0 || page >= pages.size() || pages.get(page) == null) {
            return new ArrayList<>();
        }
        return pages.get(page);
    }

    /**
     * Returns {pageNumber, pageLength} for the page data at position size, while type 3 returns
     * {storehouse page count, size}. Otherwise the result is {0, 0}, for example for type 0 with
     * no pages or a position without page data.
     */
    @Override
    public int[] getGiftIndexes(int type, int size) {
        if (type == 2) {
            if (diyRocketManager.getCategoryCount() > 0) {
                GiftStoreCache.PageData pageData = diyRocketManager.getPosition(size);
                if (pageData != null) {
                    return new int[]{pageData.getPageNumber(), pageData.getPageLength()};
                }
            }
        } else if (type == 3) {
            return new int[]{liveGiftManager.getStorehousePageCount(), size};
        } else if (liveGiftManager.getPageCount() > 0) {
            GiftStoreCache.PageData pageData2 = liveGiftManager.getPageData(size);
            if (pageData2 != null) {
                return new int[]{pageData2.getPageNumber(), pageData2.getPageLength()};
            }
        }
        return new int[]{0, 0};
    }

    /**
     * Stores status as the art PK flag and rebuilds the cached list only when the flag changed;
     * the return value says whether it changed. For example, flag false and status true triggers a
     * rebuild and returns true, and a second call with true returns false without a rebuild.
     */
    @Override
    public boolean isSpecialMode(boolean status) {
        boolean z = false;
        if (liveGiftManager.isArtPkEnabled() != status) {
            z = true;
        }
        liveGiftManager.setArtPkEnabled(status);
        if (z) {
            liveGiftManager.setGiftListInfo();
        }
        return z;
    }

    /**
     * Uses the same change-detect-and-rebuild pattern for the multi-mic PK flag.
     */
    @Override
    public boolean isAutoRefresh(boolean refresh) {
        boolean z = false;
        if (liveGiftManager.isMultiMicPkEnabled() != refresh) {
            z = true;
        }
        liveGiftManager.setMultiMicPkEnabled(refresh);
        if (z) {
            liveGiftManager.setGiftListInfo();
        }
        return z;
    }

    /**
     * Uses the same pattern for the music PK flag.
     */
    @Override
    public boolean isVisible(boolean visible) {
        boolean z = false;
        if (liveGiftManager.isMusicPkEnabled() != visible) {
            z = true;
        }
        liveGiftManager.setMusicPkEnabled(visible);
        if (z) {
            liveGiftManager.setGiftListInfo();
        }
        return z;
    }

    /**
     * Uses the same pattern for the sing PK flag.
     */
    @Override
    public boolean isLoaded(boolean loaded) {
        boolean z = false;
        if (liveGiftManager.isSingPkEnabled() != loaded) {
            z = true;
        }
        liveGiftManager.setSingPkEnabled(loaded);
        if (z) {
            liveGiftManager.setGiftListInfo();
        }
        return z;
    }

    /**
     * Clears only the promotion helper, and only once loadPromotionList has created one; cached
     * gifts are not touched.
     */
    @Override
    public void refresh() {
        if (promotionHelper != null) {
            promotionHelper.clear();
        }
    }

    /**
     * Reports the in-flight loading flag for type 0, 2 or 3, and false for other types.
     */
    @Override
    public boolean isGiftPinned(int type) {
        if (type == 0) {
            return normalLoading;
        }
        if (type == 2) {
            return diyLoading;
        }
        if (type == 3) {
            return specialLoading;
        }
        return false;
    }

    /**
     * Stays null until a non-empty promotion list arrives, then holds the last such list.
     */
    @Override
    public List<PromotionListEntity> getPromotions() {
        return promotionList;
    }

    /**
     * Maps an index to a category index in the normal or DIY store; other types give 0.
     */
    @Override
    public int getGiftPosition(int type, int index) {
        if (type == 0) {
            return liveGiftManager.getCategoryIndex(index);
        }
        if (type == 2) {
            return diyRocketManager.findCategoryIndex(index);
        }
        return 0;
    }

    /**
     * Returns the page data at index only when categories are loaded as well. Type 2 reads the DIY
     * manager and every other type reads the shared cache.
     */
    @Override
    public GiftStoreCache.PageData getRoomGiftInfo(int type, int index) {
        if (type == 2) {
            if (!(diyRocketManager.getPosition(index) == null || diyRocketManager.getCategoryLists() == null)) {
                return diyRocketManager.getPosition(index);
            }
        } else if (!(liveGiftManager == null || liveGiftManager.getPageData(index) == null || liveGiftManager.getCategories() == null)) {
            return liveGiftManager.getPageData(index);
        }
        return null;
    }

    /**
     * Sets the rocket default on the DIY manager only, applies it and reloads; addDiyRocketGift
     * does the same with the car-gift default.
     */
    @Override
    public void setDiyRocketGift(DiyRocketGiftDefaultEntity diyRocketGiftDefaultEntity) {
        diyRocketManager.setRocketGiftDefault(diyRocketGiftDefaultEntity);
        diyRocketManager.applyRocketGift();
        diyRocketManager.reload();
    }

    @Override
    public void addDiyRocketGift(DiyRocketGiftDefaultEntity diyRocketGiftDefaultEntity) {
        diyRocketManager.setCarGiftDefault(diyRocketGiftDefaultEntity);
        diyRocketManager.applyCarGift();
        diyRocketManager.reload();
    }

    /**
     * Reverts the rocket gift in both holders, restores banner gifts and icons, and clears the
     * recent gift ids.
     */
    @Override
    public void clearGifts() {
        diyRocketManager.resetRocketGift();
        liveGiftManager.resetRocketGift();
        liveGiftManager.restoreBannerGifts();
        diyRocketManager.restoreGiftIcons();
        liveGiftManager.clearRecentGiftIds();
    }


    /**
     * Applies the banner style to both holders so that the normal and DIY stores match.
     */
    @Override
    public void setDiyRocketBanner(DiyRocketGiftDefaultEntity.Banner banner) {
        GiftStoreCache.getInstance().applyBannerStyle(banner);
        diyRocketManager.updateBannerStyle(banner);

    }

    /**
     * Passes the upgrade-over content to both holders.
     */
    @Override
    public void showUpgradeOver(GiftUpgradeOverEntity.GiftUpgradeOverContent giftUpgradeOverContent) {
        liveGiftManager.onGiftUpgradeOver(giftUpgradeOverContent);
        diyRocketManager.restoreGiftAfterUpgrade(giftUpgradeOverContent);
    }

    /**
     * Re-queries the DIY config in deleted mode with from as the origin type. Only banners are
     * updated then, and handleCode(from) runs if they changed. The method does nothing while gift
     * upgrade is disabled.
     */
    @Override
    public void removeGift(int from) {
        if (FAConstant.getGiftUpgradeEnable() != 0) {
            loadDiyRocketConfig(true, from);
        }
    }


    /**
     * 获取促销位的协议
     */
    private void loadPromotionList() {
        // Uses the room id at call time, and only a non-empty list changes state. The helper is
        // created once and reused so refresh() can clear it, and message 15 is dispatched after
        // the cache has been updated.
        new GetPromotionListProtocol(activity).request(1, LiveRoomInOneStaticCache.getRoomId(), new ListCallback<PromotionListEntity>() {

            @Override
            public void onFail(Integer num, String str) {
            }

            @Override
            public void onDataParsed(List<PromotionListEntity> list) {
                if (list != null && !list.isEmpty()) {
                    if (promotionHelper == null) {
                        promotionHelper = new PromotionHelper();
                    }

                    liveGiftManager.insertPromotions(activity, list, promotionHelper);
                    promotionList = list;

                    handler.dispatchMessage(Delegate.createMessage(15));
                }
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    // 加载礼物的数量选项
    private void loadGiftNumberOptions() {
        int source;
        int userId;

        // Mobile live uses the MobileLiveStaticCache room id with source 3, and otherwise the
        // live-room id with source 1. The two requests below are independent and write their
        // results straight into the shared cache.
        if (mobileLive) {
            userId = MobileLiveStaticCache.getRoomId();
            source = 3;
        } else {
            userId = LiveRoomInOneStaticCache.getRoomId();
            source = 1;
        }

        GiftProtocolManager.requestNumberOptions(userId, source, new ObjectCallback<GiftNumberOptionsEntity>() {
            @Override
            public void onFail(Integer num, String str) {
            }

            @Override
            public void onSuccess(GiftNumberOptionsEntity entity) {
                applyNumberOptions(entity);
            }

            private void applyNumberOptions(GiftNumberOptionsEntity giftNumberOptionsEntity) {
                GiftStoreCache.getInstance().setNumberOptions(giftNumberOptionsEntity);
            }

            @Override
            public void onNetworkError() {
            }
        });

        GiftProtocolManager.requestDefaultGifts(userId, source, new ListCallback<GiftListInfo.GiftList>() {
            @Override
            public void onFail(Integer num, String str) {
            }

            @Override
            public void onDataParsed(List<GiftListInfo.GiftList> list) {
                GiftStoreCache.getInstance().setDefaultGifts(list);
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * isDeleted marks a call from removeGift and type is that call's origin; calls from loadGifts
     * pass false and -1.
     */
    private void loadDiyRocketConfig(final boolean isDeleted, final int type) {
        // The request runs only for a logged-in user, when at least one DIY or upgrade feature is
        // on, when the user helper supports the activity or upgrade is on, and when the store is
        // not limited.
        if (!GlobalUser.isLoggedIn()) {
            return;
        }

        if (!FAConstant.isDiyGiftEnabled() && !FAConstant.isDiyCarGiftEnabled() && FAConstant.getGiftUpgradeEnable() == 0) {
            return;
        }

        if (FactoryProvider.getInstance().getUserHelper().isSupported(activity) || FAConstant.getGiftUpgradeEnable() != 0) {
            if (!LiveRoomInOneStaticCache.isGiftStoreLimited()) {
                // The room id is captured so that a response arriving after a room switch is
                // dropped.
                final int roomId = LiveRoomInOneStaticCache.getRoomId();

                RequestBuilder requestBuilder = HttpClientFactory.newDefaultClient().setActivityClass(activity.getClass()).setUrl("https://api.example/revenue/specialGift/customGift/query/default").setConfigKey(HttpRequestType.DIY_GIFT_DEFAULT);
                // Builds the bizTypes list. With both remote flags on it is
                // "upgradeGift,themeRain,confessionGift,default", and with both off it is
                // "upgradeGift,default".
                StringBuilder stringBuilder = new StringBuilder();
                if (RemoteConfig.isFxLoveRainEnable()) {
                    stringBuilder.append("upgradeGift,themeRain");
                } else {
                    stringBuilder.append("upgradeGift");
                }
                if (RemoteConfig.isFxConfessionGiftEnable()) {
                    stringBuilder.append(",confessionGift");
                }
                stringBuilder.append(",default");

                final String bizTypes = stringBuilder.toString();
                requestBuilder.addParam("sourceId", String.valueOf(0))
                        .addParam("bizTypes", bizTypes);
                requestBuilder.request(new EntityCallback<DiyRocketGiftDefaultEntity>() {
                    @Override
                    public void onFail(Integer num, String str) {
                    }

                    @Override
                    public void onSuccess(DiyRocketGiftDefaultEntity entity) {
                        applyDiyRocketEntity(entity);
                    }

                    private void applyDiyRocketEntity(DiyRocketGiftDefaultEntity entity) {
                        // A response for a destroyed or finishing activity is ignored.
                        if (DisplayUtils.isActivityInvalid(activity)) {
                            return;
                        }
                        if (roomId != LiveRoomInOneStaticCache.getRoomId()) {
                            return;
                        }
                        try {
                            // The rocket is applied to both holders only when the response has
                            // gift info and a non-empty parts list, the DIY feature is on, the
                            // room is not mobile live and is supported, neither room type nor live
                            // mode hides DIY gifts, and this is not a deleted-mode call.
                            if (entity != null && entity.rocket != null && entity.rocket.giftInfo != null && entity.rocket.partsList != null && entity.rocket.partsList.size() > 0 && FAConstant.isDiyGiftEnabled() && !mobileLive && FactoryProvider.getInstance().getUserHelper().isSupported(activity) && !LiveRoomInOneStaticCache.isDiyGiftHiddenByRoomType() && !LiveRoomInOneStaticCache.isDiyGiftHiddenByLiveMode() && !isDeleted) {
                                entity.rocket.giftInfo.giftIcon = DiyRocketMainDialogDelegate.buildImageUrl(entity.rocket.giftInfo.giftIcon);
                                GiftStoreCache.getInstance().setDiyRocketGift(entity);
                                diyRocketManager.setRocketGiftDefault(entity);
                                GiftStoreCache.getInstance().applyRocketGift();
                                diyRocketManager.applyRocketGift();
                            }
                            if (entity != null) {

                                if (FAConstant.getGiftUpgradeEnable() != 0) {
                                    // hasBannerChanged is read before banners are replaced, so it
                                    // compares the response with the banners currently in use.
                                    boolean bannerChanged = GiftStoreCache.getInstance().hasBannerChanged(entity);
                                    if (entity.banner == null || entity.banner.size() <= 0 || FAConstant.getGiftUpgradeEnable() == 0) {
                                        GiftStoreCache.getInstance().setDiyRocketBanners(null);
                                        diyRocketManager.setBannerGiftDefault(null);
                                        GiftStoreCache.getInstance().restoreBannerGifts();
                                        diyRocketManager.restoreGiftIcons();
                                    } else {
                                        GiftStoreCache.getInstance().setDiyRocketBanners(entity);
                                        diyRocketManager.setBannerGiftDefault(entity);
                                        GiftStoreCache.getInstance().applyBannerStyles();
                                        diyRocketManager.applyBannerStyles();
                                    }
                                    // Only a call from removeGift whose banners actually changed
                                    // notifies the handler, using that call's origin type.
                                    if (isDeleted && bannerChanged && handler != null) {
                                        handler.handleCode(type);
                                    }
                                }

                                // The aircraft has the same conditions as the rocket, but it
                                // depends on the DIY car feature and is not checked against the
                                // user helper's support.
                                if (!(entity.aircraft == null || entity.aircraft.giftInfo == null || entity.aircraft.partsList == null || entity.aircraft.partsList.size() <= 0 || !FAConstant.isDiyCarGiftEnabled() || mobileLive || LiveRoomInOneStaticCache.isDiyGiftHiddenByRoomType() || LiveRoomInOneStaticCache.isDiyGiftHiddenByLiveMode() || isDeleted)) {
                                    entity.aircraft.giftInfo.giftIcon = DiyRocketMainDialogDelegate.buildImageUrl(entity.aircraft.giftInfo.giftIcon);
                                    GiftStoreCache.getInstance().setDiyAircraftGift(entity);
                                    diyRocketManager.setCarGiftDefault(entity);
                                    GiftStoreCache.getInstance().applyAircraftGift();
                                    diyRocketManager.applyCarGift();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
            }
        }
    }

    /**
     * Needs both the cache and the handler; it refreshes the recent counts before dispatching
     * message 36.
     */
    private void notifyGiftChanged() {
        if (liveGiftManager != null && handler != null) {
            liveGiftManager.refreshRecentNums();
            handler.dispatchMessage(Delegate.createMessage(36));
        }
    }

    private void onGiftStoreEmpty() {
    }

    /**
     * Called from loadCategory's parse with the parsed special-gift entity and the type given to
     * loadCategory, and only after a non-null gift list info was stored in the cache.
     */
    public static interface GiftListLoadListener {
        void onGiftListLoaded(SpecialGiftsEntity specialGiftsEntity, int type);
    }
}
