/*
 * Asks the server, only when logged in, whether to show a real-name certification prompt, and
 * shows a confirm dialog when the response has popupFlag 1. The response may arrive before the
 * host is ready, so deferPopup stores the show step as a Runnable and flushPending runs it while
 * marking the delegate resumed; after that later responses show immediately. Confirming opens
 * redirectUrl through ApplicationController.handleUri or, when it is empty, starts the built-in
 * certification flow, and both showing and clicking log a statistics event.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mainframe.entity.ShowCertificationEntity;
import com.zaltatro.shortvideo.common.utils.ResourceUtils;

public class CertificationPopupDelegate extends Delegate {
    /**
     * Holds at most one dialog; showPopup releases the old one before creating a new one.
     */
    private Dialog dialog;
    /**
     * Only the latest response is kept; a newer deferPopup replaces an unflushed one.
     */
    private Runnable pendingAction = null;
    /**
     * Set to true by flushPending; nothing in this class sets it back to false.
     */
    private boolean resumed = false;

    public CertificationPopupDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        this.pendingAction = null;
        releaseDialog();
    }

    public void checkCertification() {
        // Logged-out users trigger no request; onFail and onNetworkError are left empty, so errors
        // show nothing.
        if (SessionState.isLoggedIn()) {
            HttpClientFactory.newDefaultClient().url("https://api1.example/room/aggregation/user/showCertification").configKey(HttpRequestType.SHOW_CERTIFICATION).enableDefaultParams().tag(getHostActivity().getClass()).request(new ResponseCallback<ShowCertificationEntity>() {
                @Override
                public void onSuccess(ShowCertificationEntity result) {
                    handleResponse(result);
                }

                public void handleResponse(ShowCertificationEntity result) {
                    // Availability and popupFlag are checked here and again when the stored
                    // Runnable runs, since it may run much later.
                    if (!CertificationPopupDelegate.this.isActivityUnavailable() && result != null && result.popupFlag == 1) {
                        CertificationPopupDelegate.this.deferPopup(result);
                    }
                }

                @Override
                public void onFail(Integer error, String message) {
                }

                @Override
                public void onNetworkError() {
                }
            });
        }
    }

    private void showPopup(final ShowCertificationEntity result) {
        if (result != null && result.popupFlag == 1) {
            // An empty server title or content falls back to string resources; the button texts
            // are passed through as received.
            final String title = TextUtils.isEmpty(result.title) ? ResourceUtils.getString(R.string.fx_real_name_guide_dialog_title, new Object[0]) : result.title;
            final String content = TextUtils.isEmpty(result.content) ? ResourceUtils.getString(R.string.fx_real_name_guide_dialog_content, new Object[0]) : result.content;
            final String redirectUrl = result.redirectUrl;
            // The previous dialog is released with its dismiss listener cleared before the new one
            // replaces the field.
            releaseDialog();
            createDialog(title, content, redirectUrl, result.confirmBtnText, result.cancelBtnText);
            this.dialog.show();
            StatisticsEvents.onEvent(getHostContext(), "fx_hmpg_certification_show");
        }
    }

    private void createDialog(final String title, String content, final String redirectUrl, String confirmBtn, String cancelBtn) {
        this.dialog = DialogUtils.createConfirmDialog(getHostContext(), title, content, confirmBtn, cancelBtn, true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                StatisticsEvents.onEvent(CertificationPopupDelegate.this.getHostContext(), "fx_hmpg_certification_click");
                if (TextUtils.isEmpty(redirectUrl)) {
                    // Used only when redirectUrl is null or empty.
                    ApplicationController.startCertification(CertificationPopupDelegate.this.getHostContext(), false, 1, null, "closeYoungPeopleModel");
                    return;
                }
                Uri uri = Uri.parse(redirectUrl);
                ApplicationController.handleUri(CertificationPopupDelegate.this.getHostContext(), null, uri);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    private void releaseDialog() {
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            // The dismiss listener is cleared before dismissing so teardown here triggers no
            // listener.
            dialog2.setOnDismissListener(null);
            dismissDialog();
            this.dialog = null;
        }
    }

    private void dismissDialog() {
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            dialog2.dismiss();
        }
    }

    // Shows the popup right away once resumed, otherwise keeps it until flushPending()
    private void deferPopup(final ShowCertificationEntity result) {
        this.pendingAction = new Runnable() {
            @Override
            public void run() {
                if (!CertificationPopupDelegate.this.isActivityUnavailable()) {
                    CertificationPopupDelegate.this.showPopup(result);
                }
            }
        };
        // Before the first flushPending the Runnable waits; afterwards it runs and is cleared at
        // once.
        if (this.resumed) {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }

    /**
     * Runs and clears any stored popup; calling it again with nothing stored only keeps resumed
     * true.
     */
    public void flushPending() {
        this.resumed = true;
        Runnable runnable = this.pendingAction;
        if (runnable != null) {
            runnable.run();
            this.pendingAction = null;
        }
    }
}
