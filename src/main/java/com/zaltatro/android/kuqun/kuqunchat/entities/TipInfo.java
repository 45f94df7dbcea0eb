/*
 * Holds one member's room-entry tip: the nickname, the tip text, the member, and optional extras
 * such as a rich medal, a noble level, an enter notice and a car entry effect. The car effect
 * comes either from JSON through parseCarEffect or from initCarEffect, which makes a default
 * effect once both the rich-medal and display switches are on. For type 4 effects, refreshGiftInfo
 * then sets the enabled state, and the car getters read only enabled effects. addFlags collects
 * bits until hasAllFlags sees the low three set. Equality and hashing use only the member id that
 * setMember copies.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.FuncResourceManager;
import com.zaltatro.android.kuqun.richlevel.YSNobleLevel;
import com.zaltatro.android.kuqun.richlevel.YSRichStarLevel;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

import org.json.JSONObject;

public class TipInfo {
    private String nickName;
    private String tip;

    private KuQunMember member;

    /**
     * Copied from the member in setMember and 0 until a non-null member is set; it is the only
     * field that equals and hashCode compare.
     */
    private long memberId;
    private boolean displayEnabled;
    private boolean richMedalEnabled;
    private EnterEffectInfo carEffect;
    private int priority;
    /**
     * Bit set filled by addFlags: hasAllFlags checks bits 0 to 2, and values from getFlagsFor land
     * from bit 3 upward.
     */
    private int flags;

    private int tipType;
    private YSRichStarLevel richStarLevel;

    private String location;

    private YSNobleLevel nobleLevel;

    public String getNickName() {
        return nickName;
    }

    public String getTip() {
        return tip;
    }

    public KuQunMember getMember() {
        return member;
    }

    public void setMember(KuQunMember member) {
        this.member = member;
        if (member != null) {
            // A null member leaves the previous memberId in place.
            memberId = member.getMember_id();
        }
    }

    public void setDisplayEnabled(boolean displayEnabled) {
        this.displayEnabled = displayEnabled;
    }

    public void setRichMedalEnabled(boolean richMedalEnabled) {
        this.richMedalEnabled = richMedalEnabled;
    }

    private EnterRoomNoticeEntity enterNotice;

    /** An enter tip can be shown only for a member that has a name. */
    public boolean isValid() {
        return member != null && !TextUtils.isEmpty(nickName);
    }

    public long getMemberId() {
        return memberId;
    }

    // true when the three lowest flag bits are all set
    public boolean hasAllFlags() {
        // For example, flags 23 (the load bits 7 plus role bit 16) still gives 23 & 7 = 7, so role
        // bits never change the result.
        return (flags & 0x7) == 0x7;
    }

    /**
     * The flag bits of the viewer's role (role type 1 on a mic, 2 anchor, 0 listener): they sit
     * above the three load bits, so hasAllFlags still waits for every load.
     */
    public static int getFlagsFor(int roleType) {
        // For example, role type 2 gives 16, and role type 0 gives 0, which adds no bit.
        return roleType << 3;
    }

    public void addFlags(int flag) {
        flags |= flag;
    }

    public boolean isSpecial() {
        // True when any one of the four extras applies.
        return hasRichMedal() || hasCarEffect() || hasNoticeRelation() || hasNobleBadge();
    }

    public boolean hasNobleBadge(){
        // getBadgeType returns the car effect's priority, which parseCarEffect fills from the JSON
        // effectType key, so this needs that priority to equal 1 and a noble level to be set.
        return getBadgeType() == 1 && getNobleLevel2() != null ? true : false;
    }

    private int getBadgeType(){
        // With no car effect the badge type is 0.
        if(getCarEffect() == null)
            return 0;
        if(getCarEffect() == null)
            return (getNobleLevel2() != null && getNobleLevel2().getNobleLevel() > 0) ? 1 : 0;
        return getCarEffect().getPriority();
    }

    public boolean hasRichMedal() {
        // Needs the rich-medal switch on and also a positive medal value on the member.
        return richMedalEnabled && member != null && member.getRichMedal() > 0;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean hasCarEffect() {
        // Effect type 0, the default when parseCarEffect finds no type key, counts as no effect.
        return carEffect == null ? false : carEffect.getEffectType() >= 1;
    }

    public EnterEffectInfo getCarEffect() {
        return carEffect;
    }

    public void setCarEffect(EnterEffectInfo carEffect) {
        this.carEffect = carEffect;
    }

    private int videoId;

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void initCarEffect() {
        // An effect that is already set, parsed or default, is never replaced.
        if (carEffect != null) {
            return;
        }
        // Both switches must be on, and the default effect has only its effect type set, to 1.
        if (richMedalEnabled && displayEnabled) {
            carEffect = new EnterEffectInfo();
            carEffect.setEffectType(1);
        }
    }

    public void refreshGiftInfo() {
        // Only type 4 effects depend on a downloaded animation; other types keep their enabled
        // state untouched.
        if (!hasCarEffect() || carEffect.getEffectType() != 4) {
            return;
        }
        DownloadResItem resItem = FuncResourceManager.getFileCheckTask().getAnimResById(carEffect.getAnimResId());
        // Enabled only when an anim resource is found for the effect's animResId.
        carEffect.setEnabled(resItem != null);
    }

    public boolean isCarVisible() {
        // Every car getter below goes through this check, so an effect that exists but is disabled
        // gives 0, empty text or false.
        return hasCarEffect() && carEffect.isEnabled();
    }

    public long getCarEffectTime() {
        return isCarVisible() ? carEffect.getTimestamp() : 0;
    }

    public String getCarEffectName() {
        return isCarVisible() ? carEffect.getExtraText() : "";
    }

    public void setCarEffectKey() {
        if (isCarVisible()) {
            // Stores memberId, an underscore and the server time in extraText; memberId 42 at
            // server time 1000 gives 42_1000, which matchesCarEffectName can later compare.
            carEffect.setExtraText(memberId + "_" + SystemUtils.getServerTimeMillis());
        }
    }

    public boolean matchesCarEffectName(String key) {
        // An empty key never matches, not even an empty name.
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(getCarEffectName()) &&
                key.equals(getCarEffectName());
    }

    public boolean hasCarEffectUrls() {
        if (!isCarVisible()) {
            return false;
        }
        // Tests the normalized bg_color and text_color values stored by parseCarEffect; both must
        // be non-empty.
        String labelColor = carEffect.getAnimLabelColor();
        String textColor = carEffect.getAnimTextColor();
        return !TextUtils.isEmpty(labelColor) && !TextUtils.isEmpty(textColor);
    }

    public static EnterEffectInfo parseCarEffect(String json) {
        if (TextUtils.isEmpty(json)) {
            // Null or empty input gives null without any parsing.
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            EnterEffectInfo carEffect = new EnterEffectInfo();
            // The JSON type key becomes the effect type, while the effectType key becomes the
            // priority that getBadgeType reads.
            carEffect.setEffectType(jsonObj.optInt("type"));
            carEffect.setPriority(jsonObj.optInt("effectType"));
            carEffect.setNicknameColor(KuqunUtils.normalizeColor(jsonObj.optString("nickname_color")));
            carEffect.setOtherTextColor(KuqunUtils.normalizeColor(jsonObj.optString("other_color")));
            carEffect.setBaseUrl(KuqunUtils.normalizeUrl(jsonObj.optString("base_map")));
            carEffect.setCarUrl(KuqunUtils.normalizeUrl(jsonObj.optString("car_url")));
            carEffect.setText(jsonObj.optString("text"));
            // video_id becomes the animation resource id that refreshGiftInfo looks up.
            carEffect.setAnimResId(jsonObj.optInt("video_id"));
            carEffect.setAnimLabelColor(KuqunUtils.normalizeColor(jsonObj.optString("bg_color")));
            carEffect.setAnimTextColor(KuqunUtils.normalizeColor(jsonObj.optString("text_color")));
            carEffect.setTag(jsonObj.optString("prop_number"));
            return carEffect;
        } catch (Exception e) {
            // Malformed JSON is caught, its stack trace printed, and null returned.
            e.printStackTrace();
        }
        return null;
    }

    public TipInfo(String name, String tip) {
        // memberId stays 0 until setMember is called with a member.
        nickName = name;
        this.tip = tip;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        TipInfo tipInfo = (TipInfo) o;

        // Only the member id is compared, so two tips for the same member are equal whatever their
        // text.
        return memberId == tipInfo.memberId;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, the formula Long.hashCode uses; memberId
        // 0x100000002 gives 1 ^ 2 = 3.
        return (int) (memberId ^ (memberId >>> 32));
    }

    @Override
    public String toString() {
        // Prints only the name and the tip.
        return "TipInfo{" +
            "nickName='" + nickName + '\'' +
            ", tip='" + tip + '\'' +
            '}';
    }

    public int getTipType() {
        return tipType;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        // Logs the stored value before any fallback.
        if (KgLog.isLogEnabled()) {
            Log.d("Tipinfo", "Tipinfo, getLocation = " + location);
        }

        // An empty location falls back to the member's, and the result is written back to the
        // field, so later calls skip the member.
        if (TextUtils.isEmpty(location) && null != member) {
            location = member.getLocation();
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("Tipinfo", "Tipinfo, 再次更新getLocation = " + location + ", member = " + member);
            }
        }

        // A location equal to the literal 保密 is returned as empty text, while the field keeps the
        // literal.
        if ("保密".equals(location)) {
            return "";
        }

        return location;
    }

    public YSRichStarLevel getRichStarLevel() {
        return richStarLevel;
    }

    public void setRichStarLevel(YSRichStarLevel richStarLevel) {
        this.richStarLevel = richStarLevel;
    }

    public YSNobleLevel getNobleLevel2(){
        return nobleLevel;
    }

    public void setNobleLevel(YSNobleLevel nobleLevel){
        this.nobleLevel = nobleLevel;
    }

    public boolean hasNoticeRelation(){
        // A null enter notice means no relation.
        return enterNotice != null && enterNotice.hasRelation();
    }

    public EnterRoomNoticeEntity getEnterNotice() {
        return enterNotice;
    }

    public void setEnterNotice(EnterRoomNoticeEntity enterNotice) {
        this.enterNotice = enterNotice;
    }
}
