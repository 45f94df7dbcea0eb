package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.adapter.AppEnvironment;
import com.zaltatro.dorvatia.allinone.adapter.gift2.GiftAvailability;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.env.UrlConfig;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKeys;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParamsCompat;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.UrlUtils;
import com.zaltatro.dorvatia.allinone.resources.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.gift.loveletter.GiftStatistics;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreView;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftStoreProvider;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.DrawCardGiftManager;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.delegate.FitSupportController;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.StatisticsHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.entity.TravelConfigEntity;
import java.util.List;
import org.json.JSONObject;

public class GiftStoreUiCore implements GiftStoreView {
    static GiftComboState lastGiftState;
    static GiftComboState savedGiftState;
    private boolean useSelectedGift;
    private int currentTab;
    private GiftTabLayout tabLayout;
    private GiftPanelRender panelRender;
    public GiftClickListener giftClickListener;
    private GiftListPanel giftListPanel;
    private int currentPage;
    private FitSupportController fitSupportController;
    private GiftTarget giftTarget;
    private int spanCount = 4;
    private boolean needScrollToGift = false;
    private int scrolledToGiftPosition = 0;
    private boolean canScrollToGift = false;
    private boolean isRedPacketEntry = false;
    private UiHandler handler = new UiHandler(this);
    private Activity activity;
    private GiftAvailability giftAvailability;
    private GiftStoreProvider giftStoreProvider;

