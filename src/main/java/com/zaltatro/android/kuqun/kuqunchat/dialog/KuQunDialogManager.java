/*
 * Shows the live-room prompts for one chat fragment, which it holds only weakly. Most instance
 * methods follow the same sequence: check that the fragment is still alive (some also require it
 * visible), call dismissAll, lazily create the shared confirmDialog on the fragment's activity,
 * then set title, buttons, message and listener, and show. showMinimizeDialog does the same with a
 * separate menuDialog. Because the instances are reused, any setting a method does not touch keeps
 * the value the previous caller left. getStatusMessage maps a group status and triggering message
 * to text, and the static helpers build a fresh MessageDialog per call instead.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.golderreward.RewardTaskCache;
import com.zaltatro.android.kuqun.golderreward.bean.RewardTaskInfo;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.event.LiveExitConfirmEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.GroupStatusConfirmedEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.RoomJumpEvent;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class KuQunDialogManager {

    /**
     * Weak, so a manager that outlives its fragment does not keep it reachable; the instance show
     * methods read it and give up once it has been cleared.
     */
    private WeakReference<BaseFragment> activityRef;
    /**
     * Created on first use and reused by every instance prompt except showMinimizeDialog; it stays
     * tied to the activity the fragment had at creation.
     */
    private CenteredPopDialog confirmDialog;
    /**
     * Kept apart from confirmDialog because showMinimizeDialog uses button mode 3 and a list of
     * added buttons.
     */
    private CenteredPopDialog menuDialog;
    private ClosableDialog popDialog;

    public KuQunDialogManager(BaseFragment fragment) {
        activityRef = new WeakReference<>(fragment);
    }

    /**
     * A null group and statuses -1, 1 and 2 count as not open; any other status returns true, for
     * example 0 or 3.
     */
    public boolean isGroupOpen(KunQunChatGroupInfo groupInfo, KuqunMsgEntityForUI desMessage) {
        if (groupInfo == null || groupInfo.getStatus() == -1) {
            return false;
        }
        if (groupInfo.getStatus() == 2) {
            return false;
        }
        return groupInfo.getStatus() != 1;
    }

    public void showStatusDialog(final KunQunChatGroupInfo groupInfo, final KuqunMsgEntityForUI desMessage) {
        final BaseFragment fragment = activityRef.get();
        if (fragment == null || !fragment.isAlive() || !fragment.isVisible()) {
            return;
        }
        if (groupInfo == null) {
            return;
        }
        // Status -1 gets only a toast and no dialog.
        if (groupInfo.getStatus() == -1) {
            ToastUtils.showMessage(fragment.getActivity(), "获取群信息失败");
            return;
        }
        dismissAll();
        ensureConfirmDialog(fragment);
        confirmDialog.setTitle("提示");
        confirmDialog.setTitleVisible(true);
        confirmDialog.setButtonsVisible(true);
        confirmDialog.setCanceledOnTouchOutside(false);
        // Neither back press nor an outside touch closes it, so the confirm button, which also
        // finishes the fragment, is the way out.
        confirmDialog.setCancelable(false);
        confirmDialog.setButtonMode(1);
        confirmDialog.setPositiveText(fragment.getString(KuqunResources.StringRes.dialog_confirm));
        confirmDialog.setMessage(getStatusMessage(fragment, groupInfo.getStatus(), desMessage));
        // For these three message types, a KuQunChatFragment is told the status dialog is about to
        // show, before the listener is set and show is called.
        if (desMessage != null && (123 == desMessage.msgtype || 108 == desMessage.msgtype || 2147483638 == desMessage.msgtype)
                && fragment instanceof KuQunChatFragment) {
            ((KuQunChatFragment) fragment).onRoomStatusDialogShown();
        }
        confirmDialog.setOnDialogClickListener(new DialogActionListener() {
            @Override
            public void onItemClick(DialogItem dialogItem) {

            }

            @Override
            public void onPositiveClick() {
                // The confirmation is announced on the default EventBus before the fragment
                // finishes itself.
                EventBus.getDefault().post(new GroupStatusConfirmedEvent());
                fragment.finishSelf();
            }

            @Override
            public void onNegativeClick() {

            }
        });
        // Avoids calling show on a dialog that is still up.
        if (confirmDialog.isShowing()) {
            return;
        }
        confirmDialog.show();
    }

    /**
     * Status 0 returns its fixed text whatever the message. Status 3 returns its fixed text unless
     * the message is type 120, which falls through to default. Every other status reads the
     * message type: 123 picks between two string resources by a JSON field, 108 gives the closed
     * notice, 2147483638 shows the body or a default resource when the body is empty, and 120
     * shows black_tips. Any other type, or a null message, ends at the generic fallback text.
     */
    public static String getStatusMessage(BaseFragment fragment, int status, KuqunMsgEntityForUI msgUI) {
        switch (status) {
            case 0:
                return "该直播间已被解散或违规被关闭，无法进入。";
            case 3:
                if (msgUI == null || 120 != msgUI.msgtype) {
                    return "该直播间存在违规消息，已关小黑屋，暂不能进入。";
                }
                // a type 120 message decides the text below
            default:
                if (msgUI != null) {
                    if (123 == msgUI.msgtype) {
                        try {
                            JSONObject jsonObject = new JSONObject(msgUI.message);
                            int type = jsonObject.optInt("type");
                            // optInt gives 0 when "type" is absent. Example: {"type":2} selects
                            // the alt notice, while {"type":1} or a missing field selects the
                            // plain one.
                            return type == 2 ? fragment.getString(KuqunResources.StringRes.live_room_closed_notice_alt)
                                    : fragment.getString(KuqunResources.StringRes.live_room_closed_notice);
                        } catch (JSONException e) {
                            // A body that is not valid JSON gives the generic fallback text
                            // instead of throwing.
                            KgLog.ignoreThrowable(e);
                            return "直播间状态异常";
                        }
                    }
                    if (108 == msgUI.msgtype) {
                        return fragment.getString(KuqunResources.StringRes.live_room_closed_notice);
                    }
                    if (2147483638 == msgUI.msgtype) {
                        String message = msgUI.message;
                        return TextUtils.isEmpty(message) ? fragment.getString(KuqunResources.StringRes.live_room_status_default_notice) : message;
                    }

                    if (120 == msgUI.msgtype) {
                        String message = null;
                        try {
                            JSONObject jsonObject = new JSONObject(msgUI.message);
                            // optString returns an empty string when black_tips is absent, and a
                            // parse failure leaves message null; both reach the fixed fallback
                            // below. Example: {"black_tips":"x"} returns x.
                            message = jsonObject.optString("black_tips");
                        } catch (JSONException e) {
                            KgLog.ignoreThrowable(e);
                        }
                        if (TextUtils.isEmpty(message)) {
                            return "该直播间存在违规消息，已关小黑屋，暂不能进入。";
                        }
                        return message;
                    }
                }
                return "直播间状态异常";
        }
    }

    /**
     * Closes whichever of the three dialogs is up, so a new prompt never stacks on an old one;
     * null fields are skipped.
     */
    public void dismissAll() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        if (popDialog != null && popDialog.isShowing()) {
            popDialog.dismiss();
        }
    }

    /**
     * The icon is set only once, at creation.
     */
    private void ensureConfirmDialog(BaseFragment fragment) {
        if (confirmDialog == null) {
            confirmDialog = new CenteredPopDialog(fragment.getActivity());
            confirmDialog.setIcon(false, KuqunResources.DrawableRes.dialog_top_image);
        }
    }

    private void ensureMenuDialog(BaseFragment fragment) {
        if (menuDialog == null) {
            menuDialog = new CenteredPopDialog(fragment.getActivity());
            menuDialog.setIcon(false, KuqunResources.DrawableRes.dialog_top_image);
        }
    }

    /**
     * Static, and builds a new dialog on each call, so it leaves the manager's shared dialogs
     * alone and needs only the activity's dialog context.
     */
    public static void showNoticeDialog(AbsFrameworkActivity activity, String message) {
        MessageDialog dialog = new MessageDialog(activity.getDialogContext());
        dialog.setTitle("提示");
        dialog.setTitleVisible(true);
        dialog.setButtonsVisible(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setButtonMode(1);
        dialog.setPositiveText(activity.getString(KuqunResources.StringRes.dialog_confirm));
        dialog.setMessage(message);
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Also a fresh dialog per call; button mode 2 with both texts set, and the caller's listener
     * receives the clicks.
     */
    public static void showApplyToJoinDialog(Activity activity, DialogActionListener listener) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle("提示");
        dialog.setButtonsVisible(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonMode(2);
        dialog.setMessage("抱歉，主播不允许游客进入该群，但可以申请加入鱼团");
        dialog.setPositiveText("申请加入");
        dialog.setNegativeText("取消");
        dialog.setOnDialogClickListener(listener);
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Only the positive button acts, handing the stored jump event to the fragment; the negative
     * callback is empty.
     */
    public void showJoinRequestDialog(final KuQunChatFragment fragment, String name, final RoomJumpEvent roomJumpEvent) {
        DialogActionListener dialogActionListener = new DialogActionListener() {
            @Override
            public void onItemClick(DialogItem dialogItem) {

            }

            @Override
            public void onPositiveClick() {
                fragment.handleRoomJump(roomJumpEvent);
            }

            @Override
            public void onNegativeClick() {

            }
        };
        showEnterRoomDialog(dialogActionListener, name);
    }

    private void showEnterRoomDialog(DialogActionListener dialogActionListener, String name) {
        BaseFragment fragment = activityRef.get();
        if (fragment == null || !fragment.isAlive() || !fragment.isVisible()) {
            return;
        }
        dismissAll();
        ensureConfirmDialog(fragment);
        // The title is cleared and hidden. setCancelable is not called here, so the back-press
        // behaviour is whatever the last prompt on this shared dialog left.
        confirmDialog.setTitle("");
        confirmDialog.setTitleVisible(false);
        confirmDialog.setButtonsVisible(true);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setButtonMode(2);
        // Java string concatenation turns a null name into the text null.
        confirmDialog.setMessage("进入" + name + "的直播间");
        confirmDialog.setPositiveText("进入");
        confirmDialog.setNegativeText("取消");
        confirmDialog.setOnDialogClickListener(dialogActionListener);
        if (confirmDialog.isShowing()) {
            return;
        }
        confirmDialog.show();
    }

    public void showExitDialog(DialogActionListener dialogActionListener, int type) {
        BaseFragment fragment = activityRef.get();
        if (fragment == null || !fragment.isAlive() || !fragment.isVisible()) {
            return;
        }
        dismissAll();
        ensureConfirmDialog(fragment);
        // The title changes only while a chosen-star reward task is being served; fillExitMessage
        // picks the message.
        RewardTaskInfo info = RewardTaskCache.instance.getServingTaskByChooseStar();
        confirmDialog.setTitle(info != null && info.isTaskServering() ? "确定要退出直播间吗?" : "退出直播间");
        confirmDialog.setTitleVisible(true);
        confirmDialog.setButtonsVisible(true);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setButtonMode(2);
        fillExitMessage(type, confirmDialog);
        confirmDialog.setPositiveText("确定");
        confirmDialog.setNegativeText("取消");
        confirmDialog.setOnDialogClickListener(dialogActionListener);
        if (confirmDialog.isShowing()) {
            return;
        }
        confirmDialog.show();
    }

    /**
     * A two-button prompt with the message and button texts given; the listener gets the clicks.
     * Needs an alive fragment.
     */
    public void showConfirmDialog(String message, String positiveText, String negativeText,
            DialogActionListener dialogActionListener) {
        showPrompt(null, message, positiveText, negativeText, dialogActionListener);
    }

    /** As showConfirmDialog, under the exit title. */
    public void showExitDialog(String message, String positiveText, String negativeText,
            DialogActionListener dialogActionListener) {
        showPrompt("退出直播间", message, positiveText, negativeText, dialogActionListener);
    }

    /** A null title hides the title row. */
    private void showPrompt(String title, String message, String positiveText, String negativeText,
            DialogActionListener dialogActionListener) {
        BaseFragment fragment = activityRef.get();
        // Unlike showExitDialog(listener, type), this needs only an alive fragment, not a visible
        // one.
        if (fragment == null || !fragment.isAlive()) {
            return;
        }
        dismissAll();
        ensureConfirmDialog(fragment);
        // A null title skips setTitle, so the previous title text stays in place, hidden.
        if (title != null) {
            confirmDialog.setTitle(title);
        }
        confirmDialog.setTitleVisible(title != null);
        confirmDialog.setButtonsVisible(true);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setButtonMode(2);
        confirmDialog.setMessage(message);
        confirmDialog.setPositiveText(positiveText);
        confirmDialog.setNegativeText(negativeText);
        confirmDialog.setOnDialogClickListener(dialogActionListener);
        if (confirmDialog.isShowing()) {
            return;
        }
        confirmDialog.show();
    }

    public void showExitLiveDialog(DialogActionListener dialogActionListener) {
        BaseFragment fragment = activityRef.get();
        if (fragment == null || !fragment.isAlive()) {
            return;
        }
        // Uses hasRunningTask, a different check from the getServingTaskByChooseStar lookup in
        // showExitDialog(listener, type).
        boolean isServingTask = RewardTaskCache.instance.hasRunningTask();
        dismissAll();
        ensureConfirmDialog(fragment);
        confirmDialog.setTitle(isServingTask ? "确定要退出直播间吗？" : "退出直播间");
        confirmDialog.setTitleVisible(true);
        confirmDialog.setButtonsVisible(true);
        // An outside touch cancels this prompt, unlike the status and enter-room prompts.
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setButtonMode(2);
        confirmDialog.setMessage(isServingTask
                ? fragment.getResources().getString(KuqunResources.StringRes.exit_reward_task_notice)
                : "你当前正在直播中，确定退出？");
        confirmDialog.setNegativeText("取消");
        confirmDialog.setPositiveText("确定");
        confirmDialog.setOnDialogClickListener(dialogActionListener);
        if (confirmDialog.isShowing()) {
            return;
        }
        confirmDialog.show();
    }

    public void showConfirmExitDialog(DialogActionListener dialogActionListener) {
        BaseFragment fragment = activityRef.get();
        if (fragment == null || !fragment.isAlive()) {
            return;
        }
        dismissAll();
        ensureConfirmDialog(fragment);
        confirmDialog.setTitle("退出直播间");
        confirmDialog.setTitleVisible(true);
        confirmDialog.setButtonsVisible(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setButtonMode(2);
        confirmDialog.setMessage("猜歌红包已提交申请，正在等待主播同意，退出将取消申请?");
        // Negative keeps waiting, positive confirms the exit; the caller's listener decides what
        // each one does.
        confirmDialog.setNegativeText("继续等待");
        confirmDialog.setPositiveText("确认退出");
        confirmDialog.setOnDialogClickListener(dialogActionListener);
        if (confirmDialog.isShowing()) {
            return;
        }
        confirmDialog.show();
    }

    public void showCloseRoomDialog(DialogActionListener dialogActionListener) {
        BaseFragment fragment = activityRef.get();
        if (fragment == null || !fragment.isAlive() || !fragment.isVisible()) {
            return;
        }
        dismissAll();
        ensureConfirmDialog(fragment);
        // The title is hidden but its old text is not reset.
        confirmDialog.setTitleVisible(false);
        confirmDialog.setButtonsVisible(true);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setButtonMode(2);
        confirmDialog.setMessage("关闭后将清空所有连麦申请，确定要关闭吗?");
        confirmDialog.setPositiveText("确认关闭");
        confirmDialog.setNegativeText("取消");
        confirmDialog.setOnDialogClickListener(dialogActionListener);
        if (confirmDialog.isShowing()) {
            return;
        }
        confirmDialog.show();
    }

    public void showCustomDialog(String middleText, String rightText, String leftText, DialogActionListener listener) {
        BaseFragment fragment = activityRef.get();
        if (fragment == null || !fragment.isAlive()) {
            return;
        }
        dismissAll();
        ensureConfirmDialog(fragment);
        confirmDialog.setTitleVisible(false);
        confirmDialog.setButtonsVisible(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setButtonMode(2);
        confirmDialog.setMessage(middleText);
        // Mapping: leftText goes to the negative button and rightText to the positive one.
        confirmDialog.setNegativeText(leftText);
        confirmDialog.setPositiveText(rightText);
        confirmDialog.setOnDialogClickListener(listener);
        if (confirmDialog.isShowing()) {
            return;
        }
        confirmDialog.show();
    }

    public void showMinimizeDialog(String middleText, String rightText, String leftText, DialogActionListener listener) {
        BaseFragment fragment = activityRef.get();
        if (fragment == null || !fragment.isAlive()) {
            return;
        }
        dismissAll();
        ensureMenuDialog(fragment);
        menuDialog.setTitleVisible(false);
        menuDialog.setButtonsVisible(true);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setButtonMode(3);
        menuDialog.setMessage(middleText);
        // Removes the buttons from the previous call before adding new ones, so they never pile up
        // on the reused menuDialog.
        menuDialog.clearItems();
        // The extra button is added only for these two app flavours, ahead of the caller's two
        // buttons.
        if (AppRuntime.isYushengApp() || AppRuntime.isKugouApp()) {
            menuDialog.addButton("最小化", false, 3);
        }
        menuDialog.addButton(rightText, false, 1);
        menuDialog.addButton(leftText, true, 2);
        menuDialog.setOnDialogClickListener(listener);
        if (menuDialog.isShowing()) {
            return;
        }
        menuDialog.show();
    }

    public void showTitledDialog(String title, String middleText, String leftText, String rightText, int color, DialogActionListener listener) {
        BaseFragment fragment = activityRef.get();
        if (fragment == null || !fragment.isAlive()) {
            return;
        }
        dismissAll();
        ensureConfirmDialog(fragment);
        confirmDialog.setTitle(title);
        confirmDialog.setTitleVisible(true);
        confirmDialog.setButtonsVisible(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setButtonMode(2);
        confirmDialog.setMessage(middleText);
        // The mapping is the reverse of showCustomDialog: leftText is the positive button and
        // rightText the negative one.
        confirmDialog.setNegativeText(rightText);
        confirmDialog.setPositiveText(leftText);
        confirmDialog.setOnDialogClickListener(listener);
        if (confirmDialog.isShowing()) {
            return;
        }
        confirmDialog.show();
        // The colours are applied after show, and only on the path that reaches show; the early
        // return above skips them.
        confirmDialog.getNegativeButton().setTextColor(Color.parseColor("#888888"));
        confirmDialog.setPositiveTextColor(color);
    }

    /**
     * Builds one listener whose positive action depends on mode, linkAction and kind, then picks
     * the prompt by mode. Mode 1 uses showExitLiveDialog, mode 2 uses showExitDialog with
     * linkAction as its message type, and any other mode uses showConfirmExitDialog. Trace: mode
     * 2, linkAction 3, kind 2 shows the waiting-for-link text; on confirm, startLinkSeat(0, false)
     * runs and then LiveExitConfirmEvent is posted.
     */
    public void showActionDialog(final int kind, int mode, final int linkAction, final RoomJumpEvent roomJumpEvent, final KuQunChatFragment fragment) {
        DialogActionListener dialogActionListener = new DialogActionListener() {
            private int type;

            // An anonymous class cannot take constructor arguments, so setType stores the mode in
            // the instance and returns it for chaining.
            DialogActionListener setType(int type) {
                this.type = type;
                return this;
            }

            @Override
            public void onItemClick(DialogItem dialogItem) {

            }

            @Override
            public void onPositiveClick() {
                // Only type 2 touches the link seat, and only for linkAction 3 or 4; every other
                // type skips straight to the kind handling.
                switch (type) {
                    case 1:
                        break;
                    case 2:
                        if (linkAction == 3) {
                            ManageLiveHelper.startLinkSeat(0, false);
                        } else if (linkAction == 4) {
                            ManageLiveHelper.onLinkSeatChanged(1);
                        }
                        break;
                }
                // Kind 3 runs the jump event's pending action when there is one. Any kind other
                // than 2 or 3 hands the event to the fragment passed in here, not the one held by
                // activityRef.
                if (kind == 2) {
                    EventBus.getDefault().post(new LiveExitConfirmEvent());
                } else if (kind == 3) {
                    if (roomJumpEvent != null && roomJumpEvent.getPendingAction() != null) {
                        roomJumpEvent.getPendingAction().run();
                    }
                } else {
                    fragment.handleRoomJump(roomJumpEvent);
                }
            }

            @Override
            public void onNegativeClick() {

            }
        }.setType(mode);
        if (mode == 1) {
            showExitLiveDialog(dialogActionListener);
        } else if (mode == 2) {
            showExitDialog(dialogActionListener, linkAction);
        } else {
            showConfirmExitDialog(dialogActionListener);
        }
    }

    /**
     * The first match wins: type 3, then group-battle stage two, then across-battle group owner,
     * then the default link text. The default is replaced by one of two reward-task texts while a
     * chosen-star task is being served, chosen by whether isStarEnded reports it ended.
     */
    private void fillExitMessage(int type, CenteredPopDialog confirmDialog) {
        if (type == 3) {
            confirmDialog.setMessage("你当前正在等待连麦中，确定退出并取消申请？");
            return;
        }
        if (GroupBattleUtils.isStageTwo()) {
            confirmDialog.setMessage("您正在团战中，确认丢下队友要逃跑吗？");
            return;
        }
        if (AcrossBattleManager.instance.isGroupOwner()) {
            confirmDialog.setMessage("您正在跨房对战中，确认丢下队友要逃跑吗？");
            return;
        }
        RewardTaskInfo info = RewardTaskCache.instance.getServingTaskByChooseStar();
        String dialogText = "你当前正在连麦中，确定退出并断开连麦？";
        if (info != null && info.isTaskServering()) {
            if (!RewardTaskCache.instance.isStarEnded(info)) {
                dialogText = "提前退出可能无法获得奖励哦";
            } else {
                dialogText = "确认结束当前服务漂流瓶任务吗?";
            }
        }
        confirmDialog.setMessage(dialogText);
    }
}
