package com.zaltatro.dorvatia.allinone.common.constant;

import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.common.network.netgate.AckHostConfigEntity;
import com.zaltatro.common.network.netgate.HostKeyProtocolEntity;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static accessors for remote config keys. Percent-sampled features roll rollPercent() once and
 * cache the result for the process, each group behind its own lock object and volatile flag. Plain
 * switches read the config on every call and treat only the exact value 1 as on, so 0, 2 or a
 * negative value all mean off.
 */
public class FAConstant {
    public static final String czListUrl = AppConfig.getH5Host() + "/cterm/cz_list/m/views/index.html";
    private static final Object unifiedGatewaySampleLock = new Object();
    private static volatile boolean unifiedGatewayEnabled = false;
    /** 网关下挂载的hosts */
    private static final Map<String, List<String>> unifiedGatewayHosts = new HashMap();
    /** 主host别名 */
    private static final Map<String, String> unifiedGatewayAliases = new HashMap();
    /** 存放网关下某个host支持的path */
    private static final Map<String, List<String>> unifiedGatewayPaths = new HashMap();
    /** 存放网关下某个host不支持的path */
    private static final Map<String, Set<String>> unifiedGatewayExcludedPaths = new HashMap();
    private static final Object unifiedGatewayLock = new Object();
    /** HTTPDns配置 */
    private static final Map<String, String[]> httpDnsConfig = new HashMap();
    private static final Object httpDnsLock = new Object();
    /** HTTPDns配置是否已经加载 */
    private static volatile boolean httpDnsLoaded;
    private static volatile Boolean unifiedGatewaySampled;
    private static volatile boolean unifiedGatewayLoaded;
    private static volatile boolean connectionPoolConfigLoaded; // 连接池开关及相关配置是否已经加载
    private static final Object connectionPoolLock = new Object();
    private static int connectionPoolMaxSize;
    private static boolean connectionPoolEnabled;
    private static long connectionPoolPingIntervalMs;
    private static boolean connectionPoolPingEnabled;
    private static List<String> connectionPoolHosts;

    /** HTTPS Protocol 2 Retry功能开关是否已经加载 */
    private static volatile boolean httpsProtocolRetryLoaded;
    private static final Object httpsProtocolRetryLock = new Object();
    private static boolean httpsProtocolRetrySwitch;
    /** 需要支持HttpsProtocol2Retry Host列表 */
    private static Map<String, HostKeyProtocolEntity> httpsProtocolRetryHosts;

    /** 直播间心跳是否后台降频功能开关是否已经加载 */
    private static volatile boolean liveRoomHeartbeatLoaded;
    private static final Object liveRoomHeartbeatLock = new Object();
    /** 直播间心跳是否后台降频功能开关 */
    private static volatile boolean liveRoomHeartbeatInBackground;


    private static final Object spareRequestLock = new Object();
    private static volatile Boolean useSpareRequest;
    private static String[] pathsUsingSpareRequest;
    private static Long spareRequestDelay;
    public static boolean defaultEnabled = true;
    public static final ConcurrentHashMap<String, Integer> valueCache = new ConcurrentHashMap();
    private static Boolean miniProgramOpen;
    private static Boolean excludedByOsVersion;
    private static Boolean excludedByOsModel;

    private static void loadConnectionPoolConfig() {
        if (!FAConstant.connectionPoolConfigLoaded) {
            synchronized (FAConstant.connectionPoolLock) {
                if (!FAConstant.connectionPoolConfigLoaded) {
                    try {
                        String poolAndHosts;
                        if (isUnifiedGatewayEnabled()) {             // 统一网关开关
                            poolAndHosts = FAConstant.getStringConfig(FAConstantKey.fx_connection_pool_and_ping_interval_config_new);
                        } else {
                            poolAndHosts = FAConstant.getStringConfig(FAConstantKey.fx_original_connection_pool_and_ping_interval_config);
                        }
                        if (!TextUtils.isEmpty(poolAndHosts)) {
                            String[] poolHostsAttrs = poolAndHosts.split("#");
                            if (poolHostsAttrs.length > 0 && poolHostsAttrs[0] != null) {
                                String[] switchAndHosts = poolHostsAttrs[0].split(",");
                                int length = switchAndHosts.length;
                                if (length > 0)
                                    FAConstant.connectionPoolEnabled = FAConstant.rollPercent() < Integer.valueOf(switchAndHosts[0]).intValue() ? true : false;
                                if (length > 1) {
                                    FAConstant.connectionPoolHosts = new ArrayList(length - 1);
                                    for (int i = 1; i < length; i++)
                                        FAConstant.connectionPoolHosts.add(switchAndHosts[i]);
                                }
                            }
                            if (poolHostsAttrs.length > 1 && poolHostsAttrs[1] != null)
                                FAConstant.connectionPoolMaxSize = Math.max(0, Math.min(Integer.valueOf(poolHostsAttrs[1]).intValue(), 30));
                            if (poolHostsAttrs.length > 2 && poolHostsAttrs[2] != null) {
                                String[] switchAndInterval = poolHostsAttrs[2].split(",");
                                if (switchAndInterval.length > 0)
                                    FAConstant.connectionPoolPingEnabled = FAConstant.rollPercent() < Integer.valueOf(switchAndInterval[0]).intValue() ? true : false;
                                if (switchAndInterval.length > 1) {
                                    long pingIntervalMs = Long.valueOf(switchAndInterval[1]);
                                    FAConstant.connectionPoolPingIntervalMs = pingIntervalMs;
                                    if (pingIntervalMs != 0L && FAConstant.connectionPoolPingIntervalMs < 500L)
                                        FAConstant.connectionPoolPingIntervalMs = 500L;
                                }
                            }
                        } else {
                            FAConstant.connectionPoolEnabled = false;
                            FAConstant.connectionPoolHosts = null;
                            FAConstant.connectionPoolMaxSize = 0;
                            FAConstant.connectionPoolPingEnabled = false;
                            FAConstant.connectionPoolPingIntervalMs = 0L;
                        }
                    } catch (Throwable e) {
                        FAConstant.connectionPoolEnabled = false;
                        FAConstant.connectionPoolHosts = null;
                        FAConstant.connectionPoolMaxSize = 0;
                        FAConstant.connectionPoolPingEnabled = false;
                        FAConstant.connectionPoolPingIntervalMs = 0L;
                    }
                    FAConstant.connectionPoolConfigLoaded = true;
                }
            }
        }
    }

