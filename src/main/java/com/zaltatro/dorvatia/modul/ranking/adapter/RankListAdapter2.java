/*
 * Drives a ranking list made of up to three kinds of rows: an optional header row with up to three
 * avatars, then either one row per ranked user or a single label row when there are no ranked
 * users. setData copies the two incoming lists, drops nulls, works out the section sizes and
 * refreshes, so it must run before rows are shown. getCount, getItemViewType, getUser and getView
 * all read those sizes and map list positions to rankUsers indexes by subtracting the header
 * offset. User rows show rank, avatar with live status, level, cost and a follow button whose
 * click passes a throttle and an optional login and relation step before followUser.
 */
package com.zaltatro.dorvatia.modul.ranking.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.widget.livestatus.FALiveStatusAvatarView;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.starlight.StarlightHelper;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourRankListEntity;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.ranking.ui.RankListSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RankListAdapter2 extends BaseListAdapter<HourRankListEntity.UserEntity> implements RankListSource {

    /**
     * Ranked users, one row each after the header; getRankUsers hands out this same instance, so
     * callers that change it change the adapter's data.
     */
    private List<HourRankListEntity.UserEntity> rankUsers = new ArrayList();
    /**
     * Users for the header row; the header exists only while this list is non-empty.
     */
    private List<HourRankListEntity.UserEntity> topThreeUsers = new ArrayList();
    private Activity activity;
    /**
     * Rows after the header; setData makes it at least 1, because an empty ranked list still gets
     * one label row.
     */
    private int firstSectionCount = 0;
    /**
     * Either 0 or 1; doubles as the offset between an adapter position and a rankUsers index.
     */
    private int headerCount = 0;
    /**
     * When true the label row's text view is made invisible; when false it shows fixed text.
     */
    private boolean showHourLabel = true;
    /**
     * Read only by followUser, to decide whether a statistics event is sent for the category.
     */
    private int categoryId;

    public RankListAdapter2(Activity activity, boolean isLastHourTab, int categoryId) {
        this.activity = activity;
        this.showHourLabel = isLastHourTab;
        this.categoryId = categoryId;
    }

    /**
     * Example: 5 ranked users with one null and 3 header users give rankUsers of 4,
     * firstSectionCount 4, headerCount 1 and a count of 5 rows; null for either list just leaves
     * it empty.
     */
    public void setData(List<HourRankListEntity.UserEntity> rankUsers, List<HourRankListEntity.UserEntity> topThreeUsers) {
        this.rankUsers.clear();
        this.topThreeUsers.clear();

        if (rankUsers != null) {
            // Nulls are removed from the caller's list itself before copying, so getUser and the
            // holders never receive a null from this list and the caller sees its list shortened.
            rankUsers.removeAll(Collections.singleton(null));
            this.rankUsers.addAll(rankUsers);
        }

        if (topThreeUsers != null) {
            topThreeUsers.removeAll(Collections.singleton(null));
            this.topThreeUsers.addAll(topThreeUsers);
        }

        // With no ranked users one row is still reserved, which getItemViewType turns into the
        // label row.
        this.firstSectionCount = this.rankUsers.size() == 0 ? 1 : this.rankUsers.size();
        this.headerCount = this.topThreeUsers.size() == 0 ? 0 : 1;

        notifyDataSetChanged();
    }

    @Override
    public String getTopUserLogo() {
        // Gives the first ranked user's logo sized to 400x400, or an empty string when there are
        // no ranked users.
        if (rankUsers == null || rankUsers.isEmpty()) return "";
        HourRankListEntity.UserEntity user = rankUsers.get(0);
        if (user != null) {
            return ImageUrlHelper.getSizedUrl(user.userLogo, "400x400");
        }
        return "";
    }

    @Override
    public void clear() {
        // The section counts keep their old values here; getCount still reports 0 because it
        // checks both lists before using them.
        rankUsers.clear();
        topThreeUsers.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // 两个列表都没有数据时返回0
        if (rankUsers.size() == 0 && topThreeUsers.size() == 0) {
            return 0;
        }
        // Example: header present and no ranked users gives 1 + 1 = 2 rows, the header and the
        // label row.
        return this.firstSectionCount + this.headerCount;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the header, 1 the label row, 2 a user row; getItemViewType only returns values
        // in this range, as ListView requires.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Traces: header present with no ranked users gives 0 for position 0 and 1 for position 1;
        // no header and no ranked users gives 1 for position 0; every other position is a user
        // row.
        if (position == 0 && headerCount > 0) {
            return 0;
        } else if (rankUsers.size() == 0 && position == headerCount) {
            return 1;
        }
        return 2;
    }

    /**
     * Returns null for header and label rows; otherwise position 3 with a header maps to rankUsers
     * index 2.
     */
    public HourRankListEntity.UserEntity getUser(int position) {
        if (getItemViewType(position) == 1 || getItemViewType(position) == 0) {
            return null;
        }
        if (this.rankUsers.size() > 0) {
            return rankUsers.get(position - headerCount);
        }
        return null;
    }

    public ArrayList<HourRankListEntity.UserEntity> getRankUsersCopy() {
        // A fresh list, so callers may change it without touching the adapter's data.
        ArrayList<HourRankListEntity.UserEntity> rankUsers = new ArrayList<HourRankListEntity.UserEntity>();
        if (this.rankUsers.size() > 0) {
            rankUsers.addAll(this.rankUsers);
        }
        return rankUsers;
    }

    public ArrayList<HourRankListEntity.UserEntity> getRankUsers() {
        // The cast holds because the field is only ever the ArrayList created at construction;
        // clear and setData refill it in place.
        return (ArrayList<HourRankListEntity.UserEntity>) this.rankUsers;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row type keeps its holder under its own tag key, so a recycled view whose tag for
        // that key is missing belongs to another type and a new view is inflated instead.
        int type = getItemViewType(position);
        switch (type) {
            case 0: {
                TopThreeViewHolder topThreeViewHolder = null;
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(ResourceIds.Layouts.rank_top_three_item, parent, false);
                    topThreeViewHolder = new TopThreeViewHolder(convertView);
                    convertView.setTag(ResourceIds.ViewIds.top_three_holder, topThreeViewHolder);
                } else {
                    if (convertView.getTag(ResourceIds.ViewIds.top_three_holder) != null) {
                        topThreeViewHolder = (TopThreeViewHolder) convertView.getTag(ResourceIds.ViewIds.top_three_holder);
                    } else {
                        convertView = activity.getLayoutInflater().inflate(ResourceIds.Layouts.rank_hour_label_item, parent, false);
                        topThreeViewHolder = new TopThreeViewHolder(convertView);
                        convertView.setTag(ResourceIds.ViewIds.top_three_holder, topThreeViewHolder);
                    }
                }
                // The whole header list is passed; the holder decides how many slots to fill.
                topThreeViewHolder.bindTopThree(this.topThreeUsers);
                return convertView;
            }

            case 1: {
                HourLabelViewHolder labelViewHolder = null;
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(ResourceIds.Layouts.rank_hour_label_item, parent, false);
                    labelViewHolder = new HourLabelViewHolder(convertView);
                    convertView.setTag(ResourceIds.ViewIds.hour_label_holder, labelViewHolder);
                } else {
                    if (convertView.getTag(ResourceIds.ViewIds.hour_label_holder) != null) {
                        labelViewHolder = (HourLabelViewHolder) convertView.getTag(ResourceIds.ViewIds.hour_label_holder);
                    } else {
                        convertView = activity.getLayoutInflater().inflate(ResourceIds.Layouts.rank_hour_label_item, parent, false);
                        labelViewHolder = new HourLabelViewHolder(convertView);
                        convertView.setTag(ResourceIds.ViewIds.hour_label_holder, labelViewHolder);
                    }
                }
                // Made visible first so that a recycled label row left invisible earlier shows its
                // text again when showHourLabel is false.
                labelViewHolder.hourLabel.setVisibility(View.VISIBLE);
                if (!showHourLabel) {
                    labelViewHolder.hourLabel.setText("本小时");
                } else {
                    // INVISIBLE rather than GONE keeps the row's space in the list.
                    labelViewHolder.hourLabel.setVisibility(View.INVISIBLE);
                }
                return convertView;
            }

            case 2: {
                UserViewHolder viewHolder = null;
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(ResourceIds.Layouts.rank_user_item, parent, false);
                    viewHolder = new UserViewHolder(convertView);
                    convertView.setTag(ResourceIds.ViewIds.rank_user_holder, viewHolder);
                } else {
                    if (convertView.getTag(ResourceIds.ViewIds.rank_user_holder) != null) {
                        viewHolder = (UserViewHolder) convertView.getTag(ResourceIds.ViewIds.rank_user_holder);
                    } else {
                        convertView = activity.getLayoutInflater().inflate(ResourceIds.Layouts.rank_user_item, parent, false);
                        viewHolder = new UserViewHolder(convertView);
                        convertView.setTag(ResourceIds.ViewIds.rank_user_holder, viewHolder);
                    }
                }

                HourRankListEntity.UserEntity user = getUser(position);
                // Rank number is position + 1 - headerCount, so with a header position 1 is rank
                // 1, and without one position 0 is rank 1.
                viewHolder.bindData(position + 1 - headerCount, user);
                return convertView;
            }

            default:
                return convertView;
        }
    }

    /**
     * Holds the single text view of the label row.
     */
    public class HourLabelViewHolder {
        public View itemView;
        public TextView hourLabel;

        public HourLabelViewHolder(View convertView) {
            itemView = convertView;
            hourLabel = (TextView) itemView.findViewById(ResourceIds.ViewIds.hour_label);
        }
    }

    /**
     * Holds the header's three avatar slots and the badge paired with each slot by index.
     */
    public class TopThreeViewHolder {
        public View itemView;
        public final ImageView[] avatars;
        private final ImageView[] badges;

        public TopThreeViewHolder(View convertView) {
            itemView = convertView;
            avatars = new ImageView[]{
                    (ImageView) itemView.findViewById(ResourceIds.ViewIds.top_avatar_1),
                    (ImageView) itemView.findViewById(ResourceIds.ViewIds.top_avatar_2),
                    (ImageView) itemView.findViewById(ResourceIds.ViewIds.top_avatar_3)
            };
            badges = new ImageView[]{
                    (ImageView) itemView.findViewById(ResourceIds.ViewIds.top_badge_1),
                    (ImageView) itemView.findViewById(ResourceIds.ViewIds.top_badge_2),
                    (ImageView) itemView.findViewById(ResourceIds.ViewIds.top_badge_3)
            };
        }

        public void bindTopThree(List<HourRankListEntity.UserEntity> topThreeUsers) {
            // With no header users every slot and badge is hidden.
            if (topThreeUsers == null || topThreeUsers.isEmpty()) {
                for (int i = 0; i < avatars.length; i++) {
                    avatars[i].setVisibility(View.GONE);
                    badges[i].setVisibility(View.GONE);
                }
                return;
            }

            // Fills at most three slots even if more header users are supplied.
            int count = Math.min(topThreeUsers.size(), avatars.length);
            for (int i = 0; i < count; i++) {
                HourRankListEntity.UserEntity user = topThreeUsers.get(i);
                String logoUrl = ImageUrlHelper.getSizedUrl(user.getUserLogo(), "100x100");
                ImageLoader.with2(activity)
                        .buildRequest(logoUrl)
                        .placeholder(ResourceIds.TabIconRes.avatar_placeholder)
                        .circleCrop()
                        .into(avatars[i]);
                avatars[i].setVisibility(View.VISIBLE);
                badges[i].setVisibility(View.VISIBLE);
            }

            // Example: 2 header users hide slot index 2; without this a recycled header would keep
            // showing an earlier third avatar.
            if (topThreeUsers.size() < avatars.length) {
                for (int i = topThreeUsers.size(); i < avatars.length; i++) {
                    avatars[i].setVisibility(View.GONE);
                    badges[i].setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Holds one user row's views and binds an entry plus its follow click.
     */
    private class UserViewHolder {

        View itemView;
        TextView rankText;
        ImageView rankIcon;
        FALiveStatusAvatarView avatarView;
        TextView nicknameText;
        ImageView medalIcon;
        TextView costText;
        ImageView levelIcon;
        ImageView singerIcon;
        TextView followButton;
        TextView followedText;
        TextView bottomText;

        public UserViewHolder(View convertView) {
            itemView = convertView;
            rankText = (TextView) itemView.findViewById(ResourceIds.ViewIds.rank_text);
            rankIcon = (ImageView) itemView.findViewById(ResourceIds.ViewIds.rank_icon);
            avatarView = (FALiveStatusAvatarView) itemView.findViewById(ResourceIds.ViewIds.avatar);
            nicknameText = (TextView) itemView.findViewById(ResourceIds.ViewIds.nickname);
            levelIcon = (ImageView) itemView.findViewById(ResourceIds.ViewIds.level_icon);
            followButton = (TextView) itemView.findViewById(ResourceIds.ViewIds.follow_button);
            followedText = (TextView) itemView.findViewById(ResourceIds.ViewIds.followed_text);
            costText = (TextView) itemView.findViewById(ResourceIds.ViewIds.cost_text);
            medalIcon = (ImageView) itemView.findViewById(ResourceIds.ViewIds.medal_icon);
            bottomText = (TextView) itemView.findViewById(ResourceIds.ViewIds.bottom_text);
            singerIcon = (ImageView) itemView.findViewById(ResourceIds.ViewIds.singer_icon);
        }

        /**
         * pos of 1 to 3 selects a level of the rank icon drawable, other positive values are shown
         * as a number, and -1 shows fixed placeholder text.
         */
        public void bindData(int pos, final HourRankListEntity.UserEntity entity) {
            if (pos != -1) {
                if (pos == 1 || pos == 2 || pos == 3) {
                    rankIcon.setImageLevel(pos);
                } else {
                    rankText.setText(String.valueOf(pos));
                }
            } else {
                rankText.setText("暂无");
            }

            // Visibility is set apart from the text so a recycled row switches cleanly between
            // icon and number.
            boolean showIcon = pos >= 1 && pos <= 3;
            rankIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
            rankText.setVisibility(showIcon ? View.GONE : View.VISIBLE);

            // With no entry only the rank is bound; the remaining views keep whatever a previous
            // bind left.
            if (entity == null) return;

            SingerAuthHelper.bindSingerIcon(singerIcon, entity.isOfficialSinger(), entity.getSingerExt(), true, ResourceIds.TabIconRes.singer_auth_icon);
            nicknameText.setText(entity.getNickName());

            RichLevelUtils.bindRichLevel(activity, entity.level, levelIcon);
            String logoUrl = ImageUrlHelper.getSizedUrl(entity.getUserLogo(), "100x100");

            // 头像上的直播状态值
            int status = 2;
            // Status stays 2 only for a video party room that is not a radio room; a radio room
            // gives 4, any other room 1 when living and 0 when not.
            if (entity.isRadioRoom()) {
                status = 4;
            } else if (!entity.isVideoPartyRoom()) {
                status = entity.isLiving() ? 1 : 0;
            }

            if (avatarView != null) {
                avatarView.loadAvatarIfChanged(logoUrl);
                avatarView.setLiveStatus(status);
            }

            // Signed-out viewers always see the follow button and never the followed text,
            // whatever the entry's isFollow says.
            if (!SessionState.isLoggedIn()) {
                setViewVisible(followButton, true);
                setViewVisible(followedText, false);
            } else {
                setViewVisible(followedText, entity.isFollow);
                setViewVisible(followButton, !entity.isFollow);
            }

            // Net effect: the cost text is shown and the medal icon ends up hidden.
            setViewVisible(medalIcon, true);
            setViewVisible(costText, true);
            medalIcon.setVisibility(View.GONE);

            costText.setText(entity.cost + "星光");

            // A new listener is set on each bind so the click acts on the entry currently in this
            // recycled row.
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click the throttle refuses is dropped without any action.
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    // When this flag is on, a signed-out viewer is sent to login, and a signed-in
                    // one goes through RelationHelper with kugouId before followUser runs in its
                    // callback with userId.
                    if (FAConstant.isNewUserBlockEnabled()) {
                        if (!GlobalUser.isLoggedIn()) {
                            DorvatiaRouter.startLogin((Context) activity);
                            return;
                        }
                        RelationHelper.getInstance().followUser(activity, entity.kugouId, new RelationHelper.ActionCallback() {
                            @Override
                            public void onDone() {
                                followUser(view.getContext(), entity.userId, entity.roomId);
                            }
                        });
                    } else {
                        followUser(view.getContext(), entity.userId, entity.roomId);
                    }
                }
            });
        }
    }

    /**
     * Sends the follow request under the source key "rank_list_btn" and, for a dance category,
     * logs a click event carrying the room id.
     */
    private void followUser(Context context, long targetId, int roomId) {
        ErrorMessageHelper.follow(LiveBaseManager.getInstance().getApplication(), targetId, "rank_list_btn", true);
        if (StarlightHelper.isDanceCategory(categoryId)) {
            StatisticsEvents.onEvent(context, "fx_category_dance_last_hour_list_follow_click", String.valueOf(roomId));
        }
    }

    /**
     * Only switches between VISIBLE and GONE; a view that is INVISIBLE stays invisible when asked
     * to hide and is not shown when asked to show.
     */
    private void setViewVisible(View view, boolean visible) {
        if (visible) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
