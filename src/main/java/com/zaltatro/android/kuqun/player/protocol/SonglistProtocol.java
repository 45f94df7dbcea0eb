package com.zaltatro.android.kuqun.player.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.ExtraInfo;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.base.protocol.BaseProtocol;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.player.bean.SongQueue;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.musicfees.mediastore.entity.TrackerInfo;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SonglistProtocol extends BaseProtocol {
	public static String sourceTag = "";

	public SongQueue getSonglistForUI(int groupId, int playable, String songhash, String selfSongHash, int count) {
		if (KgLog.debugEnabled) {
			KgLog.logDebugWithTag("", "getSonglistForUI");
		}
		long start = System.currentTimeMillis();
		SongQueue response = new SongQueue();

		extraParams.put("userid", UserInfoHelper.getUserId());
		extraParams.put("token", UserInfoHelper.getUserName());
		extraParams.put("groupid", groupId);
		boolean isFull = true;
		if (!TextUtils.isEmpty(songhash)) {
			isFull = false;
			extraParams.put("songid", songhash);
		}
		if (playable == 1) {
			extraParams.put("playable", playable);
		}

		extraParams.put("count", count);
		EmotionResult result = request();
		response.status = result.status;
		response.index = result.errcode;
		parseSonglist(result.resultStr, response, selfSongHash, isFull);

		long requestCacheTime = System.currentTimeMillis() - start;
		if (KgLog.debugEnabled) {
			KgLog.logDebugWithTag("", "cost =" + requestCacheTime);
		}

		return response;
	}

	public SongQueue getSonglistDefault(int groupId, int playable, String songhash, String selfSongHash) {
		return getSonglistForUI(groupId, playable, songhash, selfSongHash, 100);//默认请求100首
	}

	public SongQueue getSonglist(int groupId, int playable, String songhash, String selfSongHash, String sourceTag) {
		if (KgLog.debugEnabled) {
			KgLog.logDebugWithTag("", "getSonglist");
		}
		SonglistProtocol.sourceTag = sourceTag == null ? "" : sourceTag;
		if (TextUtils.isEmpty(sourceTag))
			SonglistProtocol.sourceTag = "";
		long start = System.currentTimeMillis();
		SongQueue response = new SongQueue();

		extraParams.put("userid", UserInfoHelper.getUserId());
		extraParams.put("token", UserInfoHelper.getUserName());
		extraParams.put("groupid", groupId);
		boolean isFull = true;
		if (!TextUtils.isEmpty(songhash)) {
			isFull = false;
			extraParams.put("songid", songhash);
		}
		if (playable == 1) {
			extraParams.put("playable", playable);
		}

		EmotionResult result = request();
		response.status = result.status;
		response.index = result.errcode;
		parseSonglist(result.resultStr, response, selfSongHash, isFull);

		long requestCacheTime = System.currentTimeMillis() - start;
		if (KgLog.debugEnabled) {
			KgLog.logDebugWithTag("", "cost =" + requestCacheTime);
		}

		return response;
	}

	@Override
	protected ConfigKey buildConfigKey(Object... object) {
		return KuqunConfigKeys.SONG_LIST;
	}

	@Override
	protected String getConfigUrl(ConfigKey key) {
		return "";
	}

	private static void parseSonglist(String result, SongQueue response, String selfSongHash, boolean isFull) {
		if (null == response || TextUtils.isEmpty(result))
			return;

		try {
			JSONObject jsonAll = new JSONObject(result);

			JSONArray songInfoArray = jsonAll.optJSONArray("song_info");
			if (songInfoArray != null && songInfoArray.length() > 0) {
				response.mode = jsonAll.optInt("mode", 0);
				response.songList = new ArrayList<KGMusicFavWrapper>();

				for (int i = 0; i < songInfoArray.length(); i++) {
					final JSONObject jsonSong = songInfoArray.optJSONObject(i);
					if (jsonSong == null || !jsonSong.has("hash")) {
						continue;
					}
					KGMusicFavWrapper wrapper = new KGMusicFavWrapper();
					KGMusic mediaFile = new KGMusic(sourceTag);
					mediaFile.setTrackName(jsonSong.optString("songname", ""));
					mediaFile.setDisplayName(jsonSong.optString("filename", ""));
					mediaFile.setSize(jsonSong.optInt("filesize", 0));
					mediaFile.setDuration(jsonSong.optLong("duration", 0) * 1000);
					mediaFile.setBitrate(jsonSong.optInt("bitrate", 0));
					mediaFile.setHashValue(jsonSong.optString("hash", ""));
					wrapper.setProp(jsonSong.optInt("prop", -1));
					wrapper.setBuy(jsonSong.optInt("buy"));
					wrapper.setPrivilege(jsonSong.optInt("privilege"));
					mediaFile.setMvHashValue(jsonSong.optString("", ""));
					mediaFile.setFullName(jsonSong.optString("filename", ""));

					mediaFile.setArtistName(jsonSong.optString("singername", ""));
					mediaFile.setMixId(jsonSong.optLong("album_audio_id", 0));

					mediaFile.setHashType(300);
					mediaFile.setSongSource(8);
					mediaFile.setModule("kKuqunSong");

					JSONObject extra = jsonSong.optJSONObject("extra");
					if (extra != null) {
						final String highHash = extra.optString("", "");
						final int highSize = extra.optInt("", 0);
						if (TextUtils.isEmpty(mediaFile.getHashValue()) && !TextUtils.isEmpty(highHash)) {
							mediaFile.setHashValue(highHash);
						}
						if (mediaFile.getSize() <= 0 && highSize > 0) {
							mediaFile.setSize(highSize);
						}

						mediaFile.setHash320(extra.optString("", ""));
						mediaFile.setSize320(extra.optInt("", 0));
						mediaFile.setSqHash(extra.optString("sqhash", ""));
						mediaFile.setSqSize(extra.optInt("sqfilesize", 0));
					}

					JSONObject trackerJsonObj = jsonSong.optJSONObject("auth_module");
					if (trackerJsonObj != null) {
						TrackerInfo info = new TrackerInfo();
						info.setAuth(trackerJsonObj.optString("auth"));
						info.setMoudleId(trackerJsonObj.optString(""));
						info.setOpenTime(trackerJsonObj.optLong("opnt"));
						info.setMode(2);
						if (AppRuntime.isDorvatiaApp()) {
							mediaFile.applyTrackerInfo(info);
						} else {
							ExtraInfo extraInfo = new ExtraInfo();
							extraInfo.trackerInfo = info;
							mediaFile.applyExtraInfo(extraInfo);
						}
					}
					wrapper.kgMusic = mediaFile;
					if (response.mode == 1) {
						wrapper.sourceMode = jsonSong.optInt("src", -1);
						wrapper.nickName = jsonSong.optString("nickname", "");
						wrapper.userId = jsonSong.optLong("userid", 0L);
						wrapper.reason = jsonSong.optString("content", "");
						if (wrapper.sourceMode == 1
								&& TextUtils.isEmpty(wrapper.nickName)
								&& wrapper.userId <= 0) {
							wrapper.nickName = KuqunUtilsCommon.getText("");
						}
					}
					// the first song is skipped when it is the caller's own song, unless mode is 1
					if (!TextUtils.isEmpty(mediaFile.getHashValue())
							&& (i != 0
							|| response.mode == 1
							|| TextUtils.isEmpty(selfSongHash)
							|| !mediaFile.getHashValue().equals(selfSongHash))) {
						response.songList.add(wrapper);
					}
				}
			}
			response.count = jsonAll.optInt("song_count", 0);
			JSONObject currentInfoJsonObj = jsonAll.optJSONObject("progress_info");
			if (null != currentInfoJsonObj && currentInfoJsonObj.has("cur_song")) {
				response.currentItem = new SongQueue.QueueItem();

				response.currentItem.memberId = currentInfoJsonObj.optInt("play_progress", 0);
				response.currentItem.songName = currentInfoJsonObj.optString("cur_song", "");
				response.currentItem.duration = currentInfoJsonObj.optInt("quantity", 0);
				response.currentItem.sourceType = currentInfoJsonObj.optInt("switch_time", 0);
			}
			if (response.currentItem == null || TextUtils.isEmpty(response.currentItem.songName)) {
				return;
			}
			if (ListUtils.isNotEmpty(response.songList)) {
				for (KGMusicFavWrapper wrapper : response.songList) {
					if (wrapper == null || wrapper.kgMusic == null
							|| TextUtils.isEmpty(wrapper.kgMusic.getHashValue())) {
						continue;
					}
					if (response.currentItem.songName.equals(wrapper.kgMusic.getHashValue())) {
						response.favWrapper = wrapper;
						break;
					}
				}
			}
		} catch (Exception e) {
			KgLog.ignoreThrowable(e);
		}
	}

	@Override
	protected String getPath() {
		return "KuqunSonglistProtocol";
	}

}
