/*
 * Schedules gift animation resource downloads. Tasks are indexed by resCode in a HashMap, and
 * waiting tasks sit in a PriorityBlockingQueue shared with the GiftDownloadTaskExecutor workers
 * that startTaskExecutor creates and submits to TaskExecutor. add, runningAdd,
 * resetDownloadTaskToUnfinish and transferToDownload create no task while the callback is unset. A
 * request from a second platform for a known resource attaches backup info to the existing task,
 * and the per-platform removal methods switch such shared tasks to their other platform instead of
 * dropping them. transferToDownload reorders a task by reinserting it, or runs it at once outside
 * the queue.
 */
package com.zaltatro.gift;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.task.AnimationDownloadPriority;
import com.zaltatro.gift.download.task.GiftDownloadTask;
import com.zaltatro.gift.download.task.GiftDownloadTaskExecutor;
import com.zaltatro.gift.download.task.IGiftDownloadTask;
import com.zaltatro.gift.entity.GiftDownloadPlatformInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 礼物资源下载队列
 */
public class AnimationDownloadTaskQueue {

    public static final String TAG = "AniDownloadQueue";

    public static void MyDebugLog(String theMessage) {
    }

    private AtomicInteger mAtomicInteger = new AtomicInteger();
    /**
     * Tasks are ordered by their own comparison. PriorityBlockingQueue places an element when it
     * is inserted, so a later change to priority or sequence does not move a task already queued.
     */
    private BlockingQueue<IGiftDownloadTask> mCDNTaskQueue;
    /**
     * Sized by numOfCDNThreads; the slots stay null until startTaskExecutor fills them and go back
     * to null on stop.
     */
    private GiftDownloadTaskExecutor[] mCDNTaskExecutors;
    /**
     * Makes a second start return without launching more workers and makes a stop while idle do
     * nothing.
     */
    private boolean isCdnQueueRuning = false;
    private GiftDownloadTask.AnimationDownloadTaskCallBack mCallBack = null;
    /**
     * Holds every task built here, keyed by resCode. A task stays in this map after it leaves the
     * queue, so its running and finished state can be checked and the task reused.
     */
    private HashMap<String, IGiftDownloadTask> mAllIndexDownloadTasks;
    private boolean mNeedQPSFromConfig = true;


    /**
     * Only allocates the empty executor array, and no worker runs until startTaskExecutor.
     * needQPSFromConfig is passed to every task this queue builds.
     */
    public AnimationDownloadTaskQueue(int numOfCDNThreads, boolean needQPSFromConfig) {
        mAllIndexDownloadTasks = new HashMap<>();
        mCDNTaskQueue = new PriorityBlockingQueue<>();
        mCDNTaskExecutors = new GiftDownloadTaskExecutor[numOfCDNThreads];
        mNeedQPSFromConfig = needQPSFromConfig;
    }

    /**
     * Type 1 is the value that makes startTaskExecutor build fresh executors around the queue.
     */
    public void startAllExecutor() {
        startTaskExecutor(1);

    }

    public void stopAllExecutor() {
        stopTaskExecutor(1);

    }

    public boolean isCdnQueueRuning() {
        return isCdnQueueRuning;
    }

    /**
     * 运行队列中的任务
     */
    public void startTaskExecutor(int type) {
        // With type 1 each slot gets a new executor over the shared queue before it is submitted;
        // any other type resubmits whatever the slots already hold.
        GiftDownloadTaskExecutor[] executors = mCDNTaskExecutors;
        BlockingQueue<IGiftDownloadTask> queue = mCDNTaskQueue;
        if (isCdnQueueRuning) {
            return;
        }
        isCdnQueueRuning = true;
        MyDebugLog("startTaskExecutor(" + type + ")");
        if (executors != null) {
            for (int i = 0; i < executors.length; i++) {
                if (type == 1) {
                    executors[i] = new GiftDownloadTaskExecutor(queue);
                }
                TaskExecutor.execute(executors[i]);
            }
        }
        MyDebugLog(">>>>>isCdnQueueRuning=" + isCdnQueueRuning);
    }

