/*
 * Shows an ad over the live room player, either an image or a video, loaded from a per-room cache
 * or fetched with a POST query when the view is bound. showAd builds the views once through
 * setupAdView. A video ad goes through the mobile-data prompt before startAdPlayback, while an
 * image ad loads its picture and starts the close timer. The playTick and closeTick runnables
 * share one Handler: playTick drives the on-screen countdown and the played-seconds count, and
 * closeTick hides an image ad when its time runs out. hideAd logs the played time, releases the
 * player and tells the host the ad is gone, while updateLayout sizes the ad for landscape, sidebar
 * or portrait.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.player.PlayerCallbacks;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerEvents;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.lifecycle.AppStateListener;
import com.zaltatro.dorvatia.allinone.common.lifecycle.LifeCycleManager;
import com.zaltatro.dorvatia.allinone.common.log.LogKeyValue;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;
import com.zaltatro.dorvatia.allinone.common.player.PlayerParam;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.common.helper.MobileNetworkTipHelper;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.entity.KgLiveAdEntity;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.StopEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ProgramPlayHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.RetryEvent;
import com.zaltatro.dorvatia.allinone.watch.playermanager.SinglePlayerManager;
import com.zaltatro.dorvatia.allinone.watch.playermanager.VideoView;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.apache.http.message.BasicHeader;

/**
 * Receives events from its own ad player and index changes from the host, and talks back to the
 * host only through forwarded Delegate messages.
 */
