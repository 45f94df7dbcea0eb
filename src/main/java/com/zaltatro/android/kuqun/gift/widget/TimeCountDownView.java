/*
 * A chronometer used as a countdown. startCountDown records a number of seconds and restarts the
 * clock. On each tick, the remaining seconds are split into days, hours, minutes and seconds
 * according to the unit level and written out, followed by an optional suffix. Text goes to an
 * external TextView if one was set, otherwise to this view. Once the remainder drops below zero,
 * the clock stops and fixed end text is shown.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Chronometer;
import android.widget.TextView;

/**
 * 时间倒计时组件
 *
 */
public class TimeCountDownView extends Chronometer {
    private int unitLevel = 0; // 倒计时显示的时间显示等级(0:天 1:小时 2:分钟 其他:秒)
    private String suffix; // 后缀
    private StringBuilder textBuilder;
    /**
     * Holds a duration in seconds measured from the startCountDown call; each tick subtracts the
     * elapsed seconds from it.
     */
    private long endTime;
    private TextView textView;

    public void setTextView(TextView textView){
        this.textView = textView;
    }

    /**
     * With an external text view, the text goes there and this view's own text is cleared, so it
     * never shows in both.
     */
    public void setDisplayText(CharSequence text){
        if (this.textView != null){
            this.textView.setText(text);
            setText("");
        } else {
            setText(text);
        }
    }

    /**
     * 设置 倒计时的 后缀
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public void setVisibility(int visibility) {
        // Visibility is mirrored so the external text view hides and shows with this one.
        if (textView != null){
            textView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    public TimeCountDownView(Context context) {
        super(context);
        init();
    }

    public TimeCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        textBuilder = new StringBuilder();
        // Runs in the constructor, before setUnitLevel or setTextView can be called. The initial
        // zero text therefore uses unit level 0 and lands on this view.
        refreshDisplay(true);
        setOnChronometerTickListener(tickListener);
    }

    /**
     * 设置该组件显示的时间精确度水平
     *
     * @param level
     *            0:天 1:小时 2:分钟 其他:秒
     */
    public void setUnitLevel(int level) {
        // Takes effect on the next tick; text already shown is not reformatted.
        this.unitLevel = level;
    }

    /**
     * The base is reset to the current elapsed realtime, so time counts from this call. Example:
     * 90 makes the countdown end about 90 seconds later.
     */
    public void startCountDown(long time){
        this.endTime = time;
        stop();
        setBase(SystemClock.elapsedRealtime());
        start();
    }

    private OnChronometerTickListener tickListener = new OnChronometerTickListener() {

        @Override
        public void onChronometerTick(Chronometer chronometer) {
            // Whole seconds since startCountDown, truncated by integer division.
            long time = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
            int day = 0;
            int hour = 0;
            int minute = 0;
            int second = 0;

            textBuilder.setLength(0);

            time = endTime - time;
            // A remainder of exactly 0 still shows zeros; the clock stops on the first tick where
            // the remainder is negative.
            if (time >= 0) {
                // Each lower unit absorbs what the higher units skip. Example with 90000 seconds
                // left: level 0 gives 1 day, 1 hour, 0 minutes, 0 seconds; level 1 gives 25 hours,
                // 0 minutes, 0 seconds; level 2 gives 1500 minutes, 0 seconds; any other level
                // gives 90000 seconds.
                if (unitLevel == 0) {

                    if (time / 86400 > 0) {
                        day = (int) (time / 86400);
                    }

                    time -= (day * 86400);

                    textBuilder.append(String.format("%d天", day));
                }

                if (unitLevel == 0 || unitLevel == 1) {
                    if (time / 3600 > 0) {
                        hour = (int) (time / 3600);
                    }

                    time -= hour * 3600;

                    textBuilder.append(String.format("%d时", hour));
                }

                if (unitLevel == 0 || unitLevel == 1 || unitLevel == 2) {

                    if (time / 60 > 0) {
                        minute = (int) (time / 60);
                    }

                    time -= minute * 60;

                    textBuilder.append(String.format("%d分", minute));
                }

                second = (int) time;
                textBuilder.append(String.format("%d秒", second));

                if (!TextUtils.isEmpty(TimeCountDownView.this.suffix)) {
                    textBuilder.append(TimeCountDownView.this.suffix);
                }

                ((TimeCountDownView) chronometer).setDisplayText(textBuilder);
            } else {
                chronometer.stop();
                refreshDisplay(false);
            }
        }
    };



    /**
     * true shows an all-zero template for the current unit level; false shows the end text.
     */
    private void refreshDisplay(boolean hasTime) {
        String text;
        if (hasTime) {
            if (this.unitLevel == 0) {
                text = String.format("%d天%d时%d分%d秒", 0, 0, 0, 0);
            } else if (this.unitLevel == 1) {
                text = String.format("%d时%d分%d秒", 0, 0, 0);
            } else if (this.unitLevel == 2) {
                text = String.format("%d分%d秒", 0, 0);
            } else {
                text = String.format("%d秒", 0);
            }
        } else {
            text = "已经结束";
        }
        setDisplayText(text);
    }
}
