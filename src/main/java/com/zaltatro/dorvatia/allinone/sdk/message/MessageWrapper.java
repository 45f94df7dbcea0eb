/*
 * Holds one public, mutable text string and marks it with the BaseMarker interface.
 */
package com.zaltatro.dorvatia.allinone.sdk.message;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class MessageWrapper implements BaseMarker {

	public String text;

	public MessageWrapper(String text) {
		this.text = text;
	}
}
