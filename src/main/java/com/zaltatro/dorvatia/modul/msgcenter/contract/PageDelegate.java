package com.zaltatro.dorvatia.modul.msgcenter.contract;

import android.os.Message;

import com.zaltatro.dorvatia.modul.msgcenter.entity.ImSquareVideoEntity;

/**
 * A part of a page of the user square (a video or a voice-room page): it hears the page's messages
 * and whether the page is visible to the user.
 */
public interface PageDelegate {

    /**
     * The square entry a page shows.
     */
    final class SquareVideoData {
        private final ImSquareVideoEntity entity;

        public SquareVideoData(ImSquareVideoEntity entity) {
            this.entity = entity;
        }

        public ImSquareVideoEntity getEntity() {
            return entity;
        }
    }

    void handleMessage(Message msg);

    void onVisibilityChanged(boolean isVisibleToUser);
}
