package com.zaltatro.dorvatia.modul.me.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.me.entity.MessageContentModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the system messages of the signed-in user and keeps track of whether any of them is
 * unread: the time of the newest message is compared with the newest time the user has seen,
 * which is stored per user.
 */
public class MessageHelper {

    private static final String KEY_LAST_READ_TIME = "system_msg_last_read_time_";

    private static final MessageHelper INSTANCE = new MessageHelper();

    public static MessageHelper getInstance() {
        return INSTANCE;
    }

    public interface MessageLoadCallback {
        void onSuccess(List<MessageContentModel> list, boolean hasMore, long maxId);

        void onFail(boolean hasMore, Integer errorCode, String errorMessage);

        void onNetworkError();
    }

    private long lastReadTime;
    private long newestTime;
    private RequestHandle<?> handle;

    private MessageHelper() {
    }

    private static String readTimeKey() {
        return KEY_LAST_READ_TIME + GlobalUser.getKugouId();
    }

    /**
     * markRead: the messages are shown now, so the newest of them counts as seen. pageClass ties
     * the request to the page that shows them (null when none does).
     */
    public void loadMessages(final Context context, final boolean markRead, Class<?> pageClass, final MessageLoadCallback callback) {
        handle = HttpClientFactory.newDefaultClient()
                .url("https://api.example/mfanxing-user/message/system/list")
                .get()
                .referenceKey(pageClass)
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        handle = null;
                        List<MessageContentModel> list = new ArrayList<>();
                        boolean hasMore = false;
                        long maxId = 0;
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject json = new JSONObject(data);
                                hasMore = json.optInt("hasNextPage") == 1;
                                maxId = json.optLong("maxId");
                                String listJson = json.optString("list");
                                if (!TextUtils.isEmpty(listJson)) {
                                    List<MessageContentModel> parsed = JsonUtils.fromJson(listJson, new TypeToken<List<MessageContentModel>>() {
                                    }.getType());
                                    if (parsed != null) {
                                        list.addAll(parsed);
                                    }
                                }
                            } catch (JSONException e) {
                                onFail(200001, "数据异常");
                                return;
                            }
                        }
                        for (MessageContentModel message : list) {
                            if (message != null && message.getTime() > newestTime) {
                                newestTime = message.getTime();
                            }
                        }
                        if (markRead) {
                            markRead(context);
                        } else {
                            refreshUnreadState();
                        }
                        if (callback != null) {
                            callback.onSuccess(list, hasMore, maxId);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        handle = null;
                        if (callback != null) {
                            callback.onFail(false, errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        handle = null;
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
    }

    private void markRead(Context context) {
        if (newestTime > lastReadTime) {
            lastReadTime = newestTime;
            SpUtils.put(context != null ? context : DorvatiaRouter.getContext(), readTimeKey(), lastReadTime);
        }
    }

    /**
     * Reads again the newest time the user has seen, which a page showing the messages may have
     * moved on.
     */
    public void refreshUnreadState() {
        Long stored = SpUtils.get(DorvatiaRouter.getContext(), readTimeKey(), 0L);
        lastReadTime = stored != null ? stored : 0L;
    }

    public boolean hasUnreadMessage() {
        return newestTime > lastReadTime;
    }

    /**
     * Stops a load in flight; its callback is not called.
     */
    public void release() {
        if (handle != null) {
            handle.cancel();
            handle = null;
        }
    }

    /**
     * Forgets the messages seen so far (the user changed); the stored read time stays with its
     * user.
     */
    public void clear() {
        release();
        newestTime = 0;
        lastReadTime = 0;
    }
}
