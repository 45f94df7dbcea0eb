/*
 * Cycles avatar images through three stacked ImageView children. Each switch runs one 400 ms
 * animation: the front child fades and shrinks away, the middle child grows to the front, and the
 * back child fades in, with all three sliding one stepOffset to the left. When the animation ends,
 * the child that left is reset to the hidden back pose and moved to child index 0. It is then
 * loaded with the next URL from a round-robin queue, and the next switch is posted 1800 ms later
 * on the main-thread handler. The runnable and stopAnimation share the stopped flag, the handler
 * and currentAnimator, and detaching from the window calls stopAnimation.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 三个头像轮流切换展示的动画控件
 */
public class FxAvatarAnimView extends FrameLayout {

    private AnimatorSet currentAnimator;
    /**
     * Pixel sizes are converted from dp once per instance. stepOffset is the distance between
     * neighbouring avatar slots, so at density 2 the back, middle and front views start a switch
     * at 72, 48 and 24 px.
     */
    private int borderWidth = DisplayUtils.dp2px(getContext(), 1.0f);
    private int stepOffset = DisplayUtils.dp2px(getContext(), 12.0f);
    private int itemSize = DisplayUtils.dp2px(getContext(), 29.0f);
    private List<AvatarInfo> avatarList = new ArrayList<>();
    /**
     * Round-robin queue that is refilled from avatarList only once it has been drained, so each
     * avatar is shown once per pass, in list order.
     */
    private LinkedList<AvatarInfo> pendingQueue = new LinkedList<>();
    /**
     * The handler uses the main looper so delayed switches run on the UI thread, where the views
     * may be touched. stopAnimation clears every message on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped = false;

    public FxAvatarAnimView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public FxAvatarAnimView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    /**
     * Returns null when avatarList is empty, which ends the switch chain in the end listener.
     * Otherwise it polls the queue, first copying the whole list back in if the queue is empty;
     * for a list of A, B the calls yield A, B, A, B and so on.
     */
    private AvatarInfo nextAvatar() {
        if (CollectionUtils.isEmpty(avatarList)) {
            return null;
        }
        if (CollectionUtils.isEmpty(pendingQueue)) {
            pendingQueue.addAll(avatarList);
        }
        return pendingQueue.poll();
    }

    /**
     * 切换一次头像：顶层头像淡出缩小，中间头像移到顶层，底层头像淡入；
     * 结束后把原顶层头像放到最底层并加载下一个头像
     */
    Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            // A switch needs exactly three children. With any other count it does nothing and
            // schedules no further switch.
            if (stopped || getChildCount() != 3) {
                return;
            }
            // FrameLayout draws later children on top, so index 2 is the front avatar and index 0
            // is the back one.
            final ImageView animatingView = (ImageView) getChildAt(2);
            ImageView middleView = (ImageView) getChildAt(1);
            ImageView backView = (ImageView) getChildAt(0);
            ObjectAnimator clearAnim1 = ObjectAnimator.ofFloat(animatingView, "alpha", 1f, 0f);
            ObjectAnimator clearAnim2 = ObjectAnimator.ofFloat(animatingView, "scaleX", 1f, 0.7f);
            ObjectAnimator clearAnim3 = ObjectAnimator.ofFloat(animatingView, "scaleY", 1f, 0.7f);
            ObjectAnimator clearAnim4 = ObjectAnimator.ofFloat(animatingView, "translationX", stepOffset, 0f);
            AnimatorSet animView3 = new AnimatorSet();//执行最后一个（隐藏）
            animView3.playTogether(clearAnim1, clearAnim2, clearAnim3, clearAnim4);
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(middleView, "alpha", 0.7f, 1f);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(middleView, "scaleX", 0.7f, 1f);
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(middleView, "scaleY", 0.7f, 1f);
            ObjectAnimator anim4 = ObjectAnimator.ofFloat(middleView, "translationX", stepOffset * 2, stepOffset);
            AnimatorSet animView2 = new AnimatorSet();//执行中间一个
            animView2.playTogether(anim1, anim2, anim3, anim4);
            ObjectAnimator winAnim1 = ObjectAnimator.ofFloat(backView, "alpha", 0f, 0.7f);
            // 9f / 18 is 0.5, the same scale the end listener resets the recycled view to, so the
            // back view starts from the pose the recycled view was left in.
            ObjectAnimator winAnim2 = ObjectAnimator.ofFloat(backView, "scaleX", 9f / 18, 0.7f);
            ObjectAnimator winAnim3 = ObjectAnimator.ofFloat(backView, "scaleY", 9f / 18, 0.7f);
            ObjectAnimator winAnim4 = ObjectAnimator.ofFloat(backView, "translationX", stepOffset * 3, stepOffset * 2);
            AnimatorSet animView1 = new AnimatorSet();//执行第一个
            animView1.playTogether(winAnim1, winAnim2, winAnim3, winAnim4);

            currentAnimator = new AnimatorSet();
            currentAnimator.playTogether(animView3, animView2, animView1);
            currentAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Removing the front view and re-adding it at index 0 shifts the former middle
                    // view to index 2, so the next switch animates the right views.
                    removeView(animatingView);
                    // These values match the start of the back animation (alpha 0, scale 0.5,
                    // translation 3 × stepOffset), so the view stays invisible until the next
                    // switch fades it in.
                    animatingView.setAlpha(0.0f);
                    animatingView.setScaleX(9.0f / 18);
                    animatingView.setScaleY(9.0f / 18);
                    animatingView.setTranslationX(stepOffset * 3);
                    // A load with no URL shows the placeholder in place of the departed image. The
                    // tag is cleared so it no longer points at that avatar.
                    ImageLoader.with2(getContext())
                            .build()
                            .border(borderWidth, getResources().getColor(ResourceIds.ColorIds.avatar_border_color))
                            .placeholder(ResourceIds.DrawableRes.default_avatar)
                            .into(animatingView);
                    animatingView.setTag(null);
                    addView(animatingView, 0);
                    //开启下一次切换
                    final AvatarInfo next = nextAvatar();
                    // With no avatar available the chain stops here, and the view stays at the
                    // back showing the placeholder.
                    if (next == null) {
                        return;
                    }
                    String newUrl = ImageUrlHelper.getSizedImageUrl(next.url, "200x200");
                    ImageLoader.with2(getContext())
                            .buildRequest(newUrl)
                            .build()
                            .border(borderWidth, getResources().getColor(ResourceIds.ColorIds.avatar_border_color))
                            .placeholder(ResourceIds.DrawableRes.default_avatar)
                            .into(animatingView);
                    animatingView.setTag(next);
                    AppLog.debug("FxAvatarAnimView", "设置下一个要展示的头像：" + newUrl);
                    // Re-checking stopped keeps a stopped view from scheduling another switch. The
                    // 400 ms animation plus this 1800 ms pause make one cycle about 2.2 s.
                    if (!stopped) {
                        handler.postDelayed(switchRunnable, 1800);
                    }
                }
            });
            currentAnimator.setDuration(400L);
            currentAnimator.start();
        }
    };

    public void stopAnimation() {
        AppLog.debug("FxAvatarAnimView", "停止动画");
        stopped = true;
        // Listeners are removed before cancel so the end callback, which would reorder the
        // children and post the next switch, does not run.
        if (currentAnimator != null) {
            currentAnimator.removeAllListeners();
            currentAnimator.cancel();
            currentAnimator.end();
        }
        // Passing null removes every pending callback on this handler, including a queued
        // switchRunnable.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds one avatar URL. It is stored as the tag of the ImageView that currently shows it.
     */
    public static class AvatarInfo {
        public String url;
    }
}
