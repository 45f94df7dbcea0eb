package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.fansteam.FansTeamManager;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowBiHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParamP3Extend;
import com.zaltatro.dorvatia.allinone.watch.guard.listener.GuardEntranceListener;
import com.zaltatro.dorvatia.allinone.watch.kickban.param.KickRequestParam;
import com.zaltatro.dorvatia.allinone.watch.kickban.protocol.KickPersonProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.UserInfoCardEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.NewFansInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.IntimacyRequester;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.c.UserStatusApi;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.widget.UserStatusView;
import java.util.HashSet;
import java.util.Set;

public class UserInfoCardDelegate extends DialogMediaDelegate implements GuardEntranceListener {

    private static String giftHallName = "礼物展馆";

    private ImageView avatarView;
    private FaStarDiamondKingView starDiamondKingView;
    private TextView nickNameText;
    private TextView descText;
    private CardActionButton giftButton;
    private CardActionButton secondActionButton;
    private CardActionButton thirdActionButton;
    private CardActionButton fourthActionButton;
    protected View contentView;
    protected View rootView;
    private boolean isStarCard;
    public int cardPosition;
    private boolean isHalfScreen = false;
    private UserInfoCardEntity userInfo;
    private FACommonLoadingView loadingView = null;
    private View bottomBarView;
    private TextView tipText;
    private TextView labelText;
    private Dialog cardDialog;
    // user ids whose follow state request is in flight
    private Set<Long> blockedKugouIds;
    private Set<Long> pendingStatusIds;

    private MobileViewerEntity viewerEntity;
    private boolean giftEnabled = true;

    private boolean followEventSent = false;

    private boolean followLoaded = false;
    private View actionRowView;
    private ImageView loadingImg;

    private void followFromCard(View v, boolean fromChat){
        if (userInfo != null) {
            ChannelStatHelper.onFollowClick("chat_profilecard_btn", fromChat, new FxFollowBiP3Entity(userInfo.userId));
        }
        if (!isHalfScreen) {
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_liveroom_usercard_follow_click.getKey());
        }
        StatisticsEvents.onEvent(v.getContext(), FAStatisticsKey.fx3_half_liveroom_starcard_follow_click.getKey());
        // Users who are not logged in are sent to login and stop here. The click statistics above
        // have already been sent.
        if (!GlobalUser.isLogin()) {
            requestLogin();
            if (userInfo != null) {
                ChannelStatHelper.onFollowNeedLogin("chat_profilecard_btn", userInfo.userId);
            }
            return;

        }
        FollowParamP3Extend biP3Extend = new FollowParamP3Extend();
        FollowParam param = new FollowParam();
        param.setSource("chat_profilecard_btn");
        param.setRoomRecomJson(FollowBiHelper.getRoomRecomJson());
        param.setBiP3(FollowBiHelper.getBiP3(biP3Extend));
        param.setAutoFollow(fromChat);
        param.setFxFollowBiP3Entity(new FxFollowBiP3Entity(userInfo.userId));
        param.setToastGravity(0);

