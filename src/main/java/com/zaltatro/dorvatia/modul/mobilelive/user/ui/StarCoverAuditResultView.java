package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.StarCoverWarningDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Tells the star that the cover (with its slogan) sent for audit was rejected: the slogan, the
 * reason and when it was sent, a button to change the cover and one to open the help page; both
 * hand the audit type given at creation to the listener, as the cover warning does.
 */
public class StarCoverAuditResultView {

    private final Context context;
    private final StarCoverWarningDialog.OnActionListener listener;
    private final int auditType;
    private AlertDialog dialog;

    public StarCoverAuditResultView(Context context, StarCoverWarningDialog.OnActionListener listener, int auditType) {
        this.context = context;
        this.listener = listener;
        this.auditType = auditType;
    }

    /** submitTime is in seconds; 0 leaves the time out. */
    public void showResult(String slogan, String reason, long submitTime) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismissDialog();
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(slogan)) {
            message.append("封面标语：").append(slogan).append('\n');
        }
        if (!TextUtils.isEmpty(reason)) {
            message.append("原因：").append(reason).append('\n');
        }
        if (submitTime > 0) {
            message.append("提交时间：").append(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                    .format(new Date(submitTime * 1000L)));
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle("封面审核未通过")
                .setMessage(message.toString().trim())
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
                })
                .create();
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
