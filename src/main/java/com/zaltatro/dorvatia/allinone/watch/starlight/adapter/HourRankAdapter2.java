/*
 * Builds the rows of an hourly ranking ListView. getView inflates a row only when no recycled view
 * is given, keeps its RankViewHolder in the view tag, and rebinds that holder for each position
 * from dataList. bind picks a badge or a rank number, loads a circular avatar whose border colour
 * depends on the rank, starts or stops a live animation, and gives the viewer's own entry a
 * highlighted background. rankMode and isOwnRoom are adapter fields that each holder reads during
 * bind, so their setters take effect on rows bound after the call.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.watch.kumao.KuMaoRoomRankGate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourRankListEntity;

/**
 * 小时榜单adapter
 */
public class HourRankAdapter2 extends BaseListAdapter<HourRankListEntity.UserEntity> {

    /**
     * Only the value 0 is checked; together with the FAConstant flag it lets the first-place row
     * show the crown.
     */
    private int rankMode;

    /**
     * Chooses whose id is matched against item.kugouId: the MobileLiveStaticCache begin id when
     * true, the LiveRoomInOneStaticCache id otherwise.
     */
    private boolean isOwnRoom;

    public void setOwnRoom(boolean ownRoom) {
        isOwnRoom = ownRoom;
    }

    /**
     * Inner rather than static, so bind can read rankMode and isOwnRoom of the owning adapter.
     */
    public class RankViewHolder {
        private ImageView rankBadge;
        private TextView rankText;
        private ImageView avatarView;
        private ImageView liveIcon;
        private TextView nickNameView;
        private TextView costView;
        private View itemView;
        private View crownView;//金皇冠

        public RankViewHolder(View itemView) {
            this.itemView = itemView;

            rankBadge = (ImageView) itemView.findViewById(ResourceIds.IdRes.rank_badge);
            rankText = (TextView) itemView.findViewById(ResourceIds.IdRes.rank_text);
            avatarView = (ImageView) itemView.findViewById(ResourceIds.IdRes.avatar);
            liveIcon = (ImageView) itemView.findViewById(ResourceIds.IdRes.live_icon);
            nickNameView = (TextView) itemView.findViewById(ResourceIds.IdRes.nick_name);
            costView = (TextView) itemView.findViewById(ResourceIds.IdRes.cost);
            crownView = itemView.findViewById(ResourceIds.IdRes.crown);
        }

