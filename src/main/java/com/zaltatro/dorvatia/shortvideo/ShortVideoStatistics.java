package com.zaltatro.dorvatia.shortvideo;

import android.text.TextUtils;

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Statistics values of a short video shown in the dynamics: the same JSON text as the player's
 * events ({"video_id", "kugou_id"} with "audio_id" and "topic_id" where the video has them).
 */
public class ShortVideoStatistics {

    public static String getStatisticsExtra(DynamicsDetailEntity.DynamicsShortVideo sv) {
        JSONObject json = new JSONObject();
        if (sv == null) {
            return json.toString();
        }
        try {
            json.put("video_id", sv.id == null ? "" : sv.id);
            json.put("kugou_id", sv.kugou_id != 0 ? sv.kugou_id : sv.kugouId);
            if (!TextUtils.isEmpty(sv.audio_id)) {
                json.put("audio_id", sv.audio_id);
            }
            if (!TextUtils.isEmpty(sv.topic_id)) {
                json.put("topic_id", sv.topic_id);
            }
        } catch (JSONException e) {
            // keys are never null, so put does not throw
        }
        return json.toString();
    }
}
