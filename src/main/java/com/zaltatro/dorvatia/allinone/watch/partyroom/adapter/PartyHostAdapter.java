package com.zaltatro.dorvatia.allinone.watch.partyroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomInfoEntity;

/**
 * The hosts of the "my room" page in a row: the room master first, then the hosts, each with
 * avatar and name. While editable, every host but the master has a revoke button; its click
 * reports the item's position to the item click listener (view id revoke_host_button).
 */
public class PartyHostAdapter extends AdapterListeners<PartyRoomInfoEntity.Person> {

    private final Context context;
    private boolean editable;

    public PartyHostAdapter(Context context) {
        this.context = context;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int padding = DisplayUtils.dip2px(context, 6);
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        itemView.setPadding(padding, padding, padding, padding);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int size = DisplayUtils.dip2px(context, 48);
        FrameLayout avatarFrame = new FrameLayout(context);
        ImageView avatar = new ImageView(context);
        avatarFrame.addView(avatar, new FrameLayout.LayoutParams(size, size));
        TextView revoke = new TextView(context);
        revoke.setId(R.id.revoke_host_button);
        revoke.setText("撤销");
        revoke.setTextSize(10);
        avatarFrame.addView(revoke, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        itemView.addView(avatarFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView name = new TextView(context);
        name.setTextSize(12);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setMaxWidth(size + 2 * padding);
        itemView.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HostHolder(itemView, avatar, revoke, name);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof HostHolder) {
            ((HostHolder) holder).bind(getItem(position), position);
        }
    }

    private class HostHolder extends BaseRecyclerViewHolder<PartyRoomInfoEntity.Person> {
        private final ImageView avatar;
        private final View revoke;
        private final TextView name;

        HostHolder(View itemView, ImageView avatar, View revoke, TextView name) {
            super(itemView);
            this.avatar = avatar;
            this.revoke = revoke;
            this.name = name;
            // The position is read when the click happens, so it follows the row after changes.
            revoke.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnItemClickListener listener = PartyHostAdapter.this.getOnItemClickListener();
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }

        void bind(PartyRoomInfoEntity.Person person, int position) {
            super.bind(person);
            // The master (index 0) can never be revoked.
            revoke.setVisibility(editable && position > 0 ? View.VISIBLE : View.GONE);
            if (person == null) {
                return;
            }
            ImageLoader.with2(context).buildRequest(ImageUrlHelper.formatImageUrl(person.getUserLogo(), ""))
                    .asCircle()
                    .placeholder(ResourceIds.DrawableRes.pr_default_avatar)
                    .into(avatar);
            name.setText(person.getNickName());
        }
    }
}
