/*
 * Shows one dynamics item full screen as a photo or a video page and routes every user action on
 * it. onCreate reads the item and its options from the arguments, then onCreateView lays out the
 * fixed views and builds the delegates that match the item's content type. Delegates and the
 * gesture layer post numbered Handler messages, and handleMessage turns each code into a panel, a
 * dialog, a like or a play/pause toggle. Shown and hidden states swap through onFragmentVisible
 * and onFragmentHidden, which report exposure and dwell time, refresh details and run a queued
 * action. updateLiveFloat decides whether a live-room overlay replaces the content, and most
 * interactions are refused while it shows.
 */
package com.zaltatro.allinone.watch.dynamic.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.zaltatro.allinone.watch.dynamic.entity.ShortVideoDynamicsDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.CommentPanelDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.DynamicActionBarDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.DynamicCommentDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.DynamicDanmakuDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.DynamicGestureDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.DynamicItemDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.DynamicCommentListDialogDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.FullScreenPhotoDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.GiftListDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.GiftSendDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.PanelLayoutDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.VideoPlayDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.VideoSaveDelegate;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicCommentEntityV2;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicGiftRankSimpleEntity;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicsCommentListEntity;
import com.zaltatro.allinone.watch.dynamic.event.TouchPointEvent;
import com.zaltatro.allinone.watch.dynamic.event.OpenUserHomeEvent;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicEventHelper;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsItemValidator;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsStatistics;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicDetailProtocol;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicReportProtocol;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService.RoomEventAdapter;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableChecker;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.callback.StringCallback;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareEvent;
import com.zaltatro.dorvatia.allinone.watch.dynamic.collage.DynamicApi;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.helper.FollowProfileHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.modul.mainframe.delegate.WebDialogDelegate;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.shortvideo.ShortVideoStatistics;
import com.zaltatro.dorvatia.shortvideo.player.delegate.ContributionDialogDelegate;
import com.zaltatro.dorvatia.shortvideo.player.delegate.SVShareDialogDelegate;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态视频播放器
 */
@PageInfoAnnotation(id = 127308993)
public class DynamicsVideoFragment extends BaseDynamicsPageFragment implements Handler.Callback, View.OnClickListener {

    /**
     * Root of the inflated layout; initViews and initDelegates both look up their views inside it,
     * so it has to be assigned before either runs.
     */
    private RelativeLayout rootLayout;
    /**
     * Panel layout delegate; setPlayerMuted forwards message 19 to its setFullScreen, and it gets
     * bottom paddings when the padding argument was set.
     */
    private PanelLayoutDelegate toolbarDelegate;

    /**
     * Progress bar whose width progressAnimator drives; showControls makes it visible and
     * stopAnimation hides it again.
     */
    private View progressView;

    /**
     * Source page code from the arguments, 0 when absent; it selects statistics codes, the status
     * bar, the live-room Source and refer, and the live float rules.
     */
    private int pageSource = 0;
    /**
     * Position passed in the arguments; updateLiveFloat compares it with 3 for the non-detail
     * sources.
     */
    private int sourceIndex = 0;
    /**
     * Set from the arguments and consumed once by handlePendingAction: 4 opens the live guide
     * after a delay, 1 opens the gift panel, and any value is then reset to 0.
     */
    private int pendingAction = 0;//待处理的事件
    /**
     * Initial photo position handed to the photo delegate for content type 1.
     */
    private int contentFlag = 0;
    /**
     * Read from the padding argument key; when true the panel delegate applies bottom paddings in
     * initDelegates.
     */
    private boolean autoStart = false;

    /**
     * 动态
     */
    private DynamicsDetailEntity.DynamicsItem dynamicsItem;

    /**
     * Created only for content types 3, 5, 10, 11 and 13, so it stays null for photos and every
     * use checks it.
     */
    private VideoPlayDelegate videoDelegate;
    /**
     * Created only for content type 1; message 9 first offers taps to it before toggling playback.
     */
    private FullScreenPhotoDelegate photoDelegate;
    /**
     * Built on the first share request; page show and hide pass the page visibility to it once it
     * exists.
     */
    private SVShareDialogDelegate shareDelegate;
    /**
     * Live guide dialog; both its dismiss listener and releaseDialogs null it, so showLiveGuide
     * builds a fresh one next time.
     */
    private DynamicCommentListDialogDelegate guideDelegate;
    private ContributionDialogDelegate shortVideoDelegate;
    private WebDialogDelegate mainFrameDelegate;

    /**
     * Exists only when danmaku is enabled by FAConstant, so play state and visibility updates to
     * it are guarded.
     */
    private DynamicDanmakuDelegate danmakuDelegate;
    private DynamicItemDelegate userInfoDelegate;
    private DynamicActionBarDelegate actionDelegate;
    private CommentPanelDelegate commentDialogDelegate;
    private DynamicCommentDelegate commentListDelegate;
    private DynamicGestureDelegate gestureDelegate;
    private GiftSendDelegate giftSendDelegate;
    private GiftListDelegate giftListDelegate;
    private VideoSaveDelegate videoInfoDelegate;

    /**
     * Limits the big-card show events to one per visible period; onFragmentHidden clears it.
     */
    private boolean bigCardShown;
    /**
     * True while the page is in its hidden state; onFragmentVisible sets it false and
     * onFragmentHidden sets it true, so repeated calls of either are ignored. Detail results,
     * message 11 and the user-home event are also ignored while it is true.
     */
    private boolean firstFragment = true;
    /**
     * Limits reportShow to one upload per fragment instance, since nothing in this class sets it
     * back to false.
     */
    boolean reportedShow = false;//是否上报了一次曝光
    /**
     * Wall-clock start of the current visible period; 0 means no period is being timed.
     */
    private long showStartTime;
    /**
     * When true, the progress animator stops itself at its next repeat; startAnimation clears it,
     * while message 1 and onDestroy set it.
     */
    private boolean stopOnRepeat = true;

