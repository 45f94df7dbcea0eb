/*
 * Builds a fixed-height row in code, with a shimmer and a centered status text filling the same
 * frame, and bind shows one of the two according to the entity's state. A loading or missing state
 * shows the shimmer with no tap action. Any other state shows its message and makes the whole row
 * a retry button that passes the state to the listener.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.widget.FxShimmerView;
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.PlayTogetherAdapter;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.ShimmerStateEntity;

/**
 * The placeholder row of a room list with no rooms yet: a shimmer while loading, else the status
 * text of a failed or empty load, which retries on a tap (the listener's onMoreClick with the
 * state).
 */
public class ShimmerViewHolder extends RecyclerView.ViewHolder {
    private final FxShimmerView shimmerView;
    private final TextView statusText;

    public ShimmerViewHolder(FrameLayout view, FxShimmerView shimmerView, TextView statusText) {
        super(view);
        this.shimmerView = shimmerView;
        this.statusText = statusText;
    }

    public void bind(final ShimmerStateEntity entity, final PlayTogetherAdapter.ItemClickListener listener) {
        // A null entity counts as loading, so the shimmer shows before any state is known.
        if (entity == null || entity.isLoading()) {
            shimmerView.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            // Cleared so that a recycled row which once showed an error does not retry while
            // loading.
            itemView.setOnClickListener(null);
            return;
        }
        shimmerView.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(entity.message);
        // The entity and listener are captured when bound; a null listener makes the tap do
        // nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(entity.state);
                }
            }
        });
    }

    public static ShimmerViewHolder create(ViewGroup parent) {
        Context context = parent == null ? DorvatiaRouter.getApplication() : parent.getContext();
        FrameLayout root = new FrameLayout(context);
        // The row is 200dp tall, converted to pixels with the context's display.
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(context, 200f)));
        FxShimmerView shimmer = new FxShimmerView(context);
        root.addView(shimmer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView status = new TextView(context);
        status.setGravity(Gravity.CENTER);
        // Added after the shimmer so the text draws over it; both fill the frame, and the gravity
        // centers the message.
        root.addView(status, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new ShimmerViewHolder(root, shimmer, status);
    }
}
