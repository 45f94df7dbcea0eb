/*
 * Loads and drives a user page shown through UserCenterView: profile data, room counts, a paged
 * photo list, follow actions, blacklisting and a follow-privacy setting. Each network call runs on
 * an RxJava io thread and hands its result to the main thread, where the view is updated, and its
 * subscription goes into one SubscriptionManager that release cancels. guestUserId, fixed in the
 * constructor, is the user every request is about. Photo paging shares state across refresh,
 * loadMore and loadPage: pageIndex, hasMore, loading and the latest page subscription.
 */
package com.zaltatro.android.kuqun.app.usercenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.app.usercenter.UserCenterContract.UserCenterView;
import com.zaltatro.android.kuqun.app.usercenter.privacy.FollowSettingOtherEntity;
import com.zaltatro.android.kuqun.app.usercenter.privacy.FollowSettingRequest;
import com.zaltatro.android.kuqun.linkinfo.LinkInfo;
import com.zaltatro.android.userCenter.photo.request.UserPhotoApi;
import com.zaltatro.android.userCenter.photo.request.UserPhotoApi.PhotoListResult;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userCenter.ApiError;
import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.common.userCenter.UserRecord;
import com.zaltatro.common.userCenter.request.FollowStatusUpdater;
import com.zaltatro.common.userCenter.request.FriendStatusApi;
import com.zaltatro.common.userCenter.request.GuestUserInfoFetcher;
import com.zaltatro.common.userinfo.protocol.BlackListProtocol;
import com.zaltatro.common.userinfo.protocol.BlackListProtocol.BlackListResponse;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.pro.base.ProtocolErrorType;
import com.zaltatro.dorvatia.pro.imp.SGetUserInfo;
import com.zaltatro.dorvatia.pro.imp.UserInfoFetcher;
import com.zaltatro.framework.service.KuqunServiceManager;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class UserCenterPresenter {
    private UserCenterView view;
    private SubscriptionManager subscriptions;
    private GuestUserInfoEntity userInfo;
    /**
     * Page number of the photo request; 1 is the first page, raised by loadMore and lowered again
     * when that page fails.
     */
    private int pageIndex;
    /**
     * openChat acts only when this is positive.
     */
    public long userId;
    /**
     * Copied, together with location, from the profile fetched in loadUserInfo.
     */
    public int sex;
    public String location;
    /**
     * Id of the user whose page this is; the profile, counts, photos, blacklist dialog and follow
     * setting all request data for it.
     */
    private long guestUserId;
    /**
     * Null until the callback of loadFollowSetting has run.
     */
    private FollowSettingOtherEntity followSetting;

    /**
     * Together these gate loadMore. loading is set in loadPage and cleared in the result
     * handler or when the request fails.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Latest photo-page request, kept so loadPage can cancel it before starting another.
     */
    private Subscription pageSubscription;

    public UserCenterPresenter(UserCenterView view, long guestUserId) {
        this.view = view;
        this.subscriptions = SubscriptionManager.create();
        this.guestUserId = guestUserId;
    }

    /**
     * Cancels every request added to subscriptions; the follow-setting request in
     * loadFollowSetting is not among them.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.unsubscribeAll();
        }
    }

    public TitleBarDelegate.OnMenuListener getMenuCallback() {
        return menuCallback;
    }

    private void addToBlacklist(final long userId, final int type) {
        // The request runs on an io thread and the toast on the main thread. type is whatever the
        // caller passes; showBlacklistDialog passes the view's follow state.
        subscriptions.add(Observable.just(Long.valueOf(userId))
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, BlackListResponse>() {
                    @Override
                    public BlackListResponse call(Long aLong) {
                        BlackListResponse result = requestBlacklist(aLong);
                        return result;
                    }

                    private BlackListResponse requestBlacklist(Long aLong) {
                        // The user id is sent as a string built from the outer userId parameter.
                        BlackListResponse response = BlackListProtocol.request("" + userId, type, 1, 0, "", 0);
                        return response;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<BlackListResponse, Object>() {
                    @Override
                    public Object call(BlackListResponse response) {
                        return handleBlacklistResult(response);
                    }

                    private Void handleBlacklistResult(BlackListResponse response) {
                        // Status 1 shows the success toast; otherwise error code 31704 has its own
                        // message, 10403 and 20001 share a retry message and any other code shows
                        // a general failure message.
                        if (response.status == 1) {
                            ToastUtils.showLongToast(view.getActivity(), "成功加黑名单");
                        } else {
                            if (response.errorCode == 31704) {
                                ToastUtils.showLongToast(view.getActivity(), "已经拉黑");
                            } else if (response.errorCode == 10403 || response.errorCode == 20001) {
                                ToastUtils.showLongToast(view.getActivity(), "网络繁忙, 请重试");
                            } else {
                                ToastUtils.showLongToast(view.getActivity(), "加入黑名单失败");
                            }
                        }
                        // Returns null because this map step is used only for its toast.
                        return null;
                    }
                })
                .subscribe());
    }

    public void showBlacklistDialog() {
        final MessageDialog dialog = new MessageDialog(view.getActivity());
        dialog.setMessage("拉黑后，将不再收到对方的消息，可在 “隐私中心-隐私管理-其他设置”中解除。");
        dialog.setTitle("加入黑名单");
        dialog.setActionListener(new DialogActionListener() {
            @Override
            public void onPositiveClick() {
                // Offline, the toast is shown and the dialog stays open, since this returns before
                // dismiss.
                if (!NetworkUtils.checkNetworkWithToast(view.getActivity())) {
                    view.showToast(KuqunResources.StringRes.action_unavailable_tip);
                    return;
                }

                // Online, the dialog closes whether the request is sent or the feature is
                // unavailable.
                if (!UserInfoHelper.isKuqunEnabled()) {
                    view.showToast(KuqunResources.StringRes.action_unavailable_tip);
                } else {
                    addToBlacklist(guestUserId, view.getFollowState());
                }
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onItemClick(DialogItem item) {

            }
        });
        dialog.show();
    }

    public void openChat() {
        // Does nothing unless userId has been set to a positive value.
        if (userId > 0) {
            AdapterManager.getInstance().getImAdapter()
                    .openPage(view.getActivity(), 8, userId, null, null, 0, 0, 0);
        }
    }

    public void loadUserInfo() {
        // zip emits one pair only after both the guest entity and the profile have arrived, so the
        // view is updated once with both.
        Subscription userInfoLoad = Observable.zip(Observable.create(new Observable.OnSubscribe<GuestUserInfoEntity>() {
                    @Override
                    public void call(Subscriber<? super GuestUserInfoEntity> subscriber) {
                        // The guest entity and the profile from fetchDorvatiaInfo are paired by the
                        // Func2 below. fetchDorvatiaInfo emits null instead of failing, so a
                        // profile error still yields a pair, with second == null. A failure
                        // here shows the error view.
                        emitUserInfo(subscriber);
                    }

                    private void emitUserInfo(Subscriber<? super GuestUserInfoEntity> subscriber) {
                        GuestUserInfoEntity userInfo = GuestUserInfoFetcher.fetchGuestUserInfo(guestUserId);
                        view.showUserInfoLoading();
                        subscriber.onNext(userInfo);
                        subscriber.onCompleted();
                    }
                })
                        .subscribeOn(Schedulers.io()), fetchDorvatiaInfo(),
                new Func2<GuestUserInfoEntity, SGetUserInfo, Pair<GuestUserInfoEntity, SGetUserInfo>>() {
                    @Override
                    public Pair<GuestUserInfoEntity, SGetUserInfo> call(GuestUserInfoEntity guestUserInfoEntity, SGetUserInfo userInfo) {
                        return combine(guestUserInfoEntity, userInfo);
                    }

                    private Pair<GuestUserInfoEntity, SGetUserInfo> combine(GuestUserInfoEntity first, SGetUserInfo second) {
                        return new Pair<>(first, second);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<GuestUserInfoEntity, SGetUserInfo>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showError(true);
                        }
                    }

                    @Override
                    public void onNext(Pair<GuestUserInfoEntity, SGetUserInfo> guestUserInfoEntitySGetUserInfoPair) {
                        handleUserInfo(guestUserInfoEntitySGetUserInfoPair);
                    }

                    private void handleUserInfo(Pair<GuestUserInfoEntity, SGetUserInfo> userInfoPair) {
                        GuestUserInfoEntity userInfo = userInfoPair.first;
                        SGetUserInfo fxUser = userInfoPair.second;
                        // Profile values replace the guest entity's nickname and picture only when
                        // they are non-empty and differ.
                        if (userInfo != null && fxUser != null) {
                            if (!TextUtils.equals(userInfo.getFxNickname(), fxUser.nickName) && !TextUtils.isEmpty(fxUser.nickName)) {
                                userInfo.setFxNickname(fxUser.nickName);
                            }

                            if (!TextUtils.equals(userInfo.getFxPic(), fxUser.userLogo) && !TextUtils.isEmpty(fxUser.userLogo)) {
                                userInfo.setFxPic(fxUser.userLogo);
                            }
                        }

                        // Only status code 1 counts as loaded; the entity gets guestUserId as its
                        // id before it is cached and shown. Any other status, or a null entity,
                        // shows the error view.
                        if ((userInfo != null) && (userInfo.getStatusCode() == 1)) {
                            userInfo.setUserid(guestUserId);
                            onUserInfoLoaded(userInfo);
                            UserCenterPresenter.this.userInfo = userInfo;
                            if (view != null) {
                                view.showUserInfo(userInfo);
                            }
                        } else {
                            if (view != null) {
                                view.showError(true);
                            }
                        }

                        // Sex and location come only from the profile; when it failed, the view
                        // gets 0 and an empty string while the fields keep their earlier values.
                        if (fxUser != null) {
                            sex = fxUser.sex;
                            UserCenterPresenter.this.location = fxUser.location;
                            if (view != null) {
                                view.setSex(fxUser.sex);
                                view.setLocation(fxUser.location);
                            }
                        } else {
                            if (view != null) {
                                view.setSex(0);
                                view.setLocation("");
                            }
                        }
                    }
                });
        subscriptions.add(userInfoLoad);
    }

    public void loadUserCenter() {
        // Fetches room data for guestUserId on an io thread and fills name, counts and follow
        // status on the main thread; errors only go to ErrorLoggingAction.
        Subscription userCount = Observable.just(Long.valueOf(guestUserId))
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, LinkInfo>() {
                    @Override
                    public LinkInfo call(Long aLong) {
                        return queryLinkInfo(aLong);
                    }

                    private LinkInfo queryLinkInfo(Long aLong) {
                        return KuqunServiceManager.getInstance().getService().getRoomData(aLong.longValue());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        showLinkInfo((LinkInfo) o);
                    }

                    private void showLinkInfo(LinkInfo linfo) {
                        if (linfo != null) {
                            view.setName(linfo.name);
                            boolean enabled = linfo.enabled;
                            int values[] = linfo.values;
                            // Which counts are shown depends on enabled: three values are expected
                            // when true and two when false; any other length leaves the counts
                            // untouched.
                            if (enabled) {

                                if (view != null && values != null) {
                                    if (values.length == 3) {
                                        int fansCount = values[0];
                                        int followCount = values[1];
                                        int coins = values[2];
                                        // For values {10, 20, 30}, setCounts gets 10 and 30 and
                                        // setCount gets 20.
                                        view.setCounts(fansCount, coins);
                                        view.setCount(followCount);
                                    }
                                }
                            } else {
                                if (view != null) {
                                    // The two-value form is also skipped when its first entry is
                                    // negative.
                                    if ((values != null) && (values.length == 2) && (values[0] >= 0)) {
                                        view.setTwoCounts(values[0], values[1]);
                                    }
                                }
                            }
                            // Follow status is set for any non-null result, whatever enabled is.
                            view.setFollowStatus(linfo.count, linfo.tag);
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(userCount);
    }

    /**
     * Offline, this returns silently, unlike loadMore. It does not check loading; an in-flight
     * page is cancelled by loadPage.
     */
    public void refresh() {
        Context context = AppContext.getContext();
        if (!NetworkUtils.isNetworkAvailableWithContext(context)) {
            return;
        }
        // Page 1 makes the result handler pass append as false, so the view receives it as the
        // first page.
        pageIndex = 1;
        loadPage();
    }

    public void loadMore() {
        Context context = AppContext.getContext();
        // Unlike refresh, an offline load-more tells the view that it failed.
        if (!NetworkUtils.isNetworkAvailableWithContext(context)) {
            view.showLoadMoreFailed();
            return;
        }

        if (!hasMore)
            return;


        // A request still in flight blocks another load-more, so loadMore never starts a second
        // page before the first finishes.
        if (loading) return;
        view.showLoadMore();
        // The page is raised before the request; if it fails the handlers lower it again, so the
        // next loadMore retries the same page. Example: page 2 fails, pageIndex goes back to 1,
        // and the next call asks for page 2 again.
        pageIndex += 1;
        loadPage();
    }

    private void loadPage() {
        // Cancelling the previous page request keeps a stale page, such as a load-more overtaken
        // by a refresh, from reaching the view.
        if (pageSubscription != null) {
            pageSubscription.unsubscribe();
        }
        loading = true;
        Subscription subscription = Observable.just(Long.valueOf(guestUserId)).subscribeOn(Schedulers.io())
                .map(new Func1<Long, PhotoListResult>() {
                    @Override
                    public PhotoListResult call(Long aLong) {
                        return fetchPhotos(aLong);
                    }

                    private PhotoListResult fetchPhotos(Long aLong) {
                        // pageIndex is read on the io thread when the request runs, not when
                        // loadPage was called.
                        PhotoListResult photoListResult = new UserPhotoApi().fetchPhotos(aLong, pageIndex);
                        return photoListResult;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handlePhotos((PhotoListResult) o);
                    }

                    private void handlePhotos(PhotoListResult photoListResult) {

                        // Dismisses any progress dialog of the delegate fragment before handling
                        // the result.
                        if (view.getDelegateFragment().isProgressDialogShowing()) {
                            view.getDelegateFragment().dismissProgressDialog();
                        }
                        if (photoListResult.isSuccess()) {
                            int totalCount = photoListResult.getTotal();
                            // hasMore comes from each successful page, so loadMore stops once the
                            // server reports no more.
                            hasMore = photoListResult.hasMore();
                            if (view != null) {
                                view.showPhotos(photoListResult.getPhotos(), pageIndex > 1, totalCount);
                            }
                        } else {
                            // A failed later page rolls pageIndex back; a failed first page stays
                            // at 1.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            if (view != null) {
                                view.showLoadMoreFailed();
                            }
                        }
                        // loading is cleared for success and failure alike, so loadMore can run
                        // again.
                        loading = false;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A thrown error is logged and then gets the same rollback and failure
                        // display as an unsuccessful result.
                        new ErrorLoggingAction().call(throwable);
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        loading = false;
                        if (view != null) {
                            view.showLoadMoreFailed();
                        }
                    }
                });

        // Both keep the request: pageSubscription for the next loadPage to cancel, subscriptions
        // for release.
        pageSubscription = subscription;
        subscriptions.add(subscription);
    }

    private void onUserInfoLoaded(GuestUserInfoEntity userInfo) {
        if (userInfo != null && userInfo.getUserid() != UserInfoHelper.getUserId()) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    public void updateFollowState(final long userId, final int retryType) {
        // Runs the follow request on an io thread and reports on the main thread; the new follow
        // type travels back in the result's retryCount field.
        Subscription followActionRequest = Observable.just("").subscribeOn(Schedulers.io())
                .map(new Func1<String, ApiError>() {
                    @Override
                    public ApiError call(String s) {
                        return queryRelation(s);
                    }

                    private ApiError queryRelation(String s) {
                        return fetchRelationState(userId, retryType);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleRelation((ApiError) o);
                    }

                    private void handleRelation(ApiError result) {
                        // A null result, where the API returned nothing, gives no view update.
                        if (result == null) return;
                        // retryCount holds the follow type chosen in fetchRelationState; on
                        // failure it is the type that was passed in.
                        int retryType = result.retryCount;
                        if ((result != null) && (result.isStatusOk())) {
                            view.setFollowState(userId, retryType);
                        } else if (result != null) {
                            view.showTip(result.getErrorCode(), retryType);
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(followActionRequest);
    }

    private ApiError fetchRelationState(long followUserId, int followType) {
        ApiError result;
        // Types 1 and 3 send a follow action; any other type queries the friend status. Each
        // success posts a UserRecord on EventBus with the new type.
        if ((followType != 1) && (followType != 3)) {
            result = new FriendStatusApi().queryFriendStatus(view.getFollowState(), followUserId);
            if ((result != null) && (result.isStatusOk())) {
                int newType = result.getType();
                // A returned type of 1 gives 3, any other type gives 1.
                followType = newType == 1 ? 3 : 1;
                EventBus.getDefault().post(new UserRecord(followUserId, 1, followType));
            }
        } else {
            result = new FollowStatusUpdater().sendFollowAction(view.getFollowState(), followUserId);
            if ((result != null) && (result.isStatusOk())) {
                // Success maps 1 to 0 and 3 to 2; for example, a successful updateFollowState(id,
                // 3) reports 2 to setFollowState.
                followType = followType == 1 ? 0 : 2;
                EventBus.getDefault().post(new UserRecord(followUserId, 2, followType));
            }
        }

        if (result != null) {
            // Stores the final type in the result for handleRelation to read.
            result.retryCount = followType;
        }
        return result;
    }

    public GuestUserInfoEntity getUserInfo() {
        return userInfo;
    }


    private Observable<SGetUserInfo> fetchDorvatiaInfo() {
        return Observable.create(new Observable.OnSubscribe<SGetUserInfo>() {
            @Override
            public void call(Subscriber<? super SGetUserInfo> subscriber) {
                fetchUserInfo(subscriber);
            }

            private void fetchUserInfo(final Subscriber<? super SGetUserInfo> subscriber) {
                UserInfoFetcher fetcher = new UserInfoFetcher(view.getActivity());
                // Request type 0 when the page is the signed-in user's own, 1 for anyone else.
                int requestType = guestUserId == UserInfoHelper.getUserId() ? 0 : 1;
                fetcher.fetchUserInfo(guestUserId, 0, requestType, new UserInfoFetcher.UserInfoCallback() {
                    @Override
                    public void onSuccess(SGetUserInfo userInfo) {
                        subscriber.onNext(userInfo);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(int i, String s, ProtocolErrorType protocolErrorType) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                });
            }
        });

    }

    /**
     * Built when the presenter is constructed; getMenuCallback hands out this one instance. Item
     * id 0 opens the blacklist dialog and id 1 the chat; onMenuReady adds only ids 0 and 1.
     */
    private TitleBarDelegate.OnMenuListener menuCallback = new TitleBarDelegate.OnMenuListener() {
        @Override
        public void onMenuReady(Menu menu) {
            MenuItem deleteAllIcon = menu.add(0, 0, 0, KuqunResources.StringRes.blacklist_menu);
            deleteAllIcon.setIcon(KuqunResources.DrawableRes.blacklist_menu_icon);

            MenuItem sendMsgIcon = menu.add(0, 1, 0, KuqunResources.StringRes.message_menu);
            sendMsgIcon.setIcon(KuqunResources.DrawableRes.message_menu_icon);
        }

        @Override
        public void onMenuItemClick(MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == 1) {
                openChat();
            } else if (itemId == 0) {
                showBlacklistDialog();
            } else if (itemId == 2) {
                onMenuNoop();
            }
        }

        @Override
        public void onMoreClick(View v) {
        }

    };


    public void openHomePage() {
        // Opens the host page only while the view's activity exists and is not finishing.
        if (view != null && view.getActivity() != null && !view.getActivity().isFinishing()) {
            AdapterManager.getInstance().getUserAdapter()
                    .openHostPage(view.getActivity());
        }

    }

    private void onMenuNoop() {
    }

    public void loadFollowSetting() {
        // Any failure, from the server or the network, stores a default with home, follow and fans
        // all set to 1, so getFollowSetting is non-null once the callback has run.
        FollowSettingRequest.fetchSetting(guestUserId, new ResponseCallback<FollowSettingOtherEntity>() {
            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                onNetworkError();
            }

            @Override
            public void onNetworkError() {
                FollowSettingOtherEntity entity = new FollowSettingOtherEntity();
                entity.home = 1;
                entity.follow = 1;
                entity.fans = 1;
                onFollowSettingLoaded(entity);
            }

            @Override
            public void onSuccess(FollowSettingOtherEntity entity) {
                onFollowSettingLoaded(entity);
            }

            private void onFollowSettingLoaded(FollowSettingOtherEntity entity) {
                followSetting = entity;
            }
        });
    }

    /**
     * Null until the request in loadFollowSetting has called back.
     */
    public FollowSettingOtherEntity getFollowSetting() {
        return followSetting;
    }
}
