/*
 * Receiving end of routed requests: for events carrying ACTION it takes the request stored under
 * KEY_REQUEST, looks up that request's route name in RouterRegistry and puts the handler's
 * MultiRouterResponse into the sync result.
 */
package com.zaltatro.dorvatia.web.ipc.router;

import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessEvent;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessResult;
import com.zaltatro.dorvatia.allinone.base.process.subprocess.ProcessListener;
import com.zaltatro.dorvatia.web.ipc.entity.MultiRouterRequest;
import com.zaltatro.dorvatia.web.ipc.entity.MultiRouterResponse;

/**
 * 进程层收到"ACTION_WEB_JS_IPC"时，把其中的路由请求交给登记的路由处理者，结果填回
 */
public class WebJsIpcHandler implements ProcessListener {
    public static final String ACTION = "ACTION_WEB_JS_IPC";
    public static final String KEY_REQUEST = "ACTION_KEY_REQUEST";

    @Override
    public void handleAsync(ProcessEvent event) {
        // 路由请求是同步调用，只在handleSync中处理，避免同一请求执行两次
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleSync(ProcessEvent event, ProcessResult result) {
        if (event == null || !ACTION.equals(event.getAction())) {
            // Events with any other action leave result untouched.
            return;
        }
        Parcelable parcelable = event.getParcelable(KEY_REQUEST);
        // A matching event always gets a response: an unregistered route, or a missing request or
        // one of another type, turns into an error response instead of an exception.
        MultiRouterResponse response;
        if (parcelable instanceof MultiRouterRequest) {
            MultiRouterRequest request = (MultiRouterRequest) parcelable;
            RouteHandler handler = RouterRegistry.getInstance().get(request.getAction());
            response = handler != null ? handler.handle(request)
                    : MultiRouterResponse.obtain().setError("no route: " + request.getAction()).build();
        } else {
            response = MultiRouterResponse.obtain().setError("no request").build();
        }
        result.setData(response);
    }
}
