package com.zaltatro.dorvatia.allinone.sdk.main.live.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Plain event payload; every field is public.
 */
public class GiftSendEvent implements BaseMarker {
	public int eventType;
	public int count;
	public boolean showAnimation;
	public String senderName;
	public boolean isCombo;
	public boolean isFree;
	public boolean playSound;
	public boolean needRefresh;
	public boolean showBanner;
	public String message;
	public GiftTarget target;

	public GiftSendEvent() {

	}

	/**
	 * Only needRefresh is set; every other field keeps its default of false, 0 or null.
	 */
	public GiftSendEvent(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

}
