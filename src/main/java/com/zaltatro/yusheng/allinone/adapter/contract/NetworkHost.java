package com.zaltatro.yusheng.allinone.adapter.contract;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.agent.config.dns.DomainIpAgent;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

/**
 * 网络访问宿主接口
 */
public interface NetworkHost {

    /** A 通道请求构建器 */
    RequestBuilder getAgentA();

    /** B 通道请求构建器 */
    RequestBuilder getAgentB();

    /** C 通道请求构建器 */
    RequestBuilder getAgentC();

    /** 获取 HTTP 客户端 */
    DomainIpAgent getHttpAgent();

    /** 判断 Activity 是否处于可操作状态 */
    boolean isActivityReady(Activity activity);

    /** 判断 Context 是否可操作 */
    boolean isContextReady(Context context);

    /** 条件执行 */
    boolean runIfReady(Context context, Runnable action);

    /** 获取请求超时重试次数 */
    int getRetryCount();

    /** 使用自定义参数发起请求 */
    void requestWithParams(String url, RequestParams params,
                          NetworkCallbacks.BaseStringCallback callback);

    /** 是否已联网 */
    boolean isOnline();

    /** 是否已加密连接 */
    boolean isSecure();

    /** 网络模式 */
    void setNetworkMode(Context context, int mode);

}
