/*
 * A variant of LocalImageTask for entities that carry a video path. It only looks up an already
 * cached video file, never downloads one, and records that file's path on the entity. Entities
 * without a video path, and a missing holder, go through the inherited image loading instead.
 */
package com.zaltatro.dorvatia.splash.task;

import android.text.TextUtils;

import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;

import java.io.File;

public class LocalVideoTask extends LocalImageTask {
    public LocalVideoTask(int taskType, String desc) {
        super(taskType, desc);
    }

    @Override
    protected void loadLocalImage() {
        DataHolder<ISplashImageEntity> holder = getSource();
        if(holder != null) {
            ISplashImageEntity entity = holder.getData();
            // A cached video gives status 1. A cache miss sets result code 404 and status 2.
            // Either way the task completes here, and the image path is never examined.
            if (entity != null && !TextUtils.isEmpty(entity.getVideoPath())) {
                File file = SplashHelper.getCachedFile(entity.getVideoPath(), "splashvideo");
                int status;
                if(file != null) {
                    status = 1;
                    entity.setLocalVideoFilePath(file.getAbsolutePath());
                    appendLog("视频路径：" + file.getAbsolutePath());
                } else {
                    setResultCode(404);
                    status = 2;
                }
                setResult(status);
                advanceState(4);
                return;
            }
        }
        super.loadLocalImage();
    }
}
