/*
 * Runs a room's delegates through two stages: first each one's view is attached, then its data is
 * initialized for the current room id. Delegates wait in viewQueue until attachView succeeds, then
 * move to dataQueue, where markInitDataed and onTimeTick finish them. When configuration enables
 * posting, SchedulerHandler works through the queues in batches of at most five per message, using
 * step 1 for views and step 2 for data. Otherwise both stages run inline inside initView, initData
 * or addDelegateAndRun. The owning RoomDelegateManager's life state, together with roomId, decides
 * whether any batch may run at all.
 */
package com.zaltatro.dorvatia.allinone.common.base.delegates;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.ExceptionReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TimeTracker;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LifecycleScheduler {

    /**
     * Owner whose life state both handle methods check; at clear or later no delegate is attached
     * or initialized.
     */
    private RoomDelegateManager manager;

    // 暂存尚未处理的Delegate
    private ConcurrentLinkedQueue<Delegate> viewQueue;
    /**
     * Delegates whose attachView returned normally and that still await data initialization;
     * filled only from view batches.
     */
    private ConcurrentLinkedQueue<Delegate> dataQueue;

    // 当前房间ID
    private long roomId;

    private View rootView;
    /**
     * Holds this scheduler through a weak reference, so queued messages do not keep it reachable;
     * it is assigned only in the constructor.
     */
    private SchedulerHandler handler;


    public LifecycleScheduler(RoomDelegateManager manager) {
        this.manager = manager;
        viewQueue = new ConcurrentLinkedQueue<>();
        dataQueue = new ConcurrentLinkedQueue<>();
        handler = new SchedulerHandler(new WeakReference<LifecycleScheduler>(this));
        postEnabled = FAConstant.isLiveRoomDelegateLifecycleEnabled();
    }



    /**
     * Chooses batched posting through handler over inline processing; it is assigned only in the
     * constructor, so the mode is fixed for this scheduler's lifetime.
     */
    private boolean postEnabled;


    public void initRoom(long roomId) {
        if (handler != null) {
            // Drops messages still queued for the previous room before roomId changes. The queues
            // themselves are kept, so delegates added earlier are processed under the new id.
            handler.removeCallbacksAndMessages(null);
        }
        this.roomId = roomId;
        LogUtil.debug("DelegateLifecycleScheduler", "initRoom: roomId="+ roomId);
    }

    public void initView(View rootView) {
        LogUtil.debug("DelegateLifecycleScheduler", "initView: send message roomId="+ roomId
                + ", isSchedulerPostEnable=" + postEnabled
                );

        this.rootView = rootView;
        // Posting step 1 lets attachView run in later handler messages; if no data is pending, the
        // view step stops once viewQueue drains.
        if (isSchedulerPostEnabled()) {
            scheduleStep(roomId, 1);
        } else {
            // Inline path: every queued delegate is attached now and moved to dataQueue, but data
            // initialization waits for initData.
            initViewDelegates(rootView);
        }
    }

    public void initData() {
        LogUtil.debug("DelegateLifecycleScheduler", "initData: send message roomId="+ roomId);
        if (isSchedulerPostEnabled()) {
            // Set before posting so that step 1, on finding viewQueue empty, chains into step 2.
            // Posting step 1 rather than 2 makes any views still queued attach before data
            // initialization begins.
            dataPending = true;
            scheduleStep(roomId, 1);
        } else {
            initDataDelegates();
        }

    }

    private void scheduleStep(long roomId, int what) {
        // Every send is preceded by this removal, so at most one message per step sits in the
        // queue and repeated calls do not multiply batches. The room id is captured now, so a
        // message that outlives a room change is rejected by the handle methods.
        handler.removeMessages(what);
        RoomMessage roomMessage = new RoomMessage(roomId);
        Message.obtain(handler, what, roomMessage).sendToTarget();
    }

    private void initViewDelegates(View rootView) {
        if (viewQueue == null || viewQueue.isEmpty()) {
            return;
        }

        try {
            // Takes the whole queue at once, since the inline path does no batching.
            Delegate[] delegates = pollDelegates(viewQueue, viewQueue.size());
            List<Delegate> waitingList  = handleInitView(0, delegates, rootView, roomId);
            if (waitingList != null && !waitingList.isEmpty()) {
                dataQueue.addAll(waitingList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initDataDelegates() {
        if (dataQueue == null || dataQueue.isEmpty()) {
            return;
        }

        try {
            Delegate[] delegates = pollDelegates(dataQueue, dataQueue.size());
            handleInitData(0, delegates, roomId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void clear() {
        // The guard skips the size lookups and string building when logging is off.
        if (LogUtil.isLoggable()) {
            LogUtil.debug("DelegateLifecycleScheduler", "hashCode=" + hashCode()
                    + ", step clear"
                    + ", roomId=" + roomId
                    + ", QueueView=" + viewQueue.size()
                    + ", QueueData=" + dataQueue.size()
            );
        }

        reset();
    }
    public void destroy() {
        LogUtil.debug("DelegateLifecycleScheduler", "hashCode=" + hashCode()
                + ", step destroy"
                + ", roomId=" + roomId
                + ", QueueView=" + viewQueue.size()
                + ", QueueData=" + dataQueue.size()
        );
        reset();
    }

    /**
     * Shared by clear and destroy. A zero roomId makes any later batch fail the room check, and
     * clearing dataPending stops a view step from chaining into data. Both queues, the pending
     * messages and the log counters are also reset.
     */
    private void reset() {
        TimeTracker.INSTANCE.finishTiming("EnterRoom_initDelegatePost");
        roomId = 0;
        dataPending = false;
        viewQueue.clear();
        dataQueue.clear();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.resetCounters();
        }
    }

    /**
     * Only queues the delegate; it waits until a later initView, addDelegateAndRun or posted view
     * step processes viewQueue.
     */
    public void addDelegate(Delegate delegate) {
        if (delegate != null) {
            if (delegate instanceof ResettableMediaDelegate) {
                ((ResettableMediaDelegate) delegate).setDelayMs(roomId);
            }
            viewQueue.add(delegate);
        }
    }

    public void addDelegateAndRun(Delegate delegate) {
        if (delegate != null) {
            if (delegate instanceof ResettableMediaDelegate) {
                ((ResettableMediaDelegate) delegate).setDelayMs(roomId);
            }
            LogUtil.debug("DelegateLifecycleScheduler_Detail", "addDelegateAndRun, delegateName: "+delegate.getClass().getSimpleName());
            viewQueue.add(delegate);

            // With posting, the new delegate joins the batched view step and reaches data
            // initialization only if initData has already set dataPending. Inline, it is attached
            // and, along with anything else in dataQueue, data-initialized at once, subject to the
            // same room and state checks.
            if (isSchedulerPostEnabled()) {
                scheduleStep(roomId, 1);
            } else {
                initViewDelegates(rootView);
                initDataDelegates();
            }
        }
    }

    public void removeDelegate(Delegate delegate) {
        // Only viewQueue is searched, so a delegate already moved to dataQueue still gets its data
        // initialization.
        viewQueue.remove(delegate);
    }

    private List<Delegate> handleInitView(int count, Delegate[] delegates, View rootView, long handlerRoomId) {
        LogUtil.debug("DelegateLifecycleScheduler", "handleInitView: roomId="+ this.roomId
                + ", handlerRoomId=" + handlerRoomId
        );

        // A batch is skipped after a reset (roomId 0), for a message posted under another room, or
        // once the owner is at clear or destroy. Null is then returned, so the caller adds nothing
        // to dataQueue.
        if (delegates == null || roomId == 0 || handlerRoomId != roomId || manager.getLifeState() >= RoomDelegateManager.LifeState.clear) {
            return null;
        }

        List<Delegate> waitingList = new ArrayList<>();

        TimeTracker.INSTANCE.startTiming("EnterRoom_handleInitView");
        for (int i = 0; i < delegates.length; i++) {
            Delegate delegate = delegates[i];
            try {
                String parentName = null;
                if (delegate.parentDelegate != null) {
                    parentName = delegate.parentDelegate.getClass().getSimpleName();
                }
                if (LogUtil.isLoggable()) {
                    // count only offsets the log index across batches; for example, the second
                    // batch of five logs indexes 5 to 9.
                    LogUtil.debug("DelegateLifecycleScheduler_Detail", "handleInitView: "
                            + (i + count) + ", parent: " + parentName
                            + ", curName: " + delegate.getClass().getSimpleName()
                    );
                }
                delegate.attachView(rootView);
                // Added only after attachView returns, so a delegate whose attach throws is
                // reported and left out of dataQueue.
                waitingList.add(delegate);
            } catch (Exception ex) {
                ExceptionReporter.reportException("DelegateLifecycleScheduler", "DelegateInitViewException", ex);
            }
        }
        TimeTracker.INSTANCE.finishTiming("EnterRoom_handleInitView");

        return waitingList;
    }

    private void handleInitData(int count, Delegate[] delegates, long handlerRoomId) {
        LogUtil.debug("DelegateLifecycleScheduler", "handleInitData: roomId="+ this.roomId
                + ", handlerRoomId=" + handlerRoomId
        );

        if (delegates == null || roomId == 0 || handlerRoomId != roomId || manager.getLifeState() >= RoomDelegateManager.LifeState.clear) {
            return;
        }

        TimeTracker.INSTANCE.startTiming("EnterRoom_handleInitData");
        for (int i = 0; i < delegates.length; i++) {
            Delegate delegate = delegates[i];
            if (LogUtil.isLoggable()) {
                LogUtil.debug("DelegateLifecycleScheduler_Detail", "handleInitData: "
                        + (i + count)
                        + ", curName: " + delegate.getClass().getSimpleName()
                );
            }

            try {
                // Each delegate is marked, then ticked with the current roomId; a failure is
                // reported and the loop moves on to the next delegate.
                delegate.markInitDataed();
                delegate.onTimeTick(roomId);
            } catch (Exception ex) {
                ExceptionReporter.reportException("DelegateLifecycleScheduler", "DelegateInitDataException", ex);
            }
        }
        TimeTracker.INSTANCE.finishTiming("EnterRoom_handleInitData");
    }


    /**
     * Removes up to count delegates from the head in queue order; for example, 12 queued with
     * count 5 yields batches of 5, 5 and 2 over three calls. An empty queue gives null, which the
     * handle methods treat as nothing to do.
     */
    private Delegate[] pollDelegates(Queue<Delegate> queue, int count) {
        if (queue == null || queue.isEmpty()) return null;

        int size = Math.min(queue.size(), count);
        Delegate[] delegates = new Delegate[size];
        int i = 0;
        while (i < size && !queue.isEmpty()) {
            delegates[i] = queue.poll();
            i++;
        }
        return delegates;
    }


    /**
     * Each message processes one batch and posts the next step itself, so other work on the
     * handler's thread can run between batches.
     */
    private static class SchedulerHandler extends Handler {

        WeakReference<LifecycleScheduler> managerRef;

        /**
         * viewIndex and dataIndex are running totals used only as log index offsets; resetCounters
         * zeroes both.
         */
        private int viewIndex = 0;

        private int dataIndex = 0;

        public SchedulerHandler(WeakReference<LifecycleScheduler> managerRef) {
            this.managerRef = managerRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LifecycleScheduler manager = managerRef.get();
            // If the scheduler has already been collected, the message is ignored.
            if (manager == null || msg == null || msg.obj == null) return;

            RoomMessage roomMsg = (RoomMessage) msg.obj;
            if (roomMsg == null) return;
            switch (msg.what) {
                case 1: {
                    Delegate[] delegates = manager.pollDelegates(manager.viewQueue, 5);
                    List<Delegate> waitingList = manager.handleInitView(viewIndex, delegates, manager.rootView, roomMsg.roomId);

                    viewIndex += delegates != null ? delegates.length : 0;

                    if (waitingList != null && !waitingList.isEmpty()) {
                        manager.dataQueue.addAll(waitingList);
                    }

                    // The view step ends here unless data is pending. A later initData posts step
                    // 1, which arrives in this branch with an empty queue and starts step 2.
                    if (manager.viewQueue.isEmpty()) {
                        if (manager.dataPending) {
                            // 继续发送2
                            manager.scheduleStep(roomMsg.roomId, 2);
                        }
                    } else {
                        manager.scheduleStep(roomMsg.roomId, 1);
                    }
                    break;
                }
                case 2: {
                    Delegate[] delegates = manager.pollDelegates(manager.dataQueue, 5);
                    manager.handleInitData(dataIndex, delegates, roomMsg.roomId);

                    dataIndex += delegates != null ? delegates.length : 0;

                    // The data step repeats until dataQueue is empty, then closes the same timing
                    // that reset also closes.
                    if (!manager.dataQueue.isEmpty()) {
                        manager.scheduleStep(roomMsg.roomId, 2);
                    } else {
                        TimeTracker.INSTANCE.finishTiming("EnterRoom_initDelegatePost");
                    }
                    break;
                }
            }

        }

        public void resetCounters() {
            viewIndex = 0;
            dataIndex = 0;
        }
    }

    /**
     * Set by initData in posted mode and cleared only by reset; it tells the view step whether to
     * continue into the data step.
     */
    private boolean dataPending = false;

    /**
     * Carries the room id that was current when the message was posted.
     */
    private static class RoomMessage{

        long roomId;
        public RoomMessage(long roomId) {
            this.roomId = roomId;
        }
    }

    public boolean isSchedulerPostEnabled() {
        return postEnabled;
    }
}
