package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicDetailNavigator;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.DrawingListenerLayout;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DelegateActivity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.bossteam.team.TeamDetailActivity;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FxDeeplinkEnterRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.stats.DiversionStats;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.chat.ChatNavigator;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.youngmode.YoungModeConfig;
import com.zaltatro.dorvatia.core.protocol.report.AppStartFirstActivateProtocol;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.follow.helper.FollowListHelper;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.kugoulive.concert.entry.ConcertEntryHelper;
import com.zaltatro.dorvatia.modul.diversion.MainDiversionFunctionDelegate;
import com.zaltatro.dorvatia.modul.mainframe.pager.MainPagerAdapter;
import com.zaltatro.dorvatia.modul.mainframe.helper.AnimatedPanel;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeDialogHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.MainTabConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.MainTabHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager;
import com.zaltatro.dorvatia.modul.mainframe.helper.MomentsPageHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabWidgetProvider;
import com.zaltatro.dorvatia.modul.video.message.VideoStateChangeEvent;
import com.zaltatro.dorvatia.modul.video.stats.VideoReportParams;
import com.zaltatro.dorvatia.push.entity.KugouliveMessageExtras;
import com.zaltatro.dorvatia.router.FABundleConstant;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterManager;

import de.greenrobot.event.EventBus;
import org.json.JSONObject;

