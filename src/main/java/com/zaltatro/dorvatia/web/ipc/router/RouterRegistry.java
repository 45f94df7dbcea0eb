/*
 * Process-wide singleton map from route name to RouteHandler, read by WebJsIpcHandler for each
 * incoming request.
 */
package com.zaltatro.dorvatia.web.ipc.router;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 路由名到处理者的登记表
 */
public class RouterRegistry {
    private final ConcurrentHashMap<String, RouteHandler> handlers = new ConcurrentHashMap<>();

    private RouterRegistry() {
    }

    private static class SingletonHolder {
        private static final RouterRegistry INSTANCE = new RouterRegistry();
    }

    public static RouterRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void register(String route, RouteHandler handler) {
        // Nulls are skipped because ConcurrentHashMap rejects null keys and values; a second
        // handler for the same route replaces the first.
        if (route != null && handler != null) {
            handlers.put(route, handler);
        }
    }

    public RouteHandler get(String route) {
        return route != null ? handlers.get(route) : null;
    }
}
