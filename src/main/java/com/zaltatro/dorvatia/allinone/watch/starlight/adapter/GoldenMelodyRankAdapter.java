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
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.GoldenMelodyRankListEntity;

public class GoldenMelodyRankAdapter extends BaseListAdapter<GoldenMelodyRankListEntity.RankItem> {
    private Context context;
    private int type;
    private GoldenMelodyClickListener listener;

    public GoldenMelodyRankAdapter(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RankItemViewHolder holder;
        // Position 0 uses the top layout; a recycled view of the other kind is inflated anew
        if (view == null) {
            if (position != 0) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(AppResources.LayoutRes.golden_melody_rank_item, parent, false);
                holder = new RankItemViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(AppResources.LayoutRes.golden_melody_rank_top_item,
                                parent, false);
                holder = new TopRankViewHolder(view);
            }

            view.setTag(holder);
        } else {
            holder = (RankItemViewHolder) view.getTag();

            if (position != 0) {
                if (holder == null || holder.compact) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(AppResources.LayoutRes.golden_melody_rank_item, parent, false);
                    holder = new RankItemViewHolder(view);
                }
            } else {
                if (holder == null || !holder.compact) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(AppResources.LayoutRes.golden_melody_rank_top_item,
                                    parent, false);
                    holder = new TopRankViewHolder(view);
                }
            }
        }

        if (position == 0) {
            final View contentView = view.findViewById(AppResources.IdRes.top_rank_content);
            final View avatarView = view.findViewById(AppResources.IdRes.top_rank_fan_area);

            if (contentView != null) {
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick4(v,
                                    GoldenMelodyRankAdapter.this.data.get(0));
                        }
                    }
                });
            }

            if (avatarView != null) {
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFanClick(v,
                                    data.get(0).fanInfoVo);
                        }
                    }
                });
            }
        }

        holder.bind(data.get(position));
        return view;
    }

    public void setListener(GoldenMelodyClickListener listener) {
        this.listener = listener;
    }

    public class RankItemViewHolder {
        protected boolean compact = false;
        protected ImageView avatar;
        protected TextView nameView;
        protected TextView numView;

        private ImageView rankIcon;
        private TextView rankText;
        private ImageView liveIcon;
        private ImageView vipIcon;
        private ImageView extraIcon;
        private TextView songQtyView;

        public RankItemViewHolder(View view) {
            rankIcon = (ImageView) view.findViewById(AppResources.IdRes.rank_icon);
            rankText = (TextView) view.findViewById(AppResources.IdRes.rank_text);
            nameView = (TextView) view.findViewById(AppResources.IdRes.rank_nickname);
            liveIcon = (ImageView) view.findViewById(AppResources.IdRes.rank_live_icon);
            avatar = (ImageView) view.findViewById(AppResources.IdRes.rank_avatar);
            vipIcon = (ImageView) view.findViewById(AppResources.IdRes.rank_singer_icon);
            numView = (TextView) view.findViewById(AppResources.IdRes.rank_num);
            extraIcon = (ImageView) view.findViewById(AppResources.IdRes.rank_star_team_frame);
            songQtyView = (TextView) view.findViewById(AppResources.IdRes.rank_song_qty);

            FontManager fontManager = FontManager.getInstance(context);
            fontManager.applyTypeface(fontManager.getFuturaTypeface(), new TextView[]{rankText});
        }

        public void bind(GoldenMelodyRankListEntity.RankItem entity) {
            String logo = entity.userLogo;
            boolean isGod = false;
            boolean bShowVip = false;
            final Context context = avatar.getContext();

            if (!compact) {
                ImageLoader.with2(context)
                        .load(ImageUrlHelper.getResizedUrl(logo, ""))
                        .circle()
                        .placeholder(AppResources.DrawableRes.default_avatar)
                        .into(avatar);
            } else {
                ImageLoader.with2(context)
                        .load(ImageUrlHelper.getResizedUrl(logo, ""))
                        .circle()
                        .border(DisplayUtils.dip2px(context, 1.5f), ColorUtils2.parseColorOrDefault("", 0xFFFFFF00))
                        .placeholder(AppResources.DrawableRes.default_avatar)
                        .into(avatar);
            }

            nameView.setText(entity.nickName);
            numView.setText(NumberFormatUtils.formatCount(entity.num) + "");

            if (songQtyView != null) {
                songQtyView.setText("" + entity.songQty + "");
            }

            final int rank = entity.rank;

            if (rank != -1) {
                if (rank == 1 || rank == 2 || rank == 3) {
                    rankIcon.setImageLevel(rank);
                } else {
                    rankText.setText(String.valueOf(rank));
                }
            } else {
                rankText.setText("");
            }

            isGod = (rank >= 1 && rank <= 3);
            rankIcon.setVisibility(isGod ? View.VISIBLE : View.GONE);
            rankText.setVisibility(isGod ? View.GONE : View.VISIBLE);

            if (liveIcon != null) {
                if (entity.liveStatus == 1) {
                    liveIcon.setVisibility(View.VISIBLE);
                    liveIcon.setImageResource(AppResources.DrawableRes.living_icon);
                } else {
                    liveIcon.setVisibility(View.GONE);
                }
            }

            if (extraIcon != null && KucyModeHelper.isKucyMode()) {
                extraIcon.setVisibility(View.GONE);
            }

            vipIcon.setVisibility(bShowVip ? View.VISIBLE : View.GONE);
        }
    }

    public class TopRankViewHolder extends RankItemViewHolder {
        private ImageView avatar2;
        private ImageView badgeIcon;
        private TextView nickNameView;
        private TextView costView;

        public TopRankViewHolder(View view) {
            super(view);
            compact = true;
            avatar2 = (ImageView) view.findViewById(AppResources.IdRes.top_fan_avatar);
            badgeIcon = (ImageView) view.findViewById(AppResources.IdRes.top_fan_singer_icon);
            nickNameView = (TextView) view.findViewById(AppResources.IdRes.top_fan_nickname);
            costView = (TextView) view.findViewById(AppResources.IdRes.top_fan_contribution);
        }

        @Override
        public void bind(GoldenMelodyRankListEntity.RankItem entity) {
            super.bind(entity);

            final GoldenMelodyRankListEntity.FanInfoVo fans = entity.fanInfoVo;

            if (fans != null) {
                final String logo = fans.userLogo;

                if (!StringUtils2.isEmpty((CharSequence) logo)) {
                    final Context context = avatar2.getContext();

                    ImageLoader.with2(context)
                            .load(ImageUrlHelper.getResizedUrl(logo, ""))
                            .circle()
                            .placeholder(AppResources.DrawableRes.default_avatar)
                            .border(DisplayUtils.dip2px(context, 1.5f), ColorUtils2.parseColorOrDefault("", 0xFFFFFF00))
                            .into(avatar2);
                }

                nickNameView.setText(fans.nickName);
                costView.setText("" + NumberFormatUtils.formatNumber(fans.num) + "");

                badgeIcon.setVisibility(View.GONE);
            }
        }
    }

    public interface GoldenMelodyClickListener {
        void onItemClick4(View view, GoldenMelodyRankListEntity.RankItem item);

        void onFanClick(View view, GoldenMelodyRankListEntity.FanInfoVo item);
    }
}
