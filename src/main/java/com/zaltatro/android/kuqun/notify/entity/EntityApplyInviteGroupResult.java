/*
 * Builds the message-centre entry for a reply to a group invitation. parse reads the inviter,
 * replier, group and attitude from the JSON payload, and the text, alert and click methods phrase
 * that reply from the current user's side. getTexts must run before getBlueSpanRange, because it
 * records where the replier's name sits.
 */
package com.zaltatro.android.kuqun.notify.entity;

import android.view.View;

import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理入群邀请结果
 *
 */
public class EntityApplyInviteGroupResult extends KuqunNotifyEntityBase {
    private long mReplierId;
    private long mInviterId;
    private long mUserId;
    private int mGroupId;

    private int attitude;

    private boolean isPairEntity = false;
    private List<int[]> mBlueRange;

    public EntityApplyInviteGroupResult(MsgEntity msg) {
        super(msg);
        // Marks the entry as a pair entity when the replier id equals the signed-in user's id.
        if (mReplierId == UserInfoHelper.getUserId()) {
            isPairEntity = true;
        }
    }

    @Override
    protected void parse(String ctx) {
        try {
            JSONObject obj = new JSONObject(ctx);
            // The current user id is captured at parse time; getAlert later compares it with the
            // inviter and replier ids.
            mUserId = UserInfoHelper.getUserId();
            mReplierId = obj.optLong("replierid");
            mInviterId = obj.optLong("inviterid");
            // getInt throws when groupid is absent, which also skips the attitude line, so
            // attitude keeps its default of 0.
            mGroupId = obj.getInt("groupid");
            attitude = obj.optInt("attitude");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getImageUrl() {
        return getFriendImg();
    }

    @Override
    public String[] getTexts() {
        mBlueRange = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        String name = getFriendName();
        // The range is taken before the name is appended, so it always starts at 0: a name such as
        // "Ann" gives [0, 3].
        mBlueRange.add(new int[]{builder.length(), builder.length() + name.length()});
        builder.append(name);
        // Only attitude 1 reads as accepted; every other value, including a missing one parsed as
        // 0, reads as refused.
        builder.append(attitude == 1 ? "已同意" : "已拒绝");
        builder.append("你的入团邀请");
        return new String[]{builder.toString()};
    }

    @Override
    public String getAlert() {
        // The inviter gets the passive wording and the replier the active one; other attitudes, or
        // a user who is neither, fall back to the base alert.
        if (mUserId == mInviterId) {
            if (attitude == 0) {
                return "你的入团邀请已被拒绝";
            } else if (attitude == 1) {
                return "你的入团邀请已被同意";
            }
        } else if (mUserId == mReplierId) {
            if (attitude == 0) {
                return "你已拒绝入团邀请";
            } else if (attitude == 1) {
                return "你已同意入团邀请";
            }
        }
        return super.getAlert();
    }

    @Override
    public List<int[]> getBlueSpanRange() {
        return mBlueRange;
    }

    @Override
    public View.OnClickListener getImgClickListener(BaseFragment fragment) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KuQunNavigator.openUserCenter(fragment, getUserId());
            }
        };
    }

    @Override
    public Operation[] getOperations() {
        return null;
    }

    @Override
    public int getGroupId() {
        return mGroupId;
    }

    @Override
    public long getUserId() {
        return mReplierId;
    }

    @Override
    public boolean isPairEntity() {
        return isPairEntity;
    }
}
