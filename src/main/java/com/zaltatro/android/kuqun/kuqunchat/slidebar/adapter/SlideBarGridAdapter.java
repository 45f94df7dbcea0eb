/*
 * Shows slide-bar items as a grid whose cells are a quarter of the usable short screen side wide.
 * setItems swaps the list and redraws; bindItem fills each holder with a remote image, a local
 * icon or nothing, and with explicit text or a label picked by item type. A tap posts
 * SlideBarItemEvent with the item last bound to that holder, after a login check.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidebar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.event.SlideBarItemEvent;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.transform.RoundRectTransform;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlideBarGridAdapter extends RecyclerView.Adapter {
    /**
     * Static, so each new adapter of this class overwrites the width that every holder of the
     * class applies when attached.
     */
    private static int itemWidth;
    //按类型显示的默认文案
    public Map<Integer, String> labelMap = new HashMap<Integer, String>() {
        {
            // Built per adapter with strings resolved at construction; only types 1, 3, 4, 5, 7,
            // 11, 13 and 17 have a label.
            put(1, StringUtils2.getString(KuqunResources.StringRes.kuqun_slide_bar_type_1_label));
            put(3, StringUtils2.getString(KuqunResources.StringRes.kuqun_slide_bar_type_3_label));
            put(4, StringUtils2.getString(KuqunResources.StringRes.kuqun_slide_bar_type_4_label));
            put(5, StringUtils2.getString(KuqunResources.StringRes.kuqun_slide_bar_type_5_label));
            put(7, StringUtils2.getString(KuqunResources.StringRes.kuqun_slide_bar_type_7_label));
            put(11, StringUtils2.getString(KuqunResources.StringRes.kuqun_slide_bar_type_11_label));
            put(13, StringUtils2.getString(KuqunResources.StringRes.kuqun_slide_bar_type_13_label));
            put(17, StringUtils2.getString(KuqunResources.StringRes.kuqun_slide_bar_type_17_label));
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GridViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public List<KuqunNoticeBuilder> items = new ArrayList<>();
    private Context context;
    private RoundRectTransform roundTransform;

    public SlideBarGridAdapter(Context context) {
        this.context = context;
        roundTransform = new RoundRectTransform(context,
                DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(this.context, 10));
        // The smaller screen side keeps the width the same in either orientation. For example,
        // 1080 by 2340 pixels at density 3 gives 1080 minus 150 minus 105, so 825, and 825 / 4 is
        // 206 after integer division.
        int width = Math.min(SystemUtils.getScreenWidth(this.context), SystemUtils.getScreenHeight(this.context));
        //减去两边间距
        width = width - SystemUtils.dpToPx(this.context, 50f) - SystemUtils.dpToPx(this.context, 35f);
        //每行4个
        itemWidth = width / 4;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to it show on the next bind;
     * it must not be null, since getItemCount calls size on it.
     */
    public void setItems(List<KuqunNoticeBuilder> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public KuqunNoticeBuilder item;

        public GridViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(KuqunResources.IdRes.kuqun_slide_bar_grid_image);
            this.label = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_slide_bar_grid_text);
            // Inflated without a parent, the view has no layout params yet; posting defers the
            // width change until the view is attached and RecyclerView has given it params. This
            // runs once per holder, so recycled holders keep their width.
            view.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = itemWidth;
                        view.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    public GridViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final View view = View.inflate(parent.getContext(), KuqunResources.LayoutRes.kuqun_slide_bar_grid_item, null);
        final GridViewHolder holder = new GridViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the login check passes.
                if (!LoginChecker.checkLogin()) {
                    return;
                }
                // A holder bound to a null entry has no item, so its tap posts nothing.
                if (holder.item == null) {
                    return;
                }
                EventBus.getDefault().post(new SlideBarItemEvent(holder.item));
            }
        });
        return holder;
    }

    public void bindItem(GridViewHolder holder, int position) {
        KuqunNoticeBuilder object = items.get(position);
        // A null entry keeps its cell but blanks it; INVISIBLE keeps the icon's space so the grid
        // does not shift.
        if (object == null) {
            holder.item = null;
            holder.icon.setVisibility(View.INVISIBLE);
            holder.label.setText("");
            return;
        }
        holder.item = object;
        // When isVisible is true the image comes from getExtraInfo through Glide, with a
        // placeholder and rounded corners.
        if (object.isVisible()) {
            Glide.with(context).load(object.getExtraInfo())
                    .placeholder(KuqunResources.DrawableRes.kuqun_slide_bar_default_icon)
                    .transform(roundTransform)
                    .into(holder.icon);
            holder.icon.setVisibility(View.VISIBLE);
        } else if (object.getIconResId() != 0) {
            // Clearing Glide first stops a load started for an earlier item of a recycled holder
            // from replacing the local icon.
            Glide.with(context).clear(holder.icon);
            holder.icon.setImageResource(object.getIconResId());
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            // With neither a remote image nor an icon resource the icon hides but keeps its space.
            holder.icon.setVisibility(View.INVISIBLE);
        }

        // Explicit text comes first, then the label for this type. If neither exists, the label is
        // cleared.
        if (!TextUtils.isEmpty(object.getText())) {
            holder.label.setText(object.getText());
        } else if (!TextUtils.isEmpty(labelMap.get(object.getType()))) {
            holder.label.setText(labelMap.get(object.getType()));
        } else {
            holder.label.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
