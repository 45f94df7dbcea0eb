/*
 * Switch state and appeal material that can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle fields in exactly the same order, because a
 * Parcel stores no field names: noticeText, userLogo, noticeVoiceUrl, noticeVoiceDuration,
 * noticeImageUrl, noticeImageType, switchType, open, then the two string lists. The boolean
 * helpers turn the integer codes open and switchType into checks.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;

/**
 * 主播端卖唱界面的开放检测
 */
public class OpenLiveAuthorizeEntity implements Parcelable, BaseEntity {
	/**
	 * 开关状态，1开
	 */
	public int open;
	/**
	 * 申诉文案
	 */
	public String noticeText = "";
	/**
	 * 头像链接
	 */
	public String userLogo = "";
	/**
	 * 语音申诉链接
	 */
	public String noticeVoiceUrl = "";
	/**
	 * 音频持续时间
	 */
	public int noticeVoiceDuration;
	/**
	 * 申诉图片链接
	 */
	public String noticeImageUrl = "";
	/**
	 * 申诉图片类型
	 */
	public int noticeImageType;
	/**
	 * 切歌或停止演唱后的状态（0未设置，1切歌或停止后应唱，2切歌或停止后不应唱）
	 */
	public int switchType;
	public ArrayList<String> textList = new ArrayList<>();
	public ArrayList<String> noticeImageList = new ArrayList<>();

	public OpenLiveAuthorizeEntity() {

	}

	/**
	 * Called only through CREATOR; a new field needs a read here and a write at the same position
	 * in writeToParcel.
	 */
	protected OpenLiveAuthorizeEntity(Parcel in) {
		noticeText = in.readString();
		userLogo = in.readString();
		noticeVoiceUrl = in.readString();
		noticeVoiceDuration = in.readInt();
		noticeImageUrl = in.readString();
		noticeImageType = in.readInt();
		switchType = in.readInt();
		open = in.readInt();
		// createStringArrayList returns null when a null list was written, so the empty-list
		// defaults are lost after a round trip of a null list.
		textList = in.createStringArrayList();
		noticeImageList = in.createStringArrayList();
	}

	public static final Creator<OpenLiveAuthorizeEntity> CREATOR = new Creator<OpenLiveAuthorizeEntity>() {
        @Override
        public OpenLiveAuthorizeEntity createFromParcel(Parcel in) {
            return new OpenLiveAuthorizeEntity(in);
        }

        @Override
        public OpenLiveAuthorizeEntity[] newArray(int size) {
            return new OpenLiveAuthorizeEntity[size];
        }
    };

	public boolean isCheck() {
		return switchType == 1;
	}

	public boolean isUnCheck() {
		return switchType == 2;
	}

	/**
	 * For switchType 0, 1 or 2 exactly one of these three helpers is true; any other value makes
	 * all three false.
	 */
	public boolean isUnSet() {
		return switchType == 0;
	}

	/**
	 * Only 1 counts as open; 0 or any other value is closed.
	 */
	public boolean isOpen() {
		return open == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(noticeText);
		dest.writeString(userLogo);
		dest.writeString(noticeVoiceUrl);
		dest.writeInt(noticeVoiceDuration);
		dest.writeString(noticeImageUrl);
		dest.writeInt(noticeImageType);
		dest.writeInt(switchType);
		dest.writeInt(open);
		dest.writeStringList(textList);
		dest.writeStringList(noticeImageList);
	}
}