        // A non-zero Integer tag means the user is already followed, so this branch unfollows. A
        // null or zero tag follows. Any tag that is not an Integer makes the cast throw.
        if (v.getTag() != null && (int) v.getTag() != 0) {
            if (isCurrentUserCard()) {
                showUnfollowReminder();
            } else {
                // Only an anchor with a positive room id checks the fan-team level before
                // unfollowing. Other users are unfollowed directly.
                if (LiveRoomStateHelper.isAnchor()
                        && userInfo.roomId > 0) {
                    AppLog.debug("new_fans", "PcUserInfoDelegate: doActionFollow: 是主播");
                    IntimacyRequester.requestNewFansInfo(true, userInfo.roomId, userInfo.kugouId, 0L, new NetworkCallbacks.ObjectCallback() {
                        @Override
                        public void onSuccess(BaseEntity entity) {
                            NewFansInfo result = (NewFansInfo) entity;
                            if (result == null) {
                                return;
                            }

                            // A reminder dialog is shown only to a fan who is not advanced and has
                            // an intimacy level above 0. Everyone else is unfollowed at once. If
                            // the request fails or the network errors, nothing is unfollowed.
                            if (!result.isAdvancedFans() && result.intimacyLevel > 0) {
                                // 如果有粉团，并且是普通粉团，那么弹窗
                                FansTeamManager.showCancelFollowRemindDialog(activity, result, new FansTeamManager.FansTeamCallback() {
                                    @Override
                                    public void onConfirm() {
                                        FollowHelper.unfollow(activity, userInfo.userId, false, param);
                                        // In the third argument, 0 marks the confirm button and 1
                                        // the cancel button, as in onCancel below. Both events use
                                        // 2 as the second argument.
                                        StatisticsEvents.onEvent(getActivity(), "fx_fansgroup_cancelfollow_remindbox_click", String.valueOf(2), String.valueOf(0),
                                                FansStatHelper.buildStatParam(LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getRoomId()));
                                    }

                                    @Override
                                    public void onCancel() {
                                        StatisticsEvents.onEvent(getActivity(), "fx_fansgroup_cancelfollow_remindbox_click", String.valueOf(2), String.valueOf(1),
                                                FansStatHelper.buildStatParam(LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getRoomId()));
                                    }
                                });
                                StatisticsEvents.onEvent(getActivity(), "fx_fansgroup_cancelfollow_remindbox_show",
                                        String.valueOf(2),
                                        FansStatHelper.buildStatParam(LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getRoomId()));
                            } else {
                                // 否则直接取关
                                FollowHelper.unfollow(activity, userInfo.userId, false, param);
                            }
                        }

                        @Override
                        public void onFail(Integer code, String message) {

                        }

                        @Override
                        public void onNetworkError() {

                        }
                    });

                } else {
                    FollowHelper.unfollow(activity, userInfo.userId, false, param);
                    StatisticsEvents.onEvent(activity, "fx3_usercard_follow_btn_click_unfollow", userInfo.userId + "#" + userInfo.kugouId);
                }
            }
        } else {
            // When the card shows the current user, follow is called with true and the statistic
            // uses the cached room ids instead of the card's.
            FollowHelper.follow(activity, userInfo.userId, isCurrentUserCard(), param);
            if (isCurrentUserCard()) {
                StatisticsEvents.onEvent(activity, "fx3_usercard_follow_btn_click_follow", LiveRoomInOneStaticCache.getUserId() + "#" + LiveRoomInOneStaticCache.getKugouId2());
            } else {
                StatisticsEvents.onEvent(activity, "fx3_usercard_follow_btn_click_follow", userInfo.userId + "#" + userInfo.kugouId);
            }
        }
        if (isStarCard) {
            StatisticsEvents.onEvent(activity, "fx_starcard_follow_btn_click", String.valueOf(userInfo.kugouId), String.valueOf(cardPosition));
        }
        if (isPartyCardMode()) {
            if (userInfo != null) {
                String kugouId = String.valueOf(userInfo.kugouId);
                StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_multitalen_card_follow_click.getKey(), kugouId);
            }
        }
    }

    /**
     * 踢人权限
     */
    private void kickUser(UserInfoCardEntity userInfo) {
        // The guards run in this order: management disabled, then no card data, then not logged
        // in. Any of them leaves the kick without effect.
        if (LiveRoomInOneStaticCache.isManageDisabled()) {
            return;
        }

        if (userInfo == null) {
            return;
        }

        if (!GlobalUser.isLogin()) {
            return;
        }

        KickRequestParam param = new KickRequestParam();
        long userId = LiveRoomInOneStaticCache.getKugouId2();
        int roomId = LiveRoomInOneStaticCache.getRoomId3();
        param.setKugouId(userInfo.kugouId);
        param.setNickName(userInfo.nickName);
        // The star kugou id and room id come from the room cache, not from the card.
        param.setStarKugouId(userId);
        param.setRoomId(roomId);
        forwardMessage(createMessageWithObject(20005, param));
    }

    /**
     * 穿越到其他直播间
     */
    private void passThroughToRoom(final UserInfoCardEntity userInfo) {
        // 参数配置
        KickRequestParam param = new KickRequestParam();
        long userId = LiveRoomInOneStaticCache.getKugouId2();
        int roomId = LiveRoomInOneStaticCache.getRoomId3();
        param.setKugouId(userInfo.kugouId);
        param.setNickName(userInfo.nickName);
        param.setStarKugouId(userId);
        param.setRoomId(roomId);
        // The same parameter type is used for kicking. This flag is what makes the request a
        // pass-through instead of a kick.
        param.setPassThrough(true);  // 用于和踢人做区分

        BiStatistics.onEvent(FAStatisticsKey.fx_room_personal_card_more_passthrough_click.getKey(), LiveRoomInOneStaticCache.getRoomId3(), LiveRoomInOneStaticCache.getKugouId2());
        // 请求
        KickPersonProtocol protocol = new KickPersonProtocol(getContext2());
        // Unlike kickUser, which forwards message 20005, this sends the request directly and
        // reports the outcome with a toast.
        protocol.request(param, new NetworkCallbacks.BaseStringCallback() {

            @Override
            public void onSuccess(String s) {
                // Callbacks can arrive after the page is gone, so no toast is shown then.
                if (isActivityUnavailable()) {
                    return;
                }
                FxToast.show(getContext2(), "成功穿越 " + userInfo.nickName + " 到其他直播间", 0, 1);
            }

            @Override
            public void onFail(Integer code, String message) {
                if (isActivityUnavailable()) {
                    return;
                }
                // Falls back to a default text when the server gives no message.
                if (TextUtils.isEmpty(message)) {
                    message = "穿越失败";
                }
                FxToast.show(getContext2(), message, 0, 1);
            }

            @Override
            public void onNetworkError() {
                // Reuses onFail with a fixed text, so network errors get the same activity check
                // and toast.
                onFail(null, "网络异常，请检查网络后重试");
            }
        });
    }

    /**
     * 发出组队邀请
     */
    private void showTeamInviteDialog() {
        if (LiveRoomInOneStaticCache.isManageDisabled()) {
            return;
        }

        if (!GlobalUser.isLogin()) {
            return;
        }

        if (activity == null) {
            return;
        }
        DialogUtils.showConfirmDialog(activity, "提示", "确定邀请ta加入你的团队吗？",
                "确定", "暂不邀请", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialogInterface) {
                        // The invite is sent before the dialog is dismissed. The result is
                        // reported later by toast.
                        sendTeamInvite();
                        dialogInterface.dismiss();
                    }
                    @Override
                    public void onCancelClick(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                });
    }

    private void sendTeamInvite() {
        if (userInfo == null) {
            return;
        }

        String toKugouId = String.valueOf(userInfo.kugouId);
        // The invite target is passed as the kugou id in string form.
        BossTeamHelper.sendInvite(toKugouId, 3, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                if (isActivityUnavailable()) {
                    return;
                }

                FxToast.showText(getActivity(), "加团邀请发送成功", 1);
            }

            @Override
            public void onFail(Integer code, String message) {
                if (isActivityUnavailable()) {
                    return;
                }

                if (TextUtils.isEmpty(message)) {
                    message = "加团邀请发送失败";
                }
                FxToast.showText(getActivity(), message, 1);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                // The network-error toast needs a live activity, which the check above ensures.
                FxToast.showText(getActivity(), getActivity().getText(R.string.network_error_tip), 1);
            }
        });
    }

    private void sendGift() {
        if (!isHalfScreen) {
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_liveroom_usercard_sendgift_click.getKey());
        }
        if (!GlobalUser.isLogin()) {
            requestLogin();
        } else {
            // Cleared before the gift message is forwarded. Nothing in this method sets it back.
            giftEnabled = false;
            GiftTarget target;
           // This is computed before the target is built and needs viewerEntity to be non-null. It
           // is true only when the card was opened from a PK or link-mic business and the target
           // is not the cached kugou id.
           boolean needShowTargetAvatar= viewerEntity.isFromPKOrLinkMicBusiness&& userInfo.kugouId!=LiveRoomInOneStaticCache.getKugouId2();
            target = new GiftTarget(userInfo.userId, userInfo.kugouId, userInfo.nickName, userInfo.logoUrl);
            if (isStarCard) {
                if (userInfo.roomId == LiveRoomStateHelper.getRoomId()) {
                    target.fromSource = 5;
                } else {
                    target.fromSource = 6;
                }
                target.roomId = userInfo.roomId;
                StatisticsEvents.onEvent(activity, "fx_starcard_gift_btn_click", String.valueOf(userInfo.kugouId), String.valueOf(cardPosition));
            } else {
                // Only non-star cards set this flag. It compares the target with the cached user
                // id.
                target.isSendToOthers = userInfo.userId != LiveRoomInOneStaticCache.getUserId();
            }
            target.needShowTargetAvatar=needShowTargetAvatar;
            if(needShowTargetAvatar){
                target.fromSource = 13;
                target.roomId = userInfo.roomId;
            }
            // Resolves fromSource in order. A star card sets 5 if the target is in the current
            // room and 6 otherwise. The PK or link-mic case then overrides it with 13. Anything
            // still 0 becomes 14. For example, a plain viewer card outside PK ends up as 14.
            if (target.fromSource == 0) {
                target.fromSource = 14;
            }

            forwardMessage(createMessageWithObject(4001, target));
        }
    }


    /**
     * Unlike openDoufenEntry, this also hides the panel after forwarding the message.
     */
    public void openVisitorTask() {
        forwardMessage(createMessage(5205));
        StatisticsEvents.onEvent(activity, "fx_startask_visitor_entrance_task_click");
        hidePanel();
    }

    public void openDoufenEntry() {
        forwardMessage(createMessage(8105));
        StatisticsEvents.onEvent(activity, "fx_liveroom_doufen_entry_starcard_click", StatisticsEvents.getLiveFlag());
    }


    private void showUnfollowReminder() {
        // A new confirm dialog is built only while cardDialog is null. Otherwise that dialog is
        // shown again as it is.
        if (cardDialog == null) {
            // The confirm button ("继续关注") only closes the dialog. The cancel button ("不再关注")
            // unfollows without any further prompt.
            DialogUtils.showConfirmDialog(activity, null, "取消关注后不能收到艺人的开播通知哦", "继续关注", "不再关注", new DialogUtils.DialogClickListener() {

                @Override
                public void onOKClick(DialogInterface dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    FollowHelper.unfollowDirectly(activity, userInfo.userId, isCurrentUserCard());
                    dialog.dismiss();
                    if (userInfo != null) {
                        StatisticsEvents.onEvent(activity, "fx3_usercard_follow_btn_click_unfollow", LiveRoomInOneStaticCache.getUserId() + "#" + LiveRoomInOneStaticCache.getKugouId2());
                    }
                }
            });
        } else {
            cardDialog.show();
        }
    }

    /**
     * loadingView starts out null, so it must be assigned before either loading method is called.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
    }

    private void loadFollowStatus(boolean forChatBtn) {
        if (!GlobalUser.isLogin()) {
            return;
        }
        if (blockedKugouIds == null) {
            blockedKugouIds = new HashSet<>(3);
        }
        final long userId = userInfo.userId;
        // Only one follow-status request per user id runs at a time. The id is added before the
        // request and removed in onFinish, so a repeated call before the reply is a no-op.
        if (blockedKugouIds.contains(userId)) {
            return;
        }
        blockedKugouIds.add(userId);
        FollowRequest request = new FollowRequest(activity);
        request.requestFollowStatus(userId, new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                onFollowEntity((FollowEntity) entity);
            }

            public void onFollowEntity(FollowEntity result) {
                if (isActivityUnavailable()) {
                    return;
                }

                // Drops the reply if the card has switched to another user while the request was
                // in flight, so a late answer never overwrites the follow state of the user now
                // shown.
                if (userInfo.userId != userId) {
                    return;
                }
                int isFollow = result.isFollow;
                // Keeps the entity in step with the server, where 1 means followed and 0 means not
                // followed.
                userInfo.follow = isFollow;
                followLoaded = true;
                setFollowState(isFollow == 1);
                // The follow-button show event is sent at most once per delegate, and only while
                // the user is not followed. In full screen it is skipped when kugouId is 0, so a
                // later load can still send it.
                if (isFollow == 0 && !followEventSent) {
                    if (isHalfScreen) {
                        followEventSent = true;
                        StatisticsEvents.onEvent(activity, "fx3_usercard_follow_btn_show", LiveRoomInOneStaticCache.getUserId() + "#" + LiveRoomInOneStaticCache.getKugouId2());
                    } else if (userInfo.kugouId != 0) {
                        followEventSent = true;
                        StatisticsEvents.onEvent(activity, "fx3_usercard_follow_btn_show", userInfo.userId + "#" + userInfo.kugouId);
                    }
                }

                // The chat button is refreshed only when the load was started for it.
                if (forChatBtn) {
                    refreshChatButton(isFollow == 1);
                }
            }

            @Override
            public void onFinish() {
                if (isActivityUnavailable()) {
                    return;
                }
                // This runs only while the activity is available. Otherwise the id stays in the
                // set, and later calls for the same id on this instance return early.
                blockedKugouIds.remove(userId);
            }

            @Override
            public void onFail(Integer code, String message) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    private UserStatusView userStatusView;

    private void loadUserStatus(long kugouId) {
        // Ids of 0 or below are never requested.
        if (kugouId <= 0) {
            return;
        }
        if (pendingStatusIds == null) {
            pendingStatusIds = new HashSet<>(3);
        }
        // Same in-flight dedup as the follow-status load, keyed by kugou id this time.
        if (pendingStatusIds.contains(kugouId)) {
            return;
        }
        pendingStatusIds.add(kugouId);
        UserStatusApi.fetchOtherStatus(kugouId, new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                onStatusEntity((UserStatusEntity) entity);
            }

            public void onStatusEntity(UserStatusEntity result) {
                if (isActivityUnavailable()) {
                    return;
                }
                // Drops empty replies and replies for another kugou id, so the status view only
                // shows the status of the id that was requested.
                if (result == null || result.getKugouId() != kugouId) {
                    return;
                }
                if (userStatusView != null) {
                    userStatusView.setStatus(result.getIcon(), result.getContent());
                }
            }

            @Override
            public void onFinish() {
                if (isActivityUnavailable()) {
                    return;
                }
                if (pendingStatusIds != null) {
                    pendingStatusIds.remove(kugouId);
                }
            }

            @Override
            public void onFail(Integer code, String message) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

}
