/*
 * Drives a member card in the group chat: loadMember fetches the member's group profile,
 * party-room data and private info on background threads and hands each result to
 * MemberContract.MemberView on the main thread. loadFollowState and setMemberId depend on whether
 * the member's info is visible to the viewer, and when it is, loadPhotoList shows photos from
 * PhotoCache or from TopPhotoRequest. checkMemberVisibility sets the follow state from room or
 * voice-card data, and the unfollow methods send a follow action and report the outcome by toast.
 * The fields userLocation, userTag, canAutoLoad and isFollowVisible are shared between these
 * loaders, and most subscriptions go into one SubscriptionManager so that unsubscribe clears them
 * together.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate.photo;

import android.text.TextUtils;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.beans.MemberInfo;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.GroupUserInfoProtocol;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.event.StateEvent;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.LinkAnchorBean;
import com.zaltatro.android.kuqun.main.entity.RoomGroupBean;
import com.zaltatro.android.kuqun.main.entity.RoomListData;
import com.zaltatro.android.kuqun.main.mykuqun.request.MyKuqunRelatedRequest;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardOtherEntity;
import com.zaltatro.android.kuqun.voicecard.request.VoiceCardApi;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.useraccount.protocol.UserInfoApi;
import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;
import com.zaltatro.common.userCenter.ApiError;
import com.zaltatro.common.userCenter.request.FollowStatusUpdater;
import com.zaltatro.common.userCenter.request.GuestUserInfoFetcher;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrUserDataEntity;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.base.AppHelper;
import com.zaltatro.yusheng.pr.network.PartyRelationRequest;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KuqunChatHeadPresenter {

    /**
     * Receives every result; it is set once in the constructor, while the static unfollow builder
     * takes its own view instead.
     */
    private MemberContract.MemberView view;
    /**
     * Collects the subscriptions from loadMember, checkMemberVisibility's self branch,
     * loadFollowState, loadPhotoList and unfollowMember so unsubscribe can clear them; the
     * anchor-card request and loadPrUserData are not added here.
     */
    private SubscriptionManager subscriptions;
    /**
     * Holds KuqunUtils.formatAge of the member's age once loadMember succeeds, and is passed on to
     * updateFollowButton by loadFollowState; until then it is null.
     */
    private String userLocation;
    /**
     * Holds the member's city from the same successful loadMember response and is passed along the
     * same way as userLocation.
     */
    private String userTag;
    /**
     * Gates automatic photo loading in setMemberId and loadFollowState; it starts true and
     * loadMember only ever sets it true again.
     */
    private boolean canAutoLoad = true;
    /**
     * Compared with GroupStatusManager's current group id to decide whether loadMember shows the
     * member info and card.
     */
    private int currentChannelId;
    /**
     * Set from outside or by loadFollowState; setMemberId loads photos only while it is true.
     */
    private boolean isFollowVisible;
    /**
     * Also overwritten by loadMember with the response's online flag.
     */
    private boolean isManager;

    public KuqunChatHeadPresenter(MemberContract.MemberView viewIn) {
        view = viewIn;
        subscriptions = SubscriptionManager.create();
    }

    public void setChannelId(int currentChannelId) {
        this.currentChannelId = currentChannelId;
    }

    public void setFollowVisible(boolean followVisible) {
        isFollowVisible = followVisible;
    }

    /**
     * The card shows the viewer's own member: its info is visible to the viewer, so its photos load
     * as loadFollowState loads them for a visible member.
     */
    public void setMemberId(long memberId) {
        // Non-positive ids are skipped, as are calls made while follow visibility is false.
        if (canAutoLoad && isFollowVisible && memberId > 0) {
            loadPhotoList(memberId);
        }
    }

    public boolean isManager() {
        return isManager;
    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    public void loadMember(final KuQunMember member) {
        // The empty string only starts the chain; the map does the blocking profile request on the
        // io scheduler.
        Subscription subscription = Observable.just("")
                .map(new Func1<String, MemberInfo>() {
                    @Override
                    public MemberInfo call(String s) {
                        MemberInfo payload;
                        int groupId = GroupStatusManager.getInstance().getGroupId();
                        long userId = GroupStatusManager.getInstance().getAnchorId();
                        // isClub is 1 only when the member is the group's anchor, e.g. anchor id
                        // 500 and member id 500 give 1, while any other member gives 0.
                        int isClub = (userId == member.getMember_id()) ? 1 : 0;
                        payload = new GroupUserInfoProtocol().getGroupUserInfo(member.getMember_id(), groupId, isClub, 38, 1);
                        return payload;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberInfo>() {
                    @Override
                    public void call(MemberInfo info) {
                        // A null or unsuccessful response goes to the else branch, which sets both
                        // counts to -1 and shows the fallback.
                        if (info != null && info.isSuccess()) {
                            //绑定ui
                            KuQunMemberHelper.applyMemberUpdate(member, info);
                            // The member entity is updated from the response first, so the view
                            // calls below see the refreshed fields.
                            LinkAnchorBean.syncMember(member);
                            view.showMember(member);
                            view.showHintWithColor(info.avatar, member.getGender());
                            userLocation = KuqunUtils.formatAge(info.age);
                            userTag = info.city;
                            view.updateFollowVisibility(isFollowVisible, member, userLocation, userTag);
                            view.setFollowCounts(info.roomId, info.timestamp);
                            view.showHint(info.backgroundUrl);
                            canAutoLoad = true;
                            isManager = info.online;
                            view.updateFollowResult(info.online, (member.getMember_id() == UserInfoHelper.getUserId()), member.getGender());
                            // Info and card are shown only when the presenter's channel is still
                            // the current group, and showMemberInfo gets null for members whose
                            // role is not a manager role.
                            if (currentChannelId == GroupStatusManager.getInstance().getGroupId()) {
                                view.showMemberInfo(KuQunRoles.isManager(member.getRole()) ? info : null);
                                view.showMemberCard(info, member);
                            }
                            view.showMemberExtra(info);
                        } else {
                            view.setFollowCounts(-1, -1);
                            view.showMemberFallback(member);
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
        // The party-room data and the private-info request below start right away, in parallel
        // with the profile request, so their results can arrive in any order.
        loadPrUserData(member);

        Subscription loadInfo = Observable.just(member.getMember_id())
                .observeOn(Schedulers.io())
                .map(new Func1<Long, UserPrivateInfoResultInfo>() {
                    @Override
                    public UserPrivateInfoResultInfo call(Long aLong) {
                        UserInfoApi userInfoApi = new UserInfoApi();
                        UserPrivateInfoResultInfo userVipInfo;

                        // The viewer's own card uses fetchMyUserInfo with the session user name;
                        // any other member uses fetchOtherUserInfo.
                        if (UserInfoHelper.getUserId() == aLong) {
                            userVipInfo = userInfoApi.fetchMyUserInfo(AppHelper.getApplication(), aLong, UserInfoHelper.getUserName());
                        } else {
                            userVipInfo = userInfoApi.fetchOtherUserInfo(AppHelper.getApplication(), aLong);
                        }
                        return userVipInfo;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserPrivateInfoResultInfo>() {
                    @Override
                    public void call(UserPrivateInfoResultInfo info) {
                        if (view != null) {
                            view.showPrivateInfo(info);
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(loadInfo);
    }

    public void checkMemberVisibility(final KuQunMember member, final int channelId) {
        if (member == null) return;
        final long userId = member.getMember_id();
        // Returns early without touching the view for a zero member id or channel id.
        if (userId == 0 || channelId == 0) return;
        boolean isSelf = member.getMember_id() == UserInfoHelper.getUserId();
        if (isSelf) {
            // For the viewer's own card, follow state comes from the rooms related to the viewer.
            Subscription subscription = Observable.just(userId)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<Long, RoomListData>() {
                        @Override
                        public RoomListData call(Long uid) {
                            return new MyKuqunRelatedRequest().requestRelated(uid, 1);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RoomListData>() {
                        @Override
                        public void call(RoomListData result) {
                            if (ListUtils.isNotEmpty(result.groups)) {
                                boolean found = false;
                                for (RoomGroupBean b : result.groups) {
                                    // A match needs both the same room id and type 1; this branch
                                    // only ever sets true, and nothing is set when no group
                                    // matches.
                                    if (b.roomId == channelId && b.type == 1) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (found) {
                                    view.setFollowState(member, true);
                                }
                            }
                        }
                    }, new ErrorLoggingAction());
            subscriptions.add(subscription);
        } else {
            // For any other member, follow state comes from the anchor card for this channel; this
            // subscription is not kept in subscriptions.
            VoiceCardApi.fetchAnchorCard(channelId, userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<KuqunVoiceCardOtherEntity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setFollowState(member, false);
                        }

                        @Override
                        public void onNext(KuqunVoiceCardOtherEntity entity) {
                            // True only for a non-null entity with code 0 and a non-empty data
                            // list; anything else, and any error, sets false.
                            if (entity != null && entity.getCode() == 0d && ListUtils.isNotEmpty(entity.getData())) {
                                view.setFollowState(member, true);
                            } else {
                                view.setFollowState(member, false);
                            }
                        }
                    });
        }
    }

    /**
     * Asks the guest-info service whether the member's info is visible to the viewer, stores the
     * answer in isFollowVisible and, when visible, loads the photos.
     */
    public void loadFollowState(final KuQunMember member) {
        Subscription subscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return GuestUserInfoFetcher.fetchGuestUserInfo(member.getMember_id()).getIsInFoVisible();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean visible) {
                        isFollowVisible = visible;
                        // userLocation and userTag are whatever loadMember has stored so far, so
                        // they are null if this answer arrives first.
                        view.updateFollowButton((canAutoLoad && visible), member, userLocation, userTag);
                        //auto request to view photos.
                        if (canAutoLoad && visible) {
                            loadPhotoList(member.getMember_id());
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    public void loadPhotoList(final long memberId) {
        // A cache entry younger than two minutes is used only if it holds a successful result; a
        // stale or failed entry falls through to a network request.
        if (PhotoCache.getInstance().isCacheValid(memberId)) {
            PhotoResult cached = PhotoCache.getInstance().getCachedPhotos(memberId);
            if (cached != null && cached.isSuccess()) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunChatHeadPresenter", "从缓存中获取弹窗照片");
                }
                view.showMemberDetail(cached);
                return;
            }
        }
        // Asks for up to 10 photos; a null observable means the request body could not be built,
        // and then nothing is shown.
        Observable<PhotoResult> photo = TopPhotoRequest.fetchTopPhotos(memberId, 10);
        if (photo != null) {
            Subscription loadPhoto = photo
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<PhotoResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the view gets null and nothing is cached.
                            view.showMemberDetail(null);
                        }

                        @Override
                        public void onNext(PhotoResult result) {
                            // Every parsed result is cached, failed ones included, which also
                            // refreshes the entry's timestamp.
                            PhotoCache.getInstance().putCache(memberId, result);
                            view.showMemberDetail(result);
                        }
                    });
            subscriptions.add(loadPhoto);
        }
    }

    /**
     * Ignores null members, the viewer themselves and negative ids before handing off to the
     * static builder.
     */
    public void unfollowMember(final KuQunMember member) {
        if (member == null) return;
        if (member.getMember_id() == UserInfoHelper.getUserId()) return;
        if (member.getMember_id() < 0) return;
        Subscription unfollowSubscription = createUnfollowSubscription(member, view);
        subscriptions.add(unfollowSubscription);
    }

    /**
     * Same as createUnfollowSubscriptionWithText with an empty text, so the toast message is shown
     * unchanged.
     */
    public static Subscription createUnfollowSubscription(final KuQunMember member, final MemberContract.MemberView view) {
        return createUnfollowSubscriptionWithText(member, view, "");
    }

    /**
     * Works apart from any presenter so other callers can reuse it with their own view; returns
     * null without any request for a null member, the viewer's own id or a negative id.
     */
    public static Subscription createUnfollowSubscriptionWithText(final KuQunMember member, final MemberContract.MemberView view, final String followText) {
        if (member == null || member.getMember_id() == UserInfoHelper.getUserId() || member.getMember_id() < 0) {
            return null;
        }
        return Observable.just(member.getMember_id())
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, ApiError>() {
                    @Override
                    public ApiError call(Long uid) {
                        return new FollowStatusUpdater().sendFollowAction(5, uid);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiError>() {
                    @Override
                    public void call(ApiError error) {
                        String msg;
                        if (error != null && error.isStatusOk()) {
                            // When the unfollowed member is the group's anchor, a StateEvent with
                            // STATE_OFF is posted on the default EventBus.
                            if (GroupStatusManager.getInstance().getAnchorId() == member.getMember_id()) {
                                EventBus.getDefault().post(new StateEvent(StateEvent.STATE_OFF, false, member.getMember_id()));
                            }
                            if (view != null) {
                                view.updateFollowResult(false, false, member.getGender());
                            }
                            msg = "取消关注成功";
                        } else {
                            // Any failure, including a null response, takes its message from
                            // ApiError.getErrorMessage.
                            msg = ApiError.getErrorMessage(error);
                        }
                        // A non-empty followText replaces each occurrence of 关注 in the message,
                        // e.g. followText X turns 取消关注成功 into 取消X成功.
                        AppContext.showToast(!TextUtils.isEmpty(followText) ? msg.replace("关注", followText) : msg);
                    }
                });
    }

    public void loadPrUserData(final KuQunMember member) {
        // The result comes through a callback rather than a subscription, so unsubscribe does not
        // stop it; failures and network errors are ignored.
        PartyRelationRequest.getUserData(YSFacade.refresh(), member.getMember_id(), new NetworkCallbacks.ObjectCallback<PrUserDataEntity>() {
            @Override
            public void onSuccess(PrUserDataEntity data) {
                if (view != null) {
                    view.showPrUserData(data);
                }
            }

            @Override
            public void onFail(Integer integer, String s) {

            }

            @Override
            public void onNetworkError() {

            }
        }, null);
    }

    /**
     * Clears only what was added to subscriptions.
     */
    public void unsubscribe() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }
}
