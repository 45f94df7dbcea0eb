/*
 * Base for parsed group-chat message contents: parse reads only the msgtype field and toJson
 * returns null, so subclasses override both to carry their own fields. toJsonString forwards to
 * toJson, so an override is picked up under either name.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.common.msgcenter.commonui.bean.BaseMsgViewHolder;
import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酷群消息内容基类，解析 msgtype 并提供序列化入口
 */
public class KuqunBaseMsgContent extends BaseMsgViewHolder {

    public KuqunBaseMsgContent() {
    }

    public KuqunBaseMsgContent(String message) {

        super(message);
    }

    @Override
    public void parse(String message) {
        // Empty input leaves msgType unchanged; malformed JSON is logged and ignored, and a
        // missing msgtype becomes -1.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(message);
            this.msgType = jsonObject.optInt("msgtype", -1);
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
    }

    public int getMsgType() {
        return this.msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String toJson() {
        return null;
    }

    /** The same serialized message, under the name the senders and some subclasses use. */
    public String toJsonString() {
        return toJson();
    }


}
