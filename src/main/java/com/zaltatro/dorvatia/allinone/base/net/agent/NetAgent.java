package com.zaltatro.dorvatia.allinone.base.net.agent;

import android.app.Application;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.agent.config.AgentConfigProvider;
import com.zaltatro.dorvatia.allinone.base.net.agent.config.DispatchDomain;
import com.zaltatro.dorvatia.allinone.base.net.agent.config.dns.DomainIpAgent;
import com.zaltatro.dorvatia.allinone.base.net.agent.executor.RequestExecutor;
import com.zaltatro.dorvatia.allinone.base.net.service.core.resolver.HashKeyResolver;
import com.zaltatro.dorvatia.allinone.base.net.service.core.stats.StatsReporter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the request layer: every builder starts here from the application context.
 * init keeps the application, the key resolver (provider of the URLs of config keys) and the
 * config; applyConfig takes the config's address tables (dispatch domains, backup addresses) that
 * DomainIpAgent chooses from; builders made here start with the resolver, the agent callback, the
 * config's executor and timeout, and a DomainIpAgent.
 */
public final class NetAgent {
    private NetAgent() {
    }

    private static volatile Application sApplication;
    private static volatile HashKeyResolver sKeyResolver;
    private static volatile AgentConfigProvider sConfig;
    private static volatile StatsReporter sAgentCallback;
    private static volatile boolean sForeground = true;
    private static volatile Map<String, List<DispatchDomain>> sDispatchDomains = Collections.emptyMap();
    private static volatile Map<String, String[]> sBackupIps = Collections.emptyMap();

    public static void init(Application application, HashKeyResolver provider, AgentConfigProvider config) {
        sApplication = application;
        sKeyResolver = provider;
        sConfig = config;
    }

    /**
     * Takes the config's address tables. With delay set the tables are read on a background
     * thread, so the caller (app start) does not wait for the remote config behind them.
     */
    public static void applyConfig(final AgentConfigProvider config, boolean delay) {
        if (config == null) {
            return;
        }
        sConfig = config;
        Runnable apply = new Runnable() {
            @Override
            public void run() {
                Map<String, List<DispatchDomain>> domains = config.getHostIpMap();
                Map<String, String[]> backup = config.getHostBackupIps();
                sDispatchDomains = domains == null ? Collections.<String, List<DispatchDomain>>emptyMap()
                        : Collections.unmodifiableMap(new HashMap<>(domains));
                sBackupIps = backup == null ? Collections.<String, String[]>emptyMap()
                        : Collections.unmodifiableMap(new HashMap<>(backup));
                DomainIpAgent.clearChoices();
            }
        };
        if (delay) {
            new Thread(apply, "NetAgent-config").start();
        } else {
            apply.run();
        }
    }

    /** Told of every finished request of the builders made here. */
    public static void setAgentCallback(StatsReporter callback) {
        sAgentCallback = callback;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static AgentConfigProvider getConfig() {
        return sConfig;
    }

    public static Map<String, List<DispatchDomain>> getDispatchDomains() {
        return sDispatchDomains;
    }

    public static Map<String, String[]> getBackupIps() {
        return sBackupIps;
    }

    public static boolean isForeground() {
        return sForeground;
    }

    public static void onAppBackground() {
        sForeground = false;
    }

    /** Back in the foreground the network may have changed: addresses are chosen afresh. */
    public static void onAppForeground() {
        sForeground = true;
        DomainIpAgent.clearChoices();
    }

    public static RequestBuilder newBuilder(Context context) {
        RequestBuilder builder = new RequestBuilder(context != null ? context : sApplication);
        if (sKeyResolver != null) {
            builder.setKeyResolver(sKeyResolver);
        }
        if (sAgentCallback != null) {
            builder.setStatsReporter(sAgentCallback);
        }
        AgentConfigProvider config = sConfig;
        if (config != null) {
            RequestExecutor executor = config.getRequestCallback();
            if (executor != null) {
                builder.setExecutor(executor);
            }
            if (config.getTimeoutSeconds() > 0) {
                builder.setTimeout(config.getTimeoutSeconds());
            }
            builder.setDnsAgent(new DomainIpAgent());
        }
        return builder;
    }

    public static RequestBuilder with(Context context) {
        return newBuilder(context);
    }

    public static RequestBuilder create(Context context) {
        return newBuilder(context);
    }

    public static RequestBuilder newRequest(Context context) {
        return newBuilder(context);
    }
}
