/*
 * Fetches one lyric file by its id and access key and turns the reply into one of two callback
 * paths: the content string on success, or onFail with code -1 otherwise. Only the id and key
 * vary; the other request parameters are fixed. The reply is read as JSON with status and content
 * fields.
 */
package com.zaltatro.dorvatia.shortvideo.song.data;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONObject;

/**
 * Downloads one lyric file found by {@link LyricSearchProtocol} (its id and access key). The
 * callback receives the encoded content as the server sends it; the caller decodes it.
 */
public class LyricSearchApi {

    private static final String DOWNLOAD_URL = "http://lyrics.music-host.example/download";

    /**
     * Exactly one of these methods is called per download, unless the callback given is null.
     */
    public interface LyricSearchCallback {
        void onSuccess(String content);

        void onFail(int code, String message);
    }

    public void download(String id, String accesskey, final LyricSearchCallback callback) {
        HttpClientFactory.fxClient().url(DOWNLOAD_URL).prepare()
                .configKey(new FxConfigKey("api.kugou.lyrics_download"))
                .param("id", id).param("accesskey", accesskey).param("fmt", "krc")
                .param("ver", Integer.valueOf(2)).param("client", "mobi")
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onFailure(NetResponse<String> netResponse) {
                        if (callback != null) {
                            // Network failures carry no detail: code -1 and an empty message.
                            callback.onFail(-1, "");
                        }
                    }

                    @Override
                    public void onSuccess(NetResponse<String> netResponse) {
                        if (callback == null) {
                            return;
                        }
                        // A reply counts only when its status is 200 and its content is non-empty.
                        // Status 200 with empty content, any other status, a body that is not JSON
                        // and an empty body all fall through to the same failure below.
                        if (netResponse != null && !TextUtils.isEmpty(netResponse.data)) {
                            try {
                                JSONObject response = new JSONObject(netResponse.data);
                                String content = response.optString("content");
                                if (response.optInt("status") == 200 && !TextUtils.isEmpty(content)) {
                                    callback.onSuccess(content);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        callback.onFail(-1, "歌词内容为空");
                    }
                });
    }
}
