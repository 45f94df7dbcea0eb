/*
 * Binds running mini-program entities from the base adapter's dataList into rows inflated from the
 * collection item layout. Each holder listens for clicks on three views and forwards the tapped
 * view and the current adapter position to the base class's item click listener. removeItem edits
 * dataList directly and notifies only that position, so the row animates out.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds;
import com.zaltatro.dorvatia.allinone.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPRunningEntity;

/**
 * Rows of the collection panel: one running mini program each, with its logo and name. A tap on
 * the row, its close button or its close-all button goes to the item click listener with the
 * tapped view, so the panel tells them apart by view id.
 */
public class CollectionAdapter extends AdapterListeners<MPRunningEntity> {
    private final Activity activity;

    public CollectionAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Takes the row out of the list with the remove animation. */
    public void removeItem(int position) {
        // Out-of-range positions, including -1, are ignored, so a stale index cannot throw here.
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        dataList.remove(position);
        // Only this position is notified, so the other rows keep their holders and the rows after
        // it shift their adapter positions down by one.
        notifyItemRemoved(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.watchsocial_mp_collection_item, parent, false);
        return new CollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind runs first, and only this adapter's own holder type gets the row contents.
        super.onBindViewHolder(holder, position);
        if (holder instanceof CollectionViewHolder) {
            ((CollectionViewHolder) holder).bind(getItem(position));
        }
    }

    class CollectionViewHolder extends BaseRecyclerViewHolder<MPRunningEntity> implements View.OnClickListener {
        final ImageView logoView;
        final TextView nameView;

        CollectionViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.mp_collection_item_logo);
            nameView = itemView.findViewById(R.id.mp_collection_item_name);
            // The listeners are set once, when the holder is created; bind changes only what is
            // shown, so the listeners stay with the holder as it is recycled.
            itemView.setOnClickListener(this);
            itemView.findViewById(ResourceIds.IdRes.mp_collection_item_close).setOnClickListener(this);
            itemView.findViewById(ResourceIds.IdRes.mp_collection_item_close_all).setOnClickListener(this);
        }

        @Override
        public void bind(MPRunningEntity entity) {
            super.bind(entity);
            // A null entity leaves the recycled row showing the previous entity's logo and name.
            if (entity == null) {
                return;
            }
            // A null name is written as empty text, which clears the recycled row's previous name.
            nameView.setText(TextUtils.isEmpty(entity.appName) ? "" : entity.appName);
            ImageLoader.with(activity).load(entity.logo).placeholder(ResourceIds.DrawableRes.mp_slide_icon_default).into(logoView);
        }

        @Override
        public void onClick(View v) {
            // The position is taken at tap time; a tap on a row that is being removed yields
            // NO_POSITION and is dropped.
            int position = getAdapterPosition();
            OnItemClickListener listener = getOnItemClickListener();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, position);
            }
        }
    }
}
