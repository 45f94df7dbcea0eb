/*
 * A value object for one headline gift message, built only through two factories: fromJson for a
 * pushed JSON payload and fromResult for a network result. Both stamp createTime with the server
 * time and pass the avatar URLs through ImageUrls.normalizeUrl by way of the setters. isValid
 * decides whether the manager keeps or reports a message. equals and hashCode compare only the
 * gift coins, the room id and the two avatar URLs. Setters for spare time, timestamp and avatars
 * allow changes after construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.headline;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.headline.protocol.Result;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatResult;
import com.zaltatro.android.kuqun.ktvgift.config.SpecialGiftCache;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.common.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 头条礼物消息
 */
public class HeadlineMessage {
    private int giftFrom;//礼物来源，有效值为1到3
    private int roomId;
    private int giftNums;
    private String tips;
    private boolean hasGrabGift;
    private String senderImg;
    private String receiverImg;//收礼人头像
    private String senderNickname;//送礼人名字
    private String receiverName;//收礼人名字
    private long receiverId;//收礼人id
    private String giftImg;
    private String groupName;//群名字
    private String giftEffectImg;//不为空时优先于giftImg使用
    private String giftName;
    private int giftType;//礼物类型:1宝箱,2连击,3普通,100通用文案
    /**
     * Remaining time, which the manager treats as seconds when it subtracts the network delay.
     */
    private int spareTime;
    private int giftCoins;
    private int coinType;
    /**
     * Set only by fromResult; hasGrabGift also needs it to be non-null.
     */
    private Result.Gift grabGiftCondition;
    /**
     * Neither factory fills this; it is set through setTimestamp.
     */
    private long timestamp;

    private long createTime;//生成时的时间, 单位毫秒

    /**
     * The private constructor forces construction through the factories.
     */
    private HeadlineMessage(){    }

    public int getCoinType() {
        return coinType;
    }

    public int getGiftCoins() {
        return giftCoins;
    }

    public void setSpareTime(int spareTime){
        this.spareTime = spareTime;
    }

    public int getSpareTime() {
        return spareTime;
    }

    public boolean hasGrabGift() {
        // A true flag with a null condition still reads as false.
        return hasGrabGift && grabGiftCondition != null;
    }

    public Result.Gift getGrabGiftCondition() {
        return grabGiftCondition;
    }

    public String getTips() {
        return tips;
    }

    /**
     * The effect image wins when non-empty; fromResult stores "" when there is no effect, so it
     * falls back to giftImg.
     */
    public String getDisplayGiftImg() {
        List<HeartBeatResult.UserInfo> infoList = new ArrayList<>();
        infoList.add(new HeartBeatResult.UserInfo());
        if(!TextUtils.isEmpty(giftEffectImg)){
            return giftEffectImg;
        }else{
            return giftImg;
        }
    }

    public String getSenderImg() {
        return senderImg;
    }

    public void setSenderImg(String url) {
        // Normalized on the way in, so the getter returns the normalized form.
        this.senderImg= ImageUrls.normalizeUrl(url);
    }

    public String getReceiverImg() {
        return receiverImg;
    }

