package com.zaltatro.dorvatia.allinone.browser;

import android.view.View;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;

/**
 * 浏览器控制器接口：定义浏览器对外暴露的统一方法
 */
public interface BrowserController {
    /**
     * 设置可见性
     */
    void setVisible(boolean visible);

    /**
     * 注册命令Code
     */
    void registerCodes(int... codes);

    /**
     * 取消注册命令Code
     */
    void unregisterCodes(int... codes);

    /**
     * 设置默认处理器
     */
    void setDefaultHandler(CommandHandler handler);

    /**
     * 显示消息
     */
    void showMessage(String message);

    /**
     * 放置结果
     */
    void putResult(int code, String result);

    /**
     * 添加视图
     */
    void attachView(View view);

    /**
     * 获取WebViewHost
     */
    WebViewHost getWebViewHost();

    /**
     * 重新加载
     */
    void refresh();

    /**
     * 加载URL
     */
    void loadUrl(String url);

    /**
     * 返回
     */
    void goBack();

    /**
     * 关闭
     */
    void finish();

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();

    /**
     * 派发命令
     */
    void dispatchCode(int cmd);

    /**
     * 派发命令（带字符串）
     */
    void dispatchWithMessage(int cmd, String message, String extra);

    /**
     * 派发命令（带布尔值）
     */
    void dispatchWithFlag(int cmd, String message, boolean flag);

    /**
     * 获取当前URL
     */
    String getCurrentUrl();

    /**
     * Sends an event with its data to the page; the same channel as putResult.
     */
    default void sendEvent(int code, String msg) {
        putResult(code, msg);
    }

    /**
     * Calls the page's JavaScript function with the code and the data, as dispatchWithMessage does.
     */
    default void callJs(int code, String function, String data) {
        dispatchWithMessage(code, function, data);
    }
}
