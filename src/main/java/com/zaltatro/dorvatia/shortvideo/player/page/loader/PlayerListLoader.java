package com.zaltatro.dorvatia.shortvideo.player.page.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.shortvideo.player.component.PlayerListPresenter;
import com.zaltatro.dorvatia.shortvideo.player.support.OpusListCache;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the next page of the player's opus list: the opuses of the list the page was opened with
 * (OpusListCache) that follow the ones the VideoPlayer holds, getPageSize() at a time. When none
 * are left the VideoPlayer is told there is no more. The page arrives on the main thread after
 * the call, as a request's would.
 */
public class PlayerListLoader {
    private final VideoPlayer videoPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PlayerListLoader(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public void load(Context context, final PlayerListPresenter.LoadCallback callback) {
        if (callback == null) {
            return;
        }
        if (videoPlayer == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoadError(-1, "no player");
                }
            });
            return;
        }
        final List<OpusInfo> page = nextPage();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (page.isEmpty()) {
                    videoPlayer.setHasMore(false);
                    callback.onLoadFinished();
                } else {
                    callback.onLoadSuccess(page);
                }
            }
        });
    }

    private List<OpusInfo> nextPage() {
        List<OpusInfo> page = new ArrayList<>();
        List source = OpusListCache.getOpusList();
        int held = videoPlayer.getOpusList().size();
        int pageSize = Math.max(1, videoPlayer.getPageSize());
        for (int i = held; i < source.size() && page.size() < pageSize; i++) {
            Object item = source.get(i);
            if (item instanceof OpusInfo) {
                page.add((OpusInfo) item);
            }
        }
        return page;
    }
}
