package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2;
import com.zaltatro.dorvatia.allinone.common.widget.common.RoundLinearLayout;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.FirstChargePlanController;
import com.zaltatro.dorvatia.allinone.watch.floating.helper.FloatingLiveEventHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowStatusRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.LiveRoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomExposureEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomExposureEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.TipsShowEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrCloseEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrCountEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrLockEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicStateEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrOpenEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrRequestStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrVoteRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyTipsManager;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.FaStrokeCircleProgressBar;
import com.zaltatro.common.widget.Switch;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyRoomDelegate extends ResettableMediaDelegate implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SocketMessageListener {
    private TextView roomNameView;
    private TextView followText;
    private ImageView followIcon;
    private View micView;
    private View onlineUsersView;
    private TextView audienceNumView;
    private ImageView exitButton, backButton;
    private RelativeLayout inviteLayout;
    private RelativeLayout normalLayout;
    private TextView heatText;
    private ImageView heatIcon, saturatedIcon;
    private FaStrokeCircleProgressBar progressView;
    private Switch privacySwitch;
    private RoundLinearLayout privacyLayout;
    private TextView privacyText;
    private ImageView roomCoverView;
    private AnimatorSet showFollowAnimator, hideFollowAnimator;
    private CountDownHelper countDownHelper;
    private PopupBuilder tipsPopup;
    private EasyTipsViewV2 tipsView;
    private LiveRoomDelegate liveRoomDelegate;

    public PartyRoomDelegate(Activity context, LiveRoomHost liveRoomHost, LiveRoomDelegate liveRoomDelegate) {
        super(context, liveRoomHost);
        onTimeTick(LiveRoomInOneStaticCache.getRoomId3());
        this.liveRoomDelegate = liveRoomDelegate;
    }

    @Override
    public void onTimeTick(long timeTick) {
        super.onTimeTick(timeTick);
        SocketManager.register(timeTick, this, new int[0]);
    }

    @Override
    public void bindView(View $view) {
        super.bindView($view);
        if ($view != null) {
            if ($view instanceof ViewStub) {
                view = ((ViewStub) $view).inflate();
            } else {
                view = $view;
            }
            setupViews(view);
            requestRoomInfo();
            requestFollowState(LiveRoomInOneStaticCache.getKugouId2());
            requestAudienceCount();
        }
    }

    private void setupViews(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                //状态栏高度+自定义位置
                layoutParams.setMargins(layoutParams.leftMargin, DisplayUtils.getStatusBarHeight(getActivity7()) + (int) getResources2().getDimension(R.dimen.aC), layoutParams.rightMargin, layoutParams.bottomMargin);
                view.setLayoutParams(layoutParams);
            }
            roomNameView = view.findViewById(R.id.bcL);
            followText = view.findViewById(R.id.bcI);
            followIcon = view.findViewById(R.id.bcN);
            micView = view.findViewById(R.id.bcK);
            onlineUsersView = view.findViewById(R.id.bcF);
            audienceNumView = view.findViewById(R.id.bcG);
            exitButton = view.findViewById(R.id.bcH);
            backButton = view.findViewById(R.id.bcM);
            inviteLayout = view.findViewById(R.id.ckk);
            progressView = view.findViewById(R.id.ckn);
            heatIcon = view.findViewById(R.id.ckj);
            normalLayout = view.findViewById(R.id.bcJ);
            heatText = view.findViewById(R.id.ckl);
            saturatedIcon = view.findViewById(R.id.ckm);
            privacyLayout = view.findViewById(R.id.aRK);
            privacySwitch = view.findViewById(R.id.aRL);
            privacyText = view.findViewById(R.id.aRM);
            roomCoverView = view.findViewById(R.id.cjW);
            micView.setOnClickListener(this);
            followText.setOnClickListener(this);
            followIcon.setOnClickListener(this);
            exitButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            onlineUsersView.setOnClickListener(this);
            roomNameView.setOnClickListener(this);
            inviteLayout.setOnClickListener(this);
            privacySwitch.setOnCheckedChangeListener(this);
            updateRedDot();
        }
    }

    public void onEventMainThread(PrRequestStatusEvent event) {
        if (event == null) return;
        updateRedDot();
    }

    private void updateRedDot() {
        if (isActivityUnavailable()) return;
        if (ViewerBadgeHelper.isSimplifyEnabled()) {
            if (liveRoomDelegate != null && liveRoomDelegate.shouldShowBackButton(0)) {
                if (backButton != null) {
                    backButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public void onDestroy2() {
        view.setVisibility(View.GONE);
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
        PartyTipsManager.getInstance().reset();
        if (privacyLayout != null) {
            privacyLayout.setVisibility(View.GONE);
        }
        if (roomCoverView != null) {
            roomCoverView.setVisibility(View.GONE);
        }
    }

    private void requestRoomInfo() {
        PartyProtocolFactory.getProtocol().requestRoomInfo(LiveRoomInOneStaticCache.getRoomId3(), new ObjectCallback<PartyRoomInfoEntity>() {
            @Override
            public void onSuccess(PartyRoomInfoEntity result) {
                handleRoomInfo(result);
            }

            public void handleRoomInfo(PartyRoomInfoEntity entity) {
                if (isActivityUnavailable() || entity == null
                        || entity.getRoomId() != LiveRoomInOneStaticCache.getRoomId3()) {
                    return;
                }
                PartyRoomHelper2.setRoomInfo(entity);
                //房间名称
                if (entity != null) {
                    roomNameView.setText(entity.getRoomName());
                }
                EventBus2.getDefault().post(new PrVoteRefreshEvent());
                loadRoomCover();
            }

            @Override
            public void onFail(Integer code, String msg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    private void loadRoomCover() {
        PartyProtocolFactory.getProtocol().requestOffRoomStatus(activity.getClass(), new BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                int offroom = JsonUtils.getInt(result, "offRoom");
                boolean isOffRoom = offroom > 0;
                PartyRoomHelper2.setOfflineRoom(isOffRoom);
                if (isOffRoom && FAConstant.isOffRoomCoverEnabled()) {
                    PartyRoomInfoEntity entity = PartyRoomHelper2.getRoomInfo();
                    if (entity != null) {
                        roomCoverView.setVisibility(View.VISIBLE);
                        ImageLoader.with2(getContext2())
                                .buildRequest(entity.getRoomCover()).defaultOptions()
                                .placeholder(R.drawable.en)
                                .into(roomCoverView);
                    }
                }
            }

            @Override
            public void onFail(Integer code, String msg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    private void requestFollowState(final long kugouId) {
        new FollowStatusRequest().request(kugouId, new ResponseCallback<FollowEntity>() {
            @Override
            public void onSuccess(FollowEntity result) {
                handleFollowEntity(result);
            }

            public void handleFollowEntity(FollowEntity entity) {
                if (kugouId != LiveRoomInOneStaticCache.getKugouId2()
                        || entity == null) {
                    animateFollowButton(false);
                    return;
                }
                animateFollowButton(entity.isFollow == 1);
            }

            @Override
            public void onFail(Integer code, String msg) {
                animateFollowButton(false);
            }

            @Override
            public void onNetworkError() {
                animateFollowButton(false);
            }
        });
    }

    private void requestAudienceCount() {
        PartyProtocolFactory.getProtocol().requestAudienceCount(LiveRoomInOneStaticCache.getRoomId3(), new BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int size = jsonObject.optInt("size");
                    if (size >= 0) {
                        EventBus2.getDefault().post(new PrCountEvent(size));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire1000ms()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.bcK) {
            if (!PartyRoomHelper2.isInteractionLocked()) {
                if (LiveRoomInOneStaticCache.isPlayPanelMode()) {
                    forwardMessage(createMessage(205311));
                } else {
                    forwardMessage(createMessage(205319));
                }
            }
            StatisticsEvents.onEvent(activity, StatisticsEvents.partyRoomTopShareBtnClick);
        } else if (id == R.id.bcI) {//关注
            StatisticsEvents.onEvent(activity, "fx_party_room_follow_btn_click", LiveRoomInOneStaticCache.getRoomIdString(), "1");
            boolean isLogined = GlobalUser.isLogin();
            if (!isLogined) {
                DorvatiaRouter.startLogin(getContext2());
                return;
            }
            FollowHelper.follow(getContext2(), LiveRoomInOneStaticCache.getUserId(), false);
            FirstChargePlanController.getInstance().sendQueryEvent(2);
        } else if (id == R.id.bcN) {
            showUnfollowDialog();
        } else if (id == R.id.bcH) {
            if(ViewerBadgeHelper.isSimplifyEnabled()) {
                DisplayUtils.hideSoftInput(getActivity7());
                forwardMessage(createMessage(3401));
            } else {
                //退出
                StatisticsEvents.onEvent(activity, "fx_party_room_exit_btn_click", LiveRoomInOneStaticCache.getRoomIdString(), PartyRoomHelper2.isOnMic() ? "2" : "1");
                FloatingLiveEventHelper.onEventExitRoom("3");
                getActivity7().onBackPressed();
            }
        } else if (id == R.id.bcM) {
            FloatingLiveEventHelper.onEventExitRoom("4");
            getActivity7().onBackPressed();
        } else if (id == R.id.bcF) {
            forwardMessage(createMessage(205301));
            StatisticsEvents.onEvent(activity, "fx_party_room_online_user_click", LiveRoomInOneStaticCache.getRoomIdString(), PartyRoomHelper2.isRoomOwner() ? "1" : "2");
        } else if (id == R.id.bcL) {
            StatisticsEvents.onEvent(activity, StatisticsEvents.partyRoomTitleClick);
            forwardMessage(createMessageWithObject(12024, 1));
        } else if (id == R.id.ckk) {
            forwardMessage(createMessage(205322));
        }
    }

    private void animateFollowButton(boolean following) {
        LiveRoomInOneStaticCache.setFollowing(following);
        int width = DisplayUtils.dip2px(getContext2(), 60);
        int heigth = DisplayUtils.dip2px(getContext2(), 24);
        int iconWidth = DisplayUtils.dip2px(getContext2(), 18);
        int iconHeigth = DisplayUtils.dip2px(getContext2(), 18);
        followText.setPivotX(width / 2f);
        followText.setPivotY(heigth / 2f);
        followIcon.setPivotX(iconWidth / 2f);
        followIcon.setPivotY(iconHeigth / 2f);
        if (following) {
            if (showFollowAnimator == null) {
                ObjectAnimator followTextScaleXAnimator = ObjectAnimator.ofFloat(followText, "scaleX", 1f, 0f);
                ObjectAnimator followTextScaleYAnimator = ObjectAnimator.ofFloat(followText, "scaleY", 1f, 0f);
                ObjectAnimator followTextAlphaAnimator = ObjectAnimator.ofFloat(followText, "alpha", 1f, 0f);

                ObjectAnimator followIconScaleXAnimator = ObjectAnimator.ofFloat(followIcon, "scaleX", 0f, 1f);
                ObjectAnimator followIconScaleYAnimator = ObjectAnimator.ofFloat(followIcon, "scaleY", 0f, 1f);
                ObjectAnimator followIconAlphaAnimator = ObjectAnimator.ofFloat(followIcon, "alpha", 0f, 1f);

                showFollowAnimator = new AnimatorSet();
                showFollowAnimator.setDuration(300);
                showFollowAnimator.play(followTextScaleXAnimator).with(followTextScaleYAnimator).with(followTextAlphaAnimator)
                        .with(followIconScaleXAnimator).with(followIconScaleYAnimator).with(followIconAlphaAnimator);
                showFollowAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        followIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        followText.setVisibility(View.GONE);
                    }
                });
            }
            showFollowAnimator.start();
        } else {
            if (hideFollowAnimator == null) {
                ObjectAnimator followTextScaleXAnimator = ObjectAnimator.ofFloat(followText, "scaleX", 0f, 1f);
                ObjectAnimator followTextScaleYAnimator = ObjectAnimator.ofFloat(followText, "scaleY", 0f, 1f);
                ObjectAnimator followTextAlphaAnimator = ObjectAnimator.ofFloat(followText, "alpha", 0f, 1f);

                ObjectAnimator followIconScaleXAnimator = ObjectAnimator.ofFloat(followIcon, "scaleX", 1f, 0f);
                ObjectAnimator followIconScaleYAnimator = ObjectAnimator.ofFloat(followIcon, "scaleY", 1f, 0f);
                ObjectAnimator followIconAlphaAnimator = ObjectAnimator.ofFloat(followIcon, "alpha", 1f, 0f);

                hideFollowAnimator = new AnimatorSet();
                hideFollowAnimator.setDuration(300);
                hideFollowAnimator.play(followTextScaleXAnimator).with(followTextScaleYAnimator).with(followTextAlphaAnimator)
                        .with(followIconScaleXAnimator).with(followIconScaleYAnimator).with(followIconAlphaAnimator);
                hideFollowAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        followText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        followIcon.setVisibility(View.GONE);
                    }
                });
            }
            hideFollowAnimator.start();
        }
    }

    public void onEventMainThread(FollowChangeEvent event) {
        if (event != null) {
            if (LiveRoomInOneStaticCache.shouldSkipFollowUpdate() || isActivityUnavailable())
                return;
            if (LiveRoomInOneStaticCache.getUserId() != event.userId)
                return;
            animateFollowButton(event.action == 1);
        }
    }

    @Override
    public void onSocketMessage(SocketMessage message) {
        if (message != null && message.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
            switch (message.cmd) {
                case 304701://在线人数
                    try {
                        JSONObject jsonObject = new JSONObject(message.content);
                        jsonObject = jsonObject.optJSONObject("content");
                        if (jsonObject != null) {
                            int size = jsonObject.optInt("size");
                            if (size >= 0) {
                                EventBus2.getDefault().post(new PrCountEvent(size));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * 房间用户数
     */
    public void onEventMainThread(PrCountEvent event) {
        if (event != null && event.count >= 0) {
            audienceNumView.setText(NumberFormatUtils.formatCount(event.count));
            AppLog.debug("PrAudienceNumEvent", "event.audienceNum:" + event.count);
        }
    }

    public void onEventMainThread(PrMicStateEvent event) {
        requestRoomInfo();
        FxToast.showRes(getActivity7(), R.string.il);
    }

    public void onEventMainThread(PrVoteRefreshEvent event) {
        if (isActivityUnavailable() || PartyRoomHelper2.getRoomInfo() == null) return;
        if (roomNameView != null) {
            roomNameView.setText(PartyRoomHelper2.getRoomInfo().getRoomName());
        }
    }

    private void showUnfollowDialog() {
        DialogUtils2.showCancelableDialog(activity, null, "取消关注后，将无法收到派对通知哦", "", "", true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
                FollowHelper.unfollow(getContext2(), LiveRoomInOneStaticCache.getUserId(), false);
                StatisticsEvents.onEvent(activity, "fx_party_room_follow_btn_click", LiveRoomInOneStaticCache.getRoomIdString(), "0");
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        dismissTips();
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
        PartyTipsManager.getInstance().reset();
    }

    private void dismissTips() {
        if (tipsPopup != null) {
            if (tipsPopup.isShowing()) {
                tipsPopup.dismiss();
            }
        }
    }

    private void showTips(int type) {
        View anchorView = null;
        int yOffSet = 0;
        String tipsTextStr = "";
        float fraction = 0;
        switch (type) {
            case 0:
                anchorView = roomNameView;
                yOffSet = -DisplayUtils.dip2px(getContext2(), 8);
                tipsTextStr = getResources2().getString(R.string.iB);
                fraction = 0.5f;
                break;
            case 1:
                anchorView = inviteLayout;
                yOffSet = -DisplayUtils.dip2px(getContext2(), 25);
                tipsTextStr = "新增房间加热，吸引更多人进房";
                fraction = 0.35f;
                break;
            case 2:
                anchorView = privacyLayout;
                yOffSet = -DisplayUtils.dip2px(getContext2(), 25);
                tipsTextStr = getResources2().getString(R.string.iA);
                fraction = 0.3f;
                break;
            case 3:
                anchorView = micView;
                yOffSet = -DisplayUtils.dip2px(getContext2(), 55);
                tipsTextStr = "快通知粉丝来为你捧场吧";
                fraction = 0.5f;
                break;
        }
        if (tipsView != null) {
            tipsView.removeCallbacks(null);
        }
        int arrorSize = DisplayUtils.dip2px(getContext2(), 5);
        int padding = DisplayUtils.dip2px(getContext2(), 10);
        tipsView = new EasyTipsViewV2(getActivity7(), getResources2().getColor(R.color.en), 0, fraction, padding, arrorSize, padding, padding);
        tipsView.setTextColor(getResources2().getColor(R.color.bj));
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipsView.setText(tipsTextStr);
        PopupBuilder popupBuilder = PopupBuilder.create().setContentView(tipsView).setFocusable(true).setOutsideTouchable(true).setTouchable(true).setAutoDismiss(true).setHostActivity(activity).build();
        PopupBuilder popupBuilder2 = popupBuilder;
        tipsPopup = popupBuilder;
        popupBuilder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PartyTipsManager.getInstance().showNextTips();
            }
        });
        tipsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupBuilder2 != null) {
                    popupBuilder2.dismiss();
                }
            }
        }, 3000);
        popupBuilder.setContentView(tipsView);
        if (anchorView != null) {
            popupBuilder.showAtAnchorView(anchorView, PopupBuilder.BELOW, PopupBuilder.CENTER, 0, yOffSet);
        }
    }

    public void onEventMainThread(PrLockEvent event) {
        boolean isShowedInviteTips = (boolean) SpUtils.get(getContext2(), "show_invite_tips", false);
        if (isShowedInviteTips) return;
        if (FAConstant.isInviteTipsEnabled()) {
            SpUtils.put(getContext2(), "show_invite_tips", true);
            PartyTipsManager.getInstance().addTips(3);
        }
    }

    public void onEventMainThread(PrCloseEvent event) {
        if (normalLayout == null || inviteLayout == null || privacyLayout == null) return;
        normalLayout.setVisibility(View.VISIBLE);
        inviteLayout.setVisibility(View.GONE);
        privacyLayout.setVisibility(View.GONE);
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
    }

    public void onEventMainThread(TipsShowEvent event) {
        showTips(event.getType());
    }

    public void onEventMainThread(PrOpenEvent event) {
        if (normalLayout == null || inviteLayout == null) return;
        boolean showedSkinTips = (boolean) SpUtils.get(getContext2(), "key_is_showed_skin_tips", false);
        if (!showedSkinTips) {
            PartyTipsManager.getInstance().addTips(0);
            SpUtils.put(getContext2(), "key_is_showed_skin_tips", true);
        }
        if (FAConstant.isExposureEnabled()) {
            boolean exposureTipsShowed = (boolean) SpUtils.get(getContext2(), "exposure_room_tips", false);
            if (!exposureTipsShowed) {
                SpUtils.put(getContext2(), "exposure_room_tips", true);
                PartyTipsManager.getInstance().addTips(1);
            }
            normalLayout.setVisibility(View.GONE);
            privacyLayout.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.VISIBLE);
            refreshExposure();
        }
        if (PartyRoomHelper2.isPrivacySpaceEnabled()) {
            boolean showedPrivacyTips = (boolean) SpUtils.get(getContext2(), "key_is_showed_offline_space_tips", false);
            if (!showedPrivacyTips) {
                SpUtils.put(getContext2(), "key_is_showed_offline_space_tips", true);
                PartyTipsManager.getInstance().addTips(2);
            }
            privacyLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.GONE);
            loadPrivacyStatus();
        }
    }

    public void onEventMainThread(PartyRoomExposureEvent event) {
        if (event == null) {
            return;
        }
        refreshExposure();
        if (event.shouldReset()) {
            heatText.setText("");
            heatIcon.setImageDrawable(null);
            progressView.setProgress(0f);
            if (countDownHelper != null) {
                countDownHelper.cancel();
            }
        }
    }

    public void refreshExposure() {
        PartyProtocolFactory.getProtocol().requestExposure(new ObjectCallback<PartyRoomExposureEntity>() {
            @Override
            public void onSuccess(PartyRoomExposureEntity result) {
                handleExposure(result);
            }

            public void handleExposure(PartyRoomExposureEntity entity) {
                if (entity == null || isActivityUnavailable()) return;
                heatIcon.setImageDrawable(null);
                setSaturation(1f);
                switch (entity.getExposeStat()) {
                    case 0:
                        heatText.setText("");
                        ViewBackgroundHelper.setBackground(heatIcon, createGradientDrawable("#FFAC00", ""));
                        progressView.setProgress(0f);
                        break;
                    case 1:
                        heatText.setText("");
                        AnimationDrawable animationDrawable = loadHeatAnimation();
                        if (animationDrawable != null) {
                            ViewBackgroundHelper.setBackground(heatIcon, null);
                            heatIcon.setImageDrawable(animationDrawable);
                            animationDrawable.setOneShot(false);
                            animationDrawable.start();
                        } else {
                            ViewBackgroundHelper.setBackground(heatIcon, createGradientDrawable("#FFAC00", ""));
                        }
                        startCountDown(0, entity);
                        break;
                    case 2:
                    case 3:
                        ViewBackgroundHelper.setBackground(heatIcon, createGradientDrawable("", ""));
                        setSaturation(0f);
                        heatText.setText("");
                        progressView.setProgress(0f);
                        if (entity.getExposeStat() == 2) {
                            startCountDown(1, entity);
                        }
                        break;
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                FxToast.showText(getContext2(), msg);
            }

            @Override
            public void onNetworkError() {

            }
        }, activity.getClass());
    }

    private void setSaturation(float value) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(value);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
        saturatedIcon.setColorFilter(colorMatrixColorFilter);
    }

    private void startCountDown(final int type, PartyRoomExposureEntity entity) {
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
        int countDessDuration = (type == 0 ? entity.getRemainExposeSeconds() : entity.getRemainSecondsToExpose()) * 1000;
        final int durationMs = countDessDuration;
        countDownHelper = new CountDownHelper(countDessDuration, 10) {
            @Override
            public void onTick(long millUntilFinished) {
                if (type == 0) {
                    float fraction = 1 - millUntilFinished / (durationMs * 1.0f);
                    progressView.setProgress(fraction);
                }
            }

            @Override
            public void onFinish() {
                refreshExposure();
            }
        };
        countDownHelper.start();
    }

    private Drawable createGradientDrawable(String startColor, String endColor) {
        int[] mColors = {Color.parseColor(startColor), Color.parseColor(endColor)}; // 分别为开始颜色，结束颜色
        GradientDrawable mGroupDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mColors);
        int corners = DisplayUtils.dip2px(getContext2(), 20f);
        mGroupDrawable.setCornerRadii(createCornerRadii(corners));
        return mGroupDrawable;
    }

    private AnimationDrawable loadHeatAnimation() {
        try {
            AnimationDrawable animationDrawable = new AnimationDrawable();
            SkinResourceManager skinManager = SkinResourceManager.getInstance(getContext2());
            for (int i = 1; i < 12; i++) {
                Drawable drawable = skinManager.getDrawable(String.format("fx_partyroom_heatthetoom_an_heatingbg_0%02d", i));
                if (drawable == null) {
                    AppLog.error("", "");
                    return null;
                }
                animationDrawable.addFrame(drawable, 100);
            }
            return animationDrawable;
        } catch (Exception error) {
            return null;
        }
    }

    private void loadPrivacyStatus() {
        PartyProtocolFactory.getProtocol().requestPrivacyStatus(new BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                if (isActivityUnavailable()) return;
                int status = JsonUtils.getInt(result, "status");
                privacySwitch.setOnCheckedChangeListener(null);
                if (status == 1) {
                    privacySwitch.setChecked(true);
                    privacyText.setText("");
                } else if (status == 2) {
                    privacySwitch.setChecked(false);
                    privacyText.setText("");
                } else {
                    privacyLayout.setVisibility(View.GONE);
                    normalLayout.setVisibility(View.VISIBLE);
                }
                privacySwitch.setOnCheckedChangeListener(PartyRoomDelegate.this);
            }

            @Override
            public void onFail(Integer code, String msg) {
            }

            @Override
            public void onNetworkError() {

            }
        }, getActivity7().getClass());
    }

    private void showPrivacyDialog(final boolean enable) {
        String msg = enable ? "打开后允许用户进入你的后院" : "关闭后用户将无法进入你的后院";
        DialogUtils2.showConfirmDialog(getContext2(), "", msg, "", "", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(final DialogInterface dialog) {
                PartyProtocolFactory.getProtocol().setPrivacyStatus(enable ? 1 : 2, new BaseStringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (isActivityUnavailable()) return;
                        dialog.dismiss();
                        privacyText.setText(enable ? "" : "");
                        String toastText = enable ? "" : "";
                        FxToast.show(getContext2(), toastText, 1);
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        dialog.dismiss();
                        privacySwitch.setOnCheckedChangeListener(null);
                        privacySwitch.setChecked(!enable);
                        privacySwitch.setOnCheckedChangeListener(PartyRoomDelegate.this);
                        if (TextUtils.isEmpty(msg)) {
                            FxToast.show(getContext2(), "", 1);
                        } else {
                            FxToast.show(getContext2(), msg, 1);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        privacySwitch.setOnCheckedChangeListener(null);
                        privacySwitch.setChecked(!enable);
                        privacySwitch.setOnCheckedChangeListener(PartyRoomDelegate.this);
                        FxToast.show(getContext2(), "", 1);
                    }
                }, getActivity7().getClass());
            }

            @Override
            public void onCancelClick(final DialogInterface dialog) {
                dialog.dismiss();
                privacySwitch.setOnCheckedChangeListener(null);
                privacySwitch.setChecked(!enable);
                privacySwitch.setOnCheckedChangeListener(PartyRoomDelegate.this);
            }
        }).setCanceledOnTouchOutside(false);
    }

    public float[] createCornerRadii(int r) {
        return new float[]{r, r, r, r, r, r, r, r};
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.aRL) {
            showPrivacyDialog(isChecked);
        }
    }
}
