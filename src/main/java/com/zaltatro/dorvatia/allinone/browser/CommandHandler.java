package com.zaltatro.dorvatia.allinone.browser;

import android.net.Uri;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;

import org.json.JSONObject;

/**
 * 命令处理器：定义命令的回调方法
 */
public class CommandHandler {
    /**
     * 命令回调
     */
    public void onCode(int cmd) {
    }

    /**
     * 消息回调
     */
    public void onMessage(Message msg) {
    }

    /**
     * 带JSON的命令回调
     */
    public void onCodeWithJson(int cmd, JSONObject json) {
    }

    /**
     * 带地址的命令回调
     */
    public void onCodeWithUri(int cmd, Uri uri) {
    }

    /**
     * 原始命令回调
     */
    public void onCommand(H5Command command) {
    }

    /**
     * 事件回调
     */
    public void onEvent(String event) {
    }

    /**
     * 返回回调
     */
    public void onBack() {
    }

    /**
     * 关闭回调
     */
    public void onClose() {
    }

    /**
     * URL变化回调
     */
    public void onUrlChanged(String url) {
    }

    /**
     * 重置回调
     */
    public void onReset() {
    }

    /**
     * 获取处理器名称
     */
    public String getName() {
        return "";
    }
}
