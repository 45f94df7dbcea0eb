/*
 * Copies the given list of mic seat actions into its own list and rebinds all rows on each setData
 * call. Each row shows its icon only when the icon resource id is nonzero, shows its name, and
 * shows a red point when the entity's flag is set. On a tap it looks up the row's current position
 * and hands that entry to the listener given at construction.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.R;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RightIdListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRightHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions a user may take on a mic seat (open video, play a song, leave the seat, ...): each
 * row shows the action's icon and name, and a red point while the action is new to the user. A
 * tap hands the action to the listener.
 */
public class MicRightAdapter extends RecyclerView.Adapter<MicRightAdapter.RightViewHolder> {
    /**
     * Holds copies of the references passed in: changes to the caller's list after setData are not
     * seen here, but changes to the entities are.
     */
    private final List<RightIdListEntity> items = new ArrayList<>();
    private final MicRightHelper.RightIdListListener listener;

    public MicRightAdapter(MicRightHelper.RightIdListListener listener) {
        this.listener = listener;
    }

    /** Replaces the rows; null empties the list. */
    public void setData(List<RightIdListEntity> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.watchsocial_party_mic_right_item, parent, false);
        return new RightViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RightViewHolder holder, int position) {
        RightIdListEntity entity = items.get(position);
        // An icon id of 0 means no icon, so the view is hidden rather than shown empty; the else
        // branch also hides an icon left over from a recycled row.
        if (entity.getIcon() != 0) {
            holder.iconView.setImageResource(entity.getIcon());
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        holder.nameView.setText(entity.getRightName());
        holder.redPointView.setVisibility(entity.isRedPoint() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time and checked against the list size, so a tap on
                // a stale row is ignored instead of indexing past the end.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION && pos < items.size()) {
                    listener.onRightIdSelected(items.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RightViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;
        final View redPointView;

        RightViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.party_mic_right_item_icon);
            nameView = itemView.findViewById(R.id.party_mic_right_item_name);
            redPointView = itemView.findViewById(R.id.party_mic_right_item_red_point);
        }
    }
}
