/*
 * Runs in the host process and keeps one ProcessContainerView per container tag, built from a
 * class carried in the request. handleAsync routes each event by its tag. A create action builds
 * or reuses the container and shows it. Remove drops the container from the map and releases it.
 * The two layout actions show it again, and any other action goes to the container's dispatch.
 * handleSync only reports whether a container exists under the tag of a create event, so its
 * answer reflects the map at the moment it runs.
 */
package com.zaltatro.dorvatia.allinone.base.process.container;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.process.container.widget.ProcessContainerView;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessEvent;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessResult;
import com.zaltatro.dorvatia.allinone.base.process.handler.ProcessActionHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * host进程中按主进程的请求创建、更新和移除容器；其他带容器tag的消息交给对应容器处理
 */
public class ContainerHost implements ProcessActionHandler {
    /**
     * Keyed by container tag, with at most one container per tag; only handleAsync adds or removes
     * entries.
     */
    private final Map<String, ProcessContainerView> containers = new HashMap<>();

    @Override
    public void handleAsync(ProcessEvent event) {
        if (event == null) {
            return;
        }
        String tag = event.getString("PARAM_KEY_CONTAINER_TAG");
        // Events without a tag are ignored for every action, including create.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        String action = event.getAction();
        if ("ACTION_KEY_CREATE_CONTAINER".equals(action)) {
            createContainer(tag, event);
            return;
        }
        // Non-create actions for a tag that has no container are dropped silently.
        ProcessContainerView container = containers.get(tag);
        if (container == null) {
            return;
        }
        if ("ACTION_KEY_REMOVE_CONTAINER".equals(action)) {
            // The container leaves the map before it is released, so a later create with the same
            // tag builds a new instance.
            containers.remove(tag);
            container.release(event);
        } else if ("ACTION_KEY_UPDATE_CONTAINER_LAYOUT".equals(action)
                || "ACTION_KEY_UPDATE_CONTAINER_LAYOUT_FOR_ORIENTATION".equals(action)) {
            container.show(event);
        } else {
            container.dispatch(event);
        }
    }

    @Override
    public void handleSync(ProcessEvent event, ProcessResult result) {
        if (event != null && "ACTION_KEY_CREATE_CONTAINER".equals(event.getAction())
                && !containers.containsKey(event.getString("PARAM_KEY_CONTAINER_TAG"))) {
            // Code -1 marks the result as failed, since ProcessResult treats any nonzero code as
            // failure.
            result.setError(-1, "create container failed");
        }
    }

    private void createContainer(String tag, ProcessEvent event) {
        ProcessContainerView container = containers.get(tag);
        if (container == null) {
            Serializable clazz = event.getSerializable("PARAM_KEY_CONTAINER_CLASS");
            // The class must be a ProcessContainerView subclass that can be built with no
            // arguments; otherwise nothing is stored, and a handleSync for this tag reports
            // failure.
            if (!(clazz instanceof Class) || !ProcessContainerView.class.isAssignableFrom((Class<?>) clazz)) {
                return;
            }
            try {
                container = (ProcessContainerView) ((Class<?>) clazz).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            container.setContainerTag(tag);
            containers.put(tag, container);
        }
        // An existing container is shown again with the new event rather than recreated.
        container.show(event);
    }
}
