/*
 * Draws a two-team vote bar: each side's total, a blood-progress view whose ratio is the left
 * share, and per-side gain texts with a pop animation on the side's bar. Totals arrive through
 * bindEntity or setVotes, which refresh the views through a runnable posted to a main-looper
 * handler. They also arrive through updateVotes, which keeps the larger total for one side and,
 * for a positive gain, animates the ratio and plays the gain effect. onFinishInflate must run
 * before any vote method, since those methods write to the views it looks up. reset zeroes the
 * totals and stops pending posts and running animators.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.adjust.AdjustListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper.MultiMicTeamPkHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkInfo;

public class MultiMicTeamPKBloodBarLayout extends RelativeLayout implements View.OnClickListener, AdjustListener {
    /**
     * Per-side totals; setVotes with replace false and updateVotes only let them grow, while reset
     * sets them to zero.
     */
    private long rightVotes;
    private long leftVotes;
    private TextView leftLabel;
    private TextView rightLabel;
    private TextView leftGainText;
    private TextView leftVotesText;
    private TextView rightGainText;
    private TextView rightVotesText;
    private MultiMicTeamPKBloodProgressView bloodProgress;
    private LinearLayout leftBar;
    private LinearLayout rightBar;
    private Space leftSpacer;
    private Space rightSpacer;
    private int spacing;
    /**
     * Pixel rise of the bar during the fade-out part of the gain effect, from 6dp.
     */
    private int bounceHeight;
    private int pad;
    private int margin;
    /**
     * Base spacer width in pixels, added to the scaled part in setSpacerRatio.
     */
    private int gap;
    /**
     * Built on the first postVoteUpdate and then reused, so each run reads the totals current when
     * it executes.
     */
    private Runnable updateTask;
    private PopupBuilder popup;
    private MultiMicSocketEntity lastEntity;
    private boolean swapped;
    private boolean reversed;
    private boolean active;
    private AdjustListener.VisibilityCallback visibilityListener;
    /**
     * Bound to the main looper so posted refreshes touch views on the UI thread; cancelAnimations
     * clears every pending post on it.
     */
    private final Handler handler;
    private CountDownHelper helper;
    private long lastTick;
    private boolean animEnabled;
    private AnimatorSet animatorSet;
    private TaskPkInfo pkTaskInfo;
    private boolean ended;

    public MultiMicTeamPKBloodBarLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public MultiMicTeamPKBloodBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiMicTeamPKBloodBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.handler = new Handler(Looper.getMainLooper());
        this.helper = null;
        this.lastTick = 0L;
        this.animEnabled = false;
        this.active = false;
        this.initSizes(context);
    }

    /**
     * Converts the fixed dp sizes to pixels once, at construction, using the view's context.
     */
    private void initSizes(Context context) {
        this.bounceHeight = DisplayUtils.dip2px(this.getContext(), 6.0F);
        this.gap = DisplayUtils.dip2px(this.getContext(), 4.0F);
        this.pad = DisplayUtils.dip2px(this.getContext(), 5.0F);
        this.margin = DisplayUtils.dip2px(this.getContext(), 10.0F);
        this.spacing = DisplayUtils.dip2px(this.getContext(), 14.0F);
    }

    /**
     * swapped is only stored here. reversed is passed to the progress view before the totals are
     * replaced from the entity.
     */
    public void bindEntity(MultiMicSocketEntity entity, boolean swapped, boolean reversed) {
        this.swapped = swapped;
        this.reversed = reversed;
        if (this.bloodProgress != null) {
            this.bloodProgress.setReversed(reversed);
        }

        if (entity != null) {
            // replace true lets the entity's totals lower the shown counts, which updateVotes
            // never does.
            this.setVotes(MultiMicTeamPkHelper.Companion.getLeftTicketTotal(entity), MultiMicTeamPkHelper.Companion.getRightTicketTotal(entity), true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.leftSpacer = findViewById(ResourceIds.IdRes.leftSpacer);
        this.rightSpacer = findViewById(ResourceIds.IdRes.rightSpacer);
        this.leftGainText = findViewById(ResourceIds.IdRes.leftGainText);
        this.leftVotesText = findViewById(ResourceIds.IdRes.leftVotesText);
        this.rightGainText = findViewById(ResourceIds.IdRes.rightGainText);
        this.rightVotesText = findViewById(ResourceIds.IdRes.rightVotesText);
        this.leftLabel = findViewById(ResourceIds.IdRes.leftLabel);
        this.rightLabel = findViewById(ResourceIds.IdRes.rightLabel);
        this.bloodProgress = findViewById(ResourceIds.IdRes.bloodProgress);
        this.leftBar = findViewById(ResourceIds.IdRes.leftBar);
        this.rightBar = findViewById(ResourceIds.IdRes.rightBar);
    }

    /**
     * With replace false each side keeps the larger of its old and new value, e.g. old 50/20 and
     * new 40/30 give 50/30. The refresh is posted with no delay, so it runs on a later main-loop
     * pass, not inline.
     */
    public void setVotes(long left, long right, boolean replace) {
        if (replace) {
            this.leftVotes = left;
            this.rightVotes = right;
        } else {
            this.leftVotes = Math.max(left, this.leftVotes);
            this.rightVotes = Math.max(right, this.rightVotes);
        }

        this.postVoteUpdate(0);
    }

    // Refreshes the vote texts and the bar ratio without animation on the main thread.
    private void postVoteUpdate(int delayMs) {
        if (this.updateTask == null) {
            this.updateTask = new Runnable() {
                @Override
                public void run() {
                    // A zero total sets the bar to the middle (0.5) instead of dividing by zero.
                    long total = MultiMicTeamPKBloodBarLayout.this.leftVotes + MultiMicTeamPKBloodBarLayout.this.rightVotes;
                    MultiMicTeamPKBloodBarLayout.this.leftVotesText.setText(String.valueOf(MultiMicTeamPKBloodBarLayout.this.leftVotes));
                    MultiMicTeamPKBloodBarLayout.this.rightVotesText.setText(String.valueOf(MultiMicTeamPKBloodBarLayout.this.rightVotes));
                    // Totals of 1,000,000,000 or more get 9dp text instead of 10dp.
                    MultiMicTeamPKBloodBarLayout.this.leftVotesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MultiMicTeamPKBloodBarLayout.this.leftVotes >= 1000000000L ? 9.0F : 10.0F);
                    MultiMicTeamPKBloodBarLayout.this.rightVotesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MultiMicTeamPKBloodBarLayout.this.rightVotes >= 1000000000L ? 9.0F : 10.0F);
                    // Reserved text width is the digit count times the font size plus 34dp, e.g.
                    // 12345 votes give 5*10+34 = 84dp and 1,000,000,000 gives 10*9+34 = 124dp.
                    int rightWidth = DisplayUtils.dip2px(MultiMicTeamPKBloodBarLayout.this.getContext(), String.valueOf(MultiMicTeamPKBloodBarLayout.this.rightVotes).length() * (MultiMicTeamPKBloodBarLayout.this.rightVotes >= 1000000000L ? 9 : 10) + 34);
                    int leftWidth = DisplayUtils.dip2px(MultiMicTeamPKBloodBarLayout.this.getContext(), String.valueOf(MultiMicTeamPKBloodBarLayout.this.leftVotes).length() * (MultiMicTeamPKBloodBarLayout.this.leftVotes >= 1000000000L ? 9 : 10) + 34);
                    MultiMicTeamPKBloodBarLayout.this.bloodProgress.setTextWidths(leftWidth, rightWidth);
                    if (total > 0L) {
                        // Progress is the left share, e.g. 30 left and 10 right give 30/40 = 0.75.
                        MultiMicTeamPKBloodBarLayout.this.bloodProgress.setProgress(1.0F * (float) MultiMicTeamPKBloodBarLayout.this.leftVotes / (float) total);
                    } else {
                        MultiMicTeamPKBloodBarLayout.this.bloodProgress.setProgress(0.5F);
                    }

                    if (AppLog.isLoggable()) {
                        AppLog.debug("MultiMicTeamPkBloodBarDelegate", "countVotes:" + total + "，mLeftVotes：" + MultiMicTeamPKBloodBarLayout.this.leftVotes + "mRightVotes:" + MultiMicTeamPKBloodBarLayout.this.rightVotes);
                    }

                }
            };
        }

        // Each call queues the same runnable again; every run uses the totals current at that
        // time.
        if (this.handler != null) {
            this.handler.postDelayed(this.updateTask, (long) delayMs);
        }

    }

    /**
     * Uses the same width and ratio rules as the posted refresh, but animates the ratio and runs
     * at once on the calling thread. A zero total animates back to 0.5 without updating the
     * widths.
     */
    private void animateVoteProgress(MultiMicTeamPKBloodBarLayout.VoteChange change) {
        long total = this.leftVotes + this.rightVotes;
        if (total > 0L) {
            int rightWidth = DisplayUtils.dip2px(this.getContext(), String.valueOf(this.rightVotes).length() * (this.rightVotes >= 1000000000L ? 9 : 10) + 34);
            int leftWidth = DisplayUtils.dip2px(this.getContext(), String.valueOf(this.leftVotes).length() * (this.leftVotes >= 1000000000L ? 9 : 10) + 34);
            this.bloodProgress.setTextWidths(leftWidth, rightWidth);
            this.bloodProgress.animateProgress(1.0F * (float) this.leftVotes / (float) total);
            if (AppLog.isLoggable()) {
                AppLog.debug("MultiMicTeamPKBloodBarLayout", "updateVoteProgressWithAnimation:mLeftVotes:" + this.leftVotes + ",mRightVotes:" + this.rightVotes);
            }
        } else {
            this.bloodProgress.animateProgress(0.5F);
        }

    }

    /**
     * votes is the new total for one side and count is the gain. The total can only grow, and the
     * vote texts update at once. The bar animation and gain effect run only for a positive count,
     * so a count of 0 just refreshes the texts.
     */
    public void updateVotes(long count, long votes, boolean left, boolean animate, String source) {
        if (left) {
            this.leftVotes = Math.max(this.leftVotes, votes);
        } else {
            this.rightVotes = Math.max(this.rightVotes, votes);
        }

        this.leftVotesText.setText(String.valueOf(this.leftVotes));
        this.rightVotesText.setText(String.valueOf(this.rightVotes));

        if (count > 0L) {
            VoteChange change = new VoteChange(count, votes, left, animate, source);
            this.applyVoteChange(change);
        }
    }

    private void applyVoteChange(MultiMicTeamPKBloodBarLayout.VoteChange change) {
        // The highlight runs before the ratio animation and uses the totals that updateVotes has
        // just set.
        if (change.animate) {
            this.updateProgress(change.left);
        }

        this.animateVoteProgress(change);
        this.showVoteGain(change.left, change.count, change.source);
    }

    private void updateProgress(boolean left) {
        if (this.bloodProgress != null) {
            // Highlights the left share while marking which side gained.
            this.bloodProgress.highlightProgress(1.0F * (float) this.leftVotes / (float) (this.leftVotes + this.rightVotes), left);
        }

    }

    /**
     * Clears state in a fixed order: popup, totals, task info, pending posts and animators, then
     * the texts. The texts are written directly because cancelAnimations has just removed any
     * queued refresh.
     */
    public void reset(boolean animate) {
        this.active = false;
        if (this.popup != null && this.popup.isShowing()) {
            this.popup.dismiss();
        }

        this.leftVotes = 0L;
        this.rightVotes = 0L;
        this.pkTaskInfo = null;
        this.cancelAnimations();
        this.leftVotesText.setText(String.valueOf(this.leftVotes));
        this.rightVotesText.setText(String.valueOf(this.rightVotes));
        this.ended = false;
        this.lastEntity = null;
        if (this.bloodProgress != null) {
            this.bloodProgress.reset(animate);
        }

        // Side labels go back to their default strings.
        this.leftLabel.setText(ResourceIds.StringIds.defaultLeftLabel);
        this.rightLabel.setText(ResourceIds.StringIds.defaultRightLabel);
    }

    private void cancelAnimations() {
        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.cancel();
        }

        if (this.handler != null) {
            // A null token removes every pending runnable and message on this handler, including
            // queued vote refreshes.
            this.handler.removeCallbacksAndMessages((Object) null);
        }

        this.cancelBarAnimations();
    }

    @Override
    public void onClick(View view) {
    }

    public void showVoteGain(boolean left, long count, String source) {
        TextView gainText = left ? this.leftGainText : this.rightGainText;
        if (count > 0L && gainText != null) {
            gainText.setText("+" + count);
            gainText.setVisibility(VISIBLE);
            TextUtils.isEmpty(source);

            // The effect runs on the bar of the side that gained and is posted, so it starts later
            // on the UI thread.
            this.postGainEffect(left ? this.leftBar : this.rightBar, gainText, left);
        }

    }

    public void postGainEffect(final View bar, final View gainText, final boolean left) {
        if (bar != null) {
            if (gainText != null) {
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        MultiMicTeamPKBloodBarLayout.this.runGainEffect(bar, gainText, left);
                    }
                });
            }
        }
    }

    // Pops the bar, then fades it out; the animator set is cached in the bar's tag.
    private void runGainEffect(final View bar, final View gainText, final boolean left) {
        gainText.setTranslationY(0.0F);
        // The animator set is built once per bar and reused; cancelBarAnimations reaches it
        // through the same tag.
        AnimatorSet effect = (AnimatorSet) bar.getTag();
        if (effect == null) {
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(bar, "alpha", new float[]{0.0F, 1.0F}).setDuration(100L);
            fadeIn.addListener(new AnimUtils.SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    // When the fade-in starts, that side's spacer widens by 17% of half the bar
                    // width, e.g. a 100px bar adds 8px to the gap.
                    MultiMicTeamPKBloodBarLayout.this.setSpacerRatio(left, 0.17F);
                    bar.setVisibility(View.VISIBLE);
                }
            });
            ObjectAnimator growX = ObjectAnimator.ofFloat(bar, "scaleX", new float[]{0.2F, 1.17F}).setDuration(100L);
            ObjectAnimator growY = ObjectAnimator.ofFloat(bar, "scaleY", new float[]{0.2F, 1.17F}).setDuration(100L);
            ObjectAnimator shrinkX = ObjectAnimator.ofFloat(bar, "scaleX", new float[]{1.2F, 1.05F}).setDuration(200L);
            ObjectAnimator shrinkY = ObjectAnimator.ofFloat(bar, "scaleY", new float[]{1.2F, 1.05F}).setDuration(200L);
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(bar, "alpha", new float[]{1.0F, 0.0F}).setDuration(200L);
            ObjectAnimator rise = ObjectAnimator.ofFloat(bar, "translationY", new float[]{0.0F, (float) (-this.bounceHeight)}).setDuration(200L);
            AnimatorSet outSet = new AnimatorSet();
            outSet.playTogether(new Animator[]{shrinkX, shrinkY, fadeOut, rise});
            AnimatorSet inSet = new AnimatorSet();
            inSet.playTogether(new Animator[]{fadeIn, growX, growY});
            effect = new AnimatorSet();
            // outSet waits for both the 300ms delay and the 100ms inSet. So the pop-in plays
            // first, the fade-out and rise start at 300ms, and the whole effect ends near 500ms.
            effect.play(outSet).after(300L).after(inSet);
            effect.setInterpolator(new LinearInterpolator());
            bar.setTag(effect);
        }

        // Read before the cancel below, because cancelling a running effect fires its old cancel
        // listener, which hides the gain text.
        final int visibility = gainText.getVisibility();
        if (effect.isRunning()) {
            effect.cancel();
        }

        // Old listeners are dropped only after the cancel, so the previous run still cleans up and
        // only this run's listener reacts afterward.
        effect.removeAllListeners();
        // The bar stays invisible until the fade-in's start listener shows it.
        bar.setVisibility(INVISIBLE);
        effect.addListener(new AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                gainText.setVisibility(visibility);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The end path reuses the cancel path, so the gain text is hidden and the spacer
                // restored on either outcome.
                this.onAnimationCancel(animator);
                MultiMicTeamPKBloodBarLayout.this.setSpacerRatio(left, 0.0F);
                bar.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                gainText.setVisibility(GONE);
                MultiMicTeamPKBloodBarLayout.this.setSpacerRatio(left, 0.0F);
                bar.setVisibility(VISIBLE);
            }
        });
        bar.setTranslationY(0.0F);
        effect.start();
    }

    private void setSpacerRatio(boolean left, float ratio) {
        Space spacer = left ? this.leftSpacer : this.rightSpacer;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spacer.getLayoutParams();
        int barWidth = left ? this.leftBar.getMeasuredWidth() : this.rightBar.getMeasuredWidth();
        // Width is half the scaled bar width plus the gap, e.g. 100px at 0.17 gives (int)8.5 = 8px
        // plus the gap; a ratio of 0 leaves just the gap.
        params.width = (int) ((float) barWidth * ratio / 2.0F) + this.gap;
        spacer.setLayoutParams(params);
    }

    /**
     * Cancels the tagged effect sets; a listener left from the last run hides its gain text and
     * restores the spacer.
     */
    private void cancelBarAnimations() {
        if (this.leftBar != null) {
            if (this.leftBar.getTag() != null) {
                ((AnimatorSet) this.leftBar.getTag()).cancel();
            }
        }

        if (this.rightBar != null) {
            if (this.rightBar.getTag() != null) {
                ((AnimatorSet) this.rightBar.getTag()).cancel();
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Tagged bar effects are stopped when the view leaves the window.
        this.cancelBarAnimations();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Every visibility change is forwarded to the listener when one is set.
        if (this.visibilityListener != null) {
            this.visibilityListener.onVisibilityChanged(visibility);
        }

    }

    /**
     * Carries one side's gain from updateVotes to applyVoteChange.
     */
    private static class VoteChange {
        public long count;
        public long votes;
        public boolean left;
        public String source;
        public boolean animate = false;

        public VoteChange(long count, long votes, boolean left, boolean animate, String source) {
            this.count = count;
            this.votes = votes;
            this.left = left;
            this.source = source;
            this.animate = animate;
        }
    }
}
