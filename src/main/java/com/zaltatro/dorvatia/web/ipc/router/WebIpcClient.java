package com.zaltatro.dorvatia.web.ipc.router;

import android.app.Application;

import com.zaltatro.dorvatia.allinone.base.process.ProcessConstants;
import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.ProcessRouter;
import com.zaltatro.dorvatia.allinone.base.process.registry.ProcessRecord;
import com.zaltatro.dorvatia.web.ipc.entity.IpcCall;
import com.zaltatro.dorvatia.web.ipc.entity.IpcResult;
import com.zaltatro.dorvatia.web.ipc.entity.MultiRouterRequest;
import com.zaltatro.dorvatia.web.ipc.entity.MultiRouterResponse;
import com.zaltatro.dorvatia.web.ipc.util.IpcLog;
import com.zaltatro.dorvatia.web.ipc.util.WebIpcConfig;

/**
 * IPC客户端实现类，<br/>
 * 包括：初始化、分发调用、路由请求
 */
public class WebIpcClient {
    private boolean initialized = false;
    private Application application;

    private WebIpcClient() {
    }

    public static WebIpcClient getInstance() {
        return WebIpcClient.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final WebIpcClient INSTANCE = new WebIpcClient();
    }

    /**
     * 路由通道初始化
     *
     * @param application
     */
    public void init(Application application) {
        if (application == null) {
            return;
        }

        if (!initialized) {
            this.application = application;

            if (WebIpcConfig.isWebProcess()) {
                ProcessRouter.getInstance().register(this.application, ProcessConstants.WEB);

                GiftController.forApplication(this.application).setProcessName("com.zaltatro.dorvatia.lite:web");
            } else if (WebIpcConfig.isIpcEnabled()) {
                ProcessRouter.getInstance().register(this.application, ProcessConstants.WEB, ProcessConstants.LITE);
            }

            ProcessManager.getInstance().addHandler(new WebJsIpcHandler());
            initialized = true;
        }
    }

    /**
     * ipc调用入口
     *
     * @param ipcCall
     * @return
     */
    public IpcResult dispatch(IpcCall ipcCall) {
        if (!initialized) {
            IpcLog.logError("");
        }

        return IpcDispatcher.getInstance().execute(ipcCall);
    }

    /**
     * 构建ipc请求
     *
     * @param action
     * @param data
     * @return
     */
    public static MultiRouterRequest.Builder createRequest(String action, String data) {
        return MultiRouterRequest.Builder.create(action, data);
    }

    /**
     * 路由请求分发
     *
     * @param request
     * @return
     */
    public MultiRouterResponse routeRequest(MultiRouterRequest request) {
        if (!initialized) {
            IpcLog.logError("");
        }

        //如果是web进程，则查询指定进程状态，否则取默认进程
        ProcessRecord record;
        if (WebIpcConfig.isWebProcess()) {
            record = ProcessRouter.getInstance().getProcessRecord(ProcessConstants.LITE);
        } else {
            record = ProcessRouter.getInstance().getDefaultProcessRecord();
        }

        //如果进程可用
        MultiRouterResponse.Builder responseBuilder = MultiRouterResponse.obtain();
        if (record.isAvailable()) {
            try {
                //指定进程路由发送
                Object response = ProcessRouter.route(record.getProcessName(), "ACTION_WEB_JS_IPC")
                        .putExtra("ACTION_KEY_REQUEST", request)
                        .send()
                        .getData();
                if (response instanceof MultiRouterResponse) {
                    return (MultiRouterResponse) response;
                } else {
                    throw new RuntimeException("multiRoute response is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseBuilder.setError(e.getMessage());
                IpcLog.logError(e.getMessage());
            }

        } else {
            //进程不可用时，需要直接返回给H5
            responseBuilder.setError("" + WebIpcConfig.getUnavailableReason(application) + "");
            IpcLog.logInfo("" + request.getAction());
        }

        return responseBuilder.build();
    }
}
