/*
 * Carries the protect-mode signal between the app's processes. Each instance registers one
 * receiver, chosen by the process it is created in. The main process listens for the show action
 * and opens FxPModeHintActivity. Other processes listen for the exit action and kill themselves
 * when it names their pid. notifyProtectMode opens the hint directly in the main process and
 * otherwise broadcasts the show action with the sender's pid.
 */
package com.zaltatro.dorvatia.common.base.pmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.AppStateUtils;
import com.zaltatro.dorvatia.push.websocket.broadcast.ReceiverRegistry;

public class ProtectModeNotifier {

    public static ProtectModeNotifier create(Context context) {
        return new ProtectModeNotifier(context);
    }

    private final Context context;

    private ProtectModeNotifier(Context context) {
        this.context = context;
        // Each instance registers one more receiver on the application context, and none is
        // unregistered here.
        if (AppStateUtils.isMainProcess(context)) { //主进程注册接收：直接弹窗
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    showHintNow(intent);
                }
            };
            try {
                registerAppReceiver(context.getApplicationContext(), receiver, new IntentFilter("action.notify.show.p.mode"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else { //子进程注册接收：结束进程
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The pid check lets only the crashing process act, since every non-main
                    // process that created a notifier receives the exit broadcast.
                    if (intent != null && intent.hasExtra("p.mode.caller_pid") && intent.getIntExtra("p.mode.caller_pid", 0) == android.os.Process.myPid()) {
                        AppLog.debug("", "user ask me to die ... other");
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            };
            try {
                registerAppReceiver(context.getApplicationContext(), receiver, new IntentFilter("action.notify.exist.p.mode"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyProtectMode() {
        Intent intent = new Intent();
        // The pid travels as an extra to FxPModeHintActivity, whose exit choice compares it with
        // that process's own pid.
        intent.putExtra("p.mode.caller_pid", android.os.Process.myPid());
        if (AppStateUtils.isMainProcess(context)) {
            showHintNow(intent);
        } else {
            intent.setAction("action.notify.show.p.mode");
            intent.setPackage(context.getPackageName());
            ReceiverRegistry.sendBroadcast(intent);
        }
    }

    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it; these actions are sent only within the package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void showHintNow(Intent caller) {
        AppLog.debug("PMode", "display user hint NOW ");
        FxPModeHintActivity.launchHintActivity(context, caller);
    }

}
