package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreMessageHandler;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.GiftSendMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.TalentShowGiftEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.adapter.PartyUserAdapter;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationExtraInfo;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RelationshipEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrRelationNotifyEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 派对房送礼-选择主播面板
 */
public class PrSendTargetSelectDelegate extends Delegate implements View.OnClickListener, SocketListener {

    // 1.主播面板相关
    private View expandButton;
    private ImageView avatarView, toggleIcon;
    private ImageView avatarView2, avatarView3;
    private TextView subtitleText;
    private TextView nameText, userCardView;

    private View panel;
    private RecyclerView userList;
    private PartyUserAdapter userAdapter;

    // 3. 全麦送礼相关
    private ImageView selectToggle;
    private View sendButton;
    private ImageView rotatingIcon;
    private PopupBuilder tipPopup;
    private Runnable dismissTask;

    // 4. 通用
    private TextView tipText;
    private View tipView;
    private boolean sendAll;

    private View maskView;
    private ObjectAnimator slideInAnimator;
    private ObjectAnimator slideOutAnimator;
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;

    // 当前选中的目标
    private MicLocationInfoEntity.LocationListBean selectedUser; // 目标用户,可选
    private GiftTarget target;    // 送礼目标

    // 礼物消息发送器
    private GiftStoreMessageHandler giftSender;

    // 送礼目标来源
    private int sourceType;

    // 候选用户(麦位列表)
    private List<MicLocationInfoEntity.LocationListBean> candidates;
    // 全麦用户(不含自己)
    private List<MicLocationInfoEntity.LocationListBean> onMicUsers;
    // 全麦送礼模式
    public boolean isBatchMode() {
        return selectToggle != null && selectToggle.isSelected();
    }

    private BatchModeListener l;

    public void setListener(BatchModeListener l) {
        this.l = l;
    }

    public interface BatchModeListener {
        void onBatchModeChanged(boolean isBatchMode);
    }

    private boolean blindboxMode;

    private Gson gson = new Gson();

    public PrSendTargetSelectDelegate(Activity activity, GiftStoreMessageHandler m) {
        super(activity);
        giftSender = m;
        SocketManager.register(LiveRoomInOneStaticCache.getRoomId3(), this, new int[]{});
    }

    /**
     * 1.选择主播面板初始化&绑定事件
     */
    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        View view = rootView.findViewById(ResourceIds.IdRes.pr_target_list_layout);
        if (view instanceof ViewStub) {
            view = ((ViewStub) view).inflate();
        }
        panel = view;

        // 初始化选中主播面板，相关的view
        expandButton = rootView.findViewById(ResourceIds.IdRes.pr_target_info_layout);
        avatarView = rootView.findViewById(ResourceIds.IdRes.pr_target_avatar);
        subtitleText = rootView.findViewById(ResourceIds.IdRes.pr_target_subtitle);
        nameText = rootView.findViewById(ResourceIds.IdRes.pr_target_name);
        toggleIcon = rootView.findViewById(ResourceIds.IdRes.pr_target_arrow);
        userCardView = rootView.findViewById(ResourceIds.IdRes.pr_target_user_card);
        userCardView = rootView.findViewById(ResourceIds.IdRes.pr_target_user_card);
        selectToggle = rootView.findViewById(ResourceIds.IdRes.pr_send_all_check);
        sendButton = rootView.findViewById(ResourceIds.IdRes.pr_send_all_layout);
        rotatingIcon = rootView.findViewById(ResourceIds.IdRes.pr_send_all_arrow);
        avatarView2 = rootView.findViewById(ResourceIds.IdRes.pr_target_avatar2);
        avatarView3 = rootView.findViewById(ResourceIds.IdRes.pr_target_avatar3);

        sendButton.setOnClickListener(this);

