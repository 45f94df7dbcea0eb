/*
 * A list view with a hidden footer row. When scrolling comes to rest with the last row showing, it
 * shows that footer and asks its listener to load more rows. The scroll callback and the public
 * methods share the footer, the listener and the enabled flag. Once disableLoadMore has run, the
 * bottom check returns early for the rest of the view's life, because nothing here sets the flag
 * back to true.
 */
package com.zaltatro.android.kuqun.blacklist.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.datacollect.view.KgListView;

public class LoadMoreListView extends KgListView {

    private View footerView;
    private OnLoadMoreListener listener;
    private boolean loadMoreEnabled = true;

    public LoadMoreListView(Context context) {

        super(context);

        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();
    }

    /**
     * Both constructors call this, so every instance gets the footer and the scroll listener. A
     * later setOnScrollListener call would replace the listener installed here, since AbsListView
     * keeps a single scroll listener.
     */
    private void init() {

        footerView = LayoutInflater.from(getContext())
                .inflate(KuqunResources.LayoutRes.kuqun_load_more_footer, null);

        // The footer is added before any adapter is set, so it is counted as the list's final row.
        addFooterView(footerView);

        footerView.setVisibility(View.GONE);

        setOnScrollListener(new AbsListView.OnScrollListener() {

                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {

                                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                                        // The count includes the footer, so this holds only when
                                        // the footer row itself is the last visible position. It
                                        // fires again each time scrolling settles at the bottom,
                                        // so the listener must tolerate repeated calls.
                                        if (view.getLastVisiblePosition() == view.getCount() - 1) {

                                            if (!loadMoreEnabled) {
                                                return;
                                            }

                                            footerView.setVisibility(View.VISIBLE);

                                            if (listener != null) {
                                                listener.onLoadMore();
                                            }

                                        }

                                    }
                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

                            }

        );
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {

        this.listener = listener;
    }

    public void hideFooter() {
        footerView.setVisibility(View.GONE);
    }

    public void disableLoadMore() {

        loadMoreEnabled = false;
        footerView.setVisibility(View.GONE);
    }

    public interface OnLoadMoreListener {
        /** 滚动到底部需要加载更多时回调 */
        void onLoadMore();
    }
}
