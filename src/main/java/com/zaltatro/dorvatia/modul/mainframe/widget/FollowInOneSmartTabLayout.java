/*
 * Builds each tab as a RelativeLayout that centres the title view made by SmartTabLayout and
 * places an unread-count bubble and a red point to its right. After the strip is populated, each
 * tab view is handed to the listener with its index. showExtraTab is read only while a tab is
 * built, and the listener only in populateTabStrip. Setting either later leaves existing tabs
 * untouched until the strip is populated again.
 */
package com.zaltatro.dorvatia.modul.mainframe.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.widget.redpoint.RedPointEventView;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;

/**
 * The tab strip of the follow page. Every tab carries its title and, beside it, an unread count
 * (fx_follow_tab_custom_red_count, hidden until set) and a red point (fx_follow_tab_custom_red_point),
 * which starts hidden unless the extra tab is shown. Each tab is handed to the listener once it is
 * built, with its position.
 */
public class FollowInOneSmartTabLayout extends SmartTabLayout {

    public interface OnTabViewCreatedListener {
        void onTabViewCreated(View tabView, int position);
    }

    private boolean showExtraTab;
    private OnTabViewCreatedListener tabViewCreatedListener;

    public FollowInOneSmartTabLayout(Context context) {
        super(context);
    }

    public FollowInOneSmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowInOneSmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShowExtraTab(boolean showExtraTab) {
        this.showExtraTab = showExtraTab;
    }

    public void setOnTabViewCreatedListener(OnTabViewCreatedListener listener) {
        this.tabViewCreatedListener = listener;
    }

    @Override
    protected View createDefaultTabView(CharSequence title, boolean flag) {
        View titleView = super.createDefaultTabView(title, flag);
        RelativeLayout tab = new RelativeLayout(getContext());
        // The wrapper takes over the title view's layout params, so the strip sizes and weights
        // the wrapper as it would the bare title.
        tab.setLayoutParams(titleView.getLayoutParams());
        // A generated id gives the RIGHT_OF rules below something to anchor to.
        titleView.setId(View.generateViewId());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(titleView, titleParams);

        float density = getResources().getDisplayMetrics().density;
        TextView redCount = new TextView(getContext());
        redCount.setId(R.id.fx_follow_tab_custom_red_count);
        redCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        redCount.setTextColor(Color.WHITE);
        redCount.setGravity(Gravity.CENTER);
        // With a 14dp height, a 14dp minimum width and a 7dp corner radius, a single digit shows
        // as a circle and longer counts stretch into a pill. At density 3 the bubble is 42px high
        // with a 21px radius.
        redCount.setMinWidth((int) (14 * density));
        redCount.setPadding((int) (3 * density), 0, (int) (3 * density), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        badge.setCornerRadius(7 * density);
        redCount.setBackground(badge);
        redCount.setVisibility(View.GONE);
        RelativeLayout.LayoutParams countParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, (int) (14 * density));
        // The count and the red point use the same rule and the same 6dp top margin, so both sit
        // at the same spot beside the title.
        countParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
        countParams.topMargin = (int) (6 * density);
        tab.addView(redCount, countParams);

        RedPointEventView redPoint = new RedPointEventView(getContext());
        redPoint.setId(R.id.fx_follow_tab_custom_red_point);
        // Nothing here makes the point visible again. With showExtraTab false, it stays gone until
        // other code changes it.
        if (!showExtraTab) {
            redPoint.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pointParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
        pointParams.topMargin = (int) (6 * density);
        tab.addView(redPoint, pointParams);
        return tab;
    }

    @Override
    protected void populateTabStrip() {
        super.populateTabStrip();
        if (tabViewCreatedListener == null) {
            return;
        }
        // Runs after the parent has filled tabStrip, so every child is a wrapper built by
        // createDefaultTabView. Its index matches the tab's position.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabViewCreatedListener.onTabViewCreated(tabStrip.getChildAt(i), i);
        }
    }
}
