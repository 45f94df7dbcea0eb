/*
 * Reads a bundled properties asset when built, to settle a recommend channel id and a source type,
 * and stores a recommend channel in shared preferences so later launches keep it. The main entry
 * point is jumpToPage. It takes a JSON command with a numeric pageType, optional params and
 * subPageId, and sends it to ApplicationController, the live room router, the charge dialog, the
 * event bus or an external browser. Pages 1007, 1008 and 1103 are handled only when the call comes
 * from H5. openExternalUrl tries a chooser, a fixed browser package or the resolved default
 * handler, in that order. Most other public methods are empty hooks or return fixed values, while
 * the session checks ask SessionState.
 */
package com.zaltatro.dorvatia.core.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.adapter.account.AccountAdapter;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.share.ThirdShareTemplates;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.IoUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.StarCardGameHelper;
import com.zaltatro.dorvatia.allinone.watch.common.socket.SocketRefer;
import com.zaltatro.dorvatia.allinone.watch.songsquare.hunting.HuntingFragment;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.aisong.AiSongRecordFragment;
import com.zaltatro.dorvatia.core.common.base.config.ChannelHelper;
import com.zaltatro.dorvatia.core.common.login.ThirdPartyLoginManager;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.common.utils.TakingUserImageUtil;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.dorvatia.core.modul.browser.ui.BrowserActivity;
import com.zaltatro.dorvatia.core.modul.user.helper.UserPermissionHelper;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.ShowGiftStoreEntity;
import com.zaltatro.dorvatia.liveimpl.WebIpcBridge;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainFrameActivity;
import com.zaltatro.dorvatia.modul.photo.BitmapCallback;
import com.zaltatro.dorvatia.modul.ranking.ui.RankActivity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterManager;

import de.greenrobot.event.EventBus;

