package com.zaltatro.common.network.verify;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor of the user verification: adds the verification headers to each request and
 * hands each response to the callback; when the callback reports a passed verification, the
 * request is sent once more with the new headers.
 */
public class VerifyInterceptor implements Interceptor {

    private static final VerifyInterceptor INSTANCE = new VerifyInterceptor();

    private volatile boolean enable;
    private volatile VerifyCallback verifyCallback;

    public static VerifyInterceptor getInstance() {
        return INSTANCE;
    }

    private VerifyInterceptor() {
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setVerifyCallback(VerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        VerifyCallback callback = verifyCallback;
        if (!enable || callback == null) {
            return chain.proceed(chain.request());
        }
        Request request = withVerifyHeaders(chain.request(), callback);
        Response response = chain.proceed(request);
        if (callback.onVerify(response, request.url().toString())) {
            response.close();
            return chain.proceed(withVerifyHeaders(chain.request(), callback));
        }
        return response;
    }

    private static Request withVerifyHeaders(Request request, VerifyCallback callback) {
        Headers headers = callback.getVerifyHeaders();
        if (headers == null || headers.size() == 0) {
            return request;
        }
        Request.Builder builder = request.newBuilder();
        for (int i = 0; i < headers.size(); i++) {
            builder.header(headers.name(i), headers.value(i));
        }
        return builder.build();
    }
}
