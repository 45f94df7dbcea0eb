package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.LoadEvent;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;

/**
 * Number of recent visitors the signed-in user has not looked at yet. refresh() asks the server
 * and posts a LoadEvent once the count has been taken; clearRedPoint() marks them seen.
 */
public class RecentVisitorMsgHelper {

    private static final String URL = "https://api.service.example/userspace/getRecentVisitorUnread";

    private static final RecentVisitorMsgHelper INSTANCE = new RecentVisitorMsgHelper();

    private int unreadCount;
    private RequestHandle<?> request;

    public static RecentVisitorMsgHelper getInstance() {
        return INSTANCE;
    }

    public int unreadCount() {
        return unreadCount;
    }

    public void refresh() {
        if (!SessionState.isLoggedIn()) {
            return;
        }
        release();
        final long kugouId = SessionState.getKugouId();
        request = HttpClientFactory.newDefaultClient()
                .setUrl(URL)
                .get()
                .addParam("kugouId", kugouId)
                .build()
                .execute(new NetworkCallbacks.ObjectCallback<UnreadEntity>() {
                    @Override
                    public void onSuccess(UnreadEntity result) {
                        request = null;
                        // An answer for an account that is no longer signed in is dropped.
                        if (result == null || kugouId != SessionState.getKugouId()) {
                            return;
                        }
                        unreadCount = Math.max(0, result.count);
                        EventBus2.getDefault().post(new LoadEvent());
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        request = null;
                    }

                    @Override
                    public void onNetworkError() {
                        request = null;
                    }
                });
    }

    /** The visitors have been seen. */
    public void clearRedPoint() {
        unreadCount = 0;
    }

    /** Forgets the count of the previous account. */
    public void reset() {
        unreadCount = 0;
    }

    /** Drops the count and the request in flight. */
    public void clear() {
        release();
        unreadCount = 0;
    }

    /** Cancels the request in flight; the count is kept. */
    public void release() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public static class UnreadEntity implements BaseEntity {
        public int count;
    }
}
