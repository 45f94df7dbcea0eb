/*
 * Notification entry for someone leaving a group. parse reads the user and group ids. getTexts
 * words the event for the current user or for someone else and records the group name's span for
 * highlighting. getOperations offers a rejoin action only when the current user is the one who
 * left. getAlert replaces the notification-bar text for one tagged message type.
 */
package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.android.kuqun.notify.KuqunNotifyContext;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityExitGroup extends KuqunNotifyEntityBase {
    private int mGroupId;
    private long mUserId;

    private List<int[]> mBlueRange;

    public EntityExitGroup(MsgEntity msg) {
        super(msg);
    }

    @Override
    protected void parse(String ctx) {
        try {
            JSONObject obj = new JSONObject(ctx);
            mUserId = obj.optLong("userid");
            mGroupId = obj.getInt("groupid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean isMe() {
        // A missing userid parses to 0, and 0 is never treated as the current user.
        return mUserId != 0 && mUserId == UserInfoHelper.getUserId();
    }

    @Override
    public String[] getTexts() {
        mBlueRange = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        String groupName = getGroupName();
        if (isMe()) {
            // Message type 109 selects the wording that you left; any other type selects the
            // wording that you were removed.
            if (this.msgtype == 109) {
                builder.append("你已退出群\"");
            } else {
                builder.append("你已被踢出群\"");
            }
            // The range starts after the opening quote: "你已退出群\"" is 6 characters, so a
            // 4-character group name spans [6, 10].
            mBlueRange.add(new int[] { builder.length(),
                    builder.length() + groupName.length() });
            builder.append(groupName).append("\"。");
        } else {
            String name = getFriendName();
            builder.append(name).append("退出了群\"");
            // Here the offset depends on the friend name: a 3-character name plus "退出了群\"" puts
            // the group name at offset 8.
            mBlueRange.add(new int[] { builder.length(),
                    builder.length() + groupName.length() });

            builder.append(groupName).append("\"。");
        }
        return new String[] {builder.toString()};
    }

    @Override
    public List<int[]> getBlueSpanRange() {
        return mBlueRange;
    }

    @Override
    public String getAlert() {

        // Only type 109 messages whose tag starts with gfm: get the short "has left" text; all
        // others use the base alert.
        if (this.tag != null && tag.startsWith("gfm:") && this.msgtype == 109) {
            // 通知栏文案
            StringBuilder builder = new StringBuilder();
            builder.append(getFriendName()).append("已退出该群。");
            return builder.toString();
        } else {
            return super.getAlert();
        }
    }

    @Override
    public Operation[] getOperations() {
        if (isMe()) {
            return new Operation[] { mRetryOperation };
        } else {
            return null;
        }
    }

    @Override
    public int getGroupId() {
        return mGroupId;
    }

    @Override
    public long getUserId() {
        return mUserId;
    }

    @Override
    public boolean isPairEntity() {
        return false;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    private Operation mRetryOperation = new Operation("重新申请", true) {

        @Override
        public boolean isPersistent() {
            return false;
        }

        @Override
        public int getPriority() {
            return 1;
        }

        @Override
        public int execute(BaseFragment ui, int kuqun, KuqunNotifyContext ctx) {
            // Opens the page for this entry's group, with the group id read when the user clicks.
            KuQunNavigator.openPage(ui, getGroupId(),
                    "/消息中心/酷群通知");
            return 0;
        }
    };

}
