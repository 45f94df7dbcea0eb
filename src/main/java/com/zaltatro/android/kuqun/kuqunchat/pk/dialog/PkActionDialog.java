/*
 * A dialog with three action buttons (left, right, center) inside a container, shown through
 * updateState. The constructor wires one shared click listener to all three buttons and applies
 * theme colors. updateState shows the dialog, then decides which buttons and whether the container
 * are visible from the manage permission, the leader flag and the pk state. It then re-applies the
 * theme in case the background color changed since the last call.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.dialog.PaddedDialog;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;

/**
 * PK 操作页
 */
public class PkActionDialog extends PaddedDialog {
    protected View contentView;
    private TextView leftButton, rightButton;
    protected TextView centerButton;
    /**
     * Last color applied by applyTheme; starts at 0 and lets applyTheme skip restyling when the
     * color has not changed.
     */
    private int themeColor = 0;

    public PkActionDialog(Context context, View.OnClickListener onClickListener) {
        super(context, KuqunResources.StyleRes.pkActionDialogTheme);
        setCanceledOnTouchOutside(true);
        setTitleVisible(false);

        this.contentView = findViewById(KuqunResources.IdRes.pkActionButtonContainer);
        this.leftButton = findViewById(KuqunResources.IdRes.pkActionLeftButton);
        this.rightButton = findViewById(KuqunResources.IdRes.pkActionRightButton);
        this.centerButton = findViewById(KuqunResources.IdRes.pkActionCenterButton);

        // All three buttons share one listener, so the listener has to tell them apart by the
        // clicked view.
        this.leftButton.setOnClickListener(onClickListener);
        this.rightButton.setOnClickListener(onClickListener);
        this.centerButton.setOnClickListener(onClickListener);

        applyTheme(context);
    }

    @Override
    protected int getLayoutResId() {
        return KuqunResources.LayoutRes.pkActionDialog;
    }

    /**
     * 显示对话框并更新按钮状态
     *
     * @param leaderMode 为 true 时只显示中间按钮
     * @param pkState    当前pk状态
     */
    public void updateState(boolean leaderMode, int pkState) {
        // The dialog is shown before the visibility changes below, so they apply to an already
        // visible window.
        super.show();
        if (GroupStatusManager.getInstance().hasManagePermission()) {
            if (!leaderMode) {
                // Only state 6 hides the container; any other value shows the left and right
                // buttons and hides the center one. With state 6 the individual button
                // visibilities are left as they were.
                boolean isActive = pkState != 6;
                if (isActive) {
                    leftButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.VISIBLE);
                    centerButton.setVisibility(View.GONE);
                }

                contentView.setVisibility(isActive ? View.VISIBLE : View.GONE);
            } else {
                centerButton.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);

                contentView.setVisibility(View.VISIBLE);
            }
        } else {
            // Without manage permission the whole button container is hidden, whatever the mode
            // and state.
            contentView.setVisibility(View.GONE);
        }

        // Checked again on every show because the background color can change between shows.
        applyTheme(getContext());
    }

    private void applyTheme(Context context) {
        int themeColor = KuQunThemeColors.getBackgroundColor(context);
        if (this.themeColor != themeColor) {
            // The left button gets a transparent fill with a theme-colored outline and text, while
            // the right and center buttons get a solid theme fill; all three use the same 17.0F
            // value so their shapes match.
            LevelStyleHelper.setBackgroundStroked(leftButton, Color.TRANSPARENT,
                    17.0F, themeColor, 1.0F);
            LevelStyleHelper.setBackgroundSolid(rightButton, themeColor, 17.0F);
            LevelStyleHelper.setBackgroundSolid(centerButton, themeColor, 17.0F);

            leftButton.setTextColor(themeColor);

            this.themeColor = themeColor;
        }
    }
}
