/*
 * Shows chat bubbles as a grid of centred name texts and keeps one selected row. setData fills the
 * list and picks the selection: either the row asked for, or the first bubble whose isUse is 1. A
 * tap on a bubble whose status is 1 and that is not already selected asks BubbleConfigHelper to
 * put it in use. Only the success callback moves selectedPosition, redraws the old and new rows
 * and calls Listener.onItemClick. A failure shows the server's message as a toast when there is
 * one.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatBubbleEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.BubbleConfigHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the chat bubbles in the chat input. Tapping an owned bubble puts it in use on the server
 * and, once that succeeds, draws it selected and tells the listener.
 */
public class BubbleAdapter extends RecyclerView.Adapter<BubbleAdapter.ItemHolder> {

    public interface Listener {
        void onItemClick();
    }

    private final Context context;
    private final List<ChatBubbleEntity> data = new ArrayList<>();
    /**
     * -1 means no row is selected; every setData resets it to -1 before picking again.
     */
    private int selectedPosition = -1;
    private Listener listener;

    public BubbleAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the bubbles. A selectPosition of 0 or more selects that row; -1 selects the bubble
     * the server reports in use.
     */
    public void setData(List<ChatBubbleEntity> list, int selectPosition) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // The reset comes first so that an out-of-range selectPosition with no bubble in use
        // leaves nothing selected. For example, selectPosition 5 on a 3-item list falls through to
        // the isUse search.
        selectedPosition = -1;
        if (selectPosition >= 0 && selectPosition < data.size()) {
            selectedPosition = selectPosition;
        } else {
            // Only the first bubble with isUse 1 is selected; null entries are skipped.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null && data.get(i).isUse == 1) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isDataEmpty() {
        return data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView nameText = new TextView(context);
        nameText.setGravity(Gravity.CENTER);
        nameText.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(nameText);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        // A null entry gets a blank, unselected row with no click handler, so a recycled view does
        // not keep the previous row's text, selection or listener.
        final ChatBubbleEntity item = data.get(position);
        if (item == null) {
            ((TextView) holder.itemView).setText(null);
            holder.itemView.setSelected(false);
            holder.itemView.setOnClickListener(null);
            return;
        }
        ((TextView) holder.itemView).setText(item.name);
        holder.itemView.setSelected(position == selectedPosition);
        // Bubbles whose status is not 1 are drawn half transparent, and the click handler below
        // ignores them.
        holder.itemView.setAlpha(item.status == 1 ? 1f : 0.5f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than when the row was bound,
                // because rows may have moved in between; NO_POSITION (-1) is rejected by the
                // range check.
                final int index = holder.getAdapterPosition();
                // No request is sent for the bubble already selected or for an unusable one.
                if (index < 0 || index >= data.size() || index == selectedPosition || item.status != 1) {
                    return;
                }
                BubbleConfigHelper.getInstance().requestUseBubble(item.id, new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The selection changes only after the server accepts. index was captured
                        // at tap time, so if setData ran in the meantime it indexes the new list.
                        int old = selectedPosition;
                        selectedPosition = index;
                        // Only the two affected rows are redrawn; old is -1 when nothing was
                        // selected before.
                        if (old >= 0) {
                            notifyItemChanged(old);
                        }
                        notifyItemChanged(index);
                        if (listener != null) {
                            listener.onItemClick();
                        }
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            FxToast.show(context, msg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // A network error goes through onFail with an empty message, so no toast
                        // is shown.
                        onFail(-1, "");
                    }
                });
            }
        });
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
