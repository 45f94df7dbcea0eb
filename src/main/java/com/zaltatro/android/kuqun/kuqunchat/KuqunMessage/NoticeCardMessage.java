/*
 * Parses a notice card into public fields: an icon, a title, highlighted and plain content, a
 * right button label and a type code. It defines no serialisation of its own.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeCardMessage extends KuqunBaseMsgContent {
    public String leftIconImg;
    public String title;
    public String highLightContent;
    public String content;
    public String rightButtonText;
    public int type;

    public NoticeCardMessage(String msg) {
        super(msg);
    }

    @Override
    public void parse(String msg) {
        // Null or empty input leaves the fields untouched. Otherwise missing strings become empty
        // strings and a missing type becomes 0.
        if (TextUtils.isEmpty(msg))
            return;
        try {
            JSONObject json = new JSONObject(msg);
            this.msgType = json.optInt("msgtype", -1);
            this.leftIconImg = json.optString("leftIconImg");
            this.title = json.optString("title");
            this.type = json.optInt("type");
            this.content = json.optString("content");
            this.highLightContent = json.optString("highLightContent");
            this.rightButtonText = json.optString("rightButtonText");
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
    }
}
