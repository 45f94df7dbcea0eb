/*
 * Two calls through which a finished request's NetResponse reaches its caller.
 */
package com.zaltatro.dorvatia.allinone.base.net.service;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;

public interface ResponseCallback<T> {
    void onSuccess(NetResponse<T> response);

    void onFailure(NetResponse<T> response);
}
