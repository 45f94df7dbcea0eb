package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomContributionListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 贡献榜adapter通用
 */
public class ContributionAdapter extends RecyclerView.Adapter {
    private final List<PartyRoomContributionListEntity.PartyRoomContributionEntity> items = new ArrayList<>();
    private final Context context;
    private boolean showDetails = true;

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, PartyRoomContributionListEntity.PartyRoomContributionEntity itemData);
    }

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(PartyRoomContributionListEntity.PartyRoomContributionEntity itemData, int position);
    }

    public ContributionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindContributionViewHolder((BaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createContributionViewHolder(parent, viewType);
    }

    public void setItems(List<PartyRoomContributionListEntity.PartyRoomContributionEntity> newItems, boolean showDetails) {
        if (newItems == null || newItems.size() == 0) {
            return;
        }
        this.showDetails = showDetails;
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
        AppLog.debug("notifyDataSetChanged");
    }

    public int getDataCount() {
        return items.size();
    }

    @NonNull
    public BaseViewHolder createContributionViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppLog.debug("onCreateViewHolder");
        View view = LayoutInflater.from(context).inflate(R.layout.item_party_room_contribution, parent, false);
        return new ContributionViewHolder(view);
    }

    public void bindContributionViewHolder(@NonNull BaseViewHolder holder, int position) {
        AppLog.debug("onBindViewHolder position：" + position);
        PartyRoomContributionListEntity.PartyRoomContributionEntity itemData = items.get(position);
        if (itemData != null) {
            holder.bind(itemData, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class ContributionViewHolder extends BaseViewHolder {
        private final ContributionItemView binder;

        public ContributionViewHolder(@NonNull View itemView) {
            super(itemView);
            binder = new ContributionItemView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && v.getTag(ContributionItemView.tagKey) != null) {
                        Object tagData = v.getTag(ContributionItemView.tagKey);
                        if (tagData instanceof PartyRoomContributionListEntity.PartyRoomContributionEntity) {
                            PartyRoomContributionListEntity.PartyRoomContributionEntity itemData = (PartyRoomContributionListEntity.PartyRoomContributionEntity) tagData;
                            itemClickListener.onItemClick(getAdapterPosition(), itemData);
                        }
                    }
                }
            });
        }

        @Override
        public void bind(PartyRoomContributionListEntity.PartyRoomContributionEntity itemData, int position) {
            binder.bind(itemData, showDetails);
        }
    }
}
