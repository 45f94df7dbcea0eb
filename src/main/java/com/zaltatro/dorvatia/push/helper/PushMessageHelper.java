package com.zaltatro.dorvatia.push.helper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zaltatro.dorvatia.allinone.base.push.service.FAPushMessage;
import com.zaltatro.dorvatia.push.PushIdProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns what each push channel delivers into the one FAPushMessage model: the payload the
 * business side parses becomes the content, the key-value pairs beside it the extra map.
 * <p>
 * A long-link message is a JSON object: "content" holds the payload (text or an object), "extra"
 * an object of extra pairs, and the other plain top-level values are extra pairs too. A message
 * that the server turned into an offline push carries that push under "offline".
 */
public class PushMessageHelper {

    static final String KEY_CONTENT = "content";
    static final String KEY_EXTRA = "extra";
    static final String KEY_OFFLINE = "offline";

    public static FAPushMessage fromMiPushMessage(MiPushMessage message) {
        if (message == null) {
            return new FAPushMessage();
        }
        return new FAPushMessage(message.getContent(), message.getExtra() != null
                ? new HashMap<>(message.getExtra()) : null);
    }

    public static FAPushMessage fromHuaweiIntent(Intent intent) {
        return fromIntent(intent);
    }

    public static FAPushMessage fromOppoIntent(Intent intent) {
        return fromIntent(intent);
    }

    public static FAPushMessage fromVivoIntent(Intent intent) {
        return fromIntent(intent);
    }

    /**
     * The vendor notifications carry the content under PushIdProvider.EXTRA_CONTENT; their other
     * string extras become the extra map.
     */
    private static FAPushMessage fromIntent(Intent intent) {
        if (intent == null) {
            return new FAPushMessage();
        }
        Map<String, String> extra = new HashMap<>();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !PushIdProvider.EXTRA_CONTENT.equals(key)) {
                    extra.put(key, (String) value);
                }
            }
        }
        return new FAPushMessage(intent.getStringExtra(PushIdProvider.EXTRA_CONTENT), extra);
    }

    /** The offline push a long-link message was turned into; null when it is an ordinary one. */
    public static FAPushMessage parseOfflineMessage(String messageJson) {
        JSONObject json = toJson(messageJson);
        if (json == null) {
            return null;
        }
        JSONObject offline = json.optJSONObject(KEY_OFFLINE);
        return offline != null ? fromJson(offline) : null;
    }

    /** A long-link message; text that is not a JSON object becomes the content as it is. */
    public static FAPushMessage parseWebsocketMessage(String messageJson) {
        JSONObject json = toJson(messageJson);
        if (json == null) {
            return new FAPushMessage(messageJson, null);
        }
        return fromJson(json);
    }

    private static FAPushMessage fromJson(JSONObject json) {
        Map<String, String> extra = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (KEY_CONTENT.equals(key) || KEY_OFFLINE.equals(key)) {
                continue;
            }
            Object value = json.opt(key);
            if (KEY_EXTRA.equals(key) && value instanceof JSONObject) {
                JSONObject pairs = (JSONObject) value;
                Iterator<String> extraKeys = pairs.keys();
                while (extraKeys.hasNext()) {
                    String extraKey = extraKeys.next();
                    extra.put(extraKey, pairs.optString(extraKey));
                }
            } else if (value != null && !(value instanceof JSONObject) && value != JSONObject.NULL) {
                extra.put(key, String.valueOf(value));
            }
        }
        Object content = json.opt(KEY_CONTENT);
        String contentText = content == null || content == JSONObject.NULL ? null : String.valueOf(content);
        return new FAPushMessage(contentText, extra);
    }

    private static JSONObject toJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
