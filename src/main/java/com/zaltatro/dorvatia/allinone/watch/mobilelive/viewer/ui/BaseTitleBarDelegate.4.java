package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsRelativeLayout;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.LiveRoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.event.KucySparkEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.StringValueEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.AnimationRelactiveLayout;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.startask.StarTaskEnterFrameLayout;

import java.lang.ref.WeakReference;

public abstract class BaseTitleBarDelegate extends ResettableMediaDelegate implements View.OnClickListener,
        SocketListener, SocketMessageListener, ReadyCallback, IndexCallback, ControlListener,
        UploadVideoCoverTask.ViewerAdListener, MakeVideoCoverClipFirstFrameTask.GiftListener {
    private static String sFirstShowSparkTipsKey = "kucy_first_show_can_send_spark_tips";
    protected TextView hourlyTextView;
    protected TextView contributionText;
    protected View audienceEntryView;
    protected View anchorView;
    protected TextView fansText;
    protected View guardCountContainer;
    protected StarTaskEnterFrameLayout starTaskLayout;
    protected FxCornerTextView hotValueText;
    protected RelativeLayout backgroundLayout;
    protected ImageView flagImageView;
    protected TitleBarAdapter titleBarAdapter;
    protected boolean animate;
    private View rootView;
    private int anchorMode;
    private FlipAnimation flipAnimation;
    private UploadVideoCoverTask bannerController;
    private UploadVideoTask countryRankPanel;
    protected WeekStarTitleEntity weekStarTitle;
    private View hiddenView;
    private View containerView;
    private View anchorView2;
    private AnimationDrawable loadingAnimation;
    private RelativeLayout.LayoutParams layoutParams;
    private PopupBuilder tipPopup;
    private boolean areaPending;
    Dialog currentDialog;
    private ImageView bottomIcon;
    private int animatingCount;
    HeadlineEntity currentHeadline;
    private CardAnimHolder cardLeft;
    private CardAnimHolder cardHolder;
    private CornerCardHolder bannerHolder;
    protected View bannerView;
    protected MarqueeTextView headlineText;
    protected View contentView2;
    protected TextView guardCountText;
    protected AnimationRelactiveLayout animationLayout;
    protected View footerView;
    protected TextView fansCountTextView;
    protected TextView hotNumView;
    private boolean animating = false;
    private boolean isPaused = false;
    protected boolean isCompact = false;
    private Runnable dismissPopupTask = new Runnable() {
        @Override
        public void run() {
            if (BaseTitleBarDelegate.this.tipPopup != null && BaseTitleBarDelegate.this.tipPopup.isShowing()) {
                BaseTitleBarDelegate.this.tipPopup.dismiss();
            }
        }
    };
    private LiveRoomDelegate liveRoomDelegate;

    public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
        int space = DisplayUtils.dip2px(BaseTitleBarDelegate.this.activity, 3.0F);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // every item except the first one gets a small gap on its left
            if (parent.getChildLayoutPosition(view) > 0) {
                // The first item gets no left offset, so the 3dp gaps fall only between items.
                outRect.left = DisplayUtils.dip2px(getContext2(), 3.0F);
            }
        }
    }

    public static class FlipAnimation extends Animation {
        private float pivotX;
        private float pivotY;
        private Camera camera;
        private final float fromDegrees;
        private final float toDegrees;
        private View targetView;

        public FlipAnimation(View targetView, float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.targetView = targetView;
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // The pivot is read from the target view's size when the animation is initialized, so
            // the view must already be laid out. Integer division applies: a 101x41 view gives a
            // pivot of (50, 20).
            this.pivotY = this.targetView.getHeight() / 2;
            this.pivotX = this.targetView.getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Sweeps linearly from fromDegrees to toDegrees; for 0 to 90 degrees at
            // interpolatedTime 0.5 the view is rotated 45 degrees about the X axis.
            float degrees = fromDegrees + (toDegrees - fromDegrees)
                    * interpolatedTime;
            final float centerX = pivotX;
            final float centerY = pivotY;
            final Camera camera = this.camera;

            final Matrix matrix = t.getMatrix();

            camera.save();
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // The camera rotates about the origin, so shifting by the pivot before and back after
            // makes the flip turn about the view's centre instead of its top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    /**
     * Holds the delegate weakly so a delayed post does not keep it alive; once the delegate is
     * collected, running this does nothing.
     */
    private static class WeakDelegateRunnable implements Runnable {
        private final WeakReference<BaseTitleBarDelegate> ownerRef;

        public WeakDelegateRunnable(BaseTitleBarDelegate owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            if (ownerRef != null) {
                BaseTitleBarDelegate owner = ownerRef.get();
                if (owner != null) {
                    owner.requestStarTaskInfo();
                }
            }
        }
    }

    public void onEventMainThread(KucySparkEvent event) {
        if (event != null && LiveRoomInOneStaticCache.isKucyMode()) {
            // Logged-out users get neither the guard count visibility change nor the tip.
            if (!GlobalUser.isLogin()) {
                return;
            }
            if (guardCountContainer != null) {
                guardCountContainer.setVisibility(event.visible ? View.VISIBLE : View.GONE);
            }
            // The tip is shown once per user: the flag is keyed by user id and cleared before the
            // popup is built, so it is not shown again even if showing fails.
            if ((Boolean) SpUtils.get(getContext2(), sFirstShowSparkTipsKey + GlobalUser.getUserId(), true)) {
                SpUtils.put(getContext2(), sFirstShowSparkTipsKey + GlobalUser.getUserId(), false);
                View view = LayoutInflater.from(getContext2()).inflate(AppResources.ResourceIds.LayoutRes.fx_view_no_viewcircle_disclaimer_styling, null, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tip sends message 400006 through the delegate.
                        sendMessage(Delegate.createMessage(400006));
                    }
                });
                TextView textView = (TextView) view.findViewById(AppResources.ResourceIds.IdRes.fx_mobile_live_first_show_guard_count_text);
                EasyTipsRelativeLayout cornerLayout = (EasyTipsRelativeLayout) view.findViewById(AppResources.ResourceIds.IdRes.fx_mobile_live_first_show_guard_count_container);
                cornerLayout.setTipsColor(getActivity7().getResources().getColor(NightModeManager.getInstance().isNightMode() ? AppResources.ResourceIds.ColorRes.fx_white : AppResources.ResourceIds.ColorRes.fx_tips_background));
                textView.setTextColor(getActivity7().getResources().getColor(NightModeManager.getInstance().isNightMode() ? AppResources.ResourceIds.ColorRes.fx_black : AppResources.ResourceIds.ColorRes.fx_white));
                tipPopup = PopupBuilder.create();
                tipPopup.setContentView(view)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .build();
                tipPopup.show(anchorView, 2, 0);
                // The tip closes itself after 5000 ms if it is still showing.
                handler.postDelayed(dismissPopupTask, 5000);
            }
        }
    }

    private void applyHotValueStyle() {
        FontManager fontManager = FontManager.getInstance(activity);
        fontManager.applyTypeface(fontManager.getFuturaTypeface(), new TextView[]{hotValueText});
    }

    private void bindSlideStates() {
        // Must run once the holders exist and the activity is attached, since every builder reads
        // their views and the screen width. The fade fields hold the non-vertical variants.
        cardLeft.slideInAnimator = buildSlideInAnimator(cardLeft, true);
        cardHolder.slideInAnimator = buildSlideInAnimator(cardHolder, true);
        cardLeft.slideOutAnimator = buildSlideOutAnimator(cardLeft, true);
        cardHolder.slideOutAnimator = buildSlideOutAnimator(cardHolder, true);
        bannerHolder.scaleInAnimator = buildHeadlineInAnimator(bannerHolder);
        bannerHolder.scaleOutAnimator = buildHeadlineOutAnimator(bannerHolder);
        cardLeft.fadeInAnimator = buildSlideInAnimator(cardLeft, false);
        cardHolder.fadeInAnimator = buildSlideInAnimator(cardHolder, false);
        cardLeft.fadeOutAnimator = buildSlideOutAnimator(cardLeft, false);
        cardHolder.fadeOutAnimator = buildSlideOutAnimator(cardHolder, false);
    }

    private AnimatorSet buildHeadlineOutAnimator(final CornerCardHolder cardHolder) {
        Animator slideRight = ObjectAnimator.ofFloat(cardHolder.rootView, View.TRANSLATION_X, new float[]{0, DisplayUtils.getScreenWidth((Context) getActivity7())}).setDuration(100);
        slideRight.setInterpolator(new AccelerateInterpolator());

        AnimatorSet slideOutSet = new AnimatorSet();
        slideOutSet.play(slideRight).after(200);

        slideOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animatingCount++;
                cardHolder.scanView.stopScan();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the activity is finishing, this returns before hiding the card and before
                // decrementing animatingCount.
                if (getActivity7() == null || getActivity7().isFinishing()) {
                    return;
                }
                cardHolder.rootView.setVisibility(View.GONE);
                animatingCount--;
            }
        });
        return slideOutSet;
    }

    /**
     * Widens the headline card in three timed stages while its icon fades in. Registered as the
     * scale-in animator and played after the slide-in cards.
     */
    private AnimatorSet buildHeadlineInAnimator(final CornerCardHolder cardHolder) {
        ValueAnimator.AnimatorUpdateListener opticUpdate = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = cardHolder.rootView.getLayoutParams();
                int currentValue = (Integer) animation.getAnimatedValue();
                // All three stage animators share this listener, and expandState picks which width
                // pair to interpolate: stage 1 goes widthPx to bottomPx, stage 2 heightPx to
                // startX, stage 3 topPx to endX. With widthPx 100, bottomPx 300 and a value of 50,
                // the width is 100 + 200 * 0.5 = 200.
                if (cardHolder.expandState == 1) {
                    params.width = (int) (cardHolder.widthPx + (cardHolder.bottomPx
                            - cardHolder.widthPx) * (currentValue / 100.0));
                } else if (cardHolder.expandState == 2) {
                    params.width = (int) (cardHolder.heightPx + (cardHolder.startX
                            - cardHolder.heightPx) * (currentValue / 100.0));
                } else {
                    params.width = (int) (cardHolder.topPx + (cardHolder.endX
                            - cardHolder.topPx) * (currentValue / 100.0));
                }
                cardHolder.rootView.setLayoutParams(params);
            }
        };
        Animator.AnimatorListener opticListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Advances on end and on cancel alike, cycling 1, 2, 3 and back to 1. A full run
                // that starts at 1 therefore leaves the state at 1 for the next run.
                if (cardHolder.expandState < 3) {
                    cardHolder.expandState++;
                } else {
                    cardHolder.expandState = 1;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (cardHolder.expandState < 3) {
                    cardHolder.expandState++;
                } else {
                    cardHolder.expandState = 1;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };
        // Values run from 1 to 100, so the first frame is already 1 percent of the way. The first
        // stage played takes 400 ms and the other two 200 ms each.
        ValueAnimator opticSecond = ValueAnimator.ofInt(1, 100).setDuration(400);
        ValueAnimator opticFirst = ValueAnimator.ofInt(1, 100).setDuration(200);
        ValueAnimator opticThird = ValueAnimator.ofInt(1, 100).setDuration(200);
        opticSecond.addUpdateListener(opticUpdate);
        opticSecond.addListener(opticListener);
        opticFirst.addUpdateListener(opticUpdate);
        opticFirst.addListener(opticListener);
        opticThird.addUpdateListener(opticUpdate);
        opticThird.addListener(opticListener);
        AnimatorSet anim2Set = new AnimatorSet();
        anim2Set.playSequentially(opticSecond, opticFirst, opticThird);
        // An interpolator set on the AnimatorSet is applied to each child, so every stage
        // decelerates on its own.
        anim2Set.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator anim3 = ObjectAnimator.ofFloat(cardHolder.iconContainer, View.ALPHA, new float[]{0, 1}).setDuration(400);
        AnimatorSet anim3Set = new AnimatorSet();
        anim3Set.play(anim3).after(600);

        AnimatorSet translateSet = new AnimatorSet();
        // The alpha fade runs alongside the width stages from the very start.
        translateSet.playTogether(anim2Set, anim3);
        translateSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animatingCount++;
                cardHolder.rootView.bringToFront();
                cardHolder.rootView.setVisibility(View.VISIBLE);
                // The slide-out leaves translationX at the screen width and alpha may be left at
                // 1, so both are reset before the card is shown again. The left card is hidden so
                // the two do not overlap.
                cardHolder.rootView.setTranslationX(0);
                cardHolder.iconContainer.setAlpha(0);
                cardLeft.rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getActivity7() == null || getActivity7().isFinishing()) {
                    return;
                }
                animatingCount--;
                // Pins the final width to the stage-three target.
                cardHolder.rootView.getLayoutParams().width = cardHolder.endX;
                cardHolder.scanView.startScan();
            }
        });
        return translateSet;
    }

    private void showHeadlineImmediately() {
        CornerCardHolder holder = bannerHolder;
        // Shows the headline card without animating, sized to its content measured with the screen
        // width as the upper bound.
        holder.iconContainer.measure(
                View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth((Context) getActivity7()), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = holder.iconContainer.getMeasuredWidth();
        ViewGroup.LayoutParams layoutParams = holder.iconContainer.getLayoutParams();
        layoutParams.width = width;
        holder.iconContainer.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams rootViewParams = holder.rootView.getLayoutParams();
        // The root is given the icon container's measured width, so both end up equally wide.
        rootViewParams.width = width;
        holder.rootView.setLayoutParams(rootViewParams);

        holder.iconContainer.setAlpha(1);
        holder.rootView.bringToFront();
        holder.rootView.setVisibility(View.VISIBLE);
        holder.rootView.setTranslationX(0);
        holder.scanView.startScan();
    }

    private AnimatorSet buildSlideOutAnimator(final CardAnimHolder holder, boolean isVertical) {
        // Vertical animators use the screen width with the short timings; the others use the real
        // screen width with every duration doubled.
        int width = isVertical ? DisplayUtils.getScreenWidth((Context) getActivity7()) : DisplayUtils.getRealScreenWidth(getActivity7());

        ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(holder.rootView, View.TRANSLATION_X,
                new float[]{0, width}).setDuration(isVertical ? 200 : 400);
        rightAnimator.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        // The start delay equals the slide duration: 200 ms then 200 ms when vertical, otherwise
        // 400 ms then 400 ms.
        animatorSet.play(rightAnimator).after(isVertical ? 200 : 400);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animatingCount++;
                holder.scanView.stopScan();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatingCount--;
                holder.rootView.setVisibility(View.GONE);
            }
        });
        return animatorSet;
    }

    private AnimatorSet buildSlideInAnimator(final CardAnimHolder holder, boolean isVertical) {
        int headlineSpace = DisplayUtils.dip2px(getActivity7(), 10.0f);
        int translationOffset = DisplayUtils.dip2px(getActivity7(), 8.0f);
        int width = isVertical ? DisplayUtils.getScreenWidth((Context) getActivity7()) : DisplayUtils.getRealScreenWidth(getActivity7());
        int slideSpace = width - headlineSpace;
        // Slides in from off-screen left, overshoots right by 10dp, swings back 8dp past the rest
        // position, then settles at 0. At screen width 1080 and density 3 the path is -1050 to 30
        // to -24 to 0.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(holder.rootView, View.TRANSLATION_X, new float[]{-slideSpace, headlineSpace}).setDuration(isVertical ? 400 : 800);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(holder.rootView, View.TRANSLATION_X, new float[]{headlineSpace, -translationOffset}).setDuration(isVertical ? 200 : 400);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(holder.rootView, View.TRANSLATION_X, new float[]{-translationOffset, 0}).setDuration(isVertical ? 200 : 400);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(anim1, anim2, anim3);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.rootView.bringToFront();
                animatingCount++;
                holder.rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // No binding happens when the activity is gone or no headline is set. The counter
                // is then left incremented.
                if (getActivity7() == null || getActivity7().isFinishing()) {
                    return;
                }
                if (currentHeadline == null) {
                    return;
                }
                // -1 is passed when not in a landscape room. Otherwise the card's width is
                // measured, capped by the screen width, and handed to bindHeadline.
                int originWidth = -1;
                if (LiveRoomInOneStaticCache.isLandscapeRoom() && holder.rootView != null) {
                    holder.rootView.measure(
                            View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth((Context) getActivity7()), View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    originWidth = holder.rootView.getMeasuredWidth();
                }
                bindHeadline(bannerHolder, currentHeadline, originWidth);
                animatingCount--;
                // Any pending message 2 is removed first, so only one is ever queued, due 5000 ms
                // after the latest slide-in.
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 5000);
                holder.scanView.startScan();
            }
        });
        return animatorSet;
    }

    public void onEventMainThread(StringValueEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (event != null) {
            refreshAnchorVisibility();
        }
    }

    private void refreshAnchorVisibility() {
        if (isActivityUnavailable()) {
            return;
        }
        if (!ViewerBadgeHelper.isSimplifyEnabled() || hiddenView == null || liveRoomDelegate == null) {
            return;
        }
        // Only ever makes the view visible, and only in mode 0. It never hides it.
        if (liveRoomDelegate.isInMode(0)) {
            hiddenView.setVisibility(View.VISIBLE);
        }
    }

    public void setHotValue(String count, boolean isMobile300) {
        String value2;

        // Hot value text is only updated in compact mode.
        if (!isCompact) {
            return;
        }
        try {
            // A count of zero or below is shown as 1. A count that does not parse as an int is
            // shown exactly as given.
            int integer = Integer.valueOf(count);
            if (integer <= 0) {
                integer = 1;
            }
            value2 = NumberFormatUtils.formatCount(integer);
        } catch (Exception e) {
            value2 = count;
        }

        if (hotValueText == null) {
            return;
        }

        int delayMillis = getActivity7().getResources().getColor(AppResources.ResourceIds.ColorRes.fx_hot_value_label);
        int red = getActivity7().getResources().getColor(AppResources.ResourceIds.ColorRes.fx_hot_value_number);
        // Both parts turn white in the 300 mode, in landscape rooms or under the dark theme,
        // checked in that order. Otherwise the label and number colours are used.
        if (isMobile300) {
            delayMillis = getActivity7().getResources().getColor(AppResources.ResourceIds.ColorRes.fx_white);
            red = getActivity7().getResources().getColor(AppResources.ResourceIds.ColorRes.fx_white);
        } else if (LiveRoomInOneStaticCache.isLandscapeRoom()) {
            delayMillis = getActivity7().getResources().getColor(AppResources.ResourceIds.ColorRes.fx_white);
            red = getActivity7().getResources().getColor(AppResources.ResourceIds.ColorRes.fx_white);
        } else if (NightModeManager.getInstance().isDarkTheme()) {
            delayMillis = getActivity7().getResources().getColor(AppResources.ResourceIds.ColorRes.fx_white);
            red = getActivity7().getResources().getColor(AppResources.ResourceIds.ColorRes.fx_white);
        }
        // Index 2 is the newline, so the label spans 0 to 2 and the value starts at 3. A
        // four-character value spans 3 to 7.
        SpannableStringBuilder hotValueSpan = new SpannableStringBuilder("热度\n" + value2);
        hotValueSpan.setSpan(new ForegroundColorSpan(delayMillis), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        hotValueSpan.setSpan(new AbsoluteSizeSpan(9, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        hotValueSpan.setSpan(new ForegroundColorSpan(red), 3, 3 + value2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        hotValueSpan.setSpan(new AbsoluteSizeSpan(10, true), 3, value2.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        hotValueText.setText(hotValueSpan);
        if (hotValueText.getVisibility() == View.INVISIBLE) {
            hotValueText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onFoldChanged() {
        if (currentDialog != null) {
            DialogUtils3.adaptWindow(currentDialog.getWindow(), getContext2());
        }
        updateSlideStates();
        updatePresenters();
        // While folded the star task entry is always highlighted. When unfolded it goes back to
        // the last value passed to setHighlighted.
        if (isFolded()) {
            starTaskLayout.setHighlight(true);
        } else {
            starTaskLayout.setHighlight(areaPending);
        }
    }

    private void updatePresenters() {
        if (countryRankPanel != null) {
            countryRankPanel.setFolded(isFolded());
        }
        if (bannerController != null) {
            bannerController.setFolded(isFolded());
        }
    }

    private void updateSlideStates() {
        // Both holders are created together; before then there is nothing to resize.
        if (cardLeft == null || cardHolder == null) {
            return;
        }
        cardLeft.setHalfWidth(isFolded());
        cardHolder.setHalfWidth(isFolded());
    }

    public void setHighlighted(boolean highlight) {
        if (isCompact) {
            hotValueText.applyColor(getActivity7().getResources().getColor(
                    highlight ? AppResources.ResourceIds.ColorRes.fx_title_bar_highlight : AppResources.ResourceIds.ColorRes.fx_title_bar_normal));
        } else {
            if (highlight) {
                backgroundLayout
                        .setBackgroundResource(AppResources.ResourceIds.DrawableRes.fx_corner_left_fullscreen_income_bg_selector);
                if (LiveRoomInOneStaticCache.isKucyMode()) {
                    // In Kucy mode the flag image is the same whether highlighted or not.
                    flagImageView.setImageResource(AppResources.ResourceIds.DrawableRes.fx_90atp_waiting_to_get);
                } else {
                    flagImageView.setImageResource(AppResources.ResourceIds.DrawableRes.fx_mplive_top_greenbg);
                }
            } else {
                backgroundLayout
                        .setBackgroundResource(AppResources.ResourceIds.DrawableRes.fx_corner_left_fullscreen_income_nomal_selector);
                if (LiveRoomInOneStaticCache.isKucyMode()) {
                    flagImageView.setImageResource(AppResources.ResourceIds.DrawableRes.fx_90atp_waiting_to_get);
                } else {
                    flagImageView.setImageResource(AppResources.ResourceIds.DrawableRes.fx_mplive_top_orangebg);
                }
            }
        }
        // Folding overrides the requested highlight for the star task entry only. The requested
        // value is still stored for when the layout unfolds.
        if (isFolded()) {
            starTaskLayout.setHighlight(true);
        } else {
            starTaskLayout.setHighlight(highlight);
        }
        areaPending = highlight;
    }

    public void applyColorScheme(int bkgRes, int headlineRes, int statTextRes, int flagBkgRes, int pipelineState) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(getActivity7().getResources().getColor(
                bkgRes));
        int radius = DisplayUtils.dip2px(getActivity7(), 17.0f);
        // Eight values mean an x and a y radius for each of the four corners, all 17dp here.
        gd.setCornerRadii(new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius});
        audienceEntryView.setBackgroundDrawable(gd);
        headlineText.setTextColor(getActivity7().getResources().getColor(
                headlineRes));
        int statTextColor = getActivity7().getResources().getColor(statTextRes);
        hotNumView.setTextColor(statTextColor);
        hourlyTextView.setTextColor(statTextColor);
        fansCountTextView.setTextColor(statTextColor);
        contributionText.setTextColor(statTextColor);
        // Highlight is inferred by comparing the flag resource against the highlight colour id.
        setHighlighted(flagBkgRes == AppResources.ResourceIds.ColorRes.fx_title_bar_highlight);
        titleBarAdapter.updateState(pipelineState);
    }
}