    /**
     * Set by the first stream callback and not cleared anywhere in this class, so
     * requestLiveStatus issues no new query after a stream answer arrives.
     */
    private boolean streamLoading;
    /**
     * Guards a live-status request in flight; every stream callback clears it, and errors let a
     * later call retry.
     */
    private boolean starLoading;
    /**
     * Guards refreshDetail against a second concurrent detail request; each callback path clears
     * it.
     */
    private boolean starInfoLoading;
    /**
     * Remembers whether the last comment panel was opened with iFloat true, so reportSaveClick can
     * tell the two entry paths apart.
     */
    private boolean saveByTap;

    private ValueAnimator progressAnimator;
    /**
     * Screen width in pixels, measured in initViews; it is the widest the progress bar grows.
     */
    private float fullWidth;

    /**
     * Parent fragment when it implements StarInfoListener, otherwise null; it is given star info
     * while the live float shows and asked to dismiss it.
     */
    private StarInfoListener parentListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read here, before onCreateView, because initDelegates needs dynamicsItem
        // and pageSource to choose its delegates.
        super.onCreate(savedInstanceState);
        firstInPager = true;
        readArguments(getArguments());
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof StarInfoListener) {
            parentListener = (StarInfoListener) parentFragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order below matters: initViews needs rootLayout, initDelegates needs both the views
        // and the item, and setupManager only passes the source to the delegate manager.
        View view = inflater.inflate(ResourceIds.LayoutRes.dynamics_video_fragment, container, false);
        rootLayout = (RelativeLayout) findView(view, ResourceIds.IdRes.dynamics_video_root);
        long time = SystemClock.elapsedRealtime();
        initViews();
        initDelegates(rootLayout);
        setupManager();
        AppLog.debug("fxdebug", "onCreateView: " + this + " " + (SystemClock.elapsedRealtime() - time));
        return view;
    }

    private void readArguments(Bundle arguments) {
        // A null bundle keeps the defaults, and a null item then makes initDelegates build
        // nothing.
        if (arguments != null) {
            dynamicsItem = arguments.getParcelable(DynamicsFullScreenFragment.FRAGMENT_TAG);
            pageSource = arguments.getInt(DynamicsFullScreenFragment.KEY_FROM);
            sourceIndex = arguments.getInt(DynamicsFullScreenFragment.KEY_POSITION);
            pendingAction = arguments.getInt(DynamicsFullScreenFragment.KEY_ACTION, 0);
            contentFlag = arguments.getInt(DynamicsFullScreenFragment.KEY_PHOTO_INDEX, 0);
            autoStart = arguments.getBoolean(DynamicsFullScreenFragment.KEY_ADD_PADDING, false);
        }
    }

    private void setupManager() {
        // Shares the page source with every delegate registered in the manager.
        getDelegateManager().setPageSource(pageSource);
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // visibleToUser is set before onFragmentVisible and updateLiveFloat because
        // updateLiveFloat reads it. firstInPager is passed as isPending, so the first show skips
        // refreshing the like state.
        visibleToUser = true;
        if (shareDelegate != null)
            shareDelegate.setPageVisible(true);
        onViewShown(getView());
        onFragmentVisible(firstInPager);
        if (dynamicsItem != null)
            DynamicApi.reportHotStat(dynamicsItem.id, dynamicsItem.kugouId, null);
        updateLiveFloat(false);
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        // Cleared before onFragmentHidden so that later live-float updates skip restarting the
        // video.
        visibleToUser = false;
        if (shareDelegate != null)
            shareDelegate.setPageVisible(false);
        onFragmentHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a page the user can see counts as shown again; false asks refreshDetail to refresh
        // the like state too. If the page was never hidden, onFragmentVisible returns at once.
        if (isUserVisible()) {
            onFragmentVisible(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A visible page is treated as hidden while paused; the progress animation stops in either
        // case.
        if (isUserVisible()) {
            onFragmentHidden();
        }
        stopAnimation();
    }

    private int getSourceCode() {
        // Maps pageSource to the code the comment panel uses for statistics.
        return DynamicsStatistics.getSourceCode(pageSource);
    }

    private void stopAnimation() {
        // Cancelling first stops width updates, then the bar is hidden; visibility changes only
        // when the bar is shown, so showControls can later restart it.
        if (progressAnimator != null)
            progressAnimator.cancel();

        if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    private void startAnimation() {
        // The animator is built once and reused; each 600 ms cycle runs from 0 to 2 and restarts.
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofFloat(0, 2)
                    .setDuration(600);
            progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
            progressAnimator.setRepeatMode(ValueAnimator.RESTART);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float process = (float) valueAnimator.getAnimatedValue();
                    int w = 0;
                    // The first half of the cycle widens the bar and the second half keeps it at
                    // width 0. With fullWidth 1080: value 0.5 gives 540, values from 0.9 to 1.1
                    // snap to 1 and give 1080, and value 1.5 gives 0.
                    if (process < 1.1f) {
                        if (process > 0.9f && process < 1.1f) {
                            process = 1f;
                        }
                        w = (int) (fullWidth * process);
                    }
                    if (progressView != null && progressView.getLayoutParams() != null) {
                        // The layout is requested only when the width actually changes, so the
                        // frames spent at width 0 cause no relayout.
                        if (progressView.getLayoutParams().width != w) {
                            progressView.getLayoutParams().width = w;
                            progressView.requestLayout();
                        }
                    }
                }
            });
            progressAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    // Lets a stop request take effect at the end of the current cycle instead of
                    // mid-sweep.
                    if (stopOnRepeat) {
                        stopAnimation();
                    }
                }
            });
        }
        // A second showControls while running neither restarts the sweep nor resets stopOnRepeat.
        if (!progressAnimator.isRunning()) {
            stopOnRepeat = false;
            progressAnimator.start();
        }

    }


    /**
     * Handed to delegates so they can ask whether the live float is showing; each check re-runs
     * updateLiveFloat with the given flag and returns its result.
     */
    private VisibilityCheck visibilityCheck = new VisibilityCheck() {
        @Override
        public boolean check(boolean b) {
            return updateLiveFloat(b);
        }
    };

    @Override
    public boolean isPlaying() {
        // False when no video delegate exists, so message 9 then resumes instead of pausing.
        return videoDelegate != null && videoDelegate.isPlaying();
    }

    private void pauseAll() {
        // Photo items have nothing to pause; for videos, playback, the user info overlay and
        // danmaku are paused together.
        if (!this.dynamicsItem.isVideo()) {
            return;
        }
        if (videoDelegate != null)
            videoDelegate.pause();
        if (userInfoDelegate != null) {
            userInfoDelegate.onVideoPaused();
        }
        if (danmakuDelegate != null) {
            danmakuDelegate.setPlaying(false);
        }
    }

    private void resumeAll() {
        // Mirrors pauseAll without the content check; each missing delegate is simply skipped.
        if (videoDelegate != null)
            videoDelegate.resume();
        if (userInfoDelegate != null) {
            userInfoDelegate.onVideoResumed();
        }
        if (danmakuDelegate != null) {
            danmakuDelegate.setPlaying(true);
        }
    }

    private void initDelegates(View view) {
        // Without an item no delegate is created, and later guarded calls turn into no-ops.
        if (this.dynamicsItem == null) {
            return;
        }
        // Every item gets the user info, action bar, gesture, comment list and panel delegates,
        // plus danmaku when enabled; each is registered via addDelegate.
        this.userInfoDelegate = new DynamicItemDelegate(getActivity(), this);
        userInfoDelegate.bindView(view);
        userInfoDelegate.setPosition(pageSource);
        userInfoDelegate.setDynamicsItem(dynamicsItem);
        addDelegate(userInfoDelegate);

        actionDelegate = new DynamicActionBarDelegate(getActivity(), this, visibilityCheck);
        actionDelegate.bindView(view);
        actionDelegate.setDynamicsItem(dynamicsItem);
        addDelegate(actionDelegate);

        gestureDelegate = new DynamicGestureDelegate(getActivity(), this);
        gestureDelegate.setDynamicsItem(dynamicsItem);
        gestureDelegate.attachView(view);
        addDelegate(gestureDelegate);
        if (FAConstant.isDanmakuEnabled()) {
            danmakuDelegate = new DynamicDanmakuDelegate(getActivity(), this, visibilityCheck);
            danmakuDelegate.attachView(view);
            danmakuDelegate.setDynamicsItem(dynamicsItem);
            addDelegate(danmakuDelegate);
        }
        commentListDelegate = new DynamicCommentDelegate(getActivity(), this);
        commentListDelegate.attachView(view);
        commentListDelegate.setDynamicsItem(dynamicsItem);
        addDelegate(commentListDelegate);

        toolbarDelegate = new PanelLayoutDelegate(getActivity(), this);
        toolbarDelegate.bindView(view);
        addDelegate(toolbarDelegate);
        if (autoStart)
            toolbarDelegate.applyBottomPaddings();

        // Content type 1 uses the photo delegate; types 3, 5, 13, 10 and 11 use the video
        // delegate; any other type shows a toast and gets neither. The null checks reuse an
        // existing delegate and only rebind data.
        switch (dynamicsItem.contentType) {
            case 1:
                if (photoDelegate == null) {
                    photoDelegate = new FullScreenPhotoDelegate(getActivity(), this, visibilityCheck);
                    photoDelegate.bindView(view);
                    addDelegate(photoDelegate);
                }
                photoDelegate.setInitialPosition(contentFlag);
                photoDelegate.setDynamicsItem(dynamicsItem);
                break;
            case 3:
            case 5:
            case 13:
            case 10:
            case 11:
                if (videoDelegate == null) {
                    videoDelegate = new VideoPlayDelegate(getActivity(), getDelegateManager(), this, visibilityCheck);
                    videoDelegate.attachView(view);
                    addDelegate(videoDelegate);
                }
                videoDelegate.bindData(dynamicsItem, pageSource);
                break;
            default:
                FxToast.show(DorvatiaRouter.getAppContext(), "当前动态没有内容", 0, 1);
                break;
        }

    }

    private void showGiftPanel(int from) {
        // With no item there is nothing to gift.
        if (this.dynamicsItem == null) {
            return;
        }
        // The gift panel is built once; its dismiss opens the collect panel, whose close calls
        // back here with from 4, so the two panels take turns.
        if (giftSendDelegate == null) {
            boolean foldable = FoldableChecker.isFoldSupported();
            giftSendDelegate = new GiftSendDelegate(getActivity(), foldable);
            giftSendDelegate.setSendListener(new GiftSendDelegate.GiftSendListener() {
                @Override
                public void onDismiss() {
                    showCollectPanel();
                }

                @Override
                public void onRankLoaded(DynamicGiftRankSimpleEntity r) {

                }


            });
        }
        // The delegate is registered only once, even though this runs on every panel request.
        if (!getDelegateManager().containsDelegate(giftSendDelegate))
            getDelegateManager().addDelegate(giftSendDelegate);

        // The page source travels to the gift dialog on the item itself.
        dynamicsItem.biExtra = String.valueOf(pageSource);
        giftSendDelegate.showGiftDialog(from,
                dynamicsItem.id,
                dynamicsItem.giftCnt,
                dynamicsItem.starInfo, dynamicsItem);
    }

    private void showCollectPanel() {
        if (dynamicsItem == null) {
            return;
        }

        // Built once, with a close listener that reopens the gift panel; it is registered only
        // when first built.
        if (giftListDelegate == null) {
            giftListDelegate = new GiftListDelegate(getActivity());
            giftListDelegate.setCloseListener(new GiftListDelegate.CloseListener() {
                @Override
                public void onClose() {
                    showGiftPanel(4);
                }
            });
            if (!getDelegateManager().containsDelegate(giftListDelegate))
                getDelegateManager().addDelegate(giftListDelegate);
        }
        giftListDelegate.show(dynamicsItem.id);
    }

    /**
     * Runs from onPageShown with an empty body.
     */
    private void onViewShown(View view) {
    }


    private void initViews() {
        // The status bar spacer gets a top margin equal to the status bar height; it is hidden for
        // source 7.
        View statusBarView = findView(rootLayout, ResourceIds.IdRes.dynamics_video_status_bar);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) statusBarView.getLayoutParams();
        lp.topMargin = DisplayUtils.getStatusBarHeight(getActivity());
        statusBarView.setLayoutParams(lp);
        if (pageSource == 7) {
            statusBarView.setVisibility(View.GONE);
        } else {
            statusBarView.setVisibility(View.VISIBLE);
        }
        // The back, comment and contribution views all route to onClick.
        findViewInAndBindClick(rootLayout, ResourceIds.IdRes.dynamics_video_back, this);
        findViewInAndBindClick(rootLayout, ResourceIds.IdRes.dynamics_video_comment, this);
        findViewInAndBindClick(rootLayout, ResourceIds.IdRes.dynamics_video_contribution, this);

        progressView = findView(rootLayout, ResourceIds.IdRes.dynamics_video_progress);
        // Measured once; later screen width changes don't update it.
        fullWidth = DisplayUtils.getScreenWidth((Context) getActivity());
    }

    private void refreshDetail(final boolean updateLike) {
        // Skipped while a request is pending, without star info, or for cached items.
        if (starInfoLoading || dynamicsItem == null || dynamicsItem.starInfo == null || dynamicsItem.isCache) {
            return;
        }
        starInfoLoading = true;
        DynamicDetailProtocol.requestDetail(dynamicsItem.id, dynamicsItem.starInfo.kugouId, new DynamicDetailProtocol.Callback() {
            @Override
            public void onSuccess(DynamicsDetailEntity.DynamicsItem r) {
                starInfoLoading = false;
                // The answer is dropped when isHostInvalid reports true, when it is null, or when
                // the page has been hidden since the request.
                if (isHostInvalid() || r == null || firstFragment)
                    return;
                if (r.starInfo != null) {
                    // Only live status and room title are copied from the answer's star info;
                    // other star fields keep their values.
                    dynamicsItem.starInfo.liveStatus = r.starInfo.liveStatus;
                    dynamicsItem.starInfo.roomTitle = r.starInfo.roomTitle;
                }
                // The old follow state is kept to see whether the live float decision may change.
                boolean preFollow = dynamicsItem.followed;
                dynamicsItem.followed = r.followed;
                dynamicsItem.commentCnt = r.commentCnt;
                dynamicsItem.giftCnt = r.giftCnt;
                if (userInfoDelegate != null) {
                    userInfoDelegate.refreshStarInfo();
                    userInfoDelegate.refreshFollowState();
                }
                if (actionDelegate != null) {
                    actionDelegate.refreshCommentCount();
                    actionDelegate.refreshGiftCount();
                }
                // Likes are overwritten only when requested; the first show in the pager passes
                // false, so a like already shown there is kept.
                if (updateLike) {
                    dynamicsItem.isLike = r.isLike;
                    dynamicsItem.likeCnt = r.likeCnt;
                    if (actionDelegate != null) {
                        actionDelegate.setLikeState(dynamicsItem.isLike == 1, dynamicsItem.likeCnt);
                    }
                }
                // hasFollow in updateLiveFloat depends on followed, so a change may show or hide
                // the float.
                if (preFollow != dynamicsItem.followed) {
                    updateLiveFloat(false);
                }
            }

            @Override
            public void onFail(int status, String message) {
                // Failures only clear the guard and leave the item as it was.
                starInfoLoading = false;
            }

            @Override
            public void onNetworkError() {
                starInfoLoading = false;
            }
        });
    }

    private void handlePendingAction() {
        // The live guide waits 500 ms after the page is shown.
        if (pendingAction == 4) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLiveGuide();
                }
            }, 500);
        } else if (pendingAction == 1) {
            showGiftPanel(6);
        }
        // Reset whatever the value, so the queued action runs at most once even when the page is
        // shown again.
        pendingAction = 0;
    }

    private boolean isLandscapeSource() {
        // These sources skip live status requests in requestLiveStatus.
        return pageSource == 4
                || pageSource == 5
                || pageSource == 17;
    }

    public void onFragmentVisible(boolean isPending) {
        // Returns when the page is already in its shown state, so onPageShown and onResume don't
        // repeat the work.
        if (!firstFragment) {
            return;
        }
        Log.d("DynamicsVideoFragment", "handleFragmentVisible:  isFirstFragment=" + isPending);
        firstFragment = false;
        // Steps in order: live status, details (likes only when not pending), queued action, show
        // events, dwell timer, then the once-per-instance show upload.
        requestLiveStatus();
        refreshDetail(!isPending);
        handlePendingAction();
        reportShowEvent();
        startShowTimer();
        reportShow(dynamicsItem);
    }

    public void onFragmentHidden() {
        // Mirrors onFragmentVisible: it runs only after a matching show, then stops the bar,
        // reports the dwell time and re-arms the show event.
        if (firstFragment) {
            return;
        }
        firstFragment = true;
        stopAnimation();
        reportShowDuration();
        resetShowFlag();
    }

    /**
     * 上报视频播放情况
     */
    private void reportShow(DynamicsDetailEntity.DynamicsItem r) {
        JSONArray array = new JSONArray();
        // Nothing is sent for a null or cached item or after the first upload.
        if (r != null && !r.isCache && !reportedShow) {
            reportedShow = true;
            try {
                JSONObject info = new JSONObject();
                info.put("dynamicId", r.id);
                info.put("kugouId", r.kugouId);
                info.put("sourceType", r.sourceType);
                info.put("contentType", r.contentType);
                // Topic contents are joined with commas; topics "a", "b" and "c" give "a,b,c". An
                // empty or null topic list leaves the key out.
                if (r.topics != null && r.topics.size() > 0) {
                    StringBuilder ids = new StringBuilder();
                    int n = r.topics.size();
                    for (int i = 0; i < n; i++) {
                        ids.append(r.topics.get(i).content);
                        if (i < n - 1) {
                            ids.append(",");
                        }
                    }
                    info.put("topic", ids.toString());
                }
                array.put(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (array.length() > 0) {
            // Results are ignored by the empty callbacks.
            new DynamicReportProtocol(hostActivity).report(array, new StringCallback() {
                @Override
                public void onFail(Integer code, String error) {
                }

                @Override
                public void onNetworkError() {
                }

                @Override
                public void onSuccess(String response) {
                }
            });
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);
        // A user status change refreshes the details, including the like state.
        refreshDetail(true);
    }

    private void startShowTimer() {
        // Only the first start of a visible period is kept.
        if (showStartTime <= 0) {
            showStartTime = System.currentTimeMillis();
        }
    }

    private void reportShowDuration() {
        // Returns when no period is being timed, such as a second hide without a show in between.
        if (showStartTime <= 0) {
            return;
        }
        // Started at 10 000 ms and hidden at 13 500 ms, this reports 3500; the start is cleared so
        // the period is reported once.
        long duration = System.currentTimeMillis() - showStartTime;
        showStartTime = 0;
        DynamicEventHelper.onBigCardDurEvent(getActivity(), pageSource, dynamicsItem, duration);
    }

    private void reportShowEvent() {
        // One show event and one content-show event per visible period.
        if (bigCardShown) {
            return;
        }
        bigCardShown = true;
        DynamicEventHelper.onBigCardShowEvent(getActivity(), pageSource, dynamicsItem);
        DynamicEventHelper.onDynamicsContentShowEvent(getActivity(), dynamicsItem, 15);
    }

    private void resetShowFlag() {
        bigCardShown = false;
    }

    public void requestLiveStatus() {
        // Skipped for the sources from isLandscapeSource, while a request is running, after a
        // stream answer has arrived, or without star info.
        if (isLandscapeSource() || starLoading || streamLoading) {
            return;
        }
        if (dynamicsItem == null || dynamicsItem.starInfo == null) {
            return;
        }
        starLoading = true;
        // The listener keeps the fragment only weakly, so a late room-service callback doesn't
        // keep a destroyed page in memory.
        AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(dynamicsItem.starInfo.roomId, true, 2,
                new WeakStreamListener(this));
    }

    /**
     * Forwards room-service callbacks to the fragment while it is still reachable; once it has
     * been collected, the callbacks are dropped.
     */
    private static class WeakStreamListener extends RoomEventAdapter {
        private final WeakReference<DynamicsVideoFragment> fragmentRef;

        WeakStreamListener(DynamicsVideoFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onStreamChanged(long roomId, int streamStatus, @StreamLayout int layoutMode, boolean show) {
            DynamicsVideoFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onStreamStarted(roomId, streamStatus, layoutMode, show);
            }
        }

        @Override
        public void onEnter(long roomId) {
            DynamicsVideoFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // The onEnter callback is forwarded to onStreamStopped, which only clears the
                // loading guard.
                fragment.onStreamStopped(roomId);
            }
        }

        @Override
        public void onFailed(long roomId, Integer errorCode, String errorMessage) {
            DynamicsVideoFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onStreamError(roomId, errorCode, errorMessage);
            }
        }
    }

    private void onStreamStarted(long roomId, int streamStatus, @StreamLayout int layoutMode, boolean show) {
        // No UI work once isHostInvalid reports true, and the loading flags are then left as they
        // are.
        if (isHostInvalid()) {
            return;
        }
        // Live when the layout isn't -1 and the status is positive; layout 0 with status 1 is
        // live, layout -1 with any status is not.
        boolean living = layoutMode != -1 && streamStatus > 0;
        if (userInfoDelegate != null) {
            userInfoDelegate.updateLiveState(living);
        }
        // Marks that an answer arrived, which blocks further requests, and ends the pending one.
        streamLoading = true;
        starLoading = false;
    }

    private void onStreamStopped(long roomId) {
        // Clears only the in-flight guard, so a later requestLiveStatus may ask again.
        starLoading = false;
    }

    private void onStreamError(long roomId, Integer errorCode, String errorMessage) {
        starLoading = false;
    }


    private void showCommentPanel(boolean iFloat) {
        // While the live float shows, the panel stays closed; the call also refreshes the float
        // state with isScroll true.
        if (updateLiveFloat(true))
            return;
        if (!DynamicsItemValidator.isItemOperable(getContext(), dynamicsItem)) {
            return;
        }
        // The comment panel delegate is built once and reused.
        if (commentDialogDelegate == null) {
            commentDialogDelegate = new CommentPanelDelegate(getActivity(), this);
            addDelegate(commentDialogDelegate);
        }
        // Recorded before showing so a later save report can tell which path opened the panel.
        saveByTap = iFloat;
        commentDialogDelegate.show(dynamicsItem, getSourceCode());
    }

    private void showContributionDialog() {
        if (updateLiveFloat(true))
            return;
        if (isHostInvalid()) {
            return;
        }
        // Only items with contribution ids get the dialog; the web dialog delegate is created
        // alongside it, and the dialog is not opened twice while showing.
        if (dynamicsItem != null && !TextUtils.isEmpty(dynamicsItem.contentIds)) {
            if (shortVideoDelegate == null) {
                shortVideoDelegate = new ContributionDialogDelegate(getActivity(), null);
                addDelegate(shortVideoDelegate);
            }
            if (mainFrameDelegate == null) {
                mainFrameDelegate = new WebDialogDelegate(getActivity());
                addDelegate(mainFrameDelegate);
            }
            if (shortVideoDelegate != null && !shortVideoDelegate.isShowing()) {
                shortVideoDelegate.showContribution(0, 0, dynamicsItem);
            }
        }
    }

    private void showShareDialog() {
        if (updateLiveFloat(true))
            return;
        // Only items with short video data can be shared; others get a toast.
        DynamicsDetailEntity.DynamicsShortVideo sv = dynamicsItem.shortVideoEntity;
        if (sv == null) {
            FxToast.show(getActivity(), "当前动态不支持分享");
            return;
        }
        // Share info, channel listener and opus info are bound only when the delegate is first
        // built. Name, song, title, id and cover are set again on every call.
        if (shareDelegate == null) {
            shareDelegate = new SVShareDialogDelegate(getActivity(), 0);
            shareDelegate.attachView(rootLayout);
            shareDelegate.setPageVisible(true);
            addDelegate(shareDelegate);
            shareDelegate.setShareInfo(new ShortVideoDynamicsDelegate(dynamicsItem));
            shareDelegate.setShareListener(new SVShareDialogDelegate.ShareChannelListener() {
                @Override
                public void onChannelSelected(int channel) {
                    if (dynamicsItem != null) {
                        DynamicEventHelper.onShareClickEvent(getActivity(), dynamicsItem, channel, pageSource);
                    }

                }
            });
            shareDelegate.setOpusInfo(OpusInfo.from(sv));
            shareDelegate.prepare();

        }
        shareDelegate.setShareUserName(sv.nick_name);
        // The song name is set only when an audio id exists.
        if (!TextUtils.isEmpty(sv.audio_id)) {
            shareDelegate.setSongName(sv.song);
        }
        String title = sv.title;
        // The topic is appended between hashes; title "Dance" with topic "Summer" gives
        // "Dance#Summer#".
        if (!TextUtils.isEmpty(sv.topic_title)) {
            title += "#" + sv.topic_title + "#";
        }
        shareDelegate.setShareTitle(title);
        shareDelegate.setVideoId(sv.id);
        shareDelegate.setImageUrl(sv.list_cover);
        shareDelegate.showShareDialog();

        // A click statistic is sent each time the dialog is opened.
        StatisticsEvents.onEvent(getActivity(), "fx3_short_video_play_share_click", sv.id, 0 + "", ShortVideoStatistics.getStatisticsExtra(sv));
    }

    private void showPlayerDetail(DynamicsDetailEntity.DynamicsItem r) {
        if (updateLiveFloat(true))
            return;
        if (videoInfoDelegate == null) {
            videoInfoDelegate = new VideoSaveDelegate(getActivity(), this);
            addDelegate(videoInfoDelegate);
            videoInfoDelegate.attachView(rootLayout);
        }
        // Size and duration stay 0 for photos or when no play manager exists yet.
        int width = 0;
        int height = 0;
        long duration = 0;
        if (videoDelegate != null) {
            MvPlayManager manager = videoDelegate.getPlayManager();
            if (manager != null) {
                width = manager.getVideoWidth();
                height = manager.getVideoHeight();
                duration = manager.getPlayDurationMs();
            }
        }
        videoInfoDelegate.show(r, width, height, duration);
    }

    private void showLiveGuide() {
        // Checks run in order: host state, item validity, then live float; each can stop the
        // dialog.
        if (isHostInvalid())
            return;
        if (!DynamicsItemValidator.isItemOperable(getContext(), dynamicsItem)) {
            return;
        }
        if (updateLiveFloat(true))
            return;
        if (guideDelegate == null) {
            guideDelegate = new DynamicCommentListDialogDelegate();
            guideDelegate.setCallback(this);
            guideDelegate.setSourceType(pageSource);
            guideDelegate.setDismissListener(new DynamicCommentListDialogDelegate.DismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissal drops the dialog so the next request builds a new one.
                    if (guideDelegate != null) {
                        guideDelegate.dismissAllowingStateLoss();
                        guideDelegate = null;
                    }
                }
            });
        }
        guideDelegate.showDialog(getActivity(), dynamicsItem);
    }

    private void sendGift() {
        if (!DynamicsItemValidator.isItemOperable(getContext(), dynamicsItem)) {
            return;
        }
        if (updateLiveFloat(true))
            return;
        String mVPSource;
        // A logged-out user is sent to login with source "3" and no panel opens.
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(getContext());
            mVPSource = "3";
        } else {
            // Logged-in users get the gift panel either way; the source is "1" when the star or
            // the user has a room id above 0, otherwise "2".
            if ((dynamicsItem != null && dynamicsItem.starInfo != null && dynamicsItem.starInfo.roomId > 0)
                    || (GlobalUser.getUserInfo() != null && GlobalUser.getUserInfo().getRoomId() > 0)) {
                showGiftPanel(6);
                mVPSource = "1";
            } else {
                showGiftPanel(6);
                mVPSource = "2";
            }
        }
        // The page source is stored on the item before the click event is sent.
        dynamicsItem.biExtra = String.valueOf(pageSource);
        DynamicEventHelper.onGiftSendClickEvent(getContext(), 6, mVPSource, dynamicsItem);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Message codes come from the delegates and gestures; each known code is handled here and
        // then passed on to the base handler, whose result is returned.
        switch (message.what) {
            case 1:
                // Stop immediately and also stop at any pending repeat.
                stopOnRepeat = true;
                stopAnimation();
                break;
            case 2:
                showControls();
                break;
            case 3:
                // Loading failed: the bar stops and a toast says whether the network is down or
                // the load failed.
                stopAnimation();
                if (!AppFacade.isNetworkAvailable()) {
                    FxToast.show(getActivity(), ResourceIds.StringIds.dynamics_network_unavailable, 1);
                } else {
                    FxToast.show(getActivity(), ResourceIds.StringIds.dynamics_load_failed, 1);
                }
                break;
            case 4:
                showCommentPanel(false);
                break;
            case 5:
                showShareDialog();
                break;
            case 6:
                if (message.obj instanceof DynamicsDetailEntity.DynamicsItem) {
                    showPlayerDetail((DynamicsDetailEntity.DynamicsItem) message.obj);
                    reportSaveClick();
                }
                break;
            case 7:
                showLiveGuide();
                break;
            case 8:
                sendGift();
                break;
            case 9:
                // A tap is refused while the live float shows; otherwise it is counted, offered to
                // the photo delegate at the tap position, and toggles play and pause only if the
                // photo delegate doesn't consume it.
                if (updateLiveFloat(true))
                    break;
                reportBigCardClick();
                float[] position = (float[]) message.obj;
                if (photoDelegate != null && photoDelegate.openPhotoAt(position)) {
                    break;
                }
                if (isPlaying()) {
                    pauseAll();
                } else {
                    resumeAll();
                }
                break;
            case 10:
                // A double tap posts the touch point for the like effect and toggles the like
                // through the action bar.
                if (updateLiveFloat(true))
                    break;
                FxEventBus.getInstance().post(new TouchPointEvent((PointF) message.obj));
                if (actionDelegate != null) {
                    actionDelegate.toggleLike(true);
                }
                break;
            case 11:
                // Honoured only while the page is in its shown state.
                if (!firstFragment) {
                    showCommentPanel(true);
                }
                break;
            case 12:
                // Codes 12, 14 and 15 add, remove and add a v2 comment; each checks the payload
                // type first.
                if (message.obj instanceof DynamicsCommentListEntity.DynamicsCommentEntity) {
                    if (commentListDelegate != null) {
                        commentListDelegate.addComment((DynamicsCommentListEntity.DynamicsCommentEntity) message.obj);
                    }
                }
                break;
            case 14:
                if (message.obj instanceof DynamicsCommentListEntity.DynamicsCommentEntity) {
                    if (commentListDelegate != null) {
                        commentListDelegate.removeComment((DynamicsCommentListEntity.DynamicsCommentEntity) message.obj);
                    }
                }
                break;
            case 15:
                if (message.obj instanceof DynamicCommentEntityV2) {
                    if (commentListDelegate != null) {
                        commentListDelegate.addCommentV2((DynamicCommentEntityV2) message.obj);
                    }
                }
                break;
            case 16:
                if (message.obj instanceof DynamicsCommentListEntity.DynamicsCommentEntity) {
                    if (commentListDelegate != null) {
                        DynamicCommentDelegate.showCommentDetail(getActivity(), ((DynamicsCommentListEntity.DynamicsCommentEntity) message.obj).id);
                    }
                }
                break;
            case 17:
                // arg1 carries the play event and arg2 the error code.
                onPlayStateChanged(message.arg1, message.arg2);
                break;
            case 18:
                if (commentListDelegate != null) {
                    commentListDelegate.refreshComments();
                }
                break;
            case 19:
                // arg1 equal to 1 turns on the panel's full-screen mode.
                setPlayerMuted(message.arg1 == 1);
                break;
            case 20:
                enterLiveRoom();
                break;
            case 21:
                if (userInfoDelegate != null) {
                    userInfoDelegate.onLiveEntryEvent();
                }
                break;
            case 22:
                // Only content type 3 with short video data opens the audio collection.
                if (updateLiveFloat(true))
                    break;
                if (dynamicsItem != null) {
                    if (dynamicsItem.contentType == 3) {
                        if (dynamicsItem.shortVideoEntity != null) {
                            DorvatiaRouter.showSvAudioCollection(getActivity(), dynamicsItem.shortVideoEntity, 2, 2);
                        }
                    }
                }
                break;
        }
        return super.handleMessage(message);
    }

    private void enterLiveRoom() {
        // Requires the item; the live-room entity is built from its star info, together with the
        // page's refer and Source.
        if (dynamicsItem == null) {
            return;
        }
        int refer = getRefer();
        Source source = getSource();
        FALiveRoomRouter.obtain()
                .setLiveRoomListEntity(LiveRoomEntityFactory2.create(dynamicsItem.starInfo.kugouId, dynamicsItem.starInfo.roomId, "", dynamicsItem.starInfo.nickName))
                .setRefer(refer)
                .setFAKeySource(source)
                .enter(getActivity());
    }

    private void setPlayerMuted(boolean b) {
        // Forwards to the panel delegate's full-screen switch.
        if (toolbarDelegate != null) {
            toolbarDelegate.setFullScreen(b);
        }
    }

    private void onPlayStateChanged(int event, int error) {
        // Only event 0 counts as playing for danmaku; the comment list and live guide get the raw
        // event and error.
        boolean playing = event == 0;
        if (danmakuDelegate != null) {
            danmakuDelegate.setPlaying(playing);
        }
        if (commentListDelegate != null) {
            commentListDelegate.onPlayStateChanged(event, error);
        }
        if (guideDelegate != null) {
            guideDelegate.onPlayStateChanged(event, error);
        }
    }

    private void releaseDialogs() {
        // Releases the dialogs that were built on demand, so a recreated view starts without them.
        if (guideDelegate != null) {
            guideDelegate.dismissAllowingStateLoss();
            guideDelegate = null;
        }
        if (shortVideoDelegate != null) {
            shortVideoDelegate.destroy();
            shortVideoDelegate = null;
        }
        if (mainFrameDelegate != null) {
            mainFrameDelegate.destroy();
            mainFrameDelegate = null;
        }
    }

    private void reportSaveClick() {
        // Type 1 when the last comment panel came from message 11 (iFloat true), otherwise 2.
        int type = saveByTap ? 1 : 2;
        DynamicEventHelper.onSaveClickEvent(getActivity(), dynamicsItem, type);
    }

    private void reportBigCardClick() {
        DynamicEventHelper.onBigCardClickEvent(getActivity(), pageSource, dynamicsItem, 1);
    }

    public void showControls() {
        // Only a hidden bar is shown and animated, so repeated calls don't restart it.
        if (progressView != null && progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
            startAnimation();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while this page is visible and a running save shows its cancel tip. Otherwise
        // the back button finishes the activity.
        return videoInfoDelegate != null && isUserVisible() && videoInfoDelegate.showDownloadTipIfNeeded();
    }

    /**
     * 跳转主页
     */
    public void onEventMainThread(OpenUserHomeEvent e) {
        // Ignored while the page is hidden, for a null event, or when another activity is current,
        // so only the page on screen opens the home page.
        if (firstFragment || e == null || AppFacade.getCurrentActivity() != getActivity()) {
            return;
        }
        if (dynamicsItem != null && dynamicsItem.starInfo != null) {
            DorvatiaRouter.startUserHome((Context) getActivity(), dynamicsItem.starInfo.userId, 2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The base view teardown runs first, then the on-demand dialogs are released.
        releaseDialogs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the flag first keeps a repeat callback from restarting anything after the
        // cancel.
        stopOnRepeat = true;
        stopAnimation();
        AppLog.debug("fxdebug", "onDestroy: " + this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back first lets onBackPressed consume the press; the activity finishes only when it
        // doesn't.
        if (id == ResourceIds.IdRes.dynamics_video_back) {
            if (!onBackPressed()) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }

        } else if (id == ResourceIds.IdRes.dynamics_video_comment) {
            showCommentPanel(false);

        } else if (id == ResourceIds.IdRes.dynamics_video_contribution) {
            showContributionDialog();

        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the video player reacts to configuration changes.
        if (videoDelegate != null) {
            videoDelegate.onConfigurationChanged(newConfig);
        }
    }

    public void onEventMainThread(ShareEvent event) {
        if (event == null) {
            return;
        }
        Log.d("DynamicsVideoFragment", "ShareEvent: " + isUserVisible() + " " + firstInPager);
        // Share results are counted only by the visible page.
        if (!isUserVisible()) {
            return;
        }
        // Status 0 reports the share to the server; the success callback does nothing beyond its
        // host check.
        if (event.status == 0) {
            if (dynamicsItem != null)
                DynamicApi.reportShare(dynamicsItem.id, dynamicsItem.kugouId, new StringCallback() {

                    @Override
                    public void onFail(Integer errorCode, String errorMag) {

                    }

                    @Override
                    public void onNetworkError() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        if (isHostInvalid()) {
                            return;
                        }

                    }
                });
        }
    }

    public Source getSource() {
        Source source;
        // Sources 6, 8, 2, 7 and 23 each pick their own Source, any other value uses the big-card
        // preview one; source 8 also sets the entry source "hmpg".
        if (pageSource == 6) {
            source = Source.FX_APP_SEARCH_HAOKAN_VIDEO;
        } else if (pageSource == 8) {
            source = Source.FX_APP_HOME_LIST_VIDEO_LABEL;
            source.setEntrySource("hmpg");
        } else if (pageSource == 2) {
            source = Source.FX_APP_HOT_SECONDARY_PAGE;
        } else if (pageSource == 7) {
            source = Source.FX_APP_FOLLOW_QUALITY_LIVE;
        } else if (pageSource == 23) {
            source = Source.FX_DYNAMIC_SQUARE_DETAIL;
        } else {
            source = Source.FX_APP_DYNAMIC_BIGCARD_LIVE_PREVIEW;
        }
        return source;
    }

    public int getRefer() {
        int refer;

        // Source 3 gives 2110, source 23 gives 2446, any other gives 2137.
        if (pageSource == 3) {
            refer = 2110;
        } else if (pageSource == 23) {
            refer = 2446;
        } else {
            refer = 2137;
        }
        return refer;
    }

    public void onEventMainThread(FollowChangeEvent event) {
        if (event == null) {
            return;
        }

        if (dynamicsItem == null || dynamicsItem.starInfo == null) {
            return;
        }

        // A match needs the star's user id or the item's kugou id, each compared only when the
        // event value is above 0.
        if ((event.userId > 0 && event.userId == dynamicsItem.starInfo.userId)
                || (event.kugouId > 0 && event.kugouId == dynamicsItem.kugouId)) {
            // Action 1 means followed; following dismisses the parent's star info, then the float
            // is re-evaluated.
            dynamicsItem.followed = event.action == 1;
            if (dynamicsItem.followed && parentListener != null) {
                parentListener.onDismiss();
            }
            updateLiveFloat(false);
        }
    }

    /**
     * Result of the last updateLiveFloat, used to detect show and hide transitions.
     */
    private boolean liveFloating = false;
    /**
     * True between onPageShown and onPageHidden; live float side effects that restart playback or
     * show danmaku need it.
     */
    private boolean visibleToUser = false;

    /**
     * 根据来源、位置与关注状态决定是否显示直播浮窗，返回当前是否显示
     */
    public boolean updateLiveFloat(boolean isScroll) {
        // Only sources 4 and 14 (detail) or 17 and 19 (play feature) can show the float; any other
        // source, or a missing star, returns false.
        boolean detail = pageSource == 4
                || pageSource == 14;
        boolean playFeature = pageSource == 17
                || pageSource == 19;
        if (dynamicsItem == null || dynamicsItem.starInfo == null || !(detail || playFeature)) {
            return false;
        }
        // Detail sources use the item's own data index and the detail auto-live switch; the others
        // use the position argument and the feed switch.
        int index = sourceIndex;
        boolean autoLive = FollowProfileHelper.isFeedAutoLiveEnabled();
        if (detail) {
            index = dynamicsItem.realDataIndex;
            autoLive = FollowProfileHelper.isDetailAutoLiveEnabled();
        }
        // && binds tighter than ||, so this is true for logged-out users, or when the user isn't
        // the author and doesn't follow.
        boolean hasFollow = !GlobalUser.isLogin() || GlobalUser.getKugouId() != dynamicsItem.kugouId && !dynamicsItem.followed;
        // For example, index 5, room 100, auto-live on and not followed shows the float; index 2
        // never shows it.
        boolean show = autoLive && index >= 3
                && dynamicsItem.starInfo.roomId > 0 && hasFollow;
        boolean preFloat = liveFloating;
        liveFloating = show;
        if (show) {
            // While visible and past the first page, the parent is updated on every call that
            // shows the float; playback and danmaku change only on the first showing.
            if (visibleToUser && !firstInPager && parentListener != null) {
                parentListener.onStarInfoChanged(isScroll, dynamicsItem.starInfo);
            }
            if (!preFloat) {
                if (photoDelegate != null) {
                    photoDelegate.setLiveFloating(true);
                }
                if (videoDelegate != null) {
                    videoDelegate.stop();
                    videoDelegate.hideControls();
                }
                if (visibleToUser) {
                    if (danmakuDelegate != null) {
                        danmakuDelegate.setDanmakuVisible(false);
                    }
                }
            }
        } else if (preFloat) {
            if (parentListener != null) {
                parentListener.onDismiss();
            }
            if (visibleToUser && !firstInPager) {
                if (videoDelegate != null) {
                    videoDelegate.restart();
                }
                if (danmakuDelegate != null) {
                    danmakuDelegate.setDanmakuVisible(true);
                }
            }

            if (photoDelegate != null) {
                photoDelegate.setLiveFloating(false);
            }
        }
        return liveFloating;
    }

    public interface VisibilityCheck {
        /**
         * Implemented by the visibilityCheck field; it returns the result of updateLiveFloat.
         */
        boolean check(boolean iFloat);
    }

}
