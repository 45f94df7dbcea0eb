/*
 * Builds and shows a full-width bottom dialog with three clipboard permission options, identified
 * by the state values 3, 1 and 4. Each option's click handler stores its value through
 * ClipboardPermissionManager, closes the dialog and reports the value to the optional listener.
 * The option highlighted at first comes from the state read from AppPrefs.
 */
package com.zaltatro.dorvatia.modul.setting.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.common.storage2.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.provider.clipboard.ClipboardPermissionManager;
import com.zaltatro.dorvatia.res.ResourceIds;

/**
 * 剪贴板权限设置弹窗
 */
public class ClipboardDialogHelper {
    /**
     * Callback for the option the user picks; it receives 3, 1 or 4, the same value just passed to
     * setPermissionState.
     */
    public interface OptionSelectListener {
        /**
         * 选项被选中时的回调
         * 
         * @param permissionType 权限类型
         */
        void onOptionSelected(int permissionType);
    }

    /**
     * 显示剪贴板权限选择对话框
     * 
     * @param activity Activity
     * @param listener 选项选择监听器
     * @return Dialog对象
     */
    public static Dialog showClipboardDialog(Activity activity, OptionSelectListener listener) {
        // With no activity there is nothing to attach the dialog to, so the caller gets null
        // instead of a dialog and must check for it.
        if (activity == null) {
            return null;
        }
        
        final Dialog dialog = new Dialog(activity, ResourceIds.StyleIds.dialogTheme);
        View contentView = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.clipboardSettingDialog, null);
        dialog.setContentView(contentView);
        
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the window to the bottom edge and stretches it to the screen width before the
        // animation and background are applied.
        params.gravity = Gravity.BOTTOM;
        params.width = DisplayUtils.getScreenWidth(activity);
        window.setAttributes(params);
        window.setWindowAnimations(ResourceIds.StyleIds.dialogAnimation);
        window.setBackgroundDrawableResource(ResourceIds.ResourceConfig.dialogBackground);

        // Each option row holds its own text and check mark views, looked up inside the row; they
        // are kept so the current choice can be highlighted below.
        View mode3Item = contentView.findViewById(ResourceIds.ViewIds.clipboardMode3Item);
        TextView mode3Text = mode3Item.findViewById(ResourceIds.ViewIds.clipboardMode3Text);
        View mode3Check = mode3Item.findViewById(ResourceIds.ViewIds.clipboardMode3Check);
        mode3Item.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The state is stored before dismissing and notifying, so the listener
                        // runs after the new value has been handed to the manager.
                        ClipboardPermissionManager.getInstance().setPermissionState(3);
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onOptionSelected(3);
                        }
                    }
                });

        View mode1Item = contentView.findViewById(ResourceIds.ViewIds.clipboardMode1Item);
        TextView mode1Text = mode1Item.findViewById(ResourceIds.ViewIds.clipboardMode1Text);
        View mode1Check = mode1Item.findViewById(ResourceIds.ViewIds.clipboardMode1Check);
        mode1Item.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardPermissionManager.getInstance().setPermissionState(1);
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onOptionSelected(1);
                        }
                    }
                });

        View mode4Item = contentView.findViewById(ResourceIds.ViewIds.clipboardMode4Item);
        TextView mode4Text = mode4Item.findViewById(ResourceIds.ViewIds.clipboardMode4Text);
        View mode4Check = mode4Item.findViewById(ResourceIds.ViewIds.clipboardMode4Check);
        mode4Item.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardPermissionManager.getInstance().setPermissionState(4);
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onOptionSelected(4);
                        }
                    }
                });

        // 恢复之前选择的样式，未知状态按 4 处理
        int state = AppPrefs.getInstance().getClipboardPermissionState();
        // Any stored value other than 3 or 1, such as 0 or 2, falls back to highlighting option 4.
        if (3 != state && 1 != state) {
            state = 4;
        }

        TextView selectedText;
        View selectedCheck;
        if (state == 3) {
            selectedText = mode3Text;
            selectedCheck = mode3Check;
        } else if (state == 1) {
            selectedText = mode1Text;
            selectedCheck = mode1Check;
        } else {
            selectedText = mode4Text;
            selectedCheck = mode4Check;
        }

        // Only the chosen row gets the highlight color and a visible check mark; the other rows
        // keep their layout defaults.
        selectedText.setTextColor(ContextCompat.getColor(activity, ResourceIds.ResourceConfig.highlightText));
        selectedCheck.setVisibility(View.VISIBLE);
        
        // The dialog is shown only after all handlers and highlights are set, and it is returned
        // so the caller can dismiss it.
        dialog.show();
        return dialog;
    }
}
