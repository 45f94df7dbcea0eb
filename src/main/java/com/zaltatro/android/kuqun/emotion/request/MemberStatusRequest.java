/*
 * Asks the server whether the current member may use one emoticon in a given tab. fillParams sends
 * a fixed type together with a JSON info string holding the tab and emoticon ids.
 * requestMemberStatus copies status and errors from the EmotionResult and reads allow and desp
 * from the data field.
 */
package com.zaltatro.android.kuqun.emotion.request;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.MemberStatus;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 会员状态请求
 */
public class MemberStatusRequest extends BaseEmotionRequest {
    @Override
    protected ConfigKey getConfigKey(Object... objects) {
        return KuqunConfigKeys.EMOTION_MEMBER_STATUS;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> msg, Object... objects) {
        msg.put("memberid", UserInfoHelper.getUserInfo().userId);
        // The three arguments must be passed to execute as Integers, in the order type, tab id,
        // emoticon id, or the casts throw. For example, tab 5 and emoticon 12 give info
        // {"tabid":5,"emoid":12}.
        msg.put("type", ((Integer)objects[0]).intValue());//为1
        try {
            JSONObject obj = new JSONObject();
            obj.put("tabid", ((Integer) objects[1]).intValue());
            obj.put("emoid", ((Integer)objects[2]).intValue());
            msg.put("info", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getApiName() {
        return "getMemberStatus";
    }

    //--------------------------------- 获取会员状态 ---------------------------------
    public MemberStatus requestMemberStatus(int tabId, int emoId) {
        MemberStatus memberStatus = new MemberStatus();
        EmotionResult result = execute(1, tabId, emoId);
        if (result != null) {
            memberStatus.status = result.status;
            if (memberStatus.status == 0) {
                memberStatus.errcode = result.errcode;
                memberStatus.errorMsg = result.errorMsg;
            }
            if (!TextUtils.isEmpty(result.resultStr)) {
                try {
                    JSONObject object = new JSONObject(result.resultStr);
                    memberStatus.allow = object.optBoolean("allow");
                    memberStatus.desp = object.optString("desp");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return memberStatus;
    }
}
