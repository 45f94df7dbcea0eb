package com.zaltatro.dorvatia.shortvideo.stat;

import android.text.TextUtils;

import com.zaltatro.dorvatia.entity.OpusInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The statistics values of the short video events: the video's ids as a JSON text, and the same
 * text with what the event adds (where the play came from, the source, the like type). The many
 * names are the callers' names of these few forms.
 */
public class ShortVideoStatHelper {

    /** {"video_id", "kugou_id"} of a video. */
    public static String buildVideoParam(String videoId, long kugouId) {
        return toJson(idJson(videoId, kugouId));
    }

    public static String getOpusParam(String videoId, long kugouId) {
        return buildVideoParam(videoId, kugouId);
    }

    public static String buildIdParam(String videoId, long kugouId) {
        return buildVideoParam(videoId, kugouId);
    }

    public static String buildStatParams(String videoId, long kugouId) {
        return buildVideoParam(videoId, kugouId);
    }

    /** The ids of the opus with its audio and topic ids where it has them. */
    public static String buildStatParams(OpusInfo opus) {
        return toJson(opusJson(opus));
    }

    public static String getStatParams(OpusInfo opus) {
        return buildStatParams(opus);
    }

    public static String getOpusStatParam(OpusInfo opus) {
        return buildStatParams(opus);
    }

    public static String getStatExtra(OpusInfo opus) {
        return buildStatParams(opus);
    }

    public static String getVideoParams(OpusInfo opus) {
        return buildStatParams(opus);
    }

    public static String buildShareExt(OpusInfo opus) {
        return buildStatParams(opus);
    }

    /** The opus's values with where the play came from (from) and the page's source value. */
    public static String buildPlayExt(OpusInfo opus, int from, Object source) {
        JSONObject json = opusJson(opus);
        put(json, "from", from);
        if (source != null && !TextUtils.isEmpty(String.valueOf(source))) {
            put(json, "source", String.valueOf(source));
        }
        return toJson(json);
    }

    public static String getPlayParam(OpusInfo opus, int from, Object source) {
        return buildPlayExt(opus, from, source);
    }

    public static String buildExtraParam(OpusInfo opus, int from, Object source) {
        return buildPlayExt(opus, from, source);
    }

    public static String getEnterPlayParams(OpusInfo opus, int from, Object source) {
        return buildPlayExt(opus, from, source);
    }

    public static String getSwitchPageParams(OpusInfo opus, int from, Object source) {
        return buildPlayExt(opus, from, source);
    }

    /** The play values with the like type (1 like, 2 taking the like back). */
    public static String buildPraiseExt(OpusInfo opus, int from, Object source, int likeType) {
        JSONObject json = opusJson(opus);
        put(json, "from", from);
        if (source != null && !TextUtils.isEmpty(String.valueOf(source))) {
            put(json, "source", String.valueOf(source));
        }
        put(json, "like_type", likeType);
        return toJson(json);
    }

    private static JSONObject idJson(String videoId, long kugouId) {
        JSONObject json = new JSONObject();
        put(json, "video_id", videoId == null ? "" : videoId);
        put(json, "kugou_id", kugouId);
        return json;
    }

    private static JSONObject opusJson(OpusInfo opus) {
        if (opus == null) {
            return new JSONObject();
        }
        JSONObject json = idJson(opus.getId(), opus.kugou_id);
        if (!TextUtils.isEmpty(opus.getAudio_id())) {
            put(json, "audio_id", opus.getAudio_id());
        }
        if (!TextUtils.isEmpty(opus.getTopic_id())) {
            put(json, "topic_id", opus.getTopic_id());
        }
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // key is never null here, so put does not throw
        }
    }

    private static String toJson(JSONObject json) {
        return json.toString();
    }
}