@PageInfoAnnotation(id = 643111985)
public class MainFrameActivity extends DelegateActivity implements View.OnClickListener, DynamicCallback,
        DrawingListenerLayout.DrawingListener, TabWidgetProvider {
    private int currentTabIndex;
    private static boolean dynamicTabPending2;
    private static boolean dynamicTabFromAction;

    private AnimatedPanel animatedPanel;

    private Dialog dialog;

    private boolean isReceiverRegistered;

    private UserInfoListener loginListener;

    private MainFrameDelegate frameDelegate;

    private MainHomeDelegate homeDelegate;

    private Handler delayHandler;

    private MainPagerAdapter homeViewModel;
    private View[] tabViews;
    private int pendingTabIndex;

    private boolean isSplashLocked;
    private boolean isAdLoaded;

    private Bundle extraDatas;

    private HeadlineQueue pageHelper;

    private View rootView;

    private boolean isNetworkAvailable;

    private boolean dynamicTabPending = false;
    private boolean keepTabOnStart = true;
    View mainView;

    private MainDiversionFunctionDelegate diversionHelper;
    private Bundle savedState = null;

    /**
     * Reads the extra action from the launch bundle and opens the matching page, dialog or tab.
     */
    private void handleExtraAction() {

        if (YoungModeConfig.isYoungMode) {
            //如果打开了少儿模式，不在处理任何跳转action了
            return;
        }

        isNetworkAvailable = false;
        final String action = this.extraDatas.getString("extra_action");
        if ("action_open_liveroom".equals(action)) {
            String fromType = extraDatas.getString("sourceFrom", "");
            if (!TextUtils.isEmpty(fromType)) {
                StatisticsEvents.onEvent(this, "fx_room_kugou_guide_splash_enterroom", fromType);
            }
            String url = extraDatas.getString("KEY_ORIGINAL_DEEPLINK_URI", "");
            if (FxDeeplinkEnterRoomHelper.isDeeplink(url)) {
                extraDatas.putInt("KEY_FROM_OUT_REFERER", 2476);
                StatisticsEvents.onEvent(getActivity(), "fx_ads_ks_room_show");
                final Bundle extras = extraDatas;
                FxDeeplinkEnterRoomHelper.parseDeeplink(url,
                        new FxDeeplinkEnterRoomHelper.DeeplinkCallback() {
                            @Override
                            public void onResult(FxDeeplinkEnterRoomHelper.DeeplinkEntity
                                                         deeplinkEntity) {
                                if (deeplinkEntity != null &&
                                        deeplinkEntity.getDataId() > 0 &&
                                        deeplinkEntity.getDataType() == 1) {
                                    extras.putString("KEY_ROOMID",
                                            String.valueOf(deeplinkEntity.getDataId()));
                                    extras.putSerializable("KEY_SOURCE_KEY",
                                            deeplinkEntity.getFASource());
                                    if(deeplinkEntity.getReferId()>0){
                                        extras.putInt("KEY_FROM_OUT_REFERER",
                                                deeplinkEntity.getReferId());
                                    }
                                }
                                ApplicationController.enterLiveRoom(MainFrameActivity.this, extras);
                            }
                        });
            } else {
                ApplicationController.enterLiveRoom(this, this.extraDatas);
            }
        } else if ("action_open_mv".equals(action)) {
            String mvId = this.extraDatas.getString("KEY_MVID");
            ApplicationController.openMv(this, mvId);
        } else if ("action_open_mv_live".equals(action)) {
            String mvId = this.extraDatas.getString("KEY_MVID");
            ApplicationController.openMvLive(this, mvId);
        } else if ("action_open_mobile_live".equals(action)) {
            String stars = this.extraDatas.getString("KEY_KUGOUID");
            String rooms = this.extraDatas.getString("KEY_ROOMID");
            String msgId = this.extraDatas.getString("KEY_FROM_NOTIFICATION_ID");
            String nickName = this.extraDatas.getString("KEY_NICK_NAME");

            try {

                MobileLiveRoomListEntity entity = LiveRoomEntityFactory2.createMobileEntity(Long.parseLong(stars), Long.parseLong(rooms), "", nickName);
                FALiveRoomRouter.obtain()
                        .setLiveRoomListEntity(entity)
                        .setNotificationIdAndType(msgId, entity.getNotifyType())
                        .setLiveRoomType(LiveRoomType.MOBILE)
                        .setRefer(this.extraDatas.getInt("KEY_FROM_OUT_REFERER"))
                        .enter(this);

            } catch (Exception e) {
                AppLog.debug("MainFrameActivity", Log.getStackTraceString(e));
            }
        } else if ("action_jump_page".equals(action)) {
            String json = this.extraDatas.getString("KEY_JSON");
            try {
                ApplicationController.openPageByJson(this, false, new JSONObject(json));
            } catch (Exception e) {
                AppLog.debug("MainFrameActivity", Log.getStackTraceString(e));
            }
        } else if ("action_open_loveshow".equals(action) || "action_open_kugou_live".equals(action)
                || "action_open_app".equals(action)) {
            // these actions need no handling here
        } else if ("KEY_OPEN_RECORD_MENU".equals(action)) {
            if(isSplashLocked){
                if(DeviceUtils.isLimited()){
                    FxToast.show(getActivity(), DeviceUtils.getLimitTip());
                    return;
                }
                checkLiveTab();
            }else {
                isAdLoaded = true;
            }

        } else if ("action_open_boss_team_activity".equals(action)) {
            long id = this.extraDatas.getLong("KEY_BOSS_GROPU_ID");
            if (id > 0 && !BossTeamHelper.isTeamDetailShowing()) {
                TeamDetailActivity.start(this, id, 6);
            }
        } else if ("action_open_random_liveroom".equals(action)) {
            int liveType = this.extraDatas.getInt("KEY_ACTION_OPEN_RANDOM_LIVEROOM_LIVE_TYPE", 1);
            String homeType = this.extraDatas.getString("KEY_ACTION_OPEN_RANDOM_LIVEROOM_HOME_TYPE");
            String notificationId = this.extraDatas.getString("KEY_FROM_NOTIFICATION_ID");
            if (liveType == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_ROOM_KIND", "action_open_random_liveroom");
                bundle.putString("KEY_ACTION_OPEN_RANDOM_LIVEROOM_HOME_TYPE", homeType);
                bundle.putInt("KEY_FROM_OUT_REFERER", 2135);
                ApplicationController.enterLiveRoom(getActivity(), bundle);
            } else if (liveType == 2) {//移动直播
                MobileLiveRoomListEntity entity = LiveRoomEntityFactory2.createRandomEntity(homeType, true);
                FALiveRoomRouter.obtain()
                        .setLiveRoomListEntity(entity)
                        .setLiveRoomType(LiveRoomType.MOBILE)
                        .setNotificationIdAndType(notificationId,
                                entity.getNotifyType()).setRefer(2135).enterRandom(getActivity());
            }
        } else if ("action_open_activity".equals(action)) {
            String url = this.extraDatas.getString("action_open_activity_url");
            if (!TextUtils.isEmpty(url)) {
                ApplicationController.openActivityUrl(getActivity(), url, true);
            }
        } else if ("action_enter_kugou_live_msg".equals(action)) {
            try {
                String json = this.extraDatas.getString("KEY_ENTER_KUGOU_LIVE_MSG");
                Gson gson = new Gson();
                KugouliveMessageExtras extras = gson.fromJson(json, KugouliveMessageExtras.class);
                ConcertEntryHelper.enterConcert(this, extras.getType(), extras.getConcertId(), extras.getConcertType(), extras.getLiveType(), extras.getH5Url());
            } catch (Exception e) {

            }
        } else if ("KEY_OPEN_BROWSER".equals(action)) {
            String url = this.extraDatas.getString("KEY_URL");
            ApplicationController.openBrowser(this, url);
        } else if ("KEY_OPEN_BROWSER_HALF".equals(action)) {
            final String url = this.extraDatas.getString("KEY_URL");
            this.delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                    params.display = 1;
                    EventBus.getDefault().post(new GetCommonWebUrlEvent(url, params));
                }
            }, 200L);
        } else if ("action_open_sv_audio_type".equals(action)) {
            ApplicationController.openSvAudio(this, this.extraDatas.getString("KEY_SV_AUDIO_ID"), this.extraDatas.getString("KEY_SV_USER_AUDIO_ID"),
                    this.extraDatas.getString("KEY_SV_AUDIO_HASH"), 3, 4);
        } else if ("action_open_sv_home".equals(action)) {
            this.currentTabIndex = 1;
            this.dynamicTabPending = true;
            onTabSelected(this.currentTabIndex);

        } else if ("action_open_sv_topic".equals(action)) {
            String topicId = this.extraDatas.getString("key_sv_topic_id");
            this.currentTabIndex = 1;
            if (!TextUtils.isEmpty(topicId)) {
                ApplicationController.openSvTopic(this, topicId, "话题");
            }
            this.keepTabOnStart = false;
        } else if ("action_open_im_msg_home".equals(action)) {
            int index = this.extraDatas.getInt("key_im_index", -1);
            String userId = this.extraDatas.getString("key_im_chat_from_kugou_id");
            String userName = this.extraDatas.getString("key_im_chat_to_kugou_id");
            int contractType = this.extraDatas.getInt("key_chat_type");
            boolean fromDiversion = this.extraDatas.getBoolean("bundle_key_im_chat_diversion_from_kg", false);
            boolean jumpSuccess = false;
            if (!MobileTabManager.isDefaultTab()) {
                jumpSuccess = ChatNavigator.openChat(this, contractType, userId, userName);

                MainTabConfig.getInstance().chatFromKugouId = "";
                MainTabConfig.getInstance().chatToKugouId = "";
                MainTabConfig.getInstance().chatType = 0;
            } else {
                MainTabConfig.getInstance().imIndex = index;
                MainTabConfig.getInstance().chatFromKugouId = userId;
                MainTabConfig.getInstance().chatToKugouId = userName;
                MainTabConfig.getInstance().chatType = contractType;

                this.currentTabIndex = 2;
                onTabSelected(this.currentTabIndex);
            }

            if (fromDiversion && jumpSuccess) {
                DiversionStats.report(2, 2);
            }
            String connectId = this.extraDatas.getString("key_im_connect_id", "");
            if (!TextUtils.isEmpty(connectId) && pageHelper != null) {
                HeadlineQueue.handleConnectId(connectId, 0L);
            }
        } else if ("action_open_sv_player".equals(action)) {
            String videoId = this.extraDatas.getString("KEY_SV_VIDEO_ID");
            String mark = this.extraDatas.getString("KEY_SV_VIDEO_GIF");
            String filename = this.extraDatas.getString("KEY_SV_VIDEO_LINK");
            int from = this.extraDatas.getInt("KEY_SV_VIDEO_FROM");
            this.currentTabIndex = 1;
            this.keepTabOnStart = false;
            if (!TextUtils.isEmpty(videoId)) {
                ApplicationController.openSvPlayer(this, videoId, mark, filename, from);
            }
        } else if ("action_open_message".equals(action)) {
            ApplicationController.openMessageCenter(this);
        } else if ("action_open_h5".equals(action)) {
            String url = this.extraDatas.getString("KEY_H5_URL");
            if (!TextUtils.isEmpty(url)) {
                ApplicationController.openBrowser(this, url);
            }
        } else if ("action_open_collection".equals(action)) {
            int type = this.extraDatas.getInt("KEY_COLLECTION_TYPE");
            if (type == 1) {
                int topicCount = this.extraDatas.getInt("KEY_COLLECTION_TOPIC_NUM");
                int topicId = this.extraDatas.getInt("KEY_COLLECTION_ID");
                String topicName = this.extraDatas.getString("KEY_COLLECTION_TITLE");
                if (topicCount > 1) {
                    ApplicationController.openTopicList(this, topicId, "话题");
                } else if (topicCount == 1) {
                    ApplicationController.openTopicCollection(this, topicId, topicName);
                }
            } else if (type == 2) {
                int special = this.extraDatas.getInt("KEY_COLLECTION_SPECIAL_ID");
                if (special == 1) {
                    ApplicationController.openSongSquare(this);
                } else if (special == 3) {
                    ApplicationController.openHomeTab(this, 6, false);
                }
            }
        }else if ("action_open_song_square".equals(action)) {
            ApplicationController.openSongSquare(this);
        }  else if ("action_open_song_square_choose_song".equals(action)) {
          if(SessionState.isKugouLoggedIn()) {
              Bundle song_bd = new Bundle();
              if (extraDatas != null) {
                  song_bd.putString("singerName", extraDatas.getString("singerName"));
                  song_bd.putString("songHash", extraDatas.getString("songHash"));
                  song_bd.putString("songName", extraDatas.getString("songName"));
                  song_bd.putString("keyWord", extraDatas.getString("keyWord"));
                  song_bd.putInt("form",3);
              }
              ApplicationController.openChooseSong(this, song_bd);

          }else{
              ApplicationController.login(this);
          }
        } else if ("action_open_song_square_awarding".equals(action)) {
            Bundle awrding_bd = new Bundle();
            if (extraDatas != null) {
                awrding_bd.putLong("extra_data_id",Long.parseLong(extraDatas.getString("awardingId")));
                awrding_bd.putLong("form",3L);
                awrding_bd.putString("extra_fragment",com.zaltatro.dorvatia.allinone.watch.songsquare.hunting.SongSquareHuntingFragment.class.getName());
                awrding_bd.putString("extra_title",getString(com.zaltatro.dorvatia.R.string.fa_sq_title));
                ApplicationController.openFragmentPage(this, awrding_bd);
            }

        }else if ("action_open_live_home".equals(action)) {
            this.currentTabIndex = 0;
            onTabSelected(this.currentTabIndex);
        } else if ("action_open_sq_home".equals(action)) {
            this.currentTabIndex = 2;
            onTabSelected(this.currentTabIndex);
        } else if ("action_open_album_top_list".equals(action)) {
            long albumId = this.extraDatas.getLong("KEY_ALBUM_ID", 0L);
            long starKugouId = this.extraDatas.getLong("KEY_STAR_KUGOU_ID", 0L);
            ApplicationController.openAlbumTopList(this.getApplicationContext(), 7, albumId, starKugouId);
        } else if ("KEY_OPEN_MY_ALBUM".equals(action)) {
            if (SessionState.isLoggedIn() || ApplicationController.isKugouLogin(this)) {
                if (extraDatas.getLong("KEY_ALBUM_ID") > 0L) {
                    ApplicationController.openAlbumDetail(
                            this,
                            this.extraDatas.getInt("KEY_TAB"),
                            this.extraDatas.getLong("KEY_ALBUM_ID"),
                            this.extraDatas.getString("KEY_STAR_KUGOU_ID"),
                            this.extraDatas.getString("KEY_STAR_USER_ID"),
                            this.extraDatas.getString("KEY_NICK_NAME"),
                            this.extraDatas.getLong("KEY_USER_KUGOU_ID"),
                            this.extraDatas.getInt("KEY_IS_STAR_ALBUM"));
                } else {
                    ApplicationController.openMyAlbum(this);
                }
            } else {
                ApplicationController.login(this);
            }

        } else if ("KEY_OPEN_LIVE_BTN".equals(action)) {
            String starKugouId = this.extraDatas.getString("KEY_STAR_KUGOU_ID");
            String kugouStarId = "";
            String fromId = this.extraDatas.getString("KEY_OPEN_SOURCE", "");
            kugouStarId += SessionState.getKugouId();
            if (!TextUtils.isEmpty(starKugouId) && !starKugouId.equals(kugouStarId) && "starplan".equals(fromId)) {
                showStarPlanDialog();
            } else {
                checkLiveTab();
            }
        } else if ("KEY_OPEN_DYNAMIC_EDIT".equals(action)) {
            if (SessionState.isLoggedIn()) {
                ApplicationController.openDynamicEdit((Activity) getActivity(), 10, null);
            } else {
                ApplicationController.loginFromApplication(this.getApplication(), 1);
            }
        } else if ("action_open_dynamic_tab".equals(action) || "action_open_dynamic_hot_tab".equals(action)) {
            MainTab[] tabs = MainTab.values();
            boolean hasDynamic = false;
            for (int i = 0; i < this.tabViews.length - 1; i++) {
                if (i < tabs.length) {
                    MainTab tab = (MainTab) tabs[i];
                    if (tab == null || !(tab.getTabClass() == FollowInOneFragment.class)) {
                        continue;
                    } else {
                        AppLog.debug("MainFrameActivity", "MainDynamicsFragment tab index=" + i);

                        this.currentTabIndex = i;
                        hasDynamic = true;
                        break;
                    }
                }
            }

            if (hasDynamic) {
                dynamicTabPending2 = true;
                dynamicTabFromAction = action.equals("action_open_dynamic_tab");
                onTabSelected(this.currentTabIndex);
            }

        } else if ("action_open_recent_visitor_page".equals(action)) {
            ApplicationController.openRecentVisitor(this, 2);
            this.currentTabIndex = 3;
            onTabSelected(this.currentTabIndex);
        } else if ("action_open_play_square".equals(action)) {
            openFromSource("1");
        } else if ("key_action_open_home_list_page".equals(action)) {
            FARouterManager.getInstance().startActivity(this, 350016443, this.extraDatas);
        } else if ("KEY_ACTION_OPEN_TASK_CENTRAL".equals(action)) {
            if (SessionState.isLoggedIn()) {
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_ENTER_TASK_CENTER_SOURCE", 4);
                FARouterManager.getInstance().startActivity(this, 974662745, bundle);
            } else {
                ApplicationController.loginForResult(this, 5704);
            }
        } else if ("action_enter_room_by_dynamic".equals(action)) {
            try {
                long kugouId = Long.parseLong(extraDatas.getString("KEY_KUGOUID"));
                boolean isOpenLive = extraDatas.getBoolean("KEY_IS_OPEN_LIVE");
                String dynamicId = extraDatas.getString("KEY_DYNAMIC_ID");

                if (isOpenLive) {
                    long roomId = Long.parseLong(extraDatas.getString("KEY_ROOMID"));
                    String nickName = extraDatas.getString("KEY_NICK_NAME");
                    MobileLiveRoomListEntity entity = LiveRoomEntityFactory2.createMobileEntity(kugouId, roomId, "", nickName);
                    FALiveRoomRouter.obtain().setLiveRoomListEntity(entity)
                            .setRefer(2401)
                            .setFAKeySource(Source.DYNAMIC_PUSH)
                            .setOpenStarInfo()
                            .setLocateDynamicItemId(dynamicId)
                            .enter(this);
                } else {
                    DynamicDetailNavigator.openDynamicDetailFromMsg(this, dynamicId, kugouId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("key_action_open_video_tab".equals(action)) {
            try {
                if (!FAConstant.isVideoTabEnabled()) {
                    return;
                }
                int mobileTabIndex = MainTabHelper.getMobileTabIndex();
                if (mobileTabIndex < 0 || homeViewModel == null) {
                    return;
                }
                VideoReportParams.resetParams();
                VideoReportParams.setParamOne(extraDatas.getString("key_video_id"));
                VideoReportParams.setParamTwo(extraDatas.getString("KEY_DYNAMIC_ID"));
                VideoReportParams.setParamThree(extraDatas.getString("KEY_STAR_KUGOU_ID"));

                int mPagerPosition = homeViewModel.getCurrentPosition();
                long selectedTabId = mobileTabIndex;
                String tag = getPageTag(mPagerPosition, selectedTabId);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment != null && !fragment.isDetached()) {
                    EventBus.getDefault().post(new VideoStateChangeEvent());
                }
                if (currentTabIndex != mobileTabIndex) {
                    this.currentTabIndex = mobileTabIndex;
                    onTabSelected(this.currentTabIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("KEY_ACTION_ADVERTISE_ENTER_ROOOM".equals(action)) {
            try {
                if (extraDatas != null) {
                    String url = extraDatas.getString("KEY_URL");
                    AppStartFirstActivateProtocol protocol = new AppStartFirstActivateProtocol(this);
                    protocol.requestActivation(null, url,
                            createStartupAdCallback(1), 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("KEY_ACTION_H5_TO_NFT_COLLECTION_PAGE".equals(action)) {
            try {
                if (extraDatas != null) {
                    boolean isMine = extraDatas.getBoolean("isMine",false);
                    if(isMine){
                        FARouterManager.getInstance().startActivity(this, 876458718, extraDatas);
                    }else{
                        FARouterManager.getInstance().startActivity(this, 167657371, extraDatas);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if ("action_open_push_sv_player".equals(action)) {
            try {
                if (extraDatas != null) {
                    String videoId = extraDatas.getString("KEY_SV_VIDEO_ID");
                    int from = extraDatas.getInt("KEY_SV_VIDEO_FROM", 0);
                    if (!TextUtils.isEmpty(videoId)) {
                        ApplicationController.openSvPlayer(this, videoId, "", "", from);
                    }
                }
            } catch (Exception e) {
            }
        } else if ("action_open_push_topic_detail".equals(action)) {//打开话题详情页
            try {
                if (extraDatas != null) {
                    String topicName = extraDatas.getString("KEY_TOPIC_NAME");
                    int topicSource = extraDatas.getInt("key_dynamic_topic_source", 0);
                    int pageType = extraDatas.getInt("KEY_TOPIC_DEFAULT_SECTION_INDEX", 0);
                    if (!TextUtils.isEmpty(topicName)) {
                        ApplicationController.openTopicDetail(this, topicName, topicSource, pageType);
                    }
                }
            } catch (Exception e) {
            }
        }else if ("action_open_kuqun_room".equals(action)) {//打开酷群聊天页
            if(extraDatas!=null){
                String url= extraDatas.getString("KEY_ORIGINAL_DEEPLINK_URI");
                final int kuqunRoomId= extraDatas.getInt("KEY_KUQUN_ROOM_ID");
                final String entryId=extraDatas.getString("KEY_KUQUN_ROOM_ENTRY_ID");
                if (FxDeeplinkEnterRoomHelper.isDeeplink(url)) {
                    StatisticsEvents.onEvent(getActivity(), "ys_ads_ks_kgapp_show");
                    FxDeeplinkEnterRoomHelper.parseDeeplink(url,
                            new FxDeeplinkEnterRoomHelper.DeeplinkCallback() {
                                @Override
                                public void onResult(FxDeeplinkEnterRoomHelper.DeeplinkEntity
                                                             deeplinkEntity) {
                                    int chatRoomId=kuqunRoomId;
                                    if (deeplinkEntity != null &&
                                            deeplinkEntity.getDataId() > 0 &&
                                            deeplinkEntity.getDataType() == 2) {
                                        chatRoomId=deeplinkEntity.getDataId();

                                    }
                                    if (chatRoomId > 0) {
                                        CoreProvider.getProvider().getKuqunModule()
                                                .openKuqunChatFragmentByRoomId(MainFrameActivity.this.getActivity(), chatRoomId, 0,  "ys_113", "ys_113", null,false);
                                    }
                                }
                            });
                }else if(kuqunRoomId>0){
                    String fromSource;
                    if (TextUtils.isEmpty(entryId)) {
                        fromSource = "/直达链接";
                    } else {
                        fromSource = "/" + entryId;
                    }
                    CoreProvider.getProvider().getKuqunModule()
                            .openKuqunChatFragmentByRoomId(getActivity(), kuqunRoomId, 0, fromSource , entryId, null ,false);
                }
            }

        } else if ("KEY_OPEN_LIVE_FORECAST".equals(action)) {
            if (SessionState.isLoggedIn()) {
                DorvatiaRouter.showLiveForecastSetting(this, FABundleConstant.LIVE_FORECAST_FROM_STAR_CENTER);
            } else {
                ApplicationController.login(this);
            }
        } else if ("KEY_OPEN_RICHER_ONLINE_DIALOG".equals(action)) {
            if (FAConstant.isRicherOnlineEnabled()) {
                if (SessionState.isLoggedIn()) {
                    String recodeId = extraDatas.getString("KEY_RECORDID");
                    long recordId = 0L;
                    if (!TextUtils.isEmpty(recodeId)) {
                        try {
                            recordId = Long.valueOf(recodeId);
                        } catch(Exception e){
                            AppLog.debug("hyh", "MainFrameActivity: jumpPage: recordId解析异常");
                        }
                    }
                    openRicherOnlineDialog(2, recordId);
                } else {
                    ApplicationController.login(this);
                }
            }

        }else if("KEY_OPEN_SUBSCRIBE_STAR_DIALOG".equals(action)){
            if(FollowListHelper.isSubscribeHomeEnabled()){
                if(SessionState.isLoggedIn()){
                    handleJumpParams(extraDatas);
                }else{
                    if(extraDatas!=null){
                        savedState=new Bundle();
                        String rooid=extraDatas.getString("KEY_ROOMID");
                        if(rooid!=null){
                            savedState.putString("KEY_ROOMID",rooid);
                        }
                        String appointid=extraDatas.getString("KEY_APPOINT_ID");
                        if(appointid!=null){
                            savedState.putString("KEY_APPOINT_ID",appointid);
                        }
                        String kugouid=extraDatas.getString("KEY_H5_STAR_KUGOUID");
                        if(kugouid!=null){
                            savedState.putString("KEY_H5_STAR_KUGOUID",kugouid);
                        }
                    }
                    ApplicationController.loginForResult(this, 5705);
                }
            }
        } else if ("action_open_user_info_by_kugou_id".equals(action)) {
            MomentsPageHelper.openMomentsPage(this, extraDatas);
        } else if ("key_action_do_diversion_function".equals(action)) {
            if (diversionHelper == null) {
                diversionHelper = MainDiversionFunctionDelegate.getInstance(MainFrameActivity.this);
            }
            if (diversionHelper != null) {
                diversionHelper.handleBundle(extraDatas);
            }
        } else if ("KEY_OPEN_HOME_COMMON_DIALOG".equals(action)) {
            HomeDialogHelper.handleBundle(extraDatas);
            if (homeDelegate != null) {
                homeDelegate.showHomeDialog();
            }
        }

        this.extraDatas = null;
    }

}
