package com.zaltatro.android.kuqun.ktvgift.bean;

import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.ComboGiftInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One gift send from the gift panel: what is sent (gift, count, price), to whom, in which group,
 * how the request is built, and what the server answered (state, special effect, accumulation,
 * bundle, roll seed). The panel builds it with {@link Builder}; the send callbacks fill in the
 * answer, and the combo view reads it back.
 */
public class GiftComboInfo implements Cloneable {

    // what is sent
    private int giftId;
    private String giftImg;
    private String giftName;
    private int giftType;
    private int giftNum;
    private int coin;
    private int count;
    private int extraCount;
    private int level;
    private boolean propGift;
    private boolean special;
    private int specType;
    private String seq;
    private String comboSeq;
    private String effectContent;
    private String extra;
    private int sourceType;
    private boolean comboEnabled;
    private boolean needReport;

    // to whom and where
    private long groupId;
    private long micIndex;
    private long senderId;
    private long receiverId;
    private String receiverName;
    private List<Long> targetIds = new ArrayList<>();
    private boolean sendAll;
    private boolean glamour;
    private int glamourRate;
    private int position;
    private int sendMode;

    // the answer and the combo it belongs to
    private int state;
    private long comboId;
    private long sendTime;
    private String senderName;
    private String senderIcon;
    private boolean finished;
    private int comboMode;
    private int comboCount;
    private String comboName;
    private String key;
    private boolean success;
    private boolean combo;
    private boolean refreshed;
    private ComboGiftInfo comboInfo;
    private JSONObject details;
    private SpecialGiftEffect specialGift;
    private MilestoneTracker accumulation;
    private List<GiftRecord> bundle;
    private GiftFrameInfo animation;
    private String rollSeed;
    private List<GiftMessage.GiftRankItem> rankItems;

