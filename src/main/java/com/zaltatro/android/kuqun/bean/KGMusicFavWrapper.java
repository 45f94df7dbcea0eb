/*
 * Wraps a song requested in a group, pairing the song object with who requested it, where the
 * request came from, and pay and ban flags held in prop and buy. The same data travels three ways:
 * through a Parcel, through a JSON string built by toJsonString and read by createFromJsonString,
 * and into plain song lists for playback through the static converters. prop starts at -1, which
 * the playability checks read as status unknown until a real value arrives from JSON or setProp.
 */
package com.zaltatro.android.kuqun.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 点歌信息的包装类
 */
public class KGMusicFavWrapper  implements Parcelable{
	public KGMusic kgMusic;
	public boolean isFav;//是否收藏过歌曲     true:收藏过     false:没有收藏过
	/**
	 * -2 by default; JSON reading falls back to -1 instead, and toJsonString writes the requester
	 * fields only when this is 0 or more.
	 */
	public int sourceMode=-2;//点歌来源
	public int currentType=-1;//歌曲改变类型，取自MusicChange字段
	public String nickName;//点歌者昵称
	public long userId;//点歌者id
	/**
	 * Read as bits by isForbidden (bit value 1) and isPolitic (bit value 2), and as a whole value
	 * by isFee and canListen; -1 means no value has been loaded.
	 */
	private int prop = -1;//歌曲是否收费标志 : 8 为收费
	private int buy = 0;//针对VIP歌曲，是否拥有完整版权
	/**
	 * Kept in step with the wrapped song by setPrivilege, and pushed onto it again by
	 * toKGMusicList.
	 */
	private int privilege;
	public String reason;//封歌原因
	public long currentLyrTime; // 歌词的时间

	/**
	 * 将KGMusicFavWrapper Array<code>List<KGMusicFavWrapper></code> 转换为KGMusic Array<code>List<KGMusic></code>
	 * @param wrapList 数据来源List
	 * @return 转换后的KGMusic List
	 */
	public static List<KGMusic> toKGMusicList(List<KGMusicFavWrapper> wrapList){
		// Copies into a new list before iterating, so the loop works on a snapshot of the caller's
		// list.
		ArrayList<KGMusicFavWrapper> srcList = new ArrayList<>();
		srcList.addAll(wrapList);
		if(!ListUtils.isNotEmpty(srcList)){
			return new ArrayList<>();
		}
		List<KGMusic> kgMusicList = new ArrayList<>();
		// Null wrappers and wrappers without a song are skipped; the returned list holds the
		// wrapped song objects themselves, so the source mode and privilege written here change
		// those objects in place.
		for(KGMusicFavWrapper wrapper:srcList){
			if(wrapper!=null){
				if(wrapper.kgMusic != null){
					wrapper.kgMusic.setSourceMode(wrapper.sourceMode);
					wrapper.kgMusic.setPrivilege(wrapper.privilege);
					kgMusicList.add(wrapper.kgMusic);
				}
			}
		}
		return kgMusicList;
	}
	
	/**
	 * 将KGMusicFavWrapper Array<code>List<KGMusicFavWrapper></code> 转换为KGSong Array<code>ArrayList<KGSong></code>
	 * @param wrapList 数据来源List
	 * @return 转换后的KGSong List
	 */
	public static ArrayList<KGSong> toKGSongList(List<KGMusicFavWrapper> wrapList){
		// Unlike toKGMusicList, a null input gives null rather than an empty list; null entries
		// and entries without a song are skipped, and nothing is written back onto the wrapped
		// songs.
		if(wrapList==null) return null;
		ArrayList<KGSong> kgSongList = new ArrayList<>();
		for(KGMusicFavWrapper wrap:wrapList){
			if(wrap!=null&&wrap.kgMusic!=null){
				kgSongList.add(KGSong.fromKGMusic(wrap.kgMusic));
			}
		}
		return kgSongList;
	}
	
	/**
	 * Compares by hash value only; an empty hash on either side gives false, so two wrappers
	 * without songs never count as the same.
	 */
	public boolean isSameMusic(KGMusicFavWrapper compareTo){		
		if (TextUtils.isEmpty(getHashValue()) || compareTo == null || TextUtils.isEmpty(compareTo.getHashValue())) {
			return false;
		}
		return getHashValue().equals(compareTo.getHashValue());
	}
	
	/**
	 * Same rule as the other overload: an empty hash on either side gives false.
	 */
	public boolean isSameMusic(String compareToHash){
		if (TextUtils.isEmpty(getHashValue()) || TextUtils.isEmpty(compareToHash)) {
			return false;
		}
		return getHashValue().equals(compareToHash);
	}
	
	public String getHashValue() {
		return kgMusic != null?kgMusic.getHashValue():"";
	}
	
	/**
	 * Gives 0 when no song is wrapped.
	 */
	public long getMixId() {
        return kgMusic != null?kgMusic.getMixId():0;
    }

	/**
	 *
	 * @return 是否封禁歌曲
	 */
	public boolean isForbidden() {
		// Tests bit value 1 of prop; for example prop 3 makes both this and isPolitic true, while
		// the default -1 makes both false because of the prop > 0 guard.
		return prop > 0 && (prop & 1) > 0;
	}

