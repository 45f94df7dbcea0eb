package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the data of the gift list answers: a whole GiftListInfo, or a plain list of gifts.
 */
public class GiftListParser {

    /** The GiftListInfo in json; null when json is empty or not one. */
    public GiftListInfo parseGiftListInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonUtils.GSON.fromJson(json, GiftListInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The gifts in json, which is either the list itself or an object holding it under
     * "giftList"; null when json holds no list.
     */
    public List<GiftListInfo.GiftList> parseGiftList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            String trimmed = json.trim();
            JSONArray array = trimmed.startsWith("[") ? new JSONArray(trimmed) : new JSONObject(trimmed).optJSONArray("giftList");
            if (array == null) {
                return null;
            }
            return JsonUtils.GSON.fromJson(array.toString(), new TypeToken<List<GiftListInfo.GiftList>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
