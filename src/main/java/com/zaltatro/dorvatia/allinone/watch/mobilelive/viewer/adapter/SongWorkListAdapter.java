package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongEntity;

import java.util.List;

/**
 * The star's song works as the viewer's song list shows them: name and singer a row, and, when
 * the list lets the viewer order, a "want to hear" button that is marked once the song is
 * ordered. The adapter shows the list it was given; its owner changes that list in place.
 */
public class SongWorkListAdapter extends RecyclerView.Adapter<SongWorkListAdapter.SongWorkViewHolder> {

    /** Clicks on a row and on its "want to hear" button. */
    public interface OnSongClickListener {
        void onWantHearClick(SongEntity song);

        void onItemClick(SongEntity song);
    }

    private final List<SongEntity> songs;
    private final boolean canOrder;
    private OnSongClickListener onSongClickListener;

    public SongWorkListAdapter(List<SongEntity> songs, boolean canOrder) {
        this.songs = songs;
        this.canOrder = canOrder;
    }

    public void setOnSongClickListener(OnSongClickListener listener) {
        this.onSongClickListener = listener;
    }

    @Override
    public SongWorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_song_work_list_item, parent, false);
        return new SongWorkViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SongWorkViewHolder holder, int position) {
        final SongEntity song = songs.get(position);
        holder.nameView.setText(song.songName);
        holder.singerView.setText(song.singerName);
        holder.wantHearView.setVisibility(canOrder ? View.VISIBLE : View.GONE);
        holder.wantHearView.setText(song.hasOrder() ? R.string.fx_song_work_want_heard : R.string.fx_song_work_want_hear);
        holder.wantHearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSongClickListener != null) {
                    onSongClickListener.onWantHearClick(song);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSongClickListener != null) {
                    onSongClickListener.onItemClick(song);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }

    static class SongWorkViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView singerView;
        final TextView wantHearView;

        SongWorkViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.song_work_name);
            singerView = itemView.findViewById(R.id.song_work_singer);
            wantHearView = itemView.findViewById(R.id.song_work_want_hear);
        }
    }
}
