/*
 * After the real-time splash task has run, decides whether to replace its result with a stored
 * fallback splash entity. If so, it writes that entity into the shared SplashImageSource and
 * resolves the entity's cached image file. shouldUseFallback reads the real-time task's status and
 * result through the source, and doWork acts on its answer. doWork always sets result 1 and
 * returns true, so the task finishes synchronously whether or not a fallback was applied.
 */
package com.zaltatro.dorvatia.splash.task;

import android.text.TextUtils;

import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;

import java.io.File;

public class FallbackSplashTask extends BaseSplashTask<SplashImageSource> {
    public FallbackSplashTask(int taskType, int threadType, String desc) {
        super(taskType, threadType, desc);
    }

    @Override
    protected boolean doWork() {
        ISplashImageEntity entity;
        // The fallback entity comes from one of two SplashHelper getters, chosen by the same
        // branch check the other splash tasks use. A null entity leaves the source unchanged.
        if(shouldUseFallback()) {
            if(SplashHelper.isKugouSplash()) {
                entity = SplashHelper.getKugouFallbackEntity();
            } else {
                entity = SplashHelper.getFallbackEntity();
            }

            if (entity != null) {
                SplashImageSource source = getSource();
                if(source != null) {
                    source.setData(entity);
                }
                // The cache lookup keys on the image path under the "splashimage" name, the same
                // as LocalImageTask. On a cache miss the entity keeps whatever local path it
                // already had.
                File file = SplashHelper.getCachedFile(entity.getImagePath(), "splashimage");
                if (file != null) {
                    entity.setLocalFilePath(file.getAbsolutePath());
                }
                appendLog(": 有兜底数据：" + entity.getLocalFilePath());
            }
        }
        setResult(1);
        return true;
    }

    /**
     * Returns false when no source is set. It also returns false when the task queried as type 1
     * has status 4 and result 1, unless the entity exists without a usable video and has no local
     * image path. Otherwise it returns true; for example, status 3 logs the timeout label, and
     * status 4 with result 2 logs the failure label.
     */
    private boolean shouldUseFallback() {
        int status;
        int result;
        SplashImageSource source = getSource();
        // 没有依赖，不执行兜底
        if(source == null) {
            appendLog("不执行");
            return false;
        }

        result = source.getRealTimeResult(1);
        status = source.getRealTimeStatus(1);
        // 实时闪屏已完成且成功
        if(status == 4
                && result == 1) {
            ISplashImageEntity entity = source.getData();
            if (entity != null && !TextUtils.isEmpty(entity.getVideoPath())
                    && !TextUtils.isEmpty(entity.getLocalVideoFilePath())) {
                appendLog("实时闪屏有返回，视频资源存在，不执行兜底");
                return false;
            } else if(entity != null && TextUtils.isEmpty(entity.getLocalFilePath())) {
                // 图片下载失败，使用兜底数据
                appendLog("实时闪屏有返回，但是图片下载失败");
                return true;
            } else {
                appendLog("实时闪屏有返回，不执行兜底");
                return false;
            }
        }
        if (status != 4) {
            appendLog("实时闪屏超时  ");
        } else if(result != 1) {
            appendLog("实时闪屏失败  ");
        }
        appendLog("执行兜底业务");
        return true;

    }

}
