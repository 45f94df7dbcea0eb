package com.zaltatro.dorvatia.pro.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.SparseArray;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.ApplicationHolder;

/**
 * Shows the account check dialogs by type (SignDelegate shows type 5 when a sign-in prize claim
 * is judged high risk) over the activity on top, one dialog per type at a time.
 */
public class ProDialogManager {

    public interface Callback {
        /** The dialog of the type is shown. */
        void onStart();

        /** code is the dialog type; percent is 100 once the user has closed it. */
        void onProgress(int code, int percent);
    }

    private static volatile ProDialogManager sInstance;

    private final SparseArray<AlertDialog> showing = new SparseArray<>();

    public static ProDialogManager getInstance() {
        if (sInstance == null) {
            synchronized (ProDialogManager.class) {
                if (sInstance == null) {
                    sInstance = new ProDialogManager();
                }
            }
        }
        return sInstance;
    }

    public void show(final int type, final Callback callback) {
        Activity activity = ApplicationHolder.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog current = showing.get(type);
        if (current != null && current.isShowing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.fx_risk_verify_default_msg)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(d -> {
            showing.remove(type);
            if (callback != null) {
                callback.onProgress(type, 100);
            }
        });
        showing.put(type, dialog);
        dialog.show();
        if (callback != null) {
            callback.onStart();
        }
    }
}
