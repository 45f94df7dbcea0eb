/*
 * Wraps a message-center entity for the UI and reads its JSON message body into display fields
 * when it is built. The constructor hands the entity to the base class and then calls init. init
 * fills the picture, the titles, the content, the topShow value and an optional jump block with a
 * type, button text and a map of string parameters. The getters only return what init stored, and
 * getParmas returns the map field itself rather than a copy.
 */
package com.zaltatro.android.kuqun.golderreward.bean;

import com.zaltatro.common.msgcenter.commonui.bean.MsgEntityBaseForUI;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.KgLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class GolderRewardNotify extends MsgEntityBaseForUI {

    public static final int TYPE_ENTER_ROOM = 1;//进房间
    public static final int TYPE_OPEN_H5 = 2;//打开H5

    private String pic;
    private String title;
    private String content;
    private String topTitle;
    private String briefContent;
    private String jumpText;
    private int topShow;
    private int type;
    /**
     * Created with the object and only cleared and refilled by init, so it is never null and stays
     * empty when the message has no jump parameters.
     */
    private HashMap<String, String> parmas = new HashMap<String, String>();

    public GolderRewardNotify(MsgEntity entity) {
        super(entity);
        init(entity);
    }

    /**
     * optString and optInt give an empty string or 0 for missing keys, so absent fields end up
     * empty or zero rather than null. If the message body cannot be parsed, the exception is
     * logged and every field keeps its default.
     */
    void init(MsgEntity entity) {
        String json = entity.message;
        try {
            JSONObject jsonObject = new JSONObject(json);
            pic = jsonObject.optString("pic");
            title = jsonObject.optString("title");
            topShow = jsonObject.optInt("topShow");
            content = jsonObject.optString("content");
            topTitle = jsonObject.optString("topTitle");
            briefContent = jsonObject.optString("briefContent");
            JSONObject jump = jsonObject.optJSONObject("jump");
            if (jump != null) {
                type = jump.optInt("type");
                jumpText = jump.optString("btnText");
                JSONObject params = jump.optJSONObject("params");
                if (params != null) {
                    // Cleared before filling, so calling init again does not keep keys from an
                    // earlier message. Each value is read with optString, so numbers and nested
                    // values are stored as their string form.
                    parmas.clear();
                    Iterator<String> it = params.keys();
                    String key;
                    while (it.hasNext()) {
                        key = it.next();
                        String value = params.optString(key);
                        parmas.put(key, value);
                    }
                }
            }

        } catch (Exception e) {
            KgLog.logException(e);
        }
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getTopShow() {
        return topShow;
    }

    public int getType() {
        return type;
    }

    public String getJumpText() {
        return jumpText;
    }

    public HashMap<String, String> getParmas() {
        return parmas;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public String getBriefContent() {
        return briefContent;
    }
}
