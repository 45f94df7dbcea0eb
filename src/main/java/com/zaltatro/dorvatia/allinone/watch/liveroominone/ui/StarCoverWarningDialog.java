/*
 * Wraps at most one AlertDialog at a time. showWarning drops any dialog still showing, then builds
 * a new one whose message and optional title come from the socket entity. Each of its two buttons
 * forwards auditType to the listener. The listener and auditType are fixed in the constructor, so
 * every dialog from one instance reports the same type. dismissDialog may be called at any time,
 * even before the first show.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.StarLiveCoverAuditSocketEntity;

/**
 * Tells the star that the room cover was flagged: the warning text, a button to change the cover
 * and one to open the help page; both hand the audit type given at creation to the listener.
 */
public class StarCoverWarningDialog {

    public interface OnActionListener {
        void onModifyClick(int auditType);

        void onHelpClick(int auditType);
    }

    private final Context context;
    private final OnActionListener listener;
    /**
     * Passed unchanged to both listener callbacks.
     */
    private final int auditType;
    private AlertDialog dialog;

    public StarCoverWarningDialog(Context context, OnActionListener listener, int auditType) {
        this.context = context;
        this.listener = listener;
        this.auditType = auditType;
    }

    public void showWarning(StarLiveCoverAuditSocketEntity entity) {
        if (entity == null || context == null) {
            return;
        }
        // This return comes before dismissDialog, so a dialog that is already showing is left as
        // it is.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Dismissing first means the dialog field always tracks the only live dialog.
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(entity.getContent())
                .setPositiveButton("修改封面", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onModifyClick(auditType);
                        }
                    }
                })
                .setNegativeButton("查看帮助", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onHelpClick(auditType);
                        }
                    }
                });
        // With no title the dialog shows the message alone.
        if (!TextUtils.isEmpty(entity.getTitle())) {
            builder.setTitle(entity.getTitle());
        }
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Clears the field even when a button has already closed the dialog, so the next show starts
     * with no stale reference.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
