package com.zaltatro.common.swipeTab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equally wide text tabs with an indicator under the current one. The indicator follows
 * a pager through onPageScrolled; a tap on a tab selects it and tells the listeners.
 */
public class SwipeTabView extends FrameLayout {

    public interface TabChangeListener {
        void onTabChanged(int index);

        /** The tab that was current before a tap chose another; heard before onTabChanged. */
        default void onTabUnselected(int index) {
        }
    }

    public interface TabClickListener {
        void onTabClicked(int index);
    }

    /**
     * One tab: its title.
     */
    public static class TabItem {
        private final CharSequence title;

        public TabItem(CharSequence title) {
            this.title = title;
        }

        public CharSequence getTitle() {
            return title;
        }
    }

    protected LinearLayout tabContainer;
    protected final List<TabItem> tabs = new ArrayList<>();
    protected int currentIndex;

    private TabChangeListener tabChangeListener;
    private TabClickListener tabClickListener;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final RectF indicatorRect = new RectF();
    private float indicatorPosition;
    private float normalTextSize = 14f;
    private float selectedTextSize = 14f;
    private boolean textScaleEnabled;
    private boolean dividerVisible = true;
    private ColorStateList tabTextColors;
    /** Drawn as the indicator instead of the plain bar once setTabStyle names one. */
    private Drawable indicatorDrawable;
    /** Background of every tab view once setTabColorsAndSize names one; 0 for none. */
    private int tabBackgroundRes;
    /** Gap in px between the indicator's bottom and the view's bottom; below 0 uses 2dp. */
    private int indicatorBottomOffset = -1;
    private boolean autoScroll;

    public SwipeTabView(Context context) {
        super(context);
        setupViews();
    }

