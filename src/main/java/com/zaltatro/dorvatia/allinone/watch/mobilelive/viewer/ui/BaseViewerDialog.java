package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageReceiver;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ReloadEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.DialogFragmentEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ToggleEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;

public abstract class BaseViewerDialog extends LiveViewerBaseDelegate {

    protected FragmentActivity hostActivity;
    protected DialogFragment dialog;
    /**
     * dialog关闭时是否处理加载动画
     */
    protected boolean loadingEnabled = true;

    public BaseViewerDialog(FragmentActivity context, final LiveViewerHelper helper) {
        super(context, helper);
        this.hostActivity = context;
    }

    private long roomId = 0l;

    /** The room whose socket listener destroy removes; no supertype keeps a room id. */
    public void bindRoom(long roomId) {
        this.roomId = roomId;
    }


    public void dismissDialog() {
        if (dialog != null && dialog.isAdded()) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    protected void markDismissed() {
        if (getLoadingView() != null && loadingEnabled && shouldShowLoading()) {
            getLoadingView().stopLoading();
            getLoadingView().setVisibility(View.INVISIBLE);
        }
        if (dialog != null) {
            DialogManagerProxy.INSTANCE.onDismiss(dialog.getDialog());
        }
        EventBus2.getInstance().post(new DialogFragmentEvent(dialog));
        LiveRoomInOneStaticCache.dismissedDialogs.add(getClass().getName());
    }

    @Override
    public void destroy() {
        super.destroy();
        dismissDialog();
        DialogManagerProxy.INSTANCE.clear();
        if (roomId != 0l && this instanceof SocketMessageReceiver) {
            SocketManager.removeRoomListener(roomId, (SocketMessageReceiver) this);
        }
    }

    public void onEventMainThread(ToggleEvent event) {
        if (event.enabled) {
            this.dismissDialog();
        }
    }

    public FACommonLoadingView getLoadingView() {
        return null;
    }

    public boolean shouldShowLoading() {
        return true;
    }

    public void onEventMainThread(ReloadEvent event) {
        try {
            if (dialog != null && hostActivity != null) {
                markDismissed();
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }
}
