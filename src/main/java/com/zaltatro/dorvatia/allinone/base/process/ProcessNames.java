package com.zaltatro.dorvatia.allinone.base.process;

/**
 * 进程名称
 */
public class ProcessNames {
    /** 主进程 */
    public static final String MAIN = ProcessConstants.LITE;
}
