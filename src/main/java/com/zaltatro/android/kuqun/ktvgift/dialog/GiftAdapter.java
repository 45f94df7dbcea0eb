/*
 * Binds GiftItem rows for one page of a gift grid. Each bind asks guideChecker whether the row
 * passes its selection check; a failing row gets a rounded background and loses its corner image,
 * tag and badges. The item's anim type then picks the decoration. Type 128 gets a lock when the
 * user's noble level is below the item's sort weight, type 32 a wealth or level badge, and type 64
 * a nameplate; otherwise the row shows an effect tag or a corner image. compact switches the
 * layout, the name color, the check mark and the spacing. Double-mode items also get a coin guide
 * once they are laid out.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunFxCoinUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.guide.CoinGuideHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunJoinHelper;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem;
import com.zaltatro.android.kuqun.main.mykuqun.setting.NobleSettingManager;
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView;
import com.zaltatro.android.kuqun.richlevel.RichLevelMediumHolder;
import com.zaltatro.android.kuqun.richlevel.RichLevelUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.ViewObserverBinder;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.adapter.ViewHolderAdapter;
import com.zaltatro.ktv.android.common.util.ImageUrlUtil;

import java.util.List;

public class GiftAdapter extends ViewHolderAdapter<GiftItem> {
    private final GiftCallbacks.GiftRules rules;
    private final GiftPagerAdapter2.OnGiftItemListener guideChecker;
    /**
     * type and subType do not affect display here; they are passed back to guideChecker on every
     * check and every preview.
     */
    private int type = 0;
    private int subType = 0;
    private GradientDrawable background;
    private boolean compact;
    /**
     * -1 means no row is selected. setSelectedPosition redraws every row so that the selection
     * check sees the new value.
     */
    private int selectedPosition = -1;

    public GiftAdapter(Activity activity, int type, int subType, GiftCallbacks.GiftRules rules, GiftPagerAdapter2.OnGiftItemListener guideChecker) {
        super(activity);
        this.type = type;
        this.subType = subType;
        this.rules = rules;
        this.guideChecker = guideChecker;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /** The gifts of this page, in the order the grid shows them. */
    public void setGifts(List<GiftItem> gifts) {
        setItems(gifts);
    }

    public List<GiftItem> getGifts() {
        return items;
    }

    /**
     * compact is read when rows are inflated and bound and when the shared background is first
     * built. Setting it triggers no redraw, so set it before the grid binds.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    /**
     * Every position gets the same id list, and bindView reads each of these views from the
     * holder.
     */
    @Override
    public int[] getViewIds(int position) {
        return new int[]{
                KuqunResources.IdRes.gift_icon,
                KuqunResources.IdRes.gift_name,
                KuqunResources.IdRes.gift_price,

                KuqunResources.IdRes.gift_item_bg,
                KuqunResources.IdRes.gift_frame,
                KuqunResources.IdRes.gift_corner,
                KuqunResources.IdRes.gift_coin_icon,

                KuqunResources.IdRes.gift_rich_level,
                KuqunResources.IdRes.gift_tag_layout,
                KuqunResources.IdRes.gift_tag_bg,
                KuqunResources.IdRes.gift_tag_text,

                KuqunResources.IdRes.gift_nameplate,

                KuqunResources.IdRes.gift_check,
                KuqunResources.IdRes.gift_lock,
                KuqunResources.IdRes.gift_level_badge,
        };
    }

    @Override
    public View createView(LayoutInflater inflater, int position) {
        // The layout choice is fixed at inflation, so compact must be set before rows are created.
        return inflater.inflate(compact
                ? KuqunResources.LayoutRes.gift_item_compact
                : KuqunResources.LayoutRes.gift_item, null);

    }

    @Override
    public void bindView(int position, View view, ViewHolder holder) {
        ImageView ivCover = holder.getView(KuqunResources.IdRes.gift_icon);
        TextView tvName = holder.getView(KuqunResources.IdRes.gift_name);
        TextView tvPrice = holder.getView(KuqunResources.IdRes.gift_price);

        View background = holder.getView(KuqunResources.IdRes.gift_item_bg);
        View frame = holder.getView(KuqunResources.IdRes.gift_frame);
        ImageView coverImg = holder.getView(KuqunResources.IdRes.gift_corner);
        View ivContent = holder.getView(KuqunResources.IdRes.gift_coin_icon);

        // Unlike the other views, the tag layout is fetched with findView rather than getView.
        View level = holder.findView(KuqunResources.IdRes.gift_tag_layout);
        ImageView levelBg = holder.getView(KuqunResources.IdRes.gift_tag_bg);
        TextView levelTvName = holder.getView(KuqunResources.IdRes.gift_tag_text);

        ImageView iconCheck = holder.getView(KuqunResources.IdRes.gift_check);
        ImageView iconLockMark = holder.getView(KuqunResources.IdRes.gift_lock);

        // true when the item fails the selection check; corner marks and badges are then hidden
        boolean equals = false;
        final GiftItem giftItem = getItemAt(position);
        // The third argument tells the checker whether this row is the selected one; the fourth is
        // always false here.
        if (!guideChecker.onItemSelectCheck(type, subType, position == selectedPosition, false)) {
            equals = true;
            coverImg.setVisibility(View.GONE);
            // All failing rows share one cached drawable from getBackground, while passing rows
            // have their background cleared.
            LevelStyleHelper.setBackgroundCompat(background, getBackground());
        } else {
            LevelStyleHelper.setBackgroundCompat(background, null);
        }
        // If turning the icon into a thumbnail URL or starting Glide throws, the error is printed
        // and skipped, so the name, price and badges below still bind.
        try {
            String thumbnailUrl = ImageUrlUtil.toThumbnailUrl(giftItem.getIcon());
            Glide.with(context).load(thumbnailUrl).placeholder(KuqunResources.DrawableRes.gift_icon_default).into(ivCover);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        tvName.setText(giftItem.getName());

        // Non-compact rows use the color int -1, and compact rows read the gift_name_compact color
        // resource.
        int color = -1;
        if (compact) {
            color = context.getResources().getColor(KuqunResources.ColorIds.gift_name_compact);
        }
        tvName.setTextColor(color);
        int sortWeight = giftItem.getSortWeight();
        // sortWeight serves as the required noble level. Example: an anim type 128 item with
        // sortWeight 5 is locked for a user at noble level 3 and for any user without noble
        // status. At level 5 or higher the row takes the else branch.
        if (giftItem.getAnimType() == 128 && (!NobleSettingManager.INSTANCE.hasNoble() || NobleSettingManager.INSTANCE.getNobleLevel() < sortWeight)) {
            if (iconLockMark != null) {
                iconLockMark.setVisibility(View.VISIBLE);
            }
            coverImg.setVisibility(View.GONE);
            level.setVisibility(View.GONE);
        } else {
            if (iconLockMark != null) {
                iconLockMark.setVisibility(View.GONE);
            }
            // An effect URL takes priority over the corner image. Rows that failed the selection
            // check show neither.
            if (!TextUtils.isEmpty(giftItem.getEffectUrl()) && !equals) {
                level.setVisibility(View.VISIBLE);
                coverImg.setVisibility(View.GONE);
                KuqunUtils.loadImage(levelBg, giftItem.getEffectUrl(), KuqunResources.DimenRes.gift_tag_size);
                LevelStyleHelper.setTextShadow(levelTvName, KuQunThemeColors.getBackgroundColor(context), 8.0f);
            } else {
                if (!TextUtils.isEmpty(giftItem.getCornerImg()) && !equals) {
                    Glide.with(context).load(ImageUrlUtil.resolveUrl(giftItem.getCornerImg())).into(coverImg);
                    coverImg.setVisibility(View.VISIBLE);
                } else {
                    coverImg.setVisibility(View.GONE);
                }
                level.setVisibility(View.GONE);
            }
        }
        // Double-mode items show the default coin name after the price, and other items the
        // current coin name; a price of 10 becomes "10" followed by that name.
        String coinName = giftItem.isDoubleMode()
                ? KuqunFxCoinUtils.getDefaultCoinName()
                : KuqunFxCoinUtils.getCoinName();
        tvPrice.setText(giftItem.getPrice() + coinName);
        // The coin icon is reset to its default image but kept hidden.
        ivContent.setVisibility(View.GONE);
        KuqunUtilsCommon.setCoinIconDefault((ImageView) ivContent);
        frame.setVisibility(View.VISIBLE);
        TextView animCount = holder.getView(KuqunResources.IdRes.gift_rich_level);
        KuqunNameplateView nameplateCount = holder.getView(KuqunResources.IdRes.gift_nameplate);
        View animLevel = holder.getView(KuqunResources.IdRes.gift_level_badge);
        // All three start hidden; at most one branch below shows a badge or nameplate again.
        nameplateCount.setVisibility(View.GONE);
        animLevel.setVisibility(View.GONE);
        animCount.setVisibility(View.GONE);
        // rank feeds both the wealth badge and the nameplate count, and duration feeds the level
        // badge.
        int animCountDoing = giftItem.getRank();
        int animLevelDoing = giftItem.getDuration();
        // For anim type 32, isCountBadgeMode chooses the level badge built from duration;
        // otherwise the row gets the wealth badge built from rank. Whichever badge shows hides the
        // corner image and the tag.
        if (giftItem.getAnimType() == 32 && !equals) {
            if (KuqunUtils.isCountBadgeMode()) {
                bindLevel(animLevel, animLevelDoing);
                if (animLevel.getVisibility() == View.VISIBLE) {
                    coverImg.setVisibility(View.GONE);
                    level.setVisibility(View.GONE);
                    animCount.setVisibility(View.GONE);
                }
            } else {
                bindCount(animCount, animCountDoing);
                if (animCount.getVisibility() == View.VISIBLE) {
                    coverImg.setVisibility(View.GONE);
                    level.setVisibility(View.GONE);
                    animLevel.setVisibility(View.GONE);
                }
            }
        } else if (giftItem.getAnimType() != 64 || equals) {
            animCount.setVisibility(View.GONE);
            animLevel.setVisibility(View.GONE);
        } else if (animCountDoing > 0) {
            KuqunJoinHelper.refreshNameplate(nameplateCount);
            nameplateCount.setTitle("鱼团");
            nameplateCount.setVisibility(View.VISIBLE);
            nameplateCount.setCount(animCountDoing);
            coverImg.setVisibility(View.GONE);
            animLevel.setVisibility(View.GONE);
            level.setVisibility(View.GONE);
        }
        // In compact mode the check mark follows the failed-check flag, and the first four of
        // every eight positions get an extra top margin. Example: position 9 gives 9 % 8 = 1 and
        // gets the margin, while position 13 gives 5 and gets 0. The tag layout is then always
        // hidden, overriding any branch above.
        if (compact) {
            if (equals) {
                iconCheck.setVisibility(View.VISIBLE);
                iconCheck.setImageResource(KuqunResources.DrawableRes.gift_selected_check);
            } else {
                iconCheck.setVisibility(View.GONE);
            }
            ((ViewGroup.MarginLayoutParams) background.getLayoutParams()).topMargin = position % 8 < 4 ? LevelStyleHelper.getItemTopMargin() : 0;
            LevelStyleHelper.hideViews(new View[]{level});
        }
        showGuide(giftItem, background, position);
    }

    /**
     * Returns at once for null input, when CoinGuideHelper says no guide can show, or for items
     * not in double mode. Otherwise it attaches a global layout listener to the row background. On
     * layout, if guideChecker.onItemPreview approves, the guide is shown with a flag that is true
     * from position 4 onward.
     */
    private void showGuide(final GiftItem giftItem, final View view, final int position) {
        if (giftItem == null || view == null) {
            return;
        }
        if (!CoinGuideHelper.INSTANCE.canShowGuide()) {
            return;
        }
        if (!giftItem.isDoubleMode()) {
            return;
        }
        ViewObserverBinder binder = new ViewObserverBinder();
        binder.attach(view, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (guideChecker.onItemPreview(type, subType, view)) {
                    KgLog.logDebugWithTag("GiftAdapter", "唱币礼物展示引导 " + position);
                    CoinGuideHelper.INSTANCE.showGiftGuide(view, position >= 4);
                }
            }
        });
    }

    /**
     * The drawable is built once and cached, so its color and corner radius (10dp when compact,
     * 6dp otherwise) follow compact as it was at the first call, not later changes.
     */
    private Drawable getBackground() {
        if (background == null) {
            background = new GradientDrawable();
            background.setColor(compact
                    ? -1
                    : 436207615
            );
            background.setCornerRadius(SystemUtils.dpToPx(compact ? 10.0F : 6.0F));
        }
        return background;
    }

    /**
     * Shows the wealth badge only when the first part returned by splitLevel is positive. That
     * part picks the gradient colors, and both parts form the label; otherwise the view is hidden.
     */
    @Deprecated
    private void bindCount(TextView view, int count) {
        int[] parts = RichLevelUtils.splitLevel(count);
        if (parts[0] > 0) {
            view.setVisibility(View.VISIBLE);
            LevelStyleHelper.setBackgroundGradient(view, 3, LevelStyleHelper.getWealthGradientColors(parts[0]), 6.0F);
            view.setText(RichLevelUtils.getLevelLabel(parts[0], parts[1], true));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a small rich level badge for a positive level and hides the view for zero or less. A
     * new holder wraps the view on each call.
     */
    private void bindLevel(View view, int level) {
        if (level > 0) {
            view.setVisibility(View.VISIBLE);
            new RichLevelMediumHolder(view).showSmallBadge(level, false);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
