package com.zaltatro.dorvatia.modul.ranking.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ranking list with its load state: the list itself, or one line saying that it is loading,
 * that the network or the request failed (a tap asks again), or that there is no data.
 */
public class RankListView extends FrameLayout {
    public static final int STATE_NETWORK_ERROR = 1;
    public static final int STATE_FAIL = 2;
    public static final int STATE_DATA = 3;
    public static final int STATE_EMPTY = 4;

    private final ListView listView;
    private final TextView stateView;
    private boolean hasData;
    private boolean refreshing;
    private int state;
    private Runnable refreshListener;

    public RankListView(Context context) {
        this(context, null);
    }

    public RankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        stateView.setVisibility(View.GONE);
        stateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two failure states ask again.
                if ((state == STATE_NETWORK_ERROR || state == STATE_FAIL) && !refreshing && refreshListener != null) {
                    setRefreshing(true);
                    refreshListener.run();
                }
            }
        });
        addView(stateView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** Run when the user asks to load again after a failure. */
    public void setOnRefreshListener(Runnable listener) {
        this.refreshListener = listener;
    }

    /** While refreshing with no data yet, the loading line shows in place of the list. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing && !hasData) {
            stateView.setText("加载中...");
            stateView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public void showState(int state) {
        this.state = state;
        // With data already shown, a failure keeps the list.
        if (state == STATE_DATA || (hasData && state != STATE_EMPTY)) {
            listView.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.GONE);
            return;
        }
        if (state == STATE_NETWORK_ERROR) {
            stateView.setText("网络不给力，点击重试");
        } else if (state == STATE_FAIL) {
            stateView.setText("加载失败，点击重试");
        } else {
            stateView.setText("暂无数据");
        }
        listView.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
    }

    public void onLoadFinished() {
        refreshing = false;
    }

    public void notifyListChanged() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
