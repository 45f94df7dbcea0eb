/*
 * Inflates a layout holding a round progress bar and passes duration, visibility and duration
 * queries straight to that bar. The view registers itself as its own click listener, which also
 * makes it clickable. Its onClick has an empty body.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.android.kuqun.KuqunResources;

public class ComboGiftView extends FrameLayout implements View.OnClickListener {

    private KuqunGiftRoundProgressBar progressBar;

    public ComboGiftView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ComboGiftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ComboGiftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, KuqunResources.LayoutRes.kuqun_combo_gift_view, this);
        progressBar = (KuqunGiftRoundProgressBar) findViewById(KuqunResources.IdRes.kuqun_combo_gift_progress);

        setOnClickListener(this);

        // The maximum and the starting duration are both 3000 ms, so the bar starts at its full
        // span.
        progressBar.setMaxDuration(3000);
        setDuration(3 * 1000);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Values go to the progress bar unchanged; getDuration reads them back from the bar rather
     * than from a field here.
     */
    public void setDuration(long ms) {
        progressBar.setDuration(ms);
    }

    public long getDuration() {
        return progressBar.getDuration();
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
