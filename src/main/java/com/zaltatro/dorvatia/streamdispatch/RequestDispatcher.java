package com.zaltatro.dorvatia.streamdispatch;

/**
 * 数据获取进行统一管理，可以统一用http, ws 还是复用app
 */
public class RequestDispatcher {

    static RequestHandler handler;

    static void setHandler(RequestHandler handler) {
        RequestDispatcher.handler = handler;
    }

    public static boolean sendRequest(String url, RequestHandler.ResponseCallback callback) {
        if (handler != null) {
            handler.get(url, callback);
            return true;
        }
        return false;
    }

    public interface RequestHandler {
        interface ResponseCallback {
            void onSuccess(int statusCode, byte[] responseBody);

            void onFailure(int statusCode, byte[] responseBody, Throwable error);
        }

        void get(String url, ResponseCallback callback);
    }
}
