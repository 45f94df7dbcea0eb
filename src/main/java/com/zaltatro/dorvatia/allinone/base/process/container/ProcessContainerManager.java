/*
 * Keeps the main process's list of open container tags and forwards container commands to the host
 * process. The command methods check the tag with Preconditions, then build a ProcessCall and send
 * it. createContainer and removeContainer also update containerTags, and dispatchContainerEvent
 * delivers events only to the last entry. The ContainerHandler is made and registered with
 * ProcessManager only in the main process, so elsewhere handler stays null and the add and event
 * notices are skipped. When cleanupDelay is positive, removing the last tag schedules one shared
 * cleanup task that asks the host to exit, and creating a container cancels it.
 */
package com.zaltatro.dorvatia.allinone.base.process.container;

import android.text.TextUtils;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.base.facore.utils.Preconditions;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.base.process.ProcessCall;
import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.ProcessType;
import com.zaltatro.dorvatia.allinone.base.process.subprocess.ProcessListener;
import com.zaltatro.dorvatia.allinone.base.process.container.handler.ContainerHandler;
import com.zaltatro.dorvatia.allinone.base.process.container.widget.ProcessContainerView;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessCallback;
import com.zaltatro.dorvatia.allinone.base.process.util.ProcessHelper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 进程容器管理器
 */
public class ProcessContainerManager {
    /**
     * Tags are kept in creation order. A tag that is already present is not added again and keeps
     * its old place. The copy-on-write list lets dispatchContainerEvent read it while other
     * threads add or remove tags.
     */
    private CopyOnWriteArrayList<String> containerTags = new CopyOnWriteArrayList<>();
    private ContainerHandler handler;
    /**
     * Wait handed to TaskExecutor.schedule before cleanup. At zero or below, as at start, cleanup
     * is neither scheduled nor cancelled.
     */
    private long cleanupDelay = -1;

    /**
     * The holder class is loaded only on the first getInstance call, and the JVM initialises
     * INSTANCE exactly once even if several threads call at the same time.
     */
    private static class InstanceHolder {
        private static final ProcessContainerManager INSTANCE = new ProcessContainerManager();
    }

    public static ProcessContainerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ProcessContainerManager() {
        init();
    }

    private void init() {
        if (!ProcessHelper.isMainProcess()) {
            return;
        }
        handler = new ContainerHandler();
        ProcessManager instance = ProcessManager.getInstance();
        instance.addHandler(handler);
    }

    /**
     * 创建容器
     */
    public void createContainer(String containerTag, Class<? extends ProcessContainerView> processContainerClass,
                                WindowManager.LayoutParams layoutParams, int playerLocationOnScreen, int naviBar, ProcessCallback processCallback) {
        // Example: creating "A", then "B", then "A" again leaves [A, B], so events still go to B.
        Preconditions.checkArgument(!TextUtils.isEmpty(containerTag), "ProcessContainerManager createContainer tag must not empty");
        Preconditions.checkNotNull(processContainerClass, "ProcessContainerManager createContainer processContainerClass must not null");
        if (!containerTags.contains(containerTag)) {
            containerTags.add(containerTag);
        }
        if (handler != null) {
            handler.onContainerAdded(containerTag);
        }
        // A container exists again, so a cleanup still pending from an earlier removal must not
        // stop the host.
        if (cleanupDelay > 0) {
            TaskExecutor.cancel(getCleanupTask());
        }
        // processCallback receives the outcome of the create; the later update and keyboard calls
        // are sent without a callback.
        ProcessCall processCall = ProcessManager.newCall(ProcessType.HOST, "ACTION_KEY_CREATE_CONTAINER")
                .put("PARAM_KEY_CONTAINER_TAG", containerTag)
                .put("PARAM_KEY_CONTAINER_CLASS", processContainerClass)
                .put("PARAM_KEY_CONTAINER_LAYOUT_PARAMS", layoutParams)
                .put("PARAM_KEY_CONTAINER_PLAYER_SCREEN_LOCATION_Y", playerLocationOnScreen)
                .put("PARAM_KEY_CONTAINER_NAVIGATION_HEIGHT", naviBar)
                .build();
        processCall.send(processCallback);
    }

    /**
     * 更新容器内容参数
     */
    public void updateContainerLayout(String containerTag, WindowManager.LayoutParams layoutParams) {
        Preconditions.checkArgument(!TextUtils.isEmpty(containerTag), "ProcessContainerManager updateContainerLayout tag must not empty");
        ProcessCall processCall = ProcessManager.newCall(ProcessType.HOST, "ACTION_KEY_UPDATE_CONTAINER_LAYOUT")
                .put("PARAM_KEY_CONTAINER_TAG", containerTag)
                .put("PARAM_KEY_CONTAINER_LAYOUT_PARAMS", layoutParams);
        processCall.send((ProcessCallback) null);
    }

    /**
     * 按屏幕方向更新容器布局参数
     */
    public void updateContainerLayoutByOrientation(String containerTag, WindowManager.LayoutParams layoutParams) {
        Preconditions.checkArgument(!TextUtils.isEmpty(containerTag), "ProcessContainerManager updateContainerLayoutByOrientation tag must not empty");
        ProcessCall processCall = ProcessManager.newCall(ProcessType.HOST, "ACTION_KEY_UPDATE_CONTAINER_LAYOUT_FOR_ORIENTATION")
                .put("PARAM_KEY_CONTAINER_TAG", containerTag)
                .put("PARAM_KEY_CONTAINER_LAYOUT_PARAMS", layoutParams);
        processCall.send((ProcessCallback) null);
    }

