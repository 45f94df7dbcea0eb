/*
 * Turns a JSON payload about a user who followed your voice live room into display data for a
 * notification. The base constructor calls parse, which fills the group and user fields and
 * records in mIsValid whether every required key was read. getTexts and getAlert build the texts,
 * the blue highlight ranges and the alert lazily through ensureContent, so getBlueSpanRange
 * returns null until one of them has run. getOperations lazily builds at most one button, which
 * opens the follower's user center.
 */
package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.android.kuqun.notify.KuqunNotifyContext;
import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EntityNewKuqunFan extends KuqunNotifyEntityBase {
    /**
     * True only when parse read every required key; when it is false the getters fall back to
     * empty content, a null image and no buttons.
     */
    private boolean mIsValid;
    //酷群id
    private int mGroupID;
    // 群名
    private String mGroupName;
    // 群图片 url
    private String mGroupImageURL;

    // 用户 ID
    private long mUserID;
    // 用户名
    private String mUserName;
    // 用户头像 url
    private String mUserAvatarURL;

    private String mAlert;
    private String[] mTexts;
    private Operation[] mOperations;
    private List<int[]> mBlueSpanRange;

    public EntityNewKuqunFan(MsgEntity entity) {
        super(entity);
    }

    @Override
    protected void parse(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);

            mGroupID = jsonObject.getInt("groupid");
            mGroupImageURL = jsonObject.getString("img");
            mGroupName = jsonObject.getString("name");

            // optLong yields 0 when "userid" is missing, so a missing id does not invalidate the
            // entity, unlike the getString and getInt keys.
            mUserID = jsonObject.optLong("userid");
            mUserName = jsonObject.getString("nickname");
            mUserAvatarURL = jsonObject.getString("userpic");

            mIsValid = true;
        } catch (Throwable e) {
            mIsValid = false;
            KgLog.printStackTrace(e);
        }
    }

    @Override
    public int getGroupId() {
        return mGroupID;
    }

    @Override
    public String getImageUrl() {
        return mIsValid ? mUserAvatarURL : null;
    }

    @Override
    public String[] getTexts() {
        ensureContent();
        return mTexts;
    }

    private void ensureContent() {
        if (!mIsValid) {
            if (mTexts == null) {
                mTexts = new String[0];
            }
            if (mAlert == null) {
                mAlert = FIELD_DEFAULT;
            }
            return;
        }
        // Builds three texts with one highlight slot per text; a null slot means no blue span,
        // which applies to the user name and to the empty third text.
        if (mTexts == null || mBlueSpanRange == null) {
            String secondText = "关注了你的语音直播间" + mGroupName;
            // The fixed prefix is 10 characters long, so the range starts at the group name: for a
            // name of 3 characters the second text has length 13 and the range is {10, 13}.
            int blueStart = 10;
            mBlueSpanRange = new ArrayList<int[]>();
            mBlueSpanRange.add(null);
            mBlueSpanRange.add(new int[]{blueStart, secondText.length()});
            mBlueSpanRange.add(null);
            mTexts = new String[]{mUserName, secondText, ""};
        }
        // The alert is the plain concatenation of all texts, that is, the user name followed by
        // the second text.
        if (mAlert == null) {
            mAlert = FIELD_DEFAULT;
            for (String text : mTexts) {
                mAlert = mAlert + text;
            }
        }
    }

    @Override
    public String getAlert() {
        ensureContent();
        return mAlert;
    }

    @Override
    public Operation[] getOperations() {
        ensureOperations();
        return mOperations;
    }

    private void ensureOperations() {
        if (mOperations != null) return;

        // No button is offered for an invalid entity or when the follower is the logged-in user;
        // either case caches an empty array, so this check runs only once.
        if (mIsValid && mUserID != UserInfoHelper.getUserId()) {
            mOperations = new Operation[]{new Operation("去看看", true) {

                @Override
                public int execute(BaseFragment baseFragment, int groupId, KuqunNotifyContext register) {
                    KuQunNavigator.openUserCenter(baseFragment, mUserID);
                    return 0;
                }

                @Override
                public boolean isPersistent() {
                    return false;
                }

                @Override
                public int getPriority() {
                    return 0;
                }
            }};
            return;
        }

        mOperations = new Operation[0];
    }

    @Override
    public List<int[]> getBlueSpanRange() {
        return mBlueSpanRange;
    }


    @Override
    public long getUserId() {
        return mUserID;
    }

    @Override
    public boolean isPairEntity() {
        return false;
    }
}
