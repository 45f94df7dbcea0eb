/*
 * Holds one song's listing data (names, ids, hashes, album and singer details, counters and flag
 * ints) and is Parcelable, with CREATOR rebuilding it from a Parcel. Several getters derive their
 * result instead of returning the stored field. featureHash depends on the API level,
 * songNameWithTag falls back to songName, and hashKey is lowercased. getComposeHash and
 * getBestHash pick among several hash fields through SongInfoConverter. writeToParcel and the
 * private Parcel constructor must handle the same fields in the same order, and highHash and
 * recommendContext are outside that order.
 */
package com.zaltatro.dto.sing.song.songs;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

public class Song implements Parcelable, BaseEntity {
    private String songName;// 歌曲名称
    private int songId; // 标识符
    private int singerId; // 歌手id
    private String singerName;// 歌手名称
    private int playTime; // 歌曲时间
    private String hashKey; // hash
    private int isAccompany; // 伴奏
    private int isFavorite; // 是否被喜欢
    private int hasScore; // 是否评分
    private int hasOriginal; // 有无原唱
    private String singerImg; // 歌手头像
    private int krcId; // 歌曲krcid
    private int fileSize; // 文件大小
    private int fromType; // 来源类型
    private String accKey; // 伴奏hash
    private String suitHash; // 版本hash
    private String composeHash; // 混音文件hash
    private int bitRate; // 比特率
    private int isHQ; // 是否是高清
    private String albumName; // 专辑名
    private String albumURL; // 专辑默认封面
    private int scid; // scid
    private int isTranKrc; // 是否是翻译歌词的歌曲
    private int uploadCount; // 上传作品数
    private int soaringValue; // 飙升值
    private int hasPitch;// 是否有音高歌词
    private String accOriginHash;//音频原唱hash
    private String songNameWithTag;//带整曲等标签的歌曲名
    private String featureHash;//作品的featureHash

    public String getFeatureHash() {
        // Below API 22 (LOLLIPOP_MR1) this returns "" even when a hash was set, and a null hash
        // also gives ""; only on API 22 or later is a stored non-null value returned.
        return (featureHash != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) ? featureHash : "";
    }

    public void setFeatureHash(String featureHash) {

        this.featureHash = featureHash;
    }

    public String getAccOriginHash() {
        // Null becomes "", so callers can compare without a null check; an empty stored string is
        // returned as is.
        return accOriginHash == null ? "" : accOriginHash;
    }

