/*
 * Downloads one splash entity's image and records the local file path on the entity. If the
 * download yields no path, it falls back to a file that is already cached. doWork runs the loader
 * inline or posts it to ThreadPool, depending on the thread type, and returns false. Completion is
 * signalled later, when loadLocalImage calls setResult and advanceState(4). LocalVideoTask
 * overrides loadLocalImage and reuses this scheduling.
 */
package com.zaltatro.dorvatia.splash.task;

import android.text.TextUtils;
import android.util.Pair;

import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;

import java.io.File;

public class LocalImageTask extends BaseSplashTask<DataHolder<ISplashImageEntity>> {
    private Runnable runner;
    public LocalImageTask(int taskType, String desc) {
        // The thread type is passed as 2 for this task and its subclass.
        super(taskType, 2, desc);
        runner = new Runnable() {
            @Override
            public void run() {
                loadLocalImage();
            }
        };
    }

    protected void loadLocalImage() {
        DataHolder<ISplashImageEntity> holder = getSource();
        int status = 1;
        // Status starts at 1. A missing holder or entity gives 0, and an entity for which no local
        // file can be found gives 2.
        if(holder == null || holder.getData() == null) {
            status = 0;
        } else {
            ISplashImageEntity entity = holder.getData();
            if (!TextUtils.isEmpty(entity.getImagePath())) {
                Pair<Integer, String> pair = SplashHelper.downloadImage(entity.getImagePath(), "splashimage");
                // The result code is the first value of the download pair. Code 3 sets the message
                // "E4" and any other code sets "E3", even when the download produced a path.
                setResultCode(pair.first);
                if(pair.first == 3) {
                    setMessage("E4");
                } else {
                    setMessage("E3");
                }
                appendLog(entity.getImagePath());
                if (!TextUtils.isEmpty(pair.second)) {
                    entity.setLocalFilePath(pair.second);
                }
            }

            // 下载未得到路径时回退到本地缓存文件
            if (TextUtils.isEmpty(entity.getLocalFilePath())) {
                File file = SplashHelper.getCachedFile(entity.getImagePath(), "splashimage");
                if (file != null) {
                    entity.setLocalFilePath(file.getAbsolutePath());
                    appendLog(file.getAbsolutePath());
                } else {
                    status = 2;
                }
            }
        }
        setResult(status);
        // Because doWork returned false, this call is the task's only completion signal. State 4
        // is also the value that SplashPreloadTask's tail listener waits for.
        advanceState(4);

    }

    @Override
    protected boolean doWork() {
        // Thread type 1 hands the loader to the shared ThreadPool; any other value runs it on the
        // calling thread.
        if(getThreadType() != 1) {
            runner.run();
        } else {
            ThreadPool.getInstance().execute(runner);
        }
        return false;
    }
}
