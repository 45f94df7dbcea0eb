/*
 * Converts JSON from the room search into beans. parseBeanList and parsePosList walk an array,
 * skip elements that are not objects, and build each room with parseBean. parseBean reads each
 * field with an opt call, so a missing key gives 0 or an empty string. The list parser can also
 * rewrite image URLs to a requested size suffix. The position parser also records each room's
 * recommended slot.
 */
package com.zaltatro.android.kuqun.search.parse;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.entity.PosChildBean;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchJsonParser {
	/**
	 * 解析房间列表
	 */
	public static ArrayList<MiniChildBean> parseBeanList(JSONArray jsons, String imageSize) {
		// The result is never null: a null or empty array gives an empty list.
		ArrayList<MiniChildBean> beans = new ArrayList<MiniChildBean>();
		if (jsons != null && jsons.length() > 0) {
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject json = jsons.optJSONObject(i);
				if (json != null) {
					beans.add(parseBean(json, imageSize));
				}
			}
		}
		return beans;
	}

	public static ArrayList<PosChildBean> parsePosList(JSONArray jsons) {
		// Unlike parseBeanList, a null or empty array gives null here, so callers must check for
		// it.
		if (jsons == null || jsons.length() == 0) {
			return null;
		}

		ArrayList<PosChildBean> result = new ArrayList<>();

		for (int i = 0; i < jsons.length(); ++i) {
			JSONObject json = jsons.optJSONObject(i);
			if (json == null) {
				continue;
			}
			PosChildBean posChildBean = new PosChildBean();
			// Passing an empty size keeps the image URL exactly as the server sent it.
			posChildBean.bean = parseBean(json, "");//房間信息
			posChildBean.pos = json.optInt("pos");
			// The slot is copied onto the room bean so it stays available when the bean is used
			// without its wrapper.
			posChildBean.bean.recommendPos = posChildBean.pos;
			result.add(posChildBean);
		}

		return result;
	}

	/**
	 * 解析单个房间
	 */
	public static MiniChildBean parseBean(JSONObject json, String size) {
		MiniChildBean bean = new MiniChildBean();
		bean.groupId = json.optInt("group_id");
		bean.setName(json.optString("name"));
		bean.imgUrl = json.optString("img");
		// The suffix is only replaced when a size is given. For example, an empty size skips
		// ImageUrls entirely.
		if (!TextUtils.isEmpty(size)) {
			bean.imgUrl = ImageUrls.replaceSizeSuffix(bean.imgUrl, size);
		}
		bean.online_count = json.optInt("online_count");
		bean.distance = json.optInt("distance");
		bean.live_status = json.optInt("live_status");
		bean.live_mode = json.optInt("live_mode");
		bean.capacity = json.optInt("capacity");
		bean.recomJson = json.optString("recomJson");
		bean.audience = json.optInt("audience");
		bean.redPacks = json.optInt("redpacks");
		bean.pendantUrl = json.optString("headwear_url");
		bean.playMode = json.optInt("play_mode");
		bean.songName = json.optString("songname");
		bean.dj_online = json.optInt("dj_online");
		bean.shwtype = json.optInt("shwtype", 0);
		bean.setNickName(json.optString("nick_name"));
		bean.setGroupName(json.optString("group_name"));
		bean.heat = json.optInt("heat");
		bean.captain = json.optLong("captain");
		bean.fxRoomId = json.optInt("fx_roomid");
		try {
			JSONObject tabJson = json.optJSONObject("tab");
			if(tabJson!=null) {
				bean.activityLabelType = tabJson.optInt("type");
				bean.activityLabel = tabJson.optString("content");
			}

			// getJSONArray throws when "labels" is absent. The catch then ends parsing, but the
			// tab fields read above have already been applied. Labels are appended to the bean's
			// existing list and are not replaced.
			JSONArray labels = json.getJSONArray("labels");
			if(labels!=null && labels.length()>0) {
				for(int i=0;i<labels.length();i++) {
					String tag = labels.optString(i);
					bean.labels.add(tag);
				}
			}
		} catch (JSONException e) {
			KgLog.ignoreThrowable(e);
		}
		return bean;
	}
}
