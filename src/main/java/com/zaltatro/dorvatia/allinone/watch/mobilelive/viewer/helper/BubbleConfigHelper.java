/*
 * A process-wide singleton loads chat bubble settings over HTTP and keeps them in memory.
 * requestEnterConfig and requestBubbleList both feed the shared id-to-bubble map that getBubble
 * reads. The enter config backs isEntranceEnabled, and the raw list JSON answers later non-forced
 * requestBubbleList calls. Every read and write of the three cached fields happens under the
 * instance's monitor. clearCache drops all three, so the next list request goes to the network
 * again.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.network.callback.PagedListCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatBubbleEnterConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatBubbleEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Chat bubble config of the room: the enter config (entrance switch and the bubbles messages refer
 * to), the bubble list of the panel, and the bubbles seen so far by id.
 */
public class BubbleConfigHelper {
    /**
     * Each request sends the user's kugou id. The two GET endpoints also send the current room id,
     * and the POST sends the bubble id.
     */
    private static final String URL_BUBBLE_LIST = "https://service.example/platform/chatBubble/getBubbleList";
    private static final String URL_USE_BUBBLE = "https://service.example/platform/chatBubble/useBubble";
    private static final String URL_ENTER_CONFIG = "https://service.example/platform/chatBubble/getEnterConfig";

    /**
     * Created on the first getInstance call and then kept in this static field for the life of the
     * process.
     */
    private static volatile BubbleConfigHelper instance;

    /**
     * Bubbles by id, filled from both the enter config and the list. A later entry with the same
     * id replaces the earlier one, and entries are removed only by clearCache.
     */
    private final SparseArray<ChatBubbleEntity> bubbles = new SparseArray<>();
    private ChatBubbleEnterConfigEntity enterConfig;
    /**
     * Raw JSON of the last list response that parsed as an object. It is not keyed by room or
     * follow state, so it is handed back unchanged until clearCache or a forced refresh.
     */
    private String cachedList;

    public static BubbleConfigHelper getInstance() {
        if (instance == null) {
            synchronized (BubbleConfigHelper.class) {
                // The second null check, made under the class lock, keeps two racing first calls
                // from each building an instance.
                if (instance == null) {
                    instance = new BubbleConfigHelper();
                }
            }
        }
        return instance;
    }

    /**
     * After this, isEntranceEnabled is false, getBubble returns null for every id, and the next
     * requestBubbleList goes to the network.
     */
    public synchronized void clearCache() {
        bubbles.clear();
        enterConfig = null;
        cachedList = null;
    }

    /**
     * False until a non-null enter config has arrived.
     */
    public synchronized boolean isEntranceEnabled() {
        return enterConfig != null && enterConfig.isEntranceEnabled();
    }

    /**
     * Null for any id that has not been loaded, because SparseArray.get returns null on a miss.
     */
    public synchronized ChatBubbleEntity getBubble(int bubbleId) {
        return bubbles.get(bubbleId);
    }

    /**
     * Null entries are skipped, and for duplicate ids the last one in the list wins.
     */
    private synchronized void putBubbles(List<ChatBubbleEntity> list) {
        if (list == null) {
            return;
        }
        for (ChatBubbleEntity entity : list) {
            if (entity != null) {
                bubbles.put(entity.id, entity);
            }
        }
    }

    /** The style drawn in the given NightModeManager mode; null when the bubble has none for it. */
    public static ChatBubbleEntity.ChatBubbleEntityStyle findStyle(int mode, List<ChatBubbleEntity.ChatBubbleEntityStyle> styles) {
        if (styles == null) {
            return null;
        }
        // The first style whose mode matches wins; null styles are skipped.
        for (ChatBubbleEntity.ChatBubbleEntityStyle style : styles) {
            if (style != null && style.mode == mode) {
                return style;
            }
        }
        return null;
    }

    public static ChatBubbleEntity.ChatBubbleEntityStyle findStyle(boolean nightMode, List<ChatBubbleEntity.ChatBubbleEntityStyle> styles) {
        // Maps the flag to NightModeManager's mode; for example, true looks up MODE_NIGHT.
        return findStyle(nightMode ? NightModeManager.MODE_NIGHT : NightModeManager.MODE_DAY, styles);
    }

