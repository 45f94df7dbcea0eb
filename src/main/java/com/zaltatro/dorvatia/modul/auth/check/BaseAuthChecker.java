/*
 * Checks the sign progress after an auth step, polling up to five times at one-second gaps, and
 * sends the user on when the progress reaches a final state. Subclasses create the loading dialog,
 * start the auth and decide whether the activity finishes. The base class holds the activity, the
 * dialog, the poll counter and a Handler. Message 1 on that Handler runs another poll, and message
 * 3 closes the dialog. The Handler holds the checker only through a WeakReference, so a pending
 * delayed message does not keep the checker reachable.
 */
package com.zaltatro.dorvatia.modul.auth.check;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.dorvatia.core.protocol.auth.SignProgressRequest;
import com.zaltatro.dorvatia.modul.auth.ui.GuildApplyReportSuccessActivity;
import com.zaltatro.dorvatia.modul.authv2.event.AuthEvent;
import com.zaltatro.dorvatia.modul.mainframe.entity.SignProgressStatusEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAuthChecker {
    /**
     * Message codes that PollHandler handles. Subclass handlers pass any code in this list back to
     * the base handling.
     */
    private static final List<Integer> ALLOWED_CODES = new ArrayList<>();
    protected Activity activity;
    protected Dialog loadingDialog;
    /**
     * Counts every call to pollSignProgress, including the one that gives up. It starts at 0 and
     * nothing shown resets it.
     */
    protected int pollCount;
    protected Handler handler;
    protected int sourceType = 0;
    /**
     * When true, the "isStar" result still closes the dialog and finishes, but it neither posts
     * the event nor starts the live page.
     */
    protected boolean skipNavigation;

    static {
        ALLOWED_CODES.add(1);
        ALLOWED_CODES.add(3);
    }

    public BaseAuthChecker(Activity activity) {
        this.activity = activity;
        // This runs from the superclass constructor, so a subclass override executes before that
        // subclass's own field initialisers have run.
        initHandler();
    }

    public void setSkipNavigation(boolean skipNavigation) {
        this.skipNavigation = skipNavigation;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    protected boolean isGuildSource() {
        return sourceType == 9;
    }

    protected abstract void onAuthFinished(boolean shouldFinish);

    protected abstract void createDialog();

    public abstract void startAuth();

    protected abstract boolean shouldFinish();

    protected boolean isAllowedCode(int code) {
        return ALLOWED_CODES.contains(code);
    }

    protected void initHandler() {
        handler = new PollHandler(this);
    }

    protected void dismissDialog() {
        // A null or finishing activity skips dismissal altogether, which avoids touching a dialog
        // whose window may be going away.
        if (isActivityGone()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private boolean isActivityGone() {
        return activity == null || activity.isFinishing();
    }

    protected void pollSignProgress() {
        pollCount++;
        // The counter goes up before this check, so calls 1 to 5 each send a request and call 6
        // only closes the dialog. For example, a fifth poll that gets a non-final status schedules
        // one more message 1, and that run returns here.
        if (pollCount > 5) {
            dismissDialog();
            return;
        }
        SignProgressRequest request = new SignProgressRequest(activity);
        request.request(new SignProgressRequest.SignProgressCallback<SignProgressStatusEntity>() {
            @Override
            public void onSuccess(SignProgressStatusEntity response) {
                String status = response.progress;
                // "waitClanCheck" opens the guild application report page with the clan name from
                // the response before the finish callback runs.
                if ("waitClanCheck".equals(status)) {
                    dismissDialog();
                    Intent intent = GuildApplyReportSuccessActivity.createIntent(activity, response.clanName);
                    activity.startActivity(intent);
                    onAuthFinished(shouldFinish());
                } else if ("isStar".equals(status)) {
                    dismissDialog();
                    if (!skipNavigation) {
                        if (isGuildSource()) {
                            WebIPCUtil.postEvent(new AuthEvent(1));
                        } else {
                            ApplicationController.startLive(activity);
                        }
                    }
                    onAuthFinished(shouldFinish());
                } else if (pollCount <= 5) {
                    // Clearing any queued message 1 first leaves at most one poll pending, even if
                    // callbacks overlap.
                    handler.removeMessages(1);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessageDelayed(msg, 1000);
                }
            }

            @Override
            public void onFail(String result) {
                // The dismissal goes through the handler rather than a direct call, so it runs in
                // handleMessage on the handler's looper.
                handler.sendEmptyMessage(3);
                FxToast.showMessage(activity, result, 0);
            }
        });
    }

    protected static class PollHandler extends Handler {
        protected WeakReference<BaseAuthChecker> presenterRef;

        public PollHandler(BaseAuthChecker presenter) {
            // The no-argument Handler constructor binds to the Looper of the thread that builds
            // the checker.
            super();
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseAuthChecker presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    presenter.pollSignProgress();
                    break;
                case 3:
                    presenter.dismissDialog();
                    break;
            }
        }
    }
}
