/*
 * Binds contribution ranking rows for a list of members, showing name, contribution amount, rank
 * badge with rank change, rich or wealth level, noble badge, medal and avatar. setData replaces
 * the backing list and records whether the first member is the current user, which shifts rank
 * numbering in bindView. getView reuses rows through a ViewHolder stored in each view's tag and
 * binds them with the adapter's rank mode and a position offset by three. bindView is public and
 * takes its own tab index and today flag, so a caller holding a ViewHolder can bind a row outside
 * the list. formatNumber abbreviates large amounts, and skin changes simply redraw every row.
 */
package com.zaltatro.android.kuqun.contribution.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.richlevel.RichLevelLargeHolder;
import com.zaltatro.android.kuqun.richlevel.RichLevelMediumHolder;
import com.zaltatro.common.skinpro.widget.SkinSupportable;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TopsAdapter extends BaseAdapter implements SkinSupportable {
    private Context context;
    private LayoutInflater inflater;
    private List<Member> members;
    /**
     * Passed to bindView as the tab index; index 0 hides the rank-change text.
     */
    private int rankMode = -1;
    /**
     * True when the first member in the latest setData list is the current user's own entry.
     */
    private boolean hasMine = false;
    private boolean isDayToday = false;
    /**
     * Despite its name, it only decides whether each row's bottom line is visible or invisible.
     */
    private boolean isShowRank = true;

    public TopsAdapter(Context context, int rankMode) {
        this.context = context;
        this.rankMode = rankMode;
        isDayToday = false;
        inflater = LayoutInflater.from(context);
    }

    public void setShowRank(boolean showRank) {
        isShowRank = showRank;
    }

    /**
     * The list argument must be non-null because addAll runs unconditionally. The method does not
     * notify observers, so callers must call notifyDataSetChanged afterwards.
     */
    public void setData(List<Member> members) {
        if (this.members != null) {
            this.members.clear();
        } else {
            this.members = new ArrayList<>();
        }
        // Reset before the check, so an empty list leaves hasMine false.
        hasMine = false;
        if (ListUtils.isNotEmpty(members)) {
            hasMine = members.get(0).isMine();
        }
        this.members.addAll(members);
    }

    /**
     * Leaves hasMine as it was and does not notify observers.
     */
    public void clear(){
        if (this.members!=null){
            this.members.clear();
        }
    }

    @Override
    public int getCount() {
        // Reports zero rows until setData has created the list.
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are member ids, not list positions.
        return members.get(position).getMember_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Member member = (Member) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(KuqunResources.layout.kuqun_contribution_tops_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position passed in is the row index plus three, so row 0 is bound with 3; in the
        // branch not marked as the current day, that value goes straight to bindPromotion as the
        // rank.
        bindView(member, holder, rankMode, false, position + 3);
        return convertView;
    }

    /**
     * Visibility of changeText is set three times: first by tab index, then bindPromotion may
     * force it visible, and the final tab-0 check hides it again. Because of this order, tab 0
     * never shows the change text.
     */
    public void bindView(Member member, ViewHolder holder, int tabIndex, boolean isToday, int position) {
        // 显示变化
        if (tabIndex == 0) {
            holder.changeText.setVisibility(View.GONE);
        } else {
            holder.changeText.setVisibility(View.VISIBLE);
        }

        // 名字
        holder.nameText.setText(emptyIfNull(member.getName()));

        // 贡献值
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Falls back to getNums when coins are not positive. Example: coins 0 and nums 120 gives
        // "120".
        long coins = member.getCoins() > 0 ? member.getCoins() : member.getNums();
        String num = formatNumber(coins);
        SpannableString coinsStr = new SpannableString(num);
        coinsStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(KuqunResources.color.kuqun_contribution_value)), 0, num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A row with no positive coins that is not the user's own hides the coin icon and wraps
        // the number in the no-contribution strings; the user's own row always keeps the icon and
        // the plain number.
        if (member.getCoins() <= 0 && !member.isMine()) {
            holder.promoteIcon.setVisibility(View.GONE);
            ssb.append(context.getString(KuqunResources.string.kuqun_no_contribute)).append(coinsStr).append(context.getString(KuqunResources.string.kuqun_contribution));
        } else {
            holder.promoteIcon.setVisibility(View.VISIBLE);
            ssb.append(coinsStr);
        }
        holder.scoreText.setText(ssb);

        // 分割线
        holder.bottomLine.setVisibility(isShowRank ? View.VISIBLE : View.INVISIBLE);

        // In this branch, isToday hides the whole rank block and takes the rank from the member;
        // otherwise the rank comes from the position passed in.
        if (!isDayToday) {// 不是当天
            holder.rankBlock.setVisibility(isToday ? View.GONE : View.VISIBLE);
            if (isToday) { // 暂无-1 显示 本榜暂无人上榜
                // A negative rank means no ranking, so the badge, number and change text give way
                // to rankLabel.
                if (member.getRank() < 0) {
                    holder.rankBadge.setVisibility(View.GONE);
                    holder.rankText.setVisibility(View.GONE);
                    holder.changeText.setVisibility(View.GONE);
                    holder.rankLabel.setVisibility(View.VISIBLE);
                } else {
                    bindPromotion(member.getRank(), holder, member);
                }
            } else {
                bindPromotion(position, holder, member);
            }
        } else { // 是当天
            // In the current-day branch, a first row that is the user's own entry hides the rank
            // block and shows the hint instead.
            holder.rankBlock.setVisibility(position == 0 && member.isMine() ? View.GONE : View.VISIBLE);
            holder.rankHint.setVisibility(position == 0 && member.isMine() ? View.VISIBLE : View.GONE);

            // The user's own row at position 0 uses its stored rank. Other rows shift down by one
            // when hasMine is true; for example, hasMine with position 4 binds rank 3.
            if (position == 0 && hasMine) {
                if (member.getRank() < 0) {
                    holder.rankBadge.setVisibility(View.GONE);
                    holder.rankText.setVisibility(View.GONE);
                    holder.changeText.setVisibility(View.GONE);
                    holder.rankLabel.setVisibility(View.VISIBLE);
                } else {
                    bindPromotion(member.getRank(), holder, member);
                }
            } else {
                bindPromotion(hasMine ? position - 1 : position, holder, member);
            }
        }
        // Runs after bindPromotion so the day tab's change text stays hidden even when a promotion
        // forced it visible.
        if (tabIndex == 0) {
            holder.changeText.setVisibility(View.GONE);
        }

        // 富豪title
        boolean showNewStyle = KuqunUtils.isRichLevelEnabled();
        // With the rich-level feature on, the level comes from the rich-level bean and is drawn
        // dark when that bean is inactive; otherwise the plain wealth level is used and never
        // drawn dark.
        int wealthLevel = showNewStyle ? member.getRichLevelBean().getRichLevel() : member.getWealthLevel();
        boolean isLevelDark = showNewStyle && !member.getRichLevelBean().isActive();
        holder.richLevelView.showCompact(wealthLevel, showNewStyle, isLevelDark);
        
        // A noble badge is shown only for a level above zero; otherwise level 0 is passed to reset
        // a recycled row.
        if (null != member.getNobleLevelBean() && member.getNobleLevelBean().getNobleLevel() > 0) {
            holder.nobleView.showBadge(member.getNobleLevelBean().getNobleLevel(), member.getNobleLevelBean().getNobleName(), false);
        } else {
            holder.nobleView.showBadge(0, "", false);
        }


        // 勋章图标
        LevelStyleHelper.loadIcon(context, member.getMedalImg(), holder.medalView, false);
        // 头像
        KuqunUtils.loadImage(holder.avatar, member.getImg(), KuqunResources.dimen.kuqun_avatar_size);

        // 如果勋章、富豪title任一显示，添加分割线
        if (holder.richLevelView.getRootView().getVisibility() == View.VISIBLE || holder.medalView.getVisibility() == View.VISIBLE){
            // The check above reads visibility already set by showCompact and loadIcon, so it must
            // stay after those calls.
            holder.spacer.setVisibility(View.VISIBLE);
        }else {
            holder.spacer.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the badge through showRankBadge, then sets the change text from the promotion code.
     * Code 1 shows an up arrow and 2 a down arrow, each with the count and a spoken description; 3
     * hides the text. Any other value keeps whatever icon and text the view already had.
     */
    private void bindPromotion(int rank, ViewHolder holder, Member member) {
        KuqunUtils.showRankBadge(rank, holder.rankBadge, holder.rankText);
        // 名次变化
        holder.changeText.setVisibility(View.VISIBLE);
        switch (member.getPromotion()) {
            case 1:
                holder.changeText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(KuqunResources.drawable.kuqun_rank_up), null, null, null);
                holder.changeText.setText(String.valueOf(member.getChanges()));
                holder.changeText.setCompoundDrawablePadding(SystemUtils.dpToPx(context, 3));
                holder.changeText.setContentDescription("上升"+member.getChanges()+"名");
                break;
            case 2:
                holder.changeText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(KuqunResources.drawable.kuqun_rank_down), null, null, null);
                holder.changeText.setText(String.valueOf(member.getChanges()));
                holder.changeText.setCompoundDrawablePadding(SystemUtils.dpToPx(context, 3));
                holder.changeText.setContentDescription("下降"+member.getChanges()+"名");
                break;
            case 3:
                holder.changeText.setVisibility(View.GONE);
                break;
        }

        // 新上榜
        if (member.getPromotion() == 1 && member.getChanges() >= 50) {
            holder.changeText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(KuqunResources.drawable.kuqun_rank_new), null, null, null);
            holder.changeText.setText("");
            holder.changeText.setCompoundDrawablePadding(0);
            holder.changeText.setContentDescription("新上榜");
        }
        // Clears the no-rank label a recycled row may still show from a negative-rank binding.
        holder.rankLabel.setVisibility(View.GONE);
    }

    /**
     * Values under 1,000,000, including negatives, are returned unchanged. Larger values are first
     * cut down to a unit, then scaled: 1,234,567 becomes 1,234,000 and then "123.4万"; 12,345,678
     * becomes 12,340,000 and then "1234万"; 123,456,789 becomes 123,000,000 and then "1.23亿".
     */
    public static String formatNumber(long num) {
        if (num < 1000000) {
            return String.valueOf(num);
        } else if (num < 10000000) {
            int multi = 1000;
            num = num / 1000 * multi;
            return new DecimalFormat(".0").format(num / 10000.0) + "万";
        } else if (num < 100000000) {
            int multi = 10000;
            num = num / 10000 * multi;
            return new DecimalFormat("###0").format(num / 10000.0) + "万";
        } else {
            int multi = 1000000;
            num = num / 1000000 * multi;
            return new DecimalFormat(".00").format(num / 100000000.0) + "亿";

        }
    }


    /**
     * SOURCE retention means this marker exists only in source code and is discarded at compile
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PROMOTION_STATE {
    }

    @Override
    public void applySkin() {
        // Redrawing all rows makes bindView read colours and drawables from resources again after
        // a skin change.
        notifyDataSetChanged();
    }

    private String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Created once per inflated row and kept in the row's tag, so bindView touches cached views
     * instead of searching for them again.
     */
    public static class ViewHolder {
        private ImageView rankBadge;
        private TextView rankText;
        private TextView changeText;
        private ImageView avatar;
        private TextView nameText;
        private TextView scoreText;
        private ImageView promoteIcon;
        private TextView rankLabel;
        private View rankBlock;
        private View rankHint;
        private RichLevelMediumHolder richLevelView;
        private RichLevelLargeHolder nobleView;
        private ImageView medalView;
        private View bottomLine;
        private View spacer;//富豪/勋章分割线

        public ViewHolder(View itemView) {
            rankBadge = (ImageView) itemView.findViewById(KuqunResources.id.rank_badge);
            rankText = (TextView) itemView.findViewById(KuqunResources.id.rank_text);
            changeText = (TextView) itemView.findViewById(KuqunResources.id.change_text);
            avatar = (ImageView) itemView.findViewById(KuqunResources.id.avatar);
            nameText = (TextView) itemView.findViewById(KuqunResources.id.name_text);
            scoreText = (TextView) itemView.findViewById(KuqunResources.id.score_text);
            rankLabel = (TextView) itemView.findViewById(KuqunResources.id.rank_label);
            rankBlock = itemView.findViewById(KuqunResources.id.rank_block);
            rankHint = itemView.findViewById(KuqunResources.id.rank_hint);
            richLevelView = new RichLevelMediumHolder(itemView.findViewById(KuqunResources.id.rich_level));
            nobleView = new RichLevelLargeHolder(itemView.findViewById(KuqunResources.id.noble_level));
            medalView = (ImageView) itemView.findViewById(KuqunResources.id.medal);
            spacer = itemView.findViewById(KuqunResources.id.level_divider);
            // The divider's minimum height comes from a dimension resource and is set once per
            // row, not per bind.
            spacer.setMinimumHeight(itemView.getContext().getResources().getDimensionPixelOffset(KuqunResources.dimen.kuqun_level_divider_min_height));
            promoteIcon = itemView.findViewById(KuqunResources.id.promote_icon);
            // Every row uses the same coin drawable, so it is set once here and bindView only
            // toggles its visibility.
            promoteIcon.setImageResource(KuqunResources.drawable.kuqun_contribution_coin);
            bottomLine = itemView.findViewById(KuqunResources.id.bottom_line);
        }

    }

}
