package com.zaltatro.dorvatia.shortvideo.opus.draft;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.modul.information.entity.SongSheetEntity;
import com.zaltatro.dorvatia.modul.information.widget.SongSheetItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's song sheets in a grid: position 0 is a full-width header with the number of sheets, the
 * sheets follow (each a SongSheetItemView). On the owner's own list (mine) each sheet shows its
 * "more" button (visibility setting); a tap on a sheet goes to the listener.
 */
public class SongSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnSongSheetClickListener {
        void onSongSheetClick(SongSheetEntity songSheetEntity, int position);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /** Lines of a sheet's name under its cover. */
    private static final int NAME_LINES = 2;

    private final boolean mine;
    private final List<SongSheetEntity> items = new ArrayList<>();
    private int totalCount;
    private OnSongSheetClickListener listener;

    public SongSheetAdapter(boolean mine) {
        this.mine = mine;
    }

    public void setOnSongSheetClickListener(OnSongSheetClickListener listener) {
        this.listener = listener;
    }

    public List<SongSheetEntity> getItems() {
        return items;
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addData(List<SongSheetEntity> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            TextView header = new TextView(parent.getContext());
            header.setTextSize(14);
            header.setTextColor(0xFF333333);
            header.setGravity(Gravity.CENTER_VERTICAL);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modul_song_sheet_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            ((TextView) holder.itemView).setText("歌单 " + Math.max(totalCount, items.size()));
            return;
        }
        final int index = position - 1;
        final SongSheetEntity entity = items.get(index);
        SongSheetItemView itemView = (SongSheetItemView) holder.itemView;
        itemView.bindData(entity, NAME_LINES);
        itemView.setMoreButtonVisibility(mine ? View.VISIBLE : View.GONE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSongSheetClick(entity, index);
                }
            }
        });
    }
}
