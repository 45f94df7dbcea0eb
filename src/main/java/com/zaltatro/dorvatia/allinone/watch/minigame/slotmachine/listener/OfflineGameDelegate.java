package com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;

/**
 * Shows the "device offline" state; finishActivity defaults to true, so confirming the dialog
 * closes the screen unless a caller turns it off.
 */
public abstract class OfflineGameDelegate extends Delegate implements SlotMachineListener {
    public View offlineView;
    private boolean finishActivity = true;
    private boolean dialogShowing = false;


    public OfflineGameDelegate(Activity activity) {
        super(activity);
    }

    public void setFinishActivity(boolean finishActivity) {
        this.finishActivity = finishActivity;
    }

    public void showOfflineDialog() {
        // The inline offline view is hidden even when a dialog is already up, so the two never
        // show together.
        hideOfflineView();
        // The flag keeps repeated offline events from stacking several dialogs.
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        DialogUtils.showConfirmDialog(activity, "提示", "哎呀，设备已离线，请选择其他游戏房间",
                "确定", false, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                // If the activity is already gone, dialogShowing stays true, so no further dialog
                // opens for this delegate.
                if (isActivityUnavailable()) {
                    return;
                }
                dialogShowing = false;
                dialog.dismiss();
                if (finishActivity) {
                    getActivity7().finish();
                }
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                if (isActivityUnavailable()) {
                    return;
                }
                dialogShowing = false;
                dialog.dismiss();
                if (finishActivity) {
                    getActivity7().finish();
                }
            }
        });
    }

    public void hideOfflineView() {
        if (offlineView != null) {
            offlineView.setVisibility(View.GONE);
        }
    }

    // ---- The calls of the slot machine pages, on the SlotMachineListener steps ----

    /** Plays the stream of the machine machineId, whose stream app is videoAppId. */
    public void open(String machineId, long videoAppId) {
        onStatusChanged(machineId, videoAppId);
    }

    public void switchMachine(String machineId, long videoAppId) {
        onStatusChanged(machineId, videoAppId);
    }

    public void changeMachine(String machineId, long videoAppId) {
        onStatusChanged(machineId, videoAppId);
    }

    /** Plays the machine's stream at full size. */
    public void startLive(String machineId, long videoAppId) {
        onValueChanged(machineId, videoAppId);
    }

    public void stopLive() {
        onReset();
    }

    public void close() {
        onReset();
    }

    public void setMute(boolean mute) {
        setMuted(mute);
    }

    public void setAudioMuted(boolean muted) {
        setMuted(muted);
    }

    /**
     * Off once the page has sized the video container for the stream itself: the machine's
     * loading preview (setLoading) is then no longer shown.
     */
    public void setPreviewEnabled(boolean enabled) {
        setLoading(enabled);
    }

    /** While the voice mic plays its own stream, this one steps aside (setVisible). */
    public void setMicConnected(boolean connected) {
        setVisible(connected);
    }
}
