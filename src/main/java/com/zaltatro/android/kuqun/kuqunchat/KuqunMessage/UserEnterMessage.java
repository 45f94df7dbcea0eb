/*
 * Parses a user entry event for a group into one flat set of fields: identity, room counts,
 * membership, decorations, wealth and rank data. Most values come straight from top-level keys.
 * The rich-star and noble levels are built by YSRichStarLevel and YSNobleLevel from the whole JSON
 * object. The same-city location is built by Gson from a nested value. It has no empty-input check
 * and no serialisation of its own.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import com.google.gson.Gson;
import com.zaltatro.android.kuqun.kuqunchat.samecity.entity.SameCityEntity;
import com.zaltatro.android.kuqun.richlevel.YSNobleLevel;
import com.zaltatro.android.kuqun.richlevel.YSRichStarLevel;
import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEnterMessage extends KuqunBaseMsgContent {
    private long userId;
    private int action;
    private String nickname;
    private String pic;
    private int gender;
    private String refer;

    public int groupId;
    public int audience;
    public int onlineCount;
    public int vipType;
    public int packageType;

    public String headwear;
    public int richMedal;
    public String activityMedalImg;
    public String screen;
    public int screenSource;
    public int wealthLevel;
    public String extraLabel;
    public int contribCoin;
    public int richPoint;
    public String nameplateName;
    public int nameplateLevel;
    public boolean isCaptain;

    public YSRichStarLevel richStarLevel;
    public YSNobleLevel nobleLevel;
    public int ignoreRank;
    /** The user's heat value, heat rank and rank type in the room's heat ranking. */
    public int hotValue;
    public int hotRank;
    public int hotRankExtra;

    /**
     * Set from the JSON but also writable through setRole, so it can differ from what was
     * received.
     */
    private int role;

    public SameCityEntity sameCityLocation;

    public long getUserId() {
        return userId;
    }

    public int getAction() {
        return action;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public int getGender() {
        return gender;
    }

    public UserEnterMessage(String msg) {
        super(msg);
    }

    public int getVipType() {
        return vipType;
    }

    public int getPackageType() {
        return packageType;
    }

    public String getRefer() {
        return refer;
    }


    @Override
    public void parse(String msg) {

        // Only the JSONObject constructor here throws JSONException, so on malformed input the
        // catch is reached before any field changes.
        try {
            JSONObject json = new JSONObject(msg);
            msgType = json.optInt("msgtype", -1);
            userId = json.optLong("userid");
            action = json.optInt("action");
            role = json.optInt("role");
            pic = json.optString("pic");
            groupId = json.optInt("groupid");
            nickname = json.optString("nickname");
            // A missing gender gives 2 rather than 0.
            gender = json.optInt("gender", 2);
            audience = json.optInt("audience");
            onlineCount = json.optInt("online_cnt");
            vipType = json.optInt("vip_type");
            packageType = json.optInt("package_type");
            headwear = json.optString("headwear");
            richMedal = json.optInt("rich_medal");
            activityMedalImg = json.optString("activity_medal_img");
            screen = json.optString("screen");
            screenSource = json.optInt("screen_source");
            wealthLevel = json.optInt("wealth_level");
            contribCoin = json.optInt("contrib_coin");
            ignoreRank = json.optInt("ignoreRank");
            hotValue = json.optInt("hot_value");
            hotRank = json.optInt("hot_rank");
            hotRankExtra = json.optInt("hot_rank_extra");
            richPoint = json.optInt("rich_point");

            // locInfo is read as text, so a nested object arrives as its JSON string. An absent
            // key gives an empty string, which Gson turns into null.
            sameCityLocation = new Gson().fromJson(json.optString("locInfo"),SameCityEntity.class);
            // Both helpers receive the full message object, not a nested part of it.
            richStarLevel = YSRichStarLevel.parseFromJson(json);
            nobleLevel = YSNobleLevel.parseFromJson(json);

            refer = json.optString("refer");

            // Nameplate fields are set only when the object exists, and is_captain must be exactly
            // 1 for isCaptain to be true.
            JSONObject nameplate = json.optJSONObject("nameplate");
            if (nameplate != null) {
                nameplateName = nameplate.optString("name");
                nameplateLevel = nameplate.optInt("level");
                isCaptain = nameplate.optInt("is_captain") == 1;
            }

        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
    }

}
