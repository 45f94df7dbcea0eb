/*
 * Fetches one member's profile within a group from a remote endpoint and maps the JSON reply onto
 * a MemberInfo. getGroupUserInfo creates a MemberInfo holding the user id and passes five
 * positional arguments to execute. fillParams reads those arguments back by index, so the order of
 * the execute arguments and the args indexes must agree. It copies the status and error fields
 * from the returned EmotionResult, then gives the raw data string to parseGroupUserInfo.
 * signParams appends the shared common parameters, and getUrl returns a fixed address without
 * reading its config key.
 */
package com.zaltatro.android.kuqun.kuqunMembers.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.d.UserDiscountInfo;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkBaseRequest;
import com.zaltatro.android.kuqun.kuqunMembers.beans.MemberInfo;
import com.zaltatro.android.kuqun.richlevel.YSNobleLevel;
import com.zaltatro.android.kuqun.richlevel.YSRichStarLevel;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupUserInfoProtocol extends PkBaseRequest {

    @Override
    protected ConfigKey getConfigKey(Object... params) {
        return KuqunConfigKeys.MEMBER_GET_INFO;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        // Indexes follow the execute call below: 0 memberid, 1 groupid, 2 mode, 3 isreq, 4 from.
        // Indexes 3 and 4 must be Integer objects, or the cast and unboxing throw.
        params.put("memberid", args[0]);
        params.put("groupid", args[1]);
        params.put("mode", args[2]);
        int isreq = ((Integer) args[3]).intValue();
        int from = ((Integer) args[4]).intValue();
        params.put("from", from);
        // A zero or negative isreq leaves "req" out of the request entirely rather than sending it
        // as 0.
        if (isreq > 0) {
            params.put("req", isreq);
        }
        // "userid" is the logged-in viewer, while "memberid" is the member whose profile is
        // requested.
        params.put("userid", UserInfoHelper.getUserInfo().userId);
        params.put("pk_ver", 2);
        params.put("std_plat", KuqunFacade.getAppId());
    }

    @Override
    protected Hashtable<String, Object> signParams(Hashtable<String, Object> params) {
        KuqunUtilsCommon.appendCommonParams(params);
        return params;
    }

    @Override
    protected String getMethodName() {
        return "GroupUserInfoBigProtocol";
    }

    @Override
    protected String getUrl(ConfigKey configKey) {
        // The configKey argument is not used, so every call goes to this one address.
        return "https://service.example/api/v3/member/get_info";
    }

    public MemberInfo getGroupUserInfo(long userId, int groupId, int mode, int isreq) {
        // Callers that give no source get from = 0.
        return getGroupUserInfo(userId, groupId, mode, isreq, 0);
    }

    public MemberInfo getGroupUserInfo(long userId, int groupId, int mode, int isreq, int from) {
        MemberInfo member = new MemberInfo();
        member.userId = userId;

        EmotionResult result = execute(userId, groupId, mode, isreq, from);
        // Status and error fields are copied before parsing, so the caller still sees them when
        // the data string is empty and parsing is skipped.
        member.setStatus(result.status);
        member.setErrcode(result.errcode);
        member.setErrorMsg(result.errorMsg);
        parseGroupUserInfo(result.resultStr, member);
        return member;
    }

    /**
     * Returns without touching member when member is null or json is empty. Otherwise it fills
     * fields in place and keeps existing values for any nested object the reply lacks.
     */
    private static void parseGroupUserInfo(String json, MemberInfo member) {
        if (member == null) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonO = new JSONObject(json);
            member.nickName = jsonO.optString("nick_name");
            member.coinsGain = KuqunUtils.convertCount(jsonO.optLong("coins_gain"));
            // Negative coin values are stored as 0. The same applies to singCoinGain.
            member.coinsGain = member.coinsGain > 0L ? member.coinsGain : 0L;
            member.singCoinGain = KuqunUtils.convertCount(jsonO.optLong("sing_coin_gain"));
            member.singCoinGain = member.singCoinGain > 0L ? member.singCoinGain : 0L;
            // An absent gender becomes 2 rather than the optInt default of 0.
            member.gender = jsonO.optInt("gender", 2);
            member.nickName = jsonO.optString("nick_name", "");
            member.img = jsonO.optString("img");
            member.birthday = jsonO.optString("birthday");
            member.location = jsonO.optString("location");
            member.constellation = jsonO.optInt("constellation", 0);
            member.richMessage = jsonO.optString("rich_message", "");
            member.wealthLevel  = jsonO.optInt("wealth_level");
            member.starLevel = YSRichStarLevel.parseFromJson(jsonO);
            member.nobleLevel = YSNobleLevel.parseFromJson(jsonO);
            member.headwear = jsonO.optString("headwear");

            // richRankDiff is replaced only when the array has at least one entry, so a missing or
            // empty array leaves its previous value.
            JSONArray level = jsonO.optJSONArray("rich_rankdiff");
            if (level != null && level.length() > 0) {
                member.richRankDiff = new String[level.length()];
                for (int i = 0; i < level.length(); i++) {
                    member.richRankDiff[i] = level.getString(i);
                }
            }
            member.followed = jsonO.optInt("followed") == 1;
            member.roomId = jsonO.optInt("roomid");
            member.membersCount = jsonO.optInt("members_cnt");
            member.vipType = jsonO.optInt("vip_type");
            member.packageType = jsonO.optInt("package_type");
            JSONArray array = jsonO.optJSONArray("members");
            if (array != null && array.length() > 0) {
                member.members = new ArrayList<MemberInfo.Title>();
                // At most three entries are kept: a reply listing five members yields three Title
                // objects, the first three in order.
                int max = Math.min(3, array.length());
                for (int i = 0; i < max; i++) {
                    MemberInfo.Title title = new MemberInfo.Title();
                    JSONObject json1 = array.optJSONObject(i);
                    title.userId = json1.optLong("userid");
                    title.img = json1.optString("img");
                    member.members.add(title);
                }
            }

            JSONObject jsonObj = jsonO.optJSONObject("mine_info");
            if (jsonObj != null) {
                member.pkWinCount = jsonObj.optInt("win");
                // Draws are counted with losses: lose 2 and draw 1 give pkLoseOrDrawCount 3.
                member.pkLoseOrDrawCount = jsonObj.optInt("lose") + jsonObj.optInt("draw");
            }
            // jsonObj is reused for each nested object, and each block runs only when that object
            // exists, so its fields keep their earlier values otherwise.
            jsonObj = jsonO.optJSONObject("anchor_pk");
            if (jsonObj != null) {
                member.anchorPkLevel = jsonObj.optInt("level_2");
                member.anchorPkStep = jsonObj.optInt("step_2");
                member.anchorPkStar = jsonObj.optInt("star_2");
                member.winStreak = jsonObj.optInt("win_streak");
            }
            jsonObj = jsonO.optJSONObject("rich_details");
            if (jsonObj != null) {
                member.richMedal = jsonObj.optInt("medal");
                member.richNeeds = jsonObj.optInt("needs");
                member.richRatio = jsonObj.optInt("ratio");
                member.richFull = jsonObj.optInt("full");
            }
            member.activityMedalImg = jsonO.optString("activity_medal_img");
            member.voiceLabel = jsonO.optString("voice_label");
            // An absent charge_user gives -1, which keeps "not reported" apart from an explicit 0.
            member.chargeUser = jsonO.optInt("charge_user", -1);
            member.hosting = jsonO.optInt("hosting") == 1;

            jsonObj = jsonO.optJSONObject("gift_wall");
            if (jsonObj != null) {
                member.giftWallLightedNum  = jsonObj.optInt("lighted_num");
                member.giftWallTotal = jsonObj.optInt("total");
            }

            jsonObj = jsonO.optJSONObject("discount");
            if (jsonObj != null) {
                member.honorInfo = UserDiscountInfo.parse(jsonObj);
            }

        } catch (Exception e) {
            // Any parse failure is handed to KgLog.ignoreThrowable. Fields assigned before the
            // failing line stay set, and later ones keep their earlier values.
            KgLog.ignoreThrowable(e);
        }
    }
}
