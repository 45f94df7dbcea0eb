/*
 * Shows a horizontal popup of menu entries under an anchor view; the popup is built on the first
 * show and refilled on each later one. show clears the old items, adds an icon-and-title item for
 * each non-null entity among the first itemCount, then reopens the popup at the anchor. Tapping an
 * item routes through JoyMenuRouter and closes the popup. release drops the popup and its layout,
 * so the next show builds them again.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuConfigEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.JoyMenuRouter;

import java.util.List;

/**
 * The unfolded entertainment menu of the home page: a popup under the menu entry icon with up to
 * itemCount entries; a tap routes to the entry and closes the popup.
 */
public class JoyMenuDialogManager {

    private final Activity activity;
    private PopupWindow popupWindow;
    private LinearLayout contentLayout;

    public JoyMenuDialogManager(Activity activity) {
        this.activity = activity;
    }

    public void show(View anchor, int itemCount, List<JoyMenuConfigEntity> entities) {
        // Nothing changes on these early returns; a popup already open stays open with its old
        // items.
        if (activity == null || activity.isFinishing() || anchor == null || entities == null || entities.isEmpty()) {
            return;
        }
        if (popupWindow == null) {
            contentLayout = new LinearLayout(activity);
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout.setBackgroundColor(Color.WHITE);
            popupWindow = new PopupWindow(contentLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
        }
        contentLayout.removeAllViews();
        // Example: itemCount 5 with 3 entities shows 3; a null entity in range is skipped, not
        // replaced, so fewer items show. A zero or negative itemCount leaves the popup empty but
        // still shows it.
        int count = Math.min(itemCount, entities.size());
        for (int i = 0; i < count; i++) {
            JoyMenuConfigEntity entity = entities.get(i);
            if (entity != null) {
                contentLayout.addView(createItem(entity));
            }
        }
        // PopupWindow ignores showAsDropDown while it is showing, so an open popup is closed first
        // and reopened with the new items.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.START);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void release() {
        dismiss();
        popupWindow = null;
        contentLayout = null;
    }

    private View createItem(final JoyMenuConfigEntity entity) {
        // Sizes are dp scaled by screen density: at density 3 the padding is 30 px and the icon
        // 120 px; the casts truncate.
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);
        int iconSize = (int) (40 * density);
        LinearLayout item = new LinearLayout(activity);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(activity);
        item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        ImageLoader.with(activity).buildRequest(entity.img).placeholder(ResourceIds.drawable.joy_menu_default_icon).loadRequest(icon);
        TextView title = new TextView(activity);
        title.setText(entity.title);
        title.setTextColor(Color.BLACK);
        item.addView(title);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoyMenuRouter.route(activity, entity);
                // The popup closes after routing, so each tap leaves the menu closed.
                dismiss();
            }
        });
        return item;
    }
}
