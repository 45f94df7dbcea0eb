package com.zaltatro.dorvatia.modul.history;

import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;

/**
 * A request on the user's watch history: a page of it, or, after asClearAll, the removal of the
 * whole history. The data of the answer goes to the callback as JSON text.
 */
public class HistoryRequest {

    private int page;
    private int pageSize;
    private boolean clearAll;

    public HistoryRequest withPage(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
        return this;
    }

    public HistoryRequest asClearAll() {
        this.clearAll = true;
        return this;
    }

    public void send(BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url(clearAll ? "https://live.example/home/mo/history/clearAll" : "https://live.example/home/mo/history")
                .post()
                .param("pid", SessionState.getUserId())
                .param("page", page)
                .param("pageSize", pageSize)
                .execute(callback);
    }
}
