/*
 * Hosts one short-video page in a pager of video pages. It reads the opus, page index and source
 * from arguments or saved state, builds UI delegates around a shared PlayerController, and
 * forwards lifecycle, visibility, network and EventBus events to them. Once the view exists, the
 * opus is bound to the delegates and a fresh copy is fetched from the server. A successful reply
 * is merged into the same OpusInfo, rebound, and followed by a rank request. Touches on the root
 * layout become double-tap likes, delayed single-tap play toggles, drags or held presses, and
 * checkPageBlock decides whether the page is blocked before several delegates act.
 */
package com.zaltatro.dorvatia.shortvideo.player.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatro.allinone.watch.dynamic.delegate.GiftListDelegate;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicGiftRankSimpleEntity;
import com.zaltatro.allinone.watch.dynamic.event.DynamicReplyEvent;
import com.zaltatro.allinone.watch.dynamic.event.OpenUserHomeEvent;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.screen.FullscreenCallback;
import com.zaltatro.dorvatia.allinone.common.helper.screen.FullscreenHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.widget.ResizeLayout;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbackBase;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowStateEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.VideoRankInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.helper.FollowProfileHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.VideoRankRequester;
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.SubscribeSwitches;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.dynamics.event.DynamicLikeStatEvent;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.modul.dynamics.delegate.SvUploadCacheHelper;
import com.zaltatro.dorvatia.modul.loveshow.play.event.PlayStateEvent;
import com.zaltatro.dorvatia.modul.mainframe.delegate.WebDialogDelegate;
import com.zaltatro.dorvatia.modul.mainframe.entity.SvNegativeReportBiEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.report.NegativeReportHelper;
import com.zaltatro.dorvatia.modul.mainframe.tabstrategy.TabStrategyTwo;
import com.zaltatro.dorvatia.modul.mainframe.quality.QualitySvHelper;
import com.zaltatro.dorvatia.modul.video.delegate.GiftRankLoader;
import com.zaltatro.dorvatia.shortvideo.player.core.config.PlayerConfig;
import com.zaltatro.dorvatia.shortvideo.player.core.controller.PlayerController;
import com.zaltatro.dorvatia.shortvideo.player.view.PlayerEvent;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;
import com.zaltatro.dorvatia.shortvideo.player.delegate.CommentPanelDelegate;
import com.zaltatro.dorvatia.shortvideo.player.delegate.ContributionDialogDelegate2;
import com.zaltatro.dorvatia.shortvideo.player.delegate.FollowGuideDelegate;
import com.zaltatro.dorvatia.shortvideo.player.delegate.LikeDelegate;
import com.zaltatro.dorvatia.shortvideo.player.delegate.LiveForecastDelegate;
import com.zaltatro.dorvatia.shortvideo.player.delegate.SVShareDialogDelegate;
import com.zaltatro.dorvatia.shortvideo.player.delegate.LivePreviewDelegate;
import com.zaltatro.dorvatia.shortvideo.player.delegate.InfoDelegate;
import com.zaltatro.dorvatia.shortvideo.player.delegate.CornerDelegate;
import com.zaltatro.dorvatia.shortvideo.player.delegate.ShortVideoPlayerDelegate;
import com.zaltatro.dorvatia.shortvideo.player.delegate.PlaybackDelegate;
import com.zaltatro.dorvatia.shortvideo.player.delegate.ShortVideoGiftDelegate;
import com.zaltatro.dorvatia.shortvideo.player.delegate.ShortVideoReportDelegate;
import com.zaltatro.dorvatia.shortvideo.player.entity.PlayIdEvent;
import com.zaltatro.dorvatia.shortvideo.player.entity.PlayerEmptyEvent;
import com.zaltatro.dorvatia.shortvideo.player.entity.PlayerSignalEvent;
import com.zaltatro.dorvatia.shortvideo.player.protocol.OpusInfoProtocol;
import com.zaltatro.dorvatia.shortvideo.stat.ShortVideoStatHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

