/*
 * Declares the gift-store data operations exposed on top of GiftLoader's loading. These cover
 * lookups of gifts, categories, store sections, pages and promotions; edits such as removing,
 * updating or marking gifts selected; DIY rocket gift and banner setup; and state queries keyed by
 * the mobileLive flag. It holds no state of its own.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader;

import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DiyRocketGiftDefaultEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftUpgradeOverEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo.CategoryList;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo.GiftList;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.PromotionListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;

import java.util.List;

/**
 * 礼物数据提供者，向外部暴露数据操作接口
 */
public interface GiftStoreProvider extends GiftLoader {

    void refresh();

    GiftList getGiftAt(int section, int index);

    /**
     * This query, like isVisible, isLoaded and isAutoRefresh, takes mobileLive, so the answer is
     * asked for one live mode at a time.
     */
    boolean isSpecialMode(boolean mobileLive);

    List<CategoryList> getCategories(int section);

    int getCategoryIndex(int section);

    void setCurrentRoomId(long roomId);

    int getCategoryCount(int section);

    void clearGifts();

    void addDiyRocketGift(DiyRocketGiftDefaultEntity defaultGift);

    void markGiftSelected(GiftList gift);

    List<PromotionListEntity> getPromotions();

    void showUpgradeOver(GiftUpgradeOverEntity.GiftUpgradeOverContent upgradeOverContent);

    boolean isVisible(boolean mobileLive);

    /**
     * Unlike loadGifts, results arrive through a GiftStoreDataCore.GiftListLoadListener rather
     * than a GiftLoadCallback.
     */
    void loadCategory(int categoryId, boolean isAuto, GiftStoreDataCore.GiftListLoadListener callback);

    List<GiftList> getGiftsInCategory(final int tabType, final int categoryId);

    GiftList updateGift(GiftList gift, boolean withDiyRocket);

    GiftStoreDo.GiftListData getStoreSection(int section);

    /**
     * Takes an id, a category id and an alias together, unlike getGiftById, which needs only the
     * id.
     */
    GiftList findGift(int id, int catId, String alias);

    void setDiyRocketGift(DiyRocketGiftDefaultEntity rocketDefaultGift);

    int getGiftPosition(int section, int giftId);

    String getGiftName(int giftId);

    CategoryList getCategory(int catId, int categoryId);

    void setDiyRocketBanner(DiyRocketGiftDefaultEntity.Banner banner);

    boolean isGiftPinned(int giftId);

    GiftList getGift(int catId, int giftId);

    GiftStoreCache.PageData getRoomGiftInfo(int section, int categoryId);

    void removeGift(int giftId);

    CategoryList getCategoryAt(int section, int catId);

    boolean isLoaded(boolean mobileLive);

    boolean isAutoRefresh(boolean mobileLive);

    /**
     * Returns an int array, so one call reports several index values for the gift.
     */
    int[] getGiftIndexes(int giftId, int categoryId);

    /**
     * The gifts on one page of the bag (storehouse); empty when the page does not exist.
     */
    List<GiftList> getBagInfo(int page);

    /**
     * Looks a gift up by its id alone, while getGift also needs catId.
     */
    GiftList getGiftById(int giftId);
}
