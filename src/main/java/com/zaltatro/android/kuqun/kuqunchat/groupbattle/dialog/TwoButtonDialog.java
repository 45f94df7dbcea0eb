/*
 * Replaces the base dialog's single confirm button with two equal-width buttons. The left button
 * only dismisses; the right button calls CloseListener and then dismisses. Subclasses set their
 * texts in setupButtons, which runs at the end of the constructor after every button is found and
 * wired. updateTheme repaints both buttons in the theme color.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.common.utils.SystemUtils;

public abstract class TwoButtonDialog extends BattleDialogBase {


    private TextView leftButton;
    protected TextView rightButton;
    private LinearLayout buttonContainer;

    public TwoButtonDialog(Context context, final CloseListener listener) {
        // The base confirm listener is null here. The confirm button is hidden below, and
        // rightButton takes over its role.
        super(context, null);

        this.buttonContainer = (LinearLayout) this.findViewById(KuqunResources.IdRes.dialog_button_layout);
        this.leftButton = (TextView) this.findViewById(KuqunResources.IdRes.dialog_left_button);
        this.rightButton = (TextView) this.findViewById(KuqunResources.IdRes.dialog_right_button);

        confirmButton.setVisibility(View.GONE);

        // Zero widths with a weight of 1 each, out of a sum of 2, give each button half of the
        // row, minus the 13dp gap set as the left button's right margin.
        buttonContainer.setWeightSum(2);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        //重写button布局参数
        leftButton.getLayoutParams().width = 0;
        rightButton.getLayoutParams().width = 0;
        ((LinearLayout.LayoutParams)leftButton.getLayoutParams()).rightMargin = SystemUtils.dpToPx(13);
        ((LinearLayout.LayoutParams)leftButton.getLayoutParams()).weight = 1;
        ((LinearLayout.LayoutParams)rightButton.getLayoutParams()).weight = 1;

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseBtnClick();
                }
                dismiss();
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setupButtons();
    }

    @Override
    protected void updateTheme(Context context) {
        int color = KuQunThemeColors.getBackgroundColor(context);
        if (currentColor != color) {
            // The left button is outlined in the theme color with text in that color. The right
            // button is filled with the theme color and has white text.
            LevelStyleHelper.setBackgroundStroked(leftButton, 0, 17, color, 2);//17 dp
            LevelStyleHelper.setBackgroundSolid(rightButton, color, 17);
            leftButton.setTextColor(color);
            rightButton.setTextColor(Color.WHITE);
            currentColor = color;
        }
    }

    protected abstract void setupButtons();

    /**
     * Left empty and final because it runs inside the base constructor, before this class has
     * found its buttons. setupButtons takes its place.
     */
    @Override
    protected final void initContent() {

    }

    public interface CloseListener {
        void onCloseBtnClick();
    }
}
