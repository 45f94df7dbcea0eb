/*
 * Creates and caches OkHttp clients for two routing modes, an HTTP proxy with a
 * Proxy-Authorization authenticator and direct connections through a pluggable Dns, and hands them
 * out through the synchronized getClient. With useCommonPool set, getClient builds a fresh client
 * on every call from a cached template and applies the caller's timeouts, ping interval, pool,
 * proxy and Dns. Otherwise it returns one of the cached short/long or pooled pairs, calling
 * rebuildProxyClients or rebuildDnsClients when a pair is missing, the proxy endpoint moved, or
 * timeouts differ. initPoolSize must run before the shared pool is first built to affect its size.
 */
package com.zaltatro.common.network;

import android.text.TextUtils;

import com.zaltatro.common.network.proxy.ProxyProvider;
import com.zaltatro.common.network.networkutils.NetworkLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.KGOKHttpClientExt;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.apache.http.Header;
import org.apache.http.HttpHost;

/**
 * @see okhttp3.OkHttpClient
 * <p></p>
 * 该类有一份 OkHttpClient 对象的管理，提供单例
 * <p>
 * 区分开代理/非代理模式下的 OkHttpClient 重建
 */
public class OkHttpClientFactory {

    /**
     * Dns that asks the HostResolver for IP strings first and uses the system lookup when there is
     * no resolver or it returns null or an empty array.
     */
    public static class HostResolverDns implements Dns {
        private HostResolver resolver;

        public HostResolverDns(HostResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            String[] ips = null;
            if (this.resolver != null) {
                ips = this.resolver.resolve(hostname);
            }

            if (ips != null && ips.length > 0) {
                List<InetAddress> inetAddresses = new ArrayList<>();
                for (String ip : ips) {
                    // Each returned string goes through InetAddress.getAllByName, which takes a
                    // literal IP without a lookup; a string that cannot be resolved throws
                    // UnknownHostException out of lookup instead of falling back to the system
                    // Dns.
                    InetAddress[] addresses = InetAddress.getAllByName(ip);
                    if (addresses != null) {
                        Collections.addAll(inetAddresses, addresses);
                    }
                }
                return inetAddresses;
            }

            return Dns.SYSTEM.lookup(hostname);
        }
    }

    /**
     * Returns IP strings for a host name; null or an empty array makes HostResolverDns use the
     * system lookup.
     */
    public interface HostResolver {
        String[] resolve(String host);
    }

    /**
     * Fixed pools for the non-pooled pairs: shortPool goes to the short client and longPool to the
     * long one. Each keeps up to 5 idle connections for five minutes.
     */
    private static ConnectionPool longPool = new ConnectionPool(5, 5, TimeUnit.MINUTES);
    private static ConnectionPool shortPool = new ConnectionPool(5, 5, TimeUnit.MINUTES);

    private volatile static OkHttpClient dnsLongPoolClient;
    private volatile static OkHttpClient proxyLongPoolClient;

    private volatile static OkHttpClient dnsShortPoolClient;
    private volatile static OkHttpClient proxyShortPoolClient;

    /**
     * Second client of each pooled pair. It is built from the same builder as dnsPooledClient or
     * proxyPooledClient, shares getSharedPool, and is returned when isShortConnection is false.
     */
    private volatile static OkHttpClient dnsPooledClientAlt;
    private volatile static OkHttpClient proxyPooledClientAlt;

    /**
     * Dns 模式下的共享池客户端（短连接用）
     */
    private volatile static OkHttpClient dnsPooledClient;

    /**
     * 代理 模式下的共享池客户端（短连接用）
     */
    private volatile static OkHttpClient proxyPooledClient;

    /**
     * Template for the useCommonPool path when no cached client of the requested kind exists. It
     * is set from the first client built that way and reused afterwards.
     */
    private volatile static OkHttpClient fallbackClient;

    /**
     * Timeouts of the last rebuild of either mode. getClient compares against the requested
     * clients' own timeouts and rebuilds when they differ.
     */
    private static int lastReadTimeout, lastConnectTimeout;

