/*
 * Parses a member profile notice whose values sit in a nested "data" object, exposes them as
 * public fields, and checks whether enough arrived to be usable. parse runs the base parse first
 * and then reads the nested fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfoMessage extends KuqunBaseMsgContent {
    public long kgId;
    public String nickName;
    public String userLogo;
    public int level;
    public int type;
    public String reason = "";
    /**
     * The member counts as invalid when the id or level is zero or negative, or the avatar url is
     * empty. For example, kgId 12 with level 0 is invalid even when a logo is present.
     */
    public boolean isInvalid() {

        if (kgId <= 0) {
            return true;
        }

        if (level <= 0) {
            return true;
        }

        if (TextUtils.isEmpty(userLogo)) {
            return true;
        }

        return false;
    }

    public String name;

    public int roomId;
    public int groupId;


    public String roomOwnerNickName;
    public long roomOwnerKgId;


    public int effectGiftId;

    public MemberInfoMessage(String msg) {
        super(msg);
    }

    @Override
    public void parse(String msg) {
        super.parse(msg);

        JSONObject param = null;
        try {
            param = new JSONObject(msg);
            // getJSONObject throws when "data" is missing, so no member field is set. An instance
            // whose fields were never set then reports isInvalid as true, because kgId is 0.
            JSONObject data = param.getJSONObject("data");
            kgId = data.optLong("kgId");
            nickName = data.optString("nickName");
            userLogo = data.optString("userLogo");
            level = data.optInt("level");
            name = data.optString("name");

            roomId = data.optInt("roomId");
            groupId = data.optInt("groupId");

            roomOwnerNickName = data.optString("roomOwnerNickName");
            roomOwnerKgId = data.optLong("roomOwnerKgId");

            effectGiftId = data.optInt("effectGiftId");
            type = data.optInt("type");
            reason = data.optString("reason");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
