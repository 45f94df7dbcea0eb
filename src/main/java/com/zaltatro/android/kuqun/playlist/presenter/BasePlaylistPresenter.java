/*
 * Base presenter that sends a song action request on an IO thread and shows its outcome through
 * the view on the main thread. Each subscription goes into one SubscriptionManager, so unsubscribe
 * cancels all pending requests.
 */
package com.zaltatro.android.kuqun.playlist.presenter;

import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.playlist.protocol.SongSkipRequest;
import com.zaltatro.android.kuqun.playlist.view.BaseQueueView;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BasePlaylistPresenter implements Unsubscribable {

    private BaseQueueView playlistView;
    protected DelegateFragment fragment;
    /**
     * Every subscription added here is cancelled by unsubscribe().
     */
    protected SubscriptionManager subscriptions;

    public BasePlaylistPresenter(BaseQueueView playlistView, DelegateFragment fragment) {
        this.playlistView = playlistView;
        this.fragment = fragment;
        subscriptions = SubscriptionManager.create();
    }

    /**
     * The dummy item from just("") triggers the map, which runs on Schedulers.io() because
     * observeOn precedes it. The result comes back on the main thread, where onPageShown always
     * runs and only status 1 counts as success. Errcode 6 with a non-empty error shows the
     * server's text; any other failure, including a null result, shows the default tip. Stream
     * errors go to ErrorLoggingAction.
     */
    void requestSongAction(final String hash, final long mixId, final int type, final long id) {
        Subscription subscription = rx.Observable.just("").observeOn(Schedulers.io())
                .map(new Func1<String, KuqunNetResult>() {
                    @Override
                    public KuqunNetResult call(String s) {
                        return new SongSkipRequest().requestSkip(hash, mixId, type, id);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<KuqunNetResult>() {
                    @Override
                    public void call(KuqunNetResult result) {
                        handleResult(result);
                    }

                    private void handleResult(KuqunNetResult result) {
                        playlistView.onPageShown();
                        if (result == null || result.status != 1) {
                            if (result != null && result.errcode == 6
                                    && !TextUtils.isEmpty(result.error)) {
                                playlistView.showMessage(result.error);
                            } else {
                                playlistView.showMessage(
                                        fragment.getResources().getString(KuqunResources.StringRes.defaultErrorTip));
                            }
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    @Override
    public void unsubscribe() {
        subscriptions.unsubscribeAll();
    }
}
