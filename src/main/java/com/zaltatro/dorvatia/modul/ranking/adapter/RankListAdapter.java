/*
 * Feeds a ranking list view in which each row shows a rank number or top-three icon, an avatar
 * with live status, a nickname, a level badge, a follow button and a value line chosen by the
 * entry's concrete type. When built with a header, setData counts the PkRankInfo entries whose
 * isCurrentWeek is 2. Those entries appear only as up to three avatars in a header row at position
 * 0, and getCount and getRankInfo skip past them to reach the remaining entries. getView picks the
 * header or item layout from getItemViewType, reuses recycled rows through view tags and hands
 * each row to a holder that binds it. The counts and lookups are only right after setData has run,
 * because pkWeekCount is computed only there.
 */
package com.zaltatro.dorvatia.modul.ranking.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.widget.livestatus.FALiveStatusAvatarView;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper;
import com.zaltatro.dorvatia.allinone.watch.ranking.entity.RankInfo;
import com.zaltatro.dorvatia.allinone.watch.ranking.entity.RichVoInfo;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.ranking.entity.AbsStarInfo;
import com.zaltatro.dorvatia.modul.ranking.entity.PkRankInfo;
import com.zaltatro.dorvatia.modul.ranking.entity.PraiseVoInfo;
import com.zaltatro.dorvatia.modul.ranking.entity.SongVoInfo;
import com.zaltatro.dorvatia.modul.ranking.entity.StarVoInfo;
import com.zaltatro.dorvatia.modul.ranking.ui.RankListSource;

import java.util.List;

/**
 * Generic over RankInfo subtypes; rows are bound from the shared RankInfo fields, and
 * type-specific fields are reached through instanceof checks in the item holder.
 */
public class RankListAdapter<T extends RankInfo> extends BaseListAdapter<T> implements RankListSource {
    private BaseActivity activity;
    /**
     * Picks how bind draws the level badge: 1, and 4 when showContribution is set, use the
     * labelled badge, 10 draws none, and any other value uses the plain badge.
     */
    private int rankType;
    /**
     * Switches PK rows between contribution-plus-supporter text and score text, and takes part in
     * the rankType 4 badge choice.
     */
    private boolean showContribution = false;
    /**
     * When true, position 0 is a header row and the entries counted in pkWeekCount are shown only
     * there.
     */
    private boolean hasHeader;
    /**
     * Number of PkRankInfo entries with isCurrentWeek == 2, recounted on every setData and zero
     * whenever hasHeader is false.
     */
    private int pkWeekCount;
    /**
     * normalColor colors the pendant text that each item holder creates.
     */
    private int highlightColor, normalColor;

    public RankListAdapter(BaseActivity activity, int rankType, boolean showContribution, boolean hasHeader) {
        this.activity = activity;
        this.rankType = rankType;
        this.hasHeader = hasHeader;
        Resources resources = activity.getResources();
        highlightColor = resources.getColor(ResourceIds.ResourceConfig.highlightColor);
        normalColor = resources.getColor(ResourceIds.ResourceConfig.normalColor);
        this.showContribution = showContribution;
    }

