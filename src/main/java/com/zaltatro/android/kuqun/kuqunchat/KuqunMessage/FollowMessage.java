/*
 * Parses a follow notice naming two users, each by nickname and numeric id, into public fields. It
 * overrides only parse, so serialisation comes from the base class.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowMessage extends KuqunBaseMsgContent {
    public String nickname;
    public String followNickname;
    public long kugouId;
    public long followKugouId;

    public FollowMessage(String msg) {
        super(msg);
    }

    @Override
    public void parse(String msg) {
        // Empty input returns at once. A malformed string makes the JSONObject constructor throw
        // before any field is assigned, and the exception goes to ErrorLogger.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        JSONObject param = null;
        try {
            param = new JSONObject(msg);
            msgType = param.optInt("msgtype", -1);
            nickname = param.optString("nickname");
            followNickname = param.optString("followNickname");
            kugouId = param.optLong("kugouId");
            followKugouId = param.optLong("followKugouId");
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
    }
}
