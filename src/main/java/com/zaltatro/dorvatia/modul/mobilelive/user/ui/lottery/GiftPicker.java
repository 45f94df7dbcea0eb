/*
 * Shows the gift store cache's gifts as a grid in a bottom sheet and hands one tapped gift to a
 * listener. show builds the dialog once and then refills the adapter from the cache on every call,
 * so each opening follows the cache's current list. loadGifts filters through accept, which
 * subclasses override to narrow the choice; PrizeGiftPicker, for example, also requires a price. A
 * tap closes the sheet and then calls the listener passed to the latest show. destroy drops the
 * dialog, so a later show builds a new one.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui.lottery;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one gift of the room's gift list (the gift store cache) for a lottery: a grid of the
 * gifts, opened from the bottom; a tap hands the gift to the listener and closes the picker.
 */
public class GiftPicker {

    /**
     * Called once per tap, after the picker has closed.
     */
    public interface GiftSelectListener {
        void onGiftSelected(GiftListInfo.GiftList gift);
    }

    protected final Activity activity;
    private Dialog dialog;
    private GiftSelectListener listener;
    /**
     * One adapter lives as long as the picker and is reused by every dialog the picker builds.
     */
    private final GiftAdapter adapter = new GiftAdapter();

    public GiftPicker(Activity activity) {
        this.activity = activity;
    }

    /** Whether the gift may be picked here: every gift of the list with an id. */
    protected boolean accept(GiftListInfo.GiftList gift) {
        // Gifts with an id of 0 or below are left out.
        return gift.id > 0;
    }

    /**
     * Builds a fresh list on each call. A missing cache entry or gift list gives an empty grid,
     * and null entries are skipped before accept sees them.
     */
    private List<GiftListInfo.GiftList> loadGifts() {
        List<GiftListInfo.GiftList> gifts = new ArrayList<>();
        GiftListInfo info = GiftStoreCache.getInstance().getGiftListInfo();
        if (info != null && info.giftList != null) {
            for (GiftListInfo.GiftList gift : info.giftList) {
                if (gift != null && accept(gift)) {
                    gifts.add(gift);
                }
            }
        }
        return gifts;
    }

    /**
     * Does nothing when there is no activity or it is finishing. The listener is replaced even
     * when the dialog already exists, so a reused picker reports to its newest caller.
     */
    public void show(GiftSelectListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.listener = listener;
        if (dialog == null) {
            RecyclerView grid = new RecyclerView(activity);
            // Four gifts per row.
            grid.setLayoutManager(new GridLayoutManager(activity, 4));
            grid.setAdapter(adapter);
            grid.setBackgroundColor(Color.WHITE);
            dialog = new Dialog(activity, ResourceIds.ResStyle.dialog_theme);
            dialog.setContentView(grid);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The sheet is full width, 300 dp tall and pinned to the bottom of the screen.
                lp.height = DisplayUtils.dip2px(activity, 300.0f);
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
            }
        }
        // The list is reloaded on every show, not only when the dialog is built.
        adapter.setGifts(loadGifts());
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The room is closing: the picker's dialog is closed and let go. */
    public void destroy() {
        // Unlike dismiss, this also forgets the dialog, so a show after destroy builds the grid
        // again.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<GiftListInfo.GiftList> gifts = new ArrayList<>();

        void setGifts(List<GiftListInfo.GiftList> list) {
            gifts.clear();
            // Copies the given items, so later changes to the caller's list do not reach the grid.
            gifts.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Children are added in a fixed order, icon at 0, name at 1 and price at 2, and
            // onBindViewHolder reads them back by index; reordering them here breaks binding.
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = DisplayUtils.dip2px(activity, 8.0f);
            cell.setPadding(0, padding, 0, padding);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int size = DisplayUtils.dip2px(activity, 48.0f);
            ImageView icon = new ImageView(activity);
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(activity);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(Color.BLACK);
            name.setSingleLine(true);
            cell.addView(name);
            TextView price = new TextView(activity);
            price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            price.setTextColor(Color.GRAY);
            cell.addView(price);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final GiftListInfo.GiftList gift = gifts.get(position);
            // Binding goes by child index. The price cell shows the price followed by 星币; a price
            // of 20, for example, shows as 20星币.
            LinearLayout cell = (LinearLayout) holder.itemView;
            // Uses the mobile image when it is non-empty and otherwise imageTrans; the default
            // gift drawable shows until the image loads.
            String url = gift.mobileImage != null && !gift.mobileImage.isEmpty() ? gift.mobileImage : gift.imageTrans;
            ImageLoader.with2(activity).buildRequest(url).placeholder(R.drawable.fa_gift_default).into((ImageView) cell.getChildAt(0));
            ((TextView) cell.getChildAt(1)).setText(gift.name);
            ((TextView) cell.getChildAt(2)).setText(gift.price + "星币");
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker closes before the listener runs. The listener is read at tap
                    // time, so it is the one from the most recent show.
                    dismiss();
                    if (listener != null) {
                        listener.onGiftSelected(gift);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }
}
