/*
 * Shows a ranked list of Member rows in a RecyclerView, followed by one footer row whenever the
 * list is not empty. The adapter keeps its own list. setMembers replaces it; removeMember,
 * updateOrAddMember and refreshMemberInfo patch single rows, and updateOrAddMember re-sorts with
 * the RankComparators ordering when the list type is 0. The footer row's height is worked out at
 * bind time from the row count and the screen height. The static bindMember and
 * bindMemberWithClick fill one MemberHolder. With hideRank they show the member's stored rank
 * instead of its list position, so they can also be used outside this adapter. Row clicks reach
 * the ItemClickListener through the Member stored as the row view's tag.
 */
package com.zaltatro.android.kuqun.kuqunchat.hotrank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.main.mykuqun.setting.NobleSettingManager;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.richlevel.RichLevelLargeHolder;
import com.zaltatro.android.kuqun.richlevel.RichLevelMediumHolder;
import com.zaltatro.android.kuqun.richlevel.RichLevelSmallHolder;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MemberRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Member rows use view type 0 and the single footer row after them uses 1.
     */
    private static int viewTypeMember = 0;
    private static int viewTypePlaceholder = 1;
    private Context context;

    /**
     * The adapter owns this list, and getMembers hands out the live instance, not a copy.
     */
    private List<Member> members = new ArrayList<>();
    private boolean showRankNumber = true;
    /**
     * List type 0 turns on sorting and the 50dp footer with its tip text; every type picks its own
     * crown coin threshold.
     */
    private int listType;

    private Comparator<Member> comparator;
    private HotRankPagerAdapter.ItemClickListener clickListener;

    /**
     * 60% of the screen height minus 60dp; for example, a 2000px screen at 3px per dp gives 1200 -
     * 180 = 1020px.
     */
    private int halfScreenHeight;
    private int itemHeight;
    /**
     * How far below halfScreenHeight the content may end and still get a stretched footer.
     */
    private int footerThreshold;

    /**
     * One listener is shared by all rows; it reacts only when the clicked view's tag is a Member,
     * which bindMemberWithClick sets.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Member) {
                if (clickListener != null) {
                    clickListener.onItemClick((Member) tag);
                }
            }
        }
    };

    public MemberRankAdapter(Context context, int type, HotRankPagerAdapter.ItemClickListener clickListener) {
        this.context = context;
        this.listType = type;
        this.clickListener = clickListener;
        // Only list type 0 gets a comparator; other types keep the order they were given.
        if (type == 0) {
            comparator = RankComparators.createRankComparator();
        }
        halfScreenHeight = (int) (SystemUtils.getScreenHeight(context) * 0.6f - SystemUtils.dpToPx(60.0f));
        itemHeight = SystemUtils.dpToPx(60.0f);
        footerThreshold = SystemUtils.dpToPx(70.0f);
    }

    /**
     * A list that ListUtils does not count as non-empty is ignored and the old rows stay, so this
     * method cannot clear the adapter.
     */
    public void setMembers(List<Member> members) {
        if (ListUtils.isNotEmpty(members)) {
            this.members.clear();
            this.members.addAll(members);
            notifyDataSetChanged();
        }
    }

    /**
     * Only stored; it takes effect the next time rows are bound, since no refresh is triggered.
     */
    public void setShowRankNumber(boolean show) {
        this.showRankNumber = show;
    }

    /**
     * Removes the first row with this id, then refreshes the whole list.
     */
    public void removeMember(long memberId) {
        if (ListUtils.isNotEmpty(this.members)) {
            for (int i = 0; i < this.members.size(); i++) {
                Member m = this.members.get(i);
                if (m.getMember_id() == memberId) {
                    Member removed = members.remove(i);
                    if (removed != null) {
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Ids unknown to KuQunMemberHelper are ignored, even if such a row is already listed. An
     * existing OnlineMember row gets new coins and rich point but keeps its enter time; a new
     * member is appended and then sorted.
     */
    public void updateOrAddMember(long memberId, int coins, int richPoint, long time) {
        KuQunMember member = KuQunMemberHelper.getMember(memberId);
        if (member == null) {
            return;
        }

        // With no rows yet, the member is added as the only row and no sort is needed.
        if (!ListUtils.isNotEmpty(members)) {
            Member onlineMember = createOnlineMember(member, coins, richPoint, time);
            members.add(onlineMember);
            notifyDataSetChanged();
            return;
        }

        Member updateTarget = null;
        boolean exists = false;
        int oldPosition = 0;
        int newPosition = 0;

        for (int i = 0; i < members.size(); i++) {
            Member m = members.get(i);
            if (m.getMember_id() == memberId) {
                updateTarget = m;
                oldPosition = i;
                exists = true;
                if (m instanceof OnlineMember) {
                    m.setCoins(coins);
                    ((OnlineMember) m).setRichPoint(richPoint);
                }
                break;
            }
        }

        if (!exists) {
            Member onlineMember = createOnlineMember(member, coins, richPoint, time);
            members.add(onlineMember);
        }

        // The comparator treats pairs that are not both OnlineMember as equal, and
        // Collections.sort is stable, so such rows keep their relative order.
        if (comparator != null) {
            Collections.sort(members, comparator);
        }

        // A row that moved needs a full refresh; for example, a member at index 3 who gains enough
        // coins to sort to index 0. A row that stayed in place only needs itself rebound.
        if (exists && updateTarget != null) {
            newPosition = members.indexOf(updateTarget);
            if (newPosition != oldPosition) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(newPosition);
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Copies name, wealth level, rich level and avatar from KuQunMemberHelper into the first
     * matching row and rebinds that row only, without re-sorting.
     */
    public void refreshMemberInfo(long memberId) {
        if (!ListUtils.isNotEmpty(members)) {
            return;
        }

        for (int i = 0; i < members.size(); i++) {
            Member m = members.get(i);
            if (m != null && members.get(i).getMember_id() == memberId) {
                KuQunMember member = KuQunMemberHelper.getMember(memberId);
                if (member != null) {
                    m.setName(KuQunMemberHelper.getDisplayName(member));
                    m.setWealthLevel(member.getWealthLevel());
                    m.setRichLevelBean(member.getRichLevelBean());
                    m.setImg(member.getImg());
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    public List<Member> getMembers() {
        return members;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeMember) {
            View v = LayoutInflater.from(context).inflate(R.layout.kuqun_ys_rank_item_layout, parent, false);
            return new MemberHolder(v);
        }

        // For list type 0 the footer is 50dp high and holds the tip text; other types get an empty
        // footer of zero height until onBindViewHolder sizes it.
        if (viewType == viewTypePlaceholder) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            int height = 0;
            if (this.listType == 0) {
                height = SystemUtils.dpToPx(50.0f);
            }
            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            TextView textView = new TextView(context);
            textView.setLayoutParams(params);
            textView.setText(this.listType == 0 ? "仅显示登录用户" : "");
            textView.setTextColor(context.getResources().getColor(R.color.kuqun_rank_item_content_text_color));
            textView.setTextSize(12f);
            relativeLayout.addView(textView);
            return new PlaceholderHolder(relativeLayout, textView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = this.getItemViewType(position);
        if (type == viewTypeMember) {
            if (holder instanceof MemberHolder) {
                MemberHolder h = (MemberHolder) holder;
                Member member = members.get(position);
                if (member != null) {
                    bindMemberWithClick(context, member, position, false, showRankNumber, listType, h, itemClickListener);
                }
            }
        }
        // Worked example at 3px per dp with halfScreenHeight 1020, itemHeight 180, footer 150 and
        // touch slop 24: the stretch window is 810 <= total < 1044. Four rows give total 720 + 150
        // = 870, so the footer becomes 1044 - 720 = 324px and the tip moves to the top. Five rows
        // give 1050 and three rows give 690, so both keep the plain 150px footer.
        if (type == viewTypePlaceholder) {
            if (holder instanceof PlaceholderHolder) {
                int memberSize = members.size();
                int placeHolder = 0;
                if (listType == 0) {
                    placeHolder = SystemUtils.dpToPx(50.0f);
                }
                int realHeight = memberSize * itemHeight;
                int totalHeight = placeHolder + realHeight;
                int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
                PlaceholderHolder sholder = (PlaceholderHolder) holder;
                // The tip's layout params are edited in place on a recycled holder, so every
                // branch sets or clears both rules and the margin; otherwise an earlier bind's
                // layout would carry over.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sholder.tipText.getLayoutParams();

                if (totalHeight >= halfScreenHeight - footerThreshold && totalHeight < halfScreenHeight + touchSlop) {
                    // Stretches the footer so rows plus footer reach halfScreenHeight plus the
                    // touch slop, but never below the normal footer height.
                    int h = Math.max(halfScreenHeight + touchSlop - realHeight, placeHolder);
                    sholder.container.getLayoutParams().height = h;
                    if (h > placeHolder) {
                        // A rule value of 0 removes CENTER_IN_PARENT, so CENTER_HORIZONTAL and the
                        // top margin place the tip near the top of the taller footer.
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.topMargin = SystemUtils.dpToPx(17.0f);
                    } else {
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        params.topMargin = 0;
                    }
                } else {
                    sholder.container.getLayoutParams().height = placeHolder;
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    params.topMargin = 0;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position size is the footer; with no rows, getItemCount is 0, so no position is asked
        // for.
        if (ListUtils.isNotEmpty(members)) {
            if (position < members.size()) {
                return viewTypeMember;
            } else if (position == members.size()) {
                return viewTypePlaceholder;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (ListUtils.isNotEmpty(members)) {
            return members.size() + 1;
        }
        return 0;
    }

    /**
     * Same as bindMemberWithClick with no click listener, so the row gets no listener or tag.
     */
    public static void bindMember(Context context,
                                  Member member,
                                  int position,
                                  boolean hideRank,
                                  boolean showRankNumber,
                                  int listType,
                                  MemberHolder h) {
        bindMemberWithClick(context, member, position, hideRank, showRankNumber, listType, h, null);
    }

    /**
     * Fills one row. The rank comes from the position, or from the member's stored rank when
     * hideRank is set. Level badges, avatar, name, coins, rank colour, crown and location are set
     * from the member and from global state.
     */
    public static void bindMemberWithClick(Context context,
                                           Member member,
                                           int position,
                                           boolean hideRank,
                                           boolean showRankNumber,
                                           int listType,
                                           MemberHolder h,
                                           View.OnClickListener l) {
        // The header mark needs rank numbers on and the channel inactive; both operands are plain
        // booleans, so & is just a logical and.
        boolean showHeaderMark = showRankNumber & !YSChannelManager.instance.isChannelActive();
        h.itemRoot.setVisibility(View.VISIBLE);
        // The click listener and tag are set only when a listener is given and hideRank is false.
        if (l != null && !hideRank) {
            h.itemRoot.setOnClickListener(l);
            h.itemRoot.setTag(member);
        }
        boolean richLevelSupport = KuqunUtils.isRichLevelEnabled();
        // With rich levels enabled, the badge shows the bean's rich and star levels, small when
        // the bean is not active. Otherwise it shows the wealth level and star 0.
        boolean needSmallBadge = richLevelSupport && !member.getRichLevelBean().isActive();
        int rich = richLevelSupport ? member.getRichLevelBean().getRichLevel() : member.getWealthLevel();
        h.richLevelView.showCompact(rich, richLevelSupport, needSmallBadge);
        int star = richLevelSupport ? member.getRichLevelBean().getStarLevel() : 0;
        h.starLevelView.showSmallBadge(star);

        LevelStyleHelper.loadIcon(context, member.getMedalImg(), h.medalImage, true);

        if (member.getNobleLevelBean() != null && member.getNobleLevelBean().getNobleLevel() > 0) {
            h.nobleLevelView.showBadge(member.getNobleLevelBean().getNobleLevel(), member.getNobleLevelBean().getNobleName(),
                    member.getNobleLevelBean().getMystical() > 0 && !hideRank);
            // A mystical value of exactly 1 in ranked mode blanks the rich badge, the star badge
            // and the medal after they were drawn above; the noble badge's flag above uses any
            // value over 0.
            if (member.getNobleLevelBean().getMystical() == 1
                    && !hideRank) {
                h.richLevelView.showCompact(0, richLevelSupport, needSmallBadge);
                h.starLevelView.showSmallBadge(0);
                LevelStyleHelper.loadIcon(context, "", h.medalImage, true);
            }
        } else {
            h.nobleLevelView.showBadge(0, "", false);
        }

        Object tag = h.avatar.getTag();
        // The avatar view's tag holds the last URL loaded. It reloads when there is no tag or a
        // new non-empty URL differs from it. An empty URL shows the default avatar and clears the
        // tag, and the same URL is not reloaded.
        if (tag == null || (!TextUtils.isEmpty(member.getImg()) && !member.getImg().equals((String) tag))) {
            KuqunUtils.loadImage(h.avatar, member.getImg(), R.dimen.kuqun_rank_avatar_size);
            h.avatar.setTag(member.getImg());
        } else {
            if (TextUtils.isEmpty(member.getImg())) {
                h.avatar.setImageResource(R.drawable.kuqun_default_avatar);
                h.avatar.setTag(null);
            }
        }

        // 设置等级图标整个容器
        if (h.richLevelView.getRootView().getVisibility() == View.VISIBLE
                || h.medalImage.getVisibility() == View.VISIBLE
                || h.starLevelView.getRootView().getVisibility() == View.VISIBLE
                || h.nobleLevelView.getRootView().getVisibility() == View.VISIBLE) {
            h.levelContainer.setVisibility(View.VISIBLE);
        } else {
            h.levelContainer.setVisibility(View.GONE);
        }

        h.nameText.setText(!TextUtils.isEmpty(member.getName()) ? member.getName() : "");
        h.coinsText.setText(KuqunUtils.formatCount(member.getCoins()));
        h.headerMark.setVisibility(showHeaderMark ? View.VISIBLE : View.INVISIBLE);

        // rank stays 0 when "未上榜" is shown, so such rows get the default colour and no crown.
        int rank = 0;

        if (!hideRank) {
            rank = position + 1;
            h.rankNumber.setText(String.valueOf(rank));
        } else {
            // A negative stored rank, or the current user with mystic rank on, shows "未上榜".
            // Otherwise list type 0 shows the stored rank as is, while other types add one to it.
            if (member.getRank() < 0 || (member.getMember_id() == UserInfoHelper.getUserId() && NobleSettingManager.INSTANCE.isMysticRank())) {
                h.rankNumber.setText("未上榜");
            } else {
                if (listType == 0) {
                    rank = member.getRank();
                } else {
                    rank = member.getRank() + 1;
                }
                // Ranks up to 98 are shown as numbers and 99 or more as "99+"; for example, a
                // stored rank of 98 with list type 1 becomes 99 and shows "99+".
                if (rank < 99) {
                    h.rankNumber.setText(String.valueOf(rank));
                } else {
                    h.rankNumber.setText("99+");
                }
            }
        }

        // The first three ranks get fixed colours, and every other rank uses the normal content
        // colour.
        if (rank == 1) {
            h.rankNumber.setTextColor(0xFFF52771);
        } else if (rank == 2) {
            h.rankNumber.setTextColor(0xFFF56027);
        } else if (rank == 3) {
            h.rankNumber.setTextColor(0xFFF59F27);
        } else {
            h.rankNumber.setTextColor(context.getResources().getColor(R.color.kuqun_rank_item_content_text_color));
        }

        // The crown appears only on the first row by position, and only when its coins reach the
        // list type's threshold.
        if (!hideRank && rank == 1 && reachesRewardThreshold(listType, member.getCoins())) {
            h.topBadge.setVisibility(View.VISIBLE);
            h.topBadge.setBackground(context.getResources().getDrawable(R.drawable.kuqun_ys_rank_crown));
        } else {
            h.topBadge.setVisibility(View.GONE);
        }

        // findViewById can return null, hence the check. Location is shown only to users who can
        // manage the category, and only when the text is not empty.
        if (h.locationText != null) {
            if (!GroupStatusManager.getInstance().canManageCategory()
                    || TextUtils.isEmpty(member.getLocation())) {
                h.locationText.setVisibility(View.GONE);
            } else {
                h.locationText.setVisibility(View.VISIBLE);
                h.locationText.setText(member.getLocation());
            }
        }
    }

    /**
     * Builds a row from the cached member, using the given coins, rich point and time; the noble
     * level is not copied.
     */
    private Member createOnlineMember(KuQunMember member, int coins, int richPoint, long time) {
        OnlineMember onlineMember = new OnlineMember(member.getMember_id(),
                KuQunMemberHelper.getDisplayName(member),
                member.getImg(),
                coins,
                richPoint,
                time);

        onlineMember.setWealthLevel(member.getWealthLevel());
        onlineMember.setRich_medal(member.getRichMedal());
        onlineMember.setMedalImg(member.getMedalImg());
        onlineMember.setRichLevelBean(member.getRichLevelBean());

        return onlineMember;
    }

    /**
     * Coin thresholds by list type: 0 needs 10000, 1 needs 50000, 2 needs 100000, 3 needs 500000,
     * and any other type never qualifies.
     */
    private static boolean reachesRewardThreshold(int listType, long coins) {

        if (listType == 0) {
            return coins >= 10000;
        } else if (listType == 1) {
            return coins >= 50000;
        } else if (listType == 2) {
            return coins >= 100000;
        } else if (listType == 3) {
            return coins >= 500000;
        }

        return false;
    }

    /**
     * Holds the footer container, whose height onBindViewHolder changes, and the tip text whose
     * position it changes.
     */
    public static class PlaceholderHolder extends RecyclerView.ViewHolder {

        private View container;
        private TextView tipText;

        public PlaceholderHolder(View itemView, TextView tipText) {
            super(itemView);
            this.container = itemView;
            this.tipText = tipText;
        }
    }

    /**
     * Looks up every row view once; the rich, star and noble views are wrapped in their level
     * holders.
     */
    public static class MemberHolder extends RecyclerView.ViewHolder {

        private View itemRoot;
        private TextView rankNumber;
        private ImageView avatar;
        private TextView nameText;
        private LinearLayout levelContainer;
        private RichLevelMediumHolder richLevelView;
        private ImageView medalImage;
        private TextView coinsText;
        private RichLevelSmallHolder starLevelView;
        private RichLevelLargeHolder nobleLevelView;
        private ImageView backgroundImage;
        private View topBadge;
        private View headerMark;
        private TextView locationText;

        public MemberHolder(View itemView) {
            super(itemView);
            this.itemRoot = itemView.findViewById(R.id.kuqun_ys_rank_item_root_layout);
            this.rankNumber = itemView.findViewById(R.id.kuqun_ys_rank_item_number);
            this.avatar = itemView.findViewById(R.id.kuqun_ys_rank_item_avatar);
            this.nameText = itemView.findViewById(R.id.kuqun_ys_rank_item_name);
            this.levelContainer = itemView.findViewById(R.id.kuqun_ys_rank_item_level_container);
            this.richLevelView = new RichLevelMediumHolder(itemView.findViewById(R.id.kuqun_ys_rank_item_rich_view));
            this.starLevelView = new RichLevelSmallHolder(itemView.findViewById(R.id.kuqun_ys_rank_item_star_level_view));
            this.nobleLevelView = new RichLevelLargeHolder(itemView.findViewById(R.id.kuqun_ys_rank_item_noble_level_view));
            this.medalImage = itemView.findViewById(R.id.kuqun_ys_rank_item_level);
            this.coinsText = itemView.findViewById(R.id.kuqun_ys_rank_item_tcb_num);
            this.backgroundImage = itemView.findViewById(R.id.kuqun_ys_rank_item_bg);
            // The divider image is set once here, not on each bind.
            this.backgroundImage.setImageResource(R.drawable.kuqun_ys_rank_item_divider);
            this.topBadge = itemView.findViewById(R.id.kuqun_ys_rank_item_rank_top_image);
            this.headerMark = itemView.findViewById(R.id.kuqun_ys_rank_item_rank_tip_image);
            this.locationText = itemView.findViewById(R.id.kuqun_ys_rank_item_location_text);
        }

        public void setRankTextSize(float rankTextSize) {
            if (rankNumber != null) {
                rankNumber.setTextSize(rankTextSize);
            }
        }
    }
}