    /**
     * Proxy endpoint the non-pooled proxy pair was last built with. isProxyChanged compares
     * against it and clears it when the provider has no host.
     */
    private static String proxyHost;
    private static int proxyPort;

    /**
     * Endpoint of the pooled proxy pair, kept apart from proxyHost/proxyPort and checked by
     * isAuthProxyChanged.
     */
    private static String authProxyHost;
    private static int authProxyPort;

    /**
     * Size passed to initPoolSize, read only when getSharedPool first creates the shared pool.
     */
    private volatile static int poolSize;

    /**
     * Created by the first getDns call from that call's resolver and given to every later client,
     * so resolvers passed in later calls are not used.
     */
    private static Dns customDns;

    /**
     * Volatile so the unlocked first check in initPoolSize sees a write made under the class lock.
     */
    private volatile static boolean isInit;

    public static boolean isInitialized() {
        return isInit;
    }

    private static ConnectionPool pooledConnectionPool;

    /**
     * 动态连接池
     */
    private static ConnectionPool getSharedPool() {
        // The pool is built once. poolSize is clamped to 1..15, so 0 gives 1 idle connection and
        // 40 gives 15, each kept five minutes; initPoolSize calls made after this point do not
        // resize it.
        if (pooledConnectionPool == null) {
            int curPoolSize = Math.min(15, OkHttpClientFactory.poolSize);
            int idleConn = Math.max(1, curPoolSize);

            pooledConnectionPool = new ConnectionPool(idleConn, 5, TimeUnit.MINUTES);
        }

        return pooledConnectionPool;
    }

    /**
     * Per-thread host address of the latest connect attempt, set on both success and failure.
     */
    static final ThreadLocal<String> lastConnectAddress = new ThreadLocal<>();

    /**
     * Per-thread host address of the connection a call acquired, which also covers connections
     * reused from a pool, where no connect event fires.
     */
    static final ThreadLocal<String> acquiredAddress = new ThreadLocal<>();

    /**
     * 缓存最后一次连接的地址
     */
    private static EventListener createEventListener() {
        // Each client gets its own listener instance, but every instance writes the same static
        // thread-locals on whichever thread OkHttp runs the callback.
        return new EventListener() {
            @Override
            public void connectFailed(
                    Call call,
                    InetSocketAddress inetSocketAddress,
                    Proxy proxy,
                    Protocol protocol,
                    IOException ioe) {
                lastConnectAddress.set(inetSocketAddress.getAddress().getHostAddress());
            }

            @Override
            public void connectEnd(
                    Call call,
                    InetSocketAddress inetSocketAddress,
                    Proxy proxy,
                    Protocol protocol) {
                lastConnectAddress.set(inetSocketAddress.getAddress().getHostAddress());
            }

            @Override
            public void connectionAcquired(Call call, Connection connection) {
                // Each link of the route chain is checked, so a missing route or unresolved socket
                // address leaves the previous value in place.
                if (connection != null && connection.route() != null
                        && connection.route().socketAddress() != null) {
                    InetAddress address = connection.route().socketAddress().getAddress();
                    if (address != null) {
                        acquiredAddress.set(address.getHostAddress());
                    }
                }
            }
        };
    }

