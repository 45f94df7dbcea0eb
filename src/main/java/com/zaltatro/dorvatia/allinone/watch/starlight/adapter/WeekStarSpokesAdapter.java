package com.zaltatro.dorvatia.allinone.watch.starlight.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarSpokesEntity;

public class WeekStarSpokesAdapter extends BaseListAdapter<WeekStarSpokesEntity.HourTop> {
    private Context context;


    public WeekStarSpokesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HourTopViewHolder holder = null;

        if (convertView == null) {
            if (position != 0) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.week_star_rank_item, parent, false);
                holder = new HourTopViewHolder(convertView);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.week_star_rank_top_item, parent, false);
                holder = new TopViewHolder(convertView);
            }
            convertView.setTag(holder);
        } else {
            // 复用的视图样式可能与当前行不符，需要判断并重新创建
            holder = (HourTopViewHolder) convertView.getTag();
            if (position != 0) {
                if (holder == null || holder.topStyle) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.week_star_rank_item, parent, false);
                    holder = new HourTopViewHolder(convertView);
                }
            } else {
                if (holder == null || !holder.topStyle) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.week_star_rank_top_item, parent, false);
                    holder = new TopViewHolder(convertView);
                }
            }
        }

        holder.bind(items.get(position));

        return convertView;
    }

    public class HourTopViewHolder {
        protected boolean topStyle = false;
        private ImageView rankIcon;
        private TextView rankText;
        protected ImageView avatar;
        protected ImageView frame;
        private ImageView badgeIcon;
        protected TextView nickName;
        protected TextView numText;
        private ImageView levelIcon;
        private ImageView liveBadge;

        public HourTopViewHolder(View convertView) {
            rankIcon = (ImageView) convertView.findViewById(AppResources.IdRes.rank_icon);
            rankText = (TextView) convertView.findViewById(AppResources.IdRes.rank_text);
            nickName = (TextView) convertView.findViewById(AppResources.IdRes.nick_name);
            liveBadge = (ImageView) convertView.findViewById(AppResources.IdRes.live_icon);
            avatar = (ImageView) convertView.findViewById(AppResources.IdRes.avatar);
            frame = (ImageView) convertView.findViewById(AppResources.IdRes.avatar_frame);
            badgeIcon = (ImageView) convertView.findViewById(AppResources.IdRes.badge_icon);
            numText = (TextView) convertView.findViewById(AppResources.IdRes.score_text);
            levelIcon = (ImageView) convertView.findViewById(AppResources.IdRes.level_icon);
            // 设置字体
            FontManager fm = FontManager.getInstance(context);
            fm.applyTypeface(fm.getFuturaTypeface(), rankText);
        }

        public void bind(WeekStarSpokesEntity.HourTop entity) {
            String userLogo = entity.userLogo;
            Context ctx = avatar.getContext();
            if (!topStyle) {
                ImageLoader
                        .with2(ctx)
                        .buildRequest(ImageUrlHelper.resolveUrl(userLogo, ""))
                        .build()
                        .placeholder(AppResources.DrawableRes.default_avatar)
                        .into(avatar);
            } else {
                ImageLoader
                        .with2(ctx)
                        .buildRequest(ImageUrlHelper.resolveUrl(userLogo, ""))
                        .build()
                        .border(DisplayUtils.dip2px(ctx, 1.5f), ColorUtils2.parseColorOrDefault("", Color.BLACK))
                        .placeholder(AppResources.DrawableRes.default_avatar)
                        .into(avatar);
            }

            nickName.setText(entity.nick);

            numText.setText("" + NumberFormatUtils.formatNumber(entity.num));


            if (frame != null && frame.getBackground() != null) {
                boolean isNightMode = NightModeManager.getInstance().isNightMode();
                frame.getBackground().setAlpha(isNightMode ? 128 : 255);
            }

            // 次序
            int rank = entity.rank;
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
                if(entity.radioStatus == 1){
                    liveBadge.setVisibility(View.VISIBLE);
                    liveBadge.setImageResource(AppResources.DrawableRes.radio_status_icon);
                }else if(entity.liveStatus == 1){
                    liveBadge.setVisibility(View.VISIBLE);
                    liveBadge.setImageResource(AppResources.DrawableRes.live_status_icon);
                }else {
                    liveBadge.setVisibility(View.GONE);
                }
            }
        }

    }

    public class TopViewHolder extends HourTopViewHolder {

        public TopViewHolder(View convertView) {
            super(convertView);
            topStyle = true;
        }

    }
}
