/*
 * Base for the containers that ContainerHost creates in the host process, one per tag.
 * ContainerHost calls show for create and layout actions, dispatch for other actions and release
 * for removal. Each of these delegates to a subclass hook: bindTouchListener followed by onShow,
 * then handleAction, and onRelease.
 */
package com.zaltatro.dorvatia.allinone.base.process.container.widget;

import android.content.Context;
import android.view.View;

import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessEvent;

/**
 * host进程中按tag创建的容器，由ContainerHost通过无参构造创建。子类提供内容视图并处理发给它的消息
 */
public abstract class ProcessContainerView {
    /**
     * Read once, when the instance is constructed, not on later use.
     */
    protected Context context = ProcessManager.getInstance().getContext();
    protected String containerTag;

    public String getContainerTag() {
        return containerTag;
    }

    public void setContainerTag(String containerTag) {
        this.containerTag = containerTag;
    }

    protected abstract View getContentView();

    /**
     * 按请求显示或更新容器
     */
    public void show(ProcessEvent event) {
        // bindTouchListener runs before onShow on every show, including the repeated ones that
        // layout updates trigger.
        bindTouchListener(event);
        onShow();
    }

    public void dispatch(ProcessEvent event) {
        handleAction(event);
    }

    public void release(ProcessEvent event) {
        onRelease(event);
    }

    /**
     * 显示容器，event中带有布局参数
     */
    protected abstract void bindTouchListener(ProcessEvent event);

    /**
     * 处理发给本容器的消息
     */
    protected abstract void handleAction(ProcessEvent event);

    /**
     * 容器显示时调用
     */
    public abstract void onShow();

    /**
     * 容器释放，子类释放自身资源后调用父类
     */
    protected void onRelease(ProcessEvent event) {
        // Detaches the content view from the ViewGroup holding it, so the view can be added to a
        // new parent afterwards; a null view or a parent that is not a ViewGroup is left alone.
        View view = getContentView();
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Both flags return false here; a subclass overrides them to change that.
     */
    protected boolean isFullScreenMode() {
        return false;
    }

    protected boolean supportsFullScreen() {
        return false;
    }
}
