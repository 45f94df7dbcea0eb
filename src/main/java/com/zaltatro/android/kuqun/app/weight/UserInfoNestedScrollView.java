/*
 * Coordinates a collapsible header with a scrolling child. On nested pre-scroll and pre-fling it
 * decides whether this view takes the motion before the child does: moving up, it scrolls itself
 * until maxScrollHeight to hide the header, and moving down, it scrolls back once the child is at
 * its top. On each scroll change it reports progress toward maxScrollHeight as a percentage to the
 * listener.
 */
package com.zaltatro.android.kuqun.app.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.zaltatro.common.utils.KgLog;

public class UserInfoNestedScrollView extends NestedScrollView {
    private String logTag = "devlog scrollview";
    /**
     * Set in onScrollChanged; true once the offset reaches maxScrollHeight.
     */
    boolean scrolledToMax = false;
    int maxScrollHeight;

    public void setMaxScrollHeight(int maxScrollHeight) {
        this.maxScrollHeight = maxScrollHeight;
    }

    public UserInfoNestedScrollView(Context context) {
        super(context);
    }

    public UserInfoNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        // A positive dy moves content up, so the header is hidden first while this view is still
        // below the limit and can still scroll that way.
        boolean hiddenTop = dy > 0 && getScrollY() < maxScrollHeight;
        if (hiddenTop) {
            try {
                hiddenTop = ViewCompat.canScrollVertically(this, Integer.signum(dy));
            } catch (Exception e) {
                KgLog.logThrowable("devlog", e);
            }
        }
        boolean showTop;
        boolean childHasOnTop = false;
        if (target != null) {
            try {
                childHasOnTop = ViewCompat.canScrollVertically(target, Integer.signum(dy));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // The header is revealed only when moving down, this view is scrolled, and the child
        // cannot scroll up any further.
        showTop = dy < 0 && getScrollY() > 0 && !childHasOnTop;
        if(KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(logTag, "onNestedPreScroll --- "
                    + "\n当次滑动（正数向上）:" + dy
                    + "\nmMaxScrollHeight:" + maxScrollHeight
                    + "\ngetScrollY():" + getScrollY()
                    + "\nshowTop:" + showTop
                    + "\nhiddenTop:" + hiddenTop);
        }
        if (showTop || hiddenTop) {  //让Nested Parent完全消费才做
            consumed[0] = dx;
            consumed[1] = dy;
            // Taking the whole delta leaves none of this step for the child.
            scrollBy(0, dy);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        boolean action1 = velocityY > 0 && getScrollY() < maxScrollHeight;//必须在子控件消费前处理
        boolean childHasOnTop = false;
        try{
            // Here the flag is true when the child cannot scroll up, meaning it sits at its top.
            childHasOnTop = !ViewCompat.canScrollVertically(target, -1);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        boolean action2 = velocityY < 0 && getScrollY() > 0
                && childHasOnTop;
        if(KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(logTag, "onNestedPreFling --- "
                    + "\nY轴加速度:" + velocityY
                    + "\nmMaxScrollHeight:" + maxScrollHeight
                    + "\ngetScrollY():" + getScrollY()
                    + "\naction1:" + action1
                    + "\naction2:" + action2
                    + "\nchildHasOnTop:" + childHasOnTop);
        }
        // Returning true claims the fling, so the child does not fling with it.
        return action1 || action2;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t < maxScrollHeight) {
            scrolledToMax = false;
            // Integer percent of the header hidden: with maxScrollHeight 300 and t 150 this gives
            // 50; at or past the limit it is pinned to 100.
            scrollListener.onScrollPercent(t * 100 / maxScrollHeight);
        } else {
            scrolledToMax = true;
            scrollListener.onScrollPercent(100);
        }
    }

    private OnScrollRatioListener scrollListener;
    public void setScrollListener(OnScrollRatioListener scrollListener) {
        this.scrollListener = scrollListener;
    }
    public interface OnScrollRatioListener {
        void onScrollPercent(int scale);
    }
}
