/*
 * Connects a sub process to the host process's service, whose class is loaded by name from
 * processInfo and must extend FAProcessServiceForHost. connect binds that service, and
 * HostServiceConnection passes the first non-null binder to onBinderAttached. onBinderAttached
 * links a HostDeathRecipient, so when the host dies this process releases its links and kills
 * itself. Creating or killing the host is refused here: the call throws when Logger.isDebug() is
 * true and does nothing otherwise.
 */
package com.zaltatro.dorvatia.allinone.base.process.subhost;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.Preconditions;
import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.subprocess.SubProcess;
import com.zaltatro.dorvatia.allinone.base.process.entity.FAProcessInfo;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessCallback;
import com.zaltatro.dorvatia.allinone.base.process.service.FAProcessServiceForHost;
import com.zaltatro.dorvatia.allinone.base.process.util.ProcessHelper;

/**
 * sub进程中对host进程的连接
 */
public class SubProcessForHost extends SubProcess {
    private Class<?> serviceClass;
    private IBinder.DeathRecipient deathRecipient;
    private HostServiceConnection connection;

    public SubProcessForHost(FAProcessInfo processInfo) {
        super(processInfo);
        // A null result, from an unknown name or from a class outside FAProcessServiceForHost, is
        // rejected by the check below.
        serviceClass = ProcessHelper.loadHostProcessServiceClass(this.processInfo.getServiceClassName());
        Preconditions.checkNotNull(serviceClass, "FASubProcessForHost create, serviceClass is null");
    }

    @Override
    public void createHostProcess(ProcessCallback callback) {
        if (Logger.isDebug()) {
            throw new UnsupportedOperationException("could not create host process");
        }
    }

    @Override
    public void killHostProcess(ProcessCallback callback) {
        if (Logger.isDebug()) {
            throw new UnsupportedOperationException("could not kill host process");
        }
    }

    @Override
    public void connect() {
        bindHostService();
    }

    @Override
    public void onBinderAttached(IBinder binder) {
        super.onBinderAttached(binder);
        // Only a live binder that answers a ping is linked. linkToDeath throws if the binder is
        // already dead, and the recipient is then dropped so that unlinkDeathRecipient skips it.
        if (binder != null && binder.isBinderAlive() && binder.pingBinder()) {
            try {
                deathRecipient = new HostDeathRecipient();
                binder.linkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                deathRecipient = null;
            }
        }
    }

    @Override
    public void release() {
        // Unlinking reads the binder from binderHolder, so it runs before the unbind and before
        // super.release().
        unlinkDeathRecipient();
        unbindHostService();
        super.release();
    }

    /**
     * host如果死亡，sub需要主动接收死讯，并结束自己的进程
     */
    private class HostDeathRecipient implements IBinder.DeathRecipient {

        @Override
        public void binderDied() {
            release();
            //kill self process
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void unlinkDeathRecipient() {
        if (binderHolder == null) {
            return;
        }
        IBinder binder = binderHolder.getBinder();
        if (binder != null && deathRecipient != null) {
            try {
                binder.unlinkToDeath(deathRecipient, 0);
            } catch (Exception e) {}
        }
        deathRecipient = null;
    }

    private void unbindHostService() {
        if (connection == null) {
            return;
        }
        try {
            // Unbinding a connection that is no longer registered throws, which is ignored; the
            // field is cleared either way.
            ProcessManager.getInstance().getContext().unbindService(connection);
        } catch (Exception e) {}
        connection = null;
    }

    /**
     * 绑定host进程服务
     */
    public void bindHostService() {
        // An existing connection is reused. Otherwise any old binding is released before the new
        // one replaces it, so at most one HostServiceConnection stays bound.
        if (isConnected()) {
            return;
        }
        Context context = ProcessManager.getInstance().getContext();
        unbindHostService();
        connection = new HostServiceConnection();
        Intent intent = new Intent(context, serviceClass);
        // This process's info travels as a Parcelable extra under the key the host service
        // defines.
        intent.putExtra(FAProcessServiceForHost.KEY_PROCESS_INFO, (Parcelable) ProcessManager.getInstance().getConfig().getProcessInfo());
        bindByContext(context, intent, connection);
    }

    private void bindByContext(Context context, Intent intent, ServiceConnection connection) {
        int flags;
        // BIND_AUTO_CREATE starts the host service if it is not running. On devices whose
        // manufacturer is Google, only BIND_WAIVE_PRIORITY is passed.
        if ("google".equalsIgnoreCase(Build.MANUFACTURER)) {
            // 谷歌设备只使用 BIND_WAIVE_PRIORITY 绑定
            flags = Context.BIND_WAIVE_PRIORITY;
        } else {
            flags = Context.BIND_AUTO_CREATE;
        }
        context.bindService(intent, connection, flags);
    }

    private class HostServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Null binders are ignored, and so are callbacks that arrive once a connection exists,
            // so the death recipient is not linked twice.
            if (iBinder != null && !isConnected()) {
                onBinderAttached(iBinder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    }
}
