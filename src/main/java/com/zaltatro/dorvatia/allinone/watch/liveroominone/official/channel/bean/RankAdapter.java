/*
 * Shows a ranked list of OcRankBean rows in a RecyclerView, where the list position decides the
 * rank badge and the int rankType decides the value unit, the level icon style, the live icon and
 * what a tap does. The adapter keeps the list it was given and reads it on every bind, so callers
 * must use the usual notify methods after changing it. showRank and showStarLevel are plain flags
 * read at bind time, so a change affects only rows bound afterwards. Tapping a row either leaves
 * the current activity for another live room or opens a user page, depending on rankType.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.bean;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.ui.OcRankTabHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.RankViewHolder> {
    private Activity activity;
    private List<OcRankBean> rankList;
    /**
     * Defaults to true, so values show until setShowRank(false) is called; it has an effect only
     * for rank types that OcRankTabHelper.canHideValue accepts.
     */
    private boolean showRank = true;
    private int rankType;
    /**
     * Defaults to false and is passed to RichLevelUtils on every bind.
     */
    private boolean showStarLevel;

    public RankAdapter(Activity activity, int rankType, List<OcRankBean> list) {
        this.rankList = list;
        this.activity = activity;
        this.rankType = rankType;
    }

    public void setShowRank(boolean showRank) {
        this.showRank = showRank;
    }

    /**
     * Returns showRank only when the rank type allows hiding; every other type shows its value
     * whatever showRank says.
     */
    private boolean isCoinVisible() {
        if (OcRankTabHelper.canHideValue(this.rankType)) {
            return showRank;
        }
        return true;
    }

    @NonNull
    @Override
    public RankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }


    /**
     * Public so other code can build rows with this adapter's layout; each call inflates a new
     * foc_item_rank view without attaching it to parent.
     */
    public RankViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.foc_item_rank, parent, false);
        return new RankViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RankViewHolder holder, int position) {
        bindRankHolder(holder, position);
    }

    /**
     * The position is also the rank, so index 0 is first place; a position outside rankList throws
     * from List.get.
     */
    public void bindRankHolder(RankViewHolder holder, int position) {
        OcRankBean bean = rankList.get(position);
        holder.bind(position, bean);
    }

    @Override
    public int getItemCount() {
        return rankList.size();
    }

    /**
     * A non-static inner class, so bind can read rankType, activity and the flags of the adapter
     * that created it.
     */
    class RankViewHolder extends RecyclerView.ViewHolder {
        TextView rankText;
        ImageView avatarView;
        TextView nickNameText;
        ImageView liveIcon;
        ImageView starLevelIcon, richLevelIcon;
        TextView coinText;
        View extraView;
        View exclusiveBadge;

        public RankViewHolder(View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.foc_oc_rank_text);//排名
            avatarView = itemView.findViewById(R.id.foc_oc_rank_avatar);//头像
            nickNameText = itemView.findViewById(R.id.foc_oc_rank_nickname);//昵称
            starLevelIcon = itemView.findViewById(R.id.foc_oc_rank_star_level);//等级
            richLevelIcon = itemView.findViewById(R.id.foc_oc_rank_rich_level);
            liveIcon = itemView.findViewById(R.id.foc_oc_rank_living);//直播状态
            coinText = itemView.findViewById(R.id.foc_oc_rank_coin);//热力、闪耀值或新粉丝数量
            extraView = itemView.findViewById(R.id.foc_oc_rank_extra_view);
            exclusiveBadge = itemView.findViewById(R.id.foc_oc_rank_exclusive_badge);//独家勋章
        }

        /**
         * Sets every view on each call because holders are recycled; a view left unset would keep
         * the state of the row it showed before.
         */
        public void bind(int position, final OcRankBean bean) {
            // The top three positions use image badges with empty text; from index 3 on, the text
            // is position + 1, so index 3 shows "4" on a transparent background.
            if (position == 0) {
                rankText.setBackgroundResource(R.drawable.foc_rank_no1);
                rankText.setText("");
            } else if (position == 1) {
                rankText.setBackgroundResource(R.drawable.foc_rank_no2);
                rankText.setText("");
            } else if (position == 2) {
                rankText.setBackgroundResource(R.drawable.foc_rank_no3);
                rankText.setText("");
            } else {
                rankText.setBackgroundColor(Color.TRANSPARENT);
                rankText.setText(String.valueOf(position + 1));
            }

            if (bean.isExclusive) {
                exclusiveBadge.setVisibility(View.VISIBLE);
            } else {
                exclusiveBadge.setVisibility(View.GONE);
            }

            nickNameText.setText(bean.nickName);

            // Types 4 and 5 draw the level with the alternate icon set; OcRankProtocol fills
            // starLevel from "starLevel" for those types and from "richLevel" for the others.
            if (rankType == 5 || rankType == 4) {
                RichLevelUtils.setStarLevelIconAlt(activity, bean.starLevel, starLevelIcon, showStarLevel);
            } else {
                RichLevelUtils.setStarLevelIcon(activity, bean.starLevel, starLevelIcon, showStarLevel);
            }

            // The avatar view's tag holds the url of the last successful load, so a rebind with
            // the same url skips the request and keeps the image already on screen.
            final String url = ImageUrlHelper.resizeUrl(bean.userLogo, "100x100");
            String tag = (String) avatarView.getTag(R.id.foc_image_load_url_tag);
            if (!TextUtils.isEmpty(url)) {
                // skip reloading when the avatar already shows this url
                if (TextUtils.isEmpty(tag) || !url.equals(tag)) {
                    ImageLoader.with2(activity).buildRequest(url).placeholder(R.drawable.fa_default_avatar).listener(new ImageLoadCallback2() {
                        @Override
                        public void onResult(Object result) {
                            onDrawableLoaded((Drawable) result);
                        }

                        public void onDrawableLoaded(Drawable drawable) {
                            // Recorded only after a successful load, so a failed or pending load
                            // is tried again on the next bind.
                            avatarView.setTag(R.id.foc_image_load_url_tag, url);
                        }

                        @Override
                        public void onError(boolean fromCache) {
                            super.onError(fromCache);
                            // Clearing the tag lets the next bind request this url again.
                            avatarView.setTag(R.id.foc_image_load_url_tag, null);
                        }
                    }).into(avatarView);
                }
            } else {
                // With no url the default avatar is shown and the tag is cleared, so a later bind
                // with a real url always loads it.
                avatarView.setImageResource(R.drawable.fa_default_avatar);
                avatarView.setTag(R.id.foc_image_load_url_tag, null);
            }

            // The live icon can show only for types 4 and 5, and only when the row is live.
            if (bean.isLive && (rankType == 4 || rankType == 5)) {
                setVisible(liveIcon, true);
            } else {
                setVisible(liveIcon, false);
            }

            // setVisible only moves between GONE and VISIBLE, so an INVISIBLE value stays
            // INVISIBLE here; the isCoinVisible check below sets the final state.
            setVisible(coinText, true);
            // The unit appended to the value: type 5 uses the new-fans label, type 4 the shine
            // label and every other type the heat label.
            String unit = "热力值";
            if (rankType == 5) {
                unit = "新粉丝";
            } else {
                if (rankType == 4)
                    unit = "闪耀值";
            }


            // Type 5 shows changeNum as it is. Other types format totalCoin as a long; an empty
            // or non-numeric value is shown as it is instead.
            String coin;
            try {
                coin = rankType == 5 ? bean.changeNum + unit : NumberFormatUtils.formatNumber(Long.valueOf(bean.totalCoin)) + unit;
            } catch (NumberFormatException e) {
                // Example: a totalCoin of null or "" makes Long.valueOf throw, so the text is just
                // the unit; "12k" is shown as "12k" followed by the unit.
                coin = (TextUtils.isEmpty(bean.totalCoin) ? "" : bean.totalCoin) + unit;
            }
            coinText.setText(coin);

            // INVISIBLE rather than GONE keeps the space of the value, so the row layout does not
            // shift when values are hidden.
            if (isCoinVisible()) {
                coinText.setVisibility(View.VISIBLE);
            } else {
                coinText.setVisibility(View.INVISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean == null || activity == null) {
                        return;
                    }

                    // While the channel is performing, a tap only shows a toast and goes nowhere.
                    if (LiveRoomFlagHolder.isPerforming()) {
                        FxToast.showToast(v.getContext(), "频道表演中暂无法使用", 1);
                        return;
                    }

                    // Types 4 and 5 leave this screen for the ranked star's room; the current
                    // room's id, owner and type are read first so the router can record them as
                    // the last room.
                    if (rankType == 4 || rankType == 5) {
                        String nickName = LiveRoomInOneStaticCache.getNickName();
                        String userLogo = LiveRoomInOneStaticCache.getUserLogo();
                        // In an official channel the last-room name and picture come from the
                        // channel rather than from the current host.
                        if (LiveRoomInOneStaticCache.isOfficialChannel()) {
                            nickName = OfficialChannelHelper.getInstance().getChannelName();
                            userLogo = OfficialChannelHelper.getInstance().getChannelPicture();
                        }
                        int roomId = LiveRoomInOneStaticCache.getRoomId3();
                        long kugouId = LiveRoomInOneStaticCache.getKugouId2();
                        // The activity is finished before enter is called with it; every cached
                        // value the router needs has already been read above.
                        activity.finish();
                        MobileLiveRoomListEntity entity = LiveRoomEntityFactory2.create(0L, bean.starRoomId, "", bean.nickName);
                        // The source key and refer both depend on CoreProvider.isDorvatiaMode().
                        FALiveRoomRouter.obtain().setFAKeySource(CoreProvider.isDorvatiaMode() ? Source.OC_STAR_RANK_ENTER_ROOM : Source.FX_APP_ROOM_CHANNEL_OC_RANK).setLiveRoomListEntity(entity).setRefer(CoreProvider.isDorvatiaMode() ? 0 : 2139).setLiveRoomType(false)
                                .setLastRoomId(roomId).setLastRoomKugouId(kugouId).setLastRoomType(LiveRoomInOneStaticCache.getLiveRoomType()).setLastRoomAvatar(userLogo).setLastRoomNickName(nickName).enter(activity);
                    } else {
                        // Every other type opens the ranked user's info page by userId, with type
                        // 2.
                        DorvatiaRouter.showUserInfoWithType(activity, bean.userId, 2);
                    }
                }
            });
        }

        /**
         * Leaves INVISIBLE views untouched and skips setVisibility when the view is already in the
         * wanted state.
         */
        private void setVisible(View view, boolean visible) {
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

    public void setShowStarLevel(boolean showStarLevel) {
        this.showStarLevel = showStarLevel;
    }
}
