/*
 * Binds a caller-owned list of album entries to AlbumItemView rows of a RecyclerView and reports
 * taps. Each holder wraps one inflated item view. onBindViewHolder binds the entry, then sets a
 * click listener that reads the holder's position at tap time and passes it with the whole list to
 * the listener.
 */
package com.zaltatro.dorvatia.modul.information.violation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.modul.information.entity.AlbumItemEntity;
import com.zaltatro.dorvatia.modul.information.helper.OnItemClickListener;
import com.zaltatro.dorvatia.modul.information.widget.AlbumItemView;
import com.zaltatro.dorvatia.res.R;

import java.util.List;

/**
 * The grid of a user's digital albums. The list is the caller's own: the caller changes it and
 * calls notifyDataSetChanged. A tap hands the list and the tapped position to the listener.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {
    private final Context context;
    private final List<AlbumItemEntity> albums;
    private final OnItemClickListener listener;

    public AlbumAdapter(Context context, List<AlbumItemEntity> albums, OnItemClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast needs the layout's root view to be an AlbumItemView; any other root type throws
        // ClassCastException here.
        AlbumItemView view = (AlbumItemView) LayoutInflater.from(context).inflate(R.layout.information_album_item, parent, false);
        return new AlbumHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AlbumHolder holder, int position) {
        holder.albumView.bind(albums.get(position));
        holder.albumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind, so a tap
                // after items moved without a rebind still names the right entry. NO_POSITION, as
                // while the holder is being removed, skips the callback.
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, albums, current);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is not reached with it.
        return albums == null ? 0 : albums.size();
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        final AlbumItemView albumView;

        AlbumHolder(AlbumItemView itemView) {
            super(itemView);
            this.albumView = itemView;
        }
    }
}
