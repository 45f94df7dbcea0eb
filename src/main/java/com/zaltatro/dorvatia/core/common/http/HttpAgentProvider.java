package com.zaltatro.dorvatia.core.common.http;

/**
 * The key resolver NetAgent hands to every builder it makes: config keys (FxConfigKey and
 * ConfigKey2) resolve to their configured URLs the same way the HttpClientFactory clients do.
 */
public class HttpAgentProvider extends ProxyKeyResolver {
}
