/*
 * Turns a server gift list into the paged structure the gift panel reads, and keeps per-gift
 * display overrides in step with it. setGiftListInfo filters categories and gifts, splits each
 * shown category into pages of up to eight gifts, and fills giftLists, giftGroups and the flat
 * positions index. It then runs the rocket, car, red-point and banner steps in that order. Callers
 * turn a flat page position into a category and page through positions and getGiftGroup. The
 * rocket, car and banner methods change GiftList objects in place and use saved copies or
 * giftIconCache to put the server values back.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DiyRocketGiftDefaultEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftTextInfo;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftUpgradeOverEntity;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GiftRedPoint;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 礼物列表属性的管理类
 */
public class GiftListManager {

    /**
     * Kept as the same list object across rebuilds. setGiftListInfo clears and refills it, so a
     * reference returned by getCategoryLists sees the new categories; giftLists, giftGroups and
     * positions are handled the same way.
     */
    private List<GiftListInfo.CategoryList> categoryLists = new ArrayList<>();
    //三级礼物列表，第一层是礼物分类，第二层是分类下的分页，第三层是每页的礼物列表
    private List<List<List<GiftListInfo.GiftList>>> giftGroups = new ArrayList<>();
    //全部礼物，可以根据id查到礼物的具体属性
    private List<GiftListInfo.GiftList> giftLists = new ArrayList<>();
    //可以根据position快速查出礼物的分类id、第几页
    private List<GiftStoreCache.PageData> positions = new ArrayList<>();
    /**
     * Last input passed to setGiftListInfo, from which reload rebuilds. It is stored before the
     * null-category check, so it is kept even when that call returns early.
     */
    private GiftListInfo giftListInfo;
    /**
     * Holds the total number of pages across all shown categories: each category starts with one
     * page, and each extra page of gifts adds one. Example: categories with 3 and 17 paged gifts
     * give 1 + 3 = 4.
     */
    private int categoryCount = 0;
    //缓存火箭礼物和原始的属性，用于设置和还原
    private GiftListInfo.GiftList rocketGift;
    /**
     * Snapshot taken with copy() when the rocket is captured. applyRocketGift and resetRocketGift
     * read the server images, name, price and id back from it after the live rocket object has
     * been overwritten.
     */
    private GiftListInfo.GiftList rocketGiftCopy;
    //缓存座驾礼物和原始的属性，用于设置和还原
    private GiftListInfo.GiftList carGift;
    /**
     * Car counterpart of rocketGiftCopy; applyCarGift reads the server images from it when no
     * makeId is set.
     */
    private GiftListInfo.GiftList carGiftCopy;
    //缓存礼物的icon信息
    private Map<Integer, GiftTextInfo> giftIconCache = new TreeMap<>();


    /**
     * Number of gifts placed into pages on the last rebuild. Gifts kept only in giftLists, or
     * whose category is hidden, are not counted.
     */
    private int giftCount = 0;

    /**
     * These defaults are set from outside and only take effect when the matching apply method
     * runs. setGiftListInfo runs all three appliers, so a default set before a rebuild is applied
     * by it.
     */
    private DiyRocketGiftDefaultEntity rocketGiftDefault;
    private DiyRocketGiftDefaultEntity bannerGiftDefault;
    private DiyRocketGiftDefaultEntity carGiftDefault;


    public int getCategoryCount() {
        return categoryCount;
    }

    public List<GiftListInfo.CategoryList> getCategoryLists() {
        return categoryLists;
    }

    /**
     * position is a flat page index. An out-of-range value throws from List.get, unlike
     * getGiftGroup, which checks bounds.
     */
    public GiftStoreCache.PageData getPosition(int position) {
        return positions.get(position);
    }

    /**
     * Linear scan of giftLists that returns the first gift with this id, or null. giftLists also
     * holds gifts left out of pages and the rocket copy added by applyRocketGift, so a match is
     * not always a gift shown on a page.
     */
    public GiftListInfo.GiftList getGiftById(int id) {
        for (GiftListInfo.GiftList gift : giftLists) {
            if (id == gift.id)
                return gift;
        }

        return null;
    }

    /**
     * Matches only gifts that carry NFT attributes. TextUtils.equals treats two nulls as equal, so
     * a null nftId matches a gift whose nftId is also null.
     */
    public GiftListInfo.GiftList getGiftByIdAndNftId(int id, String nftId) {
        for (GiftListInfo.GiftList gift : giftLists) {
            if (id == gift.id && gift.getNftExtAttr() != null && TextUtils.equals(gift.getNftExtAttr().nftId, nftId))
                return gift;
        }

        return null;
    }

