/*
 * Acts as a step in the open-live chain that checks the user's anchor auth and sign status before
 * passing control to the next step. start registers on the event bus, builds a status listener and
 * fetches the play status. The fetched status picks one of three auth handlers, and that handler
 * reports back through onFlowFinished or onStatusChanged, both of which end in proceed. Auth
 * events from the bus can also finish the step. A successful result with the matching app code
 * either proceeds at once or polls sign progress up to five times, one second apart, through
 * message 3 on a WeakHandler. proceed and release both unregister from the bus, and release also
 * drops pending retries and stops the timer.
 */
package com.zaltatro.dorvatia.modul.mainframe.download;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.LogHelper;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.utils.CountdownTimer;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.idauth.result.AuthResult;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.auth.PlayStatusRequest;
import com.zaltatro.dorvatia.core.protocol.auth.SignProgressRequest;
import com.zaltatro.dorvatia.modul.auth.anchor.AuthStatusHandler;
import com.zaltatro.dorvatia.modul.auth.anchor.GuildSignAuthHandler;
import com.zaltatro.dorvatia.modul.auth.anchor.IdentityAuthHandler;
import com.zaltatro.dorvatia.modul.auth.anchor.PersonalSignAuthHandler;
import com.zaltatro.dorvatia.modul.auth.ui.GuildApplyReportSuccessActivity;
import com.zaltatro.dorvatia.modul.mainframe.entity.PlayStatusEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.SignProgressStatusEntity;
import com.zaltatro.dorvatia.modul.starlive.StarOpenLiveReporter;

import java.lang.ref.WeakReference;

public class SignAuthProcessor extends BaseProcessor {
    private PlayStatusRequest playStatusRequest;
    private boolean isRequestingPlayStatus;
    private AuthStatusHandler.AuthStatusListener authStatusListener;
    private boolean isEventRegistered;
    private AuthStatusHandler authStatusHandler;
    /**
     * Counts the sign-progress requests made in the current polling round.
     * requestSignProgressStatus resets it to 0, and realRequestSignProgressStatus increments it
     * before each request.
     */
    private int signProgressRequestCount;
    private boolean isRequestingSignProgress;
    /**
     * Set by onStatusChanged and never cleared in this class, so after a status change
     * onFlowFinished never proceeds for this instance.
     */
    private boolean hasStatusChanged = false;
    /**
     * Passed to every auth handler created in updateAuthChecker; the two-argument constructor
     * leaves it at 0.
     */
    private int sourceType = 0;
    /**
     * Only controls whether onFlowFinished sends an auth_status_check report.
     */
    private boolean checkOfficialAnchor;
    private Handler handler;
    private CountdownTimer countdownTimer;

    SignAuthProcessor(OpenLiveHandler handler, boolean checkOfficialAnchor) {
        this(handler, checkOfficialAnchor, 0);
    }

    SignAuthProcessor(OpenLiveHandler handler, boolean checkOfficialAnchor, int sourceType) {
        super(handler);
        activity = handler.getActivity();
        this.checkOfficialAnchor = checkOfficialAnchor;
        this.sourceType = sourceType;
        // The handler holds this processor only through a weak reference, so a pending retry
        // message does not keep it alive. release also removes every pending message.
        this.handler = new WeakHandler(this);
        // The timer starts when a polling round begins. It is stopped on the waitClanCheck and
        // isStar results, after too many attempts, on a visible request failure, and in release.
        this.countdownTimer = new CountdownTimer(activity, 500L, "");
    }

    @Override
    public void start(Object data) {
        super.start(data);
        // Registration comes before the play-status request, so auth events that arrive while that
        // request runs still reach this step.
        registerEventBus();
        // onFlowFinished proceeds only if onStatusChanged has not fired. onStatusChanged passes the
        // new status on. Both callbacks are ignored once the step is cancelled or
        // destroyed.
        this.authStatusListener = new com.zaltatro.dorvatia.modul.auth.anchor.AuthStatusHandler.AuthStatusListener() {
            @Override
            public void onFlowFinished() {
                if (!isCanceled()) {
                    if (checkOfficialAnchor) {
                        StarOpenLiveReporter.getInstance().reportStarLive("", "auth_status_check", 0);
                    }
                    // onStatusChanged has already called proceed, so proceeding here as well would
                    // run both outcomes.
                    if (!hasStatusChanged) {
                        proceed(null);
                    }
                }
            }

            @Override
            public void onStatusChanged(PlayStatusEntity playStatus) {
                if (!isCanceled()) {
                    hasStatusChanged = true;
                    proceed(playStatus);
                }
            }
        };
        // When the user is not logged in, this returns without a request, and the step can then
        // only finish through an auth event or release.
        requestPlayStatus();
    }

