package com.zaltatro.common.dialog8.bottom;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zaltatro.common.dialog8.ActionSheetDialog;
import com.zaltatro.common.utils.KgLog;

/**
 * 从底部弹出的尺寸动态的ActionSheetDialog，可设置点击外部是否关闭。
 * 默认设置点击对话框外部，对话框关闭。
 */
public class SizeBottomDialog extends ActionSheetDialog {
    public SizeBottomDialog(Context context) {
        super(context);
        setTitleVisible(false);
    }

    private boolean canceledOnTouchOutside = true;

    @Override
    protected void initWindow(Context context) {
        super.initWindow(context);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.BOTTOM;
        return params;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shouldDismissOnTouch(getContext(), event)) {
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("dialog8", "SizeBottomDialog.outsideTouch");
            }
            cancel();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean shouldDismissOnTouch(Context context, MotionEvent event) {
        return canceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN &&
                getRootView() != null && isTouchAboveContent(context, event);
    }

    private boolean isTouchAboveContent(Context context, MotionEvent event) {
        int[] location = new int[2];
        getRootView().getLocationInWindow(location);
        int rootY = location[1];
        int touchY = (int) event.getY();
        if (KgLog.debugEnabled) {
            KgLog.logErrorWithTag("dialog8", "touchY = " + touchY + ", rootY = " + rootY);
        }
        return touchY < rootY;
    }
}
