/*
 * Serves the "web" route. Each new instance hands the host's command handlers to the shared
 * IpcDispatcher. handle then wraps every request in an IpcCall, dispatches it synchronously and
 * returns only the result's data.
 */
package com.zaltatro.dorvatia.core.modul.browser.ipc;

import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.livebase.LiveWebProviderDelegate;
import com.zaltatro.dorvatia.web.ipc.entity.IpcCall;
import com.zaltatro.dorvatia.web.ipc.entity.IpcResult;
import com.zaltatro.dorvatia.web.ipc.entity.MultiRouterRequest;
import com.zaltatro.dorvatia.web.ipc.entity.MultiRouterResponse;
import com.zaltatro.dorvatia.web.ipc.router.IpcDispatcher;
import com.zaltatro.dorvatia.web.ipc.router.RouteHandler;
import com.zaltatro.dorvatia.web.ipc.router.WebIpcClient;

/**
 * "web"路由：登记宿主提供的ipc命令，收到请求时按命令名执行，同步结果作为响应数据
 */
public class WebRouteHandler implements RouteHandler {

    public WebRouteHandler() {
        // With no delegate nothing is registered, yet handle still dispatches every request.
        LiveWebProviderDelegate delegate = LiveBaseManager.get().getLiveWebProviderDelegate();
        if (delegate != null) {
            IpcDispatcher.getInstance().registerAll(delegate.getCommandHandlers());
        }
    }

    @Override
    public MultiRouterResponse handle(MultiRouterRequest request) {
        // The request itself travels along with its data, params and callback. A null result gives
        // a response with null data rather than an error.
        IpcResult result = WebIpcClient.getInstance().dispatch(
                new IpcCall(request.getData(), request.getParams(), request.getCallback(), request));
        return MultiRouterResponse.obtain().setData(result != null ? result.getData() : null).build();
    }
}
