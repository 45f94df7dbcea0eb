package com.zaltatro.android.kuqun.gift;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunBaseMsgContent;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftCategory;
import com.zaltatro.android.kuqun.ktvgift.bean.SpecialGiftEffect;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse reads the flat JSON message. copy builds a partial duplicate of it.
 */
public class GiftMessage extends KuqunBaseMsgContent {
    public static class GiftRankItem {
        public int rankLevel;
        public int rankScore;
        public String rankName;
        public int rankCount;
        public int rankId;


    }

    private long userId;
    private int groupId;
    private int giftType;
    private String imgUrl;
    private String nickname;
    private int nums;
    private int role;
    private int giftId;
    private String giftName;
    private float ratio;
    private long grpCount;
    private int grpHotRank;
    private int boxId;
    private int rankNumber;
    private String giftImg;
    private String seq;
    private String comboKey;

    private int sum;
    private boolean forceRefresh;
    /**
     * -1 means no position has been assigned.
     */
    private int position = -1;
    private boolean showAnimation;

    private int giftMode;
    /**
     * 实际收礼人的ID，并不是座位号
     * */
    private long extraReceiverId;
    private int receiverGlamour;
    private long coins;

    private String propImg;
    private int propType;
    private int refund;

    /**
     * 收礼人座位号
     * */
    private int seatNum;
    private long rUserId;
    private int rType;
    private String rName;
    /**
     * 是否更新魅力值
     * */
    private boolean updateGlamour;

    /**
     * 一个礼物包裹的seq
     * */
    private String bundleSeq;
    private List<GiftRankItem> rankItems;

    private boolean blinkEnabled;
    private boolean lightEnabled;

    private GiftCategory.GiftExtraInfo effectInfo;
    @SerializedName("special_gift")
    private SpecialGiftEffect specialGift;

    private Map<String, String> extraParams;

    private String rollSeed;

    private int giftCoinType;

    /** Where the message came from; -1 for one built locally for the user's own gift. */
    private int sourceType;

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getRollSeed() {
        return rollSeed;
    }

    public int getGiftMode() {
        return giftMode;
    }

    public void setGiftMode(int giftMode) {
        this.giftMode = giftMode;
    }
    public GiftMessage() {
    }

    public GiftMessage(String message) {
        super(message);
    }

    public long getExtraReceiverId() {
        return extraReceiverId;
    }

    /**
     * 收礼人魅力值
     * */
    public int getReceiverGlamour() {
        return receiverGlamour;
    }
    /**
     * 收礼座位号
     * */
    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public int getGrpHotRank() {
        return grpHotRank;
    }

    public long getRUserId() {
        return rUserId;
    }

    public void setRUserId(long rUserId) {
        this.rUserId = rUserId;
    }

