/*
 * Presenter for the paged blacklist of a group. refresh, loadMore and removeMember each check
 * connectivity first. They then run a blocking protocol call on an RxJava io thread and handle the
 * result on the main thread by updating the shared items list and telling the view what to show.
 * page, totalCount and items are shared state across these flows. Every subscription is collected
 * so that release can cancel them together.
 */
package com.zaltatro.android.kuqun.blacklist;

import android.text.TextUtils;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.blacklist.protocol.BlackListMemberList;
import com.zaltatro.android.kuqun.blacklist.protocol.BlackListMemberList.Member2;
import com.zaltatro.android.kuqun.blacklist.protocol.BlackListMemberList.MemberListResult;
import com.zaltatro.android.kuqun.blacklist.protocol.RemoveMemberProtocol;
import com.zaltatro.common.app.AppContext;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BlacklistPresenterImpl implements BlacklistContract.BlacklistPresenter {

    private BlacklistContract.BlacklistView view;

    private int groupId;
    private long userId;
    /**
     * One-based number of the last page requested. refresh resets it to 1, and loadMore advances
     * it before fetching.
     */
    private int page = 1;
    /**
     * Server-reported total, set by refresh and decremented on each successful removal. Once
     * items.size() reaches it, load-more is disabled.
     */
    private int totalCount;
    /**
     * The same list instance is handed to the view, so it is the list the adapter renders.
     */
    private List<Member2> items = new ArrayList<>();
    private SubscriptionManager subscriptions;


    public BlacklistPresenterImpl(int groupId, long userId) {
        this.groupId = groupId;
        this.userId = userId;
        this.subscriptions = SubscriptionManager.create();
    }

    /**
     * Clears items before the request, so a failed refresh leaves the list empty and shows the
     * error view.
     */
    @Override
    public void refresh() {

        if (!checkNetwork()) return;

        page = 1;
        items.clear();

        view.showLoadingView();

        // The page value is captured at this point, and the fetch runs on an io thread while the
        // result is delivered on the main thread.
        Subscription subscription = Observable.just(Integer.valueOf(page)).subscribeOn(Schedulers.io())
                .map(new Func1<Integer, MemberListResult>() {
                    @Override
                    public MemberListResult call(Integer integer) {
                        return fetchPage(integer);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListResult>() {
                    @Override
                    public void call(MemberListResult result) {
                        onRefreshResult(result);
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Blocking network fetch, only ever called from the io thread inside the Rx chains.
     */
    private MemberListResult fetchPage(Integer integer) {

        BlackListMemberList fetcher = new BlackListMemberList();
        BlackListMemberList.MemberListResult memberListResult = fetcher.fetchMembers(userId, groupId, integer);
        return memberListResult;
    }


    protected void onRefreshResult(MemberListResult result) {
        if (result.isSuccess()) {
            
            totalCount = result.getTotal();
            List<Member2> newItems = result.getMembers();

            // An empty first page shows the empty view, although totalCount has already been
            // updated.
            if (newItems == null || newItems.isEmpty()) {
                view.showEmptyView();
                return;
            }

            items.addAll(newItems);

            // Example: total 25 and 20 items loaded keeps load-more on. After the next page brings
            // 5 more, 25 >= 25 disables it.
            if (items.size() >= totalCount) {
                view.hideLoadMore();
            }

            view.showList(items);

        } else {
            view.showMessage(orDefault(result.error));
            view.showErrorView();
        }
    }

    /**
     * Example: page goes 1 to 2 before the request. If the request fails, onLoadMoreResult sets it
     * back to 1 so the next attempt asks for page 2 again.
     */
    @Override
    public void loadMore() {

        if (!checkNetwork()){
            view.showLoadMore();
            return;
        }

        Subscription subscription = Observable.just(Integer.valueOf(++page))
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, MemberListResult>() {
                    @Override
                    public MemberListResult call(Integer integer) {
                        return fetchPage(integer);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListResult>() {
                           @Override
                           public void call(MemberListResult result) {
                               onLoadMoreResult(result);
                           }
                       }

                );

        subscriptions.add(subscription);
    }


    protected void onLoadMoreResult(MemberListResult result) {

        // The footer is hidden for every outcome, success or failure.
        this.view.showLoadMore();

        if (result.isSuccess()) {

            List<Member2> newItems = result.getMembers();
            // An empty page stops further loading even when items is still below totalCount.
            if (newItems == null || newItems.isEmpty()) {
                this.view.hideLoadMore();
            } else {
                items.addAll(newItems);
                if (items.size() >= totalCount) {
                    view.hideLoadMore();
                }

                view.showList(items);
            }


        } else {
            page--;
            view.showMessage(orDefault(result.error));
        }


    }

    @Override
    public void removeMember(final Member2 member) {

        if (!checkNetwork()) return;

        view.showProgress();

        Subscription subscription = Observable.just(member)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Member2, RemoveMemberProtocol.RemoveResult>() {
                    @Override
                    public RemoveMemberProtocol.RemoveResult call(Member2 member2) {
                        return removeFromServer(member2);
                    }

                    protected RemoveMemberProtocol.RemoveResult removeFromServer(Member2 item) {

                        RemoveMemberProtocol protocol = new RemoveMemberProtocol();
                        RemoveMemberProtocol.RemoveResult result = protocol.removeMember(userId, groupId, member.memberId);
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RemoveMemberProtocol.RemoveResult>() {
                    @Override
                    public void call(RemoveMemberProtocol.RemoveResult result) {
                        onRemoveResult(result);
                    }

                    protected void onRemoveResult(RemoveMemberProtocol.RemoveResult result) {

                        view.hideProgress();

                        // The confirmation dialog closes only on success. On failure it stays
                        // open, with the error shown as a message.
                        if (result.isSuccess()) {
                            view.dismissDialog();
                            items.remove(member);
                            // Keeps totalCount aligned with items so the load-more comparison
                            // stays correct after removals.
                            totalCount--;

                            // Removing the last visible member switches to the empty view even if
                            // more pages exist on the server.
                            if (items.isEmpty()) {
                                view.showEmptyView();
                            } else {
                                view.showList(items);
                            }

                        } else {
                            view.showMessage(orDefault(result.error));

                        }
                    }
                });

        subscriptions.add(subscription);

    }

    @Override
    public void attachView(BlacklistContract.BlacklistView view) {
        this.view = view;
    }

    @Override
    public void release() {

        if (subscriptions != null) {
            subscriptions.unsubscribeAll();
        }

    }

    /**
     * Returns false and notifies the view when the network or the online state is unavailable.
     */
    protected boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailableWithContext(AppContext.getContext())) {

            view.showToast(KuqunResources.StringRes.no_network_tip);
            return false;
        }

        // The second check differs from the first in its feedback: a network-error toast, plus the
        // error view when nothing is listed yet.
        if (!NetworkUtils.isNetworkAvailable()) {

            view.showNetworkError();

            if (items.isEmpty()) {
                view.showErrorView();
            }

            return false;
        }

        return true;
    }

    /**
     * Falls back to a fixed message whenever the server error text is empty or null.
     */
    private String orDefault(String s) {
        return TextUtils.isEmpty(s) ? "操作失败" : s;
    }

}
