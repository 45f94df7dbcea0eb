package com.zaltatro.dorvatia.allinone.base.famp;

import com.zaltatro.dorvatia.allinone.base.famp.core.context.MessageCenter;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MpContext;
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.IpcChannel;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiManager;

/**
 * One mini program the host runs, found in {@link FampManager} by its app id. It carries the
 * program's context, the listeners of the messages addressed to this program, and the channel to
 * the mini-program process.
 */
public class MpInstance {

    private final String appId;
    private final MpContext context;
    private final MessageCenter messageCenter = new MessageCenter();
    private final IpcChannel ipcChannel;
    private volatile ApiManager apiManager;

    MpInstance(String appId, IpcChannel ipcChannel) {
        this.appId = appId;
        this.context = new MpContext(appId);
        this.ipcChannel = ipcChannel;
    }

    public String getAppId() {
        return appId;
    }

    public MpContext getContext() {
        return context;
    }

    /** The listeners of the messages that come from the mini-program process for this app id. */
    public MessageCenter getMessageCenter() {
        return messageCenter;
    }

    public IpcChannel getIpcChannel() {
        return ipcChannel;
    }

    /** The host's APIs for this program, made on first use; each program has its own instances. */
    public ApiManager getApiManager() {
        if (apiManager == null) {
            synchronized (this) {
                if (apiManager == null) {
                    apiManager = ApiManager.createForHost();
                }
            }
        }
        return apiManager;
    }

    /** Another name of getApiManager. */
    public ApiManager getApi() {
        return getApiManager();
    }
}
