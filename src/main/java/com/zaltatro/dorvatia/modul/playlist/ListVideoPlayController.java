package com.zaltatro.dorvatia.modul.playlist;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.modul.playlist.preloading.PreloadItem;
import com.zaltatro.dorvatia.modul.playlist.preloading.PreloadProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the preview video of one room in a home list: of the cards its bound page offers, the
 * first playable one whose cover is on screen plays its cover video, muted and looping, in the
 * card's VideoLayout. Only one preview plays in the app at a time; the static methods act on it.
 * The host turns play off while it is hidden (setPlayEnabled) and pauses it while its pager
 * scrolls or its page is paused (pausePlay / resumePlay); with a preload page bound, the next
 * room's cover video is prepared ahead.
 */
public class ListVideoPlayController {

    private static final String LOG_TAG = "ListVideoPlayController";

    /**
     * The one player of all list previews, and the controller and room it plays for.
     */
    private static MediaPlayer sPlayer;

    private static ListVideoPlayController sOwner;

    private static long sPlayingRoomId;

    private static Surface sSurface;

    /**
     * A player already prepared with the cover video of the next room, and that video's url.
     */
    private static MediaPlayer sPreloadPlayer;

    private static String sPreloadUrl;

    private static boolean sPreloadPrepared;

    private final Activity activity;

    /**
     * The lists of the host's pages; when one of them comes to rest, the card to play is chosen anew.
     */
    private final List<RecyclerView> recyclerViews = new ArrayList<>();

    private PlaylistItemProvider listPage;

    private PreloadProvider preloadPage;

    private PlaylistItemInfo currentInfo;

    private boolean playEnabled = true;

    private boolean paused;

