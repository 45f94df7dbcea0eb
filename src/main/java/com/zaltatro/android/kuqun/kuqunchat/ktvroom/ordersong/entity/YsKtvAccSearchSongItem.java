/*
 * Holds one song result from the KTV search API: names, singer and album data, file details,
 * flags, and several hash strings. Most members are plain accessors. A few getters change what
 * they return: tagContent and accOriginHash turn null into an empty string, featureHash also maps
 * "0" to empty, songNameWithTag falls back to songName, and Grp never comes back as null.
 * getComposeHash and getBestHash both choose their hash through SongInfoConverter. The
 * SpannableBuilder fields hold styled text that callers set themselves; nothing here builds them
 * from the plain strings.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.SpannableBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * ktv搜索接口
 */
public class YsKtvAccSearchSongItem implements BaseEntity {
    private int id;
    private String hashKey;//原唱
    private String songName;
    private String singerName;
    private int singerId;
    private int playTime;
    private String remark;
    private String fileName;
    private int fileSize;
    private int krcId;//原唱歌词ID
    private String extName;
    private int bitRate;
    private int songHot;
    private int songType;
    private String accHash;//伴奏
    private String suitHash;//xl格式
    private String composeHash;//合成
    private int krcType;//谱type，0-双轨，1-合成
    private int sourceType;//源文件类型 0-新的，1-老的
    private String language;
    private String albumName;
    private int albumId;
    private int isOriginal;
    private String featureHash;
    private String albumRemark;
    private int isKtv;
    private String lrcRemark;
    private String songNameWithTag;
    private String albumURL;
    private String tagContent;

    /**
     * Never returns null, because a missing tag becomes an empty string, so callers can append it
     * without a null check.
     */
    public String getTagContent() {
        return tagContent == null ? "" : tagContent;
    }

    public void setTagContent(String tagContent) {
        this.tagContent = tagContent;
    }

    public int getHistoryHot() {
        return historyHot;
    }

    public void setHistoryHot(int historyHot) {
        this.historyHot = historyHot;
    }

    private int historyHot;

    public String getLrcRemark() {
        return lrcRemark;
    }

    public void setLrcRemark(String lrcRemark) {
        this.lrcRemark = lrcRemark;
    }

    public int getIsKtv() {
        return isKtv;
    }

    public void setIsKtv(int isKtv) {
        this.isKtv = isKtv;
    }

    public SpannableBuilder getRemarkSpanny() {
        return remarkSpanny;
    }

    public void setRemarkSpanny(SpannableBuilder remarkSpanny) {
        this.remarkSpanny = remarkSpanny;
    }

    /**
     * Styled text that is set only from outside; it is not rebuilt from remark, so changing remark
     * leaves this unchanged.
     */
    private SpannableBuilder remarkSpanny;

    /**
     * Both null and the literal "0" come back as an empty string, so a "0" in the data reads the
     * same as no hash at all.
     */
    public String getFeatureHash() {
        return featureHash == null || "0".equals(featureHash) ? "" : featureHash;
    }

    public void setFeatureHash(String featureHash) {
        this.featureHash = featureHash;
    }

    /**
     * Nested items of this same type. The field starts as an empty list, but setGrp can replace it
     * with null or with any other list.
     */
    private List<YsKtvAccSearchSongItem> Grp = new ArrayList<YsKtvAccSearchSongItem>();

    public int getIsOriginal() {
        return isOriginal;
    }

