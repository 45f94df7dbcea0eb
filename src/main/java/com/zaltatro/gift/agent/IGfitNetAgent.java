package com.zaltatro.gift.agent;

import java.util.Map;

/**
 * The network of the gift module, given by the host app: one request and its answer as text.
 */
public interface IGfitNetAgent {

    /**
     * GET (isGet) with params as query, or POST of body with the content type. The answer text
     * goes to onSuccess, a failure to onFail.
     */
    void request(String url, boolean isGet, Map<String, Object> params, String body, String contentType,
                 IGfitNetAgentCallBack callBack);

    interface IGfitNetAgentCallBack {
        void onSuccess(String result);

        /** errCode: the HTTP or network error; got: what came back; fail: the reason. */
        void onFail(int errCode, String got, String fail);
    }
}
