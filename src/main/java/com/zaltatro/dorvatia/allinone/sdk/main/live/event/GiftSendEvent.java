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
	/** The gift to send (its id, and its NFT id for an NFT gift). */
	public int giftId;
	public String nftId;
	/** Send the gift right away. */
	public boolean autoSend;
	/** The send was started from the gift guide icon. */
	public boolean fromGuide;

	public GiftSendEvent() {

	}

	/**
	 * Only needRefresh is set; every other field keeps its default of false, 0 or null.
	 */
	public GiftSendEvent(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

}
