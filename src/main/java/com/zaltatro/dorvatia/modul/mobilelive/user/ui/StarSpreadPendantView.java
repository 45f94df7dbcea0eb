package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.StarSpreadPendantEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.StarSpreadPendantTipsEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.StarSpreadSignUpEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.StarSpreadPendantProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.StarSpreadPendantTipsProtocol;

public class StarSpreadPendantView extends ResettableMediaDelegate implements View.OnClickListener, SocketMessageListener {
    private View enterView;
    private TextView tipsView;
    private View tipsLayout;

    private int signUpType = 1;
    private int estimateType = 2;
    private int inviteType = 3;

    private String signUpCloseCountKey = GlobalUser.getKugouId() + "_tips_sign_up_close_count_key";
    private String estimateCloseCountKey = GlobalUser.getKugouId() + "_tips_estimate_close_count_key";
    private String inviteCloseCountKey = GlobalUser.getKugouId() + "_tips_invite_close_count_key";

    private int currentTipType = 0;
    //是否可以弹出邀约提示
    private boolean inviteAllowed = true;
    //是否可以弹出报名提示
    private boolean signUpAllowed = true;
    //是否可以弹出估算挂件提示
    private boolean estimateAllowed = true;
    //是否可以掉出挂件
    private boolean pendantEnabled = true;

    private int signUpCloseCount = 0;
    //估算挂件关闭数
    private int estimateCloseCount = 0;
    //邀约(邀请)关闭数
    private int inviteCloseCount = 0;

    private String jumpUrl = "";
    private int tipDelaySeconds = 60;

    private boolean signedUp = false;


