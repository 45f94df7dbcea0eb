/*
 * Fetches and parses the emoticon table of one tab. requestEmotionList sends the tab id together
 * with the member id and parses the returned data only when status is non-zero. parseEmotionList
 * turns the data into groups keyed by tab id. Each group holds the icons of that tab, is marked
 * selected and has its index set from the tab's version field.
 */
package com.zaltatro.android.kuqun.emotion.request;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.inner.EmotionGroup;
import com.zaltatro.android.kuqun.emotion.inner.EmotionInfo;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkBaseRequest;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部的码表
 */
public class EmotionDataDecoder extends PkBaseRequest {
    @Override
    protected ConfigKey getConfigKey(Object... objects) {
        return KuqunConfigKeys.EMOTION_LIST;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> msg, Object... objects) {
        msg.put("memberid", UserInfoHelper.getUserInfo().userId);
        // objects[0] must be a String, so execute has to be given the tab id as a string.
        msg.put("tabid", (String) objects[0]);
    }

    @Override
    protected String getMethodName() {
        return "EmotionList";
    }

    @Override
    protected String getUrl(ConfigKey configKey) {
        return "https://api.example/api/v3/emotion/list";
    }

    // ------------------- 获取码表 -------------------
    public SparseArray<EmotionGroup> requestEmotionList(String tabId) {
        // The inherited flag is cleared before execute so it applies to this request.
        useSecureSign = false;
        EmotionResult result = execute(tabId);
        // A status of 0 means failure, and the method then returns null; a parsed but empty table
        // comes back as an empty SparseArray.
        if (result != null && result.status != 0) {
            return parseEmotionList(result.resultStr);
        }
        return null;
    }

    /**
     * 解析
     * @param responseText 接口返回的data字段
     * @return 结果
     */
    public static SparseArray<EmotionGroup> parseEmotionList(String responseText) {
        SparseArray<EmotionGroup> sparseArray = new SparseArray<>();
        if (TextUtils.isEmpty(responseText)) return sparseArray;
        try {
            JSONObject object = new JSONObject(responseText);
            JSONArray emotionsArray = object.optJSONArray("emotions");
            if (emotionsArray != null && emotionsArray.length() > 0) {
                JSONObject childObject;
                int length = emotionsArray.length();
                for (int i = 0 ; i < length ; i++) {
                    childObject = emotionsArray.optJSONObject(i);
                    if (childObject != null) {
                        int tabId = childObject.optInt("tabid");
                        JSONArray iconsArray = childObject.optJSONArray("icons");
                        if (iconsArray != null && iconsArray.length() > 0) {
                            List<EmotionInfo> list = new ArrayList<>();
                            JSONObject grandson;
                            EmotionInfo emotionInfo;
                            for (int j = 0 ; j < iconsArray.length() ; j++) {
                                grandson = iconsArray.optJSONObject(j);
                                if (grandson != null) {
                                    emotionInfo = new EmotionInfo();
                                    emotionInfo.setEmoId(grandson.optInt("emoid"));
                                    emotionInfo.setEmoName(grandson.optString("emoname"));
                                    emotionInfo.setSrc(grandson.optString("src"));
                                    emotionInfo.setImg(grandson.optString("img"));
                                    // Each icon records its tab id as its type, so the icon can be
                                    // traced back to its group.
                                    emotionInfo.setType(tabId);
                                    list.add(emotionInfo);
                                }
                            }
                            EmotionGroup emotionGroup = new EmotionGroup(list);
                            emotionGroup.setSelected(true);
                            emotionGroup.setIndex(childObject.optInt("ver"));
                            sparseArray.put(tabId, emotionGroup);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sparseArray;
    }
}
