/*
 * Notification entry for a frozen group, with one action that asks the notify context to activate
 * the group. The entry can be updated in place: a later type 113 entity for the same group makes
 * updateWithEntity disable and relabel the action. getTexts builds the display line and records
 * the group name's span for getBlueSpanRange.
 */
package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.android.kuqun.notify.KuqunNotifyContext;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityGroupFreeze extends KuqunNotifyEntityBase {

    private int mGroupId;
    private Operation mActivate;
    private boolean mClickable = true;
    private List<int[]> mBlueRange;

    public EntityGroupFreeze(MsgEntity msg) {
        super(msg);
        // The action is built here, in its clickable state, so getOperations never returns a null
        // element.
        initActiveOperation();
    }

    @Override
    protected void parse(String ctx) {
        try {
            JSONObject obj = new JSONObject(ctx);
            mGroupId = obj.getInt("groupid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String[] getTexts() {
        mBlueRange = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        String groupName = getGroupName();
        builder.append("群\"");
        // The prefix "群\"" is 2 characters, so a 5-character group name is highlighted at [2, 7].
        mBlueRange.add(new int[] { builder.length(),
                builder.length() + groupName.length() });
        builder.append(groupName).append("\"已被冻结，快去激活它吧！");
        return new String[] { builder.toString() };
    }

    @Override
    public List<int[]> getBlueSpanRange() {
        return mBlueRange;
    }

    @Override
    public Operation[] getOperations() {
        return new Operation[] { mActivate };
    }

    private void initActiveOperation() {
        // The label and the clickable flag are passed as constructor arguments and stay fixed for
        // this instance. A change to mClickable only takes effect once this method runs again.
        mActivate = new Operation(mClickable ? "去激活" : "已激活", mClickable) {

            @Override
            public boolean isPersistent() {
                return false;
            }

            @Override
            public int getPriority() {
                return 0;
            }

            @Override
            public int execute(BaseFragment ui, int kuqun, KuqunNotifyContext ctx) {
                ctx.activateGroup(getGroupId());

                return 0;
            }
        };
    }

    @Override
    public int getGroupId() {
        return mGroupId;
    }

    @Override
    public boolean updateWithEntity(KuqunNotifyEntityBase entity) {
        // Only a type 113 entity for the same group id counts; a null or any other entity leaves
        // this entry unchanged and returns false.
        if (entity != null && entity.msgtype == 113
                && entity.getGroupId() == getGroupId()) {
            mClickable = false;
            initActiveOperation();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean canUpdate() {
        return true;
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
