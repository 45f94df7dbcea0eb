/*
 * Shows one of the top three entries of a PK contribution list. The constructor inflates a fixed
 * layout and looks up its child views once, and bindRank then fills them for a given position.
 * bindRank makes the badge square and picks one colour by position. That colour is used both for
 * the ring on the rank background and for the filled pill behind the rank number. It then sets the
 * avatar, name, contribution value and position number.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;

/**
 * PK贡献榜前三名的头像视图
 */

public class KuqunAnchorPKContributeHeadView extends LinearLayout {
    /**
     * Child views found in initViews; bindRank relies on the constructor having run initViews so
     * these are set.
     */
    private ImageView avatarImage;
    private ImageView crownImage;
    private TextView rankNumberText;
    private TextView nameText;
    private TextView contributeText;
    private View rankBadge;
    private View rankBackground;

    /**
     * The two shorter constructors delegate here, so initViews runs exactly once whichever
     * constructor is used.
     */
    public KuqunAnchorPKContributeHeadView(Context context, AttributeSet attrs,
                                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public KuqunAnchorPKContributeHeadView(Context context) {
        this(context, null);
    }

    public KuqunAnchorPKContributeHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        // The layout is attached under this view; the vertical orientation set next decides how
        // its children stack.
        inflate(context, KuqunResources.LayoutRes.kuqun_anchor_pk_contribute_head_view, this);
        setOrientation(VERTICAL);

        rankBadge = findViewById(KuqunResources.IdRes.rank_badge);

        crownImage = (ImageView) findViewById(KuqunResources.IdRes.crown_image);
        avatarImage = (ImageView) findViewById(KuqunResources.IdRes.avatar_image);
        rankBackground = findViewById(KuqunResources.IdRes.rank_background);
        rankNumberText = (TextView) findViewById(KuqunResources.IdRes.rank_number_text);
        nameText = (TextView) findViewById(KuqunResources.IdRes.name_text);
        contributeText = (TextView) findViewById(KuqunResources.IdRes.contribute_text);
    }

    public void bindRank(PKContributeResult.Rank rank, int rankIndex, int avatarWidth) {
        // A position outside 1..3 or a null rank returns at once, leaving whatever was bound
        // before on screen.
        if (rankIndex < 1 || rankIndex > 3 || rank == null) return;
        Context context = getContext();
        // avatarWidth is a dimension resource id; resolved to pixels, it becomes both width and
        // height of the badge, so the badge is square.
        int width = context.getResources().getDimensionPixelSize(avatarWidth);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rankBadge.getLayoutParams();
        params.width = width;
        params.height = width;
        rankBadge.setLayoutParams(params);
        // This default colour is the one third place keeps; positions 1 and 2 replace it, and only
        // position 1 sets the crown image.
        String color = "#e3aa9c";    // 金银铜
        if (rankIndex == 1) {
            crownImage.setImageResource(KuqunResources.DrawableRes.pk_contribute_crown);
            color = "#ffc23e";
        } else if (rankIndex == 2) {
            color = "#b5d6f9";
        }
        // The same colour drives a 3dp stroked border for rankBackground and a solid fill with 8dp
        // corners for the rank number.
        Drawable border = new DrawableBuilder2()
                .setShape(1)
                .setStroke(SystemUtils.dpToPx(3), Color.parseColor(color))
                .build();
        Drawable background = new DrawableBuilder2()
                .setShape(0)
                .setSolidColor(Color.parseColor(color))
                .setCornerRadius(SystemUtils.dpToPx(8))
                .build();
        LevelStyleHelper.setBackgroundCompat(rankBackground, border);
        LevelStyleHelper.setBackgroundCompat(rankNumberText, background);
        KuqunUtilsCommon.loadImage(avatarImage, rank.getImg(), avatarWidth);
        nameText.setText(rank.name);
        // Contribution and position are shown as plain decimal strings, e.g. rankIndex 2 shows
        // "2".
        contributeText.setText(String.valueOf(rank.contris)); //贡献值
        rankNumberText.setText(String.valueOf(rankIndex));
    }
}
