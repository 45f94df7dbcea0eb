/*
 * Reports a per-gift progress callback once, when that gift's animation download completes or when
 * a posted timeout fires, whichever comes first. The constructor registers the instance as a
 * download listener. release undoes that, cancels pending timeouts and drops all tasks.
 * addCallback files each task under its gift id and posts it on the main handler. A type 3
 * completion fires and cancels every listed task for the gift, while a timeout fires with 1000 and
 * removes only its own task.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IAnimationDownloadListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class GiftAnimationDelayer implements IAnimationDownloadListener {
    public GiftAnimationDelayer() {
        AdapterManager.getFactory().getGiftDownloadAdapter().addListener(this);
    }

    public interface AnimationCallback {
        void onProgress(int giftId, int percent);
    }

    /**
     * Pending tasks per gift id; the lists are copy-on-write, so complete can iterate while a
     * timeout removes entries.
     */
    private Map<Integer, List<DelayedTask>> delayedTasks = new ConcurrentHashMap<>();

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void addCallback(int giftId, int delayedSec, AnimationCallback callback) {
        DelayedTask task = new DelayedTask(giftId, callback);
        List<DelayedTask> tasks = delayedTasks.get(giftId);
        if (tasks == null) {
            tasks = new CopyOnWriteArrayList<>();
            delayedTasks.put(giftId, tasks);
        }
        tasks.add(task);
        mainHandler.postDelayed(task, delayedSec);
    }

    public void release() {
        AdapterManager.getFactory().getGiftDownloadAdapter().removeListener(this);
        mainHandler.removeCallbacksAndMessages(null);
        delayedTasks.clear();
    }

    @Override
    public void complete(AnimationDownloadItem item, int position, int type) {
        if (item == null) {
            return;
        }
        // Only type 3 completions release waiting callbacks; other types and null items are
        // ignored.
        if (type != 3) {
            return;
        }
        List<DelayedTask> tasks = delayedTasks.get(item.giftId);
        if (tasks != null && !tasks.isEmpty()) {
            for (DelayedTask task : tasks) {
                task.fireCallback(position);
                // Removing the posted runnable stops the timeout from firing later; if it has
                // already started, the fired flag keeps the callback from running twice.
                mainHandler.removeCallbacks(task);
            }
            tasks.clear();
        }
    }

    @Override
    public void startDown(AnimationDownloadItem item, int total) {
    }

    private class DelayedTask implements Runnable {
        private int giftId;
        private AnimationCallback callback;
        private AtomicBoolean fired = new AtomicBoolean(false);

        private DelayedTask(int giftId, AnimationCallback callback) {
            this.giftId = giftId;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Timeout path: reports 1000 as progress, then drops only this task from its gift's
            // list.
            fireCallback(1000);
            List<DelayedTask> tasks = delayedTasks.get(giftId);
            if (tasks != null && !tasks.isEmpty()) {
                tasks.remove(this);
            }
        }

        // Fires the callback at most once, whether from the timeout or the download completion
        private void fireCallback(int position) {
            if (fired.compareAndSet(false, true)) {
                if (callback != null) {
                    callback.onProgress(giftId, position);
                }
            }
        }
    }
}