    @Override
    protected void proceed(Object data) {
        // proceed and release can both run. The isEventRegistered flag makes the second
        // unregister a no-op.
        unregisterEventBus();
        super.proceed(data);
    }

    @Override
    public void release() {
        // Unregistering first means a bus event can no longer call proceed while the rest of the
        // teardown runs.
        unregisterEventBus();
        this.handler.removeCallbacksAndMessages(null);
        this.countdownTimer.stop();
        super.release();
    }

    public void onEventMainThread(com.zaltatro.dorvatia.modul.authv2.event.AuthEvent event) {
        // Only state 1 finishes the step; any other state leaves it waiting.
        if (event.state == 1)
            proceed(null);
    }

    public void onEventMainThread(AuthResult authResult) {
        LogHelper.logInfo("ks_sdk", "SignAuthProcessor: onEventMainThread: 收到KgCommonVertifyEvent事件");
        if (authResult == null)
            return;
        // Results for any other app code belong to other flows and are ignored, as are results
        // where isSuccess is false.
        if (!"pcStarForCertification".equals(authResult.getAppCode())) {
            LogHelper.logInfo("ks_sdk", "SignAuthProcessor: onEventMainThread: appCode不一致");
            return;
        }
        if (authResult.isSuccess()) {
            // If the chosen handler already reports authenticated, the step waits for the sign
            // progress to reach isStar. With no handler yet, or one that is not authenticated, it
            // proceeds at once.
            if (this.authStatusHandler != null && this.authStatusHandler.isAuthenticated()) {
                requestSignProgressStatus();
            } else {
                LogHelper.logInfo("ks_sdk", "SignAuthProcessor: onEventMainThread: 认证签约成功");
                proceed(null);
            }
        }
    }

    @Override
    protected String getProcessorName() {
        return "SignAuthProcessor";
    }

    private void requestSignProgressStatus() {
        LogHelper.logInfo("ks_sdk", "SignAuthProcessor: requestSignProgressStatus: ");
        // Keeps two polling rounds from running at once. The flag is cleared only when a round
        // ends with a result, a failure, too many attempts or a finishing activity.
        if (this.isRequestingSignProgress) {
            LogHelper.logInfo("ks_sdk", "SignAuthProcessor: requestSignProgressStatus: 上个请求还没结束，不重复请求");
            return;
        }
        this.isRequestingSignProgress = true;
        this.signProgressRequestCount = 0;
        this.countdownTimer.start();
        realRequestSignProgressStatus();
    }

