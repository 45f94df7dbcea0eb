package com.zaltatro.dorvatia.mobilelive.viewer.notice;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RealPitchEntity;

import org.json.JSONObject;

/**
 * Splits the packed tone field of a pitch record into its two pitch values, and reads a real-time
 * pitch frame of the stream.
 */
public class RealPitchParser {

    /**
     * @param packed the tone field: the file's pitch in the high byte, the scored pitch in the low one
     * @return {pitchSo, pitch}
     */
    public static int[] parse(int packed) {
        return new int[]{(packed >> 8) & 0xFF, packed & 0xFF};
    }

    /**
     * A real-time pitch frame from its JSON (the frame itself or a message holding it under
     * "content"); fields that are missing keep their defaults, so a frame without pitchDisp is
     * not drawn.
     */
    public static RealPitchEntity parse(JSONObject json) {
        RealPitchEntity entity = new RealPitchEntity();
        if (json == null) {
            return entity;
        }
        JSONObject content = json.optJSONObject("content");
        JSONObject frame = content != null ? content : json;
        entity.hash = frame.optString("hash", "");
        entity.userId = frame.optLong("userId");
        entity.position = frame.optLong("position");
        entity.offset = frame.optLong("offset");
        entity.accuracy = frame.optInt("accuracy");
        entity.pitchDisp = frame.optInt("pitchDisp");
        entity.scoreGrade = frame.optString("scoreGrade", "");
        return entity;
    }
}
