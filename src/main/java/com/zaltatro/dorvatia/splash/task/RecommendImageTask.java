/*
 * Downloads every recommendation material image attached to one splash entity into the
 * "splashimage" cache, logging each URL and the path returned. Scheduling mirrors LocalImageTask:
 * the loader runs inline or on ThreadPool by thread type, and advanceState(4) signals completion.
 */
package com.zaltatro.dorvatia.splash.task;

import android.text.TextUtils;
import android.util.Pair;

import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.splash.entity.FxRecommendInfo;
import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;

import java.util.List;

public class RecommendImageTask extends BaseSplashTask<DataHolder<ISplashImageEntity>> {
    private Runnable runner;
    public RecommendImageTask(int taskType, String desc) {
        super(taskType, 2, desc);
        runner = new Runnable() {
            @Override
            public void run() {
                loadRecommendImages();
            }
        };
    }

    /**
     * The result is always 1. A missing holder, entity or list is skipped, blank URLs are skipped,
     * and download outcomes are only logged, never stored as the result code.
     */
    protected void loadRecommendImages() {
        DataHolder<ISplashImageEntity> holder = getSource();
        if(holder != null && holder.getData() != null) {
            List<FxRecommendInfo> infos = holder.getData().getFxRecommendInfos();
            if(infos != null && !infos.isEmpty()) {
                for (FxRecommendInfo info : infos) {
                    if(info != null && !TextUtils.isEmpty(info.material_url)) {
                        Pair<Integer, String> pair = SplashHelper.downloadImage(info.material_url, "splashimage");
                        appendLog(info.material_url);
                        appendLog(pair.second);
                    }
                }
            }
        }
        setResult(1);
        advanceState(4);

    }

    @Override
    protected boolean doWork() {
        // Thread type 1 posts the loader to ThreadPool; other values run it on the caller's
        // thread.
        if(getThreadType() != 1) {
            runner.run();
        } else {
            ThreadPool.getInstance().execute(runner);
        }
        return false;
    }
}
