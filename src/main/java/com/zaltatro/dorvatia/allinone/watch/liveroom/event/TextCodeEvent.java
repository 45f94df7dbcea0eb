/*
 * Immutable pair of text and int code, read through getters.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TextCodeEvent implements BaseMarker
{

	public TextCodeEvent(String text, int code)
	{
		this.text = text;
		this.code = code;
	}

	/**
	 * Delegates to the two-argument constructor with code 0, so new TextCodeEvent("x") has
	 * getCode() equal to 0.
	 */
	public TextCodeEvent(String text)
	{
		this(text, 0);
	}

	public String getText()
	{
		return text;
	}

	public int getCode()
	{
		return code;
	}



	private final String text;
	private final int code;
}