    private void realRequestSignProgressStatus() {
        LogHelper.logInfo("ks_sdk", "SignAuthProcessor: realRequestSignProgressStatus: ");
        // Worked count: calls 1 through 5 each send a request, and the sixth call finds 6 > 5,
        // ends the round with a toast and does not proceed. A round therefore sends at most five
        // requests.
        this.signProgressRequestCount++;
        if (this.signProgressRequestCount > 5) {
            this.isRequestingSignProgress = false;
            this.countdownTimer.stop();
            FxToast.showShort(activity, R.string.fx_info_exception_message);
            return;
        }
        new SignProgressRequest(activity).request(new SignProgressRequest.SignProgressCallback<SignProgressStatusEntity>() {
            @Override
            public void onSuccess(SignProgressStatusEntity data) {
                Intent intent;
                String progress;
                // When the activity is finishing, the round ends here without proceeding, showing
                // a screen or scheduling a retry.
                if (activity != null && activity.isFinishing()) {
                    isRequestingSignProgress = false;
                    return;
                }
                progress = data.progress;
                // The waitClanCheck result ends polling and opens the guild-apply success screen
                // with the clan name. The step itself does not proceed.
                if ("waitClanCheck".equals(progress)) {
                    isRequestingSignProgress = false;
                    countdownTimer.stop();
                    intent = GuildApplyReportSuccessActivity.createIntent(activity, data.clanName);
                    if (activity != null) {
                        activity.startActivity(intent);
                    }
                } else if ("isStar".equals(progress)) {
                    LogHelper.logInfo("ks_sdk", "SignAuthProcessor: realRequestSignProgressStatus: onSuccess: 认证签约成功");
                    isRequestingSignProgress = false;
                    countdownTimer.stop();
                    proceed(null);
                } else {
                    // For any other progress value, the next attempt is scheduled one second
                    // later. Removing earlier message 3 entries first keeps at most one retry
                    // pending.
                    if (signProgressRequestCount <= 5) {
                        handler.removeMessages(3);
                        Message msg = Message.obtain();
                        msg.what = 3;
                        handler.sendMessageDelayed(msg, 1000);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // A failed request ends the round without proceeding and shows the server message
                // unless the activity is finishing.
                isRequestingSignProgress = false;
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                countdownTimer.stop();
                FxToast.showShort(activity, msg);
            }
        });
    }

    public void requestPlayStatus() {
        if (!SessionState.isLoggedIn())
            return;
        if (this.isRequestingPlayStatus)
            return;
        // The flag blocks overlapping requests and is cleared in onFinish.
        this.isRequestingPlayStatus = true;
        // The request object is created on the first call and reused by later calls.
        if (this.playStatusRequest == null) {
            this.playStatusRequest = new PlayStatusRequest(activity);
        }
        this.playStatusRequest.execute(SessionState.getUserId(), new ObjectCallback() {

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isCanceled()) {
                    return;
                }
                // A failed status fetch does not block the chain: it proceeds with null, then
                // shows the message if there is one and reports the error.
                proceed(null);
                if (!TextUtils.isEmpty(errorMessage)) {
                    FxToast.showMessage(activity, errorMessage, 0);
                }
                StarOpenLiveReporter.getInstance().reportStarLive(errorMessage, "auth_status_check", 0);
            }

            @Override
            public void onSuccess(BaseEntity entity) {
                handleStatus((PlayStatusEntity) entity);
            }

            public void handleStatus(PlayStatusEntity status) {
                if (isCanceled()) {
                    return;
                }
                if (status == null) {
                    // A null entity counts as a failure with code -1 and an empty message, which
                    // skips the toast and reports an empty string.
                    onFail(Integer.valueOf(-1), "");
                    return;
                }
                updateAuthChecker(status);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isRequestingPlayStatus = false;
            }

            @Override
            public void onNetworkError() {
                // A network error goes through onFail with the no-network text, which reports that
                // text. It then sends a second report, "neterror".
                onFail(null, activity.getString(R.string.fa_common_no_network));
                StarOpenLiveReporter.getInstance().reportStarLive("neterror", "auth_status_check", 0);
            }
        });
    }

    /**
     * Picks the handler. For example, identity 0 with signGray 1 gives GuildSignAuthHandler,
     * identity 0 with signGray 0 gives PersonalSignAuthHandler, and any nonzero identity gives
     * IdentityAuthHandler.
     */
    private void updateAuthChecker(PlayStatusEntity status) {
        AuthStatusHandler authStatusChecker;
        int sign = status.getSignGray();
        if (status.getUserIdentity() == 0) {
            if (sign == 1) {
                authStatusChecker = new GuildSignAuthHandler(activity);
            } else {
                authStatusChecker = new PersonalSignAuthHandler(activity);
            }
        } else {
            authStatusChecker = new IdentityAuthHandler(activity);
        }
        authStatusChecker.setListener(authStatusListener);
        authStatusChecker.setSourceType(sourceType);
        authStatusChecker.forwardStatus(status);
        // Kept so that onEventMainThread(AuthResult) can ask the current handler whether the user
        // is authenticated.
        authStatusHandler = authStatusChecker;
    }

    private void registerEventBus() {
        EventBus2.getInstance().register(this);
        isEventRegistered = true;
    }

    private void unregisterEventBus() {
        // Because of this guard, a repeated call from proceed followed by release does not
        // unregister twice.
        if (!isEventRegistered)
            return;
        isEventRegistered = false;
        EventBus2.getInstance().unregister(this);
    }

    /**
     * Retry scheduler that looks up the processor through a WeakReference on each message, so a
     * queued retry does not hold the processor.
     */
    private static class WeakHandler extends Handler {
        WeakReference<SignAuthProcessor> processorRef;

        public WeakHandler(SignAuthProcessor processor) {
            this.processorRef = new WeakReference<SignAuthProcessor>(processor);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SignAuthProcessor processor = this.processorRef.get();
            // If the processor has already been collected, the message is dropped.
            if (processor == null)
                return;
            if (msg.what == 3) {
                processor.realRequestSignProgressStatus();//再次请求签约进度
            }
        }
    }
}
