package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.zaltatro.android.kuqun.kuqunchat.PendingRefCounter;
import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.dialog8.DialogItem;

abstract public class BaseVolumeKeyDialog extends BaseDialog {

    private VolumeKeyListener keyListener;

    public BaseVolumeKeyDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Blur is turned off, and createBlurBitmap returns null, so no blurred background is
        // produced.
        setBlurEnabled(false);
    }

    @Override
    public void show() {
        super.show();
        // Pairs with onDialogDismiss in dismiss(), so each show must be matched by a dismiss to
        // keep the counter balanced.
        PendingRefCounter.onDialogShow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        PendingRefCounter.onDialogDismiss();
    }

    @Override
    protected Bitmap createBlurBitmap(Bitmap originBitmap, int paddingTop, int width, int blurRadius, int lightenRadius) {
        return null;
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
