/*
 * Binds a list of materials to square grid cells, each a thumbnail with a check box in the top
 * right corner. The check box writes straight into the shared SelectedCollection, whose own
 * listener then hears of the change, while a tap elsewhere on the cell goes to the click listener
 * with the album and the position. Items arrive through setItems, which copies the list and
 * redraws every cell.
 */
package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.ui.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity.Album;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.model.SelectedCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * The media of an album as a grid: a tap on a cell hands it to the click listener (preview), its
 * check box picks it into the selection.
 */
public class AlbumMediaAdapter extends RecyclerView.Adapter<AlbumMediaAdapter.MediaHolder> {

    public interface OnMediaClickListener {
        void onMediaClick(Album album, MaterialItem item, int adapterPosition);
    }

    /**
     * Handed back unchanged with every click.
     */
    private final Album album;
    /**
     * Can be null (GuessResultAdapter passes null when it has no callback); then every box binds
     * unchecked and taps on it change no selection.
     */
    private final SelectedCollection selection;
    private final OnMediaClickListener clickListener;
    /**
     * The adapter's own copy, so later changes to the caller's list don't show until setItems is
     * called again.
     */
    private final List<MaterialItem> items = new ArrayList<>();

    public AlbumMediaAdapter(Album album, SelectedCollection selection, OnMediaClickListener clickListener) {
        this.album = album;
        this.selection = selection;
        this.clickListener = clickListener;
    }

    public void setItems(List<MaterialItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        // The cell side is a quarter of the parent's width, matching a four-column grid; a 1080 px
        // wide parent gives 270 px cells. Before layout the parent's width is 0, so the screen
        // width is used instead.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : parent.getResources().getDisplayMetrics().widthPixels / 4;
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView thumb = new ImageView(parent.getContext());
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CheckBox check = new CheckBox(parent.getContext());
        check.setId(R.id.check_view);
        cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        return new MediaHolder(cell, thumb, check);
    }

    @Override
    public void onBindViewHolder(@NonNull final MediaHolder holder, int position) {
        final MaterialItem item = items.get(position);
        ImageLoader.with2(holder.thumb.getContext()).load(item.path).into(holder.thumb);
        // Holders are reused, so the old listener must come off before setChecked, or it would add
        // or remove the item bound before.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(selection != null && selection.isSelected(item));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (selection == null) {
                    return;
                }
                // add fails on a duplicate or at the limit, remove on an item not picked; the box
                // is then set back to the real state. That setChecked calls this listener again,
                // but the second call finds nothing to change and leaves the box as it is.
                boolean done = checked ? selection.add(item) : selection.remove(item);
                if (!done) {
                    button.setChecked(selection.isSelected(item));
                }
            }
        });
        holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (clickListener != null) {
                    // The position is read at tap time and is RecyclerView.NO_POSITION when the
                    // holder no longer has one.
                    clickListener.onMediaClick(album, item, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final CheckBox check;

        MediaHolder(FrameLayout cell, ImageView thumb, CheckBox check) {
            super(cell);
            this.thumb = thumb;
            this.check = check;
        }
    }
}