    public void setRName(String rName) {
        this.rName = rName;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getRName() {
        return rName;
    }

    public void setRType(int rType) {
        this.rType = rType;
    }

    public int getRType() {
        return rType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long user_id) {
        this.userId = user_id;
    }

    /**
     * The gift holder that message 166 announces is the message's sender.
     */
    public long getHolderUserId() {
        return userId;
    }

    /**
     * The sender as a member record: the id, nick name, avatar and role the message carries.
     */
    public KuQunMember getHolderInfo() {
        KuQunMember member = new KuQunMember(userId);
        member.setNick_name(nickname);
        member.setImg(imgUrl);
        member.setRole(role);
        return member;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int group_id) {
        this.groupId = group_id;
    }

    public void setType(int type) {
        this.giftType = type;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        // Every URL set here is run through to200x200Url. copy assigns the field directly, so it
        // is not converted twice.
        this.imgUrl = ImageUrls.to200x200Url(imgUrl);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setNumsAndRatio(int nums) {
        // Scales ratio by the new count before nums is replaced. For example, ratio 2.5 with nums
        // 5, then setNumsAndRatio(10), gives ratio 5.0. This is float division, so an old nums of
        // 0 yields Infinity or NaN, not an exception.
        this.ratio = ratio * nums / this.nums;
        this.nums = nums;
    }

    public GiftCategory.GiftExtraInfo getEffectInfo() {
        return effectInfo;
    }

    public void setEffectInfo(GiftCategory.GiftExtraInfo effectInfo) {
        this.effectInfo = effectInfo;
    }

    public void setSpecialGift(SpecialGiftEffect specialEffect) {
        specialGift = specialEffect;
    }

    public SpecialGiftEffect getSpecialGift() {
        return specialGift;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftID) {
        this.giftId = giftID;
    }
    public int getSpecialEffectId() {
        // Non-positive effect ids are reported as 0.
        if (specialGift != null && specialGift.getEffectId() > 0) {
            return specialGift.getEffectId();
        }

        return 0;
    }
    public String getDisplayGiftImg() {
        if (specialGift != null && !TextUtils.isEmpty(specialGift.getGiftImg())) {
            return specialGift.getGiftImg();
        } else {
            return giftImg;
        }
    }
    /**
     * 获取礼物的货币种类
     * */
    public int getGiftCoinType() {
        return giftCoinType;
    }

    public boolean isConfession() {
        // True only when the special gift's bizType is exactly "confession".
        return specialGift != null && !TextUtils.isEmpty(specialGift.getBizType())
                && "confession".equals(specialGift.getBizType());
    }
    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public long getGrpCount() {
        return grpCount;
    }

    public float getRatio() {
        return ratio;
    }

    public void setCoinRatio(int ratio) {
        // The value is in hundredths: 250 becomes 2.5.
        this.ratio = ratio / 100.f;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getRankNumber() {
        return rankNumber;
    }

    public void setRankNumber(int rankNumber) {
        this.rankNumber = rankNumber;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getBoxId() {
        return boxId;
    }

    public void setBoxId(int boxId) {
        this.boxId = boxId;
    }

    public boolean isShowAnimation() {
        return showAnimation;
    }

    public void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }

    /**
     * 是否需要取接收者信息
     * */
    public boolean isReceiverRequired() {
        // Receiver details are read when upd_glamour is set or the gift mode is 1.
        return updateGlamour || giftMode == 1;
    }


    public boolean isForceRefreshFlag() {
        return forceRefresh;
    }


    public long getCoins() {
        return coins;
    }

    @Override
    public void parse(String str) {
        try {
            JSONObject json = new JSONObject(str);
            this.msgType = json.optInt("msgtype",-1);
            setUserId(json.optLong("userid"));
            setGroupId(json.optInt("groupid"));
            setType(json.optInt("type"));
            setImgUrl(json.optString("imgurl"));
            setNickname(json.optString("nickname"));
            setNums(json.optInt("nums"));
            this.role = json.optInt("role");

            setGiftId(json.optInt("gift_id"));
            setGiftName(json.optString("gift_name"));

            grpHotRank = json.optInt("grp_hot_rank");

            // gift_img defaults to "" before the thumbnail conversion, never null.
            setGiftImg(ImageUrlUtil.toThumbnailUrl(json.optString("gift_img","")));
            setShowAnimation(json.optInt("is_show_animation",1) == 1);

            setSeatNum(json.optInt("seatnum"));
            rUserId = json.optLong("r_userid");
            rName = json.optString("r_name");
            rType = json.optInt("r_type");

            setGiftMode(json.optInt("gift_mode"));

            // gift_coin_type defaults to 1 when absent.
            giftCoinType = json.optInt("gift_coin_type", 1);
            if(KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunGiftMsg", "giftCoinType = " + giftCoinType);
            }

            grpCount = KuqunUtils.convertCount(grpCount = json.optLong("grp_count", 0));
            forceRefresh = json.optInt("is_force_refresh") == 1;
            setCoinRatio(json.optInt("gift_coins"));


            JSONObject joExtras = json.optJSONObject("extras");
            if(joExtras != null){
                setSeq(joExtras.optString("seq"));
                setSum(joExtras.optInt("sum"));
                setBoxId(joExtras.optInt("boxid"));
                this.propImg = KuqunUtils.normalizeImageUrl(joExtras.optString("prop_img"));
                this.refund = joExtras.optInt("refund");
                this.updateGlamour = joExtras.optInt("upd_glamour") == 1;

                // This relies on giftMode and updateGlamour already being set above. The top-level
                // r_userid is replaced only when it was 0.
                if (isReceiverRequired()) {
                    this.extraReceiverId = joExtras.optLong("r_userid");
                    this.receiverGlamour = joExtras.optInt("r_glamour"); // 收礼人的魅力值
                    if (this.giftMode == 1 && this.rUserId == 0) {
                        this.rUserId = extraReceiverId;
                    }
                } else if (GroupStatusManager.getInstance().canEnterGame() && this.rUserId == 0) {
                    this.rUserId = extraReceiverId = joExtras.optLong("r_userid");
                }

                // 取 seq 的前两段拼成 comboKey
                if (!TextUtils.isEmpty(seq)) {
                    String[] split = seq.split("_");
                    if (split.length > 2) {
                        comboKey = split[0] + "_" + split[1];
                    }
                }
            }

            coins = json.optLong("coins");

            JSONArray jsonArray = json.optJSONArray("top_rank");
            if (jsonArray != null && jsonArray.length() > 0) {
                // The list is reused and cleared. An absent or empty top_rank keeps the previous
                // entries.
                if (topRank == null) {
                    topRank = new ArrayList<Member>();
                }else {
                    topRank.clear();
                }
                // At most the first 3 entries are kept.
                final int dataSize=3;
                int realSize = Math.min(dataSize, jsonArray.length());
                for(int i=0; i< realSize; i++){
                    Member m = new Member();
                    JSONObject jo = jsonArray.optJSONObject(i);
                    m.setMember_id(jo.optLong("uid"));
                    m.setImg(jo.optString("img", ""));
                    m.setNums(jo.optInt("score"));
                    topRank.add(m);
                }
            }

            bundleSeq = json.optString("bundle_seq");
            // Replaced on every parse, read from the top-level object.
            specialGift = SpecialGiftEffect.fromJSONObject(json);
            JSONObject tranParams = json.optJSONObject("tran_params");
            if (tranParams != null) {
                rollSeed = tranParams.optString("rollSeed");
            }
        } catch (JSONException e) {
            // Only a malformed top-level message lands here. Fields parsed before that point stay
            // updated.
            KgLog.ignoreThrowable(e);
        }
    }

    private ArrayList<Member> topRank;

    /**
     * Returns null for null. These are not copied and keep their defaults: role, grpCount,
     * grpHotRank, giftMode, extraReceiverId, receiverGlamour, coins, updateGlamour, lightEnabled,
     * extraParams, giftCoinType and topRank. position resets to -1.
     */
    public static GiftMessage copy(GiftMessage old) {
        if (old == null) {
            return null;
        }

        GiftMessage ret = new GiftMessage();

        ret.msgType = old.msgType;
        ret.userId = old.userId;
        ret.groupId = old.groupId;
        ret.giftType = old.giftType;
        ret.imgUrl = old.imgUrl;
        ret.nickname = old.nickname;
        ret.nums = old.nums;

        ret.giftId = old.giftId;
        ret.giftName = old.giftName;
        ret.giftImg = old.giftImg;
        ret.seatNum = old.seatNum;
        ret.rUserId = old.rUserId;
        ret.rName = old.rName;
        ret.rType = old.rType;

        ret.ratio = old.ratio;
        ret.rankNumber = old.rankNumber;
        ret.seq = old.seq;
        ret.sum = old.sum;
        ret.boxId = old.boxId;
        ret.forceRefresh = old.forceRefresh;
        ret.propType = old.propType;
        // effectInfo and rankItems are shared references, so changes through one message show in
        // the other.
        ret.effectInfo = old.effectInfo;
        ret.propImg = old.propImg;
        ret.refund = old.refund;
        ret.comboKey = old.comboKey;
        ret.showAnimation = old.showAnimation;
        ret.bundleSeq = old.bundleSeq;
        ret.rankItems = old.rankItems;
        ret.blinkEnabled = old.blinkEnabled;
        try {
            // When clone throws, specialGift stays null in the copy.
            ret.specialGift = old.specialGift == null ? null : old.specialGift.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        ret.rollSeed = old.rollSeed;
        return ret;
    }

    public void setPropInfo(int propType, String propImg) {
        this.propType = propType;
        this.propImg = propImg;
    }

    public String getPropImg() {
        return propImg;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public int getRefund() {
        return refund;
    }

    public void setComboKey(String comboKey) {
        this.comboKey = comboKey;
    }

    public String getComboKey() {
        return comboKey;
    }

    public String getBundleSeq() {
        return bundleSeq;
    }

    public List<GiftRankItem> getRankItems() {
        return rankItems;
    }

    public void setRankItems(List<GiftRankItem> items) {
        rankItems = items;
    }

    public boolean isBlinkEnabled() {
        return blinkEnabled;
    }

    public void setBlinkEnabled(boolean blinkEnabled) {
        this.blinkEnabled = blinkEnabled;
    }

    public boolean isLightEnabled() {
        return lightEnabled;
    }

    public void setLightEnabled(boolean lightEnabled) {
        this.lightEnabled = lightEnabled;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setRollSeed(String roll) {
        this.rollSeed = roll;
    }


}
