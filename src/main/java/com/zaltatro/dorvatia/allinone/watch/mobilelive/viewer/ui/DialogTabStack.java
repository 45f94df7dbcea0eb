package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.BundleEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.DataBundleEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ExtraBundleEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.StateChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.TypedBundleEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.DialogTabPresenter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.ViewerTab;

import java.util.LinkedList;

/**
 * 控制Tab的显示与隐藏
 */
public class DialogTabStack extends ResettableMediaDelegate {

    private LinkedList<ViewerTab> tabStack;
    private DialogTabPresenter tabManager;

    public DialogTabStack(Activity context, LiveRoomHost mediaStuff) {
        super(context, mediaStuff);
        tabManager = AdapterRegistry.getInstance().getDialogTabs();
        tabStack = new LinkedList<ViewerTab>();
    }

    public void onEventMainThread(DataBundleEvent event) {
        if (event == null) return;
        if (isActivityUnavailable()) {
            return;
        }
        this.showTab(event.code, event.bundle, event.data);
    }

    public void onEventMainThread(BundleEvent event) {
        if (event == null) return;
        if (isActivityUnavailable()) {
            return;
        }
        this.hideTab(event.code, event.bundle, event.data);
    }

    public void onEventMainThread(ExtraBundleEvent event) {
        if (event == null) return;
        if (isActivityUnavailable()) {
            return;
        }
        this.sendToTopTab(event.bundle, event.data);
    }

    public void onEventMainThread(StateChangeEvent event) {
        if (event == null) return;
        if (isActivityUnavailable()) {
            return;
        }
        this.refreshTopTab(event.enabled);
    }

    public void onEventMainThread(TypedBundleEvent event) {
        if (event == null) return;
        if (isActivityUnavailable()) {
            return;
        }
        //所有的Tab都分发
        this.dispatchTabEvent(event.type, event.bundle);
    }

    /**
     * 显示Tab
     *
     * @param tabCode tab编号
     * @param data    数据
     */
    public void showTab(int tabCode, Bundle data, Object object) {
        if (containsTab(tabCode)) {
            removeTab(tabCode);
            updateTab(tabCode, data, object);
            return;
        }
        ViewerTab tab = tabManager.createTab(activity, tabCode, media);
        if (tab == null) {
            return;
        }
        if (!tabStack.isEmpty()) {
            tab.setState(tabStack.peek().getWidth());
        }
        tabStack.push(tab);
        tab.initWithArgs(data, object);
        if (tab.getHeight() != -1) {
            ViewerTab superTab = tabManager.getTab(tab.getHeight());
            if (superTab != null) superTab.hide();
        }
    }

    /***
     * 隐藏某个tab
     * @param tabCode tab标识
     * @param data 数据
     */
    public void hideTab(int tabCode, Bundle data, Object object) {
        if (tabStack.isEmpty()) {
            return;
        }
        if (!containsTab(tabCode)) {
            return;
        }
        ViewerTab tab = tabStack.peek();
        if (tab == null) {
            tabStack.pop();
            this.hideTab(tabCode, data, object);
            return;
        }
        if (tab.getWidth() != tabCode) {
            tabStack.pop();
            tab.saveArgs(data);
            this.hideTab(tabCode, data, object);
        } else {
            tabStack.pop();
            tab.saveArgs(data);
        }

        //还原上一个Tab
        if (tab.getHeight() != -1) {
            ViewerTab superTab = tabManager.getTab(tab.getHeight());
            if (superTab != null) {
                superTab.restoreArgs(data, object);
                superTab.refresh();
            }
        }
    }

    public void removeTab(int tabCode) {
        if (tabStack.isEmpty()) {
            return;
        }
        if (!containsTab(tabCode)) {
            return;
        }
        ViewerTab tab = tabStack.peek();
        if (tab == null) {
            tabStack.pop();
            this.hideTab(tabCode, null, null);
            return;
        }
        if (tab.getWidth() != tabCode) {
            tabStack.pop();
            tab.saveArgs(null);
            this.removeTab(tabCode);
        }
    }

    public void sendToTopTab(Bundle data, Object object) {
        if (tabStack.isEmpty()) {
            return;
        }
        ViewerTab top = tabStack.peek();
        if (top == null) {
            tabStack.pop();
            this.sendToTopTab(data, object);
            return;
        }

        top.restoreArgs(data, object);
        top.refresh();
    }

    public void refreshTopTab(boolean enabled) {
        if (tabStack.isEmpty()) {
            return;
        }
        ViewerTab top = tabStack.peek();
        if (top == null) {
            tabStack.pop();
            this.refreshTopTab(enabled);
            return;
        }

        top.hide();
    }

    /**
     * 更新某个Tab
     * 更新也不能保证是最新的，还是需要判断下当前的Tab是不是所需的Tab
     */
    public void updateTab(int tabCode, Bundle data, Object object) {
        if (tabStack.isEmpty()) {
            return;
        }
        if (!containsTab(tabCode)) {
            return;
        }
        ViewerTab top = tabStack.peek();
        if (top == null) {
            tabStack.pop();
            this.updateTab(tabCode, data, object);
            return;
        }
        if (top.getWidth() == tabCode) {
            ViewerTab tab = tabManager.getTab(tabCode);
            if (tab != null) {
                tab.restoreArgs(data, object);
                tab.refresh();
            }
        } else {
            tabStack.pop();
            this.updateTab(tabCode, data, object);
        }
    }

    /**
     * 场上是否包含某个Tab
     */
    private boolean containsTab(int tabCode) {
        for (ViewerTab tab : tabStack) {
            if (tab != null) {
                if (tab.getWidth() == tabCode) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 给各个Tab之间通信
     *
     * @param event 事件
     * @param data  数据
     */
    private void dispatchTabEvent(int event, Bundle data) {
        for (ViewerTab tab : tabStack) {
            if (tab != null) {
                if (data == null) {
                    data = new Bundle();
                }
                tab.onTabEvent(event, data);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        while (!tabStack.isEmpty()) {
            ViewerTab tab = tabStack.pop();
            if (tab != null) {
                tab.pause();
                tab.destroy();
            }
        }
        tabStack.clear();
        tabManager.release();
    }

    /**
     * 更新所有正在停留的Tab的尺寸
     *
     * @param width  宽度
     * @param height 高度
     */
    public void dispatchTabUpdate(int width, int height) {
        for (ViewerTab tab : tabStack) {
            if (tab != null) {
                tab.setSize(width, height);
            }
        }
    }


    public void releaseTabManager() {
        if (tabManager != null) tabManager.reset();
    }

    @Override
    public void onDestroy2() {

    }
}
