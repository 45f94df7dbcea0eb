package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.MessageViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongHourEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongHourRankEntity;

import java.util.ArrayList;
import java.util.List;

public class SongHourListView {
    private Activity activity;
    private View rootView;
    private RecyclerView rankRecycler;
    private MessageViewHolder adapter;
    private List<SongHourEntity> rankList = new ArrayList();
    private boolean isCompact;
    private SongHourItemHolder itemHolder;

    public SongHourListView(Activity activity, View view, boolean isCompact) {
        this.activity = activity;
        this.rootView = view;
        this.isCompact = isCompact;
        initViews();
    }

    private void initViews() {
        this.rankRecycler = (RecyclerView) this.rootView.findViewById(AppResources.IdRes.rank_list);
        this.adapter = new MessageViewHolder(this.rankList, this.isCompact);
        this.rankRecycler.setLayoutManager(new LinearLayoutManager(this.activity));
        this.rankRecycler.setAdapter(this.adapter);
        this.itemHolder = new SongHourItemHolder(this.isCompact);
        // The current room's row may still be an unexpanded ViewStub
        View emptyView_ = this.rootView.findViewById(getEmptyLayoutId());
        View itemView = emptyView_ instanceof ViewStub ? ((ViewStub) emptyView_).inflate() : emptyView_;
        this.itemHolder.setupViews(itemView, false);
    }

    private int getEmptyLayoutId() {
        return this.isCompact ? AppResources.IdRes.current_room_item_viewer : AppResources.IdRes.current_room_item;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        if (this.adapter != null) {
            this.adapter.setOnItemClickListener(listener);
        }
    }

    public void updateRank(SongHourRankEntity data) {
        if (data == null || data.rankList == null || data.currentRoom == null) {
            return;
        }
        if (this.rankList != null && this.adapter != null) {
            this.rankList.clear();
            this.rankList.addAll(data.rankList);
            this.adapter.notifyDataSetChanged();
        }
        if (this.itemHolder != null) {
            this.itemHolder.itemView.setBackgroundResource(NightModeManager.getInstance().isNightMode() ? AppResources.ColorIds.current_room_bg_night : AppResources.ColorIds.current_room_bg);
            this.itemHolder.bindEntity(data.currentRoom);
        }
    }

    public boolean isEmpty() {
        return this.rankList == null || this.rankList.isEmpty();
    }
}
