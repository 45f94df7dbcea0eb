/*
 * Each constant carries the string that MpApmTracer appends after a program id and a "#" to key
 * its trace, and writes before the cost in a record such as "download:120".
 */
package com.zaltatro.dorvatia.allinone.base.famp.apm;

/**
 * 小程序启动流程中计时的各个阶段，type 为计时记录的名字
 */
public enum MPApmType {
    /** 下载小程序包 */
    DOWNLOAD("download"),
    /** 启动生命周期 */
    START_LIFE_CYCLE("startLifeCycle"),
    /** 打开当前小程序 */
    OPEN_CURRENT_PROGRAM("openCurrentProgram"),
    /** 半屏页打开小程序 */
    OPEN_FOR_HALF_PAGE("openForHalfPage"),
    /** 小程序加载完成 */
    LOAD_MP_FINISH("loadMpFinish"),
    /** webView页面加载完成 */
    LOAD_PAGE_FINISH("loadPageFinish"),
    /** 首屏 */
    FIRST_SCREEN("firstScreen"),
    /** webView首屏 */
    WEB_VIEW_FIRST_SCREEN("webViewFirstScreen"),
    /** 加载webView到首屏 */
    LOAD_WEB_VIEW_FIRST_SCREEN("loadWebViewFirstScreen");

    /**
     * Should stay distinct among the constants, since two stages with one string would share a
     * trace key.
     */
    private final String type;

    MPApmType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
