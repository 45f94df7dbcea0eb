package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.common.constant.FeatureConfig;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.LikeStarState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllSetCeremonyGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllSetGiftAnimEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CarGiftGiftAnimEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NotMoneyHeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourRankTopInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;

import java.lang.ref.WeakReference;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;

public abstract class BaseTitleBarDelegate extends ResettableMediaDelegate implements View.OnClickListener, SocketListener, SocketMessageListener, ReadyCallback, IndexCallback, ControlListener, HourRankAreaView.ViewerAdListener, HeadlineGiftNotice.GiftListener {
    /**
     * Static, so this count is shared by every delegate instance in the process.
     */
    public static int panelCount;
    protected RelativeLayout containerLayout;
    private View bottomBarView;
    private RelativeLayout.LayoutParams layoutParams;
    private View containerView;
    private ViewGroup originalParent;
    private ViewGroup.LayoutParams originalParams;
    protected WeekStarTitleEntity weekStarTitle;
    protected TextView guardCountText;
    private RelativeLayout giftLayout;
    protected View floatingPanel;
    protected TextView countView;
    protected View contentView2;
    protected View footerView;
    protected boolean animate;
    private CardAnimHolder cardHolder;
    private CardAnimHolder cardLeft;
    private ImageView bottomIcon;
    private boolean flagBk;
    private RecyclerView.ItemDecoration itemDecoration;
    private boolean isPaused = false;
    private int headlineState;
    private LayoutConfig headlineView2;
    private CornerCardHolder bannerHolder;
    boolean clickLocked = false;
    private View rootView;
    private FansTeamView ceremonyAnimView;
    private KucyMarinesBanner loveRainAnim;
    private KucyAchievementBanner achievementView;
    private HeadlineGiftNotice giftAnimView;
    private LiveTipView carGiftAnimView;
    private HourRankTopView countryRankPanel;
    private HourRankAreaView bannerController;
    private final LikeStarState eventHelper = new LikeStarState();
    HeadlineEntity currentHeadline;
    int clickCount = 0;
    /**
     * This anonymous class holds a strong reference to the delegate for as long as it is queued.
     */
    final Runnable delayedTaskRunnable = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.runDelayedTask();
        }
    };
    private int panelHeight;
    private int panelMargin;

    private void showGiftAnim(AllSetGiftAnimEntity allSetGiftAnimEntity) {
        if (allSetGiftAnimEntity == null || isActivityUnavailable() || LiveRoomInOneStaticCache.isFloatingHidden()) {
            return;
        }
        // Built once and reused; its show and hide animators are created only on this first use.
        if (this.giftAnimView == null) {
            this.giftAnimView = new HeadlineGiftNotice(getHostContext());
            this.giftAnimView.bindView(this.containerView);
            this.giftAnimView.setListener(this);
            // headlineView2 may still be null here; showHeadline hands its controller to this view
            // when it creates the headline view later.
            this.giftAnimView.setController(this.headlineView2);
            AnimatorSet animatorSet = createShowAnim(this.giftAnimView);
            AnimatorSet animatorSet2 = createHideAnim(this.giftAnimView);
            this.giftAnimView.setAnimators(animatorSet, animatorSet2);
        }
        this.giftAnimView.showGiftNotice(allSetGiftAnimEntity, this.currentHeadline);
    }

    private void showCeremonyAnim(AllSetCeremonyGiftEntity allSetCeremonyGiftEntity) {
        if (allSetCeremonyGiftEntity == null || isActivityUnavailable() || LiveRoomInOneStaticCache.isFloatingHidden()) {
            return;
        }
        if (this.ceremonyAnimView == null) {
            this.ceremonyAnimView = new FansTeamView(getHostContext(), this.containerView);
            this.ceremonyAnimView.setListener(this);
            this.ceremonyAnimView.setController(this.headlineView2);
            AnimatorSet animatorSet = createShowAnim(this.ceremonyAnimView);
            AnimatorSet animatorSet2 = createHideAnim(this.ceremonyAnimView);
            this.ceremonyAnimView.setAnimators(animatorSet, animatorSet2);
        }
        this.ceremonyAnimView.showCeremonyNotice(allSetCeremonyGiftEntity, this.currentHeadline);
    }

    private void showCarGiftAnim(CarGiftGiftAnimEntity carGiftGiftAnimEntity) {
        if (carGiftGiftAnimEntity == null || isActivityUnavailable() || LiveRoomInOneStaticCache.isFloatingHidden()) {
            return;
        }
        if (this.carGiftAnimView == null) {
            this.carGiftAnimView = new LiveTipView(getHostContext());
            this.carGiftAnimView.bindView(this.containerView);
            this.carGiftAnimView.setListener(this);
            AnimatorSet createShowAnim = createShowAnim(this.carGiftAnimView);
            AnimatorSet createHideAnim = createHideAnim(this.carGiftAnimView);
            this.carGiftAnimView.setAnimators(createShowAnim, createHideAnim);
        }
        this.carGiftAnimView.showCarGiftNotice(carGiftGiftAnimEntity, this.currentHeadline);
    }

    public void showHeadline(NotMoneyHeadlineEntity notMoneyHeadlineEntity, boolean z) {
        if (notMoneyHeadlineEntity == null || isActivityUnavailable() || isHeadlineBlocked(notMoneyHeadlineEntity)) {
            return;
        }
        // When the headline view is first created it is passed to whichever banners already exist;
        // the gift and ceremony banners created afterwards take it in their own show methods.
        if (this.headlineView2 == null) {
            this.headlineView2 = new LayoutConfig(getHostContext(), false);
            this.headlineView2.bindContainer(this.containerView);
            this.headlineView2.setAnchorView(getHostActivity().findViewById(R.id.aup));
            FansTeamView fansTeamView = this.ceremonyAnimView;
            if (fansTeamView != null) {
                fansTeamView.setController(this.headlineView2);
            }
            HeadlineGiftNotice headlineGiftNotice = this.giftAnimView;
            if (headlineGiftNotice != null) {
                headlineGiftNotice.setController(this.headlineView2);
            }
            KucyMarinesBanner kucyMarinesBanner = this.loveRainAnim;
            if (kucyMarinesBanner != null) {
                kucyMarinesBanner.setStack(this.headlineView2);
            }
            KucyAchievementBanner kucyAchievementBanner = this.achievementView;
            if (kucyAchievementBanner != null) {
                kucyAchievementBanner.setStack(this.headlineView2);
            }
            // This event is counted only on the call that creates the headline view, not for every
            // biz 2 headline.
            if (notMoneyHeadlineEntity.getBiz() == 2) {
                StatisticsEvents.onEvent(getHostContext(), "fx_activity_loverain_broadcast_show", String.valueOf(LiveRoomInOneStaticCache.getKugouId()));
            }
        }
        if (z) {
            this.headlineView2.showAtFront(notMoneyHeadlineEntity);
        } else {
            this.headlineView2.show(notMoneyHeadlineEntity);
        }
    }

    // A headline is blocked unless its live map lists the current room slot with -1 (any) or the current id.
    private boolean isHeadlineBlocked(NotMoneyHeadlineEntity notMoneyHeadlineEntity) {
        // Biz 2 headlines are dropped whenever the remote switch for them is off, before the live
        // map is looked at.
        if (notMoneyHeadlineEntity.getBiz() == 2 && !RemoteConfig.isFxLoveRainEnable()) {
            return true;
        }
        Map<Integer, String> liveMap = notMoneyHeadlineEntity.getLiveMap();
        if (liveMap != null && !liveMap.isEmpty()) {
            int roomTypeSlot = getRoomTypeSlot();
            int currentGiftId = LiveRoomInOneStaticCache.getCurrentGiftId();
            String slotValue = liveMap.get(Integer.valueOf(roomTypeSlot));
            if (slotValue != null && !TextUtils.isEmpty(slotValue)) {
                try {
                    JSONArray array = new JSONArray(slotValue);
                    for (int i = 0; i < array.length(); i++) {
                        int value = array.getInt(i);
                        // -1 matches any id for this slot; any other entry must equal the current
                        // id exactly. For a slot value "[-1]" every id passes; for "[12,34]" only
                        // 12 or 34 do.
                        if (value == -1 || value == currentGiftId) {
                            return false;
                        }
                    }
                    return true;
                } catch (JSONException ignored) {
                    // A slot value that does not parse as a JSON array of ints, such as "abc" or
                    // "[\"x\"]", blocks the headline.
                    return true;
                }
            }
            // The map is non-empty but has no usable entry for this room's slot, so the headline
            // is blocked.
            return true;
        }
        // A null or empty live map places no restriction on where the headline shows.
        return false;
    }

    /**
     * Maps the cached room type code to the key used in a headline's live map: 1→2, 2→3, 7→5, 8→6,
     * any other code→0.
     */
    private int getRoomTypeSlot() {
        int roomTypeCode = LiveRoomInOneStaticCache.getRoomTypeCode();
        if (roomTypeCode != 1) {
            if (roomTypeCode != 2) {
                if (roomTypeCode != 7) {
                    if (roomTypeCode != 8) {
                        return 0;
                    }
                    return 6;
                }
                return 5;
            }
            return 3;
        }
        return 2;
    }

    private void showHourRank(HourRankTopInfoEntity hourRankTopInfoEntity) {
        if (hourRankTopInfoEntity == null || isActivityUnavailable()) {
            return;
        }
        HourRankTopInfoEntity.Country country = hourRankTopInfoEntity.getCountry();
        if (country == null) {
            return;
        }
        // An empty fans nickname selects the country rank panel; a non-empty one selects the area
        // banner. Either is created only once containerView exists, and until then the data is
        // dropped.
        if (StringUtils.isEmpty((CharSequence) country.getFansNickName())) {
            if (this.countryRankPanel == null) {
                View view = this.containerView;
                if (view == null) {
                    return;
                }
                this.countryRankPanel = new HourRankTopView(view, this, this);
                HourRankTopView hourRankTopView = this.countryRankPanel;
                hourRankTopView.setShowAnimator(createShowAnim(hourRankTopView));
                HourRankTopView hourRankTopView2 = this.countryRankPanel;
                hourRankTopView2.setHideAnimator(createHideAnim(hourRankTopView2));
                // A newly created panel is brought in line with the current clickLocked hidden
                // state before its first bind.
                setHiddenState(this.clickLocked, -1);
            }
            this.countryRankPanel.bindData(hourRankTopInfoEntity, country);
            StatisticsEvents.onEvent(getHostActivity(), FAStatisticsKey.fx_liveroom_rank_hour_all_fp_show.getKey());
            updatePresenters();
        } else {
            if (this.bannerController == null) {
                View view2 = this.containerView;
                if (view2 == null) {
                    return;
                }
                this.bannerController = new HourRankAreaView(view2, this, this);
                HourRankAreaView hourRankAreaView = this.bannerController;
                hourRankAreaView.setShowAnimator(createShowAnim(hourRankAreaView));
                HourRankAreaView hourRankAreaView2 = this.bannerController;
                hourRankAreaView2.setHideAnimator(createHideAnim(hourRankAreaView2));
                setHiddenState(this.clickLocked, -1);
            }
            this.bannerController.bindData(hourRankTopInfoEntity, country);
            updatePresenters();
            StatisticsEvents.onEvent(getHostActivity(), FAStatisticsKey.fx_liveroom_rank_hour_all_fp_show.getKey());
        }
    }

    // Slides the banner in from the left, overshoots, bounces back slightly and settles at 0.
    private AnimatorSet createShowAnim(final BannerCallback bannerCallback) {
        int overshoot = DisplayUtils.dip2px(getHostActivity(), 30.0f);
        int bounce = DisplayUtils.dip2px(getHostActivity(), 3.0f);
        int screenWidth = DisplayUtils.getScreenWidth((Context) getHostActivity());
        // The start offset is set when the animator is built, so the view is already off-screen
        // before the show animation first runs.
        bannerCallback.getView().setTranslationX(-screenWidth);
        // Three 200 ms legs, 600 ms in all. On a 1080 px screen at density 3 the path is -1080 →
        // 90 (30 dp overshoot) → -9 (3 dp bounce) → 0.
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(bannerCallback.getView(), (Property<View, Float>) View.TRANSLATION_X, -screenWidth, overshoot).setDuration(200L);
        ObjectAnimator bounceBack = ObjectAnimator.ofFloat(bannerCallback.getView(), (Property<View, Float>) View.TRANSLATION_X, overshoot, -bounce).setDuration(200L);
        ObjectAnimator settle = ObjectAnimator.ofFloat(bannerCallback.getView(), (Property<View, Float>) View.TRANSLATION_X, -bounce, 0.0f).setDuration(200L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(slideIn, bounceBack, settle);
        // On an AnimatorSet this interpolator is applied to each child, so every leg eases in and
        // out on its own.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animator) {
                bannerCallback.onShowStart();
            }

            // onShowEnd is skipped once the activity is unavailable; onHideEnd below has no such
            // check.
            public void onAnimationEnd(Animator animator) {
                if (BaseTitleBarDelegate.this.isActivityUnavailable()) {
                    return;
                }
                bannerCallback.onShowEnd();
            }
        });
        return animatorSet;
    }

    private AnimatorSet createHideAnim(final BannerCallback bannerCallback) {
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(bannerCallback.getView(), (Property<View, Float>) View.TRANSLATION_X, 0.0f, DisplayUtils.getScreenWidth((Context) getHostActivity())).setDuration(150L);
        slideOut.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        // Waits 200 ms, then slides right by a full screen width in 150 ms, leaving on the side
        // opposite the entry.
        animatorSet.play(slideOut).after(200L);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animator) {
                bannerCallback.onHideStart();
            }

            public void onAnimationEnd(Animator animator) {
                bannerCallback.onHideEnd();
            }
        });
        return animatorSet;
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public SpacingItemDecoration() {
            this.spacing = DisplayUtils.dip2px(BaseTitleBarDelegate.this.activity, 3.0f);
        }

        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            // Every item after the first gets a 3 dp left gap; position 0, and a view with no
            // layout position (-1), get none.
            if (recyclerView.getChildLayoutPosition(view) > 0) {
                rect.left = DisplayUtils.dip2px(BaseTitleBarDelegate.this.getHostContext(), 3.0f);
            }
        }
    }

    public static class FlipAnimation extends Animation {
        private float centerX;
        private float centerY;
        private Camera camera;
        private final float fromDegrees;
        private final float toDegrees;
        private View view;

        public FlipAnimation(View view, float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.view = view;
        }

        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            this.camera = new Camera();
            // The pivot comes from the view's own size at initialize time, not from the
            // width/height arguments, and uses int division: a 101 px tall view pivots at 50.
            this.centerY = this.view.getHeight() / 2;
            this.centerX = this.view.getWidth() / 2;
        }

        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            float from = this.fromDegrees;
            // Linear between the two angles on the interpolated time: going from 0 to 90, a time
            // of 0.5 gives 45 degrees.
            float degrees = from + ((this.toDegrees - from) * interpolatedTime);
            float pivotX = this.centerX;
            float pivotY = this.centerY;
            Camera camera = this.camera;
            Matrix matrix = transformation.getMatrix();
            // save/restore keeps each frame's rotation from compounding on the shared Camera.
            camera.save();
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            // Shifting to the pivot before and back after makes the X rotation turn about the
            // view's centre instead of its top edge.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
    }

    // Moves the floating panel from its original parent into the gift layout, copying its layout params.
    private void moveToOverlay() {
        if (this.giftLayout == null || this.floatingPanel == null || this.giftLayout == this.floatingPanel.getParent()) {
            return;
        }
        // The original parent is recorded only on the first move and kept afterwards, so
        // restorePanel always returns the panel to the first parent seen.
        if (this.originalParent == null) {
            ViewParent parent = this.floatingPanel.getParent();
            if (!(parent instanceof ViewGroup)) {
                return;
            }
            this.originalParent = (ViewGroup) parent;
        }
        ViewGroup.LayoutParams layoutParams = this.floatingPanel.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // originalParams is refreshed before the parent check, so it changes even when the move is
        // abandoned just below.
        this.originalParams = layoutParams;
        // If the panel has since been reparented somewhere else, it is left where it is.
        if (this.originalParent != this.floatingPanel.getParent()) {
            return;
        }
        this.originalParent.removeView(this.floatingPanel);
        // This params object is reused across moves; fields not written below keep earlier values,
        // e.g. the fallback branch leaves bottomMargin as a previous copy set it.
        if (this.layoutParams == null) {
            this.layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        }
        // Only size and margins are copied; RelativeLayout rules on the original params are not
        // carried over.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
            this.layoutParams.width = layoutParams.width;
            this.layoutParams.height = layoutParams.height;
            this.layoutParams.leftMargin = relativeParams.leftMargin;
            this.layoutParams.rightMargin = relativeParams.rightMargin;
            this.layoutParams.bottomMargin = relativeParams.bottomMargin;
            this.layoutParams.topMargin = relativeParams.topMargin;
        } else {
            // Non-relative params fall back to full width, panelHeight tall, with panelMargin on
            // the left, right and top.
            this.layoutParams.width = -1;
            this.layoutParams.height = this.panelHeight;
            this.layoutParams.leftMargin = this.panelMargin;
            this.layoutParams.rightMargin = this.panelMargin;
            this.layoutParams.topMargin = this.panelMargin;
        }
        this.giftLayout.addView(this.floatingPanel, this.layoutParams);
    }

    // Puts the floating panel back into its original parent with its original layout params.
    private void restorePanel() {
        // Acts only when the panel currently sits in the gift layout and an earlier move recorded
        // the parent and params to return to.
        if (this.giftLayout == null || this.floatingPanel == null || this.originalParent == null || this.originalParams == null || this.originalParent == this.floatingPanel.getParent()) {
            return;
        }
        ViewParent parent = this.floatingPanel.getParent();
        RelativeLayout relativeLayout = this.giftLayout;
        if (parent != relativeLayout) {
            return;
        }
        relativeLayout.removeView(this.floatingPanel);
        this.originalParent.addView(this.floatingPanel, this.originalParams);
    }

    /**
     * Inverse of alignPanelFull: wrap-content and right gravity (5). avX drops ALIGN_PARENT_RIGHT
     * and goes RIGHT_OF PX; PX becomes wrap-content and drops LEFT_OF.
     */
    private void alignPanelRight(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = -2;
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = 5;
        }
        view.setLayoutParams(layoutParams);
        View findViewById = view.findViewById(R.id.avX);
        if (findViewById != null) {
            ViewGroup.LayoutParams layoutParams2 = findViewById.getLayoutParams();
            if (layoutParams2 instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) layoutParams2;
                layoutParams3.addRule(11, 0);
                layoutParams3.addRule(1, R.id.PX);
            }
        }
        View findViewById2 = view.findViewById(R.id.PX);
        if (findViewById2 != null) {
            ViewGroup.LayoutParams layoutParams4 = findViewById2.getLayoutParams();
            if (layoutParams4 instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) layoutParams4;
                layoutParams5.width = -2;
                layoutParams5.addRule(0, 0);
            }
        }
    }

    /**
     * Match-parent with horizontal-centre gravity (1). avX is pinned to the parent's right edge
     * (-1 is RelativeLayout.TRUE) and PX fills the space LEFT_OF it.
     */
    private void alignPanelFull(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = -1;
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = 1;
        }
        view.setLayoutParams(layoutParams);
        View findViewById = view.findViewById(R.id.avX);
        if (findViewById != null) {
            ViewGroup.LayoutParams layoutParams2 = findViewById.getLayoutParams();
            if (layoutParams2 instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) layoutParams2;
                layoutParams3.addRule(11, -1);
                layoutParams3.addRule(1, 0);
            }
        }
        View findViewById2 = view.findViewById(R.id.PX);
        if (findViewById2 != null) {
            ViewGroup.LayoutParams layoutParams4 = findViewById2.getLayoutParams();
            if (layoutParams4 instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) layoutParams4;
                layoutParams5.width = -1;
                layoutParams5.addRule(0, R.id.avX);
            }
        }
    }

    // Hides the floating panel, or in the pinned modes aligns the cards to the right instead.
    private void hideFloatingPanel() {
        if (this.floatingPanel != null) {
            // Outside the pinned and forced-visible modes the panel goes INVISIBLE, which keeps
            // its layout space.
            if (!LiveRoomInOneStaticCache.isPanelPinned() && !LiveRoomInOneStaticCache.isPanelForcedVisible()) {
                this.floatingPanel.setVisibility(4);
            } else {
                CardAnimHolder cardAnimHolder = this.cardHolder;
                // Both cards must have views before either is realigned, so the two never end up
                // with different alignments.
                if (cardAnimHolder != null && this.cardLeft != null && cardAnimHolder.view != null && this.cardLeft.view != null) {
                    alignPanelRight(this.cardHolder.view);
                    alignPanelRight(this.cardLeft.view);
                }
                // In headline state 2 the corner banner is also hidden while pinned.
                if (this.headlineState == 2) {
                    CornerCardHolder cornerCardHolder = this.bannerHolder;
                    if (cornerCardHolder != null && cornerCardHolder.view != null) {
                        this.bannerHolder.view.setVisibility(4);
                    }
                }
            }
        }
    }

    public void alignCardsFull() {
        CardAnimHolder cardAnimHolder = this.cardHolder;
        if (cardAnimHolder != null && this.cardLeft != null && cardAnimHolder.view != null && this.cardLeft.view != null) {
            alignPanelFull(this.cardHolder.view);
            alignPanelFull(this.cardLeft.view);
        }
    }

    private void showFloatingPanel() {
        if (this.floatingPanel != null) {
            if (!LiveRoomInOneStaticCache.isPanelPinned() && !LiveRoomInOneStaticCache.isPanelForcedVisible()) {
                // The panel reappears if any of the feature or room switches allows it, or
                // regardless of them when animate is false.
                if (FeatureConfig.isPanelAlwaysShown()
                        || LiveRoomInOneStaticCache.isPanelEnabledRoom()
                        || (LiveRoomInOneStaticCache.getCurrentRoom() != null && LiveRoomInOneStaticCache.isRoomPanelEnabled())
                        || !this.animate) {
                    this.floatingPanel.setVisibility(0);
                }
            } else {
                // Pinned modes restore the full-width card layout that hideFloatingPanel switched
                // to right alignment.
                alignCardsFull();
            }
        }
    }

    private void shrinkBottomBar() {
        // containerLayout and bottomBarView must already be set when this runs.
        ViewGroup.LayoutParams layoutParams = this.containerLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
            // Clears LEFT_OF and sets ALIGN_PARENT_RIGHT (any non-zero value counts as true) with
            // a 10 dp right margin, then the bottom bar becomes GONE. Without RelativeLayout
            // params the bar is only made INVISIBLE and keeps its space.
            layoutParams2.addRule(0, 0);
            layoutParams2.addRule(11, 1);
            layoutParams2.rightMargin = DisplayUtils.dip2px(getHostContext(), 10.0f);
            this.bottomBarView.setVisibility(8);
        } else {
            this.bottomBarView.setVisibility(4);
        }
    }

    private void expandBottomBar() {
        ViewGroup.LayoutParams layoutParams = this.containerLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
            // Reverses shrinkBottomBar: back to LEFT_OF ajH with no right margin. The bottom bar
            // is shown whatever kind of params the container has.
            layoutParams2.addRule(0, R.id.ajH);
            layoutParams2.addRule(11, 0);
            layoutParams2.rightMargin = 0;
        }
        this.bottomBarView.setVisibility(0);
    }

    /**
     * Holds the delegate weakly so a pending post does not keep it alive; once it has been
     * collected, run does nothing.
     */
    private static class WeakDelegateRunnable implements Runnable {
        private final WeakReference<BaseTitleBarDelegate> ownerRef;

        public WeakDelegateRunnable(BaseTitleBarDelegate baseTitleBarDelegate) {
            this.ownerRef = new WeakReference<>(baseTitleBarDelegate);
        }

        public void run() {
            WeakReference<BaseTitleBarDelegate> weakReference = this.ownerRef;
            BaseTitleBarDelegate baseTitleBarDelegate = weakReference == null ? null : weakReference.get();
            if (baseTitleBarDelegate != null) {
                baseTitleBarDelegate.requestStarTaskInfo();
            }
        }
    }
}
