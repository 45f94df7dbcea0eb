/*
 * Keeps a list of entity ids and, while it is non-empty, runs one repeating timer on the config
 * handler that passes each id to the collect controller's onHeartbeat. startHeartbeat and
 * stopHeartbeat post their list changes to that handler, which then rearms or cancels the timer.
 * release cancels the timer and empties the list.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.heartbeat;

import android.os.Handler;

import com.zaltatro.dorvatia.allinone.base.fastream.service.BaseStreamService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.collect.CollectController;

import java.util.ArrayList;
import java.util.List;

/**
 * 心跳：在hub线程的Handler上每隔HEARTBEAT_INTERVAL_MS对每个拉流中的实体打一次心跳，
 * 由统计service上报这一段的卡顿情况。没有拉流实体时停止定时。
 */
public class HeartbeatService extends BaseStreamService implements HeartbeatController {

    /**
     * 60 * 1000 = 60000 ms, so each registered entity gets one beat per minute.
     */
    private static final long HEARTBEAT_INTERVAL_MS = 60 * 1000;

    /**
     * 只在hub线程读写
     */
    private final List<Integer> entities = new ArrayList<>();

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            CollectController collect = config.getCollectController();
            // The loop walks a copy, so the list may change during a beat without disturbing it.
            // With no collect controller the beat does nothing but is still rearmed.
            for (Integer entityId : new ArrayList<>(entities)) {
                if (collect != null) {
                    collect.onHeartbeat(entityId);
                }
            }
            schedule();
        }
    };

    @Override
    public void startHeartbeat(final int entityId) {
        Handler handler = config.getHandler();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A duplicate start keeps one entry. Each start still rearms the timer, which
                // pushes the next beat a full interval away for every entity.
                if (!entities.contains(entityId)) {
                    entities.add(entityId);
                }
                schedule();
            }
        });
    }

    @Override
    public void stopHeartbeat(final int entityId) {
        Handler handler = config.getHandler();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                entities.remove(Integer.valueOf(entityId));
                // Only the last stop cancels the pending beat; the remaining ids keep the timer
                // running.
                if (entities.isEmpty()) {
                    config.getHandler().removeCallbacks(beat);
                }
            }
        });
    }

    /**
     * 定时只保留一个
     */
    private void schedule() {
        Handler handler = config.getHandler();
        // Removing before posting keeps at most one beat queued, however often schedule is called.
        handler.removeCallbacks(beat);
        if (!entities.isEmpty()) {
            handler.postDelayed(beat, HEARTBEAT_INTERVAL_MS);
        }
    }

    @Override
    public void release() {
        Handler handler = config.getHandler();
        if (handler != null) {
            handler.removeCallbacks(beat);
        }
        entities.clear();
    }
}
