/*
 * Builds one GET request for a page of a star's or a collection's videos and forwards its answer
 * to the caller's callback, one forwarding method per outcome: success, failure with code and
 * message, or network error. Every request carries the fixed page size and the session's user id
 * next to the caller's page, owner and collection. A null callback still sends the request, but
 * nothing is forwarded.
 */
package com.zaltatro.dorvatia.modul.video.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.video.entity.VideoResultEnity;

/**
 * One page of the video list a video page walks through: the videos of a star (owner kugou id)
 * or of one of their collections (collection id; 0 for none). The data of the answer is a
 * VideoResultEnity, handed to the callback as its entity.
 */
public class VideoRequester {

    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("SV_COLLECTION_VIDEO_LIST");
    private static final String URL = "http://api.example/mfx-shortvideo/video/collection/list";
    /**
     * The page size is fixed for every request; callers choose only the page number.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The callback parameter is the raw ObjectCallback type, so the typed result is passed on as a
     * BaseEntity.
     */
    public void requestVideos(Activity activity, int page, long ownerKugouId, long collectionId, final NetworkCallbacks.ObjectCallback callback) {
        // The activity's class, or null when there is no activity, is handed to bindActivity.
        HttpClientFactory.newDefaultClient().url(URL)
                .get()
                .param("page", page)
                .param("pageSize", PAGE_SIZE)
                .param("starKugouId", ownerKugouId)
                .param("collectionId", collectionId)
                .param("kugouId", SessionState.getKugouId())
                .configKey(CONFIG_KEY)
                .bindActivity(activity != null ? activity.getClass() : null)
                .execute(new NetworkCallbacks.ObjectCallback<VideoResultEnity>() {
                    @Override
                    public void onSuccess(VideoResultEnity result) {
                        // Each outcome is checked for a null callback separately, so a request
                        // without a listener still completes quietly.
                        if (callback != null) {
                            callback.onSuccess((BaseEntity) result);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
    }
}
