/*
 * Static helpers for the reward-task feature in group chat rooms: they post tip messages into the
 * chat list, show one tip dialog at a time, end a reward task on the server and decide how to
 * enter the task's room. Room entry runs from parseEnterRoomBundle, which builds a task from JSON,
 * to buildEnterRoomBundle. That method starts a mic check when the current group is the target and
 * returns null if that room is already on screen, otherwise the extras for a room switch. The only
 * shared state is the static dialog, cleared by the dialog's button callbacks.
 */
package com.zaltatro.android.kuqun.golderreward.helper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.golderreward.bean.CommonDialogTipsEntity;
import com.zaltatro.android.kuqun.golderreward.bean.CommonPublishChatTipEntity;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatMsgSender;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideKuqunFragment;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.modul.yusheng.micheck.YSMicChecker;
import com.zaltatro.dorvatia.modules.famp.provider.context.IFAMPAPPContextProvider;
import com.zaltatro.dorvatia.yusheng.reward.task.entity.RewardTaskEntity;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.adapter.contract.DialogFactory;
import com.zaltatro.yusheng.allinone.browser.YSJavascriptMessageHelper;
import com.zaltatro.yusheng.pr.network.PartyRelationRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * @Description: 金主房间（悬赏活动）
 */
public class GoldenRewardTipsHelper {