    /**
     * Single entry point; synchronization on the class keeps callers from interleaving reads of
     * the cached fields with rebuilds. Timeouts and heartBeatInterval are in milliseconds.
     */
    synchronized static okhttp3.OkHttpClient getClient(
            final boolean isShortConnection,
            boolean useCommonPool,
            int connectTimeout, int readTimeout,
            boolean proxyMode, final ProxyProvider proxyProvider, HostResolver hostResolver,
            long heartBeatInterval, boolean enableConnectionPool) {
        // The warning is logged before defaulting, so a timeout of 0 is reported and then becomes
        // 5000 ms.
        if (connectTimeout < 10000 || readTimeout < 10000) {
            NetworkLog.log("the timeout value was set too short!");
        }

        if (connectTimeout <= 0) connectTimeout = 5000;
        if (readTimeout <= 0) readTimeout = 5000;

        if (useCommonPool) {
            // 优先复用预构建的实例
            okhttp3.OkHttpClient client;
            // Picks the cached client that matches mode, pool flag and connection length. In this
            // branch it serves only as a template, and the returned client is always newly built.
            if (proxyProvider != null && proxyMode) {
                if (enableConnectionPool) {
                    client = isShortConnection ? proxyPooledClient : proxyPooledClientAlt;
                } else {
                    client = isShortConnection ? proxyShortPoolClient : proxyLongPoolClient;
                }
            } else {
                if (enableConnectionPool) {
                    client = isShortConnection ? dnsPooledClient : dnsPooledClientAlt;
                } else {
                    client = isShortConnection ? dnsShortPoolClient : dnsLongPoolClient;
                }
            }

            if (client == null) {
                client = fallbackClient;
            }

            // With no template a blank builder is used, and its result becomes fallbackClient for
            // later calls.
            boolean buildFallback = false;
            OkHttpClient.Builder builder;
            if (client == null) {
                builder = KGOKHttpClientExt.onlyCallByKGHttpClient2();
                buildFallback = true;
            } else {
                // 基于已有实例派生 builder
                builder = KGOKHttpClientExt.onlyCallByKGHttpClient2(client);
            }
            builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(readTimeout, TimeUnit.MILLISECONDS);
            // Setting 0 explicitly clears any ping interval inherited from the template client.
            if (heartBeatInterval > 0) {
                builder.pingInterval(heartBeatInterval, TimeUnit.MILLISECONDS);
            } else {
                builder.pingInterval(0, TimeUnit.MILLISECONDS);
            }

            // The pool flag selects the dynamic shared pool, otherwise the short or long fixed
            // pool; either replaces the template's pool.
            if (enableConnectionPool) {
                builder.connectionPool(getSharedPool());
            } else {
                builder.connectionPool(isShortConnection ? shortPool : longPool);
            }

            HttpHost proxyHost = null;
            // A proxy is applied whenever the provider reports a host, whatever proxyMode says.
            // System Dns then replaces any inherited custom Dns, and the else branch clears an
            // inherited proxy.
            if (proxyProvider != null && (proxyHost = proxyProvider.getProxyHost()) != null) {
                builder.dns(Dns.SYSTEM);
                builder.proxy(new Proxy(Proxy.Type.HTTP,
                                new InetSocketAddress(proxyHost.getHostName(),
                                        proxyHost.getPort())
                        )
                );
            } else {
                builder.dns(getDns(hostResolver));
                builder.proxy(null);
            }

            // A fresh listener replaces the template's.
            builder.eventListener(createEventListener());

            client = builder.build();
            if (buildFallback) {
                fallbackClient = client;
            }
            return client;
        }

        if (proxyProvider != null && proxyMode) {
            // The null checks come first, so timeoutsDiffer is reached only with a non-null
            // client. isProxyChanged and isAuthProxyChanged run only when those checks pass, and
            // may reset the stored endpoint as a side effect.
            if ((!enableConnectionPool &&
                    (proxyShortPoolClient == null || proxyLongPoolClient == null)) ||
                    (enableConnectionPool &&
                            (proxyPooledClientAlt == null || proxyPooledClient == null)) ||
                    (!enableConnectionPool && isProxyChanged(proxyProvider)) ||
                    (enableConnectionPool && isAuthProxyChanged(proxyProvider)) ||
                    timeoutsDiffer(enableConnectionPool ? proxyPooledClient : proxyShortPoolClient,
                            connectTimeout, readTimeout)) {

                rebuildProxyClients(connectTimeout, readTimeout, proxyProvider,
                        heartBeatInterval, enableConnectionPool);
            }

            if (enableConnectionPool) {
                return isShortConnection ? proxyPooledClient : proxyPooledClientAlt;
            } else {
                return isShortConnection ? proxyShortPoolClient : proxyLongPoolClient;
            }
        } else {
            // Direct mode has no endpoint check. For example, clients cached with 15000/15000 and
            // a request for 20000/15000 rebuild both clients of the pair.
            if ((!enableConnectionPool && (dnsShortPoolClient == null || dnsLongPoolClient == null)) ||
                    (enableConnectionPool && (dnsPooledClientAlt == null || dnsPooledClient == null)) ||
                    timeoutsDiffer(enableConnectionPool ? dnsPooledClient : dnsShortPoolClient,
                            connectTimeout, readTimeout)) {

                rebuildDnsClients(connectTimeout, readTimeout, hostResolver,
                        heartBeatInterval, enableConnectionPool);
            }

            if (enableConnectionPool) {
                return isShortConnection ? dnsPooledClient : dnsPooledClientAlt;
            } else {
                return isShortConnection ? dnsShortPoolClient : dnsLongPoolClient;
            }
        }
    }

