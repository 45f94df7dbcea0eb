/*
 * Wraps the pull-to-refresh frame and RecyclerView of a song list and keeps the song list that
 * SongWorkListAdapter shows. Pull-to-refresh and reaching the last row are reported to a single
 * LoadListener, while song data is pushed in through setSongs and addSongs. The adapter is built
 * in the constructor, so setAdapterListener and getAdapter work right after construction.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.OnRefreshListener;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrClassicFrameLayout;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrFrameLayout;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.SongWorkListAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongEntity;

import java.util.ArrayList;
import java.util.List;

public class SongListView {
    /**
     * Handed to the adapter at construction; setSongs and addSongs change this list in place and
     * then notify the adapter.
     */
    private List<SongEntity> songs = new ArrayList<>();
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private SongWorkListAdapter adapter;
    private LoadListener loadListener;
    private FixLinearLayoutManager layoutManager;
    private Context context;
    private boolean canOrder;
    // Requests the next page once the last item becomes visible.
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (layoutManager != null) {
                int count = layoutManager.getItemCount();
                int last = layoutManager.findLastVisibleItemPosition();
                if (count > 1 && last >= count-1) {
                    if (loadListener != null) {
                        loadListener.onLoadMore();
                    }
                }
            }
        }
    };

    public SongListView(Context context, PtrClassicFrameLayout refreshLayout, boolean canOrder) {
        this.refreshLayout = refreshLayout;
        this.context = context;
        this.canOrder = canOrder;
        initView();
    }

    public SongWorkListAdapter getAdapter() {
        return adapter;
    }

    public void setItemListener(LoadListener listener) {
        this.loadListener = listener;
    }

    private void initView() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onPullStart() {
                super.onPullStart();
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                if (loadListener != null) {
                    loadListener.onRefresh();
                }
            }
        });
        // The recycler is looked up inside the refresh frame, so the layout must place
        // song_list_recycler within it.
        layoutManager = new FixLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        layoutManager.setDebugTag("StarSongListSingItemView");
        recyclerView = refreshLayout.findViewById(R.id.song_list_recycler);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SongWorkListAdapter(songs, canOrder);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Implemented by the presenter: onLoadMore when the last row is reached, onRefresh when a pull
     * completes.
     */
    public interface LoadListener {
        void onLoadMore();

        void onRefresh();
    }

    /** Told of a tap on a song row of the list. */
    public interface OnActionListener {
        void onSongClick(SongEntity song);
    }

    public void setAdapterListener(SongWorkListAdapter.OnSongClickListener listener){
        adapter.setOnSongClickListener(listener);
    }

    /**
     * Replaces all songs; a null list is ignored and leaves the current rows.
     */
    public void setSongs(List<SongEntity> songs) {
        if (songs == null || this.songs == null || adapter == null) {
            return;
        }
        this.songs.clear();
        this.songs.addAll(songs);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends a page; a null list is ignored.
     */
    public void addSongs(List<SongEntity> songs) {
        if (songs == null || this.songs == null || adapter == null) {
            return;
        }
        this.songs.addAll(songs);
        adapter.notifyDataSetChanged();
    }

    /**
     * scrollToPosition jumps to the row rather than animating.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
}
