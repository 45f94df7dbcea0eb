package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.view.PatImageView;
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.allinone.common.widget.common.TiTleHorizontalLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.IntimacyAnimManager;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.helper.FansGroupAnimHelper;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.strong.StrongAnimManager;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.weak.IntimacyWeakAnimView;
import com.zaltatro.dorvatia.allinone.watch.guard.ui.GuardEntranceView;
import com.zaltatro.dorvatia.allinone.watch.kumao.KuMaoRoomRankGate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HourRankingInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarBinder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.MoreTabCallbackRegistry;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.MoreTabListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ResourceImageHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.AnimationRelactiveLayout;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.startask.StarTaskEnterFrameLayout;

import java.lang.ref.WeakReference;

public abstract class BaseTitleBarDelegate extends ResettableMediaDelegate implements View.OnClickListener, SocketListener, SocketMessageListener, ReadyCallback, IndexCallback, ControlListener, HourRankAreaView.ViewerAdListener, HeadlineGiftNotice.GiftListener {
    protected TextView hourlyTextView;
    protected TextView contributionText;
    protected View contributionContainer;
    protected View headlineView;
    protected View audienceEntryView;
    protected TextView followText;
    protected View giftEntryView;
    protected View anchorView;
    protected TextView guardCountText;
    protected View guardCountContainer;
    protected View contentView;
    protected View backgroundView;
    protected View rankView;
    protected TextView disparityText;
    protected StarTaskEnterFrameLayout starTaskLayout;
    protected TextView countText;
    protected FxCornerTextView cornerTagView;
    protected RelativeLayout containerLayout;
    protected RelativeLayout backgroundLayout;
    protected ImageView flagImageView;
    protected RecyclerView recyclerView;
    protected TitleBarAdapter titleBarAdapter;
    private View rootView;
    private FlipAnimation flipAnimation;
    private boolean followPending;
    private RecyclerView.OnScrollListener scrollListener;
    protected RelativeLayout bottomLayout;
    protected View floatingPanel;
    protected WeekStarTitleEntity weekStarTitle;
    protected View mainHeaderView;
    protected View liveHeaderView;
    private IntimacyAnimManager fansTeamAnim;
    private FansGroupAnimHelper fansGroupAnimHelper;
    private View bottomBarView;
    private View hiddenView;
    private ImageView headlineBadgeImage;
    private HourRankingInfo hourRankingInfo;
    private boolean hourRankingShown;
    private View intimacyAnchorView;
    protected PatImageView avatarImage;
    private AnimationDrawable loadingAnimation;
    private RelativeLayout.LayoutParams layoutParams;
    private ImageView coverImage;
    private RelativeLayout leftLayout;
    private TitleTimerHelper scrollAnimator;
    private ImageView bottomIcon;
    private RecyclerView.ItemDecoration itemDecoration;
    private ScrollInterceptorManager.ViewerScrollCallback hintQueue;
    private CardAnimHolder cardLeft;
    private CardAnimHolder cardHolder;
    private CornerCardHolder bannerHolder;
    private ImageView backgroundImage;
    protected View avatarFrameView;
    protected View portraitClickView;
    protected MarqueeTextView headlineText;
    protected TextView fansCountText;
    protected TextView fansLevelText;
    protected TextView countView;
    protected View firstTabView;
    protected View footerView;
    protected TextView fansText;
    protected TextView animTargetText;
    protected AnimationRelactiveLayout animationLayout;
    protected View bannerView;
    protected View divider;
    protected TextView fansCountTextView;
    protected TextView hotNumView;
    private boolean animating = false;
    boolean clickLocked = false;
    /**
     * Held as a field so the same instance can be posted and later removed from the handler.
     */
    final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.autoHideHourRank();
        }
    };
    /**
     * Held as a field for the same reason as autoHideTask.
     */
    final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.refreshHourRank();
        }
    };
    private View.OnClickListener cardClickListener = new HeadlineClickListener(this);
    /**
     * Stays 0 until initView applies the status bar margin to the header.
     */
    int statusBarHeight = 0;
    protected final GuardEntranceView guardPanel;
    protected TitleBarBinder titleBar;

    /**
     * Looks up and wires every title bar view under parent. liveHeaderView, titleBar, guardPanel
     * and view must already be set. Before this runs, all view fields are null.
     */
    private void initView(View parent) {
        // 0 is View.VISIBLE.
        parent.setVisibility(0);
        // Pushes the header below the status bar. If the header has no layout params,
        // statusBarHeight stays 0.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.liveHeaderView.getLayoutParams();
        if (lp != null) {
            int statusBarHeight2 = DisplayUtils.getStatusBarHeight();
            lp.setMargins(lp.leftMargin, statusBarHeight2, lp.rightMargin, lp.bottomMargin);
            this.statusBarHeight = statusBarHeight2;
            this.liveHeaderView.setLayoutParams(lp);
        }
        this.coverImage = (ImageView) parent.findViewById(R.id.cx);
        this.leftLayout = (RelativeLayout) parent.findViewById(R.id.amA);
        this.avatarImage = (PatImageView) parent.findViewById(R.id.bAO);
        this.avatarFrameView = parent.findViewById(R.id.bAP);
        this.portraitClickView = parent.findViewById(R.id.bzJ);
        this.portraitClickView.setOnClickListener(this);
        this.coverImage.setOnClickListener(this);
        this.fansCountText = (TextView) parent.findViewById(R.id.Bf);
        this.fansLevelText = (TextView) parent.findViewById(R.id.Lq);
        this.titleBar.bindView(parent);
        this.headlineText = (MarqueeTextView) parent.findViewById(R.id.bAE);
        // The marquee stays off until the delayed post turns it on, so it does not start scrolling
        // at once.
        this.headlineText.setMarqueeEnabled(false);
        if (LiveRoomInOneStaticCache.isTitleMarqueeEnabled()) {
            if (this.handler != null) {
                // Marquee is switched on with a delay once the room is still in that mode
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the mode can change during the 2 s delay. The null
                        // check covers the view being cleared before the post runs.
                        if (LiveRoomInOneStaticCache.isTitleMarqueeEnabled()) {
                            MarqueeTextView marqueeTextView = BaseTitleBarDelegate.this.headlineText;
                            if (marqueeTextView != null) {
                                marqueeTextView.setMarqueeEnabled(true);
                            }
                        }
                    }
                }, 2000);
            }
        } else {
            // Without the marquee, long titles are cut with a trailing ellipsis.
            this.headlineText.setEllipsize(TextUtils.TruncateAt.END);
        }
        this.headlineText.setOnClickListener(this);
        this.countView = (TextView) parent.findViewById(R.id.bsC);
        this.followText = (TextView) parent.findViewById(R.id.bjN);
        this.contentView = parent.findViewById(R.id.aul);
        this.headlineBadgeImage = (ImageView) parent.findViewById(R.id.auf);
        this.backgroundView = parent.findViewById(R.id.RZ);
        this.rankView = parent.findViewById(R.id.apm);
        registerTouchView(this.rankView);
        this.disparityText = (TextView) parent.findViewById(R.id.bjP);
        this.giftEntryView = parent.findViewById(R.id.aha);
        this.anchorView = parent.findViewById(R.id.ahR);
        this.guardCountText = (TextView) parent.findViewById(R.id.ahb);
        this.guardCountContainer = parent.findViewById(R.id.ahc);
        this.giftEntryView.setOnClickListener(this);
        this.starTaskLayout = (StarTaskEnterFrameLayout) parent.findViewById(R.id.bCW);
        // 8 is View.GONE. The star task entry starts hidden.
        this.starTaskLayout.setVisibility(8);
        this.starTaskLayout.setOnClickListener(this);
        this.countText = (TextView) parent.findViewById(R.id.bzM);
        this.animationLayout = (AnimationRelactiveLayout) parent.findViewById(R.id.bCT);
        AppLog.debug("dev", "initView playAnimation");
        // The animation starts even when the hidden flag then sets the layout to GONE.
        this.animationLayout.playAnimation();
        if (LiveRoomInOneStaticCache.isTitleAnimationHidden()) {
            this.animationLayout.setVisibility(8);
        }
        // The title animation pauses while the more tab is open and resumes when it closes. Each
        // call to initView registers one more callback.
        MoreTabCallbackRegistry.INSTANCE.addCallback(new MoreTabListener() {
            @Override
            public void onMoreTabOpen() {
                if (BaseTitleBarDelegate.this.animationLayout != null) {
                    BaseTitleBarDelegate.this.animationLayout.pauseAnimation();
                }
            }

            @Override
            public void onMoreTabClose() {
                if (BaseTitleBarDelegate.this.animationLayout != null) {
                    BaseTitleBarDelegate.this.animationLayout.resumeAnimation();
                }
            }
        });
        // The animation pauses when a room-switch scroll begins and resumes only if the switch is
        // cancelled.
        this.hintQueue = new ScrollInterceptorManager.ViewerScrollCallback() {
            @Override
            public void onScrollBegin(int mode) {
                super.onScrollBegin(mode);
                if (BaseTitleBarDelegate.this.animationLayout != null) {
                    BaseTitleBarDelegate.this.animationLayout.pauseAnimation();
                }
            }

            @Override
            public void onCancelSwitchRoom(boolean isLastOne) {
                super.onCancelSwitchRoom(isLastOne);
                if (BaseTitleBarDelegate.this.animationLayout != null) {
                    BaseTitleBarDelegate.this.animationLayout.resumeAnimation();
                }
            }
        };
        ScrollInterceptorManager.getInstance().addScrollCallback(this.hintQueue);
        this.animTargetText = this.animationLayout.getTextView();
        this.bannerView = parent.findViewById(R.id.bAt);
        this.rootView = parent.findViewById(R.id.DL);
        this.divider = parent.findViewById(R.id.bzL);
        this.divider.setOnClickListener(this);
        this.bottomIcon = (ImageView) parent.findViewById(R.id.bHR);
        IntimacyWeakAnimView weakAnimView = (IntimacyWeakAnimView) parent.findViewById(R.id.Yk);
        weakAnimView.setOnValueListener(new IntimacyWeakAnimView.OnValueListener() {
            @Override
            public void onValueChanged(int value) {
                if (LiveRoomInOneStaticCache.isFansTeamActive()) {
                    // fansTeamAnim is read when the callback fires, not when the listener is set,
                    // so it must be assigned below before any value change arrives.
                    BaseTitleBarDelegate.this.fansTeamAnim.showAddedValue(BaseTitleBarDelegate.this.hotNumView, value);
                }
            }
        });
        StrongAnimManager strongAnimManager = new StrongAnimManager(parent.findViewById(R.id.Yb));
        this.fansTeamAnim = new IntimacyAnimManager(strongAnimManager, weakAnimView, this.intimacyAnchorView);
        this.fansCountTextView = (TextView) parent.findViewById(R.id.Dh);
        this.fansGroupAnimHelper = new FansGroupAnimHelper(getHostContext(), parent);
        this.animationLayout.setFansGroupAnimHelper(this.fansGroupAnimHelper);
        this.scrollAnimator = new TitleTimerHelper(getHostContext(), this.animationLayout, this.animationLayout.getTextView(), this.rootView);
        this.hotNumView = (TextView) parent.findViewById(R.id.zp);
        this.headlineView = parent.findViewById(R.id.zq);
        this.hourlyTextView = (TextView) parent.findViewById(R.id.zr);
        this.headlineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LiveRoomInOneStaticCache.isFansTeamActive()) {
                    // Sends "1" when fans team info exists with positive intimacy. A missing info
                    // object or intimacy of 0 or less sends "2".
                    StatisticsEvents.onEvent(BaseTitleBarDelegate.this.activity, FAStatisticsKey.fx_fansgroup_myintimacy_click.getKey(), (LiveRoomInOneStaticCache.getFansTeamInfo() == null || LiveRoomInOneStaticCache.getFansTeamInfo().intimacy <= 0) ? "2" : "1");
                }
                BaseTitleBarDelegate.this.onStarCardClick();
            }
        });
        this.contributionText = (TextView) parent.findViewById(R.id.avS);
        this.contributionText.setOnClickListener(this);
        this.contributionContainer = parent.findViewById(R.id.avR);
        this.audienceEntryView = parent.findViewById(R.id.axr);
        this.footerView = parent.findViewById(R.id.axt);
        this.footerView.setOnClickListener(this);
        this.firstTabView = parent.findViewById(R.id.bQT);
        registerTouchView(this.firstTabView);
        parent.findViewById(R.id.bjR).setOnClickListener(this);
        this.contentView.setOnClickListener(this);
        this.recyclerView = (RecyclerView) parent.findViewById(R.id.Tt);
        this.titleBarAdapter = new TitleBarAdapter(this.titleItemListener);
        this.cornerTagView = (FxCornerTextView) parent.findViewById(R.id.Ts);
        this.containerLayout = (RelativeLayout) parent.findViewById(R.id.ajI);
        registerTouchView(this.containerLayout);
        this.backgroundLayout = (RelativeLayout) parent.findViewById(R.id.ajJ);
        this.flagImageView = (ImageView) parent.findViewById(R.id.ZH);
        this.floatingPanel = parent.findViewById(R.id.awo);
        // The top margin is only changed when zoom is allowed and the panel sits in a
        // RelativeLayout. It is 10dp in compact, marquee or secondary title mode and 40dp
        // otherwise.
        if (ViewerFeatureSwitch.isZoomAllowed() && this.floatingPanel != null && (this.floatingPanel.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            if (LiveRoomInOneStaticCache.isCompactTitleMode() || LiveRoomInOneStaticCache.isTitleMarqueeEnabled() || LiveRoomInOneStaticCache.isSecondaryTitleStyle()) {
                ((RelativeLayout.LayoutParams) this.floatingPanel.getLayoutParams()).topMargin = DisplayUtils.dip2px(getHostContext(), 10.0f);
            } else {
                ((RelativeLayout.LayoutParams) this.floatingPanel.getLayoutParams()).topMargin = DisplayUtils.dip2px(getHostContext(), 40.0f);
            }
        }
        if (KuMaoRoomRankGate.canShowRankEntry()) {
            TextView textView = this.followText;
            if (textView != null) {
                textView.setText(ResourceImageHelper.getRankEmptyText());
            }
        }
        applyThemeBackground(parent);
        this.recyclerView.setHasFixedSize(true);
        final TiTleHorizontalLinearLayoutManager layoutManager = new TiTleHorizontalLinearLayoutManager(this.activity, false, this.firstTabView, this.titleBarAdapter, findView(this.view, R.id.dH), 33);
        layoutManager.setLogTag("BaseTitleBarDelegate");
        this.recyclerView.setLayoutManager(layoutManager);
        this.itemDecoration = new SpacingItemDecoration();
        this.recyclerView.addItemDecoration(this.itemDecoration);
        this.recyclerView.setAdapter(this.titleBarAdapter);
        this.guardPanel.bindView(parent);
        this.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is SCROLL_STATE_IDLE. Each time scrolling stops, the last visible
                // position is logged as the scroll depth.
                if (newState == 0) {
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    StatisticsEvents.onEvent(BaseTitleBarDelegate.this.activity, FAStatisticsKey.fx_liveroom_contribution_entrance_right_depth.getKey(), String.valueOf(lastVisiblePosition));
                }
                // Outside compact mode the guard panel refreshes once scrolling stops. On other
                // state changes it gets the offset at that moment, since this callback fires only
                // on state changes, not on every scrolled pixel.
                if (!LiveRoomInOneStaticCache.isCompactTitleMode()) {
                    if (newState == 0) {
                        BaseTitleBarDelegate.this.guardPanel.scheduleRefresh();
                    } else {
                        BaseTitleBarDelegate.this.guardPanel.onScrolling(layoutManager.getScrollOffset());
                    }
                }
            }
        };
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While clickLocked is set the container ignores taps. Otherwise the audience list
                // opens if it is unrestricted or any exemption applies, and the return skips the
                // toast. In every other case only the toast shows.
                if (!BaseTitleBarDelegate.this.clickLocked) {
                    if (!LiveRoomInOneStaticCache.isAudienceListRestricted() || LiveRoomInOneStaticCache.isAudienceExemptRoom() || LiveRoomInOneStaticCache.isAudienceExemptMode() || LiveRoomInOneStaticCache.isAudienceExemptUser()) {
                        BaseTitleBarDelegate.this.sendDelegateMessage(Delegate.createMessage(403));
                        StatisticsEvents.onEvent(BaseTitleBarDelegate.this.getHostActivity(), FAStatisticsKey.fx_liveroom_tab_viewer.getKey());
                        StatisticsEvents.onEvent(BaseTitleBarDelegate.this.getHostActivity(), FAStatisticsKey.fx_liveroom_audienceentry_click.getKey());
                        return;
                    }
                    FxToast.show(BaseTitleBarDelegate.this.getHostActivity(), R.string.ds, 0);
                }
            }
        });
        this.audienceEntryView.setOnClickListener(this);
        // The audience entry starts disabled.
        this.audienceEntryView.setEnabled(false);
        this.avatarImage.setOnClickListener(this);
        this.animationLayout.setOnClickListener(this);
        this.followText.setOnClickListener(this);
        this.disparityText.setOnClickListener(this);
        this.countText.setOnClickListener(this);
        this.fansText = (TextView) parent.findViewById(R.id.pY);
        // This only runs when ranking info arrived before the views were built. The text is
        // refreshed now. For a positive rank a refresh follows after 5 s, and the auto-hide is
        // posted after 27 s for any rank. This path calls handler without the null check used for
        // the marquee.
        if (this.hourRankingInfo != null) {
            refreshRankText();
            if (this.hourRankingInfo.rank > 0) {
                this.animating = true;
                this.handler.postDelayed(this.refreshRunnable, 5000);
            }
            this.handler.postDelayed(this.autoHideTask, 27000);
        }
        this.cardLeft = new CardAnimHolder(parent.findViewById(R.id.awb));
        this.cardHolder = new CardAnimHolder(parent.findViewById(R.id.awc));
        this.bannerHolder = new CornerCardHolder(parent.findViewById(R.id.awe));
        // Called after all three card holders exist and before their click listeners are set.
        updateSlideStates();
        this.cardLeft.rootView.setOnClickListener(this.cardClickListener);
        this.cardHolder.rootView.setOnClickListener(this.cardClickListener);
        this.bannerHolder.rootView.setOnClickListener(this.cardClickListener);
        this.backgroundImage = (ImageView) this.view.findViewById(R.id.awn);
        // The background image's drawable must be an AnimationDrawable, or this cast throws.
        // One-shot makes it play once and stop on its last frame.
        this.loadingAnimation = (AnimationDrawable) this.backgroundImage.getDrawable();
        this.loadingAnimation.setOneShot(true);
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so the width is capped at the screen width. A
        // spec of 0 is UNSPECIFIED, so the height is free.
        this.bannerHolder.iconContainer.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth((Context) getHostActivity()), Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(0, 0));
        this.bannerHolder.iconContainer.getMeasuredWidth();
        this.mainHeaderView = parent.findViewById(R.id.awy);
        ViewGroup.LayoutParams layoutParams2 = this.mainHeaderView.getLayoutParams();
        // Header width is the screen width less 5dp, e.g. a 1080 px screen at density 3 gives 1080
        // - 15 = 1065 px.
        layoutParams2.width = DisplayUtils.getScreenWidth((Context) getHostActivity()) - DisplayUtils.dip2px(getHostActivity(), 5.0f);
        this.mainHeaderView.setLayoutParams(layoutParams2);
        this.mainHeaderView.setVisibility(0);
        this.bottomBarView = parent.findViewById(R.id.ajG);
        registerTouchView(this.bottomBarView);
        this.bottomBarView.setOnClickListener(this);
        this.hiddenView = parent.findViewById(R.id.ajH);
        // The hidden toggle takes part in touch handling only when simplify mode is on, but it
        // gets its click listener either way.
        if (ViewerBadgeHelper.isSimplifyEnabled()) {
            registerTouchView(this.hiddenView);
        }
        this.hiddenView.setOnClickListener(this);
        // Requires bottomBarView and hiddenView to be ImageViews.
        updateToggleIcons();
        if (LiveRoomInOneStaticCache.isSecondaryTitleStyle()) {
            this.bottomIcon.setImageResource(R.drawable.lP);
        } else {
            this.bottomIcon.setImageResource(R.drawable.EK);
        }
        this.bottomLayout = (RelativeLayout) parent.findViewById(R.id.apl);
    }

    /**
     * Picks the day or night drawable for both toggles from the current night mode. It reads the
     * mode each time, so calling it again after a mode change updates the icons.
     */
    private void updateToggleIcons() {
        boolean isNight = NightModeManager.getInstance().isNightMode();
        int qj = isNight ? R.drawable.qj : R.drawable.qk;
        ((ImageView) this.bottomBarView).setImageDrawable(getHostActivity().getResources().getDrawable(qj));
        int qt = isNight ? R.drawable.qt : R.drawable.qu;
        ((ImageView) this.hiddenView).setImageDrawable(getHostActivity().getResources().getDrawable(qt));
    }

    // Holds the delegate weakly so a pending post does not keep it alive
    private static class WeakDelegateRunnable implements Runnable {
        private final WeakReference<BaseTitleBarDelegate> ownerRef;

        public WeakDelegateRunnable(BaseTitleBarDelegate owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            WeakReference<BaseTitleBarDelegate> weakReference = this.ownerRef;
            if (weakReference != null) {
                BaseTitleBarDelegate owner = weakReference.get();
                // Does nothing once the delegate has been collected.
                if (owner != null) {
                    owner.requestStarTaskInfo();
                }
            }
        }
    }

    /**
     * Adds 3dp to the left of every item except the first, so the gap falls only between items. A
     * view with no position (-1) gets no offset.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing = DisplayUtils.dip2px(BaseTitleBarDelegate.this.activity, 3.0f);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            if (position > 0) {
                outRect.left = DisplayUtils.dip2px(BaseTitleBarDelegate.this.getHostContext(), 3.0f);
            }
        }
    }

    // Rotates the target view around its X axis through its centre
    public static class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private Camera camera;
        private float pivotX;
        private float pivotY;
        private View targetView;

        public FlipAnimation(View targetView2, float fromDegrees2, float toDegrees2) {
            this.fromDegrees = fromDegrees2;
            this.toDegrees = toDegrees2;
            this.targetView = targetView2;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            this.camera = new Camera();
            // The pivot comes from the target view's current size, not the width and height passed
            // in. Integer division drops the half pixel, e.g. a height of 101 gives a pivot of 50.
            this.pivotY = (float) (this.targetView.getHeight() / 2);
            this.pivotX = (float) (this.targetView.getWidth() / 2);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear from start to end angle, e.g. from 0 to 90 degrees at interpolatedTime 0.5
            // gives 45.
            float rotateDeg = this.fromDegrees + ((this.toDegrees - this.fromDegrees) * interpolatedTime);
            float px = this.pivotX;
            float py = this.pivotY;
            Camera camera2 = this.camera;
            Matrix matrix = t.getMatrix();
            // Save and restore keep each frame's rotation from adding to the camera state left by
            // the previous frame.
            camera2.save();
            camera2.rotateX(rotateDeg);
            camera2.getMatrix(matrix);
            camera2.restore();
            // The order matters: preTranslate moves the pivot to the origin before the rotation
            // and postTranslate moves it back afterwards, so the view turns about its centre and
            // not its top-left corner.
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
        }
    }
}
