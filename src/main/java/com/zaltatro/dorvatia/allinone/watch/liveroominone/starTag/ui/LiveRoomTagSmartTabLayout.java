/*
 * Builds the tab strip for a pager. For each adapter page it picks one tab builder, applies
 * padding, even-width weights and the shared click listener, then adds the tab and marks the
 * pager's current page as selected. Plain text tabs get fixed margins and a colour set chosen from
 * the night-mode state at the moment they are created. Pages that tabViewFactory reports as having
 * a URL entity get their view from that factory instead. The factory must be set through
 * setTabViewFactory before the strip is populated for those tabs to appear, and
 * applyTabStripBackground does nothing until it is set.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LiveSmartTabLayout;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.NightModeObserver;

public class LiveRoomTagSmartTabLayout extends LiveSmartTabLayout implements NightModeObserver {

    private com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui.TabProvider tabViewFactory;

    public LiveRoomTagSmartTabLayout(Context context) {
        this(context, null);
    }

    public LiveRoomTagSmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomTagSmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onNightModeUpdate() {
    }

    public void setTabViewFactory(com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui.TabProvider tabViewFactory) {
        this.tabViewFactory = tabViewFactory;
    }

    /**
     * Does nothing while no factory is set. The resource is resolved to a drawable here and handed
     * to the factory together with the strip it should decorate.
     */
    public void applyTabStripBackground(int resId) {
        if (this.tabViewFactory != null) {
            this.tabViewFactory.setTabBackground(this.tabStrip, this.getResources().getDrawable(resId));
        }
    }

    @Override
    protected void onTabSelected(int position) {
        super.onTabSelected(position);
    }

    /**
     * Converted from dp to pixels once, when the view is constructed: 15dp goes on the left of the
     * first tab only, 10dp on the right of every text and factory tab.
     */
    private int leftMargin = DisplayUtils.dip2px(getContext(), 15.0F);
    private int rightMargin = DisplayUtils.dip2px(getContext(), 10.0F);

    @Override
    protected void populateTabStrip() {
        // Requires the pager to already have an adapter; getCount is read again on every loop
        // pass.
        final PagerAdapter adapter = this.viewPager.getAdapter();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            // Marks tabs built by tabViewFactory so the first-tab padding below is skipped for
            // them and they keep whatever padding the factory gave.
            boolean isGroundTabView = false;
            // Precedence: the inherited tabProvider overrides everything, then the game, topic and
            // play-square flags, then the vertical index, then the factory's URL check, and
            // finally a plain text tab.
            if (this.tabProvider != null) {
                tabView = this.tabProvider.createTabView(this.tabStrip, i, adapter);
            } else {
                if (this.isGameTab) {
                    tabView = createGameTabView(adapter.getPageTitle(i));
                } else if (this.isTopicTab) {
                    tabView = createTopicView(adapter.getPageTitle(i));
                } else if (this.isPlaySquareTab) {
                    tabView = createPlaySquareTabView(adapter.getPageTitle(i));
                } else if (i == verticalTabIndex) {
                    tabView = createVerticalTabView(adapter.getPageTitle(i));
                } else if (tabViewFactory != null && tabViewFactory.hasUrlEntity(i)) {
                    isGroundTabView = true;
                    tabView = createFactoryTab(adapter.getPageTitle(i), i);
                } else {
                    tabView = createTextTab(adapter.getPageTitle(i), i == mSamecityPagePosition, i);
                }
            }
            // Every branch must produce a view, so the strip always holds exactly one child per
            // adapter page in page order.
            if (tabView == null) {
                throw new IllegalStateException("tabView is null.");
            }
            // Replaces the whole padding of the first non-factory tab, using firstTabLeftMargin on
            // the left and the text padding on the right.
            if (!isGroundTabView && i == 0 && firstTabLeftMargin > 0) {
                tabView.setPadding(firstTabLeftMargin, 0, tabViewTextHorizontalPadding, 0);
            }

            // Width 0 with weight 1 gives each tab an equal share of the strip. The cast requires
            // the tab's layout params to already be LinearLayout params, which the text and
            // factory builders set.
            if (this.distributeEvenly) {
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            if (this.internalTabClickListener != null) {
                tabView.setOnClickListener(this.internalTabClickListener);
            }
            this.tabStrip.addView(tabView);

            // The selected state is what the text tab's ColorStateList switches on.
            if (i == this.viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
        // With more than three tabs the current one is scrolled into view. Posting defers this
        // until after the newly added children have been laid out, so their positions are known.
        if (tabStrip.getChildCount() > 3) {
            this.tabStrip.post(new Runnable() {
                @Override
                public void run() {
                    if (viewPager != null) {
                        scrollToTab(viewPager.getCurrentItem(), 0.0f);
                    }
                }
            });
        }
    }

    /**
     * The last argument is the page position; only position 0 gets the left margin. The boolean
     * adds the switch icon on the right of the text.
     */
    protected View createTextTab(final CharSequence text, boolean isSamecityTabShowSwitcher, int i) {
        final TextView textView = new TextView(this.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setLines(1);
        textView.setIncludeFontPadding(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.tabViewTextSize);
        // Layout params are set first so the cast of getLayoutParams further down succeeds.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(lp);
        if (isSamecityTabShowSwitcher) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.samecitySwitchIcon, 0);
        }
        // setAllCaps only exists from API 14, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            textView.setAllCaps(this.tabViewTextAllCaps);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.rightMargin = this.rightMargin;
        if (i == 0) {
            layoutParams.leftMargin = this.leftMargin;
        }
        textView.setLayoutParams(layoutParams);
        textView.setPadding(tabViewTextHorizontalPadding, 0, tabViewTextHorizontalPadding, 0);
        // Night mode is read once here; a tab keeps these colours until the strip is rebuilt. The
        // layout's own selected and normal colours are updated too. In day mode both states use
        // dayTabText, so selection does not change the text colour.
        if (NightModeManager.getInstance().isNightMode()){
            textView.setBackgroundResource(AppResources.DrawableRes.nightTabBackground);
            textView.setTextColor(createTabTextColors(getContext(), true));
            setTxtColorSelected(getContext().getResources().getColor(AppResources.ColorIds.nightTabTextSelected));
            setTxtColorNormal(getContext().getResources().getColor(AppResources.ColorIds.nightTabTextNormal));
        } else {
            textView.setBackgroundResource(AppResources.DrawableRes.dayTabBackground);
            textView.setTextColor(createTabTextColors(getContext(), false));
            setTxtColorSelected(getContext().getResources().getColor(AppResources.ColorIds.dayTabText));
            setTxtColorNormal(getContext().getResources().getColor(AppResources.ColorIds.dayTabText));
        }
        // A minimum width is applied only when a positive value is configured; 0 leaves the text
        // width free.
        if (this.tabViewTextMinWidth > 0) {
            textView.setMinWidth(tabViewTextMinWidth);
        }
        return textView;
    }

    /**
     * Builds a two-state list: entry 0 for selected tabs, entry 1 for unselected ones. The order
     * matters because Android uses the first state set that matches.
     */
    private ColorStateList createTabTextColors(Context context, Boolean isNightMode) {
        int[] colors = new int[]{
                ContextCompat.getColor(context, isNightMode ? AppResources.ColorIds.nightTabTextSelected : AppResources.ColorIds.dayTabText),
                ContextCompat.getColor(context, isNightMode ? AppResources.ColorIds.nightTabTextNormal : AppResources.ColorIds.dayTabText)
        };
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        // A negated attribute matches views where that state is off, so this entry covers every
        // unselected tab.
        states[1] = new int[]{-android.R.attr.state_selected};

        return new ColorStateList(states, colors);
    }

    /**
     * Used only after hasUrlEntity returned true, but it still rejects a missing factory or a null
     * view so the strip never gets a gap.
     */
    private View createFactoryTab(CharSequence text, int position) {
        if (tabViewFactory == null) {
            throw new IllegalStateException("tabView is null.");
        }
        View tabView = tabViewFactory.createTabView(position, text, tabViewTextSize, getContext());
        if (tabView == null) {
            throw new IllegalStateException("tabView is null.");
        }
        // Overwrites any layout params the factory set, forcing wrap-content width and full
        // height, so factory tabs line up with text tabs and share their margins.
        tabView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
        layoutParams.rightMargin = this.rightMargin;
        if (position == 0) {
            layoutParams.leftMargin = this.leftMargin;
        }
        tabView.setLayoutParams(layoutParams);
        return tabView;
    }

}
