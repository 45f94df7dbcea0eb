package com.zaltatro.dorvatia.allinone.watch.gift.core.notice.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;

/**
 * One gift notice of the notice area: the gift it shows, how many of it are shown already and
 * how many more arrived while it was waiting. Notices of the same combo (or the same gift
 * message) are equal, so a repeat is merged into the waiting notice.
 */
public class GiftShowItem {

    private final GiftDO gift;

    private int pendingNum;

    private int shownNum;

    public GiftShowItem(GiftDO gift) {
        this.gift = gift;
    }

    public GiftDO getGift() {
        return gift;
    }

    /** The combo id for a combo gift, otherwise the id of the gift message. */
    public String getKey() {
        if (gift == null) {
            return "";
        }
        if (!TextUtils.isEmpty(gift.comboId)) {
            return gift.comboId;
        }
        if (!TextUtils.isEmpty(gift.gid)) {
            return gift.gid;
        }
        return gift.fxReqNo == null ? "" : gift.fxReqNo;
    }

    /** The request number the display of this gift is reported under. */
    public String getRenderKey() {
        return gift == null ? null : gift.fxReqNo;
    }

    public boolean isCombo() {
        return gift != null && gift.isComboGift();
    }

    public int getCombo() {
        return gift == null ? 0 : gift.combo;
    }

    /** The gifts of this notice: the gift's own count and those merged in while waiting. */
    public int getNum() {
        return (gift == null ? 0 : gift.num) + pendingNum;
    }

    public int getPendingNum() {
        return pendingNum;
    }

    /** Another num of the same gift arrived while this notice waited. */
    public void updateNum(int num) {
        pendingNum += num;
    }

    public int getShownNum() {
        return shownNum;
    }

    public void setShownNum(int shownNum) {
        this.shownNum = shownNum;
    }

    public boolean isSameNotice(GiftShowItem other) {
        return other != null && TextUtils.equals(getKey(), other.getKey());
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof GiftShowItem && isSameNotice((GiftShowItem) o));
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public String toString() {
        return "GiftShowItem{key=" + getKey() + ", num=" + getNum() + ", shown=" + shownNum + ", gift=" + gift + "}";
    }
}
