package com.zaltatro.common.musicfees.mediastore.parser;

import android.text.TextUtils;

import com.zaltatro.common.musicfees.mediastore.entity.GoodsInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the song info text of the privilege service into a GoodsInfo.
 */
public class GoodsParser {

    /**
     * Returns null for empty text or text that is not a JSON object.
     */
    public static GoodsInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new GoodsInfo(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }
}
