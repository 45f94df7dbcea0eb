package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TitleEvent implements BaseMarker
{
    public String title;
	public String getTitle() {
		return body;
	}
	public TitleEvent(String title, String body){
		this.body = title;
		this.title = body;
	}
	/**
	 * Starts empty, but the only constructor always overwrites it with an argument, which may be
	 * null.
	 */
	private String body = "";
}
