/*
 * Shows a RecyclerView list of discount privileges, each row an icon, a title and a subtitle.
 * onCreateViewHolder inflates the row layout into a PrivilegeViewHolder, which looks up its three
 * views once in its constructor. onBindViewHolder casts the holder back and binds the item at that
 * position from dataList, which the AdapterListeners base holds.
 */
package com.zaltatro.dorvatia.allinone.watch.beanFan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.BeanFanDiscountEntity;

/**
 * 豆粉折扣特权列表适配器
 */
public class DiscountPrivilegeAdapter extends AdapterListeners<BeanFanDiscountEntity.Privilege> {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only while onCreateViewHolder returns a PrivilegeViewHolder for every
        // viewType; adding another view type would throw ClassCastException here.
        bindPrivilegeViewHolder((PrivilegeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPrivilegeViewHolder(parent, viewType);
    }

    public PrivilegeViewHolder createPrivilegeViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_bean_fan_discount_privilege_item, parent, false);
        return new PrivilegeViewHolder(view);
    }

    public void bindPrivilegeViewHolder(PrivilegeViewHolder holder, int position) {
        // The base class binding runs before the row is filled; position must lie within dataList
        // or get throws.
        super.onBindViewHolder(holder, position);
        holder.bind(dataList.get(position));
    }

    public static class PrivilegeViewHolder extends AdapterListeners.BaseRecyclerViewHolder<BeanFanDiscountEntity.Privilege> {

        ImageView icon;
        TextView title;
        TextView subtitle;

        public PrivilegeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.fa_privilege_icon);
            title = itemView.findViewById(R.id.fa_privilege_title);
            subtitle = itemView.findViewById(R.id.fa_privilege_subtitle);
        }

        @Override
        public void bind(BeanFanDiscountEntity.Privilege privilege) {
            // A null entry returns without touching the views, so a recycled holder keeps whatever
            // it showed before.
            if (privilege == null) {
                return;
            }
            // The placeholder drawable shows in the icon until the picture at picUrl has loaded
            // into it.
            ImageLoader.with2(itemView.getContext()).buildRequest(privilege.picUrl)
                    .placeholder(R.drawable.fa_privilege_default_icon)
                    .into(icon);
            title.setText(privilege.title);
            subtitle.setText(privilege.subtitle);
        }
    }

}
