package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.utils.ConfirmDialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.bossteam.entity.BossTeamInfoEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.blacklist.dialog.BlockConfirmDialog;
import com.zaltatro.dorvatia.allinone.watch.blacklist.dialog.BlockSettingsDialog;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.NewRelationEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.BlacklistTips;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistProtocol;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistRequest;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamApi;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.guard.listener.GuardEntranceListener;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.UserInfoCardEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.UploadTokenManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.widget.UserStatusView;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import java.util.Set;

import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoCardDelegate extends DialogMediaDelegate implements GuardEntranceListener {
    private static String cachedLabel = "";
    private static String cachedSubLabel = "";
    protected View rootView;
    protected FragmentActivity fragmentActivity;
    protected View contentView;
    protected Dialog moreDialog;
    private boolean isStarCard;
    private UserInfoCardEntity userInfo;
    private View bannerView;
    private TextView descriptionText;
    private LinearLayout actionBar;
    private ImageView avatarView;
    private TextView levelText;
    private View actionRowView;
    private TextView hostText;
    private TextView followTextView;
    private TextView countText2;
    private boolean canCrossFlag;
    private TextView blockText;
    private TextView blockText2;
    private View bottomActionView;
    private View contactView;
    private CardActionButton albumTabController;
    private CardActionButton cardTabPanel;
    private UserStatusView userStatusView;
    private ImageView frameRSideView;
    private Dialog cardDialog2;
    private NewRelationEntity relationEntity;
    private Set<Long> blockedUserIds;
    private BlockConfirmDialog blacklistHelper;
    private BlockSettingsDialog blacklistDelegate;
    private MobileViewerEntity viewerEntity;

    private void queryBossTeamInfo() {
        final long currentUserId = GlobalUser.getUserId();
        if (userInfo != null && userInfo.userId != currentUserId) {
            if (BossTeamHelper.isBossTeamBusy()) {
                return;
            }
            BossTeamApi.fetchBossTeamInfo(new EntityCallback() {
                @Override
                public void onSuccess(BaseEntity entity) {
                    handleBossTeamInfo((BossTeamInfoEntity) entity);
                }

                public void handleBossTeamInfo(BossTeamInfoEntity info) {
                    BossTeamHelper.setBossTeamInfo(info);
                    onBindEvents();
                }

                @Override
                public void onNetworkError() {
                    onBindEvents();
                }

                @Override
                public void onFail(Integer errorCode, String msg) {
                    onBindEvents();
                }
            });
        }
    }

    private void showCardMenu(View anchor) {
        if (cardDialog2 == null) {
            View root = LayoutInflater.from(getHostContext()).inflate(R.layout.xe, null);
            cardDialog2 = DialogUtils.createBottomDialog(getHostActivity(), root, -1, -2, 80, false, false, R.style.E);
            final View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isClickAllowed()) {
                        return;
                    }
                    if (!GlobalUser.isLogin()) {
                        DorvatiaRouter.startLogin((Context) getHostActivity());
                        return;
                    }
                    if (v.getId() == R.id.bWZ) {
                        if (viewerEntity.userId <= 0) return;
                        DorvatiaRouter.openUserHome(getHostContext(), viewerEntity.userId, 1);
                    } else if (v.getId() == R.id.bXa) {
                        if (FAConstant.isNewUserBlockEnabled()) {
                            if (relationEntity != null && relationEntity.a2b > 0 && !GlobalUser.isStar()) {
                                removeFromBlacklist();
                            } else {
                                openBlacklistPanel();
                            }
                        } else {
                            showBlacklistConfirm();
                        }
                    }
                    cardDialog2.dismiss();
                }
            };
            root.findViewById(R.id.bWZ).setOnClickListener(click);
            blockText2 = root.findViewById(R.id.bXa);
            blockText2.setOnClickListener(click);
            root.findViewById(R.id.bXb).setOnClickListener(click);
        }
        refreshBlacklistButton(blockText2);
        cardDialog2.show();
    }

    private void showBlacklistConfirm() {
        ConfirmDialogUtils.showConfirmDialog(getHostContext(), "",
                BlacklistTips.Companion.getBlockConfirmText(), "", "", new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        addToBlacklist();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void openBlacklistPanel() {
        long target = 0;
        if (userInfo != null) target = userInfo.kugouId;
        if (GlobalUser.isStar()) {
            if (blacklistDelegate == null) blacklistDelegate = new BlockSettingsDialog(getHostActivity(), null);
            if (!blacklistDelegate.isShowing()) blacklistDelegate.show(target);
        } else {
            if (blacklistHelper == null) blacklistHelper = new BlockConfirmDialog(getHostActivity(), null);
            if (!blacklistHelper.isShowing()) blacklistHelper.showWithType(BlacklistRequest.SOURCE_TYPE, target);
        }
    }

    private void removeFromBlacklist() {
        if (userInfo == null || userInfo.kugouId <= 0) return;
        BlacklistRequest.removeBlacklist(String.valueOf(userInfo.kugouId),
                BlacklistRequest.SOURCE_TYPE, new ObjectCallback() {
                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) return;
                        FxToast.showToast(getHostActivity(), "当前没有网络,请检查网络设置", 1);
                    }

                    @Override
                    public void onSuccess(Object statusCode) {
                        if (isActivityUnavailable()) return;
                        FxToast.showToast(getHostActivity(), "成功解除拉黑", 1);
                    }

                    @Override
                    public void onFail(Integer errorCode, String msg) {
                        if (isActivityUnavailable()) return;
                        FxToast.showToast(getHostActivity(), TextUtils.isEmpty(msg) ? "" : msg, 1);
                    }
                });
    }

    private void addToBlacklist() {
        if (viewerEntity.kugouId <= 0) return;
        if (viewerEntity.kugouId == GlobalUser.getKugouId()) {
            FxToast.showToast(getHostContext(), "不可以拉黑自己", 1);
            return;
        }
        BlacklistProtocol.addToBlacklist(viewerEntity.kugouId, new BlacklistProtocol.BlacklistCallback<String>() {
            @Override
            public void onResult(String result) {
                if (isActivityUnavailable()) return;
                String toastMsg = TextUtils.isEmpty(viewerEntity.nickName) ? "" : String.format("", viewerEntity.nickName);
                FxToast.showToast(getHostContext(), toastMsg, 1);
            }

            @Override
            public void onNetworkError() {
                this.onError(100000, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onError(Integer errorCode, String msg) {
                if (isActivityUnavailable()) return;
                String toastMsg;
                if (errorCode == 31704) {
                    toastMsg = "";
                } else if (errorCode == 10403 || errorCode == 20001) {
                    toastMsg = "";
                } else {
                    toastMsg = "";
                }
                FxToast.showToast(getHostContext(), toastMsg, 1);
            }
        });
    }

    private void openWorshipPage() {
        String ether = FxConfigManager.getInstance().getConfigValue(HttpRequestType.etherViewerKey);
        String url;
        if (TextUtils.isEmpty(ether)) {
            url = AppConfig.getH5Host() + "/cterm/ssr/ether_viewer/m/views/index.html?id=ZXQwMDAwMDU1";
        } else {
            url = ether;
        }
        WebDialogParams params = WebDialogParams.getDefaultParams(attachedActivity, LiveRoomInOneStaticCache.isLandscape());
        params.gravity = 80;
        params.height = (int) (DisplayUtils.getScreenWidth(getHostContext()) * 0.65f);
        params.display = 1;
        params.overlay = 0.3f;
        String hrefUrl = url + "" + userInfo.getKugouId();
        EventBus2.getInstance().post(new GetCommonWebUrlEvent(hrefUrl, params));
        String roleType = userInfo.getKugouId() == GlobalUser.getKugouId() ? "1" : "2";
        BiStatistics.onEvent(FAStatisticsKey.fx_worship_entrance_click.getKey(), roleType, LiveRoomInOneStaticCache.getRoomId(), LiveRoomInOneStaticCache.getStarKugouId());
        hideDialog();
    }

    private void showCardDialog() {
        View root = LayoutInflater.from(getHostContext()).inflate(getLayoutId(), null);
        moreDialog = new Dialog(getHostContext(), R.style.u);
        View profileBtn1 = root.findViewById(R.id.bMl);
        View dontBtnLabel1 = root.findViewById(R.id.bMm);
        profileBtn1.setOnClickListener(clickListener);
        View giftBtn1 = root.findViewById(R.id.bPb);
        View giftBtnLabel2 = root.findViewById(R.id.bPc);
        giftBtn1.setOnClickListener(clickListener);
        View shareBtn1 = root.findViewById(R.id.bOX);
        View shareBtnLabel2 = root.findViewById(R.id.bOY);
        shareBtn1.setOnClickListener(clickListener);
        View infoBtn1 = root.findViewById(R.id.bOT);
        View infoBtnLabel2 = root.findViewById(R.id.bOW);
        infoBtn1.setOnClickListener(clickListener);
        View giftBtn1_ = root.findViewById(R.id.bPe);
        View homepageLabel2 = root.findViewById(R.id.bPf);
        giftBtn1_.setOnClickListener(clickListener);
        View imageViewEvent2 = root.findViewById(R.id.bPd);
        imageViewEvent2.setOnClickListener(clickListener);
        TextView blockBtn2 = root.findViewById(R.id.bOw);
        blockBtn2.setOnClickListener(clickListener);
        View arlive1 = root.findViewById(R.id.bOE);
        arlive1.setOnClickListener(clickListener);
        moreDialog.setContentView(root);
        // Each hidden row group shrinks the dialog height accordingly.
        int height = DisplayUtils.dp2px(getHostContext(), FAConstant.isNewUserBlockEnabled() ? 407.0f : 356.0f);
        blockBtn2.setVisibility(FAConstant.isNewUserBlockEnabled() ? View.VISIBLE : View.GONE);
        boolean isOtherRoom = viewerEntity != null && viewerEntity.isFromOther;
        if (!canCrossFlag || LiveRoomInOneStaticCache.isClanPkActive() || LiveRoomInOneStaticCache.isPkActive() || userInfo.isVirtualAccount() || isOtherRoom) {
            giftBtn1.setVisibility(View.GONE);
            giftBtnLabel2.setVisibility(View.GONE);
            height -= DisplayUtils.dp2px(getHostContext(), 51.0f);
        } else {
            BiStatistics.onEvent(FAStatisticsKey.fx_room_personal_card_more_passthrough_show.getKey(), LiveRoomInOneStaticCache.getRoomId(), LiveRoomInOneStaticCache.getStarKugouId());
        }
        if ((!BossTeamHelper.hasBossTeamAccess() && !BossTeamHelper.isBossTeamCaptain()) || BossTeamHelper.isBossTeamBusy() || userInfo.isVirtualAccount() || isOtherRoom) {
            profileBtn1.setVisibility(View.GONE);
            dontBtnLabel1.setVisibility(View.GONE);
            height -= DisplayUtils.dp2px(getHostContext(), 51.0f);
        }
        boolean inviteAvailable;
        boolean arlive = LiveRoomInOneStaticCache.isRoomDanceActive() && FAConstant.isDanceInviteEnabled()
                && UploadTokenManager.getAvailableTokenCount() >= 1;
        if (GlobalUser.getRichLevel() >= 29) {
            inviteAvailable = true;
        } else {
            inviteAvailable = false;
        }
        boolean forceHide = !isPlayingRoom() && !isRoomPaused();
        if ((forceHide && !inviteAvailable && !arlive) || isCurrentUserCard() || isOtherRoom) {
            shareBtn1.setVisibility(View.GONE);
            shareBtnLabel2.setVisibility(View.GONE);
            infoBtn1.setVisibility(View.GONE);
            infoBtnLabel2.setVisibility(View.GONE);
            giftBtn1_.setVisibility(View.GONE);
            homepageLabel2.setVisibility(View.GONE);
            height -= DisplayUtils.dp2px(getHostContext(), 153.0f);
        }
        Window window = moreDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = height;
        if (LiveRoomInOneStaticCache.isLandscape()) {
            params.width = DisplayUtils.getScreenWidth(getHostContext());
        } else {
            params.width = -1;
        }
        params.gravity = 80;
        window.setAttributes(params);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.show();
        refreshBlacklistButton(blockBtn2);
        reportRoomTalk();
    }

    protected int getLayoutId() {
        return R.layout.ay;
    }

    private void checkCanCross() {
        if (!GlobalUser.isLogin()) return;
        canCrossFlag = false;
        HttpClientFactory.newDefaultClient().url("https://api.example/ban/operate/canCross")
                .withParams()
                .requestType(HttpRequestType.canCrossRequestType)
                .addParam("fromId", GlobalUser.getKugouId())
                .addParam("fromRichLevel", GlobalUser.getRichLevel())
                .addParam("", userInfo.getKugouId())
                .addParam("toRichLevel", userInfo.getRichLevel())
                .addParam("", LiveRoomInOneStaticCache.getStarKugouId())
                .withParams()
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        if (response != null && !TextUtils.isEmpty(response.body)) {
                            JSONObject jAll;
                            try {
                                jAll = new JSONObject(response.body);
                                JSONObject jData = jAll.optJSONObject("data");
                                if (jData != null) canCrossFlag = jData.optBoolean("canCross");
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(NetResponse<String> response) {

                    }
                });
    }

    private void loadWorshipGate() {
        if (userInfo.kugouId == 0L) return;
        if (LiveRoomStateHelper.isFeatureDisabled()) return;
        HttpClientFactory.newDefaultClient().url("https://api.example/NServices/worship/WorshipService/getWorshipGate")
                .requestType(HttpRequestType.worshipGateRequestType)
                .withParams()
                .addParam("args", "[" + userInfo.kugouId + "]")
                .addHeader(new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())))
                .addHeader(new BasicHeader("appId", String.valueOf(AppConstants.APP_ID)))
                .addHeader(new BasicHeader("token", GlobalUser.getToken()))
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        if (response != null && !TextUtils.isEmpty(response.body)) {
                            JSONObject jAll2;
                            try {
                                jAll2 = new JSONObject(response.body);
                                JSONObject jData = jAll2.optJSONObject("data");
                                if (jData != null) {
                                    int isShow = jData.optInt("isShow");
                                    int monthCount = jData.optInt("monthCount");
                                    if (hostText == null) {
                                        return;
                                    }
                                    if (LiveRoomInOneStaticCache.isClanPkActive() || LiveRoomInOneStaticCache.isPkActive()
                                            || isStarCard || isPartyCardMode() || isGiftCardMode()) {
                                        return;
                                    }
                                    hostText.setVisibility(isShow == 1 ? View.VISIBLE : View.GONE);
                                    if (userInfo.getKugouId() == GlobalUser.getKugouId()) {
                                        hostText.setText("" + monthCount + "");
                                    } else {
                                        hostText.setText("");
                                    }
                                    if (isShow == 1) {
                                        String roleType = userInfo.getKugouId() == GlobalUser.getKugouId() ? "1" : "2";
                                        BiStatistics.onEvent(FAStatisticsKey.fx_worship_entrance_show.getKey(), roleType, LiveRoomInOneStaticCache.getRoomId(), LiveRoomInOneStaticCache.getStarKugouId());
                                    }
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(NetResponse<String> response) {

                    }
                });
    }

}
