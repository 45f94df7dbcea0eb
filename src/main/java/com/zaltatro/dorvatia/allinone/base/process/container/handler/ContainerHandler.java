/*
 * Runs in the main process and keeps the set of container tags it may send events to. onEvent
 * forwards an event code to the host process only for a tag registered through onContainerAdded.
 * In the other direction, handleAsync takes the shown and released notices sent from the host. It
 * updates the shared ContainerState and, on release, forgets the tag, so later onEvent calls for
 * that tag are dropped. handleSync leaves every result untouched.
 */
package com.zaltatro.dorvatia.allinone.base.process.container.handler;

import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.ProcessType;
import com.zaltatro.dorvatia.allinone.base.process.container.ContainerState;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessCallback;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessEvent;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessResult;
import com.zaltatro.dorvatia.allinone.base.process.handler.ProcessActionHandler;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 主进程中处理容器消息：把主进程事件转发给容器，记录host进程报告的容器显示状态
 */
public class ContainerHandler implements ProcessActionHandler {
    public static final String ACTION_KEY_CONTAINER_EVENT = "ACTION_KEY_CONTAINER_EVENT";
    public static final String ACTION_KEY_CONTAINER_SHOWN = "ACTION_KEY_CONTAINER_SHOWN";
    public static final String ACTION_KEY_CONTAINER_RELEASED = "ACTION_KEY_CONTAINER_RELEASED";
    public static final String PARAM_KEY_CONTAINER_TAG = "PARAM_KEY_CONTAINER_TAG";
    public static final String PARAM_KEY_CONTAINER_EVENT_CODE = "PARAM_KEY_CONTAINER_EVENT_CODE";

    /**
     * Tags that onEvent accepts; onContainerAdded adds them and a released notice removes them.
     */
    private final CopyOnWriteArraySet<String> containerTags = new CopyOnWriteArraySet<>();

    public void onContainerAdded(String containerTag) {
        containerTags.add(containerTag);
    }

    /**
     * 把事件转发给指定容器
     */
    public void onEvent(String containerTag, int eventCode) {
        // Unknown or already released tags are dropped without contacting the host.
        if (!containerTags.contains(containerTag)) {
            return;
        }
        // Sent one-way with no callback, so the caller gets no confirmation; on the host,
        // ContainerHost passes this action to the tagged container's dispatch.
        ProcessManager.newCall(ProcessType.HOST, ACTION_KEY_CONTAINER_EVENT)
                .put(PARAM_KEY_CONTAINER_TAG, containerTag)
                .put(PARAM_KEY_CONTAINER_EVENT_CODE, eventCode)
                .send((ProcessCallback) null);
    }

    @Override
    public void handleAsync(ProcessEvent event) {
        if (event == null) {
            return;
        }
        String tag = event.getString(PARAM_KEY_CONTAINER_TAG);
        // A shown notice does not add the tag to containerTags; only onContainerAdded does.
        if (ACTION_KEY_CONTAINER_SHOWN.equals(event.getAction())) {
            ContainerState.getInstance().setShowing(tag, true);
        } else if (ACTION_KEY_CONTAINER_RELEASED.equals(event.getAction())) {
            ContainerState.getInstance().setShowing(tag, false);
            containerTags.remove(tag);
        }
    }

    @Override
    public void handleSync(ProcessEvent event, ProcessResult result) {
        // 容器消息都是单向通知，没有需要同步返回的结果
    }
}
