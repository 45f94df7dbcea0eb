/*
 * Shows a vertical list of chorus songs, each with a rounded cover, song and singer names and a
 * choose button. The adapter keeps its own copy of the song list, and setSongs replaces it only
 * with non-empty input. Binding stores the row position on the choose button, and one shared click
 * listener reads it back to find the song and pass it to the OnSongSelectListener.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.transform.RoundRectTransform;

import java.util.ArrayList;
import java.util.List;

class ChorusSongAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Owned copy of the songs; setSongs copies into it, so later changes to the caller's list do
     * not reach the adapter.
     */
    private List<YsKtvBaseSongInfo> songs = new ArrayList<>();
    private Drawable placeholder;
    private RoundRectTransform roundedCornerTransform;
    private OnSongSelectListener listener;

    /**
     * One 6dp radius, in pixels, serves both the cover transform and the placeholder, so loaded
     * and default covers share corner shapes.
     */
    public ChorusSongAdapter(Context context, OnSongSelectListener listener) {
        this.context = context;
        int roundRadios = SystemUtils.dip2px(6);
        roundedCornerTransform = new RoundRectTransform(context,roundRadios,roundRadios);
        placeholder = LevelStyleHelper.getContextDrawable(context, KuqunResources.DrawableRes.chorusSongCoverDefault, roundRadios);
        this.listener = listener;
    }

    /**
     * Null or empty input is ignored, keeping the previous songs and skipping the refresh;
     * otherwise the list is swapped and every row is rebound.
     */
    public void setSongs(List<YsKtvBaseSongInfo> songs) {
        if (ListUtils.isNotEmpty(songs)) {
            this.songs.clear();
            this.songs.addAll(songs);
            notifyDataSetChanged();
        }
    }

    public boolean hasSongs() {
        return ListUtils.isNotEmpty(songs);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSongViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createSongViewHolder is the only place holders are made.
        bindSongItem((SongViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public SongViewHolder createSongViewHolder(ViewGroup parent, int viewType) {
        View content = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqunChorusSongItem, parent, false);
        return new SongViewHolder(content);
    }

    /**
     * Null items are shown as an empty row with no click listener.
     */
    public void bindSongItem(SongViewHolder viewHolder, int position) {
        YsKtvBaseSongInfo item = songs.get(position);
        if (item != null) {
            ImageLoader.with(context).load(item.getAlbumURL())
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .placeholder(placeholder)
                    .transform(new ImageTransformation[]{roundedCornerTransform})
                    .into(viewHolder.cover);

            viewHolder.singerNameView.setText(item.getSingerName());
            viewHolder.songNameView.setText(item.getSongName());
            // The position tag lets the shared itemClickListener find the song; a refresh rebinds
            // rows, so tags match the current list.
            viewHolder.chooseButton.setOnClickListener(itemClickListener);
            viewHolder.chooseButton.setTag(position);
        } else {
            viewHolder.cover.setImageDrawable(placeholder);
            viewHolder.singerNameView.setText(null);
            viewHolder.songNameView.setText(null);
            // Clearing the listener and tag stops a recycled row from still selecting the song it
            // showed before.
            viewHolder.chooseButton.setOnClickListener(null);
            viewHolder.chooseButton.setTag(null);
        }

    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only rows with a non-null song get this listener, so the tag is an Integer here. For
            // example, tag 3 selects songs.get(3).
            int position = (int) (v.getTag());
            YsKtvBaseSongInfo songInfo = songs.get(position);
            if (songInfo != null) {
                if (listener != null) {
                    listener.onSelectSong(songInfo);
                }
            }
        }
    };

    public static class SongViewHolder extends RecyclerView.ViewHolder {

        private ImageView cover;
        private TextView songNameView;
        private TextView singerNameView;
        private TextView chooseButton;

        public SongViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(KuqunResources.IdRes.chorusSongCover);
            songNameView = (TextView) itemView.findViewById(KuqunResources.IdRes.chorusSongName);
            singerNameView = (TextView) itemView.findViewById(KuqunResources.IdRes.chorusSongSinger);
            chooseButton = (TextView) itemView.findViewById(KuqunResources.IdRes.chorusSongChoose);
            LevelStyleHelper.setBackgroundSolid(chooseButton, 0x19FFFFFF, 12.5F);

            // Song and singer names each get half of the screen width left after 130dp. For
            // example, a 1080px width at density 3 leaves (1080 - 390) / 2 = 345px.
            int maxWidth = (SystemUtils.getScreenWidth() - SystemUtils.dip2px(130)) / 2;
            songNameView.setMaxWidth(maxWidth);
            singerNameView.setMaxWidth(maxWidth);
        }
    }

    public interface OnSongSelectListener {
        void onSelectSong(YsKtvBaseSongInfo songInfo);
    }
}
