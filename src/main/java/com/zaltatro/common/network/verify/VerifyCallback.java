package com.zaltatro.common.network.verify;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * Decides whether a response asks the user to verify, runs that verification, and supplies the
 * headers that carry its result.
 */
public interface VerifyCallback {

    /**
     * Called for every response while the interceptor is enabled; may block until the user has
     * verified.
     *
     * @return true when the verification passed and the request should be sent again
     */
    boolean onVerify(Response response, String url);

    /**
     * Headers added to every request; null for none.
     */
    Headers getVerifyHeaders();
}
