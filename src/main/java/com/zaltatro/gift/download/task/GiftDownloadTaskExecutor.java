/*
 * A worker thread takes download tasks one at a time from a shared blocking queue and runs each on
 * itself until quit() is called. Exceptions from a task are logged so the loop keeps going.
 */
package com.zaltatro.gift.download.task;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

import java.util.concurrent.BlockingQueue;

public class GiftDownloadTaskExecutor extends Thread {

    private volatile boolean isRunning = false;//是否正在执行
    private volatile boolean quitRequested = false;
    private BlockingQueue<IGiftDownloadTask> taskQueue;

    public GiftDownloadTaskExecutor(BlockingQueue<IGiftDownloadTask> queue) {
        taskQueue = queue;
        isRunning = false;
    }

    /**
     * Clearing isRunning before interrupting lets the loop tell a quit apart from a stray
     * interrupt.
     */
    public final void quit() {
        quitRequested = true;
        if (isRunning) {
            isRunning = false;
            interrupt();
        }
    }

    @Override
    public final void run() {
        isRunning = true;
        // A quit requested before start() makes the loop skip entirely.
        if (quitRequested) {
            isRunning = false;
        }
        IGiftDownloadTask task = null;
        while (isRunning) {
            try {
                Logger.debug("TestAnimDownload", "AnimationDownloadTaskExecutor taskQueue size:" + taskQueue.size());
                task = taskQueue.take();//从队列中取出下载任务
            } catch (InterruptedException e) {
                // A stray interrupt while still running is ignored; after quit the interrupt flag
                // is restored and the loop exits.
                if (isRunning) {//正常执行时被中断，继续
                    continue;
                } else {//此线程的quit方法被调用，退出
                    interrupt();
                    break;
                }
            }

            try {
                process(task);//执行任务
            }catch (Exception e){
                Logger.debug("TestAnimDownload", "process Exception" + e.getMessage());
            }
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    protected void process(IGiftDownloadTask task) {
        Logger.debug("TestAnimDownload", "AnimationDownloadTaskExecutor taskQueue take giftId:" + task.getItem().giftId + "  order:" + task.getItem().order + "   iTask.isCdnPending():" + task.isCdnPending() + "   iTask.isRunning():" + task.isRunning());

        // Only tasks that are neither pending nor running are run, and each such run is told to
        // query QPS first.
        if (!task.isCdnPending() && !task.isRunning()) {
            task.setNeedQPS(true);//此任务需要查询QPS
            task.run();
        }
    }

}
