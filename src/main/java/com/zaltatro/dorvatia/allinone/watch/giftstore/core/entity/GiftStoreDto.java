/*
 * Carries one gift-send request from the gift panel. It holds the gift, given as a GiftList entry
 * or a bare id, along with the count, combo sum, an optional tip, a message, the source codes for
 * sending and reporting, the targets and display flags. GiftStoreDtoBuilder fills it: construct
 * the builder with the gift or gift id, the number and the combo sum, chain the with methods, then
 * call build, which copies every builder field into a new GiftStoreDto. GiftTipInfo is the nested
 * tip that isTipEnabled reads.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

import java.util.Arrays;
import java.util.List;

/**
 * @Description: 礼物面板相关的数据结构
 */
public class GiftStoreDto {
    public GiftListInfo.GiftList giftList;
    public int comboSum;
    public GiftTipInfo tip;
    public String sendMessage;
    /**
     * 触发礼物的来源
     */
    public int sendFrom;
    public int giftSendFromForReport;
    /**
     * 自定义送礼打点参数，可选择性使用
     */
    public int[] customPoint;
    public boolean fromLucky;
    public int number;
    public List<GiftTarget> targets;
    public GiftTarget giftTarget;
    public int sendIndex;
    public boolean showAnimation;
    public boolean needConfirm;
    public int sendPosition;
    /**
     * 是否为远程发送（如情书礼物）
     */
    public boolean remote;

    /**
     * Set only through the builder constructor that takes an id. The GiftList constructor leaves
     * it at 0, and no with method changes it later.
     */
    public int giftId;

    /**
     * A null tip counts as disabled. Tips from the three- or four-argument constructors start
     * enabled, while the no-argument constructor leaves enabled false.
     */
    public boolean isTipEnabled() {
        return null != tip && tip.enabled;
    }


    /**
     * customPoint goes through Arrays.toString, so its numbers are printed rather than the array
     * identity, and a null array prints as "null". tip, targets and sendMessage are left out of
     * the output.
     */
    @Override
    public String toString() {
        return "GiftStoreDto{" +
                "gift=" + giftList +
                ", number=" + number +
                ", comboSum=" + comboSum +
                ", sendFrom=" + sendFrom +
                ", customPoint=" + Arrays.toString(customPoint) +
                ", giftSendFromForReport=" + giftSendFromForReport +
                ", giftTarget=" + giftTarget +
                ", giftId=" + giftId +
                '}';
    }

    /**
     * hasTip and duration are set only by the four-argument constructor. The three-argument form
     * sets enabled but leaves hasTip false and duration 0, so a tip built with duration 3000 gets
     * hasTip true only through the four-argument form.
     */
    public static class GiftTipInfo {
        public boolean enabled;
        public String title;
        public String subtitle;
        public String content;

        public boolean hasTip;
        public long duration;

        public GiftTipInfo() {
        }

        public GiftTipInfo(String title, String subtitle, String content) {
            this.enabled = true;
            this.title = title;
            this.subtitle = subtitle;
            this.content = content;
        }

        public GiftTipInfo(String title, String subtitle, String content, long duration) {
            this.enabled = true;
            this.hasTip = true;
            this.title = title;
            this.subtitle = subtitle;
            this.content = content;
            this.duration = duration;
        }
    }

    /**
     * tip, sendMessage, fromLucky, targets, showAnimation and needConfirm are public, so callers
     * may assign them directly instead of using the with methods. build copies them either way.
     */
    public static class GiftStoreDtoBuilder {
        private GiftListInfo.GiftList giftList;
        private int number;
        private int comboSum;
        public GiftTipInfo tip;
        public String sendMessage;
        private int sendFrom;
        public boolean fromLucky;
        private int giftSendFromForReport;
        private int[] customPoint;
        public List<GiftTarget> targets;
        private GiftTarget giftTarget;
        private int giftId;
        private int sendIndex;
        public boolean showAnimation;
        public boolean needConfirm;
        private int sendPosition;
        private boolean remote;

        /**
         * Leaves giftId at 0. Only the other constructor sets it.
         */
        public GiftStoreDtoBuilder(GiftListInfo.GiftList giftList, int number, int comboSum) {
            this.giftList = giftList;
            this.number = number;
            this.comboSum = comboSum;
        }

        /**
         * Leaves giftList null unless withGiftList is also called, in which case both giftId and
         * giftList are set.
         */
        public GiftStoreDtoBuilder(int giftId, int number, int comboSum) {
            this.giftId = giftId;
            this.number = number;
            this.comboSum = comboSum;
        }

        /**
         * GiftStoreDto.sendFrom
         */
        public GiftStoreDtoBuilder withSendFrom(int sendFrom) {
            this.sendFrom = sendFrom;
            return this;
        }

        public GiftStoreDtoBuilder withSendPosition(int sendPosition) {
            this.sendPosition = sendPosition;
            return this;
        }

        public GiftStoreDtoBuilder withShowAnimation(boolean showAnimation) {
            this.showAnimation = showAnimation;
            return this;
        }

        public GiftStoreDtoBuilder withGiftList(GiftListInfo.GiftList giftList) {
            this.giftList = giftList;
            return this;
        }

        public GiftStoreDtoBuilder withGiftTarget(GiftTarget giftTarget) {
            this.giftTarget = giftTarget;
            return this;
        }

        public GiftStoreDtoBuilder withNeedConfirm(boolean needConfirm) {
            this.needConfirm = needConfirm;
            return this;
        }

        public GiftStoreDtoBuilder withCustomPoint(int[] customPoint) {
            this.customPoint = customPoint;
            return this;
        }

        public GiftStoreDtoBuilder withGiftSendFromForReport(int giftSendFromForReport) {
            this.giftSendFromForReport = giftSendFromForReport;
            return this;
        }

        public GiftStoreDtoBuilder withSendIndex(int sendIndex) {
            this.sendIndex = sendIndex;
            return this;
        }

        public GiftStoreDtoBuilder withTip(GiftTipInfo tip) {
            this.tip = tip;
            return this;
        }

        public GiftStoreDtoBuilder withSendMessage(String sendMessage) {
            this.sendMessage = sendMessage;
            return this;
        }

        public GiftStoreDtoBuilder withFromLucky(boolean fromLucky) {
            this.fromLucky = fromLucky;
            return this;
        }

        public GiftStoreDtoBuilder withTargets(List<GiftTarget> targets) {
            this.targets = targets;
            return this;
        }

        public GiftStoreDtoBuilder withRemote(boolean remote) {
            this.remote = remote;
            return this;
        }

        /**
         * Each call makes a new dto. Arrays and lists such as customPoint and targets are passed
         * by reference, so changing them after build also changes what the dto holds.
         */
        public GiftStoreDto build() {
            GiftStoreDto dto = new GiftStoreDto();
            dto.giftList = giftList;
            dto.number = number;
            dto.comboSum = comboSum;
            dto.tip = tip;
            dto.sendMessage = sendMessage;
            dto.sendFrom = sendFrom;
            dto.giftSendFromForReport = giftSendFromForReport;
            dto.fromLucky = fromLucky;
            dto.customPoint = customPoint;
            dto.targets = targets;
            dto.giftTarget = giftTarget;
            dto.giftId = giftId;
            dto.sendIndex = sendIndex;
            dto.showAnimation = showAnimation;
            dto.needConfirm = needConfirm;
            dto.sendPosition = sendPosition;
            dto.remote = remote;
            return dto;
        }
    }
}
