// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.callback.IZegoLivePublisherExCallback): extra publisher events (none are raised by this stand-in).
package com.zego.zegoliveroom.callback;

public interface IZegoLivePublisherExCallback {
}
