/*
 * Keeps delegates in priority groups keyed by int and runs their initialization group by group.
 * notifyInitData runs group 0 at once and posts each positive key k to PriorityHandler with a
 * k-second delay. runGroup executes a group's pages in order, then hands its tasks to a new
 * PriorityScheduler. The remaining methods fan lifecycle events out to every page and task of
 * every group, and clear and destroy then cancel pending groups and empty the registry.
 */
package com.zaltatro.dorvatia.allinone.common.base.priority;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.base.priority.impl.PriorityItem;
import com.zaltatro.dorvatia.allinone.common.base.priority.impl.DefaultPriorityRegistry;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PriorityManager {


    /**
     * Starts as a DefaultPriorityRegistry; addGroups merges further registries into it.
     */
    protected PriorityRegistry groups = new DefaultPriorityRegistry();

    PriorityHandler handler = new PriorityHandler(this);

    public void addGroups(PriorityRegistry delegates) {
        // Registries whose getGroups() returns null are ignored. Otherwise the registry is passed to
        // groups.merge(...), or adopted when groups is null.
        if (delegates == null || delegates.getGroups() == null) {
            return;
        }

        if (groups == null) {
            groups = delegates;
        } else {
            groups.merge(delegates);
        }
    }
    /**
     * 获取全部的Delegate
     */
    public List<PriorityItem> getAllDelegates() {
        return collectDelegates();
    }

    /**
     * 收集全部的PriorityDelegate
     */
    private List<PriorityItem> collectDelegates() {
        // Builds a new list on each call, walking groups in ascending key order as SparseArray
        // stores them, with each group's pages before its tasks.
        if (groups == null || groups.getGroups() == null) {
            return new ArrayList<>();
        }
        SparseArray allDelegates = groups.getGroups();
        List list = new ArrayList<>();

        for (int i=0; i<allDelegates.size(); ++i) {
            PriorityGroup current = (PriorityGroup) allDelegates.valueAt(i);
            // 同步初始化的Delegate
            list.addAll(current.getPages());
            // 异步初始化的Delegate
            list.addAll(current.getTasks());
        }
        return list;
    }

    /**
     * 通知全部Delegate并清空内容
     */
    public void clear() {
        // 放到各队列任务清空之前
        for (PriorityItem delegate : getAllDelegates()) {
            delegate.onClear();
        }
        // Must follow the notification loop: once the groups are emptied, getAllDelegates returns
        // an empty list.
        clearQueues();
    }

    /**
     * 清空内容
     */
    private void clearQueues() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (groups != null && groups.getGroups() != null) {
            // Empties the registry's own array, so later runGroup calls find no group and return.
            groups.getGroups().clear();
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        // 放到各队列任务清空之前
        for (PriorityItem delegate : getAllDelegates()) {
            delegate.onDestroy();
        }
        clearQueues();
    }

    /**
     * 按分组key调度初始化：key为0立即执行，其余延迟key秒执行
     */
    public void notifyInitData() {
        if (groups == null || groups.getGroups() == null) {
            return;
        }
        for (int i=0; i<groups.getGroups().size(); ++i) {
            int key = groups.getGroups().keyAt(i);
            // Negative keys are not scheduled from here. For example, key 3 is posted with what 3
            // and a 3000 ms delay, and PriorityHandler then runs group 3.
            if (key >= 0) {
                LogUtil.debug("jdoe", "notifyInitData : " + (System.currentTimeMillis() - FALiveRoomRouter.time)+",key = "+key);
                if (key == 0) {
                    runGroup(key);
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(key, key * 1000);
                    }
                }
            }
        }
    }

    /**
     * 执行第n组数据初始化
     */
    public void runGroup(int index) {
        if (groups == null || groups.getGroups() == null) {
            return;
        }
        // Keys with no group, such as after clear, end here.
        PriorityGroup group = groups.getGroups().get(index);
        if (group == null) {
            return;
        }
        // 同步初始化
        for (PriorityDelegate delegate : (List<PriorityDelegate>) group.getPages()) {
            delegate.execute();
        }

        // 异步任务队列
        PriorityScheduler taskQueue = new PriorityScheduler();

        List<PriorityScheduler.PriorityTask> list = new ArrayList<>();
        for (PriorityDelegate asyncDelegate : (List<PriorityDelegate>) group.getTasks()) {
            list.add(asyncDelegate);
        }

        taskQueue.setTasks(list);
        taskQueue.start();
    }

    /**
     * 进入直播间
     */
    public void dispatchEnter() {
        for(PriorityItem p : getAllDelegates()){
            p.onEnterRoom();
        }

    }

    /**
     * 离开直播间
     */
    public void dispatchExit() {
        for(PriorityItem p : getAllDelegates()){
            p.onExitRoom();
        }
    }

    /**
     * 暂停
     */
    public void dispatchPause() {
        for(PriorityItem p : getAllDelegates()){
            p.onPause();
        }
    }

    /**
     * 重置
     */
    public void dispatchReset() {
        for(PriorityItem p : getAllDelegates()){
            p.onReset();
        }
    }

    /**
     * 如果当前delegate未释放，释放掉
     */
    public void dispatchDestroyIfActive() {
        for(PriorityItem p : getAllDelegates()){
            // Null entries and inactive items are skipped; only active ones are released.
            if(p != null && p.isActive()){
                p.release();
            }
        }
    }

    /**
     * Holds the manager weakly so delayed group messages do not keep it reachable; each message's
     * what is the group key to run.
     */
    static class PriorityHandler extends Handler {

        WeakReference<PriorityManager> managerRef;

        PriorityHandler(PriorityManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            PriorityManager manager = managerRef.get();
            if (manager == null || msg == null) {
                return;
            }

            manager.runGroup(msg.what);
        }
    }

}
