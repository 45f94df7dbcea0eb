package com.zaltatro.dorvatia.allinone.common.constant;

/**
 * Default hosts and pages, used where the server config names none. Hosts follow ServerUrls
 * (mo.example for the api, h5.example for web pages); a run points them at another server through
 * the server config.
 */
public class DefaultUrls {
    public static final String IMAGE_BASE = "https://img.example/";
    public static final String WEB_BASE = "https://h5.example";
    public static final String DEFAULT_SOCKET_DOMAINS = "socket.example";

    public static final String CUSTOMER_SERVICE_URL = WEB_BASE + "/cterm/customer_service/index.html";
    public static final String CUSTOMER_SERVICE = CUSTOMER_SERVICE_URL;
    public static final String customerServiceUrl = CUSTOMER_SERVICE_URL;
    public static final String FEEDBACK_URL = WEB_BASE + "/cterm/feedback/index.html";
    public static final String CLIENT_CENTER_URL = WEB_BASE + "/cterm/client_center/index.html";
    public static final String LUCKY_GIFT_ERROR_URL = WEB_BASE + "/cterm/lucky_gift/error.html";
    public static final String LIVING_ROOM_SHARE_URL = WEB_BASE + "/cterm/share/room.html";
    public static final String MV_PLAY_SHARE_URL = WEB_BASE + "/cterm/share/mv.html";
    public static final String RECHARGE_URL = WEB_BASE + "/cterm/recharge/index.html";
    public static final String STAR_MASTER_PAGE_URL = WEB_BASE + "/cterm/star_master/index.html";
}
