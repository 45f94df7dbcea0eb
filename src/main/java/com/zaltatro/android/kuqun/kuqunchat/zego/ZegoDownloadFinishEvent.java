/*
 * Describes a finished download of the resources: which entry point started it and, for automatic
 * downloads, the link details that go with it.
 */
package com.zaltatro.android.kuqun.kuqunchat.zego;

import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunAutoLinkBean;

public class ZegoDownloadFinishEvent {
    /**
     * 是否自动下载
     */
    public boolean isAutoDownload = false;

    /**
     * 链接信息
     */
    public KuqunAutoLinkBean linkBean;

    /**
     * 从哪个入口触发的下载
     */
    public int from;

    /**
     * 自动下载
     */
    public final static int FROM_AUTO_DOWNLOAD = 0;

    /**
     * 开直播前的检查
     */
    public final static int FROM_PRE_LIVE = 1;

    /**
     * 申请连麦
     */
    public final static int FROM_APPLY_LINK = 2;

    /**
     * 切换主播
     */
    public final static int FROM_HOST_SWITCH = 3;

    /**
     * 自动进入房间
     */
    public final static int FROM_AUTO_ENTER_ROOM = 4;

    /**
     * ugc直播
     */
    public final static int FROM_UGC_START_LIVE = 5;

    /**
     * from is meant to be one of the FROM_ constants; linkBean stays null on events built directly
     * with this constructor.
     */
    public ZegoDownloadFinishEvent(int from) {
        isAutoDownload = false;
        this.from = from;
    }

    /**
     * The constructor always sets isAutoDownload to false, so this factory switches it to true
     * afterwards and attaches the link bean, giving callers a single call for the automatic case.
     */
    public static ZegoDownloadFinishEvent obtainForAuto(KuqunAutoLinkBean linkBean, int from) {
        ZegoDownloadFinishEvent event = new ZegoDownloadFinishEvent(from);
        event.isAutoDownload = true;
        event.linkBean = linkBean;
        return event;
    }

}
