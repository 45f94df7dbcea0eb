/*
 * Container shown as a window added through the system WindowManager. On each show,
 * bindTouchListener takes layout params from the event, or keeps the last ones when the event has
 * none. It wraps the content view in a ProcessTouchEventView, adds that view to the window or
 * updates its layout, and tells the main process the container is shown. onRelease removes the
 * window view and sends a released notice, which ContainerHandler uses to update ContainerState.
 */
package com.zaltatro.dorvatia.allinone.base.process.container.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.ProcessType;
import com.zaltatro.dorvatia.allinone.base.process.container.handler.ContainerHandler;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessCallback;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessEvent;

/**
 * 以悬浮窗口显示的容器：内容视图放在ProcessTouchEventView中，按请求里的布局参数加到窗口
 */
public abstract class WidgetContainer extends ProcessContainerView {
    protected ProcessTouchEventView touchView;
    protected WindowManager pendantView;
    /**
     * Last layout params received; kept across shows, so a layout event without params reuses
     * them.
     */
    protected WindowManager.LayoutParams fastGiftInfo;

    @Override
    protected void bindTouchListener(ProcessEvent event) {
        if (event != null && event.getParcelable("PARAM_KEY_CONTAINER_LAYOUT_PARAMS") instanceof WindowManager.LayoutParams) {
            fastGiftInfo = (WindowManager.LayoutParams) event.getParcelable("PARAM_KEY_CONTAINER_LAYOUT_PARAMS");
        }
        if (fastGiftInfo == null) {
            // Until some event has carried layout params, nothing is shown and no shown notice is
            // sent.
            return;
        }
        if (pendantView == null) {
            pendantView = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (touchView == null) {
            touchView = new ProcessTouchEventView(context);
        }
        View content = getContentView();
        // Added only while it has no parent, so repeated shows do not add it twice.
        if (content != null && content.getParent() == null) {
            touchView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The first show adds the window; later shows only change its layout.
        if (touchView.getParent() == null) {
            pendantView.addView(touchView, fastGiftInfo);
        } else {
            pendantView.updateViewLayout(touchView, fastGiftInfo);
        }
        ProcessManager.newCall(ProcessType.MAIN, ContainerHandler.ACTION_KEY_CONTAINER_SHOWN)
                .put(ContainerHandler.PARAM_KEY_CONTAINER_TAG, containerTag)
                .send((ProcessCallback) null);
    }

    @Override
    protected void onRelease(ProcessEvent event) {
        // The superclass first detaches the content view from touchView.
        super.onRelease(event);
        if (pendantView != null && touchView != null && touchView.getParent() != null) {
            pendantView.removeViewImmediate(touchView);
        }
        // Cleared so that a later show builds a new ProcessTouchEventView; the WindowManager and
        // the layout params are kept.
        touchView = null;
        ProcessManager.newCall(ProcessType.MAIN, ContainerHandler.ACTION_KEY_CONTAINER_RELEASED)
                .put(ContainerHandler.PARAM_KEY_CONTAINER_TAG, containerTag)
                .send((ProcessCallback) null);
    }
}
