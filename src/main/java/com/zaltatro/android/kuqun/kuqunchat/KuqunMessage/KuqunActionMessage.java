/*
 * Reads a JSON action message into its message type, group id, user id and action, of which only
 * the action is exposed here through getAction.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KuqunActionMessage extends KuqunBaseMsgContent {

    public int getAction() {
        return action;
    }

    private String groupId;
    private long userId;
    private int action;

    public KuqunActionMessage(String json){
        super(json);
    }

    @Override
    public void parse(String json) {
        try {
            // Only this constructor can throw, since the opt calls below return defaults for
            // missing keys (-1 for msgtype, an empty string or 0 otherwise); malformed JSON
            // therefore leaves every field unchanged.
            JSONObject jo = new JSONObject(json);
            msgType = jo.optInt("msgtype", -1);
            groupId = jo.optString("groupid");
            userId = jo.optLong("userid");
            action = jo.optInt("action");
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
    }
}