        public void bind(HourRankListEntity.UserEntity item) {
            if (item == null) {
                return;
            }
            // The badge drawable is reassigned on every bind, and setImageLevel below selects its
            // level for ranks 1 to 3.
            if (KuMaoRoomRankGate.canShowRankEntry()) {
                if (rankBadge != null) {
                    rankBadge.setImageResource(ResourceIds.DrawableRes.rank_badge_alt);
                }
            } else {
                if (rankBadge != null) {
                    rankBadge.setImageResource(ResourceIds.DrawableRes.rank_badge_default);
                }
            }
            int rank = item.getRank();
            // For example, rank 2 sets badge level 2, rank -1 shows "暂无", and rank 7 shows "7" as
            // text.
            switch (rank) {
                case 1:
                case 2:
                case 3:
                    rankBadge.setImageLevel(rank);
                    break;
                case -1:
                    rankText.setText("暂无");
                    break;
                default:
                    rankText.setText(String.valueOf(rank));
                    break;
            }
            // Both visibilities are set on every bind because rows are reused: a row that showed
            // rank 1 and now shows rank 5 must hide the badge and show the text again.
            boolean showBadge = rank >= 1 && rank <= 3;
            rankBadge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
            rankText.setVisibility(showBadge ? View.GONE : View.VISIBLE);

            String avatarUrl = item.getUserLogo();

            Context context = itemView.getContext();
            // A 1dp border width converted to pixels, used only for the top three avatars.
            int stroke = DisplayUtils.dip2px(context, 1f);

            // Reset first so that a reused first-place row does not keep its crown; only the rank
            // 1 branch can show it again.
            if (crownView != null) {
                crownView.setVisibility(View.GONE);
            }

            //1 设置金 银 铜三个框
            if (rank == 1) {
                // Every branch requests the avatar resized to 100x100 with the default
                // placeholder; ranks 1 to 3 differ only in border colour, and other ranks get no
                // border.
                ImageLoader.with2(context).buildRequest(ImageUrlHelper.resizeUrl(avatarUrl, "100x100"))
                        .placeholder(ResourceIds.DrawableRes.default_avatar).asCircle()
                        .border(stroke, Color.parseColor("#f3d088"))
                        .into(avatarView);

                //第一名且rankMode为0时显示皇冠
                if (FAConstant.isShowHourRankGiftLayout() && rankMode == 0) {
                    crownView.setVisibility(View.VISIBLE);
                }
            } else if (rank == 2) {
                ImageLoader.with2(context).buildRequest(ImageUrlHelper.resizeUrl(avatarUrl, "100x100"))
                        .placeholder(ResourceIds.DrawableRes.default_avatar).asCircle()
                        .border(stroke, Color.parseColor("#c0c2d2"))
                        .into(avatarView);
            } else if (rank == 3) {
                ImageLoader.with2(context).buildRequest(ImageUrlHelper.resizeUrl(avatarUrl, "100x100"))
                        .placeholder(ResourceIds.DrawableRes.default_avatar).asCircle()
                        .border(stroke, Color.parseColor("#d5a492"))
                        .into(avatarView);
            } else {
                ImageLoader.with2(context).buildRequest(ImageUrlHelper.resizeUrl(avatarUrl, "100x100"))
                        .asCircle()
                        .placeholder(ResourceIds.DrawableRes.default_avatar)
                        .into(avatarView);
            }
            //判断是否是在播则显示开播的声音气泡
            if (item.isLiving()) {
                liveIcon.setVisibility(View.VISIBLE);
                startLiveAnimation();
            } else {
                liveIcon.setVisibility(View.GONE);
                stopLiveAnimation();
            }
            nickNameView.setText(item.getNickName());
            // The formatted cost gets the "星光" suffix appended.
            costView.setText(NumberFormatUtils.formatNumber(item.getCost()) + "星光");

            if (itemView.getResources() != null) {
                //设置下榜单数据的背景颜色
                if ((isOwnRoom && MobileLiveStaticCache.getBeginKugouId() == item.kugouId) ||
                        (!isOwnRoom && LiveRoomInOneStaticCache.getKugouId2() == item.kugouId)) {

                    if (KuMaoRoomRankGate.canShowRankEntry()) {
                        itemView.setBackgroundColor(itemView.getResources().getColor(ResourceIds.ColorIds.self_item_bg_alt));
                    } else {
                        itemView.setBackgroundColor(itemView.getResources().getColor(ResourceIds.ColorIds.self_item_bg));
                    }

                } else {
                    // Non-matching rows are set back to the normal colour explicitly, so that a
                    // reused highlighted row loses its highlight.
                    itemView.setBackgroundColor(itemView.getResources().getColor(ResourceIds.ColorIds.rank_item_bg));
                }
            }
        }


        private void startLiveAnimation() {
            if (liveIcon != null) {
                // Assumes the icon's drawable is an AnimationDrawable; a null drawable is skipped.
                AnimationDrawable animation = (AnimationDrawable) liveIcon.getDrawable();
                if (animation != null) {
                    animation.start();
                }
            }
        }

        private void stopLiveAnimation() {
            if (liveIcon != null) {
                AnimationDrawable animation = (AnimationDrawable) liveIcon.getDrawable();
                if (animation != null) {
                    animation.stop();
                }
            }
        }
    }

    public void setRankMode(int rankMode) {
        this.rankMode = rankMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard view reuse: a new row is inflated with its holder stored as the tag, and a
        // reused row takes its holder back from that tag.
        RankViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutRes.hour_rank_list_item, parent, false);

            holder = new RankViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }
        // The position indexes dataList directly, so it must be within the list's bounds.
        holder.bind(dataList.get(position));

        return convertView;
    }
}
