/*
 * Parses a tip whose content contains placeholders, collects the placeholder definitions, and
 * substitutes them into the content through EntitySysCustomTip.replaceContent. The substitution
 * runs once inside parse, so getContent returns the replaced text, while getPlaceholders returns
 * the parsed definitions.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.notify.entity.EntitySysCustomTip;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带占位符的提示消息
 */

public class PlaceholderTipMessage extends KuqunBaseMsgContent {
    private int groupId;
    private String content;
    private List<EntitySysCustomTip.Placeholder> placeholders;

    public PlaceholderTipMessage(String msg) {
        super(msg);
    }

    @Override
    public void parse(String msg) {
        if (TextUtils.isEmpty(msg))
            return;
        try {
            JSONObject json = new JSONObject(msg);
            this.msgType = json.optInt("msgtype", -1);
            // getInt throws when "groupid" is missing or not numeric, which skips the rest of
            // parse, so content and placeholders are not assigned.
            this.groupId = json.getInt("groupid");
            this.content = json.optString("content");

            JSONArray placeholderArray = json.optJSONArray("placeholder");

            // A missing or empty array leaves placeholders unassigned, which is null on a fresh
            // object, and that value is what replaceContent receives.
            if (placeholderArray != null && placeholderArray.length() > 0) {
                placeholders = new ArrayList<>();
                for (int i = 0; i < placeholderArray.length(); i++) {
                    JSONObject placeholderJsonObject = placeholderArray.optJSONObject(i);
                    // Entries that are not objects are skipped, so the list can be shorter than
                    // the array.
                    if (placeholderJsonObject != null) {
                        EntitySysCustomTip.Placeholder placeholder = new EntitySysCustomTip.Placeholder();
                        placeholder.replaceText = placeholderJsonObject.optString("replace");
                        placeholder.option = placeholderJsonObject.optInt("opt");

                        JSONObject param = placeholderJsonObject.optJSONObject("params");
                        if (param != null) {
                            // Only "memberid" is read from "params"; without params the member id
                            // stays at its default.
                            placeholder.memberId = param.optLong("memberid");
                        }
                        placeholders.add(placeholder);
                    }
                }
            }
            // Must come after the loop because it needs the finished list. It overwrites content
            // with the substituted text.
            content = EntitySysCustomTip.replaceContent(content, placeholders);

        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
    }

    public String getContent() {
        return content;
    }

    public List<EntitySysCustomTip.Placeholder> getPlaceholders() {
        return placeholders;
    }
}
