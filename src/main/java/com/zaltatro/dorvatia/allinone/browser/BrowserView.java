package com.zaltatro.dorvatia.allinone.browser;

import android.view.View;

import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;

public interface BrowserView {
    /**
     * 添加视图到容器
     */
    void addView(View view);

    /**
     * 加载URL
     */
    void loadUrl(String url);

    /**
     * 获取WebViewHost
     */
    WebViewHost getWebViewHost();

    /**
     * 设置标题
     */
    void setTitle(String title);

    /**
     * 关闭页面
     */
    void close();

    /**
     * 返回
     */
    void goBack();

    /**
     * 结果回调
     */
    void callbackResult(int code, String message);

    /**
     * 带消息的结果回调
     */
    void callbackWithMessage(int code, String message, String extra);

    /**
     * 带标志的结果回调
     */
    void callbackWithFlag(int code, String message, boolean flag);

    /**
     * 设置命令处理器
     */
    void setCommandHandler(CommandHandler handler, CommandCallback callback);

    /**
     * 命令回调接口
     */
    interface CommandCallback {
        void onCommand(H5Command command, String response);
    }
}
