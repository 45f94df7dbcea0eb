/*
 * Binds the playing song's text, cover and like state. One lazily built animator turns the cover:
 * onAttached starts it and onDetached cancels it.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.music.entity.SongPlayingEntity;

/**
 * The head row of the song list: the song that plays in the room now, with its cover, name,
 * singer and whether the viewer likes it. The cover turns while the row is on screen
 * (onAttached) and stops when it leaves (onDetached).
 */
public class PlayingSongViewHolder extends RecyclerView.ViewHolder {
    private final ImageView coverView;
    private final TextView nameView;
    private final TextView singerView;
    private final ImageView likeView;
    /**
     * Null until the first onAttached; kept and reused on later attaches.
     */
    private ObjectAnimator coverAnimator;

    public PlayingSongViewHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.playing_song_cover);
        nameView = itemView.findViewById(R.id.playing_song_name);
        singerView = itemView.findViewById(R.id.playing_song_singer);
        likeView = itemView.findViewById(R.id.playing_song_like);
    }

    public void bind(SongPlayingEntity entity) {
        if (entity == null) {
            return;
        }
        // Missing names become empty text, so a reused row does not keep the last song's name or
        // singer.
        nameView.setText(entity.songName == null ? "" : entity.songName);
        singerView.setText(entity.singerName == null ? "" : entity.singerName);
        // With no cover URL, no load is made and the view keeps whatever it already shows.
        if (!TextUtils.isEmpty(entity.albumCoverUrl)) {
            ImageLoader.with(itemView.getContext()).load(entity.albumCoverUrl).into(coverView);
        }
        // The selected state marks whether the viewer likes the song.
        likeView.setSelected(entity.getBeenLike());
    }

    public void onAttached() {
        if (coverAnimator == null) {
            // One full turn, from 0 to 360 degrees, every 10000 ms at even speed, repeated without
            // end.
            coverAnimator = ObjectAnimator.ofFloat(coverView, View.ROTATION, 0f, 360f);
            coverAnimator.setDuration(10000);
            coverAnimator.setInterpolator(new LinearInterpolator());
            coverAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // The isStarted check keeps a second attach from restarting a turn that is already
        // running.
        if (!coverAnimator.isStarted()) {
            coverAnimator.start();
        }
    }

    public void onDetached() {
        if (coverAnimator != null) {
            // Cancel stops the turn where it is; the next start begins again from 0 degrees.
            coverAnimator.cancel();
        }
    }
}
