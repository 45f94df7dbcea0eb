/*
 * Fetches the splash entry for the current launch and puts it into the shared SplashImageSource if
 * the source is still empty. The task is also a DataHolder itself, whose value is the fetched
 * entity. doWork returns true at once, with no request, when there is no source or the source
 * already holds an entity. Otherwise it returns false, and a RealTimeCallback subclass completes
 * the task through setResult and advanceState(4). FallbackSplashTask decides on its fallback from
 * the status and result that the source reports for task type 1.
 */
package com.zaltatro.dorvatia.splash.task;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.common.helper.CollectionUtils;
import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;
import com.zaltatro.dorvatia.splash.entity.KugouSplashCacheListEntity;
import com.zaltatro.dorvatia.splash.entity.RealTimeKugouSplashEntity;
import com.zaltatro.dorvatia.splash.entity.RealTimeSplashEntity;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;

public class RealTimeSplashTask extends BaseSplashTask<SplashImageSource> implements DataHolder{
    public RealTimeSplashTask(int taskType, String desc) {
        super(taskType, 2, desc);
    }

    @Override
    protected boolean doWork() {
        SplashImageSource source = getSource();
        if(source == null || source.getData() != null) {
            return true;
        }

        if(SplashHelper.isKugouSplash()) {
            // The alternate response is a list and only its first entry is used. A list that
            // CollectionUtils.isEmpty rejects yields a null entity, which is still reported as
            // result 1 with the empty label in the log.
            SplashHelper.fetchKugouRealTimeSplash(new RealTimeCallback<KugouSplashCacheListEntity>() {
                @Override
                public void onSuccess(KugouSplashCacheListEntity d) {
                    KugouSplashCacheListEntity entity = d;
                    handleCacheList(entity);
                }

                public void handleCacheList(KugouSplashCacheListEntity entity) {
                    RealTimeKugouSplashEntity splashImageEntity;
                    if(!CollectionUtils.isEmpty(entity.getList())) {
                        splashImageEntity = entity.getList().get(0);
                    } else {
                        splashImageEntity = null;
                    }
                    // The task keeps its own reference even when the source already had data, so
                    // this task's getData can differ from the source's data.
                    setEntity(splashImageEntity);
                    SplashImageSource source = getSource();
                    // The source is filled only while it is still empty, so an entity placed there
                    // during the request is not overwritten.
                    if(source != null && source.getData() == null) {
                        source.setData(splashImageEntity);
                    }
                    // The response's exposure value goes to the source's exposure reporter whether
                    // or not the entity was stored.
                    source.getExposureReporter().setExposureGdt(entity.exposure_gdt);
                    setResult(1);
                    appendLog("实时闪屏：" + (splashImageEntity != null ? "成功" : "空"));
                    advanceState(4);
                }
            });
        } else {
            SplashHelper.fetchRealTimeSplash(new RealTimeCallback<RealTimeSplashEntity>() {
                @Override
                public void onSuccess(RealTimeSplashEntity d) {
                    RealTimeSplashEntity entity = d;
                    handleRealTimeSplash(entity);
                }

                // Works like the list handler without the first-entry step. A null response entity
                // still counts as result 1.
                public void handleRealTimeSplash(RealTimeSplashEntity entity) {
                    setEntity(entity);
                    SplashImageSource source = getSource();
                    if (source != null && source.getData() == null) {
                        source.setData(entity);
                    }
                    setResult(1);
                    appendLog("实时闪屏：" + (entity != null ? "成功" : "空"));
                    advanceState(4);
                }
            });
        }
        return false;
    }

    /**
     * Backing value for this task's DataHolder role. It is replaced on every successful response,
     * with null when the response has no entry.
     */
    private ISplashImageEntity entity;
    /**
     * DataHolder is used raw here, so the argument is cast. A value that is not an
     * ISplashImageEntity throws ClassCastException.
     */
    @Override
    public void setData(Object data) {
        setEntity((ISplashImageEntity) data);
    }

    @Override
    public Object getData() {
        return getEntity();
    }

    /**
     * On failure, the callback's code becomes the result code (600001 for network errors) and its
     * error type becomes the message. Result 2 and state 4 then finish the task.
     */
    public abstract class RealTimeCallback<T extends BaseEntity> extends ObjectCallback<T> {

        @Override
        public void onFail(Integer integer, String s) {
            appendLog("实时闪屏：失败 " + s);
            setResultCode(integer);
            setMessage(getErrorType());
            setResult(2);
            advanceState(4);
        }

        @Override
        public void onNetworkError() {
            appendLog("实时闪屏：网络失败");
            setResultCode(600001);
            setMessage(getErrorType());
            setResult(2);
            advanceState(4);
        }
    }

    public ISplashImageEntity getEntity() {
        return entity;
    }

    public void setEntity(ISplashImageEntity entity) {
        this.entity = entity;
    }
}
