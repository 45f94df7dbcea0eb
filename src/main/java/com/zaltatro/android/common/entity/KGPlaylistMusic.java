/*
 * Parcelable record tying one song to a playlist entry: playlist and file ids, ordering weight and
 * add time, local and cloud flags, pinyin and digit spellings, and a wrapped KGMusic with the
 * song's details. Both public constructors create the KGMusic, so it is non-null unless
 * setKgMusic, updateKgMusic or a parcel supplies null. mMusicId is kept in step with the KGMusic
 * sid by getMusicId, getKgMusic and setMusicId, with a positive sid taking priority. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order and types. fromKgSong
 * and fromKgMusic build entries from other song types.
 */
package com.zaltatro.android.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.common.utils.KgLog;

public class KGPlaylistMusic implements Parcelable {
	/**
	 * Still written and read third in the parcel, so dropping it changes the parcel layout even
	 * though the accessors are deprecated.
	 */
	@Deprecated
	private int mPlaylistServerId; // 服务器歌单id
	@Deprecated
	public static final String PLAYLIST_MUSIC_EXT_NAME = "mp3";
	// 表id
	private int mPlaylistMusicId;
	// 歌单id
	private int mPlaylistId;
	// 音频id
	private long mMusicId;
	// 音频id
	private int mFileId;
	// 音频在云端上id
	private int audioId;
	// 音频在云端上文件排序字段
	private int mFileOrderWeight = -1;
	// 音频在云端上文件添加时间
	private long mFileAddTime = -1;
	// 是不是本地音乐
	private int mIsLocal = 0;
	// 歌单音乐状态
	private int mFlag;

	/**
	 * Parceled as an int, 1 for true and 0 for false.
	 */
	private boolean isMusicCloud;

	// 强制下载的类型
	private int maskOfForceDownload = -1;

    private long lastUserManualOperateTime;
    private long collectTime;

	private String singerPinyinName;// 歌手拼音
	private String singerPinyinNameSimple;// 歌手拼音简拼
	private String singerDigitName;// 歌手数字显示
	private String singerDigitNameSimple;// 歌手数字显示简拼
	private String songPinyinName;// 歌名拼音
	private String songPinyinNameSimple;// 歌名拼音简拼
	private String songDigitName;//歌名数字显示
	private String songDigitNameSimple;//歌名数字显示简拼
	// 云同步的歌曲需要这个字段
	private String songSyncUserIds;
	// 对应歌曲信息
	private KGMusic mKgMusic;
	public int getFlag() {
        return mFlag;
    }

    public void setFlag(int flag) {
        this.mFlag = flag;
    }

    public long getLastUserManualOperateTime() {
        return lastUserManualOperateTime;
    }

