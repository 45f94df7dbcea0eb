/*
 * Lists hot topic titles taken from the base class's data list, whose items must be
 * TopicConfigEntity.TopicEntity. Each row inflates from the stored context, and a tap passes the
 * row view and its bound position to the item click listener.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.TopicConfigEntity;

public class HotTopicAdapter  extends AdapterListeners {
    private Context context;

    public HotTopicAdapter(Context context){
        this.context =  context;
    }

    public static class HotTopicViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public HotTopicViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.fx_topic);
        }
    }

    public HotTopicViewHolder createHolder(ViewGroup parent, int viewType) {
        // With a null root, the item layout's own layout params are not applied to the row.
        return new HotTopicViewHolder(View.inflate(context,R.layout.fx_select_hot_topic_item,null));
    }

    /**
     * Out-of-range positions and null entities leave the holder as it was.
     */
    public void bindHolder(HotTopicViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (position >= 0 && position < getDataList().size()) {
            TopicConfigEntity.TopicEntity topicEntity = (TopicConfigEntity.TopicEntity) getDataList().get(position);
            if (topicEntity != null && holder != null) {
                holder.titleView.setText(topicEntity.getTitle());
                // The position is captured at bind time, while the listener is read at click time,
                // so a listener set later is still used.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdapterListeners.OnItemClickListener itemClickListener = getOnItemClickListener();
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HotTopicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
}
