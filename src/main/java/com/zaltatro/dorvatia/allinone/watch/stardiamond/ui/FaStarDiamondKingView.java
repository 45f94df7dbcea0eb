package com.zaltatro.dorvatia.allinone.watch.stardiamond.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;

/**
 * The star-diamond (star vip) king badge: the level icon, which may be animated, followed by the
 * king title. It shows only for a positive vip type and level and hides itself otherwise.
 */
public class FaStarDiamondKingView extends LinearLayout {

    /** The level icon; its drawable is what list pages pause and resume while scrolling. */
    public final ImageView animView;
    /** The same icon view, under the names other pages use for it. */
    public final ImageView kingAnimView;
    public final ImageView animator;

    private final TextView kingNameView;

    public FaStarDiamondKingView(Context context) {
        this(context, null);
    }

    public FaStarDiamondKingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaStarDiamondKingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        animView = new ImageView(context);
        animView.setAdjustViewBounds(true);
        addView(animView, new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(context, 16f)));
        kingAnimView = animView;
        animator = animView;
        kingNameView = new TextView(context);
        kingNameView.setTextSize(11);
        kingNameView.setSingleLine(true);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.leftMargin = DisplayUtils.dip2px(context, 2f);
        addView(kingNameView, nameParams);
    }

    /**
     * Shows the badge of the given star vip type and level with the king title; animate starts the
     * icon's animation, otherwise it stays on its first frame.
     */
    public void setKingInfo(int starVipType, int starVipLevel, boolean animate, String kingName) {
        if (starVipType <= 0 || starVipLevel <= 0) {
            RichLevelUtils.stopAnimation(animView);
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        animView.setImageResource(RichLevelUtils.getStarVipIconRes(starVipLevel));
        if (TextUtils.isEmpty(kingName)) {
            kingNameView.setVisibility(View.GONE);
        } else {
            kingNameView.setText(kingName);
            kingNameView.setVisibility(View.VISIBLE);
        }
        if (animate) {
            RichLevelUtils.startAnimation(animView);
        } else {
            RichLevelUtils.stopAnimation(animView);
        }
    }

    public void setStarVipInfo(int starVipType, int starVipLevel, boolean animate, String kingName) {
        setKingInfo(starVipType, starVipLevel, animate, kingName);
    }

    public void bindKing(int starVipType, int starVipLevel, boolean animate, String kingName) {
        setKingInfo(starVipType, starVipLevel, animate, kingName);
    }

    /**
     * Shows the badge beside a rich-level pendant: the pendant stays visible only while no badge
     * is shown in its place.
     */
    public void showStarVip(int starVipType, int starVipLevel, View pendantView, String kingName) {
        setKingInfo(starVipType, starVipLevel, true, kingName);
        if (pendantView != null && getVisibility() == View.VISIBLE) {
            pendantView.setVisibility(View.GONE);
        }
    }
}
