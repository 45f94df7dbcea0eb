package com.zaltatro.ktv.android.common.widget;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.widget.recyclerview.KGRecyclerView;
import com.zaltatro.common.widget.scroll.ScrollStateHelper;
import com.tencent.smtt.sdk.WebView;

/**
 * 用于检测有滚动事件且包含 {@link AdapterView} | {@link ScrollView} | {@link RecyclerView}
 * 类型的界面是否已经滚动到顶
 */
public class ScrollChecker {

    private View anchorView;

    private ViewProvider viewProvider;

    private int sdkVersion = Build.VERSION.SDK_INT;

    private View getTargetView() {
        if (viewProvider == null) {
            return anchorView;
        }
        return viewProvider.getView();
    }

    public boolean hasScrollableView() {
        return viewProvider == null ? anchorView != null : viewProvider.getView() != null;
    }

    /** Same as isAtTop(). */
    public boolean isTop() {
        return isAtTop();
    }

    public boolean isAtTop() {
        View targetView = getTargetView();
        if (targetView == null) {
            return false;
        }
        if (!targetView.isShown()) {
            return true;
        }
        if (targetView instanceof AdapterView<?>) {
            return isAdapterViewAtTop((AdapterView<?>) targetView);
        } else if (targetView instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) targetView);
        } else if (targetView instanceof KGRecyclerView) {
            return ScrollStateHelper.isAtTop((KGRecyclerView) targetView);
        } else if (targetView instanceof RecyclerView) {
            return isRecyclerViewAtTop((RecyclerView) targetView);
        } else if (targetView instanceof WebView) {
            return isWebViewAtTop((WebView) targetView);
        } else {
            throw new IllegalStateException(
                    "scrollableView must be a instance of AdapterView|ScrollView|RecyclerView "
                            + String.valueOf(targetView.getClass()));
        }

    }

    public static boolean isRecyclerViewAtTop(RecyclerView targetView) {
        if (targetView != null) {
            RecyclerView.LayoutManager layoutManager = targetView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                final LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                int position = llm.findFirstVisibleItemPosition();
                View firstChild = targetView.getChildAt(0);
                if (firstChild == null) {
                    return true;
                }
                if (firstChild.getHeight() == 0) {
                    // a zero-height first child does not count as the first item
                    position--;
                }

                if (position == 0) {
                    int marginTop = ((ViewGroup.MarginLayoutParams) firstChild
                            .getLayoutParams()).topMargin;
                    if (firstChild.getTop() >= marginTop) {
                        return true;
                    }
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                final StaggeredGridLayoutManager sgm =
                        (StaggeredGridLayoutManager) layoutManager;
                int[] firstCompletelyVisibleItemPositions = new int[sgm.getSpanCount()];
                try {
                    sgm.findFirstCompletelyVisibleItemPositions(firstCompletelyVisibleItemPositions);
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                    return false;
                }
                int minFirstPosition = getMinSpan(firstCompletelyVisibleItemPositions);
                int standardValue = 1;
                if (targetView instanceof KGRecyclerView) {
                    View header = ((KGRecyclerView)targetView).findHeaderView(KuqunResources.IdRes.headerView);
                    if(header != null && header.getVisibility() == View.VISIBLE) {
                        standardValue = 0;
                    }
                }
                if (minFirstPosition == standardValue) {
                    View firstChild = targetView.getChildAt(0);
                    if (firstChild == null) {
                        return true;
                    }
                    int marginTop = ((ViewGroup.MarginLayoutParams) firstChild
                            .getLayoutParams()).topMargin;
                    if (firstChild.getTop() >= marginTop) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static int getMinSpan(int[] spanPositions) {
        if (spanPositions == null || spanPositions.length == 0) {
            return 0;
        }
        //查找span中最小的值
        int minSpanPostion = spanPositions[0];
        for (int spanPostion : spanPositions) {
            if (minSpanPostion > spanPostion) {
                minSpanPostion = spanPostion;
            }
        }
        return minSpanPostion;
    }

    private static boolean isAdapterViewAtTop(AdapterView<?> adapterView) {
        if (adapterView != null) {
            int firstVisibleItem = adapterView.getFirstVisiblePosition();
            View firstChild = adapterView.getChildAt(0);
            int adapterTop = adapterView.getPaddingTop();
            if (firstChild == null) {
                return true;
            }
            if (firstVisibleItem == 0
                    && (firstChild.getTop() == 0 || firstChild.getTop() == adapterTop)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isScrollViewAtTop(ScrollView scrollView) {
        return scrollView != null && scrollView.getScrollY() <= 0;
    }

    private static boolean isWebViewAtTop(WebView webView) {
        return webView != null && webView.getScrollY() <= 0;
    }

    public void flingView(int velocityY, int offsetX, int offsetY) {
        View targetView = getTargetView();
        if (targetView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) targetView;
            if (this.sdkVersion >= 21) {
                absListView.fling(velocityY);
            } else {
                absListView.smoothScrollBy(offsetX, offsetY);
            }
        } else if (targetView instanceof ScrollView) {
            ((ScrollView) targetView).fling(velocityY);
        } else if (targetView instanceof RecyclerView) {
            ((RecyclerView) targetView).fling(0, velocityY);
        } else if (targetView instanceof WebView) {
            ((WebView)targetView).flingScroll(0,velocityY);
        }
    }

    public interface ViewProvider {
        View getView();
    }

}
