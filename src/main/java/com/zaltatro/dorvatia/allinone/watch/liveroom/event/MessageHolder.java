/*
 * Mutable holder for a Message with no constructor, so message is null until assigned.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import android.os.Message;

public class MessageHolder {
	public Message message;
}
