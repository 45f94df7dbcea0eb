/*
 * Submits every song in a KuqunCreateManager selection to the server in one request and reports
 * the outcome through toasts, statistics events and a bus event. The chain checks the network on
 * the main thread and opens the fragment's progress dialog. It then sends the request on an IO
 * thread and returns to the main thread to close the dialog and handle the result. A manager that
 * is null, lacks a positive list id or a non-negative playlist id, or has no songs gets a failure
 * toast and no request is made.
 */
package com.zaltatro.android.kuqun.songlist;

import com.zaltatro.android.common.entity.KGSong;
import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.create.KuqunCreateManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.event.BooleanFlagEvent;
import com.zaltatro.android.kuqun.songlist.protocol.SongAddProtocol;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.framework.stats.event.IndexedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KuqunSongAdder {

    public static Subscription addSongs(final DelegateFragment fragment, final KuqunCreateManager manager) {
        // Example: list id 0 or playlist id -1 fails here and falls to the failure toast below,
        // while playlist id 0 is accepted.
        if (manager != null && manager.getListId() > 0
                && manager.getPlaylistId() >= 0
                && ListUtils.isNotEmpty(manager.songMap)) {
            return Observable.just(manager)
                    .observeOn(AndroidSchedulers.mainThread())
                    /* Check network connection */
                    .filter(new Func1<KuqunCreateManager, Boolean>() {
                        @Override
                        public Boolean call(KuqunCreateManager arg) {
                            // Returning false ends the chain before the dialog opens, so with no
                            // network there is no dialog to close.
                            return NetworkUtils.checkNetworkWithToast(fragment.getHostActivity());
                        }
                    })
                    /* Show progress */
                    .map(new Func1<KuqunCreateManager, KuqunCreateManager>() {
                        @Override
                        public KuqunCreateManager call(KuqunCreateManager arg) {
                            // Opened only after the network check passes; both the result handler
                            // and the error handler close it.
                            fragment.showProgressDialog();
                            return arg;
                        }
                    })
                    .observeOn(Schedulers.io())
                    /* Make a song-add request */
                    .map(new Func1<KuqunCreateManager, KuqunNetResult>() {
                        @Override
                        public KuqunNetResult call(KuqunCreateManager arg) {
                            SongAddProtocol songAddProtocol = new SongAddProtocol();
                            ArrayList<KGSong> songHashIds = new ArrayList<>();
                            // Sends the KGSong values of songMap in the map's key iteration order;
                            // the hash keys themselves are not sent.
                            for (String hash : arg.songMap.keySet()) {
                                songHashIds.add(arg.songMap.get(hash));
                            }
                            return songAddProtocol.addSongs(arg.getListId(),
                                    arg.getPlaylistId(), songHashIds, true);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    /* Report result */
                    .subscribe(new Action1<KuqunNetResult>() {
                        @Override
                        public void call(KuqunNetResult netResult) {
                            fragment.dismissProgressDialog();
                            // Status 1 is the success case. Errcode 6 with a non-empty error shows
                            // the server's own message. Anything else, including a null result,
                            // shows the generic failure toast.
                            if (netResult != null && netResult.status == 1) {
                                if (manager.hasMixIds()) {
                                    boolean isPlaying;
                                    // The live-playing check applies while the group is live;
                                    // otherwise the regular playback state is used.
                                    if (!GroupStatusManager.getInstance().isNotLive()) {
                                        isPlaying = PlaybackServiceUtil.isLivePlaying();
                                    } else {
                                        isPlaying = PlaybackServiceUtil.isPlaying();
                                    }
                                    // Mix ids are copied from the singleton manager before
                                    // iterating; one statistics event is sent per id, its source
                                    // chosen by create type 2 versus any other type.
                                    List<String> list = new ArrayList<>(KuqunCreateManager.getInstance().getMixIds());
                                    int len = list.size();
                                    if (len > 0) {
                                        for (String mixId : list) {
                                            String isPlayingStr = isPlaying ? "直播中" : "非直播中";
                                            String source = ((manager.getCreateType() == 2) ? "添加曲库"
                                                    : "添加打碟");
                                            IndexedEvent addSong = new IndexedEvent(
                                                    KuqunStatEvents.statEvent14805)
                                                    .setSource(source).setLiveState(isPlayingStr).setMixId(mixId);
                                            BiTraceSender.sendBiEvent(addSong);
                                        }
                                    }
                                }
                                fragment.showToast("添加歌曲成功");
                                // Posted only after a successful add, together with the success
                                // toast.
                                EventBus.getDefault().post(new BooleanFlagEvent(true));
                            } else if (netResult != null && netResult.errcode == 6 &&
                                    !TextUtils.isEmpty(netResult.error)) {
                                fragment.showToast(netResult.error);
                            } else {
                                fragment.showToast("添加歌曲失败");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A thrown error closes the dialog and shows the same failure toast
                            // before being logged.
                            fragment.dismissProgressDialog();
                            fragment.showToast("添加歌曲失败");
                            new ErrorLoggingAction().call(throwable);
                        }
                    });
        } else {
            fragment.showToast("添加歌曲失败");
        }
        return null;
    }
}
