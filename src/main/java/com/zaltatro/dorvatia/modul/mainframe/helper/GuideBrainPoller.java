/*
 * Polls the room-list endpoint through a main-looper Handler while polling is on, and forwards
 * each result to a single Listener. requestBrain starts a request unless one is already in flight.
 * Each reply schedules pollTask, which calls requestBrain again, so the loop runs until
 * setPolling(false), cancelPoll or release. Delays come from the server's intervalSecond and are
 * never shorter than intervalMillis.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.GuideBrainProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.GuideBrainInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.GuideBrainRoomEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.GuideBrainRoomListEntity;

import java.util.List;

public class GuideBrainPoller {

    private static GuideBrainPoller instance;

    /**
     * Set while a request is outstanding and cleared by every callback, so a poll that fires
     * during a slow request is dropped rather than doubled.
     */
    private boolean requesting = false;
    /**
     * Both the floor and the fallback delay, 5000 ms.
     */
    private long intervalMillis = 5 * 1000;
    /**
     * Gates rescheduling only; requestBrain still runs a single request when this is false.
     */
    private boolean polling = false;

    private Handler handler = new Handler(Looper.getMainLooper());

    private GuideBrainProtocol protocol;

    private Listener listener;

    private GuideBrainPoller() {
        protocol = new GuideBrainProtocol();
    }

    public static GuideBrainPoller getInstance() {
        if (instance == null) {
            synchronized (GuideBrainPoller.class) {
                if (instance == null) {
                    instance = new GuideBrainPoller();
                }
            }
        }
        return instance;
    }

    public void requestBrain() {
        if (requesting) {
            return;
        }
        if (protocol != null) {
            requesting = true;
            protocol.requestRoomList(new NetworkCallbacks.ResponseCallback<GuideBrainRoomListEntity>() {
                @Override
                public void onSuccess(GuideBrainRoomListEntity result) {
                    handleEntity(result);
                }

                public void handleEntity(GuideBrainRoomListEntity entity) {
                    requesting = false;
                    if (entity != null) {
                        // When disabled and not forced on, the listener gets null instead of data.
                        // With no listener, control falls through to the delivery block, which
                        // then does nothing.
                        if (entity.isDisabled() && !FAConstant.isHomeLiveBrainsForceDisplay()) {
                            if (listener != null) {
                                listener.onRoomList(null);
                                // For example, intervalSecond 3 gives 3000 ms, which scheduleNext
                                // raises to 5000; 12 gives 12000 ms.
                                scheduleNext(entity.getIntervalSecond() * 1000L);
                                return;
                            }
                            scheduleNext(entity.getIntervalSecond() * 1000L);
                        } else {
                            scheduleNext(entity.getIntervalSecond() * 1000L);
                        }
                    } else {
                        scheduleNext(intervalMillis);
                    }
                    if (listener != null) {
                        if (entity == null) {
                            listener.onRoomList(null);
                        } else {
                            GuideBrainInfoEntity briansInfo = entity.getBrains();
                            // Brain info takes priority over the room list when present and the V2
                            // switch is on.
                            if (briansInfo != null && FAConstant.isHomeLiveBrainsEnabledV2()) {
                                listener.onBrainInfo(briansInfo);
                            } else {
                                listener.onRoomList(entity.getInfo());
                            }
                        }
                    }
                }

                @Override
                public void onFail(Integer errorCode, String message) {
                    requesting = false;
                    scheduleNext(intervalMillis);
                    if (listener != null) {
                        listener.onRoomList(null);
                    }
                }

                @Override
                public void onNetworkError() {
                    requesting = false;
                    scheduleNext(intervalMillis);
                    if (listener != null) {
                        listener.onRoomList(null);
                    }
                }
            });
        }
    }

    private void scheduleNext(long delay) {
        if (polling) {
            // Any delay at or below 5000 ms, including 0 or a negative value from the server,
            // becomes 5000.
            if (delay <= intervalMillis) {
                delay = intervalMillis;
            }

            // Removing the pending task first keeps at most one pollTask queued.
            cancelPoll();
            if (handler != null && pollTask != null) {
                handler.postDelayed(pollTask, delay);
            }
        }
    }

    public void cancelPoll() {
        if (handler != null && pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
    }

    /**
     * Leaves polling unchanged, so a request already in flight can still reschedule when it
     * replies.
     */
    public void release() {
        cancelPoll();
        if (listener != null) {
            listener = null;
        }
    }

    public void setListener(Listener listener) {
        if (this.listener != null) {
            this.listener = null;
        }
        this.listener = listener;
    }

    /**
     * Starts and cancels nothing. Call requestBrain to begin, and cancelPoll to drop a poll that
     * is already queued.
     */
    public void setPolling(boolean polling) {
        this.polling = polling;
    }

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            requestBrain();
        }
    };

    public interface Listener {
        void onRoomList(List<GuideBrainRoomEntity> list);

        void onBrainInfo(GuideBrainInfoEntity info);
    }
}
