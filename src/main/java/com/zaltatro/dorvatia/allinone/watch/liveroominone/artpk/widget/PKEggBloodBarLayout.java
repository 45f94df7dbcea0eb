/*
 * Drives a two-sided contest bar for a live room: it keeps the left and right counts, writes them
 * into two text views and hands the left share to PKEggBloodProgressView, which draws the split.
 * setActive(true) plays a 1.5 s egg animation, and a main-thread post 1300 ms later grows the bar
 * in with expandBar. Counts arrive through setCounts or updateCounts, and showResult switches the
 * title and the centre dot once a result code other than 0 is set. hide cancels the animators and
 * every pending post on mainHandler, then posts a PkBloodBarEvent(false) to match the true event
 * sent when the bar is shown.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.widget;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.PkBloodBarEvent;

public class PKEggBloodBarLayout extends RelativeLayout {
    /**
     * Running totals per side. updateCounts, and setCounts without replace, keep the larger of the
     * old and new value, so a late report with smaller numbers never moves the bar back.
     */
    private long leftCount;
    private long rightCount;
    private PKEggBloodProgressView progressView;

    /**
     * Pixel width that expandBar grows the bar to (190dp). bounceOffset is the 10dp distance the
     * glow rises while the bar grows.
     */
    private int barMaxWidth;
    private int bounceOffset;

    public PKEggBloodBarLayout(Context context) {
        this(context, null);
    }

    public PKEggBloodBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKEggBloodBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PKEggBloodBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Converted once here, because the expandBar listener reads these on every frame.
        barMaxWidth = DisplayUtils.dip2px(context, 190.0F);
        bounceOffset = DisplayUtils.dip2px(context, 10.0F);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must hold all these ids; a missing child leaves its field null, and
        // later calls such as updateCounts and hide dereference them without checks.
        progressView = (PKEggBloodProgressView) findViewById(R.id.fx_egg_blood_progress_layout);
        titleText = (TextView) findViewById(R.id.fx_art_pk_title);
        timeText = (TextView) findViewById(R.id.fx_art_pk_time);
        leftText = (TextView) findViewById(R.id.fx_art_result_left_coin);
        rightText = (TextView) findViewById(R.id.fx_art_result_right_coin);
        eggView = findViewById(R.id.fx_art_egg);

        barView = findViewById(R.id.fx_art_progress_bar);
        glowView = findViewById(R.id.fx_art_progress_bar_glow);
    }

    public void showCountdown(long remainTime) {
        if (timeText != null) {
            // Milliseconds are cut down to whole seconds by integer division, so 5999 becomes "5s"
            // and anything below 1000 becomes "0s".
            String time = (remainTime / 1000) + "s";
            if (time != null) {
                // A hidden countdown is only revealed for a non-zero value, so a final "0s" does
                // not bring it back after showResult has hidden it.
                if (timeText.getVisibility() == GONE && !TextUtils.equals(time, "0s")) {
                    timeText.setVisibility(VISIBLE);
                }
                timeText.setText(time);
            }
        }
    }

    public void setCounts(long left, long right, boolean replace) {
        // replace accepts the given counts even when they are lower, for example when restoring a
        // known state. Otherwise each side can only grow.
        if (replace) {
            leftCount = left;
            rightCount = right;
        } else {
            leftCount = Math.max(left, leftCount);
            rightCount = Math.max(right, rightCount);
        }

        // Posted with no delay rather than run inline, so the text and bar change on the main
        // looper even when this is called from another thread.
        scheduleBarUpdate(0);
    }

    private Runnable updateTask;
    private void scheduleBarUpdate(int delay) {
        // The runnable is built once and reads leftCount and rightCount when it runs, so several
        // posts queued before it runs all show the latest counts.
        if (updateTask == null) {
            updateTask = new Runnable() {
                @Override
                public void run() {
                    long totalCount = leftCount + rightCount;
                    leftText.setText(String.valueOf(leftCount));
                    rightText.setText(String.valueOf(rightCount));
                    // From 1,000,000,000 upward the text drops from 10dp to 9dp to fit the extra
                    // digits.
                    leftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, leftCount >= 1000_000_000 ? 9 : 10);
                    rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, rightCount >= 1000_000_000 ? 9 : 10);
                    // Each side's reserved width is digits × text size + 34dp. For example, 12345
                    // needs 5 × 10 + 34 = 84dp, and 1000000000 needs 10 × 9 + 34 = 124dp.
                    int rightWidth = DisplayUtils.dip2px(getContext(), String.valueOf(rightCount).length() * (rightCount >= 1000_000_000 ? 9 : 10) + 34);
                    int leftWidth = DisplayUtils.dip2px(getContext(), String.valueOf(leftCount).length() * (leftCount >= 1000_000_000 ? 9 : 10) + 34);
                    // These widths become the progress view's minimums, which it only ever raises,
                    // so the split point cannot cover a side's count.
                    progressView.setMinSizes(leftWidth, rightWidth);
                    // With no counts on either side the bar sits in the middle, which also avoids
                    // dividing by zero.
                    if (totalCount > 0) {
                        progressView.setProgress((leftCount * 1f) / totalCount);
                    } else {
                        progressView.setProgress(0.5f);
                    }
                }
            };
        }

        // mainHandler is final and set at construction, so the post always goes to the main
        // looper.
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.postDelayed(updateTask, delay);
        }
    }

    public void updateCounts(long left, long right, boolean withAnim, boolean animResult) {
        // Unlike setCounts, the text is set straight away with NumberFormatUtils formatting, and
        // the bar only moves while the contest is still running.
        leftCount = Math.max(leftCount, left);
        rightCount = Math.max(rightCount, right);

        leftText.setText(NumberFormatUtils.format(leftCount));
        rightText.setText(NumberFormatUtils.format(rightCount));
        if (isContest()) {
            // PendingUpdate's constructor takes (animated, withAnimation), so withAnim fills
            // animated and animResult fills withAnimation.
            applyUpdate(new PendingUpdate(withAnim, animResult));
        }
    }

    private void applyUpdate(PendingUpdate updatePending) {
        // When withAnimation is set, a side icon slides in first, then the split point eases to
        // the new share.
        if (updatePending.withAnimation) {
            setProgressAnimated(updatePending.animated);
        }
        updateBar(updatePending);
    }

    private void updateBar(PendingUpdate pendingUpdate) {
        // Same per-side minimum widths as in scheduleBarUpdate, but the bar moves through the
        // progress view's 100 ms animation instead of jumping.
        long totalCount = leftCount + rightCount;
        if (totalCount > 0) {
            int rightWidth = DisplayUtils.dip2px(getContext(), String.valueOf(rightCount).length() * (rightCount >= 1000_000_000 ? 9 : 10) + 34);
            int leftWidth = DisplayUtils.dip2px(getContext(), String.valueOf(leftCount).length() * (leftCount >= 1000_000_000 ? 9 : 10) + 34);
            progressView.setMinSizes(leftWidth, rightWidth);
            progressView.animateProgress((leftCount * 1f) / totalCount);
        } else {
            progressView.animateProgress(0.5f);
        }
    }

    public void setMine(boolean mine) {
        // The flag is also pushed to the progress view, which swaps its colours and decides which
        // dot shows for a result code.
        isMine = mine;
        if (progressView != null) {
            progressView.setReversed(mine);
        }
    }

    public void showResult(ArtPkInfo.Egg egg) {
        // The result code is kept, because isContest treats 0 as "still running" and updateCounts
        // stops moving the bar for any other value.
        result = egg.result;
        progressView.setResult(result);
        if (result == 0) {
            // While running, the title is the egg's name, or a default label when the name is
            // empty.
            titleText.setText(TextUtils.isEmpty(egg.name) ? "彩蛋争夺" : egg.name);
            timeText.setVisibility(VISIBLE);
        } else {
            // 103 is handled first as a tie; the other codes decide the winner relative to isMine.
            if (result == 103) {
                titleText.setText("双方平手");
            } else if (isMine && result == 101 || !isMine && result == 102) {
                titleText.setText("我方夺得彩蛋!");
            } else {
                titleText.setText("对方夺得彩蛋!");
            }

            timeText.setVisibility(GONE);
        }
    }

    public void setActive(boolean active) {
        // Active start: show the egg animation, then grow the bar in afterwards.
        if (active) {
            setVisibility(VISIBLE);
            eggView.setVisibility(VISIBLE);
            playEggAnimation();
            // 1300 ms falls before the egg's 1500 ms animation ends, so the bar starts growing
            // while the egg is still fading and dropping. hide removes this post if it comes
            // first.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    expandBar();
                }
            }, 1300);
        } else {
            // Inactive start: skip the egg and show the bar and glow at once, at whatever size
            // their layout gives them.
            setVisibility(VISIBLE);
            eggView.setVisibility(GONE);
            EventBus2.getDefault().post(new PkBloodBarEvent(true));
            barView.setVisibility(VISIBLE);
            glowView.setVisibility(VISIBLE);
        }
    }

    /**
     * One 1500 ms linear animator drives four named values through keyframes. Frame fractions
     * written as x/0.75 map a 0.75 s timeline onto the full length, so 0.55/0.75 ≈ 0.733 is about
     * 1100 ms.
     */
    private void playEggAnimation() {
        Keyframe animAlphaFrame0 = Keyframe.ofFloat(0.f, 0f);
        Keyframe animAlphaFrame1 = Keyframe.ofFloat(0.2f, 1f);
        // Alpha fades in over the first 20% (300 ms), holds until about 1100 ms, then fades out by
        // the end.
        Keyframe animAlphaFrame2 = Keyframe.ofFloat(0.55f / 0.75f, 1f);
        Keyframe animAlphaFrame3 = Keyframe.ofFloat(1f, 0f);

        Keyframe animSizeFrame0 = Keyframe.ofFloat(0f, 0.5f);
        Keyframe animSizeFrame1 = Keyframe.ofFloat(0.2f, 0.8f);
        Keyframe animSizeFrame2 = Keyframe.ofFloat(0.4f / 0.75f, 1f);
        Keyframe animSizeFrame3 = Keyframe.ofFloat(0.55f / 0.75f, 1f);
        Keyframe animSizeFrame4 = Keyframe.ofFloat(1f, 0.5f);

        Keyframe animRotationFrame0 = Keyframe.ofFloat(0f, 0f);
        Keyframe animRotationFrame1 = Keyframe.ofFloat(0.2f, 0f);
        // Between fractions ≈0.267 and ≈0.667 the egg rocks between +5 and −5 degrees every ≈0.067
        // (100 ms), then settles at 0.
        Keyframe animRotationFrame2 = Keyframe.ofFloat(0.2f / 0.75f, 5f);
        Keyframe animRotationFrame3 = Keyframe.ofFloat(0.25f / 0.75f, -5f);
        Keyframe animRotationFrame4 = Keyframe.ofFloat(0.3f / 0.75f, 5f);
        Keyframe animRotationFrame5 = Keyframe.ofFloat(0.35f / 0.75f, -5f);
        Keyframe animRotationFrame6 = Keyframe.ofFloat(0.4f / 0.75f, 5f);
        Keyframe animRotationFrame7 = Keyframe.ofFloat(0.45f / 0.75f, -5f);
        Keyframe animRotationFrame8 = Keyframe.ofFloat(0.5f / 0.75f, 0f);
        Keyframe animRotationFrame9 = Keyframe.ofFloat(1f, 0f);

        Keyframe animTransYFrame0 = Keyframe.ofFloat(0f, 0f);
        Keyframe animTransYFrame1 = Keyframe.ofFloat(0.55f / 0.75f, 0f);
        // After about 1100 ms the egg drops 250 px while it shrinks and fades.
        Keyframe animTransYFrame2 = Keyframe.ofFloat(1f, 250f);

        eggAnimator =
                ValueAnimator.ofPropertyValuesHolder(
                        PropertyValuesHolder.ofKeyframe("alpha", animAlphaFrame0, animAlphaFrame1, animAlphaFrame2, animAlphaFrame3),
                        PropertyValuesHolder.ofKeyframe("size", animSizeFrame0, animSizeFrame1, animSizeFrame2, animSizeFrame3, animSizeFrame4),
                        PropertyValuesHolder.ofKeyframe("degree", animRotationFrame0, animRotationFrame1, animRotationFrame2, animRotationFrame3, animRotationFrame4, animRotationFrame5, animRotationFrame6, animRotationFrame7, animRotationFrame8, animRotationFrame9),
                        PropertyValuesHolder.ofKeyframe("transY", animTransYFrame0, animTransYFrame1, animTransYFrame2));
        eggAnimator.setInterpolator(new LinearInterpolator());
        eggAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame copies the named values onto the egg; size drives both scale axes so
                // the egg keeps its aspect.
                eggView.setAlpha((float) valueAnimator.getAnimatedValue("alpha"));
                eggView.setScaleX((float) valueAnimator.getAnimatedValue("size"));
                eggView.setScaleY((float) valueAnimator.getAnimatedValue("size"));
                eggView.setRotation((float) valueAnimator.getAnimatedValue("degree"));
                eggView.setTranslationY((float) valueAnimator.getAnimatedValue("transY"));
            }
        });

        eggAnimator.setDuration(1500L);
        eggAnimator.start();
    }

    public void expandBar() {
        // Other listeners are told the bar is showing before it is made visible.
        EventBus2.getDefault().post(new PkBloodBarEvent(true));
        barView.setVisibility(VISIBLE);
        glowView.setVisibility(VISIBLE);
        barAnimator = ValueAnimator.ofFloat(0f, 1f);
        barAnimator.setDuration(500);
        barAnimator.setInterpolator(new LinearInterpolator());
        barAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = (float) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = barView.getLayoutParams();
                // Width runs linearly from 0 to barMaxWidth over 500 ms, for example 95dp at the
                // halfway point.
                layoutParams.width = (int) (barMaxWidth * progress);
                barView.setLayoutParams(layoutParams);
                // The glow starts bounceOffset lower and rises to 0 while both views fade in.
                glowView.setTranslationY((1 - progress) * bounceOffset);
                barView.setAlpha(progress);
                glowView.setAlpha(progress);
            }
        });
        barAnimator.start();
    }

    public void hide() {
        setVisibility(GONE);
        // release resets the progress view to its centred, unreversed state and cancels its icon
        // animators.
        progressView.release();
        // Clears every pending post on this handler, both a queued updateTask and the delayed
        // expandBar from setActive.
        mainHandler.removeCallbacksAndMessages(null);

        glowView.setVisibility(INVISIBLE);
        barView.setVisibility(INVISIBLE);
        if (eggAnimator != null && eggAnimator.isRunning()) {
            eggAnimator.cancel();
        }
        if (barAnimator != null && barAnimator.isRunning()) {
            barAnimator.cancel();
        }
        // Mirrors the true event sent when the bar is shown, so listeners can undo their own
        // state.
        EventBus2.getDefault().post(new PkBloodBarEvent(false));
    }

    private void setProgressAnimated(boolean animated) {
        if (progressView != null) {
            // The boolean passed as animated chooses which icon slides: true selects the left
            // icon, false the right one.
            progressView.slideIcon(leftCount * 1.0f / (leftCount + rightCount), animated);
        }
    }

    private boolean isContest() {
        return result == 0;
    }

    /**
     * Holds the two flags that updateCounts passes to applyUpdate.
     */
    private static class PendingUpdate {
        public boolean animated;
        public boolean withAnimation;

        public PendingUpdate(boolean animated, boolean withAnimation) {
            this.animated = animated;
            this.withAnimation = withAnimation;
        }
    }

    private ValueAnimator eggAnimator;
    private ValueAnimator barAnimator;

    private TextView timeText;
    private TextView titleText;
    private TextView leftText;
    private TextView rightText;
    private int result;

    private View eggView;
    private View barView;
    private View glowView;
    private boolean isMine;
    /**
     * Bound to the main looper, so runnables posted from any thread touch the views on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
}
