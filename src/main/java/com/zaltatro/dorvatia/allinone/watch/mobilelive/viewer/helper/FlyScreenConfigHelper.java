/*
 * Keeps one shared copy of the room's fly-screen kinds. requestFlyScreenList either hands back the
 * raw JSON text kept from an earlier fetch or fetches the list for the user, the room and the
 * follow flag. A successful fetch is parsed by keep into kinds keyed by id before the caller's
 * callback runs. getFlyScreen reads those parsed kinds, and clearCache empties both the kinds and
 * the kept text. The instance lock guards flyScreens and cachedList.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatFlyScreenEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONArray;

import java.util.List;

/**
 * Fly-screen kinds of the room: loads the list (kept until clearCache, unless a refresh is forced)
 * and looks kinds and their styles up for incoming fly-screen messages.
 */
public class FlyScreenConfigHelper {
    private static final String URL_FLY_SCREEN_LIST = "https://live.service.example/Guard/GuardService/flyScreen/getFlyScreenList";

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile FlyScreenConfigHelper instance;

    /**
     * Kinds keyed by entity id; a later entry with the same id replaces an earlier one.
     */
    private final SparseArray<ChatFlyScreenEntity> flyScreens = new SparseArray<>();
    /**
     * Raw JSON array text of the last list that was parsed to its end. Null means nothing is kept,
     * so the next request goes to the network.
     */
    private String cachedList;

    public static FlyScreenConfigHelper getInstance() {
        if (instance == null) {
            synchronized (FlyScreenConfigHelper.class) {
                if (instance == null) {
                    instance = new FlyScreenConfigHelper();
                }
            }
        }
        return instance;
    }

    public synchronized void clearCache() {
        flyScreens.clear();
        cachedList = null;
    }

    public synchronized ChatFlyScreenEntity getFlyScreen(int id) {
        return flyScreens.get(id);
    }

    /** The style drawn in the given NightModeManager mode; null when the kind has none for it. */
    public ChatFlyScreenEntity.ChatChatFlyScreenStyle getStyle(int mode, List<ChatFlyScreenEntity.ChatChatFlyScreenStyle> styles) {
        if (styles == null) {
            return null;
        }
        // The first style in list order whose mode matches wins; null entries are skipped.
        for (ChatFlyScreenEntity.ChatChatFlyScreenStyle style : styles) {
            if (style != null && style.mode == mode) {
                return style;
            }
        }
        return null;
    }

    private synchronized void keep(String data) {
        try {
            JSONArray array = new JSONArray(data);
            Gson gson = new Gson();
            flyScreens.clear();
            for (int i = 0; i < array.length(); i++) {
                ChatFlyScreenEntity entity = gson.fromJson(array.getJSONObject(i).toString(), ChatFlyScreenEntity.class);
                if (entity != null) {
                    flyScreens.put(entity.id, entity);
                }
            }
            // Set only after every object has been parsed, so a parse error leaves the previous
            // text (or null) in place.
            cachedList = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the fly-screen list to the callback: the kept list unless forceRefresh, else a fresh
     * one for the room and whether the user follows its star.
     */
    public void requestFlyScreenList(final ListCallback<ChatFlyScreenEntity> callback, boolean forceRefresh, boolean following) {
        String cached;
        // The kept text is read under the lock, but the callback is called outside it.
        synchronized (this) {
            cached = cachedList;
        }
        // For example, a first call with forceRefresh false and nothing kept fetches; a second
        // such call returns the kept text at once without a request.
        if (!forceRefresh && cached != null) {
            if (callback != null) {
                callback.onSuccess(cached);
            }
            return;
        }
        HttpClientFactory.create().url(URL_FLY_SCREEN_LIST)
                .configKey(new FxConfigKey("api.fx.fly_screen.get_fly_screen_list"))
                .param("kugouId", Long.valueOf(GlobalUser.getKugouId()))
                .param("roomId", Integer.valueOf(LiveRoomInOneStaticCache.getRoomId()))
                .param("isFollow", Integer.valueOf(following ? 1 : 0))
                .get()
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Parsing comes first, so getFlyScreen already sees the new kinds when the
                        // callback runs.
                        keep(data);
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        // A failed request leaves the kept text and the kinds as they were.
                        if (callback != null) {
                            callback.onFail(code, msg);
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
