/*
 * Builds the address of one voice-change socket. The constructor keeps the owner, the user, the
 * base address and the two credentials. getUrl appends them as query parameters together with the
 * inherited type as the voice id, URL-encoding only the two string values.
 */
package com.zaltatro.yusheng.allinone.websocket.socket;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The voice-change connection of one voice id: the server address and the two values of the
 * "address;appId;token" config, with the room owner and the current user as query parameters.
 */
public class ChangeVoiceConfig extends SocketConfig {
    public final long ownerId;
    public final long userId;
    public final String url;
    public final String appId;
    public final String token;

    public ChangeVoiceConfig(int voiceId, long ownerId, long userId, String url, String appId, String token) {
        super(voiceId);
        this.ownerId = ownerId;
        this.userId = userId;
        this.url = url;
        this.appId = appId;
        this.token = token;
    }

    @Override
    public String getUrl() {
        // A null or empty base gives "", which ConnectionManager.isReady treats as not ready, so
        // no connect is tried.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(url);
        // A base that already has a query, such as "…/v?x=1", goes on with "&" so its own query is
        // kept; otherwise "?" starts the query.
        builder.append(url.contains("?") ? '&' : '?');
        builder.append("voiceId=").append(type);
        builder.append("&ownerId=").append(ownerId);
        builder.append("&userId=").append(userId);
        builder.append("&appId=").append(encode(appId));
        builder.append("&token=").append(encode(token));
        return builder.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        // Encoding turns reserved characters such as "&" or "=" into %XX and spaces into "+", so a
        // credential cannot split the query; a null value is sent empty rather than as the text
        // "null".
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
