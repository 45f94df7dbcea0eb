/*
 * Drives the guild-signing branch of anchor authentication: a status leads to an identity-check
 * dialog, a clan-audit dialog, or a server query asking whether sign-up data already exists. When
 * data exists, a confirm dialog appears, and its OK button re-enters the base handleAuthStatus.
 * There, result 1 reaches the overridden notifyListener, which shows a loading dialog and polls
 * sign progress once a second, with at most five requests over this object's life. Rewriting, or
 * having no data, posts an AnchorGuildAutoSignInfoEvent on the EventBus. Poll retries and closing
 * the loading dialog go through a main-thread Handler that holds this object weakly.
 */
package com.zaltatro.dorvatia.modul.auth.anchor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.core.modul.user.event.AnchorGuildAutoSignInfoEvent;
import com.zaltatro.dorvatia.core.protocol.auth.SignProgressRequest;
import com.zaltatro.dorvatia.modul.auth.ui.GuildApplyReportSuccessActivity;
import com.zaltatro.dorvatia.modul.mainframe.entity.AnchorSignInfoStatusEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.PlayStatusEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.SignProgressStatusEntity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class GuildSignAuthHandler extends AuthStatusHandler {
    /**
     * Loading dialog from the last showLoadingDialog call; each call replaces the reference, so
     * only the newest one can be dismissed here.
     */
    protected Dialog progressDialog;
    /**
     * Runs on the main looper: what 1 retries the poll with the status in obj, and what 3 closes
     * the loading dialog.
     */
    private Handler handler = new WeakMainHandler(this);
    /**
     * Counts pollSignProgress calls across this object's life; nothing in this class sets it back,
     * so once it passes 5, every later poll only closes the loading dialog.
     */
    private int retryCount;

    public GuildSignAuthHandler(Activity activity) {
        super(activity);
    }


    @Override
    public void forwardStatus(PlayStatusEntity status) {
        // Handles the status here instead of passing it on, so nextHandler is never reached
        // through this handler.
        handleStatus(status);
    }

    @Override
    protected void handleStatus(PlayStatusEntity status) {
        // Set before branching, so the flag is true when the existing-data dialog later routes
        // through handleAuthStatus and launches the auth screen.
        setAuthenticated(true);
        // Result -3 returns early after its own onFlowFinished call, so the call at the end does
        // not run twice.
        if (-3 == status.getAuthenResult()) {
            showIdentificationDialog();
            StatisticsEvents.onEvent(activity, "fx_show_identification_dialog");
            if (listener != null) {
                listener.onFlowFinished();
            }
            return;
        } else if (1 == status.getSignStatu()) {
            showClanAuditDialog(status.getClanName());
            StatisticsEvents.onEvent(activity, "fx_show_aduited_dialog");
        } else {
            // Asynchronous: onFlowFinished below fires before the server answers.
            queryAnchorSignInfo(status);
        }

        if (listener != null) {
            listener.onFlowFinished();
        }
    }

    /**
     * Replaces the base callback, so result 1 from handleAuthStatus shows a loading dialog and
     * polls instead of telling the listener at once; the listener hears onStatusChanged only when
     * the poll reports isStar.
     */
    @Override
    public void notifyListener(PlayStatusEntity status) {
        showLoadingDialog();
        pollSignProgress(status);
    }

    private void showLoadingDialog() {
        // Not cancelable, so it stays until a what-3 message arrives or the retry limit dismisses
        // it.
        progressDialog = new LoadingDialogBuilder(activity, 0)
                .setCancelable(false)
                .setAutoShow(true)
                .create();
    }

    private void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void pollSignProgress(final PlayStatusEntity status) {
        if (status == null) {
            return;
        }
        // Example: the first call makes retryCount 1 and sends a request; the sixth call makes it
        // 6, closes the loading dialog and sends nothing.
        retryCount++;
        if (retryCount > 5) {
            dismissLoadingDialog();
            return;
        }
        SignProgressRequest signProgressRequest = new SignProgressRequest(activity);
        signProgressRequest.request(new SignProgressRequest.SignProgressCallback<SignProgressStatusEntity>() {
            @Override
            public void onSuccess(SignProgressStatusEntity result) {
                String progress = result.progress;
                if ("waitClanCheck".equals(progress)) {
                    // Posted as message 3, so the main-looper handler closes the dialog before the
                    // report-success screen opens.
                    handler.sendEmptyMessage(3);
                    Intent intent = GuildApplyReportSuccessActivity.createIntent(activity, result.clanName);
                    activity.startActivity(intent);
                } else if ("isStar".equals(progress)) {
                    handler.sendEmptyMessage(3);
                    if (listener != null) {
                        listener.onStatusChanged(status);
                    }
                } else {
                    // Any other progress value schedules another poll; removing pending what-1
                    // messages first keeps at most one retry queued.
                    if (retryCount <= 5) {
                        handler.removeMessages(1);
                        Message message = Message.obtain();
                        message.obj = status;
                        message.what = 1;
                        handler.sendMessageDelayed(message, 1000);
                    }
                }
            }

            @Override
            public void onFail(String error) {
                // A failure ends polling: no retry is scheduled, the loading dialog closes and the
                // server's error text is toasted.
                handler.sendEmptyMessage(3);
                FxToast.showToast((Context) activity, (CharSequence) error);
            }
        });
    }

    private void queryAnchorSignInfo(final PlayStatusEntity status) {
        com.zaltatro.dorvatia.core.protocol.auth.AnchorSignInfoRequest anchorSignInfoRequest = new com.zaltatro.dorvatia.core.protocol.auth.AnchorSignInfoRequest(activity);
        anchorSignInfoRequest
                .request(new com.zaltatro.dorvatia.core.protocol.auth.AnchorSignInfoRequest.AnchorSignInfoCallback<AnchorSignInfoStatusEntity>() {
                    @Override
                    public void onSuccess(AnchorSignInfoStatusEntity status1) {
                        // When hasWriteInfo equals 1, the user is asked to confirm or rewrite; any
                        // other value posts the event directly, carrying sourceType.
                        if (1 == status1.hasWriteInfo) {
                            showExistingDataDialog(status, status1);
                            StatisticsEvents.onEvent(activity, "fx_show_data_exist_dialog");
                        } else {
                            AnchorGuildAutoSignInfoEvent event = new AnchorGuildAutoSignInfoEvent(
                                    sourceType);
                            EventBus.getDefault().post(event);
                        }

                    }

                    @Override
                    public void onFail(String error) {
                        // The server's error text is not shown on this path; a fixed resource
                        // message is toasted instead.
                        String exception = activity.getString(R.string.fx_info_exception_message);
                        FxToast.showToast((Context) activity, (CharSequence) exception);
                    }

                });
    }

    public void showExistingDataDialog(final PlayStatusEntity status, AnchorSignInfoStatusEntity status1) {
        int selfStatue = status1.settlementWay;
        int clanId = status1.clanId;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A clanId of 0 selects the personal message alone. Otherwise the clan message is
        // formatted with the name and id, and settlementWay picks the appended text: 1 gives the
        // first text, any other value the second. Example: clanId 88 with settlementWay 2 gives
        // the clan message plus the second text.
        if (clanId == 0) {
            builder.append(activity.getString(R.string.fx_auth_audit_personal_info_check_right_tip_dialog_message));
        } else {
            String clanName = status1.clanName;
            builder.append(activity.getString(R.string.fx_auth_audit_clanname_info_check_right_tip_dialog_message, clanName, String.valueOf(clanId)));
            if (1 == selfStatue) {
                builder.append(activity.getString(R.string.fx_auth_audit_personal_info_self_pay_manager_dialog_message));
            } else {
                builder.append(activity.getString(R.string.fx_auth_audit_personal_info_clan_pay_manager_dialog_message));
            }
        }
        String title = activity.getString(R.string.fx_auth_audit_tip_dialog_title);
        String okBtnText = activity.getString(R.string.fx_auth_audit_personal_info_check_left_btn_dialog_message);
        String cancelBtnTetx = activity.getString(R.string.fx_auth_audit_personal_info_check_right_btn_dialog_message);
        String mes = activity.getString(R.string.fx_auth_audit_info_right_main_dialog_message);
        int titleColor = activity.getResources().getColor(R.color.fa_fx3_default_primary_text_color);
        int okColor = activity.getResources().getColor(R.color.fa_fx3_default_primary_color);
        int noColor = activity.getResources().getColor(R.color.fa_fx3_default_orange);
        DialogUtils2.showDialog(activity, title, mes, builder, noColor, okBtnText, cancelBtnTetx, true, titleColor, okColor, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                // Confirming re-runs the base result switch on the original status, so result 1
                // reaches the overridden notifyListener and starts polling.
                handleAuthStatus(status);
                StatisticsEvents.onEvent(activity, "fx_data_exist_dialog_click_confirm");
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
                // Rewriting posts the same event as the no-data path in queryAnchorSignInfo.
                AnchorGuildAutoSignInfoEvent event = new AnchorGuildAutoSignInfoEvent(
                        sourceType);
                EventBus.getDefault().post(event);
                StatisticsEvents.onEvent(activity, "fx_data_exist_dialog_click_rewrite");
            }
        });
    }

    /**
     * Shown when signStatu is 1; the clan name fills the format argument of the message resource.
     */
    public void showClanAuditDialog(String clanName) {
        String title = activity.getString(R.string.fx_auth_audit_tip_dialog_title);
        String no = activity.getString(R.string.fx_auth_audit_guild_tip_dialog_message);
        String yes = activity.getString(R.string.fx_auth_audit_guild_confirm_dialog_message);
        SpannableStringBuilder message = new SpannableStringBuilder();
        message.append(activity.getString(R.string.fx_auth_audit_guild_dialog_message, clanName));
        int okColor = activity.getResources().getColor(R.color.fa_fx3_default_primary_color);
        int noColor = activity.getResources().getColor(R.color.fa_fx3_default_gray3);
        DialogUtils2.showDialog(activity, title,
                message.toString(), no, noColor,
                "", yes, true, Color.WHITE, okColor, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {

                    }
                });
    }

    /**
     * Shown for result -3 in handleStatus; OK only closes it.
     */
    public void showIdentificationDialog() {
        String title = activity.getString(R.string.fx_auth_audit_tip_dialog_title);
        String message = activity.getString(R.string.fx_auth_audit_check_dialog_message);
        DialogUtils2.showDialog(activity, title, message, "我知道了", true, true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {

            }
        });
    }


    /**
     * Holds the owner through a WeakReference, so queued messages do not keep it from being
     * garbage collected; messages that arrive after collection are dropped.
     */
    private static class WeakMainHandler extends Handler {
        WeakReference<GuildSignAuthHandler> ownerRef;

        public WeakMainHandler(GuildSignAuthHandler owner) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            GuildSignAuthHandler owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                case 1://轮询签约进度
                    // A what-1 message without a status is ignored, which matches the null check
                    // at the top of pollSignProgress.
                    if (msg.obj == null) {
                        return;
                    }
                    owner.pollSignProgress((PlayStatusEntity) msg.obj);
                    break;
                case 3://关闭轮询loading
                    owner.dismissLoadingDialog();
                    break;
            }
        }

    }
}
