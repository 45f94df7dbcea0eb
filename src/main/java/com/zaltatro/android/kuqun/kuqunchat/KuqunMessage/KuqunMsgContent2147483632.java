package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A task center tip in the chat (socket 306101, msgtype 2147483632): its kind, the icon on the
 * left, a title, the text and the label of the button on the right.
 */
public class KuqunMsgContent2147483632 extends KuqunBaseMsgContent {
    private int type;
    private String leftIconImg = "";
    private String title = "";
    private String content = "";
    private String rightButtonText = "";

    public KuqunMsgContent2147483632(String message) {
        super(message);
    }

    /** Missing keys leave the defaults (type 0, empty strings). */
    @Override
    public void parse(String message) {
        super.parse(message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(message);
            type = object.optInt("type", 0);
            leftIconImg = object.optString("leftIconImg", "");
            title = object.optString("title", "");
            content = object.optString("content", "");
            rightButtonText = object.optString("rightButtonText", "");
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
    }

    public int getType() {
        return type;
    }

    public String getLeftIconImg() {
        return leftIconImg;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }
}
