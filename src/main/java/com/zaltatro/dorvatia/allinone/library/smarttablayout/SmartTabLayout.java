/*
 * Shows one tab per ViewPager page in a horizontally scrolling row, keeps the selected tab styled
 * and the strip's indicator under it, and turns a tab click into a page change. setViewPager
 * clears the strip, builds the tabs through populateTabStrip and hooks the internal pager
 * listener. From then on, pager callbacks drive three things in step: the indicator position on
 * tabStrip, the scroll position from scrollToTab, and the selected state and styling from
 * selectTab. Style setters store values on this layout; those routed through refreshTabStyles
 * restyle existing tabs, and the rest only affect tabs built later. The nested BadgeTabView
 * subclasses place a title with a small badge or label at its top right.
 */
package com.zaltatro.dorvatia.allinone.library.smarttablayout;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

/**
 * A row of tabs bound to a ViewPager: one tab per page (titled by the adapter), the selected tab
 * styled and underlined by the strip's indicator, which follows the pager while it scrolls.
 * Clicking a tab shows its page. Tabs come from a TabProvider when one is set, otherwise from
 * createDefaultTabView (a text tab, or the topic / game tab views when those modes are on).
 */
public class SmartTabLayout extends HorizontalScrollView {

    /**
     * Kept this far from the left edge while scrolling; converted to pixels in the constructor.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;
    /**
     * Starting text colour for both selected and unselected tabs, until a setter changes either
     * one.
     */
    private static final int TAB_VIEW_TEXT_COLOR = 0xFC000000;

    /**
     * The only child of this scroll view; its children are the tabs, indexed the same as the
     * pager's pages.
     */
    protected final SmartTabStrip tabStrip;
    protected ViewPager viewPager;
    protected TabProvider tabProvider;
    /**
     * When true, populateTabStrip gives each tab width 0 and weight 1, so the tabs share the
     * strip's width equally.
     */
    protected boolean distributeEvenly;
    /**
     * Set in the constructor; populateTabStrip attaches it to every tab only while it is non-null.
     */
    protected OnClickListener internalTabClickListener;

    protected ColorStateList tabViewTextColors;
    protected float tabViewTextSize;
    protected int tabViewTextHorizontalPadding;
    protected boolean tabViewTextAllCaps;
    protected int tabViewTextMinWidth;
    /**
     * Starts equal to tabViewTextSize, so selected and unselected tabs have the same size until
     * this field is changed.
     */
    protected float tabViewSelectTextSize;
    protected boolean tabViewSelectTextBold;
    protected int selTabViewTextColors;

    private int titleOffset;
    private int selectedBackgroundRes;
    private int unselectedBackgroundRes;
    private boolean topicTab;
    private boolean gameTab;
    /**
     * -1 matches no page index, so by default no tab is built with the flag set.
     */
    private int samecityPagePosition = -1;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    private OnTabClickListener onTabClickListener;
    /**
     * A single instance, so setViewPager can remove exactly this listener from the previous pager.
     */
    private final InternalViewPagerListener internalPagerListener = new InternalViewPagerListener();

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the layout's width when the tabs are narrower; setContentCenter
        // turns this off again.
        setFillViewport(true);
        final float density = getResources().getDisplayMetrics().density;
        // For example, at density 3 the 24 dp offset becomes 72 px.
        titleOffset = (int) (TITLE_OFFSET_DIPS * density);
        tabViewTextColors = ColorStateList.valueOf(TAB_VIEW_TEXT_COLOR);
        // Converted from sp to pixels once; tabs later receive it with COMPLEX_UNIT_PX, so it is
        // not scaled a second time.
        tabViewTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        tabViewSelectTextSize = tabViewTextSize;
        tabViewTextHorizontalPadding = (int) (TAB_VIEW_PADDING_DIPS * density);
        tabViewTextAllCaps = false;
        selTabViewTextColors = TAB_VIEW_TEXT_COLOR;
        internalTabClickListener = new InternalTabClickListener();

