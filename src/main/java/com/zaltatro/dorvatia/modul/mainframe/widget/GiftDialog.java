/*
 * Builds the dialog's views in code when the object is made: a vertical white panel with a title,
 * a horizontal gift row and a take button, wrapped once into a Dialog through DialogUtils. Only
 * the gift row changes after that: bind empties it and adds one cell per gift, each with a picture
 * and a name. Callers get an instance from create, call bind, may set a dismiss listener, and then
 * call show. The take button only closes the dialog; nothing here claims the gifts.
 */
package com.zaltatro.dorvatia.modul.mainframe.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.entity.PrivilegeGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.entity.StarDiamondEntity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * The star diamond birthday gift pack: the gifts of the entity (picture and name) and a button
 * that takes them; bind fills it, the caller shows it.
 */
public class GiftDialog {

    /**
     * Kept so that bind can build gift cells and load their pictures with the same context.
     */
    private final Context context;
    private final Dialog dialog;
    /**
     * The one container that bind rebuilds; everything else in the panel is fixed at construction.
     */
    private final LinearLayout giftsView;

    /**
     * Private, so instances come only from create.
     */
    private GiftDialog(Context context) {
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // One 16dp spacing, reused for the panel, the gift row's top and bottom, and the button.
        // The button uses padding * 2 sideways and padding / 2 vertically, and the division is on
        // ints, so an odd value such as 33 gives 16.
        int padding = DisplayUtils.dip2px(context, 16);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("星钻生日礼包");
        title.setTextColor(Color.BLACK);
        title.setTextSize(17);
        root.addView(title);

        giftsView = new LinearLayout(context);
        giftsView.setOrientation(LinearLayout.HORIZONTAL);
        giftsView.setGravity(Gravity.CENTER);
        giftsView.setPadding(0, padding, 0, padding);
        root.addView(giftsView);

        TextView take = new TextView(context);
        take.setText("领取");
        take.setTextColor(Color.WHITE);
        take.setBackgroundColor(0xFFFF5A9F);
        take.setGravity(Gravity.CENTER);
        take.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        root.addView(take);

        // The panel is 280dp wide and as tall as its content needs.
        dialog = DialogUtils.createCustomDialog(context, root, DisplayUtils.dip2px(context, 280),
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, true, false, 0);
        // The click reads the final dialog field, so it is wired after the dialog exists; it only
        // dismisses, which also runs any listener given to setOnDismissListener.
        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static GiftDialog create(Context context) {
        return new GiftDialog(context);
    }

    /**
     * Removing the old cells first lets bind be called again without piling up gifts; a null
     * entity or null gift list leaves the row empty.
     */
    public void bind(StarDiamondEntity starDiamond) {
        giftsView.removeAllViews();
        if (starDiamond == null || starDiamond.giftDatas == null) {
            return;
        }
        int size = DisplayUtils.dip2px(context, 60);
        for (PrivilegeGiftEntity gift : starDiamond.giftDatas) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView image = new ImageView(context);
            item.addView(image, new LinearLayout.LayoutParams(size, size));
            ImageLoader.with2(context).buildRequest(gift.url).into(image);
            TextView name = new TextView(context);
            name.setText(gift.name);
            name.setTextColor(Color.DKGRAY);
            name.setTextSize(12);
            item.addView(name);
            // Width 0 with weight 1 splits the row evenly, so three gifts each get a third of its
            // width.
            giftsView.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * A later call replaces the listener given earlier.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
