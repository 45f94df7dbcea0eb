/*
 * Order-list entry that adds the ordering user, timing data and singing state to the base song
 * record. Whether chorusSongId is empty decides which status codes the state checks use. Chorus
 * entries are compared against 0, 1 and 2, solo entries against 30, 40 and 50.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class YsKtvOrderSongInfo extends YsKtvBaseSongInfo implements BaseEntity {
    /**
     * Kept apart from the base hashKey; getAccHash in the base class never reads this field.
     */
    protected String accompanyHash = "";
    protected String userLogo;

    public String getAccompanyHash() {
        return accompanyHash;
    }

    public void setAccompanyHash(String accompanyHash) {
        this.accompanyHash = accompanyHash;
    }


    public String getUserLogo() {
        return TextUtils.isEmpty(userLogo) ? "" : userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }


    /**
     * singingType starts at 1, so an entry counts as single until setSingingType changes it. This
     * check does not look at chorusSongId.
     */
    public boolean isSingleSinging() {
        return 1 == singingType;
    }

    /**
     * A null or empty chorusSongId means solo. Any non-empty value switches isSinging, isPrepare
     * and isFinishSing to the chorus codes.
     */
    public boolean isChorusType() {
        return !TextUtils.isEmpty(chorusSongId);
    }

    //当前这首歌是否正在演唱
    public boolean isSinging() {
        // For example, a solo entry with status 50 gives isSinging and isFinishSing true, and
        // status 30 gives only isPrepare true. The default status of 1 counts as singing for a
        // chorus entry but matches none of the solo checks.
        if (isChorusType()) {
            return 1 == status || 2 == status;
        } else {
            return 40 == status || 50 == status;
        }
    }

    //当前这首歌是否是点歌列表第一首（下一首）
    public boolean isPrepare() {
        if (isChorusType()) {
            return 0 == status;
        } else {
            return 30 == status;
        }
    }

    //当前这首歌是否已唱完
    public boolean isFinishSing() {
        if (isChorusType()) {
            return 2 == status;
        } else {
            return 50 == status;
        }
    }


    //单唱、合唱类型
    protected int singingType = 1;

    public int getSingingType() {
        return singingType;
    }

    public void setSingingType(int singingType) {
        this.singingType = singingType;
    }


    //点歌用户id
    private long kugouId = 0;
    //点歌昵称
    protected String nickName = "";
    //点歌状态
    protected int status = 1;
    //开始唱的系统时间戳
    private long startTime = 0;
    //演唱结束的系统时间戳
    private long endTime = 0;
    //原唱id
    protected String karaokeSongId = "";
    //伴唱id
    protected String chorusSongId = "";
    //实际的已播放时间
    private long actualPlayTime;

    public long getKugouId() {
        return kugouId;
    }

    public void setKugouId(long kugouId) {
        this.kugouId = kugouId;
    }

    public String getNickName() {
        return TextUtils.isEmpty(nickName) ? "" : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getKaraokeSongId() {
        return TextUtils.isEmpty(karaokeSongId) ? "" : karaokeSongId;
    }

    public void setKaraokeSongId(String karaokeSongId) {
        this.karaokeSongId = karaokeSongId;
    }


    /**
     * Unlike getKaraokeSongId, this returns the raw value, which is null after
     * setChorusSongId(null).
     */
    public String getChorusSongId() {
        return chorusSongId;
    }

    public void setChorusSongId(String chorusSongId) {
        this.chorusSongId = chorusSongId;
    }

    public long getActualPlayTime() {
        return actualPlayTime;
    }

    public void setActualPlayTime(long actualPlayTime) {
        this.actualPlayTime = actualPlayTime;
    }
}
