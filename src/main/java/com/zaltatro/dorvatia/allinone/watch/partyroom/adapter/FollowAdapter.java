/*
 * Shows followed party rooms as circular covers with names. Each bind first passes the entry to
 * the holder and fills the name and cover only for a non-null entry, so a null entry leaves a
 * recycled row's old text and image in place. Taps pass a shared click throttle, then the holder's
 * current adapter position is checked before the listener gets them.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources.DrawableRes;
import com.zaltatro.dorvatia.allinone.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomListEntity;

/**
 * The followed party rooms in the header of the party room list: the room member's cover and
 * name. A tap hands the position to the item click listener, which enters the room.
 */
public class FollowAdapter extends AdapterListeners<PartyRoomListEntity.FollowPartyRoom> {
    private final Context context;

    public FollowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context; the stored context is used only for image loading.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.watchsocial_party_follow_item, parent, false);
        return new FollowHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only FollowHolder rows are bound here; any other holder is left alone.
        if (!(holder instanceof FollowHolder)) {
            return;
        }
        FollowHolder followHolder = (FollowHolder) holder;
        PartyRoomListEntity.FollowPartyRoom room = getItem(position);
        followHolder.bind(room);
        if (room == null) {
            return;
        }
        followHolder.name.setText(room.getNickName());
        // The cover url is given a 200x200 size through ImageUrlHelper, and the default avatar
        // shows while it loads.
        ImageLoader.with2(context)
                .buildRequest(ImageUrlHelper.getUserLogoUrlWithSize(room.getMemberCover(), "200x200"))
                .circleCrop()
                .placeholder(DrawableRes.avatar_default)
                .into(followHolder.cover);
    }

    private static class FollowHolder extends AdapterListeners.BaseRecyclerViewHolder<PartyRoomListEntity.FollowPartyRoom> {
        final ImageView cover;
        final TextView name;

        FollowHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.party_follow_item_cover);
            name = itemView.findViewById(R.id.party_follow_item_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that ClickThrottle refuses is dropped, and so is any tap while no
                    // listener is set.
                    if (!ClickThrottle.tryAcquire() || getOnItemClickListener() == null) {
                        return;
                    }
                    int position = getAdapterPosition();
                    // A row that is being removed or is waiting to be rebound reports NO_POSITION,
                    // so its tap is ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        getOnItemClickListener().onItemClick(v, position);
                    }
                }
            });
        }
    }
}
