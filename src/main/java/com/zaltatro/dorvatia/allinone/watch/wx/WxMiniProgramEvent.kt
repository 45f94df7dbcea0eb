package com.zaltatro.dorvatia.allinone.watch.wx

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * 小程序路径事件<BR></BR>
 */
class WxMiniProgramEvent : BaseMarker {

    var type = 0

    /**
     * Holds the path built by parseEvent, ending with kugouId, token and roomId.
     */
    var path: String? = ""

    /** The web page's callback id to answer once the mini program responds; 0 when none. */
    var callbackId = 0
}
