/*
 * Runs the youth-mode dialog of one activity: it asks the server whether to pop up, delays the
 * show until markInitialized, and holds a show back while the video-tab experiment flag is on
 * until resumePendingShow. showPopupIfNeeded starts the flow; requestPopup or the first-launch
 * branch calls scheduleShowPopup, whose task either dismisses the dialog or calls showDailyPopup.
 * The dialog is built once by createDialog and then reused. closeReason is shared between the
 * buttons, the fold callback and the dismiss listener that reports it. updateYoungMode and the
 * event handlers keep the young-mode controller in step with the account; destroy cancels the
 * pending work and the delayed work.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.android.app.event.YoungModeStateEvent;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.storage.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionDialog;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.design.FoldableDialog;
import com.zaltatro.dorvatia.allinone.utils.UiGrayTools;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomFansEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomGuardEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FABottomSheetDialogReportHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.youngmode.YoungModeController;
import com.zaltatro.dorvatia.core.modul.user.youngmode.YoungModeMonitor;
import com.zaltatro.dorvatia.core.modul.user.youngmode.YoungModeTimer;
import com.zaltatro.dorvatia.modul.mainframe.entity.PlaceholderEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.YoungModePopupEntity;
import com.zaltatro.dorvatia.modul.mainframe.event.DialogShowStatusEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.MarkerEvent;
import com.zaltatro.dorvatia.modul.mainframe.protocol.YoungModePopupProtocol;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class YoungModeDialogDelegate extends Delegate implements View.OnClickListener, FoldableDialog.OnFoldListener {
    private TextView contentText;
    /**
     * Built lazily and reused. showDialog builds a FoldableDialog and showDailyPopup builds an
     * ExclusionDialog, so whichever runs first fixes the type for the rest of this delegate's
     * life.
     */
    private Dialog youthModeDialog;
    private View dialogView;
    /**
     * False until markInitialized; until then scheduleShowPopup only stores its task.
     */
    private boolean initialized = false;
    /**
     * Holds at most one task; scheduling again replaces an earlier one that has not run yet.
     */
    private Runnable pendingShowTask = null;
    /**
     * Once true, showPopupIfNeeded(false) returns at once; only a call with true goes through
     * again.
     */
    private boolean popupRequested = false;
    /**
     * Reset to click_outside before each show and overwritten by the buttons or the fold; the
     * dismiss listener reports it. A dismissal with neither is therefore reported as
     * click_outside.
     */
    private String closeReason = "click_outside";
    private boolean videoTabExperiment = false;
    /**
     * Set when a show is held back by the experiment flag. resumePendingShow consumes it;
     * forceDismiss (only when a dialog exists) and destroy clear it.
     */
    private boolean pendingShowBefore = false;

    // 延迟展示弹窗；视频tab实验未初始化时先暂存，稍后再弹
    private Runnable delayedShowTask = new Runnable() {
        @Override
        public void run() {
            // The flag is checked when the delayed task fires, not when it is posted, so turning
            // the experiment on during the delay still holds the show back.
            if (videoTabExperiment) {
                pendingShowBefore = true;
                if (AppLog.printLog) {
                    AppLog.debug("dev_tabVideoAbTest", "当前是视频tab实验&选中视频tab，未初始化时，先暂存青少年弹窗，等初始化完成后再弹");
                }
                return;
            }
            if (isActivityUnavailable()) return;
            StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_teenagers_mode_show.getKey());

            FABottomSheetDialogReportHelper.onShowEvent(getContext2(), "youth_mode");
            // Reapplies the gray state at show time, because the home-tab selection may have
            // changed since the dialog was built.
            adjustForNavBar(dialogView);
            closeReason = "click_outside";
            // The dialog exists here, because only showDailyPopup posts this task, and only after
            // it has created or reused the dialog.
            youthModeDialog.show();
        }
    };

    public YoungModeDialogDelegate(Activity activity) {
        super(activity);
    }

    public void updateYoungMode(final boolean f2) {
        // With the feature off, neither the controller nor the events are touched.
        if (!FAConstant.isYoungModeEnabled()) {
            return;
        }
        if (f2) {
            // With f2 the controller is stopped before the status request, and RoomGuardEvent is
            // posted afterwards in addition to RoomFansEvent.
            YoungModeController.stop();
        }
        ParentModeHelper.requestParentModeStatus(new ParentModeHelper.Callback() {
            @Override
            public void onComplete() {
                // The status result may arrive after the activity has gone, in which case nothing
                // is synced or posted.
                if (isActivityUnavailable()) {
                    return;
                }
                syncYoungModeState();
                if (f2) {
                    EventBus2.getInstance().post(new RoomGuardEvent());
                }
                EventBus2.getInstance().post(new RoomFansEvent());
            }
        });
    }

    public void showPopupIfNeeded(boolean z) {
        if (!FAConstant.isYoungModeEnabled()) {
            return;
        }
        // Example: a second showPopupIfNeeded(false) returns here, while showPopupIfNeeded(true)
        // always passes.
        if (!z && popupRequested) {
            return;
        }
        popupRequested = true;
        // The key defaults to true, so the first call ever takes this branch and turns it off;
        // every later call goes to the else branch, whatever the outcome.
        if (AppPrefs.getBoolean("young_mode_is_first_time_to_show", true)) {
            // 首次展示
            AppPrefs.putBoolean("young_mode_is_first_time_to_show", false);
            if (ParentModeHelper.shouldShowOnFirstLaunch()) {
                scheduleShowPopup();
                // On first launch the popup is scheduled locally; the request is still sent with
                // false, so its answer cannot show or cancel anything.
                requestPopup(false);
            }
        } else {
            requestPopup(true);
        }
    }

    /**
     * 请求是否需要弹出青少年模式弹窗
     *
     * @param showPopup 是否根据结果处理弹窗
     */
    private void requestPopup(final boolean showPopup) {
        new YoungModePopupProtocol(AppFacade.getContext()) {
            @Override
            public Class<? extends Activity> cancelWhenActivityDestroy() {
                // Ties the request to the current activity's class, or to none when the activity
                // is already gone.
                return getActivity7() == null ? null : getActivity7().getClass();
            }
        }.request(SessionState.getUserId(), SessionState.getUserToken(), new ResponseCallback<YoungModePopupEntity>() {
            @Override
            public void onSuccess(YoungModePopupEntity youngModePopupEntity) {
                if (isActivityUnavailable()) {
                    return;
                }
                // The answer is checked only after the activity check and the showPopup flag, so a
                // request with false never affects the dialog.
                if (!showPopup) {
                    return;
                }
                if (null == youngModePopupEntity) {
                    return;
                }

                if (youngModePopupEntity.isNeedPopup()) {
                    scheduleShowPopup();
                } else {
                    // No popup needed: the stored task and any delayed show are dropped, so an
                    // earlier scheduling cannot pop the dialog later.
                    EventBus2.getInstance().post(new PlaceholderEntity());
                    pendingShowTask = null;
                    ThreadUtils.removeCallbacks(delayedShowTask);
                }
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
    }

    private void scheduleShowPopup() {
        pendingShowTask = new Runnable() {
            @Override
            public void run() {
                if (isActivityUnavailable()) {
                    return;
                }
                // Real-name status is read when the task runs, not when it is scheduled.
                if (SessionState.isRealNameAuthed()) {
                    forceDismiss();
                } else {
                    showDailyPopup();
                }
            }
        };
        // If initialized the task runs at once; otherwise markInitialized runs it later.
        if (initialized) {
            pendingShowTask.run();
            pendingShowTask = null;
        }
    }

    private void syncYoungModeState() {
        // Real-name authed: the dialog is closed, the controller is started (through the top
        // activity when parent mode is on) and young mode is marked on for the current user key.
        // Otherwise the controller is stopped and young mode is marked off.
        if (SessionState.isRealNameAuthed()) {
            forceDismiss();
            if (ParentModeHelper.isParentModeEnabled()) {
                YoungModeController.startWithActivity(DorvatiaRouter.getTopActivity(), 1);
            } else {
                YoungModeController.start();
            }
            ParentModeHelper.markYoungModeEnabled(ParentModeHelper.getCurrentUserKey());
        } else {
            YoungModeController.stop();
            ParentModeHelper.markYoungModeDisabled(ParentModeHelper.getCurrentUserKey());
        }
    }

    public void showDialog() {
        if (isActivityUnavailable()) return;
        // A dialog that is already showing returns before the statistics, so that show is not
        // counted twice.
        if (youthModeDialog != null && youthModeDialog.isShowing()) return;
        if (youthModeDialog == null) {
            youthModeDialog = createDialog(false);
            // The text is only set when this method builds the dialog; a dialog built first by
            // showDailyPopup keeps its layout text.
            if (contentText != null) {
                String content = "我们已识别您是未成年用户，为保护您的健康成长，建议您开启\"青少年模式\"，该模式下部分功能无法正常使用，如有疑问，请正确填写您的出生年月信息。";
                contentText.setText(content);
            }
        } else {
            // Reusing the dialog only refreshes the gray state.
            adjustForNavBar(dialogView);
        }
        StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_teenagers_mode_show.getKey());

        FABottomSheetDialogReportHelper.onShowEvent(getContext2(), "youth_mode");
        closeReason = "click_outside";
        youthModeDialog.show();
    }

    private void showDailyPopup() {
        if (isActivityUnavailable()) return;
        // Stores today's date as yyyyMMdd in the default locale; this is written before the
        // showing check, so it is updated even when the dialog is already visible.
        AppPrefs.putString("young_mode_last_user_pop_date", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));
        if (youthModeDialog != null && youthModeDialog.isShowing()) return;
        if (youthModeDialog == null) {
            youthModeDialog = createDialog(true);
        } else {
            adjustForNavBar(dialogView);
        }
        // The first show ever is delayed by getPopupDelaySeconds times 1000 ms, for example 3
        // seconds becomes 3000 ms; every later show is immediate.
        if (!AppPrefs.getBoolean("yong_mode_has_show", false)) {
            AppPrefs.putBoolean("yong_mode_has_show", true);
            // Null after destroy, so nothing is posted once the delegate is gone.
            if (delayedShowTask != null) {
                ThreadUtils.postDelayed(delayedShowTask, ParentModeHelper.getPopupDelaySeconds() * 1000);
            }
        } else {
            // A later show is held back for resumePendingShow while the experiment flag is on.
            if (videoTabExperiment) {
                pendingShowBefore = true;
                if (AppLog.printLog) {
                    AppLog.debug("dev_tabVideoAbTest", "当前是视频tab实验&选中视频tab，未初始化时，先暂存青少年弹窗，等初始化完成后再弹");
                }
                return;
            }
            showDialogSafely();
        }
    }

    private void showDialogSafely() {
        // An exception from the reporting or from show is printed and swallowed, so it does not
        // propagate to resumePendingShow or to the pending task.
        try {
            StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_teenagers_mode_show.getKey());
            FABottomSheetDialogReportHelper.onShowEvent(getContext2(), "youth_mode");
            closeReason = "click_outside";
            youthModeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumePendingShow() {
        if (isActivityUnavailable()) return;
        if (AppLog.printLog) {
            AppLog.debug("dev_tabVideoAbTest", "恢复视频tab实验&选中视频tab，未初始化时，青少年弹窗 pendingShowBefore=" + pendingShowBefore);
        }
        // The flag is cleared whether or not a show was held, so a held show is replayed at most
        // once.
        if (pendingShowBefore) {
            showDialogSafely();
        }
        pendingShowBefore = false;
    }

    public void setVideoTabExperiment(boolean experiment) {
        this.videoTabExperiment = experiment;
    }

    /**
     * 创建弹窗
     *
     * @param fromExclusion 是否使用互斥弹窗
     */
    private Dialog createDialog(boolean fromExclusion) {
        // contentText and dialogView always point at the views of the most recently built dialog.
        View dialogContent = View.inflate(getContext2(), R.layout.fa_young_mode_set_dialog, null);
        contentText = (TextView) dialogContent.findViewById(R.id.fx_content);
        dialogView = dialogContent;
        Dialog dialog;
        //加入互斥
        if (fromExclusion) {
            // Only the FoldableDialog variant gets the fold listener below.
            dialog = new ExclusionDialog(getContext2(), R.style.fa_Dorvatia_Custom_Dialog);
        } else {
            dialog = new FoldableDialog(getContext2(), R.style.fa_Dorvatia_Custom_Dialog);
        }
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.fa_dialog_show_fade);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window
                .getAttributes();
        // Anchors the dialog at the bottom, full width and as tall as its content.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        dialog.setContentView(dialogContent);
        // Whether back or an outside touch can cancel the dialog comes from config.
        dialog.setCancelable(FAConstant.isYoungModeDialogCancelable());
        bindButtons(dialogContent);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The show and dismiss events carry true and false with this delegate's name, so
                // listeners can pair them.
                EventBus2.getInstance().post(new DialogShowStatusEvent(true, "YoungModeDialogDelegate"));
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus2.getInstance().post(new DialogShowStatusEvent(false, "YoungModeDialogDelegate"));
                // Reports the closeReason that was set last before this dismissal.
                FABottomSheetDialogReportHelper.onCloseEvent(getContext2(), "youth_mode", closeReason);
            }
        });
        if (dialog instanceof FoldableDialog) {
            ((FoldableDialog) dialog).setOnFoldListener(this);
        }
        // Gray state is applied once at creation and again before each reuse.
        adjustForNavBar(dialogContent);
        return dialog;
    }

    private void bindButtons(View dialogView) {
        dialogView.findViewById(R.id.fx_confirm_btn).setOnClickListener(this);
        dialogView.findViewById(R.id.fx_close_btn).setOnClickListener(this);
        dialogView.findViewById(R.id.fx_dialog_close_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click the throttle rejects is dropped without setting a reason or dismissing.
        if (!ClickThrottle.tryAcquire()) return;
        int viewId = v.getId();

        if (viewId == R.id.fx_confirm_btn) {
            // The reason is set before dismissDialog, so the dismiss listener reports click_option
            // instead of click_outside.
            closeReason = "click_option";
            // 统计：青少年模式弹窗点击
            StatisticsEvents.onEvent(v.getContext(), FAStatisticsKey.fx_teenagers_mode_click.getKey(), "2");
            EventBus2.getInstance().post(new MarkerEvent());
            dismissDialog();
        } else if (viewId == R.id.fx_close_btn) {
            closeReason = "click_option";
            // 统计：青少年模式弹窗点击
            StatisticsEvents.onEvent(v.getContext(), FAStatisticsKey.fx_teenagers_mode_click.getKey(), "1");
            dismissDialog();
            // Routes after dismissing, using the click's view context.
            FARouterManager.getInstance().startActivity(v.getContext(), 514213598);
        } else if (viewId == R.id.fx_dialog_close_btn) {
            // The corner icon reports click_icon and only dismisses.
            closeReason = "click_icon";
            dismissDialog();
        }
    }

    private void dismissDialog() {
        if (youthModeDialog != null && youthModeDialog.isShowing()) {
            youthModeDialog.dismiss();
        }
    }

    /**
     * Runs and clears any task stored before initialization; later calls find nothing and only
     * keep the flag set.
     */
    public void markInitialized() {
        initialized = true;
        Runnable pending = pendingShowTask;
        if (pending != null) {
            pending.run();
            pendingShowTask = null;
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);
        // 特定用户状态变化时关闭弹窗
        if (event.code == 260 || (event.code == 257 && event.success)) {
            forceDismiss();
        }
    }

    private void forceDismiss() {
        // Dismisses even when the dialog is not showing; pendingShowBefore is cleared only when a
        // dialog exists.
        if (youthModeDialog != null) {
            youthModeDialog.dismiss();
            pendingShowBefore = false;
        }
    }

    public void onEventMainThread(YoungModeStateEvent event) {
        // Events that arrive after the activity is gone, or null events, are ignored.
        if (isActivityUnavailable() || event == null) {
            return;
        }
        YoungModeController.applyState(event.state);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The pending task is cleared first so a late markInitialized cannot show the dialog; the
        // delayed task is removed and then nulled so showDailyPopup cannot post it again.
        pendingShowTask = null;
        dismissDialog();
        YoungModeTimer.getInstance().release();
        YoungModeMonitor.getInstance().stop();
        ThreadUtils.removeCallbacks(delayedShowTask);
        delayedShowTask = null;
        pendingShowBefore = false;
    }

    private void adjustForNavBar(View v) {
        if (v != null) {
            Activity activity = getActivity7();
            boolean homeTabSelected = false;

            // Only a MainFrameActivity can report the home tab; for any other activity the flag
            // stays false and gray is cleared.
            if (activity instanceof MainFrameActivity)
                homeTabSelected = ((MainFrameActivity) activity).isOnHomeTab();


            // Gray is applied only when it is enabled globally and the home tab is selected.
            if (UiGrayTools.isGrayEnabled() && homeTabSelected) {
                UiGrayTools.setViewGray(v);
            } else {
                UiGrayTools.clearViewGray(v);
            }
        }
    }

    @Override
    public void onFold() {
        // Only the FoldableDialog variant calls this; the reason is read when the dialog is
        // dismissed.
        closeReason = "fold";
    }
}
