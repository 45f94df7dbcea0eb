package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The search box hint that rolls from one keyword to the next: the current text slides up and
 * out, then the next one slides in from below.
 */
public class VerticalScrollTextView extends TextView {

    private static final long HALF_DURATION = 200L;

    private ObjectAnimator outAnimator;
    private ObjectAnimator inAnimator;

    public VerticalScrollTextView(Context context) {
        super(context);
        init();
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * At most lineCount lines are shown; longer text ends with an ellipsis.
     */
    public void setLineCount(int lineCount) {
        setSingleLine(lineCount <= 1);
        if (lineCount > 1) {
            setMaxLines(lineCount);
        }
    }

    public void setTextSizeSp(int sizeSp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    /**
     * Rolls to text. Without a laid-out height the text is set at once; a roll still running is
     * ended first.
     */
    public void scrollToText(final CharSequence text) {
        cancelScroll();
        final int height = getHeight();
        if (height <= 0) {
            setText(text);
            return;
        }
        outAnimator = ObjectAnimator.ofFloat(this, TRANSLATION_Y, 0f, -height);
        outAnimator.setDuration(HALF_DURATION);
        outAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                setText(text);
                inAnimator = ObjectAnimator.ofFloat(VerticalScrollTextView.this, TRANSLATION_Y, height, 0f);
                inAnimator.setDuration(HALF_DURATION);
                inAnimator.start();
            }
        });
        outAnimator.start();
    }

    private void cancelScroll() {
        if (outAnimator != null) {
            outAnimator.cancel();
            outAnimator = null;
        }
        if (inAnimator != null) {
            inAnimator.cancel();
            inAnimator = null;
        }
        setTranslationY(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelScroll();
        super.onDetachedFromWindow();
    }
}