import java.io.Closeable;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRouter {
    private final Application application;
    /**
     * Stays 0 when the application is null or the config asset can't be read, because applyConfig
     * then returns before touching it.
     */
    private int recommendChannelId = 0;
    /**
     * Also 0 by default, and it doubles as the fallback text for the FROM_TYPE property in
     * applyConfig.
     */
    private int fromType = 0;
    /**
     * Bound to the main Looper and created after config loading, so it exists even when no
     * application was given.
     */
    private Handler mainHandler;

    public AppRouter(Application application) {
        this.application = application;
        // With a null application no config is read and both ids keep their defaults.
        if (application != null) {
            applyConfig(loadConfigProperties(application));
        }
        mainHandler=new Handler(Looper.getMainLooper());


    }

    /**
     * Returns null on any failure, such as a missing asset or an unreadable stream, and
     * applyConfig takes null to mean keep the defaults. The stream is closed in finally whether or
     * not loading succeeds.
     */
    private Properties loadConfigProperties(Context context) {
        InputStream inputStream = null;
        Properties properties = null;
        try {
            inputStream = context.getAssets().open("fxconfig.properties");
            properties = new Properties();
            properties.load(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            // A Properties object may already exist when load fails, so it is dropped here and a
            // half-filled set is never returned.
            properties = null;
        } finally {
            IoUtils.closeQuietly((Closeable) inputStream);
        }
        return properties;
    }

    /**
     * Order matters. The channel comes from ChannelHelper and then passes through the
     * saved-preference check. The source type starts from FROM_TYPE, which falls back to the
     * current value as text when the key is absent, and ChannelHelper may then replace it.
     */
    protected void applyConfig(Properties config) {
        if (config == null) {
            return;
        }
        // 初始化渠道
        recommendChannelId = ChannelHelper.getChannelId(application);
        recommendChannelId = resolveRecommendChannel(recommendChannelId);

        // 初始化来源
        fromType = NumberFormatUtils.parseInt(config.getProperty("FROM_TYPE", String.valueOf(fromType)));
        fromType = ChannelHelper.getFromType(application, fromType);
    }

    /**
     * A channel inside the recommend range is saved first, then the saved value is read back. For
     * example, input 1850 is stored and returned. Input 100 is not stored, but if 1820 was saved
     * earlier, 1820 is returned, so a recommend channel recorded once wins over later channels
     * outside the range. With nothing saved, the input comes back unchanged.
     */
    private int resolveRecommendChannel(int channelId) {
        if (isRecommendChannel(channelId)) {
            SpUtils.put(application, "KEY_CONFERENCE_RECOMMEND_CHANNEL_ID", channelId);
        }
        int savedChannelId;
        // -1 marks that no channel was ever saved. A saved value outside the range is ignored and
        // the input is kept.
        if ((savedChannelId = SpUtils.get(application, "KEY_CONFERENCE_RECOMMEND_CHANNEL_ID", -1)) != -1) {
            if (isRecommendChannel(savedChannelId)) {
                channelId = savedChannelId;
                AppLog.debug("BaseApplication", "读取到本地记录渠道为：" + channelId);
            }
        }
        return channelId;
    }

    public Application getApplication2() {
        return application;
    }

    public int getRecommendChannelId() {
        return recommendChannelId;
    }

    public int getFromType() {
        return fromType;
    }

    /**
     * pageType is required: getInt throws when it is missing and the method returns. params may be
     * null and subPageId defaults to 0. Every branch runs inside one try, so an exception in any
     * handler is printed and swallowed. A page type matched by no branch does nothing.
     */
    public void jumpToPage(final Context context, boolean fromH5, JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        int pageType;
        JSONObject params;
        int subPageId = 0;

        try {
            pageType = jsonObj.getInt("pageType");
            params = jsonObj.optJSONObject("params");
            subPageId = jsonObj.optInt("subPageId");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        //这些页面只允许从H5跳转
        if (!fromH5 && (pageType == 1007 || pageType == 1008 || pageType == 1103)) {
            return;
        }
        try {
            // Page 1001 opens the home page and ignores params.
            if (1001 == pageType) {
                ApplicationController.startHomePage(context);
            } else if (1002 == pageType) {
                // Page 1002 enters a live room and needs params.
                if (params == null) {
                    return;
                }
                String environmentName = WebIpcBridge.INSTANCE.getEnvironmentName(true);
                if (!TextUtils.isEmpty(environmentName)) { //开播中不允许跳转
                    FxToast.show(context, "开播中，不可跳转~");
                    return;
                }
                int roomId = params.optInt("roomId");
                String miniAppAction = params.optString("miniAppAction", "");
                // Entering the current room again is refused only when the flag is on and no
                // mini-app action is given. With a mini-app action, the same room is entered again
                // so the action can run.
                if (roomId == LiveRoomStateHelper.getRealRoomId() && FAConstant.isH5JumpSameLiveRoom() && TextUtils.isEmpty(miniAppAction)) {
                    FxToast.show(context, "已经在当前直播间");
                    return;
                }
                String cardFrom = params.optString("cardFrom");
                String fxUserId = params.optString("enterRoomSource");
                String salesUrl = params.optString("url");
                int salesUrlPosition = params.optInt("type");
                String openH5TargetUrl = params.optString("targetUrl");
                int backLastRoom = params.optInt("backLastRoom", 0);
                // Defaults to the current real room id, so backLastRoom still works when H5 leaves
                // currentRoomId out.
                long currentRoomId = params.optInt("currentRoomId", LiveRoomStateHelper.getRealRoomId());
                String currentNickName = params.optString("userNickName", "");
                int giftId = params.optInt("playGiftId", 0);
                String currentAvatar = params.optString("currentAvatar", "");
                String sourceFrom = params.optString("sourceFrom");
                int referer = params.optInt("referer", 0);
                String gameApplication = params.optString("gameApplication", "");
                boolean isNewYearPop = params.optBoolean("isNewYearPop", false);
                String productIdParams = params.optString("productId");
                String url = params.optString("returnOpenH5Url");
                FALiveRoomRouter router = FALiveRoomRouter.obtain();
                // A non-empty cardFrom marks entry from the card game and is kept in a static
                // field on StarCardGameHelper.
                if (!TextUtils.isEmpty(cardFrom)) {
                    router.isFromCardGame(true);
                    StarCardGameHelper.cardFrom = cardFrom;
                }
                router.isNewYearPop(isNewYearPop);
                // The gift animation id is set only when it is positive and the flag is on.
                if (giftId > 0 && FAConstant.isInnerJumpPlayAnimateEnabled()){
                    router.setPlayGiftId(giftId);
                }
                router.setNftNewYearProductId(productIdParams);
                // An empty sourceFrom maps to Source.OTHER, and any other value goes through
                // Source.fromSuffix.
                Source source = TextUtils.isEmpty(sourceFrom) ? Source.OTHER : Source.fromSuffix(sourceFrom);
                router.setFAKeySource(source);
                // The first matching rule sets the refer: starvipHelperSource 1, then the fixed
                // enterRoomSource value, then the listed referer values, then any positive
                // referer, and otherwise a refer derived from the source with 2127 as fallback.
                // For example, referer 2303 sets refer 2303 and also changes the key source,
                // referer 500 gives refer 500, and referer 0 uses SocketRefer.
                if (params.optInt("starvipHelperSource") == 1) {
                    router.setRefer(2234);
                } else if ("123210318".equals(fxUserId)) {
                    router.setRefer(2150);
                } else if (referer == 2303) {
                    router.setRefer(2303);
                    router.setFAKeySource(Source.FX_HOME_LIST_CHOOSE_STAR);
                } else if (referer == 2362) {
                    router.setRefer(2362);
                } else if (referer == 2365) {
                    router.setRefer(2365);
                } else if (referer == 2485) {
                    router.setRefer(2485);
                } else if (referer > 0) {
                    router.setRefer(referer);
                } else {
                    router.setRefer(SocketRefer.getReferBySource(source, 2127));
                }
                // 排行榜注入路由
                if ((source == Source.OTHER) && (context instanceof RankActivity)) {
                    router.setFAKeySource(Source.FX_APP_HOME_TOP_RANK);
                }
                // The same type value drives both URL options: type 0, or no type at all, sets the
                // H5 flag and the screen flag to true.
                if (!TextUtils.isEmpty(salesUrl)) {
                    router.setSalesUrlWithPosition(salesUrl);
                    router.setSalesUrlH5Type(salesUrlPosition == 0);
                }

                if (!TextUtils.isEmpty(openH5TargetUrl)) {
                    router.setOpenH5TargetUrl(openH5TargetUrl);
                    router.setOpenH5ScreenType(salesUrlPosition == 0);
                }
                // Last-room data is recorded only when backLastRoom is 1 and the current room id
                // is non-zero. The title and kugouId fall back to the current room state.
                if (backLastRoom == 1) {
                    if (currentRoomId != 0) {
                        String currentRoomTitle = params.optString("starNickName", LiveRoomStateHelper.getRoomNickName());
                        long currentKugouId = params.optLong("kugouId", LiveRoomStateHelper.getRealRoomId());
                        router.setLastRoomId(currentRoomId)
                                .setLastRoomKugouId(currentKugouId)
                                .setLastRoomType(LiveRoomStateHelper.getLiveRoomType())
                                .setLastRoomAvatar(currentAvatar)
                                .setLastRoomNickName(currentRoomTitle);
                    }
                }
                if (!TextUtils.isEmpty(miniAppAction)) {
                    router.setParam("KEY_MINI_PROGRAM_ACTION_FROM_H5", miniAppAction);
                }
                if (!TextUtils.isEmpty(gameApplication)) {
                    router.setParam("KEY_GAME_ACTION_FROM_H5", gameApplication);
                }
                // giftPanel 1 asks for the gift panel. giftTab "warehouse" sets mType 0, and any
                // other tab, including a missing one, sets 1.
                if (params.optInt("giftPanel") == 1) {
                    ShowGiftStoreEntity giftStoreEntity = new ShowGiftStoreEntity();
                    if ("warehouse".equals(params.optString("giftTab"))) {
                        giftStoreEntity.mType = 0;
                    } else {
                        giftStoreEntity.mType = 1;
                    }
                    router.setIsShowGiftPanel(giftStoreEntity);
                }
                if (!TextUtils.isEmpty(url)) {
                    router.setParam("KEY_OPEN_LAST_ROOM_H5_URL", url);
                }
                // Time-machine playback needs both a non-empty videoId and a positive kugouId. If
                // either is missing, the room is entered normally.
                String videoId = params.optString("videoId");
                long kugouId = params.optLong("kugouId");
                //时光机视频回放
                if (!TextUtils.isEmpty(videoId) && kugouId > 0) {
                    router.setIsTimeMach(true);
                    router.setKugouId(kugouId);
                    router.setTimeMachineVideoId(videoId);
                    router.setIsPlayBack(0, "", "", "", 0, false);
                }
                // The room entity gets kugouId 0, the target roomId and the passed nickname, and
                // enter launches the room with every option set above.
                router
                    .setLiveRoomListEntity(LiveRoomEntityFactory2.create(0, roomId, "", currentNickName))
                    .enter(context);
            } else if (1020 == pageType) {
                // 不处理
            } else if (1007 == pageType) {
                ApplicationController.startLogin(context);
            } else if (1008 == pageType) { //充币
                // This inner try sends any failure while building the charge dialog to the plain
                // recharge page, which also opens when params is null.
                try {
                    if (params != null) {
                        long targetCoin = params.optLong("targetCoin");
                        boolean coinNotEnough = params.optBoolean("coinNotEnough", false);
                        boolean mustPayFull = params.optBoolean("isFull", false);
                        int targetMoney = params.optInt("targetMoney");
                        boolean isFromModal = params.optBoolean("isFromModal", false);
                        long minMoney = params.optLong("minMoney");
                        int product_category = params.optInt("coinType");
                        ChargeDialogBuilder builder = ChargeDialogBuilder.with(context)
                            .setCoinNotEnough(coinNotEnough)
                            .setTargetCoin(targetCoin);
                        // targetMoney is used only when no positive targetCoin is given. For
                        // example, targetCoin 0 with targetMoney 30 takes the money path, while
                        // targetCoin 100 ignores targetMoney.
                        if (targetCoin <= 0 && targetMoney > 0) {
                            builder.setTargetMoney(targetMoney)
                                .setCoinNotEnough(coinNotEnough);
                        }
                        // coinType 1 with the flag on switches to coin type, with source 2 when
                        // coins are short and 1 otherwise.
                        if (product_category == 1 && FAConstant.isCoinTypeChargeEnabled()) {
                            builder.setUseCoinType(true);
                            builder.setCoinTypeSource(coinNotEnough ? 2 : 1);
                        }
                        builder.setMustPayFull(mustPayFull);
                        builder.setFromModal(isFromModal);
                        builder.setMinMoney(minMoney);
                        builder.show();
                    } else {
                        ApplicationController.startRecharge(context);
                    }
                } catch (Exception e) {
                    ApplicationController.startRecharge(context);
                }
            } else if (1009 == pageType) {
                if (params == null) {
                    return;
                }
                ApplicationController.showUserInfo(context, JsonUtils2.readId(params, "fxUserId"));
            } else if (1010 == pageType) {
                ApplicationController.startRecharge(context);
            } else if (1011 == pageType) {
                ApplicationController.startBeautySetting(context);
            } else if (1012 == pageType) {
                ApplicationController.startPointsMall(context);
            } else if (1013 == pageType) {
                // subPageId 0, which is also its value when absent, opens the mall, and any other
                // value opens the orders page.
                if (subPageId == 0) {
                    ApplicationController.startPointsMall(context);
                } else {
                    ApplicationController.startPointsOrder(context);
                }
            } else if (1014 == pageType) {
                ApplicationController.startRankPage(context, 0);
            } else if (1006 == pageType) {
                // 不处理
            } else if (1106 == pageType) {
                ApplicationController.startLotteryPage(context);
            } else if (1101 == pageType) {
                ApplicationController.startFamilyHome(context);
            } else if (1102 == pageType) {
                if (params == null) {
                    return;
                }
                ApplicationController.showFamilyMemberCard(context, JsonUtils2.readId(params, "fxUserId"));
            } else if (1103 == pageType) {
                ApplicationController.startFamilyApplyList(context);
            } else if (1104 == pageType) {
                ApplicationController.startFamilyDynamic(context);
            } else if (1015 == pageType) {
                ApplicationController.startFamilyCenter(context);
            } else if (1016 == pageType) {
                ApplicationController.startFollowList(context, subPageId, false);
            } else if (1105 == pageType) {
                ApplicationController.startRankPage(context, 0);
            } else if (1201 == pageType) {
                if (params == null) {
                    return;
                }

                // The room is entered only when kugouId is non-zero. getInt throws when roomId is
                // missing, and the outer catch then swallows it, so nothing opens.
                long tagId = JsonUtils2.optLongOrDefault(params, "kugouId", 0L);
                if (0 != tagId) {
                    ApplicationController.enterLiveRoom(context, LiveRoomEntityFactory2.create(tagId, params.getInt("roomId"), "", ""));
                }
            } else if (1017 == pageType) {
                if (params == null) {
                    return;
                }
                ApplicationController.showMvCard(context, JsonUtils2.readId(params, "mvId"));
            } else if (1018 == pageType) {
                // 不处理
            } else if (1019 == pageType) {// 打开链接
                // redirectUrl is read from the top-level object, not from params. If it is
                // missing, getString throws and the outer catch ends the call.
                String url = jsonObj.getString("redirectUrl");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                ApplicationController.openUrl(context, url);
            } else if (1203 == pageType) {
                ApplicationController.startPublishPage(context);
            } else if (1030 == pageType) {
                // Without a login this opens the login page. The extras are filled only when
                // params is present, and "form" is always 3 in that case.
                if (SessionState.isLoggedIn()) {
                    Bundle extra = new Bundle();
                    if (params != null) {
                        String singerName = params.optString("singerName");
                        String songHash = params.optString("songHash");
                        String songName = params.optString("songName");
                        String keyWord = params.optString("keyWord");
                        extra.putString("singerName", singerName);
                        extra.putString("songHash", songHash);
                        extra.putString("songName", songName);
                        extra.putString("keyWord", keyWord);
                        extra.putLong("form", 3);
                    }
                    ApplicationController.startSingPage(context, extra);
                } else {
                    ApplicationController.startLogin(context);
                }

            } else if (1040 == pageType) {
                // params is used without a null check here, so a missing params object ends in the
                // outer catch.
                FollowChangeEvent evt = new FollowChangeEvent(params.optInt("follow"), JsonUtils2.readId(params, "userId"));
                EventBus.getDefault().post(evt);
            } else if (1041 == pageType) {
                // Both ids must be positive. roomType defaults to 2, and only 1 sets the flag
                // passed to enterLiveRoomByType.
                long roomId = JsonUtils2.optLongOrDefault(params, "roomId", 0L);
                long starId = JsonUtils2.optLongOrDefault(params, "kugouId", 0L);
                int roomType = params.optInt("roomType", 2);
                if (starId > 0 && roomId > 0) {
                    ApplicationController.enterLiveRoomByType(context, LiveRoomEntityFactory2.create(starId, roomId, "", ""), roomType == 1, null);
                }
            } else if (1042 == pageType) {
                UserHelper.startLogin(context, (AccountAdapter.LoginCallback) null);
            } else if (1076 == pageType) {
                // When logged in, the publish page opens from the top activity and the browser
                // closes only after the permission callback reports granted. Otherwise tab 1 of
                // the main frame is selected and the browser closes at once.
                boolean isMicroNickName = WebIPCUtil.isLogin();
                if (isMicroNickName){
                    ApplicationController.openDynamicPublishIfBound(AppFacade.getTopActivity(), 10, new UserPermissionHelper() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted){
                                finishBrowserActivity();
                            }
                        }
                    });
                } else {
                    ApplicationController.switchMainTab(getApplication2(), 1);
                    finishBrowserActivity();
                }
            } else if (1050 == pageType) {
                ApplicationController.startNewbieGuide(context);
            } else if (1108 == pageType) {
                ApplicationController.openPageWithParams(context, params);
            }else if (1045 == pageType) {
                ApplicationController.startBrowserPage(context);
            }
            else if (1046 == pageType) {
                // With no params, page 1046 does nothing.
                Bundle extra = new Bundle();
                if (params != null) {
                    long data_id = params.optLong("awardingId");
                    extra.putLong("extra_data_id", data_id);
                    extra.putLong("form", 3);
                    extra.putString("extra_fragment", HuntingFragment.class.getName());
                    extra.putString("extra_title", context.getString(R.string.fa_sq_title));
                    ApplicationController.startFragmentPage(context,extra);
                }
            }else if (1061 == pageType) {
                if(params!=null){
                    String albumId = params.optString("albumId","");
                    String mealId = params.optString("starKugouId","");
                    // An empty string maps to 0. Otherwise Long.parseLong runs, and text that
                    // isn't numeric throws NumberFormatException, which the outer catch swallows.
                    ApplicationController.openPageWithIds(getApplication2(), 7, TextUtils.isEmpty(albumId)?0:Long.parseLong(albumId), TextUtils.isEmpty(mealId)?0:Long.parseLong(mealId));
                }
            }else if (1064 == pageType) {
                if (params != null) {
                    // Fixed values: card type 2, not followed and not shared. The click event is
                    // logged after the page opens.
                    int cardType = 2;
                    boolean isFollow = false;
                    boolean isShare = false;
                    ApplicationController.startLiveCardDetail(context, JsonUtils2.readId(params, "userId"), cardType, isFollow, isShare);
                    StatisticsEvents.onEvent(context, "fx3_mobile_live_startcard_click");
                }
            }
            else if (1066 == pageType) {
                ApplicationController.startLiveCardList(context, null);
            }
            else if (1070 == pageType) {
                FARouterManager.getInstance().startActivity(context, 184443464);
            }
            else if (1072 == pageType) {
                // The bundle stays null without params, and source defaults to 3 when params lacks
                // it.
                Bundle bundle=null;
                if(params!=null){
                    bundle=new Bundle();
                    bundle.putInt("KEY_ENTER_TASK_CENTER_SOURCE",params.optInt("source",3));
                }
                FARouterManager.getInstance().startActivity(context,974662745,bundle);
            }
            else if (1073 == pageType) {
                // params isn't checked for null, so a missing object goes to the outer catch.
                ApplicationController.startTopicPage(context,
                        params.optString("topicContent"), params.optInt("source"));
            }
            else if (1075 == pageType) {
                boolean isMicroNickName = WebIPCUtil.isLogin();
                if (isMicroNickName){
                    ApplicationController.startSecondaryPage(context);
                }else {
                    ApplicationController.startLogin(context);
                }
            }
            else if (1092 == pageType) {
                // Needs a login and an Activity context. A context that isn't an Activity does
                // nothing, even when logged in.
                if (WebIPCUtil.isLogin()){
                    if(context instanceof Activity){
                        Bundle extras = new Bundle();
                        extras.putBoolean("extra_enable_slide", false);
                        extras.putInt("fragment_id", R.id.fa_container);
                        extras.putBoolean("extra_hide_topbar", true);
                        extras.putString("extra_fragment", AiSongRecordFragment.class.getName());
                        ApplicationController.startFragmentPage(context, extras);
                    }
                }else {
                    ApplicationController.startLogin(context);
                }
            }
            else if (1107 == pageType) { //外部链接
                if (params == null) {
                    return;
                }
                // A missing url makes getString throw, which ends the call in the outer catch. A
                // missing or non-integer actionView is swallowed and stays 0, which opens without
                // a chooser.
                String url = params.getString("url");
                int actionView = 0;
                try{
                    actionView = params.getInt("actionView"); //1表示弹出浏览器选择框
                }catch (Exception e){}
                openExternalUrl(context, url, actionView == 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the current activity only if it is a BrowserActivity that isn't already finishing, so
     * calling it twice is harmless.
     */
    private void finishBrowserActivity() {
        Activity top = ApplicationController.getCurrentActivity();
        if (top instanceof BrowserActivity) {
            if (!top.isFinishing()){
                top.finish();
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that isn't an Activity start the view. Exceptions on
     * every path are printed and swallowed, so a link that can't be opened fails silently.
     */
    public void openExternalUrl(Context context, String url, boolean hasActionView) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (hasActionView) {
            try {
                Intent openUrlIntent = Intent.createChooser(intent, "选择浏览器打开");
                context.startActivity(openUrlIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The copy carries the fixed package, so the original intent stays open to any handler
            // for the fallback lookup below.
            Intent mainBrowserIntent = new Intent(intent);
            try {
                mainBrowserIntent.setPackage("com.android.browser");
                context.startActivity(mainBrowserIntent);
                // Returning on success keeps the fallback from opening a second browser.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo == null){
                    return;
                }
                //如果手机里面无法匹配到相应的程序，resolveInfo将为null
                intent.setPackage(resolveInfo.activityInfo.packageName);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The tab index and bundle go under "main_tabhost_index" and "extras". No NEW_TASK flag is
     * set, so the context must be able to start activities on its own, such as an Activity.
     */
    public void openMainFrame(Context context, int indexTab, Bundle extras) {
        Intent intent = new Intent(context, MainFrameActivity.class);
        intent.putExtra("main_tabhost_index", indexTab);
        intent.putExtra("extras", extras);
        context.startActivity(intent);
    }

    /**
     * Empty hook. It and the void hooks that follow ignore their arguments in this base class.
     */
    public void onDataChanged(long key, Object value) {
    }

    public void onPhotoPick(Activity activity, int requestCode, boolean useTempFile) {
    }

    public void onPhotoCrop(Activity activity, int requestCode, boolean useTempFile, TakingUserImageUtil.CropOptions options) {
    }

    public void onPhotoCropWithFlag(Activity activity, int requestCode, boolean useTempFile, boolean flag, TakingUserImageUtil.CropOptions options) {
    }

    public void onPhotoCropWithFlags(Activity activity, int requestCode, boolean useTempFile, boolean flag1, boolean flag2, TakingUserImageUtil.CropOptions options) {
    }

    public void onBitmapReady(Activity activity, Bitmap bitmap, BitmapCallback callback) {
    }

    public void onUriPicked(Activity activity, Uri uri, int requestCode) {
    }

    public void onTabSelected(Context context, int tabIndex) {
    }

    public void onRoomEntered(Context context, int roomType, long roomId, long pid) {
    }

    public void onSongPlayed(Context context, int playMode, String pageType, String sourceId, int progress, int totalTime) {
    }

    public void onLoginResult(Context context, int loginType, boolean success) {
    }

    public void onLoginResultWithFlag(Context context, int loginType, boolean flag1, boolean flag2) {
    }

    public void onUrlLoaded(Context context, String url) {
    }

    public void onUrlLoadedWithType(Context context, String url, int type) {
    }

    public void onFlagChanged(Context context, boolean str) {
    }

    public void onFragmentPhotoCrop(Fragment fragment, int requestCode, boolean useTempFile, TakingUserImageUtil.CropOptions options) {
    }

    public void onObjectReceived(Object object) {
    }

    /**
     * Returns true whatever context is passed.
     */
    public boolean isSupported(Context context) {
        return true;
    }

    /**
     * Returns null, so callers must handle a missing helper.
     */
    public ThirdShareTemplates getStatHelper(Activity activity) {
        return null;
    }

    /**
     * Also returns null, so callers need a null check.
     */
    public ThirdPartyLoginManager getPageHelper(Activity activity) {
        return null;
    }

    /**
     * Returns null for every key, not the given defaultValue.
     */
    public <T> T getSavedValue(String key, T defaultValue) {
        return null;
    }

    /**
     * Returns null for any key.
     */
    public String getParam(String key) {
        return null;
    }

    public String getLabel(String tag) {
        return null;
    }

    /**
     * Inclusive range: 1801 and 1900 pass, while 1800 and 1901 do not.
     */
    private boolean isRecommendChannel(int channelId) {
        return 1801 <= channelId && channelId <= 1900;
    }

    public void onPhotoCropFinish(Activity activity, int requestCode, boolean useTempFile, TakingUserImageUtil.CropOptions options) {
    }

    public void onPause(Context context) {
    }

    public void onNameSet(Context context, String name) {
    }

    public void onTabChanged(Context context, int tag) {
    }

    /**
     * Fixed false. This and the boolean getters below that don't call SessionState never change
     * their result.
     */
    public boolean isEnabled() {
        return false;
    }

    public String getTitle() {
        return null;
    }

    public void onResume(Activity activity) {
    }

    public void onCreate2(Context context) {
    }

    public void onStart(Context context) {
    }

    public boolean isVisible() {
        return false;
    }

    public void onStop(Context context) {
    }

    public boolean isLoading() {
        return false;
    }

    public void onDestroy(Context context) {
    }

    public void onBackPressed(Context context) {
    }

    public void onNetworkChanged(Context context) {
    }

    /**
     * Always false, unlike isLoggedIn below, which asks SessionState.
     */
    public boolean isLogin() {
        return false;
    }

    /** The session has a signed-in user. */
    public boolean isLoggedIn() {
        return SessionState.isLoggedIn();
    }

    /** The signed-in user is a member (VIP). */
    public boolean isVip() {
        return SessionState.isMember();
    }

    /** The signed-in user is an anchor. */
    public boolean isSinger() {
        return SessionState.isLiveOn();
    }

    /**
     * Fixed false in this base class.
     */
    public boolean isPlaying() {
        return false;
    }

    public void onBaseActivityDispatchTouchEvent(Activity activity, MotionEvent event) {
    }

    /**
     * Returns the single Handler made in the constructor, and posts to it run on the main thread.
     */
    public Handler getMainHandler() {
        return mainHandler;
    }
}
