/*
 * Keeps one process-wide upload manager that queues BaseUpload jobs in an UploadQueueManager,
 * starts them under a running cap, and routes upload events to listeners registered per uploadId.
 * Callers register a listener by id and then add an upload. Adding can first check the network,
 * then puts the upload on the waiting list, reports onAdded and calls startNext. startNext polls
 * one waiting upload, reports onStart and adds it to the running set. When the dispatcher receives
 * onFinished or onComplete, it removes the upload from the queue manager and calls startNext
 * again, so waiting uploads start as earlier ones complete. Every queue call needs init to have
 * set the application and queue manager, and the private constructor does this.
 */
package com.zaltatro.upload;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.fx.ums.util.DeviceInfoHelper;
import com.zaltatro.shortvideo.upload.ShortVideoUploadEngine;
import com.zaltatro.upload.listener.UploadListener;
import com.zaltatro.upload.model.BaseUpload;
import com.zaltatro.upload.model.UploadQueueManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class UploadManager {
    /**
     * Set only through init; getContext and getConfig throw IllegalArgumentException while these
     * are null.
     */
    private Application application;
    private UploadQueueManager config;

    /**
     * Runs once, on the first getInstance call; a ShortVideoUploadEngine serves as the queue
     * manager until init is called again with another one.
     */
    private UploadManager() {
        init(ApplicationController.getApplication(), new ShortVideoUploadEngine());
    }

    /**
     * The holder class is loaded on the first call, and the JVM runs class initialization only
     * once, even with concurrent callers, so every caller gets the same instance.
     */
    public static UploadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returned typed as UploadListener so it can be handed to event producers; an event only
     * reaches a caller if addListener registered that uploadId first.
     */
    public UploadListener getDispatcher() {
        return dispatcher;
    }

    public UploadCallbackDispatcher dispatcher = new UploadCallbackDispatcher();

    /**
     * The map keeps one listener per uploadId, so a second registration for the same id replaces
     * the first.
     */
    public void addListener(long uploadId, UploadListener listener) {
        dispatcher.putListener(uploadId, listener);
    }

    /**
     * onComplete does not unregister anything, so a listener stays in the map until this is
     * called.
     */
    public void removeListener(long uploadId) {
        dispatcher.removeListener(uploadId);
    }

    /**
     * Forwards each UploadListener callback to the single listener stored under
     * baseUpload.uploadId. A null upload or an id with no listener is dropped without error.
     */
    private class UploadCallbackDispatcher extends UploadListener {

        /**
         * The concurrent map lets one thread read it for callbacks while another adds or removes
         * listeners; it rejects null values, so putListener with a null listener throws
         * NullPointerException.
         */
        private Map<Long, UploadListener> listenerMap = new ConcurrentHashMap<>();

        public void putListener(long uploadId, UploadListener listener) {
            listenerMap.put(uploadId, listener);
        }

        public void removeListener(long uploadId) {
            listenerMap.remove(uploadId);
        }

        @Override
        public void onWaiting(BaseUpload baseUpload) {
            if (baseUpload == null) {
                return;
            }
            UploadListener listener = listenerMap.get(baseUpload.uploadId);
            if (listener != null) {
                listener.onWaiting(baseUpload);
            }
        }

        @Override
        public void onError(BaseUpload baseUpload, boolean fromServer, String msg, int code) {
            if (baseUpload == null) {
                return;
            }
            UploadListener listener = listenerMap.get(baseUpload.uploadId);
            if (listener != null) {
                listener.onError(baseUpload, fromServer, msg, code);
            }
        }

        @Override
        public void onStart(BaseUpload baseUpload) {
            if (baseUpload == null) {
                return;
            }
            UploadListener listener = listenerMap.get(baseUpload.uploadId);
            if (listener != null) {
                listener.onStart(baseUpload);
            }
        }

        @Override
        public void onResume(BaseUpload baseUpload) {
            if (baseUpload == null) {
                return;
            }
            UploadListener listener = listenerMap.get(baseUpload.uploadId);
            if (listener != null) {
                listener.onResume(baseUpload);
            }
        }

        @Override
        public void onProgress(BaseUpload baseUpload, float progress, float uploadSpeed) {
            if (baseUpload == null) {
                return;
            }
            UploadListener listener = listenerMap.get(baseUpload.uploadId);
            if (listener != null) {
                listener.onProgress(baseUpload, progress, uploadSpeed);
            }
        }

        @Override
        public void onCancel(BaseUpload baseUpload) {
            if (baseUpload == null) {
                return;
            }
            UploadListener listener = listenerMap.get(baseUpload.uploadId);
            if (listener != null) {
                listener.onCancel(baseUpload);
            }
        }

        @Override
        public void onSuccess(BaseUpload baseUpload) {
            if (baseUpload == null) {
                return;
            }
            UploadListener listener = listenerMap.get(baseUpload.uploadId);
            if (listener != null) {
                listener.onSuccess(baseUpload);
            }
        }

        @Override
        public void onFailed(BaseUpload baseUpload, boolean isNetwork, String msg, int code) {
            if (baseUpload == null) {
                return;
            }
            UploadListener listener = listenerMap.get(baseUpload.uploadId);
            if (listener != null) {
                listener.onFailed(baseUpload, isNetwork, msg, code);
            }
        }

        @Override
        public void onRemoved(BaseUpload baseUpload) {
            if (baseUpload == null) {
                return;
            }
            UploadListener listener = listenerMap.get(baseUpload.uploadId);
            if (listener != null) {
                listener.onRemoved(baseUpload);
            }
        }

        /**
         * The engine ends every transfer with onFinished; the upload then completes.
         */
        @Override
        public void onFinished(BaseUpload baseUpload) {
            if (baseUpload == null) {
                return;
            }
            UploadListener listener = listenerMap.get(baseUpload.uploadId);
            if (listener != null) {
                listener.onFinished(baseUpload);
            }
            // Chains into onComplete, so the listener gets onFinished and then onComplete, and the
            // queue advances without a separate completion event.
            onComplete(baseUpload);
        }

        @Override
        public void onComplete(BaseUpload baseUpload) {
            if (baseUpload == null) {
                return;
            }
            UploadListener listener = listenerMap.get(baseUpload.uploadId);
            if (listener != null) {
                listener.onComplete(baseUpload);
            }
            // The upload is removed from the queue manager before startNext runs, so startNext
            // sees the queue without it.
            getConfig().removeUpload(baseUpload);
            // startNext is synchronized on the manager, so this call waits while another thread
            // holds the manager lock.
            UploadManager.getInstance().startNext();
        }

        @Override
        public void onAdded(BaseUpload baseUpload) {
            if (baseUpload == null) {
                return;
            }
            UploadListener listener = listenerMap.get(baseUpload.uploadId);
            if (listener != null) {
                listener.onAdded(baseUpload);
            }

        }
    }

    //初始化静态内部类单例模式
    private static class SingletonHolder {
        /**
         * Built when SingletonHolder is first accessed, which is the first getInstance call.
         */
        private static final UploadManager INSTANCE = new UploadManager();
    }

    /**
     * Overwrites both fields without checks; passing null makes later getContext or getConfig
     * calls throw IllegalArgumentException.
     */
    public void init(Application app, UploadQueueManager config) {
        this.application = app;
        this.config = config;
    }

    private Context getContext() {
        if (application == null) {
            throw new IllegalArgumentException("SVUploadManager Not initialized yet");
        }
        return application;
    }

    private UploadQueueManager getConfig() {
        if (config == null) {
            throw new IllegalArgumentException("SVUploadManager Not initialized yet");
        }
        return config;
    }


    /**
     * Holds the manager lock through the network check, the enqueue and startNext; the storage
     * flag is passed as false.
     */
    public synchronized void add(BaseUpload upload,
                                 boolean checkNetwork, boolean resetIfEnd) {
        addChecked(upload, checkNetwork, resetIfEnd, false);
    }


    public void addAsync(final BaseUpload upload,
                         final boolean checkNetwork, final boolean resetIfEnd) {
        addCheckedAsync(upload, checkNetwork, resetIfEnd, false);
    }

    public synchronized void addChecked(BaseUpload upload,
                                        boolean checkNetwork, boolean resetIfEnd, boolean isAddStorage) {
        if (upload != null) {
            // isAddStorage is only logged; it does not change what addChecked does.
            AppLog.debug("UploadManager add " + " checkNetwork=%s,reset=%s,upload=%s,isAddStorage=%b", checkNetwork, resetIfEnd, upload.toString(), isAddStorage);
        }
        // With checkNetwork true and no network, the upload is not queued and no listener callback
        // fires; resetIfEnd does not change this path.
        if (checkNetwork && !DeviceInfoHelper.isNetworkAvailable(getContext())) {
            showNetworkError(upload, resetIfEnd);
            return;
        }
        enqueue(upload);
    }

    /**
     * Same checks as addChecked, but without the manager lock. The enqueue path calls
     * startNextAsync, which takes the manager lock only while it picks and starts the next upload.
     */
    public void addCheckedAsync(final BaseUpload upload,
                                final boolean checkNetwork, final boolean resetIfEnd, boolean isAddStorage) {
        if (upload != null) {
            AppLog.debug("UploadManager add " + " checkNetwork=%s,reset=%s,upload=%s,isAddStorage=%b", checkNetwork, resetIfEnd, upload.toString(), isAddStorage);
        }
        if (checkNetwork && !DeviceInfoHelper.isNetworkAvailable(getContext())) {
            showNetworkError(upload, resetIfEnd);
            return;
        }
        enqueueAsync(upload);
    }


    private void showNetworkError(BaseUpload upload, boolean resetIfEnd) {
        if (DeviceInfoHelper.isAirplaneModeOn(getContext())) {
            ApplicationController.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);
        } else {
            // Shown only when airplane mode is off. Toast.makeText needs a Looper on the calling
            // thread, so this path expects add calls from the main thread or another Looper
            // thread.
            Toast.makeText(getContext(), "请检查网络!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Order matters: the upload is on the waiting list and listeners hear onAdded before startNext
     * can poll it and fire onStart.
     */
    public synchronized void enqueue(BaseUpload upload) {
        getConfig().addWaitingUpload(upload);
        if (dispatcher != null) {
            dispatcher.onAdded(upload);
        }
        startNext();
    }

    public void enqueueAsync(final BaseUpload upload) {
        getConfig().addWaitingUpload(upload);
        if (dispatcher != null) {
            dispatcher.onAdded(upload);
        }
        startNextAsync();
    }

    /**
     * Starts at most one upload per call, and more waiting uploads start only on later calls. For
     * example, with five running, a sixth enqueue stays waiting until a completion calls startNext
     * while getQueue holds fewer than five.
     */
    public synchronized void startNext() {
        BaseUpload upload = null;
        try {

            AppLog.debug("LzUploadManager run threadId=%s", Thread.currentThread().getName());

            //运行中的上传最多 5 个
            if (getQueue().size() >= 5) {
                return;
            }

            // While the queue manager reports a non-concurrent upload running, nothing new starts,
            // even below the cap.
            if (getConfig().hasNonConcurrentRunning()) {
                return;
            }

            upload = getConfig().pollWaitingUpload();

            if (upload == null) {
                return;
            }
            startUpload(upload);
        } catch (Exception e) {
            if (upload != null && dispatcher != null) {
                dispatcher.onError(upload, false, e.getMessage(), 0);
                upload.failedUpload();
            }
        }
    }


    /**
     * Same steps as startNext and the same lock.
     */
    public synchronized void startNextAsync() {
        BaseUpload upload = null;
        try {
            AppLog.debug("LzUploadManager run threadId=%s", Thread.currentThread().getName());

            //运行中的上传最多 5 个
            if (getQueue().size() >= 5) {
                return;
            }

            if (getConfig().hasNonConcurrentRunning()) {
                return;
            }

            upload = getConfig().pollWaitingUpload();

            if (upload == null) {
                return;
            }

            startUpload(upload);
        } catch (Exception e) {
            if (upload != null && dispatcher != null) {
                dispatcher.onError(upload, false, e.getMessage(), 0);
                upload.failedUpload();
            }
        }
    }

    /**
     * Throws IllegalArgumentException if init has not set a queue manager.
     */
    public LinkedBlockingQueue<BaseUpload> getQueue() {
        return getConfig().getRunningQueue();
    }

    /**
     * Does the same as cancel after looking the upload up by id; an unknown id does nothing.
     */
    public void cancelById(long uploadId) {

        AppLog.debug("UploadManager cancel uploadId= %d",
                uploadId);
        BaseUpload upload = getConfig().findUpload(uploadId);
        if (upload != null) {
            getConfig().removeWaitingUpload(upload);
            if (dispatcher != null) {
                dispatcher.onCancel(upload);
            }
        }
    }

    /**
     * Removes the upload only from the waiting list and reports onCancel. This does not call
     * startNext, and nothing here stops an upload that is already running.
     */
    public void cancel(BaseUpload upload) {
        if (upload != null) {
            getConfig().removeWaitingUpload(upload);
            if (dispatcher != null) {
                dispatcher.onCancel(upload);
            }
        }
    }

    private void startUpload(BaseUpload upload) {
        if (upload == null) {
            return;
        }
        // An upload with status 4 gets no onStart and is not added to the running set, even though
        // it has already been polled from the waiting list.
        if (upload.getUploadStatus() == 4) {
            return;
        }
        AppLog.debug("UploadManager startUpload mBaseUpload=%s", upload);

        // Only uploads with a nonzero id are reported and tracked as running. onStart fires before
        // addRunningUpload, so listeners see the start before the upload counts toward getQueue's
        // size. An id of 0 goes to resetUpload(true) instead.
        if (upload.uploadId != 0L) {
            if (dispatcher != null) {
                dispatcher.onStart(upload);
            }
            getConfig().addRunningUpload(upload);
        } else {
            upload.resetUpload(true);
        }
    }
}
