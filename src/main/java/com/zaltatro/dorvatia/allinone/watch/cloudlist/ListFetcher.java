/*
 * Posts the signed-in user's id and token to the cloud list service and passes the parsed lists to
 * a ListFetchCallback. The request is queued with enqueue, so the result arrives later through the
 * callback rather than from fetch. A null callback still sends the request, but the answer is
 * dropped.
 */
package com.zaltatro.dorvatia.allinone.watch.cloudlist;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.cloudlist.entity.CloudMusicLMListData;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks the cloud list service for the user's play lists.
 */
public class ListFetcher {

    /**
     * Service errors and network errors both end in onFailure, which carries no code or message.
     */
    public interface ListFetchCallback {
        void onSuccess(CloudMusicLMListData listData);

        void onFailure();
    }

    public void fetch(final ListFetchCallback callback) {
        HttpClientFactory.newRequest()
                .param("userid", GlobalUser.getUserId())
                .param("token", GlobalUser.getToken())
                .url("https://cloudlist.service.example/v1/get_all_list")
                .configKey(new FxConfigKey("api.cloudlist.get_all_list", ""))
                .post()
                .enqueue(new NetworkCallbacks.ObjectCallback<CloudMusicLMListData>() {
                    @Override
                    public void onSuccess(CloudMusicLMListData data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // Sends network errors through onFail with code -1, so callers see a
                        // single failure path.
                        onFail(-1, null);
                    }
                });
    }
}