public class LiveRoomAdView extends ResettableMediaDelegate
		implements PlayerEvents.OnVideoSizeListener, PlayerEvents.OnBufferListener, PlayerEvents.OnProgressListener, PlayerEvents.OnInfoListener, PlayerEvents.OnSeekListener, PlayerEvents.OnStopListener, IndexCallback {
	/**
	 * Stays null until loadAdEntity finds an ad for the room, and setupAdView does nothing while
	 * it is null.
	 */
	private KgLiveAdEntity adEntity;
	/**
	 * Set once by setupAdView so the views are looked up a single time, and checked by
	 * updateLayout so it never runs before those views exist.
	 */
	private boolean initialized;
	private View adView;
	private VideoView videoView;
	private MvPlayManager mvPlayManager;
	private Handler handler = new Handler();
	private ImageView adImage;
	private TextView countdownText;
	private View overlayView;
	private ImageView volumeButton;
	private View contentContainer;
	private View anchorView;
	/**
	 * The last positive live-stream size, kept across calls so portrait layout can still use it
	 * when the stream reports zero.
	 */
	private int videoWidth;
	private int videoHeight;
	/**
	 * Cached from anchorView.getTop() and reused while anchorView is null.
	 */
	private int anchorTop;
	/**
	 * Read once at construction and only decremented afterwards by closeTick.
	 */
	private int closeCountdownSeconds = FAConstant.kgLiveAdImagePlayTime();
	/**
	 * The number shown in countdownText, while playedSeconds counts the ticks the ad was really on
	 * screen and is reported by hideAd.
	 */
	private int remainingSeconds;
	private int playedSeconds;

	public LiveRoomAdView(Activity activity, LiveRoomHost media) {
		super(activity, media);
	}

	@Override
	public void bindView(View view) {
		super.bindView(view);
		// Loading starts here because setupAdView looks up views under the bound view.
		loadAdEntity(LiveRoomInOneStaticCache.getRoomId3());
	}

	public void setAnchorView(View anchorView) {
		this.anchorView = anchorView;
		// Before the ad is set up updateLayout returns at once, so the anchor is only remembered
		// and used on the next layout.
		updateLayout(LiveRoomInOneStaticCache.isSidebarMode(), LiveRoomInOneStaticCache.isLandscape());
	}

	public void onEventMainThread(RetryEvent event) {
		updateLayout(LiveRoomInOneStaticCache.isSidebarMode(), LiveRoomInOneStaticCache.isLandscape());
	}

	private void setupAdView() {
		if (!initialized && adEntity != null) {
			// On the first show the ViewStub inflates the layout. If the stub is already gone, the
			// inflated root is looked up by its own id instead.
			ViewStub viewStub = view.findViewById(R.id.abo);
			if (viewStub != null) {
				adView = viewStub.inflate();
			}
			if (adView == null) {
				adView = view.findViewById(R.id.abi);
			}
			adView.setVisibility(View.VISIBLE);
			adView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Links go to the in-app browser or the system browser according to the
					// entity, and a click with an empty link does nothing.
					if (adEntity != null && !TextUtils.isEmpty(adEntity.getAdJumpLink())) {
						String link = adEntity.getAdJumpLink();
						if (adEntity.isJumpToInside()) {
							DorvatiaRouter.showBrowserPage(getContext2(), link);
						} else {
							DorvatiaRouter.showSystemBrowser(getContext2(), link, false);
						}
						StatisticsEvents.onEvent(activity, "fx_kglive_ad_video_click", String.valueOf(adEntity.getConcertId()));
					}
				}
			});
			if (contentContainer == null) {
				contentContainer = adView.findViewById(R.id.abj);
			}
			videoView = adView.findViewById(R.id.abl);
			adImage = adView.findViewById(R.id.abg);
			// The player must exist before videoView gets it and is attached, so setupPlayer runs
			// first.
			if (isVideoAd()) {
				setupPlayer();
				videoView.setVisibility(View.VISIBLE);
				videoView.setPlayManager(mvPlayManager);
				videoView.attach();
				adImage.setVisibility(View.GONE);
			} else {
				adImage.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.GONE);
			}
			overlayView = adView.findViewById(R.id.abh);
			// The countdown label is found inside contentContainer, so contentContainer must have
			// been found above.
			countdownText = contentContainer.findViewById(R.id.abf);
			countdownText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click closes the ad only once updateCountdown has replaced the number with
					// the close label.
					if (isCloseEnabled()) {
						hideAd();
					}
				}
			});
			volumeButton = adView.findViewById(R.id.abk);
			volumeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					forwardMessage(Delegate.createMessageWithObject(12000, false));
				}
			});
			initialized = true;
			updateLayout(LiveRoomInOneStaticCache.isSidebarMode(), LiveRoomInOneStaticCache.isLandscape());
			// The listener is removed again in releasePlayer.
			LifeCycleManager.getInstance().addAppStateListener(networkListener);
		}
	}

	/**
	 * While remainingSeconds is positive, the label shows it. Once it reaches zero, the label
	 * becomes the close text if the ad allows early close, and is hidden otherwise. Any pending
	 * tick is removed before a new one is posted, so only one playTick is ever queued. For
	 * example, a start of 3 shows 2, 1 and then the close label on the third tick.
	 */
	private void updateCountdown() {
		if (remainingSeconds > 0) {
			countdownText.setVisibility(View.VISIBLE);
			countdownText.setText(getContext2().getString(R.string.dr, remainingSeconds));
		} else {
			if (adEntity != null) {
				if (adEntity.isAdvanceClose()) {
					countdownText.setText("关闭");
				} else {
					countdownText.setVisibility(View.GONE);
				}
				LiveSwitchConfig.hasAdForRoom(adEntity.getConcertId());
			}
		}
		handler.removeCallbacks(playTick);
		handler.postDelayed(playTick, 1000L);
	}

	// Ticks once per second while the ad is actually being shown.
	private Runnable playTick = new Runnable() {
		@Override
		public void run() {
			// When counting is not allowed, nothing is posted again, so the chain stops until a
			// caller such as markStarted or onInfo2 calls updateCountdown.
			if (shouldCountDown()) {
				remainingSeconds--;
				updateCountdown();
				playedSeconds++;
			}
		}
	};

	// Hides an image ad once its display time has run out.
	private Runnable closeTick = new Runnable() {
		@Override
		public void run() {
			// A stopped room ends the chain, and markStarted posts closeTick again later.
			if (stopped) {
				return;
			}
			// For example, a start of 3 leaves 2, then 1, and the third tick hides the ad, about
			// three seconds after it was first posted.
			closeCountdownSeconds--;
			if (closeCountdownSeconds > 0) {
				handler.postDelayed(this, 1000L);
			} else {
				hideAd();
			}
		}
	};
	private AppStateListener networkListener =
			new AppStateListener() {
				@Override
				public void onNetworkChanged(NetworkInfo info) {
					super.onNetworkChanged(info);
					// Losing the network pauses a playing ad. When the network returns, a paused
					// ad resumes and the countdown chain restarts.
					if (info == null || !info.isAvailable()) {
						if (isPlayerPlaying()) {
							mvPlayManager.pausePlay();
						}
					} else {
						if (isPlayerPaused()) {
							mvPlayManager.startPlay();
							updateCountdown();
						}
					}
				}
			};
	/**
	 * Left empty, and pausing on stop happens in markStopped instead.
	 */
	@Override
	public void onStop() {
	}

	@Override
	public void destroy() {
		super.destroy();
		if (handler != null) {
			// Every pending tick is cleared before hideAd, so no runnable fires on a destroyed
			// view.
			handler.removeCallbacksAndMessages(null);
		}
		if (isAdHidden()) {
			return;
		}
		hideAd();
	}

	@Override
	public void onDestroy2() {
	}

	@Override
	public void onStateChanged(boolean isLand) {
		super.onStateChanged(isLand);
		if (isAdHidden()) {
			return;
		}
		updateLayout(LiveRoomInOneStaticCache.isSidebarMode(), LiveRoomInOneStaticCache.isLandscape());
		// The new orientation goes to the host, and the volume button shows only in landscape.
		forwardMessage(Delegate.createMessageWithObject(11016,
				isLand));
		if (volumeButton != null) {
			volumeButton.setVisibility(isLand ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onIndexChanged2(int index) {
		if (isAdHidden()) {
			return;
		}
		// Index 2 counts as sidebar mode for the layout.
		updateLayout(index == 2, LiveRoomInOneStaticCache.isLandscape());
	}

	@Override
	public void onInfo2(PlayerCallbacks callbacks, int what, int extra, Object data) {
		// Codes 0 and 2 show the overlay, while 1 and 3 hide it and restart the countdown. Both
		// are moved to the main thread because they touch views.
		switch (what) {
			case 0:
			case 2:
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						showOverlay();
					}
				});
				break;
			case 3:
			case 1:
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						hideOverlay();
						updateCountdown();
					}
				});
				break;
		}
	}

	/**
	 * An image ad counts down whenever the room is not stopped, while a video ad counts only while
	 * its player is actually playing.
	 */
	private boolean shouldCountDown() {
		if (stopped) return false;
		if (isVideoAd()) return isPlayerPlaying();
		return true;
	}

	/**
	 * This object is set as the player's error, completion, first-frame, prepared, info and
	 * seek-completion listener.
	 */
	private void setupPlayer() {
		mvPlayManager = new MvPlayManager(getContext2());
		mvPlayManager.setOnErrorListener(this);
		mvPlayManager.setOnCompletionListener(this);
		mvPlayManager.setOnFirstFrameRenderListener(this);
		mvPlayManager.setOnPreparedListener(this);
		mvPlayManager.setOnInfoListener(this);
		mvPlayManager.setOnSeekCompletionListener(this);
		ProgramPlayHelper.getInstance().addPlayer(mvPlayManager);
	}

	/**
	 * A cached ad is shown at once. Otherwise the server is asked with the room id, and a failure,
	 * a network error or an unavailable ad all forward 12122295, the same message hideAd sends.
	 */
	private void loadAdEntity(int roomId) {
		adEntity = LiveSwitchConfig.getAdForRoom(roomId);
		if (adEntity != null) {
			showAd();
			return;
		}
		RequestBuilder builder = HttpClientFactory.newDefaultClient()
				.url("https://api.example/live/ad/query")
				.configKey(new FxConfigKey("api.fx.mfx-kugoulive.ad_query"))
				.header(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"))
				.post()
				.param("roomId", roomId);
		// The request is tagged with the activity class.
		builder.tag(getActivity7().getClass());
		builder.execute(new NetworkCallbacks.ObjectCallback<KgLiveAdEntity>() {
			@Override
			public void onSuccess(KgLiveAdEntity entity) {
				handleAdEntity(entity);
			}

			public void handleAdEntity(KgLiveAdEntity data) {
				if (LiveSwitchConfig.isAdAvailable(data)) {
					adEntity = data;
					showAd();
				} else {
					forwardMessage(Delegate.createMessage(12122295));
				}
			}

			@Override
			public void onFail(Integer errorCode, String errorMsg) {
				forwardMessage(Delegate.createMessage(12122295));
			}

			@Override
			public void onNetworkError() {
				forwardMessage(Delegate.createMessage(12122295));
			}
		});
	}

	/**
	 * This is also true before any ad has been set up, so the lifecycle hooks do nothing in that
	 * case.
	 */
	private boolean isAdHidden() {
		return adView == null || adView.getVisibility() == View.GONE;
	}

	private boolean isVideoAd() {
		return adEntity != null && adEntity.isVideoType();
	}

	/**
	 * Whether the ad can be closed depends only on the label text that updateCountdown wrote.
	 */
	private boolean isCloseEnabled() {
		return countdownText != null && TextUtils.equals(countdownText.getText(), "关闭");
	}

	private void showAd() {
		setupAdView();
		if (isVideoAd()) {
			showMobileDataPrompt(getContext2().getString(R.string.bP));
		} else {
			ImageLoader.with2(getContext2())
					.buildRequest(adEntity.getAdResLink())
					.into(adImage);
			startCloseCountdown();
			// With early close and a minimum play time of 3, the label reaches the close text
			// after three ticks. Otherwise it counts down the configured image time.
			remainingSeconds = (adEntity.isAdvanceClose() ? adEntity.getMinPlayTime() : FAConstant.kgLiveAdImagePlayTime());
			playedSeconds = 0;
			updateCountdown();
		}
		// The 653 and 658 messages are sent as a pair, the first here and the second in hideAd.
		LiveRoomInOneStaticCache.setAdShowing(true);
		forwardMessage(Delegate.createMessageWithObject(653, 10));
		forwardMessage(Delegate.createMessage(12122296));
		StatisticsEvents.onEvent(
				activity,
				"fx_kglive_ad_video_show",
				adEntity != null ? String.valueOf(adEntity.getConcertId()) : "");
	}

	/**
	 * Landscape fills the real screen. Sidebar mode fills the screen height and fits the content
	 * between the top bar and the anchor. Portrait uses the screen width and a height taken from
	 * the stream's aspect ratio.
	 */
	public void updateLayout(boolean hasSidebar, boolean isLandscape) {
		if (adView == null || !initialized) {
			return;
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
		int videoWidth = 0;
		int videoHeight = 0;
		if (media != null && media.getLiveStream() != null) {
			videoWidth = media.getLiveStream().getVideoWidth();
			videoHeight = media.getLiveStream().getVideoHeight();
		}
		// In single-player mode, when the live stream gives no width, the size comes from the
		// shared single player manager.
		if (videoWidth <= 0 && LiveRoomInOneStaticCache.isSinglePlayerMode()) {
			videoWidth =
					SinglePlayerManager.INSTANCE.getMvPlayerManager(getContext2())
							.getVideoWidth();
			videoHeight =
					SinglePlayerManager.INSTANCE.getMvPlayerManager(getContext2())
							.getVideoHeight();
		}
		if (videoWidth > 0 && videoHeight > 0) {
			this.videoWidth = videoWidth;
			this.videoHeight = videoHeight;
		}
		int adWidth = 0;
		int adHeight = 0;
		if (mvPlayManager != null) {
			adWidth = mvPlayManager.getVideoWidth();
			adHeight = mvPlayManager.getVideoHeight();
		}
		if (isLandscape) {
			params.width = DisplayUtils.getRealScreenWidth(getContext2());
			params.height = DisplayUtils.getRealScreenHeight(getActivity7());
			params.topMargin = 0;
			adView.setLayoutParams(params);

			RelativeLayout.LayoutParams contentParams =
					(RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
			contentParams.topMargin = 0;
			contentParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			contentContainer.setLayoutParams(contentParams);
		} else if (hasSidebar) {
			// For example, a 150 px top bar plus a 60 px status bar, less 2 dp of about 6 px,
			// gives 204 px.
			int topHeight =
					LiveRoomInOneStaticCache.getTopBarHeight()
							+ DisplayUtils.getStatusBarHeight(AppFacade.getContext())
							- DisplayUtils.dip2px(getContext2(), 2.0F);

			params.width = DisplayUtils.getScreenWidth((Context) getActivity7());
			params.height = DisplayUtils.getRealScreenHeight(getActivity7());
			params.topMargin = 0;
			adView.setLayoutParams(params);

			RelativeLayout.LayoutParams contentParams =
					(RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
			contentParams.topMargin = topHeight;
			if (anchorView != null) {
				anchorTop = anchorView.getTop();
			}
			// With anchorTop 900 and topHeight 204, the content is 696 px tall.
			contentParams.height = anchorTop - topHeight;
			contentContainer.setLayoutParams(contentParams);
		} else {
			int topHeight = LiveRoomInOneStaticCache.getVideoTopMargin();

			params.width = DisplayUtils.getScreenWidth((Context) getActivity7());
			// The default ratio is 9:16. With a 1080 px width, a 1280x720 stream gives a ratio of
			// 0.5625, which is below 0.75, so the height is 810 in 4:3 mode and 607 otherwise. A
			// 720x1280 stream gives 1920.
			float ratio = 0.5625F;
			if (this.videoWidth > 0 && this.videoHeight > 0 && FAConstant.isVideoRatioAdaptEnabled()) {
				ratio = (float) this.videoHeight * 1.0F / this.videoWidth;
				if (ratio < 0.75F) {
					if (LiveRoomInOneStaticCache.isFourThreeRatio()) {
						params.height = (int) ((DisplayUtils.getScreenWidth((Context) getActivity7()) * 3.0F) / 4.0F);
					} else
						params.height = (int) (DisplayUtils.getScreenWidth((Context) getActivity7()) * ratio);
				} else
					params.height = (int) (DisplayUtils.getScreenWidth((Context) getActivity7()) * ratio);
			} else {
				params.height = (int) (DisplayUtils.getScreenWidth((Context) getActivity7()) * ratio);
			}

			params.topMargin = topHeight;
			adView.setLayoutParams(params);

			RelativeLayout.LayoutParams contentParams = (
					(RelativeLayout.LayoutParams)
							contentContainer
									.getLayoutParams());
			contentParams.topMargin = 0;
			contentParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			contentContainer.setLayoutParams(contentParams);
		}

		// Fit the ad video inside the container, keeping its aspect ratio.
		if ((adWidth > 0) && (adHeight > 0) && (params.width > 0) && (params.height > 0)) {
			float videoRatio = 1.0F * adWidth / adHeight;
			float layoutRatio = 1.0F * params.width / params.height;

			RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
			if (videoRatio < layoutRatio) {
				videoParams.height = params.height;
				videoParams.width = ((int) (videoParams.height * videoRatio));
			} else {
				videoParams.width = params.width;
				videoParams.height = ((int) (videoParams.width / videoRatio));
			}
			videoView.setLayoutParams(videoParams);
		}
	}

	/**
	 * On a mobile network, playback starts only from the dialog's confirm or continue callbacks,
	 * and cancelling leaves the ad unplayed.
	 */
	private void showMobileDataPrompt(String tips) {
		if (NetworkUtils.isMobileNetwork()) {
			MobileNetworkTipHelper.showTipDialog(
					getContext2(),
					false,
					tips,
					getContext2().getString(R.string.bN),
					new MobileNetworkTipHelper.Callback() {
						@Override
						public void onShow(Dialog dialog) {
						}

						@Override
						public void onConfirm() {
							if (isActivityUnavailable()) return;
							onContinue();
						}

						@Override
						public void onContinue() {
							startAdPlayback();
						}

						@Override
						public void onCancel() {
						}
					});
		} else {
			startAdPlayback();
		}
	}

	private void startAdPlayback() {
		// With early close, the countdown starts from the minimum play time. Otherwise onSeek sets
		// it from the video length.
		if (adEntity != null && adEntity.isAdvanceClose()) {
			remainingSeconds = adEntity.getMinPlayTime();
			updateCountdown();
		}
		if (adEntity != null && mvPlayManager != null) {
			PlayerParam param = new PlayerParam();
			param.path = adEntity.getAdResLink();
			param.playType = 1;
			mvPlayManager.playDataSource(param);
			// The overlay stays up until onInfo2 or onProgress hides it.
			showOverlay();
		}
	}

	private boolean isPlayerPaused() {
		return mvPlayManager != null && mvPlayManager.isPausing();
	}

	private boolean isPlayerPlaying() {
		return mvPlayManager != null && mvPlayManager.isPlaying();
	}

	private void resumePlayer() {
		if (isPlayerPaused()) {
			mvPlayManager.startPlay();
		}
	}

	private void pausePlayer() {
		if (isPlayerPlaying()) {
			mvPlayManager.pausePlay();
		}
	}

	@Override
	public void onVideoSize(PlayerCallbacks player) {
		hideAd();
	}

	@Override
	public void onBuffer(PlayerCallbacks player, int percent, int total) {
		hideAd();
	}

	@Override
	public void onProgress(int duration) {
		hideOverlay();
	}

	/**
	 * The video restarts and is laid out again, and without early close the countdown becomes the
	 * length in whole seconds, for example 15500 ms gives 15. The played count then starts again
	 * from zero.
	 */
	@Override
	public void onSeek(PlayerCallbacks player, int percent, int total) {
		if (mvPlayManager != null) {
			mvPlayManager.startPlay();
		}
		updateLayout(
				LiveRoomInOneStaticCache.isSidebarMode(),
				LiveRoomInOneStaticCache.isLandscape());
		if ((adEntity != null) && !adEntity.isAdvanceClose()) {
			remainingSeconds = ((int) (mvPlayManager.getPlayDurationMs() / 1000L));
			updateCountdown();
		}
		playedSeconds = 0;
	}

	/**
	 * Only closeTick is removed here, and the played seconds are logged before the player is
	 * released.
	 */
	private void hideAd() {
		handler.removeCallbacks(closeTick);
		StatisticsEvents.onEvent(
				activity,
				"fx_kglive_ad_play_dur",
				String.valueOf(adEntity.getConcertId()),
				String.valueOf(playedSeconds));
		releasePlayer();
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
		LiveRoomInOneStaticCache.setAdShowing(false);
		forwardMessage(Delegate.createMessageWithObject(658, 10));
		forwardMessage(Delegate.createMessage(12122295));
	}

	/**
	 * The player is stopped and released, its listeners cleared and the field set to null, so the
	 * play-state checks return false afterwards.
	 */
	private void releasePlayer() {
		if (mvPlayManager != null) {
			mvPlayManager.stopPlay();
			mvPlayManager.release();
			mvPlayManager.setOnFirstFrameRenderListener(null);
			mvPlayManager.setOnFrameRenderFinishListener(null);
			mvPlayManager.setOnPreparedListener(null);
			mvPlayManager.setOnCompletionListener(null);
			mvPlayManager.setOnErrorListener(null);
			mvPlayManager.setOnInfoListener(null);
			mvPlayManager.setOnSeekCompletionListener(null);
			mvPlayManager = null;
		}
		if (videoView != null) {
			videoView.detach();
			videoView.setPlayManager(null);
			videoView.setVisibility(View.GONE);
		}
		LifeCycleManager.getInstance().removeAppStateListener(networkListener);
	}

	private void showOverlay() {
		if (overlayView != null) {
			overlayView.setVisibility(View.VISIBLE);
		}
	}

	private void hideOverlay() {
		if (overlayView != null) {
			overlayView.setVisibility(View.GONE);
		}
	}

	@Override
	public void markStopped() {
		super.markStopped();
		if (isAdHidden()) {
			return;
		}
		if (isVideoAd()) {
			pausePlayer();
		}
	}

	@Override
	public void markStarted() {
		super.markStarted();
		if (isAdHidden()) {
			return;
		}
		if (isVideoAd()) {
			resumePlayer();
		} else {
			startCloseCountdown();
		}
		updateCountdown();
	}

	private void startCloseCountdown() {
		// Removing before posting keeps at most one closeTick pending.
		handler.removeCallbacks(closeTick);
		handler.postDelayed(closeTick, 1000L);
	}

	public void onEventMainThread(LogKeyValue event) {
		if (isActivityUnavailable()) return;
		// A toast appears only when the event key matches this ad's resource, the proxy is enabled
		// and the value is 115.
		if ((event == null) || (adEntity == null) || (!event.key.equals(MobileNetworkTipHelper.getResourceKey(adEntity.getAdResLink()))) || (!BaseHttpRequest.getStaticRequestProtocol().isProxyEnabled()) || (event.value != 115)
		) {
			return;
		}
		FxToast.show(getActivity7(), getActivity7().getString(R.string.bU));
	}

	public void onEventMainThread(StopEvent event) {
		// Re-shows the mobile-data prompt on stop, but only on a mobile network that the free-flow
		// proxy does not cover.
		if (!NetworkUtils.isMobileNetwork() || BaseHttpRequest.getStaticRequestProtocol().isProxyMode())
			return;
		// A confirm in this prompt starts the ad playback again.
		String tips = getContext2().getString(R.string.cb);
		showMobileDataPrompt(tips);
	}
}
