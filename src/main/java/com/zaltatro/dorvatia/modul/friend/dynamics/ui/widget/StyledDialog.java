package com.zaltatro.dorvatia.modul.friend.dynamics.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog drawn with the given theme and without a title bar; the delegates that show one set
 * their own content view and window size.
 */
public class StyledDialog extends Dialog {

    public StyledDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
