/*
 * Shows a song sheet whose rows come from the list returned by getSongs, which callers fill
 * directly and must then notify. Each holder's heart view flips its selected state and adds or
 * removes a favorite through SongSheetManager. A row tap goes to
 * SongSheetActionListener.onSongClick. On bind, the row whose hash equals the current stream id
 * gets play state 2 if the listener reports playing; every other row, and that row when nothing is
 * playing, gets state 3.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicListFile;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.yinsuda.YinsudaNoticeCache;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetManager;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SongSheetItemViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.SongSheetItemEntity;

import java.util.ArrayList;
import java.util.List;

public class SongSheetAdapter extends RecyclerView.Adapter{

    /**
     * onSongClick receives taps on rows; isPlaying is asked during binding to choose that row's
     * play state.
     */
    static public interface SongSheetActionListener {
        void onSongClick(SongSheetItemEntity entity);
        boolean isPlaying();
    }

    /**
     * The same list object for the adapter's whole life, exposed through getSongs.
     */
    private final List<SongSheetItemEntity> songs = new ArrayList<>();

    private SongSheetActionListener listener;

    public SongSheetItemViewHolder createHolder(ViewGroup parent, int viewType) {
        final SongSheetItemViewHolder holder = new SongSheetItemViewHolder(parent);
        holder.loveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is negative while the holder has no position, and such clicks
                // are ignored.
                int position  = holder.getAdapterPosition();
                if (position >= 0) {
                    SongSheetItemEntity entity = songs.get(position);
                    // The new favorite state is the inverse of the view's current selection, and
                    // the view is updated only after the SongSheetManager call.
                    boolean isLove = !v.isSelected();
                    updateCloudMusic(entity, isLove);
                    v.setSelected(isLove);
                }

            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position  = holder.getAdapterPosition();
                if (position >= 0) {
                    SongSheetItemEntity entity = songs.get(position);
                    // With no listener set, row taps do nothing.
                    if (listener != null){
                        // For a song with commercialRight 1 in the Dorvatia app, its hash is stored
                        // in YinsudaNoticeCache before the click is passed on.
                        if(AppRuntime.isDorvatiaApp() && entity != null && entity.commercialRight == 1){
                            YinsudaNoticeCache
                                    .replaceWith(entity.hash);
                        }
                        listener.onSongClick(entity);
                    }
                }
            }
        });
        return holder;
    }

    private void updateCloudMusic(SongSheetItemEntity entity, boolean isAdd) {
        // Builds the entry from the song's fields, with the display name "singer - name" and
        // albumId converted to a string.
        CloudMusicListFile file =
                new CloudMusicListFile(String.format("%s - %s", entity.singerName, entity.name),
                        entity.name, entity.singerName,
                        entity.hash, entity.size, 1, entity.timelen, entity.bitrate,
                        entity.albumId + "",entity.mixSongId);
        if (isAdd) {
            SongSheetManager.getInstance().addFavorite(file);
        } else {
            SongSheetManager.getInstance().removeFavorite(file);
        }
    }

    public void bindHolder(SongSheetItemViewHolder holder, final int position) {
        // Calls equals on entity.hash, so every song needs a non-null hash.
        SongSheetItemEntity entity = songs.get(position);
        holder.bind(entity);
        // Only the song matching MobileLiveStaticCache's stream id can show state 2, and only
        // while the listener says it is playing.
        if (entity.hash.equals(MobileLiveStaticCache.getStreamId())){
            if (listener != null && listener.isPlaying()){
                holder.setPlayState(2);
            } else {
                holder.setPlayState(3);
            }
        } else {
            holder.setPlayState(3);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SongSheetItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public List<SongSheetItemEntity> getSongs() {
        return songs;
    }

    public void setListener(SongSheetActionListener listener) {
        this.listener = listener;
    }
}