    @Override
    public void setData(List<T> data) {
        // Reset first so a new list never adds to the previous count; with no header or null data
        // it stays 0.
        this.pkWeekCount = 0;
        if (hasHeader && data != null) {
            for (RankInfo r : data) {
                if (r instanceof PkRankInfo &&
                        ((PkRankInfo) r).isCurrentWeek == 2) {
                    pkWeekCount++;
                }
            }
        }
        // The count is taken before the list goes to the base class, so getCount and getRankInfo
        // agree with the new list as soon as it is stored.
        super.setData(data);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewgroup) {
        // Type 0 occurs only when hasHeader is set and the position is 0.
        int type = getItemViewType(i);
        if (type == 0) {
            HeaderViewHolder headerViewHolder = null;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(ResourceIds.LayoutIds.rankListHeader, viewgroup, false);
                headerViewHolder = new HeaderViewHolder(convertView);
                // Holders are stored under separate key ids, so a recycled view's holder type can
                // be checked before it is cast.
                convertView.setTag(ResourceIds.ViewIds.rankHeaderTag, headerViewHolder);
            } else {
                headerViewHolder = (HeaderViewHolder) convertView.getTag(ResourceIds.ViewIds.rankHeaderTag);
            }
            headerViewHolder.bindHeader();
        } else {
            ItemViewHolder itemViewHolder = null;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(ResourceIds.LayoutIds.rankListItem, viewgroup, false);
                itemViewHolder = new ItemViewHolder(convertView);
                convertView.setTag(ResourceIds.ViewIds.rankItemTag, itemViewHolder);
            } else {
                // A recycled view without an item holder tag is not an item layout, so a fresh
                // item layout is inflated instead of reusing it.
                if (convertView.getTag(ResourceIds.ViewIds.rankItemTag) != null)
                    itemViewHolder = (ItemViewHolder) convertView.getTag(ResourceIds.ViewIds.rankItemTag);
                else {
                    convertView = activity.getLayoutInflater()
                            .inflate(ResourceIds.LayoutIds.rankListItem, viewgroup, false);
                    itemViewHolder = new ItemViewHolder(convertView);
                    convertView.setTag(ResourceIds.ViewIds.rankItemTag, itemViewHolder);
                }
            }
			// getRankInfo maps the list position to a data index past the header-only entries;
			// with a header, position 1 is the first remaining entry.
			itemViewHolder.bind(i, getRankInfo(i));
        }
        return convertView;
    }

    @Override
    public String getTopUserLogo() {
        // With a header the top entry sits at list position 1, because row 0 is the header; an
        // empty list or a null lookup gives an empty string.
        if (!isEmpty()) {
            RankInfo rankInfo = getRankInfo(hasHeader ? 1 : 0);
            if (rankInfo != null) {
                return rankInfo.userLogo;
            }
        }
        return "";
    }

    @Override
    public int getCount() {
        // One header row plus every entry not shown in the header. Example: 10 entries with 3
        // flagged gives 10 - 3 + 1 = 8 rows.
        return hasHeader ? (dataList.size() - pkWeekCount + 1) : super.getCount();
    }

    /**
     * Toggles only between GONE and VISIBLE; an INVISIBLE view is left as it is, and a view
     * already in the wanted state is not touched.
     */
    private void setViewVisible(View v, boolean visible) {
        if (visible) {
            if (v.getVisibility() == View.GONE) {
                v.setVisibility(View.VISIBLE);
            }
        } else {
            if (v.getVisibility() == View.VISIBLE) {
                v.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // ListView recycles views per type, so the header and item layouts are never handed to
        // each other; the values must stay in step with getViewTypeCount.
        if (hasHeader && position == 0)
            return 0;
        return 1;
    }

    /**
     * With a header, list position i maps to data index i + pkWeekCount - 1, which lines up with
     * the rows only when the flagged entries lead the list. Example: with 3 flagged entries,
     * position 1 reads index 3. If the list holds nothing but flagged entries, this returns null.
     */
    public RankInfo getRankInfo(int i) {
        if (hasHeader) {
            if (dataList.size() > pkWeekCount)
                return getItem(i + pkWeekCount - 1);
            else
                return null;
        }
        return getItem(i);
    }

    @Override
    public int getViewTypeCount() {
        // Two types: 0 for the header and 1 for items, as getItemViewType returns them.
        return 2;
    }

    /**
     * Holds the header's three avatar slots and its title, looked up once when the header layout
     * is inflated.
     */
    public class HeaderViewHolder {
        public View rootView;
        ImageView firstAvatar;
        ImageView secondAvatar;
        ImageView thirdAvatar;
        TextView titleText;

        public HeaderViewHolder(View convertView) {
            this.rootView = convertView;
            firstAvatar = (ImageView) convertView.findViewById(ResourceIds.ViewIds.firstAvatar);
            secondAvatar = (ImageView) convertView.findViewById(ResourceIds.ViewIds.secondAvatar);
            thirdAvatar = (ImageView) convertView.findViewById(ResourceIds.ViewIds.thirdAvatar);
            titleText = (TextView) convertView.findViewById(ResourceIds.ViewIds.headerTitle);
        }

        /**
         * Walks the whole data list and fills the three slots, in list order, with the avatars of
         * the first three entries flagged isCurrentWeek == 2; the switch ignores any later flagged
         * entries.
         */
        public void bindHeader() {
            titleText.setText("上周榜单");
            if (dataList != null && dataList.size() > 0) {
                int position = 0;
                for (int i = 0; i < dataList.size(); ++i) {
                    RankInfo rankInfo = dataList.get(i);
                    String url = ImageUrlHelper.formatUrl(rankInfo.getUserLogo(), "100x100");
                    if (rankInfo instanceof PkRankInfo) {
                        if (((PkRankInfo) rankInfo).isCurrentWeek == 2) {
                            switch (position) {
                                case 0:
                                    // Each avatar is requested at the 100x100 size and shows the
                                    // default avatar as a placeholder until it loads.
                                    ImageLoader.with2(activity).buildRequest(url)
                                            .placeholder(ResourceIds.TabIconRes.defaultAvatar).build().into(firstAvatar);
                                    break;
                                case 1:
                                    ImageLoader.with2(activity).buildRequest(url)
                                            .placeholder(ResourceIds.TabIconRes.defaultAvatar).build().into(secondAvatar);
                                    break;
                                case 2:
                                    ImageLoader.with2(activity).buildRequest(url)
                                            .placeholder(ResourceIds.TabIconRes.defaultAvatar).build().into(thirdAvatar);
                                    break;
                            }
                            // Only flagged entries advance the slot counter, so unflagged items in
                            // between do not shift the slots.
                            position++;
                        }
                    }

                }
            }
        }
    }

    /**
     * Caches the views of one item row; it is created once per inflated item layout and rebound on
     * every getView.
     */
    private class ItemViewHolder {
        View rootView;
        TextView rankText;
        ImageView rankImage;
        FALiveStatusAvatarView avatarView;
        TextView nameText;
        ImageView levelImage;
        TextView followButtonText;
        TextView followedText;
        //积分/贡献/热度
        TextView tvRank;

        ImageView ivHotScore;

        /**
         * Shown for song entries and hidden for star and rich entries; other types leave it as it
         * was.
         */
        View voteLayout;
        FaStarDiamondKingView starDiamondView;
        TextView tvSupport;

        //贡献值
        TextView contributionHintText;
        View supportLayout;
        View divider;
        ImageView ivCrown;
        LinearLayout infoLayout;
        View layoutRank;
        //财富等级名称挂件（在信息栏里创建）
        TextView pendantView;

        public ItemViewHolder(View convertView) {
            this.rootView = convertView;
            rankText = (TextView) convertView.findViewById(ResourceIds.ViewIds.rankNumber);
            rankImage = (ImageView) convertView.findViewById(ResourceIds.ViewIds.rankIcon);
            avatarView = (FALiveStatusAvatarView) convertView.findViewById(ResourceIds.ViewIds.avatar);
            nameText = (TextView) convertView.findViewById(ResourceIds.ViewIds.nickName);
            levelImage = (ImageView) convertView.findViewById(ResourceIds.ViewIds.levelIcon);
            followButtonText = (TextView) convertView.findViewById(ResourceIds.ViewIds.followButton);
            followedText = (TextView) convertView.findViewById(ResourceIds.ViewIds.followedLabel);
            tvRank = (TextView) convertView.findViewById(ResourceIds.ViewIds.rankValue);
            ivHotScore = (ImageView) convertView.findViewById(ResourceIds.ViewIds.hotScoreIcon);

            tvSupport = (TextView) convertView.findViewById(ResourceIds.ViewIds.supportText);
            contributionHintText = (TextView) convertView.findViewById(ResourceIds.ViewIds.contributionHint);
            supportLayout = convertView.findViewById(ResourceIds.ViewIds.supportLayout);
            divider = convertView.findViewById(ResourceIds.ViewIds.divider);
            ivCrown = (ImageView) convertView.findViewById(ResourceIds.ViewIds.crownIcon);
            voteLayout = convertView.findViewById(ResourceIds.ViewIds.voteLayout);
            infoLayout = (LinearLayout) convertView.findViewById(ResourceIds.ViewIds.infoLayout);
            layoutRank = convertView.findViewById(ResourceIds.ViewIds.rankLayout);

            starDiamondView = (FaStarDiamondKingView) convertView.findViewById(ResourceIds.ViewIds.starDiamondKing);
            // Hidden here; only the rankType 1 path in bind calls showStarVip on it.
            starDiamondView.setVisibility(View.GONE);
            // The pendant label is built in code and appended to infoLayout once per inflated row,
            // then passed to the RichLevelUtils calls and showStarVip in bind.
            pendantView = new TextView(convertView.getContext());
            pendantView.setTextSize(10);
            pendantView.setTextColor(normalColor);
            pendantView.setVisibility(View.GONE);
            infoLayout.addView(pendantView);
        }

        /**
         * Position arrives as the list position. With a header it is already 1-based, because row
         * 0 is the header; without one it is shifted up by one. Example: with no header, list
         * position 0 shows rank 1 with the top-three icon.
         */
        public void bind(int position, RankInfo item) {
            if (!hasHeader)
                position += 1;
            if (position != -1) {
                if (position == 1 || position == 2 || position == 3) {
                    // The rank icon drawable chooses its image by level, 1 to 3.
                    rankImage.setImageLevel(position);
                } else {
                    rankText.setText(String.valueOf(position));
                }
            } else {
                rankText.setText("暂无");
            }
            // Exactly one of the icon and the number is visible, so a recycled row never shows
            // both.
            boolean showRankImage = (position >= 1 && position <= 3);
            rankImage.setVisibility(showRankImage ? View.VISIBLE : View.GONE);
            rankText.setVisibility(showRankImage ? View.GONE : View.VISIBLE);
            // The crown is hidden on every bind; no path here shows it.
            ivCrown.setVisibility(View.GONE);
            nameText.setText(item.getNickName());
            if (rankType == 1) {
                RichLevelUtils.setRichLevelWithLabel(activity, item.level, levelImage, pendantView);
                starDiamondView.showStarVip(item.starvipType, item.starvipLevel, pendantView, item.kingName);
            } else if (rankType == 4 && showContribution) {
                RichLevelUtils.setRichLevelWithLabel(activity, item.level, levelImage, pendantView);
            } else if (rankType != 10)
                RichLevelUtils.setRichLevel(activity, item.level, levelImage, pendantView);

            String url = ImageUrlHelper.formatUrl(item.getUserLogo(), "100x100");
            // live status: 4 radio room, 2 video party room, 1 living, 0 offline
            int status = 0;
            // The checks run in this order, so an entry reporting several states gets the first
            // match: radio room, then video party room, then living.
            if (item.isRadioRoom())
                status = 4;
            else if (item.isVideoPartyRoom())
                status = 2;
            else if (item.isLiving())
                status = 1;

            // The avatar view may be absent from the layout, so the avatar and the live status are
            // applied only when it was found.
            if (avatarView != null) {
                avatarView.loadAvatarIfChanged(url);
                avatarView.setLiveStatus(status);
            }

            // Signed-out users always see the follow button; signed-in users see either it or the
            // followed label, depending on isFollow.
            if (!SessionState.isLoggedIn()) {
                setViewVisible(followButtonText, true);
                setViewVisible(followedText, false);
            } else {
                setViewVisible(followedText, item.isFollow);
                setViewVisible(followButtonText, !item.isFollow);
            }
            // Only the first matching type is bound; an item of none of these types gets no value
            // line from here.
            if (item instanceof PraiseVoInfo) {
                bindPraiseInfo((PraiseVoInfo) item);
            } else if (item instanceof SongVoInfo) {
                bindSongInfo((SongVoInfo) item);
            } else if (item instanceof StarVoInfo) {
                bindStarInfo((StarVoInfo) item);
            } else if (item instanceof RichVoInfo) {
                bindRichInfo((RichVoInfo) item);
            } else if (item instanceof PkRankInfo) {
                bindPkInfo((PkRankInfo) item);
            } else if (item instanceof AbsStarInfo) {
                bindAbsStarInfo((AbsStarInfo) item);
            }

            // A new listener is set on every bind, so it captures this row's current item rather
            // than the item a recycled view held before.
            followButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps inside the throttle window are dropped before any login check or
                    // request.
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    // With the new-user block on, a signed-out tap opens login and stops, and a
                    // signed-in tap follows through RelationHelper and calls ErrorMessageHelper
                    // only from onDone. With the block off, ErrorMessageHelper is called directly.
                    // Both paths pass whether roomId is positive.
                    if (FAConstant.isNewUserBlockEnabled()) {
                        if (!SessionState.isLoggedIn()) {
                            DorvatiaRouter.startLogin((Context) activity);
                            return;
                        }
                        RelationHelper.getInstance().followUser(activity, item.kugouId, new RelationHelper.ActionCallback() {
                            @Override
                            public void onDone() {
                                ErrorMessageHelper.handleFollowAction(LiveBaseManager.getInstance().getApplication(), item.userId, "rank_list_btn", item.roomId > 0);
                            }
                        });
                    } else {
                        ErrorMessageHelper.handleFollowAction(LiveBaseManager.getInstance().getApplication(), item.userId, "rank_list_btn", item.roomId > 0);
                    }
                }
            });

        }

        /**
         * PK rows show total votes plus the supporter nickname and hide the divider when
         * showContribution is set; otherwise they show only the score.
         */
        private void bindPkInfo(PkRankInfo info) {
            setViewVisible(ivHotScore, false);
            setViewVisible(tvRank, true);
            if (showContribution) {
                setViewVisible(divider, false);
                tvRank.setText("贡献：" + info.sumVotes + activity.getString(ResourceIds.StringIds.contributionUnit));
                setViewVisible(tvSupport, true);
                setViewVisible(supportLayout, true);
                tvSupport.setText(activity.getString(ResourceIds.StringIds.supportPrefix) + info.supportedNickName);
            } else {
                tvRank.setText("积分：" + info.score + activity.getString(ResourceIds.StringIds.scoreUnit));
            }
        }

        /**
         * Praise rows show the total next to the praise icon.
         */
        private void bindPraiseInfo(PraiseVoInfo voInfo) {
            setViewVisible(tvRank, true);
            setViewVisible(ivHotScore, true);
            ivHotScore.setImageResource(ResourceIds.TabIconRes.praiseIcon);
            tvRank.setText("" + voInfo.total);
        }

        /**
         * Heat rows also redraw the level badge from starLevel, replacing the badge that bind set
         * from item.level.
         */
        private void bindAbsStarInfo(AbsStarInfo voInfo) {
            setViewVisible(tvRank, true);
            setViewVisible(ivHotScore, false);
            tvRank.setText("热度：" + voInfo.hot);
            RichLevelUtils.setRichLevel(activity, voInfo.starLevel, levelImage, pendantView);
        }

        /**
         * Song rows show the vote layout and the cost with its currency suffix; the hot-score icon
         * ends up hidden, because the last call sets it GONE.
         */
        private void bindSongInfo(SongVoInfo voInfo) {
            voteLayout.setVisibility(View.VISIBLE);
            setViewVisible(tvRank, true);
            setViewVisible(ivHotScore, true);
            ivHotScore.setVisibility(View.GONE);
            tvRank.setText(voInfo.cost + "星币");
        }

        /**
         * Star rows show the cost beside the hot-score icon and hide the vote layout.
         */
        private void bindStarInfo(StarVoInfo starVoInfo) {
            voteLayout.setVisibility(View.GONE);
            setViewVisible(tvRank, true);
            setViewVisible(ivHotScore, true);
            tvRank.setText("" + starVoInfo.cost);

        }

        /**
         * Rich rows show the contribution hint and the cost, stack infoLayout vertically and give
         * the rank layout a 2dp top margin; no other bind method resets these layout settings.
         */
        private void bindRichInfo(RichVoInfo voInfo) {
            voteLayout.setVisibility(View.GONE);
            setViewVisible(tvRank, true);
            setViewVisible(ivHotScore, true);
            setViewVisible(contributionHintText, true);
            contributionHintText.setText("贡献：");
            tvRank.setText("" + voInfo.cost);
            infoLayout.setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams layoutParams = layoutRank.getLayoutParams();
            // A top margin can be set only through MarginLayoutParams, so other params leave the
            // layout unchanged; setLayoutParams is called again so the new margin takes effect.
            if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                params.topMargin = DisplayUtils.dipToPx(activity, 2.0F);
                layoutRank.setLayoutParams(params);
            }
        }
    }
}
