package com.zaltatro.dorvatia.core.common.helper;

import android.app.Activity;
import android.os.Handler;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.ListRedStateEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomRealTimeInfoEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Red packets on the rooms of a home list. A room has a red packet while its real-time info
 * carries the "red" icon; on each tick the rooms near the screen (from the callback) and the
 * rooms playing are checked, and those with a red packet are kept as red-packet rooms. Ticks are
 * skipped while the list is paused (scrolling or out of focus) or the feature is off.
 */
public class RedPacketHelper {
    private static final String TAG = "RedPacketHelper";
    private static final String RED_BUSINESS = "red";

    /**
     * Hands out the kugou ids of the rooms on screen and near it; may return null while the list
     * is not shown.
     */
    public interface RedPacketCallback {
        List<Long> getVisibleKugouIds();
    }

    /**
     * The real-time info of a room, by the star's kugou id; null when none is known.
     */
    public interface RealTimeInfoProvider {
        RoomRealTimeInfoEntity getRealTimeInfo(long kugouId);
    }

    private final WeakReference<Activity> activityRef;
    private Handler handler;
    private final int listType;
    private final int tabId;
    private RedPacketCallback callback;
    private RealTimeInfoProvider realTimeInfoProvider;
    private final Set<Long> redPacketRooms = new HashSet<>();
    private final List<Long> playingIds = new ArrayList<>();
    private boolean paused;
    private boolean released;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            refreshRedPacketRooms();
        }
    };

    /**
     * @param listType the list the helper serves (1 the follow list)
     * @param tabId    the tab of that list
     */
    public RedPacketHelper(Activity activity, Handler handler, int listType, int tabId, RedPacketCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.handler = handler;
        this.listType = listType;
        this.tabId = tabId;
        this.callback = callback;
    }

    public void setRealTimeInfoProvider(RealTimeInfoProvider provider) {
        this.realTimeInfoProvider = provider;
    }

    public boolean isEnabled() {
        return FAConstant.isRedPacketListVisible();
    }

    /**
     * Whether the room's current real-time info shows a red packet.
     */
    public boolean hasRedPacket(long kugouId) {
        RoomRealTimeInfoEntity info = getRealTimeInfo(kugouId);
        return info != null && info.hasIcon(RED_BUSINESS);
    }

    /**
     * Whether the room was found with a red packet at the last tick.
     */
    public boolean isRedPacketRoom(long kugouId) {
        synchronized (redPacketRooms) {
            return redPacketRooms.contains(kugouId);
        }
    }

    /**
     * The rooms playing now; they are checked on every tick besides those of the callback.
     */
    public void updatePlayingIds(List<Long> ids) {
        synchronized (playingIds) {
            playingIds.clear();
            if (ids != null) {
                playingIds.addAll(ids);
            }
        }
    }

    public void onTick() {
        if (released || paused || !isEnabled() || isHostGone()) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
            handler.post(tickRunnable);
        } else {
            refreshRedPacketRooms();
        }
    }

    public void pause() {
        paused = true;
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
        }
    }

    public void resume() {
        paused = false;
        onTick();
    }

    public void release() {
        released = true;
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
        }
        handler = null;
        callback = null;
        realTimeInfoProvider = null;
        synchronized (redPacketRooms) {
            redPacketRooms.clear();
        }
        synchronized (playingIds) {
            playingIds.clear();
        }
    }

    /**
     * The red-state of the room (its icons and which businesses are on) for the list reports;
     * null without real-time info.
     */
    public Object getRightIconEntity(CategoryBaseInfo info) {
        RoomRealTimeInfoEntity realTimeInfo = getRealTimeInfo(info);
        if (realTimeInfo == null) {
            return null;
        }
        ListRedStateEntity entity = realTimeInfo.getRedStateEntity();
        entity.setKugouId(info.kugouId);
        return entity;
    }

    /**
     * The businesses of the room's icons for the list reports; empty without real-time info.
     */
    public List<String> getNewRightIconEntity(CategoryBaseInfo info) {
        RoomRealTimeInfoEntity realTimeInfo = getRealTimeInfo(info);
        if (realTimeInfo == null) {
            return new ArrayList<>();
        }
        return realTimeInfo.getBusinessList();
    }

    private RoomRealTimeInfoEntity getRealTimeInfo(CategoryBaseInfo info) {
        if (info == null) {
            return null;
        }
        RoomRealTimeInfoEntity realTimeInfo = getRealTimeInfo(info.kugouId);
        return realTimeInfo != null ? realTimeInfo : info.getRealTimeInfo();
    }

    private RoomRealTimeInfoEntity getRealTimeInfo(long kugouId) {
        RealTimeInfoProvider provider = realTimeInfoProvider;
        return provider != null ? provider.getRealTimeInfo(kugouId) : null;
    }

    private boolean isHostGone() {
        Activity activity = activityRef.get();
        return activity == null || activity.isFinishing();
    }

    private void refreshRedPacketRooms() {
        if (released || paused) {
            return;
        }
        Set<Long> ids = new HashSet<>();
        RedPacketCallback cb = callback;
        List<Long> visible = cb != null ? cb.getVisibleKugouIds() : null;
        if (visible != null) {
            ids.addAll(visible);
        }
        synchronized (playingIds) {
            ids.addAll(playingIds);
        }
        Set<Long> found = new HashSet<>();
        for (Long kugouId : ids) {
            if (kugouId != null && hasRedPacket(kugouId)) {
                found.add(kugouId);
            }
        }
        synchronized (redPacketRooms) {
            redPacketRooms.clear();
            redPacketRooms.addAll(found);
        }
        AppLog.debug(TAG, "list " + listType + "/" + tabId + ": " + found.size() + " red packet rooms of " + ids.size());
    }
}
