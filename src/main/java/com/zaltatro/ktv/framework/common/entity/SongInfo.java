/*
 * Holds one song as get/set pairs plus two derived reads over its hash and privilege fields.
 * getBestHash picks one hash by a fixed order, and hasBestHashPrivilege judges that same hash from
 * memberPrivilege, reportTypeValue and one per-hash privilege field, so the two methods rely on
 * checking the hashes in the same order. Setters store values as given with no checks; unset
 * fields stay null or 0.
 */
package com.zaltatro.ktv.framework.common.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.ktv.framework.common.util.SpannableBuilder;

/**
 * 歌曲信息：点歌、伴奏下载与版权判断共用的歌曲实体。
 */
public class SongInfo implements BaseEntity {
    private int songId;
    private String songName;
    private int singerId;
    private String singerName;
    /**
     * Last choice in getBestHash; it counts only when accOriginHash, composeHash and suitHash are
     * all empty.
     */
    private String hashKey;
    /**
     * 时长（秒）
     */
    private int playTime;
    private int isAccompany;
    private int hasOriginal;
    private int hasScore;
    private int isFavorite;
    private String singerImg;
    private int fileSize;
    private int krcId;
    private int fromType;
    /**
     * 伴奏hash
     */
    private String accKey;
    /**
     * Second choice in getBestHash, used only when accOriginHash is empty; its privilege comes
     * from comOriginPrivilege.
     */
    private String composeHash;
    /**
     * 原唱伴奏hash
     */
    private String accOriginHash;
    /**
     * Third choice in getBestHash; it needs no privilege in hasBestHashPrivilege.
     */
    private String suitHash;
    private int isHQ;
    private int bitRate;
    private int hasPitch;
    private String albumURL;
    private int scid;
    private int isTranKrc;
    /**
     * The setter stores null or empty as given, and the read side then returns songName, which may
     * itself be null.
     */
    private String songNameWithTag;
    private String featureHash;
    private int isKtv;
    private long createTime;
    private SpannableBuilder songNameSpanny;
    private SpannableBuilder singerNameSpanny;
    /**
     * 原唱权限状态
     */
    private int accOriginPrivilege;
    /**
     * 作曲权限状态
     */
    private int composePrivilege;
    private String accOriginPriDesc;
    private String composePriDesc;
    /**
     * Counts only when memberPrivilege is -1 and composeHash is the chosen hash; 0 then allows it.
     */
    private int comOriginPrivilege;
    /**
     * Counts only when memberPrivilege is -1 and accOriginHash is non-empty; 0 then allows it
     * unless reportTypeValue is 2.
     */
    private int accoOriginPrivilege;
    /**
     * The value 2 makes a non-empty accOriginHash unusable before the member check; other values
     * change nothing here.
     */
    private int reportTypeValue;
    /**
     * 版权是否来自会员
     */
    private int memberPrivilege;
    private int unableNextStep;
    private SongInfoMemberExt songInfoMemberExt;

    /**
     * Same priority as Song.getBestHash: accOriginHash, then composeHash, then suitHash, then
     * hashKey, lower-cased; "" when all are empty.
     */
    public String getBestHash() {
        // Array order is the priority: the first non-null, non-empty hash wins, so with
        // accOriginHash empty and composeHash "ABC" the result is "abc" even when suitHash and
        // hashKey are set.
        for (String hash : new String[]{accOriginHash, composeHash, suitHash, hashKey}) {
            if (!TextUtils.isEmpty(hash)) {
                return hash.toLowerCase();
            }
        }
        // Empty string rather than null, so callers can test it with isEmpty or equals directly.
        return "";
    }

    /**
     * Whether the hash getBestHash picks may be used. An accompaniment or compose hash follows the
     * same rule as the chorus song status: an accompaniment hash is unusable with reportTypeValue 2; otherwise the privilege is the member's own (memberPrivilege 0),
     * or it is not a member privilege (-1) and the hash's own privilege is 0. A plain song hash
     * needs no privilege; with no hash at all there is nothing to use.
     */
    public boolean hasBestHashPrivilege() {
        // The checks follow getBestHash's order, so the privilege judged here belongs to the hash
        // getBestHash returns; reordering one requires reordering the other.
        if (!TextUtils.isEmpty(accOriginHash)) {
            // Applies to the accompaniment hash only; a compose hash is never checked against
            // reportTypeValue.
            if (reportTypeValue == 2) {
                return false;
            }
            // Cases: memberPrivilege 0 gives true whatever accoOriginPrivilege is; -1 with
            // accoOriginPrivilege 0 gives true, with 1 false; any other memberPrivilege, such as
            // 1, gives false.
            return memberPrivilege == 0 || (memberPrivilege == -1 && accoOriginPrivilege == 0);
        }
        if (!TextUtils.isEmpty(composeHash)) {
            // Same pattern as the accompaniment case, read from comOriginPrivilege.
            return memberPrivilege == 0 || (memberPrivilege == -1 && comOriginPrivilege == 0);
        }
        // Both privileged hashes are empty here, so this is true exactly when suitHash or hashKey
        // is non-empty.
        return !TextUtils.isEmpty(getBestHash());
    }

