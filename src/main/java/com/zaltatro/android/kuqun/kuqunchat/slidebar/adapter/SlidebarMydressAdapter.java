/*
 * Lists the user's dress-up props in the slide bar, each with an image, a name and a "new" badge,
 * and shows a trailing view only on the last item. Once the user is logged in, every tap calls the
 * same argument-less PropClickListener.onItemClick, whether it lands on an item or on that
 * trailing view. The listener therefore cannot tell which prop was tapped. setProps swaps the list
 * and rebinds, and a spacing decoration is added on attach and removed on detach.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidebar.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunMydressEntity;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import java.util.ArrayList;
import java.util.List;

public class SlidebarMydressAdapter extends RecyclerView.Adapter<SlidebarMydressAdapter.PropViewHolder> {
    private Context context;
    public List<KuqunMydressEntity.Prop> props = new ArrayList<>();
    private PropClickListener clickListener;

    /**
     * Carries no position or prop, so implementations react to the strip as a whole.
     */
    public interface PropClickListener {
        void onItemClick();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new PropSpacingDecoration(context));
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Iterates from the end so that removals do not shift the indexes still to be checked.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (recyclerView.getItemDecorationAt(i) instanceof PropSpacingDecoration) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
    }

    public class PropSpacingDecoration extends RecyclerView.ItemDecoration {
        int itemMargin;

        public PropSpacingDecoration(Context context) {
            itemMargin = DisplayUtils.dpToPx(context, 5.0F);
        }

        /**
         * Every item starts with 5dp on both sides, then the first item loses its left margin and
         * the last its right. For example, with 3 items: position 0 gets 0 and 5, position 1 gets
         * 5 and 5, and position 2 gets 5 and 0. A single item gets 0 left and 5 right, because the
         * first-item branch wins.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = props.size();
            outRect.left = itemMargin;
            outRect.right = itemMargin;
            if (position == 0) {
                outRect.left = 0;
            } else if (position == count - 1) {
                outRect.right = 0;
            }
        }
    }

    public SlidebarMydressAdapter(Context context, PropClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public PropViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull PropViewHolder holder, int position) {
        bindProp(holder, position);
    }

    public void setProps(List<KuqunMydressEntity.Prop> list) {
        // Kept by reference and must be non-null, since getItemCount calls size().
        this.props = list;
        notifyDataSetChanged();
    }

    public PropViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), KuqunResources.LayoutRes.kuqun_slidebar_dress_item, null);
        final PropViewHolder holder = new PropViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginChecker.isLoggedIn()) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onItemClick();
                }
            }
        });
        // tailLine gets its own listener as a separate clickable view, and it behaves like the
        // item click.
        holder.tailLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginChecker.isLoggedIn()) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onItemClick();
                }
            }
        });
        return holder;
    }

    public void bindProp(PropViewHolder holder, int position) {
        KuqunMydressEntity.Prop prop = this.props.get(position);
        // A null prop returns before the holder is touched, leaving the holder's earlier content
        // unchanged.
        if (prop == null) {
            return;
        }
        if (holder == null) {
            return;
        }
        holder.nameText.setText(prop.name);
        Glide.with(context)
                .load(prop.image)
                .into(holder.icon);
        // Only the value 1 shows the badge. Any other value hides it, and GONE removes its space.
        if (prop.isNew == 1) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }
        // Checked at bind time, so after items are appended the old last row keeps its trailing
        // view until it is rebound. setProps rebinds everything, so it does not leave this state.
        if (position == getItemCount() - 1) {
            holder.tailLine.setVisibility(View.VISIBLE);
        } else {
            holder.tailLine.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.props.size();
    }

    public static class PropViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public ImageView newBadge;
        public TextView tailLine;

        public PropViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(KuqunResources.IdRes.kuqun_dress_icon);
            newBadge = itemView.findViewById(KuqunResources.IdRes.kuqun_dress_new_tag);
            nameText = itemView.findViewById(KuqunResources.IdRes.kuqun_dress_name);
            tailLine = itemView.findViewById(KuqunResources.IdRes.kuqun_dress_more);
        }
    }
}
