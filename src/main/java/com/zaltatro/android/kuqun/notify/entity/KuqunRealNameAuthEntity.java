/*
 * Builds a notification asking for real-name verification from a JSON payload with a group id,
 * user id, content, nickname, image and a "show" flag. getTexts rebuilds the single text on every
 * call, prefixing the nickname unless the content already contains it, and records the nickname's
 * blue range. getBlueSpanRange is therefore null until getTexts has run. When show is 1, one
 * shared button posts a StartEndEvent for this group, but only for the logged-in user.
 */
package com.zaltatro.android.kuqun.notify.entity;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.event.StartEndEvent;
import com.zaltatro.android.kuqun.notify.KuqunNotifyContext;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KuqunRealNameAuthEntity extends KuqunNotifyEntityBase {

    private String content;
    private int groupId;
    private String img;
    private String nickName;
    /**
     * 是否有操作按钮 0:无 1: 有
     */
    private int show;

    private long userId;

    private List<int[]> mBlueRange;

    public KuqunRealNameAuthEntity(MsgEntity message) {
        super(message);
    }

    @Override
    protected void parse(String message) {
        try {
            JSONObject message_obj = new JSONObject(message);
            groupId = message_obj.optInt("groupid");
            userId = message_obj.optLong("userid");
            // Every key uses an opt getter, which defaults to 0 or an empty string, so a missing
            // key does not throw here.
            show = message_obj.optInt("show");
            content = message_obj.optString("content");
            nickName = message_obj.optString("nickname");
            img = message_obj.optString("img");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getAlert() {
        return super.getAlert();
    }

    @Override
    public String getImageUrl() {
        return img;
    }

    @Override
    public List<int[]> getBlueSpanRange() {
        return mBlueRange;
    }

    @Override
    public String[] getTexts() {
        mBlueRange = new ArrayList<int[]>();
        String contentStr = "";
        // Example: nickname "Amy" and content "please verify" give "Amyplease verify" with range
        // {0, 3}; if the content already contains "Amy", the range marks its first occurrence
        // there. An empty nickname is found at index 0, giving the range {0, 0}.
        if (!TextUtils.isEmpty(nickName) && !content.contains(nickName)) {
            contentStr += nickName;
        }
        contentStr += content;
        int nickPosition = contentStr.indexOf(nickName);
        if (nickPosition != -1) {
            mBlueRange.add(new int[]{nickPosition, nickPosition + nickName.length()});
        }
        return new String[]{contentStr};
    }

    @Override
    public Operation[] getOperations() {
        if (show == 1) {
            return new Operation[]{operation};
        }

        return new Operation[0];
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public boolean isPairEntity() {
        return false;
    }

    /**
     * Created once per entity, after parse has run, and returned by every getOperations call when
     * show is 1.
     */
    private Operation operation = new Operation("去实名认证", true) {

        @Override
        public int execute(BaseFragment baseFragment, int groupId, KuqunNotifyContext register) {
            /**
             * 消息中心的是自己，则出进行跳转，
             */
            if (userId != UserInfoHelper.getUserId()) {
                return 0;
            }
            EventBus.getDefault().post(new StartEndEvent(2, KuqunRealNameAuthEntity.this.groupId));
            return 0;
        }

        @Override
        public boolean isPersistent() {
            return false;
        }

        @Override
        public int getPriority() {
            return -1;
        }
    };
}
