/*
 * Presenter for the member queue view. Each operation does its reading or mutation off the main
 * thread with RxJava and then touches the view on the main thread, and only while view is non-null
 * and hasSongs() returns false. Requests go through the base class's requestSongAction, and
 * subscriptions are tracked for unsubscribe, except fee playback in the Dorvatia app.
 */
package com.zaltatro.android.kuqun.playlist.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMusicHolder;
import com.zaltatro.android.kuqun.playlist.view.MemberQueueView;
import com.zaltatro.android.kuqun.songlist.PlaylistUtils;
import com.zaltatro.common.musicfees.MusicFeesCallback;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.utils.FavStateHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MemberPlaylistPresenter extends BasePlaylistPresenter implements MemberPlaylistContract {

    /**
     * Same object the base class keeps as playlistView, held here with the narrower
     * MemberQueueView type.
     */
    private MemberQueueView view;

    public MemberPlaylistPresenter(MemberQueueView view, DelegateFragment fragment) {
        super(view, fragment);
        this.view = view;
    }

    @Override
    public void loadSongs() {
        Subscription subscription = rx.Observable.just("")
                .observeOn(Schedulers.io())
                .map(new Func1<String, KuqunMusicHolder[]>() {
                    @Override
                    public KuqunMusicHolder[] call(String s) {
                        return FavStateHelper.updateHolderFavState(PlaybackServiceUtil.getKuqunPlayQueue());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<KuqunMusicHolder[]>() {
                    @Override
                    public void call(KuqunMusicHolder[] kuqunQueueMusics) {
                        if (view != null && !view.hasSongs()) {
                            view.setMembers(kuqunQueueMusics);
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    @Override
    public void playSong(KuqunMusicHolder holder, int smoothTime, long userId) {
        if (holder == null || holder.getMusicWrapper() == null
                || TextUtils.isEmpty(holder.getMusicWrapper().getHashValue())) {
            return;
        }

        view.refreshPage();
        requestSongAction(holder.getMusicWrapper().getHashValue(), holder.getMusicWrapper().getMixId(), smoothTime, userId);
    }

    @Override
    public void refreshSongs(ArrayList<KuqunMusicHolder> members) {
        // Refreshes the fav state of each holder. The copy is shallow, so the caller's holders
        // are updated. The view is then told the songs changed.
        Subscription subscription = rx.Observable.<ArrayList<KuqunMusicHolder>>just(members)
                .observeOn(Schedulers.io())
                .map(new Func1<ArrayList<KuqunMusicHolder>, Object>() {
                    @Override
                    public Object call(ArrayList<KuqunMusicHolder> holder) {
                        // The copy decouples the loop from later changes to the caller's list; a
                        // null list makes the constructor throw, and the error reaches
                        // ErrorLoggingAction.
                        List<KuqunMusicHolder> kuqunQueue = new ArrayList<>(holder);
                        if (ListUtils.isNotEmpty(kuqunQueue)) {
                            for (KuqunMusicHolder member : kuqunQueue) {
                                if (member != null) {
                                    FavStateHelper.updateHolderFavState(member);
                                }
                            }
                        }
                        // The null item only carries the signal on to the main-thread step.
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        if (view != null && !view.hasSongs()) {
                            view.notifySongChanged();
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    /**
     * Plays a history song after its fee check, started from the page whose source path is sourceKey: the player is told
     * that page first, and the fee check gets no page callback.
     */
    public void playWithFees(KuqunMusicHolder holder, Initiator initiator, String sourceKey) {
        PlaybackServiceUtil.setSourceKey(sourceKey);
        playWithFees(holder, initiator, new MusicFeesCallback() {
        });
    }

    @Override
    public void playWithFees(KuqunMusicHolder holder, Initiator initiator, MusicFeesCallback callback) {
        Subscription subscription = AdapterManager.getFactory().getBussinessAdapter().fetchMemberFee(holder, initiator, callback,
                new Action1<String>() {
                    @Override
                    public void call(String s) {
                        onFeesResult(s);
                    }

                    private void onFeesResult(String result) {
                        if (view != null && !view.hasSongs()) {
                            view.notifySongChanged();
                        }
                    }
                });
        // In the Dorvatia app this subscription is not tracked, so unsubscribe() will not cancel
        // it.
        if (!AppRuntime.isDorvatiaApp()) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void deleteSongsFromIntent(Intent intent, KuqunMusicHolder[] members) {
        Subscription subscription = rx.Observable.just(intent)
                .observeOn(Schedulers.io())
                .map(new Func1<Intent, KuqunMusicHolder[]>() {

                    @Override
                    public KuqunMusicHolder[] call(Intent intent) {
                        if (intent != null) {
                            long playlistId = intent.getLongExtra("playlistId", 0L);
                            String[] delSongHash = intent.getStringArrayExtra("delSongHash");
                            if (KgLog.isDebugEnabled) {
                                KgLog.logDebugWithTag("bob_fav", "intent : " + intent);
                            }
                            try {
                                if (playlistId == PlaylistUtils.getCurrentPlaylist().getId()) {
                                    return filterDeletedSongs(delSongHash, members);
                                }
                            } catch (Exception e) {
                                KgLog.ignoreThrowable(e);
                            }
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<KuqunMusicHolder[]>() {
                    @Override
                    public void call(KuqunMusicHolder[] members) {
                        showDeleted(members);
                    }

                    private void showDeleted(KuqunMusicHolder[] members) {
                        if (view != null && !view.hasSongs() && members != null) {
                            view.notifySongChanged();
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    /**
     * Returns null for empty input. Holders with a missing wrapper, kgmusic or hash, or whose
     * second flag is already false, are skipped. A holder matches when either its wrapper hash or
     * its own music hash is in the list, and its second flag is then cleared in place. The same
     * array comes back when at least one holder changed; example: one flagged holder with hash X
     * and deletions [X] clears it and returns members.
     */
    private KuqunMusicHolder[] filterDeletedSongs(String[] delSongHashes, KuqunMusicHolder[] members) {
        if (delSongHashes == null || delSongHashes.length <= 0 || members == null || members.length < 1) {
            return null;
        }

        // 根据接收结果修改收藏字段
        boolean result = false;
        for (KuqunMusicHolder holder : members) {
            if (holder == null || holder.getMusicWrapper() == null || holder.getMusicWrapper().getKgmusic() == null
                    || TextUtils.isEmpty(holder.getMusicHash()) || !holder.getFlags()[1]) {
                continue;
            }

            for (String hash : delSongHashes) {
                if (holder.getMusicWrapper().getHashValue().equals(hash) || holder.getMusicHash().equals(hash)) {
                    holder.setSecondFlag(false);
                    result = true;
                }
            }
        }

        return result ? members : null;
    }

}
