package com.zaltatro.dorvatia.dynamic.agent;

import com.zaltatro.dorvatia.dynamic.protocol.PluginEntity;
import com.zaltatro.dorvatia.dynamic.service.FxDynamicPlugin;

/**
 * Mutable per-plugin record shared by the agent, its DownloadProcessor and its StateCallback; it
 * has no locking of its own.
 */
class PluginState {
    private FxDynamicPlugin plugin;
    /**
     * One of the constants below; the agent writes it only through its synchronized changeState.
     */
    private int status;
    private StateListeners listeners;
    /**
     * Set once by the agent right after construction and not replaced afterwards.
     */
    private DownloadProcessorApi processor;
    private LoadCallback callback;
    /**
     * When true, reaching CHECKED sends onStart and drops listeners instead of loading.
     */
    private boolean pendingLoad;
    private boolean skipPrompt;
    /**
     * Filled from the local record on the verify path or from the service query, and read when the
     * load starts.
     */
    private PluginEntity entity;

    PluginState(FxDynamicPlugin plugin) {
        this.plugin = plugin;
        this.listeners = new StateListeners();
        this.status = IDLE;
    }

    public FxDynamicPlugin getPlugin() {
        return plugin;
    }

    public int getStatus() {
        return status;
    }

    public DownloadProcessorApi getProcessor() {
        return processor;
    }

    public LoadCallback getCallback() {
        return callback;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProcessor(DownloadProcessorApi processor) {
        this.processor = processor;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public void setPendingLoad(boolean pendingLoad) {
        this.pendingLoad = pendingLoad;
    }

    public boolean isPendingLoad() {
        return pendingLoad;
    }

    /**
     * Writes pendingLoad, the same field as setPendingLoad, so whichever runs last wins.
     */
    public void setPendingLoadFlag(boolean pendingLoad) {
        this.pendingLoad = pendingLoad;
    }

    public StateListeners getListeners() {
        return listeners;
    }

    public void setSkipPrompt(boolean skipPrompt) {
        this.skipPrompt = skipPrompt;
    }

    public void setEntity(PluginEntity entity) {
        this.entity = entity;
    }

    public PluginEntity getEntity() {
        return entity;
    }

    /**
     * Ordered by progress: the agent tests status < CHECKED to mean IDLE or DOWNLOADING, so new
     * values must keep this order.
     */
    public static final int IDLE = 0;
    public static final int DOWNLOADING = 1;
    /**
     * 插件文件已就绪, 尚未加载
     */
    public static final int CHECKED = 2;
    /**
     * Set just before the background load is submitted.
     */
    public static final int LOADING = 3;
    /**
     * Set by the load callback; later requests then get onStart and onFinish immediately.
     */
    public static final int LOADED = 4;
}