    /**
     * 停止队列中所有的任务
     */
    public void stopTaskExecutor(int type) {
        // Each executor is told to quit and its slot cleared; tasks still waiting stay in the
        // queue for the next start.
        GiftDownloadTaskExecutor[] executors = mCDNTaskExecutors;
        if (!isCdnQueueRuning) {
            return;
        }
        isCdnQueueRuning = false;
        MyDebugLog("stopTaskExecutor(" + type + ")");
        if (executors != null) {
            for (int i = 0; i < executors.length; i++) {
                if (executors[i] != null) {
                    executors[i].quit();
                    executors[i] = null;
                }
            }
        }
        MyDebugLog(">>>>>isCdnQueueRuning=" + isCdnQueueRuning);
    }


    /**
     * 停止所有任务
     */
    public void stopAllTask() {

        com.zaltatro.dorvatia.allinone.base.facore.log.Logger.debug("TestAnimDownload", "AnimationDownloadTaskQueue stopAllTask");
        // Only tasks still in the queue are dropped. The resCode index keeps them, so a later add
        // finds the existing task and queues it again.
        if (mCDNTaskQueue != null) {
            mCDNTaskQueue.clear();
        }
    }

    /**
     * 根据业务ID停止所有任务
     */
    public void stopTaskByBussinessId(int platformId) {


        // Running tasks are left alone. Idle tasks of this platform with no other platform waiting
        // are collected and removed after the scan; shared ones are switched to their other
        // platform and stay queued. Only queued tasks are examined here.
        if (mCDNTaskQueue != null) {
            Iterator<IGiftDownloadTask> it = mCDNTaskQueue.iterator();
            List<IGiftDownloadTask> list = new ArrayList<>();
            while (it.hasNext()) {
                IGiftDownloadTask task = it.next();
                if (task != null) {
                    GiftDownloadPlatformInfo platformInfo = task.getPlatformInfo();
                    if (platformInfo != null && platformInfo.platformId == platformId) {

                        //如果下载的是当前业务的礼物而且还没有下载
                        if (!task.isRunning()) {
                            //如果已下载的业务包是最后一个,or只剩下一个下载业务
                            if (!task.hasOherNeedDown()) {
                                list.add(task);
                            } else {
                                //如果下载的当前业务ID下载的是当前业务包，但是这个业务包以后还有其他业务ID下载，就将业务包到备份包
                                task.switchPlatformInfo();
                            }
                        }

                    }
                }
            }
            // Removal waits until the scan ends, so the queue is not changed while its iterator
            // walks it.
            mCDNTaskQueue.removeAll(list);
        }


    }

    /**
     * 根据业务ID移除所有队列中未执行的任务
     */
    public void removeAllTaskByBussId(int platformId) {

        // Walks the resCode index rather than the queue, so it also sees tasks that are not
        // queued; remove just returns false for those. Removed tasks stay in the index.
        if (mAllIndexDownloadTasks != null && mAllIndexDownloadTasks.size() > 0 && mCDNTaskQueue != null) {
            Set<String> set = mAllIndexDownloadTasks.keySet();

            for (String resCode : set) {
                IGiftDownloadTask task = mAllIndexDownloadTasks.get(resCode);
                if (task != null && !task.isRunning() && (task.getPlatformInfo() != null && task.getPlatformInfo
                        ().platformId == platformId)) {
                    if (!task.hasOherNeedDown()) {
                        mCDNTaskQueue.remove(task);
                    } else {
                        //如果下载的当前业务ID下载的是当前业务包，但是这个业务包以后还有其他业务ID下载，就将业务包到另一个业务包
                        task.switchPlatformInfo();
                    }

                }
            }

        }

    }


    /**
     * Clears the index before the queue, so no later lookup by resCode finds a task that was
     * queued before.
     */
    public void clearAllTask() {
        mAllIndexDownloadTasks.clear();
        stopAllTask();
    }

