/*
 * Song entry in the streamer's song list that also tracks a UI selection flag. Identity rests on
 * songHash alone, because equals and hashCode both use it. Two entries with the same hash
 * therefore count as one in sets and maps, whatever their other fields, and entries whose hashes
 * are both null are equal. The playback and member checks both derive a privilege type from
 * privilege through SongPrivilegeHelper.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.SongPrivilegeHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public class StarNewSongEntity implements BaseEntity, Playable {

    public long mixSongId;
    /**
     * 文件名称
     */
    public String songName;
    /**
     * 文件路径
     */
    public String path;

    /**
     * 歌手
     */
    public String singer;

    /**
     * file hash
     */
    public String songHash;

    /**
     * 文件扩展名
     */
    public String extName;

    /**
     * 文件大小
     */
    public long fileSize;

    public int status;

    /**
     * 文件类型
     */
    public String type;

    /**
     * 码率
     */
    public int bitrate;

    /**
     * 播放权限
     */
    public int privilege;

    public String addType;

    /**
     * 0：全部，
     * 1：除了新专辑无版权歌曲
     */
    @YinsudaCommercialRight
    public int commercialRight;

    public long albumId; //专辑id

    public int goldSongTag;

    /**
     * 创建时间
     */
    public long createTime;

	/**
	 * SOURCE retention keeps this annotation for source-level checks only; it is absent at
	 * runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface YinsudaCommercialRight {
		/**
		 * 有权限
		 */
		public static final int HAS_RIGHT = 1;
	}

    /**
     * Left out of equals and hashCode, so toggling the selection does not change an entry's
     * identity in a collection.
     */
    private boolean isSelected;//选中状态

    @Override
    public int hashCode() {
        return Objects.hash(songHash);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StarNewSongEntity that = (StarNewSongEntity) o;
        return TextUtils.equals(songHash, that.songHash);
    }

    @Override
    public boolean canPlay() {
        int type = SongPrivilegeHelper.getPrivilegeType(privilege);
        // Blocks type 0 always, and type 3 only when status is 0 or below; for example, type 3
        // with status 1 can play, while type 3 with status 0 cannot.
        return !(type == 0 || (type == 3 && status <= 0));
    }

    /**
     * 是否是会员歌
     */
    public boolean isVipSong() {
        int type = SongPrivilegeHelper.getPrivilegeType(privilege);
        // A type 3 song whose name contains 伴奏 is not counted.
        return type == 3 && !songName.contains("伴奏");
    }

    @Override
    public String toString() {
        return "StarNewSongEntity =" +
                ", songName='" + songName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
