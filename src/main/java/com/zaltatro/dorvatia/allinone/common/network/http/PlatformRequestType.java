package com.zaltatro.dorvatia.allinone.common.network.http;

/**
 * Config entries of the platform service's requests: each names the configured url that replaces
 * the request's built-in one.
 */
public final class PlatformRequestType {

    /** The young-mode service's check of the user's real-name certification. */
    public static final FxConfigKey CHECK_CERTIFICATION = new FxConfigKey("CHECK_CERTIFICATION");

    private PlatformRequestType() {
    }
}
