/*
 * Extends DelegateManager with a numbered life state and a LifecycleScheduler that attaches views
 * and initializes data for its delegates. Each lifecycle method records its LifeState before
 * forwarding to the scheduler, whose batches read that state back through getLifeState. Delegates
 * added later are queued, run, or only listed, depending on how far the room has progressed.
 */
package com.zaltatro.dorvatia.allinone.common.base.delegates;

import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RoomDelegateManager extends DelegateManager {

    private int lifeState = LifeState.create;
    protected LifecycleScheduler scheduler;


    public int getLifeState() {
        return lifeState;
    }

    private void setLifeState(int state) {
        lifeState = state;
        LogUtil.debug("DelegateLifecycleScheduler_Detail", "DelegateManager="+hashCode()+", curLifeState="+ lifeState);
    }

    public RoomDelegateManager() {
        scheduler = new LifecycleScheduler(this);
    }

    public RoomDelegateManager addDelegateAndRun(Delegate delegate) {
        if (delegate != null) {
            delegates.add(delegate);

            // At initRoom the delegate is only queued, for initView to pick up; during initView or
            // initData it is queued and run at once; at create, clear or destroy it is only kept
            // in the delegates list.
            if (lifeState == LifeState.initRoom) {
                scheduler.addDelegate(delegate);
            } else if (LifeState.initRoom < lifeState  && lifeState < LifeState.clear){
                // 只处理 lifeState > LifeState.initRoom && <clear 状态的代理
                scheduler.addDelegateAndRun(delegate);
            }
        }
        return this;
    }

    @Override
    public void addDelegate(Delegate delegate) {
        super.addDelegate(delegate);
    }


    // 初始化房间
    public void initRoom(long roomId) {
        setLifeState(LifeState.initRoom);
        if (scheduler != null) {
            scheduler.initRoom(roomId);
        }
    }
    // 初始化View完成
    public void initView(View rootView) {
        setLifeState(LifeState.initView);
        if (scheduler != null) {
            scheduler.initView(rootView);
        }
    }
    // 初始化数据完成
    public void initData() {
        setLifeState(LifeState.initData);
        if (scheduler != null) {
            scheduler.initData();
        }
    }

    // clear时
    public void clear() {
        // 已经是clear状态时，忽略
        if (lifeState == LifeState.clear) return;
        setLifeState(LifeState.clear);
        if (scheduler != null) {
            scheduler.clear();
        }
    }

    public void destroyScheduler() {
        if (scheduler != null) {
            scheduler.destroy();
        }
    }

    @Override
    public void removeDelegate(Delegate delegate) {
        delegates.remove(delegate);
        // Also removes it from the scheduler's view queue so it is not attached later.
        scheduler.removeDelegate(delegate);
    }

    // 销毁全部代理并销毁调度器
    @Override
    public void dispatchDestroy() {
        // Runs once; every listed delegate is destroyed before the scheduler drops its queues and
        // pending messages.
        if (lifeState == LifeState.destroy) return;
        setLifeState(LifeState.destroy);

        for (int index = 0; index < delegates.size(); ++index) {
            Delegate delegate = delegates.get(index);
            delegate.destroy();
        }
        destroyScheduler();
    }


    /**
     * SOURCE retention keeps the annotation out of compiled classes. The int constants rise with
     * the lifecycle, which the >= and < comparisons here and in LifecycleScheduler depend on.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LifeState{
        int create = 0;
        int initRoom = 1;
        int initView = 2;
        int initData = 3;
        int clear = 4;
        int destroy = 5;
    }

    public boolean isSchedulerPostEnabled() {
        return scheduler.isSchedulerPostEnabled();
    }
}
