package com.zaltatro.dorvatia.allinone.browser.h5;

import org.json.JSONObject;

/**
 * H5命令：H5发送的指令结构
 */
public class H5Command {
    /**
     * 一级指令
     */
    private int cmd;

    /**
     * 二级指令
     */
    private int subCmd;

    /**
     * 内容
     */
    private JSONObject content;

    /**
     * 回调函数名
     */
    private String callback;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "H5Command{" +
                "cmd=" + cmd +
                ", subCmd=" + subCmd +
                ", content=" + content +
                ", callback='" + callback + '\'' +
                '}';
    }
}
