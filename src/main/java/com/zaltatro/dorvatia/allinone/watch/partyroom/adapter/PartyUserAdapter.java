/*
 * Builds the rows of a RecyclerView of mic-seat users in code, without a layout file.
 * onCreateViewHolder assembles a vertical LinearLayout that holds a 44dp avatar, a small seat
 * label and a one-line name. UserHolder keeps those three views and fills them in bind.
 * onBindViewHolder lets the AdapterListeners base bind first, then hands the item at that position
 * to the holder. The seat label comes from the static getMicLabel, which code outside the adapter
 * can also call. The adapter does not decide selection: bind copies each bean's isSelected flag
 * onto the row's selected state.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;

/**
 * The mic-seat users the party gift panel can send to, four to a row: avatar, seat label and
 * name. A click reports the item's position to the adapter's item click listener.
 */
public class PartyUserAdapter extends AdapterListeners<MicLocationInfoEntity.LocationListBean> {

    /**
     * The context builds every row's views and loads the avatars, and the adapter holds it for its
     * whole life.
     */
    private final Context context;

    public PartyUserAdapter(Context context) {
        this.context = context;
    }

    /**
     * The seat label of a mic user: the seat's tag name when it has one, "主持" on the host's seat,
     * else the seat number, e.g. "3号".
     */
    public static String getMicLabel(MicLocationInfoEntity.LocationListBean bean) {
        // A null bean gives an empty label instead of throwing, so callers need no null check of
        // their own.
        if (bean == null) {
            return "";
        }
        if (!TextUtils.isEmpty(bean.getTagName())) {
            return bean.getTagName();
        }
        // This host check runs only when the tag name is empty, so a host seat that has a tag
        // shows the tag. For example, if getHostPosition() returns 1, an untagged bean at location
        // 1 gets the host text and one at location 3 gets "3号".
        if (PartyRoomHelper2.getHostPosition() == bean.getLocation()) {
            return "主持";
        }
        return bean.getLocation() + "号";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The 6dp is converted to pixels for the screen's density and is applied above and below
        // each row only.
        int padding = DisplayUtils.dip2px(context, 6);
        itemView.setPadding(0, padding, 0, padding);
        // The MATCH_PARENT width makes the row fill the cell its layout manager gives it, so the
        // horizontally centred children sit in the middle of that cell.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // One pixel size is used for both sides, so the avatar view is square and the circle crop
        // applied in bind fills it.
        int size = DisplayUtils.dip2px(context, 44);
        ImageView avatar = new ImageView(context);
        itemView.addView(avatar, new LinearLayout.LayoutParams(size, size));

        TextView label = new TextView(context);
        label.setTextSize(10);
        label.setGravity(Gravity.CENTER);
        itemView.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView name = new TextView(context);
        name.setTextSize(12);
        name.setGravity(Gravity.CENTER);
        // The name is kept to one line and cut with an ellipsis at the end, so a long name cannot
        // grow the row. The label has no such limit.
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        itemView.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UserHolder(itemView, avatar, label, name);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first. Only UserHolder rows are filled here, so any other holder
        // type stays as the base bound it.
        super.onBindViewHolder(holder, position);
        if (holder instanceof UserHolder) {
            ((UserHolder) holder).bind(getItem(position));
        }
    }

    private class UserHolder extends BaseRecyclerViewHolder<MicLocationInfoEntity.LocationListBean> {
        private final ImageView avatar;
        private final TextView label;
        private final TextView name;

        UserHolder(View itemView, ImageView avatar, TextView label, TextView name) {
            super(itemView);
            this.avatar = avatar;
            this.label = label;
            this.name = name;
            // The position is read when the click happens, so it follows the row after changes.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener and the position are both read at click time. NO_POSITION means
                    // the holder has no current place in the adapter, and the click is then
                    // dropped.
                    OnItemClickListener listener = getOnItemClickListener();
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }

        @Override
        public void bind(MicLocationInfoEntity.LocationListBean bean) {
            // super.bind runs before the null check, so the base class also sees a null bean. On
            // null the views keep whatever the previous bean set.
            super.bind(bean);
            if (bean == null) {
                return;
            }
            // The logo URL goes through formatImageUrl with an empty second argument. The default
            // avatar shows until the image loads, and stays if it never does.
            ImageLoader.with2(context).buildRequest(ImageUrlHelper.formatImageUrl(bean.getUserLogo(), ""))
                    .asCircle()
                    .placeholder(ResourceIds.DrawableRes.pr_default_avatar)
                    .into(avatar);
            label.setText(getMicLabel(bean));
            name.setText(bean.getUserName());
            // The selected state comes only from the bean, so selecting a user means changing the
            // bean and binding the row again.
            itemView.setSelected(bean.isSelected());
        }
    }
}
