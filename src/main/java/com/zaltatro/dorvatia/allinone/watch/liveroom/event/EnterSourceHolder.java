/*
 * Mutable holder for a Source with no constructor, so source starts null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.enterproxy.Source;

public class EnterSourceHolder {
	public Source source;
}
