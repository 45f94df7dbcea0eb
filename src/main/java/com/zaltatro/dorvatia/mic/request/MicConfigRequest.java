/*
 * Sends the mic SDK's identity fields as a JSON body to the config and mix endpoints and turns
 * each reply into an error code plus parsed data for an IMicResponse. Every body comes from
 * buildParams, then one of three senders handles the reply: post for config replies that carry a
 * data object, postPlain for replies that carry only a code, and requestCrossPKRooms' own handler
 * for the room list. The base URL is a static shared by all instances, so setTestMode changes the
 * host for every later request of every instance. Error -1 means no HTTP client, a reply without a
 * code, or a failure with status 0; error -2 means a reply that cannot be parsed, or code 0
 * without data.
 */
package com.zaltatro.dorvatia.mic.request;

import com.zaltatro.dorvatia.mic.HttpRequestInterface;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fetches the mic SDK config (which SDK, room, stream and encoder settings) and the mix-stream
 * pusher config from the server. Each request answers its IMicResponse once: error 0 with the
 * parsed MicConfigInfo / PusherConfig, otherwise the server's code or the HTTP status.
 */
public class MicConfigRequest {
    private final static String urlService = "http://service.example";
    private final static String testUrl = "http://test.example";

    /** Base URL for all instances; setTestMode switches it between the test and service hosts. */
    private static String mUrl = urlService;

    /**
     * Each path is appended directly to the current mUrl.
     */
    private static final String PATH_MIC_CONFIG = "/mic/config/requestMicConfig";
    private static final String PATH_MIC_CHANGE_CONFIG = "/mic/config/requestMicChangeConfig";
    private static final String PATH_MIX_STREAM_CONFIG = "/mic/config/requestMixStreamConfig";
    private static final String PATH_CROSS_PK_ROOMS = "/mic/config/requestCrossPKRooms";
    private static final String PATH_SERVER_MIX_STREAM = "/mic/mix/requestServerMixStream";
    private static final String PATH_END_SERVER_MIX_STREAM = "/mic/mix/endServerMixStream";

    /**
     * Requests already sent keep their host; only calls made after this read the new one.
     */
    public static void setTestMode(boolean isTest) {
        mUrl = isTest ? testUrl : urlService;
    }

    /**
     * May be null; every sender then answers -1 at once and sends nothing.
     */
    private final HttpRequestInterface mHttpClient;

    public MicConfigRequest(HttpRequestInterface httpClient) {
        mHttpClient = httpClient;
    }

    /** Config for joining the room of param, or the other room otherRoomId when it is given. */
    public void requestMicConfig(SdkInitParam param, String otherRoomId, final IMicResponse response) {
        JSONObject body = buildParams(param);
        try {
            // The key is added only when an id is given, so a null otherRoomId sends the same body
            // as a request for param's own room.
            if (otherRoomId != null) {
                body.put("otherRoomId", otherRoomId);
            }
        } catch (JSONException e) {
            // A failed put is only logged; the request still goes out without the key.
            e.printStackTrace();
        }
        post(PATH_MIC_CONFIG, body, false, response);
    }

