/*
 * Represents a join event with a join type and a name plate, serialised as flat JSON with the same
 * keys in toJson and parse.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinMessage extends KuqunBaseMsgContent {
    private int joinType;
    private String namePlate;

    public JoinMessage() {
    }

    public JoinMessage(String msg) {
        super(msg);
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", msgType);
            jsonObject.put("joinType", joinType);
            // A null namePlate is left out of the output because org.json's put removes a key
            // mapped to null.
            jsonObject.put("namePlate", namePlate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void parse(String msg) {
        // Empty input returns early and keeps the current values. Otherwise a missing joinType
        // parses as 0 and a missing namePlate as an empty string.
        if (TextUtils.isEmpty(msg))
            return;
        try {
            JSONObject json = new JSONObject(msg);
            this.msgType = json.optInt("msgtype", -1);
            this.joinType = json.optInt("joinType");
            this.namePlate = json.optString("namePlate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public void setNamePlate(String namePlate) {
        this.namePlate = namePlate;
    }
}
