package com.zaltatro.dorvatia.allinone.watch.connectmic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The room's activity entry asks to open the connect-mic (mic link) panel; receiving it is the
 * signal.
 */
public class MicLinkEvent implements BaseMarker {
}
