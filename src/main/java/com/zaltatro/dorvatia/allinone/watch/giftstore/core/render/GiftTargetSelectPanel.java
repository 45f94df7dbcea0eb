/*
 * Builds a bottom dialog that lists gift targets and hands the tapped one to a listener. Each show
 * call rebuilds the whole view tree from the given list and closes any dialog still open. A row's
 * click closes the dialog before it calls the listener, and the dialog field is the state that
 * show, the row clicks and dismiss share.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;

import java.util.List;

/**
 * The list the gift panel opens from its target bar: one row (avatar and name) per user the gift
 * can go to, the current target marked. Picking a row reports the target to the listener and
 * closes the list.
 */
public class GiftTargetSelectPanel {

    /**
     * Receives the target of the tapped row after the list has closed.
     */
    public interface OnTargetSelectedListener {
        void onTargetSelected(GiftTarget target);
    }

    private final Activity activity;
    private OnTargetSelectedListener listener;
    /**
     * The dialog from the latest show call, or null before the first one.
     */
    private Dialog dialog;

    public GiftTargetSelectPanel(Activity activity, boolean isMobileLive) {
        this.activity = activity;
    }

    /**
     * The listener is read when a row is clicked, not when it is built, so one set after show
     * still gets the pick.
     */
    public void setOnTargetSelectedListener(OnTargetSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing before the first show or once the dialog is closed, so it can be called at any
     * time.
     */
    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows targets with selected marked, in the dark or light colours of the panel. Nothing is
     * shown for an empty list or a finishing activity.
     */
    public void show(List<GiftTarget> targets, GiftTarget selected, boolean isDarkTheme) {
        if (activity == null || activity.isFinishing() || targets == null || targets.isEmpty()) {
            return;
        }
        // Closes a list still open from an earlier call before the field is replaced, so at most
        // one list from this panel is on screen.
        dismiss();
        int textColor = isDarkTheme ? Color.WHITE : Color.BLACK;
        int padding = DisplayUtils.dip2px(activity, 12);
        int avatarSize = DisplayUtils.dip2px(activity, 36);

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final GiftTarget target : targets) {
            if (target == null) {
                continue;
            }
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Rows get half the side padding above and below: with 12 dp at the sides, each row
            // has 6 dp at top and bottom.
            row.setPadding(padding, padding / 2, padding, padding / 2);

            ImageView avatar = new ImageView(activity);
            row.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
            // Without a logo URL the avatar stays empty but still takes its 36 dp square, which
            // keeps the names aligned.
            if (!TextUtils.isEmpty(target.logoUrl)) {
                ImageLoader.with2(activity).buildRequest(ImageUrlHelper.formatImageUrl(target.logoUrl, ""))
                        .asCircle()
                        .into(avatar);
            }

            TextView name = new TextView(activity);
            name.setTextColor(textColor);
            name.setTextSize(14);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setPadding(padding, 0, 0, 0);
            name.setText(target.getUserName());
            // A zero width with weight 1 gives the name all the space right of the avatar, so a
            // long name ends in an ellipsis instead of widening the row.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            // The current target is the one with the same kugou id.
            boolean isSelected = selected != null && selected.kugouId == target.kugouId;
            row.setSelected(isSelected);
            row.setAlpha(isSelected ? 1f : 0.7f);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list closes first, then the listener gets the target this row was built
                    // for.
                    dismiss();
                    if (listener != null) {
                        listener.onTargetSelected(target);
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The list scrolls when there are more rows than fit. If every entry was null it is empty
        // but is still shown.
        ScrollView content = new ScrollView(activity);
        content.setBackgroundColor(isDarkTheme ? Color.DKGRAY : Color.WHITE);
        content.addView(list);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background leaves only the scroll view's colour. Bottom
            // gravity and full width put the list along the lower edge of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}