    private boolean prepared;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                relayout();
            }
        }
    };

    public ListVideoPlayController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates the shared player ahead of the first list preview.
     */
    public static void init() {
        if (sPlayer == null) {
            sPlayer = new MediaPlayer();
        }
    }

    /**
     * The room whose preview plays now, 0 for none.
     */
    public static long getPlayingRoomId() {
        return sPlayingRoomId;
    }

    /**
     * Stops the preview if it plays the given room (the room is being entered).
     */
    public static void stopPlay(long roomId) {
        if (roomId != 0 && roomId == sPlayingRoomId && sOwner != null) {
            sOwner.stopPlay();
        }
    }

    /**
     * Releases the shared player and the preloaded one; init or the next preview creates it anew.
     */
    public static void release() {
        if (sOwner != null) {
            sOwner.stopPlay();
        }
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
        releasePreload();
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerViews.contains(recyclerView)) {
            return;
        }
        recyclerViews.add(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * The page whose cards are played; a new page stops the preview of the old one.
     */
    public void bindListPage(PlaylistItemProvider page) {
        if (listPage == page) {
            return;
        }
        stopPlay();
        listPage = page;
        startPlay();
    }

    public void bindPreloadPage(PreloadProvider page) {
        preloadPage = page;
    }

    public void setPlayEnabled(boolean enabled) {
        playEnabled = enabled;
        if (!enabled) {
            stopPlay();
        }
    }

    public void pausePlay() {
        paused = true;
        if (sOwner == this && sPlayer != null && sPlayer.isPlaying()) {
            sPlayer.pause();
        }
    }

    public void resumePlay() {
        paused = false;
        if (!canPlay()) {
            return;
        }
        if (sOwner == this && currentInfo != null && sPlayer != null) {
            if (prepared) {
                sPlayer.start();
            }
        } else {
            startPlay();
        }
    }

    /**
     * Plays the first playable card on screen, unless one plays already.
     */
    public void startPlay() {
        if (!canPlay() || (sOwner == this && currentInfo != null)) {
            return;
        }
        PlaylistItemInfo info = findCandidate();
        if (info != null) {
            play(info);
        }
    }

    public void stopPlay() {
        if (sOwner != this) {
            return;
        }
        if (sPlayer != null) {
            sPlayer.reset();
        }
        releaseSurface();
        prepared = false;
        if (currentInfo != null && currentInfo.itemView != null) {
            TextureView textureView = currentInfo.itemView.getVideoLayout().getTextureView();
            textureView.setSurfaceTextureListener(null);
        }
        currentInfo = null;
        sOwner = null;
        sPlayingRoomId = 0;
    }

    /**
     * Starts over after the list changed.
     */
    public void resetPlay() {
        stopPlay();
        startPlay();
    }

    /**
     * After the cards moved: stops a preview whose card left the screen and plays the card now
     * first in line.
     */
    public void relayout() {
        if (sOwner == this && currentInfo != null) {
            PlaylistItemView itemView = currentInfo.itemView;
            if (itemView == null || itemView.isDetached() || itemView.isOutOfCenter()) {
                stopPlay();
            } else {
                return;
            }
        }
        startPlay();
    }

    public void removeRoom(long roomId) {
        if (sOwner == this && roomId == sPlayingRoomId) {
            stopPlay();
            startPlay();
        }
    }

    public boolean isPlaying() {
        return sOwner == this && currentInfo != null;
    }

    public boolean isPlayingRoom(long roomId) {
        return sOwner == this && roomId != 0 && roomId == sPlayingRoomId;
    }

    public PlaylistItemInfo getCurrentInfo() {
        return sOwner == this ? currentInfo : null;
    }

    /**
     * How far the preview of this controller has got, from 0 to 1; 0 when none of its previews
     * plays or the length is not known yet.
     */
    public float getProgress() {
        if (sOwner != this || currentInfo == null || sPlayer == null) {
            return 0f;
        }
        try {
            int duration = sPlayer.getDuration();
            return duration > 0 ? (float) sPlayer.getCurrentPosition() / duration : 0f;
        } catch (IllegalStateException e) {
            return 0f;
        }
    }

    /**
     * The host is gone: stops its preview and forgets its list.
     */
    public void releasePlayer() {
        stopPlay();
        for (RecyclerView view : recyclerViews) {
            view.removeOnScrollListener(scrollListener);
        }
        recyclerViews.clear();
        listPage = null;
        preloadPage = null;
    }

    private boolean canPlay() {
        return playEnabled && !paused && listPage != null && activity != null && !activity.isFinishing();
    }

    private PlaylistItemInfo findCandidate() {
        List<PlaylistItemInfo> candidates = listPage.getPlayCandidates();
        if (candidates == null) {
            return null;
        }
        for (PlaylistItemInfo info : candidates) {
            if (info == null || !info.playable || !info.autoPlay || info.itemView == null
                    || TextUtils.isEmpty(info.videoCover)) {
                continue;
            }
            if (info.ratio > 0f) {
                info.itemView.setVisibleRatio(info.ratio);
            }
            if (!info.itemView.isDetached() && !info.itemView.isOutOfCenter()) {
                return info;
            }
        }
        return null;
    }

    private void play(final PlaylistItemInfo info) {
        if (sOwner != null && sOwner != this) {
            sOwner.stopPlay();
        }
        sOwner = this;
        sPlayingRoomId = info.roomId;
        currentInfo = info;
        prepared = false;
        final TextureView textureView = info.itemView.getVideoLayout().getTextureView();
        SurfaceTexture texture = textureView.getSurfaceTexture();
        if (texture != null) {
            startOn(info, texture);
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (sOwner == ListVideoPlayController.this && currentInfo == info) {
                    startOn(info, surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (sOwner == ListVideoPlayController.this && currentInfo == info) {
                    stopPlay();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    private void startOn(final PlaylistItemInfo info, SurfaceTexture texture) {
        boolean preloaded = sPreloadPlayer != null && info.videoCover.equals(sPreloadUrl);
        if (preloaded) {
            if (sPlayer != null) {
                sPlayer.release();
            }
            sPlayer = sPreloadPlayer;
            boolean prepared = sPreloadPrepared;
            sPreloadPlayer = null;
            sPreloadUrl = null;
            sPreloadPrepared = false;
            sPlayer.setSurface(newSurface(texture));
            sPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    onPreviewPrepared(mp, info);
                }
            });
            if (prepared) {
                onPreviewPrepared(sPlayer, info);
            }
            return;
        }
        init();
        try {
            sPlayer.reset();
            sPlayer.setDataSource(info.videoCover);
            sPlayer.setSurface(newSurface(texture));
            sPlayer.setLooping(true);
            sPlayer.setVolume(0f, 0f);
            sPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    onPreviewPrepared(mp, info);
                }
            });
            sPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (AppLog.isLoggable()) {
                        AppLog.debug(LOG_TAG, "preview error room=" + info.roomId + " what=" + what + " extra=" + extra);
                    }
                    if (sOwner == ListVideoPlayController.this && currentInfo == info) {
                        stopPlay();
                    }
                    return true;
                }
            });
            sPlayer.prepareAsync();
        } catch (Exception e) {
            if (AppLog.isLoggable()) {
                AppLog.debug(LOG_TAG, "preview of room " + info.roomId + " failed: " + e);
            }
            stopPlay();
        }
    }

    private void onPreviewPrepared(MediaPlayer mp, PlaylistItemInfo info) {
        if (sOwner != this || currentInfo != info || mp != sPlayer) {
            return;
        }
        prepared = true;
        if (!paused && playEnabled) {
            mp.start();
        }
        preloadNext();
    }

    /**
     * Prepares the cover video of the first room after the visible ones.
     */
    private void preloadNext() {
        if (preloadPage == null) {
            return;
        }
        List<PreloadItem> items = preloadPage.getPreloadItems(true, 1);
        if (items == null || items.isEmpty() || items.get(0) == null) {
            return;
        }
        String url = items.get(0).getVideoCover();
        if (TextUtils.isEmpty(url) || url.equals(sPreloadUrl)) {
            return;
        }
        releasePreload();
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setLooping(true);
            player.setVolume(0f, 0f);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp == sPreloadPlayer) {
                        sPreloadPrepared = true;
                    }
                }
            });
            player.prepareAsync();
            sPreloadPlayer = player;
            sPreloadUrl = url;
        } catch (Exception e) {
            player.release();
            if (AppLog.isLoggable()) {
                AppLog.debug(LOG_TAG, "preload of " + url + " failed: " + e);
            }
        }
    }

    private static void releasePreload() {
        if (sPreloadPlayer != null) {
            sPreloadPlayer.release();
            sPreloadPlayer = null;
        }
        sPreloadUrl = null;
        sPreloadPrepared = false;
    }

    private static Surface newSurface(SurfaceTexture texture) {
        releaseSurface();
        sSurface = new Surface(texture);
        return sSurface;
    }

    private static void releaseSurface() {
        if (sSurface != null) {
            sSurface.release();
            sSurface = null;
        }
    }
}
