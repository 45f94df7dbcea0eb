/*
 * Sends one publish request per call with the session's metadata and blocks the calling thread
 * until the answer arrives. Each value that may be null is sent as an empty string, so the server
 * always receives every parameter, and the topic is the title of the session's topic info. The
 * outcome is handed to the caller's callback from inside the request's own callback, and only then
 * is a one-count latch released. When publish returns normally, the caller's callback has
 * therefore already run.
 */
package com.zaltatro.shortvideo.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.shortvideo.entity.RecordSession;

import java.util.concurrent.CountDownLatch;

/**
 * Publishes an uploaded short video (its file and cover already uploaded) with the session's
 * title, topic, song, size and duration. The upload task reads the outcome from the callback
 * right after publish returns, so publish waits for the answer; it runs on the upload thread.
 */
public class PublishProtocol {

    private static final String URL = "https://api.example/fxservice/offline_content/shortvideo/publish";
    private static final FxConfigKey PUBLISH_KEY = new FxConfigKey("api.fx.fxservice.offline_content.short_video_publish", "");

    private final Context context;

    public PublishProtocol(Context context) {
        this.context = context;
    }

    public void publish(RecordSession session, final NetworkCallbacks.BaseStringCallback callback) {
        // One count is enough because exactly one of the three outcomes below is expected. Once
        // the latch reaches zero, any later countDown has no effect.
        final CountDownLatch latch = new CountDownLatch(1);
        // The topic info may be null. In that case the topic is sent as an empty string, as it is
        // when the info has no title.
        RecordSession.TopicInfo topicInfo = session.getTopicInfo();
        HttpClientFactory.newDefaultClient()
                .setUrl(URL)
                .setConfigKey(PUBLISH_KEY)
                .post()
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("sessionId", session.getSessionId())
                .addParam("title", session.getVideoTitle() == null ? "" : session.getVideoTitle())
                .addParam("topic", topicInfo == null || topicInfo.getTitle() == null ? "" : topicInfo.getTitle())
                .addParam("atUserInfo", session.getAtUserInfo() == null ? "" : session.getAtUserInfo())
                .addParam("videoUrl", session.getVideoFileUrl() == null ? "" : session.getVideoFileUrl())
                .addParam("coverUrl", session.getFirstCoverUrl() == null ? "" : session.getFirstCoverUrl())
                .addParam("audioId", session.getAudioId())
                .addParam("duration", session.getVideoDuration())
                .addParam("width", session.getVideoWidth())
                .addParam("height", session.getVideoHeight())
                .build()
                .request(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // countDown sits in finally so that an exception thrown by the caller's
                        // callback still releases the waiting thread. A null callback means the
                        // answer is only waited for, not passed on.
                        try {
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        } finally {
                            latch.countDown();
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // Same pattern as onSuccess: the failure code and message go to the
                        // caller, then the wait is released whatever happens.
                        try {
                            if (callback != null) {
                                callback.onFail(errorCode, errorMessage);
                            }
                        } finally {
                            latch.countDown();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // A network error also ends the wait. Without this countDown, publish
                        // would keep blocking after a lost connection.
                        try {
                            if (callback != null) {
                                callback.onNetworkError();
                            }
                        } finally {
                            latch.countDown();
                        }
                    }
                });
        try {
            // Blocks until one of the three callbacks above counts the latch down.
            latch.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, before any outcome is known, and the caller's
            // callback may then run after publish has returned. The interrupt flag is set again so
            // the caller's thread can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