    public static boolean isHttpsProtocolRetryEnabled() {
        loadHttpsProtocolRetryConfig();
        return httpsProtocolRetrySwitch;
    }

    public static Map<String, HostKeyProtocolEntity> getHttpsProtocolRetryHosts() {
        loadHttpsProtocolRetryConfig();
        return httpsProtocolRetryHosts;
    }

    /**
     * The expected format is "percent#hostPercent;protocolKey;mainHost;headers#...". The overall
     * switch and each host entry roll separately against their own percent. The result maps
     * protocolKey → entity built around mainHost.
     */
    private static void loadHttpsProtocolRetryConfig() {
        if (!FAConstant.httpsProtocolRetryLoaded) {
            synchronized (FAConstant.httpsProtocolRetryLock) {
                if (!FAConstant.httpsProtocolRetryLoaded) {
                    try {
                        String fx_https_protocol_retry_ack_config = FAConstant.getStringConfig(FAConstantKey.fx_https_protocol_retry_ack_config);
                        if (!TextUtils.isEmpty(fx_https_protocol_retry_ack_config)) {
                            String[] strings = fx_https_protocol_retry_ack_config.split("#");
                            //开关比例
                            if (strings.length > 0 && strings[0] != null)
                                FAConstant.httpsProtocolRetrySwitch = FAConstant.rollPercent() < Integer.valueOf(strings[0]).intValue() ? true : false;
                            // The hosts map is built only when the overall switch rolled on.
                            // Otherwise getHttpsProtocolRetryHosts returns null, which callers
                            // must handle.
                            if (FAConstant.httpsProtocolRetrySwitch && strings.length > 1) {
                                FAConstant.httpsProtocolRetryHosts = new HashMap();
                                for (int i = 1; i < strings.length; i++) {
                                    String hosts = strings[i];
                                    if (!TextUtils.isEmpty(hosts)) {
                                        String[] hostsAttrs = hosts.split(";");
                                        if (hostsAttrs.length > 0) {
                                            boolean bl;
                                            // A non-numeric host percent drops only that host
                                            // entry. An error outside this inner try drops
                                            // everything.
                                            try {
                                                //host比例
                                                bl = FAConstant.rollPercent() < Integer.valueOf(hostsAttrs[0]).intValue() ? true : false;
                                            } catch (Throwable e) {
                                                bl = false;
                                            }
                                            if (bl && hostsAttrs.length > 1) {
                                                String protocolKey = hostsAttrs[1];
                                                // mainHost falls back to protocolKey when the third
                                                // field is missing or empty. For example, "30;hostA"
                                                // maps hostA to itself.
                                                String mainHost = protocolKey;
                                                if (hostsAttrs.length > 2 && !TextUtils.isEmpty(hostsAttrs[2]))
                                                    mainHost = hostsAttrs[2];
                                                List<AckHostConfigEntity.HeaderParam> headerParams = null;
                                                if (hostsAttrs.length > 3) {
                                                    String specialHeaders = hostsAttrs[3];
                                                    if (!TextUtils.isEmpty(specialHeaders)) {
                                                        String[] nameAndValues = specialHeaders.split(",");
                                                        int nameAndValueLength = nameAndValues.length;
                                                        headerParams = new ArrayList();
                                                        int j = nameAndValueLength - 1;
                                                        int nextIndex;
                                                        for (int k = 0; k < j; k = nextIndex) {
                                                            nextIndex = k + 1;
                                                            if (nextIndex < nameAndValueLength && !TextUtils.isEmpty(nameAndValues[k]) && !TextUtils.isEmpty(nameAndValues[nextIndex]))
                                                                headerParams.add(new AckHostConfigEntity.HeaderParam(nameAndValues[k], nameAndValues[nextIndex]));
                                                        }
                                                    }
                                                }
                                                List<AckHostConfigEntity.UrlHostEntity> entityList = new ArrayList(1);
                                                entityList.add(new AckHostConfigEntity.UrlHostEntity(mainHost, 1));
                                                // A repeated protocolKey replaces the earlier entry.
                                                FAConstant.httpsProtocolRetryHosts.put(protocolKey, new HostKeyProtocolEntity(headerParams, entityList));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // Any other failure turns the feature off and clears the hosts. loaded is
                        // still set, so the config is not read again.
                        FAConstant.httpsProtocolRetrySwitch = false;
                        FAConstant.httpsProtocolRetryHosts = null;
                    }
                    // Written last, after the non-volatile fields, so a reader that sees the
                    // volatile flag as true also sees the values written before it.
                    FAConstant.httpsProtocolRetryLoaded = true;
                }
            }
        }
    }

    public static boolean isForceHttpForTest() {
        // Only the exact value 1 turns this on.
        return FAConstant.getIntConfig(FAConstantKey.fx_force_use_http_for_test) == 1 ? true : false;
    }

    public static boolean isLiveRoomHeartbeatInBackground() {
        loadLiveRoomHeartbeatConfig();
        return FAConstant.liveRoomHeartbeatInBackground;
    }

    /**
     * loaded is set inside the try only on success. The block after the try supplies the false
     * default when reading threw, so the flag is settled exactly once either way.
     */
    private static void loadLiveRoomHeartbeatConfig() {
        if (!FAConstant.liveRoomHeartbeatLoaded) {
            synchronized (FAConstant.liveRoomHeartbeatLock) {
                if (!FAConstant.liveRoomHeartbeatLoaded) {
                    try {
                        int sample = FAConstant.getIntConfig(FAConstantKey.fx_use_different_live_room_heartbeat_in_background_sample);
                        FAConstant.liveRoomHeartbeatInBackground = FAConstant.rollPercent() < sample;
                        FAConstant.liveRoomHeartbeatLoaded = true;
                    } catch (Throwable e) {

                    }

                    if (!FAConstant.liveRoomHeartbeatLoaded) {
                        FAConstant.liveRoomHeartbeatInBackground = false;
                        FAConstant.liveRoomHeartbeatLoaded = true;
                    }
                }
            }
        }
    }

    //备份请求，用户本状态开关、采样率
    public static boolean isUseSpareRequest() {
        // The master switch is read on every call, but the sample roll is cached for the process.
        if (FAConstant.getIntConfig(FAConstantKey.fx_use_spare_request_switch) != 1)
            return false;
        if (FAConstant.useSpareRequest == null) {
            synchronized (FAConstant.spareRequestLock) {
                if (FAConstant.useSpareRequest == null) {
                    int sample;
                    try {
                        sample = FAConstant.getIntConfig(FAConstantKey.fx_use_spare_request);
                    } catch (Throwable e) {
                        sample = 0;
                    }

                    // null means not yet rolled. The unboxing on return is reached only after this
                    // assignment or an earlier one.
                    FAConstant.useSpareRequest = FAConstant.rollPercent() < sample ? true : false;
                }
            }
        }
        return FAConstant.useSpareRequest;
    }

    /**
     * Lazily initialised without a lock. It returns the shared cached array and never null, since
     * an empty config gives an empty array. Entries are comma-separated and not trimmed, so the
     * array must not be modified by callers.
     */
    public static String[] getPathsUsingSpareRequest() {
        if (FAConstant.pathsUsingSpareRequest == null) {
            try {
                String pathsConfig = FAConstant.getStringConfig(FAConstantKey.fx_paths_using_spare_request);
                if (!TextUtils.isEmpty(pathsConfig))
                    FAConstant.pathsUsingSpareRequest = pathsConfig.split(",");
            } catch (Throwable e) {

            }

            if (FAConstant.pathsUsingSpareRequest == null)
                FAConstant.pathsUsingSpareRequest = new String[0];
        }

        return FAConstant.pathsUsingSpareRequest;
    }

    /**
     * Negative config values become 0, and 300 is used if reading throws. Once set, the value is
     * cached for the process.
     */
    public static long getSpareRequestDelay() {
        if (FAConstant.spareRequestDelay == null) {
            try {
                FAConstant.spareRequestDelay = Math.max(FAConstant.getLongConfig(FAConstantKey.fx_delay_for_spare_request), 0L);
            } catch (Throwable e) {

            }

            if (FAConstant.spareRequestDelay == null)
                FAConstant.spareRequestDelay = 300L;
        }

        return FAConstant.spareRequestDelay;
    }

    public static boolean isUnifiedGatewayEnabled() {
        // There are three gates: the master switch, the per-process sample, and the percent inside
        // the gateway config itself. The master switch is read on every call, so turning it off
        // takes effect at once. The other two are cached.
        if (FAConstant.getIntConfig(FAConstantKey.fx_unified_gateway_switch) == 1 && isUnifiedGatewaySampled())//统一网关总开关
            synchronized (FAConstant.unifiedGatewayLock) {
                loadUnifiedGatewayConfig();
                return FAConstant.unifiedGatewayEnabled;
            }
        return false;
    }

    /**
     * Rolled once per process under its own lock. A read that throws leaves sample at 0 for the
     * comparison.
     */
    private static boolean isUnifiedGatewaySampled() {
        if (FAConstant.unifiedGatewaySampled == null)
            synchronized (FAConstant.unifiedGatewaySampleLock) {
                if (FAConstant.unifiedGatewaySampled == null) {
                    int sample = 0;
                    try {
                        sample = FAConstant.getIntConfig(FAConstantKey.fx_unified_gateway_switch_sample);//统一网关采样率
                    } catch (Throwable e) {

                    }
                    FAConstant.unifiedGatewaySampled = FAConstant.rollPercent() < sample ? true : false;
                }
            }
        return FAConstant.unifiedGatewaySampled;
    }

    /**
     * These getters return the live maps, not copies. The maps are filled only by the one-time
     * load, and callers must not modify them.
     */
    public static Map<String, List<String>> getUnifiedGatewayHosts() {
        synchronized (FAConstant.unifiedGatewayLock) {
            loadUnifiedGatewayConfig();
            return FAConstant.unifiedGatewayHosts;
        }
    }

    public static Map<String, String> getUnifiedGatewayAliases() {
        synchronized (FAConstant.unifiedGatewayLock) {
            loadUnifiedGatewayConfig();
            return FAConstant.unifiedGatewayAliases;
        }
    }

    public static Map<String, List<String>> getUnifiedGatewayPaths() {
        synchronized (FAConstant.unifiedGatewayLock) {
            loadUnifiedGatewayConfig();
            return FAConstant.unifiedGatewayPaths;
        }
    }

    /**
     * Returns the excluded-path sets keyed by alias.
     */
    public static Map<String, Set<String>> getUnifiedGatewayHostSets() {
        synchronized (FAConstant.unifiedGatewayLock) {
            loadUnifiedGatewayConfig();
            return FAConstant.unifiedGatewayExcludedPaths;
        }
    }

    /**
     * Must be called with unifiedGatewayLock held, because unlike the other loaders it has no lock
     * of its own. The expected format is
     * "percent#key,host,host;key,host#main,alias,path,...:bad,bad;...". It runs once:
     * unifiedGatewayLoaded is set even after a failure, so the rolled result and the four maps
     * stay fixed for the process.
     */
    private static void loadUnifiedGatewayConfig() {
        if (!FAConstant.unifiedGatewayLoaded) {
            // Start from the disabled, empty state. Every later step only adds to it.
            FAConstant.unifiedGatewayEnabled = false;
            FAConstant.unifiedGatewayHosts.clear();
            FAConstant.unifiedGatewayAliases.clear();
            FAConstant.unifiedGatewayPaths.clear();
            FAConstant.unifiedGatewayExcludedPaths.clear();
            try {
                String fx_unified_gateway_config_new = FAConstant.getStringConfig(FAConstantKey.fx_unified_gateway_config_new);
                if (!TextUtils.isEmpty(fx_unified_gateway_config_new)) {
                    String[] strings = fx_unified_gateway_config_new.split("#");
                    if (strings.length > 0 && !TextUtils.isEmpty(strings[0]))
                        FAConstant.unifiedGatewayEnabled = FAConstant.rollPercent() < Integer.valueOf(strings[0]).intValue() ? true : false;
                    // The host and path sections are parsed only when the percent roll succeeded.
                    // Otherwise all four maps stay empty.
                    if (FAConstant.unifiedGatewayEnabled && strings.length > 1) {
                        String hosts = strings[1];
                        if (!TextUtils.isEmpty(hosts)) {
                            String[] hostsAttrs = hosts.split(";");
                            for (String string : hostsAttrs) {
                                if (!TextUtils.isEmpty(string)) {
                                    String[] attrs = string.split(",");
                                    if (attrs.length > 1) {
                                        String key = attrs[0];
                                        if (!TextUtils.isEmpty(key)) {
                                            for (int i = 1; i < attrs.length; i++) {
                                                String host = attrs[i];
                                                if (!TextUtils.isEmpty(host)) {
                                                    // A key repeated in several entries collects all
                                                    // their hosts in one list, in config order. For
                                                    // example, "g1,a;g1,b" gives g1 → [a, b].
                                                    List<String> ghosts = FAConstant.unifiedGatewayHosts.get(key);
                                                    if (ghosts == null) {
                                                        ghosts = new ArrayList();
                                                        FAConstant.unifiedGatewayHosts.put(key, ghosts);
                                                    }
                                                    ghosts.add(host);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The path section is read only when at least one host was parsed.
                            if (!FAConstant.unifiedGatewayHosts.isEmpty()) {
                                if (strings.length > 2) {
                                    String paths = strings[2];
                                    if (!TextUtils.isEmpty(paths)) {
                                        String[] pathsAttrs = paths.split(";");
                                        int length = pathsAttrs.length;
                                        int i = 0;
                                        while (true) {
                                            if (i >= length)
                                                break;
                                            String path = pathsAttrs[i];
                                            if (!TextUtils.isEmpty(path)) {
                                                String[] pathAttrs = path.split(":");
                                                if (pathAttrs.length > 0 && !TextUtils.isEmpty(pathAttrs[0])) {
                                                    String[] whiteAttrs = pathAttrs[0].split(",");
                                                    String eggKey = null;
                                                    // An entry needs both a main host and an alias.
                                                    // Aliases map alias → main host, and paths are keyed
                                                    // by alias, not by main host. A later entry with the
                                                    // same alias replaces the alias target and appends
                                                    // to the same path list.
                                                    if (whiteAttrs.length > 1 && !TextUtils.isEmpty(whiteAttrs[0])) {
                                                        eggKey = whiteAttrs[1];
                                                        if (!TextUtils.isEmpty(eggKey)) {
                                                            FAConstant.unifiedGatewayAliases.put(eggKey, whiteAttrs[0]);
                                                            for (int j = 1; j < whiteAttrs.length; j++) {
                                                                String allowPath = whiteAttrs[j];
                                                                if (!TextUtils.isEmpty(allowPath)) {
                                                                    List<String> hostWhitePaths = FAConstant.unifiedGatewayPaths.get(eggKey);
                                                                    if (hostWhitePaths == null) {
                                                                        hostWhitePaths = new ArrayList();
                                                                        FAConstant.unifiedGatewayPaths.put(eggKey, hostWhitePaths);
                                                                    }
                                                                    hostWhitePaths.add(allowPath);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Excluded paths (after ":") are stored only for an
                                                    // entry that has an alias, and only once some
                                                    // allowed path exists. They are kept in a set, so
                                                    // duplicates collapse.
                                                    if (pathAttrs.length > 1 && !TextUtils.isEmpty(pathAttrs[1]) && !TextUtils.isEmpty(eggKey) && !FAConstant.unifiedGatewayPaths.isEmpty()) {
                                                        String[] baddPathAttrs = pathAttrs[1].split(",");
                                                        for (String badPath : baddPathAttrs) {
                                                            if (!TextUtils.isEmpty(badPath)) {
                                                                Set<String> badPaths = FAConstant.unifiedGatewayExcludedPaths.get(eggKey);
                                                                if (badPaths == null) {
                                                                    badPaths = new HashSet();
                                                                    FAConstant.unifiedGatewayExcludedPaths.put(eggKey, badPaths);
                                                                }
                                                                badPaths.add(badPath);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            i++;
                                        }
                                    }
                                } else {
                                    // With no path section the parsed hosts are dropped again, so
                                    // hosts are kept only alongside paths. unifiedGatewayEnabled
                                    // keeps its rolled value.
                                    FAConstant.unifiedGatewayHosts.clear();
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // Any parse error, such as a non-numeric percent, discards everything parsed so
                // far and leaves the gateway disabled.
                FAConstant.unifiedGatewayEnabled = false;
                FAConstant.unifiedGatewayHosts.clear();
                FAConstant.unifiedGatewayAliases.clear();
                FAConstant.unifiedGatewayPaths.clear();
                FAConstant.unifiedGatewayExcludedPaths.clear();
            }

            FAConstant.unifiedGatewayLoaded = true;
        }
    }

    /**
     * Returns a copy of the map so callers can't change the cache, but the String[] values are
     * shared with it.
     */
    public static Map<String, String[]> getHttpDnsConfig() {
        loadHttpDnsConfig();
        Map arrayMap;
        synchronized (FAConstant.httpDnsConfig) {
            arrayMap = new HashMap(FAConstant.httpDnsConfig);
        }
        return arrayMap;
    }

    /**
     * The expected format is "key,addr,addr;key,addr". Empty addresses are skipped, a key with
     * none left is dropped, and a repeated key keeps the last entry. For example, "h1,a,,b;h2,"
     * gives h1 → [a, b] and no h2.
     */
    private static void loadHttpDnsConfig() {
        if (!FAConstant.httpDnsLoaded) {
            synchronized (FAConstant.httpDnsLock) {
                if (!FAConstant.httpDnsLoaded) {
                    try {
                        String fx_unified_gateway_http_dns_config_new = FAConstant.getStringConfig(FAConstantKey.fx_unified_gateway_http_dns_config_new);
                        if (!TextUtils.isEmpty(fx_unified_gateway_http_dns_config_new)) {
                            String[] strings = fx_unified_gateway_http_dns_config_new.split(";");
                            for (int i = 0; i < strings.length; i++) {
                                String string = strings[i];
                                if (!TextUtils.isEmpty(string)) {
                                    String[] attrs = string.split(",");
                                    if (attrs.length > 1 && !TextUtils.isEmpty(attrs[0])) {
                                        String key = attrs[0];
                                        List<String> backAddress = new ArrayList();
                                        for (int j = 1; j < attrs.length; j++)
                                            if (!TextUtils.isEmpty(attrs[j]))
                                                backAddress.add(attrs[j]);
                                        if (!backAddress.isEmpty()) {
                                            int length = backAddress.size();
                                            String[] array = new String[length];
                                            for (int j = 0; j < length; j++)
                                                array[j] = backAddress.get(j);
                                            FAConstant.httpDnsConfig.put(key, array);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // A failure part way clears whatever was already parsed. loaded is still
                        // set, so the load is not retried.
                        FAConstant.httpDnsConfig.clear();
                    }
                    FAConstant.httpDnsLoaded = true;
                }
            }
        }
    }

    /**与主播玩游戏等待刷新时间 */
    public static int getPlayGameWithAnchorWaitingRefreshTime() {
        return FAConstant.getIntConfig(FAConstantKey.play_game_with_anchor_waiting_refresh_time);
    }

    /**玩一起入口开关 */
    public static boolean isPlayTogetherEntranceEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.play_together_entrance) == 1 ? true : false;
    }

    /***
     * 控制h5显示寻宝的开关
     */
    public static boolean isShowH5Xunbao() {
        return FAConstant.getIntConfig(FAConstantKey.fx_is_show_h5_xunbao) == 1 ? true : false;
    }

    public static boolean isAccountSafeEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_account_safe_enable) == 1 ? true : false;
    }

    public static boolean isReportOnWorkEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_report_on_work_enable) == 1 ? true : false;
    }

    public static String getPrivacyVersion() {
        return FAConstant.getStringConfig(FAConstantKey.fx_privacy_version);
    }

    /***
     * 直播间新ui首次优先加载类型配置
     */
    public static String getLiveRoomNewUiPriority() {
        return FAConstant.getStringConfig(FAConstantKey.fx_live_room_new_ui_priority);
    }

    /*** 忘记密码链接地址 */
    public static String getForgetPasswordUrl() {
        return FAConstant.getStringConfig(FAConstantKey.fx_forget_password_url);
    }

    /** 退到后台悬浮窗开关 */
    public static boolean isBackAppFloatViewEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.enable_back_app_float_view) == 1 ? true : false;
    }

    /** 退到后台悬浮窗展示时间 */
    public static int getBackAppFloatViewShowTime() {
        return FAConstant.getIntConfig(FAConstantKey.fx_back_app_float_view_show_time);
    }

    public static boolean isActionUnloginToFollowState() {
        return FAConstant.getIntConfig(FAConstantKey.fx_action_unlogin_to_follow_state) == 1 ? true : false;
    }

    /** 是否开启神秘人聊天消息 **/
    public static boolean isMysteryChatMsgEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_mystery_chat_msg) == 1 ? true : false;
    }

    public static boolean isClearAnimationEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_clear_animation_s) == 1 ? true : false;
    }

    public static boolean isBossRedPacketGuideShow() {
        return FAConstant.getIntConfig(FAConstantKey.boss_red_packet_guide_show) == 1 ? true : false;
    }

    public static boolean isBossTeamManagerPower() {
        return FAConstant.getIntConfig(FAConstantKey.fx_boss_team_manager_power) == 1 ? true : false;
    }

    public static boolean isShowNewRecharge() {
        return FAConstant.getIntConfig(FAConstantKey.fx_is_show_new_recharge) == 1 ? true : false;
    }

    public static boolean isShowMorePayChannel() {
        return FAConstant.getIntConfig(FAConstantKey.fx_is_show_more_pay_channel) == 1 ? true : false;
    }

    public static String getTmallRechargeUrl() {
        return FAConstant.getStringConfig(FAConstantKey.fx_tmall_reharge_url);
    }

    public static boolean isKanGuideLoginShow() {
        return FAConstant.getIntConfig(FAConstantKey.fx_kan_guide_login_show) == 1 ? true : false;
    }

    public static boolean isChinaUnicomQuickLogin() {
        return FAConstant.getIntConfig(FAConstantKey.fx_china_unicom_quick_login) == 1 ? true : false;
    }

    public static boolean isQuickLoginEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_quick_login_enable) == 1 ? true : false;
    }

    public static boolean isMusicSpaceDownloadShow() {
        return FAConstant.getIntConfig(FAConstantKey.music_space_download_show) == 1 ? true : false;
    }

    public static int getFinalRechargeChannelPlan() {
        return FAConstant.getIntConfig(FAConstantKey.fx_final_recharge_channel_plan);
    }

    public static int getRechargeDefaultChannelType() {
        return FAConstant.getIntConfig(FAConstantKey.fx_recharge_default_channel_type);
    }

    public static int getMiniProgramWebviewCore() {
        return FAConstant.getIntConfig(FAConstantKey.fa_mini_program_webview_core);
    }

    public static boolean isShowSyncDeleteSvEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_show_sync_delete_sv_enable) == 1 ? true : false;
    }

    public static boolean isUserInfoBigPhotoEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_user_info_big_photo_enable) == 1 ? true : false;
    }

    public static boolean isUserInfoPageShareEnabled() {
        // In the Kugou app host this is always false, whatever the config says.
        if (AppRuntime.isKugouApp())
            return false;
        return FAConstant.getIntConfig(FAConstantKey.user_info_page_share_enable) == 1 ? true : false;
    }

    public static boolean isUserInfoNormalShareBtnEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.user_info_normal_sharebtn_enable) == 1 ? true : false;
    }

    public static boolean isHomePageFollowStarPositionEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_home_page_follow_star_position_s) == 1 ? true : false;
    }

    public static boolean isClearScreenRememberOn() {
        return FAConstant.getIntConfig(FAConstantKey.fx_clearScreen_remember_on) == 1 ? true : false;
    }

    public static int getFaceRectAlertMaxRatio() {
        return FAConstant.getIntConfig(FAConstantKey.face_rect_alert_maxratio);
    }

    public static int getFaceRectAlertTimeConfig() {
        return FAConstant.getIntConfig(FAConstantKey.face_rect_alert_timeconfig);
    }

    public static boolean isFlutterBeautyMakeUp() {
        return FAConstant.getIntConfig(FAConstantKey.fx_flutter_beauty_make_up) == 1 ? true : false;
    }

    public static boolean isFlutterBeautyWhiteTeeth() {
        return FAConstant.getIntConfig(FAConstantKey.fx_flutter_beauty_white_teeth) == 1 ? true : false;
    }

    /** 新用户推荐类型 */
    public static int getNewUserGuideRecommendType() {
        return FAConstant.getIntConfig(FAConstantKey.fx_new_user_guide_recommend_type);
    }

    /** 声优模式创建开关关闭 */
    public static boolean isVaRoleAutoCreateClose() {
        return FAConstant.getIntConfig(FAConstantKey.fx_va_role_auto_create_close) == 1 ? true : false;
    }

    /**
     * 能否使用小程序
     */
    public static boolean canUseMiniProgram() {
        // Each of the three checks caches its result for the process, so later config changes
        // don't apply until restart.
        if (!isMiniProgramOpen())//小程序灰度开关
            return false;
        if (isExcludedByOsVersion())//os版本黑名单
            return false;
        return !isExcludedByOsModel();//os机型黑名单
    }

    /**支持小程序的组件（webwidget）*/
    public static boolean isMiniProgramOpenWebWidget() {
        return FAConstant.getIntConfig(FAConstantKey.fa_mini_program_open_web_widget) == 1 ? true : false;
    }

    /**支持小程序的页面（星推官）*/
    public static boolean isMiniProgramOpenStar() {
        return FAConstant.getIntConfig(FAConstantKey.fa_mini_program_open_star) == 1 ? true : false;
    }

    public static boolean isDownloadUseBackground() {
        return FAConstant.getIntConfig(FAConstantKey.fx_download_use_background) == 1 ? true : false;
    }

    /** 通知栏点击是否在后台响应 */
    public static boolean isNotificationBackgroundClickable() {
        return FAConstant.getIntConfig(FAConstantKey.fx_notification_background_clickable) == 1 ? true : false;
    }

    /**歌单发布开关*/
    public static boolean isSonglistPublish() {
        return FAConstant.getIntConfig(FAConstantKey.fx_songlist_publish) == 1 ? true : false;
    }

    /**小程序 灰度开关  响应的key: fa_mini_program_open */
    private static boolean isMiniProgramOpen() {
        // Rolled once; the switch is on when the roll is below the configured value.
        if (FAConstant.miniProgramOpen == null) {
            int fa_mini_program_open = FAConstant.getIntConfig(FAConstantKey.fa_mini_program_open);
            if (FAConstant.rollPercent() < fa_mini_program_open)
                FAConstant.miniProgramOpen = true;
            else
                FAConstant.miniProgramOpen = false;
        }
        return FAConstant.miniProgramOpen;
    }

    /**小程序 SDK版本黑名单  响应的key: fa_mini_program_exclude_os_version */
    private static boolean isExcludedByOsVersion() {
        if (FAConstant.excludedByOsVersion != null)
            return FAConstant.excludedByOsVersion.booleanValue();
        // API 19 and below are excluded without reading the config.
        if (Build.VERSION.SDK_INT <= 19) {//高于4.4.4版本号的设备才能开启小程序
            FAConstant.excludedByOsVersion = true;
        } else {
            // The blacklist compares the SDK level as a decimal string, with spaces removed from
            // each entry. For example, "21, 23" excludes API 23, but an entry like "23.0" matches
            // nothing.
            String version = String.valueOf(Build.VERSION.SDK_INT);
            String fa_mini_program_exclude_os_version = FAConstant.getStringConfig(FAConstantKey.fa_mini_program_exclude_os_version);
            if (!TextUtils.isEmpty(fa_mini_program_exclude_os_version) && !TextUtils.isEmpty(version)) {
                String[] arrToVersions = fa_mini_program_exclude_os_version.split(",");
                // split drops trailing empty strings, so a config made only of commas gives an
                // empty array and nothing is excluded.
                if (arrToVersions.length <= 0) {
                    FAConstant.excludedByOsVersion = false;
                } else {
                    boolean excluded = false;
                    int i = 0;
                    while (i < arrToVersions.length) {
                        String toVersion = arrToVersions[i].replaceAll(" ", "");
                        if (version.equals(toVersion)) {
                            excluded = true;
                            break;
                        }
                        i++;
                    }
                    FAConstant.excludedByOsVersion = excluded;
                }
            } else {
                FAConstant.excludedByOsVersion = false;
            }
        }
        return FAConstant.excludedByOsVersion.booleanValue();
    }

    /**小程序 机型黑名单  响应的key: fa_mini_program_exclude_os_model */
    private static boolean isExcludedByOsModel() {
        if (FAConstant.excludedByOsModel != null) {
            return FAConstant.excludedByOsModel.booleanValue();
        } else {
            // Spaces are removed from both the device model and each entry, and the match ignores
            // case. For example, the entry "pixel7" matches the model "Pixel 7".
            String currentMode = DeviceUtils.getDeviceModel();
            String fa_mini_program_exclude_os_model = FAConstant.getStringConfig(FAConstantKey.fa_mini_program_exclude_os_model);
            if (!TextUtils.isEmpty(fa_mini_program_exclude_os_model) && !TextUtils.isEmpty(currentMode)) {
                currentMode = currentMode.replaceAll(" ", "");
                String[] arrToModes = fa_mini_program_exclude_os_model.split(",");
                if (arrToModes.length <= 0) {
                    FAConstant.excludedByOsModel = false;
                } else {
                    int i = 0;
                    while (true) {
                        if (i >= arrToModes.length) {
                            FAConstant.excludedByOsModel = false;
                            break;
                        }
                        String toMode = arrToModes[i];
                        toMode = toMode.replaceAll(" ", "");
                        if (currentMode.equalsIgnoreCase(toMode)) {
                            FAConstant.excludedByOsModel = true;
                            break;
                        }
                        i++;
                    }
                }
            } else {
                FAConstant.excludedByOsModel = false;
            }
            return FAConstant.excludedByOsModel.booleanValue();
        }
    }

    /**小程序 运行中的小程序失效时间 响应的key: fa_mini_program_running_expiry_time */
    public static long getMiniProgramRunningExpiryTime() {
        return FAConstant.getLongConfig(FAConstantKey.fa_mini_program_running_expiry_time);
    }

    /**小程序 显示loading超时时间 */
    public static long getMiniProgramFirstScreenTimeout() {
        return FAConstant.getLongConfig(FAConstantKey.fa_mini_program_first_screen_timeout);
    }

    /**小程序 Am进程杀死进程的延时时间 */
    public static long getMiniProgramKillProcessDelayTime() {
        return FAConstant.getLongConfig(FAConstantKey.fa_mini_program_kill_process_delay_time);
    }

    public static boolean isMiniProgramProcessAot() {
        return FAConstant.getIntConfig(FAConstantKey.fa_mini_program_process_aot) == 1 ? true : false;
    }

    public static boolean isMiniProgramOpenStrategy() {
        return FAConstant.getIntConfig(FAConstantKey.fa_mini_program_open_strategy) == 1 ? true : false;
    }

    public static boolean isMiniProgramProcessWebPreinit() {
        return FAConstant.getIntConfig(FAConstantKey.fa_mini_program_process_web_preinit) == 1 ? true : false;
    }

    public static String getMiniProgramCastlePkId() {
        return FAConstant.getStringConfig(FAConstantKey.fa_mini_program_castle_pk_id);
    }

    public static boolean isMiniProgramCheckCastleByServer() {
        return FAConstant.getIntConfig(FAConstantKey.fa_mini_program_check_castle_by_server) == 1 ? true : false;
    }

    public static int getMiniProgramCheckCastleByServerRandom() {
        // Capped at 10, with no lower bound.
        return Math.min(FAConstant.getIntConfig(FAConstantKey.fa_mini_program_check_castle_by_server_random), 10);
    }

    public static boolean isMiniProgramCastlePkGiftSoldierBubbleEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_mini_program_castle_pk_gift_soldier_bubble_enable) == 1 ? true : false;
    }

    public static boolean isMiniProgramBlockhousePkVerticalLayout169() {
        return FAConstant.getIntConfig(FAConstantKey.fx_mini_program_blockhousepk_vertical_layout_169) == 1 ? true : false;
    }

    public static Long getMiniProgramCastleUpWarTimeOut() {
        // The config value is raised to at least 30, then multiplied by 1000. A config of 20 gives
        // 30000, and 45 gives 45000.
        return Math.max(FAConstant.getIntConfig(FAConstantKey.fx_mini_program_castle_up_war_time_out), 30) * 1000L;
    }

    public static boolean isLiveRoomChangeDelayEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fa_live_room_change_delay_enable) == 1 ? true : false;
    }

    public static int getBlockhousePkLowStreamDelayTime() {
        return FAConstant.getIntConfig(FAConstantKey.fx_blockhouse_pk_low_stream_delay_time);
    }

    public static boolean isLiveRoomChangeRtcLowDelayEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_live_room_change_is_enable_rtc_low_delay) == 1 ? true : false;
    }

}
