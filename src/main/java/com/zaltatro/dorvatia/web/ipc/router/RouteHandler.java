/*
 * Registered per route name in RouterRegistry; WebJsIpcHandler calls it with each matching
 * request.
 */
package com.zaltatro.dorvatia.web.ipc.router;

import com.zaltatro.dorvatia.web.ipc.entity.MultiRouterRequest;
import com.zaltatro.dorvatia.web.ipc.entity.MultiRouterResponse;

/**
 * 处理发到本进程的某一路由的请求
 */
public interface RouteHandler {
    MultiRouterResponse handle(MultiRouterRequest request);
}
