/*
 * A SmartTabLayout whose populateTabStrip picks each tab's view in a fixed priority: a tab
 * provider, then the game, topic and play-square modes for all tabs, then the vertical index, the
 * red index and the default view. A private listener on the pager calls onTabSelected to clear the
 * red point. A LazyLoadViewPager.OnPageChangeListener is registered on the pager whenever both it
 * and the pager are present. Tab clicks go through LiveTabClickListener, which reports the index
 * and then moves the pager, now or on the next frame. Index and mode setters take effect only when
 * the tabs are built again.
 */
package com.zaltatro.dorvatia.allinone.common.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;

/**
 * The tab layout of the live pages: besides the plain text tabs it builds game, topic, play-square,
 * vertical (blinking) and red-point tabs, and hands page events to a
 * {@link LazyLoadViewPager.OnPageChangeListener}.
 */
public class LiveSmartTabLayout extends SmartTabLayout {

    /**
     * These mirror the flags passed to the superclass so populateTabStrip can read them; the
     * play-square flag lives only here.
     */
    protected boolean isGameTab;
    protected boolean isTopicTab;
    protected boolean isPlaySquareTab;
    /** The tab at this index is built as a {@link SmartTabLayout.VerticalTabView}; -1 for none. */
    protected int verticalTabIndex = -1;
    /** The tab at this index shows a red point until it is selected; -1 for none. */
    protected int redTabIndex = -1;
    /**
     * The default tab at this index is built with the second argument of createDefaultTabView set;
     * -1 for none.
     */
    protected int mSamecityPagePosition = -1;
    /**
     * Used only when above zero, as the first tab's left padding; its top and bottom padding
     * become zero and its right padding becomes tabViewTextHorizontalPadding.
     */
    protected int firstTabLeftMargin;

    private boolean deferTabSelect;
    private OnTabClickListener tabClickListener;
    private LazyLoadViewPager.OnPageChangeListener pageChangeListener;
    /**
     * A single instance, so detachPageChangeListener removes exactly the listener that attach
     * added.
     */
    private final ViewPager.OnPageChangeListener plainPagerListener = new PlainPagerListener();

    public LiveSmartTabLayout(Context context) {
        this(context, null);
    }

