/*
 * Implements the NetworkHost contract by forwarding each call, with arguments and results
 * unchanged, to the network adapter. That adapter is looked up again on every call through
 * AdapterDelegateProvider.instance.getDelegate().createNetworkAdapter(). Nothing is cached here,
 * so values such as getRetryCount or isOnline reflect the adapter at the moment of the call.
 */
package com.zaltatro.yusheng.allinone.provider.delegate;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.agent.config.dns.DomainIpAgent;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.NetworkHost;

/**
 * 宿主抽象 - 网络相关 Provider
 */
public class NetworkProvider implements NetworkHost {
    /**
     * getAgentA, getAgentB and getAgentC are three separate adapter calls, and the adapter decides
     * which RequestBuilder each one hands back.
     */
    @Override
    public RequestBuilder getAgentA() {
        return AdapterDelegateProvider.instance.getDelegate().createNetworkAdapter().getAgentA();
    }

    @Override
    public RequestBuilder getAgentB() {
        return AdapterDelegateProvider.instance.getDelegate().createNetworkAdapter().getAgentB();
    }

    @Override
    public RequestBuilder getAgentC() {
        return AdapterDelegateProvider.instance.getDelegate().createNetworkAdapter().getAgentC();
    }

    @Override
    public DomainIpAgent getHttpAgent() {
        return AdapterDelegateProvider.instance.getDelegate().createNetworkAdapter().getHttpAgent();
    }

    /**
     * The count is read fresh on each call, so callers that loop on it see any change the adapter
     * makes.
     */
    @Override
    public int getRetryCount() {
        return AdapterDelegateProvider.instance.getDelegate().createNetworkAdapter().getRetryCount();
    }

    @Override
    public boolean isOnline() {
        return AdapterDelegateProvider.instance.getDelegate().createNetworkAdapter().isOnline();
    }

    @Override
    public boolean isSecure() {
        return AdapterDelegateProvider.instance.getDelegate().createNetworkAdapter().isSecure();
    }

    @Override
    public boolean isActivityReady(Activity activity) {
        return AdapterDelegateProvider.instance.getDelegate().createNetworkAdapter().isActivityReady(activity);
    }

    @Override
    public boolean isContextReady(Context context) {
        return AdapterDelegateProvider.instance.getDelegate().createNetworkAdapter().isContextReady(context);
    }

    /**
     * The boolean comes from the adapter, which alone decides whether the runnable runs.
     */
    @Override
    public boolean runIfReady(Context context, Runnable runnable) {
        return AdapterDelegateProvider.instance.getDelegate().createNetworkAdapter().runIfReady(context, runnable);
    }

    /**
     * The int mode is passed as is, with no range check here.
     */
    @Override
    public void setNetworkMode(Context context, int mode) {
        AdapterDelegateProvider.instance.getDelegate().createNetworkAdapter().setNetworkMode(context, mode);
    }

    /**
     * Returns nothing, so the response arrives only through the BaseStringCallback handed to the
     * adapter.
     */
    @Override
    public void requestWithParams(String url, RequestParams params, NetworkCallbacks.BaseStringCallback callback) {
        AdapterDelegateProvider.instance.getDelegate().createNetworkAdapter().requestWithParams(url, params, callback);
    }
}