    /**
     * Only the first non-null callback is kept; later calls are ignored once one is set.
     */
    public void setCallBack(GiftDownloadTask.AnimationDownloadTaskCallBack callBack) {
        if (mCallBack == null) {
            mCallBack = callBack;
        }
    }

    /**
     * A null list is ignored. Each item is logged and passed to the single-item add, so it may
     * extend an existing task rather than create one.
     */
    public void add(List<AnimationDownloadItem> giftInfoList, GiftDownloadPlatformInfo platformInfo) {
        if (giftInfoList == null) {
            return;
        }
        com.zaltatro.dorvatia.allinone.base.facore.log.Logger.debug("TestAnimDownload", "add() totalNum=" + giftInfoList.size());
        for (AnimationDownloadItem info : giftInfoList) {
            com.zaltatro.dorvatia.allinone.base.facore.log.Logger.debug("TestAnimDownload", "add id=" + info.giftId + ", name=" + info.giftName + ", url=" + info.giftUrl);

            add(info, platformInfo);
        }
    }


    /**
     * Same loop as add(List), but each item goes through runningAdd.
     */
    public void runningAdd(List<AnimationDownloadItem> giftInfoList, GiftDownloadPlatformInfo platformInfo) {
        if (giftInfoList == null) {
            return;
        }
        com.zaltatro.dorvatia.allinone.base.facore.log.Logger.debug("TestAnimDownload", "runningAdd() totalNum=" + giftInfoList.size());
        for (AnimationDownloadItem info : giftInfoList) {
            com.zaltatro.dorvatia.allinone.base.facore.log.Logger.debug("TestAnimDownload", "runningAdd id=" + info.giftId + ", name=" + info.giftName + ", url=" + info.giftUrl);
            runningAdd(info, platformInfo);
        }
    }

    /**
     * 如果发现在下载中，切换下载源
     */
    public void runningAdd(AnimationDownloadItem info, GiftDownloadPlatformInfo platformInfo) {
        // Nothing happens without both a callback and a platform. An existing task keeps its
        // identity: a different platform is recorded as its backup, and the task is queued again
        // if it is absent. Otherwise a new task with DEFAULT priority and sequence info.order is
        // indexed and queued.
        IGiftDownloadTask task = mAllIndexDownloadTasks.get(info.resCode);
        if (mCallBack != null && platformInfo != null) {

            if (task != null) {

                // An existing task must carry platform info here, since its platformId is read
                // directly.
                if ((task.getPlatformInfo().platformId != platformInfo.platformId)) {
                    task.setBackGiftDownloadInfo(info, platformInfo);
                }
                // contains keeps one entry per task in the queue; it scans the queue linearly and
                // compares with equals.
                if (mCDNTaskQueue != null && !mCDNTaskQueue.contains(task)) {
                    mCDNTaskQueue.add(task);
                }
            } else {
                com.zaltatro.dorvatia.allinone.base.facore.log.Logger.debug("TestAnimDownload", "AnimationDownloadTaskQueue runningAdd" + " giftId:" + info.giftId);

                task = new GiftDownloadTask(info, mNeedQPSFromConfig, mCallBack, platformInfo);
                task.setPriority(AnimationDownloadPriority.DEFAULT);//设置默认优先级
                task.setSequence(info.order);//用于判断礼物下载优先级
                mAllIndexDownloadTasks.put(info.resCode, task);
                if (mCDNTaskQueue != null && !mCDNTaskQueue.contains(task)) {
                    mCDNTaskQueue.add(task);
                }
            }
        }
    }

