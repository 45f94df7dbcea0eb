/*
 * Runs a muted autoplay preview of a live room inside a search result view. bindStar finds the
 * container, loading view, stream view and sound checkbox in the row, sizes the container to 16:9,
 * loads a blurred cover, and either starts playback or stops it and hides the container, depending
 * on canAutoPlay. Stream callbacks toggle the loading indicator, fit the stream view to the
 * video's aspect, and stamp the start time that stopPlay turns into a watched-seconds event. A
 * checked sound box means muted: unchecking requests audio focus, and losing focus re-checks it.
 * release stops play and abandons focus.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.define.PlayerError;
import com.zaltatro.dorvatia.allinone.base.fastream.define.RetryEndReason;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapBlurUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.AudioFocusManager;
import com.zaltatro.dorvatia.allinone.watch.playermanager.AbsFAStreamListener;
import com.zaltatro.dorvatia.allinone.watch.playermanager.FALiveStreamTextureView;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchEventIds;

public class SearchStarVideoController {
    private Context context;
    private StarEntity star;
    private View coverContainer;
    private FALiveStreamTextureView streamView;
    private FACommonLoadingView loadingView;
    private CheckBox soundCheckBox;
    /**
     * Wall-clock milliseconds when rendering began; zero means stopPlay has no duration to report.
     */
    private long loadStartTime;
    /**
     * Losing focus re-checks the sound box, and its change listener then calls setMuted(true), so
     * the preview falls silent.
     */
    private com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.AudioFocusManager.AudioFocusListener playListener = new AudioFocusManager.AudioFocusListener() {

        @Override
        public void onFocusChange(boolean focus) {
            if (soundCheckBox != null && !focus) {
                soundCheckBox.setChecked(true);
            }
        }
    };

    private long kugouId;
    /**
     * Room of the bound star: passed to play, compared on rebind, and checked by cover callbacks
     * to drop stale results.
     */
    private long roomId;
    private boolean living;
    private boolean autoPlayEnabled;
    private boolean paused;
    /**
     * Computed on the first bind and reused for the container and for the stream view sizes.
     */
    private int coverHeight;
    private boolean limited;

    public SearchStarVideoController(Context context) {
        this.context = context;
    }

    /**
     * The view must contain the container, loading, stream and sound ids; autoPlay is stored even
     * when entity is null.
     */
    public void bindStar(View view, StarEntity entity, boolean autoPlay) {
        this.autoPlayEnabled = autoPlay;
        if (entity == null) {
            return;
        }
        coverContainer = view.findViewById(R.id.search_video_container);
        // The plain background is reset only when the room changes, so rebinding the same room
        // keeps its blurred cover.
        if (roomId != entity.roomId) {
            coverContainer.setBackgroundResource(R.color.search_video_background);
        }
        star = entity;
        living = entity.isLiving();
        limited = entity.hasLimit();
        roomId = star.roomId;
        kugouId = star.kugouId;
        if (coverHeight == 0) {
            // Example: a 1080px-wide screen at density 3 gives 20dp as 60px, so (1080 - 60) * 9 /
            // 16 = 573.75, truncated to 573.
            coverHeight = (int) (((DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 20.0f)) * 9.0f) / 16);
        }
        ViewGroup.LayoutParams layoutParams = coverContainer.getLayoutParams();
        layoutParams.height = coverHeight;
        coverContainer.setLayoutParams(layoutParams);
        loadingView = view.findViewById(R.id.search_video_loading);
        // streamView is looked up only on the first bind, so its listeners are attached once;
        // later binds keep this view even if a different row view is passed.
        if (streamView == null) {
            streamView = view.findViewById(R.id.search_video_stream);
            setupStreamListeners();
        }
        // Same room already playing: keep the current stream and layout
        if (streamView.getStreamId() == entity.roomId && isPlaying()) {
            if (!canAutoPlay()) {
                hideCover();
            }
            return;
        }
        soundCheckBox = view.findViewById(R.id.search_video_sound);
        // Each new bind starts muted; this fires whatever listener the box still holds before it
        // is replaced below.
        soundCheckBox.setChecked(true);
        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Unchecking means sound on, so audio focus is requested before sound is enabled.
                if (!isChecked) {
                    AudioFocusManager.getInstance().requestFocus(playListener);
                }
                setMuted(isChecked);
            }
        });

        // The cover loads even when autoplay is not allowed, although hideCover then hides the
        // container.
        loadCover(entity.coverImage);
        if (!canAutoPlay()) {
            hideCover();
            return;
        }
        // Muting before play makes the preview start silent.
        setMuted(true);
        startPlay();
    }

    private boolean isChannelRoom() {
        return star != null && star.isChannelRoom();
    }

    private boolean isPartyRoom() {
        return star != null && star.isPartyRoom();
    }

    /**
     * Needs the caller's flag, not paused, a live room without a limit, and a room that is neither
     * a channel nor a party room.
     */
    private boolean canAutoPlay() {
        return autoPlayEnabled && !paused && living && !limited && !isChannelRoom() && !isPartyRoom();
    }

    public void setupStreamListeners() {
        if (null == streamView) {
            return;
        }
        // Each size change re-fits the view to the stream's video dimensions.
        streamView.addSizeListener(new FALiveStreamTextureView.SizeChangeListener() {
            @Override
            public void onSizeChanged2(int width, int height) {
                adjustVideoSize();
            }
        });
        streamView.addStreamListener(new AbsFAStreamListener() {

            @Override
            public void onBeginRetry(long streamId, int streamType, int processId, int reasonID) {
                super.onBeginRetry(streamId, streamType, processId, reasonID);
                setLoading(true);
                AppLog.debug("AbsFAStreamListener", "onBeginRetry: ");
            }

            @Override
            public void onError2(long streamId, int streamType, @RetryEndReason int endReason,
                                @PlayerError int error, int fxError) {
                AppLog.debug("AbsFAStreamListener", "onError: reason = " + endReason + "; PlayerError = " + error);
                hideCover();
            }

            @Override
            public void onStreamStateChanged(long streamId, int state) {
                super.onStreamStateChanged(streamId, state);
            }

            @Override
            public void onRendered(long streamId, int streamType, int processId) {
                super.onRendered(streamId, streamType, processId);
                // Both first render and render finish call onPlayStarted, so a second call
                // restarts the duration timer from that moment.
                SearchStarVideoController.this.onPlayStarted();
            }

            @Override
            public void onRenderFinish(long streamId, int streamType) {
                super.onRenderFinish(streamId, streamType);
                SearchStarVideoController.this.onPlayStarted();
            }
        });
    }


    /**
     * Ends the loading indicator, stamps the start time for stopPlay, and notifies the live play
     * service.
     */
    private void onPlayStarted() {
        setLoading(false);
        loadStartTime = System.currentTimeMillis();
        CoreProvider.getProvider().getLivePlayService().onLivePlayStarted(context);
    }


    private void loadCover(String coverUrl) {
        // Captured at request time; the callbacks compare it with the current roomId so a cover
        // arriving after a rebind to another room is ignored.
        final long requestRoomId = roomId;
        ImageLoader.with2(context)
                .load(ImageUrlHelper.getSizedImageUrl(coverUrl, "352x220"))
                .callback(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object o) {
                        if (requestRoomId != SearchStarVideoController.this.roomId) {
                            return;
                        }
                        applyBitmap((Bitmap) o);
                    }

                    public void applyBitmap(Bitmap bitmap) {
                        // Before layout the container reports 0, so the bitmap's own size is used
                        // instead.
                        int width = coverContainer.getWidth();
                        int height = coverContainer.getHeight();
                        if (width == 0) {
                            width = bitmap.getWidth();
                        }
                        if (height == 0) {
                            height = bitmap.getHeight();
                        }
                        try {
                            Bitmap blur = BitmapBlurUtils.createBlurBitmap(context, bitmap, width, height);
                            coverContainer.setBackgroundDrawable(new BitmapDrawable(blur));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A blur failure falls through to the default cover below.
                            onError(false);
                        }
                    }

                    @Override
                    public void onError(boolean useLocal) {
                        AppLog.debug("alexdev", "onError: ");
                        super.onError(useLocal);
                        // Stale errors are dropped for the same reason as stale results.
                        if (requestRoomId != SearchStarVideoController.this.roomId) {
                            return;
                        }
                        coverContainer.setBackgroundResource(R.drawable.search_video_default_cover);
                    }
                })
                .request();
    }

    /**
     * The flag is inverted for the view: muted true disables sound. Before the first bind there is
     * no stream view, so nothing happens.
     */
    public void setMuted(boolean muted) {
        if (streamView != null) {
            streamView.setSoundEnabled(!muted);
        }
    }

    private void adjustVideoSize() {
        if (streamView == null) return;
        LiveStream stream = streamView.getStream();
        if (stream == null) return;
        int w = stream.getVideoWidth();
        int h = stream.getVideoHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Width over height, so 1280x720 gives about 1.78.
        float ratio = (float) w * 1 / h;
        AppLog.debug("SearchDetailVideo", "resize: " + w + ", " + h + "; ratio = " + ratio);
        // Portrait video is shown at cover height with width 3/4 of it; for a height of 573 that
        // is 429.
        boolean vertical = h > w;
        ViewGroup.LayoutParams params = streamView.getLayoutParams();
        if (vertical) {
            params.height = coverHeight;
            params.width = (int) (params.height * 3.0f / 4);
        } else {
            // 1/ratio is height over width. 1280x720 gives 0.5625, under 0.75, so the view fills
            // the container; 960x720 gives exactly 0.75, so it gets cover height and width 4/3 of
            // it, 764 for a height of 573.
            if (1.0f / ratio < 0.75f) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.height = coverHeight;
                params.width = (int) (params.height * 4.0f / 3);
            }
        }

        streamView.setLayoutParams(params);
    }

    /**
     * Stopping play here means errors and disallowed autoplay also end duration tracking.
     */
    private void hideCover() {
        stopPlay();
        if (coverContainer != null) {
            coverContainer.setVisibility(View.GONE);
        }
    }

    private void setLoading(boolean show) {
        if (loadingView == null) {
            return;
        }
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startLoading();
        } else {
            loadingView.setVisibility(View.GONE);
            loadingView.stopLoading();
        }
    }

    public void startPlay() {
        // roomId of zero or less means no room has been bound.
        if (!canAutoPlay() || streamView == null || roomId <= 0) {
            return;
        }
        if (coverContainer != null && coverContainer.getVisibility() == View.GONE) {
            coverContainer.setVisibility(View.VISIBLE);
        }
        // The spinner is shown only if nothing is rendering yet, but play is requested either way.
        if (!streamView.isRealPlaying()) {
            setLoading(true);
        }
        streamView.play(roomId, 1, null);
    }

    public void stopPlay() {
        if (streamView != null) {
            streamView.stopPlay();
            // Only a started render is reported; integer division turns 65400 ms into "65", and
            // the reset stops a second stopPlay from reporting again.
            if (loadStartTime > 0L) {
                long duration = System.currentTimeMillis() - loadStartTime;
                StatisticsEvents.onEvent(context, SearchEventIds.SEARCH_PREVIEW_PLAY_DURATION, String.valueOf(kugouId), String.valueOf(duration / 1000));
                loadStartTime = 0L;
            }
            setLoading(false);
        }
    }

    public boolean isPlaying() {
        return streamView != null && streamView.isRealPlaying();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlayEnabled = autoPlay;
        // Re-checking the box mutes through its listener; setMuted runs even when startPlay
        // returns early.
        if (autoPlay) {
            if (soundCheckBox != null) {
                soundCheckBox.setChecked(true);
            }
            startPlay();
            setMuted(true);
        } else {
            stopPlay();
        }
    }

    /**
     * Stops play and then calls release on the stream view; the streamView reference is kept, so a
     * later bind reuses it.
     */
    public void pause() {
        stopPlay();
        if (streamView != null) {
            streamView.release();
        }
    }

    /**
     * Adds abandoning the focus that was requested when the user turned sound on.
     */
    public void release() {
        pause();
        AudioFocusManager.getInstance().abandonFocus(playListener);
    }
}
