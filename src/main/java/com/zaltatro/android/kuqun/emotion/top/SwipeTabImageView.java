/*
 * Lays out one tab view per EmotionTabInfo in a horizontal row and tracks which one is
 * highlighted. setTabs copies the list and rebuilds every tab view, keeping each tab's background
 * view in tabViews for highlightTab to restyle. A tab click reads the EmotionTabInfo from the
 * view's tag, highlights it, reports its getTabId to the listener and may send a stat event.
 * selectTab highlights a tab without reporting it.
 */
package com.zaltatro.android.kuqun.emotion.top;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.emotion.EmotionManager;
import com.zaltatro.android.kuqun.richlevel.RichLevelMediumHolder;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现swipe的image
 */
public class SwipeTabImageView extends LinearLayout{

    private List<EmotionTabInfo> tabs = new ArrayList<>();
    private int selectedIndex = 0;
    private int tabWidth = 0;
    /**
     * Background views indexed by position and rebuilt with the tab list; highlightTab restyles
     * these, not the whole tab view.
     */
    private View[] tabViews;
    private OnTabSelectedListener tabListener;
    private int normalColor;
    private int unusedCount = 0;

    /**
     * 选中状态使用drawable背景，而非颜色
     */
    private boolean useSelectedDrawable = false;


    public SwipeTabImageView(Context context) {
        super(context);
        init();
    }

    public SwipeTabImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeTabImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setWillNotDraw(false);
        normalColor = getResources().getColor(KuqunResources.ColorIds.kuqun_emotion_tab_normal_bg);
    }

    private View inflateTabView() {
        // Inflating with this view as parent, but not attached, gives the new view this layout's
        // layout params, whose width addTab then sets.
        return LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.kuqun_emotion_tab_item, this, false);
    }

    private void rebuildTabs() {
        // Old tab views are removed first, so the row matches the current tab list.
        removeAllViews();
        int size = tabs.size();
        tabViews = new View[size];
        for (int i = 0; i < size; i++) {
            addTab(tabs.get(i), i);
        }
    }


    private void addTab(final EmotionTabInfo tab, final int tabId) {
        View convertView = inflateTabView();
        final ImageView iv = (ImageView) convertView.findViewById(KuqunResources.IdRes.kuqun_emotion_tab_icon);
        final ImageView levelView = (ImageView) convertView.findViewById(KuqunResources.IdRes.kuqun_emotion_tab_level);
        tabViews[tabId] = convertView.findViewById(KuqunResources.IdRes.kuqun_emotion_tab_bg);
        convertView.setOnClickListener(tabClickListener);

        // The icon comes from getTitle when it is non-empty, loaded through LevelStyleHelper, else
        // from a non-zero getHeight used as a drawable resource; otherwise the layout's own image
        // stays.
        if (!TextUtils.isEmpty(tab.getTitle())) {
            LevelStyleHelper.loadImage(getContext(), iv, tab.getTitle());
        } else if (tab.getHeight() != 0) {
            iv.setImageResource(tab.getHeight());
        }

        // With rich levels enabled, a positive getSort is shown as a small badge; otherwise a
        // non-empty getLabel is loaded by Glide into the level view. Each view is only made
        // visible here, on a freshly inflated tab view.
        if (KuqunUtils.isRichLevelEnabled()) {
            if (tab.getSort() > 0) {
                View richView = convertView.findViewById(KuqunResources.IdRes.kuqun_emotion_tab_rich_level);
                RichLevelMediumHolder holder = new RichLevelMediumHolder(richView);
                holder.showSmallBadge(tab.getSort(), false);
                richView.setVisibility(VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(tab.getLabel())) {
                Glide.with(getContext()).load(tab.getLabel()).into(levelView);
                levelView.setVisibility(View.VISIBLE);
            }
        }


        // The click listener reads this tag back to learn which tab was tapped.
        convertView.setTag(tab);
        // tabWidth is read when the tab is built, so setTabWidth must come before setTabs.
        convertView.getLayoutParams().width = tabWidth;
        addView(convertView);
    }

    public void setUseSelectedDrawable(boolean use) {
        useSelectedDrawable = use;
    }

    private void highlightTab(int tabId) {
        // Ignores an index outside the built tabs. With 3 tabs and index 1 in drawable mode, tab 1
        // gets the selected border and tabs 0 and 2 get the normal one. In colour mode, tab 1 is
        // made transparent and the others take normalColor.
        if (tabViews != null && (tabId >= 0 && tabId < tabViews.length)) {
            for (int i = 0; i < tabViews.length; i++) {
                if (useSelectedDrawable) {
                    if (i == tabId) {
                        tabViews[i].setBackgroundResource(KuqunResources.DrawableRes.kuqun_emotion_tab_selected_border);
                    } else {
                        tabViews[i].setBackgroundResource(KuqunResources.DrawableRes.kuqun_emotion_tab_normal_border);
                    }
                } else {
                    if (i == tabId) {
                        tabViews[i].setBackgroundColor(0);
                    } else {
                        tabViews[i].setBackgroundColor(normalColor);
                    }
                }

            }
        }
    }

    public void setTabs(List<EmotionTabInfo> datas) {
        // A null or empty list keeps the existing tabs.
        if (!ListUtils.isNotEmpty(datas))
            return;
        if (tabs == null)
            tabs = new ArrayList<>();
        else
            tabs.clear();

        tabs.addAll(datas);
        rebuildTabs();
    }

    public void setTabWidth(int tabWidth) {
        this.tabWidth = tabWidth;
    }

    public void selectTab(int index) {
        selectedIndex = index;
        highlightTab(index);
    }

    protected final OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            final Object tag = view.getTag();
            if (tag != null && tag instanceof EmotionTabInfo) {
                final EmotionTabInfo item = (EmotionTabInfo) tag;
                // getTabId is used as the tab's position, both to index tabViews and as the pager
                // position passed to the listener, so it must equal the tab's place in the list.
                selectedIndex = item.getTabId();
                highlightTab(selectedIndex);

                if (tabListener != null) {
                    tabListener.onTabSelected(selectedIndex);
                }
                // The stat event is sent only when getWidth differs from the manager's selected
                // tab id.
                if (item.getWidth() != EmotionManager.getInstance().getSelectedTabId())
                 BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent13500);

            }
        }
    };


    public interface OnTabSelectedListener {
        void onTabSelected(int fragmentId);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.tabListener = onTabSelectedListener;
    }

}
