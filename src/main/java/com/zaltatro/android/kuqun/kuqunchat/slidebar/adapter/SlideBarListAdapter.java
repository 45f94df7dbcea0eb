/*
 * Shows slide-bar items in framed cells holding a half-transparent icon and a title. bindItem
 * takes the title from the item's text or from a string chosen by type, then loads a remote image
 * or a local icon. Attaching the adapter adds SpacingItemDecoration, which reads the same items
 * list to find the last position. Taps post SlideBarItemEvent after a login check.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidebar.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.event.SlideBarItemEvent;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SlideBarListAdapter extends RecyclerView.Adapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public List<KuqunNoticeBuilder> items = new ArrayList<>();
    private Context context;

    public SlideBarListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The decoration is created here with the adapter's context each time the adapter is
        // attached to a RecyclerView.
        recyclerView.addItemDecoration(new SpacingItemDecoration(context));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void setItems(List<KuqunNoticeBuilder> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout frame;
        public ImageView icon;
        public TextView title;
        public KuqunNoticeBuilder item;

        public ListViewHolder(View view) {
            super(view);
            this.frame = (FrameLayout) view.findViewById(KuqunResources.IdRes.kuqun_slide_bar_list_frame);
            this.icon = (ImageView) view.findViewById(KuqunResources.IdRes.kuqun_slide_bar_list_image);
            this.title = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_slide_bar_list_text);
            // Each holder gets its own stroked drawable built from the fixed colours and sizes
            // passed here, set on the frame rather than on the root view.
            Drawable background = LevelStyleHelper.createHexStrokedDrawable(view.getContext(),
                    "#1a000000", 42f, "#19FFFFFF", 0.5f);
            frame.setBackground(background);
        }
    }

    public ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; unlike the grid and icon adapters no width is set, so the
        // cell size comes from the layout.
        final View view = View.inflate(parent.getContext(), KuqunResources.LayoutRes.kuqun_slide_bar_list_item, null);
        final ListViewHolder holder = new ListViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps need a passed login check and a bound item before the event is posted.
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

    public void bindItem(ListViewHolder holder, int position) {
        KuqunNoticeBuilder object = items.get(position);
        // For a null entry the title is cleared and the icon hidden, and the method returns before
        // the alpha is set.
        if (object == null) {
            holder.item = null;
            holder.icon.setVisibility(View.INVISIBLE);
            holder.title.setText("");
            return;
        }
        holder.item = object;
        // Explicit text comes first, then a string for a known type. Unknown types clear the
        // title.
        if (!TextUtils.isEmpty(object.getText())) {
            holder.title.setText(object.getText());
        } else {
            //按类型显示默认文案
            String text = "";
            // Types 21, 22, 6, -1, 20 and -2 have fixed strings; -2 is read through the context's
            // resources, the others through StringUtils2.
            if (object.getType() == 21) {
                text = StringUtils2.getString(KuqunResources.StringRes.kuqun_slide_bar_type_21_label);
            } else if (object.getType() == 22) {
                text = StringUtils2.getString(KuqunResources.StringRes.kuqun_slide_bar_type_22_label);
            } else if (object.getType() == 6) {
                text = StringUtils2.getString(KuqunResources.StringRes.kuqun_slide_bar_type_6_label);
            } else if (object.getType() == -1) {
                text = StringUtils2.getString(KuqunResources.StringRes.kuqun_slide_bar_type_negative_1_label);
            } else if (object.getType() == 20) {
                text = StringUtils2.getString(KuqunResources.StringRes.kuqun_slide_bar_type_20_label);
            } else if (object.getType() == -2) {
                text = context.getResources().getString(KuqunResources.StringRes.kuqun_slide_bar_type_negative_2_label);
            }
            // For any other type text stays empty, so the title is cleared rather than left from
            // an earlier item.
            if (!TextUtils.isEmpty(text)) {
                holder.title.setText(text);
            } else {
                holder.title.setText("");
            }
        }

        // Set on every bind of a non-null entry, so a recycled holder always shows its icon at
        // half opacity.
        holder.icon.setAlpha(0.5f);
        if (object.isVisible()) {
            // Remote images load with no placeholder or transform here, unlike the other two
            // adapters.
            Glide.with(context).load(object.getExtraInfo()).into(holder.icon);
            holder.icon.setVisibility(View.VISIBLE);
        } else if (object.getIconResId() != 0) {
            // Clearing the Glide request first stops an earlier remote load on this holder from
            // replacing the local icon.
            Glide.with(context).clear(holder.icon);
            holder.icon.setImageResource(object.getIconResId());
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner class, so it reads the adapter's current items when computing offsets.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int startSpacing;
        int gapSpacing;

        public SpacingItemDecoration(Context context) {
            this.startSpacing = DisplayUtils.dpToPx(context, 20);
            this.gapSpacing = DisplayUtils.dpToPx(context, 10);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int adapterPosition = parent.getChildAdapterPosition(view);

            // Every item gets 20 dp on the left; the last item also gets 20 dp on the right, but
            // only when there are at least two items. With three items, position 2 gets both sides
            // and positions 0 and 1 only the left; a single item gets only the left.
            outRect.left = startSpacing;
            final int last = items.size();
            if (last > 1 && adapterPosition == last - 1) {
                outRect.right = startSpacing;
            }
        }
    }
}
