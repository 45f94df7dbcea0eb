/*
 * Scrolls a horizontal strip holding one SwipeTabImageView, so that the selected tab moves toward
 * the middle. initView sizes the inner view and sets its tab width, which the inner view needs
 * before its tabs are built. setTabs records the tab count, which the container layout uses to
 * size its page list, and caps maxScrollWidth, which getScrollTarget uses to find the centre.
 */
package com.zaltatro.android.kuqun.emotion.top;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.List;

/**
 * 滑动image tab实现的标签页，通过HorizontalScrollView的scrollTo实现快捷滚动
 */
public class SwipeScrollTabImageView extends HorizontalScrollView {

    private SwipeTabImageView tabImage;
    private int tabCount;
    private int tabWidth;
    private int maxScrollWidth;


    public SwipeScrollTabImageView(Context context) {
        this(context, null);
    }

    public SwipeScrollTabImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeScrollTabImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        initView();
    }

    private void initView() {
        tabImage = new SwipeTabImageView(getContext());
        tabImage.setUseSelectedDrawable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(KuqunResources.DimenRes.kuqun_emotion_tab_height));
        tabImage.setLayoutParams(lp);
        // The background is transparent. The highlight comes from the selected and normal border
        // drawables chosen by setUseSelectedDrawable(true).
        tabImage.setBackgroundColor(0);
        addView(tabImage);
        tabWidth = (int) getContext().getResources().getDimension(KuqunResources.DimenRes.kuqun_emotion_tab_width);
        maxScrollWidth = SystemUtils.getScreenWidth(getContext()) - tabWidth;
        tabImage.setTabWidth(tabWidth);
    }

    public SwipeTabImageView getTabImage() {
        return tabImage;
    }

    public int getTabCount() {
        // Set only by setTabs; it is 0 before that call or for an empty list.
        return tabCount;
    }

    public void setTabs(List<EmotionTabInfo> datas) {
        if (ListUtils.isNotEmpty(datas))
            tabCount = datas.size();
        else
            tabCount = 0;
        // Caps the centring width at the full length of the strip: 4 tabs of 120 on a 1080 screen
        // give min(960, 480) = 480.
        maxScrollWidth = Math.min(maxScrollWidth, tabWidth * tabCount);
    }

    public void scrollToTab(int index) {
        int targetScroll = getScrollTarget(index);
        // A negative target ends at the left edge, because HorizontalScrollView clamps smooth
        // scrolls to its range.
        smoothScrollTo(targetScroll, 0);
    }

    private int getScrollTarget(int index) {
        // Signed offset of the tab from the strip centre. With tab 120 and max 960, the centre is
        // (960 - 120) / 2 = 420, so index 5 gives 600 - 420 = 180.
        return tabWidth * index - (maxScrollWidth - tabWidth) / 2;
    }
}
