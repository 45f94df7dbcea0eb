package com.zaltatro.dorvatia.modul.video.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The progress bar of the video controller; the controller sets its drawables, range and
 * listener and forwards touches to it.
 */
public class VideoSeekBar extends AppCompatSeekBar {

    public VideoSeekBar(Context context) {
        super(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
