/*
 * Plays the bound opus on a TextureView placed behind the page's own views. A cover image sits
 * over the video until the first frame renders. startPlay is the single way in: it records the
 * wish to play, picks the link indexed by retryCount, and hands it to a player that is created
 * lazily. The player starts only in onPlayerPrepared, and only when every gate flag agrees
 * (allowPlay, user and page visibility, and no user or host pause). Hiding the page or losing the
 * surface releases the player, so each return loads the link again from the start. Buffer
 * callbacks go through onPlayerError, which moves on to the next link of the opus.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.adapter.player.PlayerCallbacks;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerEvents;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.BindingSurfaceInfo;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.provider.player.PlayerBaseProvider;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.shortvideo.player.core.host.PlayerHost;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerFragment;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;

/**
 * 短视频播放页的视频播放部分: puts a TextureView (and the cover over it) into the page and plays the
 * bound opus's link on it with the MediaPlayer player (PlayerBaseProvider), looping. Only the
 * visible page plays; the player is released when the page is hidden. The VideoPlayer module of
 * the host holds the state of the opus being played (index, url, cover, duration, playing).
 */
public class PlaybackDelegate extends Delegate implements TextureView.SurfaceTextureListener {
    private static final String TAG = "PlaybackDelegate";

    private final PlayerHost playerHost;
    /**
     * Null when no host is given, so every write to it below is guarded.
     */
    private final VideoPlayer playerState;
    /** The kind of player page that built this delegate (1 the short video pager). */
    private final int pageType;
    /**
     * When check(false) returns true, startPlay clears allowPlay and does not play.
     */
    private final SVPlayerFragment.BlockChecker blockChecker;

    /**
     * Created by obtainPlayer and released and set to null by stopPlay, so each new showing gets a
     * fresh player.
     */
    private PlayerBaseProvider player;
    private TextureView textureView;
    private ImageView coverView;
    private ViewGroup container;
    /**
     * Wraps the TextureView's SurfaceTexture; it is non-null only between the available and
     * destroyed callbacks.
     */
    private Surface surface;

    private OpusInfo opus;
    /**
     * The link last given to the player; startPlay compares it with the current link to choose
     * between resuming and reloading.
     */
    private String playingUrl;
    /**
     * -1 means no index was set, and then the state module's indexes are left untouched.
     */
    private int pageIndex = -1;
    /**
     * The index of the link to try, passed to getPlayerLinkForImproveSv; it is reset to 0 for a
     * different opus and when the network comes back.
     */
    private int retryCount;
    private boolean userVisible;
    /**
     * userVisible starts as false, so nothing plays until setUserVisible(true), even though
     * pageVisible starts as true.
     */
    private boolean pageVisible = true;
    /**
     * Once the block check clears it, only setAllowPlay sets it true again.
     */
    private boolean allowPlay = true;
    /**
     * Set by startPlay and togglePlay and cleared by stopPlay; onSurfaceTextureAvailable uses it
     * to replay a request made before the surface existed.
     */
    private boolean wantPlay;
    private boolean pausedByUser;
    private boolean pausedByHost;

