package com.zaltatro.android.kuqun.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.richlevel.RichLevelSmallHolder;

/**
 * Any id missing from the layout leaves its field null, so callers must null-check.
 */
public class GiftViewHolder {

    public TextView titleText;
    public ImageView avatarImage;
    public TextView levelText;
    public TextView countText;
    public ImageView badgeImage;
    public ImageView frameImage;
    public TextView nameText;
    public TextView priceText;

    public TextView timeText;
    public ImageView iconImage;

    public View tagView;

    public RichLevelSmallHolder richLevelView;

    public GiftViewHolder(View view) {
        titleText = view.findViewById(KuqunResources.IdRes.gift_title);
        avatarImage = view.findViewById(KuqunResources.IdRes.gift_avatar);
        levelText = view.findViewById(KuqunResources.IdRes.gift_level);
        countText = view.findViewById(KuqunResources.IdRes.gift_count);
        badgeImage = view.findViewById(KuqunResources.IdRes.gift_badge);
        frameImage = view.findViewById(KuqunResources.IdRes.gift_frame);
        nameText = view.findViewById(KuqunResources.IdRes.gift_name);
        priceText = view.findViewById(KuqunResources.IdRes.gift_price);

        timeText = view.findViewById(KuqunResources.IdRes.gift_time);
        iconImage = view.findViewById(KuqunResources.IdRes.gift_icon);

        View levelView = view.findViewById(KuqunResources.IdRes.gift_rich_level);
        // richLevelView stays null when the layout has no rich-level view.
        if (levelView != null) {
            richLevelView = new RichLevelSmallHolder(levelView);
        }
    }

    public GiftViewHolder(View view, boolean forGiftSession) {
        this(view);
        tagView = view.findViewById(KuqunResources.IdRes.gift_tag);
        // Only this constructor stores the holder as the view's tag, so it can be fetched back
        // with getTag. forGiftSession is not read.
        view.setTag(this);
    }

}
