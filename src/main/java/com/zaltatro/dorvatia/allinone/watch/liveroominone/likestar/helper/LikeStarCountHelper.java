/*
 * Counts the viewer's likes in a live room, groups quick likes into a streak ("batter") and
 * uploads the new likes every five seconds. Public callbacks update a lock-guarded BatchCounter
 * and post delayed messages to a Handler on a lazily started HandlerThread. handleMessage then
 * uploads, flushes the streak, posts the streak-end event or reports a click on that thread.
 * Non-hosts upload the difference between counted and already uploaded likes, and a failed upload
 * gives that difference back so the next cycle resends it. pause() and resume() stop and restart
 * the upload cycle, and release() stops the thread.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LikeCountUploadedEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.config.LikeStarConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.event.BatterStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.network.LikeStarApi;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LikeStarMsg;

public class LikeStarCountHelper implements LikeStarCounter {

    /**
     * Codes read by the handleMessage built in ensureHandler; each kind of delayed work is
     * replaced or checked through its code.
     */
    private static final int MSG_UPLOAD = 1;
    private static final int MSG_BATTER_DEL = 2;
    private static final int MSG_BATTER_END = 3;
    private static final int MSG_CLICK_REPORT = 4;

    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Set by release(); a failed upload reads it so that no retry is queued after release.
     */
    private volatile boolean released = false;
    /**
     * True once an upload cycle has started; scheduleUpload returns early while it is set, and
     * only pause() clears it.
     */
    private volatile boolean scheduled;

    /**
     * Created by the first onLikeStateChanged call; until then getPendingCount returns 1 and an
     * upload run does nothing.
     */
    private BatchCounter batch;

    @Override
    public void release() {
        released = true;
        if (handler != null) {
            // A null token removes pending messages of every code, which stops both the upload
            // cycle and the streak timers.
            handler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    @Override
    public void addClick(int px) {
        // The click statistic is sent from the handler thread, not from the caller's thread.
        ensureHandler();
        Message msg = Message.obtain();
        msg.what = MSG_CLICK_REPORT;
        msg.arg1 = px;
        handler.sendMessage(msg);
    }

    @Override
    public void onBatterModeChanged(boolean battery) {
        if (battery) {
            postBatterStart();
        } else {
            scheduleBatterEnd();
        }
    }

    @Override
    public void onLikeStateChanged(boolean liked) {
        if (batch == null) {
            batch = new BatchCounter();
        }

        // A new counter has lastTime 0, so the first like starts a streak; later likes start one
        // only once LikeStarConfig.getTimeoutMs() has passed since the last counted like.
        if (batch.isExpired()) {
            batch.flush();
            postBatterStart();
            // This is read after flush, so the pending count is 0 here; the message built from it
            // is dispatched to the local room.
            sendLikeStarMessage(getPendingCount());
        }

        // A like adds to the streak's pending count; an unliked state adds straight to the total
        // for non-hosts and is ignored for hosts.
        if (liked) {
            batch.increment();
        } else {
            if (!isHost()) {
                batch.accumulate();
            }
        }

        // Every call restarts the streak reset timer, while scheduleUpload starts the upload cycle
        // only if it is not running yet.
        scheduleUpload();
        scheduleBatterReset();
        // Only a like pushes the streak-end event 2500 ms ahead; a new streak starting before then
        // cancels it in postBatterStart.
        if (liked) {
            scheduleBatterEnd();
        }
    }

    @Override
    public int getPendingCount() {
        return batch == null ? 1 : batch.getCount();
    }

    @Override
    public void resume() {
        // A handler exists only once something was counted or clicked, and the flag is false only
        // after pause(), so this restarts a stopped cycle.
        if (handler != null && !scheduled) {
            scheduleUpload();
        }
    }

    @Override
    public void pause() {
        // Clearing the flag lets the next scheduleUpload post again; streak timers keep running.
        scheduled = false;
        if (handler != null) {
            handler.removeMessages(MSG_UPLOAD);
        }
    }

    private boolean isHost() {
        return LiveRoomInOneStaticCache.isHost();
    }

    private void scheduleBatterReset() {
        if (handler == null) {
            return;
        }
        // Removing the old message first means the flush runs timeoutMs after the latest like, not
        // the first one.
        handler.removeMessages(MSG_BATTER_DEL);
        handler.sendEmptyMessageDelayed(MSG_BATTER_DEL, LikeStarConfig.getTimeoutMs());
    }

    private void scheduleBatterEnd() {
        ensureHandler();

        if (handler == null) {
            return;
        }

        handler.removeMessages(MSG_BATTER_END);
        // The same replacement applies here: the end event fires 2500 ms after the latest call.
        handler.sendEmptyMessageDelayed(MSG_BATTER_END, 2500);
    }

    private void scheduleUpload() {
        if (scheduled) {
            return;
        }
        scheduled = true;
        ensureHandler();
        // Guards against queuing a second cycle start while one is still pending.
        if (!handler.hasMessages(MSG_UPLOAD)) {
            handler.sendEmptyMessageDelayed(MSG_UPLOAD, 5000);
        }
    }

    private void ensureHandler() {
        // The thread and handler are created once and reused, so every message runs on this single
        // thread in queue order.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("LikeStarCountHelper");
            handlerThread.start();
        }
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_UPLOAD:
                            uploadPendingLikes();
                            break;
                        case MSG_BATTER_DEL:
                            endBatter();
                            break;
                        case MSG_BATTER_END:
                            postBatterEnd();
                            break;
                        case MSG_CLICK_REPORT:
                            reportThumbsUpClick(msg.arg1);
                            break;
                    }
                }
            };
        }
    }

    private void reportThumbsUpClick(int px) {
        LikeStatistics.onRoomThumbsUpClickEvent(false, px);
    }

    private void postBatterStart() {
        if (AppLog.printLog) {
            AppLog.debug("LikeStarCountHelper", "handleBatterStart");
        }
        // A pending batter end is cancelled instead of announcing a new start
        if (this.handler != null && handler.hasMessages(MSG_BATTER_END)) {
            this.handler.removeMessages(MSG_BATTER_END);
        } else {
            // Reached only when no end was pending, so a streak resumed within 2500 ms produces no
            // second start event.
            BatterStateEvent event = new BatterStateEvent(true);
            EventBus2.getDefault().post(event);
        }
    }

    private void endBatter() {
        if (AppLog.printLog) {
            AppLog.debug("LikeStarCountHelper", "handleBatterEnd");
        }
        BatchCounter counter = batch;
        if (counter != null) {
            // For a non-host the streak's likes move into the total, and lastTime drops to 0, so
            // the next like begins a new streak.
            counter.flush();
        }
    }

    private void postBatterEnd() {
        BatterStateEvent event = new BatterStateEvent(false);
        EventBus2.getDefault().post(event);
    }

    private void uploadPendingLikes() {
        if (batch == null) {
            return;
        }
        // Hosts never upload; they only log the running total.
        if (!isHost()) {
            int needUploadCount = batch.takeDelta();
            postLikeCount(needUploadCount);
            if (AppLog.printLog) {
                AppLog.debug("LikeStarCountHelper", "handleMessage needUploadCount = " + needUploadCount);
            }
        } else if (AppLog.printLog) {
            AppLog.debug("LikeStarCountHelper", "handleMessage totalBatterCount = " + batch.getTotal());
        }
        // The run reposts itself, so the cycle repeats every 5000 ms until pause() or release()
        // removes the message.
        Handler h = handler;
        if (h != null)
            h.sendEmptyMessageDelayed(MSG_UPLOAD, 5000);
    }

    /**
     * pendingCount holds the current streak, totalCount the finished likes, and uploadedCount how
     * much of their sum has been sent; lock guards all of them across the caller and handler
     * threads.
     */
    private static class BatchCounter {

        private final Object lock = new Object();
        private long lastTime;
        private int pendingCount;
        private int totalCount;
        private int uploadedCount;

        public boolean isExpired() {
            long now = System.currentTimeMillis();
            return now - lastTime >= LikeStarConfig.getTimeoutMs();
        }

        public void flush() {
            synchronized (lock) {
                // For a host the streak's likes are discarded rather than added to the total.
                if (!LiveRoomInOneStaticCache.isHost()) {
                    totalCount += pendingCount;
                }
                pendingCount = 0;
                lastTime = 0;
            }
        }

        public void increment() {
            synchronized (lock) {
                pendingCount++;
                lastTime = System.currentTimeMillis();
            }
        }

        public int getCount() {
            synchronized (lock) {
                return pendingCount;
            }
        }

        // Returns the likes counted since the last call and marks them as uploaded
        public int takeDelta() {
            synchronized (lock) {
                // Java monitors are reentrant, so calling getTotal while holding lock is allowed.
                int total = getTotal();
                // For a total of 7 and uploadedCount 4 this returns 3 and sets uploadedCount to 7;
                // a flush keeps the sum unchanged, so it does not create a delta.
                int delta = total - uploadedCount;
                uploadedCount = total;
                return delta;
            }
        }

        public int getTotal() {
            synchronized (lock) {
                return totalCount + pendingCount;
            }
        }

        public void accumulate() {
            synchronized (lock) {
                totalCount++;
                lastTime = System.currentTimeMillis();
            }
        }

        // Gives back likes of a failed upload so they are sent again
        public void ackUploaded(int count) {
            synchronized (lock) {
                // After taking 3 at a total of 7, uploadedCount drops from 7 back to 4, so the
                // next takeDelta returns those 3 plus any new likes; the floor keeps it at 0 or
                // more.
                uploadedCount -= count;
                if (uploadedCount < 0) {
                    uploadedCount = 0;
                }
            }
        }
    }

    private void postLikeCount(final int likeCount) {
        // Zero means no new likes since the last run.
        if (likeCount <= 0) {
            if (AppLog.printLog) {
                AppLog.debug("LikeStarCountHelper", "doPostLikeCount likeCount <= 0, likeCount = " + likeCount);
            }
            return;
        }
        // Nothing is sent when logged out, and since takeDelta already advanced uploadedCount
        // these likes are not offered again.
        if (!GlobalUser.isLogin()) {
            return;
        }
        final long kugouId = LiveRoomInOneStaticCache.getKugouId2();
        LikeStarApi api = new LikeStarApi();
        api.addLikes(likeCount, kugouId, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                if (AppLog.printLog) {
                    AppLog.debug("LikeStarCountHelper", "doPostLikeCount onSuccess data = " + data + ", likeCount = " + likeCount);
                }
                LikeStatistics.onRoomThumbsUpSuccessEvent(likeCount);

                EventBus2.getDefault().post(new LikeCountUploadedEvent());

            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (AppLog.printLog) {
                    AppLog.debug("LikeStarCountHelper", "doPostLikeCount onFail errorCode = " + errorCode + ", errorMessage = " + errorMessage);
                }
                // After release the count is not given back and no retry is queued.
                if (released) {
                    return;
                }

                if (batch != null) {
                    batch.ackUploaded(likeCount);
                }
                // Posts nothing while the cycle is still marked scheduled; the self-reposting
                // upload then sends the returned count on its next run.
                scheduleUpload();
            }

            @Override
            public void onNetworkError() {
                // Network errors take the same give-back path with code -1.
                onFail(-1, "");
            }
        });
    }

    private void sendLikeStarMessage(int likeCount) {
        // Negative counts are dropped, but zero is still sent.
        if (likeCount < 0) {
            return;
        }
        LikeStarMsg likeStarMsg = new LikeStarMsg();
        likeStarMsg.setFromLocalMsg(true);
        LikeStarMsg.LikeStarContent content = new LikeStarMsg.LikeStarContent();
        content.setCount(likeCount);
        content.setKugouId(GlobalUser.getKugouId());
        UserInfoWrapper userInfo = GlobalUser.getUserInfo();
        // Without user info the nickname falls back to the user id as text.
        content.setNickName(userInfo != null ? userInfo.getNickName() : "" + GlobalUser.getKugouId());
        likeStarMsg.setLikeStarContent(content);
        String content_json = JsonUtils.toJson(likeStarMsg);
        SocketMessage secondMsg = new SocketMessage(301012, content_json);
        int room = LiveRoomInOneStaticCache.getRoomId3();
        secondMsg.roomId = room;
        SocketManager.dispatch(room, secondMsg);
    }

}
