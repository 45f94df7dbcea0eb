package com.zaltatro.dorvatia.shortvideo.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.android.common.utils.MenuUtils;
import com.zaltatro.dorvatia.R;

/**
 * The menu shown over a comment row: "举报" for another user's comment, "删除" for the viewer's own
 * comment or for the owner of the opus. A picked item goes to the CommentMenuListener with the
 * row's position and the row, and the menu closes.
 */
public class CommentPopupMenu extends PopupWindow {
    private final Context context;
    private final CommentMenuListener listener;
    private final int sourceType;
    private final Menu menu;
    private final LinearLayout container;
    private View anchorView;
    private int position = -1;
    private boolean showAbove;

    public CommentPopupMenu(Context context, CommentMenuListener listener, boolean ownComment, boolean opusOwner, int sourceType) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.sourceType = sourceType;
        this.menu = MenuUtils.createMenu(context);
        if (!ownComment) {
            menu.add(Menu.NONE, R.id.fx_sv_comment_pop_rightmenu_report, 0, "举报");
        }
        if (ownComment || opusOwner) {
            menu.add(Menu.NONE, R.id.fx_sv_comment_pop_rightmenu_delete, 1, "删除");
        }
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6000000);
        background.setCornerRadius(dp(4));
        container.setBackground(background);
        for (int i = 0; i < menu.size(); i++) {
            container.addView(createItemView(menu.getItem(i)));
        }
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    private View createItemView(final MenuItem item) {
        TextView view = new TextView(context);
        view.setText(item.getTitle());
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        int padH = dp(16);
        int padV = dp(10);
        view.setPadding(padH, padV, padH, padV);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onMenuItemClick(item, position, anchorView);
                }
            }
        });
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** The comment row the menu is opened on; handed back with the picked item. */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /** The position of the comment row; handed back with the picked item. */
    public void setPosition(int position) {
        this.position = position;
    }

    /** Whether the menu takes the focus (and the back key) while shown. */
    public void setMenuFocusable(boolean focusable) {
        setFocusable(focusable);
    }

    /** The menu is placed above the row: it then grows upwards from the given y. */
    public void setShowAbove(boolean showAbove) {
        this.showAbove = showAbove;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (menu.size() == 0) {
            return;
        }
        if (showAbove) {
            container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            y -= container.getMeasuredHeight();
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
