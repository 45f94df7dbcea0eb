/*
 * Holds one song's data as a plain bean that moves between screens and processes as a Parcelable.
 * Values come in through setters or the copy constructor. writeToParcel and the Parcel constructor
 * carry them by position, so both must list the fields in the same order and with the same types.
 * downloadState drives the two download checks, and applyExtraInfo passes the tracker info from
 * extraInfo into trackerInfo. isMusicWithSameHash compares two songs by their main hash alone.
 */
package com.zaltatro.android.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.common.musicfees.mediastore.entity.TrackerInfo;

/**
 * A song as the player and the song lists know it: its hashes and sizes per quality, names,
 * duration and where it came from (module, source).
 */
public class KGMusic implements Parcelable {

    /**
     * Main hash of the song, and the only value isMusicWithSameHash looks at when it decides
     * whether two songs are the same.
     */
    private String hashValue;
    private long sid;
    private String artistName;
    private String trackName;
    private String displayName;
    private String fullName;
    private long size;
    /**
     * Each size here pairs with the hash next to it. The copy constructor, the parcel and the
     * KGSong conversions move each pair together.
     */
    private long size320;
    private String hash320;
    private long sqSize;
    private String sqHash;
    private long mixId;
    private int songSource;
    private String mvHashValue;
    private int hashType;
    private long duration;
    private int bitrate;
    private String source;
    private int privilege;
    private String module;
    private int sourceMode;
    private int charge;
    private long albumID;
    /**
     * extraInfo and trackerInfo are set through applyExtraInfo and applyTrackerInfo rather than
     * plain setters, and neither of them is written to the parcel.
     */
    private ExtraInfo extraInfo;
    private TrackerInfo trackerInfo;

    /** File id of the entry in its playlist, kept for the playlist tables. */
    public long fileId;
    /** Id of the playlist the song was loaded from. */
    public int playListId;
    /** Where the song plays from: 0 the net, DOWNLOAD_CACHED a download, DOWNLOAD_FILE a whole local file. */
    private int downloadState;

    /**
     * Values for downloadState. Any other value, including the default 0, makes both download
     * checks return false.
     */
    public static final int DOWNLOAD_CACHED = 1;
    public static final int DOWNLOAD_FILE = 2;

    /**
     * Leaves every field at its default: null strings, zero numbers and downloadState 0, so
     * isDownloaded and isFileDownloaded both return false.
     */
    public KGMusic() {
    }

    /**
     * @param module the module that created the song, reported with its plays
     */
    public KGMusic(String module) {
        this.module = module;
    }

    /**
     * A copy of the other song.
     */
    public KGMusic(KGMusic other) {
        // Copies field by field. extraInfo and trackerInfo are object references, so the copy
        // shares them with other, and a change inside one shows in both. A null other throws
        // NullPointerException on the first read.
        this.hashValue = other.hashValue;
        this.sid = other.sid;
        this.artistName = other.artistName;
        this.trackName = other.trackName;
        this.displayName = other.displayName;
        this.fullName = other.fullName;
        this.size = other.size;
        this.size320 = other.size320;
        this.hash320 = other.hash320;
        this.sqSize = other.sqSize;
        this.sqHash = other.sqHash;
        this.mixId = other.mixId;
        this.songSource = other.songSource;
        this.mvHashValue = other.mvHashValue;
        this.hashType = other.hashType;
        this.duration = other.duration;
        this.bitrate = other.bitrate;
        this.source = other.source;
        this.privilege = other.privilege;
        this.module = other.module;
        this.sourceMode = other.sourceMode;
        this.charge = other.charge;
        this.albumID = other.albumID;
        this.extraInfo = other.extraInfo;
        this.trackerInfo = other.trackerInfo;
        this.fileId = other.fileId;
        this.playListId = other.playListId;
        this.downloadState = other.downloadState;
    }

    /**
     * Two songs are the same song when they have the same non-empty hash (case ignored).
     */
    public static boolean isMusicWithSameHash(KGMusic first, KGMusic second) {
        // A null on either side never matches.
        if (first == null || second == null) {
            return false;
        }
        // Only the first hash is checked for emptiness, and equalsIgnoreCase returns false for a
        // null argument. So "ABC" against "abc" matches, while "ABC" against null does not, and
        // neither do two empty hashes.
        String hash = first.getHashValue();
        return !TextUtils.isEmpty(hash) && hash.equalsIgnoreCase(second.getHashValue());
    }

    public String getHashValue() {
        return hashValue;
    }

    public void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize320() {
        return size320;
    }

    public void setSize320(long size320) {
        this.size320 = size320;
    }

    public String getHash320() {
        return hash320;
    }

    public void setHash320(String hash320) {
        this.hash320 = hash320;
    }

    public long getSqSize() {
        return sqSize;
    }

