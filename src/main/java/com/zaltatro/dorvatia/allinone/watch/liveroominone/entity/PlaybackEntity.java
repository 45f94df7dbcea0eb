/*
 * Holds one replay video with separate horizontal and vertical files and durations. Identity rests
 * on videoId alone, and the orientation getters pick the requested orientation, falling back to
 * the other one.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class PlaybackEntity implements BaseEntity {

    public String videoId;

    public int horizontalDuration;

    public String horizontalFileUrl;

    public int verticalDuration;

    public String verticalFileUrl;

    /**
     * Equality compares only videoId, so two entries with the same id but different URLs or
     * durations are equal, and two entries with null ids are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PlaybackEntity that = (PlaybackEntity) o;

        return videoId != null ? videoId.equals(that.videoId) : that.videoId == null;
    }

    /**
     * Matches equals: only videoId is hashed, and a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return videoId != null ? videoId.hashCode() : 0;
    }

    /**
     * Falls back to the other orientation even if that URL is also empty; for example, a vertical
     * request with verticalFileUrl "" returns horizontalFileUrl.
     */
    public String getFileUrl(boolean verticalScreen) {
        if (verticalScreen) {
            return !TextUtils.isEmpty(verticalFileUrl) ? verticalFileUrl : horizontalFileUrl;
        }

        return !TextUtils.isEmpty(horizontalFileUrl) ? horizontalFileUrl : verticalFileUrl;
    }

    /**
     * Chooses by checking the URL, not the duration, so the duration always belongs to the same
     * orientation that getFileUrl picks for the same argument.
     */
    public int getDuration(boolean verticalScreen) {
        if (verticalScreen) {
            return !TextUtils.isEmpty(verticalFileUrl) ? verticalDuration : horizontalDuration;
        }

        return !TextUtils.isEmpty(horizontalFileUrl) ? horizontalDuration : verticalDuration;
    }
}