    public void setReceiverImg(String receiverImg) {
        this.receiverImg = ImageUrls.normalizeUrl(receiverImg);
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public int getGiftNums() {
        return giftNums;
    }

    public String getGiftName() {
        return giftName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isTreasureBox(){
        return giftType == 1;
    }

    public long getCreateTime(){
        return createTime;
    }

    /**
     * Missing keys fall back to optInt's 0 and optString's "", except the coin type (1) and spare
     * time. A missing gift_from reads 0 and fails isValid, so the manager does not keep the
     * message.
     */
    public static HeadlineMessage fromJson(JSONObject content) {
        if(content == null){
            return null;
        }
        try {
            HeadlineMessage info = new HeadlineMessage();
            info.giftFrom = content.optInt("gift_from");
            info.roomId = content.optInt("groupid");
            info.senderNickname = content.optString("nickname");
            info.setSenderImg(content.optString("img"));
            info.receiverName = content.optString("receive_name");
            info.receiverId = content.optLong("receiver_id");
            info.setReceiverImg(content.optString("receiver_img"));
            info.giftName = content.optString("gift_name");
            info.giftNums = content.optInt("gift_nums");
            String giftImg = content.optString("gift_img");
            info.giftImg = giftImg;
            info.giftCoins = content.optInt("gift_coins");
            info.coinType = content.optInt("gift_coin_type",1);
            // A push without spare_time keeps the full 120 s it always had.
            info.spareTime = content.optInt("spare_time", KuqunHeadlineDelegate.COLLAPSED_HEIGHT);
            info.hasGrabGift = false;
            info.groupName = content.optString("group_name");
            info.giftType = content.optInt("gift_type");
            info.createTime = SystemUtils.getServerTimeMillis();
            // The effect image is looked up in the cache from the whole payload.
            info.giftEffectImg = SpecialGiftCache.INSTANCE.getGiftImage(content);
            return info;
        } catch (Exception e) {
            // Any exception from parsing or the cache lookup yields null, which callers treat like
            // an invalid message.
            e.printStackTrace();
            return null;
        }
    }

    public static HeadlineMessage fromResult(Result result) {
        // If any required nested part is missing the result is null, which the manager reports as
        // a failure.
        if (result == null || result.data == null || result.data.gift == null
                || result.data.sender == null || result.data.receiver == null) {
            return null;
        }

        HeadlineMessage info = new HeadlineMessage();
        info.giftFrom = result.data.gift.from;
        info.roomId = result.data.roomid;
        info.senderNickname = result.data.sender.nickname;
        info.setSenderImg(result.data.sender.img);
        info.receiverName = result.data.receiver.nickname;
        info.receiverId = result.data.receiver.memberid;
        info.setReceiverImg(result.data.receiver.img);
        info.giftNums = result.data.gift.nums;
        String giftImg = result.data.gift.img;
        info.giftImg = giftImg;
        info.giftCoins = result.data.gift.coins;
        info.coinType =  result.data.gift.coin_type;
        info.spareTime = result.data.spare_time;
        // Tips are copied only together with a grab condition.
        if (result.data.grab_gift_condition != null) {
            info.grabGiftCondition = result.data.grab_gift_condition;
            info.tips = result.data.tips;
            info.hasGrabGift = true;
        } else {
            info.hasGrabGift = false;
        }
        info.createTime = SystemUtils.getServerTimeMillis();
        // Stores "" rather than null when there is no effect, so getDisplayGiftImg falls back to
        // giftImg.
        info.giftEffectImg = result.data.giftEffect != null ? result.data.giftEffect.getGiftImg(): "";
        return info;
    }

    private boolean isValidGiftFrom() {
        return giftFrom >= 1 && giftFrom <= 3;
    }

    public boolean isValid() {
        // All four checks must pass; for example, giftFrom 2 with both images set but giftNums 0
        // is invalid.
        return isValidGiftFrom()
                && !TextUtils.isEmpty(giftImg)
                && !TextUtils.isEmpty(receiverImg)
                && giftNums > 0;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getGiftFrom(){
        return giftFrom;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getActionText(){
        // 1 gives "开出", 2 gives "连击送出", and any other value, including 3, gives "送出".
        return giftFrom == 1? "开出" : giftFrom == 2?"连击送出":"送出";
    }

    @Override
    public String toString() {
        return "HeadlineMessageInfo{" +
                "senderImg='" + senderImg + '\'' +
                ", giftImg='" + giftImg + '\'' +
                ", nextGift=" + grabGiftCondition +
                ", curGiftNum=" + giftNums +
                ", roomId=" + roomId +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means only objects of exactly this class can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        HeadlineMessage that = (HeadlineMessage) o;

        // Only four fields are compared, so two messages that differ only in gift name or sender
        // nickname are equal.
        if (giftCoins != that.giftCoins) return false;
        if (roomId != that.roomId) return false;
        if (senderImg != null ? !senderImg.equals(that.senderImg) : that.senderImg != null) return false;
        return receiverImg != null ? receiverImg.equals(that.receiverImg) : that.receiverImg == null;
    }

    @Override
    public int hashCode() {
        // Built from the same four fields as equals, so equal messages hash alike.
        int result = senderImg != null ? senderImg.hashCode() : 0;
        result = 31 * result + (receiverImg != null ? receiverImg.hashCode() : 0);
        result = 31 * result + giftCoins;
        result = 31 * result + roomId;
        return result;
    }

    /**
     * Maps the giftType codes to their labels; an unknown code gives "".
     */
    public static String getGiftTypeName(int giftType) {
        if (giftType == 1) {
            return "宝箱";
        } else if (giftType == 2) {
            return "连击";
        } else if (giftType == 3) {
            return "普通";
        } else if (giftType == 100) {
            return "通用文案";
        }
        return "";
    }
}
