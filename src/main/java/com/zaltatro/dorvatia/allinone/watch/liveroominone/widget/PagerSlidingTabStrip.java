/*
 * A horizontally scrolling tab row driven by a ViewPager. It builds one PagerSlidingTabItemView
 * per page, or per group when the adapter implements GroupedAdapter. As pages scroll, it scrolls
 * itself, moves the SmartTabStrip indicator and blends text size and color between neighbouring
 * tabs. The inner PageChangeObserver is registered as the page-change listener, adapter-change
 * listener and data-set observer, so every event goes through handleAdapterChange, populateTabs,
 * scrollToPosition and updateTextForOffset. Tabs exist only after setViewPager runs, either
 * directly or from onAttachedToWindow when the parent is a ViewPager; grouped mode (tabMode 1)
 * drops text highlighting and swaps indicator colors.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.widget.redpoint.RedPointEventView;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabStrip;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Fallback indicator color, chosen by the AppRuntime flags; used only when the
     * TabIndicator_indicatorColor attribute is not set.
     */
    static final int defaultIndicatorColor = (AppRuntime.isPartnerApp() || AppRuntime.isSisterApp())
            ? 0xFFCB83F7 : 0xFF00D2BB;

    private ViewPager viewPager;
    private final PageChangeObserver pageObserver = new PageChangeObserver();
    private OnTabActionListener tabListener;
    /**
     * Held weakly so the next setViewPager call can unregister the previously observed adapter
     * without keeping that adapter alive.
     */
    private WeakReference<PagerAdapter> weakAdapter;
    /**
     * 1 when the current adapter implements GroupedAdapter, otherwise 0. It decides whether tab
     * indices are page indices or group indices, and it gates every GroupedAdapter cast below.
     */
    private int adapterKind = 0;
    /**
     * Set true only by onAttachedToWindow before it calls setViewPager, and set false by
     * setViewPager; onDetachedFromWindow unbinds only while it is true.
     */
    private boolean boundToPager = true;

    /**
     * onTabClicked gets the clicked tab and the pager item before the click, or -1 when no pager
     * is bound. onTabSelected fires only for GroupedAdapter adapters, with isFirstSelection true
     * when no tab had been reported yet.
     */
    public interface OnTabActionListener {
        void onTabClicked(int newTab, int oldTab);

        void onTabSelected(int tab, boolean isFirstSelection);
    }

    /**
     * Maps several pager pages onto fewer tabs: getTabForPage converts a page to its tab,
     * getPageForTab gives the page that a tab click jumps to, and getGroupTitle supplies each tab
     * label.
     */
    public interface GroupedAdapter {
        int getGroupCount();
        int getTabForPage(int page);
        CharSequence getGroupTitle(int index);
        int getPageForTab(int tab);
    }

    /**
     * Checked per tab in addTab; a false result hides the icon, and setTabIconResource then leaves
     * that tab alone.
     */
    public interface IconVisibilityProvider {
        boolean isIconVisible(int tab);
    }

    /**
     * Each returned string becomes an event key of the tab's red point; a null array leaves the
     * red point untouched.
     */
    public interface RedPointProvider {
        String[] getRedPointTexts(int tab);
    }

    private int pageCount;
    /**
     * Last group tab passed to onTabSelected; -1 until the first report.
     */
    private int selectedPage = -1;
    private int lastPosition = -1;

    /**
     * Raw pixels kept between the selected tab's left edge and the view's left edge while
     * scrolling.
     */
    private int scrollOffset = 52;

    private int tabTextColor;
    private int tabTextSizeNormal;
    private int tabTextStyle;
    private int tabTextSizeSelected;
    private int tabTextColorSelected;
    /**
     * -1 means no background resource is applied to the tab titles.
     */
    private int tabBackgroundRes = -1;
    private int tabPadding;
    private Typeface tabTypeface = null;

    /**
     * Indicator colors for normal mode; grouped mode uses groupedIndicatorColors, set to { 0 } in
     * the constructor.
     */
    private int[] indicatorColors;
    private int[] groupedIndicatorColors;

    private Drawable leftEdgeDrawable = null;
    private Drawable rightEdgeDrawable = null;

    /**
     * Last scroll target; scrollToPosition skips both scrolling and the indicator update when the
     * new target equals it.
     */
    private int currentScrollX = 0;
    private LinearLayout.LayoutParams tabLayoutParams;
    private SmartTabStrip tabStrip;
    private int tabMode = 0;
    private boolean smoothScroll = false;

    /**
     * The next four fields describe a tab-click jump across several pages. scrollDelta is the
     * signed page distance, dragStartPage the page before the jump, targetPage the destination,
     * and pageFraction equals 1/|scrollDelta|. They are written by the click handler and cleared
     * when the pager starts dragging or goes idle.
     */
    private int scrollDelta = 0;
    private int dragStartPage;
    private int targetPage = -1;
    private float pageFraction;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Fill viewport stretches the strip to at least this view's width; onDraw must run to
        // paint the edge drawables.
        setFillViewport(true);
        setWillNotDraw(false);

        tabStrip = new SmartTabStrip(context, attrs);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        tabStrip.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
        addView(tabStrip);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Density-based defaults (18, 12 and 16 dp), used when the styled attributes below are
        // absent.
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, dm);
        tabTextSizeNormal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
        tabTextSizeSelected = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);

        TypedArray array = context.obtainStyledAttributes(attrs,
                ResourceIds.WebViewStyleable.PagerSlidingTabStrip,
                defStyle, 0);
        tabPadding = array.getDimensionPixelOffset(ResourceIds.WebViewStyleable.PagerSlidingTabStrip_tabPadding, tabPadding);
        tabTextSizeNormal = array.getDimensionPixelSize(ResourceIds.WebViewStyleable.PagerSlidingTabStrip_textSize, tabTextSizeNormal);
        tabTextColor = array.getColor(ResourceIds.WebViewStyleable.PagerSlidingTabStrip_textColor, 0xFF666666);
        tabTextStyle = array.getInt(ResourceIds.WebViewStyleable.PagerSlidingTabStrip_textStyle, Typeface.NORMAL);
        tabTextSizeSelected = array.getDimensionPixelSize(ResourceIds.WebViewStyleable.PagerSlidingTabStrip_selectedTextSize, tabTextSizeSelected);
        tabTextColorSelected = array.getColor(ResourceIds.WebViewStyleable.PagerSlidingTabStrip_selectedTextColor, 0xFF000000);

        leftEdgeDrawable = array.getDrawable(ResourceIds.WebViewStyleable.PagerSlidingTabStrip_leftEdge);
        rightEdgeDrawable = array.getDrawable(ResourceIds.WebViewStyleable.PagerSlidingTabStrip_rightEdge);
        array.recycle();

        // Read from the separate TabIndicator styleable, so this color is resolved independently
        // of the strip attributes above.
        array = context.obtainStyledAttributes(attrs, ResourceIds.WebViewStyleable.TabIndicator);
        int indicatorColor = array.getColor(ResourceIds.WebViewStyleable.TabIndicator_indicatorColor, defaultIndicatorColor);
        array.recycle();

        tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Grouped mode shows the indicator with color 0, while normal mode uses the configured
        // color.
        groupedIndicatorColors = new int[] { 0 };
        indicatorColors = new int[] { indicatorColor };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binds automatically only when this view is a direct child of a ViewPager.
        ViewParent parent = getParent();
        if (!(parent instanceof ViewPager)) {
            return;
        }
        boundToPager = true;
        setViewPager((ViewPager) parent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from the adapter and from both pager listener lists, then drops the pager.
        if (viewPager != null && boundToPager) {
            handleAdapterChange(viewPager.getAdapter(), null);
            viewPager.removeOnPageChangeListener(pageObserver);
            viewPager.removeOnAdapterChangeListener(pageObserver);
            viewPager = null;
        }
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /**
     * Registers the shared observer for page and adapter events. It then hands the previously
     * observed adapter and the pager's current one to handleAdapterChange, which rebuilds the
     * tabs. The pager must already be set in viewPager at that point, because addTab reads it.
     */
    public void setViewPager(ViewPager pager) {
        boundToPager = false;
        PagerAdapter currentAdapter = pager.getAdapter();
        pager.addOnPageChangeListener(pageObserver);
        pager.addOnAdapterChangeListener(pageObserver);
        viewPager = pager;
        WeakReference<PagerAdapter> weakRef = weakAdapter;
        handleAdapterChange(weakRef != null ? weakRef.get() : null, currentAdapter);
        if (tabMode == 1) {
            setGroupedMode();
        }
    }

    void handleAdapterChange(PagerAdapter oldAdapterPrev, PagerAdapter newAdapter) {
        // Computed first because populateTabs and selectCurrentPage read it.
        adapterKind = (newAdapter != null && newAdapter instanceof GroupedAdapter) ? 1 : 0;
        // Either side may be null: a null old adapter skips unregistering, and a null new adapter
        // leaves the tabs as they were but still runs selectCurrentPage, which then does nothing.
        if (oldAdapterPrev != null) {
            oldAdapterPrev.unregisterDataSetObserver(pageObserver);
            weakAdapter = null;
        }
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(pageObserver);
            weakAdapter = new WeakReference<>(newAdapter);
            populateTabs(newAdapter);
        }
        lastPosition = -1;
        selectCurrentPage(newAdapter);
    }

    /**
     * Converts the pager's current item to a tab index for grouped adapters, snaps the scroll
     * there with offset 0, and highlights that tab. In grouped mode it highlights none.
     */
    private void selectCurrentPage(PagerAdapter adapter) {
        if (viewPager != null && adapter != null) {
            int current = viewPager.getCurrentItem();
            if (adapterKind == 1) {
                current = ((GroupedAdapter) adapter).getTabForPage(current);
            }
            scrollToPosition(current, 0.0f);
            if (tabMode == 1) {
                highlightTab(-1);
            } else {
                highlightTab(current);
            }
        }
    }

    /**
     * Rebuilds every tab from scratch. Each group or page title must be non-null because toString
     * is called on it; pageCount is set here and bounds all later tab loops.
     */
    private void populateTabs(PagerAdapter adapter) {
        tabStrip.removeAllViews();
        if (adapterKind == 1) {
            GroupedAdapter grouped = (GroupedAdapter) adapter;
            pageCount = grouped.getGroupCount();
            for (int i = 0; i < pageCount; i++) {
                addTab(i, grouped.getGroupTitle(i).toString());
            }
        } else {
            pageCount = adapter.getCount();
            for (int i = 0; i < pageCount; i++) {
                addTab(i, viewPager.getAdapter().getPageTitle(i).toString());
            }
        }
        // Applies the base styling after all tabs exist; the caller then runs selectCurrentPage to
        // set the highlight.
        updateTabStyles();
    }

    /**
     * Builds one tab view: red point keys and icon visibility come from optional interfaces on the
     * pager's adapter, and the title gets a click handler bound to this index.
     */
    private void addTab(final int index, String title) {
        PagerSlidingTabItemView itemView = new PagerSlidingTabItemView(getContext());
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter instanceof RedPointProvider) {
            RedPointEventView redPointView = itemView.getRedPoint();
            String[] texts = ((RedPointProvider) pagerAdapter).getRedPointTexts(index);
            if (texts != null) {
                redPointView.setEventKeys(Arrays.asList(texts));
            }
        }
        boolean showIcon = pagerAdapter instanceof IconVisibilityProvider && ((IconVisibilityProvider) pagerAdapter).isIconVisible(index);
        if (showIcon) {
            itemView.getIconView().setVisibility(VISIBLE);
        } else {
            itemView.getIconView().setVisibility(GONE);
        }
        TextView textView = itemView.getTitleView();
        textView.setText(title);
        textView.setFocusable(true);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays -1 when no pager is bound, and the listener still gets the click.
                int oldItem = -1;
                if (viewPager != null) {
                    if (adapterKind == 1) {
                        // In grouped mode a tab click jumps to the page chosen by getPageForTab
                        // rather than to the tab index.
                        int page = ((GroupedAdapter) viewPager.getAdapter()).getPageForTab(index);
                        // A repeated click on the same destination keeps the jump state already
                        // recorded. Otherwise, for example, current page 2 and target 6 give delta
                        // 4 and pageFraction 0.25, while a one-page move leaves scrollDelta as it
                        // was.
                        if (page != targetPage) {
                            targetPage = page;
                            dragStartPage = viewPager.getCurrentItem();
                            int delta = targetPage - dragStartPage;
                            // Jumps over several pages spread the tab animation across them
                            if (Math.abs(delta) > 1) {
                                scrollDelta = delta;
                                pageFraction = Math.abs(1.0f / scrollDelta);
                            }
                        }
                        oldItem = viewPager.getCurrentItem();
                        viewPager.setCurrentItem(targetPage, smoothScroll);
                    } else {
                        oldItem = viewPager.getCurrentItem();
                        viewPager.setCurrentItem(index, smoothScroll);
                    }
                }
                if (tabListener != null) {
                    tabListener.onTabClicked(index, oldItem);
                }
            }
        });
        tabStrip.addView(itemView, tabLayoutParams);
    }

    /**
     * Every title gets the selected text size as its base. highlightTab and updateTextForOffset
     * then shrink unselected tabs by scaling or by resizing, so scale never exceeds 1.
     */
    private void updateTabStyles() {
        for (int i = 0; i < pageCount; i++) {
            View tabView = ((PagerSlidingTabItemView) tabStrip.getChildAt(i)).getTitleView();
            if (tabBackgroundRes != -1) {
                tabView.setBackgroundResource(tabBackgroundRes);
            }
            tabView.setPadding(tabPadding, 0, tabPadding, 0);
            if (tabView instanceof TextView) {
                TextView textView = (TextView) tabView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSizeSelected);
                textView.setTypeface(tabTypeface, tabTextStyle);
                textView.setTextColor(tabTextColor);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns early when there are no tabs or the position has no child. For example, a tab with
     * left 300 and width 100 at offset 0.4 gives offsetPixels 40, so targetX is 340 - 52 = 288.
     * The first tab at offset 0 keeps targetX 0, so the strip can rest at its start.
     */
    private void scrollToPosition(int position, float offset) {
        if (pageCount == 0) {
            return;
        }
        View selectedTab = tabStrip.getChildAt(position);
        if (selectedTab == null) {
            return;
        }
        int offsetPixels = (int) (offset * selectedTab.getWidth());
        int targetX = selectedTab.getLeft() + offsetPixels;
        if (position > 0 || offsetPixels > 0) {
            targetX -= scrollOffset;
        }
        if (targetX != currentScrollX) {
            currentScrollX = targetX;
            scrollTo(targetX, 0);
            // The indicator moves only together with an actual scroll change.
            tabStrip.onViewPagerPageChanged(position, offset);
        }
    }

    /**
     * Passing -1, as grouped mode does, matches no child, so every tab is shown in the normal
     * state.
     */
    private void highlightTab(int tab) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tabItem = ((PagerSlidingTabItemView) tabStrip.getChildAt(i)).getTitleView();
            int targetSize;
            int targetColor;
            float scale;
            if (i == tab) {
                targetSize = tabTextSizeSelected;
                targetColor = tabTextColorSelected;
                scale = 1.0f;
            } else {
                targetSize = tabTextSizeNormal;
                targetColor = tabTextColor;
                // For example, 12 px normal against 16 px selected gives scale 0.75, applied to a
                // title whose base text size is 16 px.
                scale = (float) targetSize / tabTextSizeSelected;
            }
            // With scaling the view is transformed and its text size is kept; otherwise the text
            // size itself changes.
            if (DeviceUtils.supportsTextScale()) {
                tabItem.setScaleX(scale);
                tabItem.setScaleY(scale);
            } else {
                tabItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetSize);
            }
            tabItem.setTextColor(targetColor);
        }
    }

    /**
     * Interpolates between tab position, weighted 1 - offset, and the next tab, weighted offset.
     * An offset of 0 simply highlights position, and positions at or beyond pageCount are ignored.
     */
    private void updateTextForOffset(int position, float offset) {
        if (pageCount == 0 || position >= pageCount) {
            return;
        }
        if (offset == 0.0f) {
            highlightTab(position);
            return;
        }
        TextView leftView = ((PagerSlidingTabItemView) tabStrip.getChildAt(position)).getTitleView();
        // The last tab has no right neighbour, so it is shown fully selected.
        if (position >= pageCount - 1) {
            if (DeviceUtils.supportsTextScale()) {
                leftView.setScaleX(1.0f);
                leftView.setScaleY(1.0f);
            } else {
                leftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSizeSelected);
            }
            leftView.setTextColor(tabTextColorSelected);
            return;
        }
        TextView rightView = ((PagerSlidingTabItemView) tabStrip.getChildAt(position + 1)).getTitleView();
        float leftWeight = 1.0f - offset;
        int leftColor = blendColor(leftWeight, tabTextColor, tabTextColorSelected);
        int rightColor = blendColor(offset, tabTextColor, tabTextColorSelected);
        if (DeviceUtils.supportsTextScale()) {
            // Example with 12 and 16 px at offset 0.25: normalScale 0.75, leftScale 0.75 + 0.75 ×
            // 0.25 = 0.9375, rightScale 0.75 + 0.25 × 0.25 = 0.8125.
            float normalScale = tabTextSizeNormal / (float) tabTextSizeSelected;
            float leftScale = normalScale + (leftWeight * (1.0f - normalScale));
            float rightScale = normalScale + (offset * (1.0f - normalScale));
            leftView.setScaleX(leftScale);
            leftView.setScaleY(leftScale);
            rightView.setScaleX(rightScale);
            rightView.setScaleY(rightScale);
        } else {
            // Same example without scaling: sizeDiff 4, leftSize (int)(12 + 3 + 0.5) = 15,
            // rightSize (int)(12 + 1 + 0.5) = 13; adding 0.5 rounds to the nearest pixel.
            int sizeDiff = tabTextSizeSelected - tabTextSizeNormal;
            int leftSize = (int) (tabTextSizeNormal + (leftWeight * sizeDiff) + 0.5f);
            int rightSize = (int) (tabTextSizeNormal + (offset * sizeDiff) + 0.5f);
            leftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftSize);
            rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightSize);
        }
        leftView.setTextColor(leftColor);
        rightView.setTextColor(rightColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is in scrolled coordinates, so getScrollX is added to pin the left edge to
        // the visible start. It is drawn only once the strip has scrolled away from 0.
        if (leftEdgeDrawable != null && getScrollX() > 0) {
            int left = getScrollX() + getPaddingLeft();
            int right = left + leftEdgeDrawable.getIntrinsicWidth();
            int height = getHeight();
            leftEdgeDrawable.setBounds(left, 0, right, height);
            leftEdgeDrawable.draw(canvas);
        }
        // The right edge is drawn only while the strip still extends past the visible right side.
        if (rightEdgeDrawable != null && getScrollX() + getWidth() < tabStrip.getWidth()) {
            int left = getScrollX() + getWidth() - rightEdgeDrawable.getIntrinsicWidth();
            int right = left + rightEdgeDrawable.getIntrinsicWidth();
            int height = getHeight();
            rightEdgeDrawable.setBounds(left, 0, right, height);
            rightEdgeDrawable.draw(canvas);
        }
    }

    /**
     * Takes effect on the next scrollToPosition call, not immediately.
     */
    public void setScrollOffset(int offset) {
        scrollOffset = offset;
        invalidate();
    }

    public int getTabTextSizeSelected() {
        return tabTextSizeSelected;
    }

    public int getTabTextSizeNormal() {
        return tabTextSizeNormal;
    }

    public int getTabTextColor() {
        return tabTextColor;
    }

    public int getTabTextColorSelected() {
        return tabTextColorSelected;
    }

    /**
     * Only stores the color; titles pick it up on the next highlightTab or updateTextForOffset.
     */
    public void setTabTextColorSelected(int color) {
        if (tabStrip != null) {
            tabTextColorSelected = color;
        }
    }

    public void setIndicatorColor(int color) {
        if (tabStrip != null) {
            indicatorColors = new int[] { color };
            tabStrip.setSelectedIndicatorColors(indicatorColors);
        }
    }

    public void setTabListener(OnTabActionListener listener) {
        tabListener = listener;
    }

    /**
     * Clears all highlighting and switches the indicator to the grouped colors; setViewPager
     * re-applies this after a rebind.
     */
    public void setGroupedMode() {
        tabMode = 1;
        highlightTab(-1);
        if (tabStrip != null && groupedIndicatorColors != null) {
            tabStrip.setSelectedIndicatorColors(groupedIndicatorColors);
        }
    }

    /**
     * Restores the highlight for the current page and the normal indicator colors.
     */
    public void setNormalMode() {
        tabMode = 0;
        if (viewPager != null) {
            selectCurrentPage(viewPager.getAdapter());
        }
        if (tabStrip != null && indicatorColors != null) {
            tabStrip.setSelectedIndicatorColors(indicatorColors);
        }
    }

    /**
     * An out-of-range tab is ignored, because getChildAt returns null and the instanceof check
     * fails.
     */
    public void setTabNumber(int tab, int count) {
        if (tabStrip != null && tabStrip.getChildAt(tab) instanceof PagerSlidingTabItemView) {
            ((PagerSlidingTabItemView) tabStrip.getChildAt(tab)).setBadgeVisibility(count);
        }
    }

    /**
     * Only tabs whose icon was made visible in addTab take the new image.
     */
    public void setTabIconResource(int tab, int iconRes) {
        if (tabStrip != null && tabStrip.getChildAt(tab) instanceof PagerSlidingTabItemView) {
            PagerSlidingTabItemView itemView = (PagerSlidingTabItemView) tabStrip.getChildAt(tab);
            if (itemView.getIconView() != null && itemView.getIconView().getVisibility() == VISIBLE) {
                itemView.getIconView().setImageResource(iconRes);
            }
        }
    }

    public void setAllTabIconResource(int iconRes) {
        if (tabStrip == null) {
            return;
        }
        if (tabStrip.getChildCount() <= 0) {
            return;
        }
        int count = tabStrip.getChildCount();
        for (int i = 0; i < count; i++) {
            if (tabStrip.getChildAt(i) instanceof PagerSlidingTabItemView) {
                PagerSlidingTabItemView itemView = (PagerSlidingTabItemView) tabStrip.getChildAt(i);
                if (itemView.getIconView() != null && itemView.getIconView().getVisibility() == VISIBLE) {
                    itemView.getIconView().setImageResource(iconRes);
                }
            }
        }
    }

    /**
     * Linear interpolation of each ARGB channel: ratio 0 gives startColor and ratio 1 gives
     * endColor. Each step truncates toward zero; for example, channel 0x66 (102) toward 0 at ratio
     * 0.5 gives 102 + (int)(-51) = 51.
     */
    public int blendColor(float ratio, int startColor, int endColor) {
        int startA = (startColor >> 24) & 0xff;
        int startR = (startColor >> 16) & 0xff;
        int startG = (startColor >> 8) & 0xff;
        int startB = startColor & 0xff;
        int endA = (endColor >> 24) & 0xff;
        int endR = (endColor >> 16) & 0xff;
        int endG = (endColor >> 8) & 0xff;
        int endB = endColor & 0xff;
        return ((startA + (int) (ratio * (endA - startA))) << 24)
                | ((startR + (int) (ratio * (endR - startR))) << 16)
                | ((startG + (int) (ratio * (endG - startG))) << 8)
                | (startB + (int) (ratio * (endB - startB)));
    }

    /**
     * Single observer for pager scrolling, page selection, adapter swaps and adapter data changes;
     * it reads and writes the outer view's shared state.
     */
    private class PageChangeObserver extends DataSetObserver implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {
        private int scrollState;

        /**
         * Normal adapters map position and offset straight onto tabs. Grouped adapters snap at
         * offset 0 and otherwise move only between pages in different groups, or across a recorded
         * multi-page jump.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageCount > 0) {
                if (adapterKind == 1) {
                    if (positionOffset == 0.0f) {
                        selectCurrentPage(viewPager.getAdapter());
                    } else {
                        GroupedAdapter grouped = (GroupedAdapter) viewPager.getAdapter();
                        int current = grouped.getTabForPage(position);
                        int next = grouped.getTabForPage(position + 1);
                        if (scrollDelta != 0) {
                            float fraction;
                            if (scrollDelta > 0) {
                                // Progress is measured over the whole jump. For example, from page
                                // 2 to 6 (pageFraction 0.25), position 3 at offset 0.5 gives 1 ×
                                // 0.25 + 0.125 = 0.375. Backward jumps count from targetPage
                                // instead: from 6 to 2, position 4 at offset 0.5 gives 0.625.
                                fraction = (position - dragStartPage) * pageFraction + (positionOffset * pageFraction);
                            } else {
                                fraction = (position - targetPage) * pageFraction + (positionOffset * pageFraction);
                            }
                            scrollToPosition(current, fraction);
                            updateTextForOffset(current, fraction);
                        } else if (current != next) {
                            scrollToPosition(current, positionOffset);
                            updateTextForOffset(current, positionOffset);
                        }
                    }
                } else {
                    scrollToPosition(position, positionOffset);
                    updateTextForOffset(position, positionOffset);
                }
            }
            lastPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            // A user drag or the end of scrolling ends any tab-click jump, so later scrolling uses
            // plain per-page offsets.
            if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_IDLE) {
                scrollDelta = 0;
                targetPage = -1;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Reports only for GroupedAdapter pagers with a listener, and only when the page's tab
            // differs from the last one reported.
            if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof GroupedAdapter && tabListener != null) {
                int tab = ((GroupedAdapter) viewPager.getAdapter()).getTabForPage(position);
                if (selectedPage != tab) {
                    int oldPage = selectedPage;
                    selectedPage = tab;
                    tabListener.onTabSelected(selectedPage, oldPage == -1);
                }
            }
        }

        @Override
        public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            handleAdapterChange(oldAdapter, newAdapter);
        }

        /**
         * Called after the adapter's notifyDataSetChanged: rebuilds all tabs, then restores scroll
         * and highlight.
         */
        @Override
        public void onChanged() {
            if (viewPager != null) {
                PagerAdapter adapter = viewPager.getAdapter();
                populateTabs(adapter);
                selectCurrentPage(adapter);
            }
        }
    }
}
