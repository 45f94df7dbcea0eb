/*
 * Wraps the extension JSON carried by live-room messages and reads user attributes from it, such
 * as guard levels, VIP and platform flags, nameplates, mount, badges and state icons. Two
 * factories build it: fromUrlEncoded decodes a URL-encoded JSON string, and fromBytes turns the
 * binary ExtMsg into the same key layout the getters read. The getters do not throw: a null json,
 * a missing key or a value of the wrong type gives 0, -1, "", false or null. Several checks also
 * consult global state (GlobalUser, MobileLiveStaticCache, LiveRoomInOneStaticCache, remote config
 * and feature helpers), so their results depend on the current viewer and room.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.AcgVo;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.BossGroup;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.Bubble;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.Ceremony;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.CommonPlate;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.DefaultPlate;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.ExtMsg;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.HeartbeatStateInfo;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.HonorMedal;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.IntimacyInfo;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.LittleGuard;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.PartyVo;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.PaymentUserInfo;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.PlateVo;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.StarCardVo;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.StarFollower;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.StliVo;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.UserGuard;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.UserStarlightStateVo;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.UserStateVo;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.UsingMedal;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.UsingMount;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.VipData;
import com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext.ZombieVo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.CommonNameplate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.CommonPlateVo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HeartbeatStateVo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MyBeanFanNameplateEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.PaymentUserVo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.UserStatusConfig;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerHelper;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtInfo {
    /**
     * May be null when built through the constructor, so every getter tests it for null first and
     * returns its default instead of throwing. Both factories store a non-null object.
     */
    JSONObject json;

    /**
     * Accepts null. The reference is stored as given, so later changes to the passed object show
     * through every getter and through getJson.
     */
    public ExtInfo(JSONObject json){
        this.json = json;
    }

    public boolean isStarCard() {
        // Only the value 1 counts. optInt gives 0 for a missing or non-numeric value, so 0, 2 or
        // an absent key all yield false.
        return this.json != null && this.json.optInt("starCard") == 1;
    }

    public boolean isBlackCard() {
        // Same rule as isStarCard, applied to "blackCard": only 1 is true.
        return this.json != null && this.json.optInt("blackCard") == 1;
    }

    /**
     * 1 while the user enters as a mystery guest.
     */
    public int getMysteryState() {
        return this.json == null ? 0 : this.json.optInt("mysteryState");
    }

    /**
     * 1 while the user's entry is hidden from the chat.
     */
    public int getHiddenFlag() {
        return this.json == null ? 0 : this.json.optInt("hiddenFlag");
    }

    public boolean isHighlighted() {
        return this.json != null && this.json.optInt("highlighted") == 1;
    }

    public String getFansMedalText() {
        // Falls back to "" when json is null or the key is absent.
        return this.json == null ? "" : this.json.optString("fansMedalText");
    }

    public int getWeekVipLevel() {
        // Reads "weekVipLevel" from the nested "vipData" object. getJSONObject throws when
        // "vipData" exists but is not an object, and that case maps to 0, the same as missing
        // data. fromBytes fills this key from VipData.weekVipLevel.
        if (this.json == null || !this.json.has("vipData")) {
            return 0;
        }
        try {
            JSONObject journey = this.json.getJSONObject("vipData");
            return journey.optInt("weekVipLevel");
        } catch (JSONException e) {
            return 0;
        }
    }

    public int getVigourLevel() {
        // The three acgVo readers share one pattern: the nested object must exist and be an
        // object, and each missing or non-numeric inner value reads as 0. Example:
        // {"acgVo":{"vigourLevel":3}} gives 3 here and 0 from getTitleId and
        // getStarTeamAchievement.
        if (this.json == null || !this.json.has("acgVo")) {
            return 0;
        }
        try {
            JSONObject journey = this.json.getJSONObject("acgVo");
            return journey.optInt("vigourLevel");
        } catch (JSONException e) {
            return 0;
        }
    }

    public int getTitleId() {
        // Same nested lookup as getVigourLevel, reading "titleId".
        if (this.json == null || !this.json.has("acgVo")) {
            return 0;
        }
        try {
            JSONObject journey = this.json.getJSONObject("acgVo");
            return journey.optInt("titleId");
        } catch (JSONException e) {
            return 0;
        }
    }

    public int getStarTeamAchievement() {
        // Same nested lookup as getVigourLevel, reading "starTeamAchievement".
        if (this.json == null || !this.json.has("acgVo")) {
            return 0;
        }
        try {
            JSONObject journey = this.json.getJSONObject("acgVo");
            return journey.optInt("starTeamAchievement");
        } catch (JSONException e) {
            return 0;
        }

    }

    public int getVipGrade() {
        // The grade is stored under key "c" inside "vipData", which fromBytes fills from
        // VipData.vipGrade. The "v" and "vl" keys written beside it are not read by any getter
        // here.
        if (this.json == null || !this.json.has("vipData")) {
            return 0;
        }
        try {
            JSONObject journey = this.json.getJSONObject("vipData");
            return journey.optInt("c");
        } catch (JSONException e) {
            return 0;
        }
    }

    public boolean isAdmin() {
        boolean isAdmin = false;
        // True only when "stli" is an object whose "isAdmin" equals 1. If "stli" has another type,
        // the empty catch leaves the false default.
        if (this.json == null || !this.json.has("stli")) {
            return false;
        }
        try {
            JSONObject stli = this.json.getJSONObject("stli");
            int i = stli.optInt("isAdmin");
            if (i == 1) {
                isAdmin = true;
            }
        } catch (JSONException e) {

        }
        return isAdmin;
    }

    /**
     * The star-team level "sl" of "stli"; 0 when it is missing or "stli" is not an object.
     */
    public int getStarTeamLevel() {
        if (this.json == null || !this.json.has("stli")) {
            return 0;
        }
        try {
            return this.json.getJSONObject("stli").optInt("sl");
        } catch (JSONException e) {
            return 0;
        }
    }

    public MountInfo2 getUsingMount() {
        // Copies selected keys of "usingMount" into a new MountInfo2 on each call, so callers may
        // change the result freely. Returns null when json is null, the key is absent or its value
        // is not an object; missing inner keys become "" or 0. The "swf", "si", "s", "v" and "g"
        // keys that fromBytes also writes are not copied.
        if (this.json == null) {
            return null;
        }
        if (!this.json.has("usingMount")) {
            return null;
        }

        try {
            JSONObject usingMount = this.json.getJSONObject("usingMount");

            MountInfo2 mountInfo2 = new MountInfo2();
            mountInfo2.mountId = usingMount.optString("id");
            mountInfo2.mountName = usingMount.optString("n");
            mountInfo2.picUrl = usingMount.optString("p");

            mountInfo2.badgeImage = usingMount.optString("bi");
            mountInfo2.iconImage = usingMount.optString("ii");
            mountInfo2.mountSize = usingMount.optInt("ms");

            mountInfo2.nameplateLargeTitleImage = usingMount.optString("nlti");

            mountInfo2.nameplateRightImage = usingMount.optString("nri");
            mountInfo2.nameplateLargeImage = usingMount.optString("nli");

            return mountInfo2;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getUserGuardLevel() {
        // Unlike most getters here, absence is signalled with -1. A null json, no "userGuard", a
        // non-object value or no "g" all leave -1, and a present but non-numeric "g" also falls
        // back to -1 through optInt's default. A real level 0 therefore stays distinct from no
        // guard at all.
        int guardLevel = -1;
        if (this.json == null) {
            return guardLevel;
        }
        if (!this.json.has("userGuard")) {
            return guardLevel;
        }
        try {
            JSONObject userGuard = this.json.optJSONObject("userGuard");
            if (userGuard != null) {
                if (userGuard.has("g")) {
                    guardLevel = userGuard.optInt("g", -1);
                }
            }
        } catch (Exception e) {
        }
        return guardLevel;
    }

    public boolean isUserGuardFlag() {
        // Reads the flag "i" from the same "userGuard" object as getUserGuardLevel. Only 1 yields
        // true; any other value, a missing key or a non-object value yields false.
        boolean guardLevelFlag = false;
        if (this.json == null) {
            return guardLevelFlag;
        }
        if (!this.json.has("userGuard")) {
            return guardLevelFlag;
        }
        try {
            JSONObject userGuard = this.json.optJSONObject("userGuard");
            if (userGuard != null) {
                if (userGuard.has("i")) {
                    int i = userGuard.optInt("i");
                    if (i == 1){
                        guardLevelFlag = true;
                    } else {
                        guardLevelFlag = false;
                    }
                }
            }
        } catch (Exception e) {
        }
        return guardLevelFlag;
    }

    public boolean isLittleGuard() {
        // A little guard counts as present when its "l" is at least 1. Example:
        // {"littleGuard":{"l":2}} gives true, while an "l" of 0, a negative value or no "l" gives
        // false.
        if (this.json == null || !this.json.has("littleGuard")) {
            return false;
        }
        try {
            JSONObject journey = this.json.getJSONObject("littleGuard");
            if (journey.has("l")) {
                int l = journey.optInt("l", 0);
                return l >= 1;
            }
        } catch (JSONException e) {

        }
        return false;
    }

    public int getBubbleId() {
        // Returns 0 when there is no bubble object, the value is not an object, or it has no "id".
        // The "bg" value that fromBytes also stores is not read here.
        if (this.json == null || !this.json.has("bubble")) {
            return 0;
        }
        try {
            JSONObject journey = this.json.getJSONObject("bubble");
            if (journey.has("id")) {
                return journey.optInt("id", 0);
            }
        } catch (JSONException e) {

        }
        return 0;
    }

    public int getLittleGuardLevel() {
        // Reads "g" of "littleGuard" with 0 as the default, unlike getUserGuardLevel, which gives
        // -1 for the same missing cases.
        int guardLevel = 0;
        if (this.json == null) {
            return guardLevel;
        }
        if (!this.json.has("littleGuard")) {
            return guardLevel;
        }
        try {
            JSONObject userGuard = this.json.optJSONObject("littleGuard");
            if (userGuard != null) {
                if (userGuard.has("g")) {
                    guardLevel = userGuard.optInt("g", 0);
                }
            }
        } catch (Exception e) {
        }
        return guardLevel;
    }

    public String getPlateName() {
        // Reads the top-level "plateName", which fromBytes copies from ExtMsg.plateName. The
        // "defaultPlate" object has its own "plateName", read by getDefaultNameplate.
        if (this.json == null || !this.json.has("plateName")) {
            return "";
        }
        return this.json.optString("plateName");
    }

    //是否为Tme平台
    public boolean isTmeVip() {
        boolean isTme = false;
        if (this.json == null || !this.json.has("v_tme")) {
            return isTme;
        }

        try {
            // Only 1 counts. fromBytes fills "v_tme" from ExtMsg.vTme.
            int v_tme = json.optInt("v_tme", 0);
            if (v_tme == 1) {
                isTme = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isTme;
    }

    //是否为Kg平台
    public boolean isKgVip() {
        boolean isKog = false;
        if (this.json == null || !this.json.has("v_kg")) {
            return isKog;
        }

        try {
            // Only 1 counts. fromBytes fills "v_kg" from ExtMsg.vKg.
            int v_kg = json.optInt("v_kg", 0);
            if (v_kg == 1) {
                isKog = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isKog;
    }

    public boolean isNewUser() {
        // "isNew" holds a code: 1 marks a new user here and 2 a returning user in isReturnUser. A
        // single message can therefore satisfy at most one of the two.
        boolean isNew = false;
        if (this.json == null || !this.json.has("isNew")) {
            return isNew;
        }

        try {
            int isNewUser = json.optInt("isNew", 0);
            if (isNewUser == 1) {
                isNew = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isNew;
    }

    //注意：与isNewUser共用isNew字段
    public boolean isReturnUser() {
        boolean isNew = false;
        if (this.json == null || !this.json.has("isNew")) {
            return isNew;
        }

        try {
            int isNewUser = json.optInt("isNew", 0);
            if (isNewUser == 2) {
                isNew = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isNew;
    }

    //是否是星V会友
    public boolean isStarVipFriend() {
        boolean openStarVip = false;
        if (this.json == null || !this.json.has("isStarVipFriend")) {
            return openStarVip;
        }

        try {
            // Only 1 counts; any other value or a missing key gives false.
            int isStarVip = json.optInt("isStarVipFriend", 0);
            if (isStarVip == 1) {
                openStarVip = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return openStarVip;
    }


    //获取vip等级
    public int getVLevel() {
        // Reads "v_l", which fromBytes fills from ExtMsg.vLevel. The result is 0 when the key is
        // absent or non-numeric.
        int level = 0;
        if (this.json == null || !this.json.has("v_l")) {
            return level;
        }

        try {
            level = json.optInt("v_l", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return level;
    }

    //是否为KG或TME
    public boolean isKgOrTmeVip() {
        // Calls isKgVip first and calls isTmeVip only when that is false.
        return isKgVip() || isTmeVip();
    }

    //是否展示僵尸猎人标识
    public boolean isShowZombieKillerIcon2() {
        // Returns false before reading json in five cases: the feature is off, its icon is off, or
        // the current room type, live mode or play mode hides the mark. These global checks
        // therefore take precedence over whatever the message carries.
        if (!ZombieKillerHelper.isEnabled() || !ZombieKillerHelper.isIconEnabled()
                || LiveRoomInOneStaticCache.isZombieKillerHiddenByRoomType()
                || LiveRoomInOneStaticCache.isZombieKillerHiddenByLiveMode()
                || LiveRoomInOneStaticCache.isZombieKillerHiddenByPlayMode())
            return false;
        if (this.json == null)
            return false;

        // Logs the whole extension JSON through ZombieKillerHelper on each call that passes the
        // gates.
        ZombieKillerHelper.log("isShowZombieKillerIcon()->json:" + this.json.toString());

        if (!this.json.has("zombieVo"))
            return false;

        try {
            // optBoolean yields true only for a JSON true or the text "true". A missing or other
            // value reads as false, and a non-object "zombieVo" reaches the catch and gives false.
            return this.json.getJSONObject("zombieVo").optBoolean("kl");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * @return 用户状态图标
     */
    public String getUserStateIcon() {
        // Gated by UserStatusConfig before json is touched: while status display is off, the icon
        // is always "", whatever "userStateVo" holds. Only "icon" is read, although fromBytes also
        // stores "content".
        if (!UserStatusConfig.isStatusEnabled()) {
            return "";
        }

        if (this.json == null || !this.json.has("userStateVo")) {
            return "";
        }


        try {
            return this.json.getJSONObject("userStateVo").optString("icon");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public int getPartyLevel() {
        // Reads the party VIP level from "vl" inside "partyVo". It is 0 when the object is missing
        // or is not an object.
        if (this.json == null || !this.json.has("partyVo")) {
            return 0;
        }
        try {
            return this.json.getJSONObject("partyVo").optInt("vl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getBossBadgeName() {
        // Reads only "badgeName". The "gid", "gn" and "gr" values that fromBytes writes to the
        // same object are not read here.
        if (this.json == null || !this.json.has("bossGroup")) {
            return "";
        }
        try {
            return this.json.getJSONObject("bossGroup").optString("badgeName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public MyBeanFanNameplateEntity getDefaultNameplate() {
        // Builds a new MyBeanFanNameplateEntity from "defaultPlate" and calls setWearUp(true), so
        // every plate parsed here is marked as worn. The keys map as fromBytes writes them: "kid"
        // to starKugouId, "l" to level, "i" to annualFee and "type" to plateType.
        if (this.json == null) {
            return null;
        }
        if (!this.json.has("defaultPlate")) {
            return null;
        }

        try {
            JSONObject usingPalte = this.json.getJSONObject("defaultPlate");

            MyBeanFanNameplateEntity entity = new MyBeanFanNameplateEntity();
            entity.starKugouId = usingPalte.optLong("kid");
            entity.level = usingPalte.optInt("l");
            entity.annualFee = usingPalte.optInt("i");
            entity.plateType = usingPalte.optInt("type");
            entity.plateName = usingPalte.optString("plateName");
            entity.setWearUp(true);

            return entity;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getCeremonyPlateLevel() {
        // Returns -1 when there is no ceremony object, the value is not an object, or it has no
        // "pl". A present but non-numeric "pl" also gives -1 through the optInt fallback.
        int level = -1;
        if (this.json == null || !this.json.has("ceremony")) {
            return level;
        }
        try {
            JSONObject journey = this.json.getJSONObject("ceremony");
            if (journey.has("pl")) {
                level = journey.optInt("pl", -1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return level;
    }

    public int getIntimacy() {
        // Returns -1 only when the key is absent. A present but non-numeric value gives 0, the
        // optInt default. Example: {"intimacy":5} gives 5, and {} gives -1.
        return this.json != null && this.json.has("intimacy") ? this.json.optInt("intimacy") : -1;
    }

    public IntimacyVo getIntimacyVo() {
        // Uses optJSONObject rather than getJSONObject, so a non-object "intimacyVo" returns null
        // with no exception path. Each call builds a new IntimacyVo, with absent inner values set
        // to 0 or "".
        if (this.json == null || !this.json.has("intimacyVo")) {
            return null;
        }

        JSONObject data = this.json.optJSONObject("intimacyVo");
        if (data == null) {
            return null;
        }
        IntimacyVo result = new IntimacyVo();
        result.level = data.optInt("level");
        result.nameplate = data.optString("nameplate");
        result.type = data.optInt("type");
        result.plateId = data.optInt("plateId");
        result.lightUp = data.optInt("lightUp");
        result.guardLevel = data.optInt("guardLevel");
        return result;
    }

    public CommonPlateVo getCommonPlateVo() {
        // Same null rules as getIntimacyVo, applied to "commonPlate". Only "id" and "showTitle"
        // are read.
        if (this.json == null || !this.json.has("commonPlate")) {
            return null;
        }

        JSONObject obj = this.json.optJSONObject("commonPlate");
        if (obj == null) {
            return null;
        }
        CommonPlateVo result = new CommonPlateVo();
        result.id = obj.optInt("id");
        result.showTitle = obj.optString("showTitle");
        return result;
    }

    public CommonNameplate getPlateVo() {
        // Reads "plateVo" into a new CommonNameplate, taking "extendId" as text and "id" as an
        // int. The result is null when the key is absent or its value is not an object.
        if (this.json == null || !this.json.has("plateVo")) {
            return null;
        }

        JSONObject obj = this.json.optJSONObject("plateVo");
        if (obj == null) {
            return null;
        }
        CommonNameplate result = new CommonNameplate();
        result.id = obj.optInt("id");
        result.showTitle = obj.optString("showTitle");
        result.extendId = obj.optString("extendId");
        return result;
    }

    public PaymentUserVo getPaymentUserVo() {
        // The key is "paymentUserVoObject", the name fromBytes writes. Both sides must change
        // together, or this getter returns null for every message.
        if (this.json == null || !this.json.has("paymentUserVoObject")) {
            return null;
        }

        JSONObject data = this.json.optJSONObject("paymentUserVoObject");
        if (data == null) {
            return null;
        }
        PaymentUserVo result = new PaymentUserVo();
        result.welcomeMsgBarId = data.optInt("welcomeMsgBarId");
        return result;
    }

    /**
     * 是否为星光榜心动值 - 红心不点亮的对象：房主或房管
     *
     * @param id
     * @param isKugouid
     * @return
     */
    public boolean isHeartbeatStateFor(String id, boolean isKugouid) {
        // Runs three checks in order: the remote heartbeat-nameplate switch, then whether the
        // viewer is the star or the sender (isMasterOrSelf), then whether "state" in
        // "HeartbeatStateVo" equals 1. Example: with the switch on, the viewer as star and state
        // 1, the result is true; state 0 or a missing object gives false. The debug log runs only
        // after the first two checks pass.
        if(!RemoteConfig.isFaHeartbeatNameplateEnable()) {
            return false;
        } else {
            if(!this.isMasterOrSelf(id, isKugouid)) {
                return false;
            } else {
                if(AppLog.printLog) {
                    AppLog.debug("enterroom", "isHeartbeatStateVo, id = " + id + ", isKugouid = " + isKugouid + ", ext = " + this.json);
                }

                HeartbeatStateVo heartbeatStateVo = this.getHeartbeatStateVo();
                return heartbeatStateVo != null && heartbeatStateVo.state == 1;
            }
        }
    }

    //相对房主的星光榜点亮状态
    public boolean isStarlightOn() {
        // Any viewer who is not the star gets false without json being read. For the star, "state"
        // in "UserStarlightStateVo" must equal 1.
        if(!this.isMaster()) {
            return false;
        } else {
            UserStarlightStateVo starlight = this.getUserStarlightStateVo();
            return starlight != null && starlight.state == 1;
        }
    }

    public int getStarCardLevel() {
        // Returns 0 when "StarCardVo" is missing or is not an object. Otherwise it returns that
        // object's "level", which is itself 0 when absent.
        StarCardVo ext = this.getStarCardVo();
        return ext != null?ext.level:0;
    }

    public boolean isMasterOrSelf(String id, boolean isKugouid) {
        // isMaster runs first, so isSelfUser and its logging run only for viewers who are not the
        // star.
        return this.isMaster() || this.isSelfUser(id, isKugouid);
    }

    public boolean isMaster() {
        // Compares the logged-in user's kugou id with the star kugou id held by
        // MobileLiveStaticCache. Requiring a non-zero id stops a zero id from matching a zero star
        // id. The log line also prints LiveRoomInOneStaticCache values, which take no part in the
        // result.
        boolean isMaster = GlobalUser.getKugouId() != 0L && GlobalUser.getKugouId() == MobileLiveStaticCache.getStarKugouId();
        if(AppLog.printLog) {
            AppLog.info("ExtMsg", "isMaster, GlobalUser.getUserId() = " + GlobalUser.getUserId() + ", GlobalUser.getKugouId() = " + GlobalUser.getKugouId() + ", LiveRoomInOneStaticCache.getCurrentStarUserId()" + LiveRoomInOneStaticCache.getUserId() + ", LiveRoomInOneStaticCache.getCurrentStarKugouId() = " + LiveRoomInOneStaticCache.getCurrentStarKugouId() + ", MobileLiveStaticCache.getStarKugouId() = " + MobileLiveStaticCache.getStarKugouId() + ", isMaster = " + isMaster);
        }

        return isMaster;
    }

    public boolean isSelfUser(String sendid, boolean isKugouid) {
        // An empty id or the text "0" never matches. Otherwise the id is compared as text: against
        // the current kugou id when isKugouid is set, or against the user id when it is not.
        // Example: "12345" matches kugou id 12345, but "012345" does not, because no number
        // parsing happens.
        if(!TextUtils.isEmpty(sendid) && !"0".equals(sendid)) {
            boolean isSelfUser;
            if(isKugouid) {
                isSelfUser = sendid.equals("" + GlobalUser.getKugouId());
            } else {
                isSelfUser = sendid.equals("" + GlobalUser.getUserId());
            }

            if(AppLog.printLog) {
                AppLog.info("ExtMsg", "isSelfUser, GlobalUser.getUserId() = " + GlobalUser.getUserId() + ", GlobalUser.getKugouId() = " + GlobalUser.getKugouId() + ", message,sendid " + sendid + ", isSelfUser = " + isSelfUser + ", isKugouid = " + isKugouid);
            }

            return isSelfUser;
        } else {
            return false;
        }
    }

    public HeartbeatStateVo getHeartbeatStateVo() {
        // The key is the capitalised "HeartbeatStateVo", exactly as fromBytes writes it; JSON keys
        // are case-sensitive.
        if (this.json == null || !this.json.has("HeartbeatStateVo")) {
            return null;
        }

        JSONObject data = this.json.optJSONObject("HeartbeatStateVo");
        if (data == null) {
            return null;
        }
        HeartbeatStateVo result = new HeartbeatStateVo();
        result.state = data.optInt("state");
        return result;
    }

    public UserStarlightStateVo getUserStarlightStateVo() {
        // Same pattern for "UserStarlightStateVo": null when the key is absent or its value is not
        // an object, otherwise a new object holding "state".
        if(this.json != null && this.json.has("UserStarlightStateVo")) {
            JSONObject data = this.json.optJSONObject("UserStarlightStateVo");
            if(data == null) {
                return null;
            } else {
                UserStarlightStateVo result = new UserStarlightStateVo();
                result.state = data.optInt("state");
                return result;
            }
        } else {
            return null;
        }
    }

    public StarCardVo getStarCardVo() {
        // Reads "StarCardVo" with the same null rules. getStarCardLevel relies on it.
        if(this.json != null && this.json.has("StarCardVo")) {
            JSONObject data = this.json.optJSONObject("StarCardVo");
            if(data == null) {
                return null;
            } else {
                StarCardVo result = new StarCardVo();
                result.level = data.optInt("level");
                return result;
            }
        } else {
            return null;
        }
    }

    public static ExtInfo fromUrlEncoded(String urlEncoded) {
        // Returns null in each failing case: null or empty input, text URLDecoder cannot decode
        // (the caught exception leaves extDecodeStr null), empty decoded text, and text that is
        // not a JSON object. Decoding also turns "+" into a space. Example:
        // "%7B%22starCard%22%3A1%7D" decodes to {"starCard":1}, giving an ExtInfo whose isStarCard
        // is true.
        if (TextUtils.isEmpty(urlEncoded)) {
            return null;
        }
        String extDecodeStr = null;
        try {
            extDecodeStr = URLDecoder.decode(urlEncoded, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(extDecodeStr)) {
            return null;
        }

        JSONObject all = null;
        try {
            all = new JSONObject(extDecodeStr);
        } catch (JSONException e) {
            return null;
        }
        return new ExtInfo(all);
    }

    public static ExtInfo fromBytes(byte[] arr) {
        // Converts the binary extension parsed by ExtMsg.parse into the JSON layout the getters
        // read, so both factories feed one set of accessors. A nested object is added only when
        // its part is non-null, while top-level scalars are always put. Null or empty input and a
        // null parse result give null.
        if (arr == null || arr.length == 0)
            return null;

        // Created before parsing, but wrapped in an ExtInfo only after every put has succeeded.
        JSONObject all = new JSONObject();

        try {
            ExtMsg extMsg = ExtMsg.parse(arr);
            if (extMsg == null)
                return null;

            // Values such as "ui", "isSpRoom", "token" and "kugouId" are not read by the getters
            // here; they stay visible through getJson.
            all.put("ui", extMsg.ui);
            all.put("isSpRoom", extMsg.isSpRoom);

            // The key names in each nested object must match what the getters read: "sl" for
            // getStarTeamLevel and "isAdmin" for isAdmin.
            StliVo stli = extMsg.stli;
            if (stli != null) {
                JSONObject stliJson = new JSONObject();
                stliJson.put("st", stli.st);
                stliJson.put("sl", stli.sl);
                stliJson.put("isAdmin", stli.isAdmin);
                all.put("stli", stliJson);
            }

            // "c" carries the grade read by getVipGrade, and "weekVipLevel" carries the level read
            // by getWeekVipLevel.
            VipData vipData = extMsg.vipData;
            if (vipData != null) {
                JSONObject vipDataJson = new JSONObject();
                vipDataJson.put("v", vipData.vip);
                vipDataJson.put("c", vipData.vipGrade);
                vipDataJson.put("vl", vipData.vipLevel);
                vipDataJson.put("weekVipLevel", vipData.weekVipLevel);
                all.put("vipData", vipDataJson);
            }

            AcgVo acgData = extMsg.acgVo;
            if (acgData != null) {
                JSONObject acgDataJson = new JSONObject();
                acgDataJson.put("vigourLevel", acgData.vigourLevel);
                acgDataJson.put("titleId", acgData.titleId);
                acgDataJson.put("starTeamAchievement", acgData.starTeamAchievement);
                all.put("acgVo", acgDataJson);
            }

            // These short keys are the ones getUsingMount reads back, for example "n" for the
            // name, "p" for the picture and "ms" for the size. Renaming a key on one side makes
            // that field read as "" or 0.
            UsingMount usingMount = extMsg.usingMount;
            if (usingMount != null) {
                JSONObject usingMountJson = new JSONObject();
                usingMountJson.put("id", usingMount.id);
                usingMountJson.put("n", usingMount.name); //名字
               usingMountJson.put("swf", usingMount.swf); //swf动画
                usingMountJson.put("bi", usingMount.badgeImage); //  badge图片
                usingMountJson.put("si", usingMount.si);

                usingMountJson.put("p", usingMount.picUrl);
                usingMountJson.put("s", usingMount.sValue);
                usingMountJson.put("v", usingMount.vValue);
                usingMountJson.put("g", usingMount.gValue);
                usingMountJson.put("nli", usingMount.nameplateLargeImage);
                usingMountJson.put("nri", usingMount.nameplateRightImage);
                usingMountJson.put("nlti", usingMount.nameplateLargeTitleImage);

                usingMountJson.put("ms", usingMount.mountSize);
                all.put("usingMount", usingMountJson);
            }

            // No getter here reads "usingMedal" or "honorMedal"; they are only kept in the JSON.
            UsingMedal usingMedal = extMsg.usingMedal;
            if (usingMedal != null) {
                JSONObject usingMedalJson = new JSONObject();
                usingMedalJson.put("medalList", usingMedal.medalList);
                all.put("usingMedal", usingMedalJson);
            }

            HonorMedal honorMedal = extMsg.honorMedal;
            if (honorMedal != null) {
                JSONObject honorMedalJson = new JSONObject();
                honorMedalJson.put("honorList", honorMedal.honorList);
                all.put("honorMedal", honorMedalJson);
            }
            UserGuard userGuard = extMsg.userGuard;
            // "g" feeds getUserGuardLevel and "i" feeds isUserGuardFlag.
            if (userGuard != null) {
                JSONObject userGuardJson = new JSONObject();
                userGuardJson.put("g", userGuard.guardLevel);
                userGuardJson.put("i", userGuard.guardFlag);
                all.put("userGuard", userGuardJson);
            }

            LittleGuard littleGuard = extMsg.littleGuard;
            // Stored under "littleGuard", where "l" feeds isLittleGuard and "g" feeds
            // getLittleGuardLevel.
            if (littleGuard != null) {
                JSONObject userGuardJson = new JSONObject();
                userGuardJson.put("l", littleGuard.level);
                userGuardJson.put("g", littleGuard.guardLevel);
                all.put("littleGuard", userGuardJson);
            }

            DefaultPlate userPlate = extMsg.defaultPlate;
            // "kid", "l", "i", "type" and "plateName" are the keys getDefaultNameplate reads back.
            if (userPlate != null) {
                JSONObject userPlateJson = new JSONObject();
                userPlateJson.put("kid", userPlate.kugouId);
                userPlateJson.put("plateName", userPlate.plateName);
                userPlateJson.put("type", userPlate.type); //牌子类型
                userPlateJson.put("l", userPlate.level); //牌子等级
                userPlateJson.put("i", userPlate.annualFee); //是否年费牌子

                all.put("defaultPlate", userPlateJson);
            }

            // This top-level "plateName" is separate from the one inside "defaultPlate" above and
            // is what getPlateName returns.
            all.put("plateName", extMsg.plateName);
            all.put("starCard", extMsg.starCard);
            all.put("external", extMsg.external);
            all.put("exMemo", extMsg.exMemo);
            all.put("p", extMsg.pValue);
            all.put("worship", extMsg.worship);

            Bubble bubble = extMsg.bubble;
            if (bubble != null) {
                JSONObject bubbleJson = new JSONObject();
                bubbleJson.put("id", bubble.id);
                bubbleJson.put("bg", bubble.bg);
                all.put("bubble", bubbleJson);
            }

            all.put("z", extMsg.zValue);
            all.put("isGoldFans", extMsg.isGoldFans);
            all.put("token", extMsg.token);
            all.put("kugouId", extMsg.kugouId);

            StarFollower starFollower = extMsg.starFollower;
            if (starFollower != null) {
                JSONObject starFollowerJson = new JSONObject();
                starFollowerJson.put("l", starFollower.level);
                all.put("starFollower", starFollowerJson);
            }

            // "v_tme" and "v_kg" drive isTmeVip and isKgVip, and "v_l" below feeds getVLevel.
            all.put("v_tme", extMsg.vTme);
            all.put("v_kg", extMsg.vKg);

            all.put("ar", extMsg.ar);
            all.put("isAndroid", extMsg.isAndroid);
            all.put("clientPlat", extMsg.clientPlat);

            all.put("blackCard", extMsg.blackCard);
            all.put("v_l", extMsg.vLevel);

            Ceremony ceremony = extMsg.ceremony;
            if (ceremony != null) {
                JSONObject ceremonyJson = new JSONObject();
                ceremonyJson.put("pl", ceremony.plateLevel);
                all.put("ceremony", ceremonyJson);
            }

            CommonPlate commonPlate = extMsg.commonPlate;
            if (commonPlate != null) {
                JSONObject commonPlateJson = new JSONObject();
                commonPlateJson.put("id", commonPlate.id);
                commonPlateJson.put("showTitle", commonPlate.showTitle);
                all.put("commonPlate", commonPlateJson);
            }

            PlateVo plateVo = extMsg.plateVo;
            if (plateVo != null) {
                JSONObject plateVoJson = new JSONObject();
                plateVoJson.put("id", plateVo.id);
                plateVoJson.put("showTitle", plateVo.showTitle);
                plateVoJson.put("extendId", plateVo.extendId);
                all.put("plateVo", plateVoJson);
            }

            BossGroup bossGroup = extMsg.bossGroup;
            if (bossGroup != null) {
                JSONObject bossGroupJson = new JSONObject();
                bossGroupJson.put("gid", bossGroup.gid);
                bossGroupJson.put("gn", bossGroup.gn);
                bossGroupJson.put("gr", bossGroup.gr);
                bossGroupJson.put("badgeName", bossGroup.badgeName);
                all.put("bossGroup", bossGroupJson);
            }
            all.put("referer", extMsg.referer);
            // "isNew" keeps the raw code that isNewUser (1) and isReturnUser (2) tell apart.
            all.put("isNew", extMsg.isNew);
            all.put("intimacy", extMsg.intimacy);
            all.put("isStarVipFriend", extMsg.isStarVipFriend);

            IntimacyInfo intimacyVo = extMsg.intimacyVo;
            if (intimacyVo != null) {
                JSONObject intimacyVoJson = new JSONObject();
                intimacyVoJson.put("level", intimacyVo.level);
                intimacyVoJson.put("nameplate", intimacyVo.nameplate);
                intimacyVoJson.put("type", intimacyVo.type);
                intimacyVoJson.put("plateId", intimacyVo.plateId);
                intimacyVoJson.put("lightUp", intimacyVo.lightUp);
                intimacyVoJson.put("guardLevel", intimacyVo.guardLevel);
                all.put("intimacyVo", intimacyVoJson);
            }

            PartyVo partyVo = extMsg.partyVo;
            if (partyVo != null) {
                JSONObject partyVoJson = new JSONObject();
                partyVoJson.put("vl", partyVo.vipLevel);
                all.put("partyVo", partyVoJson);
            }

            ZombieVo zombieVo = extMsg.zombieVo;
            if (zombieVo != null) {
                JSONObject zombieVoJson = new JSONObject();
                zombieVoJson.put("kl", zombieVo.kl);
                all.put("zombieVo", zombieVoJson);
            }

            // Stored under "paymentUserVoObject", the key getPaymentUserVo expects.
            PaymentUserInfo paymentUserVo = extMsg.paymentUserVo;
            if (paymentUserVo != null) {
                JSONObject paymentUserVoJson = new JSONObject();
                paymentUserVoJson.put("welcomeMsgBarId", paymentUserVo.welcomeMsgBarId);
                all.put("paymentUserVoObject", paymentUserVoJson);
            }

            UserStateVo userStateVo = extMsg.userStateVo;
            if(userStateVo != null) {
                JSONObject userStateVoJson = new JSONObject();
                userStateVoJson.put("content", userStateVo.content);
                userStateVoJson.put("icon", userStateVo.icon);
                all.put("userStateVo", userStateVoJson);
            }

            // This object and the two after it use capitalised keys, matching getHeartbeatStateVo,
            // getUserStarlightStateVo and getStarCardVo.
            HeartbeatStateInfo heartbeatStateVo = extMsg.heartbeatStateVo;
            if(heartbeatStateVo != null) {
                JSONObject heartbeatStateVoJson = new JSONObject();
                heartbeatStateVoJson.put("state", heartbeatStateVo.state);
                all.put("HeartbeatStateVo", heartbeatStateVoJson);
            }

            UserStarlightStateVo starlightStateVo = extMsg.userStarlightStateVo;
            if(starlightStateVo != null) {
                JSONObject starlightStateVoJson = new JSONObject();
                starlightStateVoJson.put("state", starlightStateVo.state);
                all.put("UserStarlightStateVo", starlightStateVoJson);
            }

            StarCardVo starCardVo = extMsg.starCardVo;
            if(starCardVo != null) {
                JSONObject starCardVoJson = new JSONObject();
                starCardVoJson.put("level", starCardVo.level);
                all.put("StarCardVo", starCardVoJson);
            }

        } catch (Throwable e) {
            // Any Throwable, including one from ExtMsg.parse or from a put, discards the partly
            // built object and returns null.
            return null;
        }


        return new ExtInfo(all);
    }

    public JSONObject getJson() {
        // Returns the held object itself, so edits made through it change what every getter
        // returns afterwards.
        return json;
    }

    @Override
    public String toString() {
        return "Ext{" +
                "json=" + json +
                '}';
    }

/**
 * A plain holder filled by getUsingMount from the short "usingMount" keys. Fields stay null or 0
 * unless set.
 */
public static class MountInfo2 {
    public String nameplateRightImage;
    public String nameplateLargeTitleImage;
    public String nameplateLargeImage;
    public String mountId;
    public String mountName;
    public String picUrl;
    public String badgeImage;
    /** The mount's icon, shown in place of the avatar of the entry bubble. */
    public String iconImage;
    public int mountSize;

    @Override
    public String toString() {
        // Prints the fields under their short JSON keys and leaves out iconImage.
        return "Mount{" +
                "id='" + mountId + '\'' +
                ", n='" + mountName + '\'' +
                ", p='" + picUrl + '\'' +
                ", bi='" + badgeImage + '\'' +
                ", ms=" + mountSize +
                ", nli='" + nameplateLargeImage + '\'' +
                ", nlit='" + nameplateLargeTitleImage + '\'' +
                ", nri='" + nameplateRightImage + '\'' +
                '}';
    }
}
}