    /**
     * One builder produces both clients of the requested proxy pair, so they share timeouts,
     * proxy, authenticator and listener and differ only in pool.
     */
    private static void rebuildProxyClients(int connectTimeout, int readTimeout,
                                            final ProxyProvider proxyProvider,
                                            long heartBeatInterval, boolean enableConnectionPool) {

        OkHttpClient.Builder builder = KGOKHttpClientExt.onlyCallByKGHttpClient2();
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(readTimeout, TimeUnit.MILLISECONDS);
        if (heartBeatInterval > 0) {
            builder.pingInterval(heartBeatInterval, TimeUnit.MILLISECONDS);
        }

        // Shared with rebuildDnsClients; whichever mode rebuilt last sets these values.
        lastConnectTimeout = connectTimeout;
        lastReadTimeout = readTimeout;

        // With no proxy host the clients get neither proxy nor authenticator, and the stored
        // endpoint fields keep their old values.
        HttpHost proxyHost = proxyProvider.getProxyHost();
        if (proxyHost != null) {
            // The endpoint is recorded in the fields that the matching change check reads:
            // authProxyHost/Port for the pooled pair, proxyHost/Port otherwise.
            if (enableConnectionPool) {
                authProxyHost = proxyHost.getHostName();
                authProxyPort = proxyHost.getPort();

                builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                        authProxyHost, authProxyPort)));
            } else {
                OkHttpClientFactory.proxyHost = proxyHost.getHostName();
                OkHttpClientFactory.proxyPort = proxyHost.getPort();

                builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                        OkHttpClientFactory.proxyHost, OkHttpClientFactory.proxyPort)));
            }

            // OkHttp calls this on a proxy challenge. The header is read from the provider on
            // every challenge, and returning null makes OkHttp stop and hand back the challenge
            // response.
            builder.proxyAuthenticator(new Authenticator() {
                @Override
                public Request authenticate(Route route, Response response)
                        throws IOException {
                    Header header = null;
                    if (proxyProvider.getAuthHeaders() != null
                            && (header = proxyProvider.getAuthHeaders()
                            .getFirstHeader("Proxy-Authorization")) != null
                            && !TextUtils.isEmpty(header.getValue())) {
                        //不使用缓存
                        return response.request()
                                .newBuilder()
                                .header("Proxy-Authorization",
                                        header.getValue()).build();
                    }
                    return null;
                }
            });
        }
        builder.eventListener(createEventListener());

        if (enableConnectionPool) {
            // The replaced client's dispatcher executor is shut down; ExecutorService.shutdown
            // lets already submitted tasks finish but rejects new ones.
            if (proxyPooledClient != null) {
                proxyPooledClient.dispatcher().executorService().shutdown();
            }
            builder.connectionPool(getSharedPool());

            // Two builds from one builder give two distinct clients on the same shared pool.
            proxyPooledClient = builder.build();
            proxyPooledClientAlt = builder.build();

        } else {
            if (proxyShortPoolClient != null) {
                proxyShortPoolClient.dispatcher().executorService().shutdown();
            }
            // The pool is set on the shared builder just before each build, so the short client
            // gets shortPool and the long one longPool.
            proxyShortPoolClient = builder.connectionPool(shortPool).build();
            proxyLongPoolClient = builder.connectionPool(longPool).build();
        }
    }

    /**
     * Same scheme as rebuildProxyClients without proxy or authenticator. The Dns comes from
     * getDns, so the first resolver ever passed is the one used.
     */
    private static void rebuildDnsClients(int connectTimeout, int readTimeout,
                                          HostResolver hostResolver,
                                          long heartBeatInterval, boolean enableConnectionPool) {

        OkHttpClient.Builder builder = KGOKHttpClientExt.onlyCallByKGHttpClient2();
        builder.dns(getDns(hostResolver))
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(readTimeout, TimeUnit.MILLISECONDS);
        if (heartBeatInterval > 0) {
            builder.pingInterval(heartBeatInterval, TimeUnit.MILLISECONDS);
        }

        lastConnectTimeout = connectTimeout;
        lastReadTimeout = readTimeout;

        builder.eventListener(createEventListener());

        if (enableConnectionPool) {
            builder.connectionPool(getSharedPool());

            dnsPooledClient = builder.build();
            dnsPooledClientAlt = builder.build();
        } else {
            dnsShortPoolClient = builder.connectionPool(shortPool).build();
            dnsLongPoolClient = builder.connectionPool(longPool).build();
        }
    }

    /**
     * First call wins: it is double-checked under the class lock and later calls are ignored.
     */
    public static void initPoolSize(int poolSize) {
        if (!isInit) {
            synchronized (OkHttpClientFactory.class) {
                if (!isInit) {
                    OkHttpClientFactory.poolSize = poolSize;
                    isInit = true;
                }
            }
        }
    }

    /**
     * 代理模式下，代理的 ip/port 未变化时不重建 OkHttpClient
     */
    private static boolean isProxyChanged(final ProxyProvider proxyProvider) {
        // A null provider clears the stored endpoint and reports a change only if one was stored.
        if (proxyProvider == null) {
            if (proxyPort != 0 || !TextUtils.isEmpty(proxyHost)) {
                proxyPort = 0;
                proxyHost = null;

                return true;
            } else {
                return false;
            }
        }

        // A missing host clears the stored endpoint, like a missing provider.
        final HttpHost ph = proxyProvider.getProxyHost();
        if (ph == null) {
            boolean changed = proxyPort != 0 || !TextUtils.isEmpty(proxyHost);
            proxyPort = 0;
            proxyHost = null;
            return changed;
        }
        // Changed unless both host name and port match; a stored port 8080 against a provider port
        // 8081 returns true and triggers a rebuild, which then stores 8081.
        return !(TextUtils.equals(ph.getHostName(), proxyHost) && ph.getPort() == proxyPort);
    }

    /**
     * Mirror of isProxyChanged over authProxyHost/authProxyPort, used for the pooled proxy pair.
     */
    private static boolean isAuthProxyChanged(final ProxyProvider proxyProvider) {
        if (proxyProvider == null) {
            if (authProxyPort != 0 || !TextUtils.isEmpty(authProxyHost)) {
                authProxyPort = 0;
                authProxyHost = null;

                return true;
            } else {
                return false;
            }
        }

        final HttpHost ph = proxyProvider.getProxyHost();
        if (ph == null) {
            boolean changed = authProxyPort != 0 || !TextUtils.isEmpty(authProxyHost);
            authProxyPort = 0;
            authProxyHost = null;
            return changed;
        }
        return !(TextUtils.equals(ph.getHostName(), authProxyHost) && ph.getPort() == authProxyPort);
    }

    /**
     * Compares the client's configured millisecond timeouts with the requested ones. Write timeout
     * is not compared because both rebuilds set it to readTimeout.
     */
    private static boolean timeoutsDiffer(OkHttpClient client, int connectTimeout, int readTimeout) {
        return client.connectTimeoutMillis() != connectTimeout
                || client.readTimeoutMillis() != readTimeout;
    }

    private static Dns getDns(HostResolver resolver) {
        if (customDns == null)
            customDns = new HostResolverDns(resolver);

        return customDns;
    }

}