	/**
	 *
	 * @return 是否和谐歌曲
	 */
	public boolean isPolitic() {
		return prop > 0 && (prop & 2) > 0;
	}

	/**
	 *
	 * @return 收费歌曲
	 */
	public boolean isFee(){
		// Exact match only: prop 9 has bit value 8 set but does not count as fee, and is caught by
		// isForbidden instead.
		return prop == 8;
	}
	
	/**
	 * 是否支持播放
	 * @return 是否支持播放
	 */
	public boolean canListen(){
		// Playable when prop is 0, or when prop is exactly 8, buy is 1 and the feature switch is
		// on; for example prop 8 with buy 0 gives false.
		return prop == 0 || (prop == 8 && buy == 1 && (KuqunUtilsCommon.isFeatureEnabled()));
	}
	
	/**
	 * 是否获取可播放状态失败 
	 */
	public boolean isFeeNetWrong(){
		// True while prop is still negative, as with the default -1 or a JSON message without
		// prop.
		return prop < 0;
	}
	
	/**
	 * Blocks play only when the status is known and not playable: prop -1 gives false, prop 1
	 * gives true, prop 0 gives false.
	 */
	public boolean disablePlay(){
		return !isFeeNetWrong() && !canListen();
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Order must match createFromParcel. currentType is not written, so after parceling it
		// is -1.
		dest.writeInt(isFav ? 1 : 0);
		// kgMusic may be null here; createFromParcel reads it back with KGMusic's class loader.
		dest.writeParcelable(kgMusic, flags);
		dest.writeInt(sourceMode);
		dest.writeString(nickName);
		dest.writeLong(userId);
		dest.writeString(reason);
		dest.writeLong(currentLyrTime);
		dest.writeInt(prop);
		dest.writeInt(buy);
		dest.writeInt(privilege);
	}
	
	public static final Creator<KGMusicFavWrapper> CREATOR = new Creator<KGMusicFavWrapper>() {
		@Override
		public KGMusicFavWrapper createFromParcel(Parcel in) {
			KGMusicFavWrapper wrap = new KGMusicFavWrapper();
			wrap.isFav = in.readInt() == 1;
			wrap.kgMusic = in.readParcelable(KGMusic.class.getClassLoader());
			wrap.sourceMode = in.readInt();
			wrap.nickName = in.readString();
			wrap.userId = in.readLong();
			wrap.reason = in.readString();
			wrap.currentLyrTime = in.readLong();
			wrap.prop = in.readInt();
			wrap.buy = in.readInt();
			wrap.privilege = in.readInt();
			return wrap;
		}

		@Override
		public KGMusicFavWrapper[] newArray(int size) {
			return new KGMusicFavWrapper[size];
		}
	};
	
	/**
	 * Leaves out the song, prop, buy and privilege; getPrettyLog prints the song details and flags
	 * instead.
	 */
	public String toString(){
		return "KGMusicFavWrapper{" +
					"isFav=" + isFav +
					", sourceMode=" + sourceMode +
					", nickName='" + nickName + '\'' +
					", userId=" + userId +
					", reason='" + reason + '\'' +
					'}';
	}
	
	//用于日志输出的简要信息
	public static String getPrettyLog(KGMusicFavWrapper toLog){
		// Returns null for a null argument, and prints null for the song name when no song is
		// wrapped.
		return toLog == null ? null : "KGMusicFavWrapper{" +
										"kgMusic=" + (toLog.kgMusic != null ? toLog.kgMusic.getDisplayName() : null) +
										", hashValue=" + toLog.getHashValue() +
										", mixID=" + toLog.getMixId() +
										", prop=" + toLog.prop +
										", buy=" + toLog.buy +
										'}';

	}
	
