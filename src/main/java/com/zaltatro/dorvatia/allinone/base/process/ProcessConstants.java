package com.zaltatro.dorvatia.allinone.base.process;

/**
 * 参与路由的进程，以相对包名的进程后缀表示
 */
public class ProcessConstants {
    /** 主进程 */
    public static final String LITE = "";
    /** web进程 */
    public static final String WEB = ":web";
}
