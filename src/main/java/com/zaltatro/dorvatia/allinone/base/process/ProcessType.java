package com.zaltatro.dorvatia.allinone.base.process;

/**
 * 请求的目标进程
 */
public enum ProcessType {
    /** 主进程 */
    MAIN,
    /** 承载容器的host进程 */
    HOST,
    /** web进程 */
    WEB,
    /** 直播间进程 */
    LIVE
}
