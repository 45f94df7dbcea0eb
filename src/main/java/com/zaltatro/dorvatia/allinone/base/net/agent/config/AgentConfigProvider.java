package com.zaltatro.dorvatia.allinone.base.net.agent.config;

import com.zaltatro.dorvatia.allinone.base.net.agent.executor.RequestExecutor;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the app tells the request layer: hosts and their addresses, gateway tables, timeouts and
 * switches. NetAgent reads it when the config is applied (NetAgent.applyConfig) and when builders
 * are made; a null answer means the app supplies nothing for that entry.
 */
public interface AgentConfigProvider {

    /** Hosts resolved through HTTP DNS. */
    String[] getDnsHosts();

    String getDefaultHost();

    String getApiHost();

    /** File in which the chosen domain addresses are kept between runs. */
    String getProfilePath();

    float[] getQualityWeights();

    /** Connect/read/write timeout of every request, in seconds; 0 or less keeps the client's. */
    int getTimeoutSeconds();

    boolean isRetryEnabled();

    long getCacheDuration();

    Map<String, List<String>> getHeaderMap();

    String getUserAgent();

    List<String> getBackupHosts();

    List<String> getDnsServers();

    List<String> getIpHosts();

    /** Dispatch domain -> the addresses it may be sent to. */
    Map<String, List<DispatchDomain>> getHostIpMap();

    boolean isHttpsOnly();

    Map<String, List<String>> getHostHeaders();

    Map<String, String> getHostParams();

    Map<String, List<String>> getHostPaths();

    Map<String, Set<String>> getHostTags();

    /** Host -> addresses to use for it when it is not a dispatch domain. */
    Map<String, String[]> getHostBackupIps();

    boolean isWhitelistedHost(String hostname);

    int getMaxRetries();

    boolean isDnsEnabled();

    boolean isDebugMode();

    boolean isCollectHost(String hostname);

    boolean isIpProfileEnabled();

    boolean isProxyEnabled();

    /** Runs the requests of builders made by NetAgent; null keeps the client's own pool. */
    RequestExecutor getRequestCallback();

    String getPrimaryHost();

    /** Further attempts after a failed connection when retry is enabled. */
    int getConnectionCount();
}
