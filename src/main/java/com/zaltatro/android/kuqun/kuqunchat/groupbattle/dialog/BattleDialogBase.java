/*
 * Base for the battle dialogs. It builds the dialog with the battle_dialog layout and theme, wires
 * the confirm button to call the listener and then dismiss, and lets subclasses fill in the texts
 * through initContent. On each show, the confirm button is repainted in the chat theme's
 * background color when that color has changed.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.dialog.PaddedDialog;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;

public abstract class BattleDialogBase extends PaddedDialog {

    protected TextView titleText;
    protected TextView messageText;
    protected TextView confirmButton;

    /**
     * The theme color last painted. Starting at 0 means the first show paints the button unless
     * the theme color is itself 0.
     */
    protected int currentColor = 0;

    public BattleDialogBase(Context context, final BeginButtonListener listener) {
        super(context, KuqunResources.StyleRes.battle_dialog_theme);
        this.setCanceledOnTouchOutside(true);
        setDimEnabled(false);
        this.titleText = (TextView) this.findViewById(KuqunResources.IdRes.dialog_title);
        this.messageText = (TextView) this.findViewById(KuqunResources.IdRes.dialog_message);
        this.confirmButton = (TextView) this.findViewById(KuqunResources.IdRes.dialog_begin_button);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBeginBtnClick();
                }
                dismiss();
            }
        });

        //设置字体文案
        initContent();
    }

    @Override
    protected int getLayoutResId() {
        return KuqunResources.LayoutRes.battle_dialog;
    }

    @Override
    public void show() {
        super.show();
        updateTheme(getContext());
    }

    protected void updateTheme(Context context) {
        int color = KuQunThemeColors.getBackgroundColor(context);
        if (currentColor != color) {
            LevelStyleHelper.setBackgroundSolid(confirmButton, color, 17);//17 dp
            currentColor = color;
        }
    }

    /**
     * Runs inside the base constructor, before any subclass constructor body. Implementations may
     * use titleText, messageText and confirmButton, but not fields set by their own class.
     */
    protected abstract void initContent();

    public interface BeginButtonListener {
        void onBeginBtnClick();
    }
}
