/*
 * Contribution board for a PK card: shows up to three contributor avatars with dividers and a rank
 * badge, or an empty-state image when there are none. Child views are inflated once and kept in
 * fixed three-slot arrays indexed by rank position. bindRanks has two render paths chosen by
 * rankMode. The normal path toggles between the avatar row and the empty image. Rank mode keeps
 * all three slots visible and fills unused ones with the empty image. The setters for shadow,
 * empty image, size and alignment adjust styling or layout, and the flag setters take effect only
 * on the next bind.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * pk卡的贡献榜（以及空的贡献榜单）
 */
public class KuqunAnchorPKTopContributeView extends RelativeLayout {
    /**
     * Slot 0 is first place, slot 1 second and slot 2 third, matching the inflated view ids.
     */
    private final ImageView[] rankIcons = new ImageView[3];
    private final View[] rankDividers = new View[3];
    private ImageView rankBadge;
    private ImageView emptyImage;
    /**
     * When true, bindRanks also sets a translucent background behind the content.
     */
    private boolean shadowEnabled = true;
    private int emptyImageRes = KuqunResources.DrawableRes.pkContributeEmpty;
    /**
     * Set through setRankMode; it makes bindRanks use renderRankMode instead of the show/hide
     * logic.
     */
    private boolean rankMode = false;

    public KuqunAnchorPKTopContributeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public KuqunAnchorPKTopContributeView(Context context) {
        this(context, null);
    }

    public KuqunAnchorPKTopContributeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        View contentView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.anchorPkTopContributeView, this);
        rankIcons[0] = (ImageView) contentView.findViewById(KuqunResources.IdRes.rankIconFirst);
        rankIcons[1] = (ImageView) contentView.findViewById(KuqunResources.IdRes.rankIconSecond);
        rankIcons[2] = (ImageView) contentView.findViewById(KuqunResources.IdRes.rankIconThird);
        rankDividers[0] = contentView.findViewById(KuqunResources.IdRes.rankDividerFirst);
        rankDividers[1] = contentView.findViewById(KuqunResources.IdRes.rankDividerSecond);
        rankDividers[2] = contentView.findViewById(KuqunResources.IdRes.rankDividerThird);
        rankBadge = (ImageView) contentView.findViewById(KuqunResources.IdRes.rankBadge);
        emptyImage = (ImageView) contentView.findViewById(KuqunResources.IdRes.rankEmptyImage);
    }

    public void bindRanks(List<PKContributeResult.Rank> results) {
        if (rankMode) {
            renderRankMode(results);
            return;
        }

        if (ListUtils.isNotEmpty(results)) {
            // The input list is copied, and at most the first three entries are shown; slots past
            // the list length are hidden along with their dividers.
            List<PKContributeResult.Rank> targetRanks = new ArrayList<>();
            targetRanks.addAll(results);
            int count = Math.min(targetRanks.size(), 3);
            for (int i = 0; i < count; i++) {
                //此处加载贡献者头像
                KuqunUtilsCommon.loadImage(rankIcons[i], targetRanks.get(i).getImg(), Integer.valueOf(KuqunResources.DimenRes.rankAvatarSize));
                rankIcons[i].setVisibility(VISIBLE);
                rankDividers[i].setVisibility(VISIBLE);
            }
            for (int i = count; i < 3; i++) {
                rankIcons[i].setVisibility(GONE);
                rankDividers[i].setVisibility(GONE);
            }
            rankBadge.setVisibility(VISIBLE);
            emptyImage.setVisibility(GONE);
            if (shadowEnabled) {
                // With a shadow, the filled state gets a 16dp rounded translucent rectangle and
                // 3.5dp side padding; without one, the background and padding are cleared.
                LevelStyleHelper.setBackgroundCompat(this,
                        new DrawableBuilder2().setShape(GradientDrawable.RECTANGLE).setRadius(SystemUtils.dpToPx(16)).setSolidColor(Color.parseColor("#33000000")).build());
                setPadding(SystemUtils.dpToPx(3.5f), 0, SystemUtils.dpToPx(3.5f), 0);
            } else {
                LevelStyleHelper.setBackgroundCompat(this, (Drawable) null);
                setPadding(0, 0, 0, 0);
            }
        } else {
            // Empty state hides every avatar, divider and badge and shows emptyImageRes. When the
            // shadow is on, it uses an oval translucent background instead of the rectangle.
            for (int i = 0; i < 3; i++) {
                rankIcons[i].setVisibility(GONE);
                rankDividers[i].setVisibility(GONE);
                rankBadge.setVisibility(GONE);
                emptyImage.setVisibility(VISIBLE);
                emptyImage.setImageResource(emptyImageRes);
                if (shadowEnabled) {
                    LevelStyleHelper.setBackgroundCompat(this,
                            new DrawableBuilder2().setShape(GradientDrawable.OVAL).setSolidColor(Color.parseColor("#4c000000")).build());
                }
                setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * 是否设置半透明背景
     */
    public void setShadowEnabled(boolean enabled) {
        // Only read by bindRanks, so a change shows on the next bind.
        shadowEnabled = enabled;
    }

    /**
     * 默认展示的空排行榜的id
     */
    public void setEmptyImageRes(int emptyImageRes) {
        // Used for the empty state in both render paths, on the next bind.
        this.emptyImageRes = emptyImageRes;
    }

    /**
     *
     * @param size 单位 dp
     */
    public void setRankSize(float size) {
        if (emptyImage != null) {
            // The size is converted from dp to pixels and applied as both width and height of the
            // empty image.
            int sizePx = SystemUtils.dpToPx(size);
            emptyImage.getLayoutParams().width = sizePx;
            emptyImage.getLayoutParams().height = sizePx;
        }
    }

    public void applyEmptyBackground() {
        if (emptyImage != null) {
            Drawable shape = new DrawableBuilder2()
                    .setShape(GradientDrawable.OVAL)
                    .setSolidColor(Color.parseColor("#4c000000"))
                    .build();

            LevelStyleHelper.setBackgroundCompat(emptyImage, shape);
        }
    }

    /**
     * Reorders the three slots so they run third, second, first from left to right. Each divider
     * is anchored to the left edge of its own icon. It does nothing unless all six views were
     * found.
     */
    public void alignRankViews() {
        if (rankIcons[0] == null || rankIcons[1] == null || rankIcons[2] == null || rankDividers[0] == null || rankDividers[1] == null || rankDividers[2] == null) {
            return;
        }
        RelativeLayout.LayoutParams firstRankParams = (RelativeLayout.LayoutParams) rankIcons[0].getLayoutParams();
        RelativeLayout.LayoutParams firstRankDivParams = (RelativeLayout.LayoutParams) rankDividers[0].getLayoutParams();
        RelativeLayout.LayoutParams secondRankParams = (RelativeLayout.LayoutParams) rankIcons[1].getLayoutParams();
        RelativeLayout.LayoutParams secondRankDivParams = (RelativeLayout.LayoutParams) rankDividers[1].getLayoutParams();
        RelativeLayout.LayoutParams thirdRankParams = (RelativeLayout.LayoutParams) rankIcons[2].getLayoutParams();
        RelativeLayout.LayoutParams thirdRankDivParams = (RelativeLayout.LayoutParams) rankDividers[2].getLayoutParams();

        thirdRankParams.leftMargin = 0;
        thirdRankParams.rightMargin = SystemUtils.dpToPx(5);
        thirdRankParams.addRule(RelativeLayout.RIGHT_OF, RelativeLayout.TRUE);
        thirdRankDivParams.addRule(RelativeLayout.ALIGN_LEFT, KuqunResources.IdRes.rankIconThird);

        secondRankParams.addRule(RelativeLayout.RIGHT_OF, KuqunResources.IdRes.rankIconThird);
        secondRankParams.rightMargin = SystemUtils.dpToPx(5);
        secondRankParams.leftMargin = 0;
        firstRankParams.addRule(RelativeLayout.RIGHT_OF, KuqunResources.IdRes.rankIconSecond);
        firstRankDivParams.addRule(RelativeLayout.ALIGN_LEFT, KuqunResources.IdRes.rankIconFirst);
    }

    /**
     * Applies the rank-mode look (rounded translucent background, 4dp padding, 2dp gaps between
     * avatars) and shows all three avatar slots, whatever the flag value.
     */
    public void setRankMode(boolean rankMode) {
        this.rankMode = rankMode;
        LevelStyleHelper.setBackgroundSolid(this, 0x33000000, 15);
        setPadding(SystemUtils.dpToPx(4), 0, SystemUtils.dpToPx(4), 0);

        ((MarginLayoutParams) rankIcons[1].getLayoutParams()).leftMargin = SystemUtils.dpToPx(2);
        ((MarginLayoutParams) rankIcons[2].getLayoutParams()).leftMargin = SystemUtils.dpToPx(2);

        emptyImage.setVisibility(GONE);
        for (ImageView icon : rankIcons) {
            icon.setVisibility(VISIBLE);
        }
    }

    /**
     * Rank mode keeps all three slots on screen. Filled slots show a placeholder until the avatar
     * loads, and unused slots have their image load recycled before the empty image and a round
     * translucent background are set.
     */
    private void renderRankMode(List<PKContributeResult.Rank> rankList) {
        List<PKContributeResult.Rank> list = new ArrayList<>();
        if (ListUtils.isNotEmpty(rankList)) {
            list.addAll(rankList);
        }
        int count = Math.min(list.size(), 3);
        for (int i = 0; i < count; i++) {
            rankIcons[i].setImageResource(KuqunResources.DrawableRes.rankAvatarPlaceholder);

            KuqunUtilsCommon.loadImage(rankIcons[i], list.get(i).getImg(), Integer.valueOf(KuqunResources.DimenRes.rankAvatarSize));
            rankDividers[i].setVisibility(VISIBLE);
        }
        for (int i = count; i < 3; i++) {
            final ImageView icon = rankIcons[i];
            AdapterManager.getFactory().getAppMediaAdapter().recycleView(icon.getContext(), icon);
            rankIcons[i].setImageResource(emptyImageRes);
            LevelStyleHelper.setBackgroundSolid(rankIcons[i], 0x33000000, 10);
            rankDividers[i].setVisibility(GONE);
        }
        // The badge appears only when at least one contributor exists.
        rankBadge.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
