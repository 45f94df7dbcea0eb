package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionTask;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.user.realname.RealNameAuthFinishEvent;
import com.zaltatro.dorvatia.allinone.watch.user.realname.RealNameDialogCloseEvent;
import com.zaltatro.dorvatia.allinone.watch.user.realname.UserRealNameAuthActivity;
import com.zaltatro.dorvatia.allinone.watch.user.realname.UserRealNameAuthStatus;
import com.zaltatro.dorvatia.allinone.watch.user.realname.UserRealNameEvent;

/**
 * 实名认证弹窗
 */
public class RealNameAuthDelegate extends ResettableMediaDelegate {
    private boolean requesting;
    private boolean authPending;
    private Handler retryHandler;
    private Runnable retryRunnable;
    private int retryCount;
    private ExclusionTask exclusionDialog;
    private boolean exclusionStopped;

    public RealNameAuthDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    public void checkRealName() {
        if (CoreProvider.isDorvatiaMode()) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        UserRealNameAuthStatus.check(getContext2(), 1, new UserRealNameAuthStatus.Callback() {
            @Override
            public void onResult(int resultCode, String desc) {
                if (isActivityUnavailable()) return;

                requesting = false;
                if (resultCode != 0) {
                    if (resultCode == 4096) {
                        AppFacade.startLoginDialog((Context) getActivity(), 1);
                        authPending = true;
                    } else {
                        showRealNameDialog(getActivity(), resultCode, desc);
                        authPending = false;
                    }
                    forwardMessage(Delegate.createMessageWithObject(653, Integer.valueOf(4)));
                } else {
                    if (authPending) {
                        authPending = false;
                        forwardMessage(Delegate.createMessageWithObject(658, Integer.valueOf(4)));
                    }
                }
            }

            @Override
            public void onError() {
                if (isActivityUnavailable()) return;

                if (authPending) {
                    authPending = false;
                    forwardMessage(Delegate.createMessageWithObject(658, Integer.valueOf(4)));
                }
                requesting = false;
                scheduleRetry();
            }
        });
    }

    public void onEventMainThread(UserRealNameEvent event) {
        if (event.type == 0) {
            getActivity().finish();
        } else if (event.type == 1) {
            forwardMessage(createMessageWithObject(658, Integer.valueOf(4)));
        }
    }

    // retries every 5 s for the first 10 attempts, then every 2 min up to 20 attempts
    private void scheduleRetry() {
        if (retryHandler == null) {
            retryHandler = new Handler(Looper.getMainLooper());
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    checkRealName();
                    retryCount++;
                }
            };
        } else {
            retryHandler.removeCallbacks(retryRunnable);
        }
        if (retryCount < 10) {
            retryHandler.postDelayed(retryRunnable, 5 * 1000);
        } else if (retryCount < 20) {
            retryHandler.postDelayed(retryRunnable, 120 * 1000);
        }
    }

    private void showRealNameDialog(final Activity activity, final int resultCode, final String desc) {
        if (exclusionDialog == null) {
            exclusionDialog = new ExclusionTask(getContext2(), 0, new ExclusionTask.Callback() {
                @Override
                public void onExecute(ExclusionTask dialog) {
                    exclusionStopped = true;
                    UserRealNameAuthActivity.start(activity, 1, resultCode, desc);
                }

                @Override
                public void onCancel(ExclusionTask dialog) {
                    EventBus2.getDefault().post(new RealNameDialogCloseEvent(true));
                }

                @Override
                public boolean isExecuting(ExclusionTask dialog) {
                    return exclusionStopped;
                }
            });
        }
        if (exclusionDialog.isRunning()) {
            return;
        }
        exclusionDialog.execute();
    }

    @Override
    public void onDestroy2() {
        retryCount = 0;
        cancelRetry();
    }

    @Override
    public void destroy() {
        super.destroy();
        cancelRetry();
    }

    private void cancelRetry() {
        if (retryHandler != null) {
            retryHandler.removeCallbacks(retryRunnable);
        }
    }

    public void onEventMainThread(RealNameAuthFinishEvent event) {
        if (event.scene == 1) {
            exclusionStopped = false;
            if (exclusionDialog != null && !event.success) {
                exclusionDialog.finish();
            }
        }
    }
}
