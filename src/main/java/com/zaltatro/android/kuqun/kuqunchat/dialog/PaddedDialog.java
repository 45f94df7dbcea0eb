/*
 * Sizes and pads the dialog window after the base window setup. setupWindow applies getPadding's
 * left, top, right and bottom values to the decor view, then sets width and height from
 * getDialogWidth and getDialogHeight, which subclasses can override.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.common.utils.SystemUtils;

public abstract class PaddedDialog extends BaseVolumeKeyDialog {
    public PaddedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void setupWindow(Context context) {
        super.setupWindow(context);
        Window window = getWindow();
        int[] padding = getPadding();
        window.getDecorView().setPadding(padding[0], padding[1], padding[2], padding[3]);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getDialogWidth();
        lp.height = getDialogHeight();
        getWindow().setAttributes(lp);
    }

    protected int getDialogWidth() {
        // Three quarters of the screen width, truncated; a 1080 px screen gives 810.
        return (int) (SystemUtils.getScreenWidth(getContext()) * 0.75f);
    }

    protected int[] getPadding() {
        return new int[]{0, 0, 0, 0};
    }

    protected int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