    public StarSpreadPendantView(Activity activity, LiveRoomHost roomHost) {
        super(activity, roomHost);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view != null) {
            if (view instanceof ViewStub) {
                this.view = ((ViewStub) this.view).inflate();
            } else {
                this.view = view;
            }
            bindViews();
        }
    }

    public void bindViews() {
        view.findViewById(R.id.fx_star_spread_close_view).setOnClickListener(this);
        enterView = view.findViewById(R.id.fx_star_spread_enter_view);
        tipsLayout = view.findViewById(R.id.fx_star_spread_pendant_tips_layout);
        tipsView = view.findViewById(R.id.fx_star_spread_pendant_tips_view);
        view.findViewById(R.id.fx_star_spread_pendant_tips_close_view).setOnClickListener(this);
        enterView.setOnClickListener(this);
    }

    /**
     * 请求拉取挂件
     */
    public void requestPendant() {
        loadCloseCounts();
        new StarSpreadPendantProtocol(getContext2()).request(GlobalUser.getKugouId(), new ResponseCallback<StarSpreadPendantEntity>() {

            @Override
            public void onSuccess(StarSpreadPendantEntity response) {
                if (isActivityUnavailable() || response == null) {
                    return;
                }
                if (!response.canShowPendant()) {
                    return;
                }
                showPendant();
                jumpUrl = response.jumpUrl;
                if (response.hasSignUp()) {
                    signedUp = true;
                    //已报名 ，开始请求邀请提示
                    if (inviteCloseCount < FAConstant.getInviteLotteryInviteMaxCloseTime()) {
                        scheduleInviteTip();
                    }
                } else if (view != null) {
                    //未报名，开始请求报名提示
                    if (signUpCloseCount < FAConstant.getInviteLotterySignUpMaxCloseTime()) {
                        scheduleSignUpTip();
                    }
                    if (estimateCloseCount < FAConstant.getInviteLotteryEstimateProfitMaxCloseTime()) {
                        scheduleEstimateTip(FAConstant.getInviteLotteryEstimateProfitDelay());
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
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

    /**
     * 请求提示文案
     *
     * @param type 提示类型
     */
    public void requestTips(final int type) {
        new StarSpreadPendantTipsProtocol(getContext2()).request(GlobalUser.getKugouId(), type, new ResponseCallback<StarSpreadPendantTipsEntity>() {
            @Override
            public void onSuccess(StarSpreadPendantTipsEntity response) {
                if (isActivityUnavailable() || response == null) {
                    return;
                }
                if (TextUtils.isEmpty(response.tip)) {
                    //估算挂件延迟60s后加载
                    if (type == estimateType) {
                        scheduleEstimateTip(tipDelaySeconds);
                    } else if (type == inviteType) {
                        scheduleInviteTip();
                    }
                } else {
                    currentTipType = type;
                    if (type == signUpType || type == estimateType) {
                        //报名提示和估算挂件(特殊提示文案)  前判断是否已经报名，是则跳过
                        if (signedUp) {
                            return;
                        }
                    } else if (type == inviteType && inviteAllowed && pendantEnabled) {
                        //邀请提示,并且挂件没有被收起,弹出提示框接着继续发起定时任务
                        showTip(response.tip);
                        scheduleInviteTip();
                        return;
                    }
                    showTip(response.tip);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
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

    public void scheduleInviteTip() {
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestTips(inviteType);
                }
            }, FAConstant.getInviteLotteryInvitePollInterval() * 1000);
        }
    }

    public void scheduleSignUpTip() {
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestTips(signUpType);
                }
            }, FAConstant.getInviteLotterySignUpDelay() * 1000);
        }
    }

    public void scheduleEstimateTip(int delaySeconds) {
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestTips(estimateType);
                }
            }, delaySeconds * 1000);
        }
    }

    public void hidePendant() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void showPendant() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire()) return;
        int id = v.getId();
        if (id == R.id.fx_star_spread_close_view) {
            pendantEnabled = false;
            hidePendant();
        } else if (id == R.id.fx_star_spread_enter_view) {
            if (!TextUtils.isEmpty(jumpUrl)) {
                String url = jumpUrl + "?overlay=0&type=half&gravity=bottom&width=100&height=100";
                WebDialogParams params = WebDialogParams.getDefaultParams(getContext2(), LiveRoomInOneStaticCache.isLandscape());
                params.display = 1;
                EventBus2.getInstance().post(new GetCommonWebUrlEvent(url, params));
            }
        } else if (id == R.id.fx_star_spread_pendant_tips_close_view) {
            if (currentTipType == signUpType) {
                ++signUpCloseCount;
                saveCloseCount(signUpCloseCountKey, signUpCloseCount);
                signUpAllowed = false;
            } else if (currentTipType == estimateType) {
                ++estimateCloseCount;
                saveCloseCount(estimateCloseCountKey, estimateCloseCount);
                estimateAllowed = false;
            } else if (currentTipType == inviteType) {
                ++inviteCloseCount;
                saveCloseCount(inviteCloseCountKey, inviteCloseCount);
                inviteAllowed = false;
            }
            if (tipsLayout != null) {
                tipsLayout.setVisibility(View.GONE);
            }
        }
    }

    public void showTip(String tip) {
        //开关关掉了,不弹出提示语
        if (!pendantEnabled) {
            return;
        }

        if (currentTipType == signUpType) {
            if (!signUpAllowed) {
                return;
            }
        } else if (currentTipType == estimateType) {
            if (!estimateAllowed) {
                return;
            }
        } else if (currentTipType == inviteType) {
            if (!inviteAllowed) {
                return;
            }
        }

        if (tipsView != null && tipsLayout != null) {
            tipsView.setText(tip);
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }

    public void loadCloseCounts() {
        try {
            signUpCloseCount = (int) SpUtils.get(getContext2(), signUpCloseCountKey, 0);
            estimateCloseCount = (int) SpUtils.get(getContext2(), estimateCloseCountKey, 0);
            inviteCloseCount = (int) SpUtils.get(getContext2(), inviteCloseCountKey, 0);
        } catch (Exception e) {
        }
    }

    public void saveCloseCount(String key, int count) {
        try {
            SpUtils.put(getContext2(), key, count);
        } catch (Exception e) {
        }
    }

    @Override
    public void onTimeTick(long currentTime) {
        SocketManager.register(currentTime, true, this, new int[]{});
    }

    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        if (!FAConstant.isInviteLotteryEnabled()) {
            return;
        }
        if (socketMessage == null) {
            return;
        }
        //扶持邀请报名场推
        if (socketMessage.cmd == 300606) {
            String json = socketMessage.content;
            if (!TextUtils.isEmpty(json)) {
                try {
                    StarSpreadSignUpEntity entity = new Gson().fromJson(json, StarSpreadSignUpEntity.class);
                    if (entity == null || entity.content == null) {
                        return;
                    }
                    if (NumberFormatUtils.parseLong(entity.content.starKugouId) != GlobalUser.getKugouId()) {
                        return;
                    }
                    if (entity.signUpSuccess()) {
                        signedUp = true;
                        if (inviteCloseCount < FAConstant.getInviteLotteryInviteMaxCloseTime()) {
                            scheduleInviteTip();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onDestroy2() {

    }
}
