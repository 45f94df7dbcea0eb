/*
 * Plays the baping title animation and a pulsing per-second countdown number, both positioned over
 * the PK video container. Binding inflates the stub or finds the already inflated layout, loads
 * two skin drawables, and sizes the root to match the container; each LayoutEvent repeats that
 * sizing. startTitleAnim plays two image animations together for 3250 ms, updateCountDown shows a
 * number that is still within the limits, and stopAnimations hides the root and cancels both
 * animators. Both animators are built lazily and reused, and the public methods dereference the
 * bound views, so bindView must run before any of them.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkCountDownHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent;

/**
 * 霸屏提示、倒计时动画
 */
public class PkBapingCountDownDelegate extends ResettableMediaDelegate {

    /**
     * Background and text images for the title animation; each one is shown only while its own
     * animator runs.
     */
    private ImageView timeBgView;
    private ImageView timeTextView;
    private TextView countDownText;

    /**
     * Built on the first startTitleAnim call that passes every check, then reused for later plays.
     */
    private AnimatorSet titleAnimator;
    /**
     * Built on the first pulse and reused; every new countdown value restarts it.
     */
    private Animator countDownAnimator;

    private View rootView;
    /**
     * Set true only when both skin drawables are found; otherwise startTitleAnim hides the views
     * and returns without animating.
     */
    private boolean resourcesLoaded;
    private boolean isMobileMode;
    private View pkVideoContainer;
    /**
     * Fallback height for when the container reports a height of 0 or less, for example before it
     * has been laid out.
     */
    private final int defaultPlayerHeight;
    /**
     * Fallback top margin for when the measured offset from the parent is 0 or negative.
     */
    private final int defaultTopMargin;
    /**
     * Normal values are yellow text with a red shadow; the warning values are used below the warn
     * limit.
     */
    private int lowTimeTextColor, timeTextColor, timeShadowColor, lowTimeShadowColor;
    /**
     * Pixel values converted from dp in the constructor; shadowRadius is also passed as the
     * shadow's vertical offset.
     */
    private int shadowDx, shadowRadius;

