/*
 * Keeps one ProcessRecord per process suffix and a default process, and gives ProcessManager its
 * config the first time it starts. start has to run before getProcessRecord, since fullName reads
 * the stored context; register calls start for the current process before it creates any record.
 * Route.send stamps the sender and handles a request for the current process through
 * ProcessManager.dispatchSync. Any other request goes as a blocking binder call on the target
 * record's channel. A target that is unavailable, answers nothing or throws RemoteException yields
 * a ProcessResult with code -1.
 */
package com.zaltatro.dorvatia.allinone.base.process;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.process.entity.FAAIDLProcessResponse;
import com.zaltatro.dorvatia.allinone.base.process.entity.FAProcessInfo;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessRequest;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessResult;
import com.zaltatro.dorvatia.allinone.base.process.registry.ProcessRecord;
import com.zaltatro.dorvatia.allinone.base.process.service.MainProcessService;
import com.zaltatro.dorvatia.allinone.base.process.service.ProcessBinder;
import com.zaltatro.dorvatia.allinone.base.process.service.WebProcessService;
import com.zaltatro.dorvatia.allinone.base.process.subhost.SubProcessForHost;
import com.zaltatro.dorvatia.allinone.base.process.subprocess.SubProcess;
import com.zaltatro.dorvatia.allinone.base.process.util.ProcessHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按进程名路由的同步调用。进程名以相对包名的后缀表示（见ProcessConstants），
 * 主进程的通道绑定host服务，其他进程的通道按需启动对方的服务
 */
public class ProcessRouter {
    /**
     * Keyed by suffix, for example "" for the main process and ":web" for the web process, in the
     * order the records were created.
     */
    private final Map<String, ProcessRecord> records = new LinkedHashMap<>();
    private Context context;
    private String currentProcess;
    /**
     * Set by the first register that names another process and never reset; while null,
     * getDefaultProcessRecord falls back to the main process.
     */
    private String defaultProcess;

    private static class InstanceHolder {
        private static final ProcessRouter INSTANCE = new ProcessRouter();
    }

    public static ProcessRouter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ProcessRouter() {
    }

    /**
     * 以processName的身份启动路由：初始化进程通信，对外提供本进程的服务
     */
    public synchronized void start(Context context, String processName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.currentProcess = processName;
        ProcessManager manager = ProcessManager.getInstance();
        // Only the first start builds a config; a later start changes currentProcess but leaves
        // ProcessManager's config as it was.
        if (manager.getConfig() == null) {
            // MAIN, HOST and LIVE all point at the main process, so from the main process a send
            // to any of them is dispatched locally; WEB points at the web process and its own
            // service class.
            FAProcessInfo main = new FAProcessInfo(fullName(ProcessNames.MAIN), serviceClassName(ProcessNames.MAIN));
            manager.init(this.context, new ProcessConfig(new FAProcessInfo(fullName(processName), serviceClassName(processName)))
                    .addTarget(ProcessType.MAIN, main).addTarget(ProcessType.HOST, main).addTarget(ProcessType.LIVE, main)
                    .addTarget(ProcessType.WEB, new FAProcessInfo(fullName(ProcessConstants.WEB), serviceClassName(ProcessConstants.WEB))));
        }
    }

    /**
     * 登记参与路由的进程；当前进程之外登记的第一个进程为默认进程
     */
    public synchronized void register(Context context, String... processNames) {
        // A given name is this process when the package name plus that suffix equals the running
        // process name. When none matches, the package prefix is cut off the running name, so the
        // package name plus ":web" becomes ":web".
        String current = ProcessHelper.getCurrentProcessName(context);
        String self = null;
        for (String name : processNames) {
            if (TextUtils.equals(fullName(context, name), current)) {
                self = name;
            }
        }
        start(context, self != null ? self : suffixOf(context, current));
        for (String name : processNames) {
            // The first name that is not the current process becomes the default, unless an
            // earlier register already set one; every name gets its record created here.
            if (!TextUtils.equals(name, currentProcess) && defaultProcess == null) {
                defaultProcess = name;
            }
            getProcessRecord(name);
        }
    }

