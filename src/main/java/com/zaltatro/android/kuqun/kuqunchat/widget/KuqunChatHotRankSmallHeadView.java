package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.common.utils.SystemUtils;

/**
 * One small avatar of the room's contribution rank row in the title bar: the member's avatar with
 * his place (1 to 3) in a badge; the coins he gave are kept as the view's description.
 */
public class KuqunChatHotRankSmallHeadView extends FrameLayout {
    /** Badge colours of places 1, 2 and 3; later places use the last one. */
    private static final int[] RANK_COLORS = {0xFFFFB400, 0xFFB4C2D6, 0xFFD79A6B};

    private final ImageView avatarView;
    private final TextView rankView;
    private long coins;

    public KuqunChatHotRankSmallHeadView(Context context) {
        super(context);
        int avatarSize = SystemUtils.dpToPx(26f);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams avatarParams = new LayoutParams(avatarSize, avatarSize, Gravity.CENTER);
        addView(avatarView, avatarParams);

        rankView = new TextView(context);
        rankView.setTextColor(Color.WHITE);
        rankView.setTextSize(8);
        rankView.setGravity(Gravity.CENTER);
        int badgeSize = SystemUtils.dpToPx(11f);
        LayoutParams rankParams = new LayoutParams(badgeSize, badgeSize, Gravity.BOTTOM | Gravity.END);
        addView(rankView, rankParams);
    }

    public void setAvatar(String url) {
        KuqunUtilsCommon.loadImage(avatarView, url, KuqunResources.DimenRes.kuqun_avatar_default);
    }

    /** Shows the 1-based place in the badge, coloured by place. */
    public void setRankNumber(int rank) {
        rankView.setText(String.valueOf(rank));
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(RANK_COLORS[Math.max(0, Math.min(rank, RANK_COLORS.length) - 1)]);
        rankView.setBackground(badge);
        rankView.setVisibility(rank > 0 ? View.VISIBLE : View.GONE);
    }

    /** The coins the member gave; read out as the view's description. */
    public void setCoins(long coins) {
        this.coins = coins;
        setContentDescription(String.valueOf(coins));
    }

    public long getCoins() {
        return coins;
    }
}
