/*
 * Builds one POST from the session's upload results and video metadata, then blocks the calling
 * thread on a one-count latch until one of the three response methods runs. Each of them first
 * forwards to the caller's callback and then counts the latch down in a finally. By the time
 * publishSquareVideo returns, the caller's callback has already seen the outcome, unless the wait
 * was interrupted.
 */
package com.zaltatro.shortvideo.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.shortvideo.entity.RecordSession;

import java.util.concurrent.CountDownLatch;

/**
 * Publishes an uploaded square video (its file and cover already uploaded) with the session's
 * title, duration and size. The publish task reads the outcome from the callback right after
 * publishSquareVideo returns, so it waits for the answer; it runs on the upload thread.
 */
public class SquareVideoPublishProtocol {

    private static final String URL = "https://api.example/fxservice/offline_content/square/video/publish";
    private static final FxConfigKey PUBLISH_KEY = new FxConfigKey("api.fx.fxservice.offline_content.square_video_publish", "");

    /**
     * The answer's data is the id of the published video.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void publishSquareVideo(RecordSession session, final ResponseCallback callback) {
        // A count of one, so the first of the three response methods to run releases the wait.
        final CountDownLatch latch = new CountDownLatch(1);
        HttpClientFactory.newDefaultClient()
                .setUrl(URL)
                .setConfigKey(PUBLISH_KEY)
                .post()
                .addParam("imgHash", session.getSquareVideoCoverHash() + "." + session.getSquareVideoCoverExtend())
                .addParam("videoHash", session.getSquareVideoFileHash() + "." + session.getSquareVideoFileExtend())
                .addParam("imgUrl", session.getSquareVideoCoverUrl() == null ? "" : session.getSquareVideoCoverUrl())
                .addParam("videoUrl", session.getSquareVideoFileUrl() == null ? "" : session.getSquareVideoFileUrl())
                .addParam("videoSize", FileUtils.getFileSize(session.getConvertClipPath()))
                .addParam("duration", session.getVideoDuration() / 1000)
                .addParam("width", session.getVideoWidth())
                .addParam("height", session.getVideoHeight())
                .addParam("title", session.getVideoTitle() == null ? "" : session.getVideoTitle())
                .addParam("dynamicId", session.getDynamicId() == null ? "" : session.getDynamicId())
                .build()
                .request(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The finally counts down even if the caller's callback throws; without it
                        // the waiting thread would never be released.
                        try {
                            // A null callback is allowed: the request is still sent and waited
                            // for, and only the outcome is dropped.
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        } finally {
                            latch.countDown();
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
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
            // Returns only after one of the response methods has counted down.
            latch.await();
        } catch (InterruptedException e) {
            // Sets the interrupt flag again instead of swallowing it, and returns without waiting
            // further; the caller's callback may then still run afterwards.
            Thread.currentThread().interrupt();
        }
    }
}
