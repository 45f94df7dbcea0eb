package com.zaltatro.dorvatia.core.common.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.category.IdListProvider;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomRealTimeInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RtShowInfosProtocol;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the real-time info (icons, live titles, PK state) of the rooms of a home list current.
 * While the list is shown, the rooms it hands out are asked for through {@link RtShowInfosProtocol}
 * on a timer; when the info of a room changed, the listener is told so the list can redraw.
 * With an id provider, the intimacy statistics of the stars it hands out are looped the same way.
 */
public class RefreshHelper {
    private static final String TAG = "RefreshHelper";
    private static final long REFRESH_INTERVAL_MS = 30 * 1000L;

    private static final Set<RefreshHelper> sHelpers = Collections.newSetFromMap(new WeakHashMap<RefreshHelper, Boolean>());

    /**
     * Tells a helper which page of the list to refresh.
     */
    public static class RefreshCallback {
        /**
         * The rooms the list hands out (those on screen and near it).
         */
        public static final int PAGE_VISIBLE = -1;

        /**
         * The page whose rooms are refreshed: {@link #PAGE_VISIBLE} by default, 0 for the first
         * page.
         */
        public int getRefreshPage() {
            return PAGE_VISIBLE;
        }
    }

    private final WeakReference<Activity> activityRef;
    private ListHelper.RealTimeListener listener;
    private IdListProvider intimacyIdProvider;
    private IntimacyStatisticsHelper intimacyStatisticsHelper;
    private final int cid;
    private ListHelper.ListHelperCallback itemCallback;
    private final List<ListHelper.Item> pushedItems = new ArrayList<>();
    private final Map<Long, RoomRealTimeInfoEntity> realTimeInfos = new ConcurrentHashMap<>();
    private final Map<Long, String> realTimeJsons = new ConcurrentHashMap<>();
    private final Map<Long, IntimacyInfoEntity> intimacyInfos = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private boolean visible = true;
    private boolean released;
    private boolean requesting;

    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            if (isHostGone()) {
                release();
                return;
            }
            requestNow();
            scheduleNext();
        }
    };

    /**
     * @param cid the list the rooms belong to, sent with the request (3001 follow, 3002 recommend)
     */
    public RefreshHelper(Activity activity, ListHelper.RealTimeListener listener, int cid) {
        this(activity, listener, null, cid);
    }

    /**
     * @param intimacyIdProvider hands out the stars whose intimacy statistics are looped as well
     */
    public RefreshHelper(Activity activity, ListHelper.RealTimeListener listener, IdListProvider intimacyIdProvider, int cid) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
        this.cid = cid;
        this.intimacyIdProvider = intimacyIdProvider;
        if (intimacyIdProvider != null) {
            this.intimacyStatisticsHelper = new IntimacyStatisticsHelper(intimacyIdProvider);
        }
        synchronized (sHelpers) {
            sHelpers.add(this);
        }
        scheduleNext();
    }

    /**
     * Drops the info of every live helper and asks again for the rooms of those shown, e.g. when
     * the app goes to the background and its memory is trimmed.
     */
    public static void refresh() {
        List<RefreshHelper> helpers;
        synchronized (sHelpers) {
            helpers = new ArrayList<>(sHelpers);
        }
        for (RefreshHelper helper : helpers) {
            if (helper != null && !helper.released) {
                helper.realTimeInfos.clear();
                helper.realTimeJsons.clear();
                if (helper.visible) {
                    helper.requestNow();
                }
            }
        }
    }

    public void setListHelperCallback(ListHelper.ListHelperCallback callback) {
        this.itemCallback = callback;
    }

    public void setItemProvider(ListHelper.ListHelperCallback provider) {
        setListHelperCallback(provider);
    }

    public RoomRealTimeInfoEntity getRealTimeInfo(long kugouId) {
        return realTimeInfos.get(kugouId);
    }

    public IntimacyInfoEntity getIntimacyInfo(long kugouId) {
        return intimacyInfos.get(kugouId);
    }

    /**
     * Takes the intimacy infos the list shows now, so the helper hands out the same ones.
     */
    public void updateIntimacyInfos(List<IntimacyInfoEntity> infos) {
        if (infos == null) {
            return;
        }
        for (IntimacyInfoEntity info : infos) {
            if (info != null) {
                intimacyInfos.put(info.getStarKugouId(), info);
            }
        }
    }

    /**
     * Rooms the list pushes besides those of the callback; with refreshNow they are asked for at
     * once, else at the next tick.
     */
    public void updateItems(List<ListHelper.Item> items, boolean refreshNow) {
        synchronized (pushedItems) {
            pushedItems.clear();
            if (items != null) {
                pushedItems.addAll(items);
            }
        }
        if (refreshNow) {
            requestNow();
        }
    }

    /**
     * Adds rooms to those pushed by the list; with refreshNow they are asked for at once.
     */
    public void requestRealTimeInfo(List<ListHelper.Item> items, boolean refreshNow) {
        if (items != null) {
            synchronized (pushedItems) {
                for (ListHelper.Item item : items) {
                    if (item != null && !pushedItems.contains(item)) {
                        pushedItems.add(item);
                    }
                }
            }
        }
        if (refreshNow) {
            requestNow();
        }
    }

    /**
     * Forgets the rooms pushed by the list, e.g. before a refreshed list pushes its own.
     */
    public void clearRequests() {
        synchronized (pushedItems) {
            pushedItems.clear();
        }
    }

    /**
     * The followed stars of a freshly loaded list: their rooms are the ones pushed from now on.
     */
    public void setFollowList(List<?> list) {
        List<ListHelper.Item> items = new ArrayList<>();
        if (list != null) {
            for (Object entry : list) {
                if (entry instanceof CategoryBaseInfo) {
                    CategoryBaseInfo info = (CategoryBaseInfo) entry;
                    items.add(new ListHelper.Item(info.kugouId, info.roomId));
                }
            }
        }
        updateItems(items, false);
    }

    /**
     * Whether the page of the list is focused; the same as a change of visibility.
     */
    public void setFocused(boolean focused, boolean forced) {
        onVisibilityChanged(focused, forced);
    }

    /**
     * The loop runs only while refreshing is enabled; forced asks at once.
     */
    public void onVisibilityChanged(boolean refreshEnabled, boolean forced) {
        if (released) {
            return;
        }
        visible = refreshEnabled;
        handler.removeCallbacks(loopRunnable);
        if (!refreshEnabled) {
            return;
        }
        if (forced) {
            requestNow();
        }
        scheduleNext();
    }

    public void release() {
        released = true;
        handler.removeCallbacks(loopRunnable);
        synchronized (sHelpers) {
            sHelpers.remove(this);
        }
        listener = null;
        itemCallback = null;
        intimacyIdProvider = null;
        intimacyStatisticsHelper = null;
        realTimeInfos.clear();
        realTimeJsons.clear();
        intimacyInfos.clear();
        synchronized (pushedItems) {
            pushedItems.clear();
        }
    }

    private void scheduleNext() {
        if (released || !visible) {
            return;
        }
        handler.removeCallbacks(loopRunnable);
        handler.postDelayed(loopRunnable, REFRESH_INTERVAL_MS);
    }

    private boolean isHostGone() {
        Activity activity = activityRef.get();
        return activity == null || activity.isFinishing();
    }

    private Set<Long> collectKugouIds() {
        Set<Long> ids = new LinkedHashSet<>();
        ListHelper.ListHelperCallback callback = itemCallback;
        List<ListHelper.Item> items = callback != null ? callback.getItems() : null;
        if (items != null) {
            for (ListHelper.Item item : items) {
                if (item != null && item.kugouId > 0) {
                    ids.add(item.kugouId);
                }
            }
        }
        synchronized (pushedItems) {
            for (ListHelper.Item item : pushedItems) {
                if (item != null && item.kugouId > 0) {
                    ids.add(item.kugouId);
                }
            }
        }
        return ids;
    }

    private void requestNow() {
        if (released || isHostGone()) {
            return;
        }
        requestIntimacy();
        if (requesting) {
            return;
        }
        final Set<Long> ids = collectKugouIds();
        if (ids.isEmpty()) {
            return;
        }
        requesting = true;
        int style = FAConstant.abTestHomeRealTimeTitleNewStyleEnable() ? 1 : 0;
        new RtShowInfosProtocol().requestRtShowInfos(cid, ids, style, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                requesting = false;
                if (released) {
                    return;
                }
                onInfosLoaded(data);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                requesting = false;
                AppLog.debug(TAG, "cid " + cid + ": request failed " + errorCode + " " + errorMessage);
            }

            @Override
            public void onNetworkError() {
                requesting = false;
                AppLog.debug(TAG, "cid " + cid + ": network error");
            }
        });
    }

    private void requestIntimacy() {
        IntimacyStatisticsHelper helper = intimacyStatisticsHelper;
        if (helper == null) {
            return;
        }
        helper.queryStatisticalInfo(new NetworkCallbacks.ListCallback<IntimacyInfoEntity>() {
            @Override
            public void onDataParsed(List<IntimacyInfoEntity> list) {
                if (released || list == null || list.isEmpty()) {
                    return;
                }
                for (IntimacyInfoEntity info : list) {
                    if (info == null) {
                        continue;
                    }
                    IntimacyInfoEntity old = intimacyInfos.get(info.getStarKugouId());
                    if (old != null && old.isAnimating()) {
                        // The animation of the shown rise keeps its entity until it is done.
                        continue;
                    }
                    intimacyInfos.put(info.getStarKugouId(), info);
                }
                notifyChanged();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                AppLog.debug(TAG, "intimacy request failed " + errorCode + " " + errorMessage);
            }

            @Override
            public void onNetworkError() {
                AppLog.debug(TAG, "intimacy request: network error");
            }
        });
    }

    /**
     * The payload is the list of room infos, either as an array or under "list" / "data".
     */
    private void onInfosLoaded(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JsonArray array = null;
        try {
            JsonElement root = JsonParser.parseString(data);
            if (root.isJsonArray()) {
                array = root.getAsJsonArray();
            } else if (root.isJsonObject()) {
                JsonObject object = root.getAsJsonObject();
                if (object.has("list") && object.get("list").isJsonArray()) {
                    array = object.getAsJsonArray("list");
                } else if (object.has("data") && object.get("data").isJsonArray()) {
                    array = object.getAsJsonArray("data");
                }
            }
        } catch (Exception e) {
            AppLog.debug(TAG, "cid " + cid + ": bad payload " + e);
            return;
        }
        if (array == null) {
            return;
        }
        boolean changed = false;
        Map<Long, RoomRealTimeInfoEntity> loaded = new HashMap<>();
        for (JsonElement element : array) {
            if (element == null || !element.isJsonObject()) {
                continue;
            }
            RoomRealTimeInfoEntity info;
            try {
                info = gson.fromJson(element, RoomRealTimeInfoEntity.class);
            } catch (Exception e) {
                continue;
            }
            if (info == null || info.kugouId <= 0) {
                continue;
            }
            String json = element.toString();
            if (!json.equals(realTimeJsons.get(info.kugouId))) {
                changed = true;
                realTimeJsons.put(info.kugouId, json);
            }
            loaded.put(info.kugouId, info);
        }
        realTimeInfos.putAll(loaded);
        if (changed) {
            notifyChanged();
        }
    }

    private void notifyChanged() {
        final ListHelper.RealTimeListener l = listener;
        if (l == null || released) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            l.onTalentAndSkillChangeEvent();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released) {
                        l.onTalentAndSkillChangeEvent();
                    }
                }
            });
        }
    }
}
