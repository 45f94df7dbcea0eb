/*
 * Holds a song in the form that the room's song lists and searches use, and converts it to and
 * from KGMusic. fromKGMusic and toMusic copy only the fields both classes share, and KGMusic's
 * module becomes source on the way in and module again on the way back. setMusicCharge packs three
 * fee levels into one charge int. writeToParcel and the Parcel constructor carry every field by
 * position, source first.
 */
package com.zaltatro.android.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song of a kuqun song list or search result, with its fee flags (charge).
 */
public class KGSong implements Parcelable {

    private String hashValue;
    private String trackName;
    private String artistName;
    private String displayName;
    private long mixId;
    private long duration;
    private String imgUrl;
    private int fileId;
    private int musicpackAdvance;
    private String topic;
    private long sqSize;
    private String sqHash;
    private String hash320;
    private long size320;
    private long size;
    private int bitrate;
    private int weight;
    private int playlistId;
    private int charge;
    /**
     * Set once at construction and never changed. It becomes the module of any KGMusic that
     * toMusic builds.
     */
    private final String source;

    /** 1 when the song can be added to the room's list. */
    public int isSupport;

    /**
     * @param source where the song comes from (a page or module name)
     */
    public KGSong(String source) {
        this.source = source;
    }

    /**
     * Reads source first and then the rest, in exactly the order writeToParcel writes them. A
     * change on one side must be mirrored on the other, or every later value is read shifted.
     */
    protected KGSong(Parcel in) {
        source = in.readString();
        hashValue = in.readString();
        trackName = in.readString();
        artistName = in.readString();
        displayName = in.readString();
        mixId = in.readLong();
        duration = in.readLong();
        imgUrl = in.readString();
        fileId = in.readInt();
        musicpackAdvance = in.readInt();
        topic = in.readString();
        sqSize = in.readLong();
        sqHash = in.readString();
        hash320 = in.readString();
        size320 = in.readLong();
        size = in.readLong();
        bitrate = in.readInt();
        weight = in.readInt();
        playlistId = in.readInt();
        charge = in.readInt();
        isSupport = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // source must stay first to match the Parcel constructor.
        dest.writeString(source);
        dest.writeString(hashValue);
        dest.writeString(trackName);
        dest.writeString(artistName);
        dest.writeString(displayName);
        dest.writeLong(mixId);
        dest.writeLong(duration);
        dest.writeString(imgUrl);
        dest.writeInt(fileId);
        dest.writeInt(musicpackAdvance);
        dest.writeString(topic);
        dest.writeLong(sqSize);
        dest.writeString(sqHash);
        dest.writeString(hash320);
        dest.writeLong(size320);
        dest.writeLong(size);
        dest.writeInt(bitrate);
        dest.writeInt(weight);
        dest.writeInt(playlistId);
        dest.writeInt(charge);
        // isSupport, a public field, is written last and read last.
        dest.writeInt(isSupport);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KGSong> CREATOR = new Creator<KGSong>() {
        @Override
        public KGSong createFromParcel(Parcel in) {
            return new KGSong(in);
        }

        @Override
        public KGSong[] newArray(int size) {
            return new KGSong[size];
        }
    };

    /**
     * music must not be null, because its module is read first. imgUrl, musicpackAdvance, topic,
     * weight and isSupport have no counterpart in KGMusic, so they keep their defaults of null or
     * 0.
     */
    public static KGSong fromKGMusic(KGMusic music) {
        KGSong song = new KGSong(music.getModule());
        song.hashValue = music.getHashValue();
        song.trackName = music.getTrackName();
        song.artistName = music.getArtistName();
        song.displayName = music.getDisplayName();
        song.mixId = music.getMixId();
        song.duration = music.getDuration();
        song.sqSize = music.getSqSize();
        song.sqHash = music.getSqHash();
        song.hash320 = music.getHash320();
        song.size320 = music.getSize320();
        song.size = music.getSize();
        song.bitrate = music.getBitrate();
        song.charge = music.getCharge();
        // The cast keeps only the low 32 bits of the long fileId, so an id above Integer.MAX_VALUE
        // comes out as a different int, possibly a negative one.
        song.fileId = (int) music.fileId;
        song.playlistId = music.playListId;
        return song;
    }

    /**
     * Builds a new KGMusic with source as its module. Fields that KGMusic has and this class
     * lacks, such as sid or downloadState, stay at their defaults, so a round trip through
     * fromKGMusic does not keep them.
     */
    public KGMusic toMusic() {
        KGMusic music = new KGMusic(source);
        music.setHashValue(hashValue);
        music.setTrackName(trackName);
        music.setArtistName(artistName);
        music.setDisplayName(displayName);
        music.setMixId(mixId);
        music.setDuration(duration);
        music.setSqSize(sqSize);
        music.setSqHash(sqHash);
        music.setHash320(hash320);
        music.setSize320(size320);
        music.setSize(size);
        music.setBitrate(bitrate);
        music.setCharge(charge);
        // The int fileId widens to long without changing its value.
        music.fileId = fileId;
        music.playListId = playlistId;
        return music;
    }

    /**
     * The artist line of the song: all its artists as one name.
     */
    public String getAllArtistName() {
        return artistName;
    }

    public int getCharge() {
        return charge;
    }

    /**
     * Packs the privilege of the three fee levels into charge: vip-only in the lowest four bits,
     * vip voucher in the next four and single purchase above them.
     */
    public void setMusicCharge(int vipOnly, int vipVouch, int singleCharge) {
        // Each argument is cut to its low four bits before shifting, so a level above 15 loses its
        // high bits. For example, vipOnly 1, vipVouch 2 and singleCharge 3 give 0x001 | 0x020 |
        // 0x300 = 0x321, which is 801, and vipOnly 17 is stored as 1.
        this.charge = (vipOnly & 0xF) | ((vipVouch & 0xF) << 4) | ((singleCharge & 0xF) << 8);
    }

    public String getHashValue() {
        return hashValue;
    }

    public void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getMixId() {
        return mixId;
    }

    public void setMixId(long mixId) {
        this.mixId = mixId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getMusicpackAdvance() {
        return musicpackAdvance;
    }

    public void setMusicpackAdvance(int musicpackAdvance) {
        this.musicpackAdvance = musicpackAdvance;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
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

    /**
     * Unlike KGMusic's getHash320, these accessors use an underscore, but they read the same
     * hash320 field that the conversions copy.
     */
    public String getHash_320() {
        return hash320;
    }

    public void setHash_320(String hash320) {
        this.hash320 = hash320;
    }

    public long getSize_320() {
        return size320;
    }

    public void setSize_320(long size320) {
        this.size320 = size320;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }
}
