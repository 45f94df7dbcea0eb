package com.zaltatro.dorvatia.allinone.common.network.http;

/**
 * Config keys of requests that name their URL entry by id rather than by an inline FxConfigKey.
 * The keys are named after the request each one serves (the server's own names appear nowhere).
 */
public final class HttpConfigIds {
    /** Radio station stream addresses (video/pull single live stream mo). */
    public static final FxConfigKey RADIO_STREAM_MO = new FxConfigKey("api.fx.video.pull_single_live_stream_mo");
    /** Offline room short video play list (fxservice offline_content playList). */
    public static final FxConfigKey OFFLINE_PLAY_LIST = new FxConfigKey("api.fx.fxservice.offline_content_offline_playList");

    private HttpConfigIds() {
    }
}
