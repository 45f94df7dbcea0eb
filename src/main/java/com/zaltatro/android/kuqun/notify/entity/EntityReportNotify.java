/*
 * Turns a report-notice message into one display line: the quoted group name followed by the
 * URL-decoded outcome text. parse reads only the group id and content; no user is kept, so
 * getUserId returns 0. getTexts must run before getBlueSpanRange, which returns the null field
 * until the first build. The image is the group's own, and there are no operations.
 */
package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice (type 119 and 159) that a group was reported or handled after a report; the server's "content" tells the
 * outcome. It names the group and offers no action.
 */
public class EntityReportNotify extends KuqunNotifyEntityBase {

    private int mGroupId;
    private String mContent;
    private List<int[]> mBlueRange;

    public EntityReportNotify(MsgEntity msg) {
        super(msg);
    }

    @Override
    protected void parse(String ctx) {
        try {
            JSONObject obj = new JSONObject(ctx);
            // getInt throws when "groupid" is missing or not numeric, so the content is then never
            // read and stays null. The text shows only the quoted name in that case.
            mGroupId = obj.getInt("groupid");
            // A missing "content" becomes "" through optString. Decoding uses the platform default
            // charset.
            mContent = URLDecoder.decode(obj.optString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String[] getTexts() {
        // A fresh list per build keeps one range. For the name "abc" the range is {2, 5}, the
        // characters after 群".
        mBlueRange = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        String groupName = getGroupName();
        builder.append("群\"");
        // The group name is blue, after the 2-character prefix.
        mBlueRange.add(new int[] { builder.length(),
                builder.length() + groupName.length() });
        builder.append(groupName).append("\"");
        if (mContent != null) {
            builder.append(mContent);
        }
        return new String[] { builder.toString() };
    }

    @Override
    public List<int[]> getBlueSpanRange() {
        return mBlueRange;
    }

    @Override
    public Operation[] getOperations() {
        return new Operation[0];
    }

    @Override
    public int getGroupId() {
        return mGroupId;
    }

    @Override
    public String getImageUrl() {
        return getGroupImg();
    }

    @Override
    public long getUserId() {
        return 0;
    }

    @Override
    public boolean isPairEntity() {
        return false;
    }
}
