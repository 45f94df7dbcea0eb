package com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.OfflineMvListBean;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot videos an offline room plays while its star is not live: it fetches the play list for
 * the star and knows whether one of those videos is what the room plays now.
 */
public class OfflineHotVideoDelegate extends ResettableMediaDelegate {

    public interface HotVideoListener {
        void onSuccess(List<OfflineMvListBean.MvListBean> mvList);

        void onEmpty();
    }

    private final List<OfflineMvListBean.MvListBean> playlist = new ArrayList<>();
    /** Raised with every request and clear, so the answer of an older request is dropped. */
    private int requestSeq;
    private long currentMvId;
    private boolean ready;

    public OfflineHotVideoDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    /**
     * Fetches the hot video list for the star kugouId. An empty list and any failure end in
     * onEmpty; the listener gets its own copy of a list.
     */
    public void requestHotVideoList(long kugouId, final HotVideoListener listener) {
        final int seq = ++requestSeq;
        HttpClientFactory.newRequest()
                .param("starKugouId", kugouId)
                .url("https://api.example/mfanxing-home/cdn/room/offline/hot_video_list")
                .configKey(new FxConfigKey("api.fx.offline_hot_video_list", ""))
                .get()
                .enqueue(new NetworkCallbacks.ObjectCallback<OfflineMvListBean>() {
                    @Override
                    public void onSuccess(OfflineMvListBean bean) {
                        if (seq != requestSeq || isActivityUnavailable() || listener == null) {
                            return;
                        }
                        List<OfflineMvListBean.MvListBean> list = bean != null ? bean.getMvList() : null;
                        if (list == null || list.isEmpty()) {
                            listener.onEmpty();
                            return;
                        }
                        playlist.clear();
                        playlist.addAll(list);
                        listener.onSuccess(new ArrayList<>(list));
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        if (seq != requestSeq || isActivityUnavailable() || listener == null) {
                            return;
                        }
                        listener.onEmpty();
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(-1, null);
                    }
                });
    }

    /** Forgets the play list; an answer still under way is dropped. */
    public void clearPlaylist() {
        requestSeq++;
        playlist.clear();
        currentMvId = 0;
        ready = false;
    }

    /** The player is ready with what the room plays. */
    public void onReady() {
        ready = true;
    }

    /** The room switched to another video; until it is ready it counts as not playing. */
    public void onMvChanged(long mvId) {
        currentMvId = mvId;
        ready = false;
    }

    /** The room switched to another stream line; it counts as not playing until ready again. */
    public void onIndexChanged2(int index) {
        ready = false;
    }

    /** True while the room plays, ready, one of the hot videos of the list. */
    public boolean isHotVideoActive() {
        if (!ready || playlist.isEmpty()) {
            return false;
        }
        for (OfflineMvListBean.MvListBean bean : playlist) {
            if (bean != null && bean.getMvId() == currentMvId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void destroy() {
        clearPlaylist();
        super.destroy();
    }
}
