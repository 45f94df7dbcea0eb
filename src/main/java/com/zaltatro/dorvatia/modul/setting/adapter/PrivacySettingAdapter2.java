package com.zaltatro.dorvatia.modul.setting.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.modul.setting.entity.PrivacySettingItem;

import java.util.List;

public class PrivacySettingAdapter2 extends RecyclerView.Adapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindHolder((PrivacyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }

    public final class PrivacyViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        TextView operateView;

        TextView contentView;

        TextView informationView;

        public PrivacyViewHolder(View itemView)
        {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.fx_setting_privacy_item_tv_title);
            operateView = (TextView) itemView.findViewById(R.id.fx_setting_privacy_item_tv_operate);
            contentView = (TextView) itemView.findViewById(R.id.fx_setting_privacy_item_tv_content);
            informationView = (TextView) itemView.findViewById(R.id.fx_setting_privacy_item_tv_information);
        }


        public void bind(final PrivacySettingItem item)
        {
            if (item == null)
            {
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);

            titleView.setText(item.getTitle());

            if (TextUtils.isEmpty(item.getContent()))
            {
                contentView.setVisibility(View.GONE);
            }
            else
            {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(item.getContent());
            }

            informationView.setVisibility(TextUtils.isEmpty(item.getInformation()) ? View.GONE
                    : View.VISIBLE);
            operateView.setText(item.isEnabled() ? R.string.fx_setting_item_privacy_permission_enable
                    : R.string.fx_setting_item_privacy_permission_disable);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (privacyListener != null)
                    {
                        privacyListener.onOptionClick(item.getType());
                    }
                }
            });

            informationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (privacyListener != null)
                    {
                        privacyListener.onInfoClick(item.getInformation());
                    }
                }
            });

        }

    }


    private List<PrivacySettingItem> privacyItems;

    private OnPrivacyItemListener privacyListener;

    public PrivacySettingAdapter2(List<PrivacySettingItem> privacyItems) {
        this.privacyItems = privacyItems;
    }


    public void setPrivacyListener(OnPrivacyItemListener privacyListener)
    {
        this.privacyListener = privacyListener;
    }

    public PrivacyViewHolder createHolder(ViewGroup parent, int viewType)
    {
        View contentItemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fx_setting_privacy_item, null);
        PrivacyViewHolder holder = new PrivacyViewHolder(contentItemView);
        return holder;
    }

    public void bindHolder(PrivacyViewHolder holder, int position)
    {
        if (holder == null || privacyItems == null || privacyItems.size() <= position)
        {
            return;
        }

        holder.bind(privacyItems.get(position));
    }

    @Override
    public int getItemCount()
    {
        return privacyItems == null ? 0 : privacyItems.size();
    }


    public static interface OnPrivacyItemListener {
        void onOptionClick(int entry);

        void onInfoClick(String info);

    }

    public void setPrivacyItems(List<PrivacySettingItem> privacyItems) {
        this.privacyItems = privacyItems;
    }
}
