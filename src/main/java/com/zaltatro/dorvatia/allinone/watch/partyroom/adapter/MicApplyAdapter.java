/*
 * Keeps its own list of mic applicants, which callers edit through getItems and then notify, or
 * empty through clearItems. Each bind shows the queue number and the name, shows agree and reject
 * while operations are enabled, and attaches new click handlers that capture that row's item.
 * Agree and reject pass a shared click throttle before the listener is called. Close skips the
 * throttle and goes to onDismiss, which does nothing unless a subclass overrides it.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.R;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicApplyListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The mic applicants of the host's apply panel (PartyMicApplyPanel): queue number and name, with
 * agree, reject and close actions handed to the action listener. Agree and reject show only while
 * operations are enabled.
 */
public class MicApplyAdapter extends RecyclerView.Adapter<MicApplyAdapter.ApplyHolder> {

    /** What the panel does with a row's actions; close only hides the applicant by default. */
    public abstract static class OnItemActionListener {
        public abstract void onAgree(MicApplyListEntity.ApplyItem item);

        public abstract void onReject(MicApplyListEntity.ApplyItem item);

        /**
         * This method is empty here and not abstract, so a listener only has to implement agree
         * and reject.
         */
        public void onDismiss(MicApplyListEntity.ApplyItem item) {
        }
    }

    private final Activity activity;
    private final List<MicApplyListEntity.ApplyItem> items = new ArrayList<>();
    /**
     * Starts false, so agree and reject stay hidden until setOperationEnabled(true) is called.
     */
    private boolean operationEnabled;
    private OnItemActionListener actionListener;

    public MicApplyAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOperationEnabled(boolean enabled) {
        this.operationEnabled = enabled;
        // Rebinds every row, because the button visibility is set only in onBindViewHolder.
        notifyDataSetChanged();
    }

    public void setOnActionListener(OnItemActionListener listener) {
        this.actionListener = listener;
    }

    /** The live list of applicants; callers change it and then notify the adapter. */
    public List<MicApplyListEntity.ApplyItem> getItems() {
        // Returns the backing list itself, not a copy, so edits made without a notify call leave
        // the shown rows out of date.
        return items;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public ApplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.watchsocial_party_mic_apply_item, parent, false);
        return new ApplyHolder(view);
    }

    @Override
    public void onBindViewHolder(ApplyHolder holder, int position) {
        final MicApplyListEntity.ApplyItem item = items.get(position);
        // Uses the item's own index when it is positive, else the 1-based position: index 0 at
        // position 2 shows 3, and index 7 shows 7.
        holder.indexView.setText(String.valueOf(item.index > 0 ? item.index : position + 1));
        holder.nameView.setText(item.userName);
        holder.agreeView.setVisibility(operationEnabled ? View.VISIBLE : View.GONE);
        holder.rejectView.setVisibility(operationEnabled ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind and capture this item, so a recycled holder acts
        // on the item it now shows.
        holder.agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null && ClickThrottle.tryAcquire()) {
                    actionListener.onAgree(item);
                }
            }
        });
        holder.rejectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null && ClickThrottle.tryAcquire()) {
                    actionListener.onReject(item);
                }
            }
        });
        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close has no throttle, so each repeated tap reaches onDismiss.
                if (actionListener != null) {
                    actionListener.onDismiss(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ApplyHolder extends RecyclerView.ViewHolder {
        final TextView indexView;
        final TextView nameView;
        final View agreeView;
        final View rejectView;
        final View closeView;

        ApplyHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.party_mic_apply_item_index);
            nameView = itemView.findViewById(R.id.party_mic_apply_item_name);
            agreeView = itemView.findViewById(R.id.party_mic_apply_item_agree);
            rejectView = itemView.findViewById(R.id.party_mic_apply_item_reject);
            closeView = itemView.findViewById(R.id.party_mic_apply_item_close);
        }
    }
}
