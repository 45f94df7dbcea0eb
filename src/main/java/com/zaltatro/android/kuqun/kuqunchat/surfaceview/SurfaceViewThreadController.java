/*
 * Runs drawing loops for several animated views on shared, named background HandlerThreads. Each
 * thread is created on the first bind of its name and quit once no view is bound to it. Binding
 * maps a view to its thread's holder. Start and bind post a draw message (what 1), and stop posts
 * a finish message (what 2), each carrying the view as its object so removals can target one view.
 * The shared callback reposts draw messages at an interval built from setViewDelay and the view's
 * frame count, while finish messages call finishDraw and, depending on the action in arg1, unbind
 * the view and quit its idle thread, restart it, or leave it bound.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.common.utils.KgLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: 统一管理多个View的绘制线程
 */
public class SurfaceViewThreadController {
    /**
     * Created lazily by getInstance and dropped by release, which also stops all threads; volatile
     * so the double-checked creation publishes a fully built object to other threads.
     */
    private volatile static SurfaceViewThreadController instance;
    //每个View对应的线程
    private ConcurrentHashMap<AnimView, ThreadHolder> viewThreads = new ConcurrentHashMap<>();
    //线程名字对应的Handler、HandlerThread等
    private ConcurrentHashMap<String, ThreadHolder> threadHolders = new ConcurrentHashMap<>();
    //View对应的绘制间隔，不设置默认是300ms
    private ConcurrentHashMap<AnimView, Long> viewDelays = new ConcurrentHashMap<>();

    private SurfaceViewThreadController() {

    }

    /**
     * The unsynchronized first test avoids locking once the instance exists; the second test
     * inside the lock stops two callers from each creating one.
     */
    public static SurfaceViewThreadController getInstance() {
        if (instance == null) {
            synchronized (SurfaceViewThreadController.class) {
                if (instance == null)
                    instance = new SurfaceViewThreadController();
            }
        }
        return instance;
    }

