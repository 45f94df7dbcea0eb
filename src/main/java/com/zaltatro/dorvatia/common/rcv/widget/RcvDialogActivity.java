/*
 * Shows a risk-control prompt as an AlertDialog hosted in its own activity. createIntent packs
 * title, message, button, url, tag and an optional FxRiskEntity as extras, and onCreate builds the
 * dialog from them. The positive click sets verifyStarted before it opens the browser and
 * finishes. onDestroy reads that flag to decide whether to post RcvCancelEvent. Every way of
 * closing the dialog ends in finish, so onDestroy is where the outcome is settled.
 */
package com.zaltatro.dorvatia.common.rcv.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.common.rcv.entity.FxRiskEntity;
import com.zaltatro.dorvatia.common.rcv.event.RcvCancelEvent;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

/**
 * The risk-control prompt: title, message and one button. The button opens the verify page (url)
 * under the wash's tag, whose result comes back as an RcvH5WashedEvent; leaving the prompt any
 * other way posts RcvCancelEvent, so the wash fails.
 */
public class RcvDialogActivity extends Activity {

    private static final String KEY_TITLE = "rcv_title";
    private static final String KEY_MESSAGE = "rcv_message";
    private static final String KEY_BUTTON = "rcv_button";
    private static final String KEY_URL = "rcv_url";
    private static final String KEY_TAG = "rcv_tag";
    private static final String KEY_RISK = "rcv_risk";

    /**
     * Kept so onDestroy can dismiss a dialog that is still showing when the activity goes away.
     */
    private AlertDialog dialog;
    /**
     * True only once the browser was opened with a non-empty url; a positive click with an empty
     * url still counts as a cancel.
     */
    private boolean verifyStarted;

    public static Intent createIntent(Context context, String title, String message, String button, String url,
                                      String tag, FxRiskEntity riskEntity) {
        Intent intent = new Intent(context, RcvDialogActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_MESSAGE, message);
        intent.putExtra(KEY_BUTTON, button);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TAG, tag);
        // Left out when null, so getSerializableExtra returns null and the log shows risk=null;
        // the entity is read only for that log line.
        if (riskEntity != null) {
            intent.putExtra(KEY_RISK, riskEntity);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String url = intent.getStringExtra(KEY_URL);
        final String tag = intent.getStringExtra(KEY_TAG);
        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RcvDialogActivity", "onCreate: tag=" + tag + " risk="
                    + intent.getSerializableExtra(KEY_RISK) + " url=" + url);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = intent.getStringExtra(KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(intent.getStringExtra(KEY_MESSAGE));
        String button = intent.getStringExtra(KEY_BUTTON);
        // An empty or missing button text falls back to the platform's OK label.
        builder.setPositiveButton(TextUtils.isEmpty(button) ? getString(android.R.string.ok) : button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (!TextUtils.isEmpty(url)) {
                            verifyStarted = true;
                            LiveBaseManager.getInstance().showBrowser(RcvDialogActivity.this, url, tag, false);
                        }
                        finish();
                    }
                });
        // Cancel has no handler of its own: the dismiss that follows finishes the activity, and
        // onDestroy posts the cancel.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Skips finish when the positive click has already finished the activity.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        dialog = builder.create();
        // Only outside touches are blocked; the back key can still cancel the dialog, which
        // dismisses it and so finishes the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroy();
        // No cancel on a configuration change, since the recreated activity shows the prompt again
        // and the wash is still waiting.
        if (!verifyStarted && !isChangingConfigurations()) {
            EventBus2.getDefault().post(new RcvCancelEvent());
        }
    }
}