    public PkBapingCountDownDelegate(Activity activity, LiveRoomHost host, View pkVideoContainer, boolean isMobileLive) {
        super(activity, host);
        isMobileMode = isMobileLive;
        this.pkVideoContainer = pkVideoContainer;
        // Integer math multiplies before dividing, so a 1080 px wide screen gives 1080 * 3 / 4 =
        // 810 px.
        defaultPlayerHeight = DisplayUtils.getScreenWidth(activity) * 3 / 4;
        if (isMobileMode) { // topMargin=getMicDimension()+10dp
            defaultTopMargin = MobileLiveStaticCache.getMicDimension() + DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 10f);
        } else {
            // In room mode the fallback margin comes from the cached player top margin.
            defaultTopMargin = LiveRoomInOneStaticCache.getPlayerTopMargin();
        }
        lowTimeTextColor = Color.parseColor("#FF5555");
        timeTextColor = Color.parseColor("#FFDD00");
        timeShadowColor = Color.parseColor("#DD2200");
        lowTimeShadowColor = Color.parseColor("#880000");
        shadowDx = DisplayUtils.dip2px(getContext(), 0.5f);
        shadowRadius = DisplayUtils.dip2px(getContext(), 1.5f);
    }

    @Override
    public void bindView(View root) {
        // The parent's binding runs first, then the views of this module are looked up under the
        // same root.
        super.bindView(root);
        initViews(root);
    }

    @Override
    public void onDestroy2() {
    }

    private void initViews(View parent) {
        if (parent == null) {
            return;
        }
        // The first bind inflates the stub, which replaces it in the hierarchy. A later bind finds
        // no stub and looks up the inflated layout by its own id.
        View view = parent.findViewById(ResourceIds.IdRes.fa_pk_baping_countdown_stub);
        if (view instanceof ViewStub) {
            rootView = ((ViewStub) view).inflate();
        } else if (view == null) {
            rootView = parent.findViewById(ResourceIds.IdRes.fa_pk_baping_countdown_layout);
        }
        timeBgView = rootView.findViewById(ResourceIds.IdRes.fa_pk_baping_time_bg_iv);
        timeTextView = rootView.findViewById(ResourceIds.IdRes.fa_pk_baping_time_text_iv);
        countDownText = rootView.findViewById(ResourceIds.IdRes.fa_pk_baping_countdown_tv);

        // Both drawables must resolve before the title animation is allowed to play.
        Drawable timeBgDrawable = SkinResourceManager.getInstance(getContext()).getDrawable("fa_pk_baping_time_bg");
        Drawable timeTextDrawable = SkinResourceManager.getInstance(getContext()).getDrawable("fa_pk_baping_time_text");
        if (timeBgDrawable != null && timeTextDrawable != null) {
            resourcesLoaded = true;

            timeBgView.setImageDrawable(timeBgDrawable);
            timeTextView.setImageDrawable(timeTextDrawable);
        }
        // Sizing runs at bind time, when the container may not be measured yet; the fallbacks in
        // adjustSize cover that case.
        adjustSize();
    }

    /**
     * 调整本模块的位置和大小
     */
    public void onEventMainThread(LayoutEvent event) {
        // The event's contents are not read; any layout change triggers a fresh measurement,
        // unless the activity is unavailable.
        if (isActivityUnavailable()) {
            return;
        }
        adjustSize();
    }

    /**
     * Aligns the root's top with the container's top, measured relative to the root's parent, and
     * gives the root the container's height.
     */
    private void adjustSize() {
        if (pkVideoContainer == null) {
            AppLog.debug("BapingCountDownDelegate", "BapingCountDownDelegate: adjustSize: error: pk视频父容器为null");
            return;
        }
        View parent = (View) rootView.getParent();
        // Without a parent there is no reference point for the offset, so the layout is left
        // unchanged.
        if (parent == null) {
            return;
        }
        // 获取播放器左上角在屏幕中的坐标
        int playerTopInScreen;
        int[] locationArr = new int[2];
        pkVideoContainer.getLocationOnScreen(locationArr);
        playerTopInScreen = locationArr[1];
        // 计算与parent的偏移量
        int[] parentLocation = new int[2];
        parent.getLocationOnScreen(parentLocation);
        // 播放器的尺寸
        int playerHeight = pkVideoContainer.getHeight();
        if (playerHeight <= 0) {
            AppLog.debug("BapingCountDownDelegate", "BapingCountDownDelegate: adjustSize: 使用默认播放器高度");
            playerHeight = defaultPlayerHeight;
        }
        // 此模块的位置
        int topMargin = playerTopInScreen - parentLocation[1];
        if (topMargin <= 0) {
            AppLog.debug("BapingCountDownDelegate", "BapingCountDownDelegate: adjustSize: 使用默认topMargin");
            topMargin = defaultTopMargin;
        }
        // The cast requires the parent to supply margin layout params; any other type throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        layoutParams.height = playerHeight;
        layoutParams.topMargin = topMargin;
        AppLog.debug("BapingCountDownDelegate", "BapingCountDownDelegate: adjustSize: height=" + layoutParams.height + " ,topMargin=" + layoutParams.topMargin);
        // Assigning the params back makes the new height and margin take effect in the next layout
        // pass.
        rootView.setLayoutParams(layoutParams);
    }


    public void updateCountDown(long countDown) {
        // Only values strictly between 0 and the show limit are drawn. Any other value is ignored
        // and leaves the previous text and color in place.
        if (countDown > 0 && countDown < PkCountDownHelper.COUNT_DOWN_SHOW_LIMIT) {
            countDownText.setText(String.valueOf(countDown));
            // The shadow is re-set together with the color, so switching between normal and
            // warning updates both at once.
            if (countDown < PkCountDownHelper.COUNT_DOWN_WARN_LIMIT) {  // 剩余时间较少时显示红色
                countDownText.setTextColor(lowTimeTextColor);
                countDownText.setShadowLayer(shadowRadius, shadowDx, shadowRadius, lowTimeShadowColor);
            } else {
                countDownText.setTextColor(timeTextColor);
                countDownText.setShadowLayer(shadowRadius, shadowDx, shadowRadius, timeShadowColor);
            }
            // 倒计时动画
            playCountDownPulse();
        }
    }

    private void playCountDownPulse() {
        // When the flag is off, neither the animation nor the visibility change happens. After
        // hideViews the number therefore stays GONE even though its text is updated.
        if (FAConstant.isPkCountDownAnimEnabled()) {
            if (this.countDownAnimator == null) {
                this.countDownAnimator = createPulseAnimator();
            }
            // Cancelling first makes each new value replay from scale 0 instead of resuming
            // halfway.
            if (this.countDownAnimator.isRunning()) {
                this.countDownAnimator.cancel();
            }
            this.countDownAnimator.start();
            this.countDownText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Over the 1000 ms duration the text grows from 0 to 1.8 by 250 ms, settles to 1 by 500 ms,
     * and holds there. The same keyframes drive both axes.
     */
    private Animator createPulseAnimator() {
        // 0->0
        // 0.25->1.8
        // 0.5->1
        // 1->1
        Keyframe keyframe0 = Keyframe.ofFloat(0, 0);
        Keyframe keyframe1 = Keyframe.ofFloat(0.25f, 1.8f);
        Keyframe keyframe2 = Keyframe.ofFloat(0.5f, 1);
        Keyframe keyframe3 = Keyframe.ofFloat(1, 1);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, keyframe0, keyframe1, keyframe2, keyframe3);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, keyframe0, keyframe1, keyframe2, keyframe3);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this.countDownText, scaleX, scaleY);
        animator.setDuration(1000L);
        return animator;
    }


    // 霸屏大动画
    // 时长：3250ms
    public void startTitleAnim() {

        // The root is made visible before any early return, so a later call to stopAnimations is
        // what hides it again.
        rootView.setVisibility(View.VISIBLE);
        // A call while the set is running is ignored rather than restarting it, and the title
        // images it shows are left as they are.
        if (titleAnimator != null && titleAnimator.isRunning() && !LiveRoomStateHelper.isArtPkLinked(isMobileMode)) {
            countDownText.setVisibility(View.GONE);
            return;
        }
        // Clears the countdown and both images before a new play. When PK is linked the method
        // returns here, leaving the root visible but empty.
        hideViews();
        if (LiveRoomStateHelper.isArtPkLinked(isMobileMode)) {
            return;
        }

        if (!resourcesLoaded) {
            AppLog.debug("BapingCountDownDelegate", "StarPkBapingDelegate: startBapingTitleAnim: error: 资源加载失败");
            return;
        }
        if (titleAnimator == null) {
            titleAnimator = createTitleAnimator();
        }
        // Starting the reused set again replays both child animators from their beginnings.
        titleAnimator.start();
    }

    /**
     * The background fractions are multiples of 1/13 of 3250 ms. It reaches 1.2 at 250 ms, 0.8 at
     * 500 ms, and 1 at 750 ms, holds until 2750 ms, then grows to 2 while fading out by 3250 ms.
     */
    private AnimatorSet createTitleAnimator() {
        // 背景图出现动画
        // 0->0,0.077->1.2,0.154->0.8,0.231->1,0.846->1,1->2
        Keyframe k1s0 = Keyframe.ofFloat(0, 0f);
        Keyframe k1s1 = Keyframe.ofFloat(0.07692308f, 1.2f);
        Keyframe k1s2 = Keyframe.ofFloat(0.15384616f, 0.8f);
        Keyframe k1s3 = Keyframe.ofFloat(0.23076923f, 1.0f);
        Keyframe k1s4 = Keyframe.ofFloat(0.84615386f, 1.0f);
        Keyframe k1s5 = Keyframe.ofFloat(1, 2);
        Keyframe k1alpha0 = Keyframe.ofFloat(0, 1f);
        Keyframe k1alpha1 = Keyframe.ofFloat(0.84615386f, 1f);
        Keyframe k1alpha2 = Keyframe.ofFloat(1, 0f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, k1s0, k1s1, k1s2, k1s3, k1s4, k1s5);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, k1s0, k1s1, k1s2, k1s3, k1s4, k1s5);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe(View.ALPHA, k1alpha0, k1alpha1, k1alpha2);
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(this.timeBgView, scaleX, scaleY, alpha);
        animator1.setDuration(3250);
        animator1.addListener(new AnimatorListenerAdapter() {  // 控制view显示隐藏
            @Override
            public void onAnimationStart(Animator animation) {
                timeBgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                timeBgView.setVisibility(View.GONE);
            }
        });
        // 文字图片动画，延迟0.5s开始
        // 0->2.4,0.09090909->1,0.8181818->1,1->2
        // 0->0,0.09090909->1,0.8181818->1,1->0
        Keyframe k2s0 = Keyframe.ofFloat(0, 2.4f);
        Keyframe k2s1 = Keyframe.ofFloat(0.09090909f, 1);
        Keyframe k2s2 = Keyframe.ofFloat(0.8181818f, 1);
        Keyframe k2s3 = Keyframe.ofFloat(1, 2);
        Keyframe k2alpha0 = Keyframe.ofFloat(0, 0f);
        Keyframe k2alpha1 = Keyframe.ofFloat(0.09090909f, 1f);
        Keyframe k2alpha2 = Keyframe.ofFloat(0.8181818f, 1f);
        Keyframe k2alpha3 = Keyframe.ofFloat(1, 0f);
        PropertyValuesHolder scaleX1 = PropertyValuesHolder.ofKeyframe(View.SCALE_X, k2s0, k2s1, k2s2, k2s3);
        PropertyValuesHolder scaleY1 = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, k2s0, k2s1, k2s2, k2s3);
        PropertyValuesHolder alpha1 = PropertyValuesHolder.ofKeyframe(View.ALPHA, k2alpha0, k2alpha1, k2alpha2, k2alpha3);
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(this.timeTextView, scaleX1, scaleY1, alpha1);
        // The delay plus the duration equals the background's 3250 ms, so both children finish
        // together.
        animator2.setStartDelay(500);
        animator2.setDuration(2750);
        animator2.addListener(new AnimatorListenerAdapter() {  // 控制view显示隐藏
            @Override
            public void onAnimationStart(Animator animation) {
                timeTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                timeTextView.setVisibility(View.GONE);
            }
        });
        AnimatorSet set = new AnimatorSet();
        // Playing the two together lets the delay stagger the text, with no sequencing inside the
        // set.
        set.playTogether(animator1, animator2);
        return set;
    }

    private void hideViews() {
        // Only the children are hidden here; the root's visibility is left to the callers.
        timeBgView.setVisibility(View.GONE);
        timeTextView.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
    }


    /**
     * 隐藏本模块并关闭动画
     */
    public void stopAnimations() {

        // Hides the root first. Cancelling the title set then fires its end listeners, which also
        // set both images to GONE.
        rootView.setVisibility(View.GONE);

        if (titleAnimator != null && titleAnimator.isRunning()) {
            titleAnimator.cancel();
        }
        if (countDownAnimator != null && countDownAnimator.isRunning()) {
            countDownAnimator.cancel();
        }
    }
}
