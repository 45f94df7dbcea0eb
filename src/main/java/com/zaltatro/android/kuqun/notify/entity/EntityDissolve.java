/*
 * Turns a group-dissolved message into one fixed sentence: the quoted group name followed by the
 * dissolved suffix. parse only needs the group id. getTexts rebuilds the text and the blue range
 * of the name together, so getBlueSpanRange is null before the first getTexts call. There is no
 * image, user or operation.
 */
package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice (type 111) that a group was dissolved; it names the group and offers no action.
 */
public class EntityDissolve extends KuqunNotifyEntityBase {

    private int mGroupId;
    private List<int[]> mBlueRange;

    public EntityDissolve(MsgEntity msg) {
        super(msg);
    }

    @Override
    protected void parse(String ctx) {
        try {
            JSONObject obj = new JSONObject(ctx);
            // A missing or non-numeric "groupid" makes getInt throw, which leaves group id 0.
            mGroupId = obj.getInt("groupid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String[] getTexts() {
        // For the name "abcd" the recorded range is {2, 6}, covering exactly the name between the
        // quotes.
        mBlueRange = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        String groupName = getGroupName();
        builder.append("群\"");
        // The group name is blue, after the 2-character prefix.
        mBlueRange.add(new int[] { builder.length(),
                builder.length() + groupName.length() });
        builder.append(groupName).append("\"已解散");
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
        return null;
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
