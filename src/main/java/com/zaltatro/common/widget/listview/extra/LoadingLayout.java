/*
 * Builds a pull-to-refresh header or footer in code: a horizontal row with a loading animation
 * beside a column holding a main label and an optional second line. The owning widget drives it by
 * calling pullToRefresh, releaseToRefresh, refreshing and reset as its state changes. Each of
 * these shows the stored label for that state, and only refreshing and reset start or stop the
 * animation. The ILoadingLayout label setters only replace the stored texts, except setLabel,
 * which also shows its text at once.
 */
package com.zaltatro.common.widget.listview.extra;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.widget.CommonLoadingView;

/**
 * The header (or footer) of a pull-to-refresh widget: a loading mark and a label that follows the
 * pull (pull, release, refreshing), with an optional second line.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final LinearLayout content;
    private final CommonLoadingView loadingView;
    private final TextView labelView;
    private final TextView subLabelView;
    /**
     * Default texts for the three states; setLabel and the single setters replace them.
     */
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "松开刷新";
    private CharSequence refreshingLabel = "正在刷新…";

    public LoadingLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        content = new LinearLayout(context);
        // Ids are given so the row and the loading view can be looked up by id.
        content.setId(KuqunResources.IdRes.header_content);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (14 * density);
        content.setPadding(0, padding, 0, padding);
        loadingView = new CommonLoadingView(context);
        loadingView.setId(KuqunResources.IdRes.header_loading);
        content.addView(loadingView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        labelView.setTextColor(0xFF999999);
        texts.addView(labelView);
        subLabelView = new TextView(context);
        subLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        subLabelView.setTextColor(0xFFAAAAAA);
        subLabelView.setVisibility(GONE);
        texts.addView(subLabelView);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (8 * density);
        content.addView(texts, textParams);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Starts in the pull state with the animation stopped.
        reset();
    }

    /** Height the pull must reach to refresh. */
    public int getContentSize() {
        // Before the first layout pass the height is still 0, so the measured height is used
        // instead; the widget compares a pull's distance against this value to choose between the
        // pull and release states.
        return content.getHeight() > 0 ? content.getHeight() : content.getMeasuredHeight();
    }

    public void pullToRefresh() {
        labelView.setText(pullLabel);
    }

    public void releaseToRefresh() {
        labelView.setText(releaseLabel);
    }

    public void refreshing() {
        labelView.setText(refreshingLabel);
        // Only this state runs the animation; reset stops it again.
        loadingView.getLoadingAnimation().start();
    }

    public void reset() {
        labelView.setText(pullLabel);
        loadingView.getLoadingAnimation().stop();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        subLabelView.setText(label);
        // Null or empty text hides the second line, so the main label stands alone.
        subLabelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLabel(CharSequence label) {
        pullLabel = label;
        releaseLabel = label;
        refreshingLabel = label;
        // Shown at once; the single setters below take effect only at the next state call that
        // reads them.
        labelView.setText(label);
    }

    @Override
    public void setPullLabel(CharSequence label) {
        // Stored only; it appears when pullToRefresh or reset next runs.
        pullLabel = label;
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }
}
