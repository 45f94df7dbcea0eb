package com.zaltatro.framework.service.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.player.manager.Initiator;

/**
 * A song in the player queue: the song, who started it, whether it was inserted to play next, and
 * whether it plays from a download (1) or a fully downloaded file (2); 0 plays from the net.
 */
public class KGMusicWrapper implements Parcelable {

    private final KGMusic kgMusic;
    private final Initiator initiator;
    private boolean isInsertPlay;
    private int isDownloadOrCache;
    private KGFile innerKGfile;

    public KGMusicWrapper(KGMusic kgMusic, String pagePath) {
        this.kgMusic = kgMusic;
        this.initiator = Initiator.create(pagePath);
    }

    private KGMusicWrapper(Parcel in) {
        kgMusic = in.readParcelable(KGMusic.class.getClassLoader());
        initiator = in.readParcelable(Initiator.class.getClassLoader());
        isInsertPlay = in.readInt() != 0;
        isDownloadOrCache = in.readInt();
    }

    public KGMusic getKgmusic() {
        return kgMusic;
    }

    public Initiator getInitiator() {
        return initiator;
    }

    public boolean isInsertPlay() {
        return isInsertPlay;
    }

    public void setIsInsertPlay(boolean isInsertPlay) {
        this.isInsertPlay = isInsertPlay;
    }

    public int getIsDownloadOrCache() {
        return isDownloadOrCache;
    }

    public void setIsDownloadOrCache(int isDownloadOrCache) {
        this.isDownloadOrCache = isDownloadOrCache;
    }

    /** The song's hash; null without a song. */
    public String getHashValue() {
        return kgMusic == null ? null : kgMusic.getHashValue();
    }

    /** The hash the song is asked for by (its standard-quality hash); null without a song. */
    public String getHashValueV2() {
        return getHashValue();
    }

    public long getMixId() {
        return kgMusic == null ? 0 : kgMusic.getMixId();
    }

    public long getFileid() {
        return kgMusic == null ? 0 : kgMusic.fileId;
    }

    public String getDisplayName() {
        return kgMusic == null ? null : kgMusic.getDisplayName();
    }

    public int getCharge() {
        return kgMusic == null ? 0 : kgMusic.getCharge();
    }

    /** Whether the wrapper was made from a song (every constructor takes one; a null song means it was not). */
    public boolean isConstructFromKGmusic() {
        return kgMusic != null;
    }

    /** The local file the wrapper plays when it was not made from a song; null for a song. */
    public KGFile getInnerKGfile() {
        return innerKGfile;
    }

    /** The song has no copyright (privilege 0, 无版权): it cannot be played. */
    public boolean unauthorizedPlayback() {
        return kgMusic != null && kgMusic.getPrivilege() == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(kgMusic, flags);
        dest.writeParcelable(initiator, flags);
        dest.writeInt(isInsertPlay ? 1 : 0);
        dest.writeInt(isDownloadOrCache);
    }

    public static final Creator<KGMusicWrapper> CREATOR = new Creator<KGMusicWrapper>() {
        @Override
        public KGMusicWrapper createFromParcel(Parcel in) {
            return new KGMusicWrapper(in);
        }

        @Override
        public KGMusicWrapper[] newArray(int size) {
            return new KGMusicWrapper[size];
        }
    };
}
