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
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarPopularityEntity;

public class WeekStarPopularityAdapter extends BaseListAdapter<WeekStarPopularityEntity> {
    private Context context;

    public WeekStarPopularityAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopularityViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.week_star_rank_item, parent, false);
            holder = new PopularityViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PopularityViewHolder) convertView.getTag();
        }
        holder.bind(items.get(position));

        return convertView;
    }

    public class PopularityViewHolder {
        private ImageView rankIcon;
        private TextView rankText;
        protected ImageView avatar;
        protected TextView nickName;
        protected TextView score;
        private ImageView liveIcon;

        public PopularityViewHolder(View convertView) {
            rankIcon = (ImageView) convertView.findViewById(AppResources.IdRes.rank_icon);
            rankText = (TextView) convertView.findViewById(AppResources.IdRes.rank_text);
            nickName = (TextView) convertView.findViewById(AppResources.IdRes.nick_name);
            liveIcon = (ImageView) convertView.findViewById(AppResources.IdRes.live_icon);
            avatar = (ImageView) convertView.findViewById(AppResources.IdRes.avatar);
            score = (TextView) convertView.findViewById(AppResources.IdRes.score_text);
            // 设置字体
            FontManager fm = FontManager.getInstance(context);
            fm.applyTypeface(fm.getFuturaTypeface(), rankText);
        }

        public void bind(WeekStarPopularityEntity entity) {
            String userLogo = entity.getUserLogo();
            Context ctx = avatar.getContext();
            ImageLoader
                    .with2(ctx)
                    .buildRequest(ImageUrlHelper.resolveUrl(userLogo, ""))
                    .build()
                    .placeholder(AppResources.DrawableRes.default_avatar)
                    .into(avatar);

            nickName.setText(entity.getNickName());

            score.setText(entity.getScore() + "" + "");

            // 次序
            if (entity.getRank() == -1) {
                rankText.setText("");
            } else if (entity.getRank() == 1 || entity.getRank() == 2 || entity.getRank() == 3) {
                rankIcon.setImageLevel(entity.getRank());
            } else {
                rankText.setText(String.valueOf(entity.getRank()));
            }
            boolean isFirstThreeRank = entity.getRank() >= 1 && entity.getRank() <= 3;
            rankIcon.setVisibility(isFirstThreeRank ? View.VISIBLE : View.GONE);
            rankText.setVisibility(isFirstThreeRank ? View.GONE : View.VISIBLE);
            setLiveVisible(entity.isLive());
        }

        protected void setLiveVisible(boolean show) {
            if (liveIcon != null) {
                liveIcon.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }
}
