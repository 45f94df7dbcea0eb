/*
 * Carries the parameters of a check request in two shapes and turns them into or out of JSON text.
 * The four-argument constructor, toJson and fromJson use familyId, groupId, source and
 * onlyRealAuth; the two-argument constructor and toCertJson use action and certType. No serializer
 * writes both field sets, so a round trip through toJson and fromJson keeps only the first set.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper.check;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInfo {

    public int familyId;
    public int groupId;
    public int source;
    public boolean onlyRealAuth;

    public int action;
    public String certType;

    public CheckInfo(int familyId, int groupId, int source, boolean onlyRealAuth) {
        this.familyId = familyId;
        this.groupId = groupId;
        this.source = source;
        this.onlyRealAuth = onlyRealAuth;
    }

    public CheckInfo(int action, String certType) {
        this.action = action;
        this.certType = certType;
    }

    public CheckInfo() {
    }


    /**
     * json to bean
     *
     * @param json json
     * @return CheckInfo
     */
    public static CheckInfo fromJson(String json) {
        // Null or empty input returns null without parsing; malformed JSON also returns null,
        // through the catch below.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);

            CheckInfo checkInfo = new CheckInfo();
            // optInt and optBoolean fall back to 0 and false for missing keys, so {"groupId":5}
            // yields groupId 5 with every other field at its default.
            checkInfo.familyId = jsonObject.optInt("familyId");
            checkInfo.groupId = jsonObject.optInt("groupId");
            checkInfo.source = jsonObject.optInt("source");
            checkInfo.onlyRealAuth = jsonObject.optBoolean("onlyRealAuth");

            return checkInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * bean to json
     *
     * @return json
     */
    public String toJson() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("groupId", groupId);
            jsonObject.put("source", source);
            jsonObject.put("familyId", familyId);
            jsonObject.put("onlyRealAuth", onlyRealAuth);

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 认证json转换
     *
     * @return json
     */
    public String toCertJson() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("action", action);
            // If certType is null, org.json's put removes the key instead of writing it, so the
            // text then holds only action.
            jsonObject.put("certType", certType);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
