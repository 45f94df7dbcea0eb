package com.zaltatro.dorvatia.modul.me.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.ExtUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.BannerGallery;
import com.zaltatro.dorvatia.allinone.common.widget.CircleIndicator;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.groupchat.launcher.FansGroupHelper;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.http.RequestProcessor;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.settlement.UserIdentityProtocol;
import com.zaltatro.dorvatia.core.protocol.star.StarStatusProtocol;
import com.zaltatro.dorvatia.groupchat.GroupConfigManager;
import com.zaltatro.dorvatia.liveapi.livestart.LiveStartCallbackHolder;
import com.zaltatro.dorvatia.modul.me.adapter.StarBannerAdapter;
import com.zaltatro.dorvatia.modul.me.entity.StarBannerEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.StarmarketHasPowerEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.StarTaskChecker;
import com.zaltatro.dorvatia.modul.mainframe.protocol.StarmarketPowerProtocol;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainMeCommonItemConfig;
import com.zaltatro.dorvatia.modul.mainframe.ui.MeMenuDelegate;
import com.zaltatro.dorvatia.modul.mainframe.widget.MeCommonItemLayout;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.entity.KuCardStarSwitch;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.helper.KuCardStarPageJumpHelper;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.protocol.KuCardStarRequest;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.helper.KuCardStarHelper;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.protocol.StarTeamPkProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.entity.StarLeagueInfo;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.entity.StarTeamPkMessageCount;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.entity.StarTeamStatusEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.OpenLiveAuthorizeEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.FlowAuthorizeProtocol;
import com.zaltatro.dorvatia.modul.verticalscreen.VerticalScreenStudioActivity;
import com.zaltatro.dorvatia.router.FABundleConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@PageInfoAnnotation(id = 379759233)
public class StarCenterActivity extends BaseUIActivity implements LiveStartCallbackHolder.LiveStartResultListener, MeMenuDelegate.MenuItemListener {
    public static final String superVideoUrl = AppConfig.getH5Host() + "/cterm/super_video/m/views/index.html";
    private BannerGallery bannerGallery;
    private CircleIndicator bannerIndicator;
    private StarBannerAdapter bannerAdapter;
    private MeMenuDelegate menuDelegate;
    private LoginUserInfo loginUserInfo;
    private ExtUserInfo extUserInfo;
    private boolean isRequestingIdentity;
    private UserIdentityProtocol identityProtocol;
    private int userIdentity = -1;
    private StarmarketHasPowerEntity starmarketHasPower;
    // Set when the business center is opened, so the market badge is refreshed on return
    private boolean needRefreshMarketBadge;
    private OpenLiveAuthorizeEntity openLiveAuthorizeEntity;
    private Dialog dialog;
    private View bannerParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopBarVisible(true);
        setContentView(R.layout.fx_main_tab_me_star_center);
        parseIntent();
        UserInfoWrapper userInfo = SessionState.getUserInfo();
        if (userInfo != null) {
            this.loginUserInfo = userInfo.getLoginInfo();
            this.extUserInfo = userInfo.getExtUserInfo();
        }
        this.menuDelegate = new MeMenuDelegate(this);
        this.menuDelegate.bindView(findView(R.id.fx_main_me_star_center_container));
        this.menuDelegate.setItemListener(this);
        this.menuDelegate.addItems(MainMeCommonItemConfig.buildItems());
        initBanner();
        updateStarAssistantItem();
        updateCoLiveItem();
        updateFansGroupItem();
        updateStarCardEnrollItem();
        updateLiveForecastItem();
        updateShortVideoGuideItem();
        requestUserIdentity();
        loadStarStatus();
        updateStarMarketItem();
        requestOpenLiveAuthorize();
        loadUserId();
        StarTaskChecker.getInstance().addListener(this);
    }

    private void requestMyTeamInviteCount() {
        StatisticsEvents.onEvent(asBaseActivity(), "fx_starcenter_myteam_entrance_show");
        StarTeamPkProtocol.requestInviteCount(new NetworkCallbacks.DefaultLoggingCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                onInviteCountSuccess((StarTeamPkMessageCount) entity);
            }

            public void onInviteCountSuccess(StarTeamPkMessageCount entity) {
                if (!isImmersive() && entity != null && entity.getInviteCount() != 0) {
                    MeCommonItemLayout itemLayout = menuDelegate.getItemLayout("MY_TEAM_KEY");
                    if (itemLayout != null) {
                        itemLayout.setHintText(String.format(ResourceUtils.getString(R.string.fx_mobile_star_center_my_team_unread_message_count), entity.getInviteCount() > 99 ? "99+" : entity.getInviteCount() + ""));
                    }
                }
            }

        });
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            starmarketHasPower = intent.getParcelableExtra("KEY_STARMARKET_HAS_POWER");
        }
    }

    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();
        requestMyTeamInviteCount();
        StatisticsEvents.onEvent(asBaseActivity(), "fx_homepage_anchorcentre_show");
        if (needRefreshMarketBadge) {
            requestEvaluationNewTotal();
            needRefreshMarketBadge = false;
        }
    }

    private void initBanner() {
        bannerParent = findViewById(R.id.fa_star_center_banner_parent);
        bannerGallery = findViewById(R.id.fa_star_center_banner);
        bannerIndicator = findViewById(R.id.fa_circle_indicator);

        bannerAdapter = new StarBannerAdapter();
        bannerGallery.setAdapter(bannerAdapter);
        bannerGallery.setParentView((ViewGroup) findView(R.id.fx_main_me_star_center_container));
        bannerGallery.setLoopEnabled(true);
        bannerGallery.setCircular(true);
        bannerGallery.setUnselectedAlpha(1.0f);
        bannerGallery.setAutoScrollInterval(5000);
        bannerGallery.setAnimationDuration(2000);
        bannerGallery.setOnItemClickListener((parent, view, position, id) -> onBannerItemClick(parent, view, position, id));
        bannerIndicator.setSelectedColor(ColorUtils2.parseColorOrDefault("", R.color.fa_white));
        bannerIndicator.setNormalColor(ColorUtils2.parseColorOrDefault("", R.color.fa_white));
        HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/platform/operationai/brand/getBannerList")
                .addParam("", "star")
                .setBody(RequestProcessor.encode(new JSONObject()))
                .configKey(new FxConfigKey("show.fx.operationai.brand.getBannerList"))
                .build()
                .enqueue(new NetworkCallbacks.ListCallback<StarBannerEntity>() {
            @Override
            public void onDataParsed(List<StarBannerEntity> result) {
                if (asBaseActivity() == null || asBaseActivity().isFinishing()) {
                    return;
                }
                if (result != null && result.size() > 0) {
                    List<StarBannerEntity> l = new ArrayList<>();
                    for (StarBannerEntity entity : result) {
                        if (entity != null && !TextUtils.isEmpty(entity.getImage())) {
                            l.add(entity);
                        }
                    }
                    bannerAdapter.setData(l);
                    if (bannerParent!=null) {
                        bannerParent.setVisibility(View.VISIBLE);
                    }
                    if (bannerAdapter.getCount() > 1) {
                        if (bannerAdapter.getCount() > 1000 && result != null) {
                            bannerGallery.setSelection(result.size() * 1000);
                        } else {
                            bannerGallery.setSelection(0);
                        }
                        startBannerAutoScroll();
                        bannerIndicator.setVisibility(View.VISIBLE);
                    } else {
                        bannerIndicator.setVisibility(View.GONE);
                    }
                    refreshBannerIndicator();
                } else {
                    if (bannerParent!=null) {
                        bannerParent.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(Integer failType, String errorMsg) {
                if (asBaseActivity() == null || asBaseActivity().isFinishing()) {
                    return;
                }
                if (bannerParent!=null) {
                    bannerParent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetworkError() {
                if (asBaseActivity() == null || asBaseActivity().isFinishing()) {
                    return;
                }
                if (bannerParent!=null) {
                    bannerParent.setVisibility(View.GONE);
                }
            }
        });
        bannerGallery.setPageScrollListener((isSelected, position) -> onBannerPageChanged(isSelected, position));
    }

    private void onBannerItemClick(AdapterView parent, View view, int position, long id) {
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        if (bannerAdapter != null) {
            StarBannerEntity entity = bannerAdapter.getBannerItem(position);
            if (entity.getJumpType()!=null&&entity.getJumpType() == 1 && !TextUtils.isEmpty(entity.getJump())) {
                ApplicationController.openUrl(parent.getContext(),entity.getJump());
            }
        }
    }

    private void onBannerPageChanged(boolean isSelected, int position) {
        refreshBannerIndicator();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (menuDelegate != null) {
            menuDelegate.destroy();
            menuDelegate = null;
        }
        if (bannerGallery != null) {
            bannerGallery.stopAutoScroll();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        StarTaskChecker.getInstance().removeListener(this);
    }

    public void startBannerAutoScroll() {
        if (bannerGallery != null && bannerAdapter != null && bannerAdapter.getCount() > 1) {
            bannerGallery.startAutoScroll();
        }
    }

    private void refreshBannerIndicator() {
        if (bannerAdapter != null && bannerGallery != null) {
            int position = bannerGallery.getSelectedItemPosition();
            updateIndicator(bannerAdapter.getRealPosition(position));
        }
    }

    private void updateIndicator(int position) {
        if (bannerAdapter != null && bannerIndicator != null && bannerAdapter.getData() != null) {
            int size = bannerAdapter.getData().size();
            bannerIndicator.update(size, position);
            bannerIndicator.setVisibility(size > 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void updateStarAssistantItem() {
        if (!RemoteConfig.isFxLiveAssistantFuncEnable()) {
            menuDelegate.setItemVisible("STAR_ASSISTANT_KEY", false);
        } else if (loginUserInfo != null && extUserInfo != null && extUserInfo.getRoomId() > 0) {
            menuDelegate.setItemVisible("STAR_ASSISTANT_KEY", true);
            if (StarTaskChecker.getInstance().hasUnGetBean()) {
                highlightAssistantItem();
                return;
            }
        } else {
            menuDelegate.setItemVisible("STAR_ASSISTANT_KEY", false);
        }

    }

    @Override
    public void onItemClick(String key, MeCommonItemLayout itemView) {
        switch (key) {
            case "STAR_MARKET_SERVICE_KEY":
                StatisticsEvents.onEvent(asBaseActivity(), "fx_starmanager_app_usercenter_entrance_click");
                setHas(itemView);
                openBusinessCenter();
                needRefreshMarketBadge = true;
                break;
            case "STAR_ASSISTANT_KEY":
                StatisticsEvents.onEvent(asBaseActivity(), "fx_homepage_anchorcentre_assistant");
                ApplicationController.openAssistant(this);
                break;
            case "CO_LIVE_KEY":
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                StatisticsEvents.onEvent(asBaseActivity(), "fx_homepage_anchorcentre_unite");
                if (Build.VERSION.SDK_INT < FAConstant.getOpenLiveApiLevel()) {
                    DialogUtils2.showCustomDialog((Context) StarCenterActivity.this, (CharSequence) null, (CharSequence) (FAConstant.getOpenLiveApiLevelTips()), "", true, true, (DialogUtils.OnDialogClickListener) null);
                } else {
                    PermissionHelper.requestPermissionType2(asBaseActivity(), new PermissionAdapter.PermissionCallback() {
                        @Override
                        public void onAccept() {
                            VerticalScreenStudioActivity.start(getBaseContext());
                        }

                        @Override
                        public void onReject() {
                        }
                    });
                }
                break;
            case "FLOW_CARD":
                itemView.setRedDotVisible(false);
                jumpKuCardPage();
                break;
            case "FANS_GROUP":
                itemView.setRedDotVisible(false);
                jumpFansGroup();
                break;
            case "MY_TEAM_KEY":
                jumpMyTeam();
                break;
            case "LIVE_FORECAST_KEY":
                if (itemView != null) {
                    itemView.setRedDotVisible(false);
                    AppPrefs.putBoolean("live_forecast_need_red_point", false);
                }
                DorvatiaRouter.showLiveForecastSetting(this, FABundleConstant.LIVE_FORECAST_FROM_STAR_CENTER);
                break;
            case "LIVE_PUNISH_KEY":
                if (!SessionState.isLoggedIn()) {
                    ApplicationController.showLogin((Context) asBaseActivity(), 10);
                } else {
                    String livePunishUrl = FxConfigManager.getInstance().getConfigValue(ApiUrls.LIVE_PUNISH_URL);
                    ApplicationController.openUrl(this, TextUtils.isEmpty(livePunishUrl) ? "https://m.service.example/ether/f904ac7018e7.html" : livePunishUrl);
                }
                break;
            case "KG_LIVE_SCHOOL_KEY":
                StatisticsEvents.onEvent(asBaseActivity(), "fx_mine_kugouacademy_click");
                if (!SessionState.isLoggedIn()) {
                    ApplicationController.showLogin((Context) asBaseActivity(), 10);
                } else {
                    String kgLiveSchoolUrl = FxConfigManager.getInstance().getConfigValue(ApiUrls.KG_LIVE_SCHOOL_URL);
                    ApplicationController.openUrl(this, TextUtils.isEmpty(kgLiveSchoolUrl) ? "http://academy.example/" : kgLiveSchoolUrl);
                }
                break;
            case "SHORT_VIDEO_GUIDE_KEY":
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.SUPER_VIDEO_URL);
                if (TextUtils.isEmpty(url)) {
                    url = superVideoUrl;
                }
                if (!TextUtils.isEmpty(url)) {
                    url = url + "?from=1";
                }
                StatisticsEvents.onEvent(asBaseActivity(), FAStatisticsKey.fx_entrance_videodrainage_mine_click.getKey(), StatisticsEvents.getUserIdParams());
                ApplicationController.openUrl(this, url);
                break;
            case "FREE_FLOW_AUTHORIZE_KEY":
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                FreeFlowAuthorizeActivity.start(this, openLiveAuthorizeEntity);
                break;
            case "EXCLUSIVE_CONTRACT_KEY":
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                if (!SessionState.isLoggedIn()) {
                    ApplicationController.showLogin((Context) asBaseActivity(), 10);
                } else {
                    ExclusiveSignLoadingActivity.start((Context) StarCenterActivity.this);
                    StatisticsEvents.onEvent(asBaseActivity(), "fx_exclusive_apply_button_click");
                }
                break;
            case "STAR_CARD_ENROLL_KEY":
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                if (!SessionState.isLoggedIn()) {
                    ApplicationController.showLogin((Context) asBaseActivity(), 10);
                    return;
                }
                String openUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.STAR_CARD_ENROLL_URL);
                openUrl = TextUtils.isEmpty(openUrl) ? "https://m.service.example/cterm/ai_card_lottery/m/views/index.html?source=9" : openUrl;
                ApplicationController.openUrl(this, openUrl);
                break;
            case "ENTERPRISE_IDENTIFICATION_KEY":
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                if (!SessionState.isLoggedIn()) {
                    ApplicationController.showLogin((Context) asBaseActivity(), 10);
                    return;
                }
                String enterprise_identify_url = FxConfigManager.getInstance().getConfigValue(new FxConfigKey("html.mfanxing.star.enterprise_identify"));
                enterprise_identify_url = TextUtils.isEmpty(enterprise_identify_url) ? AppConfig.getH5Host() + "" : enterprise_identify_url;
                ApplicationController.openUrl(this, enterprise_identify_url);
                break;
            default:
                break;
        }
    }

    private void updateCoLiveItem() {
        if (!RemoteConfig.isUnionBroadcastEntranceOnoff()) {
            menuDelegate.setItemVisible("CO_LIVE_KEY", false);
        } else {
            menuDelegate.setItemVisible("CO_LIVE_KEY", true);
        }
    }

    private void updateFansGroupItem() {
        boolean isShow = GroupConfigManager.Companion.getInstance().isShowChatEnabled();
        if (isShow) {
            StatisticsEvents.onEvent(this, "fx_fansgroup_fanschat_show", "1", "star", String.valueOf(SessionState.getUserId()));
        }
        menuDelegate.setItemVisible("FANS_GROUP", isShow);
        MeCommonItemLayout itemLayout = menuDelegate.getItemLayout("FANS_GROUP");
        if (itemLayout != null) {
            itemLayout.setRedDotVisible(FansGroupHelper.Companion.isShowRedDot());
        }
    }

    private void updateStarCardEnrollItem() {
        boolean showChat = GroupConfigManager.Companion.getInstance().isStarEnabled();
        menuDelegate.setItemVisible("STAR_CARD_ENROLL_KEY", showChat);
    }

    private void updateLiveForecastItem() {
        boolean isShow = true;
        menuDelegate.setItemVisible("LIVE_FORECAST_KEY", isShow);
        MeCommonItemLayout itemLayout = menuDelegate.getItemLayout("LIVE_FORECAST_KEY");
        if (itemLayout != null) {
            boolean show = AppPrefs.getBoolean("live_forecast_need_red_point", true);
            itemLayout.setRedDotVisible(show);
        }
    }

    private void updateShortVideoGuideItem() {
        menuDelegate.setItemVisible("SHORT_VIDEO_GUIDE_KEY", FAConstant.isSuperVideoEntranceShown());
    }

    private void requestOpenLiveAuthorize() {
        FlowAuthorizeProtocol.queryAuthorize(asBaseActivity(), new NetworkCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                onAuthorizeSuccess((OpenLiveAuthorizeEntity) data);
            }

            public void onAuthorizeSuccess(OpenLiveAuthorizeEntity entity) {
                if (isImmersive()) return;
                openLiveAuthorizeEntity = entity;
                if (entity != null && entity.isOpen()) {
                    boolean showEntrance = false;
                    if (FAConstant.isFreeFlowAuthorizeEnable() && SessionState.isInRoom()) {
                        showEntrance = true;
                    }
                    menuDelegate.setItemVisible("FREE_FLOW_AUTHORIZE_KEY", showEntrance);
                    if (showEntrance) {
                        menuDelegate.setItemBadge("SHORT_VIDEO_GUIDE_KEY", false);
                    }
                }
            }

            @Override
            public void onFail(Integer failType, String errorStatusCode) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    public void loadStarStatus() {
        if (loginUserInfo == null) {
            return;
        }
        StarStatusProtocol starStatusProtocol = new StarStatusProtocol(StarCenterActivity.this);
        starStatusProtocol.request(loginUserInfo.getKugouId(), new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (!isCreated()) {
                    return;
                }
                if (data != null) {
                    int isStar = data.optInt("isStar", 0);
                    int censored = data.optInt("censored", -1);
                    if (isStar != 0 && censored == 1) {
                        StarCenterActivity.this.menuDelegate.setItemVisible("KG_LIVE_SCHOOL_KEY", true);
                    } else {
                        StarCenterActivity.this.menuDelegate.setItemVisible("KG_LIVE_SCHOOL_KEY", false);
                    }
                }
            }

            @Override
            public void onFail(Integer failType, String errorMsg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    public void requestUserIdentity() {
        if (identityProtocol == null) {
            identityProtocol = new UserIdentityProtocol(asBaseActivity());
        }
        if (isRequestingIdentity) {
            return;
        }
        isRequestingIdentity = true;
        identityProtocol.getUserIdentity(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                isRequestingIdentity = false;
                if (!isCreated()) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(data);
                    JsonUtils.optLong(obj, "totalTime", 0L);
                    int identity = obj.optInt("userIdentity", 0);
                    userIdentity = identity;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError() {
                isRequestingIdentity = false;
            }

            @Override
            public void onFail(Integer failType, String errorMsg) {
                isRequestingIdentity = false;
            }

        });
    }


    private void requestEvaluationNewTotal() {
        HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/feedback/pk/evaluation/newTotal").configKey(new FxConfigKey("api.fx.feedback.evaluation_new_total"))
                .addParam("", String.valueOf(AppFacade.getLiveSourceId()))
                .addParam("", String.valueOf(SessionState.getUserId()))
                .addParam("token", SessionState.getUserToken())
                .addParam("appid", String.valueOf(AppConstants.appId))
                .enqueue(new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null) {
                    int newTotal = data.optInt("newTotal");
                    showMarketBadge(newTotal);
                } else {
                    showMarketBadge(0);
                }
            }

            @Override
            public void onFail(Integer failType, String errorStatusCode) {
                showMarketBadge(0);
            }

            @Override
            public void onNetworkError() {
                showMarketBadge(0);
            }
        });
    }

    private void showMarketBadge(int newTotal) {
        if (menuDelegate != null) {
            MeCommonItemLayout itemLayout = menuDelegate.getItemLayout("STAR_MARKET_SERVICE_KEY");
            if (itemLayout == null) {
                return;
            }
            if (newTotal > 0) {
                itemLayout.setBadgeVisible(true);
                if (newTotal > 99) {
                    itemLayout.setSubtitle("");
                } else {
                    itemLayout.setSubtitle(getResources().getString(R.string.fx_star_pk_commen_notice, newTotal));
                }
            } else {
                itemLayout.setBadgeVisible(false);
                itemLayout.setSubtitle("");
            }
        }
    }

    @Override
    public void onItemLongClick(String key, MeCommonItemLayout itemView) {

    }

    private void jumpKuCardPage() {
        if (!ClickThrottle.tryAcquire1000ms()) {
            return;
        }
        if (KuCardStarHelper.isKuPlus()) {
            KuCardStarPageJumpHelper.openKuCardPage(this);
            StatisticsEvents.onEvent(this, "fx_liveroom_kuplus_anchorcenter_show");
        } else {
            KuCardStarPageJumpHelper.openKuCardPage(this, SessionState.getUserId());
            StatisticsEvents.onEvent(this, "fx_liveroom_kuplus_anchorcenter_pack_click");
        }
    }

    private void jumpFansGroup() {
        if (!ClickThrottle.tryAcquire1000ms()) {
            return;
        }
        FansGroupHelper.Companion.openFansGroup(this, SessionState.getUserId());
        FansGroupHelper.Companion.setShowRedDot(false);
        StatisticsEvents.onEvent(this, "fx_fansgroup_fanschat_click", "1", "star", String.valueOf(SessionState.getUserId()));
    }

    private void jumpMyTeam() {
        if (!ClickThrottle.tryAcquire1000ms()) {
            return;
        }
        if (!SessionState.isLoggedIn()) {
            ApplicationController.showLogin((Context) asBaseActivity(), 10);
        } else {
            StatisticsEvents.onEvent(asBaseActivity(), "fx_starcenter_myteam_entrance_click");
            StarTeamPkProtocol.requestLeagueInfo(new NetworkCallbacks.DefaultLoggingCallback() {
                @Override
                public void onSuccess(BaseEntity entity) {
                    onLeagueSuccess((StarLeagueInfo) entity);
                }

                public void onLeagueSuccess(StarLeagueInfo entity) {
                    if (!isImmersive() && entity != null && TextUtils.isEmpty(entity.getId())) {
                        EventBus2.getInstance().post(new StarTeamStatusEvent(false));
                    }
                }

            });
            menuDelegate.getItemLayout("MY_TEAM_KEY").setHintText("");

            Intent intent = new Intent();
            intent.putExtra("show_more_button", false);
            intent.putExtra("KEY_FROM_SOURCE", "");
            ApplicationController.startActivityWithIntent(asBaseActivity(), StarTeamPkProtocol.getTeamPkUrl(), intent);
        }
    }

    private void updateStarMarketItem() {
        boolean show = false;
        if (starmarketHasPower != null && starmarketHasPower.result) {
            show = true;
        }
        MeCommonItemLayout itemLayout = menuDelegate.getItemLayout("STAR_MARKET_SERVICE_KEY");
        if (null != itemLayout) {
            itemLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                StatisticsEvents.onEvent(asBaseActivity(), "fx_starmanager_app_usercenter_entrance_show");
                requestEvaluationNewTotal();
            }
        }
    }

    private void openBusinessCenter() {
        String businessCenterUrl = FxConfigManager.getInstance().getConfigValue(new FxConfigKey("html.mfanxing.business_center"));
        businessCenterUrl = TextUtils.isEmpty(businessCenterUrl) ? (AppConfig.getH5Host() + "/cterm/business_center/m/views/index.html") : businessCenterUrl;
        ApplicationController.openUrl(this, businessCenterUrl);
    }

    private void setHas(MeCommonItemLayout itemLayout) {
        if (itemLayout != null) {
            View redDot = itemLayout.getRedDotView();
            if (redDot != null && redDot.getVisibility() == View.VISIBLE) {
                itemLayout.setRedDotVisible(false);
                StarmarketPowerProtocol.request((StarmarketPowerProtocol.Callback) null);
            }
        }
    }

    @Override
    public void onResult(boolean isHasMicRoom) {
        if (isHasMicRoom) {
            highlightAssistantItem();
        } else {
            unHighlightItem();
        }
    }

    public void onEventMainThread(OpenLiveAuthorizeEntity entity) {
        if (entity != null) {
            this.openLiveAuthorizeEntity = entity;
        }
    }

    private void highlightAssistantItem() {
        if (menuDelegate != null) {
            MeCommonItemLayout itemLayout = menuDelegate.getItemLayout("STAR_ASSISTANT_KEY");
            TextView titleView = itemLayout.getTitleView();
            titleView.setText("");
            titleView.setTextColor(getResources().getColor(R.color.fa_white));
            titleView.setBackgroundResource(R.drawable.fx_star_task_award_tips_bg);
        }
    }

    private void unHighlightItem() {
        if (menuDelegate != null) {
            MeCommonItemLayout itemLayout = menuDelegate.getItemLayout("STAR_ASSISTANT_KEY");
            TextView titleView = itemLayout.getTitleView();
            titleView.setText("");
            titleView.setTextColor(getResources().getColor(R.color.fa_c_888888));
            titleView.setBackgroundResource(0);
        }
    }

    public void loadUserId() {
        if (!SessionState.isLoggedIn()) {
            return;
        }
        KuCardStarHelper.cacheSwitch((KuCardStarSwitch) null);
        long curRoomId = extUserInfo != null ? extUserInfo.getRoomId() : 0;
        KuCardStarRequest.requestSwitch(getClass(), curRoomId, new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                onSwitchSuccess((KuCardStarSwitch) entity);
            }

            public void onSwitchSuccess(KuCardStarSwitch entity) {
                if (entity == null) {
                    return;
                }
                if (entity.enable) {
                    KuCardStarHelper.cacheSwitch(entity);
                    MeCommonItemLayout itemView = menuDelegate.getItemLayout("FLOW_CARD");
                    if (itemView != null) {
                        itemView.setTitle(getString(R.string.fx_card_name));
                        itemView.setRedDotVisible(false);
                        StatisticsEvents.onEvent(StarCenterActivity.this, "fx_liveroom_kuplus_anchorcenter_show");
                    }

                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                AppLog.debug("requestKuCardPermission", errorCode);
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

}
