/*
 * Batches incoming chat and follow messages and hands them to ChatDelegate.displayMessages on the
 * host's main handler. Each enqueue call starts a self-reposting task when the dispatcher is idle.
 * The task repeats every 500 ms until a pass finds nothing left to drain. The task and
 * enqueueMessage share the queues, idle and followCount under a lock on the class object, which
 * every instance uses. followCount makes a follow message stay at the top for three further passes
 * before the next follow message is taken.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.chat;

import android.os.Handler;

import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ChatDelegate;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MessageDispatcher {
    /**
     * 0 means no follow message is showing. A follow message sets it to 1, then each chat-only
     * pass adds one, and it is reset once it exceeds 2.
     */
    private int followCount;

    private ChatDelegate host;
    private Queue<MobileSocketEntity> pendingMessages;
    private Queue<MobileFollowMsg> followMessages;
    private Handler handler;

     /**
      * True when no dispatch task is scheduled. Enqueue methods flip it to false before posting,
      * and it returns to true only when drainMessages finds nothing while sleeping is allowed, or
      * in clear.
      */
     private volatile boolean idle = true;

    public MessageDispatcher(ChatDelegate host) {
        this.host = host;
        this.handler = host.getMainHandler();
    }

    public void enqueueMessage(MobileSocketEntity message) {
        if (message == null) {
            return;
        }
        // The lock is the class object, so every dispatcher instance shares it.
        synchronized (MessageDispatcher.class) {
            if (pendingMessages == null) {
                pendingMessages = new LinkedList<>();
            }
            // When the queue already holds 99 messages the oldest is dropped before the new one is
            // added, so it never holds more than 99.
            if (pendingMessages.size() == 99) {
                pendingMessages.poll();
            }
            pendingMessages.offer(message);
            // Only the enqueue that finds the dispatcher idle posts the task; later messages are
            // picked up by the running loop.
            if (idle) {
                idle = false; // 在行动前立即更改状态
                handler.post(dispatchTask);
            }
        }
    }

    private boolean isFollowShowing() {
        // True from the third pass after a follow message was added, i.e. after about 1.5 s at 500
        // ms per pass.
        return followCount > 2;
    }


    private Runnable dispatchTask = new Runnable() {
        @Override
        public void run() {

            LinkedList<MobileSocketEntity> streams = new LinkedList<>();

            //解决多线程执行时的数据同步处理
            synchronized (MessageDispatcher.class) {

                // No follow message showing: take a pending follow message with up to 4 chat
                // messages, or else up to 5 chat messages, and let an empty pass stop the loop.
                if (!(followCount > 0)) { //处理非关注消息
                    LogUtil.debug("FollowMsg", "show other msg");

                    drainFollow(streams, false);

                    dispatchToHost(streams, false, 0);
                } else {
                    // The follow message has been shown long enough: drainFollow with reset either
                    // starts the next follow message or, if chat messages are taken, returns
                    // followCount to 0; the batch is flagged as follow.
                    if (isFollowShowing()) {
                        LogUtil.debug("FollowMsg", "关注消息展示结束---" + followCount);

                        drainFollow(streams, true);

                        dispatchToHost(streams, true, 0);
                    } else {
                        LogUtil.debug("FollowMsg", "关注消息正在展示中，添加聊天消息-----" + followCount);

                        // A follow message is still showing: add up to 5 chat messages beneath it
                        // and advance the count, with sleeping not allowed, so the loop keeps
                        // running.
                        drainMessages(streams, 5, false);

                        followCount++;

                        dispatchToHost(streams, false, 1);
                    }
                }

                // Reposts itself every 500 ms until a pass has set idle back to true.
                if (!idle) {
                    handler.postDelayed(this, 500);
                }
            }
        }
    };

    private void drainFollow(List<MobileSocketEntity> streams, boolean reset) {


        if (followMessages != null && followMessages.size() > 0) {
            // At most 4 chat messages are taken so that, with the follow message placed at index
            // 0, a batch holds at most 5 entries.
            drainMessages(streams, 4, false);
            MobileSocketEntity follow = followMessages.poll();
            if (follow != null) {
                streams.add(0, follow);
                if (reset) followCount = 0;
                followCount++;
                LogUtil.debug("FollowMsg", "添加了一条关注消息----" + followCount);
            }
        } else {
            drainMessages(streams, 5, true);
            // With no follow message pending, followCount is cleared only if chat messages were
            // taken; an empty pass leaves the count unchanged.
            if (reset && streams.size() > 0) {
                followCount = 0;
            }
        }

    }

    /**
     * 添加消息到展示数组
     *
     * @param streams     展示队列
     * @param maxNum      最大消息数量限制
     * @param isAllowSleep 是否允许休眠
     */
    private void drainMessages(List<MobileSocketEntity> streams, int maxNum, boolean isAllowSleep) {
        if (pendingMessages != null && !pendingMessages.isEmpty()) {
            int startSize = streams.size();
            LogUtil.debug("wdw-chat", "before-size = " + startSize);
            // The queue is FIFO, so polling returns the oldest first; the later reverse puts the
            // newest at the front, e.g. queued A, B, C come out as C, B, A.
            for (int i = 0; i < maxNum; i++) {
                MobileSocketEntity message = pendingMessages.poll();
                if (message == null) {
                    break;
                }
                streams.add(message);
            }
            // Reverses the whole list, not just the new entries; every caller passes an empty
            // list, so only the drained messages are reordered.
            Collections.reverse(streams);
            LogUtil.debug("FollowMsg", "添加聊天消息 = " + (streams.size() - startSize) + "条, isAllowSleep = " + (isAllowSleep ? " true" : " false"));
        } else if (isAllowSleep) {
            idle = true;
        }
    }

    /**
     * 数据渲染
     *
     * @param streams     展示集合
     */
    private void dispatchToHost(LinkedList<MobileSocketEntity> streams, boolean followFlag, int methodValue) {
        // methodValue is 1 for passes that add chat beneath a showing follow message and 0
        // otherwise.
        host.displayMessages(streams, followFlag, methodValue);
    }

    /**
     * 关注消息
     *
     * @param follow 消息实体
     */
    public void enqueueFollow(MobileFollowMsg follow) {
        if (follow == null) {
            return;
        }
        // A concurrent queue, since this method touches it outside the lock.
        if (followMessages == null) {
            followMessages = new ConcurrentLinkedQueue<>();
        }
        // Trimmed to 50 before the add, so the queue holds at most 51 follow messages and the
        // oldest are dropped first.
        while (followMessages.size() > 50) {
            followMessages.poll();
        }
        followMessages.offer(follow);
        synchronized (MessageDispatcher.class) {
            // Does not start the loop while the host's activity is unavailable; the follow message
            // stays queued until some later enqueue starts it.
            if (!host.isActivityUnavailable() && idle) {
                idle = false;
                handler.post(dispatchTask);
            }
        }
    }

    /**
     * Empties only the chat queue; queued follow messages and followCount are kept.
     */
    public void clear() {
        synchronized (MessageDispatcher.class) {
            if (pendingMessages != null) {
                pendingMessages.clear();
            }

            if (handler != null) {
                // Removes any scheduled pass before idle is set, so the next enqueue posts a fresh
                // task instead of racing an old one.
                handler.removeCallbacks(dispatchTask);
            }
            // The loop is stopped, so the next message starts it again.
            idle = true;
        }
    }
}
