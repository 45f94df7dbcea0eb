/*
 * Shows the protect-mode dialog and carries out the user's choice. launchHintActivity starts this
 * activity from a copy of the caller intent, so its extras, including the crashing process id
 * under "p.mode.caller_pid", reach onCreate. The dialog cannot be closed by back, by touching
 * outside or by cancel, so one of its two buttons must be pressed. Continuing only finishes the
 * activity. Ending either handles the crash in this process or broadcasts an exit command that
 * ProtectModeNotifier's receiver in the crashing process acts on.
 */
package com.zaltatro.dorvatia.common.base.pmode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

/**
 * 保护模式的弹窗页
 */
public class FxPModeHintActivity extends Activity {

    /**
     * Stays 0 when the intent has no pid extra; myPid is never 0, so exitApp then takes the
     * broadcast path.
     */
    private int callerPid = 0;

    private Dialog hintDialog;

    /**
     * Copying the caller intent keeps its extras. The action is cleared and the class set so the
     * intent resolves only to this activity. NEW_TASK is needed because context need not be an
     * activity. If starting fails, a toast is shown instead.
     */
    public static void launchHintActivity(Context context, Intent caller) {
        try {
            Intent intent = new Intent(caller);
            intent.setAction(null);
            intent.setClass(context, FxPModeHintActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            FxToast.show(context, "出现崩溃异常，当前已切换至保护模式");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent callerIntent = getIntent();
        if (callerIntent != null && callerIntent.hasExtra("p.mode.caller_pid")) {
            callerPid = callerIntent.getIntExtra("p.mode.caller_pid", 0);
        }

        hintDialog = DialogUtils2.createDialog(this,
                "保护模式",
                getString(R.string.fx_crash_tips),
                "继续运行",
                "结束运行",
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        enterProtectMode();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        exitApp();
                    }
                });
        hintDialog.setCanceledOnTouchOutside(false);
        hintDialog.setCancelable(false);
        hintDialog.show();
    }

    private void enterProtectMode() {
        FxToast.show((Context) this, "已切换至保护模式");
        dismissHint();
    }

    /**
     * Left empty so the back key cannot close the activity before a choice is made.
     */
    @Override
    public void onBackPressed() {
    }

    private void exitApp() {
        dismissHint();
        // A matching pid means the crash was in this process. If UncaughtCrashHandler is the
        // global handler and the remote flag allows it, the crash it recorded is handed to the
        // handler that was installed before it. Without a recorded thread, a throwable or a
        // previous handler, the code falls through to killProcess.
        if (callerPid == android.os.Process.myPid()) {
            //crash来自当前进程
            Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

            if (defaultHandler instanceof UncaughtCrashHandler && RemoteConfig.isUploadCrashFromSafe()) {
                UncaughtCrashHandler crashHandler = (UncaughtCrashHandler) defaultHandler;
                final Thread thread = crashHandler.getCrashThread();
                final Throwable ex = crashHandler.getCrashThrowable();
                if (thread != null && ex != null && (defaultHandler = crashHandler.getDefaultHandler()) != null) {
                    AppLog.debug("PMode", "defaultHandler uncaughtException");
                    defaultHandler.uncaughtException(thread, ex);
                    return;
                }
            }
            AppLog.debug("PMode", "user ask me to die ... fore");
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            AppLog.debug("PMode", "broadcast an exist-command to caller >>> " + callerPid);
            //crash来自其他进程，发广播通知后台停止
            if (getIntent() != null && getIntent().getExtras() != null) {
                // The broadcast carries the same extras, so the receiver can compare caller_pid
                // with its own pid; setPackage keeps it inside this app.
                Intent intent = new Intent();
                intent.putExtras(getIntent().getExtras());
                intent.setAction("action.notify.exist.p.mode");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        }
    }

    /**
     * finish runs even when there is no dialog, so both buttons end this activity.
     */
    private void dismissHint() {
        if (hintDialog != null) {
            hintDialog.dismiss();
        }
        finish();
    }
}
