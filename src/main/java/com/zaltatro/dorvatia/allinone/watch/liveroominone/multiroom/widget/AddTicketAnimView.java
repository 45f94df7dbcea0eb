package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Shows the votes a seat just received ("+N", with the gift name when given) floating up and
 * fading out. Batches that arrive while one plays are queued and played in turn; when the queue
 * runs empty the view hides and the end runnable runs.
 */
public class AddTicketAnimView extends TextView {

    private static final long ANIM_DURATION = 1000L;

    private final LinkedList<String> pending = new LinkedList<>();
    private AnimatorSet animatorSet;
    private Runnable onAnimEndRunnable;
    private boolean compact;

    public AddTicketAnimView(Context context) {
        this(context, null);
    }

    public AddTicketAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddTicketAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setVisibility(INVISIBLE);
    }

    /** Compact seats show the count in a smaller font. */
    public void setCompact(boolean compact) {
        this.compact = compact;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, compact ? 11 : 14);
    }

    public void setOnAnimEndRunnable(Runnable runnable) {
        this.onAnimEndRunnable = runnable;
    }

    /** The team of the seat: team 1 and team 2 show their votes in their team colour. */
    public void setGroup(int group) {
        if (group == 1) {
            setTextColor(Color.parseColor("#FF5A7D"));
        } else if (group == 2) {
            setTextColor(Color.parseColor("#4FA8FF"));
        } else {
            setTextColor(Color.WHITE);
        }
    }

    public void addTicket(long tickets, String giftName) {
        if (tickets <= 0) {
            return;
        }
        String text = "+" + tickets;
        if (!TextUtils.isEmpty(giftName)) {
            text = giftName + " " + text;
        }
        pending.add(text);
        if (!isAnimating()) {
            playNext();
        }
    }

    /** Another name of addTicket. */
    public void addTickets(long tickets, String giftName) {
        addTicket(tickets, giftName);
    }

    public boolean isAnimating() {
        return animatorSet != null && animatorSet.isRunning();
    }

    /** True while nothing plays and nothing waits. */
    public boolean isIdle() {
        return !isAnimating() && pending.isEmpty();
    }

    /** Drops the queued batches and stops the running one without running the end runnable. */
    public void reset() {
        pending.clear();
        AnimatorSet set = animatorSet;
        animatorSet = null;
        if (set != null) {
            set.removeAllListeners();
            set.cancel();
        }
        setTranslationY(0f);
        setAlpha(1f);
        setVisibility(INVISIBLE);
    }

    /** Another name of reset. */
    public void clear() {
        reset();
    }

    private void playNext() {
        String text = pending.poll();
        if (text == null) {
            animatorSet = null;
            setVisibility(INVISIBLE);
            if (onAnimEndRunnable != null) {
                onAnimEndRunnable.run();
            }
            return;
        }
        setText(text);
        setTranslationY(0f);
        setAlpha(1f);
        setVisibility(VISIBLE);
        float rise = -getResources().getDisplayMetrics().density * (compact ? 16 : 24);
        ObjectAnimator up = ObjectAnimator.ofFloat(this, "translationY", 0f, rise);
        ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fade.setStartDelay(ANIM_DURATION / 2);
        fade.setDuration(ANIM_DURATION / 2);
        up.setDuration(ANIM_DURATION);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(up, fade);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animatorSet == animation) {
                    playNext();
                }
            }
        });
        animatorSet = set;
        set.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }
}
