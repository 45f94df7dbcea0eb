package com.zaltatro.dorvatia.modul.video.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

/**
 * The pages of a collection for the collection dialog: the same list the video page walks
 * through (VideoRequester).
 */
public class CollectionDataRequester {

    private final VideoRequester requester = new VideoRequester();

    public void requestCollectionVideos(Activity activity, int page, long ownerKugouId, long collectionId, NetworkCallbacks.ObjectCallback callback) {
        requester.requestVideos(activity, page, ownerKugouId, collectionId, callback);
    }
}
