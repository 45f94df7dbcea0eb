package com.zaltatro.dorvatia.modul.setting.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.PartyRoomStatus;
import com.zaltatro.dorvatia.allinone.watch.category.entity.StarKingEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.push.protocol.PushNotifyProtocol;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;
import com.zaltatro.dorvatia.modul.follow.LiveStatusAnimImageView;
import com.zaltatro.dorvatia.modul.setting.entity.StarSubscribeEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 星钻推送维护RecyclerView适配类
 */
public class StarFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnStarFollowListener {
        void onAnchorClick(CategoryAnchorInfo anchorInfo);
        void onPositionClick(int position);
    }


    public class StarFollowViewHolder extends RecyclerView.ViewHolder {
        private View liveTitleLayout;
        private TextView titleView;
        private ImageView logoView;
        private ImageView liveStatusView;
        private LiveStatusAnimImageView liveAnimView;
        private TextView nameView;
        private TextView plateView;
        private ImageView richView;
        private ImageView starView;
        private TextView userLabelView;
        private FaStarDiamondKingView starKingView;
        private TextView roomLabelView;
        private View tagContainer;
        private CheckBox subscribeCheckBox;
        private View checkboxAgent;

        public StarFollowViewHolder(View itemView) {
            super(itemView);
            liveTitleLayout = itemView.findViewById(R.id.fa_live_title_layout);
            titleView = itemView.findViewById(R.id.fa_star_push_title_view);

            logoView = itemView.findViewById(R.id.fx_my_follow_item_logo);
            liveStatusView = itemView.findViewById(R.id.fx_my_follow_item_live_status);
            liveAnimView = itemView.findViewById(R.id.fx_my_follow_item_live_anim);
            nameView = itemView.findViewById(R.id.fx_my_follow_item_username);
            plateView = itemView.findViewById(R.id.fx_my_follow_item_plate);
            richView = itemView.findViewById(R.id.fx_my_follow_item_rich);
            starView = itemView.findViewById(R.id.fx_my_follow_item_star);
            userLabelView = itemView.findViewById(R.id.fx_my_follow_item_user_label);
            starKingView = itemView.findViewById(R.id.fa_rank_detail_base_stardiamond_king);
            roomLabelView = itemView.findViewById(R.id.fx_my_follow_item_room_label);
            tagContainer = itemView.findViewById(R.id.fx_my_follow_item_tag_container);
            subscribeCheckBox = itemView.findViewById(R.id.fa_star_push_item_checkbox);
            checkboxAgent = itemView.findViewById(R.id.fa_star_push_item_checkbox_agent);
        }

        public void bind(CategoryAnchorInfo info, int position) {
            if (info == null) {
                return;
            }

            liveTitleLayout.setVisibility(View.GONE);
            if (position == firstLiveIndex || position == firstOfflineIndex) {
                liveTitleLayout.setVisibility(View.VISIBLE);
                if(position == firstOfflineIndex) {
                    titleView.setText("");
                } else {
                    titleView.setText("");
                }
            }

            bindLogo(info);
            bindNickname(info);
            bindRoomInfo(info);
            bindSubscribe(info, position);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onAnchorClick(info);
                    }
                }
            });

            checkboxAgent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subscribeMode) {
                        if (!subscribeCheckBox.isChecked()) {
                            //订阅
                            subscribe(info.getKugouId(), position);
                        } else {
                            //取消订阅
                            unsubscribe(info.getKugouId(), position);
                        }
                    } else {
                        if (itemListener != null) {
                            itemListener.onPositionClick(position);
                        }
                    }
                }
            });
        }

        private void updateLiveStatus(CategoryAnchorInfo info) {
            PartyRoomStatus partyRoomStatus = info.getPartyRoomStatus();
            boolean live = info.isLiving();
            if (partyRoomStatus != null && partyRoomStatus.isPartting()) {
                liveStatusView.setImageResource(R.drawable.fa_hot_img_party);
                liveStatusView.setVisibility(View.VISIBLE);
                liveAnimView.setStatusType(ColorUtils.parseColorOrDefault("", R.color.transparent));
                liveAnimView.startLoop();
                liveAnimView.setVisibility(View.VISIBLE);
            } else if (live) {
                if (info.isYSRoom()) {
                    liveStatusView.setImageResource(R.drawable.fa_hot_img_voicechat);
                    liveStatusView.setVisibility(View.VISIBLE);
                    liveAnimView.setStatusType(ColorUtils.parseColorOrDefault("", R.color.transparent));
                } else {
                    liveStatusView.setImageResource(R.drawable.fa_hot_img_live);
                    liveStatusView.setVisibility(View.VISIBLE);
                    liveAnimView.setStatusType(ColorUtils.parseColorOrDefault("", R.color.transparent));
                }
                liveAnimView.startLoop();
                liveAnimView.setVisibility(View.VISIBLE);
            } else {
                liveStatusView.setVisibility(View.GONE);
                liveAnimView.stopLoop();
                liveAnimView.setVisibility(View.GONE);
            }
        }

        private void bindLogo(CategoryAnchorInfo info) {
            ImageLoader.with2(context)
                    .buildRequest(ImageUrlHelper.formatImageUrl(info.getUserLogo(), ""))
                    .circleCrop()
                    .placeholder(R.drawable.fa_default_user_circle)
                    .into(logoView);

        }

        private void bindNickname(CategoryAnchorInfo info) {
            //昵称
            setNicknameWithSinger(nameView, info.getNickname(), info.isOfficialSinger(), info.getSingerExtEntity());
        }

        private void bindRoomInfo(CategoryAnchorInfo info) {
            //频道房有房间标签时只显示房间标签，隐藏用户标签和标签栏
            String roomLabel = info.getRoomLabel();
            if (!TextUtils.isEmpty(roomLabel) && info.isChannelRoom()) {
                userLabelView.setVisibility(View.GONE);
                tagContainer.setVisibility(View.GONE);
                roomLabelView.setText(roomLabel);
                roomLabelView.setVisibility(View.VISIBLE);
            } else {
                roomLabelView.setVisibility(View.GONE);
                tagContainer.setVisibility(View.VISIBLE);
                //用户标签
                if (!TextUtils.isEmpty(roomLabel)) {
                    userLabelView.setText(roomLabel);
                    userLabelView.setVisibility(View.VISIBLE);
                } else {
                    userLabelView.setVisibility(View.GONE);
                }
                //粉丝团
                boolean isStar = info.isStar();
                setVisibilityAll(View.GONE, plateView, starView, richView, starKingView);
                if (isStar) {
                    setVisibilityAll(View.VISIBLE, plateView, starView);
                    bindIntimacy(info);
                    //明星等级
                    RichLevelUtils.setStarLevelIcon(context, info.getStarLevel(), starView);
                } else {
                    setVisibilityAll(View.VISIBLE, starView, richView, starKingView);
                    //财富等级
                    RichLevelUtils.setRichLevelIcon(context, info.getRichLevel(), richView);
                    //明星等级
                    RichLevelUtils.setStarLevelIcon(context, info.getStarLevel(), starView);
                    //星钻等级
                    StarKingEntity starKingEntity = info.getStarKingEntity();
                    if (starKingEntity == null) {
                        setVisibilityAll(View.GONE, starKingView);
                    } else {
                        setVisibilityAll(View.VISIBLE, starKingView);
                        starKingView.setKingInfo(starKingEntity.starvipType, starKingEntity.starvipLevel, showSubscribe, starKingEntity.kingName);
                    }
                }
            }
        }

        private void bindSubscribe(CategoryAnchorInfo info, int position) {
            if (!subscribeMode) {
                subscribeCheckBox.setChecked(false);
            } else {
                try {
                    if (subscribeMap == null || subscribeMap.size() <= 0) {
                        subscribeCheckBox.setChecked(false);
                    } else {
                        StarSubscribeEntity subscribeEntity = subscribeMap.get(info.getKugouId());
                        if (subscribeEntity == null || subscribeEntity.kugouId != info.getKugouId()) {
                            subscribeCheckBox.setChecked(false);
                        } else {
                            subscribeCheckBox.setChecked(subscribeEntity.isSubscribe == 1 ? true : false);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        private void setVisibilityAll(int visibility, View... views) {
            if (views == null) {
                return;
            }

            for (View view : views) {
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }
        }

        private void bindIntimacy(CategoryAnchorInfo info) {
            plateView.setVisibility(View.GONE);
            IntimacyVo intimacyVo = info.getIntimacyVo();
            if (intimacyVo != null && intimacyVo.level > 0) {
                if (intimacyVo.isLightUp()) {
                    boolean isKuCyRoomGuard = intimacyVo.isKucyRoom() && intimacyVo.guardLevel > 0;
                    int guardLevel = isKuCyRoomGuard ? intimacyVo.guardLevel : FansStatHelper.getGuardLevel(intimacyVo.isLittleGuard(), intimacyVo.isMonthGuard(), intimacyVo.isYearGuard());
                    plateView.setText("");
                    FansPlateHelper.createRequest(context, info.plateId, info.intimacyLevel, guardLevel, info.plateName, plateView).setVip(isKuCyRoomGuard).load(new FansPlateHelper.SpanCallback() {
                        @Override
                        public void onSpanReady(SpannableStringBuilder builder) {
                            plateView.setText(builder);
                            plateView.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    FansPlateHelper.createRequestForName(context, intimacyVo.nameplate, intimacyVo.level, plateView).load(new FansPlateHelper.SpanCallback() {

                        @Override
                        public void onSpanReady(SpannableStringBuilder builder) {
                            plateView.setText(builder);
                            plateView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }

        private void setNicknameWithSinger(TextView textView, String nickname, Boolean officialSinger, SingerExtEntity singerExtEntity) {
            if (textView == null) {
                return;
            }
            if ((!TextUtils.isEmpty(nickname)) && (officialSinger.booleanValue()) && (singerExtEntity != null)
                    && (singerExtEntity.isSinger()) && (singerExtEntity.getLevel() > 0)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fx_my_follow_item_singer, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            textView.setText(nickname);
        }
    }

    private Context context;
    private ArrayList<CategoryAnchorInfo> anchors;
    private OnStarFollowListener itemListener;
    private int firstLiveIndex = -1;
    private int firstOfflineIndex = -1;
    private boolean showSubscribe = false;
    private boolean subscribeMode = false;

    private HashMap<Long, StarSubscribeEntity> subscribeMap = new HashMap<>();

    public StarFollowAdapter(Context context) {
        this.context = context;
        anchors = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fa_star_push_setting_item, parent, false);
        return new StarFollowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (anchors == null) {
            return;
        }
        try {
            final CategoryAnchorInfo info = anchors.get(position);
            if (((StarFollowViewHolder) holder).itemView.getTag() != null) {
                ((StarFollowViewHolder) holder).itemView.removeOnAttachStateChangeListener(
                        (View.OnAttachStateChangeListener) ((StarFollowViewHolder)holder).itemView.getTag());

            }
            View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    ((StarFollowViewHolder) holder).updateLiveStatus(info);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            };
            ((StarFollowViewHolder) holder).itemView.addOnAttachStateChangeListener(listener);
            ((StarFollowViewHolder) holder).itemView.setTag(listener);
            ((StarFollowViewHolder) holder).bind(info, position);
        } catch (Exception e) {

        }
    }

    public void setShowSubscribe(boolean showSubscribe) {
        this.showSubscribe = showSubscribe;
    }

    public void setAnchors(ArrayList<CategoryAnchorInfo> anchors) {
        firstLiveIndex = -1;
        firstOfflineIndex = -1;
        this.anchors.clear();
        this.anchors.addAll(anchors);
        if (this.anchors != null && this.anchors.size() > 0) {
            for (int i = 0; i < this.anchors.size(); ++i) {
                PartyRoomStatus partyRoomStatus = this.anchors.get(i).getPartyRoomStatus();
                boolean live = this.anchors.get(i).isLiving();
                if (((partyRoomStatus != null && partyRoomStatus.isPartting()) || live) && firstLiveIndex == -1) {
                    firstLiveIndex = i;
                }
                if (!live && firstOfflineIndex == -1) {
                    firstOfflineIndex = i;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSubscribes(boolean reset, ArrayList<StarSubscribeEntity> subscribeEntities) {
        try {
            if (subscribeMap == null) {
                subscribeMap = new HashMap<>();
            }
            if (reset) {
                subscribeMap.clear();
            }
            if (subscribeEntities != null && subscribeEntities.size() > 0) {
                for (StarSubscribeEntity entity : subscribeEntities) {
                    subscribeMap.put(entity.kugouId, entity);
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    public void setSubscribeMode(boolean state, int position) {
        subscribeMode = state;
        if (anchors != null && anchors.size() > 0) {
            if (position >= 0 && position < anchors.size() && subscribeMode) {
                subscribe(anchors.get(position).getKugouId(), position);
            }
            notifyDataSetChanged();
        }
    }

    public void setItemListener(OnStarFollowListener listener) {
        this.itemListener = listener;
    }

    public boolean isEmpty() {
        return anchors == null ? true : anchors.isEmpty();
    }

    @Override
    public int getItemCount() {
        return anchors.size();
    }

    private void subscribe(long kugouId, int position) {
        PushNotifyProtocol.subscribe(kugouId, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                updateSubscribe(kugouId, 1, position);
                notifyItemChanged(position);
            }

            @Override
            public void onFail(Integer integer, String s) {
                notifyItemChanged(position);
                FxToast.show(context, (CharSequence) (TextUtils.isEmpty(s) ? "" : s));
            }

            @Override
            public void onNetworkError() {
                notifyItemChanged(position);
                FxToast.show(context, (CharSequence) (context.getResources().getString(R.string.fa_no_network_tip_toast)));
            }
        });
    }

    private void unsubscribe(long kugouId, int position) {
        PushNotifyProtocol.unsubscribe(kugouId, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                updateSubscribe(kugouId, 0, position);
                notifyItemChanged(position);
            }

            @Override
            public void onFail(Integer integer, String s) {
                notifyItemChanged(position);
                FxToast.show(context, (CharSequence) (TextUtils.isEmpty(s) ? "" : s));
            }

            @Override
            public void onNetworkError() {
                notifyItemChanged(position);
                FxToast.show(context, (CharSequence) (context.getResources().getString(R.string.fa_no_network_tip_toast)));
            }
        });
    }

    private void updateSubscribe(long kugouId, int subscribe, int position) {
        try {
            if (subscribeMap == null) {
                subscribeMap = new HashMap<>();
            }
            StarSubscribeEntity entity = new StarSubscribeEntity();
            entity.kugouId = kugouId;
            entity.isSubscribe =subscribe;
            subscribeMap.put(entity.kugouId, entity);
            notifyItemChanged(position);
        } catch (Exception e) {

        }
    }
}
