package com.zaltatro.common.network.proxy;

import org.apache.http.HttpHost;
import org.apache.http.message.HeaderGroup;

/**
 * The proxy that requests go through, and the headers that authenticate them at the proxy.
 */
public interface ProxyProvider {

    /** The proxy host; not null while the provider is in use. */
    HttpHost getProxyHost();

    /** Headers sent to the proxy when it asks for authentication (Proxy-Authorization); may be null. */
    HeaderGroup getAuthHeaders();
}
