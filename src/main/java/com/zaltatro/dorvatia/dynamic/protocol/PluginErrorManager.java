/*
 * Maps numeric plugin error codes to user-facing Chinese messages and forwards text messages to
 * one registered MessageCallback. The lookup table is a static map filled by the singleton's
 * constructor, so getErrorMessage calls getInstance first to make sure the map exists.
 */
package com.zaltatro.dorvatia.dynamic.protocol;

import android.text.TextUtils;

import java.util.HashMap;

public class PluginErrorManager {

    /**
     * Static, but assigned in the private constructor, so it stays null until the holder class
     * creates the singleton.
     */
    private static  HashMap<Integer, String> messages;
    private MessageCallback callback;

    /**
     * 异常信息回调
     */
    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    public static PluginErrorManager getInstance() {
        return ErrorManagerHolder.instance;
    }

    private static class ErrorManagerHolder {
        private static final PluginErrorManager instance = new PluginErrorManager();
    }

    private PluginErrorManager() {
        messages = new HashMap<>();
        //接口请求失败
        messages.put(1, "接口请求失败，请检查网络并重试!");
        //插件下载失败
        messages.put(2, "插件下载失败，请检查网络并重试!");
        //存储空间不足
        messages.put(3, "存储空间不足，请清理存储空间并重试!");
        messages.put(4, "插件加载失败，请重试!");
        messages.put(5, "插件加载失败，请重试!");
        //用户取消加载
        messages.put(6, "您已取消加载!");
        messages.put(7, "插件加载失败，请重试!");
        messages.put(100, "开播功能暂不开启");
    }

    /**
     * Drops the message silently when no callback is registered. Only the receiver from the latest
     * setCallback gets it.
     */
    public void dispatchMessage(String msg) {
        if (callback == null) {
            return;
        }
        callback.onMessage(msg);
    }

    public static String getErrorMessage(int code) {
        getInstance();
        String msg = messages.get(code);
        // Unknown codes fall back to the same generic load-failure text used for codes 4, 5 and 7;
        // for example, code 8 or code 0 returns that text.
        if (TextUtils.isEmpty(msg)) {
            msg = "插件加载失败，请重试!";
        }
        return msg;
    }

}
