/*
 * Touch handling for text with LinkSpan spans that tells a tap from a hold. A press on a link
 * records the span and the press time, then schedules a check 500 ms later on the main thread. A
 * release on a link within 500 ms of the press calls onClick, and any release clears the time so
 * the pending check fails. A press still held when the check runs makes it call onLinkClicked.
 * Touches off links and other actions fall through to LinkMovementMethod.
 */
package com.zaltatro.android.kuqun.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 处理ClickSpan的点击移动方法复写，主要有两个特殊处理
 * 1、添加长按回调，长按是指按住当前Link Span 500ms，抬手会终止正在进行的长按
 * 2、按下后500ms内抬手才回调点击事件
 */
public class SpanMovementMethod extends LinkMovementMethod {

    private static SpanMovementMethod instance;

    /**
     * Shared by every TextView using the singleton. A newer press overwrites it, so only the
     * latest press can trigger a hold.
     */
    private PressState pressState = new PressState();
    private long lastTouchTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns view coordinates into layout coordinates by removing padding and adding scroll
            // before hit-testing the character offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            LinkSpan[] links = buffer.getSpans(off, off, LinkSpan.class);

            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // Zeroing the time invalidates any pending hold check. Example: a press at
                    // 1000 ms and a release at 1300 ms give a click, and the check at 1500 ms sees
                    // 0, not 1000.
                    pressState.time = 0;
                    if (System.currentTimeMillis() - lastTouchTime < 500) {
                        links[0].onClick(widget);
                    }
                } else {
                    lastTouchTime = System.currentTimeMillis();
                    pressState.span = links[0];
                    pressState.time = lastTouchTime;

                    // The snapshot is taken on subscribing, which is at press time; delay only
                    // postpones its delivery, so the check compares press-time state with the live
                    // state.
                    Observable.create(new Observable.OnSubscribe() {
                        @Override
                        public void call(Object o) {
                            emitPressState((Subscriber<? super PressState>) o);
                        }

                        public void emitPressState(Subscriber<? super PressState> s) {
                            PressState copyState = new PressState();
                            copyState.span = pressState.span;
                            copyState.time = pressState.time;
                            s.onNext(copyState);
                        }
                    }).delay(500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Object o) {
                                    checkAndClick((PressState) o);
                                }

                                public void checkAndClick(PressState copyState) {
                                    if (copyState != null) {
                                        // Matching times mean no release and no newer press
                                        // happened during the 500 ms; the callback then gets a
                                        // null view.
                                        if (pressState != null && copyState.span != null && copyState.time == pressState.time) {
                                            copyState.span.onLinkClicked(null);
                                        }
                                    }
                                }
                            });
                }
                // Consuming the event keeps LinkMovementMethod from handling the link itself.
                return true;
            } else {
                Selection.removeSelection(buffer);
                if (action == MotionEvent.ACTION_UP) {
                    pressState.time = 0;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Lazily creates the shared instance under a class lock.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            synchronized (SpanMovementMethod.class) {
                if (instance == null) {
                    instance = new SpanMovementMethod();
                }
            }
        }
        return instance;
    }

    private class PressState {
        LinkSpan span;
        long time;
    }
}
