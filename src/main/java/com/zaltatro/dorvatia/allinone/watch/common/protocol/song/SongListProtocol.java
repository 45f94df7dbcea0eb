package com.zaltatro.dorvatia.allinone.watch.common.protocol.song;

import java.util.List;

/**
 * Song list requests: their answer is a page of songs, with the list's total and where the page
 * starts in it.
 */
public class SongListProtocol {

    public interface ListCallback<T> {
        void onSuccess(int total, int startIndex, List<T> list);

        void onFail(Integer errorCode, String errorMessage);

        void onNetworkError();
    }
}
