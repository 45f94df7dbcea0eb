package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.SystemUtils;

/**
 * Pop dialog whose window is three quarters of the screen width.
 */
public class CenteredPopDialog extends MessageDialog {

    public CenteredPopDialog(Context context) {
        super(context);
    }

    @Override
    protected void setupWindow(Context context) {
        super.setupWindow(context);
        Window window = getWindow();
        final int[] windowPadding = getWindowPadding();
        // Removes decor padding so the content fills the computed width; subclasses may supply
        // other padding.
        window.getDecorView().setPadding(windowPadding[0], windowPadding[1], windowPadding[2], windowPadding[3]);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: on a 1080 px wide screen the window is 810 px wide.
        lp.width = getDialogWidth();
        lp.height = applyBreakStrategy();
        window.setAttributes(lp);
    }

    protected int getDialogWidth() {
        return (int) (SystemUtils.getScreenWidth(getContext()) * 0.75f);
    }

    protected int[] getWindowPadding() {
        return new int[]{0, 0, 0, 0};
    }

    protected int applyBreakStrategy() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Shows the drawable to the left of the title, or removes it when show is false.
     */
    public void setIcon(boolean show, int drawableRes) {
        TextView title = (TextView) getDialogRoot().findViewById(KuqunResources.IdRes.dialog_title);
        if (title == null) {
            return;
        }
        title.setCompoundDrawablesWithIntrinsicBounds(show ? drawableRes : 0, 0, 0, 0);
    }
    public Button getPositiveButton() {
        return (Button) getDialogRoot().findViewById(KuqunResources.IdRes.dialog_positive_button);
    }

    public Button getNegativeButton() {
        return (Button) getDialogRoot().findViewById(KuqunResources.IdRes.dialog_negative_button);
    }

    /**
     * Gives the negative button (negative true) or the positive button (false) the drawable as its
     * background.
     */
    public void setButtonStyle(boolean negative, int drawableRes) {
        Button button = negative ? getNegativeButton() : getPositiveButton();
        if (button != null) {
            button.setBackgroundResource(drawableRes);
        }
    }

    public void setPositiveTextColor(int color) {
        Button button = getPositiveButton();
        if (button != null) {
            button.setTextColor(color);
        }
    }

    public void setMessageVisible(boolean visible) {
        if (messageView != null) {
            messageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows or hides the close button in the corner; a tap on it closes the dialog. */
    public void setShowCloseButton(boolean show) {
        View close = getDialogRoot().findViewById(KuqunResources.IdRes.kuqun_dialog_close_btn);
        if (close == null) {
            return;
        }
        close.setVisibility(show ? View.VISIBLE : View.GONE);
        close.setOnClickListener(show ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : null);
    }

    /**
     * Adds a row button; value comes back as the item's value to the listener, checked rows are
     * shown in the highlight colour.
     */
    public void addButton(String text, boolean checked, int value) {
        DialogItem item = new DialogItem(text);
        item.setValue(value);
        item.setChecked(checked);
        addItem(item);
    }
}
