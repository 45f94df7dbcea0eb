/*
 * Scales ViewPager pages so the page nearest a fixed center line is full size and the others
 * shrink toward 83%. transformPage scales laid-out pages at once. A page with zero width has its
 * scale put off until layout, when scaleAfterLayout works out the page's position from its left
 * edge, the pager's scroll and the pager's content width. The center line is centerOffset,
 * expressed in page widths by dividing it by itemWidth.
 */
package com.zaltatro.dorvatia.allinone.watch.nft;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.watch.common.helper.LayoutWaiter;

/**
 * ViewPager 缩放动画
 */
public class CoverFlowTransformer implements ViewPager.PageTransformer {


    private final ViewPager viewPager;
    private final int itemWidth;

    private final int centerOffset;


    public CoverFlowTransformer(Context context, ViewPager viewPager) {
        this.viewPager = viewPager;
        this.itemWidth = DisplayUtils.dip2px(context, 160);
        // Example: a 1080 px screen at density 3 gives itemWidth 480 and 30 dp of 90, so
        // centerOffset is (1080 - 480 - 90) / 2 = 255. Integer division drops any half pixel.
        this.centerOffset = (DisplayUtils.getScreenWidth(context)
                - itemWidth - DisplayUtils.dip2px(context, 30)) / 2;
    }

    public CoverFlowTransformer(Context context, ViewPager viewPager, final int itemWidth, int centerOffset) {
        this.viewPager = viewPager;
        this.itemWidth = itemWidth;
        this.centerOffset = centerOffset;
    }


    public int getCenterOffset() {
        return centerOffset;
    }


    @Override
    public void transformPage(final View page, float position) {


        // A width of zero means the page has not been laid out yet.
        if (page.getWidth() == 0) {
            scaleAfterLayout(page, position);
            return;
        }

        applyScale(page, position);
    }

    /**
     * @param page     缩放的view
     * @param position [-1,1]  [-1,0) 左边的页面  (0,1]右边的页面
     */
    private void applyScale(View page, float position) {

        // 与居中位置的距离，最大为1
        final float scalePosition = Math.min(Math.abs(position - centerOffset * 1f / itemWidth), 1);

        ErrorLogger.log("dev", "postion : " + scalePosition + ",page : " + page);

        float mMinScale = 0.83f;
        float mMaxScale = 1.0f;
        // Scale runs linearly from 0.83 at distance 1 or more up to 1.0 at distance 0. With
        // centerOffset 255 and itemWidth 480 the center sits at 0.53. Position 0.53 gives 1.0,
        // position 0 gives 0.83 + 0.47 × 0.17 ≈ 0.91, and positions above 1.53 or below -0.47 stay
        // at 0.83.
        final float scale = mMinScale + (1 - scalePosition) * (mMaxScale - mMinScale);

        page.setScaleX(scale);
        page.setScaleY(scale);
    }

    public void setSelectedScale(View selectedView, boolean needSmall) {

        // Jumps straight to one of the two bounds applyScale uses, 0.83 or 1.0.
        selectedView.setScaleX(needSmall ? 0.83f : 1f);
        selectedView.setScaleY(needSmall ? 0.83f : 1f);
    }


    public void scaleAfterLayout(final View view, final float position) {

        final LayoutWaiter waiter = new LayoutWaiter();

        waiter.waitForLayout(view, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The waiter is released only once the view reports a positive width; earlier
                // layout passes are ignored.
                if (view.getWidth() > 0) {
                    // Derives a position as the page's offset from the pager's scroll divided by
                    // the content width. For example, 540 px in a 1080 px content area gives 0.5.
                    float widthPerPx = 1f * (view.getLeft() - viewPager.getScrollX()) / getContentWidth();
                    applyScale(view, widthPerPx);
                    waiter.release();
                }

            }
        });
    }


    /**
     * Pager width minus its left and right padding; this depends on the pager having been
     * measured.
     */
    private int getContentWidth() {
        return viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
    }
}
