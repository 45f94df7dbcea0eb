package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.AllInOneGiftAgent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftNoticeAreaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseMobileLiveRoomActivity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ArtPkPanel;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.PublicScreenStateEvent;
import com.zaltatro.dorvatia.modul.mobilelive.widget.SlideRelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 竖屏房间
 * 1.聊天、进出房、机器人消息
 * 2.滑出公屏(收起、过滤入口)
 */
public class MobileLivePublicScreenPanel extends ResettableMediaDelegate implements View.OnClickListener {

    private View publicScreenView;
    private ImageView closeButton; // 收起
    private View filterChatView; // 过滤入口(优化聊天布局)
    private ImageView filterChatIcon;
    private TextView filterChatTips;
    private View giftNoticeView; // 礼物公告
    private View enterRoomLayout; // 进出房
    private View chatLayout; // 聊天布局

    private GiftNoticeAreaDelegate robotPanel; // 礼物公告
    private MobileLivePublicMsgList chatPanel; // 聊天消息
    private MobileLiveEnterRoomPanel enterRoomPanel; // 进出房消息
    private ArtPkPanel viewerCallback; // 进场回调
    private AllInOneGiftAgent giftAgent;
    private List<View> slideViews;

    private final long animDuration = 300l;
    private volatile boolean publicScreenOpen = true;


    public MobileLivePublicScreenPanel(Activity activity, LiveViewerHelper media) {
        super(activity, media);
        showListener = new ShowPanelListener(this);
        hideListener = new HidePanelListener(this);
    }

    private boolean panelShown = false;

    private ShowPanelListener showListener;
    private HidePanelListener hideListener;
    private AnimatorSet animSet = new AnimatorSet();

    private View layoutContainer;