    public void setSqSize(long sqSize) {
        this.sqSize = sqSize;
    }

    public String getSqHash() {
        return sqHash;
    }

    public void setSqHash(String sqHash) {
        this.sqHash = sqHash;
    }

    public long getMixId() {
        return mixId;
    }

    public void setMixId(long mixId) {
        this.mixId = mixId;
    }

    public int getSongSource() {
        return songSource;
    }

    public void setSongSource(int songSource) {
        this.songSource = songSource;
    }

    public String getMvHashValue() {
        return mvHashValue;
    }

    public void setMvHashValue(String mvHashValue) {
        this.mvHashValue = mvHashValue;
    }

    public int getHashType() {
        return hashType;
    }

    public void setHashType(int hashType) {
        this.hashType = hashType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getSourceMode() {
        return sourceMode;
    }

    public void setSourceMode(int sourceMode) {
        this.sourceMode = sourceMode;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public long getAlbumID() {
        return albumID;
    }

    public void setAlbumID(long albumID) {
        this.albumID = albumID;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    /**
     * Takes the extra info and, when it carries one, its tracker info.
     */
    public void applyExtraInfo(ExtraInfo extraInfo) {
        // extraInfo is always replaced, even by null, but trackerInfo changes only when the new
        // info carries a tracker. Passing null, or info without a tracker, keeps the old
        // trackerInfo.
        this.extraInfo = extraInfo;
        if (extraInfo != null && extraInfo.trackerInfo != null) {
            this.trackerInfo = extraInfo.trackerInfo;
        }
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * The whole file of the song is on the device.
     */
    public boolean isFileDownloaded() {
        // Only DOWNLOAD_FILE (2) counts here, so a cached song (1) gives false.
        return downloadState == DOWNLOAD_FILE;
    }

    /**
     * The song was downloaded, in whole or as a cache.
     */
    public boolean isDownloaded() {
        // Either 1 or 2 gives true, and 0 or any other value gives false.
        return downloadState == DOWNLOAD_CACHED || downloadState == DOWNLOAD_FILE;
    }

    public TrackerInfo getTrackerInfo() {
        return trackerInfo;
    }

    /**
     * Sets trackerInfo alone and leaves extraInfo as it is, even when extraInfo holds a different
     * tracker.
     */
    public void applyTrackerInfo(TrackerInfo trackerInfo) {
        this.trackerInfo = trackerInfo;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are written by position. The Parcel constructor must read the same types in this
        // exact order, and any field added here needs a matching read there, or every later value
        // is read shifted.
        dest.writeString(hashValue);
        dest.writeLong(sid);
        dest.writeString(artistName);
        dest.writeString(trackName);
        dest.writeString(displayName);
        dest.writeString(fullName);
        dest.writeLong(size);
        dest.writeLong(size320);
        dest.writeString(hash320);
        dest.writeLong(sqSize);
        dest.writeString(sqHash);
        dest.writeLong(mixId);
        dest.writeInt(songSource);
        dest.writeString(mvHashValue);
        dest.writeInt(hashType);
        dest.writeLong(duration);
        dest.writeInt(bitrate);
        dest.writeString(source);
        dest.writeInt(privilege);
        dest.writeString(module);
        dest.writeInt(sourceMode);
        dest.writeInt(charge);
        dest.writeLong(albumID);
        dest.writeLong(fileId);
        dest.writeInt(playListId);
        dest.writeInt(downloadState);
    }

    /**
     * Reads back in the order writeToParcel wrote. extraInfo and trackerInfo are not in the
     * parcel, so a song rebuilt here has both of them null.
     */
    protected KGMusic(Parcel in) {
        hashValue = in.readString();
        sid = in.readLong();
        artistName = in.readString();
        trackName = in.readString();
        displayName = in.readString();
        fullName = in.readString();
        size = in.readLong();
        size320 = in.readLong();
        hash320 = in.readString();
        sqSize = in.readLong();
        sqHash = in.readString();
        mixId = in.readLong();
        songSource = in.readInt();
        mvHashValue = in.readString();
        hashType = in.readInt();
        duration = in.readLong();
        bitrate = in.readInt();
        source = in.readString();
        privilege = in.readInt();
        module = in.readString();
        sourceMode = in.readInt();
        charge = in.readInt();
        albumID = in.readLong();
        fileId = in.readLong();
        playListId = in.readInt();
        downloadState = in.readInt();
    }

    /**
     * Android rebuilds songs from a parcel through this. newArray only allocates the array and
     * leaves each slot null.
     */
    public static final Creator<KGMusic> CREATOR = new Creator<KGMusic>() {
        @Override
        public KGMusic createFromParcel(Parcel in) {
            return new KGMusic(in);
        }

        @Override
        public KGMusic[] newArray(int size) {
            return new KGMusic[size];
        }
    };
}