    /**
     * 增加一个下载任务
     */
    public void add(AnimationDownloadItem info, GiftDownloadPlatformInfo platformInfo) {
        // Same result as runningAdd for one item: reuse and requeue an existing task, with a
        // different platform recorded as backup, or build, index and queue a new one.
        IGiftDownloadTask task = mAllIndexDownloadTasks.get(info.resCode);
        if (mCallBack != null && platformInfo != null) {

            if (task != null) {

                if ((task.getPlatformInfo().platformId != platformInfo.platformId)) {
                    task.setBackGiftDownloadInfo(info, platformInfo);
                }
                if (mCDNTaskQueue != null && !mCDNTaskQueue.contains(task)) {
                    mCDNTaskQueue.add(task);
                }
            } else {
                com.zaltatro.dorvatia.allinone.base.facore.log.Logger.debug("TestAnimDownload", "AnimationDownloadTaskQueue add" + " giftId:" + info.giftId);

                task = new GiftDownloadTask(info, mNeedQPSFromConfig, mCallBack, platformInfo);
                task.setPriority(AnimationDownloadPriority.DEFAULT);//设置默认优先级
                task.setSequence(info.order);//用于判断礼物下载优先级
                mAllIndexDownloadTasks.put(info.resCode, task);
                // contains compares with equals, so a queued task that the task class considers
                // equal stops the insert.
                if (mCDNTaskQueue != null && mCDNTaskQueue.contains(task)) {
                    //队列包含,不处理
                    return;
                } else {
                    if (mCDNTaskQueue != null) {
                        mCDNTaskQueue.add(task);
                    }
                }
            }
        }
    }

    /**
     * 将下载任务重置为未完成状态
     *
     * @param needAdd 任务不存在时是否新建
     */
    public void resetDownloadTaskToUnfinish(AnimationDownloadItem info, boolean needAdd, GiftDownloadPlatformInfo platformInfo) {
        // Only an idle task is reset: its finished flag is cleared, priority goes back to DEFAULT
        // and the suffix URL is taken from info. Nothing is queued here, and a running task is
        // only logged.
        com.zaltatro.dorvatia.allinone.base.facore.log.Logger.debug("TestAnimDownload", "AnimationDownloadTaskQueue resetDownloadTaskToUnfinish" + " giftId:" + info.giftId);

        IGiftDownloadTask task = null;
        task = mAllIndexDownloadTasks.get(info.resCode);
        if (task == null) {
            if (!needAdd || mCallBack == null) {
                return;
            } else {
                task = new GiftDownloadTask(info, mNeedQPSFromConfig, mCallBack, platformInfo);
                task.setPriority(AnimationDownloadPriority.DEFAULT);
                task.setSequence(info.order);
                mAllIndexDownloadTasks.put(info.resCode, task);
            }
        }
        if (task != null && !task.isRunning()) {
            MyDebugLog("resetDownloadTaskToUnfinish giftId= " + info.giftId
                    + ", giftName=" + info.giftName
                    + ", newUrl=" + info.giftUrl);
            task.resetFinish();
            task.setPriority(AnimationDownloadPriority.DEFAULT);
            task.setSuffixDownloadUrl(info.giftUrl);//NOTE: MUST modify suffix download url
        } else {
            MyDebugLog("-----return resetDownloadTaskToUnfinish giftName=" + info.giftName
                    + ", url=" + info.giftUrl);
            if (task != null) {
                MyDebugLog("        isRunning=" + task.isRunning()
                        + ", isFinish="
                        + task.isFinish());
            }
        }
    }

