/*
 * Lets touches that start on a ClickableSpan go to that span. The span under ACTION_DOWN is
 * remembered, the whole gesture is consumed, and the span is clicked on ACTION_UP only if the
 * finger lifts over the same span. Gestures that start anywhere else go to TextView's own
 * handling, which includes the click listener.
 */
package com.zaltatro.allinone.watch.dynamic.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view whose clickable spans (topics, links) take the taps that land on them; a tap
 * anywhere else goes to the view's own click listener.
 */
public class ClickableSpanTextView extends TextView {

    /**
     * Span under the last ACTION_DOWN; null when the current gesture did not start on a span.
     */
    private ClickableSpan pressedSpan;

    public ClickableSpanTextView(Context context) {
        super(context);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Every down replaces the value, so a span left from an earlier gesture is not reused.
            pressedSpan = findSpan(event);
        }
        if (pressedSpan != null) {
            if (action == MotionEvent.ACTION_UP) {
                ClickableSpan span = pressedSpan;
                pressedSpan = null;
                // Compared by identity: lifting over another span or plain text clicks nothing.
                if (span == findSpan(event)) {
                    span.onClick(this);
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                pressedSpan = null;
            }
            // Each event of a span gesture, MOVE included, is consumed here and never reaches
            // TextView's own handling.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private ClickableSpan findSpan(MotionEvent event) {
        CharSequence text = getText();
        Layout layout = getLayout();
        if (!(text instanceof Spanned) || layout == null) {
            return null;
        }
        // Turns the touch point into layout coordinates by removing the padding and adding the
        // scroll offset.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        // A tap past the ends of a line's text returns null; otherwise getOffsetForHorizontal
        // would snap to the nearest character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        // When several spans cover the offset, the first one returned is taken.
        ClickableSpan[] spans = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
