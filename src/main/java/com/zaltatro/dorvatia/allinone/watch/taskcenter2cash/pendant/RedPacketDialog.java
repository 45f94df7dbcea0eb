/*
 * Shows a red-packet reward dialog for a finished task, with an optional rewarded video that
 * doubles the payout. showReward stores the result and listener, fills the inherited views, asks
 * the adapter for a video delegate when an ad task exists, then shows the dialog and reports it.
 * Confirm either plays the video or dismisses, and the adClicked flag, reset on every show, keeps
 * a confirm from being reported as a close. releaseCallbacks runs on early exit, on dismiss and on
 * release; it tells the listener once and detaches the video listener.
 */
package com.zaltatro.dorvatia.allinone.watch.taskcenter2cash.pendant;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.adapter.taskcenter.IRewardVideoDelegate;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.TaskCenterAdapter;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskGetRewardResultEntity;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo.TaskCenterGetRewardBO;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskCenterTaskStageEntity;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.helper.SignTaskHelper;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.helper.TaskCenterReporter;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.helper.TaskStageHelper;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.ui.RewardDialogListener;

import java.util.HashMap;

public class RedPacketDialog extends RewardDialogBase {
    /**
     * Set by any confirm tap and cleared in onDialogShow; while it is true, onDialogDismiss skips
     * the close report.
     */
    private boolean adClicked = false;
    private RewardDialogListener dialogCallback;
    private TaskGetRewardResultEntity rewardResult;
    private IRewardVideoDelegate rewardVideoDelegate;

    private RedPacketDialog(Activity activity, Handler.Callback callback) {
        super(activity, callback);
    }

