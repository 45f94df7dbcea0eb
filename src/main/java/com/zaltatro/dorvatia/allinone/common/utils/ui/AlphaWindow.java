/*
 * Applies the same transparency toggle as AlphaDialog on top of DesignDialog: alpha 1 before
 * showing, alpha 0 after hiding. It does not force the decor view visible.
 */
package com.zaltatro.dorvatia.allinone.common.utils.ui;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.common.widget.design.DesignDialog;

public class AlphaWindow extends DesignDialog {
    public AlphaWindow(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        setWindowAlpha(1.0f);
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
        setWindowAlpha(0.0f);
    }

    /**
     * Skips null window, decor view or attributes, writes only on a change, and ignores exceptions
     * from setAttributes.
     */
    private void setWindowAlpha(float alpha) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        if(window.getDecorView()==null){
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            return;
        }
        if (lp.alpha != alpha) {
            lp.alpha = alpha;
            try {
                window.setAttributes(lp);
            } catch (Exception e) {

            }

        }
    }

}
