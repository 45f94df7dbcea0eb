/*
 * Parses a notice that one user's attributes changed. It reads the user id and a change type, then
 * only the part of "changedata" that belongs to that type. Each type fills its own group of public
 * fields and leaves the others untouched. The base parse runs first.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChangeMessage extends KuqunBaseMsgContent {
    public long userId;
    public int changeType;// 变更类型 2:headwear
    public String headwear;
    public String alert;
    public int wealthLevel;
    public String wealthImgUrl;
    public int contribCoin;
    public int richPoint;
    public int fishClubLevel;
    public int fishClubRanking;

    public String nameplateName;
    public int nameplateLevel;
    public boolean isCaptain;

    public int richGrade;
    public int active;
    public String richGradeImgUrl;

    public int starGrade;
    public String starGradeImgUrl;

    public UserChangeMessage(String msg) {
        super(msg);
    }

    @Override
    public void parse(String msg) {
        super.parse(msg);
        JSONObject param = null;
        try {
            param = new JSONObject(msg);
            this.userId = param.optLong("userid", 0);
            changeType = param.optInt("changetype");
            JSONObject data = param.optJSONObject("changedata");
            // Without a "changedata" object, parse stops after userId and changeType are set.
            if (data == null)
                return;
            // Type 3 reads nothing, and types not listed here read nothing either. For example,
            // changetype 5 with {"contrib_coin":10} sets contribCoin to 10 and richPoint to 0.
            if (changeType == 2) {
                headwear = data.optString("headwear");
                alert = data.optString("alert");
            } else if (changeType == 3) {

            } else if (changeType == 4) {
                wealthLevel = data.optInt("wealth_level");
                // Types 4, 8 and 9 all read "img_url" but store it in different fields, so what
                // the key means depends on changeType.
                wealthImgUrl = data.optString("img_url");
            } else if (changeType == 5) {
                contribCoin = data.optInt("contrib_coin");
                richPoint = data.optInt("rich_point");
            } else if (changeType == 6) {
                // Missing values become -1 here rather than 0, so an absent value is told apart
                // from a sent 0.
                fishClubLevel = data.optInt("fish_club_level", -1);
                fishClubRanking = data.optInt("fish_club_ranking", -1);
            } else if (changeType == 7) {
                JSONObject nameplate = data.optJSONObject("nameplate");
                if (nameplate != null) {
                    nameplateName = nameplate.optString("name");
                    nameplateLevel = nameplate.optInt("level");
                    // Only the number 1 counts as captain; any other value or a missing key gives
                    // false.
                    isCaptain = nameplate.optInt("is_captain") == 1;
                }
            } else if (changeType == 8) {
                richGrade = data.optInt("rich_grade");
                active = data.optInt("active");
                richGradeImgUrl = data.optString("img_url");
            } else if (changeType == 9) {
                starGrade = data.optInt("star_grade");
                starGradeImgUrl = data.optString("img_url");
            }
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
    }
}
