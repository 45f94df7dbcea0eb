/*
 * Shows slide-bar items as icon cells, each a quarter of the usable short screen side wide. Image
 * choice and tap handling match the grid adapter, but there is no label by type: only explicit
 * text is shown.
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
import com.zaltatro.transform.RoundRectTransform;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SlideBarIconAdapter extends RecyclerView.Adapter {
    /**
     * Shared by all instances; the last adapter built sets the width that holders apply when
     * attached.
     */
    private static int itemWidth;
    private RoundRectTransform roundTransform;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((IconViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Attach calls go through onItemAttached, which only runs the default behaviour.
        onItemAttached((IconViewHolder) holder);
    }

    public List<KuqunNoticeBuilder> items = new ArrayList<>();
    private Context context;

    public SlideBarIconAdapter(Context context) {
        this.context = context;
        roundTransform = new RoundRectTransform(this.context,
                DisplayUtils.dpToPx(this.context, 10), DisplayUtils.dpToPx(this.context, 10));
        // The smaller screen side minus 50 dp and 35 dp is split four ways with integer division;
        // 720 pixels at density 2 gives 720 minus 170, so 550 / 4 is 137.
        int width = Math.min(SystemUtils.getScreenWidth(this.context), SystemUtils.getScreenHeight(this.context));
        //减去两边间距
        width = width - SystemUtils.dpToPx(this.context, 50f) - SystemUtils.dpToPx(this.context, 35f);
        //每行4个
        itemWidth = width / 4;
    }

    public void onItemAttached(IconViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * The list is kept as given and fully redrawn; it must not be null, since getItemCount reads
     * its size.
     */
    public void setItems(List<KuqunNoticeBuilder> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    public static class IconViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public KuqunNoticeBuilder item;

        public IconViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(KuqunResources.IdRes.kuqun_slide_bar_icon_image);
            this.label = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_slide_bar_icon_text);
            // The width is applied after attach, when the view, inflated without a parent, has
            // layout params; the null check covers a view that still has none.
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

    public IconViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final View view = View.inflate(parent.getContext(), KuqunResources.LayoutRes.kuqun_slide_bar_icon_item, null);
        final IconViewHolder holder = new IconViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is posted until the login check passes and the holder has an item.
                if (!LoginChecker.checkLogin()) {
                    return;
                }
                if (holder.item == null) {
                    return;
                }
                EventBus.getDefault().post(new SlideBarItemEvent(holder.item));
            }
        });
        return holder;
    }

    public void bindItem(IconViewHolder holder, int position) {
        KuqunNoticeBuilder object = items.get(position);
        // Null entries blank the cell and clear the item, so taps on it do nothing.
        if (object == null) {
            holder.item = null;
            holder.icon.setVisibility(View.INVISIBLE);
            holder.label.setText("");
            return;
        }
        holder.item = object;
        // Remote images get a placeholder and rounded corners; local icons clear any Glide load
        // first so an earlier request on a recycled holder cannot overwrite them.
        if (object.isVisible()) {
            Glide.with(context).load(object.getExtraInfo())
                    .placeholder(KuqunResources.DrawableRes.kuqun_slide_bar_default_icon)
                    .transform(roundTransform)
                    .into(holder.icon);
            holder.icon.setVisibility(View.VISIBLE);
        } else if (object.getIconResId() != 0) {
            Glide.with(context).clear(holder.icon);
            holder.icon.setImageResource(object.getIconResId());
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label where it is.
            holder.icon.setVisibility(View.INVISIBLE);
        }

        // With empty text the label is cleared.
        if (!TextUtils.isEmpty(object.getText())) {
            holder.label.setText(object.getText());
        } else {
            holder.label.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // The count is the size of whatever list setItems last stored.
        return items.size();
    }
}