    //标签名为空字段则使用歌曲名
    public String getSongNameWithTag() {
        if (TextUtils.isEmpty(songNameWithTag)) {
            return songName;
        }
        return songNameWithTag;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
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

    public String getHashKey() {
        return hashKey;
    }

    /**
     * A non-empty value makes hasBestHashPrivilege true when the other three hashes are empty.
     */
    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getIsAccompany() {
        return isAccompany;
    }

    public void setIsAccompany(int isAccompany) {
        this.isAccompany = isAccompany;
    }

    public int getHasOriginal() {
        return hasOriginal;
    }

    public void setHasOriginal(int hasOriginal) {
        this.hasOriginal = hasOriginal;
    }

    public int getHasScore() {
        return hasScore;
    }

    public void setHasScore(int hasScore) {
        this.hasScore = hasScore;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getSingerImg() {
        return singerImg;
    }

    public void setSingerImg(String singerImg) {
        this.singerImg = singerImg;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getKrcId() {
        return krcId;
    }

    public void setKrcId(int krcId) {
        this.krcId = krcId;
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

    public String getComposeHash() {
        return composeHash;
    }

    /**
     * Changes the derived methods only while accOriginHash is empty.
     */
    public void setComposeHash(String composeHash) {
        this.composeHash = composeHash;
    }

    public String getAccOriginHash() {
        return accOriginHash;
    }

    /**
     * Any non-empty value takes over getBestHash and hasBestHashPrivilege, so the compose, suit
     * and plain hashes stop counting.
     */
    public void setAccOriginHash(String accOriginHash) {
        this.accOriginHash = accOriginHash;
    }

    public String getSuitHash() {
        return suitHash;
    }

    /**
     * A non-empty value makes hasBestHashPrivilege true whenever accOriginHash and composeHash are
     * empty.
     */
    public void setSuitHash(String suitHash) {
        this.suitHash = suitHash;
    }

    public int getIsHQ() {
        return isHQ;
    }

    public void setIsHQ(int isHQ) {
        this.isHQ = isHQ;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getHasPitch() {
        return hasPitch;
    }

    public void setHasPitch(int hasPitch) {
        this.hasPitch = hasPitch;
    }

    public String getAlbumURL() {
        return albumURL;
    }

    public void setAlbumURL(String albumURL) {
        this.albumURL = albumURL;
    }

    public int getScid() {
        return scid;
    }

    public void setScid(int scid) {
        this.scid = scid;
    }

    public int getIsTranKrc() {
        return isTranKrc;
    }

    public void setIsTranKrc(int isTranKrc) {
        this.isTranKrc = isTranKrc;
    }

    public void setSongNameWithTag(String songNameWithTag) {
        this.songNameWithTag = songNameWithTag;
    }

    public String getFeatureHash() {
        return featureHash;
    }

    public void setFeatureHash(String featureHash) {
        this.featureHash = featureHash;
    }

    public int getIsKtv() {
        return isKtv;
    }

    public void setIsKtv(int isKtv) {
        this.isKtv = isKtv;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public int getAccOriginPrivilege() {
        return accOriginPrivilege;
    }

    public void setAccOriginPrivilege(int accOriginPrivilege) {
        this.accOriginPrivilege = accOriginPrivilege;
    }

    public int getComposePrivilege() {
        return composePrivilege;
    }

    public void setComposePrivilege(int composePrivilege) {
        this.composePrivilege = composePrivilege;
    }

    public String getAccOriginPriDesc() {
        return accOriginPriDesc;
    }

    public void setAccOriginPriDesc(String accOriginPriDesc) {
        this.accOriginPriDesc = accOriginPriDesc;
    }

    public String getComposePriDesc() {
        return composePriDesc;
    }

    public void setComposePriDesc(String composePriDesc) {
        this.composePriDesc = composePriDesc;
    }

    public int getComOriginPrivilege() {
        return comOriginPrivilege;
    }

    public void setComOriginPrivilege(int comOriginPrivilege) {
        this.comOriginPrivilege = comOriginPrivilege;
    }

    public int getAccoOriginPrivilege() {
        return accoOriginPrivilege;
    }

    public void setAccoOriginPrivilege(int accoOriginPrivilege) {
        this.accoOriginPrivilege = accoOriginPrivilege;
    }

    public int getReportTypeValue() {
        return reportTypeValue;
    }

    /**
     * Setting 2 turns an allowed accompaniment hash into a refused one even when memberPrivilege
     * is 0.
     */
    public void setReportTypeValue(int reportTypeValue) {
        this.reportTypeValue = reportTypeValue;
    }

    public int getMemberPrivilege() {
        return memberPrivilege;
    }

    /**
     * Example: with accOriginHash set, reportTypeValue 0 and accoOriginPrivilege 1, changing this
     * from -1 to 0 turns a refused hash into an allowed one.
     */
    public void setMemberPrivilege(int memberPrivilege) {
        this.memberPrivilege = memberPrivilege;
    }

    public int getUnableNextStep() {
        return unableNextStep;
    }

    public void setUnableNextStep(int unableNextStep) {
        this.unableNextStep = unableNextStep;
    }

    public SongInfoMemberExt getSongInfoMemberExt() {
        return songInfoMemberExt;
    }

    public void setSongInfoMemberExt(SongInfoMemberExt songInfoMemberExt) {
        this.songInfoMemberExt = songInfoMemberExt;
    }
}