    public LiveSmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every tab built by populateTabStrip gets this listener for its clicks.
        internalTabClickListener = new LiveTabClickListener();
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Detach must run while viewPager still holds the old pager, and attach after the new one
        // is set.
        detachPageChangeListener();
        super.setViewPager(viewPager);
        attachPageChangeListener();
    }

    /** Page events of the pager set by setViewPager, before or after this call. */
    public void setPageChangeListener(LazyLoadViewPager.OnPageChangeListener listener) {
        // Takes the old listener off the current pager before the new one replaces it.
        detachPageChangeListener();
        pageChangeListener = listener;
        attachPageChangeListener();
    }

    private void attachPageChangeListener() {
        if (viewPager == null) {
            return;
        }
        // Only LazyLoadViewPager accepts this listener type; with a plain ViewPager the listener
        // is kept but gets no events.
        if (viewPager instanceof LazyLoadViewPager) {
            if (pageChangeListener != null) {
                ((LazyLoadViewPager) viewPager).addOnPageChangeListener(pageChangeListener);
            }
        }
        // Selection of the tab follows the pager for every pager type.
        viewPager.addOnPageChangeListener(plainPagerListener);
    }

    private void detachPageChangeListener() {
        if (viewPager == null) {
            return;
        }
        if (viewPager instanceof LazyLoadViewPager && pageChangeListener != null) {
            ((LazyLoadViewPager) viewPager).removeOnPageChangeListener(pageChangeListener);
        }
        // viewPager's static type is ViewPager, so this reaches the framework's listener list,
        // where attach added plainPagerListener.
        viewPager.removeOnPageChangeListener(plainPagerListener);
    }

    @Override
    public void setOnTabClickListener(OnTabClickListener listener) {
        super.setOnTabClickListener(listener);
        // Kept here as well because LiveTabClickListener calls it itself.
        tabClickListener = listener;
    }

    /** With true, a clicked tab is marked selected at once and the pager moves on the next frame. */
    public void setDeferTabSelect(boolean defer) {
        deferTabSelect = defer;
    }

    @Override
    public void setGameTab(boolean gameTab) {
        super.setGameTab(gameTab);
        isGameTab = gameTab;
    }

    @Override
    public void setTopicTab(boolean topicTab) {
        super.setTopicTab(topicTab);
        isTopicTab = topicTab;
    }

    public void setPlaySquareTab(boolean playSquareTab) {
        // Unlike the game and topic setters, this one does not tell the superclass.
        isPlaySquareTab = playSquareTab;
    }

    @Override
    public void setmSamecityPagePosition(int position) {
        super.setmSamecityPagePosition(position);
        mSamecityPagePosition = position;
    }

    /** Takes effect when the tabs are built next (setViewPager). */
    public void setVerticalTabIndex(int index) {
        verticalTabIndex = index;
    }

    /** Takes effect when the tabs are built next (setViewPager). */
    public void setRedTabIndex(int index) {
        redTabIndex = index;
    }

    public void setIndicatorPaddingBottom(int paddingBottom) {
        tabStrip.setIndicatorPaddingBottom(paddingBottom);
    }

    public void setTabViewTextSize(float size) {
        tabViewTextSize = size;
        refreshTabStyles();
    }

    public void setTabViewSelectTextSize(float size) {
        tabViewSelectTextSize = size;
        refreshTabStyles();
    }

    /** Called when the tab at position becomes the selected one; a red point there goes away. */
    protected void onTabSelected(int position) {
        // Only the red tab reacts. A rebuild shows its point again unless the red tab is the
        // current page, since populateTabStrip ends by calling this for the current item.
        if (position == redTabIndex) {
            View tab = getTabAt(position);
            if (tab instanceof TopicTabView) {
                ((TopicTabView) tab).redPointView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void populateTabStrip() {
        // The pager must already have an adapter.
        final PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            // The first match wins. Example: with isTopicTab true and redTabIndex 2, tab 2 is a
            // plain topic tab without a red point.
            if (tabProvider != null) {
                tabView = tabProvider.createTabView(tabStrip, i, adapter);
            } else if (isGameTab) {
                tabView = createGameTabView(adapter.getPageTitle(i));
            } else if (isTopicTab) {
                tabView = createTopicView(adapter.getPageTitle(i));
            } else if (isPlaySquareTab) {
                tabView = createPlaySquareTabView(adapter.getPageTitle(i));
            } else if (i == verticalTabIndex) {
                tabView = createVerticalTabView(adapter.getPageTitle(i));
            } else if (i == redTabIndex) {
                // The cast needs createTopicView to return a TopicTabView, as the version here
                // does.
                TopicTabView redTab = (TopicTabView) createTopicView(adapter.getPageTitle(i));
                redTab.redPointView.setVisibility(View.VISIBLE);
                tabView = redTab;
            } else {
                tabView = createDefaultTabView(adapter.getPageTitle(i), i == mSamecityPagePosition);
            }
            if (tabView == null) {
                throw new IllegalStateException("tabView is null.");
            }
            if (i == 0 && firstTabLeftMargin > 0) {
                tabView.setPadding(firstTabLeftMargin, 0, tabViewTextHorizontalPadding, 0);
            }
            if (distributeEvenly) {
                // The cast needs LinearLayout.LayoutParams on the tab; withTabParams gives them to
                // the tabs built here, and a provider's views must carry them too.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            if (internalTabClickListener != null) {
                tabView.setOnClickListener(internalTabClickListener);
            }
            tabStrip.addView(tabView);
        }
        // Syncs the selection to the pager and clears the red point if the red tab is the current
        // one.
        setCurrentItem(viewPager.getCurrentItem());
        onTabSelected(viewPager.getCurrentItem());
    }

    protected View createGameTabView(CharSequence title) {
        GameTabView tab = new GameTabView(getContext());
        styleTitle(tab.smartTitle, title, true);
        return withTabParams(tab);
    }

    protected View createTopicView(CharSequence title) {
        TopicTabView tab = new TopicTabView(getContext());
        styleTitle(tab.smartTitle, title, true);
        return withTabParams(tab);
    }

    protected View createPlaySquareTabView(CharSequence title) {
        PlaySquareTabView tab = new PlaySquareTabView(getContext());
        styleTitle(tab.smartTitle, title, true);
        return withTabParams(tab);
    }

    protected View createVerticalTabView(CharSequence title) {
        VerticalTabView tab = new VerticalTabView(getContext());
        styleTitle(tab.smartTitle, title, true);
        return withTabParams(tab);
    }

    /**
     * Every caller here passes true. The margins need the title to already hold RelativeLayout
     * params inside its tab view.
     */
    private void styleTitle(TextView textView, CharSequence title, boolean inBadgeTab) {
        textView.setText(title);
        textView.setTextColor(tabViewTextColors);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabViewTextSize);
        textView.setSingleLine();
        textView.setAllCaps(tabViewTextAllCaps);
        if (tabViewTextMinWidth > 0) {
            textView.setMinWidth(tabViewTextMinWidth);
        }
        if (inBadgeTab) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            lp.leftMargin = tabViewTextHorizontalPadding;
            lp.rightMargin = tabViewTextHorizontalPadding;
        }
    }

    private static View withTabParams(View tab) {
        // Width wraps the title; with distributeEvenly, populateTabStrip then sets width 0 and
        // weight 1.
        tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tab;
    }

    private class PlainPagerListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            onTabSelected(position);
        }
    }

    private class LiveTabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The clicked tab is found by identity among the strip's children; a view not found
            // there does nothing.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    if (tabClickListener != null) {
                        // The listener hears the click before the pager moves, even when no pager
                        // is set.
                        tabClickListener.onTabClicked(i);
                    }
                    if (viewPager == null) {
                        return;
                    }
                    final int position = i;
                    if (deferTabSelect) {
                        // The tab shows as selected at once; the runnable checks viewPager again
                        // because it runs a frame later.
                        setCurrentItem(position);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (viewPager != null) {
                                    viewPager.setCurrentItem(position);
                                }
                            }
                        });
                    } else {
                        viewPager.setCurrentItem(position);
                    }
                    return;
                }
            }
        }
    }
}
