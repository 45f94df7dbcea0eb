/*
 * Runs song selection work off the main thread and hands results back to a
 * SelectSongContract.View2. prepareSong checks one song's privilege on an io thread and passes a
 * SelectSongData to onSongPrepared. checkSongPermission either toggles play and pause for the song
 * already current, or checks a new song and reports it through onMusicChanged when
 * handleResultForPlay accepts it. Both keep their subscriptions in songPlayer so release can clear
 * them, and the presenter serves as the PlayCallback given to the privilege helper, forwarding
 * player, processing state and cancellation to the view.
 */
package com.zaltatro.android.kuqun.create.song;

import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.player.PlayerListenerStub;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;
import com.zaltatro.android.kuqun.privilege.PrivilegeCallbacks;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SelectSongPresenter implements PrivilegeCallbacks.PlayCallback {

    private SelectSongContract.View2 view;
    /**
     * Read only in checkSongPermission, where it sets the helper's skip-free-check flag.
     */
    private boolean autoPlay;
    /**
     * Collects every subscription started here so release can clear them together.
     */
    private SubscriptionManager songPlayer;

    public SelectSongPresenter(SelectSongContract.View2 view) {
        this.view = view;
        songPlayer = SubscriptionManager.create();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void prepareSong(KGSong song, View anchorView) {
        SelectSongData data = new SelectSongData();
        data.song = song;
        // Always false here, whatever setAutoPlay was given.
        data.autoPlay = false;
        data.anchorView = anchorView;
        Subscription subscription = Observable.just(data)
                .subscribeOn(Schedulers.io())
                .map(new Func1<SelectSongData, SelectSongData>() {
                    @Override
                    public SelectSongData call(SelectSongData data) {
                        // The privilege check runs on the io thread; the helper and its result
                        // code travel with the data to onSongPrepared.
                        KuqunVipMusicHelper privilege = new KuqunVipMusicHelper(data.song);
                        privilege.checkSongInstantly(true);
                        data.resultCode = privilege.getResultCode();
                        data.privilege = privilege;
                        return data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SelectSongData>() {
                    @Override
                    public void call(SelectSongData data) {
                        view.onSongPrepared(data);
                    }
                }, new ErrorLoggingAction());
        songPlayer.add(subscription);
    }

    /**
     * 检查播放权限
     */
    public void checkSongPermission(KGSong selectSong, boolean mDelayCheck) {
        Subscription subscription = Observable.just(selectSong)
                .subscribeOn(Schedulers.io())
                .map(new Func1<KGSong, KuqunVipMusicHelper>() {
                    @Override
                    public KuqunVipMusicHelper call(KGSong mMusic) {
                        // For the current song the call only toggles playback: playing pauses, and
                        // paused resumes if the view's permission check passes; null tells the
                        // main-thread step there is nothing more to do.
                        if (PlaybackServiceUtil.isCurrentSong(mMusic.getHashValue())) {
                            if (PlaybackServiceUtil.isPlaying()) {
                                PlaybackServiceUtil.pause();
                            } else if (view.checkPermission(false)) {
                                PlaybackServiceUtil.play();
                            }
                            return null;
                        }

                        // A new song needs the permission check first; with a non-empty hash a
                        // helper is built and checked and returned, with an empty hash
                        // handleEmptyHash is called and null returned.
                        if (view.checkPermission(false)) {
                            if (!TextUtils.isEmpty(mMusic.getHashValue())) {
                                view.checkPermission(true);
                                KuqunVipMusicHelper privilege = new KuqunVipMusicHelper(mMusic);
                                privilege.setSkipFreeCheck(autoPlay);
                                privilege.checkSongInstantly(false);
                                return privilege;
                            }
                            PlaybackServiceUtil.handleEmptyHash();
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<KuqunVipMusicHelper>() {
                    @Override
                    public void call(KuqunVipMusicHelper privilege) {
                        // A returned helper gets this presenter as its callback; onMusicChanged
                        // fires only when handleResultForPlay returns true.
                        if (privilege != null) {
                            if (privilege.handleResultForPlay(SelectSongPresenter.this,
                                    privilege.getResultCode(), view.getHostActivity())) {
                                view.onMusicChanged(privilege.getMusicWrapper());
                            }
                        } else {
                            if (KgLog.isDebugEnabled()) {
                                KgLog.logDebugWithTag("torahlog KuqunSelectSongPresenterImpl", "操作已经被处理:");
                            }
                        }
                    }
                }, new ErrorLoggingAction());
        songPlayer.add(subscription);
    }

    /**
     * Callback methods forward to the view, so the privilege helper that receives this presenter
     * sees the view's player, processing state and loading dialog.
     */
    @Override
    public PlayerListenerStub getPlayer() {
        return view.getPlayer();
    }

    @Override
    public boolean isProcessing() {
        return view.isProcessing();
    }

    /**
     * Clears every subscription that prepareSong and checkSongPermission added to songPlayer.
     */
    public void release() {
        if (songPlayer != null) {
            songPlayer.clear();
        }
    }

    @Override
    public void onPlayCancelled() {
        view.dismissLoading();
    }
}
