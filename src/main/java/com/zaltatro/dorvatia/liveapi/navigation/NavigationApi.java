package com.zaltatro.dorvatia.liveapi.navigation;

import com.zaltatro.yusheng.allinone.adapter.contract.YsRoomHost;

//协议跳转相关处理的帮助类
public interface NavigationApi  {
    //获取协议跳转控制的代理
    YsRoomHost getNavigationProvider();
}