    /**
     * 绑定view到线程上
     *
     * @param view        绘制对象
     * @param threadName  绑定到的线程名
     * @param isLoop      是否循环绘制
     * @param delay       绘制前等待的毫秒数
     * @param drawInstant 是否立即开始绘制
     */
    public void bindViewToThread(AnimView view, String threadName, boolean isLoop, long delay, boolean drawInstant) {
        if (view == null || TextUtils.isEmpty(threadName)) {
            return;
        }
        // bindView refuses a view that is already bound, so binding a bound view again returns
        // here without clearing or restarting its messages; startDrawing restarts it instead.
        boolean bind = bindView(threadName, view);
        if (!bind) {
            return;
        }
        ThreadHolder holder = viewThreads.get(view);
        if (!isThreadReady(holder)) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("SurfaceViewThreadController",
                    "view-" + view.hashCode() + " 注册绑定到线程 " +
                            threadName + " 是否发送循环message:" + isLoop);
        }
        // Clears any draw or finish message still queued for this view, matched by the view
        // object, before a fresh draw is optionally scheduled.
        holder.handler.removeMessages(1, view);
        holder.handler.removeMessages(2, view);
        // With drawInstant false the view stays bound but idle until startDrawing posts its first
        // draw message.
        if (drawInstant) {
            view.prepareDraw();
            scheduleDraw(view, holder, isLoop, delay);
        }
    }

    /**
     * 绘制前不等待
     */
    public void bindViewToThreadWithDelay(AnimView view, String threadName, boolean isLoop, boolean drawInstant) {
        // Forwards with a zero delay, so the first draw message is queued for immediate handling.
        bindViewToThread(view, threadName, isLoop, 0L, drawInstant);
    }

    /**
     * 设置绘制View之间的间隔时长
     *
     * @param view      需要设置的绑定对象
     * @param interTime 循环绘制时，view绘制一次后，下次绘制的时间间隔
     */
    public void setViewDelay(AnimView view, long interTime) {
        viewDelays.put(view, interTime);
    }

    /**
     * 停止绘制
     */
    public void stopDrawing(AnimView view) {
        stopDrawing(view, false);
    }

    /**
     * animEnd true maps to action 1, false to action 0; see the three-argument overload for what
     * each action does.
     */
    public void stopDrawing(AnimView view, boolean animEnd) {
        stopDrawing(view, animEnd ? 1 : 0);
    }

    /**
     * action travels as arg1 of the finish message. Action 0 unbinds the view and quits its thread
     * if no other view uses it. Action 1 does the same only when GroupStatusManager reports not
     * live, and otherwise restarts drawing after 50 ms. Action 2 only calls finishDraw and keeps
     * the view bound.
     */
    public void stopDrawing(AnimView view, int action) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("SurfaceViewThreadController",
                    "停止绘制 view:" + (view != null ? view.hashCode() : " null"));
        }
        if (isViewBound(view)) {
            ThreadHolder holder = viewThreads.get(view);
            if (!isThreadReady(holder)) {
                return;
            }
            // Dropping the queued draw and finish messages first makes the finish message posted
            // below the only one left for this view.
            holder.handler.removeMessages(1, view);
            holder.handler.removeMessages(2, view);
            //发送finish消息，通知view绘制结束，按action决定是否解绑线程
            Message message = holder.handler.obtainMessage(2, action, 0, view);
            // Although sent without delay, it is handled on the drawing thread, so finishDraw
            // never runs on the caller's thread.
            holder.handler.sendMessage(message);
        } else {
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag("SurfaceViewThreadController",
                        "当前要停止动画View: " + (view != null ? view.hashCode() : "null") + " 没有绑定到线程");
        }
    }

    /**
     * waveAnim becomes the loop flag: true keeps reposting draw messages, false draws once and
     * then ends through stopDrawing with action 0.
     */
    public void startDrawing(AnimView view, boolean waveAnim) {
        if (isViewBound(view)) {
            ThreadHolder holder = viewThreads.get(view);
            if (!isThreadReady(holder)) {
                return;
            }
            // A pending finish message would otherwise run after this restart and end or unbind
            // the view again.
            holder.handler.removeMessages(2, view);
            view.prepareDraw();
            scheduleDraw(view, holder, waveAnim, 0L);
        } else {
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag("SurfaceViewThreadController",
                        "当前要开始动画View不存在绑定线程");
        }

    }

    /**
     * Stops every thread and clears all maps before dropping the instance, so the next getInstance
     * builds a fresh, empty controller.
     */
    public static void release() {
        if (instance != null)
            instance.releaseAll();
        instance = null;
    }

    /**
     * Called only from the synchronized bindView, so two binders using the same name cannot each
     * start a thread.
     */
    private void ensureThread(String threadName) {
        if (!threadHolders.containsKey(threadName) || threadHolders.get(threadName) == null) {
            ThreadHolder th = new ThreadHolder();
            th.threadName = threadName;
            th.thread = new HandlerThread(threadName);
            th.thread.start();
            // The Handler is tied to the new thread's looper, so every message for views on this
            // thread is handled there, one at a time in queue order.
            th.handler = new Handler(th.thread.getLooper(), createHandlerCallback());
            threadHolders.put(threadName, th);
        }
    }

    private Handler.Callback createHandlerCallback() {
        return new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Both message types carry the view as obj and a mode in arg1; a view unbound in
                // the meantime is skipped in both cases.
                AnimView anim = (AnimView) msg.obj;
                int type = msg.arg1;
                switch (msg.what) {
                    //绘制消息
                    case 1:
                        if (isViewBound(anim)) {
                            int frameCount = anim.getFrameCount();
                            // arg1 1 means the draw loops; 0 means a single pass.
                            if (type == 1) {
                                // A view with no frames stops looping here: nothing is reposted,
                                // but the view stays bound.
                                if (frameCount == 0)
                                    return true;
                                // Defaults to 300 ms unless setViewDelay stored a positive value.
                                // For example, a stored 40 ms with 5 frames gives 40 × 5 = 200 ms,
                                // with 1 frame just 40 ms, and a stored 0 keeps 300 ms.
                                long interTime = 300L;
                                if (viewDelays.containsKey(anim)) {
                                    Long time = viewDelays.get(anim);
                                    if (time == null) {
                                        // A null entry falls back to the frame delay from
                                        // LiveWaveWrapper.
                                        time = LiveWaveWrapper.Companion.getFrameDelay();
                                    }
                                    if (time > 0) {
                                        //如果帧数大于1，使用动画时长*帧数
                                        interTime = frameCount > 1 ? time * frameCount : time;
                                    }
                                }
                                // Reposting with reSchedule true keeps the loop alive;
                                // scheduleDraw replaces any draw message already queued for the
                                // view.
                                scheduleDraw(anim, true, interTime);
                            } else {
                                //当前View单次绘制流程立即结束
                                stopDrawing(anim, false);
                            }
                        }
                        return true;

                    //绘制结束消息
                    case 2:
                        if (isViewBound(anim)) {
                            // finishDraw runs for every action, before the action decides whether
                            // the view stays bound.
                            anim.finishDraw();
                            if (msg.arg1 != 2) {
                                // Action 0 always unbinds; action 1 unbinds only when the group is
                                // not live.
                                if (msg.arg1 == 0 || GroupStatusManager.getInstance().isNotLive()) {
                                    // The holder is read before unbinding, because unbindView
                                    // removes the view's only link to its thread name.
                                    ThreadHolder holder = viewThreads.get(anim);
                                    unbindView(anim);
                                    if (holder != null && holder.threadName != null) {
                                        String threadName = holder.threadName;
                                        // Quits the thread only if no other bound view still maps
                                        // to this holder.
                                        quitIdleThread(threadName);
                                    }
                                } else {
                                    anim.prepareDraw();
                                    // Action 1 while live restarts looping after 50 ms instead of
                                    // unbinding.
                                    scheduleDraw(anim, true, 50L);
                                }
                            }
                        }
                        return true;
                    default:
                        // Returning false lets the Handler fall back to its own handleMessage for
                        // unknown what codes.
                        return false;
                }
            }
        };
    }

    private void scheduleDraw(AnimView anim, boolean reSchedule, long interTime) {
        // Looks the thread up from the binding; if the view is no longer bound, the holder is null
        // and nothing is posted.
        scheduleDraw(anim, viewThreads.get(anim), reSchedule, interTime);
    }

    private void scheduleDraw(AnimView anim, ThreadHolder th, boolean reSchedule, long interTime) {
        if (isThreadReady(th)) {
            //移除以前的message，避免同一View多条动画同时绘制
            th.handler.removeMessages(1, anim);
            // arg1 carries the loop flag that the callback reads back as type.
            Message msg = th.handler.obtainMessage(1, reSchedule ? 1 : 0, 0, anim);
            // interTime is the wait, in milliseconds, before the draw message is handled.
            th.handler.sendMessageDelayed(msg, interTime);
        }
    }

    /**
     * Synchronized on the controller together with quitIdleThread, so a thread cannot be quit
     * between ensureThread and the view being added to viewThreads.
     */
    private synchronized boolean bindView(String threadName, AnimView anim) {
        ensureThread(threadName);
        ThreadHolder th = threadHolders.get(threadName);
        if (th == null) {
            return false;
        }
        if (viewThreads.containsKey(anim) &&
                viewThreads.get(anim) != null) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("SurfaceViewThreadController",
                        "当前View:" + (anim != null ? anim.hashCode() : "null ") + "已经被注册");
            }
            return false;
        }
        // Returns true only for a view that was not bound before; the caller uses this to tell a
        // fresh binding from a repeat.
        viewThreads.put(anim, th);
        return true;
    }

    private boolean isViewBound(AnimView view) {
        return view != null && viewThreads.containsKey(view) && viewThreads.get(view) != null;
    }

    /**
     * A holder counts as ready once its Handler exists; ensureThread sets it right after starting
     * the thread.
     */
    private boolean isThreadReady(ThreadHolder threadHolder) {
        return threadHolder != null && threadHolder.handler != null;
    }

    /**
     * Removes only the view's binding; its thread keeps running until quitIdleThread finds no
     * remaining users.
     */
    private void unbindView(AnimView anim) {
        if (anim != null) {
            viewThreads.remove(anim);
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("SurfaceViewThreadController", "解绑view：" + anim.hashCode());
            }
        }
    }

    /**
     * 使用该线程的View都结束绘制后，退出这条消息使用的线程
     */
    private synchronized void quitIdleThread(String threadName) {
        if (TextUtils.isEmpty(threadName)) {
            return;
        }
        ThreadHolder holder = threadHolders.get(threadName);
        // containsValue compares holders across every bound view, so a single view still bound to
        // this thread keeps it alive.
        if (holder != null &&
                !viewThreads.containsValue(holder)) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("SurfaceViewThreadController", "thread-" + threadName +
                        "-已经没有View绑定在上面了,可以退出了");
            }
            stopThread(holder);
            // Removing the name lets a later bind with the same name create a new thread through
            // ensureThread.
            threadHolders.remove(threadName);
        }
    }

    /**
     * Clears the queue before quitting, so no pending draw or finish message for any view on this
     * thread is handled afterwards.
     */
    private void stopThread(ThreadHolder threadHolder) {
        if (threadHolder.handler != null) {
            //清除Handler中未处理的message和Runnable
            threadHolder.handler.removeCallbacksAndMessages(null);
        }
        if (threadHolder.thread != null) {
            // 退出HandlerThread
            threadHolder.thread.quit();
        }
    }

    /**
     * Stops each thread in turn, then empties all three maps so no binding, holder or interval
     * survives.
     */
    private void releaseAll() {
        Set<Map.Entry<String, ThreadHolder>> entrySet = threadHolders.entrySet();
        Iterator<Map.Entry<String, ThreadHolder>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ThreadHolder> entry = iterator.next();
            stopThread(entry.getValue());
        }
        threadHolders.clear();
        viewThreads.clear();
        viewDelays.clear();
    }

    /**
     * There is one holder per thread name, and views sharing a name share the same object;
     * quitIdleThread relies on this to tell whether a thread is still in use.
     */
    private class ThreadHolder {
        public String threadName;
        public HandlerThread thread;
        public Handler handler;
    }

    /**
     * Implemented by the drawn views. prepareDraw is called before a draw loop starts or restarts,
     * getFrameCount when a looping draw message is handled, and finishDraw from the finish message
     * on the drawing thread.
     */
    public interface AnimView {

        /**
         * 准备绘制
         */
        void prepareDraw();

        /**
         * 获取当前绘制资源的数量
         */
        int getFrameCount();

        /**
         * 绘制完成
         */
        void finishDraw();

    }

}
