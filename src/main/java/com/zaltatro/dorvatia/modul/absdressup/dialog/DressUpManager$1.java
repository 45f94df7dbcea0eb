package com.zaltatro.dorvatia.modul.absdressup.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.log.LogManager;
import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;

class DressUpManager$1 implements Runnable {
    Activity activity;
    DressUpManager manager;

    @Override
    public void run() {
        // The dialog is built once per activity and its message starts at "0%". Later runs for the
        // same activity only call show() on the dialog that already exists.
        if (manager.dialog != null && manager.dialog.getOwnerActivity() != activity) {
            manager.dialog = null;
            manager.messageView = null;
        }
        if(manager.dialog == null) {
            manager.dialog = DialogUtils2.showDialog(activity, "", activity.getResources().getString(R.string.fx_abs_star_download_notice, "0%"), "取消", false, new DialogHelper.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dia) {
                    LogManager.getInstance().flush();
                    if (dia != null) {
                        dia.dismiss();
                    }
                    // Clearing both fields makes the next run build a fresh dialog instead of
                    // re-showing the dismissed one.
                    manager.dialog = null;
                    manager.messageView = null;
                }

                @Override
                public void onCancelClick(DialogInterface dia) {
                }
            });
            // The dialog's standard message view is kept beside the dialog so its text can be
            // reached after creation.
            manager.messageView = manager.dialog.findViewById(android.R.id.message);
            manager.dialog.setOwnerActivity(activity);
        }
        manager.dialog.show();
    }
}
