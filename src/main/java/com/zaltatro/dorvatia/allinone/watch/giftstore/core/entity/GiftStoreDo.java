/*
 * Represents the outcome of loading a gift panel: its type and subtype, a request result coded by
 * ReqResult, a message, the request time, paging info and the gift data. The constructor is
 * private, so instances come from GiftStoreDoBuilder. The builder takes the type and result up
 * front, lets the remaining values be chained, and then builds. The is methods classify an
 * instance from type and subType alone.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * @Description: 礼物面板的数据对象
 * <p>
 * 1.type --> 礼物面板的类型
 * 2.subType --> 礼物子类型
 */
public class GiftStoreDo {
    public int type;
    public int subType;
    public GiftListData listData;
    public long requestTime;
    public int reqResult;
    public String message;
    public boolean autoSend;
    public boolean cached;
    public GiftListInfo giftListInfo;
    public boolean hasMore;
    /**
     * Boxed, so unlike the int fields it stays null when withMaxCount is never called or is given
     * null.
     */
    public Integer maxCount;

    /**
     * 请求结果
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReqResult {
        /** 失败 */
        int FAIL = 0;
        /** 成功 */
        int SUCCESS = 1;
        /** 网络错误 */
        int NETWORK_ERROR = 2;
    }

    private GiftStoreDo() {
    }

    /**
     * The three type-0 checks split on subType 0, 1 and 2. Type 0 with any other subType, and
     * types 1, 2 or above 3, make all four checks false. For example, type 0 with subType 2 makes
     * only isLimited true.
     */
    public boolean isNormal() {
        return type == 0 && subType == 0;
    }

    public boolean isSpecial() {
        return type == 0 && subType == 1;
    }

    public boolean isLimited() {
        return type == 0 && subType == 2;
    }

    /**
     * Checks type alone, so subType has no effect once type is 3.
     */
    public boolean isOther() {
        return type == 3;
    }

    /**
     * Prints only type and reqResult.
     */
    @Override
    public String toString() {
        return "GiftStoreDo{" +
                "type=" + type +
                ", reqResult=" + reqResult +
                '}';
    }

    /**
     * The two constructors fill separate fields. The one-argument form sets only gifts and leaves
     * the rest null with status 0. The five-argument form sets everything except gifts, which
     * stays null.
     */
    public static class GiftListData {
        public List<List<List<GiftListInfo.GiftList>>> giftTabs;
        public List<List<GiftListInfo.GiftList>> extraGifts;
        public int status;
        public List<GiftListInfo.CategoryList> categories;
        public List<GiftStoreCache.PageData> roomGifts;
        public List<List<GiftListInfo.GiftList>> gifts;

        public GiftListData(List<List<GiftListInfo.GiftList>> gifts) {
            this.gifts = gifts;
        }

        public GiftListData(int status, List<GiftListInfo.CategoryList> categories, List<GiftStoreCache.PageData> roomGifts, List<List<List<GiftListInfo.GiftList>>> giftTabs, List<List<GiftListInfo.GiftList>> extraGifts) {
            this.status = status;
            this.categories = categories;
            this.roomGifts = roomGifts;
            this.giftTabs = giftTabs;
            this.extraGifts = extraGifts;
        }
    }

    /**
     * build copies subType and listData as well, but no with method sets them, so instances built
     * here carry subType 0 and a null listData.
     */
    public static class GiftStoreDoBuilder {
        private int type;
        private int subType;
        private int reqResult;
        private String message;
        private boolean autoSend;
        private long requestTime;
        private Integer maxCount;
        private boolean hasMore;
        private GiftListData listData;
        private GiftListInfo giftListInfo;

        public GiftStoreDoBuilder(int type, @ReqResult int reqResult) {
            this.type = type;
            this.reqResult = reqResult;
        }

        public GiftStoreDoBuilder withAutoSend(boolean autoSend) {
            this.autoSend = autoSend;
            return this;
        }

        public GiftStoreDoBuilder withRequestTime(long requestTime) {
            this.requestTime = requestTime;
            return this;
        }

        public GiftStoreDoBuilder withHasMore(boolean hasMore) {
            this.hasMore = hasMore;
            return this;
        }

        public GiftStoreDoBuilder withMaxCount(Integer maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public GiftStoreDoBuilder withMessage(String message) {
            this.message = message;
            return this;
        }

        public GiftStoreDoBuilder withGiftListInfo(GiftListInfo giftListInfo) {
            this.giftListInfo = giftListInfo;
            return this;
        }

        /**
         * Each call creates a new GiftStoreDo. The giftListInfo and listData references are shared
         * with the builder, not copied.
         */
        public GiftStoreDo build() {
            GiftStoreDo gsd = new GiftStoreDo();
            gsd.type = type;
            gsd.giftListInfo = giftListInfo;
            gsd.autoSend = autoSend;
            gsd.requestTime = requestTime;
            gsd.hasMore = hasMore;
            gsd.maxCount = maxCount;
            gsd.message = message;
            gsd.subType = subType;
            gsd.listData = listData;
            gsd.reqResult = reqResult;

            return gsd;
        }
    }
}
