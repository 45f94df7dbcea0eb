package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongHourEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview.SongHourItemHolder;

import java.util.List;

/**
 * The rows of the song-like hour rank. The list is the caller's own and is read as it stands;
 * each row carries its SongHourEntity as the view's tag and hands clicks to the click listener.
 * The compact (viewer's) list shows a live room as an animated icon, the other list as a tag.
 */
public class MessageViewHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<SongHourEntity> rankList;
    private final boolean isCompact;
    private View.OnClickListener itemClickListener;

    public MessageViewHolder(List<SongHourEntity> rankList, boolean isCompact) {
        this.rankList = rankList;
        this.isCompact = isCompact;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mobilelive_song_hour_rank_item, parent, false);
        return new RowHolder(itemView, isCompact);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SongHourEntity entity = rankList.get(position);
        RowHolder row = (RowHolder) holder;
        row.itemHolder.bindEntity(entity);
        row.itemView.setTag(entity);
        row.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return rankList == null ? 0 : rankList.size();
    }

    private static class RowHolder extends RecyclerView.ViewHolder {
        final SongHourItemHolder itemHolder;

        RowHolder(View itemView, boolean isCompact) {
            super(itemView);
            itemHolder = new SongHourItemHolder(isCompact);
            itemHolder.bind(itemView);
        }
    }
}
