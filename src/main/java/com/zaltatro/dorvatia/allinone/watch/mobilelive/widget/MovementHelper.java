package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ButtonSpan;

/**
 * The movement method of chat texts: a tap on a clickable span (or on a ButtonSpan or BadgeSpan
 * with a listener)
 * runs that span, and any other touch
 * is left to the text view, so taps beside the spans still reach the item.
 */
public class MovementHelper extends LinkMovementMethod {
    private static MovementHelper instance;

    public static MovementHelper getInstance() {
        if (instance == null) {
            instance = new MovementHelper();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // A touch past the end of the line is not on the last span of that line.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return false;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (spans.length == 0) {
            // A button span with a listener takes the tap like a clickable span.
            ButtonSpan[] buttons = buffer.getSpans(offset, offset, ButtonSpan.class);
            if (buttons.length == 0 || buttons[0].getOnSpanClickListener() == null) {
                // So does a badge span with a listener.
                BadgeSpan[] badges = buffer.getSpans(offset, offset, BadgeSpan.class);
                if (badges.length == 0 || badges[0].listener == null) {
                    return false;
                }
                if (action == MotionEvent.ACTION_UP) {
                    badges[0].onClick(widget);
                }
                return true;
            }
            if (action == MotionEvent.ACTION_UP) {
                buttons[0].onClick(widget);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            spans[0].onClick(widget);
        }
        return true;
    }
}
