package com.zaltatro.android.kuqun.kuqunchat.work;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A work notice of the group message channel (message type 175): which kind of work it is and
 * the group it is for. Text that is empty or not JSON gives type and group 0.
 */
public class WorkMessage {
    private int type;
    private int groupId;

    public WorkMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            type = json.optInt("type");
            groupId = json.optInt("groupid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getType() {
        return type;
    }

    public int getGroupId() {
        return groupId;
    }

    public boolean isWorkType(int workType) {
        return type == workType;
    }

    public boolean isGroup(int groupId) {
        return this.groupId == groupId;
    }
}
