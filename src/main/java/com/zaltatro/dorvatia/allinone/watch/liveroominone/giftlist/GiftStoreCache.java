/*
 * Holds the gift panel's state for a live room as a single shared instance. It turns a server
 * GiftListInfo into filtered categories, eight-gift pages and a flat lookup list, and pages the
 * user's storehouse items the same way. It also restyles rocket, aircraft and banner gifts in
 * place. applyGiftListInfo is the core path: it filters categories and gifts against room state,
 * feature flags and the PK and offline switches, so those setters must run before it for their
 * values to apply. The recent-gift list, promotions and default gifts read from the same cached
 * source, and the first two re-run applyGiftListInfo when they change. Recent-tab counts come from
 * the storehouse list set by setStorehouseGifts.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.utils.DeviceInfoUtils;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DiyRocketGiftDefaultEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftTextInfo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftUpgradeOverEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.LastGiftListEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.PrGiftProgressHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.render.GiftStoreUiCore;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ExtGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.PromotionListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.LoginEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.PromotionHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity.GiftNumberOptionsEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GiftRedPoint;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.entity.TravelConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.FreeGiftManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GiftStoreCache {

    /**
     * Created lazily by getInstance; volatile so a thread that skips the lock sees a fully built
     * object.
     */
    private static volatile GiftStoreCache instance;
    /**
     * Read by setStorehouseGifts, where 1 filters the same items as offline mode, and by
     * applyGiftListInfo, where 3 hides class 12; reset sets it back to 0.
     */
    private int storeMode;
    /**
     * Not cleared by reset; in applyGiftListInfo it drops specialType 9 gifts and DIY car gifts,
     * and in setStorehouseGifts it filters items by name.
     */
    private boolean offlineMode;//离线观看模式
    /**
     * Filled during applyGiftListInfo with the position of each category in categories,
     * categoryGiftPages and pageLists, which share one index; getCategoryPageIndex returns -1 for
     * a missing id.
     */
    private SparseArray<Integer> categoryPageIndex = new SparseArray<>();//classId对应的类别索引
    /**
     * Set only by setStorehouseGifts, even for an empty list, and cleared by reset;
     * setRecentGiftList posts a LoginEvent while it is false.
     */
    private boolean loaded;

    /**
     * Double-checked locking: only the first creation takes the class lock; later calls return the
     * field directly.
     */
    public static GiftStoreCache getInstance() {
        if (instance == null) {
            synchronized (GiftStoreCache.class) {
                if (instance == null) {
                    instance = new GiftStoreCache();
                }
            }
        }
        return instance;
    }

    public void setStoreMode(int mode) {
        this.storeMode = mode;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    /**
     * Clears the derived lists, DIY state, PK switches, store mode and recent data, but keeps
     * giftListInfo, cachedInfo, offlineMode, aircraftGift with its copy, pkGiftIds and
     * defaultGifts, so setGiftListInfo() with no argument can rebuild from the last source
     * afterwards.
     */
    public void reset() {
        categories.clear();
        categoryGiftPages.clear();
        pageLists.clear();
        allGifts.clear();
        rocketGift = null;
        diyRocketGift = null;
        diyRocketBanners = null;
        bannerGiftMap.clear();
        diyAircraftGift = null;
        rocketGiftCopy = null;
        pageDataList.clear();
        storehousePages.clear();
        storehouseGifts.clear();
        extraGifts.clear();
        commonGameGifts.clear();
        selectedGift = null;
        giftCount = 0;
        pageCount = 0;
        artPkEnabled = false;
        multiMicPkEnabled = false;
        musicPkEnabled = false;
        singPkEnabled = false;
        storeMode = 0;
        categoryPageIndex.clear();
        collectionCategory = null;
        recentGiftList = null;
        // Drops only the in-memory memo of removed recent ids; the value persisted in SpUtils
        // stays and is read again on next use.
        clearRecentGiftIds();
        loaded = false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Visible categories in tab order, including a leading recent-gifts category when one exists;
     * replaced as a whole by applyGiftListInfo and returned live by getCategories.
     */
    private List<GiftListInfo.CategoryList> categories = new ArrayList<>();

    // 这里之所以是List套两层List, 因为每个类别可能有多页
    private List<List<List<GiftListInfo.GiftList>>> categoryGiftPages = new ArrayList<>();

    /**
     * One flat list per category, at the same index as categoryGiftPages, plus common game gifts
     * inserted at their positions; package-private, so same-package code reads it directly.
     */
    List<List<GiftListInfo.GiftList>> pageLists = new ArrayList<>();

    /**
     * Every gift that survived the removal filters of applyGiftListInfo, including ones kept off
     * pages by the PK, chance, singer or category checks, plus DIY copies added later; the id
     * lookups search it in order, so the first match wins.
     */
    private List<GiftListInfo.GiftList> allGifts = new ArrayList<>();
    private GiftListInfo.GiftList rocketGift;//火箭礼物
    private DiyRocketGiftDefaultEntity diyRocketGift;//自定义火箭
    private DiyRocketGiftDefaultEntity diyRocketBanners;//自定义banner
    /**
     * Original display texts of banner-restyled gifts keyed by gift id, saved the first time each
     * gift is restyled and used to put them back.
     */
    private Map<Integer, GiftTextInfo> bannerGiftMap = new TreeMap<>();
    private DiyRocketGiftDefaultEntity diyAircraftGift;//自定义飞机
    /**
     * Taken when the base rocket gift is captured; its images, price, name and id are what
     * resetRocketGift and a makeId-less applyRocketGift read back.
     */
    private GiftListInfo.GiftList rocketGiftCopy;//火箭礼物副本
    private GiftListInfo.GiftList aircraftGift;//飞机礼物
    private GiftListInfo.GiftList aircraftGiftCopy;//飞机礼物副本

    /**
     * One entry per page across all categories, in swipe order; entry i describes global page i.
     */
    private List<PageData> pageDataList = new ArrayList<>();
    private List<List<GiftListInfo.GiftList>> storehousePages = new ArrayList<>();
    /**
     * Flat storehouse list after name filtering; read-only items left off pages stay in it, so
     * count and id lookups still find them.
     */
    private List<GiftListInfo.GiftList> storehouseGifts = new ArrayList<>();

    private List<GiftListInfo.GiftList> extraGifts = new ArrayList<>();
    private List<GiftListInfo.GiftList> commonGameGifts = new ArrayList<>();//游戏直播礼物
    private List<GiftListInfo.GiftList> otherGifts = new ArrayList<>();
    private List<GiftListInfo.GiftList> storeGiftsCopy = Collections.synchronizedList(new ArrayList<GiftListInfo.GiftList>());

    private GiftListInfo.GiftList selectedGift;
    /**
     * Ids of gifts listed in category -99999, rebuilt at the start of each applyGiftListInfo;
     * gifts sharing those ids in other categories are flagged as PK gifts too.
     */
    private HashSet<Integer> pkGiftIds = new HashSet<>();
    /**
     * Only gifts that reach a page count; gifts kept in allGifts but skipped from pages do not.
     */
    private int giftCount = 0;// 总共礼物数
    /**
     * Includes the single empty page a category gets when none of its gifts survive filtering.
     */
    private int pageCount = 0;// 总共礼物页数
    /**
     * Assigned at the start of every applyGiftListInfo call, even when it then returns because
     * categoryList is null; getCachedGiftListInfo returns it.
     */
    private GiftListInfo giftListInfo;//源 GiftListInfo
    /**
     * Replaced only at the end of a full applyGiftListInfo, after which it is the same object as
     * giftListInfo; insertPromotions edits it in place.
     */
    private GiftListInfo cachedInfo = new GiftListInfo();//用于获取礼物时无需判断是否为空，保证对象不为空。例如其他类调用getGiftListInfo 的时候，防止返回null
    private SparseArray labelCache;//标签文本缓存
    private GiftNumberOptionsEntity numberOptions;//礼物数量配置项
    /**
     * Filtered by setDefaultGifts; getDefaultGifts fills it from the cached source while it is
     * empty.
     */
    private List<GiftListInfo.GiftList> defaultGifts;
    private GiftListInfo.CategoryList collectionCategory;
    private LastGiftListEntity recentGiftList;
    /**
     * Lazy in-memory copy of the ids the user removed from the recent tab, loaded by
     * getOfflineRecentGiftIds; null means not loaded yet or nothing stored.
     */
    private List<Integer> recentGiftIds;//离线状态下获取常用礼物id
    private boolean artPkEnabled;//是否有艺人pk
    private boolean multiMicPkEnabled;//是否有多人麦pk
    private boolean musicPkEnabled;//是否有音乐pk
    private boolean singPkEnabled;//是否有点歌pk

    private GiftStoreCache() {
    }

    /**
     * 设置包含艺人pk、多人麦pk、音乐pk，决定对应pk的列表是否显示
     */
    public void setArtPkEnabled(boolean enabled) {
        // Takes effect only on the next applyGiftListInfo, which is where art PK gifts and gifts
        // shared by art and multi-mic PK are hidden.
        this.artPkEnabled = enabled;
    }

    public boolean isArtPkEnabled() {
        return artPkEnabled;
    }

    public void setMusicPkEnabled(boolean enabled) {
        // Read only by applyGiftListInfo, so music PK gifts appear or vanish on the next rebuild.
        this.musicPkEnabled = enabled;
    }

    public boolean isMusicPkEnabled() {
        return musicPkEnabled;
    }

    /**
     * 设置自定义火箭对象
     * @param diyRocket
     */
    public void setDiyRocketGift(DiyRocketGiftDefaultEntity diyRocket) {
        // Applied by applyRocketGift, which applyGiftListInfo calls at its end; setting it alone
        // does not change the rocket gift.
        this.diyRocketGift = diyRocket;
    }

    /**
     * 设置自定义Banner
     * @param banners
     */
    public void setDiyRocketBanners(DiyRocketGiftDefaultEntity banners) {
        // Stored only; getBannerFor sees it at once, while gift texts change only when
        // applyBannerStyles or applyBannerStyle runs.
        this.diyRocketBanners = banners;
    }

    /**
     * Compares a new banner set with the stored one by position: null or empty counts as empty,
     * both empty gives false, one empty gives true, different sizes give true, and otherwise any
     * index whose two non-null banners differ in giftId or currentLevel gives true. Order matters,
     * so stored [(5, level 1), (6, level 1)] against new [(6, level 1), (5, level 1)] counts as a
     * change; a null banner on either side at an index is skipped.
     */
    public boolean hasBannerChanged(DiyRocketGiftDefaultEntity banners) {
        if (banners == null || banners.banner == null || banners.banner.size() <= 0) {
            return diyRocketBanners != null && diyRocketBanners.banner != null && diyRocketBanners.banner.size() > 0;
        }
        if (diyRocketBanners == null || diyRocketBanners.banner == null || diyRocketBanners.banner.size() <= 0) {
            return true;
        }
        if (banners.banner.size() > 0 && diyRocketBanners.banner.size() > 0) {
            if (banners.banner.size() != diyRocketBanners.banner.size()) {
                return true;
            }
            for (int i = 0; i < banners.banner.size(); i++) {
                DiyRocketGiftDefaultEntity.Banner got = banners.banner.get(i);
                DiyRocketGiftDefaultEntity.Banner got1 = diyRocketBanners.banner.get(i);
                if (got == null || got1 == null) {
                    continue;
                }
                if (got.giftId != got1.giftId || got1.currentLevel != got.currentLevel) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Storehouse items never get a banner; for other gifts the first stored banner with this id
     * and containerEnabled set is returned, or null.
     */
    public DiyRocketGiftDefaultEntity.Banner getBannerFor(int giftId, GiftListInfo.GiftList list) {
        if (list != null && list.isFromStoreHouse) {
            return null;
        }
        if (diyRocketBanners != null && diyRocketBanners.banner != null && diyRocketBanners.banner.size() > 0) {
            for (int i = 0; i < diyRocketBanners.banner.size(); i++) {
                DiyRocketGiftDefaultEntity.Banner banner = diyRocketBanners.banner.get(i);
                if (banner != null && banner.giftId == giftId && banner.containerEnabled) {
                    return banner;
                }
            }
        }
        return null;
    }

    /**
     * 设置自定义飞机对象
     * @param diyAirship
     */
    public void setDiyAircraftGift(DiyRocketGiftDefaultEntity diyAirship) {
        this.diyAircraftGift = diyAirship;
    }

    /**
     * 运用banner面板
     */
    public void applyBannerStyles() {
        // For every enabled banner with style info, restyles every gift with that id in allGifts,
        // since one gift can sit both in the recent tab and in its own category; run at the end of
        // applyGiftListInfo, after allGifts is rebuilt.
        if (diyRocketBanners != null && diyRocketBanners.banner != null && diyRocketBanners.banner.size() > 0) {
            for (int i = 0; i < diyRocketBanners.banner.size(); i++) {
                DiyRocketGiftDefaultEntity.Banner banner = diyRocketBanners.banner.get(i);
                if (banner == null || banner.giftStyleInfo == null || !banner.containerEnabled) {
                    continue;
                }
                List<GiftListInfo.GiftList> realGifts = getGiftsById(banner.giftId);
                if (ListUtils.isEmpty(realGifts)) {
                    continue;
                }
                for (GiftListInfo.GiftList realg : realGifts) {
                    if (realg == null) {
                        continue;
                    }
                    // Originals are saved only while localChangeUpgradeIcon is false, so a repeat
                    // call does not overwrite them with banner texts; several gifts with one id
                    // share one map entry.
                    if (!realg.localChangeUpgradeIcon) {
                        GiftTextInfo old = new GiftTextInfo(
                                realg.image,
                                realg.imageTrans,
                                realg.mobileImage,
                                realg.name,
                                realg.cornerMarkerText);
                        bannerGiftMap.put(banner.giftId, old);
                    }
                    // All three image fields take the same banner icon.
                    realg.image = banner.giftStyleInfo.appGiftIcon;
                    realg.imageTrans = banner.giftStyleInfo.appGiftIcon;
                    realg.mobileImage = banner.giftStyleInfo.appGiftIcon;
                    realg.name = banner.giftStyleInfo.giftName;
                    realg.cornerMarkerText = banner.giftStyleInfo.cornerMarkerText;
                    realg.localChangeUpgradeIcon = true;
                }
            }
        }
    }

    /**
     * 运用banner面板
     */
    public void applyBannerStyle(DiyRocketGiftDefaultEntity.Banner thebanner) {
        // Unlike applyBannerStyles it does not check containerEnabled and saves no original texts.
        if (thebanner == null || thebanner.giftStyleInfo == null) {
            return;
        }
        if (diyRocketBanners != null && diyRocketBanners.banner != null && diyRocketBanners.banner.size() > 0) {
            for (int i = 0; i < diyRocketBanners.banner.size(); i++) {
                DiyRocketGiftDefaultEntity.Banner banner = diyRocketBanners.banner.get(i);
                if (banner == null || thebanner.giftId != banner.giftId || banner.giftStyleInfo == null) {
                    continue;
                }
                List<GiftListInfo.GiftList> realGifts = getGiftsById(banner.giftId);
                if (ListUtils.isEmpty(realGifts)) {
                    continue;
                }
                for (GiftListInfo.GiftList realg : realGifts) {
                    if (realg == null) {
                        continue;
                    }
                    // The stored banner's style is copied from the given one inside the gift loop,
                    // so it changes only when allGifts holds at least one gift with this id; each
                    // such gift then takes that style.
                    banner.giftStyleInfo.appGiftIcon = thebanner.giftStyleInfo.appGiftIcon;
                    banner.giftStyleInfo.appGiftIcon = thebanner.giftStyleInfo.appGiftIcon;
                    banner.giftStyleInfo.appGiftIcon = thebanner.giftStyleInfo.appGiftIcon;
                    banner.giftStyleInfo.giftName = thebanner.giftStyleInfo.giftName;
                    banner.giftStyleInfo.cornerMarkerText = thebanner.giftStyleInfo.cornerMarkerText;

                    realg.image = banner.giftStyleInfo.appGiftIcon;
                    realg.imageTrans = banner.giftStyleInfo.appGiftIcon;
                    realg.mobileImage = banner.giftStyleInfo.appGiftIcon;
                    realg.name = banner.giftStyleInfo.giftName;
                    realg.cornerMarkerText = banner.giftStyleInfo.cornerMarkerText;
                    realg.localChangeUpgradeIcon = true;
                }
            }
        }
    }

    /**
     * 运用自定义火箭面板
     */
    public void applyRocketGift() {
        // The captured rocket gift is the same object that sits on a page, so editing it here
        // changes what the panel shows without rebuilding pages.
        GiftListInfo.GiftList rocketGift = this.rocketGift;
        // Does nothing unless a DIY rocket with gift info is set and applyGiftListInfo has
        // captured both the base rocket gift and its copy.
        if (diyRocketGift != null && diyRocketGift.rocket != null && diyRocketGift.rocket.giftInfo != null && rocketGift != null && rocketGiftCopy != null) {
            DiyRocketGiftDefaultEntity.GiftInfo rocketGiftInfo = diyRocketGift.rocket.giftInfo;
            // giftPrice is narrowed with an int cast, which drops any fraction.
            rocketGift.price = (int) rocketGiftInfo.giftPrice;
            // A non-empty makeId takes the DIY icon; otherwise the images come back from the copy
            // taken at capture.
            if (!TextUtils.isEmpty(diyRocketGift.rocket.makeId)) {
                rocketGift.image = rocketGiftInfo.giftIcon;
                rocketGift.imageTrans = rocketGiftInfo.giftIcon;
                rocketGift.mobileImage = rocketGiftInfo.giftIcon;
            } else {
                rocketGift.image = rocketGiftCopy.image;
                rocketGift.imageTrans = rocketGiftCopy.imageTrans;
                rocketGift.mobileImage = rocketGiftCopy.mobileImage;
            }
            rocketGift.name = rocketGiftInfo.giftName;
            rocketGift.id = (int) rocketGiftInfo.giftId;
            rocketGift.makeId = diyRocketGift.rocket.makeId;
            rocketGift.diyRocketPartEntities = diyRocketGift.rocket.partsList;
            // rocketGiftCopy is also put into allGifts, next to the edited gift whose id may now
            // differ, so id lookups can reach it; addToAllGifts adds the same object only once.
            getInstance().addToAllGifts(rocketGiftCopy);
        }
    }

    /**
     * 运用自定义飞机面板
     */
    public void applyAircraftGift() {
        GiftListInfo.GiftList aircraftGift = this.aircraftGift;
        // Same steps as applyRocketGift, using the aircraft entity and the captured aircraft gift;
        // parts go to diyCarPartEntities instead.
        if (diyAircraftGift != null && diyAircraftGift.aircraft != null && diyAircraftGift.aircraft.giftInfo != null && aircraftGift != null && aircraftGiftCopy != null) {
            DiyRocketGiftDefaultEntity.GiftInfo rocketGiftInfo = diyAircraftGift.aircraft.giftInfo;
            aircraftGift.price = (int) rocketGiftInfo.giftPrice;
            if (!TextUtils.isEmpty(diyAircraftGift.aircraft.makeId)) {
                aircraftGift.image = rocketGiftInfo.giftIcon;
                aircraftGift.imageTrans = rocketGiftInfo.giftIcon;
                aircraftGift.mobileImage = rocketGiftInfo.giftIcon;
            } else {
                aircraftGift.image = aircraftGiftCopy.image;
                aircraftGift.imageTrans = aircraftGiftCopy.imageTrans;
                aircraftGift.mobileImage = aircraftGiftCopy.mobileImage;
            }
            aircraftGift.name = rocketGiftInfo.giftName;
            aircraftGift.id = (int) rocketGiftInfo.giftId;
            aircraftGift.makeId = diyAircraftGift.aircraft.makeId;
            aircraftGift.diyCarPartEntities = diyAircraftGift.aircraft.partsList;
            getInstance().addToAllGifts(aircraftGiftCopy);
        }
    }

    /**
     * Drops the stored banners and writes each saved original back onto the first gift in allGifts
     * with that id; keys of 0 or below are skipped. bannerGiftMap and the localChangeUpgradeIcon
     * flags stay as they are, so originals saved earlier are kept if banners are applied again.
     */
    public void restoreBannerGifts() {
        diyRocketBanners = null;
        if (bannerGiftMap != null) {
            for (Map.Entry<Integer, GiftTextInfo> entry : bannerGiftMap.entrySet()) {
                if (entry == null || entry.getKey() <= 0) {
                    continue;
                }
                GiftTextInfo info = entry.getValue();
                GiftListInfo.GiftList gift = getGiftById(entry.getKey());
                if (gift != null) {
                    // The saved entry's five fields go back onto image, imageTrans, mobileImage,
                    // name and cornerMarkerText in that order.
                    gift.image = info.title;
                    gift.imageTrans = info.subtitle;
                    gift.mobileImage = info.iconUrl;
                    gift.name = info.description;
                    gift.cornerMarkerText = info.linkUrl;
                }
            }
        }
    }

    /**
     * 取消/切换 自定面板，回复原火箭对象
     */
    public void resetRocketGift() {
        // Clearing the DIY rocket first means a later applyGiftListInfo does not reapply it; the
        // aircraft state is left untouched.
        diyRocketGift = null;
        GiftListInfo.GiftList rocketGift = this.rocketGift;
        if (rocketGiftCopy != null && rocketGift != null) {
            rocketGift.price = rocketGiftCopy.price;
            rocketGift.image = rocketGiftCopy.image;
            rocketGift.imageTrans = rocketGiftCopy.imageTrans;
            rocketGift.mobileImage = rocketGiftCopy.mobileImage;
            rocketGift.name = rocketGiftCopy.name;
            rocketGift.id = rocketGiftCopy.id;
            // makeId and parts are cleared because the restored gift is the plain rocket again.
            rocketGift.makeId = null;
            rocketGift.diyRocketPartEntities = null;
        }
    }

    /**
     * Pages storehouse items eight per page into storehousePages and keeps a flat copy in
     * storehouseGifts; list must not be null. For example, 17 kept items give pages of 8, 8 and 1
     * with page values 0, 1 and 2.
     */
    public void setStorehouseGifts(List<GiftListInfo.GiftList> list) {
        storehousePages.clear();
        storehouseGifts.clear();
        Iterator<GiftListInfo.GiftList> it = list.iterator();
        List<GiftListInfo.GiftList> pageList = null;
        int page = 0;
        while (it.hasNext()) {
            // pageList is null only before the first item, so this branch runs once.
            if (pageList == null) {
                pageList = new ArrayList<>();
                page = 0;
            }
            // A full page is flushed before the next item is handled, so a page never holds more
            // than eight.
            if (pageList.size() >= 8) {
                storehousePages.add(pageList);
                pageList = new ArrayList<>();
                page++;
            }
            GiftListInfo.GiftList gift = it.next();
            // Read-only items are left off pages while the feature flag is on, but stay in the
            // list and so in storehouseGifts.
            if (gift.readOnly == 1 && DeviceInfoUtils.createFeatureFlag().isEnabled()) {
                // When the skipped item is the last one the partly filled page is flushed here,
                // because continue bypasses the flush at the end of the loop.
                if (!it.hasNext() && pageList.size() > 0) {
                    storehousePages.add(pageList);
                }
                continue;
            }
            boolean filtered = false;
            if(storeMode == 1 || offlineMode){
                // Matching items are removed through the iterator, which also removes them from
                // the caller's list, so storehouseGifts will not hold them either; gift.name must
                // not be null in these modes.
                if(gift.name.contains("点歌券")){
                    it.remove();
                    filtered = true;
                }
            }
            if (!filtered) {
                gift.isFromStoreHouse = true;
                gift.page = page;
                pageList.add(gift);
            }
            // Flushes the final, possibly short page; an empty last page is not added.
            if (!it.hasNext() && pageList.size() > 0) {
                storehousePages.add(pageList);
            }

        }
        storehouseGifts.addAll(list);
        // Set even for an empty list.
        loaded = true;
    }

    public void setGiftListInfo() {
        // Re-applies the last source info with the star category shown.
        applyGiftListInfo(giftListInfo, false);
    }

    public void setGiftListInfo(GiftListInfo giftListInfo) {
        applyGiftListInfo(giftListInfo, false);
    }

    /**
     * 传递礼物信息,解析成各个类别的礼物列表,按页处理礼物列表
     */
    public void applyGiftListInfo(GiftListInfo giftListData, boolean hideStarGiftCategory) {
        List<GiftListInfo.CategoryList> categoryLists;
        // A null source leaves everything unchanged; a null categoryList returns after
        // giftListInfo is replaced but before any derived list changes.
        if (giftListData == null) {
            return;
        }
        this.giftListInfo = giftListData;
        categoryLists = giftListData.categoryList;
        if (categoryLists == null) {
            return;
        }
        List<GiftListInfo.CategoryList> newCategories = new ArrayList<>();
        // The recent-gifts category is prepended as tab 0, with a fallback name when the server
        // gave none; its gifts are added further down.
        if (hasRecentGiftList()) {
            GiftListInfo.CategoryList recent = new GiftListInfo.CategoryList();
            recent.className = TextUtils.isEmpty(recentGiftList.categoryName) ? "最近" : recentGiftList.categoryName;
            recent.classId = recentGiftList.categoryId;
            newCategories.add(0, recent);
        }
        newCategories.addAll(categoryLists);
        // Only kept categories get an entry, so gifts of a removed or unlisted category find none
        // and stay off pages.
        SparseArray<List<List<GiftListInfo.GiftList>>> cgpMap = new SparseArray<>();
        Iterator<GiftListInfo.CategoryList> iterator = newCategories.iterator();
        int pn = 0;
        while (iterator.hasNext()) {
            GiftListInfo.CategoryList categoryList = iterator.next();
            // Both class ids switch with FansStatHelper.isFansTeamMode(). The first is hidden in normal
            // rooms and the second in other rooms.
            int normalRoomGiftClassId = FansStatHelper.isFansTeamMode() ? 40 : 45;
            int realRoomGiftClassId = FansStatHelper.isFansTeamMode() ? 50 : 51;
            // Besides the fans-team pair, class 11 is always removed, 12 only in store mode 3, 25
            // while face gifts are not allowed, and 15 when the caller asks to hide it; removal is
            // from newCategories only, the source list is untouched.
            if (categoryList == null || categoryList.classId == 11 || (storeMode == 3 && categoryList.classId == 12)
                    || (categoryList.classId == 25 && !LiveSwitchConfig.isFaceGiftAllowed())
                    || (hideStarGiftCategory && categoryList.classId == 15)
                    || (LiveRoomStateHelper.isNormalRoom() && categoryList.classId == normalRoomGiftClassId)
                    || (!LiveRoomStateHelper.isNormalRoom() && categoryList.classId == realRoomGiftClassId)
                    ) {
                iterator.remove();
                continue;
            }
            // Each kept category starts with one empty page, which is why pn counts a page here
            // even for categories that end up with no gifts.
            List<List<GiftListInfo.GiftList>> giftLists1 = new ArrayList<>();
            giftLists1.add(new ArrayList<GiftListInfo.GiftList>());
            cgpMap.put(categoryList.classId, giftLists1);
            pn++;
        }

        // Runs before the null check below, so pkGiftIds is cleared even when the source has no
        // gift list; in that case the method returns with the previous categories and pages still
        // in place.
        updatePkGiftIds(giftListData.giftList);
        List<GiftListInfo.GiftList> newGiftLists = new ArrayList<>();
        if (giftListData.giftList == null) return;
        // The travel footprint entry is built locally and put first, ahead of recent and server
        // gifts, only when the flag is on and none of the room modes or entrances checked here is
        // active.
        if (FAConstant.isTravelFootprintEntryEnabled() && !LiveRoomStateHelper.isRoomSpecialMode() && !LiveRoomStateHelper.isPlayerModeOn()
                && !LiveRoomInOneStaticCache.getClanPkLogoUrl() && !LiveRoomInOneStaticCache.isAnyRedPacketEntranceShown() ) {
            ExtGiftEntity travelEntity = new ExtGiftEntity();
            travelEntity.id = 100000008;
            travelEntity.name = "旅行足迹";
            travelEntity.classId = 28;
            travelEntity.desc = "环游世界足迹";
            TravelConfigEntity config = LiveRoomInOneStaticCache.getTravelConfig();
            if (config != null) {
                if (!TextUtils.isEmpty(config.getActivityDesc())) {
                    travelEntity.desc = config.getActivityDesc();
                }
                // The corner marker is shown only while the activity is enabled and the SpUtils
                // flag for this station name is still false.
                if (Boolean.TRUE.equals(config.getActivityEnabled()) &&
                        !((boolean) SpUtils.getValue(DorvatiaRouter.getApplication(), "key_travel_label_showed_prefex" + config.getStationName(), false))) {
                    travelEntity.cornerMarkerType = 1;
                    travelEntity.cornerMarkerText2 = "New";
                    travelEntity.cornerColor1 = "#DD00FF";
                    travelEntity.cornerColor2 = "#6600FF";
                }
            }
            newGiftLists.add(ExtGiftEntity.convertToGift(travelEntity));
        }

        // Recent gifts go before server gifts, so a gift present in both is found first as its
        // recent-tab entry by getGiftById.
        if (hasRecentGiftList()) {
            newGiftLists.addAll(recentGiftList.giftList);
        }
        newGiftLists.addAll(giftListData.giftList);

        // Read once for the whole loop rather than per gift.
        boolean probabilityGiftLevelReached = FAConstant.isProbabilityGiftLevelReached();
        boolean isGiftListSpecShowType = FAConstant.isGiftListSpecShowType();

        Iterator<GiftListInfo.GiftList> giftListIterator = newGiftLists.iterator();

        // Counts gifts actually placed on a page and becomes giftCount.
        int k = 0;
        while (giftListIterator.hasNext()){
            GiftListInfo.GiftList gl = giftListIterator.next();
            // The checks up to the DIY car test remove the gift from newGiftLists, so it is
            // missing from allGifts too; the checks after them only use continue, leaving the gift
            // in allGifts for id lookups while keeping it off every page.
            if (gl == null) {
                giftListIterator.remove();
                continue;
            }
            if (gl.category == 11) {
                giftListIterator.remove();
                continue;
            }

            // A positive userIdLimit restricts a gift to that one user id.
            if (gl.userIdLimit > 0 && gl.userIdLimit != GlobalUser.getUserId()) {
                giftListIterator.remove();
                continue;
            }
            if((offlineMode || LiveRoomInOneStaticCache.getClanPkChatText()) && gl.specialType == 9){
                giftListIterator.remove();
                continue;
            }
            if (offlineMode && gl.isDiyCarGift()) {
                giftListIterator.remove();
                continue;
            }

            if (gl.isArtPkGift() && (!artPkEnabled || !FAConstant.isPkGiftShown())) {
                continue;//艺人pk礼物
            }
            if (gl.isChanceGift() && !probabilityGiftLevelReached) {
                continue;//幸运礼物
            }

            if (gl.isRichLimitShow() && isGiftListSpecShowType) {
                continue;
            }

            if (gl.isFirstRechargePag() && !gl.isFromStoreHouse && !GiftStoreUiCore.isFirstMeetActive()) {
                continue;
            }
            if (gl.isMultiMicPkGift() && (!multiMicPkEnabled || !FAConstant.isMultiMicPkGiftShown())) {
                continue;//多人麦pk
            }
            if (gl.isSingPkGift() && !singPkEnabled) {
                continue; //点歌PK礼物
            }
            if (gl.isArtPkGiftAndMultiMicPkGift() && (!artPkEnabled || !FAConstant.isPkGiftShown()) && (!multiMicPkEnabled || !FAConstant.isMultiMicPkGiftShown())) {
                continue;//艺人pk、多人麦pk都没有时，双pk礼物隐藏
            }
            // Registered before the music, singer and category checks, so the id is added even
            // when the gift ends up off the pages.
            if (gl.isPrFragmentGift()) { //是否是权益碎片
                PrGiftProgressHelper.INSTANCE.addGiftId(gl.id);
            }

            if (gl.isMusicPkGift() && !musicPkEnabled) {
                continue;//音乐pk
            }
            if (gl.isSingerGift()) {
                if (AppLog.isLoggable()) {
                    AppLog.debug("SingerGift", "包含歌手专属礼物");
                }
                // Singer gifts are kept only when the room is not in special mode and is in multi
                // mode.
                boolean isAnchorRoom = LiveRoomStateHelper.isRoomSpecialMode();
                if (isAnchorRoom || !LiveRoomStateHelper.isLiveRoomMultiMode()) {
                    if (AppLog.isLoggable()) {
                        AppLog.debug("SingerGift", "不是歌手房，屏蔽歌手专属礼物");
                    }
                    continue;
                }
            }
            // pages is null when the gift's category was removed or never listed.
            List<List<GiftListInfo.GiftList>> pages = cgpMap.get(gl.category);
            if (pages == null) {
                continue;
            }
            // Gifts in category -99999, and gifts elsewhere sharing an id with one of them, are
            // flagged; for example id 7 listed in that category and in category 3 flags both
            // entries that reach this point.
            if (gl.category == -99999 || pkGiftIds.contains(gl.id)) {
                gl.isPkGift = true;
            }
            // The condition amounts to makeId being null or empty, so only a plain rocket gift is
            // captured, and a later match replaces an earlier one.
            if (gl.isDiyRocketGift() && ((gl.makeId != null && TextUtils.isEmpty(gl.makeId)) || gl.makeId == null)) {
                this.rocketGift = gl;
                rocketGiftCopy = gl.copy();
            }
            if (gl.isDiyCarGift() && ((gl.makeId != null && TextUtils.isEmpty(gl.makeId)) || gl.makeId == null)) {
                aircraftGift = gl;
                aircraftGiftCopy = gl.copy();
            }
            // Gifts go on the category's last page; when it already holds eight a new page opens
            // and pn grows. A category with 10 gifts ends with pages of 8 and 2, adding one page
            // to pn.
            List<GiftListInfo.GiftList> keepPage = pages.get(pages.size() - 1);
            if (keepPage.size() >= 8) {
                keepPage = new ArrayList<>();
                pages.add(keepPage);
                pn++;
            }
            keepPage.add(gl);
            k++;
        }

        // Example: categories A with 10 gifts and B with 3 give pn = 3 and k = 13.
        this.pageCount = pn;
        this.giftCount = k;
        categories.clear();
        categories.addAll(newCategories);
        allGifts.clear();
        allGifts.addAll(newGiftLists);


        categoryGiftPages.clear();
        pageLists.clear();
        pageDataList.clear();
        categoryPageIndex.clear();

        // Starts at -1 so the first page is numbered 0; numbering runs across categories in tab
        // order.
        int pageNumber = -1;
        for (int i = 0; i < newCategories.size(); i++) {
            GiftListInfo.CategoryList categoryList = newCategories.get(i);
            // Reset here and set again if any gift on its pages has specialType 10.
            categoryList.existKoiFishGift = false;
            //获取当前类别所有页的礼物列表
            List<List<GiftListInfo.GiftList>> giftPages = cgpMap.get(categoryList
                    .classId);
            int pageLength = giftPages.size();
            for (int j = 0; j < pageLength; j++) {
                pageNumber++;
                List<GiftListInfo.GiftList> giftList = giftPages.get(j);
                if (giftList != null && !giftList.isEmpty()) {
                    for (GiftListInfo.GiftList gift : giftList) {
                        // The gift's page becomes the global page number. With A on pages 0 and 1
                        // and B on page 2, B's gifts get page 2 and pageDataList entry 2 is (1,
                        // B's classId, 1, 0, B's name).
                        gift.page = pageNumber; //设置索引
                        if(gift.specialType == 10){
                            categoryList.existKoiFishGift = true;
                        }
                    }
                }
                // Empty pages get a PageData entry as well.
                pageDataList.add(new PageData(i, categoryList.classId, pageLength, j, categoryList.className));
            }
            categoryGiftPages.add(giftPages);
            if (categoryGiftPages.size() > 0) {
                int index = categoryGiftPages.size() - 1;
                AppLog.debug("hyh", "GiftStoreService: setGiftListInfo: classId=" + categoryList.classId + " ,className=" + categoryList.className + " ,pageIndex=" + index);
                // One list of pages is added per category, so this index equals i, the category's
                // position in categories.
                categoryPageIndex.put(categoryList.classId, index);
                //记录每个类别的索引
            }
        }

        // pageLists holds each category's gifts as one list in page order.
        for (List<List<GiftListInfo.GiftList>> giftPageInCategory : categoryGiftPages) {
            List<GiftListInfo.GiftList> newGiftList = new ArrayList<>();
            for (List<GiftListInfo.GiftList> page : giftPageInCategory) {
                newGiftList.addAll(page);
            }
            pageLists.add(newGiftList);
        }

        // Common game gifts are added only to pageLists, not to the pages, allGifts or the counts;
        // pageLists is rebuilt above on every call, so they are not inserted twice. A non-negative
        // position is clamped to the list size, so position 5 in a 3-item list inserts at index 3;
        // a negative position appends.
        if (hasCommonGameGifts()) {
            for (GiftListInfo.GiftList cgGift : commonGameGifts) {
                if (cgGift == null) continue;
                int index = getCategoryPageIndex(cgGift.category);
                if (index >= 0 && index < pageLists.size()) {
                    if (cgGift.commonGameGiftPos >= 0 || pageLists.get(index) == null) {
                        int pos = Math.min(cgGift.commonGameGiftPos, pageLists.get(index).size());
                        pageLists.get(index).add(pos, cgGift);
                    } else {
                        pageLists.get(index).add(cgGift);
                    }
                }

            }
        }
        // The DIY rocket, aircraft and banner steps run last because they work on the rebuilt
        // allGifts and on the gifts captured in the loop above.
        cachedInfo = giftListData;
        applyRocketGift();//运用自定火箭对象
        applyAircraftGift();//运用自定飞机对象
        updateRedPoints();
        applyBannerStyles();//运用banner
    }

    public int getCategoryPageIndex(int classId) {
        // -1 when the class id is not a visible category.
        return categoryPageIndex.get(classId, -1);
    }

    private void updateRedPoints() {
        // Each visible category is compared with its saved red-point record to decide
        // showRedPoint; when the dot stays hidden but the category's lastNewTime is newer than the
        // saved one, the newer time is saved.
        List<GiftListInfo.CategoryList> categories = getCategories();
        if (categories != null && categories.size() > 0) {
            for (GiftListInfo.CategoryList cl : categories) {
                if (cl == null) {
                    continue;
                }
                GiftListInfo.CategoryList localCache = GiftRedPoint.loadCategoryRedPoint(cl.classId);
                cl.showRedPoint = cl.judgeShowRedPoint(localCache);
                if (!cl.showRedPoint && localCache != null && localCache.classId == cl.classId && localCache.lastNewTime < cl.lastNewTime) {
                    GiftRedPoint.saveLastNewTime(cl);
                }
            }
        }
    }

    public GiftListInfo getGiftListInfo() {
        return cachedInfo;
    }

    public List<List<GiftListInfo.GiftList>> getPageLists() {
        return pageLists;
    }

    public int getSpecialCategoryId() {
        return FansStatHelper.isFansTeamMode() ? 39 : 43;
    }

    public boolean isCollectionCategoryExist() {
        // True if a collection category was set by setCollectionCategory or the last source lists
        // a category with the collection class id.
        if (collectionCategory != null) {
            AppLog.debug("hyh", "GiftStoreService: isExistCollectionCategory: 1");
            return true;
        }
        if (giftListInfo == null || giftListInfo.categoryList == null) {
            return false;
        }
        for (int i = 0; i < giftListInfo.categoryList.size(); i++) {
            GiftListInfo.CategoryList cl = giftListInfo.categoryList.get(i);
            if (cl != null && cl.classId == FAConstant.getGiftCollectionClassId()) {
                AppLog.debug("hyh", "GiftStoreService: isExistCollectionCategory: 2");
                return true;
            }
        }
        return false;
    }

    public GiftListInfo buildGiftListInfo(List<GiftListInfo.GiftList> list, List<GiftListInfo.GiftList> itemIds) {
        // Works on a copy of the last source: gifts in itemIds are removed from the copy's gift
        // list by equals, then gifts from list whose id is not in allGifts go to the front.
        // Returns null when no source was set; the cache is not changed.
        GiftListInfo giftListInfo = getCachedGiftListInfo();
        GiftListInfo newGiftList = null;
        if (giftListInfo != null) {
            newGiftList = giftListInfo.copyData();
        }
        if (itemIds != null && itemIds.size() > 0
                && newGiftList != null && newGiftList.giftList != null
                && newGiftList.giftList.size() > 0) {
            for (GiftListInfo.GiftList itemId : itemIds) {
                if (itemId == null) continue;
                newGiftList.giftList.remove(itemId);
            }
        }

        if (list != null && !list.isEmpty()) {
            if (newGiftList != null) {
                if (newGiftList.giftList != null) {
                    // Walking backwards while inserting at index 0 keeps list order at the front:
                    // [A, B] becomes [A, B, ...].
                    for (int i = list.size() - 1; i >= 0; i--) {
                        GiftListInfo.GiftList gift = list.get(i);
                        if (gift == null) continue;
                        GiftListInfo.GiftList _tmp = getGiftById(gift.id);
                        if (_tmp == null) {
                            newGiftList.giftList.add(0, gift);
                        }
                    }
                } else {
                    // Without a gift list in the copy, the given list object itself becomes it.
                    newGiftList.giftList = list;
                }
            }
        }
        return newGiftList;
    }

    /**
     *  数字藏品市场下架 判断下藏品tab显隐
     */
    public GiftListInfo mergeCollectionGifts(List<GiftListInfo.GiftList> collectionGifts) {
        // When the collection flag is on only the gifts of the collection class are swapped and
        // the categories stay as copied; when off, the collection tab is removed if no collection
        // gifts are given, or added from collectionCategory when missing, before the gifts are
        // swapped. Both ways copy the last source and return null when there is none.
        GiftListInfo orderedGiftListInfo = null;
        if (FAConstant.isUserShowDigitalCollectionEnabled()) {
            AppLog.debug("hyh", "GiftStoreService: mergeCollectionGift: 数字藏品市场未下架");
            GiftListInfo giftListInfo = getCachedGiftListInfo();
            if (giftListInfo == null) {
                return orderedGiftListInfo;
            }
            orderedGiftListInfo = giftListInfo.copyData();
            List<GiftListInfo.GiftList> gifts = orderedGiftListInfo.giftList;
            if (gifts != null) {
                AppLog.debug("hyh", "GiftStoreService: mergeCollectionGift: 移除旧的数字藏品礼物");
                //移除旧的数字藏品礼物
                Iterator<GiftListInfo.GiftList> iterator = gifts.iterator();
                while (iterator.hasNext()) {
                    GiftListInfo.GiftList gift = iterator.next();
                    // In this branch extension entrances of the collection class are kept; the
                    // other branch removes them too.
                    if (gift == null || gift.isExtGiftEntrance()) continue;//如果是扩展入口排除掉，不处理
                    if (gift.category == FAConstant.getGiftCollectionClassId()) {
                        AppLog.debug("hyh", "GiftStoreService: mergeCollectionGift: 移除旧的数字藏品礼物 1");
                        iterator.remove();
                    }
                }
                if (collectionGifts != null) {
                    AppLog.debug("hyh", "GiftStoreService: mergeCollectionGift: 添加数字藏品礼物");
                    //添加数字藏品礼物
                    for (int i = 0; i < collectionGifts.size(); i++) {
                        GiftListInfo.GiftList collectionGift = collectionGifts.get(i);
                        if (collectionGift == null) continue;
                        // Only incoming gifts of the collection class are added, at the end of the
                        // list.
                        if (collectionGift.category == FAConstant.getGiftCollectionClassId()) {
                            AppLog.debug("hyh", "GiftStoreService: mergeCollectionGift: 添加数字藏品礼物 1");
                            gifts.add(collectionGift);
                        }
                    }
                }
            }
        } else {
            AppLog.debug("hyh", "GiftStoreService: mergeCollectionGift: 数字藏品市场已下架");
            GiftListInfo giftListInfo = getCachedGiftListInfo();
            if (giftListInfo == null) {
                return orderedGiftListInfo;
            }
            orderedGiftListInfo = giftListInfo.copyData();
            if (CollectionUtils.isEmpty(collectionGifts)) {
                AppLog.debug("hyh", "GiftStoreService: mergeCollectionGift: 数字藏品礼物为空，不显示藏品tab");
                List<GiftListInfo.CategoryList> categoryLists = orderedGiftListInfo.categoryList;
                if (categoryLists != null) {
                    Iterator<GiftListInfo.CategoryList> iterator = categoryLists.iterator();
                    while (iterator.hasNext()) {
                        GiftListInfo.CategoryList categoryList = iterator.next();
                        if (categoryList != null && categoryList.classId == FAConstant.getGiftCollectionClassId()) {
                            AppLog.debug("hyh", "GiftStoreService: mergeCollectionGift: 移除藏品tab");
                            iterator.remove();
                            // Only the first matching tab is removed, and the gift list is
                            // returned as copied.
                            break;
                        }
                    }
                }
                return orderedGiftListInfo;
            }
            //显示藏品tab 添加藏品分类
            List<GiftListInfo.CategoryList> categoryLists = orderedGiftListInfo.categoryList;
            if (categoryLists != null) {
                boolean has = false;
                for (int i = 0; i < categoryLists.size(); i++) {
                    GiftListInfo.CategoryList categoryList = categoryLists.get(i);
                    if (categoryList != null && categoryList.classId == FAConstant.getGiftCollectionClassId()) {
                        AppLog.debug("hyh", "GiftStoreService: mergeCollectionGift: 已经存在藏品tab");
                        has = true;
                        break;
                    }
                }
                if (!has && collectionCategory != null) {
                    AppLog.debug("hyh", "GiftStoreService: mergeCollectionGift: 添加藏品tab");
                    // Appended after the last category; nothing is added when collectionCategory
                    // was never set.
                    orderedGiftListInfo.categoryList.add(collectionCategory);
                }
            }
            List<GiftListInfo.GiftList> gifts = orderedGiftListInfo.giftList;
            if (gifts != null) {
                AppLog.debug("hyh", "GiftStoreService: mergeCollectionGift: 移除旧的数字藏品礼物");
                //移除旧的数字藏品礼物
                Iterator<GiftListInfo.GiftList> iterator = gifts.iterator();
                while (iterator.hasNext()) {
                    GiftListInfo.GiftList gift = iterator.next();
                    if (gift == null) continue;
                    if (gift.category == FAConstant.getGiftCollectionClassId()) {
                        AppLog.debug("hyh", "GiftStoreService: mergeCollectionGift: 移除旧的数字藏品礼物 1");
                        iterator.remove();
                    }
                }
                if (collectionGifts != null) {
                    AppLog.debug("hyh", "GiftStoreService: mergeCollectionGift: 添加数字藏品礼物");
                    //添加数字藏品礼物
                    for (int i = 0; i < collectionGifts.size(); i++) {
                        GiftListInfo.GiftList collectionGift = collectionGifts.get(i);
                        if (collectionGift == null) continue;
                        if (collectionGift.category == FAConstant.getGiftCollectionClassId()) {
                            AppLog.debug("hyh", "GiftStoreService: mergeCollectionGift: 添加数字藏品礼物 1");
                            gifts.add(collectionGift);
                        }
                    }
                }
            }
        }
        return orderedGiftListInfo;
    }

    private List<Integer> getRecentGiftIds() {
        // Reads the per-user JSON list of recent ids; an empty value or a parse failure gives
        // null.
        String json = SpUtils.getValue(DorvatiaRouter.getApplication(), "KEY_RECENT_GIFT_IDS" + GlobalUser.getKugouId(), "");
        try {
            if (!TextUtils.isEmpty(json)) {
                return JsonUtils.JsonHelper.fromJson(json, new TypeToken<List<Integer>>() {
                }.getType());
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void addRecentGift(GiftListInfo.GiftList gift) {
        if (gift == null) return;
        // Moves the gift's id to the front of the persisted per-user list, creating a one-item
        // list when none is stored, then rebuilds the cached pages from the last source.
        List<Integer> recentGiftIds = getRecentGiftIds();
        List<Integer> list = recentGiftIds;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Integer giftId = list.get(i);
                // giftId is unboxed for the compare, so equal values match.
                if (giftId == gift.id) {
                    list.remove(i);
                }
            }
            list.add(0, gift.id);
        } else {
            list = new LinkedList<>();
            list.add(new Integer(gift.id));
        }
        SpUtils.putValue(DorvatiaRouter.getApplication(), "KEY_RECENT_GIFT_IDS" + GlobalUser.getKugouId(), JsonUtils2.toJson(list));
        GiftListInfo gli = giftListInfo;
        if (gli != null) {
            setGiftListInfo(gli);
        }
    }

    private void updatePkGiftIds(List<GiftListInfo.GiftList> giftList) {
        // Cleared first so ids from an earlier list do not flag gifts in this one.
        pkGiftIds.clear();
        if (giftList == null || giftList.isEmpty()) {
            return;
        }

        for (GiftListInfo.GiftList giftList1 : giftList) {
            if (giftList1 == null) continue;
            if (giftList1.category == -99999) {
                pkGiftIds.add(giftList1.id);
            }
        }

    }

    public void insertPromotions(Context context, List<PromotionListEntity> mPromotionList, PromotionHelper handler) {
        // Adds promotion tabs and gifts to cachedInfo in place and re-applies it; without cached
        // categories or promotions nothing happens. Because the edit is in place, each call adds
        // further tabs and gifts.
        if (cachedInfo == null || cachedInfo.categoryList == null || cachedInfo.categoryList.isEmpty()) return;
        if (mPromotionList == null || mPromotionList.isEmpty()) {
            return;
        }
        int level = 0;
        if (GlobalUser.isLogin()) {
            level = GlobalUser.getLevel();
        }
        for (PromotionListEntity mPromotion : mPromotionList) {
            if (mPromotion == null) continue;
            // The server position is 1-based; 0 or anything past the end means append. With 5
            // categories, 0 gives 5 (the end) and 3 gives index 2.
            int position = mPromotion.getPosition() - 1;//position等于0 代表是向后插入
            // Checked against the current size, which grows as earlier promotions in this loop are
            // inserted.
            if (position < 0 || position > cachedInfo.categoryList.size()) {
                position = cachedInfo.categoryList.size();
            }
            boolean isAdd = false;//类别有实际礼物，则添加类别
            List<PromotionListEntity.PromotionEntity> entitys = mPromotion.getPromotionList();
            for (PromotionListEntity.PromotionEntity entity : entitys) {
                if (entity == null) continue;
                // Entries above the user's level are skipped; logged-out users count as level 0,
                // so only entries at level 0 or below pass.
                if (entity.getLevel() > level) continue;
                // Each kept entry becomes a placeholder gift whose category equals the tab id
                // built below, 200000000 + position, so it lands on that tab's page in
                // applyGiftListInfo.
                GiftListInfo.GiftList gift = buildPromotionGift(entity, position);
                cachedInfo.giftList.add(gift);
                if (TextUtils.equals(entity.getKey(), "dailyTask")) {
                    if (handler != null) {
                        // Runs once for each kept entry with the dailyTask key.
                        handler.handle(context);
                    }
                } else if (TextUtils.equals(entity.getKey(), "shake")) {
                }
                isAdd = true;
            }
            if (isAdd) {
                // The tab is added only when at least one entry passed the level check.
                GiftListInfo.CategoryList cate = buildPromotionCategory(mPromotion, position);
                cachedInfo.categoryList.add(position, cate);
            }

        }
        setGiftListInfo(cachedInfo);
    }

    private static GiftListInfo.CategoryList buildPromotionCategory(PromotionListEntity promotion, int position) {
        GiftListInfo.CategoryList cate = new GiftListInfo.CategoryList();
        if (promotion != null) {
            cate.className = promotion.getTypeName();
            // Derived from position, e.g. position 2 gives 200000002, matching the category of the
            // gifts built for it.
            cate.classId = 200000000 + position;
            cate.setPromotionTypeId(promotion.getTypeId());
        }
        return cate;
    }

    private static GiftListInfo.GiftList buildPromotionGift(PromotionListEntity.PromotionEntity entity, int position) {
        GiftListInfo.GiftList gift = new GiftListInfo.GiftList();
        if (entity != null) {
            // All promotion gifts share this id, so getGiftById returns only the first of them.
            gift.id = 100000002;
            gift.promotionEntity = entity;
            gift.category = 200000000 + position;
        }
        return gift;
    }

    public void setRecentGiftList(LastGiftListEntity recentGiftList) {
        // Stores the list, refreshes each entry's count from the storehouse and drops entries with
        // no count, status 0 and an id the user removed before; then rebuilds pages from
        // cachedInfo when it has categories.
        this.recentGiftList = recentGiftList;
        if (hasRecentGiftList()) {
            Iterator<GiftListInfo.GiftList> iterator = recentGiftList.giftList.iterator();
            while (iterator.hasNext()) {
                GiftListInfo.GiftList giftList = iterator.next();
                if (giftList == null) continue;
                giftList.num = getGiftNum(giftList.id, giftList.itemId);
                if (giftList.num <= 0 && giftList.status == 0 && isOfflineRecent(giftList.id)) {
                    iterator.remove();
                }
            }
            // Rechecked because removal may have emptied the list; a LoginEvent is posted while
            // the storehouse is not loaded yet.
            if (hasRecentGiftList() && !isLoaded()) {
                EventBus2.getInstance().post(new LoginEvent());
            }
        }

        if (cachedInfo != null && cachedInfo.categoryList != null) {
            setGiftListInfo(cachedInfo);
        }
    }

    public boolean hasRecentGiftList() {
        return recentGiftList != null && !ListUtils.isEmpty(recentGiftList.giftList);
    }

    public void refreshRecentNums() {
        // Only entries marked as recent-tab items get fresh counts; the pages are then rebuilt.
        if (hasRecentGiftList()) {
            for (GiftListInfo.GiftList giftList : recentGiftList.giftList) {
                if (giftList == null || !giftList.isRecentTab()) continue;
                giftList.num = getGiftNum(giftList.id, giftList.itemId);
            }
            if (cachedInfo != null && cachedInfo.categoryList != null) {
                setGiftListInfo(cachedInfo);
            }
        }
    }

    public void setExtraGifts(List<GiftListInfo.GiftList> giftLists) {
        extraGifts.clear();
        if (giftLists != null) {
            this.extraGifts.addAll(giftLists);
        }
    }

    public void setCommonGameGifts(List<GiftListInfo.GiftList> commonGameGifts) {
        this.commonGameGifts.clear();
        if (commonGameGifts != null) {
            this.commonGameGifts.addAll(commonGameGifts);
        }
    }

    public boolean hasCommonGameGifts() {
        return !ListUtils.isEmpty(commonGameGifts);
    }

    public void setOtherGifts(List<GiftListInfo.GiftList> otherGifts) {
        this.otherGifts.clear();
        if (otherGifts != null) {
            this.otherGifts.addAll(otherGifts);
        }
    }

    public GiftListInfo.GiftList getExtraGift(int index) {
        // Null for an empty list; otherwise index must be in range.
        if (this.extraGifts.size() > 0) {
            return this.extraGifts.get(index);
        }
        return null;
    }

    public void clearRecentGiftIds() {
        recentGiftIds = null;
    }

    public void removeRecentGift(int giftId) {
        // Marks the id as removed and persists it, then re-runs setRecentGiftList, which drops the
        // entry only when its count is 0 or below and its status is 0, so an owned gift stays; the
        // method returns after the first match.
        if (hasRecentGiftList()) {
            Iterator<GiftListInfo.GiftList> iterator = recentGiftList.giftList.listIterator();
            while (iterator.hasNext()) {
                GiftListInfo.GiftList giftList = iterator.next();
                if (giftList == null || giftList.id != giftId) continue;
                addOfflineRecentGift(giftId);
                setRecentGiftList(recentGiftList);
                return;
            }
        }
    }

    private boolean isOfflineRecent(int giftId) {
        List<Integer> giftIds = getOfflineRecentGiftIds();
        return giftIds != null ? giftIds.contains(giftId) : false;
    }

    private List<Integer> getOfflineRecentGiftIds() {
        // Loaded once into the memo; if nothing is stored the field stays null and the next call
        // reads SpUtils again, and parse failures are ignored.
        if (recentGiftIds == null) {
            String cache = SpUtils.getValue(DorvatiaRouter.getApplication(), "key_offline_recent_gift_ids_" + GlobalUser.getKugouId(), "");
            try {
                if (!TextUtils.isEmpty(cache)) {
                    recentGiftIds = JsonUtils.JsonHelper.fromJson(cache, new TypeToken<List<Integer>>(){}.getType());
                }
            } catch (Exception e) {

            }
        }
        return recentGiftIds;
    }

    private void addOfflineRecentGift(int giftId) {
        // Adds the id once and writes the whole list back as JSON under the per-user key.
        if (getOfflineRecentGiftIds() == null) {
            recentGiftIds = new ArrayList<>();
        }
        if (!recentGiftIds.contains(giftId)) {
            recentGiftIds.add(giftId);
        }
        SpUtils.putValue(DorvatiaRouter.getApplication(),"key_offline_recent_gift_ids_" + GlobalUser.getKugouId(), JsonUtils2.toJson(recentGiftIds));
    }

    /**
     * 获取全部礼物信息列表
     *
     * @return
     */
    public List<List<List<GiftListInfo.GiftList>>> getGiftGroups() {
        return categoryGiftPages;
    }


    public GiftListInfo.GiftList getGiftById(int giftId) {
        // Searches allGifts in order, which is travel entry, recent gifts, server gifts, then DIY
        // copies, and returns the first with this id.
        for (GiftListInfo.GiftList gl : allGifts) {
            if (giftId == gl.id) {
                return gl;
            }
        }
        return null;
    }


    /**
     * The free gift of FreeGiftManager's target user as it stands in the gift list of section 0,
     * carrying its page and category, so the panel can open at it. Null for other sections, while
     * the trigger is not ready, or when the gift is not in the list.
     */
    public GiftListInfo.GiftList getTargetGift(int section) {
        if (section != 0 || !FreeGiftManager.INSTANCE.isTriggerReady()) {
            return null;
        }
        return getGiftById(FreeGiftManager.INSTANCE.getGift().giftId);
    }

    public GiftListInfo.GiftList getAvailableGiftById(int giftId) {
        // Like getGiftById but skips entries in the recent category, so a gift in both places
        // resolves to its own category entry.
        for (GiftListInfo.GiftList gl : allGifts) {
            if (gl != null && giftId == gl.id) {
                if (recentGiftList != null && recentGiftList.categoryId == gl.category) {//排除在常用里面的礼物
                    continue;
                }
                return gl;
            }
        }
        return null;
    }

    public List<GiftListInfo.GiftList> getGiftsById(int giftId) {
        // Returns every entry with this id, e.g. both the recent-tab entry and the category entry;
        // empty when none.
        List<GiftListInfo.GiftList> list = new ArrayList<>();
        for (GiftListInfo.GiftList gl : allGifts) {
            if (giftId == gl.id) {
                list.add(gl);
            }
        }
        return list;
    }

    public GiftListInfo.GiftList getGiftByNft(int giftId, String nftFlowerId) {
        // Both the gift id and the NFT id must match; entries without NFT attributes are skipped.
        for (GiftListInfo.GiftList gl : allGifts) {
            if (giftId == gl.id) {
                if (gl.getNftExtAttr() != null) {
                    if (TextUtils.equals(gl.getNftExtAttr().nftId, nftFlowerId)) {
                        return gl;
                    }
                }
            }
        }
        return null;
    }

    public void setSelectedGift(GiftListInfo.GiftList selectedGift1) {
        this.selectedGift = selectedGift1;
    }

    public GiftListInfo.GiftList getSelectedGift() {
        return selectedGift;
    }

    public void setCollectionCategory(GiftListInfo.CategoryList category) {
        this.collectionCategory = category;
    }

    public GiftListInfo.GiftList getRocketGiftCopy() {
        return rocketGiftCopy;
    }

    public void addToAllGifts(GiftListInfo.GiftList gift) {
        // Duplicates, as judged by contains, are not added.
        if (allGifts != null && gift != null && !allGifts.contains(gift)) {
            allGifts.add(gift);
        }
    }

    public GiftListInfo.GiftList getCarUpgradeGift() {
        for (GiftListInfo.GiftList gl : allGifts) {
            if (gl.isCarUpgradeGift()) {
                return gl;
            }
        }
        return null;
    }

    public GiftListInfo.GiftList getStorehouseGiftByItemId(int itemId) {
        for (GiftListInfo.GiftList gl : storehouseGifts) {
            if (itemId == gl.itemId) {
                return gl;
            }
        }
        return null;
    }

    public GiftListInfo.GiftList getStorehouseGiftById(int giftId) {
        for (GiftListInfo.GiftList gl : storehouseGifts) {
            if (giftId == gl.id) {
                return gl;
            }
        }
        return null;
    }

    public int getGiftNum(int giftId, int itemId) {
        GiftListInfo.GiftList venueGift = null;
        // The storage flag chooses whether the storehouse is matched by gift id or by item id; the
        // count is 0 when nothing matches, and getInstance here is this same object.
        if (FAConstant.isStorageGiftEnabled()) {
            venueGift = GiftStoreCache.getInstance().getStorehouseGiftById(giftId);
        } else {
            venueGift = GiftStoreCache.getInstance().getStorehouseGiftByItemId(itemId);
        }
        return venueGift != null ? venueGift.num : 0;
    }


    public GiftListInfo.GiftList getStorehouseGiftByNft(int giftId, String nftFlowerId) {
        for (GiftListInfo.GiftList gl : storehouseGifts) {
            if (giftId == gl.id) {
                if (gl.getNftExtAttr() != null) {
                    if (TextUtils.equals(gl.getNftExtAttr().nftId, nftFlowerId)) {
                        return gl;
                    }
                }
            }
        }
        return null;
    }

    public List<GiftListInfo.CategoryList> getCategories() {
        return categories;
    }

    /**
     * 获取礼物类别索引
     *
     * @param categoryId
     * @return
     */
    public int getCategoryIndex(int categoryId) {
        // Returns 0 both for the first category and for an unknown id, so callers cannot tell them
        // apart.
        for (int i = 0; i < categories.size(); i++) {
            if (categoryId == categories.get(i).classId)
                return i;
        }
        return 0;
    }

    /**
     * 根据ID获取礼物类别
     *
     * @param categoryId
     * @return
     */
    public GiftListInfo.CategoryList getCategoryById(int categoryId) {
        for (GiftListInfo.CategoryList cc : categories) {
            if (categoryId == cc.classId) {
                return cc;
            }
        }
        return null;
    }

    /**
     * 按滑动页码获取页码信息
     *
     * @param pageNumber 已滑动到的页码
     * @return
     */
    public PageData getPageData(int pageNumber) {
        // Only the upper bound is checked; pageNumber must not be negative.
        if (pageNumber >= pageDataList.size()) return null;
        return pageDataList.get(pageNumber);
    }

    /**
     * 获取页码信息列表
     *
     * @return
     */
    public List<PageData> getPageDataList() {
        return pageDataList;
    }


    /**
     * 根据页码获取礼物列表
     *
     * @param pageNumber
     * @return
     */
    public List<GiftListInfo.GiftList> getPageGifts(int pageNumber) {
        if (pageNumber < 0) return null;
        if (pageNumber >= pageDataList.size()) return null;
        // Maps a global page number to its category and its page within it; with A on pages 0 and
        // 1 and B on page 2, page 1 gives A's second page.
        PageData data = getPageData(pageNumber);
        int categoryIndex = data.getCategoryIndex();
        return categoryGiftPages.get(categoryIndex).get(data.getPageNumber());
    }


    /**
     * 获取总礼物数
     *
     * @return
     */
    public int getGiftCount() {
        return giftCount;
    }

    /**
     * 获取总礼物列表页数
     *
     * @return
     */
    public int getPageCount() {
        return pageCount;
    }


    /**
     * 获取仓库礼物列表
     *
     * @return
     */
    public List<List<GiftListInfo.GiftList>> getStorehousePages() {
        return storehousePages;
    }

    /**
     * 获取仓库礼物列表页数
     *
     * @return
     */
    public int getStorehousePageCount() {
        return storehousePages.size();
    }

    public String getLabelText(int labelId) {
        String labText = null;
        // labelCache is tried first; when it gives nothing, labels 1622 and 1657 fall back to
        // config values and other ids return null.
        if (labelCache != null && labelCache.get(labelId) instanceof String) {
            labText = (String) labelCache.get(labelId);
        }
        //如果为空，尝试添加本地的逻辑
        if (TextUtils.isEmpty(labText)) {
            switch (labelId) {
                case 1622:
                    labText = FxConfigManager.getInstance().getConfigValue(HttpRequestType.MINI_PROGRAM_ARRAY_BUFFER_SOCKET);//如果为空，则用默认的值
                    break;
                case 1657:
                    labText = FxConfigManager.getInstance().getConfigValue(HttpRequestType.MINI_PROGRAM_CHECK_STAR_WISHES_DELAY);//如果为空，则用默认的值
                    break;
            }
        }
        return labText;
    }

    public void setNumberOptions(GiftNumberOptionsEntity numberOptions) {
        this.numberOptions = numberOptions;
    }

    public GiftNumberOptionsEntity getNumberOptions() {
        // Falls back to the default when unset or empty and keeps it for later calls.
        if (numberOptions == null || numberOptions.isEmpty())
            numberOptions = GiftNumberOptionsEntity.getDefault();
        return numberOptions;
    }

    public void setDefaultGifts(List<GiftListInfo.GiftList> defaultGifts) {
        // Filters the given list in place: duplicate ids after the first and fly, pile, album or
        // multi-combo gifts are removed, null entries are skipped but stay; null or empty input
        // keeps the previous value.
        if (defaultGifts == null || defaultGifts.isEmpty()) {
            return;
        }
        Iterator<GiftListInfo.GiftList> iterator = defaultGifts.iterator();
        Set<Integer> ids = new HashSet<>();
        while (iterator.hasNext()) {
            GiftListInfo.GiftList _tmp = iterator.next();
            if (_tmp == null) continue;
            if (ids.contains(_tmp.id)) {
                iterator.remove();
                continue;
            }
            if (_tmp.fly != 0 || _tmp.isPile != 0 || _tmp.isAlbum != 0 || _tmp.isMultiComboGift != 0) {//不显示飞屏礼物和堆叠礼物、图集礼物
                iterator.remove();
                continue;
            }
            ids.add(_tmp.id);
        }
        this.defaultGifts = defaultGifts;
    }

    public List<GiftListInfo.GiftList> getDefaultGifts() {
        // While empty, picks up to four gifts from the cached source whose id is one of the four
        // fixed ids, first occurrence each in source order, then filters them through
        // setDefaultGifts; if none match, the list stays empty and the search repeats on the next
        // call.
        if (defaultGifts == null) {
            defaultGifts = new ArrayList<>();
        }
        if (defaultGifts.isEmpty()) {
            if (cachedInfo != null) {
                List<GiftListInfo.GiftList> giftList = getGiftListInfo().giftList;
                Set<Integer> ids = new HashSet<>();
                if (giftList != null && !giftList.isEmpty()) {
                    for (int i = 0; i < giftList.size(); i++) {
                        GiftListInfo.GiftList _tmp = giftList.get(i);
                        if (ids.contains(_tmp.id)) {
                            continue;
                        }
                        // Checked before adding, so at most four are picked.
                        if (defaultGifts.size() == 4) {
                            break;
                        }
                        if (_tmp.id == 1 || _tmp.id == 154 || _tmp.id == 1560 || _tmp.id == 1264) {
                            defaultGifts.add(_tmp);
                            ids.add(_tmp.id);
                        }
                    }
                }
            }
            setDefaultGifts(defaultGifts);
        }
        return defaultGifts;
    }

    /**
     * One swipe page: categoryIndex points into categories and categoryGiftPages, category is the
     * class id, pageLength the number of pages in that category and pageNumber the page's index
     * within it.
     */
    public static class PageData {
        int categoryIndex;
        int category;
        int pageLength;
        int pageNumber;
        String className;

        public PageData(int categoryIndex, int classId, int pageLength, int pageNumber, String className) {
            this.categoryIndex = categoryIndex;
            this.category = classId;
            this.pageLength = pageLength;
            this.pageNumber = pageNumber;
            this.className = className;
        }

        public int getCategory() {
            return category;
        }

        public int getPageLength() {
            return pageLength;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public int getCategoryIndex() {
            return categoryIndex;
        }

        @Override
        public String toString() {
            return "PageData{" +
                    "categoryIndex=" + categoryIndex +
                    ", category=" + category +
                    ", pageLength=" + pageLength +
                    ", pageNumber=" + pageNumber +
                    '}';
        }
    }

    /**
     * 礼物升级结束后恢复原来的图标
     */
    public void onGiftUpgradeOver(GiftUpgradeOverEntity.GiftUpgradeOverContent content) {
        // Restores the saved texts for the finished gift and removes its banner only when both the
        // gift and its saved texts exist; every matching banner is disabled either way, so
        // getBannerFor and applyBannerStyles pass over it. content must not be null.
        if (diyRocketBanners != null && diyRocketBanners.banner != null) {
            Iterator<DiyRocketGiftDefaultEntity.Banner> banners = diyRocketBanners.banner.iterator();
            while (banners.hasNext()) {
                DiyRocketGiftDefaultEntity.Banner banner = banners.next();
                if (banner != null && banner.giftId == content.giftId) {
                    if (bannerGiftMap != null) {
                        GiftTextInfo info = bannerGiftMap.get(content.giftId);
                        GiftListInfo.GiftList gift = getGiftById(content.giftId);
                        if (gift != null && info != null) {
                            gift.image = info.title;
                            gift.imageTrans = info.subtitle;
                            gift.mobileImage = info.iconUrl;
                            gift.name = info.description;
                            gift.cornerMarkerText = info.linkUrl;
                            banners.remove();
                        }
                    }
                    banner.containerEnabled = false;
                }
            }
        }
    }

    public boolean isMultiMicPkEnabled() {
        return multiMicPkEnabled;
    }

    public void setMultiMicPkEnabled(boolean enabled) {
        this.multiMicPkEnabled = enabled;
    }

    public boolean isSingPkEnabled() {
        return singPkEnabled;
    }

    public void setSingPkEnabled(boolean enabled) {
        this.singPkEnabled = enabled;
    }

    public GiftListInfo getCachedGiftListInfo() {
        // The last source passed to applyGiftListInfo, unlike getGiftListInfo, which is replaced
        // only after a full apply and starts as an empty object.
        return giftListInfo;
    }
}
