/*
 * Fetches one sync page of messages for a user. request reads the saved s and syt cursors from
 * SpUtils under keys suffixed with the kugouId, sends them with the block flag as a GET, and
 * parses the JSON reply into a SyncMsgEntity. The new cursors from the reply are handed to
 * SyncCallback.onSuccess with the entity; request only reads the stored cursors and never writes
 * them, so keeping them for the next call is up to the caller. Parse errors and network errors
 * both reach onFail with code 100000.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.service;

import android.content.Context;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SyncMsgEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the messages of the user since the last sync. The cursors of the last sync (s and syt,
 * kept per user by MessageSyncHelper) go with the request; the reply brings the messages, whether
 * more are waiting and the new cursors.
 */
public class SyncMsgProtocol {

    private static final String URL_SYNC = "https://fx.example/fxchat/msg/sync";

    private final Context context;

    public SyncMsgProtocol(Context context) {
        this.context = context;
    }

    public void request(final long kugouId, boolean isBlock, final SyncCallback callback) {
        // Both cursors default to an empty string when nothing is stored for this user, so a first
        // sync sends them empty.
        String s = SpUtils.getString(context, "SYNC_MSG_S_KEY" + kugouId, "");
        String syt = SpUtils.getString(context, "SYNC_MSG_SYT_KEY" + kugouId, "");
        HttpClientFactory.newDefaultClient().url(URL_SYNC)
                .param("kugouId", kugouId)
                .param("s", s)
                .param("syt", syt)
                .param("block", isBlock ? 1 : 0)
                .configKey(new FxConfigKey("", "fx.chat.url.syncMsg"))
                .get()
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Without a callback the reply is dropped before it is parsed.
                        if (callback == null) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(data);
                            SyncMsgEntity entity = new SyncMsgEntity();
                            // optInt yields 0 when hasMore is missing.
                            entity.hasMore = json.optInt("hasMore");
                            entity.list = new ArrayList<>();
                            JSONArray array = json.optJSONArray("list");
                            // A missing or non-array "list" gives an empty but non-null entity
                            // list.
                            int length = array != null ? array.length() : 0;
                            for (int i = 0; i < length; i++) {
                                JSONObject item = array.optJSONObject(i);
                                // Entries that are not objects are skipped, so the entity list can
                                // be shorter than the JSON array.
                                if (item != null) {
                                    entity.list.add(MsgEntity.buildFromJson(item, kugouId, false));
                                }
                            }
                            // optString returns an empty string for an absent key, so a reply
                            // without cursors reports both as "".
                            callback.onSuccess(entity, json.optString("s"), json.optString("syt"));
                        } catch (Exception e) {
                            // Any exception, from the JSONObject constructor or from
                            // buildFromJson, lands here; String.valueOf turns a null message into
                            // "null".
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
                            // Uses the same code 100000 as a parse failure, with an empty message,
                            // so the two cannot be told apart by code alone.
                            callback.onFail(100000, "");
                        }
                    }
                });
    }

    /**
     * Only onFail must be implemented; the default onSuccess just logs, so a subclass that keeps
     * messages or cursors has to override it.
     */
    public abstract static class SyncCallback {

        public abstract void onFail(Integer code, String msg);

        /** The page arrived; newS and newSyt are the cursors of the next sync. */
        public void onSuccess(SyncMsgEntity entity, String newS, String newSyt) {
            AppLog.debug("SyncMsgProtocol", "synced " + (entity != null && entity.list != null ? entity.list.size() : 0)
                    + " messages, more: " + (entity != null && entity.hasMore()));
        }
    }
}