    /**
     * 更新容器位置
     */
    public void updateContainerPosition(String containerTag, int x, int y, int playerLocationOnScreen) {
        Preconditions.checkArgument(!TextUtils.isEmpty(containerTag), "ProcessContainerManager updateContainerLayout tag must not empty");
        ProcessCall processCall = ProcessManager.newCall(ProcessType.HOST, "ACTION_KEY_UPDATE_CONTAINER_XY")
                .put("PARAM_KEY_CONTAINER_TAG", containerTag)
                .put("PARAM_KEY_CONTAINER_X_OFFSET", x)
                .put("PARAM_KEY_CONTAINER_Y_OFFSET", y)
                .put("PARAM_KEY_CONTAINER_PLAYER_SCREEN_LOCATION_Y", playerLocationOnScreen);
        processCall.send((ProcessCallback) null);
    }

    /**
     * 移除容器
     */
    public void removeContainer(String containerTag, ProcessCallback processCallback) {
        Preconditions.checkArgument(!TextUtils.isEmpty(containerTag), "ProcessContainerManager removeContainer tag must not empty");
        // Removing an unknown tag leaves the list unchanged, but the remove request is still sent.
        containerTags.remove(containerTag);
        // Cancelling before scheduling restarts the wait from this removal. Example: with a delay
        // of 5000, removing the last tag at time 0 runs cleanup at 5000, unless createContainer
        // cancels it before then.
        if (containerTags.isEmpty() && cleanupDelay > 0) {
            TaskExecutor.cancel(getCleanupTask());
            TaskExecutor.schedule(getCleanupTask(), cleanupDelay);
        }
        ProcessCall call = ProcessManager.newCall(ProcessType.HOST, "ACTION_KEY_REMOVE_CONTAINER")
                .put("PARAM_KEY_CONTAINER_TAG", containerTag);
        call.send(processCallback);
    }

    /**
     * 键盘显示隐藏
     */
    public void notifyKeyboardStateChanged(String containerTag, boolean isShow, WindowManager.LayoutParams layoutParams) {
        Preconditions.checkArgument(!TextUtils.isEmpty(containerTag), "ProcessContainerManager keyboardStateChange tag must not empty");
        ProcessCall processCall = ProcessManager.newCall(ProcessType.HOST, "ACTION_KEY_KEY_BOARD_STATE_CHANGE")
                .put("PARAM_KEY_CONTAINER_TAG", containerTag)
                .put("PARAM_KEY_KEY_BOARD_IS_SHOW", isShow)
                .put("PARAM_KEY_CONTAINER_LAYOUT_PARAMS", layoutParams);
        processCall.send((ProcessCallback) null);
    }

    /**
     * 创建容器内部消息请求
     */
    public static ProcessCall newContainerRequest(String containerTag, String actionKey) {
        // Builds the call but does not send it. The newCall overload used here takes no
        // ProcessType, and only the tag is set, so the caller adds any other parameters and sends
        // it.
        return ProcessManager.newCall(actionKey)
                .put("PARAM_KEY_CONTAINER_TAG", containerTag);
    }

    /**
     * 添加容器管理监听器
     */
    public void addListener(ProcessListener listener) {
        ProcessManager manager = ProcessManager.getInstance();
        manager.getChannel(ProcessType.HOST).addListener(listener);
    }

    /**
     * 移除容器管理监听器
     */
    public void removeListener(ProcessListener listener) {
        ProcessManager manager = ProcessManager.getInstance();
        manager.getChannel(ProcessType.HOST).removeListener(listener);
    }

    /**
     * 主进程消息分发给containerview
     */
    public void dispatchContainerEvent(int eventCode) {
        // Any exception is swallowed and the event dropped. One example is an index error if
        // another thread empties the list between the isEmpty check and the get.
        try {
            if (!containerTags.isEmpty() && handler != null) {
                //消息只分发给最后一级的容器
                String lastTag = containerTags.get(containerTags.size() - 1);
                if (TextUtils.isEmpty(lastTag)) {
                    return;
                }
                handler.onEvent(lastTag, eventCode);
            }
        } catch (Exception e) {

        }
    }

    private Runnable cleanupTask;

    /**
     * The task is created once and reused, so TaskExecutor.cancel receives the same Runnable
     * instance that schedule was given.
     */
    private Runnable getCleanupTask() {
        if (cleanupTask != null) {
            return cleanupTask;
        }
        cleanupTask = new ContainerCleanupTask();
        return cleanupTask;
    }

    private class ContainerCleanupTask implements Runnable {

        @Override
        public void run() {
            // The conditions are checked again at run time because they can change during the
            // wait. A new tag, or a ContainerState that is showing, keeps the host alive.
            if (!containerTags.isEmpty()) {
                return;
            }
            if (ContainerState.getInstance().isShowing()) {
                return;
            }
            ProcessManager manager = ProcessManager.getInstance();
            manager.getChannel(ProcessType.HOST).killHostProcess(null);
        }
    }
}
