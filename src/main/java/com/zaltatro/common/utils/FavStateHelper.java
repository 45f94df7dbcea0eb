package com.zaltatro.common.utils;

import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMusicHolder;
import com.zaltatro.framework.service.entity.KGMusicWrapper;

import java.util.List;

/**
 * Sets the favourite flag of queued songs from the current playlist (FavoriteUtils).
 */
public class FavStateHelper {

    public static void updateFavState(KGMusicFavWrapper[] wrappers) {
        if (wrappers == null) {
            return;
        }
        for (KGMusicFavWrapper wrapper : wrappers) {
            if (wrapper != null) {
                wrapper.isFav = FavoriteUtils.isFavorite(wrapper.kgMusic);
            }
        }
    }

    public static void updateFavStateList(List<KGMusicFavWrapper> wrappers) {
        if (wrappers == null) {
            return;
        }
        for (KGMusicFavWrapper wrapper : wrappers) {
            if (wrapper != null) {
                wrapper.isFav = FavoriteUtils.isFavorite(wrapper.kgMusic);
            }
        }
    }

    /**
     * Sets the holder's second flag (the favourite state) from its song; the first flag is kept.
     */
    public static void updateHolderFavState(KuqunMusicHolder holder) {
        if (holder == null || holder.getMusicWrapper() == null) {
            return;
        }
        boolean[] flags = holder.getFlags();
        holder.setFlags(new boolean[]{flags.length > 0 && flags[0], FavoriteUtils.isFavorite(holder.getMusicWrapper().getKgmusic())});
    }

    /**
     * One holder per queued song, its second flag the favourite state (as MemberPlaylistPresenter reads it); null entries stay null.
     */
    public static KuqunMusicHolder[] updateHolderFavState(KGMusicFavWrapper[] wrappers) {
        if (wrappers == null) {
            return new KuqunMusicHolder[0];
        }
        KuqunMusicHolder[] holders = new KuqunMusicHolder[wrappers.length];
        for (int i = 0; i < wrappers.length; i++) {
            KGMusicFavWrapper wrapper = wrappers[i];
            if (wrapper == null) {
                continue;
            }
            wrapper.isFav = FavoriteUtils.isFavorite(wrapper.kgMusic);
            KuqunMusicHolder holder = new KuqunMusicHolder();
            holder.setMusicWrapper(new KGMusicWrapper(wrapper.kgMusic, "FavStateHelper"));
            holder.setFlags(new boolean[]{false, wrapper.isFav});
            holders[i] = holder;
        }
        return holders;
    }
}
