/*
 * Holds a static list of display delays keyed by integer ids, filled once from remote int configs
 * by registerDefaults and looked up by getItem. The list is shared by all callers, and addItem
 * appends without checking for an existing key.
 */
package com.zaltatro.dorvatia.allinone.common.base.config;

import com.zaltatro.dorvatia.allinone.common.base.priority.DelegateInitHelper;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

import java.util.ArrayList;
import java.util.List;

public class ShowDelayConfig {

	private static List<ShowDelayItem> items = new ArrayList<ShowDelayItem>();

	public static class ShowDelayItem {
		public int key;
		public int delay;

		public ShowDelayItem(int k, int d) {
			key = k;
			delay = d;
		}
	}

	public static void registerDefaults() {
		// Only the first call on an empty list registers, and
		// DelegateInitHelper.sendHistoryMessage runs with it; later calls do nothing.
		if (items.isEmpty()) {
			// 與現有 fx_* config 的映射
			DelegateInitHelper.sendHistoryMessage();
			addItem(100002, FAConstant.getIntConfig(FAConstantKey.fx_liveroom_show_delay_star_introduce));
			addItem(100003, FAConstant.getIntConfig(FAConstantKey.fx_liveroom_show_delay_room_notice));
			addItem(100004, FAConstant.getIntConfig(FAConstantKey.fx_liveroom_show_delay_title_song_guid));
			addItem(100005, FAConstant.getIntConfig(FAConstantKey.fx_liveroom_show_delay_platform_notice));
			addItem(100006, FAConstant.getIntConfig(FAConstantKey.fx_liveroom_show_delay_bean_fans_guide));
			addItem(100007, FAConstant.getIntConfig(FAConstantKey.fx_liveroom_show_delay_chat_guid));
			addItem(100008, FAConstant.getIntConfig(FAConstantKey.fx_liveroom_show_delay_star_interation));
			// Integer division by 1000, so a config of 4500 gives 4.
			addItem(100009, FAConstant.getIntConfig(FAConstantKey.notice_follow_time)/1000); //follow notice
			addItem(100010, 0);
			addItem(100011, 0);
			addItem(100012, 0);
			addItem(100014, 0);
			addItem(100015 , FAConstant.getIntConfig(FAConstantKey.fx_liveroom_show_delay_fans_level_guide));
			addItem(100016, 0);
			addItem(100017, FAConstant.getIntConfig(FAConstantKey.fx_liveroom_show_delay_light_fans_plate_guide));
			addItem(100018, 3);
			addItem(100020, 0);
		}
	}

	public static void addItem(int key, int delay) {
		items.add(new ShowDelayItem(key, delay));
	}

	public static ShowDelayItem getItem(int key) {
		// A linear scan that returns the first match, so a key added twice keeps its earlier
		// delay. Returns null when the key was never added, including before registerDefaults.
		for (ShowDelayItem item : items) {
			if (item.key == key) {
				return item;
			}
		}
		return null;
	}

}
