/*
 * Holds a title and a body string; only the title can be read from outside, through the field or
 * getTitle.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TitleEvent implements BaseMarker
{
    public String title;
	public String getTitle() {
		return title;
	}
	public TitleEvent(String title, String body){
		this.body = body;
		this.title = title;
	}
	/**
	 * The empty default is overwritten by the constructor, so a null body argument leaves it null.
	 */
	private String body = "";
}
