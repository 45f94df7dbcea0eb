/*
 * Sends a GET for one page of PC live sessions through the long-timeout client, with the common
 * params plus page and pageSize. A CountListCallback reads the count from "total" and the records
 * from "list". It hands them to the file's own three-method Callback, and a null callback silences
 * every outcome.
 */
package com.zaltatro.dorvatia.core.protocol.duration;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.LiveDurationEntity;

import java.util.List;

/**
 * One page of the logged-in star's PC live sessions, with the number of sessions in all. The
 * answer's data holds "total" and the sessions under "list".
 */
public class PcLiveDurationProtocol {

    /**
     * The caller's view of the answer. A server failure always arrives with an int code.
     */
    public interface Callback {
        void onSuccess(int totalCount, List<LiveDurationEntity> records);

        void onFail(int errCode, String errorMsg);

        void onNetworkError();
    }

    private final Context context;

    public PcLiveDurationProtocol(Context context) {
        this.context = context;
    }

    public void request(int page, int pageSize, final Callback callback) {
        // The request is tagged with the context's class only when the context is an Activity; for
        // any other context the tag is null.
        HttpClientFactory.newLongClient()
                .url("https://service.example/pc/star/live_duration/list")
                .withCommonParams()
                .param("page", page)
                .param("pageSize", pageSize)
                .tag(context instanceof Activity ? context.getClass() : null)
                .get()
                .execute(new NetworkCallbacks.CountListCallback<LiveDurationEntity>("total", "list") {
                    @Override
                    public void onCountedPageLoaded(int total, List<LiveDurationEntity> list) {
                        // The list is passed as the base callback parsed it, with no copy or null
                        // check here.
                        if (callback != null) {
                            callback.onSuccess(total, list);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            // A missing server code becomes -1, so callers can compare ints
                            // without unboxing a null.
                            callback.onFail(errorCode != null ? errorCode : -1, errorMessage);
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
