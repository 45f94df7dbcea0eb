/*
 * Reads and writes the per-star detail cache held by LiveRoomStateHelper, chosen by useCache, and
 * formats show durations given in milliseconds. cacheMicStars merges server details into that map
 * keyed by kugouId, and the getters read single fields back with fixed defaults when a star is
 * missing. parseContent and parseLongOrZero turn strings into values and return null or 0 instead
 * of throwing.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.zaltatro.dorvatia.allinone.utils.JsonHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.MicStarDetailInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 麦上秀星详情缓存读写及时长格式化工具
 */
public class MicStarDetailHelper {
	public static boolean enabled;

	public static void cacheMicStars(boolean useCache, List<MicStarDetailInfo> data) {
		if (data == null) {
			return;
		}
		// Merges instead of replacing, so existing entries stay. A star listed again, even twice
		// within data, keeps the last info seen.
		LongSparseArray<MicStarDetailInfo> cachedMicStarMap = LiveRoomStateHelper.getMicStarDetailMap(useCache);
		if (cachedMicStarMap == null) {
			cachedMicStarMap = new LongSparseArray<>();
		}
		for (MicStarDetailInfo info : data) {
			cachedMicStarMap.put(info.kugouId, info);
		}
		LiveRoomStateHelper.setMicStarDetailMap(useCache, cachedMicStarMap);
	}

	public static String getUserLogo(boolean useCache, Long kugouId) {
		LongSparseArray<MicStarDetailInfo> resMap = LiveRoomStateHelper.getMicStarDetailMap(useCache);
		if (resMap != null && resMap.get(kugouId) != null) {
			return resMap.get(kugouId).userLogo;
		}
		return "";
	}

	public static String getNickName(boolean useCache, Long kugouId) {
		LongSparseArray<MicStarDetailInfo> resMap = LiveRoomStateHelper.getMicStarDetailMap(useCache);
		if (resMap != null && resMap.get(kugouId) != null) {
			return resMap.get(kugouId).nickName;
		}
		return "";
	}

	public static int getMicNo(boolean useCache, Long kugouId) {
		LongSparseArray<MicStarDetailInfo> resMap = LiveRoomStateHelper.getMicStarDetailMap(useCache);
		if (resMap != null && resMap.get(kugouId) != null) {
			return resMap.get(kugouId).micNo;
		}
		// Defaults to mic 1 when the star is not cached.
		return 1;
	}

	public static long parseLongOrZero(String s) {
		// Null, empty or non-numeric input gives 0, and so does a value outside the long range.
		if (TextUtils.isEmpty(s)) {
			return 0;
		}
		long res;
		try {
			res = Long.valueOf(s);
		} catch (Exception ignored) {
			res = 0;
		}
		return res;
	}

	public static <T> T parseContent(final String info, final Class<T> t) {
		try {
			JSONObject json = new JSONObject(info);
			JSONObject contentObject = json.optJSONObject("content");
			// Only an object under content is parsed. A missing or non-object content, or text
			// that is not JSON, gives null.
			if (contentObject != null) {
				return JsonHelper.fromJson(contentObject.toString(), t);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 全量显示时长
	 * @param duration 持续时间
	 * @return result
	 */
	public static String formatDuration(long duration) {
		// Milliseconds are truncated to whole seconds. For example, 45000 gives 45, 125000 gives
		// 02:05 and 3725000 gives 01:02:05.
		duration = duration / 1000;
		String result;
		if (duration < 60) {
			result = String.format("%d", duration);
		} else {
			if (duration < 3600) {
				int minutes = (int) Math.floor(duration / 60);
				long seconds1 = duration % 60;
				result = String.format("%02d:%02d", minutes, seconds1);
			} else {
				int hours = (int) Math.floor(duration / 3600);
				long duration1 = duration % 3600;
				int minutes = (int) Math.floor(duration1 / 60);
				long seconds1 = duration1 % 60;
				result = String.format("%02d:%02d:%02d", hours, minutes, seconds1);
			}
		}
		return result;
	}

	/**
	 * 不足60秒第一位补0
	 * @param duration 持续时间
	 * @return result
	 */
	public static String formatTimer(long duration) {
		// Works like formatDuration except under a minute, where the value is padded as minutes
		// and seconds, so 45000 gives 00:45.
		duration = duration / 1000;
		String result;
		if (duration < 60) {
			result = String.format("%02d:%02d", 0, duration);
		} else {
			if (duration < 3600) {
				int minutes = (int) Math.floor(duration / 60);
				long seconds1 = duration % 60;
				result = String.format("%02d:%02d", minutes, seconds1);
			} else {
				int hours = (int) Math.floor(duration / 3600);
				long duration1 = duration % 3600;
				int minutes = (int) Math.floor(duration1 / 60);
				long seconds1 = duration1 % 60;
				result = String.format("%02d:%02d:%02d", hours, minutes, seconds1);
			}
		}
		return result;
	}

	public static void log(String input) {
	}
}
