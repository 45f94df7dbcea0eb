package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.view.PatImageView;
import com.zaltatro.dorvatia.allinone.common.widget.FansEntranceLayout;
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RateRequest;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.IntimacyAnimManager;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.group.FansGroupAnimHelper;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftShowTypeResolver;
import com.zaltatro.dorvatia.allinone.watch.guard.ui.GuardEntranceView;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HourRankingInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.LiveRoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.BlpkReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMarinesOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.LikeStarState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarBinder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllSetCeremonyGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllSetGiftAnimEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CarGiftGiftAnimEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LinkedStack;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.AnimationRelactiveLayout;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourRankTopInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.KucyBoardcastAchievementEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.startask.StarTaskEnterFrameLayout;
import com.zaltatro.dorvatia.allinone.watch.startask.entity.NewStarTaskEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicHeader;

public abstract class BaseTitleBarDelegate extends ResettableMediaDelegate implements View.OnClickListener, SocketListener, SocketMessageListener, ReadyCallback, IndexCallback, ControlListener, ViewerAdView.ViewerAdListener, HeadlineGiftNotice.OnHideListener {

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        int spacing = DisplayUtils.dpToPx(BaseTitleBarDelegate.this.activity, 3.0F);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            // The first item gets no left offset, so the 3 dp gap appears only between items.
            if (position > 0) {
                outRect.left = DisplayUtils.dpToPx(BaseTitleBarDelegate.this.getContext(), 3.0F);
            }
        }
    }

    public static class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private float centerX;
        private float centerY;
        private Camera camera;
        private View targetView;

        public FlipAnimation(View view, float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.targetView = view;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            this.camera = new Camera();
            // The center is read when the animation is initialized, so the view must already be
            // laid out. Otherwise the pivot is 0,0. Integer division floors odd sizes: a height of
            // 41 gives 20.
            this.centerY = targetView.getHeight() / 2;
            this.centerX = targetView.getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float fromDegrees = this.fromDegrees;
            // The angle moves linearly across the range. Example: from 0 to 90 at interpolatedTime
            // 0.5 gives 45 degrees.
            float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
            final float centerX = this.centerX;
            final float centerY = this.centerY;
            final Camera camera = this.camera;

            final Matrix matrix = t.getMatrix();

            // save and restore keep each frame's rotation from adding to the one before; the
            // Camera only supplies the rotation for this frame.
            camera.save();
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // Moving to the origin before the rotation and back after it makes the view flip
            // around its own horizontal center line instead of its top edge.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    /**
     * The delegate is held only weakly, so a posted runnable does not keep a closed room's
     * delegate alive. If the delegate has been collected, nothing happens.
     */
    private static class WeakDelegateRunnable implements Runnable {
        private final WeakReference<BaseTitleBarDelegate> delegate;

        public WeakDelegateRunnable(BaseTitleBarDelegate delegate) {
            this.delegate = new WeakReference<>(delegate);
        }

        @Override
        public void run() {
            if (delegate != null) {
                BaseTitleBarDelegate p = delegate.get();
                if (p != null) {
                    p.requestStarTaskInfo();
                }
            }
        }
    }

    public static int panelCount;
    private static String sFirstShowSparkTipsKey = "kucy_first_show_can_send_spark_tips";
    protected TextView nicknameText;
    protected TextView subTitleText;
    protected View followButton;
    protected View followedIcon;
    protected View closeButton;
    protected TextView hourRankText;
    protected View weekStarEntry;
    protected View weekStarDivider;
    protected TextView weekStarText;
    protected View rankEntry;
    protected View hourRankEntry;
    protected View topInfoContainer;
    protected View topInfoDivider;
    protected TextView starLevelText;
    protected StarTaskEnterFrameLayout starTaskLayout;
    protected TextView starTaskText;
    protected FxCornerTextView cornerTextView;
    protected RelativeLayout headerLayout;
    protected RelativeLayout avatarLayout;
    protected ImageView liveStateIcon;
    protected RecyclerView recyclerView;
    protected TitleBarAdapter titleBarAdapter;
    protected boolean viewsInitialized;
    private View rootView;
    private int titleBarHeight;
    private FlipAnimation flipAnimation;
    private boolean followRequesting;
    private boolean themeLocked;
    private boolean entryHidden;
    private boolean rankHidden;
    private RecyclerView.OnScrollListener scrollListener;
    private int scrollOffset;
    private int scrollRange;
    private HourRankTopView hourRankTopView;
    private HourRankAreaView hourRankAreaView;
    private ViewerAdView viewerAdView;
    private CeremonyAnimView ceremonyAnimView;
    private HeadlineGiftNotice headlineGiftNotice;
    private CarAnimationView carGiftAnimView;
    private AchievementAnimationView achievementView;
    private MarinesOpenView marinesOpenView;
    protected RelativeLayout contentLayout;
    protected View headlineBannerView;
    protected WeekStarTitleEntity weekStarTitle;
    protected View followView;
    protected View floatingPanel;
    protected View carouselEntranceView;
    protected View sideEntryView;
    private IntimacyAnimManager fansTeamAnim;
    private FansGroupAnimHelper fansGroupAnimHelper;
    private View fansEntryView;
    private View guardEntryView;
    private Dialog rankDialog;
    private ImageView hourRankIcon;
    private HourRankingInfo hourRankingInfo;
    private boolean hourRankingShown;
    private View anchorView;
    private View anchorContainer;
    protected PatImageView avatarImage;
    private AnimationDrawable headlineFlashAnimation;
    private ViewGroup originalParent;
    private RelativeLayout.LayoutParams layoutParams;
    private ViewGroup.LayoutParams originalParams;
    private int retryCount;
    private RateRequest rateRequest;
    private RateRequest.RateInfo rateInfo;
    private int selectedRating;
    private View popupAnchorView;
    private PopupBuilder tipPopup;
    private PopupBuilder sparkTipPopup;
    private boolean sparkTipShown;
    Dialog currentDialog;
    View hostView;
    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;
    private GiftAnimationView giftAnimView;
    private boolean topInfoPlaying;
    private ImageView followIcon;
    private RelativeLayout bottomLayout;
    private LoveRainAnimView loveRainAnim;
    private ImageView closeIcon;
    private boolean headlineEnabled;
    private RecyclerView.ItemDecoration itemDecoration;
    private RelativeLayout headlineLayout;
    private ScrollInterceptorManager.Callback scrollCallback;
    private int runningHeadlineAnims;
    HeadlineEntity currentHeadline;
    private HeadlineEntity pendingHeadline;
    private int headlineStyle;
    private HeadlineViewHolder headlineHolder;
    private HeadlineViewHolder nextHeadlineHolder;
    private HeadlineBannerHolder headlineBannerHolder;
    private PopupBuilder mainPopup;
    TextView headlineCountdownText;
    private ImageView headlineFlashImage;
    protected View titleBarView;
    protected View avatarContainer;
    protected MarqueeTextView marqueeText;
    protected TextView liveTimeText;
    protected TextView audienceCountText;
    protected TextView starIdText;
    protected View moreButton;
    protected View shareButton;
    protected boolean isFollowed;
    protected TextView fansText;
    protected TextView hotText;
    protected AnimationRelactiveLayout animationLayout;
    protected View contributionEntry;
    protected View guardEntry;
    protected FansEntranceLayout fansEntranceLayout;
    protected TextView contributionText;
    protected TextView guardCountText;
    private boolean detached = false;
    boolean pendingTopInfo = false;
    private boolean topInfoAnimating = false;
    private int topInfoType = 0;
    protected boolean hasWeekStar = false;
    private String lastTipsKey = null;
    private int tipsCount = 0;
    private boolean tipsShowing = false;
    private long tipsDuration = 3000L;
    private Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared before checkPendingTips, so that call can show the next queued
            // tip.
            BaseTitleBarDelegate.this.tipsShowing = false;
            BaseTitleBarDelegate.this.checkPendingTips();
        }
    };
    private boolean starTaskRequested = false;
    private LinkedStack<ViewerMarker> topInfoQueue = new LinkedStack<>();
    private List<View> animatingViews = new ArrayList<>();
    boolean headlineGuideShown = false;
    private final LikeStarState likeStarState = new LikeStarState();

    // 1: show the pending headline, 3: headline countdown tick, 4/5: flash effect, 9: next queued top-info item
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Each message does one step and reschedules itself or a follow-up, so all headline
            // and top-info timing runs on the main looper without extra threads or locks.
            switch (message.what) {
                case 1: {
                    // Dropping queued copies first means several show requests sent close together
                    // lead to a single bind.
                    removeMessages(1);
                    // While any headline animation is still running the bind is retried every 300
                    // ms, so a new headline never replaces one that is mid-animation.
                    if (BaseTitleBarDelegate.this.runningHeadlineAnims != 0) {
                        sendEmptyMessageDelayed(1, 300L);
                        break;
                    }
                    // The bind reads pendingHeadline, so this must run before the field is cleared
                    // below.
                    BaseTitleBarDelegate.this.bindHeadline(BaseTitleBarDelegate.this.pendingHeadline);
                    removeMessages(3);
                    // This message is only queued, so it is handled after this case returns, when
                    // currentHeadline already holds the new entity.
                    sendEmptyMessage(3);
                    BaseTitleBarDelegate.this.currentHeadline = BaseTitleBarDelegate.this.pendingHeadline;
                    BaseTitleBarDelegate.this.pendingHeadline = null;
                    break;
                }
                case 2:
                    BaseTitleBarDelegate.this.refreshHeadlineDisplay();
                    break;
                case 3: {
                    // A headline stays for 180s; the banner collapses 10s after it was added
                    long remaining;
                    long collapseRemaining;
                    if (BaseTitleBarDelegate.this.currentHeadline != null) {
                        // addTime is in seconds, so the clock is divided by 1000. Example: addTime
                        // 1000 and now 1050 give remaining 130 and collapseRemaining -40, which is
                        // clamped to 0.
                        remaining = BaseTitleBarDelegate.this.currentHeadline.addTime + 180L - System.currentTimeMillis() / 1000L;
                        collapseRemaining = BaseTitleBarDelegate.this.currentHeadline.addTime + 10L - System.currentTimeMillis() / 1000L;
                    } else {
                        remaining = 0L;
                        collapseRemaining = 0L;
                    }
                    if (remaining < 0L) {
                        remaining = 0L;
                    }
                    if (collapseRemaining < 0L) {
                        collapseRemaining = 0L;
                    }
                    // Only styles 1 and 2 have a countdown view; any other style updates no text.
                    if (BaseTitleBarDelegate.this.headlineStyle == 1) {
                        BaseTitleBarDelegate.this.headlineHolder.countdownText.setText(remaining + "s");
                    } else if (BaseTitleBarDelegate.this.headlineStyle == 2) {
                        if (BaseTitleBarDelegate.this.headlineBannerHolder.occupyMode) {
                            BaseTitleBarDelegate.this.headlineBannerHolder.countdownText.setText("\u5360\u9886\u5934\u6761" + remaining + "s");
                        } else if (BaseTitleBarDelegate.this.headlineBannerHolder.compactMode) {
                            BaseTitleBarDelegate.this.headlineBannerHolder.countdownText.setText(remaining + "s");
                        } else {
                            BaseTitleBarDelegate.this.headlineBannerHolder.countdownText.setText("\u5360\u9886\u5934\u6761" + remaining + "s");
                        }
                    }
                    if (BaseTitleBarDelegate.this.headlineCountdownText != null) {
                        // The tag of headlineCountdownText must be a HeadlineEntity; any other tag
                        // makes this cast throw. Once the time is used up the text becomes empty
                        // instead of showing a zero or negative count.
                        long left = ((HeadlineEntity) BaseTitleBarDelegate.this.headlineCountdownText.getTag()).addTime + 180L
                                - System.currentTimeMillis() / 1000L;
                        BaseTitleBarDelegate.this.headlineCountdownText.setText(left > 0L ? "\u5269\u4f59" + left + "s" : "");
                    }
                    if (remaining > 0L) {
                        // The next tick is queued before the collapse check, so the countdown
                        // keeps running even after the banner folds or shrinks.
                        sendEmptyMessageDelayed(3, 1000L);
                        // Once the 10 s window has passed, this runs on every later tick until the
                        // headline expires, so fold and shrink must be safe to call repeatedly.
                        if (collapseRemaining <= 0L && BaseTitleBarDelegate.this.headlineStyle == 2
                                && BaseTitleBarDelegate.this.headlineBannerView != null) {
                            // Multi-live rooms fold the banner; all other rooms shrink it.
                            if (LiveRoomInOneStaticCache.isMultiLiveMode()) {
                                BaseTitleBarDelegate.this.foldHeadlineBanner();
                                break;
                            }
                            BaseTitleBarDelegate.this.shrinkHeadlineBanner();
                        }
                        break;
                    }
                    // The headline is cleared before onHeadlineExpired runs, so that callback
                    // already sees no current headline.
                    BaseTitleBarDelegate.this.currentHeadline = null;
                    BaseTitleBarDelegate.this.onHeadlineExpired();
                    removeMessages(3);
                    break;
                }
                case 4: {
                    if (BaseTitleBarDelegate.this.headlineFlashImage != null) {
                        // The flash drawable is looked up only once. Later flashes reuse it and
                        // restart it as a one-shot animation.
                        if (BaseTitleBarDelegate.this.headlineFlashAnimation == null) {
                            BaseTitleBarDelegate.this.headlineFlashImage.setBackgroundResource(ResourceIds.drawable.headline_flash_anim);
                            BaseTitleBarDelegate.this.headlineFlashAnimation =
                                    (AnimationDrawable) BaseTitleBarDelegate.this.headlineFlashImage.getDrawable();
                            BaseTitleBarDelegate.this.headlineFlashAnimation.setOneShot(true);
                        }
                        BaseTitleBarDelegate.this.headlineFlashImage.setVisibility(View.VISIBLE);
                        BaseTitleBarDelegate.this.headlineFlashAnimation.start();
                    }
                    // The flash image is hidden 400 ms later by message 5, even when there is no
                    // image to flash.
                    sendEmptyMessageDelayed(5, 400L);
                    break;
                }
                case 5:
                    if (BaseTitleBarDelegate.this.headlineFlashImage != null) {
                        BaseTitleBarDelegate.this.headlineFlashImage.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    BaseTitleBarDelegate.this.refreshTitleBar();
                    break;
                case 7:
                    // Messages whose object is not a HeadlineEntity, including a null object, are
                    // ignored.
                    if (message.obj != null && message.obj instanceof HeadlineEntity) {
                        BaseTitleBarDelegate.this.showHeadline((HeadlineEntity) message.obj);
                    }
                    break;
                case 8:
                    if (message.obj instanceof String) {
                        BaseTitleBarDelegate.this.handleHourRankNotice((String) message.obj);
                    }
                    break;
                case 9: {
                    // Only one queued item is shown per message. An item of a type not listed
                    // below is taken off the queue and dropped without being shown.
                    if (BaseTitleBarDelegate.this.topInfoQueue.hasItems()) {
                        ViewerMarker item = BaseTitleBarDelegate.this.topInfoQueue.poll();
                        if (item instanceof HourRankTopInfoEntity) {
                            BaseTitleBarDelegate.this.showHourRankTop((HourRankTopInfoEntity) item);
                            break;
                        }
                        if (item instanceof AllSetGiftAnimEntity) {
                            BaseTitleBarDelegate.this.showAllSetGiftAnim((AllSetGiftAnimEntity) item);
                            break;
                        }
                        if (item instanceof AllSetCeremonyGiftEntity) {
                            BaseTitleBarDelegate.this.showCeremonyGiftAnim((AllSetCeremonyGiftEntity) item);
                            break;
                        }
                        if (item instanceof CarGiftGiftAnimEntity) {
                            BaseTitleBarDelegate.this.showCarGiftAnim((CarGiftGiftAnimEntity) item);
                            break;
                        }
                        if (item instanceof KucyBoardcastAchievementEntity) {
                            BaseTitleBarDelegate.this.showKucyAchievement((KucyBoardcastAchievementEntity) item);
                            break;
                        }
                        if (item instanceof KucyMarinesOpenMsg.Content) {
                            BaseTitleBarDelegate.this.showKucyMarinesOpen((KucyMarinesOpenMsg.Content) item);
                        }
                        break;
                    }
                    // An empty queue ends the playing state, so the next arriving item has to
                    // start playback again.
                    BaseTitleBarDelegate.this.topInfoPlaying = false;
                    break;
                }
                default:
                    break;
            }
        }
    };
    private Runnable dismissTipPopupRunnable = new Runnable() {
        @Override
        public void run() {
            // The reference is cleared after dismissal so a later tip builds a new popup.
            if (BaseTitleBarDelegate.this.tipPopup != null) {
                BaseTitleBarDelegate.this.tipPopup.dismiss();
                BaseTitleBarDelegate.this.tipPopup = null;
            }
        }
    };
    private Runnable dismissSparkTipRunnable = new Runnable() {
        @Override
        public void run() {
            // The spark tip reference is kept; it is only dismissed while it is showing.
            if (BaseTitleBarDelegate.this.sparkTipPopup != null && BaseTitleBarDelegate.this.sparkTipPopup.isShowing()) {
                BaseTitleBarDelegate.this.sparkTipPopup.dismiss();
            }
        }
    };
    private TitleBarAdapter.OnItemClickListener titleBarItemClickListener = new TitleBarAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Clicks are ignored unless the list is visible and has an adapter.
            if (BaseTitleBarDelegate.this.recyclerView.getVisibility() == View.VISIBLE
                    && BaseTitleBarDelegate.this.titleBarAdapter != null) {
                if (LiveRoomInOneStaticCache.isMultiLiveMode()) {
                    // In multi-live mode the click is dropped only when the throttle refuses it
                    // and the guest is also restricted. Either condition alone still lets the
                    // click through.
                    if (!ClickThrottle.isAllowed() && LiveRoomInOneStaticCache.isGuestRestricted()) {
                        return;
                    }
                    BaseTitleBarDelegate.this.sendHostMessage(Delegate.buildMessage(11017));
                } else {
                    BaseTitleBarDelegate.this.showContributionDialog();
                    StatisticsEvents.onEvent(BaseTitleBarDelegate.this.activity,
                            FAStatisticsKey.fx_liveroom_contribution_entrance_click.getKey(), null, null,
                            BlpkReporter.getStatParams());
                }
                // The click event is logged for both room modes, but not when the click was
                // dropped above.
                if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC) {
                    StatisticsEvents.onEvent(BaseTitleBarDelegate.this.getHostActivity(),
                            "fx3_full_liveroom_viewer_head_click", null, null, BlpkReporter.getStatParams());
                } else {
                    StatisticsEvents.onEvent(BaseTitleBarDelegate.this.getHostActivity(),
                            "fx3_mobile_live_viewer_click", null, null, BlpkReporter.getStatParams());
                }
            }
        }
    };
    int rotateCount = 0;
    final Runnable topInfoTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.onTopInfoTimeout();
        }
    };
    final Runnable showTopInfoRunnable = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.showNextTopInfo();
        }
    };
    final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // The counter is raised before the request, so the request sees the number of retries
            // including this one.
            BaseTitleBarDelegate.this.retryCount++;
            BaseTitleBarDelegate.this.requestTitleBarInfo();
        }
    };
    final Runnable topInfoAnimEndRunnable = new Runnable() {
        @Override
        public void run() {
            // The animating flag is cleared first so that showNextTopInfo can start the pending
            // item.
            BaseTitleBarDelegate.this.topInfoAnimating = false;
            if (BaseTitleBarDelegate.this.pendingTopInfo) {
                BaseTitleBarDelegate.this.pendingTopInfo = false;
                BaseTitleBarDelegate.this.showNextTopInfo();
            }
            // A 20 s timeout is armed after every top-info animation ends. It leads to
            // onTopInfoTimeout unless it is removed first.
            BaseTitleBarDelegate.this.uiHandler.postDelayed(BaseTitleBarDelegate.this.topInfoTimeoutRunnable, 20000L);
            if (BaseTitleBarDelegate.this.topInfoContainer != null) {
                // A color of 0 is fully transparent, which clears the background used during the
                // animation.
                BaseTitleBarDelegate.this.topInfoContainer.setBackgroundColor(0);
            }
        }
    };
    String grabHeadlineText = "\u53bb\u62a2\u5934\u6761";
    private View.OnClickListener headlineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only views tagged with a HeadlineEntity react to clicks.
            if (view.getTag() instanceof HeadlineEntity) {
                BaseTitleBarDelegate.this.onHeadlineClick((HeadlineEntity) view.getTag());
            }
        }
    };
    int topInfoIndex = 0;
    private List<Animator> showAnimators = new ArrayList<>();
    private List<Animator> hideAnimators = new ArrayList<>();
    protected final GuardEntranceView guardPanel;
    protected TitleBarBinder titleBar;
    private int panelHeight;
    private int panelMargin;
    private Runnable deferredRunnable;
    private LiveRoomDelegate liveRoomDelegate;

    public BaseTitleBarDelegate(Activity activity, LiveRoomHost host, LiveRoomDelegate liveRoomDelegate) {
        super(activity, host);
        guardPanel = new GuardEntranceView(activity, host, false);
        titleBar = new TitleBarBinder(activity, host);
        panelHeight = DisplayUtils.dpToPx(activity, 20.0F);
        panelMargin = DisplayUtils.dpToPx(activity, 10.0F);
        // The star-task refresh is posted through a weak wrapper so pending posts do not keep this
        // delegate alive.
        deferredRunnable = new WeakDelegateRunnable(this);
        this.liveRoomDelegate = liveRoomDelegate;
        // panelCount is static, so every new delegate overwrites it for all instances with 20 dp
        // converted to pixels on this device.
        panelCount = DisplayUtils.dpToPx(getContext(), 20.0F);
    }

    /**
     * Official, game and channel rooms never request star-task data; they only log and return.
     */
    private void requestStarTaskInfo() {
        if (!LiveRoomInOneStaticCache.isOfficialRoom()
                && !LiveRoomInOneStaticCache.isGameRoom()
                && !LiveRoomInOneStaticCache.isChannelRoom()) {
            LiveRoomInOneEnterRoomInfo info = LiveRoomInOneStaticCache.getEnterRoomInfo();
            // The request needs entered-room info with normal room data and the star-task feature
            // switched on; otherwise nothing is sent.
            if (info != null && info.normalRoomInfo != null && AppConstants.isStarTaskEnabled()) {
                HttpClientFactory.newRequest().url("https://service.example/biz/startask/v2/summaryInfo")
                        .header(new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())))
                        .header(new BasicHeader("appId", String.valueOf(FAConstant.APP_ID)))
                        .header(new BasicHeader("token", GlobalUser.getToken()))
                        .param("starKgId", Long.valueOf(LiveRoomStateHelper.getStarKugouId()))
                        .configKey(new FxConfigKey("api.fx.star_task.summary_info", "show.room.star_task.summary_info"))
                        .get(new NetworkCallbacks() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        onStarTaskLoaded((NewStarTaskEntity) entity);
                    }

                    public void onStarTaskLoaded(NewStarTaskEntity entity) {
                        // A result that arrives after the host became invalid, or that is null, is
                        // dropped.
                        if (!BaseTitleBarDelegate.this.isHostInvalid() && entity != null) {
                            BaseTitleBarDelegate.this.starTaskLayout.setStarTask(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {}

                    @Override
                    public void onNetworkError() {}
                });
            }
            return;
        }
        AppLog.d("star_task", "BaseTitleBarDelegate: getStarTaskInfo: return");
    }

    public View getAvatarView() {
        return avatarImage;
    }

    public View getAnimationLayout() {
        return animationLayout;
    }

    /**
     * While the theme is locked, skin changes apply only when force is set.
     */
    public void updateSkin(boolean force) {
        if (themeLocked && !force) {
            return;
        }
        if (NightModeManager.getInstance().isNightMode()) {
            applyColorScheme(ResourceIds.color.night_title_text, ResourceIds.color.night_sub_text,
                    ResourceIds.color.night_accent, ResourceIds.color.night_title_text, 0);
        } else {
            applyColorScheme(ResourceIds.color.day_title_text, ResourceIds.color.day_sub_text,
                    ResourceIds.color.day_accent, ResourceIds.color.day_title_text, 0);
        }
        refreshBackground(LiveRoomInOneStaticCache.getSkinType());
        // The hour-rank entry is restyled only when its entry, text and icon views all exist.
        if (hourRankEntry != null && hourRankText != null && hourRankIcon != null) {
            updateHourRankEntry();
        }
    }

    public void checkHeadlineGiftIntent(Activity activity) {
        // Both a Source extra and a gift id extra are required; otherwise the intent is ignored.
        if (activity != null && activity.getIntent() != null && activity.getIntent().hasExtra("KEY_SOURCE_KEY")
                && activity.getIntent().getSerializableExtra("KEY_SOURCE_KEY") instanceof Source
                && activity.getIntent().hasExtra("key_gift_id")) {
            // Which Source counts as coming from a headline depends on the app variant reported by
            // CoreProvider.
            boolean fromHeadline = (Source) activity.getIntent().getSerializableExtra("KEY_SOURCE_KEY")
                    == (CoreProvider.isKanApp() ? Source.KAN_HEADLINE : Source.FX_APP_ROOM_HEADLINE);
            // A missing gift id reads as 0 and is rejected by the check below.
            int giftId = activity.getIntent().getIntExtra("key_gift_id", 0);
            boolean headlineGift = giftId > 0 && GiftShowTypeResolver.isHeadlineGift(giftId);
            // The gift is sent only if its animation has already been downloaded, with a count of
            // 1.
            if (fromHeadline && headlineGift && AnimationDownloadManager.getInstance().hasGift(giftId)) {
                sendHostMessage(obtainMessage(888, new GiftDto.Builder(giftId, 1).build()));
            }
        }
    }
}
