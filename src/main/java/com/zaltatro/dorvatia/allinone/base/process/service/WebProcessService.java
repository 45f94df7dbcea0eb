package com.zaltatro.dorvatia.allinone.base.process.service;

/**
 * web进程（:web）对主进程提供的路由服务
 */
public class WebProcessService extends FAProcessServiceForSub {
}
