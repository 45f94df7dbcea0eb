package com.zaltatro.dorvatia.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class RechargeTabBar extends LinearLayout {

    private LinearLayout tabContainer;
    private int selectedIndex;
    private int tabTextSize = 12;
    private int tabTextColorRes = -1;
    private List<TabItem> tabs = new ArrayList<>();
    private TabSelectListener tabSelectListener;

    public RechargeTabBar(Context context) {
        this(context, null);
    }

    public RechargeTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.recharge_tab_bar, this, true);
        initViews();
    }

    private void initViews() {
        tabContainer = findViewById(ResourceIds.ViewIds.tab_container);
        tabTextColorRes = ResourceIds.ResourceConfig.tab_text_color;
    }

    public void setTabs(List<TabItem> tabs, int defaultIndex) {
        this.tabs.clear();
        this.tabs.addAll(tabs);
        renderTabs(defaultIndex);
    }

    public void setTabs(List<TabItem> tabs) {
        setTabs(tabs, 0);
    }

    public void setTabTextSize(int textSize) {
        this.tabTextSize = textSize;
    }

    public void selectTab(int index) {
        for (int i = 0; i < this.tabs.size(); ++i) {
            this.tabs.get(i).view.setSelected(i == index);
        }
        this.selectedIndex = index;
    }

    private void renderTabs(int defaultIndex) {
        tabContainer.removeAllViews();
        for (int i = 0; i < this.tabs.size(); ++i) {
            TabItem tab = this.tabs.get(i);
            View view = createTabView(tabContainer, tab.title, i);
            if (i == defaultIndex) {
                view.setSelected(true);
            }
            tab.view = view;
        }
    }

    private View createTabView(ViewGroup root, String title, int index) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tabTextSize);
        textView.setTextColor(getContext().getResources().getColorStateList(tabTextColorRes));
        textView.setOnClickListener(tabClickListener);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(ResourceIds.TabIconRes.tab_item_background);
        textView.setId(index);
        root.addView(textView, new ViewGroup.LayoutParams(
                ScreenUtils.dpToPx(getContext(), 72.0f), ScreenUtils.dpToPx(getContext(), 26.0f)));
        return textView;
    }

    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final int tabIdx = tabContainer.indexOfChild(v);
            selectTab(tabIdx);
            if (tabSelectListener != null && tabIdx < tabs.size()) {
                tabSelectListener.onTabSelected(tabIdx, tabs.get(tabIdx).title);
            }
        }
    };

    public void setTabSelectListener(TabSelectListener listener) {
        this.tabSelectListener = listener;
    }


    public interface TabSelectListener {
        void onTabSelected(int tabIdx, String title);
    }

    public final static class TabItem {
        public String title;
        public View view;
        public TabItem(String title) {
            this.title = title;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface PosType {
        int Start = 0;
        int End = 1;
        int Other = 2;
    }
}
