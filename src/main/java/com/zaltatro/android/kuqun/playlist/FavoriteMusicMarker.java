package com.zaltatro.android.kuqun.playlist;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGPlaylistMusic;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.songlist.PlaylistUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.database.PlaylistMusicDao;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 酷群歌单
 */
public class FavoriteMusicMarker {

    public static void markFavorites(ArrayList<KGMusicFavWrapper> datas) {
        if (!ListUtils.isNotEmpty(datas)) {
            return;
        }

        List<KGPlaylistMusic> favList = PlaylistMusicDao.getPlaylistMusics(PlaylistUtils.getCurrentPlaylist().getId(), true, "");
        if (!ListUtils.isNotEmpty(favList)) {
            return;
        }

        int favListSize = favList.size();

        for (KGMusicFavWrapper musicWrapper : datas) {
            if (musicWrapper != null && musicWrapper.kgMusic != null && !TextUtils.isEmpty(musicWrapper.kgMusic.getHashValue())) {
                for (int i = 0; i < favListSize; i++) {
                    KGPlaylistMusic music = favList.get(i);
                    if (music != null && !TextUtils.isEmpty(music.getHash())
                            && KGMusic.isMusicWithSameHash(musicWrapper.kgMusic, music.getKgMusic())) {
                        musicWrapper.isFav = Boolean.valueOf(true);
                        break;
                    }
                }
            }
        }
    }
}
