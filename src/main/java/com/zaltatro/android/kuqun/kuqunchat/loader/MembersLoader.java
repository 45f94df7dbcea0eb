/*
 * Fetches the current group's rank status on an IO thread and handles it on the main thread. fetch
 * starts one request at a time and skips it when the network is down or a request is already
 * running. Each result is written into the shared GroupStatusManager, and successful results go to
 * the listener together with the caller's refresh flag. The loading flag and the subscription are
 * shared by fetch, the subscriber callbacks and cancel; cancel unsubscribes and clears the flag so
 * a later fetch can start.
 */
package com.zaltatro.android.kuqun.kuqunchat.loader;

import android.content.Context;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunTopMenuDelegate;
import com.zaltatro.android.kuqun.kuqunchat.protocol.GroupRankProtocol;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MembersLoader {

    private final Context context;
    private final MembersLoaderCallbacks.MembersLoadListener listener;
    private Subscription subscription;
    /**
     * Set by fetch and cleared on completion, on error or by cancel. While it is true, further
     * fetch calls return at once and nothing is queued.
     */
    private boolean loading = false;
    private boolean retryPending = false;
    private Subscription refreshSubscription;

    public MembersLoader(KuQunTopMenuDelegate listener) {
        this.listener = listener;
        this.context = AppContext.getContext();
    }

    /**
     * silentMode is not read here. refresh is passed unchanged to listener.onResult for successful
     * results.
     */
    public void fetch(boolean refresh, boolean silentMode) {
        if (!NetworkUtils.isNetworkAvailableWithContext(context)) {
            return;
        }
        if (loading) {
            return;
        }

        loading = true;
        subscription = Observable.create(new Observable.OnSubscribe<GroupRankProtocol.GroupRankResult>() {

            @Override
            public void call(Subscriber<? super GroupRankProtocol.GroupRankResult> observer) {
                // Runs on the IO scheduler with the group id from GroupStatusManager and the fixed
                // argument 3. listener.onPrepare is therefore called on that background thread,
                // after the fetch has returned.
                GroupRankProtocol.GroupRankResult groupRankResult =
                        new GroupRankProtocol().fetchRankStatus(GroupStatusManager.getInstance().getGroupId(), 3);
                listener.onPrepare();
                observer.onNext(groupRankResult);
                observer.onCompleted();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupRankProtocol.GroupRankResult>() {

                    public void onCompleted() {
                        subscription = null;
                        loading = false;
                    }

                    // Only the flag is reset here. subscription keeps the finished subscription
                    // until cancel clears it or the next fetch replaces it.
                    public void onError(Throwable throwable) {
                        loading = false;
                        KgLog.printStackTrace(throwable);
                    }

                    public void onNext(GroupRankProtocol.GroupRankResult
                                               groupRankResult) {

                        handleResult(groupRankResult);
                    }

                    private void
                    handleResult(GroupRankProtocol.GroupRankResult result) {

                        // The result is applied to GroupStatusManager whether it succeeded or not;
                        // only a successful result reaches the listener.
                        GroupStatusManager.getInstance().applyRankResult(result);

                        if (GroupRankProtocol.GroupRankResult.isSuccess(result)) {
                            listener.onResult(result, refresh);
                        }

                    }
                });
    }

    /**
     * Unsubscribing drops any result not yet delivered. Clearing loading lets the next fetch run
     * even if the cancelled request never finished.
     */
    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        loading = false;
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
    }

}
