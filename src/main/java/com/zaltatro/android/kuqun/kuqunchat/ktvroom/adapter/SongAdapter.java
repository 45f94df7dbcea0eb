/*
 * Shows songs as rows of rounded cover art, song name and singer name, each with an action button
 * that reports its song to a SongClickListener. setSongs copies in a new list and redraws every
 * row. onBindViewHolder loads the cover through the image loader and tags the action button with
 * its position. A single click listener created in the constructor reads that tag back to find the
 * song.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.adapter;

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
import com.zaltatro.framework.common.collection.ListUtils;
import com.zaltatro.transform.RoundRectTransform;

import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {

    private List<YsKtvBaseSongInfo> songs;
    private Context context;
    private RoundRectTransform coverTransform;
    private Drawable placeholder;
    private View.OnClickListener itemClickListener;
    private SongClickListener listener;

    public SongAdapter(Context context, SongClickListener listener) {
        this.songs = new ArrayList<>();
        this.context = context;
        // Ten dp converted to pixels, shared by the cover transform and the rounded placeholder
        // drawable.
        int radius = SystemUtils.dpToPx(10);
        this.coverTransform = new RoundRectTransform(context, radius, radius);
        this.placeholder = LevelStyleHelper.getContextDrawable(context, KuqunResources.DrawableRes.song_cover_placeholder, radius);
        this.listener = listener;
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag set in onBindViewHolder; a null song or a
                // missing listener makes the tap do nothing.
                int position = (int) v.getTag();
                YsKtvBaseSongInfo songInfo = songs.get(position);
                if (songInfo != null && listener != null) {
                    listener.onSongClick(songInfo);
                }
            }
        };
    }

    /**
     * 设置歌曲列表
     */
    public void setSongs(List<YsKtvBaseSongInfo> songList) {
        // A null or empty list keeps the songs already shown.
        if (ListUtils.isNotEmpty(songList)) {
            this.songs.clear();
            this.songs.addAll(songList);
            notifyDataSetChanged();
        }
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.ktv_song_item, parent, false);
        return new SongViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        YsKtvBaseSongInfo songInfo = songs.get(position);
        if (songInfo != null) {
            // Uses the same 10 dp radius as the placeholder built in the constructor, and shows
            // that placeholder until the album URL has loaded.
            com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with2(context).buildRequest(songInfo.getAlbumURL())
                    .setRadius(SystemUtils.dpToPx(10))
                    .placeholder(this.placeholder)
                    .into(holder.cover);
            holder.singerName.setText(songInfo.getSingerName());
            holder.songName.setText(songInfo.getSongName());
            // Listener and tag are reset on each bind because a recycled holder would otherwise
            // keep a previous row's position.
            holder.actionButton.setOnClickListener(this.itemClickListener);
            holder.actionButton.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Holds the views of one song row, found once when the item layout is inflated.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView songName;
        private TextView singerName;
        private ImageView actionButton;

        public SongViewHolder(View view) {
            super(view);
            cover = view.findViewById(KuqunResources.IdRes.song_cover);
            songName = view.findViewById(KuqunResources.IdRes.song_name);
            singerName = view.findViewById(KuqunResources.IdRes.song_singer_name);
            actionButton = view.findViewById(KuqunResources.IdRes.song_action_button);
        }
    }

    /**
     * 点击监听器
     */
    public interface SongClickListener {
        /**
         * 点击
         */
        void onSongClick(YsKtvBaseSongInfo songInfo);
    }
}
