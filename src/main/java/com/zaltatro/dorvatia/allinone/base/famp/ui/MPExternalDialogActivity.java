/*
 * Shows a custom dialog view, looked up by a key in the intent, inside an otherwise empty
 * activity. onCreate resolves an ExternalDialogView from the registry, lets it build its content
 * and passes it the appId and params, then shows that content in a Dialog placed according to
 * orientation. The activity registers on the IPC channel so that messages with what 1, 8 or 30
 * dismiss the dialog. Any dismissal releases the view and finishes the activity 300 ms later,
 * while onDestroy detaches the dismiss listener before its own teardown.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MessageListener;
import com.zaltatro.dorvatia.allinone.base.famp.core.external.ExternalDialogView;
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.NotchUtils;
import com.zaltatro.dorvatia.allinone.common.AppResources;

import java.io.Serializable;

/**
 * 小程序定制弹窗的宿主界面
 */
@PageInfoAnnotation(id = 479488913)
public class MPExternalDialogActivity extends MPBaseActivity implements MessageListener {

    /**
     * Bound to the main looper so dialog dismissal and the delayed finish run on the UI thread;
     * onDestroy drops everything still queued here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private ViewGroup dialogContent;
    private ExternalDialogView externalView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseIntent is always evaluated first, so the view is created even for a restored
        // instance; a restored instance is then finished instead of showing a second dialog.
        if (!parseIntent() || savedInstanceState != null) {
            finish();
            return;
        }
        // Registration lets onMessage close the dialog; it is paired with unregister in onDestroy.
        FampManager.getInstance().getIpcChannel().register(this);
        setContentView(AppResources.layout.mp_activity_container);
        // createDialog relies on dialogContent and externalView having been set by parseIntent.
        createDialog();
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Orientation is read again on every resume, so notch adaptation follows rotation;
        // portrait skips it.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            //横屏时兼容刘海屏
            NotchUtils.adaptNotch(this);
        }
    }

    /**
     * Any missing piece (intent, view key, registered view or created content) returns false and
     * onCreate finishes the activity; appId and params are only handed over once the content
     * exists and may themselves be null.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        String key = intent.getStringExtra("externalDialogViewFlag");
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        externalView = (ExternalDialogView) FampManager.getInstance().getExternalViewRegistry().find(key);
        if (externalView == null) {
            return false;
        }
        dialogContent = externalView.createView(this);
        if (dialogContent == null) {
            return false;
        }
        Serializable serializable = intent.getSerializableExtra("externalDialogViewParams");
        String appId = intent.getStringExtra("appId");
        externalView.setParams(appId, serializable);
        return true;
    }

    private void createDialog() {
        int orientation = getResources().getConfiguration().orientation;
        // Every orientation other than landscape, including undefined, is laid out as portrait.
        boolean isPortrait = (orientation != Configuration.ORIENTATION_LANDSCAPE);

        dialog = new Dialog(this, AppResources.style.mp_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogContent);
        if (externalView != null) {
            externalView.attachDialog(dialog);
        }

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (isPortrait) {
                //底部显示
                attributes.gravity = Gravity.BOTTOM;
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // Portrait shows a full-width bottom sheet with the status bar kept, landscape a
                // centered, fullscreen window.
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                //居中显示
                attributes.gravity = Gravity.CENTER;
                attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                //非竖屏时全屏显示
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            window.setAttributes(attributes);
        }

        // Fires for every dismissal path: outside touch, back, dismissDialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (externalView != null) {
                    externalView.release();
                }
                //延迟关闭页面
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
            }
        });
    }

    private void dismissDialog() {
        // The dismissal always runs on the main looper, whatever thread onMessage was called
        // on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Once the activity is finishing, onDestroy takes care of the dialog instead.
                if (dialog != null && !isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Suppresses the exit transition on every finish, including the early ones in onCreate.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            // Clearing the listener first stops this dismiss from posting another delayed finish;
            // the view is released directly below instead.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        if (externalView != null) {
            externalView.release();
        }
        FampManager.getInstance().getIpcChannel().unregister(this);
    }

    @Override
    public void onMessage(Message msg) {
        if (isFinishing()) {
            return;
        }
        // Only what values 1, 8 and 30 close the dialog; all others are ignored.
        switch (msg.what) {
            case 1:
            case 8:
            case 30:
                //关键事件发生后关闭对话框
                dismissDialog();
                break;
            default:
                break;
        }
    }
}