    public void setIsOriginal(int isOriginal) {
        this.isOriginal = isOriginal;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAlbumRemark() {
        return albumRemark;
    }

    public void setAlbumRemark(String albumRemark) {
        this.albumRemark = albumRemark;
    }

    /**
     * Falls back to songName when songNameWithTag is null or empty, so the result is null only if
     * both are unset.
     */
    public String getSongNameWithTag() {
        if(TextUtils.isEmpty(songNameWithTag)){
            return songName;
        }
        return songNameWithTag;
    }

    public void setSongNameWithTag(String songNameWithTag) {
        this.songNameWithTag = songNameWithTag;
    }

    private String accOriginHash;

    /**
     * Null becomes an empty string only here; getComposeHash and getBestHash read the raw field,
     * which may still be null.
     */
    public String getAccOriginHash() {
        return accOriginHash == null ? "" : accOriginHash;
    }

    public void setAccOriginHash(String accOriginHash) {
        this.accOriginHash = accOriginHash;
    }

    /**
     * When Grp is null or empty, this returns a new list that is not attached to the item, so
     * anything added to it is lost. Store nested items through setGrp instead.
     */
    public List<YsKtvAccSearchSongItem> getGrp() {
        if (Grp == null || Grp.size() == 0) {
            return new ArrayList<YsKtvAccSearchSongItem>();
        }
        return Grp;
    }

    public void setGrp(List<YsKtvAccSearchSongItem> grp) {
        Grp = grp;
    }

    private int isTranKrc;

    public int getIsTranKrc() {
        return isTranKrc;
    }

    public void setIsTranKrc(int isTranKrc) {
        this.isTranKrc = isTranKrc;
    }

    private int scid;
    private int songKind;
    private int hasPitch;

    public int getScid() {
        return scid;
    }

    public void setScid(int scid) {
        this.scid = scid;
    }

    public int getSongKind() {
        return songKind;
    }

    public void setSongKind(int songKind) {
        this.songKind = songKind;
    }

    public int getHasPitch() {
        return hasPitch;
    }

    public void setHasPitch(int hasPitch) {
        this.hasPitch = hasPitch;
    }

    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public int getSingerId() {
        return singerId;
    }

    public void setSingerId(int singerId) {
        this.singerId = singerId;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public String getHashKey() {
        return hashKey;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public int getKrcId() {
        return krcId;
    }

    public void setKrcId(int krcId) {
        this.krcId = krcId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public int getSongHot() {
        return songHot;
    }

    public void setSongHot(int songHot) {
        this.songHot = songHot;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getSongType() {
        return songType;
    }

    public void setSongType(int songType) {
        this.songType = songType;
    }

    public String getSuitHash() {
        return suitHash;
    }

    public void setSuitHash(String suitHash) {
        this.suitHash = suitHash;
    }

    public String getAccHash() {
        return accHash;
    }

    public void setAccHash(String accHash) {
        this.accHash = accHash;
    }

    /**
     * The setter stores composeHash unchanged, so what this getter returns can differ from the
     * value that was last set.
     */
    public String getComposeHash() {
        // The result comes from SongInfoConverter.lowerOrFallback with accOriginHash passed
        // first, so it can differ from the value given to setComposeHash.
        String composeHash = SongInfoConverter.lowerOrFallback(accOriginHash, this.composeHash);
        return composeHash;
    }

    public void setComposeHash(String composeHash) {
        this.composeHash = composeHash;
    }

    public int getKrcType() {
        return krcType;
    }

    public void setKrcType(int krcType) {
        this.krcType = krcType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public SpannableBuilder getSongNameSpanny() {
        return songNameSpanny;
    }

    public void setSongNameSpanny(SpannableBuilder songNameSpanny) {
        this.songNameSpanny = songNameSpanny;
    }

    public SpannableBuilder getSingerNameSpanny() {
        return singerNameSpanny;
    }

    public void setSingerNameSpanny(SpannableBuilder singerNameSpanny) {
        this.singerNameSpanny = singerNameSpanny;
    }

    /**
     * Like remarkSpanny, these two are set only from outside and are not derived from songName or
     * singerName.
     */
    private SpannableBuilder songNameSpanny;
    private SpannableBuilder singerNameSpanny;

    public String getAlbumURL() {
        return albumURL;
    }

    public void setAlbumURL(String albumURL) {
        this.albumURL = albumURL;
    }

    /**
     * Passes four hashes to SongInfoConverter.firstNonEmptyLower in the order accOriginHash,
     * composeHash, suitHash, hashKey. It uses the raw fields rather than getComposeHash or
     * getAccOriginHash, and leaves out featureHash and accHash. Changing the argument order can
     * change which hash is picked.
     */
    public String getBestHash(){
        return SongInfoConverter.firstNonEmptyLower(accOriginHash, composeHash, suitHash, hashKey);
    }
}
