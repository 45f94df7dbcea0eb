/*
 * Tab layout whose default tabs hold a title plus a count badge. populateTabStrip walks the
 * ViewPager adapter's pages and builds each tab, either the default view or one from tabProvider.
 * It adds each tab to the strip and gives the current page's tab the selected text size and color,
 * plus optional bold. setRedPoint later looks up a tab by position and shows, updates or hides its
 * badge.
 */
package com.zaltatro.dorvatia.allinone.library.smarttablayout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

public class RedPointSmartTabLayout extends SmartTabLayout {

    public RedPointSmartTabLayout(Context context) {
        super(context);
    }

    public RedPointSmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPointSmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createDefaultTabView(CharSequence title, boolean isTemplate) {
        RedPointTabView textView = new RedPointTabView(getContext());
        textView.smartTitle.setTextColor(tabViewTextColors);
        textView.smartTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabViewTextSize);
        textView.smartTitle.setText(title);
        // LinearLayout params are needed because populateTabStrip casts the tab's params to
        // LinearLayout.LayoutParams when distributing tabs evenly.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This cast holds only while smart_title is a direct child of the inflated RelativeLayout.
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) textView.smartTitle.getLayoutParams();
        titleLayoutParams.rightMargin = tabViewTextHorizontalPadding;
        titleLayoutParams.leftMargin = tabViewTextHorizontalPadding;
        textView.setLayoutParams(layoutParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            textView.smartTitle.setAllCaps(tabViewTextAllCaps);
        }
        // Zero or a negative value leaves the TextView's own minimum width in place.
        if (tabViewTextMinWidth > 0) {
            textView.smartTitle.setMinWidth(tabViewTextMinWidth);
        }
        return textView;
    }

    @Override
    protected void populateTabStrip() {
        // Requires viewPager and its adapter to be set, because the loop calls getCount on the
        // adapter directly.
        final PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tabView;
            if (tabProvider == null) {
                tabView = createDefaultTabView(adapter.getPageTitle(i), false);
            } else {
                tabView = tabProvider.createTabView(tabStrip, i, adapter);
            }

            // A tabProvider that returns null stops population here, leaving the tabs added so far
            // in the strip.
            if (tabView == null) {
                throw new IllegalStateException("tabView is null.");
            }

            // Width 0 with weight 1 makes every tab take an equal share of the strip's width.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            if (internalTabClickListener != null) {
                tabView.setOnClickListener(internalTabClickListener);
            }

            tabStrip.addView(tabView);
            // Only the pager's current item gets the selected look. A RedPointTabView is styled
            // through its inner title, and a provider view that is neither type gets only
            // setSelected.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);

                if(tabView instanceof RedPointTabView){
                    RedPointTabView tv = ((RedPointTabView) tabView);
                    tv.smartTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabViewSelectTextSize);
                    if(tabViewSelectTextBold) {
                        tv.smartTitle.getPaint().setFakeBoldText(true);
                    }
                    tv.smartTitle.setTextColor(selTabViewTextColors);
                }else if(tabView instanceof TextView){
                    TextView tv = ((TextView) tabView);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabViewSelectTextSize);
                    tv.setTextColor(selTabViewTextColors);
                    if(tabViewSelectTextBold) {
                        tv.getPaint().setFakeBoldText(true);
                    }
                }
            }
        }
    }

    // Shows the count badge on the tab at the given position; counts above 99 show as "99+".
    public void setRedPoint(int position, int redpoint) {
        View child = getTabAt(position);
        // A null tab, or one that is not a RedPointTabView, is left unchanged.
        if (child != null) {
            if (child instanceof RedPointTabView) {
                RedPointTabView positionView = (RedPointTabView) child;
                TextView countView = positionView.smartFollowCount;
                // Zero or negative hides the badge with INVISIBLE, so it keeps its space in the
                // layout. For example, 42 shows "42".
                if (redpoint > 0) {
                    countView.setVisibility(VISIBLE);
                    if (redpoint > 99) {
                        countView.setText("99+");
                    } else {
                        countView.setText(String.valueOf(redpoint));
                    }
                } else {
                    countView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Non-static inner class, so it can only be built through an enclosing layout instance. init
     * inflates red_point_tab_view into this view and caches its title and badge TextViews.
     */
    public class RedPointTabView extends RelativeLayout {
        public TextView smartTitle;
        public TextView smartFollowCount;

        public RedPointTabView(Context context) {
            super(context);
            init(context);
        }

        public void init(Context context) {
            LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.red_point_tab_view, this, true);
            smartTitle = (TextView) findViewById(ResourceIds.IdRes.smart_title);
            smartFollowCount = (TextView) findViewById(ResourceIds.IdRes.smart_follow_count);
            // 12dp is converted to pixels for the screen density, so a one-digit badge never
            // narrows below that width.
            smartFollowCount.setMinWidth(DisplayUtils.dip2px(getContext(), 12.0F));
        }
    }
}