	/**
	 * 将KGMusic转换为JSON字符串
	 * @param musicChanged 歌曲是否改变
	 * @param lyrTime 歌词播放时间
	 * @param musicChangedOtherWay 其他方式的歌曲改变
	 * @return JSON字符串
	 */
	public String toJsonString(boolean musicChanged,long lyrTime,boolean musicChangedOtherWay){
		// Gives an empty string when there is no song or when building the JSON throws.
		if(kgMusic==null)
			return "";
		try {
			JSONObject jObj = new JSONObject();
			
			jObj.put("songname",kgMusic.getTrackName());
			jObj.put("filename",kgMusic.getDisplayName());
			jObj.put("filesize",kgMusic.getSize());
			// Duration is sent divided by 1000 with the remainder dropped, and
			// createFromJsonString multiplies by 1000, so 215500 goes out as 215 and comes back as
			// 215000.
			jObj.put("duration",kgMusic.getDuration() / 1000);
			// Uses the lyrTime argument, not the currentLyrTime field.
			jObj.put("currentLyrTime",lyrTime);
			jObj.put("bitrate",kgMusic.getBitrate());
			jObj.put("hash",kgMusic.getHashValue());
			
			// 补充的数据
			jObj.put("prop",prop);
			jObj.put("buy",buy);
			jObj.put("privilege",privilege);
			jObj.put("mixid",kgMusic.getMixId());
			if(!TextUtils.isEmpty(kgMusic.getMvHashValue()))
				jObj.put("mvhash",kgMusic.getMvHashValue());
			jObj.put("singername",kgMusic.getArtistName());
			
			// The extra object is added only when at least one of the 320 or sq hashes is
			// non-empty, and each hash and size pair is written only when its own hash is
			// non-empty.
			if(!TextUtils.isEmpty(kgMusic.getHash320()) || !TextUtils.isEmpty(kgMusic.getSqHash())){
				JSONObject extra = new JSONObject();
				if(!TextUtils.isEmpty(kgMusic.getHash320())){
					extra.put("320hash",kgMusic.getHash320());
					extra.put("320filesize",kgMusic.getSize320());
				}
				
				if(!TextUtils.isEmpty(kgMusic.getSqHash())){
					extra.put("sqhash",kgMusic.getSqHash());
					extra.put("sqfilesize",kgMusic.getSqSize());
				}
				jObj.put("extra",extra);
			}
			// Requester details go out only for a source of 0 or more, so a wrapper left at the
			// default -2 sends none of them.
			if(sourceMode>=0){
				jObj.put("src",sourceMode);
				jObj.put("nickname",nickName);
				jObj.put("userid",userId);
			}
			// musicChanged wins over musicChangedOtherWay: true with anything gives 1, false with
			// true gives 2, false with false gives 0; the reader stores this in currentType.
			jObj.put("MusicChange",musicChanged?1:(musicChangedOtherWay?2:0));
			return jObj.toString();
		} catch (Exception e) {
			KgLog.ignoreThrowable(e);
		}

		return "";
	}

	/**
	 * 将JSON字符串转换为KGMusicFavWrapper
	 * @param jsonString String
	 * @return KGMusicFavWrapper
	 */
	public static KGMusicFavWrapper createFromJsonString(String jsonString,String module){
		KGMusicFavWrapper wrapper = new KGMusicFavWrapper();
		// An empty string gives a default wrapper with no song, prop -1 and sourceMode -2.
		if(TextUtils.isEmpty(jsonString)){
			return wrapper;
		}

		try {
			// If parsing fails at any point before the song is attached, the wrapper comes back
			// with no song and its defaults.
			JSONObject jObj = new JSONObject(jsonString);

			KGMusic kgMusic = new KGMusic(module);
			kgMusic.setTrackName(jObj.optString("songname",""));
			kgMusic.setDisplayName(jObj.optString("filename",""));
			kgMusic.setSize(jObj.optInt("filesize",0));
			kgMusic.setDuration(jObj.optLong("duration",0) * 1000);
			kgMusic.setBitrate(jObj.optInt("bitrate",0));
			kgMusic.setHashValue(jObj.optString("hash",""));
			kgMusic.setMvHashValue(jObj.optString("mvhash",""));
			kgMusic.setFullName(jObj.optString("filename",""));
			kgMusic.setArtistName(jObj.optString("singername",""));
			kgMusic.setMixId(jObj.optInt("mixid"));

			kgMusic.setHashType(300);
			kgMusic.setSongSource(8);
			kgMusic.setModule("kKuqunSong");

			// A missing extra object leaves the 320 and sq fields of the new song as the
			// constructor set them.
			JSONObject extra = jObj.optJSONObject("extra");
			if(extra!=null){
				kgMusic.setHash320(extra.optString("320hash",""));
				kgMusic.setSize320(extra.optInt("320filesize",0));
				kgMusic.setSqHash(extra.optString("sqhash",""));
				kgMusic.setSqSize(extra.optInt("sqfilesize",0));
			}

			// The song must be attached before setPrivilege below, so that setPrivilege also
			// copies the privilege onto it.
			wrapper.kgMusic = kgMusic;
			// Defaults differ from a fresh wrapper: a missing src gives -1 instead of -2, and a
			// missing currentLyrTime gives -1.
			wrapper.sourceMode = jObj.optInt("src",-1);
			wrapper.prop = jObj.optInt("prop",-1);
			wrapper.buy = jObj.optInt("buy");
			wrapper.setPrivilege(jObj.optInt("privilege"));
			wrapper.nickName = jObj.optString("nickname","");
			wrapper.userId = jObj.optLong("userid",0);
			wrapper.currentLyrTime = jObj.optLong("currentLyrTime",-1);
			wrapper.currentType = jObj.optInt("MusicChange",-1);
		} catch (Exception e) {
			KgLog.ignoreThrowable(e);
		}

		return wrapper;
	}


	public void setProp(int prop) {
		this.prop = prop;
	}

	public void setBuy(int buy) {
		this.buy = buy;
	}

	/**
	 * Also copies the value onto the wrapped song when one is present; a song attached later does
	 * not receive it until toKGMusicList runs.
	 */
	public void setPrivilege(int privilege) {
		this.privilege = privilege;

		if (kgMusic != null) {
			kgMusic.setPrivilege(privilege);
		}
	}

	public int getPrivilege() {
		return privilege;
	}
}