    public SwipeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public SwipeTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    /**
     * Builds the empty tab row; subclasses adjust colours and sizes after calling it.
     */
    protected void setupViews() {
        setWillNotDraw(false);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setId(KuqunResources.IdRes.tab_container);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(Color.WHITE);
        dividerPaint.setColor(0x1A000000);
        tabTextColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{Color.WHITE, 0x99FFFFFF});
    }

    /**
     * A tab: a RelativeLayout holding the centred title with id tab_title.
     */
    protected View createTabView() {
        RelativeLayout tab = new RelativeLayout(getContext());
        TextView title = new TextView(getContext());
        title.setId(KuqunResources.IdRes.tab_title);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(title, params);
        return tab;
    }

    public void setTabTitles(List<? extends CharSequence> titles) {
        tabs.clear();
        if (titles != null) {
            for (CharSequence title : titles) {
                tabs.add(new TabItem(title));
            }
        }
        rebuildTabs();
    }

    /**
     * Recreates the tab views from tabs and selects currentIndex again.
     */
    protected void rebuildTabs() {
        tabContainer.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            View tab = createTabView();
            if (tabBackgroundRes != 0) {
                tab.setBackgroundResource(tabBackgroundRes);
            }
            TextView title = tab.findViewById(KuqunResources.IdRes.tab_title);
            if (title != null) {
                title.setText(tabs.get(i).getTitle());
            }
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClicked(index);
                    }
                    int previous = currentIndex;
                    setCurrentTab(index);
                    if (tabChangeListener != null) {
                        if (previous != index) {
                            tabChangeListener.onTabUnselected(previous);
                        }
                        tabChangeListener.onTabChanged(index);
                    }
                }
            });
            tabContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentIndex >= tabs.size()) {
            currentIndex = 0;
        }
        indicatorPosition = currentIndex;
        updateSelection(currentIndex);
        invalidate();
    }

    public View getTabView(int index) {
        return tabContainer.getChildAt(index);
    }

    public int getTabCount() {
        return tabContainer.getChildCount();
    }

    public View getChildView(int index) {
        return getTabView(index);
    }

    /**
     * The title view of the tab at index, or null.
     */
    public TextView getIndexTabItem(int index) {
        View tab = getTabView(index);
        return tab == null ? null : (TextView) tab.findViewById(KuqunResources.IdRes.tab_title);
    }

    public void setCurrentTab(int index) {
        if (index < 0 || index >= tabContainer.getChildCount()) {
            return;
        }
        currentIndex = index;
        indicatorPosition = index;
        updateSelection(index);
        if (autoScroll && getParent() instanceof SwipeScrollTabView) {
            ((SwipeScrollTabView) getParent()).scrollToTab(index);
        }
        invalidate();
    }

    /** When on, the scrolling row holding this view brings each newly current tab into view. */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * Moves the indicator along with a pager: position plus the offset towards the next page.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicatorPosition = position + positionOffset;
        invalidate();
    }

    /**
     * Marks the tab at position selected and styles every title for its state.
     */
    protected void updateSelection(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tab = tabContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            TextView title = tab.findViewById(KuqunResources.IdRes.tab_title);
            if (title == null) {
                continue;
            }
            title.setTextColor(tabTextColors);
            float size = selected && textScaleEnabled ? selectedTextSize : normalTextSize;
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void setTabChangeListener(TabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    public void setOnTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /**
     * Title sizes in sp for unselected and selected tabs; the selected size applies while text
     * scaling is on.
     */
    public void setTextSizes(float normal, float selected) {
        normalTextSize = normal;
        selectedTextSize = selected;
        updateSelection(currentIndex);
    }

    /**
     * With scaling on the selected title takes the selected size; off, every title takes the
     * unselected size.
     */
    public void setTextScaleEnabled(boolean enabled) {
        textScaleEnabled = enabled;
        updateSelection(currentIndex);
    }

    public void setIndicatorBottomOffset(int offset) {
        indicatorBottomOffset = offset;
        invalidate();
    }

    /** Colours the tab row behind the titles. */
    public void setTabBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setDividerVisible(boolean visible) {
        dividerVisible = visible;
        invalidate();
    }

    public void setTabTextColors(ColorStateList colors) {
        if (colors != null) {
            tabTextColors = colors;
            updateSelection(currentIndex);
        }
    }

    public void setTabTextColor(ColorStateList colors) {
        setTabTextColors(colors);
    }

    /**
     * Styles the tabs from resources: the text colours (a colour state list, selected and normal)
     * and the drawable the indicator is drawn with.
     */
    public void setTabStyle(int textColorRes, int indicatorDrawableRes) {
        setTabTextColors(getResources().getColorStateList(textColorRes));
        indicatorDrawable = getResources().getDrawable(indicatorDrawableRes);
        invalidate();
    }

    /**
     * As setTabStyle, for callers that name the indicator drawable as the tab colours.
     */
    public void setTabColors(int textColorRes, int indicatorDrawableRes) {
        setTabStyle(textColorRes, indicatorDrawableRes);
    }

    /**
     * Styles the tabs from resources: the text colours (a colour state list), the background of
     * every tab view, and the title size in sp for all tabs; a size of 0 keeps the current sizes.
     */
    public void setTabColorsAndSize(int textColorRes, int tabBackgroundRes, int textSize) {
        setTabTextColors(getResources().getColorStateList(textColorRes));
        this.tabBackgroundRes = tabBackgroundRes;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setBackgroundResource(tabBackgroundRes);
        }
        if (textSize > 0) {
            setTextSizes(textSize, textSize);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (dividerVisible) {
            canvas.drawRect(0, getHeight() - density, getWidth(), getHeight(), dividerPaint);
        }
        int count = tabContainer.getChildCount();
        if (count == 0) {
            return;
        }
        float tabWidth = (float) tabContainer.getWidth() / count;
        float indicatorWidth = Math.min(20 * density, tabWidth);
        float indicatorHeight = 3 * density;
        float bottomOffset = indicatorBottomOffset >= 0 ? indicatorBottomOffset : 2 * density;
        float center = tabContainer.getLeft() + tabWidth * (indicatorPosition + 0.5f);
        indicatorRect.set(center - indicatorWidth / 2, getHeight() - indicatorHeight - bottomOffset,
                center + indicatorWidth / 2, getHeight() - bottomOffset);
        if (indicatorDrawable != null) {
            indicatorDrawable.setBounds((int) indicatorRect.left, (int) indicatorRect.top,
                    (int) indicatorRect.right, (int) indicatorRect.bottom);
            indicatorDrawable.draw(canvas);
        } else {
            canvas.drawRoundRect(indicatorRect, indicatorHeight / 2, indicatorHeight / 2, indicatorPaint);
        }
    }
}
