package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.watch.mv.entity.ExcellentVideoEntity;
import com.zaltatro.dorvatia.modul.mainframe.adapter.HomeListAdapter;

/**
 * Holder of a game highlight video card. The card plays its video muted in place while the list
 * is visible to the user; it stops when the list is hidden, when it is bound to another video or
 * when the adapter stops the visible videos.
 */
public class GameVideoViewHolder extends RecyclerView.ViewHolder {
    private final HomeListAdapter adapter;
    private final VideoView videoView;
    private ExcellentVideoEntity entity;
    private boolean visibleToUser;

    public GameVideoViewHolder(View itemView, HomeListAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.videoView = new VideoView(itemView.getContext());
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).addView(videoView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        videoView.setOnPreparedListener(mp -> {
            mp.setVolume(0f, 0f);
            mp.setLooping(true);
        });
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
        if (visibleToUser) {
            startPlay();
        } else {
            stopPlay();
        }
    }

    public void bind(ExcellentVideoEntity entity, int position) {
        itemView.setTag(position);
        boolean sameVideo = this.entity != null && entity != null
                && TextUtils.equals(this.entity.videoUrl, entity.videoUrl);
        if (!sameVideo) {
            stopPlay();
        }
        this.entity = entity;
        if (visibleToUser) {
            startPlay();
        }
    }

    private void startPlay() {
        if (entity == null || TextUtils.isEmpty(entity.videoUrl) || videoView.isPlaying()) {
            return;
        }
        videoView.setVideoURI(Uri.parse(entity.videoUrl));
        videoView.start();
    }

    public void stopPlay() {
        videoView.stopPlayback();
    }
}
