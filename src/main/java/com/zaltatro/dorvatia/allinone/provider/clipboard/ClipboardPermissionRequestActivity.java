package com.zaltatro.dorvatia.allinone.provider.clipboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.widget.CommonAlertDialog;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.resources.R;

@PageInfoAnnotation(id = 723924015)
public class ClipboardPermissionRequestActivity extends Activity {
    private Dialog permissionDialog;
    private Dialog tipDialog; // 顶部提示弹窗，随权限弹窗关闭而关闭
    private int pageHash;
    private int choice; // 用户选择结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageHash = getIntent().getIntExtra("page_hash", 0);
        choice = -1;
        tipDialog = createTipDialog(this);
        permissionDialog = createPermissionDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ClipboardPermissionManager.getInstance().isAllowed() || ClipboardPermissionManager.getInstance().isRejected()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != permissionDialog) {
            permissionDialog.dismiss();
        }
        if (null != tipDialog) {
            tipDialog.dismiss();
        }
    }

    private Dialog createPermissionDialog(final Activity act) {
        if (null == act) return null;

        final Dialog dialog = new Dialog(act, R.style.BottomDialog);
        View view = LayoutInflater.from(act).inflate(R.layout.clipboard_permission_dialog, null);
        dialog.setContentView(view);
        dialog.show();

        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = DeviceUtils.getScreenWidth(act);
        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        window.setBackgroundDrawableResource(R.color.clipboard_dialog_background);

        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.clipboard_remember_choice);
        view.findViewById(R.id.clipboard_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choice = checkBox.isChecked() ? 3 : 2;
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.clipboard_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choice = checkBox.isChecked() ? 1 : 0;
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != tipDialog) {
                    tipDialog.dismiss();
                }
                ClipboardPermissionManager.getInstance().dispatchPermissionResult(pageHash, choice);
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        return dialog;
    }

    private Dialog createTipDialog(Activity act) {
        if (null == act) return null;

        Dialog dialog = CommonAlertDialog.builder(act)
                .setTitle("")
                .setMessage(act.getString(R.string.clipboard_permission_tip))
                .create();
        Window window = dialog.getWindow();
        window.setLayout(-1, -2);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);

        dialog.show();
        return dialog;
    }
}