    @Override
    public void bindView(View parent) {
        super.bindView(parent);
        if (view != null) {
            layoutContainer = view.findViewById(R.id.fa_layout_container);
            if (layoutContainer != null && MobileLiveHelper.isPublicScreenEnabled() && MobileLiveStaticCache.isMicLocked()) {
                final boolean isSlideToPublicScreenEnabled = FAConstant.isSlideToPublicScreenEnabled();
                if (!isSlideToPublicScreenEnabled) {
                    return;
                }
                layoutContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                touchDownX = event.getRawX();
                                touchDownY = event.getRawY();
                                break;

                            case MotionEvent.ACTION_UP:
                                float touchUpX = event.getRawX();
                                float touchUpY = event.getRawY();
                                dragOffsetX = touchUpX - touchDownX;
                                if (!MobileLiveStaticCache.isPartyModeEnabled() && dragOffsetX > 100
                                        && MobileLiveHelper.isPublicScreenEnabled()) {
                                    forwardMessage(Delegate.createMessage(20536));
                                }
                                break;
                        }
                        return true;
                    }
                });
            }
        }
    }

    private float touchDownX, touchDownY, dragOffsetX;

    private void initPublicScreen() {
        if (view == null) return;
        layoutContainer = view.findViewById(R.id.fa_layout_container);
        if (publicScreenView == null) {
            View stub = view.findViewById(R.id.fa_moblie_live_public_screen_stub);
            if (stub == null) {
                return;
            }
            if (stub instanceof ViewStub) {
                publicScreenView = ((ViewStub) stub).inflate();
            } else {
                publicScreenView = stub;
            }
            if (publicScreenView != null) {
                if (publicScreenView instanceof SlideRelativeLayout) {
                    ((SlideRelativeLayout) publicScreenView).setSlideListener(new SlideRelativeLayout.SlideListener() {
                        @Override
                        public void onSlide(int deltaX, int deltaY) {
                            // 向左滑动
                            if (!MobileLiveStaticCache.isPartyModeEnabled()) {
                                if (deltaX < -100 && MobileLiveHelper.isPublicScreenEnabled())
                                    hidePanel();
                            }
                        }
                    });
                }
                closeButton = (ImageView) publicScreenView.findViewById(R.id.public_screen_close);
                filterChatView = publicScreenView.findViewById(R.id.public_screen_filter_chat);
                filterChatIcon = (ImageView) publicScreenView.findViewById(R.id.public_screen_filter_chat_icon);
                filterChatTips = (TextView) publicScreenView.findViewById(R.id.public_screen_filter_chat_tips);

                giftNoticeView = publicScreenView.findViewById(R.id.fa_mobile_gift_notice);// 礼物公告
                enterRoomLayout = publicScreenView.findViewById(R.id.public_screen_enter_room_layout);// 进出房
                chatLayout = publicScreenView.findViewById(R.id.fa_room_chat_layout);// 聊天布局

                filterChatView.setOnClickListener(this);
                closeButton.setOnClickListener(this);

                collectSlideViews();

                if (MobileLiveHelper.isFilterChatEnabled()) {
                    filterChatView.setVisibility(View.VISIBLE);
                } else {
                    filterChatView.setVisibility(View.GONE);
                }
            }
        }
    }

    public boolean isPanelShown() {
        return panelShown;
    }

    /**
     * 聊天消息、进出房消息
     *
     * @param viewerCallback 进出房回调
     * @param msgList        聊天消息
     */
    public void showPanel(ArtPkPanel viewerCallback, List<MobileSocketEntity> msgList) {
        if (publicScreenView == null) {
            // 初始化竖屏房间
            initPublicScreen();
            // 初始化礼物公告
            initRobotPanel();
            // 初始化聊天相关
            initChatPanel();
        }
        // 初始化进出房布局
        initEnterRoomPanel(viewerCallback);
        // 更新聊天布局
        applyMessages(msgList);
        //播放动画
        animateShow();
    }

    /**
     * 更新聊天布局
     */
    private void applyMessages(List<MobileSocketEntity> list) {
        publicScreenOpen = true;
        if (chatPanel != null) {
            chatPanel.updateChatHeight(true);
            chatPanel.updateTopContributors(list);
            updateFilterState();
            chatPanel.showBottomFade();
        }
    }

    public void setGiftAgent(AllInOneGiftAgent giftAgent) {
        this.giftAgent = giftAgent;
        if (giftAgent != null && robotPanel != null) {
            giftAgent.addGiftRenderer(robotPanel);
        }
    }

    /**
     * 初始化礼物公告
     */
    private void initRobotPanel() {
        if (robotPanel == null) {
            robotPanel = new GiftNoticeAreaDelegate(activity, media, true);
        }
        if (publicScreenView != null && giftNoticeView != null) {
            robotPanel.bindView(publicScreenView);
        }
        dispatchDelegate(robotPanel);
    }

    /**
     * 初始化聊天相关
     */
    private void initChatPanel() {
        if (chatPanel == null && media instanceof LiveViewerHelper && chatLayout != null) {
            chatPanel = new MobileLivePublicMsgList(activity, (LiveViewerHelper) media);
            chatPanel.bindView(chatLayout);
            // 注册竖屏房间消息
            chatPanel.onRoomIdChanged(MobileLiveStaticCache.getRoomId5());
        }
        dispatchDelegate(chatPanel);
    }

    /**
     * 初始化进出房布局
     */
    private void initEnterRoomPanel(ArtPkPanel viewercallback) {
        this.viewerCallback = viewercallback;
        if (enterRoomPanel == null && media instanceof LiveViewerHelper) {
            enterRoomPanel = new MobileLiveEnterRoomPanel(activity, (LiveViewerHelper) media, this.viewerCallback);
            enterRoomPanel.bindView(enterRoomLayout);
        }
        dispatchDelegate(enterRoomPanel);
        if (this.viewerCallback != null) {
            this.viewerCallback.reset();
            this.viewerCallback.setCallback(new ArtPkPanel.MsgInterceptor() {

                @Override
                public boolean intercept(EnterRoomMsg msg) {
                    if (panelShown) {
                        if (enterRoomPanel != null)
                            enterRoomPanel.showEnterRoomMsg(msg);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean isBlocked() {
                    if (panelShown) {
                        if (enterRoomPanel != null)
                            return enterRoomPanel.isBusy();
                    }
                    return false;
                }
            });
        }
    }

    private void updateFilterState() {
        if (publicScreenView == null) {
            return;
        }
        if (publicScreenOpen) {
            filterChatTips.setText("");
            filterChatIcon.setImageResource(R.drawable.fx_pub_choice_icon_40x40);
        } else {
            filterChatIcon.setImageResource(R.drawable.fx_pub_choice_icon_l_40x40);
            filterChatTips.setText("");
        }
        if (chatPanel != null) {
            chatPanel.slideChatView(publicScreenOpen);
            chatPanel.showTopFade();
        }
    }

    public void onSocketMessage(MobileSocketEntity entity) {
        if (chatPanel != null && entity != null) {
            chatPanel.addMessage(entity);
        }
    }

    private void dispatchDelegate(Delegate del) {
        if (activity == null || activity.isFinishing()) return;
        if (!(activity instanceof BaseMobileLiveRoomActivity)) return;
        if (del != null) {
            ((BaseMobileLiveRoomActivity) activity).getDelegates().addDelegate(del);
        }
    }

    public void hidePanel() {
        if (chatPanel != null) {
            chatPanel.updateChatHeight(false);
        }
        if (!panelShown)
            return;
        if (enterRoomPanel != null) {
            enterRoomPanel.cancelPending();
        }
        animateHide();
    }

    private void animateShow() {
        if (publicScreenView == null || activity == null) {
            return;
        }
        if (animSet == null || animSet.isRunning()) {
            return;
        }
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        ObjectAnimator slideOutAnim = ObjectAnimator.ofFloat(publicScreenView, "translationX", -screenWidth, 0);
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(slideOutAnim);
        if (slideViews != null && slideViews.size() > 0) {
            for (View view : slideViews) {
                if (view != null) {
                    ObjectAnimator extraSlideAnim = ObjectAnimator.ofFloat(view, "translationX", 0, screenWidth);
                    animatorList.add(extraSlideAnim);
                }
            }
        }
        if (layoutContainer != null) {
            ObjectAnimator extraSlideAnim = ObjectAnimator.ofFloat(layoutContainer, "translationX", 0, screenWidth);
            animatorList.add(extraSlideAnim);
        }
        animSet.addListener(showListener);
        animSet.setDuration(animDuration);
        animSet.playTogether(animatorList);
        animSet.start();
    }

    private void animateHide() {
        if (publicScreenView == null || activity == null) {
            return;
        }
        if (animSet == null || animSet.isRunning()) {
            return;
        }
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        ObjectAnimator slideInAnim = ObjectAnimator.ofFloat(publicScreenView, "translationX", 0, -screenWidth);
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(slideInAnim);
        if (slideViews != null && slideViews.size() > 0) {
            for (View view : slideViews) {
                if (view != null) {
                    ObjectAnimator extraSlideAnim = ObjectAnimator.ofFloat(view, "translationX", screenWidth, 0);
                    animatorList.add(extraSlideAnim);
                }
            }
        }
        if (layoutContainer != null) {
            ObjectAnimator extraSlideAnim = ObjectAnimator.ofFloat(layoutContainer, "translationX", screenWidth, 0);
            animatorList.add(extraSlideAnim);
        }
        animSet.addListener(hideListener);
        animSet.setDuration(animDuration);
        animSet.playTogether(animatorList);
        animSet.start();
    }

    private static class ShowPanelListener extends AnimUtils.SimpleAnimatorListener {

        private WeakReference<MobileLivePublicScreenPanel> panelRef;

        private ShowPanelListener(MobileLivePublicScreenPanel panel) {
            panelRef = new WeakReference<>(panel);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (panelRef == null) {
                return;
            }
            MobileLivePublicScreenPanel panel = panelRef.get();
            if (panel != null) {
                panel.panelShown = true;
                MobileLiveStaticCache.setMicConnected(true);
                panel.forwardMessage(Delegate.createMessage(20535));
                panel.animSet.removeListener(this);
                EventBus2.getDefault().post(new PublicScreenStateEvent(true));
            }
        }
    }

    private static class HidePanelListener extends AnimUtils.SimpleAnimatorListener {

        private WeakReference<MobileLivePublicScreenPanel> panelRef;

        private HidePanelListener(MobileLivePublicScreenPanel panel) {
            panelRef = new WeakReference<>(panel);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (panelRef == null) {
                return;
            }
            MobileLivePublicScreenPanel panel = panelRef.get();
            if (panel != null) {
                panel.panelShown = false;
                MobileLiveStaticCache.setMicConnected(false);
                panel.forwardMessage(Delegate.createMessage(20535));
                panel.animSet.removeListener(this);
                EventBus2.getDefault().post(new PublicScreenStateEvent(false));

                if (panel.enterRoomPanel != null) {
                    panel.enterRoomPanel.refreshAdapter();
                }
            }
        }
    }

    private void collectSlideViews() {
        if (view == null) {
            return;
        }
        if (slideViews != null) {
            slideViews.clear();
        }
        // 主播机器人
        View anchorRobotRoot = findVisibleView(R.id.fa_mobilelive_robot_root);
        addSlideViews(anchorRobotRoot);

        //游戏辅助机器人
        View gameRobotRoot = findVisibleView(R.id.fa_mobilelive_game_aide_robot_root);
        addSlideViews(gameRobotRoot);

        // 流量扶持view
        View flowSupportRoot = findVisibleView(R.id.fa_mobilelive_flow_support_root);
        addSlideViews(flowSupportRoot);
    }

    private View findVisibleView(int id) {
        if (view != null) {
            final View v = view.findViewById(id);
            if (v != null && !(v instanceof ViewStub)) {
                return v;
            }
        }
        return null;
    }

    private void addSlideViews(View... views) {
        if (slideViews == null) {
            slideViews = new ArrayList<>();
        }
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null && !slideViews.contains(v)) {
                slideViews.add(v);
            }
        }
    }

    @Override
    public void markStarted() {
        super.markStarted();
    }

    @Override
    public void markStopped() {
        super.markStopped();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onDestroy2() {
        if (slideViews != null) {
            slideViews.clear();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 收起
            case R.id.public_screen_close: {
                if (!ClickThrottle.tryAcquire500ms()) {
                    return;
                }
                hidePanel();
                break;
            }
            // 优化聊天
            case R.id.public_screen_filter_chat: {
                if (!ClickThrottle.tryAcquire500ms()) {
                    return;
                }
                if (publicScreenOpen) {
                    publicScreenOpen = false;
                } else {
                    publicScreenOpen = true;
                }
                updateFilterState();
                break;
            }
        }
    }
}
