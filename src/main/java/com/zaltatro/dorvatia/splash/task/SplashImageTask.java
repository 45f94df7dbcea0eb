/*
 * Makes a splash item's video available as a local file. When on Wi-Fi with caching enabled, it
 * downloads the video and records the local path on the entity. Otherwise, or if the download
 * gives no path, it falls back to a file already cached. The outcome goes to setResult as an int.
 * The task finishes itself, because doWork returns false and loadImage makes the FINISH
 * transition.
 */
package com.zaltatro.dorvatia.splash.task;

import android.text.TextUtils;
import android.util.Pair;

import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;

import java.io.File;

/**
 * Description 把开屏视频缓存到本地的任务，结果通过 {@link BaseSplashTask#setResult(int)} 设置
 */
public class SplashImageTask extends BaseSplashTask<DataHolder<ISplashImageEntity>> {
    /**
     * setCacheVideo(false) skips the download so only a cached file is looked for. It must be
     * called before the task runs.
     */
    private boolean cacheVideo = true;

    /**
     * Wraps loadImage so that doWork can run it inline or hand it to the thread pool.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            loadImage();
        }
    };

    public SplashImageTask(int taskType, String desc) {
        // type:判断任务要在哪个线程中运行。 运行在主线程，还是工作线程。线程影响doWork方法实际运行的线程
        super(taskType, ThreadedTask.THREAD_WORK, desc);
    }

    protected void loadImage() {
        // Result codes: 0 means there was no entity, 2 means no local video path could be found,
        // and 1 means the entity ends with a non-empty local video path, including one it already
        // had.
        int result = 1;
        DataHolder<ISplashImageEntity> holder = getSource();
        if (holder != null && holder.getData() != null) {
            ISplashImageEntity entity = holder.getData();
            // 1.加载视频
            if (!TextUtils.isEmpty(entity.getVideoPath())) {
                if (NetworkUtils.isWifi(ApplicationController.getContext()) && cacheVideo) {
                    // The second element of the returned Pair is taken as the local file path. If
                    // it is empty, the entity is left as it was.
                    Pair videoResult = SplashHelper.downloadImage(entity.getVideoPath(), "splashvideo");
                    appendLog(entity.getVideoPath());
                    if (!TextUtils.isEmpty((CharSequence) videoResult.second)) {
                        entity.setLocalVideoFilePath((String) videoResult.second);
                    }
                } else {
                    appendLog("非wifi模式，不能下载");
                }

            }
            // Reached whenever no local path is set yet, whether the download failed, was skipped
            // or there was no video path, so a file cached earlier is still used.
            if (TextUtils.isEmpty(entity.getLocalVideoFilePath())) {
                File videoFile = SplashHelper.getCachedFile(entity.getVideoPath(), "splashvideo");
                if (videoFile != null) {
                    entity.setLocalVideoFilePath(videoFile.getAbsolutePath());
                    appendLog(videoFile.getAbsolutePath());
                } else {
                    result = 2;
                }
            }
        } else {
            result = 0;
        }
        // The result is set before FINISH, which notifies listeners and dependents on this same
        // thread.
        setResult(result);
        // 最终任务的执行是异步操作。 并通知任务已经执行完毕
        advanceState(ThreadedTask.STATE_FINISH);
    }


    public void setCacheVideo(boolean cacheVideo) {
        this.cacheVideo = cacheVideo;
    }

    @Override
    protected boolean doWork() {
        // The constructor always passes THREAD_WORK, and execute already runs such tasks off the
        // main thread, so loadImage runs inline here.
        if (getThreadType() != THREAD_UI) {
            loadRunnable.run();
        } else {
            ThreadPool.getInstance().execute(loadRunnable);
        }
        // Returning false keeps TaskRunner from finishing the task; loadImage reaches FINISH
        // itself.
        return false;
    }
}
