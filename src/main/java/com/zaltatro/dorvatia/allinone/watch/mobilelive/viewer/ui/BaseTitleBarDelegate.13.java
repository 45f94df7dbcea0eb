package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Dialog;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.view.PatImageView;
import com.zaltatro.dorvatia.allinone.common.widget.FansEntranceLayout;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.IntimacyAnimManager;
import com.zaltatro.dorvatia.allinone.watch.guard.ui.GuardEntranceView;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.BlpkReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMarinesOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.entity.DynamicEntranceEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarBinder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.videocover.helper.ShortVideoTabConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.videocover.helper.ShortVideoTabHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LinkedStack;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.AnimationRelactiveLayout;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourRankTopInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.KucyBoardcastAchievementEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.startask.StarTaskEnterFrameLayout;
import com.zaltatro.dorvatia.router.FABundleConstant;

import java.lang.ref.WeakReference;

public abstract class BaseTitleBarDelegate extends ResettableMediaDelegate implements View.OnClickListener,
        SocketListener, SocketMessageListener, ReadyCallback, IndexCallback, ControlListener,
        HourRankAreaView.Listener, HeadlineGiftNotice.Listener {

    protected View audienceEntryView;
    protected TextView followText;
    protected TextView infoText;
    protected View contentView;
    protected TextView disparityText;
    protected StarTaskEnterFrameLayout starTaskLayout;
    protected TextView countText;
    protected RelativeLayout containerLayout;
    protected RecyclerView recyclerView;
    protected TitleBarAdapter titleBarAdapter;
    private View rootView;
    private FlipAnimation flipAnimation;
    private boolean contentReady;
    private RecyclerView.OnScrollListener scrollListener;
    private KucyMarinesBanner loveRainAnim;
    private KucyAchievementBanner achievementView;
    private HourRankAreaView bannerController;
    private HourRankTopView countryRankPanel;
    private HeadlineGiftNotice giftAnimView;
    private FansTeamView ceremonyAnimView;
    private LiveTipView carGiftAnimView;
    private LayoutConfig headlineView2;
    protected RelativeLayout bottomLayout;
    protected WeekStarTitleEntity weekStarTitle;
    protected View mainHeaderView;
    protected View liveHeaderView;
    protected View bottomBar;
    private IntimacyAnimManager fansTeamAnim;
    private View entranceView;
    private Dialog dialog;
    private View bannerContainerView;
    protected PatImageView avatarImage;
    private int pendingCount;
    private View popupView;
    private PopupBuilder mainPopup;
    private PopupBuilder tipPopup;
    private boolean areaPending;
    private TitleBarWidget titleBarWidget;
    private ImageView coverImage;
    private TitleTimerHelper scrollAnimator;
    private boolean displayFlag;
    private RecyclerView.ItemDecoration itemDecoration;
    private ScrollInterceptorManager.Listener hintQueue;
    private FlagCardHolder cardLeft;
    private FlagCardHolder cardHolder;
    private BannerHolder bannerHolder;
    protected View titleView;
    protected TextView fansCountText;
    protected TextView countView;
    protected TextView fansText;
    protected View footerView;
    protected TextView extraText;
    protected AnimationRelactiveLayout animationLayout;
    protected View bannerView;
    protected View divider;
    protected FansEntranceLayout fansEntranceLayout;
    protected TextView fansCountTextView;
    private boolean animating = false;
    private boolean rankInfoShown = false;
    private LinkedStack<ViewerMarker> markerStack = new LinkedStack<>();

    /**
     * Dismisses the tip popup only if it is still showing, so a late run after a manual dismiss
     * does nothing.
     */
    private Runnable dismissPopupTask = new Runnable() {
        @Override
        public void run() {
            if (tipPopup != null && tipPopup.isShowing()) {
                tipPopup.dismiss();
            }
        }
    };

    int tipIndex = 0;

    final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            refreshRankInfo();
        }
    };

    final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            showPendingInfo();
        }
    };

    final Runnable countUpTask = new Runnable() {
        @Override
        public void run() {
            // The count rises by one on each run, and the text is refreshed immediately after.
            pendingCount++;
            refreshRankText();
        }
    };

    final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // Cleared before the flush so that showPendingInfo sees that no cycle is running.
            cycleRunning = false;
            if (pendingRefresh) {
                pendingRefresh = false;
                showPendingInfo();
            }
            // The auto-hide refresh is always scheduled 20 s after a cycle ends, whether or not a
            // pending refresh was flushed. The flush happens first, so pending info is shown
            // before the timer starts.
            handler.postDelayed(autoHideTask, 20000L);
            if (titleBackgroundView != null) {
                titleBackgroundView.setBackgroundColor(0);
            }
        }
    };

    protected final GuardEntranceView guardPanel;
    protected TitleBarBinder titleBar;

    /**
     * Holds the delegate only weakly, so a queued callback does not keep it alive. If the delegate
     * has been collected, run() does nothing.
     */
    private static class WeakDelegateRunnable implements Runnable {
        private final WeakReference<BaseTitleBarDelegate> ownerRef;

        public WeakDelegateRunnable(BaseTitleBarDelegate owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            if (this.ownerRef != null) {
                BaseTitleBarDelegate owner = this.ownerRef.get();
                if (owner != null) {
                    owner.onDelayedRefresh();
                }
            }
        }
    }

    /**
     * Does nothing while the entrance switch is off or the entrance is hidden, so all visibility
     * and padding stay as they were. Right padding is 10 dp when the entrance is hidden and 5 dp
     * when it is shown.
     */
    protected void updateFansEntrance(boolean needAnimation) {
        if (!LiveRoomInOneStaticCache.isFansEntranceSwitchOn() || LiveRoomInOneStaticCache.isFansEntranceHidden()) {
            return;
        }

        if (LiveRoomStateHelper.isFansTeamSupported() && LiveRoomInOneStaticCache.isFansTeamOpen()) {
            divider.setVisibility(View.GONE);
            // Limited mode or a limited room hides the entrance even when the fans team is
            // supported and open.
            if (LiveRoomInOneStaticCache.isLimitedMode() || LiveRoomInOneStaticCache.isLimitedRoom()) {
                rootView.setVisibility(View.GONE);
                if (fansEntranceLayout != null) {
                    fansEntranceLayout.setVisibility(View.GONE);
                }
                footerView.setPadding(0, 0, DisplayUtils.dip2px(getContext2(), 10f), 0);
            } else {
                rootView.setVisibility(View.VISIBLE);
                if (canShowFansEntrance()) {
                    fansEntranceLayout.setVisibility(View.VISIBLE);
                    fansEntranceLayout.setShowLevel(true);
                    // With no intimacy info the level shows 0. Only a known level is animated, and
                    // only when needAnimation is set.
                    if (LiveRoomInOneStaticCache.getIntimacyInfo() != null) {
                        if (needAnimation) {
                            fansEntranceLayout.updateLevelWithAnim(LiveRoomInOneStaticCache.getIntimacyInfo().intimacyLevel);
                        } else {
                            fansEntranceLayout.updateLevel(LiveRoomInOneStaticCache.getIntimacyInfo().intimacyLevel);
                        }
                    } else {
                        fansEntranceLayout.updateLevel(0);
                    }
                }
                footerView.setPadding(0, 0, DisplayUtils.dip2px(getContext2(), 5f), 0);
            }
        } else {
            if (fansEntranceLayout != null) {
                fansEntranceLayout.setVisibility(View.GONE);
            }
            // Without fans-team support, every one of these conditions must hold for the follow
            // entrance and its divider to appear.
            boolean showFans = FAConstant.isFollowEntranceEnabled() && !LiveRoomInOneStaticCache.isLimitedMode() && LiveSwitchConfig.isSupported() && !LiveRoomInOneStaticCache.isLimitedRoom() && LiveRoomInOneStaticCache.isFansTeamOpen();
            if (showFans) {
                rootView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                footerView.setPadding(0, 0, DisplayUtils.dip2px(getContext2(), 5f), 0);
            } else {
                rootView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                footerView.setPadding(0, 0, DisplayUtils.dip2px(getContext2(), 10f), 0);
            }

        }
    }

    protected void refreshFollowText() {
        // A fans-team level below 1 gets the "join" prompt; any higher level gets the "claim
        // badge" prompt. This branch sets text only and leaves visibility as it was.
        if (LiveRoomStateHelper.isFansTeamSupported() && !LiveRoomInOneStaticCache.isFollowed() && LiveRoomInOneStaticCache.isFansTeamOpen()) {
            if (LiveRoomInOneStaticCache.getFansTeamLevel() < 1) {
                fansCountTextView.setText("关注加入粉丝团");
            } else {
                fansCountTextView.setText("关注领取粉丝牌");
            }
        } else {
            fansCountTextView.setVisibility(View.GONE);
        }
    }

    /**
     * A redirected star card forwards message 1200 and stops, sending no statistics. Every other
     * path sends two statistics, opens either the dynamic page or the profile, and then always
     * forwards 12026 and 12029.
     */
    private void onStarCardClick() {
        if (LiveRoomInOneStaticCache.isStarCardRedirected()) {
            forwardMessage(createMessage(1200));
            return;
        }
        StatisticsEvents.onEvent(getActivity7(), "fx3_mobile_live_startcard_click", null, null, BlpkReporter.instance.buildFullParams());

        StatisticsEvents.onEvent(getActivity7(), "fx_room_head_of_host_top_left_click", null, null, BlpkReporter.instance.buildFullParams(), StatisticsEvents.getLiveRoomParams());
        if (!LiveRoomInOneStaticCache.isLimitedMode() && FAConstant.isDynamicPageEnabled() && !CoreProvider.isKuwoApp()) {
            forwardMessage(createMessageWithArgs(12024, FABundleConstant.DYNAMIC_FROM_LIVEROOM, 0));
        } else {
            MobileViewerEntity entity = new MobileViewerEntity();
            entity.kugouId = LiveRoomInOneStaticCache.getStarKugouId();
            entity.userId = LiveRoomInOneStaticCache.getStarUserId();
            // The short-video tab flag and its preparation happen before message 700 carries the
            // entity out.
            if (ShortVideoTabConfig.isEnabled()) {
                entity.isShowShortVideoTab = true;
                ShortVideoTabHelper.prepare(getContext2());
            }
            forwardMessage(createMessageWithObject(700, entity));
        }
        forwardMessage(createMessage(12026));
        forwardMessage(createMessage(12029));
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing = DisplayUtils.dip2px(activity, 3.0F);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);
            // Position 0 gets no left offset, and neither does a view with no layout position
            // (-1). Every later item is pushed 3 dp from its left neighbour.
            if (pos <= 0) {
                return;
            }
            outRect.left = (DisplayUtils.dip2px(getContext2(), 3f));

        }
    }

    public static class FlipAnimation extends Animation {

        private View targetView;

        private Camera camera;

        private final float fromDegrees;
        private final float toDegrees;
        private float centerX;
        private float centerY;

        public FlipAnimation(View targetView, float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.targetView = targetView;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // The pivot is taken from the target view's size when the animation starts, using
            // integer division: a height of 45 gives centreY 22. If the view has not been laid
            // out, both values are 0 and it rotates about its top-left corner.
            centerY = targetView.getHeight()/2;
            centerX = targetView.getWidth()/2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            // Linear mapping from progress to angle: with from 0 and to 90, an interpolatedTime of
            // 0.5 gives 45 degrees. The interpolator set on the animation has already shaped
            // interpolatedTime.
            final float degrees = fromDegrees+(toDegrees-fromDegrees)*interpolatedTime;

            final float centerX = this.centerX;
            final float centerY = this.centerY;
            final Camera camera = this.camera;

            final Matrix matrix = t.getMatrix();

            // save/restore keeps each frame's rotateX from adding onto the previous frame's
            // rotation; the camera starts from the same state on every frame.
            camera.save();
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // Moves the pivot to the view centre: shift the centre to the origin, apply the camera
            // rotation, then shift back. Without both translations the flip would turn about the
            // top edge.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

        }
    }

    public void showMainTitle() {
        this.countView.setVisibility(View.VISIBLE);

        // INVISIBLE keeps the count's layout space. Only a visible count is changed, so a GONE
        // count stays GONE.
        if (fansCountText.getVisibility() == View.VISIBLE) {
            this.fansCountText.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Events without extra data are ignored; otherwise extra is forwarded with the dynamic page
     * request.
     */
    public void onEventMainThread(DynamicEntranceEvent event) {
        if (event.extra == null) {
            return;
        }
        forwardMessage(createMessageWithObj(12024, FABundleConstant.DYNAMIC_FROM_LIVEROOM, 0, event.extra));
    }

    @Override
    public void destroy() {
        AppLog.debug("star_task","BaseTitleBarDelegate: onDestroy: ");
        // Drops every pending callback and message on this handler, including autoHideTask,
        // refreshRunnable, cycleTask and countUpTask. None of them can fire after destroy.
        this.handler.removeCallbacksAndMessages(null);
        ScrollInterceptorManager.getInstance().removeListener(hintQueue);
        if (this.contentView != null) {
            this.contentView.clearAnimation();
        }

        if (this.disparityText != null) {
            this.disparityText.clearAnimation();
            // The listener is cleared before cancel(), because cancel() notifies the listener
            // (cancel and end). Callbacks would otherwise run during teardown.
            ViewPropertyAnimator animator = this.disparityText.animate();
            animator.setListener(null);
            animator.cancel();
        }

        if (this.flipAnimation != null) {
            this.flipAnimation.cancel();
        }

        if(this.animationLayout != null) {
            this.animationLayout.cancelAnimations();
        }
        if(this.cardLeft != null) {
            this.cardLeft.slideInAnimator.cancel();
            this.cardLeft.slideOutAnimator.cancel();
            this.cardLeft.fadeInAnimator.cancel();
            this.cardLeft.fadeOutAnimator.cancel();
            this.cardLeft.scanView.stop();
        }
        if(this.cardHolder != null) {
            this.cardHolder.slideInAnimator.cancel();
            this.cardHolder.slideOutAnimator.cancel();
            this.cardHolder.fadeInAnimator.cancel();
            this.cardHolder.fadeOutAnimator.cancel();
            this.cardHolder.scanView.stop();
        }
        if(this.bannerHolder != null) {
            this.bannerHolder.scaleInAnimator.cancel();
            this.bannerHolder.scaleOutAnimator.cancel();
            this.bannerHolder.scanView.stop();
        }

        if (this.guardPanel != null) {
            this.guardPanel.destroy();
        }

        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
            if (this.scrollListener != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
        }

        if(this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        if (titleBar != null) {
            titleBar.release();
        }
        if (starTaskLayout != null) {
            starTaskLayout.setVisibility(View.GONE);
        }
        if(scrollAnimator != null){
            scrollAnimator.cancel();
        }
        if (headlineView2 != null) {
            headlineView2.release();
        }
        // Only a visible entrance has its animation stopped.
        if (fansEntranceLayout != null && fansEntranceLayout.getVisibility() == View.VISIBLE) {
            fansEntranceLayout.stopAnimation();
        }
        if (fansTeamAnim != null) {
            fansTeamAnim.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(dismissPopupTask);// 去除popup消失的定时任务
        }
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        cancelIntimacyTimer();
        // Nulled after dismissal so that later code sees no main popup.
        if (mainPopup != null) {
            mainPopup.dismiss();
            mainPopup = null;
        }

        // Both flags are reset before the parent teardown runs.
        displayFlag = false;
        areaPending = false;
        super.destroy();
    }

    /**
     * Cancels all four rank timers and restarts the count at 0. animating is cleared only when a
     * handler exists; the count and its text are reset either way.
     */
    private void resetTimers() {
        if (handler != null) {
            handler.removeCallbacks(autoHideTask);
            handler.removeCallbacks(refreshRunnable);
            handler.removeCallbacks(cycleTask);
            handler.removeCallbacks(countUpTask);
            animating = false;
        }
        pendingCount = 0;
        refreshRankText();
    }

    /**
     * Restarts the count at 0 and refreshes the rank info without cancelling any posted timer.
     */
    private void resetPollCount() {
        pendingCount = 0;
        refreshRankInfo();
    }

    /**
     * Puts the title bar back to its default state: placeholder images and titles, banners and
     * animations hidden, click listeners removed, and the header and bottom views set to their
     * default visibility.
     */
    @Override
    public void onDestroy2() {
        if (popupView != null) {
            popupView.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        restoreViewState(liveHeaderView);
        DorvatiaRouter.cancelImageLoad(getContext2(), avatarImage);
        avatarImage.setImageResource(R.drawable.fx_livinone_ic_default_avatar);
        avatarImage.setPatEnabled(false);
        titleBarAdapter.setDefaultImage(R.drawable.fx_mobile_live_bg_live_end_default);
        titleBarAdapter.reset();
        if(cardLeft != null){
            cardLeft.avatarImage.setImageDrawable(null);
            cardLeft.titleText.setText(R.string.fx_weekstar_flag_top_default_title);
        }
        if(cardHolder != null){
            cardHolder.avatarImage.setImageDrawable(null);
        }
        if(bannerHolder != null){
            bannerHolder.logoImage.setImageDrawable(null);
            bannerHolder.nameText.setText(R.string.fx_weekstar_banner_top_default_title);
        }
        if (achievementView != null) {
            achievementView.hide();
            achievementView.cancelAnimations();
        }
        if (loveRainAnim != null) {
            loveRainAnim.hide();
            loveRainAnim.cancelAnimations();
        }
        if (bannerController != null) {
            bannerController.hide();
            bannerController.cancelAnimations();
        }
        if (countryRankPanel != null) {
            countryRankPanel.hide();
            countryRankPanel.cancelAnimations();
        }
        if (headlineView2 != null) {
            headlineView2.hide();
            headlineView2.reset();
        }
        areaPending = false;
        if (giftAnimView != null) {
            giftAnimView.hideView();
            giftAnimView.release();
        }
        if (ceremonyAnimView != null) {
            ceremonyAnimView.hide();
        }
        if (carGiftAnimView != null) {
            carGiftAnimView.hide();
            carGiftAnimView.release();
        }
        if (handler != null) {
            // Removes only messages with what == 8; the other posted callbacks are handled
            // elsewhere.
            handler.removeMessages(8);
        }
        audienceEntryView.setBackgroundResource(0);
        contentReady = false;
        rootView.setVisibility(View.GONE);
        bannerView.setVisibility(View.GONE);
        animationLayout.setVisibility(View.GONE);
        containerLayout.setOnClickListener(null);
        audienceEntryView.setOnClickListener(null);
        avatarImage.setOnClickListener(null);
        animationLayout.setOnClickListener(null);
        // The listener is cleared but the layout stays clickable, so it still consumes taps
        // instead of letting them reach the views beneath.
        animationLayout.setClickable(true);
        avatarImage.setOnPatListener(null);
        followText.setOnClickListener(null);
        disparityText.setOnClickListener(null);
        divider.setOnClickListener(null);
        if (fansEntranceLayout != null) {
            fansEntranceLayout.setOnClickListener(null);
        }
        countText.setOnClickListener(null);
        entranceView.setOnClickListener(null);
        // Entrance, bottom bar and panel visibility are recomputed after contentReady is cleared
        // and the listeners are removed.
        resetEntranceViews();
        updateBottomBar(false);
        refreshPanelVisibility();
        guardPanel.setEntranceVisible(false);
        mainHeaderView.setVisibility(View.VISIBLE);
        titleBar.reset();
        guardPanel.onDestroy2();
        applyLeftMarginLayout(false);
        liveHeaderView.setVisibility(View.GONE);
        if (fansTeamAnim != null) {
            fansTeamAnim.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(dismissPopupTask);// 去除popup消失的定时任务
        }
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
        displayFlag = false;
    }

    /**
     * 500 ms with an accelerating curve. fillAfter is false, so the view returns to its
     * untransformed state when the animation ends. contentView must be laid out for the pivot to
     * be its centre.
     */
    public FlipAnimation createFlipAnimation(float fromDegrees, float toDegrees) {
        FlipAnimation animation = new FlipAnimation(this.contentView, fromDegrees, toDegrees);
        animation.setDuration(500L);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Nothing happens while Kucy is disabled or no banner container exists. The banner is built
     * once and shares headlineView2's layout config.
     */
    private void showAchievement(KucyBoardcastAchievementEntity entity) {
        if (!LiveRoomInOneStaticCache.isKucyEnabled()) {
            return;
        }

        if (bannerContainerView == null) {
            return;
        }

        if (achievementView == null) {
            achievementView = new KucyAchievementBanner(bannerContainerView, this, false);
            achievementView.setListener(this);
            achievementView.attachLayoutConfig(headlineView2);
        }

        achievementView.showAchievement(entity);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // The tab is taken out of animation before it is hidden, so a running animation cannot
        // make it visible again. INVISIBLE keeps its layout space.
        if (ViewerBadgeHelper.shouldHideTab()) {
            if (firstTabView != null) {
                this.removeAnimatedView(firstTabView);
                firstTabView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Same guards and lazy creation as the achievement banner; the marines banner also shares
     * headlineView2's layout config.
     */
    private void showMarinesOpen(KucyMarinesOpenMsg.Content content) {
        if (!LiveRoomInOneStaticCache.isKucyEnabled()) {
            return;
        }

        if (bannerContainerView == null) {
            return;
        }

        if (loveRainAnim == null) {
            loveRainAnim = new KucyMarinesBanner(bannerContainerView, this);
            loveRainAnim.setListener(this);
            loveRainAnim.attachLayoutConfig(headlineView2);
        }

        loveRainAnim.showMarines(content);
    }


    /**
     * Returns false when the entity is null, cq_() is true, the area is missing or its id is not
     * positive, or no container exists to host a view. Otherwise it returns the result of show().
     */
    private boolean showHourRankArea(HourRankTopInfoEntity entity) {
        if (entity != null && !cq_()) {
            HourRankTopInfoEntity.Area area = entity.getArea();
            if (area == null || area.getAreaId() <= 0) {
                return false;
            }
            boolean shown;
            // An empty fans nickname selects HourRankTopView; a non-empty one selects
            // HourRankAreaView. Each view is created once, on first use.
            if (StringUtils2.isEmpty((CharSequence) area.getFansNickName())) {
                if (countryRankPanel == null) {
                    if (bannerContainerView == null) {
                        return false;
                    }
                    countryRankPanel = new HourRankTopView(bannerContainerView, this, this);
                    countryRankPanel.setShowAnimator(createShowAnimator(countryRankPanel));
                    countryRankPanel.setHideAnimator(createHideAnimator(countryRankPanel));
                    // Banner state is applied only when the view is first created; later calls
                    // reuse the view as it is.
                    updateBannerState(compactMode, -1);
                }
                shown = countryRankPanel.show(area);
                // This statistic is sent on every attempt, even when show() returns false.
                StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx_liveroom_rank_hour_area_fp_show.getKey());
            } else {
                if (bannerController == null) {
                    if (bannerContainerView == null) {
                        return false;
                    }
                    bannerController = new HourRankAreaView(bannerContainerView, this, this);
                    bannerController.setShowAnimator(createShowAnimator(bannerController));
                    bannerController.setHideAnimator(createHideAnimator(bannerController));
                    updateBannerState(compactMode, -1);
                }
                shown = bannerController.show(area);
                StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx_liveroom_rank_hour_area_fp_show.getKey());
            }
            return shown;
        } else {
            return false;
        }
    }


}