    /**
     * 当需要使用时，将没下载的转为下载任务
     *
     * @param priority 下载任务的优先级
     */
    public void transferToDownload(AnimationDownloadItem info, AnimationDownloadPriority priority,
                                   GiftDownloadPlatformInfo platformInfo, String control) {
        // A missing task is created if a callback exists. An existing one gets backup info for
        // another platform, or an updated item when the giftId differs on the same platform, and a
        // finished idle task is reset so it can run again. An idle unfinished task then runs at
        // once on TaskExecutor type 4 for Immediately, or is queued for the workers with QPS
        // limiting on.
        com.zaltatro.dorvatia.allinone.base.facore.log.Logger.debug("TestAnimDownload", "AnimationDownloadTaskQueue " +
                "transferToDownload" + " giftId:" + info.giftId + "   priority:" + priority.name());

        IGiftDownloadTask task = mAllIndexDownloadTasks.get(info.resCode);
        Logger.debug("TestAnimDownload", "AnimationDownloadTaskQueue " +
                "task == null?" + (task == null));
        if (task == null) {
            if (mCallBack == null) {
                return;
            }
            task = new GiftDownloadTask(info, mNeedQPSFromConfig, mCallBack, platformInfo);
            task.setPriority(AnimationDownloadPriority.DEFAULT);
            task.setSequence(info.order);
            mAllIndexDownloadTasks.put(info.resCode, task);
        } else {
            // platformInfo must be non-null here, since its platformId is read for an existing
            // task.
            if (task.getPlatformInfo().platformId != platformInfo.platformId) {
                task.setBackGiftDownloadInfo(info, platformInfo);
            } else {
                //否则修改下载源
                if (task.getItem() != null) {
                    if (task.getItem().giftId != info.giftId) {
                        task.updateAnimItem(info);
                    }
                }
            }
            if (!task.isRunning() && task.isFinish()) {
                task.resetFinish();
            }
        }
        if (task != null && !task.isRunning() && !task.isFinish()) {
            com.zaltatro.dorvatia.allinone.base.facore.log.Logger.debug("TestAnimDownload", "do transferToDownload priority="
                    + priority
                    + ", giftName=" + info.giftName
                    + ", url=" + info.giftUrl);
            // Removing and reinserting makes the queue sort the task under its new priority and
            // sequence; a task that was not queued is only added further down, on the
            // non-immediate path.
            boolean wasQueued = mCDNTaskQueue != null && mCDNTaskQueue.remove(task);
            task.setPriority(priority);
            task.setSequence(info.order);
            if (wasQueued) {
                mCDNTaskQueue.add(task);
            }
            if (priority == AnimationDownloadPriority.Immediately) {
                com.zaltatro.gift.GiftDownloadController.getInstance().report(control, info
                                .giftId + ":" +
                                "executeIOTask start",
                        "" + System.currentTimeMillis());
                Logger.debug("TestAnimDownload", "transferToDownload in new thread");

                // Immediate runs skip the QPS limit and record the control string passed in.
                task.setNeedQPS(false);
                task.setIsImmediatelyDown(control);//记录是否是立即下载
                TaskExecutor.executeWithType(4,
                        task);
            } else {
                Logger.debug("TestAnimDownload", "transferToDownload add task");

                // A task already queued is not added again; it was re-inserted above, so its place
                // reflects the new priority.
                task.setNeedQPS(true);
                if (mCDNTaskQueue != null && !mCDNTaskQueue.contains(task)) {
                    mCDNTaskQueue.add(task);
                }
            }
            Logger.debug("TestAnimDownload", "AnimationDownloadTaskQueue " +
                    "transferToDownload " +
                    " mCDNTaskQueue size:" + (mCDNTaskQueue != null ? mCDNTaskQueue.size() : 0));
        } else {
            // Reached when the task is running or still finished. Only the QPS flag is changed to
            // match the requested priority, and for Immediately the refusal is reported with the
            // task's state.
            Logger.debug("TestAnimDownload", "-----return transferToDownload priority="
                    + priority
                    + ", giftName=" + info.giftName
                    + ", url=" + info.giftUrl);
            if (task != null) {
                if (priority == AnimationDownloadPriority.Immediately) {
                    task.setNeedQPS(false);
                } else {
                    task.setNeedQPS(true);
                }
                Logger.debug("TestAnimDownload", "        isRunning=" + task.isRunning()
                        + ", isFinish="
                        + task.isFinish());
            }
            if (priority == AnimationDownloadPriority.Immediately) {
                com.zaltatro.gift.GiftDownloadController.getInstance().report(control, info
                                .giftId + ":transferToDownload "
                                + "task.isRunning() =" + task.isRunning() + " or task.isFinish() =" +
                                task.isFinish() + " " + "return",
                        "" + System.currentTimeMillis());
            }
        }


    }
}
