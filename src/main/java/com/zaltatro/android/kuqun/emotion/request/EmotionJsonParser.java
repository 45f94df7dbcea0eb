/*
 * Fetches the list of emotion panel tabs shown above the emoticon grid and parses it into
 * EmotionTab objects. requestPannels sends only the member id and parses the data field when
 * status is non-zero. parsePannels keeps the server's order and fills each tab's id, name, icons,
 * version and wealth or rich-grade requirements.
 */
package com.zaltatro.android.kuqun.emotion.request;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.top.EmotionTab;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkBaseRequest;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表情json解析
 */
public class EmotionJsonParser extends PkBaseRequest {
    @Override
    protected ConfigKey getConfigKey(Object... objects) {
        return KuqunConfigKeys.EMOTION_PANNEL;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> msg, Object... objects) {
        // Only the member id is sent; the argument given to execute is not read here.
        msg.put("memberid", UserInfoHelper.getUserInfo().userId);
    }

    @Override
    protected String getMethodName() {
        return "EmotionPannel";
    }

    @Override
    protected String getUrl(ConfigKey configKey) {
        return "https://api.example/api/v3/emotion/pannel";
    }

    //获取顶部的表情tab
    public List<EmotionTab> requestPannels() {
        useSecureSign = false;
        // -1 is passed only to fill the varargs; neither fillParams nor getConfigKey in this class
        // reads it.
        EmotionResult result = execute(-1);
        if (result != null && result.status != 0) {
            return parsePannels(result.resultStr);
        }
        return null;
    }

    /**
     * 解析
     * @param responseText 接口返回的data字段
     * @return 结果
     */
    public static List<EmotionTab> parsePannels(String responseText) {
        // Returns an empty list, never null, for empty or unparsable input. Null entries in the
        // pannels array are skipped, and missing numeric fields become 0 and missing strings
        // empty.
        List<EmotionTab> list = new ArrayList<>();
        if (TextUtils.isEmpty(responseText)) return list;
        try {
            JSONObject object = new JSONObject(responseText);
            JSONArray jsonArray = object.optJSONArray("pannels");
            if (jsonArray != null && jsonArray.length() > 0) {
                int length = jsonArray.length();
                for (int i = 0 ; i < length ; i++) {
                    EmotionTab entity = new EmotionTab();
                    JSONObject child = jsonArray.optJSONObject(i);
                    if (child != null) {
                        entity.setId(child.optInt("tabid"));
                        entity.setName(child.optString("name"));
                        entity.setIcon(child.optString("icon"));
                        entity.setImageUrl(child.optString("img_s"));
                        entity.setVersion(child.optInt("ver"));
                        entity.setWealthLevel(child.optInt("wealth_level"));
                        entity.setWealthIcon(child.optString("wealth_icon"));
                        entity.setRichGrade(child.optInt("rich_grade"));
                        list.add(entity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
