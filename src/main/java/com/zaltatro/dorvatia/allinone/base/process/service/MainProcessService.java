package com.zaltatro.dorvatia.allinone.base.process.service;

/**
 * 主进程对其他进程提供的路由服务
 */
public class MainProcessService extends FAProcessServiceForHost {
}
