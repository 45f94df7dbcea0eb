/*
 * Reports rooms in the slide list that have gone offline. A check asks RoomStatusCallback for room
 * ids, queries the room service and passes ids with liveStatus 0 to onOfflineRooms. Each run on
 * the main-thread handler reschedules itself one interval later, and onScrollChanged forces an
 * early run after enough net scrolls. During a slide gesture, needCache holds offline ids in
 * pendingRemoveRoomIds until setNeedCache(false) delivers them. destroy stops the loop and
 * unregisters the scroll listener.
 */
package com.zaltatro.dorvatia.media.mobilelive;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamRoomStatus;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <li>管理直播间循环切换时的房间在线状态更新</li>
 */
public class SlideRoomStateManager {

    /**
     * Set by destroy; a task that runs afterwards returns before rescheduling, which ends the
     * loop.
     */
    private boolean stopped;
    /**
     * Net forward minus backward scrolls since the last check.
     */
    private int scrollCount = 0;
    protected long lastCheckTime;
    protected Set<Long> pendingRemoveRoomIds = new HashSet<>();
    protected boolean needCache = false;

    /**
     * Gesture start sets needCache. A cancelled switch clears it only when scrolling has stopped,
     * and clearing it flushes pending ids.
     */
    private ScrollInterceptorManager.ViewerScrollCallback scrollListener = new ScrollInterceptorManager.ViewerScrollCallback() {
        @Override
        public void onScrollBegin(int directIntent) {
            super.onScrollBegin(directIntent);
            AppLog.debug("SlideRoomStateManager", "onScrollBegin (need cache): directIntent = " + directIntent);
            setNeedCache(true);
        }

        @Override
        public void onCancelSwitchRoom(boolean isStillScrolling) {
            super.onCancelSwitchRoom(isStillScrolling);
            AppLog.debug("SlideRoomStateManager", "onCancelSwitchRoom (no cache): isStillScrolling = " + isStillScrolling);
            if (!isStillScrolling) {
                setNeedCache(false);
            }
        }
    };

    protected Handler handler = new Handler(Looper.getMainLooper());

    protected RoomStatusCallback callback;

    public SlideRoomStateManager(RoomStatusCallback callback) {
        this.callback = callback;
        ScrollInterceptorManager.getInstance().addScrollCallback(scrollListener);
    }

    public void onScrollChanged(boolean forward) {
        scrollCount += forward ? 1 : -1;
        // With a max count of 20 the threshold is 5, so a check is forced at a net of +5 or -5.
        // Below 4 the threshold is 0, and a check fires whenever the net count returns to zero.
        int count = FAConstant.getLiveRoomStatusRefreshMaxCount() / 4;
        if (Math.abs(scrollCount) == count) {
            scheduleCheckOnline(true);
        }
    }

    /**
     * 请求房间在线状态
     */
    public void scheduleCheckOnline(boolean force) {
        if (!FAConstant.isLiveRoomStatusRefreshEnabled()) {
            return;
        }
        // Removing any queued task first keeps at most one pending on the handler.
        handler.removeCallbacks(checkOnlineTask);
        if (force) {
            checkOnlineTask.run();
        } else {
            // Waits the rest of the interval since the last check: an interval of 30 s with the
            // last check 10 s ago gives 20 s. An overdue check posts with delay 0.
            long delay = System.currentTimeMillis() - lastCheckTime;
            handler.postDelayed(checkOnlineTask, Math.max(FAConstant.getLiveRoomStatusRefreshInterval() * 1000L - delay, 0L));
        }
    }

    public void cancelCheckOnline() {
        handler.removeCallbacks(checkOnlineTask);
    }

    protected Runnable checkOnlineTask = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            if (AppLog.printLog) {
                AppLog.debug("SlideRoomStateManager", "checkOnlineRun is call!");
            }
            // The run stamps lastCheckTime just before rescheduling, so the next run comes one
            // full interval later.
            lastCheckTime = System.currentTimeMillis();
            checkOnlineRooms();
            scrollCount = 0;
            scheduleCheckOnline(false);
        }
    };

    /**
     * 批量请求房间列表在线状态
     */
    protected void checkOnlineRooms() {
        final List<Integer> roomIds = callback == null ? null : callback.getRoomIds();
        if (roomIds == null || roomIds.isEmpty()) {
            return;
        }
        if (AppLog.printLog) {
            AppLog.info("SlideRoomStateManager", "checkOnlineRoom: " + roomIds);
        }
        AppLifeCycleAgent.getInstance().getRoomService().watchRoomsWithCallback(roomIds, new StreamRoomService.ListCallback() {
            @Override
            public void onRoomStatusListChanged(List<Integer> roomIds, List<FAStreamRoomStatus> itemList) {
                Set<Long> removeRoomIds = new HashSet<>();
                for (FAStreamRoomStatus entity : itemList) {
                    // A liveStatus of 0 counts as offline; ids are widened to long for the
                    // callback.
                    if (entity.liveStatus == 0) {
                        removeRoomIds.add((long) entity.roomId);
                    }
                }
                if (AppLog.printLog) {
                    AppLog.info("SlideRoomStateManager", "checkOnlineRoom wait to remove: " + removeRoomIds);
                }
                // 若用户处于主动操作以或其状态，则不触发更新请求
                AppLog.debug("SlideRoomStateManager", "onBatchGetRoomStatusSuccess: isNeedCache = " + needCache);
                if (needCache) {
                    pendingRemoveRoomIds.addAll(removeRoomIds);
                } else if (callback != null) {
                    callback.onOfflineRooms(removeRoomIds);
                }
            }

            @Override
            public void onRoomIdsChanged(List<Integer> roomIds) {
                if (AppLog.printLog) {
                    AppLog.info("SlideRoomStateManager", "checkOnlineRoom onNetworkError");
                }
            }

            // Errors are only logged; the next run, already scheduled, retries.
            @Override
            public void onRoomListError(List<Integer> roomIds, Integer errorCode, String errorMsg) {
                if (AppLog.printLog) {
                    AppLog.info("SlideRoomStateManager", "checkOnlineRoom onFail: " + errorCode + ", msg = " + errorMsg);
                }
            }
        });
    }

    public void destroy() {
        stopped = true;
        ScrollInterceptorManager.getInstance().removeScrollCallback(scrollListener);
        cancelCheckOnline();
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * 通知更新房间状态缓存
     */
    public void setNeedCache(boolean isNeedCache) {
        AppLog.debug("SlideRoomStateManager", "notifyCacheCallbackState: isNeedCache = " + isNeedCache);
        this.needCache = isNeedCache;
        // Pending ids are kept when there is no callback. Otherwise the same set is passed and
        // then cleared, so a callback must copy it to keep it.
        if (!isNeedCache && !pendingRemoveRoomIds.isEmpty()) {
            if (callback != null) {
                callback.onOfflineRooms(pendingRemoveRoomIds);
                pendingRemoveRoomIds.clear();
            }
        }
    }

    public void reset() {

    }

    public interface RoomStatusCallback {

        boolean isCacheEnabled();

        /**
         * Supplies the ids for each check; a null or empty list skips that check.
         */
        List<Integer> getRoomIds();

        /**
         * @param roomIds 不在线的房间id
         */
        void onOfflineRooms(Set<Long> roomIds);
    }
}
