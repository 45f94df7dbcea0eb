/*
 * Draws a row of selectable tabs inside an inflated container and reports tab clicks to one
 * listener. setTabs or setTabsWithSelection copy the TabItem list and rebuild every child view.
 * Each view's layout and text color depend on its position (first, last or middle) and on barType,
 * and its width and text size on the values from setTabSizes. Each view is stored back into its
 * TabItem.view, which selectTab relies on, so selection works only after a rebuild. applyTabSizes
 * and applyBackground change existing views in place, while setBarType and setTabSizes take effect
 * only when tabs are next rebuilt.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class GiftNumTabbarV4
        extends LinearLayout {
    private LinearLayout tabContainer;
    /**
     * Kept in the same order as the container's children, so a list index equals a child index.
     */
    private List<TabItem> tabs = new ArrayList<>();

    private OnTabSelectListener selectListener;

    public static final class TabItem {
        public String label;
        public boolean showBadge;
        public String badgeText;
        public View view;
        public boolean showIcon;
        /** What the tab stands for, read back by the panel that built it. */
        public String tag;

        public TabItem(String label) {
            this.label = label;
        }
    }

    /**
     * Yellow and White have their own colors; any other value renders like Green.
     */
    private int barType;
    private int backgroundRes;

    /**
     * Only stores the id. The container picks it up on the next multi-tab setTabsWithSelection;
     * applyBackground repaints at once.
     */
    public void setBackgroundResId(int backgroundResId) {
        backgroundRes = backgroundResId;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BarType {
        int Green = 0;
        int Yellow = 1;
        int White = 2;
    }

    /**
     * Position class of a tab: 0 is Start, the last index is End, and anything else is Other.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface PosType {
        int Start = 0;
        int End = 1;
        int Other = 2;
    }

    public GiftNumTabbarV4(Context context) {
        this(context, null);
    }

    public GiftNumTabbarV4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The third argument is used as barType and is not passed to the superclass; the shorter
     * constructors pass 0, which is Green. The layout is inflated with attachToRoot true, so the
     * container is already a child when initViews looks it up.
     */
    public GiftNumTabbarV4(Context context, AttributeSet attrs, @BarType int barType) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(AppResources.ResourceIds.LayoutRes.gift_num_tabbar, (ViewGroup) this, true);
        this.barType = barType;
        initViews();
    }

    private void initViews() {
        // The default background is set before any tabs exist; setTabsWithSelection may replace
        // it.
        backgroundRes = AppResources.ResourceIds.DrawableRes.gift_num_tabbar_bg;

        tabContainer = (LinearLayout) findViewById(AppResources.ResourceIds.IdRes.gift_num_tab_container);
        tabContainer.setBackgroundResource(backgroundRes);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        tabContainer.setClipChildren(false);
        tabContainer.setClipToPadding(false);
    }

    /**
     * The list is copied, so later changes to newTabs do not affect the bar. For example, one tab
     * gets the single-tab color resource as its background, while two or more get backgroundRes.
     */
    public void setTabsWithSelection(List<TabItem> newTabs, int selected) {
        tabs.clear();
        tabs.addAll(newTabs);

        if (tabs.size() == 1) {
            tabContainer.setBackgroundResource(AppResources.ResourceIds.ColorIds.gift_num_tabbar_single_bg);
        } else {
            tabContainer.setBackgroundResource(backgroundRes);
        }

        rebuildTabs(selected);
    }

    /**
     * An out-of-range position leaves every tab unselected. For example, with three tabs and
     * position 1, tabs 0 and 2 are deselected and their red points are hidden.
     */
    public void selectTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).view.setSelected((i == position));
            if (i != position) {
                View redPointView = tabs.get(i).view.findViewById(AppResources.ResourceIds.IdRes.gift_num_tab_red_point);
                if (redPointView != null) {
                    redPointView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Also replaces the single-tab background until the next setTabsWithSelection.
     */
    public void applyBackground(int backgroundResId) {
        if (tabContainer != null) {
            backgroundRes = backgroundResId;
            tabContainer.setBackgroundResource(backgroundRes);
        }
    }

    /**
     * All old views are removed first. If selectIndex is outside the list, no tab starts selected.
     */
    private void rebuildTabs(int selectIndex) {
        tabContainer.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TabItem tab = tabs.get(i);
            View view = createTabView(tabContainer, tab.label, i, tab.showIcon);
            if (i == selectIndex) {
                view.setSelected(true);
            }
            tab.view = view;
        }
    }

    private View createTabView(ViewGroup parent,
                               String label,
                               int position,
                               boolean showIcon) {
        @PosType
        int posType = resolvePosType(position, tabs.size());
        int tabBgRes = 0;
        int layoutRes = 0;
        View view;
        switch (posType) {
            case PosType.Start: {
                layoutRes = AppResources.ResourceIds.LayoutRes.gift_num_tab_item_start;
                tabBgRes = AppResources.ResourceIds.DrawableRes.gift_num_tab_bg;
                break;
            }
            case PosType.End: {
                layoutRes = AppResources.ResourceIds.LayoutRes.gift_num_tab_item_end;
                tabBgRes = AppResources.ResourceIds.DrawableRes.gift_num_tab_bg;
                break;
            }
            case PosType.Other: {
                layoutRes = AppResources.ResourceIds.LayoutRes.gift_num_tab_item;
                tabBgRes = AppResources.ResourceIds.DrawableRes.gift_num_tab_bg;
                break;
            }
        }
        // Inflated without attaching, so the layout params set below take effect when the view is
        // added at the end.
        view = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);

        TextView textView = view.findViewById(AppResources.ResourceIds.IdRes.gift_num_tab_text);
        view.setBackgroundResource(tabBgRes);

        if (textView != null) {
            textView.setText(label);
            // 优先使用外部设置的字体大小
            if (textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                // With no size set, the default is 15 dp converted to pixels, because the unit
                // passed is pixels.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dip2px(tabContainer.getContext(), 15f));
            }
        }

        // Only middle tabs can show the trailing icon. Other tabs have any compound drawable and
        // its padding cleared, which matters when one view is used for another tab.
        if (posType == PosType.Other && showIcon) {
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    AppResources.ResourceIds.DrawableRes.gift_num_tab_icon,
                    0
            );
            textView.setCompoundDrawablePadding(DisplayUtils.dip2px(this.getContext(), 2.0f));
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            textView.setCompoundDrawablePadding(0);
        }

        // The Yellow and Green palettes depend on the selected state. White stays the same color
        // in every state.
        if (barType == BarType.Yellow) {
            textView.setTextColor(createTextColors(
                    getResources().getColor(AppResources.ResourceIds.ColorIds.gift_num_tab_text_yellow),
                    getResources().getColor(AppResources.ResourceIds.ColorIds.gift_num_tab_text_normal)
            ));
        } else if (barType == BarType.White) {
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setTextColor(createTextColors(
                    getResources().getColor(AppResources.ResourceIds.ColorIds.gift_num_tab_text_green),
                    getResources().getColor(AppResources.ResourceIds.ColorIds.gift_num_tab_text_normal)
            ));
        }
        view.setOnClickListener(tabClickListener);
        // The view id is set to the position, but clicks find their position with indexOfChild
        // instead.
        view.setId(position);
        view.setLayoutParams(createTabLayoutParams(posType));
        parent.addView(view);
        return view;
    }

    /**
     * ColorStateList takes the first state set that matches. Pressed, focused or selected give
     * selectedColor, and the empty set matches anything else, giving normalColor.
     */
    private ColorStateList createTextColors(int selectedColor,
                                            int normalColor) {
        int[] colors = {
                selectedColor,
                selectedColor,
                selectedColor,
                normalColor};
        int[][] statesList = {{android.R.attr.state_pressed},
                {android.R.attr.state_focused},
                {android.R.attr.state_selected},
                {}};
        return new ColorStateList(statesList, colors);
    }

    private RadioGroup.LayoutParams createTabLayoutParams(@PosType int posType) {
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.MATCH_PARENT
        );
        // Gravity value 17 is Gravity.CENTER.
        params.gravity = 17;
        params.height = RadioGroup.LayoutParams.MATCH_PARENT;
        if (tabWidth > 0) {
            // 优先使用外部设置的标签宽度
            params.width = tabWidth;
        } else {
            // 默认宽度
            params.width = DisplayUtils.dip2px(getContext(), 46f);
        }
        params.topMargin = 0;
        params.bottomMargin = 0;
        switch (posType) {
            case PosType.Start: {
                // 首个标签
                params.leftMargin = 0;
                params.rightMargin = 0;
                break;
            }
            case PosType.End: {
                // 最后一个标签特殊处理
                params.leftMargin = 0;
                params.rightMargin = 0;

                // End is chosen only for the last index, so the last list entry is the tab being
                // laid out. For example, if that label is the literal paired with customTabWidth
                // and customTabWidth is 0, the width becomes 56 dp in pixels; any other label
                // keeps the width chosen above.
                if (tabs != null && tabs.size() > 0) {
                    TabItem lastTab = tabs.get(tabs.size() - 1);

                    // 检查最后一个标签的内容类型
                    if ("自定义".equals(lastTab.label)) {
                        // 自定义标签使用自定义宽度
                        if (customTabWidth > 0) {
                            params.width = customTabWidth;
                        } else {
                            params.width = DisplayUtils.dip2px(getContext(), 56f);

                        }
                    } else if ("全部".equals(lastTab.label)) {
                        // 全部标签使用全部宽度
                        if (allTabWidth > 0) {
                            params.width = allTabWidth;
                        } else {
                            params.width = DisplayUtils.dip2px(getContext(), 54f);
                        }
                    }
                }
                break;
            }
            case PosType.Other: {
                // 中间标签
                params.leftMargin = 0;
                params.rightMargin = 0;
                break;
            }
        }
        return params;
    }

    /**
     * For example, with 4 tabs, positions map as 0 to Start, 1 and 2 to Other, and 3 to End.
     */
    private int resolvePosType(int position, int totalLength) {
        int posType = 0;
        if (position == 0) {
            posType = PosType.Start;
        } else if (position == totalLength - 1) {
            posType = PosType.End;
        } else {
            posType = PosType.Other;
        }
        return posType;
    }

    public void setTabs(List<TabItem> newTabs) {
        setTabsWithSelection(newTabs, 0);
    }

    /**
     * Existing tab views keep their colors until the next rebuild.
     */
    public void setBarType(@BarType int barType) {
        this.barType = barType;
    }


    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.selectListener = listener;
    }

    public interface OnTabSelectListener {
        void onTabSelected(int index, String label, TabItem tab);
    }

    /**
     * Selection changes before the listener is told, so the listener already sees the new selected
     * state.
     */
    private View.OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = tabContainer.indexOfChild(v);
            selectTab(position);
            if (selectListener != null && position < tabs.size()) {
                selectListener.onTabSelected(position, tabs.get(position).label, tabs.get(position));
            }
        }
    };

    /**
     * build copies the label, tag, badge text and badge flag. showIcon and view keep their
     * defaults until set on the item or filled in by a rebuild.
     */
    public static final class TabBuilder {
        private String label;
        private String badgeText;
        private boolean showBadge;
        private String tag;

        public TabBuilder(String label) {
            this.label = label;
        }

        public TabBuilder setBadgeText(String badgeText) {
            this.badgeText = badgeText;
            return this;
        }

        public TabBuilder setShowBadge(boolean showBadge) {
            this.showBadge = showBadge;
            return this;
        }

        public TabBuilder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public TabBuilder showBadge(boolean showBadge) {
            return setShowBadge(showBadge);
        }

        public TabItem build() {
            TabItem item = new TabItem(label);
            item.tag = tag;
            item.badgeText = badgeText;
            item.showBadge = showBadge;
            return item;
        }
    }

    /**
     * A zero or negative value means the matching dp default is used: 46 for ordinary tabs, 56 and
     * 54 for the two special last-tab labels, and 15 for text size.
     */
    private int tabWidth = 0;
    private int customTabWidth = 0;
    private int allTabWidth = 0;
    private float textSize = 0;

    /**
     * Stores the sizes only; createTabView and createTabLayoutParams read them at the next
     * rebuild.
     */
    public void setTabSizes(int tabWidth, int customTabWidth, int allTabWidth, float textSize) {
        this.tabWidth = tabWidth;
        this.customTabWidth = customTabWidth;
        this.allTabWidth = allTabWidth;
        this.textSize = textSize;
    }

    /**
     * Updates existing tab views in place. Any exception stops the pass silently, leaving earlier
     * children updated and later ones unchanged.
     */
    public void applyTabSizes(int tabWidth, int customTabWidth, int allTabWidth, float textSize) {
        setTabSizes(tabWidth, customTabWidth, allTabWidth, textSize);
        try {
            if (tabContainer == null) return;
            int count = tabContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = tabContainer.getChildAt(i);
                if (child == null) continue;
                TextView tv = child.findViewById(AppResources.ResourceIds.IdRes.gift_num_tab_text);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null || tv == null) continue;

                if (textSize > 0) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                } else {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dip2px(tabContainer.getContext(), 15f));
                }

                CharSequence txt = tv.getText();
                // Unlike createTabLayoutParams, the label checks here apply to a tab at any
                // position, not only the last.
                if (!TextUtils.isEmpty(txt) && "自定义".equals(txt)) {
                    if (customTabWidth > 0) lp.width = customTabWidth;
                    else lp.width = DisplayUtils.dip2px(tabContainer.getContext(), 56f);
                } else if (!TextUtils.isEmpty(txt) && "全部".equals(txt)) {
                    if (allTabWidth > 0) lp.width = allTabWidth;
                    else lp.width = DisplayUtils.dip2px(tabContainer.getContext(), 54f);
                } else {
                    if (tabWidth > 0) lp.width = tabWidth;
                    else lp.width = DisplayUtils.dip2px(tabContainer.getContext(), 46f);
                }
                child.setLayoutParams(lp);
            }
        } catch (Exception ignored) {
        }
    }
}
