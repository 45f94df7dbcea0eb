package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SongSignViewHolder;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongSingedEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The star's sung songs, a row a song ({@link SongSignViewHolder}); above them, while there are
 * songs and the count is known, a line with the number of viewers the singing drew into the room.
 * A tap on a song's pay area goes to the listener. removeSinging: the list leaves out the song
 * being sung now, so no row is drawn as singing.
 */
public class SongVoteHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_SONG = 0;

    public interface OnItemClickListener {
        void onItemClick(SongSingedEntity songSingedEntity);
    }

    private final Activity activity;
    private final OnItemClickListener listener;
    private final boolean removeSinging;
    private final List<SongSingedEntity> items = new ArrayList<>();
    private int totalAttractEnterRoomNum = -1;

    public SongVoteHolder(Activity activity, OnItemClickListener listener, boolean removeSinging) {
        this.activity = activity;
        this.listener = listener;
        this.removeSinging = removeSinging;
    }

    /** The songs shown (the list itself: clearing it empties the adapter). */
    public List<SongSingedEntity> getItems() {
        return items;
    }

    /** Every song the adapter holds; the same list as getItems. */
    public List<SongSingedEntity> getAllItems() {
        return items;
    }

    public void setItems(List<SongSingedEntity> songs) {
        items.clear();
        addItems(songs);
    }

    public void addItems(List<SongSingedEntity> songs) {
        if (songs != null) {
            for (SongSingedEntity song : songs) {
                if (!removeSinging || !song.isSinging()) {
                    items.add(song);
                }
            }
        }
    }

    public void setTotalAttractEnterRoomNum(int total) {
        this.totalAttractEnterRoomNum = total;
    }

    private boolean hasHeader() {
        return totalAttractEnterRoomNum > 0 && !items.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        return hasHeader() && position == 0 ? TYPE_HEADER : TYPE_SONG;
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasHeader() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.song_vote_attract_header, parent, false));
        }
        SongSignViewHolder holder = SongSignViewHolder.create(parent, false);
        holder.payView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).textView.setText(String.format(Locale.getDefault(), "共 %d 人被歌声吸引进房", totalAttractEnterRoomNum));
            return;
        }
        SongSingedEntity song = items.get(hasHeader() ? position - 1 : position);
        ((SongSignViewHolder) holder).bindSong(song, !removeSinging && song.isSinging());
    }

    @Override
    public void onClick(View v) {
        if (listener != null && v.getTag() instanceof SongSingedEntity && activity != null && !activity.isFinishing()) {
            listener.onItemClick((SongSingedEntity) v.getTag());
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        HeaderHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.song_vote_attract_text);
        }
    }
}
