/*
 * Binds gift-rank rows for a list. getView reuses or inflates a row holder, then bindItem fills
 * the avatar, name, coloured score, frame, rich-level badge, label and rank icons. Unless
 * showChange is false, bindRankBadge then shows the rank-change badge. Rows are read through
 * getItem from the base adapter, while setItems and getItems only store and return the items
 * field. One rounded background drawable is built in the constructor and shared by the label of
 * every row, and a skin change simply rebinds all visible rows.
 */
package com.zaltatro.android.kuqun.gift.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.contribution.adapter.TopsAdapter;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.gift.GiftViewHolder;
import com.zaltatro.android.kuqun.gift.model.GiftInfo;
import com.zaltatro.common.skinpro.widget.SkinSupportable;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.BaseListAdapter;

import java.util.ArrayList;

public class GiftListAdapter extends BaseListAdapter<GiftInfo> implements SkinSupportable {

    private Context context;

    private LayoutInflater inflater;

    /**
     * When false, getView hides the rank-change count instead of calling bindRankBadge; the
     * one-argument constructor leaves it true.
     */
    private boolean showChange = true;

    private ArrayList<GiftInfo> items = new ArrayList<>();

    /**
     * Built once per adapter and handed to KuqunUtils.showLabel for every row, so all rows share
     * this one drawable instance.
     */
    private Drawable background;

    public GiftListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        background = LevelStyleHelper.createSolidDrawable(0xFFFF5C8A, 8.0F);
    }

    public GiftListAdapter(Context context, boolean showChange) {
        // Delegates first so the inflater and background are set up the same way before the flag
        // is applied.
        this(context);
        this.showChange = showChange;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its tag is already a GiftViewHolder; any other view,
        // or no view, leads to a fresh inflate below.
        GiftViewHolder holder = null;
        View view = convertView;
        if (view != null) {
            Object tag = view.getTag();
            if (tag instanceof GiftViewHolder) holder = (GiftViewHolder) tag;
        }
        if (holder == null) {
            // Inflated with a null parent, so the row is not attached here and the caller adds the
            // returned view itself.
            view = inflater.inflate(KuqunResources.LayoutRes.kuqun_gift_rank_item, null);
            holder = new GiftViewHolder(view, true);
        }
        GiftInfo info = getItem(position);
        if (info != null) {
            // Passes position + 3, so bindItem always gets 3 or more from here: list position 0
            // becomes rank argument 3 and position 4 becomes 7. The negative-position branch in
            // bindItem is therefore never taken from this path.
            bindItem(context, info, holder, position + 3);
            // Only the first row shows the tag view; every other row hides it so a recycled first
            // row does not carry it over.
            holder.tagView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            if (showChange) {
                bindRankBadge(context, holder, info);
            }
            else {
                holder.countText.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onSkinChanged() {
        // Rebinding every row through getView picks up colours and drawables from the new skin.
        notifyDataSetChanged();
    }

    /**
     * promotion 1 shows a rise arrow with the amount, 2 shows a fall arrow, and 3 hides the badge.
     * Any other value also hides the badge. titleText is
     * always hidden at the end.
     */
    public static void bindRankBadge(final Context context, GiftViewHolder holder, GiftInfo info) {
        // Made visible first because a recycled row may have hidden it, either in the default case
        // below or while showChange was false.
        holder.countText.setVisibility(View.VISIBLE);
        switch (info.promotion) {
            case 1:
                holder.countText.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(KuqunResources.DrawableRes.kuqun_rank_rise),
                        null, null, null);
                holder.countText.setText(String.valueOf(info.changes));
                holder.countText.setCompoundDrawablePadding(SystemUtils.dpToPx(context, 3.0F));
                // The content description gives screen readers the direction and the amount, built
                // from the same changes value as the visible text.
                holder.countText.setContentDescription("上升" + info.changes + "名");
                break;
            case 2:
                holder.countText.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(KuqunResources.DrawableRes.kuqun_rank_fall),
                        null, null, null);
                holder.countText.setText(String.valueOf(info.changes));
                holder.countText.setCompoundDrawablePadding(SystemUtils.dpToPx(context, 3.0F));
                holder.countText.setContentDescription("下降" + info.changes + "名");
                break;
            case 3:
            default:
                holder.countText.setVisibility(View.GONE);
                break;
        }
        // Runs after the switch and overrides the rise arrow. For example, trend 1 with changes
        // 60 shows the "new" drawable with empty text. The 3dp padding set in case 1 stays.
        if (info.promotion == 1 && info.changes >= 50) {
            holder.countText.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(KuqunResources.DrawableRes.kuqun_rank_new),
                    null, null, null);
            holder.countText.setText("");
            holder.countText.setContentDescription("新上榜");
        }
        holder.titleText.setVisibility(View.GONE);
    }

    /**
     * Fills the shared parts of a row; a null info leaves the holder untouched, so a recycled row
     * keeps its old content. position is the rank passed to KuqunUtils.setRankIcons, and a
     * negative value instead hides the avatar, level and count views and shows titleText.
     */
    public void bindItem(Context context, GiftInfo info, GiftViewHolder holder, int position) {
        if (info == null) return;
        KuqunUtilsCommon.loadImage(holder.badgeImage, info.getAvatarUrl(), KuqunResources.DimenRes.kuqun_rank_avatar_size);
        holder.nameText.setText(info.name);
        // TopsAdapter.formatNumber turns the numeric score into display text, which is then
        // wrapped in a span so only its colour changes.
        String priceText = TopsAdapter.formatNumber(info.score);
        SpannableStringBuilder span = new SpannableStringBuilder();
        SpannableString star = new SpannableString(priceText);
        // The colour span covers the whole score string.
        star.setSpan(new ForegroundColorSpan(
                        context.getResources().getColor(KuqunResources.ColorIds.kuqun_rank_score_color)),
                0, star.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(star);
        holder.priceText.setText(span);
        // Set in both directions so a recycled row that showed a frame does not keep it for an
        // entry without one.
        holder.frameImage.setVisibility(info.hasFrame() ? View.VISIBLE : View.GONE);

        // The rich-level badge is updated only when the feature is enabled and the row layout has
        // that view; otherwise the view keeps whatever it showed before.
        if (KuqunUtils.isRichLevelEnabled() && holder.richLevelView != null) {
            holder.richLevelView.showSmallBadge(info.richLevel);
        }

        // The label gets the shared background created in the constructor.
        KuqunUtils.showLabel(info.label, holder.timeText, background);

        if (position < 0) {
            holder.avatarImage.setVisibility(View.GONE);
            holder.levelText.setVisibility(View.GONE);
            holder.countText.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            KuqunUtils.setRankIcons(position, holder.avatarImage, holder.levelText);
        }
    }

    public void setItems(ArrayList<GiftInfo> items) {
        // Replaces the stored reference with the caller's list without copying it.
        this.items = items;
    }

    public ArrayList<GiftInfo> getItems() {
        return items;
    }
}
