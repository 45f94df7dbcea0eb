/*
 * Shows lyric lines in a RecyclerView, one TextView row per line, with each row colored by its
 * line's tag. The list comes in through setLyrics, which stores the reference and redraws every
 * row. onBindViewHolder then passes the entry at the row's position to the holder's bind, which
 * sets the text and picks the color.
 */
package com.zaltatro.dorvatia.allinone.watch.song.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.song.entity.OrderSongLyricEntity;

import java.util.List;

public class LyricAdapter extends RecyclerView.Adapter<LyricAdapter.LyricViewHolder> {
    /**
     * Null until setLyrics is called; a null list is treated as empty, so the adapter reports zero
     * rows.
     */
    private List<OrderSongLyricEntity> lyrics;

    /**
     * Stores the caller's list by reference, so later changes to that list only show after another
     * notify call.
     */
    public void setLyrics(List<OrderSongLyricEntity> lyrics) {
        this.lyrics = lyrics;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LyricViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.ResourceIds.LayoutRes.lyric_item, parent, false);
        return new LyricViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LyricViewHolder holder, int position) {
        // Skips binding for a position outside the current list or when no list is set, leaving
        // the row as it was.
        if (position < 0 || lyrics == null || position >= lyrics.size()) {
            return;
        }
        holder.bind(lyrics.get(position));
    }

    @Override
    public int getItemCount() {
        return lyrics == null ? 0 : lyrics.size();
    }

    public static class LyricViewHolder extends RecyclerView.ViewHolder {
        TextView lyricText;

        public LyricViewHolder(@NonNull View itemView) {
            super(itemView);
            lyricText = (TextView) itemView.findViewById(AppResources.ResourceIds.IdRes.lyric_text);
        }

        public void bind(OrderSongLyricEntity lyric) {
            // A null lyric changes nothing, so a recycled row keeps its previous text and color.
            if (lyric != null) {
                lyricText.setText(lyric.getContent());
                // Tag 1 and tag 2 each get their own color; any other tag, such as 0 or 3, gets
                // the normal color.
                if (lyric.getTag() == 1) {
                    lyricText.setTextColor(lyricText.getResources().getColor(AppResources.ResourceIds.ColorIds.lyric_tag_one_color));
                } else if (lyric.getTag() == 2) {
                    lyricText.setTextColor(lyricText.getResources().getColor(AppResources.ResourceIds.ColorIds.lyric_tag_two_color));
                } else {
                    lyricText.setTextColor(lyricText.getResources().getColor(AppResources.ResourceIds.ColorIds.lyric_normal_color));
                }
            }
        }
    }
}
