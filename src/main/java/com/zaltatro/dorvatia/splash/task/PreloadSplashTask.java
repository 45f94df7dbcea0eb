/*
 * Fetches the list of splash entries from the network and stores their entities in the shared
 * SplashImageListSource. Entries flagged as default are passed to
 * SplashHelper.updateDefaultSplash. doWork starts the ApmReporter timing, calls one of two fetch
 * methods, and returns false; the task completes only when a callback calls setResult and
 * advanceState(4). PreloadCallback supplies the failure handling shared by both fetches, and each
 * success handler calls reportSuccess. As a result, each finished fetch with a reporter ends the
 * timing with exactly one report call.
 */
package com.zaltatro.dorvatia.splash.task;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.splash.apm.ApmReporter;
import com.zaltatro.dorvatia.splash.entity.KugouSplashCacheListEntity;
import com.zaltatro.dorvatia.splash.entity.RealTimeKugouSplashEntity;
import com.zaltatro.dorvatia.splash.entity.RealTimeSplashEntity;
import com.zaltatro.dorvatia.splash.entity.SplashCacheListEntity;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;

import java.util.List;

/**
 * 启动闪屏列表拉取
 */
public class PreloadSplashTask extends BaseSplashTask<SplashImageListSource> {
    /**
     * Created with the preload time and rate metric keys. start in doWork and one report call in a
     * callback bracket each fetch.
     */
    ApmReporter reporter = new ApmReporter(ApmDataEnum.APM_PRELOAD_SPLASH_TIME, ApmDataEnum.APM_PRELOAD_SPLASH_RATE);
    public PreloadSplashTask(int taskType, String desc) {
        super(taskType, 2, desc);
    }

    @Override
    protected boolean doWork() {
        if(reporter != null) {
            reporter.start();
        }
        // Only one of the two fetches runs per call. Both success paths follow the same sequence:
        // store the list, save defaults, call setResult(1), advanceState(4), then reportSuccess.
        if(SplashHelper.isKugouSplash()) {
            loadKugouSplashCacheList();
        } else {
            loadSplashCacheList();
        }
        return false;
    }

    private void loadSplashCacheList() {
        SplashHelper.fetchSplashCacheList(new PreloadCallback<SplashCacheListEntity>() {
            @Override
            public void onSuccess(SplashCacheListEntity d) {
                SplashCacheListEntity entity = d;
                handleSplashCache(entity);
            }

            public void handleSplashCache(SplashCacheListEntity entity) {
                // The list is stored before defaults are saved and before state 4 is reached, so
                // anything that reacts to completion finds the list already in place. If no source
                // is set, the list is dropped but defaults are still saved.
                SplashImageListSource holder = getSource();
                if(holder != null) {
                    holder.setData(entity.getISplashImageEntities());
                }

                appendLog("预加载闪屏：成功");
                saveSplashCache(entity);
                setResult(1);
                advanceState(4);
                if(reporter != null) {
                    // Success ends the timing with reportSuccess(). The failure paths call
                    // setError and reportFailure instead.
                    reporter.reportSuccess();
                }
            }
        });
    }

    private void loadKugouSplashCacheList() {
        SplashHelper.fetchKugouSplashCacheList(new PreloadCallback<KugouSplashCacheListEntity>() {
            @Override
            public void onSuccess(KugouSplashCacheListEntity d) {
                KugouSplashCacheListEntity entity = d;
                handleKugouSplashCache(entity);
            }

            // Follows the same sequence as the other success handler, but reads the list through
            // getSplashImageEntities and saves defaults with the alternate loop.
            public void handleKugouSplashCache(KugouSplashCacheListEntity entity) {
                SplashImageListSource holder = getSource();
                if(holder != null) {
                    holder.setData(entity.getSplashImageEntities());
                }

                appendLog("预加载闪屏：成功");
                saveKugouSplashCache(entity);
                setResult(1);
                advanceState(4);
                if(reporter != null) {
                    reporter.reportSuccess();
                }
            }
        });
    }

    /**
     * An inner class, so its callbacks can reach the enclosing task's setResult, advanceState and
     * reporter. Both failure paths set result 2 and reach state 4, so a failed fetch still
     * finishes the task.
     */
    abstract class PreloadCallback<T extends BaseEntity> extends ObjectCallback<T> {
        @Override
        public void onFail(Integer integer, String s) {
            appendLog("预加载闪屏：失败 " + s);
            setResult(2);
            advanceState(4);
            if(reporter != null) {
                // getErrorType comes from ObjectCallback. When it is empty, a server failure is
                // tagged "E2" with the callback's code. A network error is tagged "E1" with code
                // 600001. Both pass "01" as the second argument.
                String type = getErrorType();
                if(TextUtils.isEmpty(type)) {
                    type = "E2";
                }
                reporter.setError(type, "01", integer);
                reporter.reportFailure();
            }
        }

        @Override
        public void onNetworkError() {
            appendLog("预加载闪屏：失败");
            setResult(2);
            advanceState(4);
            if(reporter != null) {
                String type = getErrorType();
                if(TextUtils.isEmpty(type)) {
                    type = "E1";
                }
                reporter.setError(type, "01", 600001);
                reporter.reportFailure();
            }
        }
    }

    /**
     * Walks the whole list and passes each non-null entry flagged as default to
     * updateDefaultSplash, in list order, so several defaults trigger several updates. A null
     * entity, a null list or an empty list saves nothing.
     */
    private void saveSplashCache(SplashCacheListEntity entity) {
        if(entity == null) {
            return;
        }

        List<RealTimeSplashEntity> entities = entity.getList();
        if(entities == null || entities.isEmpty()) {
            return;

        }

        int size = entities.size();
        for (int i = 0; i < size; i++) {
            RealTimeSplashEntity splashEntity = entities.get(i);
            if(splashEntity != null && splashEntity.isDefault()) {
                appendLog("  更新兜底闪屏：" + splashEntity.getTitle());
                SplashHelper.updateDefaultSplash(splashEntity);
            }
        }
    }

    /**
     * Performs the same walk over the alternate list type and hands entries to the same
     * updateDefaultSplash helper.
     */
    private void saveKugouSplashCache(KugouSplashCacheListEntity entity) {
        if(entity == null) {
            return;
        }

        List<RealTimeKugouSplashEntity> entities = entity.getList();
        if(entities == null || entities.isEmpty()) {
            return;

        }

        int size = entities.size();
        for (int i = 0; i < size; i++) {
            RealTimeKugouSplashEntity splashEntity = entities.get(i);
            if(splashEntity != null && splashEntity.isDefault()) {
                appendLog("  更新兜底闪屏：" + splashEntity.getTitle());
                SplashHelper.updateDefaultSplash(splashEntity);
            }
        }
    }
}