        tipText = rootView.findViewById(ResourceIds.IdRes.pr_relation_tip_text);
        tipView = rootView.findViewById(ResourceIds.IdRes.pr_relation_tip_btn);
        tipView.setOnClickListener(this);
        tipText.setOnClickListener(this);
        maskView = rootView.findViewById(ResourceIds.IdRes.pr_target_list_mask);
        userCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (target != null && giftSender != null) {
                    MobileViewerEntity e = new MobileViewerEntity();
                    e.userId = target.getUserId();
                    e.nickName = target.getUserName();
                    giftSender.dispatchMessage(createMessage(9));
                    giftSender.handleMessage(createMessageWithObject(700, e));
                    StatisticsEvents.onEvent(activity, "fx_party_room_giftpanel_usercard_click", LiveRoomInOneStaticCache.getRoomIdString(), String.valueOf(target.kugouId));
                }
            }
        });

        userList = panel.findViewById(ResourceIds.IdRes.pr_target_recycler);
        userAdapter = new PartyUserAdapter(getContext2());
        userAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MicLocationInfoEntity.LocationListBean model = userAdapter.getItem(position);
                if (selectedUser == null || selectedUser.getKugouId() != model.getKugouId()) {
                    StatisticsEvents.onEvent(activity, "fx_party_room_giftpanel_user_choose_click"
                            , LiveRoomInOneStaticCache.getRoomIdString()
                            , PartyUserAdapter.getMicLabel(model)
                            , String.valueOf(model.getKugouId()));
                }

                postTargetEvent(model);
                hidePanel();
            }
        });

        FixGridLayoutManager mgr = new FixGridLayoutManager(activity, 4);
        mgr.setLogTag("PrSendTargetSelectDelegate");
        userList.setLayoutManager(mgr);
        userList.setAdapter(userAdapter);


        // 2.请求关系+选择主播列表面板逻辑
        expandButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (sourceType == 8
                                                        || sourceType == 11) {
                                                    if (panel.getVisibility() == View.VISIBLE) {
                                                        updateViews(false);
                                                        hidePanel();
                                                    } else {
                                                        // 全麦送礼模式下不展开列表
                                                        if (isBatchMode()) {
                                                            return;
                                                        }
                                                        updateViews(true);
                                                        showPanel();
                                                        StatisticsEvents.onEvent(activity, "fx_party_room_giftpanel_change_btn_click", LiveRoomInOneStaticCache.getRoomIdString());
                                                    }
                                                }
                                            }
                                        }
        );
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePanel();
                updateViews(false);
            }
        });

    }

    public void onTargetChanged(GiftTarget ntarget) {
        if (ntarget != null) {
            sourceType = ntarget.fromSource;
            candidates = PartyRoomHelper2.getMicLocationList();
            onMicUsers = filterUsers(candidates);
            selectTarget(ntarget, candidates);
            updateViews(false);
        } else {
            tipText.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }
    }

    public void refreshTargets() {
        // 刷新关系提示
        updateTip(target);
        updateViews(false);
        // 收起用户列表
        if (panel != null && panel.getVisibility() == View.VISIBLE) {
            hidePanel();
        }

        MicLocationInfoEntity.LocationListBean giftInfo = null;
        int giftCnt = 0;

        boolean isBatchMode = isBatchMode();
        if (isBatchMode) {
            if (!CollectionUtils.isEmpty(onMicUsers)) {
                giftInfo = onMicUsers.get(0);
                giftCnt = onMicUsers.size();
            }
        } else {
            giftCnt = 1;
            if (!CollectionUtils.isEmpty(candidates)) {
                giftInfo = candidates.get(0);
            }
        }

        // 派发选中对象事件
        postTargetEvent(giftInfo);

        // 设置礼物数量
        if (giftSender != null) {
            giftSender.dispatchMessage(createMessageWithObj(
                    28, giftCnt, 0, isBatchMode));
        }

        // 送礼模式变化
        if (l != null) {
            l.onBatchModeChanged(isBatchMode);
        }
    }

    private void postTargetEvent(MicLocationInfoEntity.LocationListBean model) {
        if (model != null) {
            GiftTarget giftTarget = new GiftTarget(model.getUserId(), model.getKugouId(), model.getUserName(), model.getUserLogo());
            giftTarget.fromSource = sourceType;
            // 送礼目标变化
            EventBus2.getDefault().post(new TalentShowGiftEvent(giftTarget));
        }
    }

    // 刷新目标信息区（头像、名称、展开箭头、全麦按钮）
    public void updateViews(boolean isShowing) {
        if (target != null) {
            boolean isBatchMode = isBatchMode();
            // 1. 主信息区：头像+名称
            if (isBatchMode) {
                // 设置副标题为空字符串
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText("");
                if (!CollectionUtils.isEmpty(onMicUsers)) {
                    int micNum = onMicUsers.size();
                    nameText.setText(String.format("", micNum));

                    if (micNum == 1) {
                        loadAvatar(avatarView, onMicUsers.get(0).getUserLogo());
                        loadAvatar(avatarView2, null);
                        loadAvatar(avatarView3, null);
                    } else if (micNum == 2) {
                        loadAvatar(avatarView, onMicUsers.get(0).getUserLogo());
                        loadAvatar(avatarView2, onMicUsers.get(1).getUserLogo());
                        loadAvatar(avatarView3, null);
                    } else {
                        loadAvatar(avatarView, onMicUsers.get(0).getUserLogo());
                        loadAvatar(avatarView2, onMicUsers.get(1).getUserLogo());
                        loadAvatar(avatarView3, onMicUsers.get(2).getUserLogo());
                    }
                }
            } else {
                loadAvatar(avatarView, target.logoUrl);
                String subTitle = PartyUserAdapter.getMicLabel(selectedUser);
                if (TextUtils.isEmpty(subTitle)) {
                    subtitleText.setVisibility(View.GONE);
                } else {
                    subtitleText.setVisibility(View.VISIBLE);
                    subtitleText.setText(subTitle);
                }
                nameText.setText(target.getUserName());
                avatarView2.setVisibility(View.GONE);
                avatarView3.setVisibility(View.GONE);
            }
            if (sourceType == 8
                    || sourceType == 11) {
                expandButton.setBackgroundResource(ResourceIds.DrawableRes.pr_target_info_btn_bg);
                toggleIcon.setVisibility(isBatchMode ? View.GONE : View.VISIBLE);
                toggleIcon.setImageResource(isShowing ? ResourceIds.DrawableRes.pr_arrow_expanded : ResourceIds.DrawableRes.pr_arrow_collapsed);
                userCardView.setVisibility(View.GONE);
                sendButton.setVisibility(canBatchSend() && !blindboxMode ? View.VISIBLE : View.GONE);
            } else {
                expandButton.setBackgroundResource(ResourceIds.ColorIds.pr_target_info_bg);
                toggleIcon.setVisibility(View.GONE);
                userCardView.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
            }
        }
    }

    private void loadAvatar(ImageView view, String url) {
        if (view == null)
            return;
        boolean isBatchMode = isBatchMode();
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            ImageLoader.with2(getContext2()).buildRequest(ImageUrlHelper.formatImageUrl(url, ""))
                    .asCircle()
                    .placeholder(ResourceIds.DrawableRes.pr_default_avatar)
                    .border(DisplayUtils.dip2px(getContext2(), isBatchMode ? 1 : 0), getResources2().getColor(ResourceIds.ColorIds.pr_avatar_border))
                    .into(view);
        }
    }

    private void selectTarget(GiftTarget target, List<MicLocationInfoEntity.LocationListBean> list) {
        this.target = target;
        selectedUser = null;
        if (userAdapter != null && target != null && list != null) {
            for (int i = 0; i < list.size(); i++) {
                MicLocationInfoEntity.LocationListBean locationListBean = list.get(i);
                if (locationListBean.getKugouId() == target.kugouId) {
                    selectedUser = locationListBean;
                    locationListBean.setSelected(true);
                } else {
                    locationListBean.setSelected(false);
                }
            }
            userAdapter.setData(new ArrayList<>(list));
        }
        updateTip(target);
    }

    private void showPanel() {
        if (slideInAnimator != null) {
            slideInAnimator.start();
        } else {
            panel.setVisibility(View.INVISIBLE);
            panel.post(new Runnable() {
                @Override
                public void run() {
                    slideInAnimator = ObjectAnimator.ofFloat(userList, "translationY", new float[]{(float) (-userList.getHeight()), 0.0f});
                    slideInAnimator.setDuration(300);
                    slideInAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            super.onAnimationStart(animator);
                            panel.setVisibility(View.VISIBLE);
                        }
                    });
                    slideInAnimator.start();
                }
            });
        }
        if (fadeInAnimator != null) {
            fadeInAnimator.start();
        } else {
            fadeInAnimator = ObjectAnimator.ofFloat(maskView, "alpha", new float[]{0.0f, 1.0f});
            fadeInAnimator.setDuration(300);
            fadeInAnimator.start();
        }
    }

    public void hidePanel() {
        if (panel != null && panel.getVisibility() == View.VISIBLE) {
            if (slideOutAnimator != null) {
                slideOutAnimator.start();
            } else {
                slideOutAnimator = ObjectAnimator.ofFloat(userList, "translationY", new float[]{0.0F, (float) (-userList.getHeight())});
                slideOutAnimator.setDuration(300L);
                slideOutAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        panel.setVisibility(View.GONE);
                    }
                });
                slideOutAnimator.start();
            }

            if (fadeOutAnimator != null) {
                fadeOutAnimator.start();
            } else {
                fadeOutAnimator = ObjectAnimator.ofFloat(maskView, "alpha", new float[]{1.0F, 0.0F});
                fadeOutAnimator.setDuration(300L);
                fadeOutAnimator.start();
            }
        }
    }

    // 红包，重置全麦送礼信息
    public void reset() {
        if (!LiveRoomInOneStaticCache.isAnyRedPacketEntranceShown() && !LiveRoomInOneStaticCache.isFlowRedPackageShown())
            return;

        if (selectToggle != null) {
            selectToggle.setSelected(false);
            refreshTargets();

            if (dismissTask != null) {
                selectToggle.removeCallbacks(dismissTask);
            }
            if (giftSender != null) {
                // 重置全麦礼物数量
                giftSender.dispatchMessage(createMessageWithObject(28, Integer.valueOf(0)));
            }
        }

        if (rotatingIcon != null) {
            rotatingIcon.animate().cancel();
        }

        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    // 送礼箭头 旋转1圈动画
    public void startRotation() {
        if (rotatingIcon != null && sourceType == 8 && canBatchSend()) {
            rotatingIcon.setRotation(0);
            rotatingIcon.animate()
                    .rotation(360)
                    .setDuration(2000)
                    .start();
        }
    }


    /**
     * 2.选中主播+请求关系+关系面板逻辑
     */
    private void updateTip(GiftTarget gtarget) {
        // 功能开关
        if (!FAConstant.isPartyRoomRelationOpen()) {
            sendAll = false;
            tipText.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            return;
        }

        // 部分来源、目标为自己或全麦模式下不显示关系提示
        if (sourceType == 8
                || sourceType == 11
                || gtarget == null
                || gtarget.kugouId == GlobalUser.getKugouId()
                || isBatchMode()) {
            sendAll = false;
            tipText.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            return;
        }

        // 麦上用户展示提示
        if (PartyRoomHelper2.isOnMic(gtarget.kugouId)
                && sourceType == 12) {
            showTip(false, "");
        } else {
            sendAll = false;
            tipText.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }

        // 送礼面板，再请求一次关系
        requestRelation(GlobalUser.getKugouId(), gtarget.kugouId);
    }

    private void showTip(boolean isSendAll, String tip) {
        tipText.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
        this.sendAll = isSendAll;
        if (tipText != null && tip != null) {
            tipText.setText(tip);
        }
    }

    private void requestRelation(final long kugouId, final long targetKugouId) {
        if (kugouId == 0) {
            return;
        }
        PartyProtocolFactory.getProtocol().getMicLocationExtraInfo(kugouId, targetKugouId, new NetworkCallbacks.ObjectCallback<MicLocationExtraInfo>() {
            @Override
            public void onSuccess(MicLocationExtraInfo result) {
                handleResult(result);
            }

            public void handleResult(final MicLocationExtraInfo entity) {
                if (isActivityUnavailable()) {
                    return;
                }

                if (entity == null || entity.relationList == null || target == null
                        || target.kugouId != targetKugouId) {
                    return;
                }
                boolean isFriend = false;
                String relationTip = "";
                for (final RelationshipEntity p : entity.relationList) {
                    if (p != null
                            && p.intiKugouId > 0
                            && p.intiKugouId == kugouId
                            && !TextUtils.isEmpty(p.relationFirstName)) {
                        isFriend = true;
                        relationTip = p.relationFirstName;
                        break;
                    }
                }

                if (isFriend) {
                    showTip(true, "" + relationTip);
                    return;
                }

                // 无关系时，麦上用户继续显示提示
                if (PartyRoomHelper2.isOnMic(target.kugouId)
                        && sourceType == 12) {
                    showTip(false, "");
                }

            }

            @Override
            public void onFail(final Integer code, final String msg) {
                if (isActivityUnavailable()) {
                    return;
                }
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
            }
        });
    }

    @Override
    public void onSocketMessage(SocketMessage msg) {
        if (msg.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
            return;
        }
        GiftSendMsg gift = null;
        if (msg.body != null)
            gift = gson.fromJson(msg.body, GiftSendMsg.class);
        else if (msg.payload instanceof GiftSendMsg)
            gift = (GiftSendMsg) msg.payload;

        if (gift != null && gift.content != null) {
            if (sourceType == 8
                    || sourceType == 11) {
                GiftTarget gtarget = new GiftTarget(gift.content.receiverid, gift.content.receiverkgid, gift.content.receivername, gift.content.receiverUserLogo);
                PartyRoomHelper2.updateLastReceiver(gtarget);
            }
        }
    }

    private void sendToUser(long kugouId) {
        if (giftSender != null) {
            StatisticsEvents.onEvent(getContext2(), StatisticsEvents.partyRoomGiftpanelRelationshipBtnClick, String.valueOf(kugouId));

            giftSender.dispatchMessage(createMessage(9));
            giftSender.handleMessage(createMessageWithObject(
                    205306, kugouId));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.IdRes.pr_relation_tip_text || id == ResourceIds.IdRes.pr_relation_tip_btn) {
            if (GlobalUser.isLogin()) {
                if (sendAll) {
                    if (giftSender != null) {
                        giftSender.dispatchMessage(createMessage(9));
                        giftSender.handleMessage(createMessage(205307));
                    }
                } else {
                    MicLocationInfoEntity.LocationListBean user = selectedUser;
                    if (user == null) {
                        FxToast.showToastWithType(view.getContext(), "还没选择用户", 0, 1);
                        return;
                    } else {
                        sendToUser(user.getKugouId());
                    }
                }
            } else {
                DorvatiaRouter.startLogin(getContext2());
                return;
            }
        } else if (id == ResourceIds.IdRes.pr_send_all_layout) {
            // 全麦用户检查
            if (CollectionUtils.isEmpty(onMicUsers)) {
                if (PartyRoomHelper2.isOnMic()) {
                    FxToast.showToast(getContext2(), "全麦送礼无法送给自己", 1);
                } else {
                    FxToast.showToast(getContext2(), "当前没有在麦用户", 1);
                }
                return;
            }
            if (selectToggle != null) {
                boolean isBatchMode = selectToggle.isSelected();
                selectToggle.setSelected(!isBatchMode);
                refreshTargets();
            }
        }
    }

    // 关系变化通知，送礼面板显示中时重新请求关系
    public void onEventMainThread(PrRelationNotifyEvent event) {
        if (event.content != null) {
            long kugouId = event.content.kugouId;
            long intiKugouId = event.content.intiKugouId;
            if (kugouId == GlobalUser.getKugouId()) {
                GiftTarget giftTarget = this.target;
                if (giftTarget != null && giftTarget.kugouId == intiKugouId) {
                    if (giftSender != null && giftSender.isAvailable()) {
                        requestRelation(kugouId, intiKugouId);
                    }
                }
            }
        }
    }


    /**
     * 3.全麦送礼模式开关
     */
    private List<MicLocationInfoEntity.LocationListBean> filterUsers(List<MicLocationInfoEntity.LocationListBean> users) {
        List<MicLocationInfoEntity.LocationListBean> list = new ArrayList<>();
        if (users == null || users.isEmpty())
            return list;
        // 排除自己
        for (MicLocationInfoEntity.LocationListBean u : users) {
            if (u == null)
                continue;
            if (u.getKugouId() == GlobalUser.getKugouId())
                continue;
            if (u.getKugouId() <= 0)
                continue;
            list.add(u);
        }
        return list;
    }

    /**
     * 4.工具方法
     */
    // 全麦模式下返回麦上接收者列表
    public List<GiftTarget> getBatchTargets() {
        List<GiftTarget> rv = null;
        if (isBatchMode() && !CollectionUtils.isEmpty(onMicUsers)) {
            rv = new ArrayList<>();
            for (MicLocationInfoEntity.LocationListBean u : onMicUsers) {
                if (u == null)
                    continue;
                if (u.getKugouId() <= 0)
                    continue;
                GiftTarget giftTarget = new GiftTarget(u.getUserId(), u.getKugouId(), u.getUserName(), u.getUserLogo());
                rv.add(giftTarget);
            }
        }
        return rv;
    }

    private void showBatchTip() {
        if (selectToggle == null
                || view == null
                || blindboxMode
                || SpUtils.getValue(getContext2(), "KEY_PARTY_ROOM_GIFT_SEND_ALL_USER", false)) {
            return;
        }

        int padding = DisplayUtils.dip2px(getContext2(), 10f);
        int offsetV = DisplayUtils.dip2px(getContext2(), 5);
        SpUtils.putValue(getContext2(), "KEY_PARTY_ROOM_GIFT_SEND_ALL_USER", true);
        EasyTipsView contentView = new EasyTipsView(getContext2(), getResources2().getColor(ResourceIds.ColorIds.pr_tips_bg)
                , 2, 0.91f, padding, offsetV, padding, padding);
        contentView.setTextColor(getResources2().getColor(ResourceIds.ColorIds.pr_tips_text));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        contentView.setText("勾选后可一次性给麦上用户送礼");
        contentView.setTypeface(null, Typeface.BOLD);
        tipPopup = PopupBuilder.create(activity)
                .setContentView(contentView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setBackgroundDim(false)
                .build();
        tipPopup.getPopupWindow().setClippingEnabled(false);
        tipPopup.showAtAnchor(selectToggle, 1, 4, DisplayUtils.dip2px(getContext2(), 10), -DisplayUtils.dip2px(getContext2(), 8f));

        if (dismissTask == null) {
            dismissTask = new Runnable() {
                @Override
                public void run() {
                    if (tipPopup != null && tipPopup.isShowing()) {
                        tipPopup.dismiss();
                    }
                }
            };
        }

        selectToggle.postDelayed(dismissTask, 5 * 1000);
    }

    @Override
    public void destroy() {
        super.destroy();
        blindboxMode = false;
        SocketManager.unregister(LiveRoomInOneStaticCache.getRoomId3(), this);
    }

    /**
     * 5.当前发送(盲盒)礼物信息更新
     */
    public void updateGift(GiftListInfo.GiftList gift, long balanceCoin) {
        // 盲盒礼物 不显示全麦送礼扩展按钮
        if (gift.isPrBlindboxGift()
                || ((LiveRoomInOneStaticCache.isRedPacketEntranceShown() || LiveRoomInOneStaticCache.isFlowRedPackageShown())
                && (gift.mExtAttrObj == null || !gift.mExtAttrObj.isEnableBatchSend()))) {
            sendButton.setVisibility(View.GONE);
            selectToggle.setSelected(false);
            blindboxMode = true;

            // 恢复单个目标的显示
            if (target != null) {
                loadAvatar(avatarView, target.logoUrl);
                String subTitle = PartyUserAdapter.getMicLabel(selectedUser);
                if (subtitleText != null) {
                    if (TextUtils.isEmpty(subTitle)) {
                        subtitleText.setVisibility(View.GONE);
                    } else {
                        subtitleText.setVisibility(View.VISIBLE);
                        subtitleText.setText(subTitle);
                    }
                }
                if (nameText != null) {
                    nameText.setText(target.getUserName());
                }
                if (avatarView2 != null && avatarView3 != null) {
                    avatarView2.setVisibility(View.GONE);
                    avatarView3.setVisibility(View.GONE);
                }
                if (toggleIcon != null) {
                    toggleIcon.setVisibility(View.VISIBLE);
                    toggleIcon.setImageResource(ResourceIds.DrawableRes.pr_arrow_collapsed);
                }
            }
        } else {
            // 全麦送礼按钮
            if (sourceType == 8
                    || sourceType == 11) {
                sendButton.setVisibility(canBatchSend() ? View.VISIBLE : View.GONE);
                // 第一次使用全麦送礼提示
                showBatchTip();
            } else {
                sendButton.setVisibility(View.GONE);
            }
            blindboxMode = false;
        }

        // 全麦送礼数量复位
        if (!isSendButtonVisible() && giftSender != null) {
            giftSender.dispatchMessage(createMessageWithObject(28, Boolean.valueOf(false)));
        }
    }

    private boolean canBatchSend() {
        return FAConstant.isPartyRoomAllMicGiftOpen();
    }

    private boolean isSendButtonVisible() {
        return sendButton != null && sendButton.getVisibility() == View.VISIBLE;
    }

}
