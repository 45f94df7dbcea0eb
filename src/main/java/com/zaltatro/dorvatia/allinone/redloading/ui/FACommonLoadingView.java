package com.zaltatro.dorvatia.allinone.redloading.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The common loading indicator: a spinning progress circle with an optional line of text under
 * it. It spins while loading; with auto start on (the default) it starts by itself when it is
 * attached to a window and stops when it is detached. The page id and loading type say where and
 * how it is shown, for the loading reports.
 */
public class FACommonLoadingView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;
    private boolean autoStart = true;
    private boolean autoHide = true;
    private boolean animating;
    private int loadingType;
    private int pageId;
    private int state;

    public FACommonLoadingView(Context context) {
        this(context, null);
    }

    public FACommonLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FACommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(INVISIBLE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(GONE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart && getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    /** Whether the view starts spinning by itself once it is attached. */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void startAnimation() {
        animating = true;
        progressBar.setVisibility(VISIBLE);
    }

    public void stopAnimation() {
        animating = false;
        progressBar.setVisibility(INVISIBLE);
    }

    /** Stops and starts again, so the spinner begins from its first frame. */
    public void resetAnimation() {
        stopAnimation();
        startAnimation();
    }

    public boolean isAnimating() {
        return animating;
    }

    /** The animation has run to its end (or never started), so it must be reset to run again. */
    public boolean isAnimationFinished() {
        return isStopped();
    }

    /** Another name of isAnimationFinished. */
    public boolean needsReset() {
        return isAnimationFinished();
    }

    /** The animation was stopped (on detach or by a stop call) and has not started again. */
    public boolean isReleased() {
        return isStopped();
    }

    /** Whether the text under the spinner shows. */
    public void setShowTip(boolean show) {
        textView.setVisibility(show && !TextUtils.isEmpty(textView.getText()) ? VISIBLE : GONE);
    }

    /** The colour laid over the page behind the spinner. */
    public void setMaskColor(int color) {
        setBackgroundColor(color);
    }

    public boolean isStopped() {
        return !animating;
    }

    public boolean isLoading() {
        return animating && getVisibility() == VISIBLE;
    }

    /** Shows the view and starts spinning. */
    public void startLoading() {
        setVisibility(VISIBLE);
        startAnimation();
    }

    /** Stops spinning and, with auto hide on (the default), hides the view. */
    public void stopLoading() {
        stopAnimation();
        if (autoHide) {
            setVisibility(GONE);
        }
    }

    /** Off: stopping leaves the view shown (its page hides the layout around it). */
    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    /** A tap on the view retries what failed to load. */
    public void setRetryListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void start() {
        startLoading();
    }

    public void stop() {
        stopLoading();
    }

    public void showLoading() {
        startLoading();
    }

    public void hide() {
        stopLoading();
    }

    /** Sets the view up for a new use: as reset. */
    public void init() {
        reset();
    }

    /** Back to the state after inflation: not spinning, no text, no progress. */
    public void reset() {
        stopAnimation();
        textView.setText(null);
        textView.setVisibility(GONE);
    }

    /** Another name of setText(CharSequence): the progress shown under the loading animation. */
    public void setProgressText(CharSequence text) {
        setText(text);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setText(int resId) {
        setText(getContext().getText(resId));
    }

    /** Shows the progress of what is loading, in percent, under the spinner. */
    public void setProgress(int percent) {
        setText(percent + "%");
    }

    /** Tints the spinner. */
    public void setLoadingColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        } else if (progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    /** The look of the loading view; another name of setLoadingType. */
    public void setStyle(int style) {
        setLoadingType(style);
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }

    /** Whether a page id has been bound to this view. */
    public boolean isPageBound() {
        return pageId != 0;
    }

    /** The loading state this view reports for its page. */
    public void setState(int state) {
        this.state = state;
    }

    /** Another name of setPageId: the id of the page whose loading this view shows. */
    public void setRedId(int redId) {
        setPageId(redId);
    }

    // ---- other names callers use for the calls above ----

    public void show() {
        startLoading();
    }

    public void dismiss() {
        stopLoading();
    }

    public void startAnim() {
        startAnimation();
    }

    public void startLoadingAnim() {
        startAnimation();
    }

    public void startLoadingAnimation() {
        startAnimation();
    }

    public void playLoading() {
        startAnimation();
    }

    public void stopAnim() {
        stopAnimation();
    }

    public void stopLoadingAnim() {
        stopAnimation();
    }

    public void stopLoadingAnimation() {
        stopAnimation();
    }

    public void cancelAnimation() {
        stopAnimation();
    }

    public void pauseAnimation() {
        stopAnimation();
    }

    public void resetAnim() {
        resetAnimation();
    }

    public void resetLoading() {
        resetAnimation();
    }

    public boolean isRunning() {
        return isAnimating();
    }

    public void setAutoAnimate(boolean autoStart) {
        setAutoStart(autoStart);
    }

    public void setAutoAnimation(boolean autoStart) {
        setAutoStart(autoStart);
    }

    public void setAutoPlay(boolean autoStart) {
        setAutoStart(autoStart);
    }

    public void setAutoStartAnimation(boolean autoStart) {
        setAutoStart(autoStart);
    }

    public void setLoadingText(int resId) {
        setText(resId);
    }

    public void setColor(int color) {
        setLoadingColor(color);
    }

    public void setLoadingStyle(int style) {
        setLoadingType(style);
    }

    public void setLoadingId(int pageId) {
        setPageId(pageId);
    }
}
