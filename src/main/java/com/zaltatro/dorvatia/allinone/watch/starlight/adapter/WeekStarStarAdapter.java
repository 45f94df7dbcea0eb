package com.zaltatro.dorvatia.allinone.watch.starlight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarStarEntity;

public class WeekStarStarAdapter extends BaseListAdapter<WeekStarStarEntity.RankListVo> {
    private Context context;
    private OnChiefClickListener chiefListener;

    public interface OnChiefClickListener {
        void onChiefClick(WeekStarStarEntity.ChiefInfoVo infoVo);
    }

    public WeekStarStarAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.week_star_star_item, parent, false);
            holder = new RankViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }

        holder.bind(items.get(position));

        return convertView;
    }

    public class RankViewHolder {
        private ImageView rankIcon;
        private TextView rankText;
        protected ImageView avatar;
        protected TextView nickName;
        protected TextView numText;
        private ImageView levelIcon;
        private ImageView liveBadge;
        private ImageView badgeIcon;
        protected ImageView chiefAvatar;
        protected TextView chiefTitle;
        private View chiefLayout;

        public RankViewHolder(View convertView) {
            rankIcon = (ImageView) convertView.findViewById(AppResources.IdRes.rank_icon);
            rankText = (TextView) convertView.findViewById(AppResources.IdRes.rank_text);
            nickName = (TextView) convertView.findViewById(AppResources.IdRes.nick_name);
            liveBadge = (ImageView) convertView.findViewById(AppResources.IdRes.live_icon);
            avatar = (ImageView) convertView.findViewById(AppResources.IdRes.avatar);
            badgeIcon = (ImageView) convertView.findViewById(AppResources.IdRes.badge_icon);
            numText = (TextView) convertView.findViewById(AppResources.IdRes.score_text);
            levelIcon = (ImageView) convertView.findViewById(AppResources.IdRes.level_icon);
            chiefAvatar = (ImageView) convertView.findViewById(AppResources.IdRes.chief_avatar);
            chiefTitle = (TextView) convertView.findViewById(AppResources.IdRes.chief_title);
            chiefLayout = convertView.findViewById(AppResources.IdRes.chief_layout);
            // 设置字体
            FontManager fm = FontManager.getInstance(context);
            fm.applyTypeface(fm.getFuturaTypeface(), rankText);
        }

        public void bind(final WeekStarStarEntity.RankListVo rankListVo) {

            if (rankListVo == null ||  rankListVo.starRankInfoVo == null){
                return;
            }
            WeekStarStarEntity.StarRankInfoVo rankInfoVo = rankListVo.starRankInfoVo;
            WeekStarStarEntity.ChiefInfoVo chiefInfoVo = rankListVo.chiefInfoVo;
            String userLogo = rankInfoVo.userLogo;
            Context context = avatar.getContext();
            ImageLoader
                    .with2(context)
                    .buildRequest(ImageUrlHelper.resolveUrl(userLogo, ""))
                    .build()
                    .placeholder(AppResources.DrawableRes.default_avatar)
                    .into(avatar);

            nickName.setText(rankInfoVo.nickName);

            numText.setText("" + NumberFormatUtils.formatNumber(rankInfoVo.giftNum));

            // 次序
            int rank = rankInfoVo.rank;
            if (rank == -1) {
                rankText.setText("");
            } else if (rank == 1 || rank == 2 || rank == 3) {
                rankIcon.setImageLevel(rank);
            } else {
                rankText.setText(String.valueOf(rank));
            }
            boolean isFirstThreeRank = rank >= 1 && rank <= 3;
            rankIcon.setVisibility(isFirstThreeRank ? View.VISIBLE : View.GONE);
            rankText.setVisibility(isFirstThreeRank ? View.GONE : View.VISIBLE);

            if (liveBadge != null) {
                if (rankInfoVo.radioStatus == 1) {
                    liveBadge.setVisibility(View.VISIBLE);
                    liveBadge.setImageResource(AppResources.DrawableRes.radio_status_icon);
                } else if (rankInfoVo.isLive == 1) {
                    liveBadge.setVisibility(View.VISIBLE);
                    liveBadge.setImageResource(AppResources.DrawableRes.live_status_icon);
                } else {
                    liveBadge.setVisibility(View.GONE);
                }
            }

            chiefAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chiefListener != null) {
                        chiefListener.onChiefClick(rankListVo.chiefInfoVo);
                    }
                }
            });

            if (chiefInfoVo != null) {
                ImageLoader
                        .with2(context)
                        .buildRequest(ImageUrlHelper.resolveUrl(chiefInfoVo.userLogo, ""))
                        .build()
                        .placeholder(AppResources.DrawableRes.default_avatar)
                        .into(chiefAvatar);

                chiefTitle.setText(chiefInfoVo.title + "" + NumberFormatUtils.formatNumber(chiefInfoVo.num));

                chiefLayout.setVisibility(View.VISIBLE);
            } else {
                chiefLayout.setVisibility(View.GONE);
            }
        }


    }

    public void setChiefClickListener(OnChiefClickListener listener) {
        this.chiefListener = listener;
    }
}
