/*
 * Fetches lyric bytes for a song over HTTP and hands them to one stored callback. Each public
 * entry point stores the callback in listener and then uses feature flags to pick a path: a direct
 * lookup by krc id, the legacy keyword query, the v1 search, the accompany search, or a song-based
 * search. The search responses go through handleCandidates and then downloadLyric, while the song
 * search goes straight to downloadLyricByType. Every response arrives asynchronously and reads
 * listener only when it lands, so release() silences pending requests, and a new request redirects
 * earlier pending results to the new callback.
 */
package com.zaltatro.dorvatia.core.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.network.http.CommonRequestHelper;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.ktv.framework.common.util.SignHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.http.RequestSender;
import com.zaltatro.dorvatia.core.common.http.handler.ImageResponseHandler;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.proxy.ProxyManager;

import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class KrcProtocol {
    /**
     * One callback is shared by all requests from this instance. The network callbacks read this
     * field when a response arrives, not when the request was made, so overwriting it or nulling
     * it changes where pending results go.
     */
    private IFAKrcProtocol.KrcCallback listener;

    /**
     * Passes an empty krc id, so the id lookup branch in requestLyricWithHint can never run from
     * here. The choice then rests on the new-protocol flag alone.
     */
    public void requestLyric(String keyword, long duration, String hash, IFAKrcProtocol.KrcCallback callback) {
        requestLyricWithHint(keyword, duration, hash, "", callback);
    }

    /**
     * Branch order matters here. An id lookup wins whenever its flag is on and krcId is non-empty.
     * Otherwise the new-protocol flag chooses between the legacy keyword endpoint and the v1
     * search, and the v1 search still gets krcId for candidate matching. For example, krcId ""
     * with the new protocol on goes to searchLyricV1.
     */
    public void requestLyricWithHint(String keyword, long duration, String hash, String krcId, IFAKrcProtocol.KrcCallback callback) {
        this.listener = callback;
        if (FAConstant.isKrcIdLyricEnabled() && !TextUtils.isEmpty(krcId)) {
            requestLyricById(krcId);
        } else if (!FAConstant.isNewLyricProtocolEnabled()) {
            requestLyricByKeyword(keyword, hash, duration);
        } else {
            searchLyricV1(keyword, hash, duration, krcId);
        }
    }

    /**
     * Works like requestLyricWithHint but adds one more search option. When the new protocol and
     * the accompany flag are both on, dataFrom and songId go to searchAccompanyLyric. With the
     * accompany flag off, dataFrom and songId are ignored.
     */
    public void requestLyricWithSource(int dataFrom, String keyword, long duration, String hash, String krcId, String songId, IFAKrcProtocol.KrcCallback callback) {
        this.listener = callback;
        if (FAConstant.isKrcIdLyricEnabled() && !TextUtils.isEmpty(krcId)) {
            requestLyricById(krcId);
        } else if (!FAConstant.isNewLyricProtocolEnabled()) {
            requestLyricByKeyword(keyword, hash, duration);
        } else if (FAConstant.isAccompanyLyricSearchEnabled()) {
            searchAccompanyLyric(dataFrom, duration, hash, keyword, songId, krcId);
        } else {
            searchLyricV1(keyword, hash, duration, krcId);
        }
    }

    /**
     * Requests already sent are not cancelled. Their callbacks find a null listener and report
     * nothing.
     */
    public void release() {
        if (this.listener != null) {
            this.listener = null;
        }
    }

    /**
     * Legacy path. It makes a single GET and passes the raw response body through as krc bytes,
     * with no JSON parsing, an empty krc id and an adjust of zero.
     */
    private void requestLyricByKeyword(String keyword, String hash, long duration) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("cmd", String.valueOf(200));
        requestParams.put("keyword", keyword);
        requestParams.put("timelength", String.valueOf(duration));
        requestParams.put("type", "1");
        // hash must be non-null, because calling toUpperCase on null throws before any request is
        // sent.
        requestParams.put("hash", hash.toUpperCase());
        String[] contentTypes = {"text/html"};
        AppLog.d("KrcProtocol", "-->请求歌词:http://mobilecdn.music-host.example/new/app/i/krc.php?" + requestParams.toString());
        // Proxy headers are added only while the proxy manager reports proxy mode. Otherwise the
        // request is sent with null headers.
        RequestSender.get(null, "http://mobilecdn.music-host.example/new/app/i/krc.php", ProxyManager.getInstance().isProxyEnabled() ? ProxyManager.getInstance().addProxyHeaders((Header[]) null, "http://mobilecdn.music-host.example/new/app/i/krc.php") : null, requestParams, new ImageResponseHandler(contentTypes) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                // A successful status with an empty body is still reported as an error with code
                // -1.
                if (body == null || body.length <= 0) {
                    if (KrcProtocol.this.listener != null) {
                        KrcProtocol.this.listener.onError(-1, "歌词内容为空");
                        AppLog.d("KrcProtocol", "歌词内容为空");
                    }
                } else if (KrcProtocol.this.listener != null) {
                    KrcProtocol.this.listener.onSuccess(body, IFAKrcProtocol.ContentType.krc, "", 0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                AppLog.e("KrcProtocol", "下载歌词出现错误: " + Log.getStackTraceString(error));
                if (KrcProtocol.this.listener != null) {
                    // Unlike the JSON paths, this passes the HTTP status code through as the error
                    // code.
                    KrcProtocol.this.listener.onError(statusCode, error.toString());
                }
            }
        });
    }

    /**
     * Two-step lookup. It asks the info endpoint about krcId, and only a 200 status with a
     * positive chstate leads to downloadLyric with the returned id and acckey.
     */
    private void requestLyricById(String krcId) {
        int appId = AppConstants.APP_ID;
        String appKey = AppConstants.APP_KEY;
        // This one timestamp is sent as servertime and is also hashed with the app id and key into
        // key, so both parameters must come from the same value.
        long currentTimeMillis = System.currentTimeMillis();
        String key = HashUtils.hash(appId + appKey + currentTimeMillis);
        HttpClientFactory.defaultClient().url("http://krcs.music-host.example/getkrcinfo").prepare().param("krcid", krcId).param("appid", Integer.valueOf(appId)).param("servertime", Long.valueOf(currentTimeMillis)).param("key", key).configKey(HttpRequestType.KRC_GET_INFO).enqueue(new ResponseCallback<String>() {
            @Override
            public void onFailure(NetResponse<String> netResponse) {
                AppLog.e("KrcProtocol", "requestLyric, onFailure new protocol=" + netResponse.data);
                if (KrcProtocol.this.listener != null) {
                    KrcProtocol.this.listener.onError(-1, "");
                }
            }

            @Override
            public void onSuccess(NetResponse<String> netResponse) {
                if (netResponse != null && !TextUtils.isEmpty(netResponse.data)) {
                    try {
                        JSONObject response = new JSONObject(netResponse.data);
                        if (response.optInt("status") == 200) {
                            JSONObject result = response.optJSONObject("result");
                            if (result != null && result.optInt("chstate", 0) > 0) {
                                // A typeIndex of -1 lets the download response's own contenttype
                                // decide the lyric type.
                                KrcProtocol.this.downloadLyric(result.optString("krcid"), result.optString("acckey"), -1, 0);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached when the status isn't 200, result is missing, or chstate is zero or
                    // negative.
                    if (KrcProtocol.this.listener != null) {
                        KrcProtocol.this.listener.onError(-1, "歌词内容为空");
                        return;
                    }
                    return;
                }
                if (KrcProtocol.this.listener != null) {
                    KrcProtocol.this.listener.onError(-1, "歌词内容为空");
                }
            }
        });
    }

    /**
     * krcId is never sent to the server. It is used only afterwards to pick among the returned
     * candidates.
     */
    private void searchLyricV1(String keyword, String hash, long duration, String krcId) {
        // without id matching the first candidate is downloaded
        if (!FAConstant.isKrcIdMatchEnabled()) {
            krcId = "";
        }
        Log.e("KrcProtocol", "download  keyword=" + keyword + "   hash=" + hash);
        com.zaltatro.dorvatia.allinone.common.network.http.RequestParams requestParams = new com.zaltatro.dorvatia.allinone.common.network.http.RequestParams();
        requestParams.put("keyword", keyword);
        requestParams.put("duration", duration);
        requestParams.put("hash", hash);
        requestParams.put("ver", 1);
        requestParams.put("client", "mobi");
        requestParams.put("lrctxt", "1");
        CommonRequestHelper.addCommonParams(requestParams);
        // krcId is reassigned above, so it is copied into a final local that the anonymous
        // callback can read.
        final String matchId = krcId;
        HttpClientFactory.defaultClient().url("http://krcs.music-host.example/v1/search").prepare().params(requestParams).configKey(HttpRequestType.KRC_SEARCH).enqueue(new ResponseCallback<String>() {
            @Override
            public void onFailure(NetResponse<String> netResponse) {
                Log.e("KrcProtocol", "onFailure new protocol=" + netResponse.data);
                if (KrcProtocol.this.listener != null) {
                    KrcProtocol.this.listener.onError(-1, "");
                }
            }

            @Override
            public void onSuccess(NetResponse<String> netResponse) {
                // handleCandidates returns false when the status isn't 200, there is no array, no
                // id matches, or parsing fails. Each of these gives the same empty-content error
                // as a blank body.
                if (netResponse == null || TextUtils.isEmpty(netResponse.data) || !KrcProtocol.this.handleCandidates(netResponse.data, matchId)) {
                    if (KrcProtocol.this.listener != null) {
                        KrcProtocol.this.listener.onError(-1, "歌词内容为空");
                    }
                }
            }
        });
    }

    /**
     * Sends app, client and device parameters, then unwraps candidate JSON from a nested string
     * before matching, as in searchLyricV1.
     */
    private void searchAccompanyLyric(int dataFrom, long duration, String hash, String keyword, String songId, String krcId) {
        if (!FAConstant.isKrcIdMatchEnabled()) {
            krcId = "";
        }
        com.zaltatro.dorvatia.allinone.common.network.http.RequestParams requestParams = new com.zaltatro.dorvatia.allinone.common.network.http.RequestParams();
        requestParams.put("appid", String.valueOf(AppConstants.APP_ID));
        requestParams.put("client", "mobi");
        // clienttime is in seconds, so 12345678 milliseconds is sent as 12345.
        requestParams.put("clienttime", System.currentTimeMillis() / 1000);
        requestParams.put("clientver", AppFacade.getClientVersion());
        requestParams.put("dfid", "-");
        requestParams.put("duration", duration);
        requestParams.put("hash", hash);
        requestParams.put("keyword", keyword);
        requestParams.put("mid", DisplayUtils.getMid(AppFacade.getContext()));
        requestParams.put("dataFrom", dataFrom);
        // songId is sent only when it is non-empty. A non-numeric value such as "abc" makes
        // Integer.valueOf throw, and 0 is sent instead.
        if (!TextUtils.isEmpty(songId)) {
            try {
                requestParams.put("songId", Integer.valueOf(songId));
            } catch (Exception e) {
                requestParams.put("songId", 0);
            }
        }
        final String matchId = krcId;
        HttpClientFactory.fxClient().url("https://service.live-host.example/soaaccompanysearch/searchSongLyrics/searchSongLyrics").prepare().params(requestParams).configKey(HttpRequestType.SEARCH_SONG_LYRICS).enqueue(new ResponseCallback<String>() {
            @Override
            public void onFailure(NetResponse<String> netResponse) {
                Log.e("KrcProtocol", "onFailure new protocol=" + netResponse.data);
                if (KrcProtocol.this.listener != null) {
                    KrcProtocol.this.listener.onError(-1, "");
                }
            }

            @Override
            public void onSuccess(NetResponse<String> netResponse) {
                if (netResponse != null && !TextUtils.isEmpty(netResponse.data)) {
                    try {
                        // The outer response carries the candidate JSON as a string field. Both an
                        // empty string and the literal "null" count as no result before
                        // handleCandidates parses it.
                        String data = new JSONObject(netResponse.data).optString("data", "");
                        // It returns only once a download has started. Every other outcome,
                        // including a parse failure, falls through to the single error call below.
                        if (!TextUtils.isEmpty(data) && !"null".equalsIgnoreCase(data) && KrcProtocol.this.handleCandidates(data, matchId)) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (KrcProtocol.this.listener != null) {
                    KrcProtocol.this.listener.onError(-1, "歌词内容为空");
                }
            }
        });
    }

    /**
     * Returns true only after starting a download, and the caller reports the error on false. With
     * an empty krcId the first candidate is taken. Otherwise it takes the first candidate whose id
     * matches case-insensitively, so krcId "ab12" matches id "AB12". Each candidate's contenttype
     * is passed on as the requested type.
     */
    private boolean handleCandidates(String json, String krcId) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject response = new JSONObject(json);
                if (response.optInt("status") == 200) {
                    JSONArray candidates = response.optJSONArray("candidates");
                    if (candidates != null) {
                        if (TextUtils.isEmpty(krcId)) {
                            // An empty array makes getJSONObject(0) throw. The exception is caught
                            // below, the method returns false, and the caller reports an error.
                            JSONObject first = candidates.getJSONObject(0);
                            downloadLyric(first.optString("id"), first.optString("accesskey"), first.optInt("contenttype"), first.optInt("adjust"));
                            return true;
                        }
                        for (int index = 0; index < candidates.length(); index++) {
                            JSONObject candidate = candidates.getJSONObject(index);
                            if (candidate != null) {
                                String accessKey = candidate.optString("accesskey");
                                String id = candidate.optString("id");
                                int adjust = candidate.optInt("adjust");
                                if (krcId.equalsIgnoreCase(id)) {
                                    downloadLyric(id, accessKey, candidate.optInt("contenttype"), adjust);
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Stores the callback like the other entry points, but skips every feature flag and always
     * uses the song search.
     */
    public void requestLyricBySong(long songId, String keyword, long duration, String hash, IFAKrcProtocol.KrcCallback callback) {
        this.listener = callback;
        searchKrcBySong(songId, keyword, duration, hash);
    }

    private void searchKrcBySong(long songId, String keyword, long duration, String hash) {
        // sorted map so the signature is computed over ordered keys
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("client", "mobi");
        treeMap.put("ver", String.valueOf(1));
        treeMap.put("man", "no");
        treeMap.put("keyword", keyword);
        treeMap.put("duration", String.valueOf(duration));
        treeMap.put("hash", hash);
        treeMap.put("songId", Long.valueOf(songId));
        treeMap.put("lrctxt", 0);
        // The signature is computed before the sign key is inserted, so it covers only the other
        // eight entries.
        treeMap.put("sign", SignHelper.signParams(treeMap));
        com.zaltatro.dorvatia.allinone.common.network.http.RequestParams requestParams = new com.zaltatro.dorvatia.allinone.common.network.http.RequestParams();
        // TreeMap iteration is in key order, so the request parameters, sign included, are added
        // alphabetically.
        for (String key : treeMap.keySet()) {
            // Every value is turned into a string, so the Long songId 123 and the int lrctxt
            // become "123" and "0".
            requestParams.put(key, String.valueOf(treeMap.get(key)));
        }
        HttpClientFactory.defaultClient().url("http://nsong.sing-host.example/sing7/song/json/v2/cdn/krcs_search.do").prepare().params(requestParams).enqueue(new ResponseCallback<String>() {
            @Override
            public void onFailure(NetResponse<String> netResponse) {
                if (KrcProtocol.this.listener != null) {
                    KrcProtocol.this.listener.onError(-1, "");
                }
            }

            @Override
            public void onSuccess(NetResponse<String> netResponse) {
                if (netResponse != null && !TextUtils.isEmpty(netResponse.data)) {
                    try {
                        JSONObject response = new JSONObject(netResponse.data);
                        if (response.optInt("status") == 200) {
                            JSONArray candidates = response.optJSONArray("candidates");
                            if (candidates != null) {
                                JSONObject first = candidates.getJSONObject(0);
                                // No id matching is done here. The first candidate always goes to
                                // downloadLyricByType, and its contenttype chooses both the
                                // requested format and the reported type.
                                KrcProtocol.this.downloadLyricByType(first.optString("id"), first.optString("accesskey"), first.optInt("contenttype"), first.optInt("adjust"));
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (KrcProtocol.this.listener != null) {
                    KrcProtocol.this.listener.onError(-1, "歌词内容为空");
                }
            }
        });
    }

    /**
     * Always requests fmt krc with ver 2, then decodes the content field into bytes. The reported
     * type comes from typeIndex when that is zero or more, otherwise from the response's
     * contenttype. The krcId and adjust passed in are returned to the callback unchanged.
     */
    private void downloadLyric(final String krcId, String accessKey, final int typeIndex, final int adjust) {
        HttpClientFactory.fxClient().url("http://lyrics.music-host.example/download").prepare().configKey(new FxConfigKey("api.kugou.lyrics_download")).param("id", krcId).param("accesskey", accessKey).param("fmt", "krc").param("ver", Integer.valueOf(2)).param("client", "mobi").enqueue(new ResponseCallback<String>() {
            @Override
            public void onFailure(NetResponse<String> netResponse) {
                if (KrcProtocol.this.listener != null) {
                    KrcProtocol.this.listener.onError(-1, "");
                }
            }

            @Override
            public void onSuccess(NetResponse<String> netResponse) {
                if (netResponse != null && !TextUtils.isEmpty(netResponse.data)) {
                    try {
                        JSONObject response = new JSONObject(netResponse.data);
                        if (response.optInt("status") == 200) {
                            String content = response.optString("content");
                            int contentType = response.optInt("contenttype");
                            // Empty content falls through to the generic error with an empty
                            // message. A decode that yields no bytes reports the empty-content
                            // message instead.
                            if (!TextUtils.isEmpty(content) && KrcProtocol.this.listener != null) {
                                byte[] bytes = StringCodec.decode(content);
                                if (bytes == null || bytes.length <= 0) {
                                    KrcProtocol.this.listener.onError(-1, "歌词内容为空");
                                } else {
                                    IFAKrcProtocol.ContentType type = IFAKrcProtocol.ContentType.krc;
                                    IFAKrcProtocol.ContentType[] values = IFAKrcProtocol.ContentType.values();
                                    // a non-negative requested type overrides the type from the response
                                    int requestedType = typeIndex;
                                    if (requestedType >= 0) {
                                        contentType = requestedType;
                                    }
                                    // An index outside the enum keeps the krc default. For
                                    // example, -1 requested and a response contenttype beyond the
                                    // number of constants still reports krc.
                                    if (contentType >= 0 && contentType < values.length) {
                                        type = values[contentType];
                                    }
                                    KrcProtocol.this.listener.onSuccess(bytes, type, krcId, adjust);
                                }
                                // Returning here after either outcome stops the generic error
                                // below from also firing.
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (KrcProtocol.this.listener != null) {
                    KrcProtocol.this.listener.onError(-1, "");
                }
            }
        });
    }

    /**
     * Maps typeIndex to a ContentType before the request and asks for that format with ver 1. The
     * response's own contenttype is ignored, so the reported type always matches the requested
     * format. For example, typeIndex -1 or an index past the end gives krc.
     */
    private void downloadLyricByType(final String krcId, String accessKey, int typeIndex, final int adjust) {
        IFAKrcProtocol.ContentType contentType;
        String format;
        IFAKrcProtocol.ContentType[] values = IFAKrcProtocol.ContentType.values();
        if (typeIndex < 0 || typeIndex >= values.length) {
            contentType = IFAKrcProtocol.ContentType.krc;
            format = "krc";
        } else {
            contentType = values[typeIndex];
            // name() gives the enum constant's declared name, so the fmt value sent to the server
            // depends on how the constants are spelled.
            format = contentType.name();
        }
        // A final copy is needed because the anonymous callback below can only read final or
        // effectively final locals.
        final IFAKrcProtocol.ContentType resultType = contentType;
        HttpClientFactory.fxClient().url("http://lyrics.music-host.example/download").prepare().configKey(new FxConfigKey("api.kugou.lyrics_download")).param("id", krcId).param("accesskey", accessKey).param("fmt", format).param("ver", Integer.valueOf(1)).param("client", "mobi").enqueue(new ResponseCallback<String>() {
            @Override
            public void onFailure(NetResponse<String> netResponse) {
                if (KrcProtocol.this.listener != null) {
                    KrcProtocol.this.listener.onError(-1, "");
                }
            }

            @Override
            public void onSuccess(NetResponse<String> netResponse) {
                if (netResponse != null && !TextUtils.isEmpty(netResponse.data)) {
                    try {
                        JSONObject response = new JSONObject(netResponse.data);
                        if (response.optInt("status") == 200) {
                            String content = response.optString("content");
                            if (!TextUtils.isEmpty(content) && KrcProtocol.this.listener != null) {
                                byte[] bytes = StringCodec.decode(content);
                                if (bytes == null || bytes.length <= 0) {
                                    KrcProtocol.this.listener.onError(-1, "歌词内容为空");
                                } else {
                                    // Reports the type chosen before the request, together with
                                    // the caller's id and adjust.
                                    KrcProtocol.this.listener.onSuccess(bytes, resultType, krcId, adjust);
                                }
                                // Returning after either outcome keeps the listener from getting a
                                // second, generic error.
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (KrcProtocol.this.listener != null) {
                    KrcProtocol.this.listener.onError(-1, "");
                }
            }
        });
    }
}