@PageInfoAnnotation(id = 951195754)
public class SVPlayerFragment extends BaseFragment implements View.OnTouchListener {
    /**
     * System touch slop in pixels, read in onCreate; movement from the ACTION_DOWN point smaller
     * than this still counts as a tap.
     */
    private int touchSlop;
    private OpusInfo opusInfo;
    private View likeLayout;
    private boolean visible;
    /**
     * Screen position of likeLayout, filled on the first hit test in isTouchOnLike and reused
     * after that without refreshing.
     */
    private int[] locationOnScreen;
    /**
     * Gesture state used by onTouch: 0 after down, up or cancel; 1 while still within slop; 2 when
     * moved past slop before the long-press timeout; 3 when moving after the timeout. onFling
     * ignores flings while it is 3.
     */
    private int touchMode;
    private final int doubleTapWindow = 500;
    /**
     * Coordinates of the last ACTION_DOWN, taken from the event relative to the root view;
     * isTouchOnLike compares them with the like layout bounds.
     */
    private float downX;
    private float downY;
    private LikeDelegate likeDelegate;
    private InfoDelegate infoDelegate;
    private CommentPanelDelegate commentDelegate;
    /**
     * Holds the FollowGuideDelegate; its show() calls are guarded by dialogShown and
     * pendingRefresh.
     */
    private FollowGuideDelegate giftDelegate;
    /**
     * Created lazily by showTipDialog the first time a press is held past the long-press timeout.
     */
    private ShortVideoReportDelegate tipHelper;
    /**
     * Created in onCreate on that thread's looper; runs singleTapAction, tipRefreshTask and the
     * delayed page exit after a server error.
     */
    private Handler handler;
    private DelegateManager delegateManager;
    private GestureDetector gestureDetector;
    private ResizeLayout rootLayout;
    /**
     * Position of this page in the pager, -1 until read from the bundle. checkPageBlock requires
     * it to be at least 3, and onSaveInstanceState writes nothing while it is -1.
     */
    private int pageIndex = -1;
    /**
     * When false, canShowRank can stop the refreshed opus from being handed to rankDelegate.
     */
    private boolean isShowLiveRoom = true;
    /**
     * Source value read from "key.from", -1 when absent. It selects the comment dialog style and
     * the tip dialog variant, and the value 102 is one of the conditions in checkPageBlock.
     */
    private int fromSource = -1;
    /**
     * VideoPlayer module of the controller; supplies the source value and stat extras used in
     * statistics events.
     */
    private VideoPlayer playerState;
    /**
     * Keeps requestOpusInfo to one request in flight; every callback path clears it.
     */
    private boolean requestingInfo;
    /**
     * Keeps requestRank to one request in flight; cleared on success, failure and network error.
     */
    private boolean requestingRank;
    /**
     * Registered in onResume only once the window has focus, and unregistered in onDestroy.
     */
    private FullscreenHelper sensorHelper;
    /**
     * Time of the last ACTION_DOWN in milliseconds; moves and ups compare against it with the
     * long-press timeout.
     */
    private long touchDownTime = 0L;
    private PlayerController playerController;
    /**
     * Marks a gesture already consumed by a double tap or a drag, so the following ACTION_UP does
     * not also act as a single tap or a like.
     */
    private boolean longPressTriggered;
    private LinearLayout giftLayout;
    private GiftRankLoader videoDelegate;
    private LinearLayout musicalNotesLayout;
    private SVShareDialogDelegate shareDelegate;
    private CornerDelegate cornerDelegate;
    private LiveForecastDelegate followDelegate;
    private LivePreviewDelegate rankDelegate;
    private float lastX;
    private float moveY;
    /**
     * Time of the previous ACTION_DOWN; a new down within 500 ms of it is treated as a double tap.
     */
    private long lastTapTime = 0L;
    private ContributionDialogDelegate2 contributionDelegate;
    /**
     * Set when onViewCreated binds an opus; onFragmentVisible re-requests info only when it is
     * set. Cleared in onDestroy.
     */
    private boolean infoLoaded;
    /**
     * Set by a DynamicReplyEvent of type 1 so the follow guide waits until the comment panel is
     * dismissed.
     */
    private boolean pendingRefresh = false;
    /**
     * Allows the follow guide to appear only once; reset on every onFragmentVisible and in
     * onDestroyView.
     */
    private boolean dialogShown = false;
    private ShortVideoPlayerDelegate rankBarDelegate;
    private ShortVideoGiftDelegate giftPanelDelegate;
    /**
     * Follow state from arguments, InfoDelegate or FollowStateEvent. When true, a signed-in user
     * is not blocked by checkPageBlock.
     */
    private boolean isFollowStar = false;
    private WebDialogDelegate callDelegate;
    private PlaybackDelegate playbackDelegate;
    /**
     * Result of the previous checkPageBlock call; comparing old and new results lets the
     * transition side effects run only once.
     */
    private boolean needsRedirect = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are only a fallback when there is no saved state, so a recreated page uses the
        // values onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            savedInstanceState = args;
        }
        if (savedInstanceState != null) {
            opusInfo = ((OpusInfo) savedInstanceState.getParcelable("video.fragment.player.info"));
            pageIndex = savedInstanceState.getInt("video.fragment.index");
            isShowLiveRoom = savedInstanceState.getBoolean("KEY_IS_SHOW_LIVEROOM", true);
            fromSource = savedInstanceState.getInt("key.from", -1);
            isFollowStar = savedInstanceState.getBoolean("key.is.follow.star", false);
        }
        touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        handler = new Handler();
        // Must follow the reads above, because initDelegates uses opusInfo and fromSource.
        // Delegates get their views later in onViewCreated.
        initDelegates();
        AppLog.debug("SVPlayerFragment", "onCreate mPageIndex -> " + pageIndex);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a page that received both an opus and an index saves its state, under the same keys
        // onCreate reads.
        if (opusInfo != null && pageIndex != -1) {
            outState.putParcelable("video.fragment.player.info", opusInfo);
            outState.putInt("video.fragment.index", pageIndex);
            outState.putBoolean("KEY_IS_SHOW_LIVEROOM", isShowLiveRoom);
            outState.putInt("key.from", fromSource);
            outState.putBoolean("key.is.follow.star", isFollowStar);
        }
    }

    private void initDelegates() {
        QualitySvHelper.logQualityMessage(this + "->initDelegate()->mFrom:" + fromSource);
        // A hosting SVPlayerActivity supplies its controller; otherwise the branch below creates
        // one, so playerController is never null after this method.
        if (this.hostActivity instanceof SVPlayerActivity) {
            playerController = ((SVPlayerActivity) this.hostActivity).getPlayerController();
        }

        // Without a hosting player activity this page builds its own controller
        if (playerController == null) {
            PlayerConfig config = new PlayerConfig(this.getBaseActivity(), null);
            playerController = new PlayerController(config);
            playerState = playerController.getModule(VideoPlayer.class);
            if (playerState != null)
                playerState.setFrom(this.fromSource);
        }
        // Read again after both branches so playerState is set whether the controller was reused
        // or created.
        playerState = playerController.getModule(VideoPlayer.class);
        delegateManager = new DelegateManager();
        // PlaybackDelegate, LikeDelegate, CommentPanelDelegate and ShortVideoPlayerDelegate get
        // BlockChecker callbacks so they can ask checkPageBlock before acting.
        playbackDelegate = new PlaybackDelegate(playerController.getConfig().getHost(), playerController, 1, new BlockChecker() {
            public boolean check(boolean smooth) {
                return SVPlayerFragment.this.checkPageBlock(smooth);
            }
        });

        playbackDelegate.setPageIndex(pageIndex);
        // When the follow state changes, the block state is re-evaluated right away without
        // animation.
        infoDelegate = new InfoDelegate(getActivity(), playerController, new InfoDelegate.InfoListener() {
            public void onFollowChanged(boolean result) {
                isFollowStar = result;
                checkPageBlock(false);
            }
        });
        likeDelegate = new LikeDelegate(getActivity(), playerController, new BlockChecker() {
            public boolean check(boolean smooth) {
                return checkPageBlock(smooth);
            }
        });

        commentDelegate = new CommentPanelDelegate(getActivity(), playerController, new BlockChecker() {
            public boolean check(boolean smooth) {
                return checkPageBlock(smooth);
            }
        });

        commentDelegate.setDialogStyle(fromSource);

        rankBarDelegate = new ShortVideoPlayerDelegate(getActivity(), playerController, new BlockChecker() {
            public boolean check(boolean smooth) {
                return checkPageBlock(smooth);
            }
        });

        rankDelegate = new LivePreviewDelegate(getActivity(), playerController);

        // The follow delegate is created only when the switch is on, an opus is known and the
        // session id differs from the opus id. Otherwise it stays null, and later code checks for
        // that.
        if ((SubscribeSwitches.isShortVideoEnabled()) && (opusInfo != null) && (SessionState.getKugouId() != opusInfo.kugou_id)) {
            followDelegate = new LiveForecastDelegate(getActivity());
        }
        cornerDelegate = new CornerDelegate(this.getActivity());
        shareDelegate = new SVShareDialogDelegate(getActivity(), 0);
        shareDelegate.setShareInfo(playerController.getModule(VideoPlayer.class));
        giftDelegate = new FollowGuideDelegate(getActivity());
        giftPanelDelegate = new ShortVideoGiftDelegate(getActivity());
        // A rank click in the gift panel loads the gift rank list; closing that list reopens the
        // gift panel (see the close listener below).
        giftPanelDelegate.setRankClickListener(new ShortVideoGiftDelegate.GiftDialogListener() {
            public void onRankClick() {
                SVPlayerFragment.this.loadVideoRank();
            }

            public void onRankUpdated(DynamicGiftRankSimpleEntity entity) {
            }
        });

        this.videoDelegate = new GiftRankLoader(getActivity());
        this.videoDelegate.setCloseListener(new GiftListDelegate.CloseListener() {
            public void onClose() {
                SVPlayerFragment.this.showGiftPanel();
            }
        });
        contributionDelegate = new ContributionDialogDelegate2(getActivity(), null);
        callDelegate = new WebDialogDelegate(getActivity());

        // Registers the delegates so DelegateManager can send them resume, pause, stop and
        // destroy. followDelegate is passed here even when it is null.
        delegateManager.addDelegate(infoDelegate);
        delegateManager.addDelegate(likeDelegate);
        delegateManager.addDelegate(commentDelegate);
        delegateManager.addDelegate(playbackDelegate);
        delegateManager.addDelegate(rankBarDelegate);
        delegateManager.addDelegate(rankDelegate);
        delegateManager.addDelegate(followDelegate);
        delegateManager.addDelegate(cornerDelegate);
        delegateManager.addDelegate(shareDelegate);
        delegateManager.addDelegate(giftDelegate);
        delegateManager.addDelegate(giftPanelDelegate);
        delegateManager.addDelegate(videoDelegate);
        delegateManager.addDelegate(contributionDelegate);
        delegateManager.addDelegate(callDelegate);
        // A follow guide requested while the comment panel was open is shown once it closes
        commentDelegate.setDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // The dismiss handler resumes the comment flipper first, then shows a follow guide
                // that was deferred by a type 1 reply.
                if (SVPlayerFragment.this.commentDelegate != null)
                    commentDelegate.resumeFlipper();
                if (pendingRefresh) {
                    // pendingRefresh is cleared before the checks, so a guide skipped here
                    // (already followed or already shown) is not retried on a later dismiss.
                    pendingRefresh = false;
                    if (infoDelegate.isFollowed())
                        return;
                    if (dialogShown) {
                        return;
                    }
                    if (giftDelegate != null) {
                        giftDelegate.show();
                        dialogShown = true;
                    }
                }
            }
        });
    }

    /**
     * Needs an opus with a non-empty id and the loader; otherwise nothing is requested.
     */
    private void loadVideoRank() {
        if ((this.opusInfo != null) && (!TextUtils.isEmpty(this.opusInfo.id)) &&
                (this.videoDelegate != null))
            this.videoDelegate.loadGiftRank(this.opusInfo.id);
    }

    /**
     * Does nothing when the host is invalid, the opus or its id is missing, or the panel is
     * already showing, so repeated taps open one dialog.
     */
    public void showGiftPanel() {
        if (isHostInvalid()) return;
        if ((this.opusInfo != null) && (!TextUtils.isEmpty(this.opusInfo.id)) && (this.giftPanelDelegate != null)) {
            if (this.giftPanelDelegate.isDialogShowing())
                return;
            this.giftPanelDelegate.show(this.opusInfo);
        }
    }

    /**
     * Same guards as showGiftPanel, applied to the contribution dialog, which opens with both
     * leading arguments set to 0.
     */
    public void showMusicPanel() {
        if (isHostInvalid()) return;
        if ((this.opusInfo != null) && (!TextUtils.isEmpty(this.opusInfo.id)) && (this.contributionDelegate != null)) {
            if (this.contributionDelegate.isShowing())
                return;
            this.contributionDelegate.showContributionDialog(0, 0, this.opusInfo);
        }
    }

    public void onResume() {
        super.onResume();

        AppLog.debug("SVPlayerFragment", "onResume mPageIndex -> " + pageIndex);

        // Delegates are resumed only while this is the visible page, so off-screen pages in the
        // pager stay paused.
        if (visible && delegateManager != null) {
            delegateManager.dispatchResume();
        }

        // The fullscreen helper is created once. If the window has no focus at this resume, a
        // later resume tries again.
        if (getActivity() != null && getActivity().hasWindowFocus() && sensorHelper == null) {
            sensorHelper = new FullscreenHelper();
            sensorHelper.register(getActivity(), new FullscreenCallback() {
                public void onChanged(int oldValue, int newValue) {
                    super.onChanged(oldValue, newValue);
                    // The playback delegate hears about the change only when the old value was 1.
                    if ((1 == oldValue) && (playbackDelegate != null))
                        playbackDelegate.onOrientationChanged();
                }
            });
        }
    }

    public void onPause() {
        super.onPause();
        AppLog.debug("SVPlayerFragment", "onPause mPageIndex -> " + pageIndex);

        if (visible && delegateManager != null) {
            delegateManager.dispatchPause();
        }
        // Drops a pending single tap so it cannot toggle playback after the page is paused.
        handler.removeCallbacks(singleTapAction);
    }

    public void onStop() {
        super.onStop();
        AppLog.debug("SVPlayerFragment", "onStop mPageIndex -> " + pageIndex);

        // Stop is sent regardless of visibility, unlike resume and pause.
        if (delegateManager != null)
            delegateManager.dispatchStop();
    }

    /**
     * Releases view-bound listeners and dialogs. The delegate objects live on until onDestroy, and
     * dialogShown is reset so a recreated view can show the follow guide again.
     */
    public void onDestroyView() {
        super.onDestroyView();

        AppLog.debug("SVPlayerFragment", "onDestroyView mPageIndex -> " + pageIndex);

        if (rankBarDelegate != null) {
            rankBarDelegate.stopPlayback();
        }

        if (rootLayout != null) {
            rootLayout.setOnTouchListener(null);
        }

        if (rootLayout != null) {
            rootLayout.setResizeListener(null);
        }

        if (commentDelegate != null) {
            commentDelegate.dismissCommentDialog();
        }

        if (giftPanelDelegate != null)
            giftPanelDelegate.onDestroy();
        if (contributionDelegate != null)
            contributionDelegate.onDestroy2();
        if (videoDelegate != null)
            videoDelegate.onDestroy();
        if (callDelegate != null) {
            callDelegate.destroy();
        }
        this.dialogShown = false;
    }

    public void onDestroy() {
        super.onDestroy();

        AppLog.debug("SVPlayerFragment", "onDestroy mPageIndex -> " + pageIndex);
        // Cleared so a visibility change after destruction does not trigger an info request.
        infoLoaded = false;

        if (delegateManager != null)
            delegateManager.dispatchDestroy();
        handler.removeCallbacks(singleTapAction);

        if (sensorHelper != null)
            sensorHelper.unregister();
    }

    @Override
    public void onFragmentVisible() {
        visible = true;
        boolean isNetOk = NetworkUtils.isNetworkAvailable(this.hostActivity.getApplicationContext());

        // Info is fetched again only if onViewCreated already bound an opus; before that,
        // onViewCreated makes the first request itself. When offline, a toast is shown but the
        // delegates are still switched to visible.
        if (isNetOk) {
            if (infoLoaded) {
                AppLog.debug("SVPlayerFragment", "setUserVisibleHint -------reqOpusInfo mPageIndex -> " + pageIndex);

                requestOpusInfo(opusInfo);
            }

        } else {
            FxToast.showError(this.hostActivity, this.hostActivity.getResources().getString(R.string.fx_network_error_off), 0);
        }

        if (playbackDelegate != null) {
            playbackDelegate.setUserVisible(true);
        }

        if (rankDelegate != null) {
            rankDelegate.setActive(true);
        }

        if (followDelegate != null) {
            followDelegate.setVisible(true);
        }

        if (rankBarDelegate != null) {
            rankBarDelegate.setPlaying(true);
        }

        if (infoDelegate != null) {
            infoDelegate.setUserVisible(true);
        }

        if (likeDelegate != null) {
            likeDelegate.setUserVisible(true);
        }

        if (commentDelegate != null) {
            commentDelegate.setVisible(true);
        }

        if (shareDelegate != null) {
            shareDelegate.setShareEnabled(true);
        }
        // Each visit to the page may show the follow guide once.
        dialogShown = false;

        // With both player and opus known, the event carries video, source and extra parameters;
        // otherwise a bare event is logged.
        if ((playerState != null) && (opusInfo != null)) {
            int music = playerState.getFrom();
            StatisticsEvents.onEvent(getContext(), "fx_sv_video_play_in", ShortVideoStatHelper.buildVideoParam(this.opusInfo.id, this.opusInfo.kugou_id),
                    String.valueOf(music), ShortVideoStatHelper.buildPlayExt(this.opusInfo, music, playerState.getStatExtra()));
        } else {
            StatisticsEvents.onEvent(getContext(), "fx_sv_video_play_in");
        }
    }

    @Override
    public void onFragmentInvisible() {
        // Mirrors onFragmentVisible for the same delegates. It does not cancel pending taps or
        // requests.
        visible = false;

        if (playbackDelegate != null) {
            playbackDelegate.setUserVisible(false);
        }

        if (rankDelegate != null) {
            rankDelegate.setActive(false);
        }

        if (followDelegate != null) {
            followDelegate.setVisible(false);
        }

        if (rankBarDelegate != null) {
            rankBarDelegate.setPlaying(false);
        }

        if (infoDelegate != null) {
            infoDelegate.setUserVisible(false);
        }

        if (likeDelegate != null) {
            likeDelegate.setUserVisible(false);
        }

        if (commentDelegate != null) {
            commentDelegate.setVisible(false);
        }

        if (shareDelegate != null)
            shareDelegate.setShareEnabled(false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.debug("SVPlayerFragment", "onCreateView mPageIndex -> " + pageIndex);

        return inflater.inflate(R.layout.fx_sv_player_fragment, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.debug("SVPlayerFragment", "onViewCreated mPageIndex -> " + pageIndex);

        super.onViewCreated(view, savedInstanceState);

        // The root must be a ResizeLayout. It receives every touch through onTouch and is the view
        // most delegates bind to.
        rootLayout = (ResizeLayout) view.findViewById(R.id.fx_sv_player_root);
        rootLayout.setOnTouchListener(this);
        likeLayout = view.findViewById(R.id.fx_svp_like_main_layout);

        view.findViewById(R.id.fx_svp_share_main_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A blocked page swallows the share tap, with the smooth block animation.
                if (SVPlayerFragment.this.checkPageBlock(true))
                    return;
                shareDelegate.resetShareView();
                shareDelegate.showShareDialog();

                EventBus.getDefault().post(new PlayerEmptyEvent());

                if (SVPlayerFragment.this.opusInfo != null) {
                    int music = playerState.getFrom();
                    StatisticsEvents.onEvent(hostActivity.getApplicationContext(), "fx3_short_video_play_share_click", SVPlayerFragment.this.opusInfo.getId(), "" + music,
                            ShortVideoStatHelper.buildShareExt(SVPlayerFragment.this.opusInfo));
                }
            }
        });
        giftLayout = ((LinearLayout) view.findViewById(R.id.fx_right_bar_gift_layout));
        this.giftLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SVPlayerFragment.this.showGiftPanel();
            }
        });

        // The gift entry is visible only when both rank flags are on.
        if ((FAConstant.isGoldSongRankEnabled()) && (FAConstant.isHomeGoldSongGiftEnabled()))
            this.giftLayout.setVisibility(View.VISIBLE);
        else
            this.giftLayout.setVisibility(View.GONE);
        this.musicalNotesLayout = ((LinearLayout) view.findViewById(R.id.fx_video_musical_notes));

        this.musicalNotesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SVPlayerFragment.this.showMusicPanel();
            }
        });

        // A fast fling to the left opens the author's space
        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY) {
                // Counts as a leftward fling when the first event lies more than 250 px to the
                // right of the second and the horizontal speed reaches the minimum fling velocity.
                // It is ignored while touchMode is 3 or when quality is downgraded.
                if ((motionEvent1.getX() - motionEvent2.getX() > 250.0F) && (Math.abs(velocityX) >= ViewConfiguration.getMinimumFlingVelocity())
                        && (touchMode != 3)) {
                    if (QualitySvHelper.isQualityDowngraded(playerState)) return false;
                    SVPlayerFragment.this.openOtherSpace();
                }
                // onTouch ignores the detector's return value, so returning false changes nothing
                // there.
                return false;
            }
        });
        View topLayout = rootLayout.findViewById(R.id.fx_svp_topbar_layout);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        // Pushes the top bar below the status bar by using its height as top margin.
        lp.topMargin = DisplayUtils.getStatusBarHeight(this.getActivity());
        topLayout.setLayoutParams(lp);

        // Delegates bind to the root layout; the share delegate binds to its own container
        // instead.
        playbackDelegate.bindView(rootLayout);
        rankBarDelegate.bindView(rootLayout);
        rankDelegate.bindView(rootLayout);

        if (followDelegate != null) {
            followDelegate.bindView(rootLayout);
        }

        infoDelegate.bindView(rootLayout);
        likeDelegate.bindView(rootLayout);
        commentDelegate.bindView(rootLayout);
        cornerDelegate.bindView(rootLayout);
        shareDelegate.bindView(view.findViewById(R.id.fx_svp_share_main_layout));

        // Without an opus the page stays unbound and infoLoaded stays false, so onFragmentVisible
        // will not request info either.
        if (opusInfo == null) return;
        infoLoaded = true;

        if (!TextUtils.isEmpty(opusInfo.getGif())) {
            playbackDelegate.setCoverGif(this.opusInfo.getGif());
        }

        // Starts playback here only if the page is already visible; otherwise playback waits for
        // the visibility call to the delegate.
        if (visible) {
            playbackDelegate.startPlay();
        }

        // The opus from the arguments is bound first so the page shows at once, then a fresh copy
        // is requested and merged into it.
        bindOpusInfo(opusInfo);

        requestOpusInfo(opusInfo);

        giftDelegate.setOpus(opusInfo);
        showCommentIfRequested(opusInfo);
    }

    public void onEventMainThread(OpenUserHomeEvent event) {
        // Checks paused and visible so only the resumed, visible page opens the author space.
        if ((paused) || (!visible) || (event == null))
            return;
        SVPlayerFragment.this.openOtherSpace();
    }

    public void openOtherSpace() {
        // Needs an opus with a non-zero user id. The space is then opened with the other id from
        // the opus.
        if ((SVPlayerFragment.this.opusInfo == null) || (SVPlayerFragment.this.opusInfo.getUser_id() == 0L))
            return;
        if ((SVPlayerFragment.this.hostActivity != null) && (playerState != null)) {
            ApplicationController.openUserSpace(SVPlayerFragment.this.getActivity(), SVPlayerFragment.this.opusInfo.getKugou_id(), false);
            try {
                // A failure to set the slide transition is logged and ignored, so the navigation
                // still happens.
                SVPlayerFragment.this.hostActivity.overridePendingTransition(R.anim.fa_slide_right_in, R.anim.fa_slide_right_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int music = playerState.getFrom();
            StatisticsEvents.onEvent(SVPlayerFragment.this.getActivity(), "fx3_short_video_play_left_enter_otherSpace", SVPlayerFragment.this.opusInfo.id, "" + music);
        }
    }

    private void showCommentIfRequested(OpusInfo info) {
        if ((info == null)) return;
        if ((info.isShowComment)) {
            // The flag is consumed before opening, so the panel opens only once for this opus.
            info.isShowComment = false;
            commentDelegate.showCommentPanel();
        }
    }

    /**
     * Only one info request runs at a time. The flag is cleared on every callback path.
     */
    private void requestOpusInfo(final OpusInfo info) {
        if ((info == null) || (this.requestingInfo))
            return;
        this.requestingInfo = true;
        // Ties cancellation of the request to the class of the current host activity when one
        // exists.
        new OpusInfoProtocol(getActivity()) {
            @Override
            public Class<? extends Activity> cancelWhenActivityDestroy() {
                if (SVPlayerFragment.this.getActivity() != null) {
                    return (Class<? extends Activity>) SVPlayerFragment.this.getActivity().getClass();
                }
                return super.cancelWhenActivityDestroy();
            }
        }
                .request(info.id, new EntityCallback<OpusInfo>() {
                    public void handleOpusInfo(OpusInfo entity) {
                        // Cleared before the host checks, so a later request can start even when
                        // this reply is ignored.
                        SVPlayerFragment.this.requestingInfo = false;
                        if ((SVPlayerFragment.this.isHostInvalid()) || (SVPlayerFragment.this.isActivityFinishing()))
                            return;

                        if (entity == null) return;
                        try {
                            // The reply is applied only if its id matches the requested one. It is
                            // merged into the opusInfo field, which then counts as cached, and all
                            // delegates are bound again.
                            if (entity.getId().equals(info.getId())) {
                                opusInfo.updateInfo(entity);
                                opusInfo.setHasCache(true);
                                bindOpusInfo(opusInfo);
                                EventBus.getDefault().post(new DynamicLikeStatEvent(3, info.getId(), true, info.likes));
                                // rankDelegate receives the opus only when canShowRank allows it.
                                if ((canShowRank()) && (rankDelegate != null)) {
                                    rankDelegate.setOpusInfo(opusInfo);
                                }

                                if (followDelegate != null) {
                                    followDelegate.setOpusInfo(opusInfo);
                                }
                                // The rank request is chained after a successful info reply.
                                requestRank(opusInfo);

                                if (infoDelegate != null) {
                                    infoDelegate.refresh();
                                }

                                if (commentDelegate != null) {
                                    commentDelegate.loadComments();
                                }

                                SVPlayerFragment.this.notifyInfoChanged(opusInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    public void onSuccess(OpusInfo obj) {
                        handleOpusInfo(obj);
                    }

                    public void onNetworkError() {
                        requestingInfo = false;
                    }

                    public void onFail(Integer errCode, String errMsg) {
                        requestingInfo = false;
                        if ((SVPlayerFragment.this.isHostInvalid()) || (SVPlayerFragment.this.isActivityFinishing()))
                            return;

                        // The video was deleted or failed review
                        if (errCode.intValue() == 1170002) {
                            // The video is removed from the upload cache. The toast and finish
                            // signal happen only on the visible page.
                            SvUploadCacheHelper.getInstance().removeVideoAsync(info.id);
                            if (visible) {
                                FxToast.show(getContext(), "该视频已删除或审核不通过", 0);
                                notifyPlayFinished();
                            }
                        } else if (BaseStringCallback.isShowServerShortVideoErrorMessage(errCode)) {
                            if (!TextUtils.isEmpty(errMsg))
                                FxToast.show(getContext(), errMsg, 0);
                            else {
                                FxToast.show(getContext(), "服务器正在维护..", 0);
                            }
                            if (QualitySvHelper.isQualityDowngraded(playerState)) {
                                return;
                            }
                            SVPlayerFragment.this.handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (SVPlayerFragment.this.playerController != null)
                                        SVPlayerFragment.this.playerController.exitPage(300);
                                    else {
                                        Activity activity = SVPlayerFragment.this.getActivity();
                                        if (activity != null)
                                            activity.finish();
                                    }
                                }
                            }, 1500L);
                        } else {
                            // Other failures still load rank, info and comments from the opus held
                            // locally.
                            requestRank(opusInfo);
                            if (SVPlayerFragment.this.infoDelegate != null)
                                infoDelegate.refresh();
                            if (SVPlayerFragment.this.commentDelegate != null)
                                commentDelegate.loadComments();
                        }
                    }
                });
    }

    private void requestRank(OpusInfo info) {
        // Rank is queried only when the gold song rank flag is on, the host is valid and no rank
        // request is running.
        if (!FAConstant.isGoldSongRankEnabled())
            return;
        if ((info == null) || (isHostInvalid()))
            return;
        if (this.requestingRank)
            return;
        this.requestingRank = true;
        VideoRankRequester.INSTANCE.queryVideoRankInfo(getActivity(), info.id, new NetworkCallbackBase.EntityCallback<List<VideoRankInfoEntity>>() {
            public void handleRankList(List<VideoRankInfoEntity> list) {
                // The result is dropped if the page is no longer visible or the list is null,
                // empty or starts with null. Only the first entry's rank and count are shown.
                if ((SVPlayerFragment.this.isHostInvalid()) || (!SVPlayerFragment.this.isFragmentVisible()) || (list == null) || (list.isEmpty()) || (list.get(0) == null)) {
                    SVPlayerFragment.this.requestingRank = false;
                    return;
                }
                SVPlayerFragment.this.requestingRank = false;
                if (SVPlayerFragment.this.rankBarDelegate != null)
                    SVPlayerFragment.this.rankBarDelegate.showRankAndNotes(list.get(0).getRank(), list.get(0).getNum());
            }

            public void onNetworkError() {
                SVPlayerFragment.this.requestingRank = false;
            }

            public void onSuccess(List<VideoRankInfoEntity> result) {
                handleRankList(result);
            }

            public void onFail(Integer error, String msg) {
                SVPlayerFragment.this.requestingRank = false;
            }
        });
    }

    /**
     * Decides whether this page is blocked and the live room should be shown instead;
     * playback and comments are paused or restored when the state changes.
     */
    public boolean checkPageBlock(boolean smooth) {
        if (opusInfo == null)
            return false;
        // Example: source 102, switch on, pageIndex 3, room_id 5 and nobody signed in gives true.
        // If the session id equals the opus id, or the signed-in user follows (isFollowStar), it
        // gives false. pageIndex 2 always gives false.
        boolean result = (fromSource == 102) && (FollowProfileHelper.isShortVideoEnabled()) && (pageIndex >= 3) && (opusInfo.room_id > 0) && (((!SessionState.isLoggedIn()) || ((SessionState.getKugouId() != opusInfo.kugou_id) && (!isFollowStar))));
        boolean oldResult = needsRedirect;
        needsRedirect = result;

        // While blocked and visible, showBlock runs on every call when resumed. Hiding comments
        // and pausing playback happen only on the change from not blocked to blocked.
        if (needsRedirect) {
            if (visible) {
                if ((!paused) && (playerController != null)) {
                    playerController.showBlock(smooth, opusInfo);
                }
                if (!oldResult) {
                    if (commentDelegate != null)
                        commentDelegate.hideComments();
                    if ((!paused) && (playbackDelegate != null) && (playbackDelegate.isPlaying())) {
                        playbackDelegate.togglePlay(false);
                    }
                }
            }

        } else if (oldResult) {
            if (playerController != null)
                playerController.hideBlock();
            if (visible) {
                if (commentDelegate != null)
                    commentDelegate.scheduleFlip();
                if (playbackDelegate != null) {
                    playbackDelegate.setAllowPlay(true);
                    if ((!paused) && (!playbackDelegate.isPlaying()))
                        playbackDelegate.togglePlay(false);
                }
            }
        }
        // Callers treat true as a reason to stop what they were about to do.
        return needsRedirect;
    }

    public void onEventMainThread(FollowStateEvent event) {
        if (event == null) return;
        if (opusInfo == null) return;
        // The event applies when its positive user id matches the opus user id, or its positive
        // other id matches the opus id.
        if (((event.userId <= 0L) || (event.userId != opusInfo.user_id)) && ((event.kugouId <= 0L) || (event.kugouId != opusInfo.kugou_id))) return;
        // Only action 1 counts as followed; any other action clears the flag.
        isFollowStar = event.action == 1;
        if (isFollowStar) {
            // A new follow hides the block right away, before the full re-evaluation below.
            if (playerController != null) {
                playerController.hideBlock();
            }
        }
        checkPageBlock(false);
    }

    private boolean canShowRank() {
        // With isShowLiveRoom true the answer is always true. When false, it is true only for
        // entry type 124 with an opus whose id differs from the player's star id. A null player, a
        // missing opus or any other entry type gives false.
        if (!isShowLiveRoom) {
            if ((playerState != null) && (playerState.getEntryType() == 124)) {
                if ((opusInfo == null) || (opusInfo.getKugou_id() == playerState.getStarKugouId())) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    private void notifyPlayFinished() {
        // Sends a controller event with what 104 and a true payload, only while the page is
        // visible.
        if ((visible) && (playerController != null)) {
            PlayerEvent bundle = new PlayerEvent();
            bundle.what = 104;
            bundle.obj = new Boolean(true);
            playerController.dispatchEvent(bundle);
        }
    }

    protected boolean isActivityFinishing() {
        // Reports the paused state of a BaseActivity host; any other host gives false.
        if ((getActivity() instanceof BaseActivity)) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            return baseActivity.isPaused();
        }
        return false;
    }

    private void notifyInfoChanged(OpusInfo info) {
        // Pushes the updated opus into the VideoPlayer at this page's index so the list data
        // matches the page.
        VideoPlayer player = playerController.getModule(VideoPlayer.class);
        if (player != null)
            player.updateOpus(pageIndex, info);
    }

    /**
     * The parameter shadows the field. The share text below is built from the field, which is also
     * what every caller here passes.
     */
    public void bindOpusInfo(OpusInfo opusInfo) {
        if (opusInfo == null)
            return;

        if (playbackDelegate != null) {
            playbackDelegate.bindOpus(opusInfo);
        }

        if (infoDelegate != null) {
            infoDelegate.bindOpus(opusInfo, visible);
        }

        if (rankBarDelegate != null) {
            rankBarDelegate.bindOpus(opusInfo);
        }

        if (likeDelegate != null) {
            likeDelegate.bindOpus(opusInfo);
        }

        if (commentDelegate != null) {
            commentDelegate.setOpusInfo(opusInfo);
        }

        if (cornerDelegate != null) {
            cornerDelegate.bindOpus(opusInfo);
        }

        if (shareDelegate != null) {
            shareDelegate.setShareSubject(opusInfo.nick_name);

            // The song name goes to the share delegate only when the opus has an audio id.
            if (!TextUtils.isEmpty(opusInfo.audio_id)) {
                shareDelegate.setSongName(opusInfo.song);
            }

            // Example: title "Sunset" with topic "beach" gives the share text "Sunset#beach#";
            // with no topic it stays "Sunset".
            String content = this.opusInfo.title;
            if (!TextUtils.isEmpty(this.opusInfo.topic_title)) {
                content = content + "#" + this.opusInfo.topic_title + "#";
            }
            shareDelegate.setShareContent(content);
            shareDelegate.setVideoId(opusInfo.getId());
            shareDelegate.setImageUrl(opusInfo.getListShowCover());
            shareDelegate.setOpusInfo(opusInfo);
        }

        if (giftDelegate != null)
            giftDelegate.setOpus(opusInfo);
    }

    private boolean isTouchOnLike() {
        if (likeLayout == null)
            return false;
        // The screen position is cached on the first call, so a later layout move of the like view
        // is not picked up.
        if (locationOnScreen == null) {
            locationOnScreen = new int[2];
            likeLayout.getLocationOnScreen(locationOnScreen);
        }
        int left = locationOnScreen[0];
        int top = locationOnScreen[1];
        // Bounds are inclusive. Example: left 900 and width 120 accept downX from 900 through
        // 1020.
        boolean widthResult = (downX >= left) && (downX <= left + likeLayout.getWidth());
        boolean heightResult = (downY >= top) && (downY <= top + likeLayout.getHeight());
        return (widthResult) && (heightResult);
    }

    // Handles double-tap like, single-tap play toggle and long-press detection
    public boolean onTouch(View view, MotionEvent ev) {
        // Every event reaches the gesture detector first so flings are seen; its result does not
        // change what onTouch returns.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }

        int action = ev.getAction();
        float moveX = ev.getX();
        float endMoveY = ev.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(singleTapAction);
            downX = ev.getX();
            downY = ev.getY();
            lastX = downX;
            moveY = downY;
            touchDownTime = System.currentTimeMillis();
            // Interval since the previous down. Example: downs at 1000 ms and 1350 ms give 350,
            // which is under 500, so it is a double tap. lastTapTime updates on every down, so
            // each further quick tap also counts as one.
            long offsets = touchDownTime - lastTapTime;
            lastTapTime = touchDownTime;

            // A double tap on the like layout calls like(true); anywhere else it likes at the
            // touch point. Pending taps and the held-press task are cancelled, and the gesture is
            // marked consumed so its up is ignored.
            if ((offsets < 500L) && (likeDelegate != null)) {
                if (isTouchOnLike()) {
                    likeDelegate.like(true);
                }
                else
                    likeDelegate.likeAt(ev.getX(), ev.getY(), true);
                handler.removeCallbacks(singleTapAction);
                handler.removeCallbacks(tipRefreshTask);
                longPressTriggered = true;
                return true;
            } else {
                // A first tap schedules the held-press task at the long-press timeout and returns
                // true to receive the rest of the gesture.
                touchMode = 0;
                handler.postDelayed(tipRefreshTask, ViewConfiguration.getLongPressTimeout());
                return true;
            }
        } else {
            if (action == MotionEvent.ACTION_MOVE) {
                boolean longPress = System.currentTimeMillis() - touchDownTime > ViewConfiguration.getLongPressTimeout();

                // Before the timeout, moving past slop turns the gesture into a drag (mode 2),
                // cancels both tasks and marks it consumed. Staying within slop keeps mode 1.
                if (!longPress) {
                    int moveGapX = (int) Math.abs(downX - moveX);
                    int moveGapY = (int) Math.abs(downY - endMoveY);
                    if (Math.max(moveGapX, moveGapY) >= touchSlop) {
                        touchMode = 2;
                        handler.removeCallbacks(singleTapAction);
                        handler.removeCallbacks(tipRefreshTask);
                        longPressTriggered = true;
                    } else {
                        touchMode = 1;
                    }

                } else if (touchMode != 2) {
                    // After the timeout, and unless already dragging, the parent is asked not to
                    // intercept. A gesture still within slop from mode 0 goes to mode 1; otherwise
                    // it becomes mode 3.
                    int moveGapX = (int) Math.abs(downX - moveX);
                    int moveGapY = (int) Math.abs(downY - endMoveY);

                    if ((Math.max(moveGapX, moveGapY) < touchSlop) && (touchMode == 0)) {
                        rootLayout.requestDisallowInterceptTouchEvent(true);
                        touchMode = 1;
                        return true;
                    } else {
                        rootLayout.requestDisallowInterceptTouchEvent(true);
                        lastX = ev.getX();
                        moveY = ev.getY();
                        touchMode = 3;
                    }
                    return true;
                }
            } else if (action == MotionEvent.ACTION_UP) {
                touchMode = 0;
                handler.removeCallbacks(tipRefreshTask);
                // A consumed gesture ends here with false and the flag is cleared for the next
                // one.
                if (longPressTriggered) {
                    longPressTriggered = false;
                    return false;
                }
                long offsets = System.currentTimeMillis() - touchDownTime;
                // Only presses released within the long-press timeout count. On the like layout,
                // the stat records 1 when not yet liked and 2 otherwise, and then like(false)
                // runs.
                if (offsets <= ViewConfiguration.getLongPressTimeout()) {
                    if (isTouchOnLike()) {
                        if ((likeDelegate != null) && (opusInfo != null)) {
                            int music = playerState.getFrom();
                            StatisticsEvents.onEvent(getActivity(), "fx3_short_video_play_praise_click", ShortVideoStatHelper.buildVideoParam(opusInfo.getId(), opusInfo.kugou_id), music + "",
                                    ShortVideoStatHelper.buildPraiseExt(opusInfo, music, playerState.getStatExtra(), !likeDelegate.isLiked() ? 1 : 2));

                            likeDelegate.like(false);

                        }

                    } else {
                        // Elsewhere the single tap waits 500 ms, so a second down in that window
                        // can cancel it and become a double tap.
                        handler.postDelayed(singleTapAction, 500L);
                    }
                }
                return true;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture resets its state and lets the parent intercept touches
                // again.
                touchMode = 0;
                longPressTriggered = false;
                rootLayout.requestDisallowInterceptTouchEvent(false);
                handler.removeCallbacks(tipRefreshTask);
            }
        }
        return false;
    }

    public void onEventMainThread(PlayIdEvent event) {
        if ((paused) || (!visible) || (event == null))
            return;
        OpusInfo info = opusInfo;
        // A matching id on the resumed, visible page starts login with request code 1482, which
        // onActivityResult handles.
        if ((info != null) && (info.id.equals(event.id))) {
            ApplicationController.startLogin(this, 1482);
        }
    }

    public void onEventMainThread(DynamicReplyEvent event) {
        if (event == null)
            return;
        // The guards run in order: visible hint, remote switch, not the viewer's own video,
        // non-empty id, guide not yet shown, info delegate present, not already followed.
        if (getUserVisibleHint() == false)
            return;
        if (!RemoteConfig.isShortvideoFollowSwitch())
            return;
        if ((this.opusInfo != null) && (this.opusInfo.getUser_id() == SessionState.getUserId()))
            return;
        if (TextUtils.isEmpty(event.videoId))
            return;
        if (this.dialogShown)
            return;
        if (this.infoDelegate == null)
            return;
        if (this.infoDelegate.isFollowed())
            return;
        if ((this.opusInfo != null) && (event.videoId.equals(this.opusInfo.getId()))) {
            // Type 1 defers the guide until the comment panel is dismissed; any other type shows
            // it at once and marks it shown.
            if (event.type == 1) {
                this.pendingRefresh = true;
            } else if (this.giftDelegate != null) {
                this.pendingRefresh = false;
                this.dialogShown = true;
                this.giftDelegate.show();
            }
        }
    }

    public void onPageSelected(int position) {
        AppLog.debug("SVPlayerFragment", "onPageSelected -> " + position);

        // Rebinds the info delegate as visible when the pager selects a page.
        if ((infoDelegate != null) && (opusInfo != null))
            infoDelegate.bindOpus(opusInfo, true);
    }

    public void onPageVisible(boolean visible) {
        AppLog.debug("SVPlayerFragment", "onPageVisible: " + SVPlayerFragment.this + " " + visible);
        if (playbackDelegate != null) playbackDelegate.onPageVisible(visible);
    }

    private Runnable singleTapAction = new Runnable() {
        public void run() {
            // Runs 500 ms after a short tap off the like layout. A blocked page swallows the tap.
            if (SVPlayerFragment.this.checkPageBlock(true)) {
                return;
            }

            // Downgraded quality posts TabStrategyTwo but does not stop the toggle below.
            if (QualitySvHelper.isQualityDowngraded(playerState)) {
                EventBus.getDefault().post(new TabStrategyTwo());
            }

            // No play toggle while the rank delegate reports a visible live view.
            if ((rankDelegate != null) && (rankDelegate.isVisibleLive())) {
                return;
            }

            if (playbackDelegate != null)
                playbackDelegate.togglePlay(true);
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the login request returns, info and like state are refreshed for the visible page
        // with an opus, whatever the resultCode is.
        if ((requestCode == 1482) && (opusInfo != null) && (visible)) {
            if ((infoDelegate != null) && (playerState != null)) {
                infoDelegate.updateOpus(opusInfo, visible, true);
            }
            if (likeDelegate != null) {
                likeDelegate.refresh();
            }
        }
    }

    public void setPlaybackVisible(boolean isVisible) {
        if (playbackDelegate != null) {
            playbackDelegate.setPlaybackVisible(isVisible);
        }

        if (rankDelegate != null)
            rankDelegate.setPlaying(isVisible);
    }

    public void onEventMainThread(PlayStateEvent event) {
        // The event's enabled flag is handled as network availability.
        onNetworkChanged(event.enabled);
    }

    private void onNetworkChanged(boolean enabled) {
        // Regained network re-requests info only on the visible page. The state is then forwarded
        // to the like, comment, rank and playback delegates.
        if (enabled) {
            if (visible) {
                requestOpusInfo(opusInfo);
            }
        }

        if (likeDelegate != null) {
            likeDelegate.onNetworkChanged(enabled);
        }

        if (commentDelegate != null) {
            commentDelegate.onVisibilityChanged(enabled);
        }

        if (rankDelegate != null) {
            rankDelegate.onLiveReadyChanged(enabled);
        }

        if (playbackDelegate != null) {
            playbackDelegate.onNetworkChanged(enabled);
        }

        // The offline toast appears only on the visible, resumed page, so off-screen pages stay
        // silent.
        if ((!enabled) && (visible) && (!paused))
            FxToast.show((Context) hostActivity, "无法连接网络", 0);
    }

    public void onEventMainThread(PlayerSignalEvent event) {
        if (!visible) {
            return;
        }

        // Ids default to empty strings when no opus is bound. The visible page then reports the
        // negative feedback and ends playback through notifyPlayFinished.
        String id = "";
        String kgId = "";
        if (opusInfo != null) {
            id = opusInfo.id;
            kgId = String.valueOf(opusInfo.getKugou_id());
        }

        SvNegativeReportBiEntity entity = new SvNegativeReportBiEntity("1", "", id, kgId);
        NegativeReportHelper.reportNegative(getActivity(), "", id, kgId);

        NegativeReportHelper.reportBi(getContext(), entity);

        notifyPlayFinished();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playbackDelegate != null)
            playbackDelegate.onConfigurationChanged(newConfig);
    }

    private void showTipDialog() {
        if ((tipHelper == null) && (getActivity() != null))
            tipHelper = new ShortVideoReportDelegate(getActivity(), null);
        // A dialog that is already showing is not opened again, so the repeating held-press task
        // leads to a single dialog.
        if ((tipHelper != null) && (!tipHelper.isDialogShowing()))
            tipHelper.showForSource(fromSource);
    }

    // Repeats while the finger is held down after the long-press timeout
    private Runnable tipRefreshTask = new Runnable() {
        public void run() {
            SVPlayerFragment.this.showTipDialog();
            // Reposts itself every 300 ms until a double-tap down, a drag before the timeout,
            // ACTION_UP or ACTION_CANCEL removes it.
            SVPlayerFragment.this.handler.postDelayed(SVPlayerFragment.this.tipRefreshTask, 300L);
        }
    };

    /**
     * Callback given to delegates. The smooth flag is passed to checkPageBlock, and true tells the
     * delegate that the page is blocked.
     */
    public static abstract interface BlockChecker {
        public abstract boolean check(boolean smooth);
    }
}
