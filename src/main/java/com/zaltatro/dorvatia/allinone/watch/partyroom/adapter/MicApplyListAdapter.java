package com.zaltatro.dorvatia.allinone.watch.partyroom.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.R;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicApplyListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The mic applicants as a viewer sees them in the apply dialog (MicApplyDelegate): queue number
 * and name of each. A tap on a row goes to onUserClick; the close button of the user's own row
 * cancels the application (onCancelApplyClick). Agree and reject show only while options are
 * enabled.
 */
public class MicApplyListAdapter extends RecyclerView.Adapter<MicApplyListAdapter.ApplyItemHolder> {

    /** What the dialog does with a row: cancel the own application, or open a user. */
    public abstract static class OnItemClickCallback {
        public abstract void onCancelApplyClick(MicApplyListEntity.ApplyItem item);

        /** A tap on an applicant; nothing by default. */
        public void onUserClick(MicApplyListEntity.ApplyItem item) {
        }
    }

    private final Activity activity;
    private final List<MicApplyListEntity.ApplyItem> dataList = new ArrayList<>();
    private boolean optionEnabled;
    private OnItemClickCallback itemClickCallback;

    public MicApplyListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOptionEnabled(boolean enabled) {
        this.optionEnabled = enabled;
        notifyDataSetChanged();
    }

    public void setOnItemClickCallback(OnItemClickCallback callback) {
        this.itemClickCallback = callback;
    }

    /** The live list of applicants; callers change it and then notify the adapter. */
    public List<MicApplyListEntity.ApplyItem> getDataList() {
        return dataList;
    }

    @Override
    public ApplyItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.watchsocial_party_mic_apply_item, parent, false);
        final ApplyItemHolder holder = new ApplyItemHolder(view, null);
        holder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickCallback == null || !(v.getTag() instanceof MicApplyListEntity.ApplyItem)) {
                    return;
                }
                MicApplyListEntity.ApplyItem item = (MicApplyListEntity.ApplyItem) v.getTag();
                if (v == holder.closeView) {
                    itemClickCallback.onCancelApplyClick(item);
                } else if (ClickThrottle.tryAcquire()) {
                    itemClickCallback.onUserClick(item);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ApplyItemHolder holder, int position) {
        MicApplyListEntity.ApplyItem item = dataList.get(position);
        boolean own = item != null && item.kugouId > 0 && item.kugouId == GlobalUser.getKugouId();
        holder.bindData(item, position, optionEnabled, own);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * One applicant row; also used alone for the user's own application above the list. Views the
     * layout does not hold are skipped.
     */
    public static class ApplyItemHolder extends RecyclerView.ViewHolder {
        final TextView indexView;
        final TextView nameView;
        final View agreeView;
        final View rejectView;
        final View closeView;
        /** The view whose tap opens the user: the row's button when it has one, else the row. */
        final View userView;

        public ApplyItemHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            indexView = itemView.findViewById(R.id.party_mic_apply_item_index);
            nameView = itemView.findViewById(R.id.party_mic_apply_item_name);
            agreeView = itemView.findViewById(R.id.party_mic_apply_item_agree);
            rejectView = itemView.findViewById(R.id.party_mic_apply_item_reject);
            closeView = itemView.findViewById(R.id.party_mic_apply_item_close);
            View button = itemView.findViewById(R.id.fx_apply_mic_item_btn);
            userView = button != null ? button : itemView;
            setClickListener(clickListener);
        }

        void setClickListener(View.OnClickListener clickListener) {
            userView.setOnClickListener(clickListener);
            if (closeView != null) {
                closeView.setOnClickListener(clickListener);
            }
        }

        /**
         * position is 0-based and shown 1-based; optionEnabled shows agree and reject,
         * cancelEnabled the close button that cancels the application.
         */
        public void bindData(MicApplyListEntity.ApplyItem item, int position, boolean optionEnabled, boolean cancelEnabled) {
            userView.setTag(item);
            if (closeView != null) {
                closeView.setTag(item);
                closeView.setVisibility(cancelEnabled ? View.VISIBLE : View.GONE);
            }
            if (indexView != null) {
                indexView.setText(String.valueOf(position + 1));
            }
            if (nameView != null && item != null) {
                nameView.setText(item.userName);
            }
            if (agreeView != null) {
                agreeView.setVisibility(optionEnabled ? View.VISIBLE : View.GONE);
            }
            if (rejectView != null) {
                rejectView.setVisibility(optionEnabled ? View.VISIBLE : View.GONE);
            }
        }
    }
}
