package com.zaltatro.dorvatia.allinone.provider.clipboard;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.allinone.adapter.flow.ActivityFlowHandler;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.storage2.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClipboardPermissionManager implements ActivityFlowHandler {
    /**
     * 当前剪贴板授权状态，会持久化保存；1 为始终允许，3 为始终拒绝。
     */
    private int permissionState;

    /**
     * 以页面 hashCode 为键，保存等待授权结果的回调。
     */
    private Map<Integer, List<FlowListener>> pendingRequests;

    public static ClipboardPermissionManager getInstance() {
        return InstanceHolder.instance;
    }

    private ClipboardPermissionManager() {
        permissionState = AppPrefs.getInstance().getClipboardPermissionState();
    }

    /**
     * 是否已选择始终允许访问剪贴板。
     */
    public boolean isAllowed() {
        return 1 == permissionState;
    }

    /**
     * 是否已选择始终拒绝访问剪贴板。
     */
    public boolean isRejected() {
        return 3 == permissionState;
    }

    /**
     * 若尚未选择始终允许或始终拒绝，会先通过此方法弹出自定义剪贴板授权框。
     *
     * @param act      必须传，用于由它开启Activity，从而支持多个Activity各自发起授权流程。
     * @param listener 当用户做出任何选择后，会调用此回调，告知使用方是否可以访问剪贴板。
     */
    @Override
    public void startFlow(Activity act, FlowListener listener) {
        if (!notifyIfDecided(listener)) {
            return;
        }
        if (null == act) {
            return;
        }
        if (null != listener) {
            if (null == pendingRequests) {
                pendingRequests = new HashMap<>();
            }
            int pageHash = act.hashCode();
            for (Integer hash : pendingRequests.keySet()) {
                // 当前页面已经启动过授权流程，则不会再重复创建授权弹窗，而是等用户操作授权弹窗时返回授权结果，再回调给此次请求方。
                if (hash == pageHash) {
                    List<FlowListener> listeners = pendingRequests.get(pageHash);
                    if (null != listeners && !listeners.contains(listener)) {
                        listeners.add(listener);
                    }
                    return;
                }
            }
            Intent intent = new Intent(act, ClipboardPermissionRequestActivity.class);
            intent.putExtra("page_hash", act.hashCode());
            act.startActivity(intent);

            List<FlowListener> listeners = new ArrayList<>();
            listeners.add(listener);
            pendingRequests.put(pageHash, listeners);
        }
    }

    /**
     * 更新并持久化授权状态。
     */
    public void setPermissionState(int state) {
        permissionState = state;
        AppPrefs.getInstance().setClipboardPermissionState(state);
    }

    /**
     * 方便授权框处理用户选择之后，分发授权结果。通过此方法给请求方授权处理结果。
     */
    public void dispatchPermissionResult(int pageHash, int choice) {
        setPermissionState(choice);

        if (null == pendingRequests) {
            return;
        }

        Iterator<Integer> iterator = pendingRequests.keySet().iterator();
        while (iterator.hasNext()) {
            Integer hash = iterator.next();
            // 若选择始终允许或始终拒绝，则回调给所有页面的请求方；否则只回调当前页面的请求方。
            if (hash == pageHash || 3 == choice || 1 == choice) {
                List<FlowListener> listeners = pendingRequests.get(hash);
                if (null != listeners && !listeners.isEmpty()) {
                    for (FlowListener listener : listeners) {
                        if (2 == choice || 3 == choice || -1 == choice) {
                            listener.onFailure();
                        } else if (0 == choice || 1 == choice) {
                            listener.onSuccess();
                        } else {
                            LogUtil.error("Clipboard", "Request permission state fault.");
                        }
                    }
                }
                iterator.remove();
            }
        }
    }

    /**
     * 若已选择始终允许或始终拒绝，则直接通过Listener返回过去。
     *
     * @return 是否应该继续尝试发起授权请求，若已有结果，则返回false，否则返回true。
     */
    private boolean notifyIfDecided(FlowListener listener) {
        if (3 == permissionState) {
            if (null != listener) {
                listener.onFailure();
            }
            return false;
        } else if (1 == permissionState) {
            if (null != listener) {
                listener.onSuccess();
            }
            return false;
        }
        return true;
    }

    private static class InstanceHolder {
        private static final ClipboardPermissionManager instance = new ClipboardPermissionManager();
    }
}
