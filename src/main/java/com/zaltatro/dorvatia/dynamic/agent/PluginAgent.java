/*
 * Coordinates fetching, verifying and loading of dynamic plugins, keeping one PluginState per
 * plugin in a shared agent. A request queues its callback on that state's listeners, may promote
 * an IDLE plugin straight to CHECKED when the copy recorded in the database verifies, then
 * dispatches on status: IDLE queries the service and shows a progress dialog, CHECKED starts a
 * background load, LOADED answers at once. DownloadProcessor moves a checked plugin to CHECKED and
 * dispatches again; StateCallback marks it LOADED and finishes the listeners. Status changes and
 * dispatch synchronize on the agent, while dialogs are built on the main thread.
 */
package com.zaltatro.dorvatia.dynamic.agent;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorvatia.faplugin.core.PluginExtractor;
import com.dorvatia.faplugin.core.entity.PluginInfo;
import com.dorvatia.faplugin.core.util.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.facore.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.common.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.dynamic.database.PluginDatabase;
import com.zaltatro.dorvatia.dynamic.protocol.PluginEntity;
import com.zaltatro.dorvatia.dynamic.protocol.PluginErrorManager;
import com.zaltatro.dorvatia.dynamic.protocol.PluginVerifier;
import com.zaltatro.dorvatia.dynamic.service.FxDynamicPlugin;
import com.zaltatro.dorvatia.dynamic.service.PluginEntityCallback;
import com.zaltatro.dorvatia.dynamic.service.PluginService;
import com.zaltatro.dorvatia.dynamic.service.impl.PluginServiceImpl;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PluginAgent {

    /**
     * Shared by all plugins: showing a new wifi prompt first dismisses any earlier one, whichever
     * plugin it belonged to.
     */
    private Dialog wifiDialog;
    /**
     * Also shared by all plugins; it is not set to null on dismiss, so checks use isShowing to
     * tell whether one is up.
     */
    private Dialog downloadDialog;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private PluginService pluginService;
    /**
     * Keyed by the plugin's equals and hashCode; entries are never removed, so a plugin's state,
     * listeners and processor live as long as the agent.
     */
    private Map<FxDynamicPlugin, PluginState> pluginStates;

    public PluginAgent() {
        pluginService = PluginServiceImpl.getInstance();
        pluginStates = new HashMap<>();
    }

    private static class Holder {
        private static final PluginAgent INSTANCE = new PluginAgent();
    }

    public static PluginAgent getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Convenience entry: loadOnPluginExist becomes attemptToLoad, local verification is on, and
     * pending-load and skip-prompt are false, so a CHECKED plugin goes on to load.
     */
    public synchronized void loadPlugin(Activity activity, FxDynamicPlugin plugin,
                                        boolean loadOnPluginExist, boolean downloadWhenRequired,
                                        DynamicLoadCallback callback) {
        downloadAndLoadPlugin(activity, plugin, loadOnPluginExist, false, false, true,
                downloadWhenRequired, callback);
    }

    /**
     * Registers the callback, stores the request flags, then answers from the current status or
     * starts work. Example: a first call with attemptToLoad false and downloadWhenRequired false
     * on an IDLE plugin with no verified local copy locks the processor, stays below CHECKED, and
     * dispatches to attemptToDownload, which shows the download dialog.
     */
    public synchronized void downloadAndLoadPlugin(Activity activity, FxDynamicPlugin plugin, boolean attemptToLoad, boolean pendingLoadFlag, boolean skipPrompt, boolean verifyBeforeDispatch, boolean downloadWhenRequired, DynamicLoadCallback callback) {
        PluginState state = getPluginState(plugin);
        // A null callback is dropped; otherwise it stays queued until notifyFinish or clear
        // removes it, even when this call returns early.
        state.getListeners().addListener(callback);
        state.setPendingLoad(attemptToLoad);
        state.setPendingLoadFlag(pendingLoadFlag);
        state.setSkipPrompt(skipPrompt);
        DownloadProcessorApi processor = state.getProcessor();
        // Lock is sticky: false cannot undo an earlier true, only reset does; a locked processor
        // is what lets the download dialog appear.
        processor.lock(!attemptToLoad);
        processor.setActivity(activity);
        if (AppLog.isLoggable()) {
            AppLog.info("FxDynamicPluginAgent", "downloadAndLoadDynamicPlugin getState=" + state.getStatus());
        }

        // Only an IDLE plugin is checked against the local record; other statuses are taken as
        // they are.
        if (verifyBeforeDispatch && state.getStatus() == PluginState.IDLE) {
            PluginDatabase database = new PluginDatabase(AppContextHolder.getContext());
            String[] pair = database.queryVersionAndMd5(plugin.getPluginName());
            database.close();
            String version = null;
            String md5 = null;
            if (pair != null && pair.length == 2) {
                version = pair[0];
                md5 = pair[1];
            }
            if (PluginVerifier.verifyPlugin(plugin.getPluginName(), version, md5)) {
                if (AppLog.isLoggable()) {
                    AppLog.info("FxDynamicPluginAgent",
                            "downloadAndLoadDynamicPlugin loadPlugin from sdcard, plugin:"
                                    + plugin.getPluginName());
                }
                // A verified local copy skips the download: the entity is rebuilt from the stored
                // version and md5 and the plugin becomes CHECKED.
                PluginEntity entity = new PluginEntity();
                entity.pluginName = plugin.getPluginName();
                entity.pluginVersion = version;
                entity.md5 = md5;
                state.setEntity(entity);
                changeState(state, PluginState.CHECKED);
                // Listeners get onLocked(true) here and again in the CHECKED branch below, since
                // onLocked is not deduplicated.
                state.getListeners().notifyLocked(true);
                pluginService.queryPlugin(plugin, new PluginEntityCallback() {
                    @Override
                    public void onEntity(PluginEntity entity) {
                        Logger.info("FxDynamicPluginAgent", "检查更新, pluginName=" + entity.pluginName
                                + ", pluginVersion=" + entity.pluginVersion);
                    }
                });
            }
        }

        if (state.getStatus() < PluginState.CHECKED) {
            // Dispatch proceeds directly when on-demand download is off or the reported network
            // type is 0; otherwise the caller must confirm first.
            if (!downloadWhenRequired || NetworkUtils.getNetworkType(AppContextHolder.getContext()) == 0) {
                dispatchByState(state);
            } else {
                // A load attempt under those conditions goes no further; its callback stays queued
                // for whatever later request drives this plugin forward.
                if (attemptToLoad) {
                    Logger.info("FxDynamicPluginAgent", "FxDynamicPluginAgent is only wifi and autoDownload, so ignore this call");
                    return;
                }
                showWifiDialog(activity, state);
            }
        } else {
            // At CHECKED or beyond, listeners are told the lock succeeded before dispatch.
            state.getListeners().notifyLocked(true);
            dispatchByState(state);
        }
    }

    /**
     * Single routing point for every status, reached from requests, the wifi prompt and
     * DownloadProcessor.onCheckResult, and holding the agent lock throughout.
     */
    private synchronized void dispatchByState(PluginState state) {
        int status = state.getStatus();
        Logger.info("FxDynamicPluginAgent", "FxDynamicPluginAgent dispatchByDifferentState state:" + status + " Thread:" + Thread.currentThread().getName());
        switch (status) {
            case PluginState.IDLE:
                attemptToDownload(state);
                break;
            // A download is already running; this only re-shows the dialog, which the processor
            // suppresses unless it is locked.
            case PluginState.DOWNLOADING:
                Logger.info("FxDynamicPluginAgent", "FxDynamicPluginAgent dispatchByDifferentState state is DOWNLOADING, ignore");
                state.getProcessor().showDownloadDialog();
                break;
            case PluginState.LOADING:
                Logger.info("FxDynamicPluginAgent", "FxDynamicPluginAgent dispatchByDifferentState state is LOADING, ignore");
                break;
            case PluginState.CHECKED:
                // With the pending-load flag set the plugin is not loaded: listeners get onStart
                // and are then dropped without onFinish.
                if (state.isPendingLoad()) {
                    state.getListeners().notifyStart();
                    state.getListeners().clear();
                } else {
                    attemptToLoad(state);
                }
                break;
            case PluginState.LOADED:
                processLoadedState(state);
                break;
            default:
                break;
        }
    }

    private synchronized void changeState(PluginState state, int targetState) {
        if (AppLog.isLoggable()) {
            Logger.info("FxDynamicPluginAgent", "FxDynamicPluginAgent changeState state:" + targetState + " Thread:" + Thread.currentThread().getName() + ", plugin:" + state.getPlugin().getPluginName());
        }
        state.setStatus(targetState);
    }

    private void processLoadedState(PluginState state) {
        if (AppLog.isLoggable()) {
            Logger.info("FxDynamicPluginAgent", "FxDynamicPluginAgent processLoadedState plugin load suc Thread:" + Thread.currentThread().getName() + ", plugin:" + state.getPlugin().getPluginName());
        }

        state.getListeners().notifyStart();
        state.getListeners().notifyFinish();
    }

    private void attemptToLoad(PluginState state) {
        if (AppLog.isLoggable()) {
            Logger.info("FxDynamicPluginAgent", "FxDynamicPluginAgent attemptToLoad Thread:" + Thread.currentThread().getName() + ", plugin:" + state.getPlugin().getPluginName());
        }
        // Listeners hear onStart before the status changes, so a request arriving during the load
        // finds LOADING and simply waits.
        state.getListeners().notifyStart();
        changeState(state, PluginState.LOADING);
        // The load runs on the task executor after this method has returned and released the agent
        // lock; its outcome arrives through StateCallback.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                pluginService.loadPlugin(state.getEntity(), state.getCallback());
            }
        });
    }

    private synchronized void attemptToDownload(PluginState state) {
        if (AppLog.isLoggable()) {
            Logger.info("FxDynamicPluginAgent", "FxDynamicPluginAgent attemptToDownLoad plugin:" + state.getPlugin().getPluginName() + " Thread:" + Thread.currentThread().getName());
        }
        changeState(state, PluginState.DOWNLOADING);
        state.getProcessor().showDownloadDialog();
        // The callback may run on another thread without the agent lock; it re-enters the lock
        // through the synchronized agent methods it calls.
        pluginService.queryPlugin(state.getPlugin(), new PluginEntityCallback() {
            @Override
            public void onEntity(PluginEntity entity) {
                Logger.info("FxDynamicPluginAgent", "FxDynamicPluginAgent checkCanDownloadPlugin success plugin:" + state.getPlugin().getPluginName() + " Thread:" + Thread.currentThread().getName());
                if (state.getProcessor().isCompleted()) {
                    return;
                }

                state.setEntity(entity);
                // If the service's version and md5 already match a local file, checking completes
                // at once; otherwise checkPlugin reports later through the processor's
                // onCheckResult.
                if (PluginVerifier.verifyPlugin(entity.pluginName, entity.pluginVersion, entity.md5)) {
                    Logger.info("FxDynamicPluginAgent", "FxDynamicPluginService isExistPluginOriginalApk:true " + entity.pluginName);
                    state.getListeners().notifyLocked(true);
                    state.getProcessor().onCheckResult(true);
                } else {
                    state.getListeners().notifyLocked(false);
                    pluginService.checkPlugin(entity, state.getProcessor());
                }

                // Runs on the main thread whichever branch was taken, deleting installed files of
                // every other recorded version of this plugin.
                ThreadUtils.runOnMainThread(() -> removeStaleFiles(entity));
            }

            private void removeStaleFiles(PluginEntity entity) {
                removeInstalledFiles(entity);
            }
        });
    }

    /**
     * Wires each new state to its own DownloadProcessor and StateCallback; callers hold the agent
     * lock, so two threads cannot create two states for one plugin.
     */
    private synchronized PluginState getPluginState(FxDynamicPlugin plugin) {
        PluginState state = pluginStates.get(plugin);
        if (state == null) {
            state = new PluginState(plugin);
            state.setProcessor(new DownloadProcessor(state));
            state.setCallback(new StateCallback(state));
            pluginStates.put(plugin, state);
        }
        return state;
    }

    private void showWifiDialog(final Activity activity, final PluginState state) {
        if (activity == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                dismissWifiDialog();
                wifiDialog = new Dialog(activity);
                View wifiDialogView = View.inflate(activity, R.layout.wifiDialog, null);
                wifiDialog.setContentView(wifiDialogView);
                wifiDialog.setCanceledOnTouchOutside(false);
                TextView wifiHintsText = (TextView) wifiDialogView.findViewById(R.id.wifiHintsText);
                wifiHintsText.setText(state.getPlugin().getWifiHints());
                // Confirm dispatches on the main thread with the status as it is when tapped,
                // which may differ from when the prompt was shown.
                wifiDialogView.findViewById(R.id.wifiConfirmButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchByState(state);
                        dismissWifiDialog();
                    }
                });
                wifiDialogView.findViewById(R.id.wifiCancelButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel drops every queued listener for this plugin without notifying
                        // them, including callbacks from other requests.
                        state.getListeners().clear();
                        dismissWifiDialog();
                    }
                });
                if (!wifiDialog.isShowing()) {
                    wifiDialog.show();
                }
            }
        });
    }

    private void dismissWifiDialog() {
        if (wifiDialog != null) {
            wifiDialog.dismiss();
            wifiDialog = null;
        }
    }

    /**
     * Keeps only the given version: each other version recorded under this plugin name has its
     * installed file deleted, after the database is closed.
     */
    private void removeInstalledFiles(PluginEntity entity) {
        PluginDatabase database = new PluginDatabase(AppContextHolder.getContext());
        PluginEntity[] entities = database.queryOtherVersions(entity.pluginName, entity.pluginVersion);
        database.close();
        for (PluginEntity e : entities) {
            PluginExtractor.deleteInstalledFile(PluginInfo.makeInstalledFileName(e.pluginName, e.pluginVersion));
        }
    }

    /**
     * One per plugin, handed to the service as the load callback for every load of that plugin.
     */
    private class StateCallback implements LoadCallback {
        private int retryCount;
        private PluginState state;

        StateCallback(PluginState state) {
            this.state = state;
        }

        @Override
        public void onLoaded() {
            PluginErrorManager.getInstance().dispatchMessage(state.getPlugin().getPluginName());
            changeState(state, PluginState.LOADED);
            // Finishes and empties the listener list; the guards make sure each listener still
            // gets onStart before onFinish.
            state.getListeners().notifyFinish();
            retryCount = 0;
        }
    }

    /**
     * Per-plugin bridge from the service's check result to the agent's dispatch, and the code that
     * shows the download dialog for that plugin.
     */
    private class DownloadProcessor implements DownloadProcessorApi {
        private WeakReference<Activity> activityRef;
        private PluginState state;

        /**
         * Set by lock(true) and cleared only by reset; showDownloadDialog does nothing while it is
         * false.
         */
        private boolean locked = false;
        private boolean pending;
        private boolean completed = false;

        public DownloadProcessor(PluginState state) {
            this.state = state;
        }

        @Override
        public void lock(boolean lock) {
            if (locked) {
                return;
            }
            locked = lock;
        }

        @Override
        public void setActivity(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean isCompleted() {
            return completed;
        }

        /**
         * The status must be CHECKED before dispatchByState, otherwise dispatch would treat the
         * plugin as still downloading and only re-show the dialog.
         */
        @Override
        public void onCheckResult(boolean pending) {
            if (AppLog.isLoggable()) {
                AppLog.info("FxDynamicPluginAgent", "FxDynamicPluginAgent DownloadProcessor onComplete pluginName=" + state.getPlugin().getPluginName());
            }
            changeState(state, PluginState.CHECKED);
            dismissDownloadDialog();
            state.getListeners().notifyStart();
            completed = false;
            // Unlocks so later dispatches do not re-show the dialog until a request locks again.
            reset();
            dispatchByState(state);
        }

        /**
         * Also run by the dialog's dismiss listener, so closing the dialog by any route unlocks
         * the processor.
         */
        private void reset()
        {
            locked = false;
            pending = false;
        }

        @Override
        public void showDownloadDialog() {
            if (!locked) {
                return;
            }
            final Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (downloadDialog != null && downloadDialog.isShowing()) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissDownloadDialog();
                    downloadDialog = new Dialog(activity);
                    View downloadDialogView = View.inflate(activity, R.layout.downloadDialog, null);
                    downloadDialog.setContentView(downloadDialogView);
                    TextView downloadHintsText = downloadDialogView.findViewById(R.id.downloadHintsText);
                    downloadHintsText.setText(state.getPlugin().getDownloadHints());
                    TextView statusText = downloadDialogView.findViewById(R.id.downloadStatusText);
                    statusText.setText("正在准备");
                    downloadDialog.setCanceledOnTouchOutside(false);
                    downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            reset();
                        }
                    });
                    downloadDialog.show();
                }
            });
        }

        public void dismissDownloadDialog() {
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
        }
    }
}