    /**
     * Returns the index of the category with this classId in the filtered categoryLists. An
     * unknown or filtered-out classId yields 0, the first tab, rather than -1.
     */
    public int findCategoryIndex(int category) {

        for (int i = 0; i < categoryLists.size(); i++) {
            GiftListInfo.CategoryList categoryList = categoryLists.get(i);
            if (category == categoryList.classId) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Maps a flat page position to one page of at most eight gifts through positions. Returns null
     * when position is outside 0..positions.size()-1.
     */
    public List<GiftListInfo.GiftList> getGiftGroup(int position) {
        if (position < 0)
            return null;

        if (position >= positions.size())
            return null;

        GiftStoreCache.PageData pageData = getPosition(position);
        int categoryPosition = pageData.getCategoryIndex();
        // Example: if positions holds [cat0 page0, cat0 page1, cat1 page0], position 2 gives
        // category index 1 and page 0, so the result is giftGroups.get(1).get(0).
        return giftGroups.get(categoryPosition).get(pageData.getPageNumber());

    }

    //返回每一页对应的分类和页码信息
    public List<GiftStoreCache.PageData> getPositions() {
        return positions;
    }

    public List<List<List<GiftListInfo.GiftList>>> getGiftGroups() {
        return giftGroups;
    }

    /**
     * 根据礼物列表初始化礼物列表变量
     *
     * @param giftListInfo
     */
    public void setGiftListInfo(GiftListInfo giftListInfo) {
        // Null input leaves all existing state untouched.
        if (giftListInfo == null)
            return;

        this.giftListInfo = giftListInfo;
        // With no categories the previous lists stay as they were, even though giftListInfo
        // already points at the new input.
        if (giftListInfo.categoryList == null)
            return;
        // Works on copies of the input lists, so iterator.remove does not shrink giftListInfo's
        // own lists, which reload reads again.
        List<GiftListInfo.CategoryList> categoryLists = new ArrayList<>();
        categoryLists.addAll(giftListInfo.categoryList);

        // Read once here. When it is true, gifts flagged isRichLimitShow stay in giftLists but get
        // no page.
        boolean isRural = FAConstant.isGiftListSpecShowType();
        int count = 0;
        SparseArray<List<List<GiftListInfo.GiftList>>> giftCategories = new SparseArray<>();
        for (Iterator<GiftListInfo.CategoryList> iterator = categoryLists.iterator(); iterator.hasNext(); ) {
            GiftListInfo.CategoryList next = iterator.next();
            //过滤不展示的分类
            int joyGiftClassId = FansStatHelper.isFansTeamMode() ? 40 : 45;
            int squareGiftClassId = FansStatHelper.isFansTeamMode() ? 50 : 51;
            // Removes null categories and the class ids this condition excludes. Which of the joy
            // and square ids is excluded depends on fans-team mode and on whether the room is a
            // mobile live room. Each remaining category gets one empty page, so a category with no
            // gifts still has a tab and a page.
            if (next == null || next.classId == 11 || (next.classId == 25 && !LiveSwitchConfig.isFaceGiftAllowed()) || next.classId == -99999 || (LiveRoomStateHelper.isMobileLive() && next.classId == joyGiftClassId) || (!LiveRoomStateHelper.isMobileLive() && next.classId == squareGiftClassId)) {
                iterator.remove();
            } else {
                List<List<GiftListInfo.GiftList>> pages = new ArrayList<>();
                pages.add(new ArrayList<GiftListInfo.GiftList>());
                giftCategories.put(next.classId, pages);
                count++;
            }
        }

        List<GiftListInfo.GiftList> giftLists = new ArrayList<>();
        // A missing gift list returns after category filtering but before any field is replaced,
        // so the old pages remain.
        if (giftListInfo.giftList == null)
            return;
        giftLists.addAll(giftListInfo.giftList);
        int giftCount = 0;
        for (Iterator<GiftListInfo.GiftList> iterator = giftLists.iterator(); iterator.hasNext(); ) {
            GiftListInfo.GiftList next = iterator.next();
            if (next == null) {
                iterator.remove();
                continue;
            }
            // Filter order matters. The rich-limit check comes before the user, chance and
            // category checks, so such a gift stays in giftLists even if those checks would have
            // removed it.
            if (next.category == 11) {
                iterator.remove();
                continue;
            }
            if (next.isRichLimitShow() && isRural) {
                //保留在礼物列表中，但不放入分页
                continue;
            }
            // A positive userIdLimit that differs from the signed-in user's id removes the gift
            // entirely, so getGiftById cannot find it either.
            if (next.userIdLimit > 0 && next.userIdLimit != GlobalUser.getUserId()) {
                // 礼物仅限某一用户赠送；
                iterator.remove();
                continue;
            }
            // The rocket and car are captured before the chance and category checks, so they are
            // remembered even if their category is hidden. Only an entry with an empty makeId is
            // captured. On reload, a shared rocket object that applyRocketGift gave a non-empty
            // makeId is skipped, and the earlier copy is kept.
            if (next.isDiyRocketGift() && TextUtils.isEmpty(next.makeId)) {
                rocketGift = next;
                rocketGiftCopy = next.copy();
            }
            if (next.isDiyCarGift() && TextUtils.isEmpty(next.makeId)) {
                carGift = next;
                carGiftCopy = next.copy();
            }
            // Chance gifts are dropped from every list until the probability level check passes.
            if (next.isChanceGift() && !FAConstant.isProbabilityGiftLevelReached()) {
                iterator.remove();
                continue;
            }
            // A gift whose category was filtered out stays in giftLists for lookup but gets no
            // page.
            List<List<GiftListInfo.GiftList>> pages = giftCategories.get(next.category);
            if (pages == null) {
                //礼物所在的分类不展示
                continue;
            }
            // Gifts are added to the category's last page. Once that page holds eight, a new page
            // is started and the page total grows. Example: the ninth gift of a category opens
            // page 1, so that category has two pages.
            List<GiftListInfo.GiftList> page = pages.get(pages.size() - 1);
            if (page.size() < 8) {
                page.add(next);
            } else {
                page = new ArrayList<>();
                pages.add(page);
                page.add(next);
                count++;
            }
            giftCount++;
        }

        // Fields are replaced only here, after both loops have finished.
        this.categoryCount = count;
        this.giftCount = giftCount;

        this.categoryLists.clear();
        this.categoryLists.addAll(categoryLists);
        this.giftLists.clear();
        this.giftLists.addAll(giftLists);
        this.giftGroups.clear();
        this.positions.clear();
        // Builds positions in category order, then page order. The flat index of a page is
        // therefore the number of pages in earlier categories plus its page number. giftGroups
        // gets one entry per category, at the same index i that is stored in PageData.
        for (int i = 0; i < categoryLists.size(); i++) {
            GiftListInfo.CategoryList category = categoryLists.get(i);
            List<List<GiftListInfo.GiftList>> pages = giftCategories.get(category.classId);
            int pageSize = pages.size();
            for (int j = 0; j < pageSize; j++) {
                // Each PageData records the category index, the classId, that category's page
                // count, its own page number and the category name.
                GiftStoreCache.PageData pageData = new GiftStoreCache.PageData(i, category.classId, pageSize, j, category.className);
                positions.add(pageData);
            }

            this.giftGroups.add(pages);
        }

        // Runs after the lists are rebuilt: applyRocketGift adds to the refilled giftLists, and
        // applyBannerStyles finds its gifts there by id.
        applyRocketGift();
        applyCarGift();
        refreshCategoryRedPoints();
        applyBannerStyles();
    }

    /**
     * 设置火箭礼物默认值
     *
     * @param defaultEntity
     */
    public void setRocketGiftDefault(DiyRocketGiftDefaultEntity defaultEntity) {
        this.rocketGiftDefault = defaultEntity;
    }

    /**
     * 设置横幅礼物默认值
     *
     * @param defaultEntity
     */
    public void setBannerGiftDefault(DiyRocketGiftDefaultEntity defaultEntity) {
        this.bannerGiftDefault = defaultEntity;
    }

    /**
     * 设置座驾礼物默认值
     *
     * @param defaultEntity
     */
    public void setCarGiftDefault(DiyRocketGiftDefaultEntity defaultEntity) {
        this.carGiftDefault = defaultEntity;
    }

    /**
     * 应用横幅礼物
     */
    public void applyBannerStyles() {
        // For each banner entry that has style info and containerEnabled set, replaces the gift's
        // images, name and corner text with the banner style. Entries whose gift id is not in
        // giftLists are skipped.
        if (bannerGiftDefault != null && bannerGiftDefault.banner != null && bannerGiftDefault.banner.size() > 0) {
            for (int i = 0; i < bannerGiftDefault.banner.size(); i++) {
                DiyRocketGiftDefaultEntity.Banner currentGift = bannerGiftDefault.banner.get(i);
                if (currentGift != null && currentGift.giftStyleInfo != null && currentGift.containerEnabled) {
                    GiftListInfo.GiftList giftList = getGiftById(currentGift.giftId);
                    if (giftList != null) {
                        // The original values are cached only the first time, because the flag is
                        // set right after. A second call, or a reload over the same gift objects,
                        // therefore does not overwrite the cached server values with banner
                        // values.
                        if (!giftList.localChangeUpgradeIcon) {
                            GiftTextInfo giftTextInfo = new GiftTextInfo(giftList.image, giftList.imageTrans, giftList.mobileImage, giftList.name, giftList.cornerMarkerText);
                            giftIconCache.put(currentGift.giftId, giftTextInfo);
                        }
                        giftList.image = currentGift.giftStyleInfo.appGiftIcon;
                        giftList.imageTrans = currentGift.giftStyleInfo.appGiftIcon;
                        giftList.mobileImage = currentGift.giftStyleInfo.appGiftIcon;
                        giftList.name = currentGift.giftStyleInfo.giftName;
                        giftList.cornerMarkerText = currentGift.giftStyleInfo.cornerMarkerText;
                        giftList.localChangeUpgradeIcon = true;
                    }
                }
            }
        }
    }


    /**
     * 横幅礼物更新
     *
     * @param giftMsg
     */
    public void updateBannerStyle(DiyRocketGiftDefaultEntity.Banner giftMsg) {
        // Copies the incoming style into the stored banner entry with the same giftId, then pushes
        // it onto the gift. Unlike applyBannerStyles, it ignores containerEnabled and does not
        // touch giftIconCache. Nothing changes if no banner defaults are set or the gift is not in
        // giftLists.
        if (giftMsg != null && giftMsg.giftStyleInfo != null) {
            if (bannerGiftDefault != null && bannerGiftDefault.banner != null && bannerGiftDefault.banner.size() > 0) {
                for (int i = 0; i < bannerGiftDefault.banner.size(); i++) {
                    DiyRocketGiftDefaultEntity.Banner bannerGift = bannerGiftDefault.banner.get(i);
                    if (bannerGift != null && giftMsg.giftId == bannerGift.giftId && bannerGift.giftStyleInfo != null) {
                        GiftListInfo.GiftList giftList = getGiftById(bannerGift.giftId);
                        if (giftList != null) {
                            bannerGift.giftStyleInfo.appGiftIcon = giftMsg.giftStyleInfo.appGiftIcon;
                            bannerGift.giftStyleInfo.appGiftIcon = giftMsg.giftStyleInfo.appGiftIcon;
                            bannerGift.giftStyleInfo.appGiftIcon = giftMsg.giftStyleInfo.appGiftIcon;
                            bannerGift.giftStyleInfo.giftName = giftMsg.giftStyleInfo.giftName;
                            bannerGift.giftStyleInfo.cornerMarkerText = giftMsg.giftStyleInfo.cornerMarkerText;
                            giftList.image = bannerGift.giftStyleInfo.appGiftIcon;
                            giftList.imageTrans = bannerGift.giftStyleInfo.appGiftIcon;
                            giftList.mobileImage = bannerGift.giftStyleInfo.appGiftIcon;
                            giftList.name = bannerGift.giftStyleInfo.giftName;
                            giftList.cornerMarkerText = bannerGift.giftStyleInfo.cornerMarkerText;
                            giftList.localChangeUpgradeIcon = true;
                        }
                    }
                }
            }
        }
    }


    /**
     * 升级后，还原礼物
     *
     * @param giftUpgradeOverContent
     */
    public void restoreGiftAfterUpgrade(GiftUpgradeOverEntity.GiftUpgradeOverContent giftUpgradeOverContent) {
        // For banner entries matching the upgraded gift, writes back the values cached by
        // applyBannerStyles and removes the entry, so later applyBannerStyles calls leave that
        // gift alone. giftUpgradeOverContent is read for each non-null banner entry, so it must be
        // non-null when any exist.
        if (bannerGiftDefault != null && bannerGiftDefault.banner != null) {
            for (Iterator<DiyRocketGiftDefaultEntity.Banner> iterator = bannerGiftDefault.banner.iterator(); iterator.hasNext(); ) {
                DiyRocketGiftDefaultEntity.Banner bannerItem = iterator.next();
                if (bannerItem != null && bannerItem.giftId == giftUpgradeOverContent.giftId) {
                    if (giftIconCache != null) {
                        GiftTextInfo giftTextInfo = giftIconCache.get(giftUpgradeOverContent.giftId);
                        GiftListInfo.GiftList giftList = getGiftById(giftUpgradeOverContent.giftId);
                        if (giftList != null && giftTextInfo != null) {
                            giftList.image = giftTextInfo.title;
                            giftList.imageTrans = giftTextInfo.subtitle;
                            giftList.mobileImage = giftTextInfo.iconUrl;
                            giftList.name = giftTextInfo.description;
                            giftList.cornerMarkerText = giftTextInfo.linkUrl;
                            iterator.remove();
                        }
                    }
                    // Runs even when no cached values or gift were found. The entry then stays in
                    // the list, but applyBannerStyles no longer applies it.
                    bannerItem.containerEnabled = false;
                }
            }
        }
    }


    /**
     * 组装礼物列表的火箭礼物
     */
    public void applyRocketGift() {
        // Writes the default's price, name, id, makeId and parts onto the captured rocket object
        // in place, so the page holding it changes without a rebuild. Does nothing unless a
        // default with gift info was set and a rocket was captured.
        GiftListInfo.GiftList rocket = rocketGift;
        if (rocketGiftDefault != null && rocketGiftDefault.rocket != null && rocketGiftDefault.rocket.giftInfo != null && rocket != null && rocketGiftCopy != null) {
            DiyRocketGiftDefaultEntity.GiftInfo giftMsg = rocketGiftDefault.rocket.giftInfo;
            rocket.price = (int) giftMsg.giftPrice;
            // A non-empty makeId uses the default's icon for all three images; otherwise the
            // images come from the saved copy.
            if (!TextUtils.isEmpty(rocketGiftDefault.rocket.makeId)) {
                rocket.image = giftMsg.giftIcon;
                rocket.imageTrans = giftMsg.giftIcon;
                rocket.mobileImage = giftMsg.giftIcon;
            } else {
                rocket.image = rocketGiftCopy.image;
                rocket.imageTrans = rocketGiftCopy.imageTrans;
                rocket.mobileImage = rocketGiftCopy.mobileImage;
            }
            rocket.name = giftMsg.giftName;
            // The id is overwritten, so getGiftById finds this object under the new id. The copy
            // added below keeps the original id findable.
            rocket.id = (int) giftMsg.giftId;
            rocket.makeId = rocketGiftDefault.rocket.makeId;
            rocket.diyRocketPartEntities = rocketGiftDefault.rocket.partsList;
            // addGift skips the copy if giftLists already contains it, so repeated calls add it
            // only once.
            addGift(rocketGiftCopy);
        }
    }


    /**
     * 组装礼物列表的座驾礼物
     */
    public void applyCarGift() {
        // Same steps as applyRocketGift for the car. The saved copy goes to GiftStoreCache's
        // all-gifts collection rather than to giftLists.
        GiftListInfo.GiftList car = carGift;
        if (carGiftDefault != null && carGiftDefault.aircraft != null && carGiftDefault.aircraft.giftInfo != null && car != null && carGiftCopy != null) {
            DiyRocketGiftDefaultEntity.GiftInfo giftMsg = carGiftDefault.aircraft.giftInfo;
            car.price = (int) giftMsg.giftPrice;
            if (!TextUtils.isEmpty(carGiftDefault.aircraft.makeId)) {
                car.image = giftMsg.giftIcon;
                car.imageTrans = giftMsg.giftIcon;
                car.mobileImage = giftMsg.giftIcon;
            } else {
                car.image = carGiftCopy.image;
                car.imageTrans = carGiftCopy.imageTrans;
                car.mobileImage = carGiftCopy.mobileImage;
            }
            car.name = giftMsg.giftName;
            car.id = (int) giftMsg.giftId;
            car.makeId = carGiftDefault.aircraft.makeId;
            car.diyCarPartEntities = carGiftDefault.aircraft.partsList;
            GiftStoreCache.getInstance().addToAllGifts(carGiftCopy);
        }
    }

    /**
     * Clears the rocket default first, so a later applyRocketGift, including the one inside a
     * rebuild, leaves the rocket alone. It then restores price, images, name and id from the saved
     * copy and clears makeId and parts.
     */
    public void resetRocketGift() {
        rocketGiftDefault = null;

        GiftListInfo.GiftList targetRocketGift = this.rocketGift;
        GiftListInfo.GiftList sourceRocketGift = rocketGiftCopy;
        if (sourceRocketGift == null || targetRocketGift == null)
            return;

        targetRocketGift.price = sourceRocketGift.price;
        targetRocketGift.image = rocketGiftCopy.image;
        targetRocketGift.imageTrans = rocketGiftCopy.imageTrans;
        targetRocketGift.mobileImage = rocketGiftCopy.mobileImage;
        targetRocketGift.name = rocketGiftCopy.name;
        targetRocketGift.id = rocketGiftCopy.id;
        targetRocketGift.makeId = null;
        targetRocketGift.diyRocketPartEntities = null;
    }

    /**
     * 往礼物列表插入新的礼物
     *
     * @param giftList
     */
    public void addGift(GiftListInfo.GiftList giftList) {
        // A null gift is ignored, and the contains check stops the same gift from being added
        // twice.
        if (giftLists != null && giftList != null) {
            if (giftLists.contains(giftList)) {
                return;
            }
            giftLists.add(giftList);
        }
    }

    /**
     * 返回降维后的二级礼物列表
     *
     * @return
     */
    public List<List<GiftListInfo.GiftList>> getMergedGiftGroups() {
        // Flattens each category's pages into one list, keeping category order. The lists are
        // built new on each call, so changing them does not change giftGroups, though the gift
        // objects are shared.
        List<List<GiftListInfo.GiftList>> mergedGiftList = new ArrayList<>();
        for (List<List<GiftListInfo.GiftList>> groupLists : giftGroups) {
            List<GiftListInfo.GiftList> giftList = new ArrayList<>();
            for (List<GiftListInfo.GiftList> innerList : groupLists) {
                giftList.addAll(innerList);
            }
            mergedGiftList.add(giftList);
        }

        return mergedGiftList;
    }

    /**
     * 刷新小红点的显示状态
     */
    private void refreshCategoryRedPoints() {
        // For each category, compares it with the entry cached by GiftRedPoint for the same
        // classId to set showRedPoint.
        List<GiftListInfo.CategoryList> categoryLists = getCategoryLists();
        if (categoryLists != null && categoryLists.size() > 0) {
            for (GiftListInfo.CategoryList category : categoryLists) {
                if (category == null) {
                    continue;
                }
                GiftListInfo.CategoryList cacheCategory = GiftRedPoint.loadCategoryRedPoint(category.classId);
                category.showRedPoint = category.judgeShowRedPoint(cacheCategory);
                if (!category.showRedPoint && (cacheCategory != null && cacheCategory.classId == category.classId)) {
                    //不展示小红点且缓存的lastNewTime较旧时，把本地缓存更新为当前分类的lastNewTime
                    if (cacheCategory.lastNewTime < category.lastNewTime) {
                        GiftRedPoint.saveLastNewTime(category);
                    }
                }
            }
        }
    }


    /**
     * 用缓存的礼物列表信息重新初始化礼物列表
     */
    public void reload() {
        // Rebuilds from the stored input. Before the first setGiftListInfo call the stored value
        // is null and nothing happens. Gift objects are shared with that input, so earlier
        // in-place changes carry over into the rebuild.
        setGiftListInfo(this.giftListInfo);
    }


    /**
     * 确保礼物列表的礼物名称/图片为后台展示返回
     */
    public void restoreGiftIcons() {
        // Dropping the banner defaults first stops later applyBannerStyles calls, including the
        // one in a rebuild, from applying banner styles again.
        bannerGiftDefault = null;
        if (giftIconCache != null) {
            for (Map.Entry<Integer, GiftTextInfo> entry : giftIconCache.entrySet()) {
                // Writes each cached original back to its gift; entries with a non-positive key,
                // or whose gift is no longer in giftLists, are skipped.
                if (entry != null && entry.getKey() > 0) {
                    GiftTextInfo giftTextInfo = entry.getValue();
                    GiftListInfo.GiftList giftList = getGiftById(entry.getKey());
                    if (giftList != null) {
                        giftList.image = giftTextInfo.title;
                        giftList.imageTrans = giftTextInfo.subtitle;
                        giftList.mobileImage = giftTextInfo.iconUrl;
                        giftList.name = giftTextInfo.description;
                        giftList.cornerMarkerText = giftTextInfo.linkUrl;
                    }
                }
            }
        }
    }

}
