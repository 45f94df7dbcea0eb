package com.zaltatro.ktv.input;

import android.content.DialogInterface;
import android.view.View;

/**
 * An input window for a gift count: configured once with showWithConfig, then shown and hidden
 * with toggle. The typed text goes to its GiftInputListener.
 */
public interface GiftInputHost {

    /** Sets the input type, the longest text, the hint and who hears the window close. */
    void showWithConfig(int inputType, int maxLength, String hint, DialogInterface.OnDismissListener listener);

    /** Shows the window when hidden and hides it when shown; false when that failed. */
    boolean toggle();

    interface GiftInputListener {
        /** The text the user confirmed; view is the button that confirmed it. */
        void onInput(View view, String msg);
    }
}
