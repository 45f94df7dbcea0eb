package com.zaltatro.dorvatia.allinone.watch.starlight.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourRankListEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

public class HourRankAdapter extends BaseListAdapter<HourRankListEntity.UserEntity> {
    private Context context;
    private int type;
    private HourRankClickListener listener;

    public HourRankAdapter(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HourItemViewHolder holder;
        // Position 0 uses the top layout; a recycled view of the other kind is inflated anew
        if (view == null) {
            if (position != 0) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(AppResources.LayoutRes.hour_rank_item, parent, false);
                holder = new HourItemViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(AppResources.LayoutRes.hour_rank_top_item, parent, false);
                holder = new TopHourViewHolder(view);
            }

            view.setTag(holder);
        } else {
            holder = (HourItemViewHolder) view.getTag();

            if (position != 0) {
                if (holder == null || holder.compact) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(AppResources.LayoutRes.hour_rank_item, parent, false);
                    holder = new HourItemViewHolder(view);
                }
            } else {
                if (holder == null || !holder.compact) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(AppResources.LayoutRes.hour_rank_top_item, parent, false);
                    holder = new TopHourViewHolder(view);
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
                            listener.onUserClick(v,
                                    data.get(0));
                        }
                    }
                });
            }

            if (avatarView != null) {
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFansClick(v,
                                    data.get(0).getFans());
                        }
                    }
                });
            }
        }

        holder.bind(data.get(position));
        return view;
    }

    public void setListener(HourRankClickListener listener) {
        this.listener = listener;
    }

    public class HourItemViewHolder {
        protected boolean compact = false;
        protected ImageView avatar;
        protected TextView nameView;
        protected TextView numView;
        
        private ImageView rankIcon;
        private TextView rankText;
        private ImageView liveIcon;
        private ImageView officialIcon;
        private ImageView frameIcon;

        public HourItemViewHolder(View view) {
            rankIcon = (ImageView) view.findViewById(AppResources.IdRes.rank_icon);
            rankText = (TextView) view.findViewById(AppResources.IdRes.rank_text);
            nameView = (TextView) view.findViewById(AppResources.IdRes.rank_nickname);
            liveIcon = (ImageView) view.findViewById(AppResources.IdRes.rank_live_icon);
            avatar = (ImageView) view.findViewById(AppResources.IdRes.rank_avatar);
            officialIcon = (ImageView) view.findViewById(AppResources.IdRes.rank_singer_icon);
            numView = (TextView) view.findViewById(AppResources.IdRes.rank_num);
            frameIcon = (ImageView) view.findViewById(AppResources.IdRes.rank_star_team_frame);

            FontManager fontManager = FontManager.getInstance(context);
            fontManager.applyTypeface(fontManager.getFuturaTypeface(), new TextView[]{rankText});
        }

        public void bind(HourRankListEntity.UserEntity entity) {
            String logo = entity.getUserLogo();
            boolean isGod = false;
            boolean bShowOfficial = false;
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
                        .border(DisplayUtils.dip2px(context, 1.5f), Color.parseColor(""))
                        .placeholder(AppResources.DrawableRes.default_avatar)
                        .into(avatar);
            }

            nameView.setText(entity.getNickName());
            numView.setText(NumberFormatUtils.formatNumber(entity.getCost()) + "");

            final int rank = entity.getRank();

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
                if (entity.isRadioRoom()) {
                    liveIcon.setVisibility(View.VISIBLE);
                    liveIcon.setImageResource(AppResources.DrawableRes.radio_room_icon);
                } else if (entity.isLiving()) {
                    liveIcon.setVisibility(View.VISIBLE);
                    liveIcon.setImageResource(AppResources.DrawableRes.living_icon);
                } else {
                    liveIcon.setVisibility(View.GONE);
                }
            }

            if (frameIcon != null && KucyModeHelper.isKucyMode()) {
                if (entity.isLiving()) {
                    frameIcon.setVisibility(View.GONE);
                } else {
                    Drawable drawable = KucyModeHelper.getStarTeamFrame(HourRankAdapter.this.context,
                            entity.starTeamFrame);

                    if (drawable != null) {
                        frameIcon.setImageDrawable(drawable);
                        frameIcon.setVisibility(View.VISIBLE);
                    } else {
                        frameIcon.setVisibility(View.GONE);
                    }
                }
            }

            HourRankListEntity.VerifyInfo verify = entity.getVerifyInfo();

            if (verify != null) {
                final SingerExtEntity singerExt = verify.getSingerExt();

                if (singerExt != null && singerExt.isSinger()) {
                    if (SingerAuthHelper.isLevelValid(singerExt.getLevel())) {
                        bShowOfficial = (singerExt.getLevel() > 0);
                    } else {
                        bShowOfficial = entity.isOfficialSinger();
                    }
                }
            }

            officialIcon.setVisibility(bShowOfficial ? View.VISIBLE : View.GONE);
        }
    }

    public class TopHourViewHolder extends HourItemViewHolder {
        private ImageView avatar3;
        private ImageView officialIcon2;
        private TextView nickNameView;
        private TextView costView;
        private View entryContainer;
        private View entryButton;

        public TopHourViewHolder(View view) {
            super(view);
            compact = true;
            avatar3 = (ImageView) view.findViewById(AppResources.IdRes.top_fan_avatar);
            officialIcon2 = (ImageView) view.findViewById(AppResources.IdRes.top_fan_singer_icon);
            nickNameView = (TextView) view.findViewById(AppResources.IdRes.top_fan_nickname);
            costView = (TextView) view.findViewById(AppResources.IdRes.top_fan_contribution);
            entryContainer = view.findViewById(AppResources.IdRes.gift_entry_layout);
            entryButton = view.findViewById(AppResources.IdRes.gift_entry_button);
        }

        @Override
        public void bind(HourRankListEntity.UserEntity entity) {
            super.bind(entity);

            HourRankListEntity.Fans fans = entity.getFans();

            boolean bShowOfficial = false;

            if (fans != null) {

                String logo = fans.getUserLogo();

                if (!StringUtils2.isEmpty((CharSequence) logo)) {
                    final Context context = avatar3.getContext();

                    ImageLoader.with2(context)
                            .load(ImageUrlHelper.getResizedUrl(logo, ""))
                            .circle()
                            .placeholder(AppResources.DrawableRes.default_avatar)
                            .border(DisplayUtils.dip2px(context, 1.5f), Color.parseColor(""))
                            .into(avatar3);
                }

                nickNameView.setText(fans.getNickName());
                costView.setText("" + NumberFormatUtils.formatNumber(fans.getCost()) + "");

                HourRankListEntity.VerifyInfo verify = fans.getVerifyInfo();

                if (verify != null) {
                    final SingerExtEntity singerExt = verify.getSingerExt();

                    if (singerExt != null && singerExt.isSinger()) {
                        if (SingerAuthHelper.isLevelValid(singerExt.getLevel())) {
                            bShowOfficial = (singerExt.getLevel() > 0);
                        } else {
                            bShowOfficial = entity.isOfficialSinger();
                        }
                    }
                }

                officialIcon2.setVisibility(bShowOfficial ? View.VISIBLE : View.GONE);
            }

            if (FAConstant.isShowHourRankGiftLayout() && type == 0) {
                entryContainer.setVisibility(View.VISIBLE);

                entryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.hourRankGiftEntryUrl);

                        if (TextUtils.isEmpty(url)) {
                            url = AppConfig.getH5Host()
                                    + "/cterm/ssr/ether_viewer/m/views/index.html?id=ZXQwMDAwNzY=";
                        }

                        AppFacade.showBrowser(v.getContext(), url, false, true);
                    }
                });
            }
        }
    }

    public interface HourRankClickListener {
        void onUserClick(View v, HourRankListEntity.UserEntity userEntity);

        void onFansClick(View v, HourRankListEntity.Fans fans);
    }
}