    /** Loads the enter config, keeps its bubbles and posts it on the event bus. */
    public void requestEnterConfig() {
        // The room id is read from the static cache when the call is made, so the config belongs
        // to whatever room is current at that moment.
        HttpClientFactory.create().url(URL_ENTER_CONFIG)
                .configKey(new FxConfigKey("api.fx.chat_bubble.get_enter_config"))
                .param("kugouId", Long.valueOf(GlobalUser.getKugouId()))
                .param("roomId", Integer.valueOf(LiveRoomInOneStaticCache.getRoomId()))
                .get()
                .execute(new NetworkCallbacks.ObjectCallback<ChatBubbleEnterConfigEntity>() {
                    @Override
                    public void onSuccess(ChatBubbleEnterConfigEntity data) {
                        // A null body changes nothing and posts nothing.
                        if (data == null) {
                            return;
                        }
                        // The config is stored before its bubbles are added and before the post,
                        // so a receiver of the event finds both already in place.
                        synchronized (BubbleConfigHelper.this) {
                            enterConfig = data;
                        }
                        putBubbles(data.bubbles);
                        EventBus2.getDefault().post(data);
                    }

                    // A failed load leaves the earlier config and bubbles as they were.
                    @Override
                    public void onFail(Integer code, String msg) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }

    /**
     * Hands the bubble list of the panel to the callback: the kept list unless forceRefresh, else
     * a fresh one for the room and whether the user follows its star. Its bubbles are kept for
     * lookups by id.
     */
    public void requestBubbleList(final PagedListCallback<ChatBubbleEntity> callback, boolean forceRefresh, boolean following) {
        // The cache is read under the lock, and the decision is made outside it, so the callback
        // never runs while this monitor is held.
        String cached;
        synchronized (this) {
            cached = cachedList;
        }
        // On a cache hit the method answers at once on the caller's thread, with no request and
        // whatever following is. For example, forceRefresh false after one successful load returns
        // that same JSON.
        if (!forceRefresh && cached != null) {
            if (callback != null) {
                callback.onSuccess(cached);
            }
            return;
        }
        // isFollow is sent as 1 or 0.
        HttpClientFactory.create().url(URL_BUBBLE_LIST)
                .configKey(new FxConfigKey("api.fx.chat_bubble.get_bubble_list"))
                .param("kugouId", Long.valueOf(GlobalUser.getKugouId()))
                .param("roomId", Integer.valueOf(LiveRoomInOneStaticCache.getRoomId()))
                .param("isFollow", Integer.valueOf(following ? 1 : 0))
                .get()
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            // A body that is not a JSON object throws here, before cachedList is
                            // set, so nothing is cached; the callback below still gets the raw
                            // data.
                            JSONArray array = new JSONObject(data).optJSONArray("list");
                            synchronized (BubbleConfigHelper.this) {
                                // The body is cached once it parses as an object, even if it has
                                // no list array.
                                cachedList = data;
                            }
                            if (array != null) {
                                Gson gson = new Gson();
                                for (int i = 0; i < array.length(); i++) {
                                    // Each item is turned back into a string and mapped with Gson.
                                    // An item that is not an object throws and stops the loop, but
                                    // the items already put stay in the map.
                                    ChatBubbleEntity entity = gson.fromJson(array.getJSONObject(i).toString(), ChatBubbleEntity.class);
                                    if (entity != null) {
                                        synchronized (BubbleConfigHelper.this) {
                                            bubbles.put(entity.id, entity);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged, and control falls through to the
                            // success callback.
                            e.printStackTrace();
                        }
                        // This runs after the map update, so the callback can already look up the
                        // new bubbles by id.
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    // A failure goes straight to the caller's callback and leaves the cache
                    // untouched.
                    @Override
                    public void onFail(Integer code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }

                    // A network error is passed on the same way, and the cache stays as it was.
                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
    }

    /** Puts the bubble in use for the user's chat messages; the callback gets the server's answer. */
    public void requestUseBubble(int bubbleId, NetworkCallbacks.BaseStringCallback callback) {
        // The local map and enterConfig are not updated here; the server's answer goes straight to
        // the caller's callback.
        HttpClientFactory.create().url(URL_USE_BUBBLE)
                .configKey(new FxConfigKey("api.fx.chat_bubble.use_bubble"))
                .param("kugouId", Long.valueOf(GlobalUser.getKugouId()))
                .param("bubbleId", Integer.valueOf(bubbleId))
                .post()
                .execute(callback);
    }
}
