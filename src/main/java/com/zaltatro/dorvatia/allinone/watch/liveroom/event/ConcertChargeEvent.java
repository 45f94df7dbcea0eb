package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Sent by the concert ticket web page: type 1 and 3 ask for the stored charge refusal (answered to
 * the page's callBack function), type 2 asks to check the camera switch again.
 */
public class ConcertChargeEvent implements BaseMarker {
    public int type;
    public String callBack;
}