    public int getGiftId() {
        return giftId;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftType() {
        return giftType;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** Number of gifts of the whole send: the count times the gifts each pick sends. */
    public int getTotal() {
        return count * Math.max(giftNum, 1);
    }

    /** Coins the send costs: the unit price times the gifts of one pick. */
    public int getTotalCost() {
        return coin * Math.max(giftNum, 1);
    }

    public int getExtraCount() {
        return extraCount;
    }

    public int getLevel() {
        return level;
    }

    public boolean isPropGift() {
        return propGift;
    }

    public boolean isSpecial() {
        return special;
    }

    public int getSpecType() {
        return specType;
    }

    public String getSeq() {
        return seq;
    }

    public String getComboSeq() {
        return comboSeq;
    }

    public String getEffectContent() {
        return effectContent;
    }

    public String getExtra() {
        return extra;
    }

    public int getSourceType() {
        return sourceType;
    }

    public boolean isComboEnabled() {
        return comboEnabled;
    }

    public boolean isNeedReport() {
        return needReport;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getMicIndex() {
        return micIndex;
    }

    public long getSenderId() {
        return senderId;
    }

    public long getReceiverId() {
        return receiverId;
    }

    /** The receiver the gift goes to; the first target when several were picked. */
    public long getRUserId() {
        return receiverId;
    }

    public long getTargetId() {
        return receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public List<Long> getTargetIds() {
        return targetIds;
    }

    /** 1 when the send names its receivers, 0 when it goes to the room. */
    public int getGiftMode() {
        return targetIds != null && !targetIds.isEmpty() ? 1 : 0;
    }

    public boolean isMultiTarget() {
        return targetIds != null && targetIds.size() > 1;
    }

    public boolean isSendAll() {
        return sendAll;
    }

    public boolean isGlamour() {
        return glamour;
    }

    public int getGlamourRate() {
        return glamourRate;
    }

    public int getPosition() {
        return position;
    }

    public int getSendMode() {
        return sendMode;
    }

    /** 0: the gift cannot be played here, 1: a gift send, 2: a prop send. */
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isCombo() {
        return combo;
    }

    public void setCombo(boolean combo) {
        this.combo = combo;
    }

    public boolean isRefreshed() {
        return refreshed;
    }

    public void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }

    public ComboGiftInfo getComboInfo() {
        return comboInfo;
    }

    public void setComboInfo(ComboGiftInfo comboInfo) {
        this.comboInfo = comboInfo;
    }

    public long getComboId() {
        return comboId;
    }

    public void setComboId(long comboId) {
        this.comboId = comboId;
    }

    public int getUserId() {
        return (int) senderId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * The piece a combo adds: who sent it and when, giftNum gifts costing price together, and
     * whether it continues a combo.
     */
    public void setGiftData(long senderId, long sendTime, int giftNum, int price, boolean combo) {
        this.senderId = senderId;
        this.sendTime = sendTime;
        this.giftNum = giftNum;
        this.coin = giftNum > 0 ? price / giftNum : price;
        this.combo = combo;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderIcon() {
        return senderIcon;
    }

    public void setSender(long senderId, String senderName, String senderIcon) {
        this.senderId = senderId;
        this.senderName = senderName;
        this.senderIcon = senderIcon;
    }

    public int getTotalGiftNum() {
        return getTotal();
    }

    public int getTotalPrice() {
        return getTotalCost() * count;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getComboMode() {
        return comboMode;
    }

    public int getComboCount() {
        return comboCount;
    }

    public void setComboCount(int comboCount) {
        this.comboCount = comboCount;
    }

    public String getComboName() {
        return comboName;
    }

    public boolean isAnimated() {
        return animation != null;
    }

    public boolean isEnabled() {
        return comboEnabled;
    }

    public SpecialGiftEffect getSpecialEffect() {
        return specialGift;
    }

    /** The gifts of a bundle send; one piece each. */
    public List<GiftRecord> getPieceList() {
        return bundle;
    }

    public void setDetails(JSONObject details) {
        this.details = details;
    }

    public JSONObject getDetails() {
        return details;
    }

    /** A copy of the details to put the request's own fields in; an empty object without details. */
    public JSONObject getBaseJson() {
        if (details == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(details.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void setSpecialGift(SpecialGiftEffect specialGift) {
        this.specialGift = specialGift;
    }

    public SpecialGiftEffect getSpecialGift() {
        return specialGift;
    }

    public void setAccumulation(MilestoneTracker accumulation) {
        this.accumulation = accumulation;
    }

    public MilestoneTracker getAccumulation() {
        return accumulation;
    }

    public void setBundle(List<GiftRecord> bundle) {
        this.bundle = bundle;
    }

    /** The gifts a bundle send gave out, one record each. */
    public List<GiftRecord> getGiftList() {
        return bundle;
    }

    public List<GiftRecord> getRecordList() {
        return bundle;
    }

    public boolean isBatch() {
        return bundle != null && bundle.size() > 1;
    }

    public void setAnimation(GiftFrameInfo animation) {
        this.animation = animation;
    }

    public GiftFrameInfo getFrameInfo() {
        return animation;
    }

    public void setRollSeed(String rollSeed) {
        this.rollSeed = rollSeed;
    }

    public String getRollSeed() {
        return rollSeed;
    }

    public List<GiftMessage.GiftRankItem> getRankItems() {
        return rankItems;
    }

    public void setRankItems(List<GiftMessage.GiftRankItem> rankItems) {
        this.rankItems = rankItems;
    }

    /** A shallow copy; the lists and the answer objects are shared with this one. */
    public GiftComboInfo copy() {
        try {
            return (GiftComboInfo) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static class Builder {
        private final GiftComboInfo info = new GiftComboInfo();

        public Builder setGift(int giftId, String giftImg, String giftName, int level) {
            info.giftId = giftId;
            info.giftImg = giftImg;
            info.giftName = giftName;
            info.level = level;
            return this;
        }

        /** giftNum gifts a pick, coin the price of one. */
        public Builder setAmount(int giftNum, int coin) {
            info.giftNum = giftNum;
            info.coin = coin;
            info.count = 1;
            return this;
        }

        public Builder setRoomAndGroup(long micIndex, long groupId) {
            info.micIndex = micIndex;
            info.groupId = groupId;
            return this;
        }

        public Builder setSourceType(int sourceType) {
            info.sourceType = sourceType;
            return this;
        }

        public Builder setComboEnabled(boolean comboEnabled) {
            info.comboEnabled = comboEnabled;
            return this;
        }

        public Builder setGiftType(int giftType) {
            info.giftType = giftType;
            return this;
        }

        /** The receivers; the first is the one a single send goes to. */
        public Builder setTargets(List<Long> targetIds) {
            info.targetIds = targetIds != null ? new ArrayList<>(targetIds) : new ArrayList<Long>();
            info.receiverId = info.targetIds.isEmpty() ? 0 : info.targetIds.get(0);
            return this;
        }

        public Builder setSingleSelect(boolean sendAll) {
            info.sendAll = sendAll;
            return this;
        }

        public Builder setNeedReport(boolean needReport) {
            info.needReport = needReport;
            return this;
        }

        public Builder setExtra(String extra) {
            info.extra = extra;
            return this;
        }

        public GiftComboInfo build() {
            return info;
        }
    }
}
