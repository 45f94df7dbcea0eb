/*
 * Plays a repeating scale pulse on a star icon. start posts a step 1.5 s later, which waits
 * firstDelay seconds and then plays a three-stage AnimatorSet. Each pulse that ends or is
 * cancelled raises playCount and posts the next pulse after repeatDelay seconds while the star is
 * visible. limit 0 turns pulses off, a positive limit caps them, and a negative limit never stops
 * them. release, run on detach and by reset, sets destroyed, cancels the set and drops every post;
 * reset then reloads the config so start can run again.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.resource.R;

public class OcStarFollowAnimaFrameLayout extends FrameLayout{

    private Handler handler;
    private View starView;
    private AnimatorSet animatorSet;
    private Runnable showRunnable;
    private Runnable pulseRunnable;

    /**
     * Makes repeated start calls no-ops; only loadConfig clears it, through reset.
     */
    private boolean scheduled = false;
    private boolean destroyed = false;
    private int playCount = 0;

    private int limit;
    private int firstDelay;
    private int repeatDelay;

    public OcStarFollowAnimaFrameLayout(android.content.Context context) {
        super(context);
        loadConfig();
    }

    public OcStarFollowAnimaFrameLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        loadConfig();
    }

    public OcStarFollowAnimaFrameLayout(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadConfig();
    }

    private void loadConfig() {
        scheduled = false;
        destroyed = false;
        playCount = 0;
        limit = FAConstant.getLiveTopFollowAnimationCount();
        // Delays are in seconds with floors: a configured 0 becomes 2 s here and 5 s for the
        // repeat interval.
        firstDelay = Math.max(2, FAConstant.getLiveTopFollowAnimationDelay());
        repeatDelay = Math.max(5, repeatDelay = FAConstant.getLiveTopFollowAnimationInterval());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View starBg = findViewById(R.id.ensure_oc_top_star_bg);
        if (starBg != null) {
            starBg.setVisibility(View.VISIBLE);
        }
        this.starView = findViewById(R.id.ensure_oc_top_follow_star_icon);
    }

    public void start(){
        if (scheduled) {
            return;
        }
        scheduled = true;
        if (showRunnable == null) {
            showRunnable = new Runnable() {
                public void run() {
                    OcStarFollowAnimaFrameLayout.this.scheduleNextPulse();
                }
            };
        }
        // The first pulse comes at least 1.5 s plus firstDelay after start, 3.5 s with the minimum
        // delay.
        postDelayed(showRunnable, 1500);
    }

    public void reset() {
        release();
        loadConfig();
    }

    private Handler getMainHandler(){
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private void scheduleNextPulse() {
        // A limit of 0 stops the chain before any pulse is posted.
        if (limit == 0 || destroyed) return;
        if (pulseRunnable == null) {
            pulseRunnable = new Runnable() {
                public void run() {
                    playPulse();
                }
            };
        }
        getMainHandler().postDelayed(pulseRunnable, firstDelay * 1000);//等待firstDelay秒后再播放第一次脉冲
    }

    private void playPulse() {
        // playCount counts ended or cancelled pulses and is compared with >=. With limit 3, pulses
        // play at counts 0 to 2.
        if (limit > 0 && playCount >= limit || destroyed) return;
        // Returning here posts no next pulse, so the chain ends until reset and start run again.
        if (starView.getVisibility() != View.VISIBLE) return;
        // Built once and reused; one pulse lasts 0.35 s + 3 × 1.5 s + 1.1 s = 5.95 s.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();//组合动画
            //------第一段动画 0.35s
            PropertyValuesHolder pvhh1_s = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.12f);
            PropertyValuesHolder pvhv1_s = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.12f);
            ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(starView, pvhh1_s,pvhv1_s);
            animator1.setDuration(350);
            //------结束 0.35s
            //------第二段动画 1.5s，重复2次
            PropertyValuesHolder pvhh2_s = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.12f, 0.9f, 1.12f);
            PropertyValuesHolder pvhv2_s = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.12f, 0.9f, 1.12f);
            ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(starView, pvhh2_s,pvhv2_s);
            animator2.setDuration(1500);
            // Repeat count 2 plays this stage three times, 4.5 s in total.
            animator2.setRepeatCount(2);
            //------结束1.5s
            //------第三段动画 1.1s
            PropertyValuesHolder pvhh3_s = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.12f, 0.88f, 1f);
            PropertyValuesHolder pvhv3_s = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.12f, 0.88f, 1f);
            ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(starView, pvhh3_s,pvhv3_s);
            animator3.setDuration(1100);
            //------结束1.1s
            animatorSet.playSequentially(animator1, animator2, animator3);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationCancel(Animator animator) {
                    OcStarFollowAnimaFrameLayout.this.onPulseEnd();
                }
                public void onAnimationEnd(Animator animator) {
                    OcStarFollowAnimaFrameLayout.this.onPulseEnd();
                }
            });
        }
        if (animatorSet.isRunning()) {
            //动画已经在运行，不再运行第二次
            return;
        }
        animatorSet.start();
    }

    private void onPulseEnd() {
        // Counted before the destroyed check, so the cancel in release also counts.
        playCount += 1;
        if (destroyed) return;
        if (starView != null) {
            // Restores normal scale in case the pulse was cancelled partway through a stage.
            starView.setScaleX(1f);
            starView.setScaleY(1f);
            if (starView.getVisibility() != VISIBLE) return;
            if (pulseRunnable == null) {
                pulseRunnable = new Runnable() {
                    public void run() {
                        playPulse();
                    }
                };
            }
            // With repeatDelay 5 the next pulse starts 5 s after this one ends.
            getMainHandler().postDelayed(pulseRunnable, repeatDelay * 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    private void release() {
        // Stays true until loadConfig; the runnables set to null below are created again when
        // needed.
        destroyed = true;
        if (showRunnable != null) {
            removeCallbacks(showRunnable);
            showRunnable = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (handler != null) {
            // Removes the pending first-pulse and repeat posts, which all go through this handler.
            handler.removeCallbacksAndMessages(null);
            pulseRunnable = null;
        }
    }
}