    // Special entrances in the gift bar are identified by their gift id.
    private void clickEntrance(GiftListInfo.GiftList gift) {
        if (gift == null) {
            return;
        }
        if (gift.isLoverLetter()) {
            // Counted before the landscape check, so refused clicks are also recorded; the -8 and
            // -4 entrances do the same.
            StatisticsEvents.onEvent(activity, "fx_loveletter_gift_entrance_click", "", "",
                    GiftStatistics.getEventSource());
            if (LiveRoomInOneStaticCache.isLandscape()) {
                FxToast.showText(activity, "\u8be5\u793c\u7269\u53ea\u80fd\u5728\u7ad6\u5c4f\u6a21\u5f0f\u4e2d\u9001\u51fa", 0);
                return;
            }
            GiftStoreDto dto = new GiftStoreDto();
            FitSupportController controller = this.fitSupportController;
            // When fit support is enabled, the target comes from its controller and the request is
            // marked as coming from fit support.
            if (controller != null && controller.isEnabled()) {
                dto.target = this.fitSupportController.getGiftTarget();
                dto.fromFitSupport = true;
            } else {
                dto.target = giftTarget;
                dto.fromFitSupport = false;
            }
            dto.gift = gift;
            sendDelegateMessage(Delegate.obtainEmptyMessage(9));
            dispatchDelegateMessage(Delegate.obtainMessage(5101, dto));
        } else if (gift != null && gift.isFansCallGift()) {
            if (LiveRoomInOneStaticCache.isLandscape()) {
                FxToast.showText(activity, "\u8be5\u793c\u7269\u53ea\u80fd\u5728\u7ad6\u5c4f\u6a21\u5f0f\u4e2d\u9001\u51fa", 0);
                return;
            }
            sendDelegateMessage(Delegate.obtainEmptyMessage(9));
            dispatchDelegateMessage(Delegate.obtainMessage(300909, gift));
            StatisticsEvents.onEvent(getContext(), "fx_liveroom_callgift_click");
        } else if (gift.isStarCardGift()) {
            if (LiveRoomInOneStaticCache.isLandscape()) {
                FxToast.showResource(activity, R.string.gift_portrait_only_tip, 0);
                return;
            }
            // The page opens only for androidType 2 on a supported system version. Any other star
            // card click does nothing and leaves the panel open.
            if (gift.getGiftDetailEntrance() != null && gift.getGiftDetailEntrance().androidType == 2) {
                if (!WebDialogParams.isSupportSysVersionUrl(gift.getGiftDetailEntrance().appLink)) {
                    FxToast.showText(activity,
                            "\u624b\u673a\u7cfb\u7edf\u7248\u672c\u8fc7\u4f4e\uff0c\u8bf7\u66f4\u6362\u8bbe\u5907\u8fdb\u884c\u6e38\u620f",
                            1);
                    return;
                }
                WebDialogParams params = WebDialogParams.parseParamsByUrl(gift.getGiftDetailEntrance().appLink, false);
                params.display = 1;
                FxEventBus.getInstance()
                        .post(new GetCommonWebUrlEvent(gift.getGiftDetailEntrance().appLink, params));
                dismiss();
            }
        } else {
            int id = gift.id;
            // The -10000 and -2 entrances have no landscape check.
            if (id == -10000) {
                DorvatiaRouter.openBidEntry(activity);
                StatisticsEvents.onEvent(getContext(), "fx_giftbar_bidentry_click",
                        StatisticsEvents.buildExtra(LiveRoomStateHelper.getStarId(), LiveRoomStateHelper.getRoomId()));
            } else if (id == 100000008) {
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    FxToast.showResource(activity, R.string.gift_portrait_only_tip, 0);
                    return;
                }
                dismiss();
                String configUrl = FxConfigManager.getInstance()
                        .getString(new FxConfigKey("html.mfanxing.cterm_travel_world_m_views_index", ""));
                // Appends fromroomhalf=1, roomId and starKugouId, in that order, to the configured
                // address or to the fallback when the config is empty.
                String url = UrlUtils.appendParam(UrlUtils.appendParam(UrlUtils.appendParam(TextUtils.isEmpty(configUrl)
                        ? "https://h5.example/cterm/travel_world/m/views/index.html/footPrintRecord" : configUrl,
                        "fromroomhalf", "1"), "roomId",
                        String.valueOf(LiveRoomStateHelper.getRoomId())),
                        "starKugouId",
                        String.valueOf(LiveRoomStateHelper.getStarKugouId()));
                WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                params.display = 1;
                FxEventBus.getInstance().post(new GetCommonWebUrlEvent(url, params));
                TravelConfigEntity entity = LiveRoomInOneStaticCache.getTravelConfig();
                if (entity != null) {
                    // The shown flag is stored per station name. The corner marker fields are then
                    // reset on this gift object.
                    SpUtils.put(getContext(), "key_travel_label_showed_prefex" + entity.getStationName(), Boolean.valueOf(true));
                }
                gift.cornerMarkerType = 0;
                gift.cornerMarkerText2 = "";
                gift.cornerColor1 = "";
                gift.cornerColor2 = "";
            } else if (id == -8) {
                StatisticsHelper.onEvent(getContext(), "fx_starcard_userentry_click", 5);
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    FxToast.showResource(activity, R.string.gift_portrait_only_tip, 0);
                    return;
                }
                String url = null;
                if (DrawCardGiftManager.INSTANCE.getEntranceConfig() != null) {
                    url = DrawCardGiftManager.INSTANCE.getEntranceConfig().getBtnUrl();
                }
                // With a missing or empty configured address, the click only records the event and
                // the panel stays open.
                if (!TextUtils.isEmpty(url)) {
                    dismiss();
                    WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                    params.display = 1;
                    FxEventBus.getInstance().post(new GetCommonWebUrlEvent(url, params));
                }
            } else if (id == -7) {
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    FxToast.showResource(activity, R.string.gift_portrait_only_tip, 0);
                    return;
                }
                dismiss();
                String url = buildGiftUrl(activity, gift.giftUrl, LiveRoomInOneStaticCache.getLiveRoomMode());
                WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                params.display = 1;
                FxEventBus.getInstance().post(new GetCommonWebUrlEvent(url, params));
            } else if (id == -5) {
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    FxToast.showResource(activity, R.string.gift_portrait_only_tip, 0);
                    return;
                }
                // Party rooms read a different config key and fall back to a different page than
                // other rooms.
                FxConfigKey key = LiveRoomInOneStaticCache.isPartyRoom()
                        ? new FxConfigKey("html.mfanxing.gift_smelt_partyroom",
                        "show.party.url.gift_smelt_index") : new FxConfigKey("html.mfanxing.gift_smelt");
                String configUrl = FxConfigManager.getInstance().getString(key);
                if (TextUtils.isEmpty(configUrl)) {
                    if (LiveRoomInOneStaticCache.isPartyRoom()) {
                        configUrl = "https://h5.example/cterm/gift_smelt_partyroom/m/views/index.html";
                    } else {
                        configUrl = "https://h5.example/cterm/gift_smelt/m/views/index.html";
                    }
                }
                // This entrance hides giftListPanel after posting the page instead of calling
                // dismiss().
                String url = configUrl + "?overlay=0&type=half&gravity=bottom&width=100&height=90";
                WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                params.display = 1;
                // 80 is Gravity.BOTTOM.
                params.gravity = 80;
                FxEventBus.getInstance().post(new GetCommonWebUrlEvent(url, params));
                GiftListPanel panel = this.giftListPanel;
                if (panel != null) {
                    panel.hide();
                }
            } else if (id == -4) {
                StatisticsEvents.onEvent(getContext(), "fx_gifthandbook_entry_click");
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    FxToast.showResource(activity, R.string.gift_portrait_only_tip, 0);
                    return;
                }
                dismiss();
                String configUrl;
                // The standalone app reads the handbook address from server config; otherwise it
                // comes from FAConstant.
                if (AppEnvironment.isStandaloneApp()) {
                    configUrl = FxConfigManager.getInstance().getString(FxConfigKeys.GIFT_HANDBOOK_URL);
                } else {
                    AppLog.debug("gift_appreciate", "GiftStoreUICore: clickEntrance: kg");
                    configUrl = FAConstant.getGiftHandbookUrl();
                }
                AppLog.debug("gift_appreciate", "GiftStoreUICore: clickEntrance: configUrl=" + configUrl);
                // The fallback address already has a query, so the kugouId and roomId parameters
                // are joined with "&".
                if (TextUtils.isEmpty(configUrl)) {
                    configUrl = UrlConfig.getH5BaseUrl()
                            + "/cterm/gift-collection/m/views/index.html?overlay=0&type=half&gravity=bottom&width=100&height=75";
                }
                String query = "kugouId=" + GlobalUser.getKugouId()
                        + "&roomId=" + LiveRoomStateHelper.getRoomId();
                String url;
                // Same joining rule as buildGiftUrl. For example, the fallback address ending
                // "height=75" becomes "...height=75&kugouId=123&roomId=456".
                if (configUrl.contains("?")) {
                    if (configUrl.endsWith("&")) {
                        url = configUrl + query;
                    } else {
                        url = configUrl + "&" + query;
                    }
                } else {
                    url = configUrl + "?" + query;
                }
                AppLog.debug("gift_appreciate", "GiftStoreUICore: clickEntrance: url=" + url);
                WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                params.display = 1;
                FxEventBus.getInstance().post(new GetCommonWebUrlEvent(url, params));
            } else if (id == -3) {
                AppLog.debug("giftstore",
                        "GiftStoreUICore: clickEntrance: \u62c9\u8d77\u97f3\u4e50vip\u5f39\u7a97");
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    FxToast.showResource(activity, R.string.gift_portrait_only_tip, 0);
                    return;
                }
                dismiss();
                String url = FAConstant.getMusicVipCardUrl();
                WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                params.display = 1;
                FxEventBus.getInstance().post(new GetCommonWebUrlEvent(url, params));
                StatisticsEvents.onEvent(getContext(), "fx_musicbox_storehouse_vipcard_click",
                        StatisticsEvents.buildExtra(LiveRoomStateHelper.getStarId(), LiveRoomStateHelper.getRoomId()));
            } else if (id == -2) {
                // giftClickListener is public and must be set before this entrance is clicked.
                giftClickListener.onGiftClick();
                JSONObject location = new JSONObject();
                JSONObject extra = new JSONObject();
                // A failed put is only printed; the event is still sent with whatever fields were
                // added.
                try {
                    location.put("location", gift.x + "#" + gift.y + "#" + gift.z);
                    location.put("location_name", gift.name);
                    extra.put("tab_id", gift.category);
                    // 1 when the gift came from the last-sent list, otherwise 3.
                    extra.put("position", gift.isFromLastSend ? 1 : 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StatisticsEvents.onLiveRoomEvent(getContext(), FAStatisticsKey.fx_giftbar_gift_click.getKey(),
                        String.valueOf(gift.id), location.toString(), extra.toString());
            } else if (id == -1) {
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    FxToast.showResource(activity, R.string.gift_portrait_only_tip, 0);
                    return;
                }
                // The red-packet flag is dispatched before the panel is dismissed.
                dispatchDelegateMessage(Delegate.obtainMessage(300901, Boolean.valueOf(isRedPacketEntry)));
                dismiss();
                BiStatistics.onEvent(activity, "fx_hongbao_gift_click");
            }
        }
    }

    // Appends app, room and user parameters to a gift web page address.
    public static String buildGiftUrl(Activity activity, String gifUrl, LiveRoomMode liveRoomMode) {
        // A null address yields "" rather than a bare parameter string.
        if (gifUrl == null) {
            return "";
        }

        RequestParamsCompat genH5Params = new RequestParamsCompat();
        genH5Params.put("appId", AppConstants.APP_ID);
        genH5Params.put("platform", AppConstants.PLATFORM);
        genH5Params.put("device", DorvatiaRouter.getFxDeviceId());
        genH5Params.put("version", DorvatiaRouter.getVersionCode());
        genH5Params.put("sysVersion", String.valueOf(Build.VERSION.SDK_INT));
        genH5Params.put("muuid", DorvatiaRouter.getUuid());
        genH5Params.put("channel", String.valueOf(DorvatiaRouter.getChannelId()));

        // Stays "" when neither in a live room nor broadcasting, and is still sent as an empty
        // roomType parameter.
        String roomType = "";
        if (!LiveRoomInOneStaticCache.isNotInLiveRoom()) {
            genH5Params.put("roomId", LiveRoomInOneStaticCache.getRoomId());
            genH5Params.put("starUserId", LiveRoomInOneStaticCache.getStarUserId());
            genH5Params.put("starKugouId", LiveRoomInOneStaticCache.getStarKugouId());
            genH5Params.put("starNickName", String.valueOf(LiveRoomInOneStaticCache.getStarNickName()));

            // The first matching check wins, so for example a party room in PK mode reports
            // "party".
            if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC) {
                if (LiveRoomInOneStaticCache.isLiveType()) {
                    roomType = "live";
                } else if (LiveRoomInOneStaticCache.isOfficialChannel()) {
                    roomType = "officialChannel";
                } else if (LiveRoomInOneStaticCache.isGameRoom()) {
                    roomType = "game";  // 游戏直播间
                } else if (LiveRoomInOneStaticCache.isMultiVideoRoom() || LiveRoomInOneStaticCache.isMultiVideoChatRoom()) {
                    roomType = "multiVideo";
                } else if (LiveRoomInOneStaticCache.isPartyRoom()) {
                    roomType = "party";
                } else if (liveRoomMode == LiveRoomMode.PK) {
                    roomType = "talentPK";
                } else {
                    roomType = "normal";
                }
            } else if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE) {
                roomType = "mobile";
            }
        }

        // This runs after the live-room block, so while broadcasting it overwrites roomId, the
        // star fields and roomType. The star fields then come from the logged-in user.
        if (!MobileLiveStaticCache.isNotBroadcasting()) {
            genH5Params.put("roomId", MobileLiveStaticCache.getRoomId());
            UserInfoWrapper starUser = GlobalUser.getUserInfo();
            if (starUser != null) {
                genH5Params.put("starUserId", starUser.getUserId());
                genH5Params.put("starKugouId", starUser.getKugouId());
                genH5Params.put("starNickName", starUser.getNickName());
            }
            // 手机直播间
            if (liveRoomMode == LiveRoomMode.PK) {
                roomType = "talentPK";
            } else if (LiveRoomFlagHolder.isOfficialChannel()) {
                roomType = "officialChannel";
            } else if (MobileLiveStaticCache.isGameLive()) {
                // 游戏直播间
                roomType = "game";
            } else {
                roomType = "mobile";
            }
        }

        UserInfoWrapper user = GlobalUser.getUserInfo();
        if (user != null) {
            genH5Params.put("userUserId", user.getUserId());
            genH5Params.put("userKugouId", user.getKugouId());
            genH5Params.put("userNickName", user.getNickName());
        }

        genH5Params.put("roomType", roomType);

        String paramStr = genH5Params.getParamString();
        // Joins the parameters to the address. "a.html" gives "a.html?appId=..", "a.html?x=1"
        // gives "a.html?x=1&appId=..", and "a.html?x=1&" gives "a.html?x=1&appId=..".
        if (gifUrl.contains("?")) {
            if (gifUrl.endsWith("&")) {
                paramStr = gifUrl + paramStr;
            } else {
                paramStr = gifUrl + "&" + paramStr;
            }
        } else {
            paramStr = gifUrl + "?" + paramStr;
        }
        return paramStr;
    }

    private void scrollTabToTop(int position) {
        if (!isPanelReady()) {
            return;
        }
        List<GiftListInfo.GiftList> list = this.giftListPanel.getAdapter().getGifts(position);
        if (-1 < this.scrolledToGiftPosition && this.scrolledToGiftPosition < list.size()) {
            RecyclerView childAt = null;
            for (int i = 0; i < this.tabLayout.getPageContainer().getChildCount(); i++) {
                // Pages are matched by their R.id.gift_page_position tag, since a child's index in
                // the container is not its tab position.
                if (this.tabLayout.getPageContainer().getChildAt(i).getTag(R.id.gift_page_position) instanceof Integer) {
                    Integer num = (Integer) this.tabLayout.getPageContainer().getChildAt(i).getTag(R.id.gift_page_position);
                    if (num.intValue() == position) {
                        childAt = (RecyclerView) this.tabLayout.getPageContainer().getChildAt(i);
                        break;
                    }
                }
            }
            // 使得列表滚动到顶部
            RecyclerView finalChildAt = childAt;
            // Runs 100 ms later through handler. If no page matched, the posted task does nothing.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finalChildAt != null) {
                        finalChildAt.smoothScrollToPosition(0);
                    }
                }
            }, 100);
        }
    }

    /**
     * Scrolls the gift's tab page to the gift taken from lastGiftState or, when useSelectedGift is
     * set and a gift is selected, from the panel's current selection. It selects the gift only
     * when shouldSelect is true, and only after the scroll has been issued.
     */
    private void scrollToSelectedGift(boolean shouldSelect) {
        if (!isPanelReady() || !this.canScrollToGift) {
            return;
        }

        GiftListInfo.GiftList giftList;
        GiftListPanel.GiftPanelAdapter adapter = this.giftListPanel.getAdapter();
        // Set true on every call. It is cleared only when a scroll is issued or when the gift is
        // absent from its tab's list. It stays true when the page view or the gift itself cannot
        // be found.
        this.needScrollToGift = true;
        GiftComboState giftComboState = GiftStoreUiCore.lastGiftState;
        if (this.useSelectedGift) {
            GiftListPanel panel = this.giftListPanel;
            if (panel != null && panel.getSelectedGift() != null && this.giftStoreProvider != null) {
                GiftListInfo.GiftList selected = this.giftListPanel.getSelectedGift();
                int tabPosition = this.giftStoreProvider.getTabPosition(0, selected.category);
                // This state is local to this call; the static lastGiftState is left unchanged.
                giftComboState = new GiftComboState(selected.id, selected.category, 1, tabPosition, false, selected.price,
                        selected.gameType, selected.specialType, selected.isGlobal);
                giftComboState.isWealthGod = selected.isWealthGod;
                giftComboState.isCarUpgradeGift = selected.isCarUpgradeGift();
                giftComboState.isChanceGift = selected.isChanceGift();
                giftComboState.isGameGift = selected.isGameGift();
                giftComboState.isFirstRechargePag = selected.isFirstRechargePag();
            }
        }

        // tabIndex must lie in [0, adapter.getCount()), otherwise nothing happens.
        if (this.needScrollToGift && giftComboState != null && adapter != null && -1 < giftComboState.tabIndex) {
            if (giftComboState.tabIndex < adapter.getCount()) {
                List<GiftListInfo.GiftList> gifts = adapter.getGifts(giftComboState.tabIndex);
                // Lookup order is car-upgrade gift, then by label, then by id; the first branch
                // that applies decides, even if it yields null.
                if (giftComboState.isCarUpgradeGift) {
                    giftList = this.giftStoreProvider.getCarUpgradeGift(0);
                } else if (!TextUtils.isEmpty(giftComboState.label)) {
                    giftList = this.giftStoreProvider.findGiftByLabel(0, giftComboState.giftId, giftComboState.label);

                    // If no gift matches the label, the tab for the gift collection class id is
                    // selected when it exists. giftList stays null, so no scroll follows and
                    // needScrollToGift stays true.
                    if (giftList == null) {
                        int tabIndex = this.giftStoreProvider.findTabPosition(FAConstant.getGiftCollectionClassId());
                        if (tabIndex >= 0) {
                            this.tabLayout.selectTab(tabIndex);
                        }
                    }
                } else {
                    giftList = this.giftStoreProvider.findGift(0, giftComboState.giftId);
                }
                if (gifts != null && giftList != null) {
                    int indexOf = gifts.indexOf(giftList);
                    // Stored even when it is -1; scrollTabToTop reads this value and skips
                    // scrolling for -1 or an index past its list.
                    this.scrolledToGiftPosition = indexOf;
                    if (-1 < indexOf && indexOf < gifts.size()) {
                        RecyclerView childAt = null;
                        // Page views are matched by their R.id.gift_page_position tag, not by
                        // child index. Any tagged child must be a RecyclerView, or the cast
                        // throws.
                        for (int i = 0; i < this.tabLayout.getPageContainer().getChildCount(); i++) {
                            View child = this.tabLayout.getPageContainer().getChildAt(i);
                            if (child.getTag(R.id.gift_page_position) instanceof Integer) {
                                Integer num = (Integer) child.getTag(R.id.gift_page_position);
                                if (num.intValue() == giftComboState.tabIndex) {
                                    childAt = (RecyclerView) child;
                                    break;
                                }
                            }
                        }
                        if (childAt != null) {
                            AppLog.debug("GiftStoreDialogDelegateOld",
                                    "onScrollToGift isNeedScrolledToGift = false scrolledToGiftPosition=" + this.scrolledToGiftPosition);
                            this.needScrollToGift = false;
                            scrollToPosition(this.scrolledToGiftPosition, childAt);
                            if (shouldSelect) {
                                selectGift(giftList);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // The gift is not in this tab's list, so later calls stop trying to scroll to
                    // it.
                    this.needScrollToGift = false;
                }
            }
        }
    }
}