        // The strip receives the same attributes as this layout, so indicator settings from XML
        // can reach it.
        tabStrip = new SmartTabStrip(context, attrs);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    // ---- setup ----

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the old pager first, so its page changes stop moving this layout.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalPagerListener);
        }
        // The old tabs are cleared even when the new pager is null or has no adapter.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        // With no adapter, no tabs are built and no listener is added; call this again once the
        // adapter is set.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(internalPagerListener);
            populateTabStrip();
            // Puts the indicator under the current page at once, with no offset.
            tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
        }
    }

    public void setCustomTabView(TabProvider provider) {
        // Only affects tabs built by a later setViewPager call.
        tabProvider = provider;
    }

    /** Heard after the layout has followed the pager. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    /** Tabs built after this show a red point that the caller switches on. */
    public void setTopicTab(boolean topicTab) {
        this.topicTab = topicTab;
    }

    /** Tabs built after this carry a count badge. */
    public void setGameTab(boolean gameTab) {
        this.gameTab = gameTab;
    }

    /** The tab at this position is built with the second argument of createDefaultTabView set. */
    public void setmSamecityPagePosition(int position) {
        samecityPagePosition = position;
    }

    /** Centres the tabs when together they are narrower than the layout. */
    public void setContentCenter() {
        // With the viewport no longer filled, the strip wraps its tabs and the gravity centres it
        // within this frame-based scroll view.
        setFillViewport(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        tabStrip.setLayoutParams(lp);
    }

    /** How far from the left edge the selected tab is kept while scrolling. */
    public void setTitleOffset(int titleOffset) {
        this.titleOffset = titleOffset;
    }

    // ---- style ----

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setIndicatorColor(int color) {
        tabStrip.setSelectedIndicatorColors(color);
    }

    public void setIndicatorThickness(int thickness) {
        tabStrip.setIndicatorThickness(thickness);
    }

    public void setTabViewSelectTextBold(boolean bold) {
        tabViewSelectTextBold = bold;
        // Restyles the existing tabs, so the change is visible without rebuilding them.
        refreshTabStyles();
    }

    public void setTabViewTextMinWidth(int minWidth) {
        // Only read in createDefaultTabView, so it affects tabs built after this call.
        tabViewTextMinWidth = minWidth;
    }

    public void setTabViewTextHorizontalPadding(int padding) {
        tabViewTextHorizontalPadding = padding;
    }

    /** The text colour of the selected tab. */
    public void setSelTabViewTextColors(int color) {
        selTabViewTextColors = color;
        refreshTabStyles();
    }

    public void setTxtColorSelected(int color) {
        setSelTabViewTextColors(color);
    }

    /** The text colour of the other tabs. */
    public void setTxtColorNormal(int color) {
        tabViewTextColors = ColorStateList.valueOf(color);
        refreshTabStyles();
    }

    public void setDefaultTabTextColor(int color) {
        setTxtColorNormal(color);
    }

    /** Background resource of the selected tab; 0 leaves backgrounds alone. */
    public void updateSelectedBackGround(int resId) {
        selectedBackgroundRes = resId;
        refreshTabStyles();
    }

    /** Background resource of the other tabs; 0 leaves backgrounds alone. */
    public void updateUnSelectedBackGround(int resId) {
        unselectedBackgroundRes = resId;
        refreshTabStyles();
    }

    // ---- tabs ----

    public View getTabAt(int position) {
        return tabStrip.getChildAt(position);
    }

    /** Marks the tab at position selected (and styles it) without moving the pager. */
    public void setCurrentItem(int position) {
        // Out-of-range positions are ignored, including any call made before tabs exist.
        if (position < 0 || position >= tabStrip.getChildCount()) {
            return;
        }
        selectTab(position);
        // Moves the indicator and the scroll directly; the pager's own page is left unchanged.
        tabStrip.onViewPagerPageChanged(position, 0f);
        scrollToTab(position, 0);
    }

    /** Sets the text of the tab at position: the tab itself when it is a TextView, else its view with the given id. */
    public void changeText(int position, String text, int id) {
        // getChildAt returns null past the last tab, and the method then does nothing.
        View item = tabStrip.getChildAt(position);
        TextView textView = null;
        if (item instanceof TextView) {
            textView = (TextView) item;
        } else if (item != null) {
            // Looks up the id inside the tab; when the view found is not a TextView, the text is
            // left unchanged.
            View found = item.findViewById(id);
            if (found instanceof TextView) {
                textView = (TextView) found;
            }
        }
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * A text tab styled with the layout's text settings. The flag is set for the tab at the
     * position given to setmSamecityPagePosition; subclasses decide what it adds.
     */
    protected View createDefaultTabView(CharSequence title, boolean flag) {
        TextView textView;
        View tab;
        // gameTab is checked first, so it wins when both modes are on.
        if (gameTab) {
            GameTabView gameTabView = new GameTabView(getContext());
            textView = gameTabView.smartTitle;
            tab = gameTabView;
        } else if (topicTab) {
            TopicTabView topicTabView = new TopicTabView(getContext());
            textView = topicTabView.smartTitle;
            tab = topicTabView;
        } else {
            // A plain tab is just the TextView, so its padding is set here; badge tabs get margins
            // below instead.
            textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(tabViewTextHorizontalPadding, 0, tabViewTextHorizontalPadding, 0);
            tab = textView;
        }
        textView.setText(title);
        textView.setTextColor(tabViewTextColors);
        // tabViewTextSize is already in pixels, so the unit must be PX.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabViewTextSize);
        textView.setSingleLine();
        // setAllCaps only exists from this API level on, so older devices keep the text's own
        // casing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            textView.setAllCaps(tabViewTextAllCaps);
        }
        if (tabViewTextMinWidth > 0) {
            textView.setMinWidth(tabViewTextMinWidth);
        }
        // Badge tabs hold the title in a RelativeLayout whose params come from BadgeTabView, so
        // the cast holds and margins give the same spacing that padding gives a plain tab.
        if (tab != textView) {
            ((RelativeLayout.LayoutParams) textView.getLayoutParams()).leftMargin = tabViewTextHorizontalPadding;
            ((RelativeLayout.LayoutParams) textView.getLayoutParams()).rightMargin = tabViewTextHorizontalPadding;
        }
        // LinearLayout params, because the strip is a LinearLayout and populateTabStrip casts to
        // this type when distributeEvenly is set.
        tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tab;
    }

    /** Builds one tab per adapter page; the pager must have its adapter. */
    protected void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tabView;
            if (tabProvider == null) {
                // Only the page whose index equals samecityPagePosition gets the flag.
                tabView = createDefaultTabView(adapter.getPageTitle(i), i == samecityPagePosition);
            } else {
                tabView = tabProvider.createTabView(tabStrip, i, adapter);
            }
            // A provider returning null is treated as a programming error and stops the build.
            if (tabView == null) {
                throw new IllegalStateException("tabView is null.");
            }
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            if (internalTabClickListener != null) {
                tabView.setOnClickListener(internalTabClickListener);
            }
            tabStrip.addView(tabView);
        }
        // Runs after all tabs are added, because selectTab walks every child of the strip.
        selectTab(viewPager.getCurrentItem());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Tab positions change with the size, so the current tab is scrolled back to its place.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Records the selection on each view with setSelected, which refreshTabStyles later reads
     * back, and applies the matching style.
     */
    private void selectTab(int position) {
        for (int i = 0, size = tabStrip.getChildCount(); i < size; i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            styleTab(tab, i == position);
        }
    }

    protected void refreshTabStyles() {
        for (int i = 0, size = tabStrip.getChildCount(); i < size; i++) {
            View tab = tabStrip.getChildAt(i);
            // Uses the selected state stored by selectTab, so restyling never changes which tab is
            // selected.
            styleTab(tab, tab.isSelected());
        }
    }

    private void styleTab(View tab, boolean selected) {
        int background = selected ? selectedBackgroundRes : unselectedBackgroundRes;
        // A resource of 0 leaves the tab's current background in place rather than clearing it.
        if (background != 0) {
            tab.setBackgroundResource(background);
        }
        TextView title = titleOf(tab);
        if (title == null) {
            return;
        }
        if (selected) {
            title.setTextColor(selTabViewTextColors);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabViewSelectTextSize);
        } else {
            title.setTextColor(tabViewTextColors);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabViewTextSize);
        }
        // Fake bold is always reset on unselected tabs, so a formerly selected tab loses it.
        title.getPaint().setFakeBoldText(selected && tabViewSelectTextBold);
        title.invalidate();
    }

    /** The tab itself when it is a TextView, else the first TextView inside it. */
    private static TextView titleOf(View view) {
        // Depth first, in child order; in a badge tab the title is added before the badge, so the
        // title is the first TextView found.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = titleOf(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Scrolls so the tab, moved the fraction positionOffset of the way to the next tab, sits
     * titleOffset from the left edge. Example: a tab at left 300, the next at 420, offset 0.5 and
     * titleOffset 72 give 300 + 60 - 72 = 288. The first tab at offset 0 skips the subtraction, so
     * it scrolls to 0.
     */
    protected void scrollToTab(int tabIndex, float positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        int targetScrollX = selectedChild.getLeft();
        if (tabIndex + 1 < tabStripChildCount && positionOffset > 0f) {
            View next = tabStrip.getChildAt(tabIndex + 1);
            targetScrollX += (int) (positionOffset * (next.getLeft() - selectedChild.getLeft()));
        }
        if (tabIndex > 0 || positionOffset > 0) {
            targetScrollX -= titleOffset;
        }
        scrollTo(targetScrollX, 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            // The pager can report a position with no matching tab, for example before tabs exist;
            // such calls are dropped and not forwarded.
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            // Moves the indicator the same fraction between the two tabs that the pager has
            // scrolled.
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored so onPageSelected can tell whether a scroll is under way.
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While idle, no onPageScrolled calls follow, so the indicator and scroll jump here;
            // during a scroll, onPageScrolled keeps them in step.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Selection styling is applied in both cases, before the outside listener hears of it.
            selectTab(position);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    private class InternalTabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Finds the clicked tab by identity; a view not in the strip is ignored.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClicked(i);
                    }
                    if (viewPager != null) {
                        // The outside click listener runs first; changing the page then reaches
                        // onPageSelected, which restyles the tabs.
                        viewPager.setCurrentItem(i);
                    }
                    return;
                }
            }
        }
    }

    /** Builds the view of one tab. */
    public interface TabProvider {
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }

    public interface OnTabClickListener {
        void onTabClicked(int position);
    }

    // ---- tab views ----

    /** A title with a badge view at its top right; the badge starts hidden. */
    abstract static class BadgeTabView extends RelativeLayout {
        /**
         * Public so the layout and callers can style and set the title directly.
         */
        public final TextView smartTitle;

        BadgeTabView(Context context) {
            super(context);
            smartTitle = new TextView(context);
            // A generated id lets the badge's layout rules refer to the title.
            smartTitle.setId(View.generateViewId());
            smartTitle.setGravity(Gravity.CENTER);
            LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(CENTER_IN_PARENT);
            addView(smartTitle, titleParams);
        }

        /**
         * Rounds to the nearest pixel; for example, 6 dp at density 2.75 gives 16.5 + 0.5 = 17 px.
         */
        protected final int dp(float value) {
            return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
        }

        protected final LayoutParams badgeParams(int width, int height) {
            LayoutParams params = new LayoutParams(width, height);
            params.addRule(RIGHT_OF, smartTitle.getId());
            params.addRule(ALIGN_TOP, smartTitle.getId());
            // Negative margins pull the badge back over the title's top-right corner.
            params.leftMargin = -dp(4);
            params.topMargin = -dp(2);
            return params;
        }

        protected static GradientDrawable redDot() {
            // A new drawable on each call, so the badges never share one drawable's state.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFFF3B30);
            return dot;
        }
    }

    /** A tab with a red point beside its title, shown by the caller (INVISIBLE at first). */
    public static class TopicTabView extends BadgeTabView {
        public final View redPointView;

        public TopicTabView(Context context) {
            super(context);
            redPointView = new View(context);
            redPointView.setBackground(redDot());
            // INVISIBLE keeps the point's space in the layout, so showing it does not shift the
            // title.
            redPointView.setVisibility(INVISIBLE);
            addView(redPointView, badgeParams(dp(6), dp(6)));
        }
    }

    /** A tab with a count badge beside its title (GONE at first). */
    public static class GameTabView extends BadgeTabView {
        public final TextView smartGameCount;

        public GameTabView(Context context) {
            super(context);
            smartGameCount = new TextView(context);
            smartGameCount.setTextColor(Color.WHITE);
            smartGameCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            smartGameCount.setGravity(Gravity.CENTER);
            smartGameCount.setMinWidth(dp(12));
            smartGameCount.setBackground(redDot());
            // GONE takes no space until the caller sets a count and shows it.
            smartGameCount.setVisibility(GONE);
            addView(smartGameCount, badgeParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(12)));
        }
    }

    /** A tab whose title can blink to draw the eye. */
    public static class VerticalTabView extends BadgeTabView {
        private ObjectAnimator shining;

        public VerticalTabView(Context context) {
            super(context);
        }

        /** Blinks the title three times; a blink already running is restarted. */
        public void startShiningAnim() {
            if (shining != null) {
                shining.cancel();
            }
            // Fades the title between full opacity and 0.2.
            shining = ObjectAnimator.ofFloat(smartTitle, "alpha", 1f, 0.2f);
            shining.setDuration(300);
            shining.setRepeatMode(ValueAnimator.REVERSE);
            // Five repeats in REVERSE mode make six 300 ms runs, three fades down and three back
            // up, ending at full opacity after 1.8 s.
            shining.setRepeatCount(5);
            shining.start();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Restores full opacity in case the blink was cut off part of the way through.
            if (shining != null) {
                shining.cancel();
                smartTitle.setAlpha(1f);
            }
        }
    }

    /** A tab that can show an image label (loaded from a url) beside its title. */
    public static class PlaySquareTabView extends BadgeTabView {
        private final ImageView gameLabel;

        public PlaySquareTabView(Context context) {
            super(context);
            gameLabel = new ImageView(context);
            gameLabel.setScaleType(ImageView.ScaleType.FIT_CENTER);
            gameLabel.setVisibility(GONE);
            addView(gameLabel, badgeParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(14)));
        }

        public void showGameLabel(String url) {
            // An empty or null url leaves the label as it was.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            gameLabel.setVisibility(VISIBLE);
            // Glide.with(view) ties the load to the view, and the image fills the label when it
            // arrives.
            Glide.with(gameLabel).load(url).into(gameLabel);
        }

        /** Returns whether a label was showing. */
        public boolean hideGameLabel() {
            // Read before hiding, so the result reflects the state before this call.
            boolean wasShown = gameLabel.getVisibility() == VISIBLE;
            gameLabel.setVisibility(GONE);
            return wasShown;
        }
    }
}
