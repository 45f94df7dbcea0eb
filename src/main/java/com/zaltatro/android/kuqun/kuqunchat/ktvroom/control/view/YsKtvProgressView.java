/*
 * Builds a titled seek bar from an inflated layout. setTitle and setProgress push values into the
 * child views, and an internal change listener rewrites the percent label on every progress
 * change. Only changes that come from the user's drag reach the registered ProgressListener, so
 * setProgress updates the label without notifying it.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;

/**
 * 带标题的进度条
 */
public class YsKtvProgressView extends LinearLayout {
    /**
     * The number is followed by a literal percent sign, so 45 becomes "45%".
     */
    private static final String PROGRESSFORMAT = "%s%%";
    private SeekBar seekBar;
    private TextView titleText;
    private TextView percentText;

    private ProgressListener listener;

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setProgress(int progress) {
        if (seekBar != null) {
            // The value is clamped to 0..100 before use, so 150 becomes 100 and -5 becomes 0; the
            // upper bound stays 100 whatever the seek bar's max is.
            progress = Math.min(Math.max(progress, 0), 100);
            seekBar.setProgress(progress);
        }
    }

    public YsKtvProgressView(Context context) {
        this(context, null);
    }

    public YsKtvProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YsKtvProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is attached to this view, so the returned root is this view and the children
        // are found inside it.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.ys_ktv_progress_view, this, true);
        seekBar = root.findViewById(R.id.ys_ktv_progress_seek_bar);
        titleText = root.findViewById(R.id.ys_ktv_progress_title);
        percentText = root.findViewById(R.id.ys_ktv_progress_percent);

        ProgressChangeListener changeListener = new ProgressChangeListener();
        seekBar.setOnSeekBarChangeListener(changeListener);
    }

    private String formatProgress(SeekBar bar) {
        // The percent is progress divided by max, times 100, then truncated; progress 37 with max
        // 200 gives 18%.
        return String.format(PROGRESSFORMAT, (int) (((float) bar.getProgress() / bar.getMax()) * 100));
    }

    private void notifyProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    private class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (YsKtvProgressView.this.seekBar != null) {
                percentText.setText(formatProgress(seekBar));
            }
            if (fromUser) {
                notifyProgress(progress);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public interface ProgressListener {
        public void onProgress(int progress);
    }

    /**
     * 更新进度条高度
     */
    public void updateSeekBarHeight() {
        // The cast needs the seek bar's layout params to be LinearLayout ones, which holds while
        // its parent in the inflated layout is a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) seekBar.getLayoutParams();
        params.height = getContext().getResources().getDimensionPixelSize(R.dimen.ys_ktv_progress_bar_height);
        seekBar.setLayoutParams(params);
    }
}
