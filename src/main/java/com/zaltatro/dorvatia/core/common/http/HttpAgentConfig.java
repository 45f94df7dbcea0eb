/*
 * Supplies the network agent's settings by reading them on every call from FAConstant,
 * ProxyManager, AppConfig and HttpClientFactory, so a changed flag takes effect on the next query
 * without rebuilding anything. Several getters check proxy mode or a feature flag and return null
 * when that check fails, and a caller must handle that null. The only state is two static host
 * sets. Each is filled lazily under its own lock the first time a lookup finds it empty, and
 * nothing here clears it afterwards.
 */
package com.zaltatro.dorvatia.core.common.http;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.agent.executor.RequestExecutor;
import com.zaltatro.dorvatia.allinone.base.net.agent.config.DispatchDomain;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.proxy.ProxyManager;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述：Agent兼容的配置管理类
 */

public class HttpAgentConfig implements com.zaltatro.dorvatia.allinone.base.net.agent.config.AgentConfigProvider {
    /**
     * Whitelist copy used by isWhitelistedHost. It is static, so all instances share it, and it is
     * a different field from HttpDomainAgent's set of the same name. Its own monitor guards every
     * access.
     */
    private static final Set<String> dnsHostSet = new HashSet<>();
    /**
     * Fixed collect hostnames for isCollectHost, filled on first use under this set's own monitor.
     */
    private static final Set<String> collectHostSet = new HashSet<>();

    @Override
    public String[] getDnsHosts() {
        // Null unless proxy mode is off and HTTP DNS is enabled, so no DNS hosts are offered while
        // in proxy mode.
        if (!ProxyManager.getInstance().isProxyMode() && FAConstant.isHttpDnsEnabled()) {
            return FAConstant.getHttpDnsHosts();
        }
        return null;
    }

    @Override
    public String getDefaultHost() {
        // The default host is null in proxy mode.
        if (!ProxyManager.getInstance().isProxyMode()) {
            return FAConstant.getDomainIpServiceConfig();
        }
        return null;
    }

    @Override
    public String getApiHost() {
        return FAConstant.getNetRequestSmartConfig();
    }

    @Override
    public String getProfilePath() {
        // Recomputed on each call as the app's files directory, then the path separator, then
        // "httpdomainipprofile".
        return LiveBaseManager.getInstance().getApplication().getFilesDir().getAbsolutePath() + File.separator + "httpdomainipprofile";
    }

    @Override
    public float[] getQualityWeights() {
        return FAConstant.getHttpDnsIpWeights();
    }

    @Override
    public int getTimeoutSeconds() {
        return FAConstant.getHttpTimeout();
    }

    @Override
    public boolean isRetryEnabled() {
        return FAConstant.isFlagValue();
    }

    @Override
    public long getCacheDuration() {
        return FAConstant.getLongValue();
    }

    @Override
    public Map<String, List<String>> getHeaderMap() {
        // The pre-connect configs are exposed only while pre-connect is enabled; otherwise the
        // result is null.
        return FAConstant.isPreConnectEnabled() ? FAConstant.getPreConnectConfigs() : null;
    }

    @Override
    public String getUserAgent() {
        return FAConstant.getPreConnectExtra();
    }

    @Override
    public List<String> getBackupHosts() {
        // Null unless FAConstant.isFlagEnabled() is true.
        return FAConstant.isFlagEnabled() ? FAConstant.getListValue() : null;
    }

    @Override
    public List<String> getDnsServers() {
        return FAConstant.getSmartDispatchingHosts();
    }

    @Override
    public List<String> getIpHosts() {
        return FAConstant.getSmartDispatchingPaths();
    }

    @Override
    public Map<String, List<DispatchDomain>> getHostIpMap() {
        return FAConstant.getSmartDispatchingDomains();
    }

    @Override
    public boolean isHttpsOnly() {
        return FAConstant.isUnifiedGatewayEnabled();
    }

    @Override
    public Map<String, List<String>> getHostHeaders() {
        return FAConstant.getUnifiedGatewayHosts();
    }

    @Override
    public Map<String, String> getHostParams() {
        return FAConstant.getUnifiedGatewayAliases();
    }

    @Override
    public Map<String, List<String>> getHostPaths() {
        return FAConstant.getUnifiedGatewayPaths();
    }

    @Override
    public Map<String, Set<String>> getHostTags() {
        return FAConstant.getUnifiedGatewayHostSets();
    }

    @Override
    public Map<String, String[]> getHostBackupIps() {
        // All three must hold: proxy mode off, HTTP DNS on and the unified gateway on. Any other
        // combination returns null.
        if (!ProxyManager.getInstance().isProxyMode() && FAConstant.isHttpDnsEnabled() && FAConstant.isUnifiedGatewayEnabled()) {
            return FAConstant.getHttpDnsConfig();
        }
        return null;
    }

    @Override
    public boolean isWhitelistedHost(String hostname) {
        // With the unified gateway off or an empty hostname the answer is false, and the set is
        // not touched.
        if (!FAConstant.isUnifiedGatewayEnabled() || TextUtils.isEmpty(hostname)) {
            return false;
        }
        synchronized (dnsHostSet) {
            // The set is filled only while empty. Once AppConfig returns entries they are kept, so
            // later whitelist changes are not seen. An empty source leaves the set empty, so the
            // copy is tried again on every call.
            if (dnsHostSet.isEmpty()) {
                dnsHostSet.addAll(AppConfig.getWhitelistSet());
            }
            return dnsHostSet.contains(hostname);
        }
    }

    @Override
    public int getMaxRetries() {
        return FAConstant.getUnifiedGatewayTimeout();
    }

    @Override
    public boolean isDnsEnabled() {
        return FAConstant.isSmartScheduleAddAckFirstDomain();
    }

    @Override
    public boolean isDebugMode() {
        return FAConstant.isRcHeaderEnabled();
    }

    @Override
    public boolean isCollectHost(String hostname) {
        synchronized (collectHostSet) {
            if (collectHostSet.isEmpty()) {
                // Ten fixed hosts are added on the first call. After that the set is never empty,
                // so this block runs only once. A null hostname simply yields false.
                collectHostSet.add("nbcollect.musicapp.example");
                collectHostSet.add("log.web.musicapp.example");
                collectHostSet.add("logwebs.musicapp.example");
                collectHostSet.add("appmobilestat.musicapp.example");
                collectHostSet.add("rt-m.musicapp.example");
                collectHostSet.add("d.musicapp.example");
                collectHostSet.add("log.stat.musicapp.example");
                collectHostSet.add("mobilelog.musicapp.example");
                collectHostSet.add("exceptionlog.musicapp.example");
                collectHostSet.add("emcollect.musicapp.example");
            }
            return collectHostSet.contains(hostname);
        }
    }

    @Override
    public boolean isIpProfileEnabled() {
        return FAConstant.isPreConnectEnabled();
    }

    @Override
    public boolean isProxyEnabled() {
        // Same device check that HttpClientFactory passes to setCronetEnabled.
        return HttpClientFactory.isLowEndDevice();
    }

    @Override
    public RequestExecutor getRequestCallback() {
        // The shared executor from HttpClientFactory, which forwards work to TaskExecutor.
        return HttpClientFactory.getExecutor();
    }

    @Override
    public String getPrimaryHost() {
        return FAConstant.getNetDispatchDetect();
    }

    @Override
    public int getConnectionCount() {
        // Either 2 or 3, taken from HttpClientFactory.getRetryCount.
        return HttpClientFactory.getRetryCount();
    }
}
