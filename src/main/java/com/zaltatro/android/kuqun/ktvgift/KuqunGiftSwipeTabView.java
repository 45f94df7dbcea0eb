/*
 * Tab strip for the gift panel built on SwipeTabView. Tab backgrounds are transparent, text is 13
 * and the default selected and indicator colour is white. Once a flat or clear background is
 * requested, every selection change restyles the tab titles: the selected one is bold in
 * selectedTextColor and the others are normal in unselectedTextColor. It can also place one tinted
 * badge icon in the top-right corner of a tab, and it returns tab titles safely for any index.
 */
package com.zaltatro.android.kuqun.ktvgift;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;

public class KuqunGiftSwipeTabView extends SwipeTabView {
    /**
     * Read from XML only by the three-argument constructor, or set through setStyleMode. The
     * default is 0.
     */
    private int styleMode = 0;
    private ImageView badgeView;
    /**
     * Tab that holds the badge. updateTabStyles tints the badge white only while this tab is
     * selected.
     */
    private int badgeIndex;
    /**
     * Either this flag or clearBackground turns on title restyling in updateTabStyles.
     */
    private boolean flatBackground = false;
    private boolean clearBackground = false;
    private int selectedTextColor;
    private int unselectedTextColor;
    private int indicatorColor2;

    public KuqunGiftSwipeTabView(Context context) {
        super(context);
    }

    public KuqunGiftSwipeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor reads the styleable attributes. The TypedArray is recycled once
     * styleMode has been read.
     */
    public KuqunGiftSwipeTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, KuqunResources.StyleableRes.KuqunGiftSwipeTabView, defStyle, 0);
        this.styleMode = a.getInteger(KuqunResources.StyleableRes.KuqunGiftSwipeTabView_styleMode, 0);
        a.recycle();
    }

    /**
     * Records the flag and drops the background drawable when it is true. Passing false leaves the
     * current drawable in place.
     */
    public void animateTextScale(boolean clear) {
        this.flatBackground = clear;
        if (clear) {
            this.setBackgroundDrawable(null);
        }

    }

    public void setClearBackground(boolean clear) {
        this.clearBackground = clear;
        if (clear) {
            this.setBackgroundDrawable(null);
        }

    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // -1 is the ARGB int for opaque white, used as the default for both the selected text and
        // the indicator.
        this.selectedTextColor = -1;
        this.unselectedTextColor = this.getContext().getResources().getColor(KuqunResources.ColorIds.kuqun_gift_tab_unselected_text);
        this.indicatorColor2 = -1;
        this.setIndicatorColor(-1);
        this.setTextSizes(13.0F, 13.0F);
    }

    @Override
    protected View createTabView() {
        View tabView = super.createTabView();
        // Colour 0 is fully transparent, so each tab shows the strip behind it.
        tabView.setBackgroundColor(0);
        return tabView;
    }

    public void setStyleMode(int mode) {
        this.styleMode = mode;
    }

    /**
     * Positions outside the tab range, and tabs that are not RelativeLayouts, are ignored. The
     * badge is added 100 ms later on the tab's view. The size is used directly in pixels, with a 6
     * dp top margin on the right edge. Each call creates a new ImageView and overwrites badgeView
     * and badgeIndex, so only the latest badge is recoloured on later selections.
     */
    public void addBadge(final int position, final int iconRes, final int selectedColor, final int size, final View.OnClickListener listener) {
        if (position >= 0 && position < this.tabContainer.getChildCount()) {
            final View tabChild = this.getTabView(position);
            if (tabChild instanceof RelativeLayout) {
                tabChild.postDelayed(new Runnable() {
                    public void run() {
                        KuqunGiftSwipeTabView.this.badgeView = new ImageView(KuqunGiftSwipeTabView.this.getContext());
                        KuqunGiftSwipeTabView.this.badgeView.setImageResource(iconRes);
                        // The tint is chosen once, when the badge is added: selectedColor if that
                        // tab is current, otherwise translucent white.
                        KuqunGiftSwipeTabView.this.badgeView.setColorFilter(KuqunGiftSwipeTabView.this.currentIndex == position ? selectedColor : Color.parseColor("#7fffffff"), PorterDuff.Mode.SRC_IN);
                        KuqunGiftSwipeTabView.this.badgeView.setOnClickListener(listener);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        params.topMargin = SystemUtils.dpToPx(6.0F);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        KuqunGiftSwipeTabView.this.badgeView.setLayoutParams(params);
                        ((RelativeLayout)tabChild).addView(KuqunGiftSwipeTabView.this.badgeView);
                        KuqunGiftSwipeTabView.this.badgeIndex = position;
                    }
                }, 100L);
            }
        }
    }

    @Override
    protected void updateSelection(int position) {
        super.updateSelection(position);
        this.updateTabStyles(position);
    }

    @Override
    protected void rebuildTabs() {
        // Resets the index before the base rebuild so the new tabs start with the first one
        // selected.
        this.currentIndex = 0;
        super.rebuildTabs();
    }

    /**
     * Does nothing unless flatBackground or clearBackground is set. In that case every tab's title
     * is set to 13 dp; the selected one is bold in selectedTextColor and the rest are normal in
     * unselectedTextColor. The badge becomes opaque white only when the selected tab is
     * badgeIndex, regardless of the selectedColor given to addBadge.
     */
    private void updateTabStyles(int position) {
        if (this.flatBackground || this.clearBackground) {
            for(int i = 0; i < this.tabContainer.getChildCount(); ++i) {
                View tabView = this.tabContainer.getChildAt(i);
                TextView textView = tabView.findViewById(KuqunResources.IdRes.tab_title);
                if (i == position) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
                    textView.setTextColor(this.selectedTextColor);
                    textView.setTypeface(Typeface.defaultFromStyle(1));
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
                    textView.setTextColor(this.unselectedTextColor);
                    textView.setTypeface(Typeface.defaultFromStyle(0));
                }
            }

            if (this.badgeView != null) {
                this.badgeView.setColorFilter(position == this.badgeIndex ? -1 : Color.parseColor("#7fffffff"), PorterDuff.Mode.SRC_IN);
            }
        }

    }

    /**
     * The new text colours only show on the next selection change. updateInterpolators can
     * re-apply them at once.
     */
    public void setTabColors(int selected, int unselected, int indicator) {
        this.selectedTextColor = selected;
        this.unselectedTextColor = unselected;
        this.indicatorColor2 = indicator;
        this.setIndicatorColor(indicator);
    }

    /**
     * Re-runs selection on the current tab, which re-applies titles and badge tint with the
     * current colours.
     */
    public void updateInterpolators() {
        this.updateSelection(this.currentIndex);
    }

    /**
     * Returns an empty string when ListUtils reports no tabs, when the index is out of range, or
     * when the tab has no title.
     */
    public String getTabTitle(int index) {
        if (!ListUtils.isNotEmpty(this.tabs)) {
            return "";
        } else {
            if (index >= 0 && index < this.tabs.size()) {
                CharSequence title = this.tabs.get(index).getTitle();
                return title != null ? title.toString() : "";
            } else {
                return "";
            }
        }
    }
}
