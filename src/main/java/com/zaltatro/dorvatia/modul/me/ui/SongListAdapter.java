/*
 * Binds a list of FxSong items to SongItemHolder rows and drives playback through the
 * MusicPlayerManager singleton. A row counts as playing when the player's current hash is the
 * song's hash and the player is playing or preparing. togglePlay stops that song, plays it from
 * its cached url, or first asks SongProtocolRequest for the url and caches it on the song. Every
 * start and stop calls notifyDataSetChanged so all rows redraw their play state. Collect and album
 * taps go only to listeners set on the adapter, and each listener may be null.
 */
package com.zaltatro.dorvatia.modul.me.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.FxSong;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.MusicPlayerManager;
import com.zaltatro.dorvatia.common.helper.star.StarInfo;
import com.zaltatro.dorvatia.modul.album.entity.AlbumDetailEntity;
import com.zaltatro.dorvatia.modul.information.adapter.SongItemHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.SongProtocolRequest;

import org.json.JSONObject;

import java.util.List;

/**
 * The songs of a star. Play asks the song's url and plays it (a second tap stops it); collect
 * and album go to the listeners. The list is shared with the page, which fills it and notifies.
 */
public class SongListAdapter extends RecyclerView.Adapter<SongItemHolder> {

    public interface PlayListener {
        void onSongPlay(FxSong song);
    }

    public interface CollectListener {
        void onSongCollect(FxSong song);
    }

    public interface AlbumListener {
        void onAlbumDetail(AlbumDetailEntity albumEntity);
    }

    private final Activity activity;
    /**
     * Held by reference; a null list shows no rows.
     */
    private final List<FxSong> songs;
    /** The page the list is shown on (3: a star's song list). */
    private final int pageType;
    /**
     * Also changed by setStarInfo. It is read only when a holder is created, so rows already built
     * keep their look.
     */
    private boolean fromLiveRoom;
    private long kugouId;
    private StarInfo starInfo;
    private PlayListener playListener;
    private CollectListener collectListener;
    private AlbumListener albumListener;
    private SongItemHolder.PlayStateListener playStateListener;

    public SongListAdapter(Activity activity, List<FxSong> songs, int pageType, boolean fromLiveRoom) {
        this.activity = activity;
        this.songs = songs;
        this.pageType = pageType;
        this.fromLiveRoom = fromLiveRoom;
    }

    public void setPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    public void setCollectListener(CollectListener listener) {
        this.collectListener = listener;
    }

    public void setAlbumListener(AlbumListener listener) {
        this.albumListener = listener;
    }

    public void setPlayStateListener(SongItemHolder.PlayStateListener listener) {
        this.playStateListener = listener;
    }

    public void setKugouId(long kugouId) {
        this.kugouId = kugouId;
    }

    public long getKugouId() {
        return kugouId;
    }

    public void setStarInfo(StarInfo starInfo, boolean fromLiveRoom) {
        this.starInfo = starInfo;
        this.fromLiveRoom = fromLiveRoom;
    }

    public StarInfo getStarInfo() {
        return starInfo;
    }

    public int getPageType() {
        return pageType;
    }

    @Override
    public SongItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Night style applies only inside a live room with night mode on; the choice is fixed per
        // holder when it is created.
        boolean night = fromLiveRoom && NightModeManager.getInstance().isNightMode();
        return SongItemHolder.create(parent.getContext(), night);
    }

    @Override
    public void onBindViewHolder(SongItemHolder holder, int position) {
        final FxSong song = songs.get(position);
        // Listeners are set again on every bind so a recycled holder acts on its current song.
        holder.bind(song, isPlaying(song));
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay(song);
            }
        });
        holder.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectListener != null) {
                    collectListener.onSongCollect(song);
                }
            }
        });
        holder.albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored when the song has no album id or no album listener is set.
                if (albumListener == null || TextUtils.isEmpty(song.albumId)) {
                    return;
                }
                AlbumDetailEntity album = new AlbumDetailEntity();
                try {
                    // The id is trimmed before parsing, so " 123 " gives 123; a non-numeric id
                    // such as "abc" throws, and the tap is ignored.
                    album.albumId = Long.parseLong(song.albumId.trim());
                } catch (NumberFormatException e) {
                    return;
                }
                albumListener.onAlbumDetail(album);
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }

    private boolean isPlaying(FxSong song) {
        MusicPlayerManager player = MusicPlayerManager.getInstance();
        // A song with no hash never counts as playing. A song still preparing does count, so a
        // second tap while it loads stops it.
        return !TextUtils.isEmpty(song.hashValue) && TextUtils.equals(player.getCurrentHash(), song.hashValue)
                && (player.isPlaying() || player.getPlayState() == MusicPlayerManager.STATE_PREPARING);
    }

    private void togglePlay(final FxSong song) {
        // Without a hash the song can be neither matched nor fetched, so the tap does nothing.
        if (TextUtils.isEmpty(song.hashValue)) {
            return;
        }
        if (isPlaying(song)) {
            MusicPlayerManager.getInstance().stop();
            // Redraws every row, since the stopped song's row must lose its playing state.
            notifyDataSetChanged();
            if (playStateListener != null) {
                playStateListener.onPlayStopped();
            }
            return;
        }
        // A url cached by an earlier fetch is played directly, skipping the request.
        if (!TextUtils.isEmpty(song.dataSource)) {
            startPlay(song, song.dataSource, song.fileSize);
            return;
        }
        new SongProtocolRequest(activity).requestSongUrl(song.hashValue, song.mixSongId, new BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                // The result is dropped once the activity is finishing.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                String url = null;
                long fileSize = 0;
                try {
                    JSONObject json = new JSONObject(s);
                    // Only status 1 yields a url. Any other status, a parse error or an empty url
                    // ends in onPlayFailed for this hash.
                    if (json.optInt("status") == 1) {
                        url = json.optString("url");
                        fileSize = json.optLong("fileSize");
                    }
                } catch (Exception e) {
                    url = null;
                }
                if (TextUtils.isEmpty(url)) {
                    MusicPlayerManager.getInstance().onPlayFailed(song.hashValue, 0);
                    return;
                }
                // Cached on the song so the next tap skips the request.
                song.dataSource = url;
                song.fileSize = fileSize;
                startPlay(song, url, fileSize);
            }

            @Override
            public void onFail(Integer code, String message) {
                // Request failures are reported to the player the same way as an unusable
                // response.
                MusicPlayerManager.getInstance().onPlayFailed(song.hashValue, 0);
            }

            @Override
            public void onNetworkError() {
                MusicPlayerManager.getInstance().onPlayFailed(song.hashValue, 0);
            }
        });
    }

    private void startPlay(FxSong song, String url, long fileSize) {
        // Plays the url under the song's hash, which isPlaying compares against. It then redraws
        // all rows and tells the play listener.
        MusicPlayerManager.getInstance().play(url, song.hashValue, 0, fileSize);
        notifyDataSetChanged();
        if (playListener != null) {
            playListener.onSongPlay(song);
        }
    }
}
