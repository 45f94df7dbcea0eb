/*
 * Loads a paged user list for one target user and pushes the results into a
 * RelationContract.View2. listType picks the source: 1 is the user list, which is the signed-in
 * user's own page when the target is that user, 2 is the follow list and 3 is the visitor list.
 * Each fetch runs its request on the Rx io scheduler, then on the main thread converts the entries
 * to RelationAdapter.RelationUser and reports a first page, an appended page, or an empty, error
 * or end state. The pageIndex and pageSize values set by the load methods feed hasMore.
 */
package com.zaltatro.android.kuqun.app.usercenter.relation;

import android.text.TextUtils;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userCenter.UserBrief;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.userCenter.UserItemList;
import com.zaltatro.common.userCenter.UserListResponse;
import com.zaltatro.common.userCenter.request.FriendFollowApi;
import com.zaltatro.common.userCenter.request.UserListApi;
import com.zaltatro.common.userCenter.request.UserListFetcher;
import com.zaltatro.common.userCenter.request.UserPageApi;
import com.zaltatro.common.userCenter.request.VisitorListFetcher;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RelationPresenter implements RelationContract.Presenter {

    /**
     * 1-based page last requested; loadFirstPage resets it and loadNextPage advances it before
     * fetching.
     */
    private int pageIndex;
    private int listType;
    /**
     * Set only in loadFirstPage, so hasMore sees 0 until the first load; it is 30 for types 1 and
     * 2 and 20 for type 3.
     */
    private int pageSize;
    private long targetUserId;

    /**
     * Read by hasMore only for the visitor list, where the server says whether more pages exist;
     * each successful visitor response overwrites it.
     */
    private boolean hasMoreData = true;

    private RelationContract.View2 view;
    private SubscriptionManager subscriptions;

    public RelationPresenter(RelationContract.View2 view, int listType, long targetUserId) {
        this.view = view;
        subscriptions = SubscriptionManager.create();
        this.listType = listType;
        this.targetUserId = targetUserId;
    }

    @Override
    public void loadFirstPage(long targetUserId) {
        // Other listType values reset the index but start no request.
        pageIndex = 1;

        if (listType == 1) {
            pageSize = 30;
            fetchUserList(1);
        } else if (listType == 2) {
            pageSize = 30;
            fetchFollowList(1);
        } else if (listType == 3) {
            pageSize = 20;
            fetchRelationList(1);
        }
    }

    @Override
    public void loadNextPage(long targetUserId) {
        // The index advances before the result is known and even for a listType with no branch, so
        // the next call asks for the page after this one whatever happens.
        pageIndex++;
        if (listType == 2) {
            view.showLoading();
            fetchFollowList(pageIndex);
        } else if (listType == 3) {
            view.showLoading();
            fetchRelationList(pageIndex);
        } else if (listType == 1){
            view.showLoading();
            fetchUserList(pageIndex);
        }
    }

    @Override
    public void cancelLoad() {
        if (subscriptions != null) {
            // Every fetch adds its subscription to this manager before returning, so this clear
            // covers all loads started so far.
            subscriptions.clear();
        }
    }

    @Override
    public boolean hasMore(int total) {
        // The visitor source reports more pages itself; the other types estimate from counts.
        if (listType == 3) {
            return hasMoreData;
        }
        // Pages so far times page size, checked against the total: on page 2 with size 30, a total
        // of 60 gives 60 <= 60 and so true, while 59 gives false.
        return (pageIndex * pageSize) <= total;
    }

    @Override
    public boolean follow(long userId, boolean isFollow) {
        // Passes the flag straight to FriendFollowApi and returns its boolean unchanged; nothing
        // here moves the call off the calling thread.
        return FriendFollowApi.setFollow(userId, isFollow);
    }

    private void fetchUserList(final int page) {
        // The emitted id is ignored; the map reads the presenter field, which holds the same
        // value.
        rx.Subscription subscription = rx.Observable.just(Long.valueOf(targetUserId))
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, UserListResponse>() {

                    @Override
                    public UserListResponse call(Object targetUserId) {
                        // For one's own list the user page API is called with the same argument
                        // whatever the page index.
                        if (RelationPresenter.this.targetUserId == UserInfoHelper.getUserId()) {
                            UserPageApi userPageApi = new UserPageApi();
                            view.onRequestStart();
                            return userPageApi.getUserPage(0);
                        } else {
                            UserListFetcher listFetcher = new UserListFetcher();
                            view.onRequestStart();
                            return listFetcher.getUserList(RelationPresenter.this.targetUserId, page, 0);
                        }

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserListResponse>() {
                    @Override
                    public void call(UserListResponse response) {
                        // A response counts as success only when getTotal returns 1; any other
                        // value, or a null response, is an error on page 1 and the end of the list
                        // on later pages.
                        if (response != null && response.getTotal() == 1) {
                            if (response.getUsers() != null && response.getUsers().size() > 0) {
                                List<RelationAdapter.RelationUser> users = new ArrayList<RelationAdapter.RelationUser>();
                                for (UserInfo userInfo : response.getUsers()) {
                                    RelationAdapter.RelationUser user = new RelationAdapter.RelationUser();
                                    user.userId = userInfo.getUserid();
                                    user.avatarUrl = userInfo.getPic();
                                    // Falls back to the short name when the nickname is null or
                                    // empty.
                                    user.nickName = !TextUtils.isEmpty(userInfo.getNickName()) ?
                                            userInfo.getNickName() : userInfo.getsName();

                                    users.add(user);
                                }

                                // Page 1 replaces the list; later pages are appended and then also
                                // signal that there is no more.
                                if (page == 1) {
                                    view.showFirstPage(users);
                                } else {
                                    view.appendPage(users);
                                    view.showNoMore();
                                }

                            } else {
                                if (page == 1) {
                                    view.showEmpty();
                                } else {
                                    view.showNoMore();
                                }
                            }


                        } else {
                            if (page == 1) {
                                view.showError();
                            } else {
                                view.showNoMore();
                            }
                        }
                    }
                }, new ErrorLoggingAction());

        // Exceptions thrown by the request go to ErrorLoggingAction instead of the success branch,
        // so the view gets no error or end callback for them.
        subscriptions.add(subscription);
    }

    private void fetchFollowList(final int page) {
        rx.Subscription subscription = rx.Observable.just(Long.valueOf(targetUserId))
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, UserListResponse>() {

                    @Override
                    public UserListResponse call(Object targetUserId) {
                        UserListApi api = new UserListApi();
                        view.onRequestStart();
                        // Requests the stored target user's page; the remaining arguments are
                        // fixed.
                        return api.getUserList(RelationPresenter.this.targetUserId, page, 0, 2);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserListResponse>() {
                    @Override
                    public void call(UserListResponse response) {
                        // Same success rule, name fallback and page handling as fetchUserList.
                        if (response != null && response.getTotal() == 1) {
                            if (response.getUsers() != null && response.getUsers().size() > 0) {
                                List<RelationAdapter.RelationUser> users = new ArrayList<RelationAdapter.RelationUser>();
                                for (UserInfo userInfo : response.getUsers()) {
                                    RelationAdapter.RelationUser user = new RelationAdapter.RelationUser();
                                    user.userId = userInfo.getUserid();
                                    user.avatarUrl = userInfo.getPic();
                                    user.nickName = !TextUtils.isEmpty(userInfo.getNickName()) ?
                                            userInfo.getNickName() : userInfo.getsName();

                                    users.add(user);
                                }

                                if (page == 1) {
                                    view.showFirstPage(users);
                                } else {
                                    view.appendPage(users);
                                    view.showNoMore();
                                }

                            } else {
                                if (page == 1) {
                                    view.showEmpty();
                                } else {
                                    view.showNoMore();
                                }
                            }


                        } else {
                            if (page == 1) {
                                view.showError();
                            } else {
                                view.showNoMore();
                            }
                        }
                    }
                }, new ErrorLoggingAction());

        subscriptions.add(subscription);
    }

    private void fetchRelationList(final int page) {
        rx.Subscription subscription = rx.Observable.just(Long.valueOf(targetUserId))
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, UserItemList>() {

                    @Override
                    public UserItemList call(Object targetUserId) {
                        view.onRequestStart();
                        // Unlike the other two fetches, this one reads the id from the emitted
                        // value.
                        return VisitorListFetcher.fetchVisitorList(page, (Long)targetUserId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserItemList>() {
                    @Override
                    public void call(UserItemList itemList) {

                        // Here a getCount of 1 marks success.
                        if (itemList != null && itemList.getCount() == 1) {
                            ArrayList<UserBrief> items = itemList.getItems();
                            List<RelationAdapter.RelationUser> userList = new ArrayList<RelationAdapter.RelationUser>();

                            // Stored before the empty check, so hasMore follows the server even
                            // when a page has no items.
                            hasMoreData = itemList.isHasMore();
                            if (items != null && items.size() > 0) {
                                for (UserBrief brief : items) {
                                    RelationAdapter.RelationUser relationUser = new RelationAdapter.RelationUser();
                                    // Visitor entries have no nickname fallback; the name is taken
                                    // as given.
                                    relationUser.nickName = brief.getName();
                                    relationUser.avatarUrl = brief.getAvatar();
                                    relationUser.userId = brief.getId();
                                    userList.add(relationUser);
                                }

                                if (page == 1) {
                                    view.showFirstPage(userList);
                                } else {
                                    view.appendPage(userList);
                                    view.showNoMore();
                                }

                            } else {
                                if (page == 1) {
                                    view.showEmpty();
                                } else {
                                    view.showNoMore();
                                }
                            }


                        } else {
                            if (page == 1) {
                                view.showError();
                            } else {
                                view.showNoMore();
                            }
                        }
                    }
                }, new ErrorLoggingAction());

        subscriptions.add(subscription);
    }
}
