package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A web dialog showed the result page of a mini program game: carries the program's appId from
 * the page's url.
 */
public class MiniProgramAppIdEvent implements BaseMarker {
    public final String appId;

    public MiniProgramAppIdEvent(String appId) {
        this.appId = appId;
    }
}
