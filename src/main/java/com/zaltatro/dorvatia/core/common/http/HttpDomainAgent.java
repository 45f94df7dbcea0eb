/*
 * Narrows the inherited domain-to-IP lookup so it runs only when proxy mode is off, HTTP DNS is
 * enabled and the host is in a static allow set, which is loaded once from
 * FAConstant.getHttpDnsPaths. Every other case returns null, including an empty host.
 */
package com.zaltatro.dorvatia.core.common.http;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.agent.config.dns.DomainIpAgent;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.proxy.ProxyManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpDomainAgent extends DomainIpAgent {
    /**
     * Set to true after the first load even when the configured list is null or empty. The list is
     * therefore read at most once per process, and later changes to it are not seen.
     */
    private static boolean dnsLoaded = false;
    private static final Set<String> dnsHostSet = new HashSet<>();

    @Override
    public String[] getDomainIps(String cacheKey, String originHost) {
        if (!ProxyManager.getInstance().isProxyMode() && FAConstant.isHttpDnsEnabled() && this.isAllowedHost(originHost)) {
            return super.getDomainIps(cacheKey, originHost);
        }
        return null;
    }

    private boolean isAllowedHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        synchronized (dnsHostSet) {
            if (!dnsLoaded) {
                String[] hosts = FAConstant.getHttpDnsPaths();
                if (hosts != null && hosts.length > 0) {
                    Collections.addAll(dnsHostSet, hosts);
                }
                dnsLoaded = true;
            }
            return dnsHostSet.contains(host);
        }
    }
}