    public void setLastUserManualOperateTime(long lastUserManualOperateTime) {
        this.lastUserManualOperateTime = lastUserManualOperateTime;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public int getMaskOfForceDownload() {
        return maskOfForceDownload;
    }

    public void setMaskOfForceDownload(int maskOfForceDownload) {
        this.maskOfForceDownload = maskOfForceDownload;
    }

    public String getSingerPinyinName() {
		return singerPinyinName;
	}

	public void setSingerPinyinName(String singerPinyinName) {
		this.singerPinyinName = singerPinyinName;
	}
	/**
	 * Separate from the wrapped song's mix id: getKGPlaylistMusicMixId returns this field, while
	 * getMixId reads mKgMusic.
	 */
	protected long mixId;  //record mixId;
	public void setMixId(long mixId) {
		this.mixId = mixId;
	}

	public long getKGPlaylistMusicMixId() {
		return mixId;
	}

	public String getSingerPinyinNameSimple() {
		return singerPinyinNameSimple;
	}

	public void setSingerPinyinNameSimple(String singerPinyinNameSimple) {
		this.singerPinyinNameSimple = singerPinyinNameSimple;
	}

	public String getSingerDigitName() {
		return singerDigitName;
	}

	public void setSingerDigitName(String singerDigitName) {
		this.singerDigitName = singerDigitName;
	}

	public String getSingerDigitNameSimple() {
		return singerDigitNameSimple;
	}

	public void setSingerDigitNameSimple(String singerDigitNameSimple) {
		this.singerDigitNameSimple = singerDigitNameSimple;
	}

	public String getSongPinyinName() {
		return songPinyinName;
	}

	public void setSongPinyinName(String songPinyinName) {
		this.songPinyinName = songPinyinName;
	}

	public String getSongPinyinNameSimple() {
		return songPinyinNameSimple;
	}

	public void setSongPinyinNameSimple(String songPinyinNameSimple) {
		this.songPinyinNameSimple = songPinyinNameSimple;
	}

	public String getSongDigitName() {
		return songDigitName;
	}

	public void setSongDigitName(String songDigitName) {
		this.songDigitName = songDigitName;
	}

	public String getSongDigitNameSimple() {
		return songDigitNameSimple;
	}

	public void setSongDigitNameSimple(String songDigitNameSimple) {
		this.songDigitNameSimple = songDigitNameSimple;
	}

	public String getSongSyncUserIds() {
		return songSyncUserIds;
	}

	public void setSongSyncUserIds(String songSyncUserIds) {
		this.songSyncUserIds = songSyncUserIds;
	}


    /**
     * Set through setFeeAlbumID, parceled right after the KGMusic, and one of the three fields
     * toString prints.
     */
    protected String feeAlbumId;

    public int getFileId() {
		return mFileId;
	}

	public void setFileId(int fileId) {
		mFileId = fileId;
	}

	public int getFileOrderWeight() {
		return mFileOrderWeight;
	}

	public void setFileOrderWeight(int fileOrderWeight) {
		mFileOrderWeight = fileOrderWeight;
	}

	public long getFileAddTime() {
		return mFileAddTime;
	}

	public void setFileAddTime(long fileAddTime) {
		mFileAddTime = fileAddTime;
	}

	public int getIsLocal() {
		return mIsLocal;
	}

	public void setIsLocal(int isLocal) {
		mIsLocal = isLocal;
	}

	public int getPlaylistId() {
		return mPlaylistId;
	}

	public void setPlaylistId(int playlistId) {
		mPlaylistId = playlistId;
	}

	public void setFeeAlbumID(String albumID) {
		this.feeAlbumId = albumID;
	}

	public String getFeeAlbumId() {
		return feeAlbumId;
	}

	public boolean isMusicCloud() {
        return isMusicCloud;
    }

    public void setMusicCloud(boolean isMusicCloud) {
        this.isMusicCloud = isMusicCloud;
    }

    public int getAudioId() {
		return audioId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public int getPlaylistMusicId() {
		return mPlaylistMusicId;
	}

	public void setPlaylistMusicId(int playlistMusicId) {
		mPlaylistMusicId = playlistMusicId;
	}

	@Deprecated
	public int getPlaylistServerId() {
		return mPlaylistServerId;
	}

	@Deprecated
	public void setPlaylistServerId(int playlistServerId) {
		mPlaylistServerId = playlistServerId;
	}

	/**
	 * Reconciles with the KGMusic sid before returning. An id of 0 or less is replaced by the sid.
	 * A positive id that differs is replaced only when the sid is positive, and otherwise kept
	 * with a debug log. For example, id 5 and sid 7 returns 7, while id 5 and sid 0 returns 5.
	 * Throws NullPointerException when mKgMusic is null.
	 */
	public long getMusicId() {
		if (mMusicId <= 0) {
			mMusicId = mKgMusic.getSid();
		} else if (mMusicId != mKgMusic.getSid()) {
			if (mKgMusic.getSid() > 0) {
				mMusicId = mKgMusic.getSid();
			} else if (KgLog.isDebug) {
				KgLog.logErrorWithTag("BLUE-KGPlaylistMusic","empty music id in kgmusic, but not empty in playlistmusic");
			}
		}
		return mMusicId;
	}

	/**
	 * Writes both copies, so afterwards mMusicId and the wrapped song's sid are equal, including
	 * for 0 or negative values.
	 */
	public void setMusicId(long musicId) {
		mMusicId = musicId;
		mKgMusic.setSid(musicId);
	}

	// 返回歌曲信息前先按歌曲信息中的id校正mMusicId
	public KGMusic getKgMusic() {
		if (mMusicId <= 0) {
			mMusicId = mKgMusic.getSid();
		} else if (mMusicId != mKgMusic.getSid()) {
			if (mKgMusic.getSid() > 0) {
				mMusicId = mKgMusic.getSid();
			} else if (KgLog.isDebug){
				KgLog.logErrorWithTag("BLUE-KGPlaylistMusic","empty music id in kgmusic, but not empty in playlistmusic");
			}
		}
		return mKgMusic;
	}

	/**
	 * Adopts the new song's sid only when no positive id is set yet. With a positive id that
	 * differs, the old id is kept and only a debug log is written. A later getMusicId then
	 * switches to the sid if it is positive. A null argument throws NullPointerException on either
	 * branch.
	 */
	public void setKgMusic(KGMusic kgMusic) {
		mKgMusic = kgMusic;
		if (mMusicId <= 0) {
			mMusicId = kgMusic.getSid();
		} else if (mMusicId != mKgMusic.getSid()) {
			if (KgLog.isDebug) {
				KgLog.logErrorWithTag("BLUE","musicId not match in KGPlaylistMusic while setKgMusic");
			}
		}
	}

	/**
	 * Swaps the song without touching mMusicId; the next getMusicId or getKgMusic call reconciles
	 * the two.
	 */
	public void updateKgMusic(KGMusic kgMusic) {
		mKgMusic = kgMusic;

	}


	
	/**
	 * Both this and getMixId read straight from the wrapped KGMusic with no reconciliation, and
	 * throw NullPointerException when it is null.
	 */
	public String getHash() {
    	return mKgMusic.getHashValue();
    }

    public long getMixId() {
    	return mKgMusic.getMixId();
    }


    private int musicSource;


	public int getMusicSource() {
		return musicSource;
	}

	public void setMusicSource(int musicSource) {
		this.musicSource = musicSource;
	}

	/**
	 * Gives the new KGMusic a fixed source label; the String constructor lets the caller choose it
	 * instead.
	 */
	public KGPlaylistMusic() {
		mKgMusic = new KGMusic();
		mKgMusic.setSource("网络收藏");
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
	 * one side without the other misaligns every later read. isMusicCloud comes back true only for
	 * the int 1.
	 */
	protected  KGPlaylistMusic(Parcel in) {
		mPlaylistMusicId = in.readInt();
		mPlaylistId = in.readInt();
		mPlaylistServerId = in.readInt();
		mMusicId = in.readLong();
		mFileId = in.readInt();
		mFileOrderWeight = in.readInt();
		mFileAddTime = in.readLong();
		mIsLocal = in.readInt();
		mFlag = in.readInt();
		mKgMusic = in.readParcelable(KGMusic.class.getClassLoader());
		feeAlbumId = in.readString();
		mixId = in.readLong();
		singerPinyinName = in.readString();
		singerPinyinNameSimple = in.readString();
		singerDigitName = in.readString();
		singerDigitNameSimple = in.readString();
		songPinyinName = in.readString();
		songPinyinNameSimple = in.readString();
		songDigitName = in.readString();
		songDigitNameSimple = in.readString();
		songSyncUserIds = in.readString();
		lastUserManualOperateTime = in.readLong();
		collectTime = in.readLong();
		maskOfForceDownload = in.readInt();
		audioId = in.readInt();
		isMusicCloud = in.readInt() == 1;
		musicSource = in.readInt();
	}

	/**
	 * Raw Creator whose Object-typed methods delegate to typed helpers, so newArray still hands
	 * back a KGPlaylistMusic[] of the requested size.
	 */
	public static final Creator<KGPlaylistMusic> CREATOR = new Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			return createMusic(source);
		}

		@Override
		public Object[] newArray(int size) {
			return createMusicArray(size);
		}

		public KGPlaylistMusic createMusic(Parcel in) {
			return new KGPlaylistMusic(in);
		}

		public KGPlaylistMusic[] createMusicArray(int size) {
			return new KGPlaylistMusic[size];
		}
	};

	public KGPlaylistMusic(String source) {
		mKgMusic = new KGMusic();
		mKgMusic.setSource(source);
	}

	/**
	 * Copies file id, weight and playlist id from the song. setMusicId(-1) runs after setKgMusic,
	 * so both mMusicId and the new KGMusic's sid end up -1 whatever sid toMusic produced.
	 */
	public static KGPlaylistMusic fromKgSong(KGSong kgSong) {
		KGPlaylistMusic playlistMusic = new KGPlaylistMusic();
		playlistMusic.setKgMusic(kgSong.toMusic());
		playlistMusic.setFileId(kgSong.getFileId());
		playlistMusic.setFileOrderWeight(kgSong.getWeight());
		playlistMusic.setMusicId(-1);
		playlistMusic.setPlaylistId(kgSong.getPlaylistId());
		return playlistMusic;
	}

	/**
	 * The KGMusic is stored by reference, so setMusicId(-1) also sets the caller's object's sid to
	 * -1. fileId is cast to int, narrowing it.
	 */
	public static KGPlaylistMusic fromKgMusic(KGMusic kgMusic) {
		KGPlaylistMusic playlistMusic = new KGPlaylistMusic();
		playlistMusic.setKgMusic(kgMusic);
		playlistMusic.setFileId((int) kgMusic.fileId);
		playlistMusic.setMusicId(-1);
		playlistMusic.setPlaylistId(kgMusic.playListId);
		return playlistMusic;
	}

	/**
	 * Prints only the playlist id, file id and fee album id; the music id and song details are
	 * left out.
	 */
	@Override
	public String toString() {
		return "KGPlaylistMusic{" +
				"mPlaylistId=" + mPlaylistId +
				", mFileId=" + mFileId +
				", feeAlbumId='" + feeAlbumId + '\'' +
				'}';
	}

	/**
	 * Order and types must match the Parcel constructor. The KGMusic is nested with
	 * writeParcelable using the same flags, and the boolean goes out as 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mPlaylistMusicId);
		dest.writeInt(mPlaylistId);
		dest.writeInt(mPlaylistServerId);
		dest.writeLong(mMusicId);
		dest.writeInt(mFileId);
		dest.writeInt(mFileOrderWeight);
		dest.writeLong(mFileAddTime);
		dest.writeInt(mIsLocal);
		dest.writeInt(mFlag);
		dest.writeParcelable(mKgMusic, flags);
		dest.writeString(feeAlbumId);
		dest.writeLong(mixId);
		dest.writeString(singerPinyinName);
		dest.writeString(singerPinyinNameSimple);
		dest.writeString(singerDigitName);
		dest.writeString(singerDigitNameSimple);
		dest.writeString(songPinyinName);
		dest.writeString(songPinyinNameSimple);
		dest.writeString(songDigitName);
		dest.writeString(songDigitNameSimple);
		dest.writeString(songSyncUserIds);
		dest.writeLong(lastUserManualOperateTime);
		dest.writeLong(collectTime);
		dest.writeInt(maskOfForceDownload);
		dest.writeInt(audioId);
		dest.writeInt(isMusicCloud ? 1 : 0);
		dest.writeInt(musicSource);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Not parceled, so it comes back false after a parcel round trip, unlike mixId.
	 */
	private boolean needUpdateMixid;
	public boolean isNeedUpdateMixid() {
		return needUpdateMixid;
	}

	public void setNeedUpdateMixid(boolean needUpdateMixid) {
		this.needUpdateMixid = needUpdateMixid;
	}
}
