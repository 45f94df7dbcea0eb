/*
 * Sends a follow request for a user in the current group and reports the outcome through toasts, a
 * UserEvent and two subclass hooks. The friend-status query runs on an io thread and may start a
 * separate follow notice, and the result is handled on the main thread. attach stores the host
 * fragment and registers with the event bus, and detach clears the fragment, cancels the pending
 * request and unregisters, so the two calls must be paired. Incoming PlayStateEvent and
 * UserRecordSnapshot events feed into updateFollowState, which writes GroupStatusManager and calls
 * the hooks.
 */
package com.zaltatro.android.kuqun.follow;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.event.PlayStateEvent;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.event.UserEvent;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.linklive.protocol.LinkProtocol;
import com.zaltatro.android.kuqun.kuqunchat.protocol.MessageDeliverProtocol;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userCenter.ApiError;
import com.zaltatro.common.userCenter.UserRecordSnapshot;
import com.zaltatro.common.userCenter.request.FriendStatusApi;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class KuqunJoinFollowPresenter {


    /**
     * Set by attach and cleared by detach. While it is null, requestFollow does nothing and
     * onFollowStateUpdated shows no toast.
     */
    private DelegateFragment fragment;

    private int groupId;
    /**
     * Holds only the most recent follow request, which is the one detach cancels.
     */
    private Subscription followSubscription = null;

    public void attach(DelegateFragment fragment) {
        this.fragment = fragment;
        // Registers this instance with the bus registry so the onEventMainThread handlers below
        // can be reached. detach reverses this.
        BusRegistry.register2(getClass().getClassLoader(), KuqunJoinFollowPresenter.class.getName(), this);
    }

    public void detach() {
        this.fragment = null;
        // Cancelling drops the main-thread callback, so a late reply cannot reach a detached
        // presenter. The inner notice-sending chain is subscribed separately and is not affected.
        if (followSubscription != null && !followSubscription.isUnsubscribed()) {
            followSubscription.unsubscribe();
            followSubscription = null;
        }
        BusRegistry.unregister2(this);
    }

    /**
     * Only groupId is kept. The anchor id used in a request is read from GroupStatusManager when
     * the request is built.
     */
    public void setGroupId(int groupId, int anchorId){
        this.groupId = groupId;
    }

    /**
     * Returns null once detached, which onFollowStateUpdated uses to skip the toast.
     */
    private Activity getActivity2() {
        return fragment == null ? null : fragment.getActivity();
    }

    public void follow(long userId) {
        // Passes action 1. The action value is carried unchanged into the UserEvent and also picks
        // the toast wording.
        requestFollow(userId, 1);
    }

    /**
     * Marker for int action codes. With SOURCE retention it exists only for tooling and is not
     * kept in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FollowAction {
    }

    public void requestFollow(long userId, @FollowAction final int action) {
        // Stops when detached. When offline, the network check shows its own toast before
        // returning.
        if(fragment==null||!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())){
            return;
        }
        if (KuqunUtils.isBlocked(fragment.getHostContext())) {
            return;
        }
        // The request snapshots groupId, the anchor id and the target user now, so the main-thread
        // callback can tell whether the group changed while the query ran. Any error in the chain
        // goes to ErrorLoggingAction.
        followSubscription = Observable.just(new FollowRequest(groupId, GroupStatusManager.getInstance().getAnchorId(), userId))
                .observeOn(Schedulers.io())
                .map(new Func1<FollowRequest, FollowRequest>() {
                    @Override
                    public FollowRequest call(FollowRequest request) {
                        FriendStatusApi api = new FriendStatusApi();
                        final ApiError result = api.queryFriendStatus(5, request.userId);
                        // Only status 1 counts as followed. Any other status, including a failed
                        // query, is treated as not followed.
                        request.followed = result.getStatus() == 1;
                        final long userId = request.userId;
                        if (request.followed) {
                            // The nickname is the current user's own display name, which is sent
                            // in the follow notice.
                            request.nickName = KuQunMemberHelper.getSelfDisplayName();
                            // This inner chain has no saved subscription, so its outcome never
                            // changes the outer result and detach cannot cancel it.
                            Observable.just(request).observeOn(Schedulers.io())
                                    .map(new Func1<FollowRequest, Object>() {
                                        @Override
                                        public Object call(FollowRequest target) {
                                            final long kugouId = UserInfoHelper.getUserId();
                                            String avatar = KuQunMemberHelper.getSelfAvatarUrl();
                                            // source is 1 only when the official channel is active
                                            // and the followed user is the group anchor. In every
                                            // other case it is 0.
                                            int source = YSChannelManager.instance.isChannelActive() && userId == target.ownerId ? 1 : 0;

                                            // 关注群主或官方频道主播时发群消息，否则按开关走 linkLive 接口
                                            if (userId == target.ownerId || (userId == YSChannelManager.instance.getLiveKugouId())) {
                                                MessageDeliverProtocol messageDeliverProtocol = new MessageDeliverProtocol();
                                                messageDeliverProtocol.deliverFollowMessage(target.groupId, kugouId, 172, target.nickName, avatar, source);
                                            } else {
                                                // The switch defaults to 1, so a missing config
                                                // value leaves the link message enabled.
                                                boolean followEnable = AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.followLinkMessageSwitch, 1) == 1;

                                                if (followEnable) {
                                                    // If building the JSON throws, content stays empty
                                                    // and the message is still delivered with that body.
                                                    String content = "";
                                                    try {
                                                        JSONObject jsonObject = new JSONObject();
                                                        jsonObject.put("kugouId", kugouId);
                                                        jsonObject.put("followKugouId", userId);
                                                        jsonObject.put("nickname", target.nickName);
                                                        jsonObject.put("cmd", 117);
                                                        content = jsonObject.toString();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    LinkProtocol.deliverMessage(GroupStatusManager.getInstance().getTeamId(), 305846, userId, content);
                                                }

                                            }
                                            return null;
                                        }
                                    })
                                    .subscribe();
                        }
                        // Special-code failures show a verification prompt and clear
                        // showErrorToast, so the generic network toast below is skipped.
                        if (!request.followed && result.isSpecialCode()) {
                            request.showErrorToast = false;
                            AppContext.showMessage("请先通过验证");
                        }
                        return request;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FollowRequest>() {
                    @Override
                    public void call(FollowRequest request) {
                        // Results for any group other than the current groupId are dropped, with
                        // no toast, no hooks and no UserEvent. For example, a request built in
                        // group 10 whose reply arrives after setGroupId(11) is ignored.
                        if (request.groupId == groupId) {
                            boolean success = true;
                            if (request.followed) {
                                onFollowStateUpdated(request.userId, true, action);
                            } else {
                                // Action 2 never shows the generic failure toast, but the failure
                                // is still reported through the UserEvent.
                                if (action != 2 && request.showErrorToast) {
                                    AppContext.showMessage("网络异常，请稍后再试");
                                }
                                success = false;
                            }
                            // Posted for both success and failure, carrying the user, the original
                            // action and the outcome.
                            EventBus.getDefault().post(new UserEvent(request.userId, action, success));
                        }
                    }
                }, new ErrorLoggingAction());
    }

    //关注状态刷新
    private void onFollowStateUpdated(long userId, boolean followed, @FollowAction int action) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("zhangsan_follow", "onFollowStateUpdated " + userId);
        }
        // Only following the group anchor changes the stored state and fires the hooks. Following
        // anyone else only shows a toast.
        boolean isFollowAnchor = false;
        if (userId == GroupStatusManager.getInstance().getAnchorId()) {
            isFollowAnchor = true;
            updateFollowState(followed, true);//更新状态
        }
        // The toast needs a live activity, so a detached presenter stops here after the state
        // update has already run.
        Activity activity = getActivity2();
        if (activity == null) {
            return;
        }
        Context context = AppContext.getContext();
        int resId = followed ? KuqunResources.StringRes.followSuccessTip : KuqunResources.StringRes.unfollowTip;
        // Channel wording applies for action 5, or for the anchor while the official channel is
        // active. For example, action 1 on the anchor with the channel inactive keeps
        // followSuccessTip.
        if (action == 5 || (isFollowAnchor && YSChannelManager.instance.isChannelActive())) {
            resId = followed ? KuqunResources.StringRes.channelFollowSuccessTip : KuqunResources.StringRes.channelUnfollowTip;
        }
        ToastUtils.showToast(activity, context.getString(resId));
    }

    /**
     * Writes the state into GroupStatusManager before notifying the subclass. onFollowed fires
     * only for a follow that asks for a message.
     */
    private void updateFollowState(boolean followed, boolean showMsg) {
        GroupStatusManager.getInstance().setInRoom(followed);
        onFollowStateChanged(followed);
        if (followed && showMsg) {
            onFollowed();
        }
    }


    /**
     * Called with the new state each time updateFollowState runs. All callers reach it on the main
     * thread.
     */
    protected abstract void onFollowStateChanged(boolean followed);

    /**
     * Called after onFollowStateChanged, and only when the state became followed and showMsg was
     * true.
     */
    protected abstract void onFollowed();

    public void onEventMainThread(PlayStateEvent event) {
        // Handles only events for the current user and the current group. The group id travels in
        // the event's userId field and is narrowed to int before the comparison.
        if (event.roomId == UserInfoHelper.getUserId()
                && (int) event.userId == groupId) {
            if (isFollowAction(event.eventType)) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("zhangsan_follow", "FollowStateChangeEvent2 " + event.userId + ", " + event.showTip);
                }
                // showTip carries the followed state, and forced decides whether onFollowed may
                // fire.
                updateFollowState(event.showTip, event.forced);

                if (event.roomId == UserInfoHelper.getUserId()) {
                    EventBus.getDefault().post(new UserEvent(event.showTip ? 4 : 3));
                }
            }
        }
    }

    /**
     * Only event type 3 counts as a follow change, and every other type is ignored.
     */
    private boolean isFollowAction(int event) {
        return 3 == event;
    }

    // 用户关系刷新通知
    public void onEventMainThread(UserRecordSnapshot event) {
        // Only relation changes about the group anchor are handled.
        long showTipRoomId = GroupStatusManager.getInstance().getAnchorId();
        if (event.getUserid() == showTipRoomId) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("zhangsan_follow", "UserInfoRelationRefreshEvent " + event.getUserid() + ", " + event.getKind());
            }
            boolean follow = false;
            if (event.getKind() == 1) {//1 为关注
                follow = true;
            }
            // The change is not applied directly. It is re-posted as a PlayStateEvent for the
            // current user and group: postEventFull for a follow, postEvent for an unfollow.
            if (follow) {
                PlayStateEvent.postEventFull(UserInfoHelper.getUserId(), groupId, true, false, true);
            } else {
                PlayStateEvent.postEvent(UserInfoHelper.getUserId(), groupId, false);
            }

        }
    }


    /**
     * Carries one request's snapshot and results from the io thread to the main thread.
     * showErrorToast starts true and is cleared only for special-code failures.
     */
    private class FollowRequest {
        boolean showErrorToast = true;
        int groupId;
        long ownerId;
        long userId;
        boolean followed;
        String nickName;

        FollowRequest(int groupId, long ownerId, long userId) {
            this.groupId = groupId;
            this.ownerId = ownerId;
            this.userId = userId;
        }
    }

}