    public void setAccOriginHash(String accOriginHash) {
        this.accOriginHash = accOriginHash;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    //标签名为空字段则使用歌曲名
    public String getSongNameWithTag() {
        if (TextUtils.isEmpty(songNameWithTag)) {
            // Empty means null or zero length for TextUtils.isEmpty; songName itself is returned
            // as stored and may be null.
            return songName;
        }
        return songNameWithTag;
    }

    public void setSongNameWithTag(String songNameWithTag) {
        this.songNameWithTag = songNameWithTag;
    }

    public int getScid() {
        return scid;
    }

    public void setScid(int scid) {
        this.scid = scid;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getIsHQ() {
        return isHQ;
    }

    public void setIsHQ(int isHQ) {
        this.isHQ = isHQ;
    }

    public int getHasPitch() {
        return hasPitch;
    }

    public void setHasPitch(int hasPitch) {
        this.hasPitch = hasPitch;
    }

    public int getIsTranKrc() {
        return isTranKrc;
    }

    public void setIsTranKrc(int isTranKrc) {
        this.isTranKrc = isTranKrc;
    }

    public String getBestHash() {
        // Candidates go in the order accOriginHash, composeHash, suitHash, hashKey. The raw fields
        // are passed, so getHashKey's lowercasing and getComposeHash's own selection are not
        // applied before the call.
        return SongInfoConverter.firstNonEmptyLower(accOriginHash, composeHash, suitHash, hashKey);
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public int getSingerId() {
        return singerId;
    }

    public void setSingerId(int singerId) {
        this.singerId = singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getHashKey() {
        // Null or empty gives ""; otherwise a lowercased copy is returned, so "AB12" gives "ab12",
        // while the stored field keeps its case and is parceled that way.
        if (TextUtils.isEmpty(hashKey)) {
            return "";
        }
        return hashKey.toLowerCase();
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public int getIsAccompany() {
        return isAccompany;
    }

    public void setIsAccompany(int isAccompany) {
        this.isAccompany = isAccompany;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getHasScore() {
        return hasScore;
    }

    public void setHasScore(int hasScore) {
        this.hasScore = hasScore;
    }

    public int getHasOriginal() {
        return hasOriginal;
    }

    public void setHasOriginal(int hasOriginal) {
        this.hasOriginal = hasOriginal;
    }

    public String getSingerImg() {
        return singerImg;
    }

    public void setSingerImg(String singerImg) {
        this.singerImg = singerImg;
    }

    public int getKrcId() {
        return krcId;
    }

    public void setKrcId(int krcId) {
        this.krcId = krcId;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getAccKey() {
        return accKey;
    }

    public void setAccKey(String accKey) {
        this.accKey = accKey;
    }

    public String getSuitHash() {
        return suitHash;
    }

    public void setSuitHash(String suitHash) {
        this.suitHash = suitHash;
    }

    public String getComposeHash() {
        // The result comes from SongInfoConverter.lowerOrFallback with accOriginHash passed first
        // and composeHash second, so it can differ from the value given to setComposeHash.
        return SongInfoConverter.lowerOrFallback(accOriginHash, composeHash);
    }

    public void setComposeHash(String composeHash) {
        this.composeHash = composeHash;
    }

    public String getAlbumURL() {
        return albumURL;
    }

    public void setAlbumURL(String albumURL) {
        this.albumURL = albumURL;
    }

    public int getSoaringValue() {
        return soaringValue;
    }

    public void setSoaringValue(int soaringValue) {
        this.soaringValue = soaringValue;
    }

    /**
     * Not written by writeToParcel, so a Song rebuilt from a Parcel has this null.
     */
    private String highHash;

    public String getHighHash() {
        return highHash;
    }

    public void setHighHash(String highHash) {
        this.highHash = highHash;
    }

    /**
     * Likewise left out of the Parcel, so it is null after a round trip.
     */
    private String recommendContext;

    public String getRecommendContext() {
        return recommendContext;
    }

    public void setRecommendContext(String recommendContext) {
        this.recommendContext = recommendContext;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(songName);
        dest.writeInt(songId);
        dest.writeInt(singerId);
        dest.writeString(singerName);
        dest.writeInt(playTime);
        dest.writeString(hashKey);
        dest.writeInt(isAccompany);
        dest.writeInt(isFavorite);
        dest.writeInt(hasScore);
        dest.writeInt(hasOriginal);
        dest.writeString(singerImg);
        dest.writeInt(krcId);
        dest.writeInt(fileSize);
        dest.writeInt(fromType);
        dest.writeString(accKey);
        dest.writeString(suitHash);
        // The raw composeHash field is written, not the getComposeHash result, so a round trip
        // keeps the stored value.
        dest.writeString(composeHash);
        dest.writeInt(bitRate);
        dest.writeInt(isHQ);
        dest.writeString(albumURL);
        dest.writeInt(scid);
        dest.writeInt(isTranKrc);
        dest.writeInt(uploadCount);
        dest.writeInt(soaringValue);
        dest.writeString(accOriginHash);
        dest.writeString(songNameWithTag);
        dest.writeString(featureHash);
        dest.writeInt(hasPitch);
        dest.writeString(albumName);
    }

    /**
     * Fields start as null or 0 until setters or the Parcel constructor fill them.
     */
    public Song() {
    }

    /**
     * Private, so other code creates instances from a Parcel only through CREATOR. Each read
     * matches one write in writeToParcel, position by position, since a Parcel carries no field
     * names.
     */
    private Song(Parcel in) {
        songName = in.readString();
        songId = in.readInt();
        singerId = in.readInt();
        singerName = in.readString();
        playTime = in.readInt();
        hashKey = in.readString();
        isAccompany = in.readInt();
        isFavorite = in.readInt();
        hasScore = in.readInt();
        hasOriginal = in.readInt();
        singerImg = in.readString();
        krcId = in.readInt();
        fileSize = in.readInt();
        fromType = in.readInt();
        accKey = in.readString();
        suitHash = in.readString();
        composeHash = in.readString();
        bitRate = in.readInt();
        isHQ = in.readInt();
        albumURL = in.readString();
        scid = in.readInt();
        isTranKrc = in.readInt();
        uploadCount = in.readInt();
        soaringValue = in.readInt();
        accOriginHash = in.readString();
        songNameWithTag = in.readString();
        // featureHash is restored raw, so the API-level check in getFeatureHash still applies
        // after a round trip.
        featureHash = in.readString();
        hasPitch = in.readInt();
        albumName = in.readString();
    }

    /**
     * createFromParcel delegates to the private constructor; newArray returns an array of nulls of
     * the given size.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
