package com.zaltatro.shortvideo.utils;

import android.text.TextUtils;

import com.zaltatro.shortvideo.entity.RecordSession;

/**
 * What follows a successful short-video publish.
 */
public final class VideoPublishHelper {

    private VideoPublishHelper() {
    }

    /**
     * Marks the session as published under the given video id, so that it counts as expired and
     * is not offered for resuming again. A null session or an empty id changes nothing.
     */
    public static void onPublished(RecordSession session, String id) {
        if (session == null || TextUtils.isEmpty(id)) {
            return;
        }
        session.setShortVideoId(id);
    }
}
