package com.zaltatro.dorvatia.modul.mainframe.helper;

/**
 * 直播首屏tab容器的配置信息
 */
public class MainTabConfig {

    /**
     * 首屏多tab框架下的选中页面id
     */
    public int selectedId = -1;

    public int position;

    public String title = "";

    public String url = "";

    /**
     * Message-center tab to open with a chat, or -1 for none; the chat fields below go with it.
     */
    public int imIndex = -1;

    public String chatFromKugouId = "";

    public String chatToKugouId = "";

    public int chatType;

    private MainTabConfig() {
    }

    /**
     * One instance per process, created by the holder class on the first call.
     */
    public static MainTabConfig getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private final static MainTabConfig instance = new MainTabConfig();
    }
}
