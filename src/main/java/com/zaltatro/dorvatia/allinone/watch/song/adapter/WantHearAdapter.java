/*
 * Shows the users who asked to hear a song as a ranked list, each with avatar, nickname, rank and
 * reward. getItemViewType picks a separate top layout for the first row when that user's reward is
 * above zero. onCreateViewHolder inflates the matching layout, and the holder's bind reads the
 * same view type back to frame the avatar. Avatar taps go to the listener set by
 * setOnItemClickListener, along with the row's position at tap time.
 */
package com.zaltatro.dorvatia.allinone.watch.song.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongWantHearUser;

import java.util.List;

public class WantHearAdapter extends RecyclerView.Adapter<WantHearAdapter.WantHearViewHolder> {
    /**
     * Held by reference from the constructor; a null list gives zero rows.
     */
    private List<SongWantHearUser> users;
    /**
     * Optional; taps are ignored while it is null.
     */
    private OnItemClickListener listener;

    public WantHearAdapter(List<SongWantHearUser> users) {
        this.users = users;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public WantHearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 0 is the top row chosen in getItemViewType; every other value uses the normal
        // row layout.
        int layoutId = 0;
        if (viewType == 0) {
            layoutId = AppResources.ResourceIds.LayoutRes.want_hear_item_top;
        } else {
            layoutId = AppResources.ResourceIds.LayoutRes.want_hear_item;
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        WantHearViewHolder holder = new WantHearViewHolder(itemView);
        // Set once per holder when it is created. The position is read when the tap happens, so a
        // recycled holder reports its current row; it can be RecyclerView.NO_POSITION (-1) if the
        // row was removed.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.avatar, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull WantHearViewHolder holder, int position) {
        holder.bind(users.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 can be the top row, and only while its user's reward coin is above zero; a
        // first user with 0 coins gets the normal layout.
        if (position == 0 && users.get(position).getUserRewardCoin() > 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class WantHearViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView rewardText;
        TextView rankText;

        public WantHearViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(AppResources.ResourceIds.IdRes.want_hear_avatar);
            nickname = itemView.findViewById(AppResources.ResourceIds.IdRes.want_hear_nickname);
            rewardText = itemView.findViewById(AppResources.ResourceIds.IdRes.want_hear_coin);
            rankText = itemView.findViewById(AppResources.ResourceIds.IdRes.want_hear_rank);
        }

        public void bind(SongWantHearUser user) {
            // The rank shown is the adapter position plus one, so row 0 shows "1" and row 4 shows
            // "5".
            final int position = getAdapterPosition();
            rankText.setText(String.valueOf(position + 1));

            // The avatar URL is requested at size "100x100", with default_avatar set as the
            // default image.
            RequestBuilder builder = ImageLoader.with2(itemView.getContext())
                    .build()
                    .load(ImageUrlHelper.getSizedUrl(user.getUserLogo(), "100x100"))
                    .defaultImage(AppResources.ResourceIds.DrawableRes.default_avatar);
            // Top rows call override with 1 dp converted to pixels and a fixed color before
            // loading; other rows load the avatar with no override.
            if (getItemViewType() == 0) {
                builder.override(DisplayUtils.dp2px(avatar.getContext(), 1.0f), Color.parseColor("#FFDF1C"))
                        .into(avatar);
            } else {
                builder.into(avatar);
            }

            nickname.setText(user.getUserNickname());

            // Starts from the no-coin string, so a reward of 0 or less shows that text; a positive
            // reward is replaced by the formatted number followed by a fixed suffix.
            String rewardTextValue = rewardText.getContext().getResources().getString(AppResources.ResourceIds.StringIds.want_hear_no_coin);
            if (user.getUserRewardCoin() > 0) {
                rewardTextValue = NumberFormatUtils.format((long) user.getUserRewardCoin()) + "星币";
            }
            rewardText.setText(rewardTextValue);
        }
    }
}
