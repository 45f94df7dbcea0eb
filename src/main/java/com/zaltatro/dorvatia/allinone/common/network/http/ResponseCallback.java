/*
 * Receives a request's outcome: isSuss, request type, error code and string callback payload.
 */
package com.zaltatro.dorvatia.allinone.common.network.http;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;

/**
 * 请求结果回调。
 */
public interface ResponseCallback {
    void onResponse(boolean isSuss, int requestType, int errCode, BaseStringCallback msg);
}
