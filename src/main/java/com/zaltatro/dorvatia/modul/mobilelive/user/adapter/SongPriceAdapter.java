/*
 * Keeps one list of songs that the editing screen fills with setData and extends page by page with
 * addData. Price edits change the entries in place: updateAllPrice for all songs at once,
 * updateSong for the one the PriceChangeListener was told about. The save request then reads back
 * only the entries marked customPrice 1 through getChangedSongs or getChangedSongsJson. The marks
 * are never cleared here, so a new setData is what resets them.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The star's songs with their order prices, for editing the prices. A tap on a song goes to the
 * PriceChangeListener; a price changed here is marked with customPrice 1 until it is saved.
 */
public class SongPriceAdapter extends RecyclerView.Adapter<SongPriceAdapter.PriceHolder> {

    /**
     * Receives the song under the tapped row and its index; that index is what updateSong expects
     * back with the edited song.
     */
    public interface PriceChangeListener {
        void onPriceClick(SongEntity songEntity, int index);
    }

    private final List<SongEntity> songs = new ArrayList<>();
    private PriceChangeListener priceChangeListener;

    public void setPriceChangeListener(PriceChangeListener listener) {
        this.priceChangeListener = listener;
    }

    /**
     * A null list empties the screen, because the old songs are cleared first.
     */
    public void setData(List<SongEntity> list) {
        songs.clear();
        if (list != null) {
            songs.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<SongEntity> list) {
        // Nothing arrives for an empty or null page, so no insert is announced.
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = songs.size();
        songs.addAll(list);
        // New rows are announced from the old size onward: 10 songs plus a page of 5 gives
        // positions 10 to 14.
        notifyItemRangeInserted(start, list.size());
    }

    public boolean isEmpty() {
        return songs.isEmpty();
    }

    /** Every song gets this price. */
    public void updateAllPrice(int price) {
        for (SongEntity song : songs) {
            // Only songs whose price differs are changed and marked: with prices 5 and 8 and a new
            // price of 5, only the second song becomes 5 with customPrice 1.
            if (song.songPrice != price) {
                song.songPrice = price;
                song.customPrice = 1;
            }
        }
        notifyDataSetChanged();
    }

    public void updateSong(SongEntity song, int index) {
        // An index out of range is ignored. The song replaces the entry whole, so its customPrice
        // is whatever the caller set.
        if (index >= 0 && index < songs.size()) {
            songs.set(index, song);
            notifyItemChanged(index);
        }
    }

    /** The changed songs as the save request sends them: each song's hashValue and songPrice. */
    public List<JSONObject> getChangedSongs() {
        List<JSONObject> changed = new ArrayList<>();
        for (SongEntity song : songs) {
            // Unmarked songs are left out, so an edit that restores the old price but keeps its
            // mark is still sent.
            if (song.customPrice == 1) {
                JSONObject item = new JSONObject();
                try {
                    item.put("hashValue", song.hashValue);
                    item.put("songPrice", song.songPrice);
                } catch (JSONException e) {
                    // Even after this failure the item is added, and it may hold only some of its
                    // fields.
                    e.printStackTrace();
                }
                changed.add(item);
            }
        }
        return changed;
    }

    public JSONArray getChangedSongsJson() {
        // Wraps the same list as a JSONArray for the request body.
        return new JSONArray(getChangedSongs());
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public PriceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_song_price_item, parent, false);
        return new PriceHolder(view);
    }

    @Override
    public void onBindViewHolder(final PriceHolder holder, int position) {
        final SongEntity song = songs.get(position);
        holder.nameView.setText(song.songName);
        holder.priceView.setText(String.valueOf(song.songPrice));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the bound position can be stale after
                // inserts; the range check covers a row being removed, which reports -1.
                int index = holder.getAdapterPosition();
                if (priceChangeListener != null && index >= 0 && index < songs.size()) {
                    priceChangeListener.onPriceClick(songs.get(index), index);
                }
            }
        });
    }

    static class PriceHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView priceView;

        PriceHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.price_desc_tv);
            priceView = itemView.findViewById(R.id.price_tv);
        }
    }
}
