/*
 * Enumerates the dynamically loaded plugins. Each constant pairs the plugin name, which
 * PluginServiceImpl.queryPlugin copies into a PluginEntity and loadPlugin turns into a file name,
 * with two prompt texts: one asking whether to download and one shown while downloading.
 */
package com.zaltatro.dorvatia.dynamic.service;

/**
 * @desc 所有插件名称定义
 */
public enum FxDynamicPlugin{
    MICSDK("micsdk","是否下载连麦插件","连麦插件下载中"),
    BEAUTYSDK("beautysdk","是否下载beauty插件","beauty插件下载中"),
    BYTESDK("bytesdk","是否下载byte插件","byte插件下载中"),
    FLUTTERSDK("fluttersdk","是否下载flutter插件","flutter插件下载中"),
    P2PSDK("p2psdk","是否下载P2P插件","P2P插件下载中"),
    MSCSDK("mscsdk","是否下载语音翻译插件(1.4M)","语音翻译插件下载中"),
    PAGSDK("pagsdk","是否下载PAG插件","PAG插件下载中");
    private String pluginName;//插件名称
    private String wifiHints;//Wi-Fi环境下插件下载提示
    private String downloadHints;//插件下载中提示

    /**
     * Argument order is name, then download-confirmation text, then in-progress text; swapping the
     * last two would show the wrong prompt.
     */
    FxDynamicPlugin(String pluginName,String wifiHints, String downloadHints) {
        this.pluginName=pluginName;
        this.wifiHints=wifiHints;
        this.downloadHints=downloadHints;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getWifiHints() {
        return wifiHints;
    }

    public String getDownloadHints() {
        return downloadHints;
    }
}
