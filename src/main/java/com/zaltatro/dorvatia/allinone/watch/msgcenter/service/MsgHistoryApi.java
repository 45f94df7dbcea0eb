package com.zaltatro.dorvatia.allinone.watch.msgcenter.service;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgHistoryEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONObject;

/**
 * Loads one page of the message history of a conversation (a chat partner, or a message box named
 * by its tag), older than the given message id. The reply is parsed into a MsgHistoryEntity for
 * the current user; with statusReport the conversation's tag is read as well.
 */
public class MsgHistoryApi {

    private static final String URL_HISTORY = "https://fx.example/fxchat/msg/history";

    private final Context context;

    public MsgHistoryApi(Context context) {
        this.context = context;
    }

    /**
     * @param msgId     the oldest message id already shown; -1 or 0 for the newest page
     * @param pageSize  messages per page
     * @param isBlock   sent as the block flag, as the sync request does
     */
    public void request(long targetId, String msgTag, long msgId, int pageSize, final boolean statusReport,
                        boolean isBlock, final Callback callback) {
        final long myKugouId = GlobalUser.getKugouId();
        HttpClientFactory.newDefaultClient().url(URL_HISTORY)
                .param("kugouId", myKugouId)
                .param("targetId", targetId)
                .param("tag", msgTag == null ? "" : msgTag)
                .param("msgId", msgId)
                .param("pageSize", pageSize)
                .param("block", isBlock ? 1 : 0)
                .configKey(new FxConfigKey("", "fx.chat.url.msgHistory"))
                .get()
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        if (callback == null) {
                            return;
                        }
                        try {
                            callback.onSuccess(MsgHistoryEntity.parseFromJson(new JSONObject(data), myKugouId, statusReport));
                        } catch (Exception e) {
                            callback.onFail(100000, String.valueOf(e.getMessage()));
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onFail(100000, "");
                        }
                    }
                });
    }

    public abstract static class Callback {

        public abstract void onFail(Integer code, String message);

        /** The page arrived; null when the reply held no object. */
        public void onSuccess(MsgHistoryEntity entity) {
            AppLog.debug("MsgHistoryApi", "history page: " + (entity != null && entity.list != null ? entity.list.size() : 0)
                    + " messages, end: " + (entity != null && entity.isNoMore()));
        }
    }
}
