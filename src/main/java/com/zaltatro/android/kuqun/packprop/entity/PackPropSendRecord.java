/*
 * Builds a package prop entry that is ready to send. It carries the send type, gift coins, box
 * info, a time window and the flags that decide whether a send is allowed. The constructor fills
 * coins for transformable types; init then attaches box info, the times and a type, and for type 6
 * it records a gift id. isSendable combines canSend, sent and giftId, so setCanSend, setSent and
 * init together decide its answer.
 */
package com.zaltatro.android.kuqun.packprop.entity;

import android.text.TextUtils;
import com.zaltatro.android.kuqun.ktvgift.bean.MilestoneTracker;

public class PackPropSendRecord extends PackPropEntryBase {

    /**
     * The value -1 means no gift id. Only init sets another value, and any value other than -1
     * makes isSendable false.
     */
    private int giftId = -1;
    private int sendCount;
    private int type;
    private int sendType = 1;
    private long startTime;
    private long expireTime;
    private boolean sent = false;
    private String text;
    private boolean canSend = false;
    private String remark = "";
    private int coins = 0;
    private MilestoneTracker giftBean;
    private BoxInfoBean boxInfo;
    public int sortIndex;

    /**
     * super reads item.getProp_num, so item must not be null. coins stays 0 unless the item type
     * is VOLUNTEER_CERTIFICATION or VOLUNTEER_APPLY and the item has gift info.
     */
    public PackPropSendRecord(int sendType, PackagePropItem item, int amount, long timeStamp, int slot) {
        super(item, amount, timeStamp, slot);
        this.sendType = sendType;
        if (PackagePropConstant.isTransformable(item.getType())) {
            PackagePropItem.GiftInfoBean giftInfoBean = item.getGiftInfoBean();
            if (giftInfoBean != null) {
                coins = giftInfoBean.coins;
            }
        }
    }

    /**
     * Example: with type 6 and gift info whose gift_id is 42, giftId becomes 42, and isSendable
     * then returns false whatever canSend is. With type 3, giftId stays -1.
     */
    public void init(BoxInfoBean box, long startTime, long expireTime, int type) {
        this.boxInfo = box;
        this.expireTime = expireTime;
        this.startTime = startTime;
        this.type = type;
        if (type == 6 && item != null && item.getGiftInfoBean() != null) {
           giftId = item.getGiftInfoBean().gift_id;
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Gives an empty string when text is unset or empty.
     */
    public String getText() {
        return !TextUtils.isEmpty(text) ? text : "";
    }

    public int getCoins() {
        return coins;
    }

    public BoxInfoBean getBoxInfo() {
        return boxInfo;
    }

    public int getType() {
        return type;
    }

    public int getGiftId() {
        return giftId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setSendCount(int count) {
        this.sendCount = count;
    }

    public int getSendCount() {
        return sendCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getSendType() {
        return sendType;
    }

    public MilestoneTracker getGiftBean() {
        return giftBean;
    }

    public void setGiftBean(MilestoneTracker giftBean) {
        this.giftBean = giftBean;
    }

    /**
     * 标志正在赠送或已经赠送，该道具不可多次点击赠送
     *
     * @param sent 是否发送
     */
    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public boolean isSent() {
        return sent;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setCanSend(boolean canSend) {
        this.canSend = canSend;
    }

    /**
     * True only when canSend was set, the record is not being sent or already sent, and giftId is
     * still -1.
     */
    public boolean isSendable() {
        return canSend && !sent && giftId == -1;
    }
}
