package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.helper.DynamicEventHelper;
import com.zaltatro.allinone.watch.dynamic.helper.OnRcvScrollListener;
import com.zaltatro.common.skinpro.color.SkinColorManager;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.SeparatedJoiner;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.search.KeywordHighlighter;
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity;
import com.zaltatro.dorvatia.callbackstar.viewholder.CallbackStarViewHolder2;
import com.zaltatro.dorvatia.common.helper.ScreenUtil;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.follow.LiveStatusAnimImageView;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchAnchorEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchAnchorFeedbackHelper;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchEventIds;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchEntryHelper;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.StarShowTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播列表的viewholder
 */
public class AnchorViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private SearchAnchorEntity anchor;
    private SearchItem tabProvider;
    //容器
    private View anchorInfoView; //anchorlayout
    private View feedbackEntranceView; // 反馈入口
    //主播信息view
    private ImageView avatarView; //头像
    private ImageView statusIconView; //直播间状态icon
    private LiveStatusAnimImageView liveStatusView; //动画
    private TextView nicknameView; //昵称
    private TextView fansCountView; //粉丝数
    private TextView roomIdView; //房间号
    private TextView lastLiveTimeView; //上次上播时间
    private ImageView channelIconView;
    private ImageView starLevelView; //主播等级
    private TextView followButton;  // 关注按钮
    //动态
    private View dynamicsContainer;  //最近动态container
    private RecyclerView dynamicsRecyclerView; //动态区域
    private LinearLayoutManager layoutManager;
    private boolean atListEnd; //是否在最后一个元素
    private DynamicsDetailAdapter dynamicsAdapter;
    private CallbackStarViewHolder2 callbackStarViewHolder;

    private int getTabType() {
        if (tabProvider != null) {
            return tabProvider.getViewType();
        }
        return 0;
    }

    private String getKeyword() {
        if (tabProvider != null) {
            return tabProvider.getSubtitle();
        }
        return "";
    }

    public void bindCallbackStar(boolean hideCallbackStar, CallbackStarListEntity.CallbackStarSingleEntityWrap starWrap) {
        if (itemView == null) return ;
        View starContainerView=itemView.findViewById(R.id.fx_search_callback_star_layout);
        if (starContainerView!=null){
            if (!hideCallbackStar && starWrap!=null){
                starContainerView.setVisibility(View.VISIBLE);
                if (callbackStarViewHolder==null){
                    callbackStarViewHolder=new CallbackStarViewHolder2(starContainerView,5);
                }
                callbackStarViewHolder.bind(starWrap, false);
            } else {
                starContainerView.setVisibility(View.GONE);
            }
        }
    }
    private void bindFeedbackEntrance(View container) {
        if (container == null) {
            return;
        }
        final String url = SearchAnchorFeedbackHelper.getAnchorFeedbackUrl();
        container.findViewById(R.id.fx_search_feedback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                if (!TextUtils.isEmpty(url)) {
                    AppFacade.showBrowser(v.getContext(), url);
                }
            }
        });
    }
    public AnchorViewHolder(View itemView, SearchItem provider) {
        super(itemView);
        tabProvider = provider;
        context = itemView.getContext();

        //anchor, feedback
        anchorInfoView = itemView.findViewById(R.id.fx_search_anchor_layout);
        feedbackEntranceView = itemView.findViewById(R.id.fx_search_feedback_layout);
        bindFeedbackEntrance(itemView);
        anchorInfoView.setOnClickListener(enterRoomListener);
        //anchor info
        avatarView = (ImageView) itemView.findViewById(R.id.fx_search_anchor_avatar);
        statusIconView = (ImageView) itemView.findViewById(R.id.fx_search_anchor_status_icon);
        liveStatusView = (LiveStatusAnimImageView) itemView.findViewById(R.id.fx_search_anchor_live_status);
        nicknameView = (TextView) itemView.findViewById(R.id.fx_search_anchor_nickname);
        fansCountView = (TextView) itemView.findViewById(R.id.fx_search_anchor_fans_count);
        roomIdView = (TextView) itemView.findViewById(R.id.fx_search_anchor_room_id);
        lastLiveTimeView = (TextView) itemView.findViewById(R.id.fx_search_anchor_last_live_time);
        channelIconView = (ImageView) itemView.findViewById(R.id.fx_search_anchor_channel_icon);
        starLevelView = (ImageView) itemView.findViewById(R.id.fx_search_anchor_star_level);
        followButton = (TextView) itemView.findViewById(R.id.fx_search_anchor_follow_btn);
        followButton.setOnClickListener(followClickListener);
        //动态
        dynamicsContainer = itemView.findViewById(R.id.fx_search_dynamics_layout);
        dynamicsRecyclerView = (RecyclerView) itemView.findViewById(R.id.fx_search_dynamics_list);
        dynamicsRecyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        dynamicsRecyclerView.setLayoutManager(layoutManager);
        dynamicsRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                atListEnd = layoutManager.findLastCompletelyVisibleItemPosition() == (dynamicsAdapter.getItemCount() - 1);

                // 滚动事件 上报动态曝光事件
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleDynamics();
                }
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                if (atListEnd && context != null && anchor != null) {
                    AppFacade.showUserInfoV2(context, anchor.userId, 0, true, false);
                    atListEnd = false;
                }
            }
        });
        itemView.findViewById(R.id.fx_search_dynamics_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null && anchor != null) {
                    StatisticsEvents.onEvent(context, SearchEventIds.EVENT_DYNAMICS_MORE_CLICK);
                    AppFacade.showUserInfoV2(context, anchor.userId, 0, true, false);
                }
            }
        });

    }

    private boolean followPending = false;
    View.OnClickListener followClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!ClickThrottle.tryAcquire1000ms()) {
                return;
            }
            final SearchAnchorEntity anchor = AnchorViewHolder.this.anchor;
            if (anchor == null) {
                return;
            }
            if (GlobalUser.getKugouId() <= 0) {
                AppFacade.startLogin(context);
            } else if (followPending) {
                return;
            } else {
                followPending = true;
                if (anchor.isFollow()) { // 取消
                    FollowHelper.unfollow(context, anchor.userId, anchor.roomId > 0, callback);
                    StarShowTracker.onEvent(context, "fx_search_cancel_click", anchor);
                } else {
                    FollowHelper.follow(context, anchor.userId, anchor.roomId > 0, callback);
                    StarShowTracker.onEvent(context, "fx_search_follow_click", anchor);
                }
            }
        }

        FollowHelper.FollowCallback callback = new FollowHelper.FollowCallback(){

            @Override
            public void onSuccess() {
                followPending = false;
            }

            @Override
            public void onFail(int code, String message) {
                followPending = false;
            }
        };
    };
    View.OnClickListener enterRoomListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickThrottle.tryAcquire1000ms()) {
                return;
            }
            final SearchAnchorEntity anchor = AnchorViewHolder.this.anchor;
            if (anchor == null) {
                return;
            }

            StarShowTracker.onEvent(context, "fx_search_zhubo_click", anchor);

            final long roomId = anchor.isPartyRoom() ? anchor.partyRoom.roomId : anchor.roomId;
            final String starName = anchor.nickname;
            final boolean isChannelRoom = anchor.isChannelRoom();
            if (!AppFacade.tryShowUserInfoByKugouId(v.getContext(), anchor.kugouId, anchor.isCommonOfflineRoom())) {
                StatisticsEvents.onEvent(v.getContext(), "fx3_search_have_resourt_enterroom");
                if (getTabType() == 2) {
                    StatisticsEvents.onEvent(v.getContext(), "fx3_search_searchresourt_enterroom");
                } else if (getTabType() == 0) {
                    StatisticsEvents.onEvent(v.getContext(), "fx3_search_search_history_enterroom");
                } else if (getTabType() == 1) {
                    StatisticsEvents.onEvent(v.getContext(), "fx3_search_recmmend_enterroom");
                }

                if (anchor.isYSRoom()) {
                    CoreProvider.getProvider().getYsRoomHost().openKuqunChatFragmentByKgId(com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.getTopActivity(), anchor.getVoiceLiveMasterId(), 31, "", "105_16", null); //搜索结果 传曲组recomSource
                } else {
                    MobileLiveRoomListEntity roomListEntity = new MobileLiveRoomListEntity(false);
                    ArrayList<MobileLiveRoomListItemEntity> roomListItems = new ArrayList<MobileLiveRoomListItemEntity>();
                    MobileLiveRoomListItemEntity itemEntity = new MobileLiveRoomListItemEntity();
                    itemEntity.setRoomId(roomId);
                    itemEntity.setNickName(starName);
                    roomListItems.add(itemEntity);
                    roomListEntity.setLiveRoomLists(roomListItems);
                    roomListEntity.setHasNextPage(false);

                    FALiveRoomRouter liveRoomRouter = FALiveRoomRouter.obtain()
                            .setLiveRoomListEntity(roomListEntity).setRefer(901);
                    liveRoomRouter.setStarSignType(anchor.getSignType());

                    Source source = SearchEntryHelper.getEnterSource();
                    source.setSuffix("105_16");// 加一个suffix=105_16
                    if (CoreProvider.isDorvatiaMode()) {
                        if (source != null) {
                            source.setSourceType(-1);
                        }

                        liveRoomRouter.setFAKeySource(source).setIsOfficialChannelRoom(isChannelRoom)
                                .enter(v.getContext());
                    } else {
                        if (anchor.isPartyRoom()) {
                            liveRoomRouter.setFAKeySource(source).
                                    setCategorySource(0, "new_search_1").
                                    setIsPartyRoom(true).
                                    enter(v.getContext());
                        } else {
                            liveRoomRouter.setFAKeySource(source).
                                    setCategorySource(0, "new_search_1").
                                    setIsOfficialChannelRoom(isChannelRoom).
                                    enter(v.getContext());
                        }
                    }
                }
            }
        }
    };

    private void updateFollowButton() {
        if (anchor == null) {
            return;
        }
        if (anchor.userId == GlobalUser.getUserId()) { // 自己是不能关注自己的
            followButton.setVisibility(View.GONE);
            return;
        }
        followButton.setVisibility(View.VISIBLE);

        if (anchor.isFollow()) {
            followButton.setText("");
            followButton.setTextColor(ColorUtils2.parseColorOrDefault("", R.color.fx_search_accent));
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(ScreenUtil.dp2px(context, 15.0F));
            drawable.setColor(ColorUtils2.parseColorOrDefault("", R.color.fx_search_accent));
            followButton.setBackground(drawable);
        } else {
            followButton.setText("");
            followButton.setTextColor(0xffffffff);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(ScreenUtil.dp2px(context, 15.0F));
            drawable.setColor(SkinColorManager.getInstance().getColor4(SkinColorType.COMMON_WIDGET));
            followButton.setBackground(drawable);
        }
    }

    public void bindAnchor(SearchAnchorEntity anchor) {
        followPending = false;
        if (anchor == null) {
            return;
        }
        this.anchor = anchor;
        anchorInfoView.setVisibility(anchor.isShowAnchorInfo() ? View.VISIBLE : View.GONE);
        feedbackEntranceView.setVisibility(anchor.isShowFeedBackEntrance() ? View.VISIBLE : View.GONE);
        if (!anchor.isShowAnchorInfo()) {
            return;
        }

        ImageLoader.with2(avatarView.getContext())
                .buildRequest(ImageUrlHelper.formatImageUrl(anchor.logo, ""))
                .asCircle()
                .placeholder(R.drawable.fx_default_avatar)
                .into(avatarView);
        String fansCount = "" + NumberFormatUtils.formatCount((long) anchor.fansCount);
        fansCountView.setText(fansCount + "");
        String roomId = anchor.roomId + "";
        roomIdView.setText(roomId + "");
        String nickName = TextUtils.isEmpty(anchor.nickname) ? "" : StringUtils2.ellipsize(anchor.nickname.trim(), 18, true);
        String keyword = TextUtils.isEmpty(getKeyword()) ? "" : getKeyword().trim();
        SpannableString nickNameText = new SpannableString(nickName);
        if (!TextUtils.isEmpty(keyword)) {
            KeywordHighlighter.highlight(keyword.toLowerCase(), nickName.toLowerCase(), nickNameText, 0, itemView);
        }
        nicknameView.setText(nickNameText);
        updateFollowButton();
        if (anchor.isChannelRoom()) { //直播间为频道房
            starLevelView.setVisibility(View.GONE);
            channelIconView.setVisibility(View.GONE);
        } else { //直播间为普通房
            starLevelView.setVisibility(View.VISIBLE);
            RichLevelUtils.setStarLevelImage(itemView.getContext(), anchor.starLevel, starLevelView);
            channelIconView.setVisibility(View.GONE);
        }

        //直播状态
        if (anchor.isVideoPartyRoom()) { //视频轰趴
            statusIconView.setImageResource(R.drawable.fx_search_video_party_icon);
            statusIconView.setVisibility(View.VISIBLE);
            liveStatusView.setStatusType(ColorUtils2.parseColorOrDefault("", R.color.fx_search_accent));
            liveStatusView.startLoop();
            liveStatusView.setVisibility(View.VISIBLE);
            lastLiveTimeView.setVisibility(View.GONE);
        } else if (anchor.isPartyRoom()) {
            statusIconView.setImageResource(R.drawable.fx_search_party_icon);
            statusIconView.setVisibility(View.VISIBLE);
            liveStatusView.setStatusType(ColorUtils2.parseColorOrDefault("", R.color.fx_search_accent));
            liveStatusView.startLoop();
            liveStatusView.setVisibility(View.VISIBLE);
            lastLiveTimeView.setVisibility(View.GONE);
            if (anchor.isPartyRoomStar()) {
                starLevelView.setVisibility(View.VISIBLE);
                RichLevelUtils.setStarLevelImage(itemView.getContext(), anchor.starLevel, starLevelView);
            } else {
                starLevelView.setVisibility(View.GONE);
            }
        } else if (anchor.isYSRoom()) {
            statusIconView.setImageResource(R.drawable.fx_search_voice_room_icon);
            statusIconView.setVisibility(View.VISIBLE);
            liveStatusView.setStatusType(ColorUtils2.parseColorOrDefault("", R.color.fx_search_accent));
            liveStatusView.startLoop();
            liveStatusView.setVisibility(View.VISIBLE);
            lastLiveTimeView.setVisibility(View.GONE);
        } else if (anchor.isLiving()) { //视频直播
            statusIconView.setImageResource(R.drawable.fx_search_living_icon);
            statusIconView.setVisibility(View.VISIBLE);
            liveStatusView.setStatusType(ColorUtils2.parseColorOrDefault("", R.color.fx_search_accent));
            liveStatusView.startLoop();
            liveStatusView.setVisibility(View.VISIBLE);
            lastLiveTimeView.setVisibility(View.GONE);
        } else {
            statusIconView.setVisibility(View.GONE);
            liveStatusView.stopLoop();
            liveStatusView.setVisibility(View.GONE);
            lastLiveTimeView.setVisibility(View.VISIBLE);
            lastLiveTimeView.setText(TimeUtils.formatLiveTime(anchor.lastLiveTime * 1000L) + "");
        }
    }

    public void bindDynamics(DynamicsDetailEntity detailEntity) {
        reportedDynamicIds.clear();
        if (detailEntity == null || detailEntity.list == null || detailEntity.list.isEmpty()) {
            dynamicsContainer.setVisibility(View.GONE);
            return;
        }
        dynamicsContainer.setVisibility(View.VISIBLE);
        if (dynamicsAdapter == null) {
            dynamicsAdapter = new DynamicsDetailAdapter(context);
            dynamicsRecyclerView.setAdapter(dynamicsAdapter);
        }
        dynamicsAdapter.setDetailEntity(detailEntity);
        dynamicsAdapter.setItems(detailEntity.list);
    }

    private List<String> reportedDynamicIds = new ArrayList<>();

    public void reportVisibleDynamics() {
        if (layoutManager == null || dynamicsAdapter == null || dynamicsContainer == null || dynamicsContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        if (start < 0 || end < 0 || start > end || end >= dynamicsAdapter.getItemCount()) {
            return;

        }
        DynamicsDetailEntity.DynamicsItem item;
        while (start <= end) {
            item = dynamicsAdapter.getItem(start);
            start++;
            if (reportedDynamicIds.contains(item.id) || TextUtils.isEmpty(item.id)) {
                continue;
            }
            DynamicEventHelper.onEvent(context, "fx_dynamics_content_show", FAConstant.getDynamicPlayType(), item, 13);
            StatisticsEvents.onEvent(context, SearchEventIds.EVENT_DYNAMICS_SHOW, SeparatedJoiner.of("#").append(
                    item.contentType).append(item.id).build(), String.valueOf(item.kugouId));
            reportedDynamicIds.add(item.id);
        }
    }
}
