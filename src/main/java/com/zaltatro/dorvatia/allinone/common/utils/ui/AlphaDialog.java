/*
 * Hides a dialog by making its window fully transparent. hide() calls the base hide and then sets
 * the window's layout alpha to 0. show() sets alpha back to 1 before the base show and then forces
 * the decor view to VISIBLE.
 */
package com.zaltatro.dorvatia.allinone.common.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class AlphaDialog extends Dialog {
    public AlphaDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        setWindowAlpha(1.0f);
        super.show();
        // After the base show, the decor view is made VISIBLE if anything had left it in another
        // visibility state.
        if(getWindow()!=null && getWindow().getDecorView()!=null){
            //确保DecorView可见
            View contentView=getWindow().getDecorView();
            if(contentView.getVisibility()!= View.VISIBLE){
                contentView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void hide() {
        super.hide();
        setWindowAlpha(0.0f);
    }

    /**
     * Returns quietly when the window, its decor view or its attributes are null. It writes
     * attributes only when alpha actually changes, and any exception from setAttributes is
     * swallowed.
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
