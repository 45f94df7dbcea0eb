/*
 * Binds one music search result row and turns a click on it into entering a live room. The
 * constructor finds the views and sets one click listener that reads the music field, so a click
 * acts on the entity of the latest bind. bind fills in the text and cover and highlights the
 * provider's subtitle in the song name. enterRoom builds a one-room list and hands it to the live
 * room router with the search entry source.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.search.KeywordHighlighter;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.MusicEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchEntryHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A song sung in a live room, in the music search results (one per row): cover, song name (the
 * keyword highlighted), singer and the song's note; a click enters the singer's room.
 */
public class SearchMusicListViewHolder extends RecyclerView.ViewHolder {

    protected final int viewType;
    protected final SearchItem provider;
    protected final ImageView coverView;
    protected final TextView songView;
    protected final TextView singerView;
    protected final TextView tagView;
    /**
     * The latest bound entity; null before the first bind or after a null bind, and clicks do
     * nothing while it is null.
     */
    protected MusicEntity music;

    public SearchMusicListViewHolder(View itemView, int viewType, SearchItem provider) {
        super(itemView);
        this.viewType = viewType;
        this.provider = provider;
        coverView = (ImageView) itemView.findViewById(R.id.fx_search_music_cover);
        songView = (TextView) itemView.findViewById(R.id.fx_search_music_song);
        singerView = (TextView) itemView.findViewById(R.id.fx_search_music_singer);
        tagView = (TextView) itemView.findViewById(R.id.fx_search_music_tag);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when no entity is bound or when the throttle refuses them.
                if (music == null || !ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                enterRoom(v, music);
            }
        });
    }

    public void bind(MusicEntity entity, int position) {
        // Stored before the null check, so a null bind clears the old entity and disables clicks,
        // although the views keep their old text.
        this.music = entity;
        if (entity == null) {
            return;
        }
        // A null song name becomes "", so the span and the lowercasing below get a non-null
        // string.
        String song = entity.songName != null ? entity.songName : "";
        SpannableString display = new SpannableString(song);
        String keyword = provider != null ? provider.getSubtitle() : null;
        if (!TextUtils.isEmpty(keyword)) {
            // Both strings are lowercased with the same locale so case does not affect the match,
            // while display still holds the song's original text.
            KeywordHighlighter.highlight(keyword.toLowerCase(Locale.getDefault()), song.toLowerCase(Locale.getDefault()), display, 0, songView);
        }
        songView.setText(display);
        // Each field falls back when empty: singer name to nick name, tag to sing message, and
        // cover image to image path.
        singerView.setText(!TextUtils.isEmpty(entity.singerName) ? entity.singerName : entity.nickName);
        tagView.setText(!TextUtils.isEmpty(entity.tagMsg) ? entity.tagMsg : entity.singMsg);
        String cover = !TextUtils.isEmpty(entity.coverImage) ? entity.coverImage : entity.imgPath;
        ImageLoader.with2(itemView.getContext()).load(cover).into(coverView);
    }

    /** Enters the room the song was sung in, as the anchor cards of the search do. */
    static void enterRoom(View v, MusicEntity music) {
        int roomId;
        try {
            // roomId arrives as a string: "12345" gives 12345, while "abc", an empty string or
            // null leaves without entering.
            roomId = Integer.parseInt(music.roomId);
        } catch (NumberFormatException e) {
            return;
        }
        // A parsed value of 0 or below, e.g. "0" or "-5", is not entered either.
        if (roomId <= 0) {
            return;
        }
        // The router gets a list holding only this room, with its nick name, marked as having no
        // next page.
        MobileLiveRoomListEntity roomListEntity = new MobileLiveRoomListEntity(false);
        ArrayList<MobileLiveRoomListItemEntity> roomListItems = new ArrayList<MobileLiveRoomListItemEntity>();
        MobileLiveRoomListItemEntity itemEntity = new MobileLiveRoomListItemEntity();
        itemEntity.setRoomId(roomId);
        itemEntity.setNickName(music.nickName);
        roomListItems.add(itemEntity);
        roomListEntity.setLiveRoomLists(roomListItems);
        roomListEntity.setHasNextPage(false);
        // The enter source comes from SearchEntryHelper, so it matches the other search entries
        // that use it.
        Source source = SearchEntryHelper.getEnterSource();
        FALiveRoomRouter.obtain().setLiveRoomListEntity(roomListEntity).setRefer(901)
                .setFAKeySource(source).setCategorySource(0, "new_search_1").enter(v.getContext());
    }
}