    public PlaybackDelegate(Activity activity, PlayerHost host, int pageType, SVPlayerFragment.BlockChecker checker) {
        super(activity);
        this.playerHost = host;
        this.pageType = pageType;
        this.blockChecker = checker;
        this.playerState = host != null ? host.getModule(VideoPlayer.class) : null;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** Adds the video surface and the cover under everything else of the page. */
    @Override
    public void bindView(View root) {
        super.bindView(root);
        // Only a ViewGroup can take the surface and cover as children.
        if (!(root instanceof ViewGroup) || activity == null) {
            return;
        }
        container = (ViewGroup) root;
        // The views are made once, so binding again reuses them and keeps the same surface
        // listener.
        if (textureView == null) {
            textureView = new TextureView(activity);
            textureView.setSurfaceTextureListener(this);
            coverView = new ImageView(activity);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Index 0 puts the video at the bottom of the page's drawing order and index 1 puts the
        // cover just above it, so the page's other children draw over both.
        if (textureView.getParent() == null) {
            container.addView(textureView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (coverView.getParent() == null) {
            container.addView(coverView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void bindOpus(OpusInfo opus) {
        if (opus == null) {
            return;
        }
        // The same id updates the opus data but keeps the current link index, so a rebind does not
        // restart the retries.
        boolean changed = this.opus == null || !TextUtils.equals(this.opus.id, opus.id);
        this.opus = opus;
        if (changed) {
            retryCount = 0;
        }
        // The cover image is loaded only while the cover still shows (rendering has not yet hidden
        // it), and only for an opus without a gif; a gif comes in through setCoverGif.
        if (coverView != null && coverView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(opus.getListShowCover())
                && TextUtils.isEmpty(opus.getGif())) {
            loadCover(opus.getListShowCover());
        }
    }

    public void setCoverGif(String gif) {
        if (!TextUtils.isEmpty(gif)) {
            loadCover(gif);
        }
    }

    private void loadCover(String url) {
        if (coverView == null || isHostInvalid()) {
            return;
        }
        ImageLoader.with2(activity).buildRequest(url).build().into(coverView);
    }

    /** Plays the bound opus from the start of its link (when the page is not blocked). */
    public void startPlay() {
        // Both flags are set before any early return, so a start that waits for the surface is
        // remembered, and an explicit start lifts a user pause.
        wantPlay = true;
        pausedByUser = false;
        if (opus == null || isHostInvalid()) {
            return;
        }
        // A blocked page also clears allowPlay, so later toggles and visibility changes do not
        // start it either.
        if (blockChecker != null && blockChecker.check(false)) {
            allowPlay = false;
            return;
        }
        if (!allowPlay) {
            return;
        }
        if (surface == null) {
            // Starts when the surface is there (onSurfaceTextureAvailable).
            return;
        }
        // With retryCount 0 this is the first link; onPlayerError raises retryCount to try the
        // following ones.
        String url = opus.getPlayerLinkForImproveSv(retryCount, true, 0);
        if (TextUtils.isEmpty(url)) {
            AppLog.debug(TAG, "no link for opus " + opus.id);
            return;
        }
        // The same link on an initialized player is resumed in place instead of being loaded
        // again.
        if (player != null && url.equals(playingUrl) && player.isInitialized()) {
            resume();
            return;
        }
        PlayerBaseProvider p = obtainPlayer();
        // The surface is attached before the data source, so the video has somewhere to render
        // once it is prepared.
        p.updateSurface(surface, textureView.getWidth(), textureView.getHeight());
        p.setLooping(true);
        playingUrl = url;
        if (playerState != null) {
            if (pageIndex >= 0) {
                playerState.setCurrentIndex(pageIndex);
                playerState.setPageIndex(pageIndex);
            }
            playerState.setUrl(url);
            playerState.setCover(opus.getListShowCover());
            // A new source plays from its beginning, so the stored position goes back to 0.
            playerState.setPosition(0L);
        }
        // This only loads the link; playback is started later in onPlayerPrepared, once the gate
        // flags are checked.
        p.setDataSource(url);
    }

    private PlayerBaseProvider obtainPlayer() {
        if (player == null) {
            player = new PlayerBaseProvider(activity);
            // The listeners are attached once, when the player is created, and are dropped with it
            // on release.
            player.setOnPreparedListener(new PlayerEvents.OnPreparedListener() {
                @Override
                public void onPrepared(PlayerCallbacks callbacks) {
                    onPlayerPrepared();
                }
            });
            player.setOnVideoSizeListener(new PlayerEvents.OnVideoSizeListener() {
                @Override
                public void onVideoSize(PlayerCallbacks callbacks) {
                    fitVideo();
                }
            });
            player.setOnInfoListener(new PlayerEvents.OnInfoListener() {
                @Override
                public void onInfo2(PlayerCallbacks callbacks, int what, int extra, Object data) {
                    // The cover is hidden on the first rendered frame, so there is no blank gap
                    // between cover and video.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && coverView != null) {
                        coverView.setVisibility(View.GONE);
                    }
                }
            });
            player.setOnBufferListener(new PlayerEvents.OnBufferListener() {
                @Override
                public void onBuffer(PlayerCallbacks callbacks, int what, int extra) {
                    // Every buffer callback, whatever its codes, goes to the retry logic.
                    onPlayerError(what, extra);
                }
            });
        }
        return player;
    }

    private void onPlayerPrepared() {
        if (player == null || isHostInvalid()) {
            return;
        }
        if (playerState != null) {
            // The duration is written on every prepare, including after a retry with another link.
            playerState.setDuration(player.getDuration());
        }
        fitVideo();
        // If any gate fails, the player stays prepared but idle; resume() can start it later
        // because it only checks isPrepared.
        if (wantPlay && allowPlay && userVisible && pageVisible && !pausedByUser && !pausedByHost) {
            player.start();
            if (playerState != null) {
                playerState.play();
            }
        }
    }

    /** A failed link is retried with the next link of the opus, once per link. */
    private void onPlayerError(int what, int extra) {
        AppLog.debug(TAG, "play error " + what + "/" + extra + " url " + playingUrl);
        if (opus == null || isHostInvalid()) {
            return;
        }
        // With getRetryPlayCount() of 3, retryCount goes 0 to 1 and 1 to 2, then stops at 2
        // because 2+1<3 is false, so links 0, 1 and 2 are tried. Without a network there is no
        // retry, and the state is marked not playing.
        if (retryCount + 1 < opus.getRetryPlayCount() && NetworkUtils.isNetworkAvailable(activity)) {
            retryCount++;
            // Clearing the link makes startPlay load the new link even when it is the same text as
            // the failed one.
            playingUrl = null;
            startPlay();
        } else if (playerState != null) {
            playerState.setPlaying(false);
        }
    }

    /** Sizes the surface to the video's aspect within the page. */
    private void fitVideo() {
        if (player == null || textureView == null || container == null) {
            return;
        }
        BindingSurfaceInfo info = player.getStreamInfo();
        int pageWidth = container.getWidth();
        int pageHeight = container.getHeight();
        // Sizes are 0 before layout and before the video size is known; in that case nothing
        // changes and a later call (prepared, video size, surface size or orientation) does the
        // fit.
        if (info == null || info.width <= 0 || info.height <= 0 || pageWidth <= 0 || pageHeight <= 0) {
            return;
        }
        if (playerState != null) {
            playerState.setWidth(info.width);
            playerState.setHeight(info.height);
        }
        // Fit-inside scale. A 720x1280 video on a 1080x1920 page gives min(1.5, 1.5) = 1.5, so
        // 1080x1920. A 1280x720 video on the same page gives min(0.84375, 2.67) = 0.84375, so
        // 1080x608 (607.5 rounded).
        float scale = Math.min((float) pageWidth / info.width, (float) pageHeight / info.height);
        ViewGroup.LayoutParams lp = textureView.getLayoutParams();
        lp.width = Math.round(info.width * scale);
        lp.height = Math.round(info.height * scale);
        // The view is centered only in a FrameLayout or RelativeLayout parent; other parents keep
        // their own placement.
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = android.view.Gravity.CENTER;
        } else if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        textureView.setLayoutParams(lp);
    }

    private void resume() {
        // With no player there is nothing to resume, so the full start path runs.
        if (player == null) {
            startPlay();
            return;
        }
        // An unprepared player is left alone; onPlayerPrepared starts it once the flags allow.
        if (player.isPrepared()) {
            if (!player.isPlaying()) {
                player.start();
            }
            if (playerState != null) {
                playerState.play();
            }
        }
    }

    private void pausePlayer() {
        // The position is stored only when something was actually playing.
        if (player != null && player.isPlaying()) {
            player.pause();
            if (playerState != null) {
                playerState.setPosition(player.getCurrentPosition());
                playerState.pause();
            }
        }
    }

    /** Stops and lets go of the player; the cover shows again until the next start. */
    private void stopPlay() {
        // Clearing wantPlay keeps a later surface callback from restarting a page that was stopped
        // on purpose.
        wantPlay = false;
        if (player != null) {
            player.release();
            player = null;
        }
        playingUrl = null;
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
        if (textureView != null) {
            ViewGroup.LayoutParams lp = textureView.getLayoutParams();
            if (lp != null) {
                // Undoes the size set by fitVideo, so the next video is fitted from a full-size
                // view.
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                textureView.setLayoutParams(lp);
            }
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Pauses a playing video, else plays it; byUser marks a pause that only the user lifts. */
    public void togglePlay(boolean byUser) {
        if (isPlaying()) {
            pausePlayer();
            // A pause that is not by the user leaves pausedByUser false, so visibility changes and
            // the network coming back can resume it.
            pausedByUser = byUser;
            return;
        }
        pausedByUser = false;
        if (!allowPlay) {
            return;
        }
        // An initialized player is resumed; otherwise the full start path loads the link.
        if (player != null && player.isInitialized()) {
            wantPlay = true;
            resume();
        } else {
            startPlay();
        }
    }

    public void setAllowPlay(boolean allowPlay) {
        this.allowPlay = allowPlay;
    }

    /** The fragment became visible to the user (or not). */
    public void setUserVisible(boolean visible) {
        this.userVisible = visible;
        if (visible) {
            if (isViewInitialized()) {
                startPlay();
            }
        } else {
            // Hiding releases the player, so showing again loads the video from its start.
            stopPlay();
        }
    }

    /** The pager's page of this fragment became the current page (or stopped being it). */
    public void onPageVisible(boolean visible) {
        this.pageVisible = visible;
        if (visible) {
            if (userVisible && isViewInitialized()) {
                startPlay();
            }
        } else {
            stopPlay();
        }
    }

    /** Something of the host covers the player (false) or uncovers it (true). */
    public void setPlaybackVisible(boolean visible) {
        // pausedByHost also blocks the start in onPlayerPrepared and the restart in
        // onNetworkChanged until the host uncovers the player.
        pausedByHost = !visible;
        if (!visible) {
            pausePlayer();
        } else if (userVisible && pageVisible && !pausedByUser && allowPlay) {
            if (player != null && player.isInitialized()) {
                resume();
            } else {
                startPlay();
            }
        }
    }

    /** When the network comes back, the visible page plays again from where it stood. */
    public void onNetworkChanged(boolean enabled) {
        // Only a visible page that nothing has paused and that is not already playing restarts.
        if (!enabled || !userVisible || !pageVisible || pausedByUser || pausedByHost || isPlaying()) {
            return;
        }
        // The retries start over from the first link.
        retryCount = 0;
        if (player != null && player.isPrepared()) {
            resume();
        } else {
            // With no prepared player, clearing the link forces a fresh load instead of a resume.
            playingUrl = null;
            startPlay();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChanged();
    }

    /** The page was turned: the surface is sized again once the new layout is done. */
    public void onOrientationChanged() {
        if (container != null) {
            // Posting defers the fit until after the next layout pass, when the container has its
            // new size.
            container.post(new Runnable() {
                @Override
                public void run() {
                    fitVideo();
                }
            });
        }
    }

    @Override
    public void destroy() {
        // The player is released before the surface it draws on.
        stopPlay();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        super.destroy();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The player was released when the old surface was destroyed, so this usually only stores
        // the surface for the next start.
        surface = new Surface(texture);
        if (player != null) {
            player.updateSurface(surface, width, height);
        }
        // Replays a start that was waiting for the surface.
        if (wantPlay && userVisible && pageVisible) {
            startPlay();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        fitVideo();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The page still wants to play when its surface comes back.
        boolean want = wantPlay;
        stopPlay();
        // stopPlay clears wantPlay; putting it back lets onSurfaceTextureAvailable resume the
        // page.
        wantPlay = want;
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself after this call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
