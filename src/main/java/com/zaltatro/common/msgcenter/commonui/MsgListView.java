/*
 * List view for chat messages that keeps a pull header as its first row and turns reaching the top
 * into a refresh request. It registers itself as its own scroll listener and forwards each event
 * to the listener a caller sets, so callers don't displace it. When scrolling stops with the first
 * row visible and pulling enabled, it remembers the first child's top, calls the RefreshListener
 * and starts the header's loading drawable. scrollToTopOffset later combines that offset with the
 * header height to restore a position. hideHeader and showHeader toggle pulling and detach or
 * re-attach the header, with headerAdded preventing a double add.
 */
package com.zaltatro.common.msgcenter.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Scroller;

import com.zaltatro.common.datacollect.view.KgListView;
import com.zaltatro.common.utils.KgLog;

public class MsgListView extends KgListView implements AbsListView.OnScrollListener {
    private MsgListViewHeader headerView;// 下拉组件

    private boolean pullEnabled = true;
    private boolean refreshing=false;
    private boolean headerAdded = false;
    private Scroller scroller;
    /**
     * Caller's listener; the superclass slot holds this view itself, set in initView.
     */
    private OnScrollListener scrollListener2;
    private RefreshListener refreshListener;

    public interface RefreshListener {
        void onRefresh();
    }

    public MsgListView(Context context) {
        super(context);
        initView(context);
    }

    public MsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MsgListView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        initView(context);
    }

    /**
     * 初始化滚动器和头部。
     */
    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Must call super because the overridden setter only stores the caller's listener.
        super.setOnScrollListener(this);


        headerView = new MsgListViewHeader(context);
        addHeaderView(headerView);
        headerAdded = true;
    }

    public void setPullEnabled(boolean enable) {
        this.pullEnabled = enable;
    }

    /**
     * Disables pulling and detaches the header; showHeader re-adds it only when it was removed.
     */
    public void hideHeader() {
        pullEnabled = false;
        if (headerView != null) {
            removeHeaderView(headerView);
            headerAdded = false;
        }
    }

    public void showHeader() {
        pullEnabled = true;
        if (headerView != null) {
            if (!headerAdded) {
                addHeaderView(headerView);
                headerAdded = true;
            }
        }
    }
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * Stores the caller's listener for forwarding instead of replacing this view as the real
     * listener, so top detection keeps working.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener2 = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == SCROLL_STATE_IDLE){
            // Reaching the bottom is only logged; no load is triggered here.
            if(view.getLastVisiblePosition() == (view.getCount() - 1)){
                //滑到底部
                Log.e("HGY","onScrollStateChanged 滑到底部");

            }
            if(view.getFirstVisiblePosition() == 0 && pullEnabled){
                //滑到顶部
                Log.e("HGY","onScrollStateChanged 滑到顶部");
                refreshing=true;
                View v = view.getChildAt(0);
                // Saved for scrollToTopOffset; 0 when no child is laid out.
                headerOffset=v == null?0:v.getTop();

                //开始刷新
                notifyRefresh();
                // Starts the header's loading drawable right after the refresh request.
                stopRefreshAnim();
            }
        }
        if (scrollListener2 != null) {
            scrollListener2.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (scrollListener2 != null) {
            scrollListener2.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }
    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        super.setSelectionFromTop(position, y);
    }

    private int headerOffset=0;
    /**
     * With pulling enabled, y=5 selects position 6 (the header takes position 0); disabled,
     * position 5. With a header height of 80 and a saved offset of -20, the row lands 60 pixels
     * from the top.
     */
    public void scrollToTopOffset(int y){

        if (pullEnabled){
        }else{
            y--;
        }

        int top=headerView.getVisibleHeight()+headerOffset;
        this.getAdapter();
        int itemPosition = y+1;

        setSelectionFromTop(itemPosition, top);
    }

    /**
     * 滚动到listview的底部
     */
    public void scrollToBottom() {
        // Selects the last row first; the correction below applies only once the list has a height
        // and the last row is visible.
        setSelection(getCount() - 1);
        if (getHeight() > 0 && getLastVisiblePosition() == getCount() - 1) {
            View childAt = getChildAt(getChildCount() - 1);
            if (childAt != null){
                // When the last row is taller than the list and its bottom differs from the list's
                // bottom, the list's bottom edge is moved to the row's bottom.
                if(getHeight() < childAt.getHeight() && getBottom() != childAt.getBottom()){
                    KgLog.logInfoDual("torahlog MsgListView", "setBottomShow :" + "\n" + "getBottom():" + getBottom() + "\n" + "getChildCount():" + getChildCount() + "\n" + "childAtend.getBottom():" + childAt.getBottom());
                    setBottom(childAt.getBottom());
                }
            }
        }
    }

    /**
     * Runs only with pulling enabled and the header attached to a parent, so a detached header is
     * never animated.
     */
    public void stopRefreshAnim(){
        if (pullEnabled){
            if (headerView != null && headerView.getParent()!=null){
                headerView.startLoading();

            }
        }
    }

}
