/*
 * Pairs a music wrapper with a two-slot boolean flag array, exposing the wrapped track's hash and
 * guarded access to the flags.
 */
package com.zaltatro.android.kuqun.kuqunMembers;

import com.zaltatro.framework.service.entity.KGMusicWrapper;

public class KuqunMusicHolder {
    private KGMusicWrapper musicWrapper;
    private boolean[] flags;

    public KGMusicWrapper getMusicWrapper() {
        return musicWrapper;
    }

    public void setMusicWrapper(KGMusicWrapper musicWrapper) {
        this.musicWrapper = musicWrapper;
    }

    public boolean[] getFlags() {
        // With no array stored, each call returns a fresh {false, false}, so writes into that
        // returned array are not kept.
        return flags == null ? new boolean[]{false, false} : flags;
    }

    public void setFlags(boolean[] flags) {
        this.flags = flags;
    }

    public void setSecondFlag(boolean recentList) {
        // Only a stored array of exactly two slots is changed; with no array or another length the
        // call does nothing.
        if (flags != null && flags.length == 2) {
            flags[1] = recentList;
        }
    }

    public String getMusicHash() {
        // Falls back to an empty string when either the wrapper or its inner track is missing.
        if (musicWrapper != null && musicWrapper.getKgmusic() != null) {
            return musicWrapper.getKgmusic().getHashValue();
        }
        return "";
    }
}