    /**
     * 发布公屏
     */
    public static void sendPublishChatTip(final KuQunChatFragment chatFragment, CommonPublishChatTipEntity bean) {
        if (bean == null) {
            return;
        }

        // cmdType 为 1 时仅 receiveKugouIds 中的用户可见(receiveKugouIds 为空，则忽略)
        if ((bean.cmdType == 1)
                && (CollectionUtils.isEmpty(bean.receiveKugouIds) || !bean.receiveKugouIds.contains(UserInfoHelper.getUserId()))) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // The same message type value goes into the JSON body, the getMsgForUI call and
            // msgtype, so the three must stay in step.
            jsonObject.put("msgtype", 2147483625);
            jsonObject.put("template", bean.content);

            List<CommonPublishChatTipEntity.Content> contents = bean.contents;
            if (CollectionUtils.isEmpty(contents) && CollectionUtils.isNotEmpty(bean.replaceWords)) { // 由 replaceWords 生成 contents
                contents = new ArrayList<>();
                // Each replacement word becomes a Content holding only nickName, in the same order
                // as the words.
                for (String userName : bean.replaceWords) {
                    CommonPublishChatTipEntity.Content content = new CommonPublishChatTipEntity.Content();
                    content.nickName = userName;
                    contents.add(content);
                }
            }

            // contents stays null when both source lists were null, yet the array below must still
            // be built. For example, no contents and no replaceWords gives "contents":[].
            if (contents == null) {
                contents = new ArrayList<>();
            }

            // Gson writes the list as JSON text and org.json parses it back, so it is nested as a
            // real array rather than as a string.
            JSONArray jsonArray = new JSONArray(new Gson().toJson((contents)));
            jsonObject.put("contents", jsonArray);
            final KuqunMsgEntityForUI msg = KuqunChatMsgSender.getMsgForUI(GroupStatusManager.getInstance().getGroupId(), 2147483625,
                0L, jsonObject.toString());
            msg.msgtype = 2147483625;

            final List<KuqunMsgEntityForUI> list = new ArrayList<>();
            list.add(msg);
            // The list reaches addMessages through the chat fragment's UI handler rather than
            // directly on the calling thread.
            chatFragment.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    chatFragment.addMessages(list);
                }
            });
        } catch (Exception e) {
            // Any JSON or message-building failure is logged and the tip is dropped.
            KgLog.logException(e);
        }
    }

    /**
     * 直接弹窗提示
     */
    private static Dialog dialog;

    /**
     * A tip is shown only when isDialogTipsValid passes and no earlier tip dialog is still
     * showing. The new dialog stays in the static dialog field until a button callback clears it,
     * and the button text falls back to a fixed default when buttonMsg is empty.
     */
    public static void showDialogTips(DelegateFragment fragment, CommonDialogTipsEntity bean) {
        if (bean == null) {
            return;
        }

        boolean isDialogTipsValid = isDialogTipsValid(bean);
        if (!isDialogTipsValid) {
            return;
        }

        // 已经弹出一个弹窗后，不再弹窗
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        String btnContent = !TextUtils.isEmpty(bean.buttonMsg) ? bean.buttonMsg : "我知道了";
        dialog = AdapterManager.getFactory().getDialogAdapter().createDialog(fragment.getHostContext(), bean.title, bean.content, btnContent, new DialogFactory.DialogActionListener() {
            @Override
            public void onPositive(DialogInterface dialog) {
                dialog.dismiss();
                // Clearing the static reference stops it from blocking the next tip; onNegative
                // clears it as well.
                GoldenRewardTipsHelper.dialog = null;
            }

            @Override
            public void onNegative(DialogInterface dialog) {
                GoldenRewardTipsHelper.dialog = null;
            }
        });
    }

    /**
     * cmdType 2 is shown to everyone, and cmdType 1 only when the current user id is in
     * receiveKugouIds. Any other cmdType, or a null list, rejects the tip; for example, cmdType 1
     * with an empty list returns false.
     */
    private static boolean isDialogTipsValid(CommonDialogTipsEntity bean) {
        if (bean.cmdType == 2) {
            return true;
        }

        return (bean.cmdType == 1) && (bean.receiveKugouIds != null) && bean.receiveKugouIds.contains(UserInfoHelper.getUserId());
    }

    /**
     * Ends the reward task on the server; a null or empty id is logged and skipped, and the
     * callback does nothing on any outcome.
     */
    public static void stopRewardService(String taskId) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mhs", "stopRewardService, taskId = " + taskId);
        }

        if (TextUtils.isEmpty(taskId)) {
            return;
        }

        PartyRelationRequest.endRewardStar(taskId, new BaseStringCallback() {
            @Override
            public void onNetworkError() {

            }

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFail(Integer error, String errorMessage) {

            }
        });
    }

    /**
     *  通知后台上麦
     */
    public static void notifyOnWheat(long taskId, int roomid) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mhs", "金主房 通知后台上麦");
        }
        // Starts the mic check with the application context and an empty callback.
        YSMicChecker.INSTANCE.startMicCheck(AppContext.getContext(), new IFAMPAPPContextProvider.Callback() {

        });

    }

    public static boolean isFragmentVisible(BaseFragment fragment) {
        // Only the two chat room fragment types count, and only while isVisible is true; any other
        // fragment or null gives false.
        boolean isFragmentVisable = ((fragment instanceof SlideKuqunFragment) || (fragment instanceof KuQunChatFragment)) && fragment.isVisible();
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mhs", "金主房, 当前为目标房间，是否可见 isFragmentVisable = " + isFragmentVisable);
        }
        return isFragmentVisable;
    }

    public static Bundle buildEnterRoomBundle(BaseFragment fragment, RewardTaskEntity.Task bean) {
        // Same visibility rule as isFragmentVisible, computed inline without that method's log.
        boolean isFragmentVisable = ((fragment instanceof SlideKuqunFragment) || (fragment instanceof KuQunChatFragment)) && fragment.isVisible();
        // A groupId of 0 or less never matches, so a task without a group is never treated as the
        // current room.
        boolean isTargetRoom = (bean.groupId > 0) && (bean.groupId == GroupStatusManager.getInstance().getGroupId());
        if (isTargetRoom) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("mhs", "金主房, 当前为目标房间，直接上麦");
            }
            // The mic check starts whenever the current group is the target, even when a bundle is
            // returned afterwards.
            notifyOnWheat(bean.taskId, bean.roomId);
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mhs", "金主房，" + "isTargetRoom = " + isTargetRoom + ", isFragmentVisable = " + isFragmentVisable);
        }

        // null tells the caller no room switch is needed because the target room is both current
        // and on screen. For example, target group 5 with current group 5 but a hidden fragment
        // still yields a bundle.
        if (isFragmentVisable && isTargetRoom) {
            return null;
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mhs", "金主房，主播弹窗 跳房间");
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("need_report_enterRoom_ongloderroom", true);
        bundle.putLong("report_enterRoom_gloderroom_taskid", bean.taskId);
        // groupId is narrowed to int for the extras.
        bundle.putInt("report_enterRoom_gloderroom_groupid", (int) bean.groupId);
        bundle.putInt("report_enterRoom_gloderroom_roomid", bean.roomId);
        bundle.putInt("fx_room_Id", bean.roomId);
        bundle.putBoolean("needSendSeatStop", true);

        return bundle;
    }

    /**
     * 金主房，解析房间信息
     */
    public static Bundle parseEnterRoomBundle(BaseFragment fragment, JSONObject jsonObject) {
        // Stays null unless source is "from_glodreward_task" and needAutoOnWheat is 1; a missing
        // needAutoOnWheat reads as 0.
        Bundle bundle = null;
        String enterType = jsonObject.optString("source");
        boolean needAutoOnWheat = jsonObject.optInt("needAutoOnWheat") == 1;
        if ("from_glodreward_task".equals(enterType) && needAutoOnWheat) { // 解析金主房间

             RewardTaskEntity.Task entity = new RewardTaskEntity.Task();
             entity.groupId = jsonObject.optInt("id");
             entity.roomId = jsonObject.optInt("room_id");

             // A missing or non-numeric task_id is logged and leaves taskId at its default, and
             // the bundle is still built.
             try {
                 entity.taskId = Long.parseLong(jsonObject.optString("task_id"));
             } catch (Exception e) {
                 if (KgLog.isLogEnabled()) {
                     KgLog.logDebugWithTag("mhs", "golderEnterRoom, taskId e = " + e);
                 }
             }
             entity.taskType = jsonObject.optInt("task_type");

             bundle = GoldenRewardTipsHelper.buildEnterRoomBundle(fragment, entity);
        }

        return bundle;
    }

    public static void runOnWheatOrDefault(BaseFragment fragment, Runnable defaultRunable) {
        // The user counts as the anchor when the group's anchor id equals YSFacade.refresh() or
        // YSChannelManager reports a live session for self, and the action then runs directly.
        boolean isAnchorRoom = GroupStatusManager.getInstance().getAnchorId() == YSFacade.refresh() || YSChannelManager.instance.isLiveForSelf();
        if (isAnchorRoom) {
            if (defaultRunable != null) {
                defaultRunable.run();
            }
        } else {
            // 判断是否在麦上
            long facade = YSFacade.refresh();
            boolean isOnWheat = KuQunGroupMembersManager.getInstance().isOnMic(facade);
            // When the user is on the mic and an activity exists, the action goes to the
            // disconnect dialog instead of running now. Without an activity it runs directly, even
            // on the mic.
            if (isOnWheat && fragment != null && fragment.getActivity() != null) {
                YSJavascriptMessageHelper.showDisconnectDialog(fragment.getActivity(), defaultRunable);
            } else {
                if (defaultRunable != null) {
                    defaultRunable.run();
                }
            }
        }
    }

    public static boolean isRewardEnabled() {
        // The cached config value wins, and the app-type check only sets the default. For example,
        // a matching app with no stored key gives 1 and returns true, while a stored 0 returns
        // false.
        boolean enable = AppRuntime.isKugouApp() || AppRuntime.isYushengApp();
        return AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.goldenRewardSwitch, enable ? 1 : 0) == 1;
    }

}
