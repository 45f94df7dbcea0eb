/*
 * Shows bottom menu entries in a RecyclerView. onCreateViewHolder inflates the item layout into an
 * ItemViewHolder and hands it the adapter's item click listener. onBindViewHolder casts the
 * holder, picks its bottom padding by row, and lets the holder fill in the name, icon and red dot
 * from the entity. A click reports the holder's adapter position to that listener.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.entity.BottomMenuItemEntity;

/**
 * 描述： 底部入口菜单
 */
public class BottomMenuAdapter extends AdapterListeners {
	public final int itemPadding;
	public final int lastRowPadding;
	public BottomMenuAdapter(Context context) {
		// Both paddings are converted from dp to pixels once, when the adapter is built.
		itemPadding = DisplayUtils.dip2px(context, 20.0F);
		lastRowPadding = DisplayUtils.dip2px(context, 40.0F);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createItemHolder(viewGroup, i);
	}

	/**
	 * 创建 item viewholder
	 */
	public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(AppResources.LayoutRes.bottom_menu_item, parent, false);
		ItemViewHolder holder = new ItemViewHolder(view);
		// The listener is taken when the holder is created, not at each bind.
		holder.setOnItemClickListener(getOnItemClickListener());
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((ItemViewHolder) holder, position);
	}

	public void bindItem(ItemViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		BottomMenuItemEntity entity = (BottomMenuItemEntity) getItem(position);
		int itemCount = getItemCount();
		// items of an incomplete last row (5 per row) get the larger bottom padding
		boolean isLastRow = (itemCount - position) <= (itemCount % 5);
		// With 12 items, 12 % 5 = 2, so positions 10 and 11 (differences 2 and 1) get
		// lastRowPadding, but position 9 (difference 3) does not. When the count is a multiple of
		// 5 the remainder is 0, so no item gets it.
		int paddingBottom = isLastRow ? lastRowPadding : itemPadding;
		// Left, top and right padding are reset to 0 on every bind.
		holder.itemView.setPadding(0, 0, 0, paddingBottom);
		holder.bind(entity);
	}

	public static class ItemViewHolder extends AdapterListeners.BaseRecyclerViewHolder<BottomMenuItemEntity> implements View.OnClickListener {
		private Context context;
		private TextView nameView;
		private ImageView iconView;
		private TextView redDot;

		public ItemViewHolder(View itemView) {
			super(itemView);
			context = itemView.getContext();
			nameView = itemView.findViewById(AppResources.IdRes.bottom_menu_item_name);
			iconView = itemView.findViewById(AppResources.IdRes.bottom_menu_item_icon);
			redDot = itemView.findViewById(AppResources.IdRes.bottom_menu_item_red_dot);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (getOnItemClickListener() != null) {
				// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
				// removed or rebound.
				getOnItemClickListener().onItemClick(v, getAdapterPosition());
			}
		}

		@Override
		public void bind(BottomMenuItemEntity entity) {
			// A null entity returns early, leaving the views as they were.
			if (entity == null) {
				return;
			}
			nameView.setText(entity.funcName);
			// A positive local resource id wins; otherwise the remote icon is loaded, with the
			// default icon shown as its placeholder.
			if (entity.localIcon > 0) {
				iconView.setImageResource(entity.localIcon);
			} else {
				ImageLoader.with2(context).buildRequest(entity.getCurrentIconPic())
						.placeholder(AppResources.DrawableRes.bottom_menu_default_icon).into(iconView);
			}
			// The red dot view may be absent from the layout, so it is only updated when found.
			if (redDot != null) {
				if (entity.showRed) {
					redDot.setVisibility(View.VISIBLE);
				} else {
					redDot.setVisibility(View.GONE);
				}
			}
		}


	}
}
