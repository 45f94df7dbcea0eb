package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.android.kuqun.kuqunchat.PendingRefCounter;
import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.dialog8.DialogItem;

abstract public class BaseVolumeKeyDialog extends BaseDialog {

    private VolumeKeyListener keyListener;
    private boolean backDismissEnabled = true;

    public BaseVolumeKeyDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Blur is turned off, and createBlurBitmap returns null, so no blurred background is
        // produced.
        setBlurEnabled(false);
    }

    @Override
    public void show() {
        super.show();
        // Pairs with decrementRef in dismiss(), so each show must be matched by a dismiss to
        // keep the counter balanced.
        PendingRefCounter.incrementRefCount();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        PendingRefCounter.decrementRef();
    }

    @Override
    protected Bitmap createBlurBitmap(Bitmap originBitmap, int paddingTop, int width, int blurRadius, int lightenRadius) {
        return null;
    }

    /** Whether the screen behind the dialog is dimmed while it shows. */
    public void setDimEnabled(boolean enabled) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /** Whether the back key closes the dialog; when off, the back key is ignored. */
    public void setBackDismissEnabled(boolean enabled) {
        this.backDismissEnabled = enabled;
    }

    @Override
    public void onBackPressed() {
        if (backDismissEnabled) {
            super.onBackPressed();
        }
    }

    public void setKeyListener(VolumeKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed only while showing and if the listener returns true; otherwise
        // the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (isShowing()) {
                if (keyListener != null && keyListener.onVolumeKey(keyCode)) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Deprecated
    @Override
    public void onDialogItemClick(DialogItem dialogItem) {

    }

    /** The page that hosts the room's dialogs; it gets their volume keys. */
    public interface DialogCallback extends VolumeKeyListener {
    }

    /**
     * Returning true consumes the volume key; returning false lets the default handling run.
     */
    public interface VolumeKeyListener {
        /**
         * 对点击音量键的回调
         *
         * @param volumeCode 按键值
         * @return true表示要拦截功能, false不拦截
         */
        public boolean onVolumeKey(int volumeCode);
    }
}
