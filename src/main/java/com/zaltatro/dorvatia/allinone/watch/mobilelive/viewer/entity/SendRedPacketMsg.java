/*
 * Socket message whose content holds a title, total and remaining counts, and a double total
 * amount; content starts null until set.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SendRedPacketMsg extends MobileSocketEntity implements BaseMarker{
	public RedPacketContent content;
	
	public static class RedPacketContent implements BaseMarker{
		public String title;
		public int totalCount;
		public int remainCount;
		public double totalAmount;
	}
}
