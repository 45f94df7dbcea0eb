/*
 * Feeds a RecyclerView with one 28 dp ImageView per entry of its own copy of the rank list.
 * setRankList and reset replace or empty that copy and redraw every row, while updateRankList
 * first compares the new list by user id and logo. Each bind loads the logo at 100x100 as a circle
 * over the placeholder, and draws a 1 dp oval ring in the text colour when one is set. updateState
 * and setTextColorRes redraw only on a real change. Clicks report the holder's position as it is
 * at click time.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.RankVOListItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatars of the room's contribution rank in the title bar, one round picture per ranked user
 * in rank order. A click on any avatar goes to the item click listener with its position.
 */
public class TitleBarAdapter extends RecyclerView.Adapter<TitleBarAdapter.AvatarHolder> {
    private static final int AVATAR_SIZE_DP = 28;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * A private copy: later changes to the caller's list reach the adapter only through the next
     * set or update call.
     */
    private final List<RankVOListItemEntity> rankList = new ArrayList<>();
    private final OnItemClickListener listener;
    private int defaultImage = R.drawable.fx_livinone_ic_default_avatar;
    /** The title bar's colour state; a change redraws the avatars. */
    private int state;
    /** The colour resource of the ring around each avatar, following the title bar's text colour; 0: no ring. */
    private int textColorRes;

    public TitleBarAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list empties the avatars rather than failing.
     */
    public void setRankList(List<RankVOListItemEntity> list) {
        rankList.clear();
        if (list != null) {
            rankList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Like setRankList, but leaves the avatars untouched when the users and their order have not
     * changed, so a periodic refresh does not reload every picture.
     */
    public void updateRankList(List<RankVOListItemEntity> list) {
        // Example: old [A, B] and new [A, B] with the same ids and logos return without a redraw;
        // new [B, A], or A with a new logo, goes on to setRankList. A null entry on either side
        // counts as a change, and a null list or a different size skips the check.
        if (list != null && list.size() == rankList.size()) {
            boolean same = true;
            for (int i = 0; i < list.size(); i++) {
                RankVOListItemEntity oldItem = rankList.get(i);
                RankVOListItemEntity newItem = list.get(i);
                if (oldItem == null || newItem == null || oldItem.kugouId != newItem.kugouId
                        || !android.text.TextUtils.equals(oldItem.userLogo, newItem.userLogo)) {
                    same = false;
                    break;
                }
            }
            if (same) {
                return;
            }
        }
        setRankList(list);
    }

    /**
     * Repeated calls with the same value cost no redraw.
     */
    public void updateState(int state) {
        if (this.state != state) {
            this.state = state;
            notifyDataSetChanged();
        }
    }

    public void setTextColorRes(int colorRes) {
        if (this.textColorRes != colorRes) {
            this.textColorRes = colorRes;
            notifyDataSetChanged();
        }
    }

    /**
     * Takes effect on the next bind only, as no redraw is triggered here.
     */
    public void setDefaultImage(int defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void reset() {
        rankList.clear();
        notifyDataSetChanged();
    }

    public RankVOListItemEntity getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < rankList.size() ? rankList.get(position) : null;
    }

    @Override
    public AvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        int size = DisplayUtils.dip2px(parent.getContext(), AVATAR_SIZE_DP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new AvatarHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final AvatarHolder holder, int position) {
        // A null entry is bound with an empty logo instead of failing.
        RankVOListItemEntity item = rankList.get(position);
        ImageLoader.with2(holder.avatarView.getContext())
                .load(ImageUrlHelper.getSizedImageUrl(item == null ? "" : item.userLogo, "100x100"))
                .circle()
                .placeholder(defaultImage)
                .into(holder.avatarView);
        // The background is set or cleared on every bind because holders are recycled; without the
        // else branch, a reused row would keep its ring after the colour went back to 0.
        if (textColorRes != 0) {
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            ring.setStroke(DisplayUtils.dip2px(holder.avatarView.getContext(), 1),
                    holder.avatarView.getResources().getColor(textColorRes));
            holder.avatarView.setBackground(ring);
        } else {
            holder.avatarView.setBackground(null);
        }
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, because rows shift
                // after a redraw; NO_POSITION, for a row being removed, is skipped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rankList.size();
    }

    public static class AvatarHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;

        AvatarHolder(ImageView itemView) {
            super(itemView);
            this.avatarView = itemView;
        }
    }
}
