package com.zaltatro.android.kuqun.kuqunchat.slidebar.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * The room's slide bar dialog: its content slides in from the left edge each time it is shown.
 */
public class LeftSlideDialog extends Dialog {

    private static final long SLIDE_DURATION = 250;

    public LeftSlideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        final View content = window.getDecorView();
        content.post(new Runnable() {
            @Override
            public void run() {
                content.setTranslationX(-content.getWidth());
                content.animate().translationX(0).setDuration(SLIDE_DURATION).start();
            }
        });
    }
}