    /** Asks for the config to change SDK; isRetry tells the server this is a repeated attempt. */
    public void requestMicChangeConfig(SdkInitParam param, boolean isRetry, final IMicResponse response) {
        JSONObject body = buildParams(param);
        try {
            // Sent as 1 or 0 rather than a JSON boolean, the same as audioOnly in buildParams.
            body.put("isRetry", isRetry ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(PATH_MIC_CHANGE_CONFIG, body, false, response);
    }

    public void requestMixStreamConfig(SdkInitParam param, final IMicResponse response) {
        // pusher=true makes post parse the reply's data as PusherConfig instead of MicConfigInfo.
        post(PATH_MIX_STREAM_CONFIG, buildParams(param), true, response);
    }

    /**
     * The other rooms of the cross-room PK param.pkId: answers error 0 with a List of CrossPKRoom
     * (possibly empty).
     */
    public void requestCrossPKRooms(SdkInitParam param, final IMicResponse response) {
        JSONObject body = buildParams(param);
        if (mHttpClient == null) {
            if (response != null) {
                response.onResponse(-1, null);
            }
            return;
        }
        // Has its own handler instead of post, because this reply's data is an array, not an
        // object.
        mHttpClient.post(mUrl + PATH_CROSS_PK_ROOMS, body, new HttpRequestInterface.HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                int code;
                // Stays null unless code is 0, so a server error answers null data.
                java.util.List<CrossPKRoom> rooms = null;
                try {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    code = obj.optInt("code", -1);
                    if (code == 0) {
                        rooms = new java.util.ArrayList<>();
                        JSONArray list = obj.optJSONArray("data");
                        // A missing data array gives an empty list rather than an error, and items
                        // that are not objects are skipped.
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            if (item != null) {
                                CrossPKRoom room = new CrossPKRoom();
                                room.roomId = item.optLong("roomId");
                                // Without roomIdStr the numeric id is used as text: roomId 1234
                                // gives "1234", and a missing roomId gives 0 and "0".
                                room.roomIdStr = item.optString("roomIdStr", String.valueOf(room.roomId));
                                room.anchorUserId = item.optString("anchorUserId", null);
                                rooms.add(room);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The only step here that can throw is building the JSONObject, so rooms is
                    // still null when this reports -2.
                    code = -2;
                }
                if (response != null) {
                    response.onResponse(code, rooms);
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                if (response != null) {
                    // The HTTP status becomes the error code; status 0 becomes -1, so a failure is
                    // never reported as success.
                    response.onResponse(statusCode != 0 ? statusCode : -1, null);
                }
            }
        });
    }

    /** One other room of a cross-room PK. */
    public static class CrossPKRoom {
        public long roomId;
        public String roomIdStr;
        public String anchorUserId;
    }

    /**
     * Asks the server to mix the given input streams (a JSON array of users with their layout and
     * volume) into the room's stream. Answers error 0 with a null data on success.
     */
    public void requestServerMixStream(SdkInitParam param, JSONArray inputs, final IMicResponse response) {
        JSONObject body = buildParams(param);
        try {
            body.put("inputs", inputs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any data in the reply is ignored; only its code is passed on.
        postPlain(PATH_SERVER_MIX_STREAM, body, response);
    }

    /** Asks the server to stop mixing the room's stream. */
    public void endServerMixStream(SdkInitParam param, final IMicResponse response) {
        postPlain(PATH_END_SERVER_MIX_STREAM, buildParams(param), response);
    }

    private void postPlain(String path, JSONObject body, final IMicResponse response) {
        if (mHttpClient == null) {
            if (response != null) {
                response.onResponse(-1, null);
            }
            return;
        }
        mHttpClient.post(mUrl + path, body, new HttpRequestInterface.HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                int code;
                try {
                    // A reply without a code counts as -1; one that is not JSON counts as -2.
                    code = new JSONObject(new String(responseBody)).optInt("code", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = -2;
                }
                if (response != null) {
                    response.onResponse(code, null);
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                if (response != null) {
                    response.onResponse(statusCode != 0 ? statusCode : -1, null);
                }
            }
        });
    }

    /**
     * A null param gives an empty body. Every endpoint gets the same fields, and isMaster,
     * participantId and the picture settings are not among them. Android's JSONObject.put removes
     * a key whose value is null, so null strings are left out of the body.
     */
    private JSONObject buildParams(SdkInitParam param) {
        JSONObject body = new JSONObject();
        if (param == null) {
            return body;
        }
        try {
            body.put("std_plat", param.std_plat);
            body.put("std_imei", param.std_imei);
            body.put("std_kid", param.std_kid);
            body.put("std_rid", param.std_rid);
            body.put("android_id", param.android_id);
            body.put("channel", param.channel);
            body.put("version", param.version);
            body.put("appid", param.appid);
            body.put("ua", param.ua);
            body.put("fxUserId", param.fxUserId);
            body.put("ownerId", param.ownerId);
            body.put("roomId", param.roomId);
            body.put("channelId", param.channelId);
            body.put("role", param.role);
            body.put("pkId", param.pkId);
            body.put("token", param.token);
            body.put("videoAppId", param.videoAppId);
            body.put("accessToken", param.accessToken);
            body.put("micType", param.micType);
            body.put("micPushMode", param.micPushMode);
            body.put("audioOnly", param.audioOnly ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    private void post(String path, JSONObject body, final boolean pusher, final IMicResponse response) {
        if (mHttpClient == null) {
            if (response != null) {
                response.onResponse(-1, null);
            }
            return;
        }
        mHttpClient.post(mUrl + path, body, new HttpRequestInterface.HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                // Starts at -2 so that any path leaving the try early still reports a parse
                // failure.
                int code = -2;
                Object data = null;
                try {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    code = obj.optInt("code", -1);
                    JSONObject dataObj = obj.optJSONObject("data");
                    // Success needs both code 0 and a data object; code 0 without data is turned
                    // into -2 with null data.
                    if (code == 0 && dataObj != null) {
                        data = pusher ? PusherConfig.parse(dataObj) : MicConfigInfo.parse(dataObj);
                    } else if (code == 0) {
                        code = -2;
                    }
                } catch (JSONException | RuntimeException e) {
                    e.printStackTrace();
                    code = -2;
                }
                if (response != null) {
                    response.onResponse(code, data);
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                if (response != null) {
                    response.onResponse(statusCode != 0 ? statusCode : -1, null);
                }
            }
        });
    }

    /**
     * Returns null when the key is absent, so a missing map differs from an empty one; entries
     * that are not objects are skipped and the server's keys are kept as they are.
     */
    private static Map<String, BackgroundImage> parseBackgroundImages(JSONObject obj) {
        JSONObject images = obj.optJSONObject("layoutBackgroundImages");
        if (images == null) {
            return null;
        }
        Map<String, BackgroundImage> result = new HashMap<>();
        Iterator<String> keys = images.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject item = images.optJSONObject(key);
            if (item != null) {
                BackgroundImage image = new BackgroundImage();
                image.kgmImage = item.optString("kgmImage", null);
                image.backgroundImageId = item.optString("backgroundImageId", null);
                result.put(key, image);
            }
        }
        return result;
    }

    /** Background of one mix layout: the image for the own mixer and the SDK's image id. */
    public static class BackgroundImage {
        public String kgmImage;
        public String backgroundImageId;
    }

    /** The SDK config: sid picks the SDK; the rest is its room, stream and encoder settings. */
    public static class MicConfigInfo {
        public int sid;
        public String appId;
        public String accessKey;
        public String userId;
        public long roomId;
        public String roomIdStr;
        public int roomType;
        public String streamName;
        public int aBitrate;
        public int vBitrate;
        public int width;
        public int height;
        public int fps;
        public int mixMode;
        public String extraData;

        /**
         * Missing numbers become 0 and missing strings null; only roomIdStr falls back, to roomId
         * as text.
         */
        static MicConfigInfo parse(JSONObject obj) {
            MicConfigInfo info = new MicConfigInfo();
            info.sid = obj.optInt("sid");
            info.appId = obj.optString("appId", null);
            info.accessKey = obj.optString("accessKey", null);
            info.userId = obj.optString("userId", null);
            info.roomId = obj.optLong("roomId");
            info.roomIdStr = obj.optString("roomIdStr", String.valueOf(info.roomId));
            info.roomType = obj.optInt("roomType");
            info.streamName = obj.optString("streamName", null);
            info.aBitrate = obj.optInt("aBitrate");
            info.vBitrate = obj.optInt("vBitrate");
            info.width = obj.optInt("width");
            info.height = obj.optInt("height");
            info.fps = obj.optInt("fps");
            info.mixMode = obj.optInt("mixMode");
            info.extraData = obj.optString("extraData", null);
            return info;
        }
    }

    /** Where and how the mixed stream is pushed. */
    public static class PusherConfig {
        public int sid;
        public String[] rtmp;
        public String streamName;
        public int width;
        public int height;
        public int fps;
        public int vBitrate;
        public int codec;
        public int aBitrate;
        public int sampleRate;
        public int channels;
        public int format;
        public String backgroundImage;
        public String kgmImage;
        public Map<String, BackgroundImage> layoutBackgroundImages;
        public String mixUserToken;
        public String extraData;
        public int appId;
        public int businessId;
        public String channelId;
        public String starId;

        static PusherConfig parse(JSONObject obj) {
            PusherConfig config = new PusherConfig();
            config.sid = obj.optInt("sid");
            // rtmp may be an array or a single string; both end up as an array, so "rtmp":"u"
            // gives {"u"} and a missing key gives an empty array.
            JSONArray rtmp = obj.optJSONArray("rtmp");
            if (rtmp != null) {
                config.rtmp = new String[rtmp.length()];
                for (int i = 0; i < rtmp.length(); i++) {
                    // A null or missing item becomes an empty string, and a value that is not a
                    // string is kept as its text.
                    config.rtmp[i] = rtmp.optString(i);
                }
            } else {
                String url = obj.optString("rtmp", null);
                config.rtmp = url == null ? new String[0] : new String[]{url};
            }
            config.streamName = obj.optString("streamName", null);
            config.width = obj.optInt("width");
            config.height = obj.optInt("height");
            config.fps = obj.optInt("fps");
            config.vBitrate = obj.optInt("vBitrate");
            config.codec = obj.optInt("codec");
            config.aBitrate = obj.optInt("aBitrate");
            config.sampleRate = obj.optInt("sampleRate");
            config.channels = obj.optInt("channels");
            config.format = obj.optInt("format");
            config.backgroundImage = obj.optString("backgroundImage", null);
            config.kgmImage = obj.optString("kgmImage", null);
            // Null when the reply has no layoutBackgroundImages object, not an empty map.
            config.layoutBackgroundImages = parseBackgroundImages(obj);
            config.mixUserToken = obj.optString("mixUserToken", null);
            config.extraData = obj.optString("extraData", null);
            // appId, businessId, channelId and starId are not read from the reply; they stay 0 or
            // null unless a caller sets them.
            return config;
        }
    }
}