    public RedPacketDialog(Activity activity) {
        this(activity, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                return false;
            }
        });
    }

    public void showReward(TaskCenterAdapter taskCenterAdapter, TaskGetRewardResultEntity taskGetRewardResultEntity, RewardDialogListener listener, boolean enableAd) {
        // A null result returns before the listener is stored, so that listener is not told the
        // dialog is done.
        if (taskGetRewardResultEntity == null) {
            return;
        }
        this.dialogCallback = listener;
        this.rewardResult = taskGetRewardResultEntity;
        // Without a task nothing is shown: releaseCallbacks hands the result to the listener
        // straight away and no dialog appears.
        if (taskGetRewardResultEntity.getTask() == null) {
            releaseCallbacks();
            return;
        }
        if (dialog == null) {
            createDialog(-2, -2, 17, true, false);
        }
        // The skin background is tried first; if the skin has none, the bundled default is used
        // and the tip view is made visible, so the tip only shows with the fallback background.
        Drawable drawable = SkinResourceManager.getInstance(getContext()).getDrawable("fa_red_packet_dialog_bg_c");
        ImageView imageView = this.bgImageView;
        if (imageView != null) {
            if (drawable == null) {
                drawable = ContextCompat.getDrawable(getContext(), ResourceIds.DrawableRes.reward_dialog_default_bg);
                if (this.tipView != null) {
                    this.tipView.setVisibility(View.VISIBLE);
                }
            }
            imageView.setBackgroundDrawable(drawable);
        }
        if (!TextUtils.isEmpty(taskGetRewardResultEntity.getReward()) && this.rewardView != null) {
            // The amount text is sized at 66dp, converted to pixels for this screen; an empty
            // reward leaves the view as it was.
            this.rewardView.setText(SpannableTextBuilder.of(taskGetRewardResultEntity.getReward()).size(DisplayUtils.dip2px(getContext(), 66.0f)).end().build());
        }
        if (this.actionText != null) {
            this.actionText.setTextSize(14.0f);
            // Builds "完成 <task name> 任务，获得" with only the task name in the task-name colour.
            this.actionText.setText(SpannableTextBuilder.of("完成 ").end().append(taskGetRewardResultEntity.getTask().getName()).color(getContext().getResources().getColor(ResourceIds.ColorIds.reward_task_name_color)).end().append(" 任务，获得").end().build());
        }
        long adTaskId = taskGetRewardResultEntity.getAdTaskId();
        boolean isSign = taskGetRewardResultEntity.getTaskGetRewardBo() != null ? taskGetRewardResultEntity.getTaskGetRewardBo().isSign() : false;
        // A video delegate is requested only when the ad task id is above zero, ads are enabled
        // and an adapter is given; the request keeps the original entrance type (0 without a BO)
        // but uses the ad task id.
        if (adTaskId > 0 && enableAd) {
            int i = 0;
            TaskCenterGetRewardBO rewardBo = new TaskCenterGetRewardBO().setEntranceType(taskGetRewardResultEntity.getTaskGetRewardBo() != null ? taskGetRewardResultEntity.getTaskGetRewardBo().getEntranceType() : 0).setTaskId(adTaskId);
            if (taskCenterAdapter != null) {
                // The video scene depends on whether this is the sign-in task and on the task's
                // template id.
                i = TaskStageHelper.getRewardVideoScene(isSign, taskGetRewardResultEntity.getTask().getTemplateId());
                this.rewardVideoDelegate = taskCenterAdapter.getRewardVideoDelegate(getActivity(), rewardBo, i);
            }
        }
        // For a non-sign task the empty string makes setSubtitle hide the subtitle view.
        setSubtitle(isSign ? "明天签到可领更多现金" : "");
        // With a delegate, confirm plays the video and the dialog dismisses itself once the reward
        // callback fires; without one, confirm simply dismisses.
        if (this.rewardVideoDelegate != null) {
            setConfirmText("看广告，红包翻倍");
            this.rewardVideoDelegate.setOnRewardListener(new IRewardVideoDelegate.OnRewardListener() {
                @Override
                public void onReward(TaskCenterGetRewardBO taskCenterGetRewardBO) {
                    RedPacketDialog.this.dismiss();
                }
            });
        } else {
            setConfirmText("开心收下");
        }
        showDialog();
        // The show event is reported on each showReward call that gets this far, after showDialog.
        TaskCenterReporter.onEvent(getContext(), "fx_cash_taskcenter_cash_pocket_show", buildTrackParams());
    }

    @Override
    protected void onDialogDismiss(DialogInterface dialogInterface) {
        super.onDialogDismiss(dialogInterface);
        // Only dismissals without a confirm tap, such as the close icon, count as a close.
        if (!this.adClicked) {
            TaskCenterReporter.onEvent(getContext(), "fx_cash_taskcenter_cash_pocket_close", buildTrackParams());
        }
        // The listener is notified and the delegate detached first; release then calls
        // releaseCallbacks again, which does nothing because both fields are already null.
        releaseCallbacks();
        if (isAutoRelease()) {
            release();
        }
    }

    @Override
    protected boolean hasExtraBehavior() {
        return false;
    }

    @Override
    protected void onDialogShow(DialogInterface dialogInterface) {
        super.onDialogShow(dialogInterface);
        // Reset on every showing, so a reused dialog does not inherit the previous confirm.
        this.adClicked = false;
    }

    /**
     * A subclass can return false to keep the dialog after dismissal instead of releasing it.
     */
    protected boolean isAutoRelease() {
        return true;
    }

    /**
     * Builds analytics params from the stored result, and returns an empty map if there is no
     * result or task. Without a BO, source and page are "0" and tasktype is "1". A sign task adds
     * day as signed days + 1 (2 signed days gives "3"). Other tasks add time from the current
     * stage's ext target, or "" when that stage has no ext, and omit it entirely when no stage is
     * current (index -1).
     */
    private HashMap<String, String> buildTrackParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        if (this.rewardResult != null && this.rewardResult.getTask() != null) {
            TaskCenterGetRewardBO taskGetRewardBo = this.rewardResult.getTaskGetRewardBo();
            hashMap.put("source", (taskGetRewardBo != null ? taskGetRewardBo.getEnterSource() : 0) + "");
            String str = "";
            hashMap.put("page", taskGetRewardBo != null ? taskGetRewardBo.getEntranceType() + str : "0");
            hashMap.put("tasktype", (taskGetRewardBo == null || taskGetRewardBo.isSign()) ? "1" : "0");
            hashMap.put("taskid", this.rewardResult.getTask().getTaskId() + str);
            hashMap.put("price", this.rewardResult.getReward());
            hashMap.put("type", this.rewardResult.getRewardType() + str);
            if (taskGetRewardBo != null && taskGetRewardBo.isSign()) {
                hashMap.put("day", (SignTaskHelper.getSignedDays(this.rewardResult.getTask()) + 1) + str);
            } else {
                int stageIndex = TaskStageHelper.findCurrentStageIndex(this.rewardResult.getTask().getStageList());
                if (stageIndex != -1) {
                    TaskCenterTaskStageEntity taskCenterTaskStageEntity = this.rewardResult.getTask().getStageList().get(stageIndex);
                    if (taskCenterTaskStageEntity != null) {
                        if (taskCenterTaskStageEntity.getExt() != null) {
                            str = taskCenterTaskStageEntity.getExt().getTarget() + str;
                        }
                        hashMap.put("time", str);
                    }
                }
            }
        }
        return hashMap;
    }

    @Override
    public void onCloseClicked() {
        // Set on both paths so the dismiss that follows is not reported as a close.
        this.adClicked = true;
        IRewardVideoDelegate iRewardVideoDelegate = this.rewardVideoDelegate;
        if (iRewardVideoDelegate != null) {
            // The dialog stays open while the video plays; the reward listener dismisses it.
            iRewardVideoDelegate.show();
            TaskCenterReporter.onEvent(getContext(), "fx_cash_taskcenter_cash_pocket_ad_click", buildTrackParams());
            return;
        }
        dismiss();
        TaskCenterReporter.onEvent(getContext(), "fx_cash_taskcenter_cash_pocket_click", buildTrackParams());
    }

    /**
     * Each field is nulled after use, so the listener hears onRewardDialogDone at most once per
     * showReward and a stale delegate cannot dismiss this dialog later.
     */
    private void releaseCallbacks() {
        if (this.dialogCallback != null) {
            this.dialogCallback.onRewardDialogDone(this.rewardResult);
            this.dialogCallback = null;
        }
        if (this.rewardVideoDelegate != null) {
            this.rewardVideoDelegate.setOnRewardListener((IRewardVideoDelegate.OnRewardListener) null);
            this.rewardVideoDelegate = null;
        }
    }

    @Override
    public void release() {
        // Base cleanup runs first, then the listener and delegate are cleared in case release
        // comes without a dismiss.
        super.release();
        releaseCallbacks();
    }
}
