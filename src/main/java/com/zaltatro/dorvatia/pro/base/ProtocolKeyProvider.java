package com.zaltatro.dorvatia.pro.base;

/**
 * A page that keeps its requests' callbacks under a protocol key; when a request ends, the
 * callback kept under that key is removed (BaseHttpRequest.removeCallbackForce).
 */
public interface ProtocolKeyProvider {

    /** The page's protocol key; empty when it keeps none. */
    String getKey();
}
