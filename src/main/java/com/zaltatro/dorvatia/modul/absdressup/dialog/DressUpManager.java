/*
 * Manages the dress-up completion flow and a download notice dialog for a single shared manager.
 * The completion methods call an optional listener straight away. finishIfNetworkAvailable does so
 * only when the network check passes. ShowDownloadDialogRunnable reads and writes the manager's
 * dialog and messageView fields directly, and it rebuilds the dialog when the activity changes.
 */
package com.zaltatro.dorvatia.modul.absdressup.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.facore.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.log.LogManager;
import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.liveapi.livestart.LiveStartCallbacks;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarMaterialEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DressUpManager implements LiveStartCallbacks {

    private static class SingletonHolder {
        private static final DressUpManager instance = new DressUpManager();
    }

    public static DressUpManager getInstance() {
        return SingletonHolder.instance;
    }
    private DressUpManager() {}

    private AtomicBoolean showing = new AtomicBoolean(false);
    /**
     * Shared with ShowDownloadDialogRunnable. It is set when that runnable builds the dialog and
     * cleared by its OK handler.
     */
    Dialog dialog;
    TextView messageView;
    private ArrayList<LiveStartCompleteListener> callbacks = new ArrayList<>();


    /**
     * Runs under the manager's lock. The listener is called on the calling thread, and a null
     * listener is skipped.
     */
    public synchronized void finishWithCallback(Activity activity, LiveStartCompleteListener listener) {
        getSelectedStarMaterial();
        if (listener != null ) {
            listener.onComplete();
        }
    }

    public void finishIfNetworkAvailable(LiveStartCompleteListener listener) {
        int networkType = NetworkUtils.getNetworkType(AppContextHolder.getContext());
        // Continues only when NetworkUtils reports network type 0. Any other type returns without
        // calling the listener.
        if (networkType != 0) {
            return;
        }
        getSelectedStarMaterial();
        if (listener != null) {
            listener.onComplete();
        }
    }

    public static List<VirtualAvatarMaterialEntity> getVirtualAvatarMaterials() {
        ArrayList<VirtualAvatarMaterialEntity> result = new ArrayList<>();
        return result;
    }

    public static void reportEvent(String key, String value) {
    }

    public static AbsStarMaterialEntity getSelectedStarMaterial() {
        return null;
    }

    public static void reportEventDetail(String key, String value) {
    }

    /**
     * Both fields must be set before run(), because run() dereferences them without checks.
     */
    static class ShowDownloadDialogRunnable implements Runnable {
        Activity activity;
        DressUpManager manager;

        @Override
        public void run() {
            // The dialog is built once per activity and its message starts at "0%". Later runs for the
            // same activity only call show() on the dialog that already exists.
            if (manager.dialog != null && manager.dialog.getOwnerActivity() != activity) {
                // Both references are cleared together, so the build step below creates a dialog
                // for the current activity.
                manager.dialog = null;
                manager.messageView = null;
            }
            if(manager.dialog == null) {
                // The message is formatted from the download notice string resource, with "0%" as
                // its argument. The OK handler flushes LogManager and dismisses the dialog. It
                // also nulls the shared fields, so the next run builds a new dialog.
                manager.dialog = DialogUtils2.showDialog(activity, "", activity.getResources().getString(R.string.fx_abs_star_download_notice, "0%"), "取消", false, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dia) {
                        LogManager.getInstance().flush();
                        if (dia != null) {
                            dia.dismiss();
                        }
                        manager.dialog = null;
                        manager.messageView = null;
                    }

                    @Override
                    public void onCancelClick(DialogInterface dia) {
                    }
                });
                // The standard message view is kept next to the dialog, and both are always reset
                // at the same time.
                manager.messageView = manager.dialog.findViewById(android.R.id.message);
                // Recording the owner is what lets the check at the top of run() spot a dialog
                // that belongs to a different activity.
                manager.dialog.setOwnerActivity(activity);
            }
            manager.dialog.show();
        }
    }
}
