/*
 * Builds one priority task per clear-screen trigger, all sharing the same room context, and routes
 * each task's execution to a single OnTaskListener as an integer task type. Each task subclasses
 * BaseTask, which returns false for exclusive, blocking and persistent. Each execute() runs the
 * base behaviour first and then notifies the listener if one is set. The enabled flag is shared
 * state: PkTask notifies only while it is true, and cancelling any task clears it. reset() nulls
 * every task field and clears enabled, so the task fields must not be dereferenced afterwards.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import com.zaltatro.dorvatia.allinone.common.base.LiveRoomContextWrapper;
import com.zaltatro.dorvatia.allinone.common.base.priority.task.PriorityTask;

public class ClearScreenController {
    public RoomTask roomTask;
    public FloatTask floatTask;
    public ScreenTask screenTask;
    public PkTask pkTask;
    public ChatTask chatTask;
    public PlayTask playTask;
    public LiveTask liveTask;
    /**
     * Receives the type id of each executed task; it may be null, in which case tasks execute
     * without notifying anyone.
     */
    public OnTaskListener listener;
    /**
     * Gates PkTask notifications only. It defaults to false, so PK stays silent until
     * setEnabled(true); BaseTask.onCancel and reset both clear it.
     */
    boolean enabled;

    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * All seven tasks are created eagerly with the same provider; they read listener and enabled
     * when they execute, not when they are constructed.
     */
    public ClearScreenController(LiveRoomContextWrapper provider,OnTaskListener listener){
        this.listener = listener;
        roomTask = new RoomTask(provider);
        floatTask = new FloatTask(provider);
        pkTask = new PkTask(provider);
        screenTask = new ScreenTask(provider);
        chatTask = new ChatTask(provider);
        playTask = new PlayTask(provider);
        liveTask = new LiveTask(provider);
    }

    /**
     * The listener is kept. A task instance still held elsewhere is an inner object bound to this
     * controller, so its execute would still reach the listener.
     */
    public void reset(){
        floatTask = null;
        roomTask =null;
        pkTask = null;
        chatTask = null;
        playTask = null;
        liveTask=null;
        screenTask=null;
        enabled = false;
    }

    public interface OnTaskListener{
        /**
         * The value passed is the getTaskType() result of the task that has just executed.
         */
        void onTask(int taskId);
    }

    /**
     * Non-static inner class, so every task can read the outer listener and enabled fields without
     * holding its own copies.
     */
    public class BaseTask extends PriorityTask {

        public BaseTask(LiveRoomContextWrapper provider) {
            super(provider);
        }

        @Override
        public boolean isExclusive() {
            return false;
        }

        @Override
        public boolean isBlocking() {
            return false;
        }


        @Override
        public boolean isPersistent() {
            return false;
        }

        @Override
        public void execute() {
            super.execute();
        }

        @Override
        public void onCancel() {
            // Cancelling any task, not only PkTask, turns off PK notifications for the whole
            // controller.
            setEnabled(false);
        }

        @Override
        public int getTaskType() {
            // Placeholder type; every subclass overrides it, and the override is what the listener
            // receives.
            return 0;
        }
    }

    public class RoomTask extends BaseTask {

        public RoomTask(LiveRoomContextWrapper provider) {
            super(provider);
        }

        @Override
        public void execute() {
            // Base execution completes before the listener hears about the task.
            super.execute();
            if (listener != null) {
                listener.onTask(getTaskType());
            }
        }

        @Override
        public int getTaskType() {
            return 100003;
        }
    }

    public class ScreenTask extends BaseTask {

        public ScreenTask(LiveRoomContextWrapper provider) {
            super(provider);
        }

        @Override
        public void execute() {
            super.execute();
            if (listener != null) {
                listener.onTask(getTaskType());
            }
        }

        @Override
        public int getTaskType() {
            return 100001;
        }
    }

    public class PkTask extends BaseTask {


        public PkTask(LiveRoomContextWrapper provider) {
            super(provider);
        }

        @Override
        public void execute() {
            super.execute();

            // Unlike the other tasks, this one also requires enabled; with enabled false it still
            // executes, but the listener is never called.
            if (listener != null && enabled) {
                listener.onTask(getTaskType());
            }
        }

        @Override
        public int getTaskType() {
            return 100006;
        }
    }

    public class ChatTask extends BaseTask {


        public ChatTask(LiveRoomContextWrapper provider) {
            super(provider);
        }

        @Override
        public void execute() {
            super.execute();
            if (listener != null) {
                listener.onTask(getTaskType());
            }
        }

        @Override
        public int getTaskType() {
            return 100015;
        }
    }

    public class PlayTask extends BaseTask {

        public PlayTask(LiveRoomContextWrapper provider) {
            super(provider);
        }

        @Override
        public void execute() {
            super.execute();
            if (listener != null) {
                listener.onTask(getTaskType());
            }
        }

        @Override
        public int getTaskType() {
            return 100017;
        }
    }

    public class LiveTask extends BaseTask {

        public LiveTask(LiveRoomContextWrapper provider) {
            super(provider);
        }

        @Override
        public void execute() {
            super.execute();
            if (listener != null) {
                listener.onTask(getTaskType());
            }
        }

        @Override
        public int getTaskType() {
            return 100018;
        }
    }

    public class FloatTask extends BaseTask {


        public FloatTask(LiveRoomContextWrapper provider) {
            super(provider);
        }

        @Override
        public void execute() {
            super.execute();
            if (listener != null) {
                listener.onTask(getTaskType());
            }
        }

        @Override
        public int getTaskType() {
            return 100005;
        }
    }
}
