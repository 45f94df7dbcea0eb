package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs the star has sung, one row a song with its name, singer and a "want to hear" button
 * that hands the song to the listener to order it again. Once the total is known (above 0) a last
 * row tells how many songs the star has sung; the songs keep their list positions as rows.
 */
public class SingedSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The viewer wants to hear a sung song again. */
    public interface OnOrderListener {
        void orderSong(SongEntity song);
    }

    private static final int TYPE_TOTAL = 1;
    private static final int TYPE_SONG = 0;

    private final Activity activity;
    private final OnOrderListener listener;
    private final List<SongEntity> songs = new ArrayList<>();
    private int total;

    public SingedSongAdapter(Activity activity, OnOrderListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public List<SongEntity> getSongs() {
        return songs;
    }

    /** The rows' songs (the same list as getSongs). */
    public List<SongEntity> getItems() {
        return songs;
    }

    /** Replaces the songs shown. */
    public void setSongs(List<SongEntity> list) {
        songs.clear();
        if (list != null) {
            songs.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The count of songs sung, shown in the last row; the caller redraws. */
    public void setTotal(int total) {
        this.total = total;
    }

    private boolean hasTotalRow() {
        return total > 0 && !songs.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        return hasTotalRow() && position == songs.size() ? TYPE_TOTAL : TYPE_SONG;
    }

    @Override
    public int getItemCount() {
        return songs.size() + (hasTotalRow() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOTAL) {
            TextView totalView = new TextView(activity);
            int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            totalView.setPadding(padding, padding / 2, padding, padding / 2);
            totalView.setTextColor(0xFF999999);
            totalView.setTextSize(12);
            return new TotalHolder(totalView);
        }
        View itemView = LayoutInflater.from(activity).inflate(R.layout.fx_song_work_list_item, parent, false);
        return new SongHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TotalHolder) {
            ((TextView) holder.itemView).setText(activity.getString(R.string.mobilelive_singed_song_total, total));
            return;
        }
        SongHolder songHolder = (SongHolder) holder;
        final SongEntity song = songs.get(position);
        songHolder.nameView.setText(song.songName);
        songHolder.singerView.setText(song.singerName);
        songHolder.wantHearView.setText(R.string.fx_song_work_want_hear);
        songHolder.wantHearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.orderSong(song);
                }
            }
        });
    }

    static class TotalHolder extends RecyclerView.ViewHolder {
        TotalHolder(View itemView) {
            super(itemView);
        }
    }

    static class SongHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView singerView;
        final TextView wantHearView;

        SongHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.song_work_name);
            singerView = itemView.findViewById(R.id.song_work_singer);
            wantHearView = itemView.findViewById(R.id.song_work_want_hear);
        }
    }
}
