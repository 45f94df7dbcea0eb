package com.zaltatro.dorvatia.allinone.provider.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zaltatro.dorvatia.allinone.watch.redfail.FxLoadFailureCommonViewStyle1;

/**
 * The state part of FACommonErrorViewStyle1Provider: a loading spinner over the tips line, or the
 * failure tips alone.
 */
public class ErrorStateView extends FxLoadFailureCommonViewStyle1 {

    private final ProgressBar loadingView;

    public ErrorStateView(Context context) {
        this(context, null);
    }

    public ErrorStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        loadingView.setIndeterminate(true);
        loadingView.setVisibility(GONE);
        addView(loadingView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the spinner, with the tips under it (none for null). */
    public void showLoading(String tips) {
        loadingView.setVisibility(VISIBLE);
        tipsView.setText(tips);
        setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    public boolean isLoading() {
        return loadingView.getVisibility() == VISIBLE;
    }

    @Override
    public void showFailureTips(String tips) {
        hideLoading();
        super.showFailureTips(tips);
    }

    @Override
    public void showFailure(int code, String tips) {
        hideLoading();
        super.showFailure(code, tips);
    }

    /** Restarts the spinner's animation while loading (it stops when the view was off screen). */
    public void resumeAnimation() {
        if (!isLoading()) {
            return;
        }
        Drawable drawable = loadingView.getIndeterminateDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        loadingView.invalidate();
    }

    /** Takes the tips colour from the theme of the page it sits on (textColorSecondary). */
    public void applyStyle() {
        TypedArray array = getContext().obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
        try {
            if (array.hasValue(0)) {
                tipsView.setTextColor(array.getColorStateList(0));
            }
        } finally {
            array.recycle();
        }
    }
}