    public synchronized ProcessRecord getProcessRecord(String processName) {
        ProcessRecord record = records.get(processName);
        if (record == null) {
            FAProcessInfo info = new FAProcessInfo(fullName(processName), serviceClassName(processName));
            // Only the main process gets a SubProcessForHost channel; every other suffix gets a
            // plain SubProcess built from its full name and service class.
            SubProcess channel = TextUtils.equals(processName, ProcessNames.MAIN) ? new SubProcessForHost(info) : new SubProcess(info);
            record = new ProcessRecord(processName, channel);
            records.put(processName, record);
        }
        return record;
    }

    public synchronized ProcessRecord getDefaultProcessRecord() {
        // With no default registered, the main process record is returned, and created if needed.
        return getProcessRecord(defaultProcess != null ? defaultProcess : ProcessNames.MAIN);
    }

    public static Route route(String processName, String action) {
        return new Route(processName, action);
    }

    private String fullName(String processName) {
        return fullName(context, processName);
    }

    private static String fullName(Context context, String processName) {
        // A null suffix yields the bare package name, which is the main process.
        return context.getPackageName() + (processName != null ? processName : "");
    }

    private static String suffixOf(Context context, String fullProcessName) {
        String pkg = context.getPackageName();
        // A null name, or one outside the package, is returned unchanged.
        if (fullProcessName != null && fullProcessName.startsWith(pkg)) {
            return fullProcessName.substring(pkg.length());
        }
        return fullProcessName;
    }

    private static String serviceClassName(String processName) {
        // Only the web process has its own service class; every other suffix, unknown ones
        // included, maps to MainProcessService.
        if (TextUtils.equals(processName, ProcessConstants.WEB)) {
            return WebProcessService.class.getName();
        }
        return MainProcessService.class.getName();
    }

    /**
     * 一次路由调用
     */
    public static class Route {
        private final String processName;
        private final String action;
        private final ProcessParams params = new ProcessParams();

        Route(String processName, String action) {
            this.processName = processName;
            this.action = action;
        }

        public Route putExtra(String key, Object value) {
            params.put(key, value);
            return this;
        }

        /**
         * 同步发送：目标是当前进程时直接处理，否则经binder调用目标进程；目标未连接时返回失败
         */
        public ProcessResult send() {
            ProcessRouter router = getInstance();
            // Stamped before the request is built, so the parameters carry this process as sender
            // on both the local and the binder path.
            ProcessHelper.addSenderParam(params);
            // No callback: the result comes back as the return value instead.
            ProcessRequest request = new ProcessRequest(action, params, null);
            // A target equal to the current suffix is handled on this thread by the local
            // handlers, with no binder involved.
            if (TextUtils.equals(processName, router.currentProcess)) {
                return ProcessManager.getInstance().dispatchSync(request);
            }
            ProcessRecord record = router.getProcessRecord(processName);
            // An unavailable target fails at once with code -1 and its suffix in the message,
            // before any binder call.
            if (!record.isAvailable()) {
                return new ProcessResult(-1, "process not available: " + processName, null, null);
            }
            try {
                // Blocks the calling thread until the target process answers; ProcessHelper
                // converts the request to its binder form and the answer back.
                FAAIDLProcessResponse response = ProcessBinder.call(record.getChannel().getBinder(), ProcessHelper.toProcessRequest(request));
                ProcessResult result = ProcessHelper.fromProcessResponse(response);
                // A null conversion becomes a -1 failure, so this method never returns a null
                // result on any path.
                return result != null ? result : new ProcessResult(-1, "empty response", null, null);
            } catch (RemoteException e) {
                // A binder failure comes back as a -1 result carrying the exception message
                // instead of being thrown.
                return new ProcessResult(-1, e.getMessage(), null, null);
            }
        }
    }
}
