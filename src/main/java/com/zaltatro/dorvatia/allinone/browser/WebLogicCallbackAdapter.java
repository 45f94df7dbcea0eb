package com.zaltatro.dorvatia.allinone.browser;

import android.net.Uri;

import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;

/**
 * Command handler with the page callbacks of a web view as well; a subclass overrides only the
 * callbacks it needs. Raw commands go on to onReceiveSubscribeCmd.
 */
public class WebLogicCallbackAdapter extends CommandHandler {

    @Override
    public void onCommand(H5Command command) {
        onReceiveSubscribeCmd(command);
    }

    /**
     * 订阅命令回调
     */
    public void onReceiveSubscribeCmd(H5Command command) {
    }

    /**
     * 页面开始加载
     */
    public void onPageStarted() {
    }

    /**
     * 页面加载完成
     */
    public void onPageFinished() {
    }

    /**
     * 页面加载出错
     */
    public void onPageError(int code) {
    }

    /**
     * 页面请求的HTTP错误
     */
    public void onHttpError(int code, Uri uri) {
    }
}
