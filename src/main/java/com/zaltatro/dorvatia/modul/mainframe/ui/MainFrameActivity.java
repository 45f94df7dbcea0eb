/*
 * Drives the app's main screen: a bottom tab bar over a pager, the start-up splash or ad phase,
 * routing of launch and push extras to pages, and reactions to login, logout and many EventBus
 * events. onCreate builds the layout, tabs and pager, starts app services and delegates, and
 * registers deferred start-up work with DelayTaskHelper; it then either handles the launch extras
 * or begins the splash ad check. The splash phase ends in onSplashDone, mostly reached through
 * showSplashTask, which most posters remove before reposting on mainHandler so that only one copy
 * waits. onSplashDone sets isSplashLocked, and together with appReady from onAppReady that flag
 * decides when the second batch of deferred tasks runs. Tab state is shared between
 * currentTabIndex, currentTabIndex2 and the pager adapter; onTabSelected applies most tab
 * switches, while pager page changes reach onPageChanged.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.player.liveplayer.VideoEffect.aidetection.AiDetectionTimeHelper;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.DrawingListenerLayout;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.DelegateActivity;
import com.zaltatro.dorvatia.allinone.watch.beanFan.GuardPopupHelper;
import com.zaltatro.dorvatia.allinone.watch.floating.helper.FloatingLiveEventHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftLimitHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomEntryHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuHelper;
import com.zaltatro.dorvatia.common.helper.HuaweiReportHelper;
import com.zaltatro.dorvatia.common.view.menucard.MenuCard;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.groupchat.GroupConfigManager;
import com.zaltatro.dorvatia.modul.me.helper.GlobalMsgManager;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController;
import com.zaltatro.dorvatia.push.helper.NotificationHelper;
import com.zaltatro.dorvatia.push.helper.PushConfigHelper;
import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;
import com.zaltatro.dorvatia.splash.ui.Fx3SplashView;
import com.zaltatro.dorvatia.splash.ui.ProgressTextView;
import de.greenrobot.event.EventBus;
import org.json.JSONObject;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.common.Constant;
import com.zaltatro.dorvatia.allinone.common.lifecycle.AppStateListener;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.tracker.ActivityTracker;
import com.zaltatro.dorvatia.allinone.common.thread.DelayTaskHelper;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SVLightModeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionCallback;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionManager;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.callback.StringCallback;
import com.zaltatro.dorvatia.allinone.watch.browser.core.sonic.SonicCompat;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.LiveRoomInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.gamereport.GameReportH5UrlConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.DecodeMode;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.enter.ViewPreInflater;
import com.zaltatro.dorvatia.allinone.watch.mainframe.protocol.BeanFansSignProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.repository.MsgCenterRepository;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.repository.MsgListener;
import com.zaltatro.dorvatia.allinone.watch.playermanager.SinglePlayerManager;
import com.zaltatro.dorvatia.common.base.ApplicationInitializer;
import com.zaltatro.dorvatia.common.helper.CommonInitHelper;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;
import com.zaltatro.dorvatia.core.common.fingerprint.DeviceFingerprint;
import com.zaltatro.dorvatia.core.common.helper.HomeDataHelper;
import com.zaltatro.dorvatia.core.common.http.ProtocolWhiteList;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.songsheet.SongSheetController;
import com.zaltatro.dorvatia.core.protocol.cache.CacheTaskManager;
import com.zaltatro.dorvatia.core.protocol.report.ImeiActivateProtocol;
import com.zaltatro.dorvatia.core.protocol.report.PvUvReporter;
import com.zaltatro.dorvatia.core.protocol.report.VivoActivateProtocol;
import com.zaltatro.dorvatia.dynamicres.DynamicResUpdater;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.mainframe.delegate.LiveDownloadDelegate;
import com.zaltatro.dorvatia.modul.mainframe.delegate.PageDelegate;
import com.zaltatro.dorvatia.modul.mainframe.event.StartLiveProgressEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.StartLiveTypeEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.AnimatedPanel;
import com.zaltatro.dorvatia.modul.mainframe.helper.MainTabHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabStatHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabWidgetProvider;
import com.zaltatro.dorvatia.modul.mainframe.helper.loginguide.LoginGuideState;
import com.zaltatro.dorvatia.modul.mainframe.widget.BottomTabWidget;
import com.zaltatro.dorvatia.modul.mobilelive.plugin.LivePluginManager;
import com.zaltatro.dorvatia.modul.newuser.report.NewUserReporter;
import com.zaltatro.dorvatia.shortvideo.controller.ShortVideoController;
import com.zaltatro.dorvatia.shortvideo.player.support.HevcSupport;
import com.zaltatro.dorvatia.shortvideo.song.helper.StatusBarHelper;
import com.zaltatro.dorvatia.shortvideo.upload.HideUploadViewMsg;
import com.zaltatro.dorvatia.shortvideo.upload.RequestUploadShortVideoMsg;
import com.zaltatro.dorvatia.splash.ui.SplashManager;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import java.util.List;
import org.json.JSONException;
import android.util.Log;
import androidx.fragment.app.Fragment;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.core.modul.user.youngmode.YoungModeStatusHelper;
import com.zaltatro.dorvatia.modul.mainframe.event.MainTabSwitchEvent;
import com.zaltatro.dorvatia.shortvideo.controller.impl.ShortVideoControllerImpl;
import com.google.gson.Gson;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicDetailNavigator;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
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
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.core.modul.user.youngmode.YoungModeHelper;
import com.zaltatro.dorvatia.core.protocol.report.AppStartFirstActivateProtocol;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.follow.helper.FollowListHelper;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.kugoulive.concert.entry.ConcertEntryHelper;
import com.zaltatro.dorvatia.modul.diversion.MainDiversionFunctionDelegate;
import com.zaltatro.dorvatia.modul.mainframe.pager.MainPagerAdapter;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeDialogHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.MainTabConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.MomentsPageHelper;
import com.zaltatro.dorvatia.modul.video.message.VideoStateChangeEvent;
import com.zaltatro.dorvatia.modul.video.stats.VideoReportParams;
import com.zaltatro.dorvatia.push.entity.KugouliveMessageExtras;
import com.zaltatro.dorvatia.router.FABundleConstant;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.UserSourceHelper;
import com.zaltatro.dorvatia.allinone.common.lifecycle.LifeCycleManager;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtils;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionTask;
import com.zaltatro.dorvatia.allinone.watch.mainframe.MainFramePauseEvent;
import com.zaltatro.dorvatia.allinone.watch.taskcenter2cash.helper.RewardEventDispatcher;
import com.zaltatro.dorvatia.common.base.StartupTimer;
import com.zaltatro.dorvatia.modul.mainframe.delegate.DiversionToRoomDelegate;
import com.zaltatro.dorvatia.modul.mainframe.entity.SplashFinishEvent;
import com.zaltatro.dorvatia.reddot.RedPointManager;
import com.zaltatro.dorvatia.shortvideo.controller.impl.RecordTipController;
import com.zaltatro.dorvatia.shortvideo.entry.EntryConfig;
import com.zaltatro.dorvatia.splash.entity.SplashHolder;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;
import com.zaltatro.dorvatia.splash.player.PlayerListenerAdapter;
import com.zaltatro.dorvatia.splash.ui.PreloadController;
import com.zaltatro.fx.ums.session.UmsSessionManager;
import com.zaltatro.shortvideo.controller.publish.UploadProgressView;
import com.zaltatro.shortvideo.controller.UploadView;
import com.zaltatro.shortvideo.upload.VideoUploader;
import java.io.File;
import android.widget.ImageView;
import androidx.fragment.app.FragmentManager;
import com.zaltatro.dorvatia.allinone.watch.bossteam.call.BossCallDialogHelper;
import com.zaltatro.dorvatia.allinone.watch.floating.BottomTabTracker;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardPrivilegeManager;
import com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.MyPlaneManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.BundleHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.facesdk.manager.ByteResourceManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.SVipPacketTimer;
import com.zaltatro.dorvatia.allinone.watch.mainframe.MainFrameFocusEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.core.common.helper.CacheHelper;
import com.zaltatro.dorvatia.core.common.liveroom.FxCoreLiveActivity;
import com.zaltatro.dorvatia.core.modul.user.helper.AppLaunchTimer;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.dynamicstyle.DynamicStyleManager;
import com.zaltatro.dorvatia.modul.auth.helper.AuthHelper;
import com.zaltatro.dorvatia.modul.authv2.strategy.BaseAuthContext;
import com.zaltatro.dorvatia.modul.doublestream.facepic.FacePicState;
import com.zaltatro.dorvatia.modul.mainframe.event.LaterLiveCountEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeTabConfigHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabStateCallback;
import com.zaltatro.dorvatia.modul.mainframe.helper.UserDataHelper;
import com.zaltatro.dorvatia.modul.mainframe.protocol.MainStartProtocol;
import com.zaltatro.dorvatia.modul.mainhomependant.CashDiversionManager;
import com.zaltatro.dorvatia.modul.mine.delegate.MineSideFunctionDelegate;
import com.zaltatro.dorvatia.modul.taskcenter.manager.TaskCenterManager;
import com.zaltatro.dorvatia.plugin.traffic.TrafficManager;
import com.zaltatro.dorvatia.push.message.MsgManager;
import com.zaltatro.dorvatia.shortvideo.entry.download.DownloadManager;
import com.zaltatro.shortvideo.common.helper.ShortVideoInitHelper;
import com.zaltatro.shortvideo.draft.manager.DraftManager;
import com.zaltatro.shortvideo.protocol.ShortVideoConfigProtocol;
import com.zaltatro.shortvideo.upload.ShortVideoUploadManager;
import com.zaltatro.shortvideoapp.module.dynamicres.manager.DynamicResManager;
import com.zaltatro.shortvideoapp.module.record.recordopt.helper.RecordOptHelper;
import com.zaltatro.shortvideoapp.module.videotemplate.model.VideoTemplateModel;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LazyLoadViewPager;
import com.zaltatro.dorvatia.allinone.common.user.helper.YoungModeEntity;
import com.zaltatro.dorvatia.allinone.common.widget.redpoint.RedPointEventView;
import com.zaltatro.dorvatia.allinone.utils.UiGrayTools;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.PlayCenterReporter;
import com.zaltatro.dorvatia.allinone.watch.playtogether.fragment.PlaySquareListener;
import com.zaltatro.dorvatia.common.helper.TabIconHelper;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicEventReporter;
import com.zaltatro.dorvatia.modul.mainframe.delegate.ITabStyle;
import com.zaltatro.dorvatia.modul.mainframe.event.TitleEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.FeatureSwitchHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeStatusTracker;
import com.zaltatro.dorvatia.modul.mainframe.helper.ShortVideoTabHelper;
import com.zaltatro.dorvatia.modul.mainframe.widget.MainDynamicTabImageView;
import com.zaltatro.dorvatia.modul.mainframe.widget.MainDynamicTabTextView;
import com.zaltatro.dorvatia.modul.mine.entity.LiteFeatureConfig;
import com.zaltatro.dorvatia.modul.msgcenter.ui.MsgCenterFragment;
import com.zaltatro.dorvatia.shortvideo.event.ShortVideoTabEvent;
import java.util.ArrayList;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import androidx.viewpager.widget.PagerAdapter;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.idauth.AuthEntity;
import com.zaltatro.dorvatia.modul.authv2.entity.CertificationEntity;
import com.zaltatro.dorvatia.modul.authv2.entity.RScanResultEntity;
import com.zaltatro.dorvatia.modul.authv2.ui.AuthMiddleStateActivity;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicLoginHelper;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore;
import com.zaltatro.dorvatia.allinone.common.helper.ClickHelper;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.vip.KugouVipTaskProtocol;
import com.zaltatro.dorvatia.allinone.watch.kugouvip.entity.KugouVipTaskEntity;
import com.zaltatro.dorvatia.allinone.watch.kugouvip.entity.RandomRoomEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.MusicRankCheckInResult;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.SongRankApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TimeTracker;
import com.zaltatro.dorvatia.common.download.DownloadStateEvent;
import com.zaltatro.dorvatia.common.download.FloatWindowControl;
import com.zaltatro.dorvatia.common.download.DownloadFloatView;
import com.zaltatro.dorvatia.common.helper.StartupReportHelper;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebViewStrategy;
import com.zaltatro.dorvatia.core.modul.user.entity.UserAccount;
import com.zaltatro.dorvatia.core.modul.user.event.AnchorGuildAutoSignInfoEvent;
import com.zaltatro.dorvatia.core.modul.user.event.MarkerEvent;
import com.zaltatro.dorvatia.core.modul.user.event.StringEvent;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.core.protocol.vip.RandomRoomProtocol;
import com.zaltatro.dorvatia.modul.dynamics.delegate.SvUploadCacheHelper;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicsUtils;
import com.zaltatro.dorvatia.modul.me.helper.UpdateChecker;
import com.zaltatro.dorvatia.modul.mainframe.event.MainFrameEvent;
import com.zaltatro.dorvatia.modul.mainframe.tabstrategy.TabStrategyOne;
import com.zaltatro.dorvatia.modul.mvupload.TagTypeInfo;
import com.zaltatro.dorvatia.preloader.ClassPreLoader;
import com.zaltatro.dorvatia.preloader.PreLoadExecutor;
import com.zaltatro.dorvatia.preloader.PreLoadLogListener;
import com.zaltatro.dorvatia.preloader.PreLoadPackage;
import com.zaltatro.dorvatia.shortvideo.entry.DKAppDownloadUIEvent;
import com.zaltatro.dorvatia.shortvideo.entry.download.DownloadEntryView;
import com.zaltatro.dorvatia.shortvideo.entry.download.DownloadFloatWindow;
import com.zaltatro.dorvatia.splash.privacy.PrivacyUtil;
import com.zaltatro.dorvatia.util.FAStoragePathUtil;
import com.zaltatro.shortvideoapp.module.videotemplate.select.helper.TemplateSelectHelper;
import com.tencent.smtt.sdk.QbSdk;
import com.zaltatro.allinone.watch.dynamic.event.DynamicRefreshEvent;
import com.zaltatro.allinone.watch.dynamic.event.ShowMarketGuideEvent;
import com.zaltatro.android.app.event.ForegroundEvent;
import com.zaltatro.common.userCenter.UserRecordSnapshot;
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.IRewardVideoDelegate;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.TaskCenterAdapter;
import com.zaltatro.dorvatia.allinone.common.constant.ConstantConfig;
import com.zaltatro.dorvatia.allinone.common.helper.FloatingBackButton;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.WebProcessSwitch;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.bossteam.entity.BossTeamInfoEntity;
import com.zaltatro.dorvatia.allinone.utils.ExpressEdition;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamApi;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowCounter;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ActiveToggleEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.ChorusInviteFragment;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.JsonPayloadEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.NewTaskRewardVideoEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomFansEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.marketguide.MarketGuideDialog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ZombieKillerSocketHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PrInviteFansNoticeManager;
import com.zaltatro.dorvatia.allinone.watch.socket.LiveRoomSocketManager;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo.TaskCenterGetRewardBO;
import com.zaltatro.dorvatia.common.update.UpdateUtil;
import com.zaltatro.dorvatia.core.common.helper.RefreshHelper;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.hook.NativeHookConfig;
import com.zaltatro.dorvatia.hook.NativeMemoryDetector;
import com.zaltatro.dorvatia.modul.auth.entity.AuthEntity2;
import com.zaltatro.dorvatia.modul.excellent.core.ExcellentManager;
import com.zaltatro.dorvatia.modul.mainframe.helper.MainFrameHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.battle.BattleHelper;
import com.zaltatro.dorvatia.modul.mainhomependant.event.MainHomePendantClickEvent;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.helper.CartoonMsgHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.officallive.ui.StarOcDialogAcitivty;
import com.zaltatro.dorvatia.modul.video.message.VideoEmptyEvent;
import com.zaltatro.shortvideo.event.ShortVideoEvent;
import java.lang.ref.WeakReference;

/**
 * The page id in the annotation is the same number later used as the router target when an
 * AuthEntity2 event reopens this page, and as the id given to the loading dialog builder. The
 * class is its own View click listener, its own dynamic refresh callback, the drawing listener of
 * the wrapped root layout and the provider of the bottom tab widget.
 */
@PageInfoAnnotation(id = 643111985)
public class MainFrameActivity extends DelegateActivity implements View.OnClickListener, DynamicCallback,
        DrawingListenerLayout.DrawingListener, TabWidgetProvider {


    private static boolean sHomeStartedFlag;
    private static boolean sTabInitDone;
    public static boolean isMainFrameVisible;
    public static boolean needNotify;
    private static boolean sFirstSplashShown;
    /**
     * Slide animator for the tab bar, built once in initTabAnimator and handed to bottomTabWidget
     * as its animator provider; onDestroy only drops this reference.
     */
    private AnimatedPanel mainFrameHelper;
    private Dialog dialog;
    private AuthHelper authController;
    /**
     * Bottom tab views in bar order, filled by initBottomTabs with five entries: live, mobile,
     * love show and mine first, then either the play tab or the open-live tab. Positions 0 to 3
     * are matched against MainTab.values() by index, so the two orders have to agree.
     */
    private View[] tabViews;
    private View bottomTabView;
    private TextView tipTextView;
    private boolean isDialogShowing;
    private long lastClickTime;
    private boolean isSplashDone;
    private PopupWindow popupWindow;
    private PopupBuilder popupBuilder;
    private Dialog guideDialog;
    private int pendingTabIndex;
    private int initialTabIndex;
    private boolean isFirstCreate;
    private boolean isInitDone;
    /**
     * The tab this activity means to show. It comes from the launch intent, saved state, extra
     * actions, events or the short-video start rule, and is then handed to onTabSelected; pager
     * page changes do not write it back.
     */
    private int currentTabIndex;
    private Bundle extraDatas;
    private Handler mainHandler;
    View mainView;
    View rootView;
    private ShortVideoController shortVideoController;
    private Dialog loginDialog;
    private Dialog loadingDialog;
    private Dialog giftDialog;
    private boolean isUpgradePendingOnLogin;
    private BaseAuthContext authStrategy;
    private GuardPopupHelper beanFanController;
    private DiversionToRoomDelegate diversionToRoomDelegate;
    private UserInfoListener loginListener;
    private com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionTask upgradeExclusion;
    private ExclusionCallback dialogExclusion;
    private ExclusionCallback exclusionPlanGuard;
    private ExclusionCallback exclusionHelper;
    private boolean hasFetched;
    private View contentView;
    private RelativeLayout blurLayout;
    private boolean isPaused;
    /**
     * Starts true. A non-forced MainTabSwitchEvent for the love-show tab clears it, and
     * reportTabClick sends the short-video tab statistics only while it is true.
     */
    private boolean isForeground = true;
    private boolean initialized = false;
    private PreloadController splashController;
    /**
     * Holds the status bar height in pixels as measured in initContentView on KitKat and later,
     * otherwise 0. showSplashSkip uses it only to pick the skip button's top margin: 42 dp when it
     * is positive, 22 dp when it is not.
     */
    private int splashCountdown;
    /**
     * Created in initTabDelegate during the main start-up batch, so it is null until then and
     * every user checks it for null.
     */
    private MainTabStyleDelegate mainTabStyleDelegate;
    private MsgCenterTabTipDelegate tabHelper;
    private PageDelegate pageDelegate;
    private FollowTabTipDelegate followTabTip;
    private StarAiCardTipsDelegate starAiCardTipsDelegate;
    private MainDiversionFunctionDelegate diversionHelper;
    private MineTabTipDelegate fansDelegate;
    private LiveCountFloatDelegate liveCountFloatDelegate;
    private ImMsgNoticeDelegate messageDelegate;
    private SystemDownNoticeDelegate gameDelegate;
    private Private1V1ChatTipsDelegate guideDelegate;
    private GameBubbleTip liveDelegate;
    private RichManOnlineDialog bottomBarDelegate;
    private MaintenanceDelegate maintenanceDelegate;
    private MainFrameView homeDelegate;
    private CallbackStarDialog floatingDelegate;
    private BottomTabWidget bottomTabWidget;
    private RecordOptHelper recordOptHelper;
    private boolean isSupport;
    private Dialog noticeDialog;
    private boolean isReceiverRegistered;
    private boolean isActive;
    private boolean isFirstResume = true;
    private boolean isBeanFansChecked;
    private DownloadEntryView downloadEntry;
    View discoveryTabView;
    View liveTabView;
    MenuCard menuCard;
    private ViewStub splashStub;
    private Fx3SplashView splashView;
    private ProgressTextView progressText;
    private boolean adFromLaunch = false;
    /**
     * Listens for SplashManager's result after checkAndShowAdImage found it not ready. When the
     * result arrives the ad is tried at once; if the page is still alive and unlocked and no ad
     * could be shown, the splash is finished shortly after.
     */
    private com.zaltatro.dorvatia.splash.ui.SplashManager.ReadyCallback splashListener2 = new com.zaltatro.dorvatia.splash.ui.SplashManager.ReadyCallback() {
        @Override
        public void onReady() {
            com.zaltatro.dorvatia.splash.entity.SplashHolder holder = com.zaltatro.dorvatia.splash.ui.SplashManager.getInstance().getResult();
            ISplashImageEntity entity = holder != null ? holder.entity : null;
            // 页面仍有效且未锁定时，广告闪屏未展示则稍后走主流程
            if (!MainFrameActivity.this.isFinishing() && !MainFrameActivity.this.isDestroyed()
                    && !MainFrameActivity.this.isSplashLocked && !MainFrameActivity.this.showAdSplashView(entity)) {
                // Remove-then-post keeps a single pending copy: the fallback checkAndShowAdImage
                // posted for the splash wait plus 300 ms is replaced by this 100 ms one.
                MainFrameActivity.this.mainHandler.removeCallbacks(MainFrameActivity.this.showSplashTask);
                MainFrameActivity.this.mainHandler.postDelayed(MainFrameActivity.this.showSplashTask, 100L);
            }
        }
    };
    /**
     * Holds the room, appointment and star ids of a subscribe-star request made while logged out.
     * The login started with request code 5705 comes back through onActivityResult, which replays
     * this bundle through handleJumpParams if the user is now logged in and drops it either way.
     */
    private Bundle savedState = null;
    /**
     * Wall-clock time of the back press that last showed the exit toast; a second press within
     * 3000 ms of it leaves the page.
     */
    private long lastBackPressTime = 0L;
    private boolean isLoggingOut = false;
    private boolean initialStart = true;
    private boolean isFirstShowStatistic = true;
    private boolean dynamicTabPending = false;
    private boolean firstLaunchFlag = true;
    /**
     * Registered on the Application in initAppServices and unregistered in onDestroy, so it sees
     * every activity's lifecycle for as long as this page exists.
     */
    private ActivityLifecycleListener lifecycleCallbacks = new MainFrameActivity.ActivityLifecycleListener();
    private boolean isVideoPlaying = false;
    private Runnable loginGuideTask;
    private boolean isNetworkAvailable;
    private boolean isGuideShown;
    private boolean canShowAd;
    private boolean isBackgroundMode;
    private boolean canCheckUpgrade;
    private boolean isRestoredFromState;
    private long homeStartTime;
    private long adStartTime;
    private String gameCode;
    private boolean isUpgradeConfigRequested;
    private boolean isDeepLinkHandled;
    private boolean isAdLoaded;
    private int pendingTabPosition;
    private boolean isAutoRefresh;

    /**
     * True while a splash ad image is up: showAdSplashView sets it, onSplashDone and handleIntent
     * clear it. While set, the back key is swallowed, and the skip button and timed finish are
     * scheduled only if it is still set 100 ms after the image.
     */
    private boolean backDisabled = false;
    private AppStateListener networkListener;
    Runnable preloadTask;
    Runnable searchPreloadTask;
    Runnable startupTask;
    Runnable appPrepareTask;
    private Runnable richLevelTask;
    private Handler delayHandler;
    /**
     * The runnable that ends the splash phase by calling showSplashOrMain. It is posted from many
     * places with different delays (1000 ms after layout, the splash wait plus 300 ms, 100 ms, 300
     * ms, the ad's show time, 10000 ms while the splash activity runs); most posters remove it
     * first, so usually only the latest delay counts.
     */
    private Runnable showSplashTask;
    private String pendingTabTag;
    int pageState;
    private boolean isRetryPending;
    /**
     * Becomes true in onSplashDone and is not cleared anywhere in this class. Before that,
     * appointment dialogs are queued and record-menu requests deferred, and late splash callbacks
     * may still end the splash; after it, each resume refreshes the page delegate and onAppReady
     * runs the second task batch.
     */
    private boolean isSplashLocked = false;
    private boolean isNewConfigLoading;
    private Runnable delayedCheckTask;
    private Runnable dynamicStyleRefreshTask;
    private MineSideFunctionDelegate mineSideFunctionDelegate;

    /**
     * Builds every runnable and listener the lifecycle methods need. initContentView posts
     * showSplashTask and initDelayTasks hands the task fields to DelayTaskHelper, so these fields
     * must hold their runnables before onCreate runs, which the constructor guarantees.
     */
    public MainFrameActivity() {
        MainFrameActivity activity = this;
        // Runs at most once through runLoginGuide, which nulls the field; every other caller
        // checks the field for null first, so the guide is not offered twice.
        loginGuideTask = () -> activity.runLoginGuide();
        isNetworkAvailable = false;
        isGuideShown = false;
        // Ads are allowed until told otherwise; ConfigReadyEvent sets this true again before
        // asking the tab delegate to update.
        canShowAd = true;
        isBackgroundMode = false;
        // runDelayedCheck turns this off on its first real run, which makes the delayed upgrade
        // check one-shot.
        canCheckUpgrade = true;
        isRestoredFromState = false;
        homeStartTime = 0L;
        adStartTime = 0L;
        gameCode = "";
        isUpgradeConfigRequested = false;
        isDeepLinkHandled = false;
        isAdLoaded = false;
        pendingTabPosition = -1;
        isAutoRefresh = true;
        backDisabled = false;
        // Added in onSplashDone and removed in onDestroy. When the network comes back and no
        // upgrade request has been made yet it sends one; requestUpgradeConfig marks the request
        // as made even when it only defers it until a login ends.
        networkListener = new AppStateListener() {
            @Override
            public void onNetworkChanged(NetworkInfo info) {
                super.onNetworkChanged(info);
                // 网络恢复后补发此前未成功的升级配置请求
                if (info != null && info.isAvailable() && !MainFrameActivity.this.isUpgradeConfigRequested) {
                    com.zaltatro.dorvatia.allinone.common.base.FxLog.d("Update_fx",
                            "\u76d1\u542c\u7f51\u7edc\u6062\u590d,\u91cd\u65b0\u8bf7\u6c42");
                    MainFrameActivity.this.requestUpgradeConfig();
                }
            }
        };
        // Registered under idle_init in initDelayTasks; DelayTaskHelper decides when it runs. It
        // warms up players, live room preloads, push, mini-program assets and game configs, then
        // the live hall list.
        preloadTask = new Runnable() {
            @Override
            public void run() {
                ListVideoPlayController.init();
                com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerInitHelper.init();
                FloatingLiveEventHelper.init();
                com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomPreloadHelper.getInstance().preload();
                com.zaltatro.dorvatia.dynamicstyle.DynamicStyleManager.init();
                com.zaltatro.dorvatia.allinone.watch.push.PushHelper.register(MainFrameActivity.this);
                com.zaltatro.dorvatia.allinone.watch.miniprogram.asset.download.AssetDownloader.checkUpdate();
                com.zaltatro.dorvatia.allinone.watch.miniprogram.asset.download.AssetDownloader.preload();
                com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.resource.MusicPkConfigManager.INSTANCE.refreshConfig();
                com.zaltatro.dorvatia.allinone.watch.musicguess.MusicGuessResourceManager.INSTANCE.requestMusicGuessConfig();
                if (com.zaltatro.dorvatia.allinone.common.constant.FAConstant.isCoreInitEnabled()) {
                    com.zaltatro.dorvatia.core.app.startup.CoreStarter.start();
                }
                if (com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig.isLiveRoomPreloadEnabled()) {
                    com.zaltatro.dorvatia.allinone.watch.liveroom.preload.LiveRoomPreloader.getInstance().preload(MainFrameActivity.this);
                }
                // Offline packages start 10 s after this task on mainHandler; onDestroy's
                // removeCallbacksAndMessages drops the post if the page is gone first.
                MainFrameActivity.this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        com.zaltatro.dorvatia.allinone.watch.browser.offline.OfflinePackageManager.init();
                    }
                }, 10000L);
                // Both branches preload the live hall; with the callback flag on, the call passes
                // an explicit null callback instead of using the no-argument overload.
                if (com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig.isLiveHallPreloadCallbackEnabled()) {
                    com.zaltatro.dorvatia.allinone.watch.livehall.data.LiveHallPreloader.get(MainFrameActivity.this.getActivity())
                            .preload((com.zaltatro.dorvatia.allinone.watch.livehall.data.LiveHallPreloader.Callback) null);
                } else {
                    com.zaltatro.dorvatia.allinone.watch.livehall.data.LiveHallPreloader.get(MainFrameActivity.this.getActivity()).preload();
                }
                com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.device.FitSupportHelper.init(MainFrameActivity.this.getActivity());
                com.zaltatro.dorvatia.allinone.common.utils.activity.ActivityTracker.getInstance().attach(MainFrameActivity.this.getActivity());
            }
        };
        // Registered under search_init in initDelayTasks; loads search hot words and history.
        searchPreloadTask = new Runnable() {
            @Override
            public void run() {
                com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchConfigHelper.loadHotWords();
                com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchConfigHelper.loadHistory();
            }
        };
        // Registered under main_frame_init and run when initDelayTasksPhase2 asks DelayTaskHelper
        // for that task, which happens only after both the splash has ended and the app is ready.
        // The guard skips everything when the page is already finishing. The batch ends with
        // dispatchStartupStep(1, 0), which queues the follow-up tasks behind it.
        startupTask = new Runnable() {
            @Override
            public void run() {
                if (MainFrameActivity.this.getActivity() != null && !MainFrameActivity.this.isFinishing()) {
                    MainFrameActivity.this.initMsgCenter();
                    MainFrameActivity.this.initReports();
                    PushConfigHelper.requestConfig(MainFrameActivity.this.getActivity(), MainFrameActivity.this.getActivity());
                    NotificationHelper.checkPermission(com.zaltatro.dorvatia.allinone.common.base.AppGlobal.getContext());
                    com.zaltatro.dorvatia.report.helper.ReportHelper.getInstance().init(MainFrameActivity.this.getActivity());
                    JoyMenuHelper.loadConfig();
                    // The tab style delegate is created here in the start-up batch, not in
                    // onCreate, so code that styles tabs before this point finds it null.
                    MainFrameActivity.this.initTabDelegate();
                    MainFrameActivity.this.preloadGiftList();
                    // Gift animation preloading needs both the remote switch and the local flag.
                    if (com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig.isGiftAnimPreloadEnabled()
                            && com.zaltatro.dorvatia.allinone.common.constant.FAConstant.isGiftPreloadEnabled()) {
                        // Downloads are allowed unless restricted; a whitelisted install may download even
                        // under restriction.
                        AnimationDownloadManager.getInstance().setCanDownload(!com.zaltatro.gift.GiftDownloadConfig.getInstance().isRestricted()
                                || com.zaltatro.gift.GiftDownloadConfig.getInstance().isWhitelisted());
                        AnimationDownloadManager.getInstance().preDownloadCommon();
                    }
                    com.zaltatro.dorvatia.modul.livehall.data.LiveHallCategoryManager.getInstance().load();
                    AiDetectionTimeHelper.getInstance().requestServerTime();
                    com.zaltatro.shortvideoapp.module.ShortVideoManager.init(false);
                    MainFrameActivity.this.initShortVideoModules();
                    EntryConfig.getInstance().initialize(MainFrameActivity.this.getActivity(), null);
                    com.zaltatro.dorvatia.allinone.watch.tag.TagManager.getInstance().load();
                    com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar.SlideBarConfig.load();
                    com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomConfigHelper.load();
                    GroupConfigManager.Companion.getInstance().requestConfig();
                    GroupConfigManager.Companion.getInstance().fetchShowChat();
                    com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomResourceHelper.getInstance().preload();
                    com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerConfigHelper.getInstance().load();
                    com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerDataHelper.getInstance().request();
                    com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftStoreConfigHelper.getInstance().load();
                    GiftLimitHelper.getInstance().requestStandardConfig();
                    LiveRoomEntryHelper.getInstance().init(MainFrameActivity.this.getActivity());
                    com.zaltatro.dorvatia.modul.auth.controller.AuthConfigManager.getInstance().init(MainFrameActivity.this.getActivity());
                    com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LiveRoomPlayHelper.getInstance().load();
                    com.zaltatro.dorvatia.allinone.watch.common.protocol.info.InfoProtocolManager.getInstance().request(false);
                    com.zaltatro.dorvatia.allinone.watch.bossteam.call.BossCallDialogHelper.init((Context) MainFrameActivity.this.getActivity());
                    com.zaltatro.dorvatia.allinone.base.push.agent.PushManager.getInstance().start();
                    com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCenterHelper.init();
                    // Logged-in-only work: guard data, global message updates and at most one
                    // bean-fans sign-in request per calendar day.
                    if (com.zaltatro.dorvatia.core.common.session.SessionState.isLogin()) {
                        com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardHelper.getInstance().init(MainFrameActivity.this.getActivity());
                        GlobalMsgManager.INSTANCE.startUpdate();
                        String today = TimeUtils.formatDate(System.currentTimeMillis());
                        if (today != null && !TextUtils.isEmpty(today)) {
                            // 当天未展示过豆粉签到时才请求
                            String shownDate = AppPrefs.getString("is_show_bean_fans_sign_date", "");
                            // Requests when no date is stored or the stored date differs from
                            // today. The date is stored when the sign-in request goes out and cleared on logout.
                            if (TextUtils.isEmpty(shownDate) || !shownDate.equals(today)) {
                                MainFrameActivity.this.requestBeanFansSign();
                            }
                        }
                    }
                    com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomAudioHelper.getInstance().init(ApplicationController.getContext());
                    com.zaltatro.dorvatia.modul.doublestream.config.DoubleStreamConfig.load();
                    com.zaltatro.dorvatia.modul.mobilelive.user.helper.MobileLiveUserHelper.init(MainFrameActivity.this.getActivity());
                    MainFrameActivity.this.requestLiveRoomInfo();
                    // Runs the bind-phone check inline in this batch rather than posting it.
                    MainFrameActivity.this.richLevelTask.run();
                    if (com.zaltatro.dorvatia.common.helper.DeviceReportHelper.isEnabled()) {
                        // The device report waits 3 s and the second report helper 8 s; both are
                        // posts on mainHandler, so onDestroy cancels any still waiting.
                        MainFrameActivity.this.mainHandler.postDelayed(() -> reportDeviceInfo(), 3000L);
                    }
                    MainFrameActivity.this.mainHandler.postDelayed(() -> reportHuawei(), 8000L);
                    MainFrameActivity.this.startNativeDetect();
                    com.zaltatro.allinone.watch.dynamic.helper.DynamicConfigHelper.load();
                    MainFrameActivity.this.updateMiniProgramTitle();
                    if (MainFrameActivity.this.mainTabStyleDelegate != null) {
                        MainFrameActivity.this.mainTabStyleDelegate.refresh();
                    }
                    // initDelegates already creates this delegate, so a new one is built here only
                    // when that did not happen.
                    if (MainFrameActivity.this.starAiCardTipsDelegate == null) {
                        MainFrameActivity activity1 = MainFrameActivity.this;
                        activity1.starAiCardTipsDelegate = new StarAiCardTipsDelegate(activity1);
                    }
                    com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager.INSTANCE.refresh((Runnable) null);
                    com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractProtocolCache.INSTANCE.refreshResources();
                    // Step 1 queues app preparation, the one-shot upgrade check and the dynamic
                    // style refresh with no delay; posted work runs on a later pass of the main
                    // loop, after this batch returns.
                    MainFrameActivity.this.dispatchStartupStep(1, 0L);
                    com.zaltatro.common.useraccount.UserAccountHelper.init();
                    com.zaltatro.common.kuqunapp.config.KuqunConfigManager.loadConfig();
                    com.zaltatro.dorvatia.allinone.watch.songsquare.RewardConfigManager.getInstance().fetchRewardConfig();
                    if (com.zaltatro.dorvatia.core.common.user.UserState.isFreeTrafficEnabled()) {
                        com.zaltatro.dorvatia.plugin.traffic.TrafficPlugin.INSTANCE.init();
                    }
                }
            }

            private void reportDeviceInfo() {
                com.zaltatro.dorvatia.common.helper.DeviceReportHelper.getInstance().report(1);
            }

            private void reportHuawei() {
                HuaweiReportHelper.getInstance().report();
            }
        };
        // Posted by dispatchStartupStep once the start-up batch is done.
        appPrepareTask = new Runnable() {
            @Override
            public void run() {
                com.zaltatro.dorvatia.allinone.common.base.AppGlobal.prepare();
            }
        };
        // Asks the server for the bind status only when BuyRichLevelHelper says the current user
        // needs the check. Failures are ignored, and a finishing page stops both the request and
        // the reply handling.
        richLevelTask = new Runnable() {
            @Override
            public void run() {
                if (MainFrameActivity.this.isFinishing()) {
                    return;
                }
                if (com.zaltatro.dorvatia.allinone.watch.buyrichlevel.helper.BuyRichLevelHelper.shouldCheckBindPhone(MainFrameActivity.this.getActivity(),
                        com.zaltatro.dorvatia.core.common.session.SessionState.getUserInfo())) {
                    new com.zaltatro.dorvatia.core.protocol.user.BindStatusProtocol(MainFrameActivity.this.getActivity())
                            .request(com.zaltatro.dorvatia.core.common.session.SessionState.getUserId(), com.zaltatro.dorvatia.core.common.session.SessionState.getToken(),
                            new com.zaltatro.dorvatia.core.protocol.user.BindStatusProtocol.BindStatusCallback() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            if (MainFrameActivity.this.isFinishing()) {
                                return;
                            }
                            // 未绑定手机时给出提示
                            if (object.optInt("bindmobile") != 1) {
                                MainFrameActivity.this.showPasswordDialog(MainFrameActivity.this.getActivity()
                                        .getString(com.zaltatro.dorvatia.R.string.fa_buy_richlevel_notice_bind_phone_txt));
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {}
                    });
                }
            }
        };
        // Created without a looper argument, so it uses the looper of the thread that builds the
        // activity, which for an activity is the main thread. It serves short UI delays, is also
        // handed to FollowTabTipDelegate and DiversionToRoomDelegate, and is not cleared in
        // onDestroy.
        delayHandler = new Handler();
        // Does nothing once the activity is finishing. adFromLaunch is passed as
        // showSplashOrMain's can-show-ad argument, so when it is false the splash ends straight
        // through onSplashDone without the fade.
        showSplashTask = new Runnable() {
            @Override
            public void run() {
                if (MainFrameActivity.this.isFinishing()) {
                    return;
                }
                MainFrameActivity activity = MainFrameActivity.this;
                activity.showSplashOrMain(activity.adFromLaunch);
            }
        };
        pendingTabTag = null;
        pageState = 0;
        isRetryPending = false;
        isSplashLocked = false;
        isNewConfigLoading = false;
        delayedCheckTask = new Runnable() {
            @Override
            public void run() {
                MainFrameActivity.this.runDelayedCheck();
            }
        };
        dynamicStyleRefreshTask = new Runnable() {
            @Override
            public void run() {
                com.zaltatro.dorvatia.dynamicstyle.DynamicStyleManager.refresh();
            }
        };
        mineSideFunctionDelegate = null;
    }

    /**
     * Shows the login guide if LoginGuideState allows it and then drops the task, so onSplashDone,
     * the splash ad click and onNewIntent, which all check the field for null, cannot show it
     * again.
     */
    private void runLoginGuide() {
        LoginGuideState.tryShowLoginGuide(this);
        loginGuideTask = null;
    }

    /**
     * Posts the work that follows a start-up step on the main handler: once the main batch
     * (step 1) is done, the app-wide preparation, the delayed check and the dynamic style refresh.
     */
    private void dispatchStartupStep(int step, long delayMillis) {
        // Any other step number queues nothing.
        if (step == 1) {
            mainHandler.postDelayed(appPrepareTask, delayMillis);
            mainHandler.postDelayed(delayedCheckTask, delayMillis);
            mainHandler.postDelayed(dynamicStyleRefreshTask, delayMillis);
        }
    }

    /**
     * The check left for after start-up, run once: asks for the upgrade config if nothing has
     * asked for it yet and the network is there.
     */
    private void runDelayedCheck() {
        // Stops for a finishing page or after the first run; the flag is cleared only past this
        // guard, so a call during finishing leaves the check armed.
        if (isFinishing() || !canCheckUpgrade) {
            return;
        }
        canCheckUpgrade = false;
        // Skipped when onSplashDone or the network listener already asked; a missing network here
        // is not retried by this task, only by the network listener.
        if (!isUpgradeConfigRequested && com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils.isNetworkAvailable(this)) {
            requestUpgradeConfig();
        }
    }

    /**
     * While logged out and a login is in progress the request is deferred: isUpgradeRequestPending
     * is set and the UserStatusEvent handler sends it on code 257 or 258. Either way
     * isUpgradeConfigRequested becomes true, which stops the network listener and the delayed
     * check from asking again.
     */
    private void requestUpgradeConfig() {
        // 登录过程中先不请求，待登录结束后再处理
        if (!com.zaltatro.dorvatia.core.common.session.SessionState.isLogin() && ApplicationController.isLoggingIn()) {
            com.zaltatro.dorvatia.allinone.common.base.FxLog.d("Update_fx", "\u767b\u5f55\u4e2d,\u6682\u4e0d\u8bf7\u6c42");
            isUpgradeRequestPending = true;
        } else {
            com.zaltatro.dorvatia.allinone.common.base.FxLog.d("Update_fx", "\u8bf7\u6c42\u5347\u7ea7\u914d\u7f6e");
            UpdateChecker.checkUpdateWithOptions(getActivity(), false, false, true, false, upgradeExclusion);
        }
        isUpgradeConfigRequested = true;
    }

    /**
     * Order matters: the APM home timer starts first, tab state is restored before super.onCreate,
     * mainHandler exists before initContentView posts to it, services and exclusion callbacks
     * exist before the delegates, and the launch intent is handled last, once tabs and delegates
     * are in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.zaltatro.dorvatia.common.base.StartupTimer.log("MainFrameActivity onCreate start");

        // Ended in onAppReady, or dropped in handleIntent when launch extras are about to open
        // another page.
        ApmDataEnum.APM_APP_COLD_START_HOME_TIME_NEW.startTimeConsuming();

        // Runs before super.onCreate, which is where a FragmentActivity recreates its saved
        // fragments.
        com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // 确保 Looper 主线程
        mainHandler = new Handler(getMainLooper());

        // Builds the layout, the bottom tabs, the pager and the first showSplashTask post; it may
        // return early after the security dialog, leaving the tabs and pager unbuilt.
        initContentView(savedInstanceState, intent);
        isFirstCreate = true;
        initAppServices();
        initDelegates();
        initDelayTasks();

        // Handled after the delegates because it may call notifyTabSelected and notifyTabAdShown,
        // which reach homeDelegate.
        handleIntent(intent, savedInstanceState);

        MainFrameActivity.needNotify = true;
        // The same value initContentView already stored.
        this.isRestoredFromState = savedInstanceState != null;

        com.zaltatro.dorvatia.common.base.StartupTimer.log("MainFrameActivity onCreate end");
    }

    /**
     * Only foldable devices react: the auth panel is told the screen changed, the side menu card
     * is resized and a FloatingEvent(5) goes out. Any exception is swallowed, so a configuration
     * change cannot crash the page here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.isFoldableDevice()) {
                if (authController != null) {
                    authController.onScreenChanged();
                }

                refreshSideMenuCard();

                EventBus.getDefault().post(new com.zaltatro.dorvatia.allinone.watch.floating.event.FloatingEvent(5));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs the resize on menuCard's own queue, so it happens after the pending layout pass.
     * Unfolded, the card takes half the screen width, for example 2200 px gives 1100; folded, it
     * goes back to its default width. The layout is redone only while the card is showing.
     */
    private void refreshSideMenuCard() {
        if (menuCard == null || !com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.isFoldableDevice()) {
            return;
        }
        menuCard.post(new Runnable() {
            @Override
            public void run() {
                if (com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.isUnfolded()) {
                    // 50%屏幕宽度
                    int width = (int) (com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.getScreenWidth(MainFrameActivity.this) * 0.5F);
                    menuCard.setCardWidth(width);
                } else {
                    // 保持默认宽度
                    int currentWidth = menuCard.getDefaultWidth();
                    menuCard.setCardWidth(currentWidth);
                }

                // 刷新菜单卡片显示
                if (menuCard.isShowing()) {
                    menuCard.updateLayout();
                }
            }
        });
    }
    private static boolean coldStartFlag;
    private static boolean resumeFlag;
    private long mExitMobilePageTime;
    /**
     * The pager index before the current switch. onTabClick (except for the open-live view) and
     * onTabSelected store it, and onPageChanged uses it to find the page that loses selection and
     * to name the old tab in the change report.
     */
    private int currentTabIndex2;
    private boolean adShowing;
    private int bottomTabHeight;
    /**
     * Registered with ExclusionManager in initExclusion; enabled only while the remote exclusion
     * switch is on.
     */
    private ExclusionCallback exclusionManager;
    private PageHelper pageHelper;
    private LiveDownloadDelegate delegate2;
    /**
     * The pager adapter built in initBottomTabs. It is null before that, and also when
     * initContentView returned early, so most readers check it for null.
     */
    private MainPagerAdapter homeViewModel;
    /**
     * Set when initBottomTabs starts on the short-video tab; the first switch to any other tab
     * pauses the video and clears it.
     */
    private boolean isBackgroundPlaying;
    private long lastPressTime = 0L;
    private boolean isFirstFocus = true;
    private boolean isFirstStart = true;
    private boolean loggedInOnInit;
    Runnable cleanupTask;

    /**
     * Lays out the page: portrait fix-up, the security check, the content view, status bar sizing,
     * the starting tab, the menu card and tab bar touch filter, the bottom tabs and their
     * animator, and the first splash timeout.
     */
    private void initContentView(Bundle bundle, Intent intent) {
        try {
            // If the configuration reports landscape it is rewritten as portrait, the display
            // metrics are swapped when height is the smaller side (1080 high by 2400 wide becomes
            // 2400 high by 1080 wide), fullscreen is cleared and portrait is requested. Any
            // failure is ignored.
            Configuration mConfiguration = getResources().getConfiguration(); // 获取设置的配置信息
            DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics(); // 获取屏幕分辨率
            if (mConfiguration != null) {
                AppLog.debug("BUG-24643_orientation", mConfiguration.orientation + "");
            }
            if (mConfiguration != null && mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mConfiguration.orientation = Configuration.ORIENTATION_PORTRAIT; // 设置为竖屏
                if (mDisplayMetrics.heightPixels < mDisplayMetrics.widthPixels) {
                    int temp = mDisplayMetrics.heightPixels;
                    mDisplayMetrics.heightPixels = mDisplayMetrics.widthPixels;
                    mDisplayMetrics.widthPixels = temp;
                }
                asBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 取消全屏显示
                asBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {

        }

        // With the remote switch on and the detection check positive, the exit dialog shows and
        // the method returns before setContentView, so no tabs, pager or splash post are set up.
        if (RemoteConfig.isFxIllegalSystemSwitch() && DisplayUtils.isXposedDetected()) {
            showIllegalXposedDialog();
            return;
        }
        // When the splash source has already finished with no result there is no ad to wait for,
        // so the login guide runs now and nulls itself.
        if (SplashManager.getInstance().isFinished() && SplashManager.getInstance().getResult() == null && loginGuideTask != null) {
            loginGuideTask.run();
        }

        DrawingListenerLayout drawingLayout;
        // The inflated root is wrapped in a DrawingListenerLayout when wrap returns one, with this
        // activity as its drawing listener; otherwise the plain root is used.
        rootView = LayoutInflater.from(this).inflate(R.layout.fx_framework_main_activity, null);
        if ((drawingLayout = DrawingListenerLayout.wrap(rootView)) != null) {
            drawingLayout.setDrawingListener(this);
            setContentView(drawingLayout);
        } else {
            setContentView(rootView);
        }

        // From Android M the status bar uses light mode and the stub gets the default background
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarHelper.init(this);
            SVLightModeHelper.setLightMode(this, true);
            findViewById(R.id.status_bar_stub).setBackgroundColor(getResources().getColor(R.color.fa_fx3_default_background));
        }

        // Android 4.4 以上按状态栏高度撑开占位视图，取不到高度时取消半透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBar = rootView.findViewById(R.id.status_bar_stub);
            // A positive height is applied to the stub; 0 or less means the height could not be
            // read, so the translucent status bar flag is cleared instead.
            splashCountdown = DisplayUtils.getStatusBarHeight(this);
            if (splashCountdown > 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
                layoutParams.height =  splashCountdown;
                statusBar.setLayoutParams(layoutParams);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        this.isRestoredFromState = (bundle != null);

        // Fresh start: the main_tabhost_index extra wins, and EXTRA_KEY_SV_FROM_LIVE also arms the
        // short-video tab event. Without the extra the pager does not exist yet, so getCurrentTab
        // falls back to getDefaultTab, and isInitDone lets initBottomTabs move to the short-video
        // tab. Restored: the tabhost_index saved by onSaveInstanceState is used, 0 if missing.
        if (bundle == null) {
            if (intent.hasExtra("main_tabhost_index")) {
                currentTabIndex = intent.getIntExtra("main_tabhost_index", 0);
                if (intent.hasExtra("EXTRA_KEY_SV_FROM_LIVE")) {
                    dynamicTabPending = true;
                }
            } else {
                currentTabIndex = getCurrentTab();
                isInitDone = true;
            }

        } else {
            currentTabIndex = bundle.getInt("tabhost_index", 0);
        }
        // Starts the previous-index record at the same tab, so the first onPageChanged has a valid
        // old page.
        currentTabIndex2 = currentTabIndex;
        menuCard = (MenuCard) rootView.findViewById(R.id.fx_framework_main_menu_card);
        // Sizes the side menu card for a device that may already be unfolded at launch.
        refreshSideMenuCard();
        blurLayout = (RelativeLayout) rootView.findViewById(R.id.fx_rl_need_blur_layout);
        this.mainView = findViewById(R.id.fx_main_tab_bar);
        if (mainView != null) {
            // 只有按在 tab bar 可见区域（去掉顶部阴影）内时才消费按下事件
            mainView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent == null) {
                        return false;
                    }
                    try {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            Rect rect = new Rect();
                            if(mainView != null){
                                mainView.getLocalVisibleRect(rect);
                            }
                            // An empty visible rect means the bar is off screen, so the touch is
                            // not consumed.
                            if(rect.width() == 0 || rect.height() == 0){
                                return false;
                            }
                            Context baseContext = getBaseContext();
                            if (baseContext != null && baseContext.getResources() != null) {
                                // The top shadow strip is cut off the hit area. For a visible rect
                                // of (0, 0, 1080, 180) and a 15 px shadow the rect becomes (0, 15,
                                // 1080, 180), so a down at y = 10 returns false and one at y = 40
                                // returns true.
                                int shodowHeight = baseContext.getResources().getDimensionPixelSize(R.dimen.fx_main_bottom_bar_shadow_height);
                                //bottomBar上有阴影，点击阴影无效
                                rect.set(rect.left, rect.top + shodowHeight, rect.right, rect.bottom);
                            }
                            int x = (int) motionEvent.getX();
                            int y = (int) motionEvent.getY();
                            if (AppLog.printLog) {
                                AppLog.debug("touch", "----x:" + motionEvent.getX() + ";y=" + motionEvent.getY() + ";rect=" + rect.toString() + ";hit=" + rect.contains(x, y));
                            }
                            return rect.contains(x, y);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return false;
                }
            });
        }
        if (bottomTabView == null) {
            // The loading layout is looked up once and hidden at start.
            bottomTabView = findView(R.id.fx_made_loading_layout);
        }
        if (bottomTabView != null) {
            bottomTabView.setVisibility(View.GONE);
        }
        // Tabs and pager first, then initTabAnimator, which builds the tab bar animator and
        // BottomTabWidget.
        initBottomTabs();
        initTabAnimator();

        // 60 dp in pixels, for example 180 at a density of 3.
        bottomTabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        //splash ad
        splashStub = (ViewStub) findView(R.id.viewstub_fx_splash_ad);
        // mainHandler and showSplashTask must already be set before this method runs; posting a
        // null Runnable throws, and a null handler fails here. The task runs about one second
        // after the layout is set.
        mainHandler.postDelayed(showSplashTask, 1000);
        emptyInit();
        AppLog.debug("robinnn", "initView");
        // Applies gray mode to the tab bar, splash view and window now that the views exist.
        refreshOverlays();
        // One-shot redirect to the mine page on a first lite login.
        checkMineRedirect();
    }


    /**
     * Registers the lifecycle listener, then starts config, player, image, web and cache services.
     * initExclusion runs here so the exclusion callbacks exist before any delegate or splash code
     * holds them.
     */
    private void initAppServices() {
        Context context = getApplicationContext();
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        ListVideoPlayController.init();
        loggedInOnInit = SessionState.isLoggedIn();
        // 其他统计
        if (isBackgroundPlaying) {
            TabStatHelper.report(asBaseActivity(), currentTabIndex);
        } else {
            TabStatHelper.report(asBaseActivity());
        }
        ConfigHelper.requestConfig(this, false);
        ConfigHelper.requestWhiteList(this);
        GameReportH5UrlConfig.fetchConfig();
        MPSquareConfigManager.getInstance().requestSquareConfig();
        PushConfigHelper.requestConfig(this, asBaseActivity());
        ImageLoader.with(this).setThreshold(FAConstant.getImageConfig());
        Constant.INSTANCE.appStart();
        SinglePlayerManager.INSTANCE.initPlayerManager(ApplicationController.getContext());//视频sdk初始化
        DynamicResUpdater.checkAndDownload();
        HomeDataHelper.init(asBaseActivity());
        MainFrameHelper.from(this);
        initExclusion();
        updateWebViewMode();
        SonicCompat.init(this);
        CommonInitHelper.init();
        DeviceFingerprint.load();
        ZXingLibrary.initDisplayOpinion(asBaseActivity());
        DecodeMode.requestDecodeMode();
        HevcSupport.refresh();
        ProtocolWhiteList.load();
        CacheTaskManager.INSTANCE.initMainCache();
        LivePluginManager.INSTANCE.preInitAllPlugins();
    }

    /**
     * 初始化子Delegate
     */
    private void initDelegates() {
        // Creates the tab tip and notice delegates; those tied to a tab view attach to it here.
        // Some depend on flags: the follow tip needs a positive tab view id, the message center
        // tip needs non-video mode with live mode one or five, and the IM notice is skipped in the
        // FactoryProvider mode checked below.
        homeDelegate = new MainFrameDelegate(this);
        homeDelegate.initDelegates();
        // The bottom area starts visible only when the page opened on the short-video tab and no
        // logout is running.
        homeDelegate.setBottomVisible(isBackgroundPlaying && !isLoggingOut);

        pageDelegate = new PageDelegate(this);

        int tabViewId = MainTabHelper.getTabViewId();
        if (tabViewId > 0) {
            followTabTip = new FollowTabTipDelegate(this, delayHandler, blurLayout);
            followTabTip.attachView(findView(tabViewId));
        }

        liveDelegate = new GameBubbleTip(this, blurLayout);
        int na = R.id.main_bottom_tab_play;
        liveDelegate.attachView(findView(na));
        if (!MobileTabManager.isVideoMode() && FAConstant.isLiveModeOneOrFive()) {
            tabHelper = new MsgCenterTabTipDelegate(this, blurLayout);
            tabHelper.attachView(findView(R.id.main_bottom_tab_love_show));
        }

        pageHelper = new PageHelper(this);
        loginRefreshDelegate = new LoginRefreshDelegate(this);

        guideDelegate = new Private1V1ChatTipsDelegate(this);

        starAiCardTipsDelegate = new StarAiCardTipsDelegate(this);


        gameDelegate = new SystemDownNoticeDelegate(this);
        if (!FactoryProvider.isDorvatiaMode()) {
            messageDelegate = new ImMsgNoticeDelegate(this);
        }
        fansDelegate = new MineTabTipDelegate(this);
        fansDelegate.attachView(findView(R.id.main_bottom_tab_mine));
        SongSheetController.getInstance().init(asBaseActivity());

        // Runs last because it attaches pageDelegate, created above, to the root view.
        initRootView(rootView);
    }

    /**
     * Lazy: created, attached to the widget container and added to the delegate manager on first
     * need, so only one exists.
     */
    private void initWidgetDelegate() {
        if (delegate2 == null) {
            delegate2 = new LiveDownloadDelegate(this);
            delegate2.attachView(findView(R.id.fx_main_layout_widget));
            getDelegateManager().addDelegate(delegate2);
        }

    }

    public void onEventMainThread(StartLiveProgressEvent event) {
        if (event != null) {
            initWidgetDelegate();
            delegate2.onDownloadEvent(event);
        }
    }

    /**
     * Acts only while a top activity exists and is not finishing. Logged-out users get the login
     * page; logged-in users with no live in progress leave any live room and start the requested
     * live type; a live already in progress makes this a no-op.
     */
    public void onEventMainThread(StartLiveTypeEvent event) {
        if (event != null) {
            Activity activity = AppFacade.getTopActivity();
            if (activity != null && !activity.isFinishing()) {
                if (!SessionState.isLoggedIn()) {
                    ApplicationController.showLogin(asBaseActivity());
                } else if (MobileLiveStaticCache.isBeginLiveNull()){
                    LiveBaseManager.getInstance().checkAndExitLivingRoom();
                    LiveApi.getStartApi().getOpenLiveHandler(activity, event.getLiveType()).start();
                }
            }
        }
    }

    // 新启动处理
    private void handleIntent(Intent intent, Bundle bundle) {
        // A home-page action carries its extras on a fresh create only: when the login guide has
        // not launched, the APM home timer is dropped and the action handled now, otherwise
        // extraDatas waits for login or resume. Any other action tries the splash ad, unless the
        // page was restored, show_enter_animal is false, or the current user is resting in parent
        // mode.
        if ("com.zaltatro.dorvatia.ACTION_HOME_PAGE".equals(intent.getAction())) {
            if (bundle == null) {
                if ((extraDatas = intent.getBundleExtra("extra_datas")) != null) {
                    if (!LoginGuideState.isGuideLaunched()) {
                        ApmDataEnum.APM_APP_COLD_START_HOME_TIME_NEW.remove();
                        handleExtraAction();
                    }
                }
            }
            if (!ApplicationController.isInitialized()) {
                notifyTabSelected(false);
            }
            notifyTabAdShown(false);

        } else {
            if (!ApplicationController.isInitialized()) {
                notifyTabSelected(false);
            }
            notifyTabAdShown(false);
            if (bundle != null) {
                return;
            }
            if (!intent.getBooleanExtra("show_enter_animal", true)) {
                return;
            }
            // Back is allowed again before a new ad may disable it.
            backDisabled = false;
            if (!ParentModeHelper.isResting(getCurrentUserId())) {
                checkAndShowAdImage();
            }

        }
    }

    /**
     * The dialog is built once and reused; type and value go straight to checkAndShow.
     */
    private void showRichManOnline(int type, long value) {
        if (bottomBarDelegate == null) {
            bottomBarDelegate = new RichManOnlineDialog(this);
        }
        bottomBarDelegate.checkAndShow(type, value);
    }

    /**
     * Needs room id, appointment id and star id. A bad room id leaves the room at -1 and any parse
     * failure resets the star id to -1, so nothing shows. For example KEY_ROOMID 1001,
     * KEY_APPOINT_ID 7 and KEY_H5_STAR_KUGOUID 88 give a dialog for star 88, room 1001,
     * appointment 7.
     */
    private void handleJumpParams(Bundle bundle) {
        if (bundle != null) {
            String roomId = "";
            String idString = "";
            int intRoomId = -1;
            long userId = -1; // 主播的userId
            try {
                roomId = bundle.getString("KEY_ROOMID");
                idString = bundle.getString("KEY_APPOINT_ID");
                String userIdString = bundle.getString("KEY_H5_STAR_KUGOUID");
                if (!TextUtils.isEmpty(roomId)) {
                    intRoomId = Integer.parseInt(roomId);
                }
                if (!TextUtils.isEmpty(userIdString)) {
                    userId = Long.parseLong(userIdString);
                }
            } catch (Exception e) {
                AppLog.debug("lmq", "MainFrameActivity: jumpPage: " +
                        "打开主播预约弹窗 参数解析异常");
                userId = -1;
            }
            if (intRoomId != -1 && idString != null && userId != -1) {
                // Before the splash has finished the dialog waits in pendingUserEvent; onSplashDone shows it.
                if (!isSplashLocked) {
                    pendingUserEvent = new PendingAppoint(userId, intRoomId, idString);
                } else {
                    showAppointDialog(userId, intRoomId, idString);
                }
            }
        }
    }

    /**
     * The dialog helper is built once and reused.
     */
    private void showAppointDialog(long starKugouId, int roomId, String idString) {
        if (floatingDelegate == null) {
            floatingDelegate = new CallbackStarDialog(this);
        }
        floatingDelegate.showDialog(starKugouId, roomId, idString);
    }

    /** An anchor appointment dialog that waits until the splash has finished. */
    private static class PendingAppoint {
        /**
         * The fields hold, in order, the star's user id, the room id and the appointment id
         * string, the same order showAppointDialog takes them in.
         */
        final long appointId;
        final int appointType;
        final String appointTip;

        PendingAppoint(long appointId, int appointType, String appointTip) {
            this.appointId = appointId;
            this.appointType = appointType;
            this.appointTip = appointTip;
        }
    }

    /**
     * Only one appointment waits; a newer request before the splash ends replaces it, and
     * onSplashDone shows and clears it.
     */
    private PendingAppoint pendingUserEvent;

    private void initRootView(View root) {
        if (root == null) return;
        contentView = root.findViewById(R.id.framework_main_root_layout);
        liveTabView = root.findViewById(R.id.main_bottom_tab_live);
        if (pageDelegate != null) pageDelegate.attachView(root);
    }

    /** Refreshes the tab tips (mine, message center) for the tab now selected. */
    private void refreshRedDot() {
        // Mine is pager index 3; with no pager the index is taken as 0.
        int index = homeViewModel == null ? 0 : homeViewModel.getCurrentIndex();
        if (fansDelegate != null) fansDelegate.setMineTabSelected(index == 3);
        if (tabHelper != null) tabHelper.setTabIndex(index);
    }

    /**
     * Refreshes the main tab pages after a login: the current page at once when autoRefresh is
     * set, the others are marked to refresh when shown.
     */
    private void refreshMainTabs(boolean autoRefresh) {
        // Example: four pages with page 1 current. With autoRefresh true page 1 refreshes now and
        // pages 0, 2 and 3 are marked; with it false all four are only marked. Pages that are not
        // BaseMainFrameFragment are skipped.
        if (homeViewModel == null || homeViewModel.getAdapter() == null) return;
        int current = homeViewModel.getCurrentItem();
        for (int i = 0; i < homeViewModel.getAdapter().getCount(); i++) {
            Fragment fragment = homeViewModel.getAdapter().getItemFragment(i);
            if (fragment instanceof BaseMainFrameFragment) {
                if (autoRefresh && i == current) {
                    ((BaseMainFrameFragment) fragment).refresh();
                } else {
                    ((BaseMainFrameFragment) fragment).setRefreshing(true);
                }
            }
        }
    }

    /** A tap on the tab already selected refreshes its page. */
    private void onTabReselected() {
        // Only a BaseMainFrameFragment page reacts to a reselect.
        Fragment fragment = homeViewModel == null ? null : homeViewModel.getCurrentFragment();
        if (fragment instanceof BaseMainFrameFragment) {
            ((BaseMainFrameFragment) fragment).refresh();
        }
    }

    private void releaseGuides() {
        // Drops any pending login guide post and the task itself, then destroys the AI card tips
        // delegate.
        if (mainHandler != null && loginGuideTask != null) {
            mainHandler.removeCallbacks(loginGuideTask);
        }
        loginGuideTask = null;
        if (starAiCardTipsDelegate != null) {
            starAiCardTipsDelegate.destroy();
        }
        isGuideShown = false;
    }

    private void releaseShortVideoModules() {
        // A failing release is logged and the field is still cleared.
        if (shortVideoController != null) {
            try {
                shortVideoController.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            shortVideoController = null;
        }
    }

    /**
     * Called from the start-up batch. The initial style is applied only when the starting tab is
     * not 0 and equals the index getTabIndex reports; a normal switch in selectTab passes false
     * where this passes true.
     */
    private void initTabDelegate() {
        mainTabStyleDelegate = new MainTabStyleDelegate(this);
        mainTabStyleDelegate.attachView(rootView);
        mainTabStyleDelegate.setTabViews(tabViews);
        if (currentTabIndex > 0 && (homeViewModel != null && currentTabIndex == homeViewModel.getTabIndex())) {
            int tabStyle = getTabStyle(currentTabIndex);
            mainTabStyleDelegate.updateTab(currentTabIndex, tabStyle, false, true);

        }

    }

    /**
     * Initialises the message repository, registers a listener of type 2 whose update callbacks do
     * nothing and which reports last time 0, not following and not closed, then marks the first
     * registration as pending.
     */
    private void initMsgCenter() {
        AppLog.debug("htest", "MainFrameActivity: initMsgCenter: ");
        MsgCenterRepository.getInstance().init();

        MsgCenterRepository.getInstance().registerCallback(new MsgListener() {
            @Override
            public void onListUpdated(List<BaseMsgCenterItem> result) {
            }

            @Override
            public void onCountUpdated(long count, int unreadCount) {
            }

            @Override
            public void onPairUpdated(long count, long clientSeq) {
            }

            @Override
            public void clear() {
            }

            @Override
            public int getType() {
                return 2;
            }

            @Override
            public long getLastTime() {
                return 0;
            }

            @Override
            public boolean isFollowing() {
                return false;
            }

            @Override
            public boolean isClosed() {
                return false;
            }

            @Override
            public void refresh() {

            }
        });


        MsgCenterRepository.getInstance().setFirstRegisterPending(true);
    }

    /**
     * 初始化 延迟任务
     */
    private void initDelayTasks() {
        // addTask receives whatever startupTask, preloadTask, searchPreloadTask and cleanupTask hold at
        // this moment. Assigning any of them after this call does not reach the helper, so they
        // must be built first.
        DelayTaskHelper.addTask("main_frame_init", startupTask);//主页初始化
        DelayTaskHelper.addTask("idle_init", preloadTask);
        DelayTaskHelper.addTask("search_init", searchPreloadTask);//搜索初始化
        DelayTaskHelper.addTask("live_room_preload", cleanupTask);
        // Pre-inflates views for pages opened later.
        ViewPreInflater.INSTANCE.preInflate(this);
    }


    /**
     * 初始化Exclusion相关回调
     */
    private void initExclusion() {
        // exclusionPlanGuard is held while a splash ad shows and released in onSplashDone;
        // dialogExclusion is enabled while paused, held in onPauseCompat2 and released in
        // onResumeCompat2; exclusionManager follows the remote switch and is the one registered
        // here.
        exclusionHelper = ExclusionManager.getInstance().createCallback(true, this);

        dialogExclusion = new ExclusionCallback() {
            @Override
            public boolean isEnabled() {
                return MainFrameActivity.this.paused;
            }

            @Override
            public Context getContext() {
                return MainFrameActivity.this.asBaseActivity();
            }
        };

        exclusionPlanGuard = ExclusionManager.getInstance().createCallback(true, this);

        exclusionManager = new ExclusionCallback() {
            @Override
            public boolean isEnabled() {
                return RemoteConfig.isExclusionEnabled();
            }

            @Override
            public Context getContext() {
                return MainFrameActivity.this.asBaseActivity();
            }
        };
        ExclusionManager.getInstance().register(exclusionManager);
    }

    /**
     * 统计
     */
    private void initReports() {
        // One-time launch reports, run from the start-up batch.
        PvUvReporter.reportLaunchPvUv(asBaseActivity());
        VivoActivateProtocol.reportActivateOnce(asBaseActivity());
        ImeiActivateProtocol.reportImeiOnce(asBaseActivity());
        //新用户统计代码
        NewUserReporter.report(asBaseActivity());
        ApplicationInitializer.report64BitSupport();
    }

    private void showBeanFansDialog() {
        // Built once; later calls reuse the same helper.
        if (beanFanController == null) {
            beanFanController = new GuardPopupHelper(this, null);
        }
        beanFanController.show(true, false);
    }

    private void requestBeanFansSign() {
        // The day is stored before the request goes out, so a failed request still blocks another
        // try the same day; resetUserState clears it on logout. Only a reply whose JSON has isPop
        // true shows the dialog; empty or unparsable replies are ignored, as is any reply once the
        // page is no longer created.
        if (RemoteConfig.isBeanFansEnabled()) {
            String today = TimeUtils.formatDate(System.currentTimeMillis());
            if (today != null && !TextUtils.isEmpty(today)) {
                AppPrefs.putString("is_show_bean_fans_sign_date", today);
            }
            BeanFansSignProtocol protocol = new BeanFansSignProtocol(asBaseActivity(),MainFrameActivity.class);
            protocol.request(new StringCallback() {
                @Override
                public void onSuccess(String result) {
                    if (!isCreated()) return;
                    if (TextUtils.isEmpty(result)) return;
                    try {
                        JSONObject obj = new JSONObject(result);
                        boolean isPop = obj.optBoolean("isPop", false);
                        if (isPop) {
                            showBeanFansDialog();
                        }
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onFail(Integer statusCode, String errorMsg) {
                }

                @Override
                public void onNetworkError() {
                }
            });

        }
    }

    private void requestLiveRoomInfo() {
        // Fetches live room info; every callback here is empty, so this page uses none of the
        // reply.
        new LiveRoomInfoProtocol(asBaseActivity()).request(true, new StringCallback() {
            @Override
            public void onFail(Integer statusCode, String errorMsg) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess(String result) {
            }
        });
    }

    /**
     * Loads the gift list the way the room's gift store does and hands it to the shared gift store
     * cache, so the first room opened finds it there.
     */
    private void preloadGiftList() {
        new com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.GiftListProtocol(asBaseActivity()).request(false, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo info = com.zaltatro.dorvatia.allinone.adapter.FactoryProvider
                        .getInstance().getGiftListParser().parseGiftListInfo(result);
                // A reply that does not parse leaves the existing cache untouched.
                if (info != null) {
                    com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache.getInstance().setGiftListInfo(info);
                }
            }

            @Override
            public void onFail(Integer statusCode, String errorMsg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

//-----------------------------------illegal----------------------------------------------

    /**
     * 提示账号安全风险，确认后退出应用
     */
    private void showIllegalXposedDialog() {
        // Reports the event, then shows a confirm dialog naming the app; both buttons dismiss it
        // and end the process with System.exit(0).
        ActivityTracker.onEvent(asBaseActivity(), "fx_illegal_xposed");
        String message = String.format("您的手机存在盗号风险，为了您的账号安全，暂时无法使用%sApp，请在网站联系在线客服。",
                getString(R.string.fx_app_name));

        DialogUtils2.showConfirmDialog(asBaseActivity(), "提醒", message, "确定", false, new DialogUtils.DialogClickListener() {

            @Override
            public void onOKClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                System.exit(0);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                System.exit(0);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void onEventMainThread(HideUploadViewMsg entity) {
        // Hides the upload bar only when no upload runs and the controller is showing; errors from
        // hide are logged.
        if (!ShortVideoUploadManager.getInstance().isUploading() && shortVideoController != null && shortVideoController.isShowing()) {
            try {
                shortVideoController.hide();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    public void onEventMainThread(RequestUploadShortVideoMsg entity) {
        initShortVideoController();
    }
    private boolean enabled = true;
    private boolean isLaunchFromPush = false;

    // Replaces any showing upload controller with a new one and hands it to the upload manager.
    @Deprecated
    private void initShortVideoController() {
        // Nothing happens during an upload. When the manager already has a view, the current
        // controller is kept and handed over again; otherwise a showing controller is released and
        // a new one is shown on the root layout.
        if (!ShortVideoUploadManager.getInstance().isUploading()) {
            if (!ShortVideoUploadManager.getInstance().hasUploadView()) {
                ShortVideoController controller = this.shortVideoController;
                if (controller != null && controller.isShowing()) {
                    try {
                        this.shortVideoController.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.shortVideoController = new ShortVideoControllerImpl((RelativeLayout) findView(R.id.framework_main_root_layout));
                this.shortVideoController.show();
            }
            ShortVideoUploadManager.getInstance().setUploadView(this.shortVideoController);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return this intent, which the splash checks and extra handling
        // read later.
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra("main_tabhost_index")) {
            this.currentTabIndex = intent.getIntExtra("main_tabhost_index", 0);
            if (intent.hasExtra("EXTRA_KEY_SV_FROM_LIVE")) {
                this.dynamicTabPending = true;
            }
        }
        if (intent.hasExtra("upload_short_video")) {
            AppLog.debug("IUploadView", "onNewIntent. upload new short video");
            initShortVideoController();
        }
        // AuthEntity2 reopens this page with EXTRA_KEY_NOT_REFRESH set, so the current tab is not
        // reselected.
        if (!intent.getBooleanExtra("EXTRA_KEY_NOT_REFRESH", false)) {
            onTabSelected(this.currentTabIndex);
        }
        // Fragments see the intent and the launch extras are taken before the young-mode extras
        // below.
        dispatchIntent(intent);
        boolean hasYoungModeStatus = false;
        Bundle extras = intent.getBundleExtra("extras");
        if (extras != null) {
            if (extras.getBoolean("passwd")) {
                ApplicationController.openPasswordSetting((Context) this);
            }
            if (extras.getBoolean("starLive")) {
                checkLiveTab();
            }
            // Status 1 tells the helper young mode opened; with parent mode enabled it also starts
            // verification and marks isLaunchFromPush, which holds back the login guide in
            // onSplashDone. Any other value tells the helper it closed, and a held-back guide
            // shows now if the task is pending or the guide feature is on and not yet launched.
            if (extras.containsKey("fx_young_mode_status")) {
                hasYoungModeStatus = true;
                int youngModeStatus = extras.getInt("fx_young_mode_status", -1);
                showParentModeToast(youngModeStatus);
                if (youngModeStatus == 1) {
                    if (ParentModeHelper.isParentModeEnabled()) {
                        ApplicationController.startParentModeVerify(this);
                        this.isLaunchFromPush = true;
                    }
                    YoungModeStatusHelper.onYoungModeOpened();
                } else {
                    YoungModeStatusHelper.onYoungModeClosed();
                    if (this.isLaunchFromPush && (this.loginGuideTask != null || (LoginGuideState.isGuideEnabled() && !LoginGuideState.isGuideLaunched()))) {
                        LoginGuideState.tryShowLoginGuide(this);
                        this.loginGuideTask = null;
                        this.isLaunchFromPush = false;
                    }
                }
            }
        }
        // Logged-out users with no young-mode change get the tabs notified with false.
        if (!ApplicationController.isLoggedIn() && !hasYoungModeStatus) {
            notifyTabSelected(false);
        }
    }

    /**
     * Posts a switch to the me tab when meSubTabCid is set, forwards the intent to every added
     * BaseFragment, then replaces extraDatas. The action runs now only when the login guide
     * feature is off; otherwise it waits for onLoginStateChanged or handleStartupRouting.
     */
    private void dispatchIntent(Intent intent) {
        if (intent != null) {
            if (intent.getIntExtra("meSubTabCid", -1) != -1) {
                EventBus.getDefault().post(new MainTabSwitchEvent(MainTabSwitchEvent.TAB_ME_ID));
            }
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    if (!(fragment == null || !(fragment instanceof BaseFragment) || !fragment.isAdded())) {
                        ((BaseFragment) fragment).handleIntent(intent);
                    }
                }
            }
            this.extraDatas = intent.getBundleExtra("extra_datas");
            if (this.extraDatas != null && !LoginGuideState.isGuideEnabled()) {
                handleExtraAction();
            }
        }
    }

    /**
     * Used by the bind-phone check with its notice text: OK starts phone binding if the page is
     * still alive, cancel only dismisses. The dialog's message view gets 10 px of extra line
     * spacing.
     */
    private void showPasswordDialog(String tip) {
        Log.d("MainFrame", "showBindPhoneDialog ");
        ((TextView) DialogUtils2.showDialog(asBaseActivity(), (String) null, "绑定手机", tip, "确定", "下次吧", true, false, false, true, new DialogUtils.DialogClickListener() {

            @Override
            public void onCancelClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onOKClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (MainFrameActivity.this.asBaseActivity() != null && !MainFrameActivity.this.asBaseActivity().isFinishing()) {
                    GlobalUser.startBindPhone(MainFrameActivity.this.asBaseActivity(), "");
                }
            }
        }).findViewById(android.R.id.message)).setLineSpacing(10.0f, 1.0f);
    }

    private boolean keepTabOnStart = true;

    /**
     * Reads the extra action from the launch bundle and opens the matching page, dialog or tab.
     */
    private void handleExtraAction() {

        if (YoungModeHelper.isYoungMode()) {
            //如果打开了少儿模式，不在处理任何跳转action了
            return;
        }

        // Reset on every handled action; notifyTabAdShown skips while this is false and parent
        // mode is enabled.
        isNetworkAvailable = false;
        final String action = this.extraDatas.getString("extra_action");
        if ("action_open_liveroom".equals(action)) {
            String fromType = extraDatas.getString("sourceFrom", "");
            if (!TextUtils.isEmpty(fromType)) {
                StatisticsEvents.onEvent(this, "fx_room_kugou_guide_splash_enterroom", fromType);
            }
            String url = extraDatas.getString("KEY_ORIGINAL_DEEPLINK_URI", "");
            // Ad-system deeplinks put referer 2476 first, then resolve the link. A result of type
            // 1 with a positive id replaces the room id and source, and a positive refer id
            // replaces the referer; the room is entered with the bundle either way. The callback
            // reads the captured bundle, since extraDatas is cleared when this method ends.
            if (FxDeeplinkEnterRoomHelper.isAdsystemDeeplink(url)) {
                extraDatas.putInt("KEY_FROM_OUT_REFERER", 2476);
                StatisticsEvents.onEvent(getActivity(), "fx_ads_ks_room_show");
                final Bundle extras = extraDatas;
                FxDeeplinkEnterRoomHelper.fetchDeeplink(url,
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

                // A missing or non-numeric star or room id throws inside the try, is logged, and
                // no room opens.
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
            // After the splash a device limit shows its tip and stops; otherwise the live check
            // runs. Before the splash the request is parked in pendingLiveTabCheck, which
            // onSplashDone handles with a maintenance check instead of the device limit.
            if(isSplashLocked){
                if(DeviceUtils.isLimited()){
                    FxToast.show(getActivity(), DeviceUtils.getLimitTip());
                    return;
                }
                checkLiveTab();
            }else {
                pendingLiveTabCheck = true;
            }

        } else if ("action_open_boss_team_activity".equals(action)) {
            long id = this.extraDatas.getLong("KEY_BOSS_GROPU_ID");
            // Opens team detail only for a positive id and when no team detail is already showing.
            if (id > 0 && !BossTeamHelper.isTeamDetailShowing()) {
                TeamDetailActivity.start(this, id, 6);
            }
        } else if ("action_open_random_liveroom".equals(action)) {
            int liveType = this.extraDatas.getInt("KEY_ACTION_OPEN_RANDOM_LIVEROOM_LIVE_TYPE", 1);
            String homeType = this.extraDatas.getString("KEY_ACTION_OPEN_RANDOM_LIVEROOM_HOME_TYPE");
            String notificationId = this.extraDatas.getString("KEY_FROM_NOTIFICATION_ID");
            // Live type 1, the default, enters a random room through ApplicationController with
            // referer 2135; type 2 enters a random mobile room with the same referer; other values
            // do nothing.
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
            // Posted 200 ms later on delayHandler; the event asks for display mode 1 of the parsed
            // web dialog parameters.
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
            // Tab 1 with dynamicTabPending set, so onTabSelected posts ShortVideoTabEvent(0) and
            // clears the flag.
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
            // When MobileTabManager does not report the default tab, the chat opens directly and
            // the saved chat fields are cleared. Otherwise the fields go into MainTabConfig and
            // tab 2 is shown; the pager's fragment provider passes them to MsgCenterFragment when
            // it is created and resets imIndex to -1. jumpSuccess stays false on that path, so the
            // diversion report follows only a direct open.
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
                DiversionStats.reportChatPage(2, 2);
            }
            String connectId = this.extraDatas.getString("key_im_connect_id", "");
            // A connect id from an offline call invite is handed on only when pageHelper exists.
            if (!TextUtils.isEmpty(connectId) && pageHelper != null) {
                LiveBaseManager.getInstance().receiveVoiceCallInviteFromOffline(connectId, 0L);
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
            // Type 1: more than one topic opens the topic list, exactly one opens that collection,
            // 0 does nothing. Type 2: special 1 opens the song square, 3 opens home tab 6, other
            // values nothing.
            int type = this.extraDatas.getInt("KEY_COLLECTION_TYPE");
            if (type == 1) {
                int topicCount = this.extraDatas.getInt("KEY_COLLECTION_TOPIC_NUM");
                int topicId = this.extraDatas.getInt("KEY_COLLECTION_ID");
                String topicName = this.extraDatas.getString("KEY_COLLECTION_TITLE");
                if (topicCount > 1) {
                    ApplicationController.openTopicList(this, topicId, "话题");
                } else if (topicCount == 1) {
                    ApplicationController.openTopicCollection(this, String.valueOf(topicId), topicName);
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
          // Logged-in users open song choosing with the song extras and form 3; others go to
          // login.
          if(SessionState.isLoggedIn()) {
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
                try {
                    // Long.parseLong throws NumberFormatException for a missing or non-numeric
                    // awardingId, which is logged and the page does not open.
                    awrding_bd.putLong("extra_data_id",Long.parseLong(extraDatas.getString("awardingId")));
                    awrding_bd.putLong("form",3L);
                    awrding_bd.putString("extra_fragment",com.zaltatro.dorvatia.allinone.watch.songsquare.hunting.HuntingFragment.class.getName());
                    awrding_bd.putString("extra_title",getString(com.zaltatro.dorvatia.R.string.fa_sq_title));
                    ApplicationController.openFragmentPage(this, awrding_bd);
                } catch (NumberFormatException e) {
                    AppLog.debug("MainFrameActivity", Log.getStackTraceString(e));
                }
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
            // A positive album id opens that album's detail; 0 or a missing id opens the user's
            // own album list.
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
            // Builds the current user's id as a string for the comparison below.
            kugouStarId += SessionState.getKugouId();
            // The star-plan dialog shows only when a star id was sent, differs from the current
            // user and the source is starplan; for example star 123 while user 456 is logged in
            // gives the dialog, while star 456 runs the live check.
            if (!TextUtils.isEmpty(starKugouId) && !starKugouId.equals(kugouStarId) && "starplan".equals(fromId)) {
                showStarPlanDialog();
            } else {
                checkLiveTab();
            }
        } else if ("KEY_OPEN_DYNAMIC_EDIT".equals(action)) {
            if (SessionState.isLoggedIn()) {
                ApplicationController.openDynamicEdit(getActivity(), 10, null);
            } else {
                ApplicationController.startLoginActivityWithEntrance(this.getApplication(), 1);
            }
        } else if ("action_open_dynamic_tab".equals(action) || "action_open_dynamic_hot_tab".equals(action)) {
            MainTab[] tabs = MainTab.values();
            boolean hasDynamic = false;
            // Searches the first tabViews.length - 1 entries of MainTab for the
            // FollowInOneFragment page; with five tab views that is indexes 0 to 3, and the first
            // match wins.
            for (int i = 0; i < this.tabViews.length - 1; i++) {
                if (i < tabs.length) {
                    MainTab tab = tabs[i];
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
                // Static flags outlive this instance; dispatchPendingDynamicTab consumes them
                // after the tab switch and posts the sticky title event.
                sPendingDynamicTab = true;
                sOpenNormalDynamicTab = action.equals("action_open_dynamic_tab");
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
                // Needs the video tab flag, a valid mobile tab index and the pager; if any is
                // missing the method returns before extraDatas is cleared.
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

                // The fragment tag is built from the pager position and the mobile tab index; an
                // attached fragment under that tag is told the video state changed, and the tab
                // switches only when it is not already current.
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
                    // Source 1 makes the start-up callback tag any room entry as a deeplink ad and
                    // never falls back to initDelegate.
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
                    // isMine picks between the two collection routes; the whole extras bundle goes
                    // along.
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
                // Ad-system links are resolved first; a type 2 result with a positive id replaces
                // the room id, and nothing opens if the final id is not positive. Plain links open
                // directly with a positive room id, tagging the source with the entry id or with a
                // fixed label when it is empty.
                if (FxDeeplinkEnterRoomHelper.isAdsystemDeeplink(url)) {
                    StatisticsEvents.onEvent(getActivity(), "ys_ads_ks_kgapp_show");
                    FxDeeplinkEnterRoomHelper.fetchDeeplink(url,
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
                                        CoreProvider.getProvider().getYsRoomHost()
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
                    CoreProvider.getProvider().getYsRoomHost()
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
            // Needs the remote switch; logged-out users go to login. A missing or unparsable
            // record id stays 0.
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
                    showRichManOnline(2, recordId);
                } else {
                    ApplicationController.login(this);
                }
            }

        }else if("KEY_OPEN_SUBSCRIBE_STAR_DIALOG".equals(action)){
            // Logged in: the appointment is shown or queued now. Logged out: the three ids are
            // copied into savedState and login starts with request code 5705, which
            // onActivityResult uses to resume.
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
            // The diversion delegate comes from its own getInstance and is kept so onDestroy can
            // destroy it.
            if (diversionHelper == null) {
                diversionHelper = MainDiversionFunctionDelegate.getInstance(MainFrameActivity.this);
            }
            if (diversionHelper != null) {
                diversionHelper.handleBundle(extraDatas);
            }
        } else if ("KEY_OPEN_HOME_COMMON_DIALOG".equals(action)) {
            // The helper stores the dialog data first; homeDelegate then shows it.
            HomeDialogHelper.handleBundle(extraDatas);
            if (homeDelegate != null) {
                homeDelegate.showHomeDialog();
            }
        }

        // Clearing here makes each bundle run once. The early returns above (young mode, device
        // limit, missing video tab) leave it in place, so a later resume or login may handle it
        // again.
        this.extraDatas = null;
    }
    private View overlayView;
    private boolean pendingRedPointRefresh;
    private long lastEventTime;
    private ExclusionTask startupExclusion;
    private boolean kugouVipTaskChecked;
    private boolean firstResume = false;
    private boolean shortVideoTabReported = true;
    private boolean firstShowStatistic = true;
    private boolean appReady;
    private boolean pendingLiveTabCheck;


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private void showLotteryIfRequested() {
        Bundle b = getIntent().getBundleExtra("extra_datas");
        if (b == null) return;
        boolean showLottery = b.getBoolean("KEY_SHOW_LOTTERY", false);
        if (!showLottery) return;
        if (delegate != null) {
            delegate.showLottery(this);
        }
    }

    /**
     * Parent mode turns ads off. With the home-page action or no ads the splash ends at once.
     * Otherwise the main content fades back in, the splash view animates out and onSplashDone runs
     * on dismiss if the page is not finishing; with no splash view it ends at once. The skip
     * button is removed here too.
     */
    private void showSplashOrMain(boolean canShowAd) {
        if (ParentModeHelper.isParentModeUser(getCurrentUserId())) {
            canShowAd = false;
        }

        boolean isHomePage = getIntent() != null && "com.zaltatro.dorvatia.ACTION_HOME_PAGE".equals(getIntent().getAction());
        if (isHomePage || !canShowAd) {
            onSplashDone();
        } else {
            SplashManager.getInstance().removeListener(splashListener2);
            blurLayout.setVisibility(View.INVISIBLE);
            AnimatedPanel.startAnimation(MainFrameActivity.this, blurLayout, R.anim.fx_splash_no_ad_in);
            if (splashView != null) {
                splashView.hide(new Fx3SplashView.SplashDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (isFinishing()) {
                            return;
                        }
                        onSplashDone();
                    }
                }, true);

                if (progressText != null) {
                    progressText.setVisibility(View.GONE);
                    progressText.stopProgress();
                    progressText = null;
                }
            } else {
                onSplashDone();
            }
        }
    }

    private void onSplashDone() {
        // The guide is dropped when the controller says to skip it, and held back when the launch
        // came through the young-mode path in onNewIntent.
        if (ApplicationController.shouldSkipLoginGuide()) {
            loginGuideTask = null;
        }
        if (loginGuideTask != null && !isLaunchFromPush) {
            loginGuideTask.run();
        }
        blurLayout.setVisibility(View.VISIBLE);

        // Runs the second task batch only the first time through and only if onAppReady already
        // came. Example: app ready first, so onAppReady ran batch 1 and this runs batch 2; splash
        // first, so this skips and onAppReady, seeing isSplashLocked, runs both batches.
        if (!isSplashLocked && this.appReady) {
            initDelayTasksPhase2();
        }
        isSplashLocked = true;

        // backDisabled is cleared and the splash view is hidden without animation, then removed
        // from its parent and dropped on dismiss.
        if (splashView != null) {
            backDisabled = false;
            splashView.hide(new Fx3SplashView.SplashDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        ViewParent parent = splashView.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(splashView);
                        }
                    } catch (Exception e) {
                    }
                    splashView = null;
                }
            }, false);
        }

        if (progressText != null) {
            progressText.setVisibility(View.GONE);
            progressText.stopProgress();
            progressText = null;
        }

        // From here a network recovery can still send the upgrade request if it was never sent;
        // when the network is up now, the request goes out immediately.
        LifeCycleManager.getInstance().addAppStateListener(this.networkListener);
        //先检测网络状态
        if (com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils.isNetworkAvailable(this))
            requestUpgradeConfig();
        else {
            AppLog.debug("Update_fx", "网络不可用,暂不请求");

        }
        //开启splash进程
        SplashHelper.startSplashProcess(getApplicationContext(), true);

        // The splash phase is over: the listener is removed, the manager reset and any pending
        // showSplashTask cancelled.
        SplashManager.getInstance().removeListener(splashListener2);
        SplashManager.getInstance().reset();
        mainHandler.removeCallbacks(this.showSplashTask);

        AppLog.debug("TaskInfo", "after anim 加载。。。");

        SongSheetController.getInstance().onSplashFinished();
        EventBus.getDefault().post(new SplashFinishEvent());

        //屏幕预约弹框
        if (pendingUserEvent != null) {
            showAppointDialog(pendingUserEvent.appointId, pendingUserEvent.appointType, pendingUserEvent.appointTip);
            pendingUserEvent = null;
        }
        // isSplashLocked is true at this point, so the tabs are told the page has been shown.
        pageDelegate.refresh();
        notifyTabChanged(this.isSplashLocked);
        if (homeDelegate != null){
            homeDelegate.initModules();
        }
        if (followTabTip != null) {
            followTabTip.enableLiveTips();
        }

        if (liveDelegate != null) {
            liveDelegate.loadConfig();
        }
        // Handles a record-menu request parked before the splash ended: maintenance shows its tip,
        // otherwise the live check runs.
        if (pendingLiveTabCheck) {
            pendingLiveTabCheck = false;
            if (MaintenanceDelegate.isMaintenanceActive()) {
                FxToast.showToast(this.asBaseActivity(), MaintenanceDelegate.getMaintenanceTips());
            } else {
                checkLiveTab();
            }
        }
        // Releases the exclusion guard held while the ad was showing.
        if (adShowing) {
            ExclusionManager.getInstance().release(exclusionPlanGuard);
        }

        if (splashController == null) {
            splashController = new PreloadController();
        }
        // Preloads the next ad after the remote delay, for example 5 s gives a 5000 ms post; only
        // when the splash switch is 1.
        if (splashController != null && SplashHelper.getSplashSwitch() == 1) {
            // 预加载下一个广告
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        splashController.preload();
                    }
                }, RemoteConfig.getSplashPreloadDelaySeconds() * 1000L);
            }
        }
        RewardEventDispatcher.markReady();
    }

    // 通知各Tab页主页面显示状态变化回调.
    private void notifyTabChanged(boolean hasShown){
        if (homeDelegate != null){
            homeDelegate.onPageShown(hasShown);
        }
    }

    /**
     * The argument goes straight to homeDelegate.setTabVisible; before initDelegates this does
     * nothing.
     */
    private void notifyTabSelected(boolean isFolded){
        if (homeDelegate != null){
            homeDelegate.setTabVisible(isFolded);
        }
    }

    private void notifyTabAdShown(boolean canShow){
        // Skips when ads are not allowed, when the network flag is false while parent mode is
        // enabled, or when the controller disables the ad tab.
        if (!canShowAd || ((!isNetworkAvailable) && (ParentModeHelper.isParentModeEnabled())) || ApplicationController.isAdTabDisabled()) {
            return;
        }
        if (homeDelegate != null){
            homeDelegate.setTabsEnabled(canShow);
        }
    }

    // 检查开屏展示状态并显示开屏广告
    private boolean checkAndShowAdImage() {
        // Three outcomes. When the splash runs in its own activity, that activity is launched for
        // request 8465 and the result is true unless the source is known to have nothing.
        // Otherwise the stub is inflated and either a ready ad is shown now or splashListener2
        // waits for it with a fallback finish. The result is true while an ad shows or may still
        // come.
        AppLog.debug("TaskInfo", "start checkAndShowAdImage");
        StartupTimer.log("checkAndShowAdImage start");

        boolean isSplashReady = SplashManager.getInstance().isFinished();
        SplashHolder splashHolder = SplashManager.getInstance().getResult();
        ISplashImageEntity fxSplash = splashHolder != null ? splashHolder.entity : null;
        // 已就绪但没有广告时无需打开开屏页
        boolean mayHaveSplash = !(isSplashReady && splashHolder == null);

        if (SplashHelper.getSplashSwitch() == 1 && SplashHelper.useSplashActivity()) {
            if (mayHaveSplash) {
                this.adStartTime = SystemClock.elapsedRealtime();
                // A launch result of 0 skips the window transition and sets a 10 s fallback
                // finish; onActivityResult for 8465 normally finishes sooner.
                if (FARouterManager.getInstance().startActivityForResult(this, 654917846, 8465) == 0) {
                    overridePendingTransition(0, 0);
                    mainHandler.removeCallbacks(this.showSplashTask);
                    mainHandler.postDelayed(this.showSplashTask, 10000L);
                }
                return true;
            }
            return false;
        }
        // Passed to showImage, decides whether the ad image appears after 200 ms or at once, and
        // is forwarded by showSplashTask into showSplashOrMain.
        this.adFromLaunch = SplashHelper.getSplashSwitch() == 1 && SplashHelper.useSplashActivity();

        if (this.splashStub != null) {
            View v = this.splashStub.inflate();
            if (v instanceof Fx3SplashView) {
                splashView = (Fx3SplashView) v;
            }
        }

        if (splashView != null && SplashHelper.getSplashSwitch() == 1) {
            splashView.prepare();
        }
        // Result already known: show it. If nothing could be shown and the switch is 1, finish in
        // 100 ms; with another switch value the 1000 ms post from initContentView is what ends the
        // splash.
        if (isSplashReady) {
            boolean showSplash = showAdSplashView(fxSplash);
            if (!showSplash && SplashHelper.getSplashSwitch() == 1) {
                mainHandler.removeCallbacks(showSplashTask);
                mainHandler.postDelayed(showSplashTask, 100L);
            }

            return showSplash;
        }
        // Not ready yet: wait for the listener and, with switch 1, finish anyway after the remote
        // wait plus 300 ms, for example 3000 ms gives 3300 ms.
        SplashManager.getInstance().addListener(splashListener2);
        if (SplashHelper.getSplashSwitch() == 1) {
            long waitingTime = RemoteConfig.getSplashWaitingTime();
            if (mainHandler != null) {
                mainHandler.removeCallbacks(showSplashTask);
                mainHandler.postDelayed(showSplashTask, waitingTime + 300L);
            }
        }
        return true;
    }

    /**
     * Returns false without touching the screen for parent-mode users, the home-page action or no
     * entity. Otherwise it decodes the local image sampled to the screen size and asks the splash
     * view to play the video; if neither yields anything it returns false. When something shows,
     * the main content is hidden, the guard held, and the image, click handling, skip button and
     * timed finish are scheduled.
     */
    private boolean showAdSplashView(final ISplashImageEntity splashEntity) {
        AppLog.debug("TaskInfo", "start showAdSplashView");
        if (ParentModeHelper.isParentModeUser(getCurrentUserId())) {
            return false;
        }
        if (getIntent() != null && "com.zaltatro.dorvatia.ACTION_HOME_PAGE".equals(getIntent().getAction())) {
            return false;
        }
        if (splashEntity == null) {
            return false;
        }
        String localFilePath = splashEntity.getLocalFilePath();
        boolean empty = TextUtils.isEmpty(localFilePath);
        Bitmap bitmap = null;
        File file;
        if (!empty) {
            file = new File(localFilePath);
        } else {
            file = null;
        }
        // A decode failure is swallowed and leaves bitmap null, so the video alone may still carry
        // the ad.
        if (file != null && file.exists()) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            try {
                bitmap = BitmapUtils.decodeSampled(file.getAbsolutePath(),
                        displayMetrics.widthPixels, displayMetrics.heightPixels);
            } catch (Exception e) {
            }
        }
        // playVideo returning non-null counts as started. A player error finishes the splash in
        // 300 ms; the first rendered frame starts the skip progress and resets the finish to the
        // ad's show time, or 3000 ms when it has none.
        boolean videoStarted = splashView != null && splashView.playVideo(splashEntity, new PlayerListenerAdapter() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                mainHandler.removeCallbacks(showSplashTask);
                mainHandler.postDelayed(showSplashTask, 300L);
                return true;
            }

            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && progressText != null) {
                    progressText.startProgress();
                    mainHandler.removeCallbacks(showSplashTask);
                    long showTime = splashEntity != null && splashEntity.getShowTime() > 0L ? splashEntity.getShowTime() : 3000L;
                    mainHandler.postDelayed(showSplashTask, showTime);
                }
                return super.onInfo(player, what, extra);
            }
        }) != null;
        if (bitmap == null && !videoStarted) {
            return false;
        }
        blurLayout.setVisibility(View.INVISIBLE);
        mainHandler.removeCallbacks(showSplashTask);
        // adShowing tells onSplashDone to release the exclusion guard held on the next line.
        adShowing = true;
        ExclusionManager.getInstance().hold(exclusionPlanGuard);
        if (splashView != null) {
            splashView.bindEntity(splashEntity);
        }
        final Bitmap splashBitmap = bitmap;
        // Delayed 200 ms when adFromLaunch is true, otherwise posted with no delay.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (splashView != null) {
                    splashView.showImage(splashBitmap, adFromLaunch);
                    backDisabled = true;
                    splashView.setOnSplashClickListener(new Fx3SplashView.OnSplashClickListener() {
                        @Override
                        public void onSplashClick(View view, ISplashImageEntity clicked) {
                            // Throttled; only clickable entities react: the pending login guide
                            // runs first, the click is handled and the splash ends 300 ms later.
                            if (!ClickThrottle.isClickAllowed()) {
                                return;
                            }
                            if (clicked != null && clicked.isClickable()) {
                                if (loginGuideTask != null) {
                                    loginGuideTask.run();
                                }
                                handleSplashClick(clicked);
                                mainHandler.removeCallbacks(showSplashTask);
                                mainHandler.postDelayed(showSplashTask, 300L);
                                if (clicked != null) {
                                    StatisticsEvents.onEvent(asBaseActivity(),
                                            "fx3_splash_screen_click_" + String.valueOf(clicked.getSplashId()));
                                }
                            }
                        }
                    });
                }
                if (splashEntity != null) {
                    StatisticsEvents.onEvent(asBaseActivity(),
                            "fx3_splash_screen_show", String.valueOf(splashEntity.getSplashId()));
                    splashEntity.onSplashViewShow(asBaseActivity());
                }
                // 100 ms after the image, and only while back is still disabled and the splash not
                // locked, the skip button appears and the finish is posted for the show time, 3000
                // ms when the entity has none; this post does not remove an earlier one first.
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (backDisabled && !isSplashLocked) {
                            long showTime;
                            if (splashEntity != null && splashEntity.getShowTime() > 0L) {
                                showTime = splashEntity.getShowTime();
                            } else {
                                showTime = 3000L;
                            }
                            showSplashSkip(splashEntity, showTime);
                            mainHandler.postDelayed(showSplashTask, showTime);
                        }
                    }
                }, 100L);
            }
        }, adFromLaunch ? 200L : 0L);
        return true;
    }

    private void handleSplashClick(ISplashImageEntity entity) {
        if (entity != null) {
            entity.handleSplashClickEvent(this);
        }
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    // 底部弹出的录制提示
    private void showRecordTip() {

        if (isFinishing()) return;

        // Shown only in test mode; outside it the method returns before building anything.
        if (!AppConfig.isTestMode())
            return;

        // A new dialog is built only when none is showing; it sits at the bottom, full width and
        // 200 dp tall, with the dim behind removed, and RecordTipController is told it was shown.
        if (dialog == null || !dialog.isShowing()) {
            View guideView = View.inflate(this, R.layout.fx_record_tip_layout, null);
            guideView.findViewById(R.id.fx_record_tip_exit).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            guideView.findViewById(R.id.fx_record_tip_img).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            checkLiveTab();
                        }
                    });

            dialog = new Dialog(this, R.style.FXGuideDialog);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(guideView);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = DisplayUtils.dip2px(
                    this, 200.0F);
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.show();
            RecordTipController.getInstance().markShown();
        }
    }

    /**
     * Runs on every resume: start-up routing, deferred red-point polling, statistics, VIP and
     * music-rank checks, the record tip, delegate start marks, the download entry, upload progress
     * and the one-shot upgrade install check.
     */
    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();

        // A launch state of 1 is consumed here by resetting the launch and report states to 0.
        if (UmsSessionManager.getInstance().getLaunchState() == 1) {
            UmsSessionManager.getInstance().setLaunchState(0);
            UmsSessionManager.getInstance().setReportState(0);
        }
        // Runs each resume; it handles extras still held or sends the start protocol.
        handleStartupRouting();

        // Set by onLoginStateChanged while paused, so polling starts on the next resume.
        if (pendingRedPointRefresh) {
            pendingRedPointRefresh = false;

            if (SessionState.isLoggedIn()) {
                RedPointManager.getInstance().startPolling(this);
            }
        }
        // Sent once per instance.
        if (firstShowStatistic) {
            StatisticsEvents.onEvent(this,
                    StatisticsEvents.FX_MAIN_PAGE_SHOW);
            firstShowStatistic = false;
        }

        // VIP tasks are requested only for logged-in users with the feature on; with the feature
        // off the room type is reset to 0.
        if (SessionState.isLoggedIn() && ApplicationController.isKugouVipTaskEnabled() && !kugouVipTaskChecked) {
            requestKugouVipTask();
        } else if (!ApplicationController.isKugouVipTaskEnabled()) {
            SessionState.setRoomType(0);
        }
        requestMusicRankCheckIn();

        if (SessionState.isLoggedIn()) {
            EntryConfig.getInstance().update((Context) asBaseActivity());
            loadBossTeamInfo();
        }
        // From the second resume on, RecordTipController may call back to show the record tip.
        if (!initialStart) {
            RecordTipController.getInstance().check(this, new RecordTipController.Callback() {
                @Override
                public void onShow() {
                    showRecordTip();
                }
            });
        }

        if (!initialStart && !SessionState.isLoggedIn()) {
            TabStatHelper.report();
        }
        if (!shortVideoTabReported) {
            if ((homeViewModel == null ? 0 : homeViewModel.getCurrentTab()) == 1) {
                StatisticsEvents.onEvent(this.asBaseActivity(), "fx3_short_video_tab_home_show");
                AppLog.debug("MainFrameActivity", "shortvideo tab show");
            }
            shortVideoTabReported = true;
        }
        // Tracked in 1000 ms steps between resume and pause.
        AppLifeCycleAgent.getInstance().getDurationTracker().start(1000L);
        initialStart = false;
        // Dialogs may show again now the page is in front; onPauseCompat2 holds this again.
        ExclusionManager.getInstance().release(dialogExclusion);
        if (diversionToRoomDelegate != null) diversionToRoomDelegate.markStarted();

        // After the splash, each resume refreshes the page delegate.
        if (this.isSplashLocked && pageDelegate != null) pageDelegate.refresh();

        if (fansDelegate != null) fansDelegate.markStarted();

        if (liveDelegate != null) liveDelegate.markStarted();

        if (homeDelegate != null) homeDelegate.markStarted();

        if (messageDelegate != null) messageDelegate.markStarted();

        setDownloadEntryVisible(!paused);
        // Reattaches upload progress to the root layout if an upload is running.
        resumeUploadTask();
        checkUpgradeInstall();
        updateUserSource();
        AppLog.debug("devtrace", "onResumeCompat");
    }

    private void updateUserSource() {
        // Pager tab 2 marks the short-video source and every other tab the default; without a
        // pager nothing is marked.
        if (homeViewModel != null) {
            switch (homeViewModel.getCurrentTab()) {
                case 2:
                    UserSourceHelper.markShortVideoSource();
                    break;
                default:
                    UserSourceHelper.markDefaultSource();
            }
        }
    }

    private void resumeUploadTask() {
        // Only while uploading and not waiting; an attached controller is detached before a new
        // progress view is attached.
        if (VideoUploader.getInstance().isUploading()) {
            if (VideoUploader.getInstance().isTaskWaiting()) {
                return;
            }
            if (VideoUploader.getInstance().getController() != null) {
                releaseUploadTask();
            }
            RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.framework_main_root_layout);
            if (rootLayout != null) {
                // The progress view is told the task's last step on attach, a failed one included.
                VideoUploader.getInstance().attachController(new UploadProgressView(rootLayout));
            }
        }
    }

    private void releaseUploadTask() {
        if (VideoUploader.getInstance().getController() != null) {
            VideoUploader.getInstance().detachController();
        }
    }

    /**
     * Mirror of onResumeCompat2: posts MainFramePauseEvent, holds the dialog exclusion, stops the
     * duration tracker, pauses the watchdog, hides the loading dialog and marks the delegates
     * stopped.
     */
    @Override
    protected void onPauseCompat2() {
        super.onPauseCompat2();
        EventBus.getDefault().post(new MainFramePauseEvent());

        ExclusionManager.getInstance().hold(dialogExclusion);
        HomeDataHelper.onEventLiveStarShow("key_all_page");
        AppLifeCycleAgent.getInstance().getDurationTracker().stop();
        setDownloadEntryVisible(!paused);
        WatchdogReporter.getInstance().pause();

        hideLoading();

        if (liveDelegate != null) {
            liveDelegate.markStopped();
        }

        if (homeDelegate != null) homeDelegate.markStopped();

        if (messageDelegate != null) messageDelegate.markStopped();
    }
    public static boolean isMainFrameAlive;
    private int currentIndex;
    private boolean needDispatchFocus;
    private int pendingTabId;
    private View anchorView;
    private Dialog mainDialog;
    private boolean started = false;
    private ExclusionCallback exclusionGuard;
    private boolean vipTaskRequested;
    private boolean launchHandled;
    private LoginRefreshDelegate loginRefreshDelegate;
    private com.zaltatro.dorvatia.allinone.common.base.Delegate taskDelegate;
    private com.zaltatro.dorvatia.allinone.common.base.Delegate popupDelegate;
    private com.zaltatro.dorvatia.allinone.common.base.Delegate dialogDelegate;
    private com.zaltatro.dorvatia.allinone.common.base.Delegate badgeDelegate;
    private com.zaltatro.dorvatia.allinone.common.base.Delegate entryDelegate;
    private com.zaltatro.dorvatia.allinone.common.base.Delegate bannerDelegate;
    private com.zaltatro.dorvatia.allinone.common.base.Delegate pendantDelegate;
    private boolean videoTabEnabled;
    private boolean loggedOutOnce;
    private boolean firstLaunch = true;
    private boolean loggedIn;
    private boolean firstWindowFocus;
    private int videoTabIndex;
    private boolean pendingVideoFocus;
    private boolean restoreHandled;
    private boolean autoRefreshEnabled;
    private Runnable mpSquareInitTask;
    private Runnable bottomStrategyTask;

    /**
     * Every added BaseFragment gets the focus change, the first tab view seeds BottomTabTracker
     * when focus is gained, a MainFrameFocusEvent is posted and homeDelegate is told. The video
     * tab also gets a missed focus while pendingVideoFocus is set and the page is not paused, and
     * only when its TabStateCallback is not enabled.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (this.firstWindowFocus) {
            this.firstWindowFocus = false;
        }
        super.onWindowFocusChanged(hasFocus);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Log.d("alexnnnnnn", "onWindowFocusChanged: " + this.needDispatchFocus + " " + hasFocus);
        if (this.needDispatchFocus) {
            Fragment findFragmentByTag = supportFragmentManager.findFragmentByTag(getPageTag(this.homeViewModel.getContainerId(), this.currentIndex));
            if (findFragmentByTag instanceof TabStateCallback) {
                TabStateCallback tabStateCallback = (TabStateCallback) findFragmentByTag;
                tabStateCallback.setTabSelected(hasFocus);
                if (this.videoTabEnabled && this.currentIndex == this.videoTabIndex && hasFocus) {
                    this.pendingVideoFocus = false;
                }
            }
            this.needDispatchFocus = false;
        } else if (this.videoTabEnabled && this.pendingVideoFocus && !this.paused) {
            // Deliver the focus the video tab missed while the activity was paused
            if (this.currentIndex == this.videoTabIndex) {
                if (this.homeViewModel != null && supportFragmentManager != null) {
                    Fragment findFragmentByTag2 = supportFragmentManager.findFragmentByTag(getPageTag(this.homeViewModel.getContainerId(), this.currentIndex));
                    if (AppLog.printLog) {
                        AppLog.debug("lmq_tabVideoAbTest", "视频tab onWindowFocusChanged->fragment=" + findFragmentByTag2 + ",hasFocus=" + hasFocus);
                    }
                    if (findFragmentByTag2 instanceof TabStateCallback) {
                        TabStateCallback tabStateCallback2 = (TabStateCallback) findFragmentByTag2;
                        if (!tabStateCallback2.isEnabled() && hasFocus) {
                            tabStateCallback2.setTabSelected(hasFocus);
                        }
                    }
                }
            }
            this.pendingVideoFocus = false;
        }
        List<Fragment> fragments = supportFragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (!(fragment == null || !(fragment instanceof BaseFragment) || !fragment.isAdded())) {
                    ((BaseFragment) fragment).onWindowFocusChanged(hasFocus);
                }
            }
        }
        if (hasFocus) {
            View view = this.tabViews != null && this.tabViews.length > 0 ? this.tabViews[0] : null;
            BottomTabTracker.getInstance().initWithView(this, view);
        }
        EventBus.getDefault().post(new MainFrameFocusEvent(hasFocus));
        if (this.homeDelegate != null) {
            this.homeDelegate.onFocusChanged(hasFocus);
        }
    }

    /**
     * First batch, run from onAppReady; DelayTaskHelper runs the tasks named here.
     */
    private void initDelayTasksPhase1() {
        DelayTaskHelper.runTask("media_config");
        DelayTaskHelper.runTask("init_web_process");
        DelayTaskHelper.runTask("main_home_fragment_init");
    }

    /**
     * Second batch, run once both the splash has ended and the app is ready; main_frame_init is
     * startupTask.
     */
    private void initDelayTasksPhase2() {
        DelayTaskHelper.runTask("big_gift_get_local");
        DelayTaskHelper.runTask("main_frame_init");
        DelayTaskHelper.scheduleTask("mp_square_init", mpSquareInitTask, 0L);
        DelayTaskHelper.scheduleTask("main_bottom_strategy", bottomStrategyTask, 0L);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Tears down in one pass: global helpers, delegates, dialogs, listeners and pending work.
     * mainHandler's whole queue is cleared, cancelling splash and report posts; delayHandler is
     * not cleared.
     */
    @Override
    public void onDestroy() {
        AppLog.debug("MainFrameActivity", "onDestroy");
        super.onDestroy();
        isMainFrameAlive = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SVLightModeHelper.setLightMode(this, false);
        }
        DownloadManager.getInstance().release();
        ShortVideoUploadManager.getInstance().release();
        SongSheetController.getInstance().release();
        ApplicationController.notifyDestroy(this);
        StatisticsEvents.reportAppExit(this);
        AppLaunchTimer.unregister(this);
        AppLaunchTimer.clear();
        RedPointManager.getInstance().onPause(this);
        dismissPopup();
        releaseShortVideoModules();
        HuaweiReportHelper.getInstance().release();
        if (this.popupBuilder != null) {
            this.popupBuilder.release();
            this.popupBuilder = null;
        }
        if (this.homeDelegate != null) {
            this.homeDelegate.destroy();
        }
        if (this.bottomTabWidget != null) {
            this.bottomTabWidget.release();
            this.bottomTabWidget = null;
        }
        this.mainFrameHelper = null;
        MainFrameHelper.from(this).release();
        HomeDataHelper.from(this).release();
        MsgCenterRepository.getInstance().clear();
        // Clears every post on mainHandler, including showSplashTask and the delayed reports.
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.mineSideFunctionDelegate != null) {
            this.mineSideFunctionDelegate.destroy();
        }
        AnimationDownloadManager.getInstance().release();
        AnimationDownloadManager.getInstance().stopDownloads();
        CacheHelper.clear();
        if (this.mainDialog != null) {
            this.mainDialog.dismiss();
            this.mainDialog = null;
        }
        if (this.authController != null) {
            this.authController.release();
        }
        releaseUploadTask();
        EntryConfig.getInstance().release();
        isMainFrameVisible = false;
        this.started = false;
        GlobalMsgManager.INSTANCE.onDestroy();
        if (this.authStrategy != null) {
            this.authStrategy.release();
        }
        stopLinkMicEntry();
        this.firstLaunch = true;
        if (this.beanFanController != null) {
            this.beanFanController.destroy();
        }
        if (this.loginRefreshDelegate != null) {
            this.loginRefreshDelegate.destroy();
        }
        if (this.followTabTip != null) {
            this.followTabTip.destroy();
        }
        if (this.messageDelegate != null) {
            this.messageDelegate.destroy();
        }
        if (this.entryDelegate != null) {
            this.entryDelegate.destroy();
        }
        if (this.popupDelegate != null) {
            this.popupDelegate.destroy();
        }
        if (this.guideDelegate != null) {
            this.guideDelegate.destroy();
        }
        if (this.dialogDelegate != null) {
            this.dialogDelegate.destroy();
        }
        if (this.guideDelegate != null) {
            this.guideDelegate.destroy();
        }
        if (this.floatingDelegate != null) {
            this.floatingDelegate.destroy();
        }
        if (this.badgeDelegate != null) {
            this.badgeDelegate.destroy();
        }
        if (this.taskDelegate != null) {
            this.taskDelegate.destroy();
        }
        ParentModeHelper.getInstance().release();
        SessionState.setHasRealName(false);
        Context applicationContext = getApplicationContext();
        // Pairs the registration in initAppServices.
        if (applicationContext instanceof Application) {
            ((Application) applicationContext).unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }
        if (this.diversionToRoomDelegate != null) {
            this.diversionToRoomDelegate.destroy();
        }
        if (this.pageDelegate != null) {
            this.pageDelegate.destroy();
        }
        if (this.splashController != null) {
            this.splashController.release();
        }
        if (this.homeViewModel != null) {
            this.homeViewModel.destroy();
        }
        if (this.bannerDelegate != null) {
            this.bannerDelegate.destroy();
        }
        if (this.liveDelegate != null) {
            this.liveDelegate.destroy();
        }
        if (this.diversionHelper != null) {
            this.diversionHelper.destroy();
        }
        if (this.pendantDelegate != null) {
            this.pendantDelegate.destroy();
        }
        // SplashManager is released once; a manager already released is left alone.
        if (!SplashManager.getInstance().isReleased()) {
            SplashManager.getInstance().release();
        }
        HomeTabConfigHelper.clear();
        BossCallDialogHelper.release();
        releaseDialogs();
        releaseGuides();
        if (this.loginListener != null) {
            LoginManager.getInstance(this).removeListener(this.loginListener);
        }
        ExclusionManager.getInstance().release();
        releaseUploadAndDraft();
        LoginGuideState.reset();
        FALiveFloatManager.getInstance().setFloatingSwitchOn(false);
        TaskCenterManager.getInstance().release();
        MPSquareConfigManager.getInstance().clearCache();
        FAConstant.clearCachedState();
        // Cancels the two delayed tasks registered in initDelayTasks that may still be waiting.
        DelayTaskHelper.cancelTask("main_frame_init");
        DelayTaskHelper.cancelTask("idle_init");
        ByteResourceManager.clearListener();
        // Pairs the addAppStateListener call in onSplashDone.
        LifeCycleManager.getInstance().removeAppStateListener(this.networkListener);
        DynamicStyleManager.getInstance(this).release();
        MainStartProtocol.Companion.cancel();
        RecordOptHelper recordOptHelper = this.recordOptHelper;
        if (recordOptHelper != null) {
            recordOptHelper.destroy();
        }
    }

    /**
     * Dismisses every dialog this activity may still hold, so none outlives it.
     */
    private void releaseDialogs() {
        // Each dialog still showing is dismissed, then every field is nulled so none is reused
        // after destroy.
        Dialog[] dialogs = {dialog, guideDialog, giftDialog, loginDialog, loadingDialog, noticeDialog, bindPhoneDialog};
        for (Dialog d : dialogs) {
            if (d != null && d.isShowing()) {
                d.dismiss();
            }
        }
        dialog = null;
        guideDialog = null;
        giftDialog = null;
        loginDialog = null;
        loadingDialog = null;
        noticeDialog = null;
        bindPhoneDialog = null;
    }

    private void initShortVideoModules() {
        // Short-video setup run from the start-up batch.
        ShortVideoInitHelper.init();
        VideoTemplateModel.getInstance().preload();
        DynamicResManager.getInstance().init(ApplicationController.getContext());
        new ShortVideoConfigProtocol(asBaseActivity()).request();
    }

    private void releaseUploadAndDraft() {
        ShortVideoUploadManager.getInstance().release();
        DraftManager.getInstance().release();
        DynamicResManager.getInstance().release();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Saves the pager index under tabhost_index, which initContentView reads back, and the
        // mobile and love-show tab types when they are not -1, so onRestoreInstanceState can
        // rebuild changed tabs.
        super.onSaveInstanceState(bundle);
        // Sets the bundle's class loader to this class's loader before writing.
        bundle.setClassLoader(MainFrameActivity.class.getClassLoader());
        this.currentIndex = this.homeViewModel != null ? this.homeViewModel.getCurrentIndex() : 0;
        bundle.putInt("tabhost_index", this.currentIndex);
        if (MobileTabManager.getTabType() != -1) {
            bundle.putInt("mobile_tab_id_key", MobileTabManager.getTabType());
        }
        if (MobileTabManager.getLoveShowType() != -1) {
            bundle.putInt("love_show_tab_id_key", MobileTabManager.getLoveShowType());
        }
        MobileTabManager.saveState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Missing keys read as -1 and are skipped; a saved type equal to the current one needs no
        // rebuild.
        int mobileTabId = bundle.getInt("mobile_tab_id_key", -1);
        int loveShowTabId = bundle.getInt("love_show_tab_id_key", -1);
        int tabIndex = bundle.getInt("tabhost_index", 0);
        if (loveShowTabId != -1 && loveShowTabId != MobileTabManager.getLoveShowType()) {
            MobileTabManager.setLoveShowType(loveShowTabId);
            // Love-show is rebuilt at position 2 and the mobile tab at position 1. For example,
            // with a saved tabhost_index of 1 and a changed mobile type, the mobile setup also
            // updates the status bar stub.
            setupTab(MainTab.LOVESHOW, MobileTabManager.getLoveShowTabClass2(), MobileTabManager.getLoveShowLabelRes(), MobileTabManager.getLoveShowIconRes(), 2, tabIndex);
        }
        if (mobileTabId != -1 && mobileTabId != MobileTabManager.getTabType()) {
            MobileTabManager.setTabType(mobileTabId);
            setupTab(MainTab.MOBILE, MobileTabManager.getMobileTabClass2(), MobileTabManager.getTabLabelRes(), MobileTabManager.getTabIconRes(), 1, tabIndex);
        }
    }

    /**
     * Updates the MainTab entry and the matching bottom view; the icon and text are set only if
     * the view has them, the text only for a non-zero name, and the status bar stub only when this
     * position is the selected one.
     */
    private void setupTab(MainTab mainTab, Class<?> tabClass, int nameRes, int iconRes, int position, int selectedIndex) {
        mainTab.setTabClass(tabClass);
        mainTab.setResourceName(nameRes);
        mainTab.setResourceIcon(iconRes);
        ImageView imageView = (ImageView) this.tabViews[position].findViewById(com.zaltatro.dorvatia.R.id.tab_icon);
        TextView textView = (TextView) this.tabViews[position].findViewById(com.zaltatro.dorvatia.R.id.fa_tab_text);
        if (imageView != null) {
            imageView.setImageResource(iconRes);
        }
        if (textView != null && mainTab.getResourceName() != 0) {
            textView.setText(mainTab.getResourceName());
        }
        if (selectedIndex == position) {
            updateStatusBarStub(position);
        }
    }

    /**
     * Runs on login. A second login without a logout first clears the old user state. Red-point
     * polling starts now, or on the next resume when paused. Held extras run when the guide has
     * not launched. Then the VIP, music-rank, double-stream, entry, boss team, guard and bean-fans
     * checks, the tab refresh and the group chat flags run.
     */
    @Override
    public void onLoginStateChanged() {
        AppLog.debug("new_fans", "MainFrameActivity: onLoginSuccess: ");
        super.onLoginStateChanged();
        HomeDialogHelper.reset();
        // loggedIn is set here and cleared by resetUserState, so it tells a repeated login apart.
        if (this.loggedIn) {
            resetUserState();
        }
        this.loggedIn = true;
        if (!this.paused) {
            RedPointManager.getInstance().startPolling(this);
        } else {
            this.pendingRedPointRefresh = true;
        }
        if (this.extraDatas != null && !LoginGuideState.isGuideLaunched()) {
            handleExtraAction();
        } else {
            int index = this.currentIndex;
        }
        if (SessionState.isLoggedIn() && ApplicationController.isKugouVipTaskEnabled() && !this.vipTaskRequested) {
            requestKugouVipTask();
        } else if (!ApplicationController.isKugouVipTaskEnabled()) {
            SessionState.setRoomType(0);
        }
        requestMusicRankCheckIn();
        // Double-stream dialogs are left alone while the face picture page is showing.
        if (!FacePicState.isShowing) {
            refreshDoubleStreamDialogs();
        }
        EntryConfig.getInstance().init((Context) asBaseActivity());
        BossTeamHelper.refresh();
        GuardPrivilegeManager.getInstance().init(this);
        requestBeanFansSign();
        // autoRefreshEnabled keeps its default false in this class, so every page is only marked
        // to refresh when next shown.
        refreshMainTabs(this.autoRefreshEnabled);
        refreshRedDot();
        GroupConfigManager.Companion.getInstance().clearShowChat();
        GroupConfigManager.Companion.getInstance().fetchShowChat();
        GroupConfigManager.Companion.getInstance().clearStarEnabled();
        GroupConfigManager.Companion.getInstance().fetchStarEnabled();
        if (this.loginRefreshDelegate != null) {
            this.loginRefreshDelegate.refresh(1, 0L);
        }
    }

    /**
     * Clears everything tied to the previous user. The stored bean-fans and expiring-gift dates
     * are blanked so the next user gets those checks again the same day.
     */
    private void resetUserState() {
        this.loggedIn = false;
        EventBus.getDefault().post(new LaterLiveCountEvent(false));
        RedPointManager.getInstance().stopPolling(this);
        SVipPacketTimer.getInstance().setStartTime(0L);
        dismissPopup();
        if (!this.loggedOutOnce) {
            this.loggedOutOnce = true;
        }
        this.vipTaskRequested = false;
        AppPrefs.putString("is_show_bean_fans_sign_date", "");
        AppPrefs.putString("is_show_expirs_gift_tips_date", "");
        if (this.beanFanController != null) {
            this.beanFanController.reset();
        }
        EntryConfig.getInstance().onLogout();
        UserDataHelper.clear(this);
        GuardPrivilegeManager.getInstance().clear();
        MsgManager.getInstance().release();
        TaskCenterManager.getInstance().clear();
        MyPlaneManager.getInstance().reset();
        refreshRedDot();
        showMenuRedDot();
    }

    @Override
    public void onUserLogout() {
        super.onUserLogout();
        resetUserState();
        // After the reset, a page sitting on the user tab moves to tab 0.
        if (this.homeViewModel != null && this.homeViewModel.getCurrentIndex() == this.homeViewModel.getUserTabIndex()) {
            onTabSelected(0);
        }
        GroupConfigManager.Companion.getInstance().clearShowChat();
        GroupConfigManager.Companion.getInstance().clearStarEnabled();
    }

    /**
     * Anchors also start byte resources, plugin traffic and the plugin check.
     */
    @Override
    protected void onEventCode(int code) {
        super.onEventCode(code);
        if (GlobalUser.isAnchor()) {
            ByteResourceManager.initResources(null);
            LivePluginManager.INSTANCE.startTraffic();
            TrafficManager.INSTANCE.startPluginCheck();
        }
    }

    /**
     * Forced login guide with no login: nothing. Held extras, unless they carry the
     * action_open_app flag, are handled. Otherwise the first-activate request goes out when
     * LoginGuideState says the app was never updated, and the main start protocol is requested.
     */
    private void handleStartupRouting() {
        if (LoginGuideState.isLoginGuideForced() && !SessionState.isLoggedIn()) {
            return;
        }
        if (this.extraDatas != null && !BundleHelper.getBoolean(this.extraDatas, "action_open_app")) {
            handleExtraAction();
        } else {
            if (LoginGuideState.isNeverUpdated(this)) {
                AppStartFirstActivateProtocol.request(this, createStartupAdCallback(0));
            }
            MainStartProtocol.Companion.request();
        }
    }

    // Opens the start-up ad's deeplink or live room; otherwise falls back to the default init when source is 0
    private AppStartFirstActivateProtocol.AppStartCallback createStartupAdCallback(final int source) {
        // source 1 comes from the ad-enter-room action, 0 from start-up routing. Only source 0
        // falls back to initDelegate when neither the deeplink nor the room opened.
        return new AppStartFirstActivateProtocol.AppStartCallback() {
            @Override
            public void onRoom(AdsEnterRoomInfo adsEnterRoomInfo) {
                boolean z;
                // Ignored when the page is immersive or there is no start room.
                if (!MainFrameActivity.this.isImmersive() && adsEnterRoomInfo != null && adsEnterRoomInfo.getStartRoom() != null) {
                    final AppStartFirstActivateProtocol.AppStratFirstEnity startRoom = adsEnterRoomInfo.getStartRoom();
                    if (TextUtils.isEmpty(startRoom.deeplink)) {
                        z = false;
                    } else if (startRoom.deeplink.startsWith("http") || startRoom.deeplink.startsWith("dorvatia")) {
                        try {
                            MainFrameActivity.this.startActivity(FxCoreLiveActivity.buildViewIntent(MainFrameActivity.this.asBaseActivity(), false, startRoom.deeplink));
                            z = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            z = false;
                        }
                    } else {
                        z = false;
                    }
                    // Both ids must be positive. With cash diversion active the callback stops
                    // here with no fallback; otherwise the room opens 100 ms later with the server
                    // refer id or 2288, and a source chosen by the callback's source value.
                    if (startRoom.kugouId > 0 && startRoom.roomId > 0) {
                        if (!CashDiversionManager.getInstance().getDiversionActive()) {
                            if (MainFrameActivity.this.delayHandler != null) {
                                MainFrameActivity.this.delayHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityFactory.create(startRoom.kugouId, startRoom.roomId, "", "")).setRefer(adsEnterRoomInfo.getReferId() > 0 ? adsEnterRoomInfo.getReferId() : 2288).setFAKeySource(source == 1 ? Source.FX_APP_DEEPLINK_ADVERTISE : startRoom.getSource()).enter(MainFrameActivity.this);
                                    }
                                }, 100L);
                                z = true;
                            }
                        } else {
                            return;
                        }
                    }
                    // Example: source 0, an empty deeplink and room id 0 reach here with nothing
                    // opened, so the diversion delegate is created.
                    if (!z && source == 0) {
                        MainFrameActivity.this.initDelegate();
                    }
                }
            }

            @Override
            public void onNoRoom() {
                if (source == 0) {
                    MainFrameActivity.this.initDelegate();
                }
            }
        };
    }
    /**
     * 动态tab
     */
    private static boolean sPendingDynamicTab = false;
    /**
     * Static, so it outlives the instance that set it; dispatchPendingDynamicTab clears it when it
     * posts the event.
     */
    private static boolean sOpenNormalDynamicTab = false;
    private View bottomShadowView;
    private Dialog bindPhoneDialog;
    private TextView playTabText;
    private boolean pendingFlag;
    View discoveryTabView_rl;
    private boolean handledFlag = false;
    Runnable pendingRunnable;
    int retryCount;

    private void initDelegate() {
        // Built on delayHandler; it is only created from the start-up ad callback.
        diversionToRoomDelegate = new DiversionToRoomDelegate(this, delayHandler);
    }

    private int getLiveTabMode() {
        // 2 when the play tab is shown, else 1; passed through to AuthHelper.
        return MPSquareConfigManager.getInstance().isPlayGameShown() ? 2 : 1;
    }

    private void checkLiveTab() {
        showAuthTip(getLiveTabMode());
    }

    private void showAuthTip(int mode) {
        // The young-mode live limit and a 1 s click throttle both block it; the auth helper is
        // built once and shown over the root view.
        if (!checkYoungMode(0)) return;
        if (!isClickAllowed()) return;
        if (authController == null) {
            authController = new AuthHelper(asBaseActivity());
        }
        authController.show(rootView, mode);
        StatisticsEvents.onEvent(asBaseActivity(), StatisticsEvents.SHOW_AUTH_TIP,
                KumaoHelper.getSource());
    }

    /**
     * Returns false after showing the limit dialog when the young-mode entity exists, young mode
     * is on and the tab has a message: tab 0 always has one, tab 1 only with the dynamic limit
     * flag and the entity's flag at 1. Any other value, such as the 2 sent for the love-show tab,
     * never has one and returns true.
     */
    private boolean checkYoungMode(int tab) {
        YoungModeEntity young_data = ParentModeHelper.getInstance().getYoungModeEntity();
        if (young_data != null && SessionState.isYoungModeEnabled()) {
            String young_msg = null;
            switch (tab) {
                case 0:
                    young_msg = getResources().getString(R.string.fx_young_mode_live_limit_text);
                    break;
                case 1:
                    if (FAConstant.isYoungModeDynamicLimitOn()
                            && young_data.dynamicFlag == 1) {
                        young_msg = getResources().getString(R.string.fx_young_mode_dynamic_limit_text);
                    }
                    break;
            }
            if (!TextUtils.isEmpty(young_msg)) {
                ParentModeHelper.showLimitDialog(this, young_msg, null);
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the bar, then the pager. The play tab takes the fifth slot when the play game is
     * shown, otherwise the open-live tab does.
     */
    private void initBottomTabs() {
        View tabLive = findView(R.id.main_bottom_tab_live);
        View tabLoveShow = findView(R.id.main_bottom_tab_love_show);
        View tabMobile = findView(R.id.main_bottom_tab_mobile);
        View play = findView(R.id.main_bottom_tab_play);

        List<String> vReminderStringList = new ArrayList<>();
        // The love-show red point listens to new dynamics when the mobile tab is off and to the
        // focus key when that flag is on; with both conditions it gets two keys.
        if (!MobileTabManager.isEnabled()) {
            vReminderStringList.add("main_tab_new_dynamics_msg");
        }
        if (FAConstant.isSvFocusRedPointEnabled()) {
            vReminderStringList.add("sv_focus");
        }
        RedPointEventView vReminder = tabLoveShow.findViewById(R.id.fa_tab_red_point);
        vReminder.setEventKeys(vReminderStringList);

        View mineTabView = findViewById(R.id.main_bottom_tab_mine);
        discoveryTabView = findViewById(R.id.main_bottom_tab_open_live);
        discoveryTabView_rl = findViewById(R.id.main_bottom_tab_open_live_rl);
        boolean isSetPlayState = MPSquareConfigManager.getInstance().isPlayGameShown();
        // The open-live wrapper hides when its feature is off or when play takes its slot.
        if (!AppConfig.isOpenLiveTabEnabled() || isSetPlayState) {
            discoveryTabView_rl.setVisibility(View.GONE);
        }
        play.setVisibility(isSetPlayState ? View.VISIBLE : View.GONE);
        if (isSetPlayState) {
            this.tabViews = new View[]{tabLive, tabMobile, tabLoveShow, mineTabView, play};
            PlayCenterReporter.onPlayCenterExpoEvent(this);
            StatisticsEvents.onEvent(this.getApplicationContext(), "fx_miniprogram_playcenter_index_expo");
        } else {
            // With open-live off but the image tab gate open, the wrapper is shown again and
            // isBackgroundMode makes its click open recording instead of the live check.
            if (discoveryTabView_rl != null && !AppConfig.isOpenLiveTabEnabled()) {
                boolean isImageTabState = FeatureSwitchHelper.ImageTabGate.isOpen();
                if (isImageTabState) {
                    discoveryTabView_rl.setVisibility(View.VISIBLE);
                    recordOptHelper = new RecordOptHelper(this);
                    isBackgroundMode = true;
                }
            }
            this.tabViews = new View[]{tabLive, tabMobile, tabLoveShow, mineTabView, discoveryTabView};
        }
        // Hiding these views does not remove them from tabViews, so tab indexes stay the same.
        if (LiteFeatureConfig.VipStatus.isActive()) {
            play.setVisibility(View.GONE);
            tabMobile.setVisibility(View.GONE);
            discoveryTabView_rl.setVisibility(View.GONE);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(v);
            }
        };
        MainTab[] mainTabs = MainTab.values();
        // 最后一个位置的tab单独处理
        for (int i = 0; i < tabViews.length - 1; i++) {
            // MainTab.values() is indexed by view position, so MainTab's first four entries must
            // follow the bar order.
            MainDynamicTabImageView tabIcon = (MainDynamicTabImageView) tabViews[i].findViewById(R.id.tab_icon);
            tabIcon.setDefaultResId(mainTabs[i].getResourceIcon())
                    .setIconKey("tabbar")
                    .setIconGroup(mainTabs[i].getDynamicId())
                    .refresh();
            boolean dynamicApplied = tabIcon.isDynamicApplied();
            MainDynamicTabTextView tabText = tabViews[i].findViewById(R.id.fa_tab_text);
            tabText.setSelectedColor(R.color.fx_main_tab_text_color)
                    .setNormalColor(R.color.fx3_main_tab_bottom_text_default)
                    .setDarkColor(R.color.fx_main_tab_text_color_dark)
                    .setColorKey("tabbar")
                    .setColorGroup(mainTabs[i].getDynamicId())
                    .setDynamicEnabled(dynamicApplied);
            tabText.setTextResId(mainTabs[i].getResourceName()).updateStyle(dynamicApplied);
            tabViews[i].setOnClickListener(onClickListener);

            MainTab mainTab = mainTabs[i];
            // When logged in at build time, a long press on mine opens developer settings.
            if (mainTabs[i].isMineTab() && ApplicationController.isLoggedIn()) {
                tabViews[i].setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(getPackageName(), ApplicationController.getDevSettingActivityName()));
                        asBaseActivity().startActivity(intent);
                        return true;
                    }
                });
            } else if (mainTab != null && mainTab.isVideoTab() && isInitDone && ShortVideoTabHelper.isHit()) {
                currentTabIndex = i;
                currentTabIndex2 = i;
                initialTabIndex = i;
                isBackgroundPlaying = true;
            }
        }
        discoveryTabView.setOnClickListener(onClickListener);
        play.setOnClickListener(onClickListener);
        if (isSetPlayState) {
            MainDynamicTabImageView tabImageView = play.findViewById(R.id.tab_icon);
            tabImageView
                    .setDefaultResId(R.drawable.fx_main_tab_icon_play)
                    .setIconKey("tabbar")
                    .setIconGroup("3")
                    .refresh();
            boolean b = tabImageView.isDynamicApplied();
            MainDynamicTabTextView textView = play.findViewById(R.id.fa_tab_text);
            playTabText = textView;
            textView.setSelectedColor(R.color.fx_main_tab_text_color)
                    .setNormalColor(R.color.fx3_main_tab_bottom_text_default)
                    .setDarkColor(R.color.fx_main_tab_text_color_dark)
                    .setColorKey("tabbar")
                    .setColorGroup("3")
                    .setDynamicEnabled(b);
            textView.setText(R.string.fx_main_tab_paly_square);
        }
        homeViewModel = new MainPagerAdapter(this);
        homeViewModel.bindViewPager(this.findView(R.id.tab_viewpager));
        // Pager page changes go through onPageChanged and selectTab2, not onTabSelected.
        homeViewModel.init(isRestoredFromState, currentTabIndex, new LazyLoadViewPager.PageChangeAdapter() {
            @Override
            public void onPageSelected(int position, boolean fromUser) {
                super.onPageSelected(position, fromUser);
                Log.d("MainFrameActivity", "onPageSelected");
                onPageChanged(position);
                selectTab2(position);
            }
        }, new MainPagerAdapter.PageFragmentProvider() {
            @Override
            public Fragment onCreateFragment(Fragment fragment, int position) {
                Bundle bundle = fragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }

                // A pending game code goes to the first MainFramePage created and is then cleared.
                if (fragment instanceof MainFramePage) {
                    if (!TextUtils.isEmpty(gameCode)) {
                        bundle.putString("game_code", gameCode);
                        gameCode = null;
                    }
                } else if (fragment instanceof MsgCenterFragment && MainTabConfig.getInstance().imIndex >= 0) {
                    bundle.putInt("key_im_index", MainTabConfig.getInstance().imIndex);
                    bundle.putString("key_im_chat_from_kugou_id", MainTabConfig.getInstance().chatFromKugouId);
                    bundle.putString("key_im_chat_to_kugou_id", MainTabConfig.getInstance().chatToKugouId);
                    bundle.putInt("key_chat_type", MainTabConfig.getInstance().chatType);
                    MainTabConfig.getInstance().imIndex = -1;
                }
                return fragment;
            }
        });
        // Applies the starting tab once the pager is ready.
        onTabSelected(currentTabIndex);
    }

    private int getTabStyle(int position) {
        // 0 when the pager, the adapter or an ITabStyle page is missing.
        if (homeViewModel == null || homeViewModel.getAdapter() == null) return 0;
        Fragment fragment = homeViewModel.getAdapter().getItemFragment(position);
        if (fragment instanceof ITabStyle) {
            return ((ITabStyle) fragment).getStyle();
        }
        return 0;
    }

    /**
     * Stops when onTabSelected refuses. retryCount holds the last styled position: going from 0 to
     * 2 resets tab 0 to its plain icon, gives tab 2 its styled icon and stores 2.
     */
    private void selectTab(int position) {
        if (!onTabSelected(position)) {
            return;
        }
        onTabSwitch(position);
        int style = getTabStyle(position);
        if (this.retryCount != position) {
            TabIconHelper.setTabIcon(this.retryCount, (MainDynamicTabImageView) tabViews[this.retryCount].findViewById(R.id.tab_icon));
        }
        TabIconHelper.setTabIconWithStyle(position, (MainDynamicTabImageView) this.tabViews[position].findViewById(R.id.tab_icon), style);
        this.retryCount = position;
        if (mainTabStyleDelegate != null) {
            mainTabStyleDelegate.updateTab(position, style, style == 1, false);
        }
    }

    /**
     * Switches the bottom tabs to position, as a tap on that tab would.
     */
    public void switchTab(int position) {
        selectTab(position);
    }

    /**
     * Maps views to positions: live 0, mobile 1, love show 2, mine 3, play 4. The open-live view
     * is not a tab and runs recording or the live check instead.
     */
    private void onTabClick(View view) {
        int viewId = view.getId();
        boolean defaultTabSelected = false;
        if (viewId != R.id.main_bottom_tab_open_live) {
            //开播tab时不去记录
            currentTabIndex2 = this.homeViewModel == null ? 0 : this.homeViewModel.getCurrentIndex();
        }
        // Logged-out taps on mine skip the gray handling.
        boolean mineVisible = (!SessionState.isLoggedIn() && viewId == R.id.main_bottom_tab_mine);
        if (!mineVisible) {
            //UI灰度
            if (FAConstant.isUiGrayEnabled()) {
                boolean isHomeAllToGray = FAConstant.isHomePageAllToGray();
                if (isHomeAllToGray) {
                    //所有页面变灰
                    UiGrayTools.setViewGray(getWindow().getDecorView());
                } else if (viewId == R.id.main_bottom_tab_live) {
                    //直播列表首页变灰
                    UiGrayTools.setViewGray(getWindow().getDecorView());
                } else {
                    //返回正常
                    UiGrayTools.clearViewGray(getWindow().getDecorView());
                }
            }

        }
        if (viewId == R.id.main_bottom_tab_live) {
            selectTab(0);
        } else if (viewId == R.id.main_bottom_tab_love_show) {
            if (tabHelper != null) {
                tabHelper.reportTabIconClick();
            }
            if (!checkYoungMode(2)) return;
            selectTab(2);
        } else if (viewId == R.id.main_bottom_tab_mobile) {
            if (!checkYoungMode(1)) return;
            selectTab(1);
        } else if (viewId == R.id.main_bottom_tab_mine) {
            // Throttled so repeated taps on mine do not stack switches.
            if (!ClickThrottle.tryAcquire()) {
                return;
            }
            selectTab(3);
        } else if (viewId == R.id.main_bottom_tab_open_live) {
            if (isBackgroundMode) {
                DynamicEventReporter.onDynamicCreateClickEvent("5", String.valueOf(10));
                openRecordOpt();
            } else {
                startLiveCheck(1);
            }
        } else if (viewId == R.id.main_bottom_tab_play) {
            selectTab(4);
            StatisticsEvents.onEvent(this.getApplicationContext(), "fx_miniprogram_playcenter_index_click");
        }
        int tabViewId = MainTabHelper.getTabViewId();
        if (tabViewId > 0) {
            if (viewId == tabViewId && followTabTip != null) {
                followTabTip.onFollowTabClick();
            }
            HomeStatusTracker.getInstance(getApplication()).onTabClicked(viewId == tabViewId);
        }
        // True only for the play tab, since defaultTabSelected stays false.
        if (liveDelegate != null) {
            liveDelegate.setTabVisible(viewId == R.id.main_bottom_tab_play ? true : defaultTabSelected);
        }
    }

    public void startLiveCheck(int mode) {
        // Maintenance blocks with a short toast; otherwise the auth tip shows and the check is
        // counted.
        if (MaintenanceDelegate.isMaintenanceActive()) {
            FxToast.showShort(asBaseActivity(), MaintenanceDelegate.getMaintenanceTips());
            return;
        }
        showAuthTip(mode);
        StatisticsEvents.onEvent(asBaseActivity(), StatisticsEvents.START_LIVE_CHECK);
    }

    /**
     * Enter slides the bar up from its own height to 0; exit hides the shadow and slides it down
     * by its height. The widget runs them for 300 ms with a 5 dp offset.
     */
    private void initTabAnimator() {
        if (mainFrameHelper == null) {
            mainFrameHelper = new AnimatedPanel() {
                @Override
                public Animator createEnterAnimator() {
                    return ObjectAnimator.ofFloat(mainView, "translationY", mainView.getHeight(), 0.0F);
                }

                @Override
                public Animator createExitAnimator() {
                    if (bottomShadowView != null && bottomShadowView.getVisibility() == View.VISIBLE) {
                        bottomShadowView.setVisibility(View.GONE);
                    }

                    return ObjectAnimator.ofFloat(mainView, "translationY", 0.0F, mainView.getHeight());
                }

                @Override
                public void onShown() {
                    if (bottomShadowView != null && bottomShadowView.getVisibility() != View.VISIBLE) {
                        bottomShadowView.setVisibility(View.VISIBLE);
                    }

                    mainView.setTranslationY(0.0F);
                }

                @Override
                public void onHidden() {
                    mainView.setTranslationY(mainView.getHeight());
                }
            };
        }

        bottomTabWidget = new BottomTabWidget();
        bottomTabWidget.setAnimatorProvider(this.mainFrameHelper);
        bottomTabWidget.setDuration(300);
        bottomTabWidget.setOffset((float) DisplayUtils.dp2px(this, 5.0F));
    }

    /**
     * One second between allowed clicks, measured from the last allowed one: clicks at 5000, 5600
     * and 6100 ms are allowed, refused and allowed.
     */
    private boolean isClickAllowed() {
        long sysTime = SystemClock.elapsedRealtime();
        if (sysTime - lastClickTime < 1000) return false;
        lastClickTime = sysTime;
        return true;
    }

    /**
     * Deselects the old page found by currentTabIndex2, selects the new one, hands any pending
     * game code to a play-square page once, updates tab style and the pending dynamic tab, reports
     * both tab names and sets the menu card state: 2 on the mine tab, 0 elsewhere.
     */
    private void onPageChanged(int position) {
        if (homeViewModel == null) return;
        FragmentManager manger = getSupportFragmentManager();
        String old_tag = getPageTag(homeViewModel.getViewPagerId(), currentTabIndex2);
        Fragment old_fragment = manger.findFragmentByTag(old_tag);
        if (old_fragment != null && !old_fragment.isDetached()
                && (old_fragment instanceof TabStateCallback)) {
            ((TabStateCallback) old_fragment).setTabSelected(false);
        }

        String new_tag = getPageTag(homeViewModel.getViewPagerId(), position);
        Fragment new_fragment = manger.findFragmentByTag(new_tag);
        if (new_fragment != null && !new_fragment.isDetached()
                && (new_fragment instanceof TabStateCallback)) {
            ((TabStateCallback) new_fragment).setTabSelected(true);
        }
        if (new_fragment != null && !new_fragment.isDetached()
                && (new_fragment instanceof PlaySquareListener)) {
            if (!TextUtils.isEmpty(gameCode)) {
                ((PlaySquareListener) new_fragment).onGameCodeChanged(gameCode);
                gameCode = null;
            }
        }
        if (mainTabStyleDelegate != null && new_fragment != null && !new_fragment.isDetached()) {
            int style = getTabStyle(position);
            mainTabStyleDelegate.switchTab(position, style);
        }
        dispatchPendingDynamicTab();
        MainTab old_main_tab = homeViewModel.getTab(currentTabIndex2);
        MainTab new_main_tab = homeViewModel.getTab(position);
        if (old_main_tab != null && new_main_tab != null) {
            String name = getString(old_main_tab.getResourceName());
            String newName = getString(new_main_tab.getResourceName());
            FloatingLiveEventHelper.reportTabChange(name, newName);
        }
        if (menuCard != null && new_main_tab != null) {
            if (new_main_tab.isMineTab()) {
                menuCard.updateTabState(2);
            } else {
                menuCard.updateTabState(0);
            }
        }
    }

    /**
     * Also records the name in the adapter, so every lookup leaves a trace there.
     */
    private String getPageTag(int pageIndex, long pageId) {
        if (homeViewModel != null) {
            homeViewModel.recordFragmentName(pageIndex, pageId);
        }
        return MainPagerAdapter.makeFragmentName(pageIndex, pageId);
    }

    private void onTabSwitch(int position) {
        reportTabClick(position);
    }

    /**
     * Consumes the static flags once; after 300 ms it posts a sticky TitleEvent naming the normal
     * or hot dynamic tab, and being sticky it still reaches a subscriber that registers later.
     */
    private void dispatchPendingDynamicTab() {
        if (sPendingDynamicTab) {
            sPendingDynamicTab = false;
            String action = sOpenNormalDynamicTab ? "action_open_dynamic_tab" : "action_open_dynamic_hot_tab";
            delayHandler.postDelayed(() -> postDynamicTabEvent(action), 300L);
            sOpenNormalDynamicTab = false;
        }
    }

    private static void postDynamicTabEvent(String action) {
        EventBus.getDefault().postSticky(new TitleEvent(action));
    }

    /**
     * Returns false only for the login-required tab while logged out, after starting login.
     * Otherwise it reports the switch as tab text plus one-based position (position 3 gives
     * text-4), updates the status bar, refreshes on reselect or moves the pager, marks the bar,
     * fires the short-video event, updates tips and statistics and checks the maintenance page.
     */
    public boolean onTabSelected(int position) {
        String text = "";
        try {
            // A missing view or text leaves the label empty.
            TextView tabTextView = tabViews[position].findViewById(R.id.fa_tab_text);
            text = tabTextView.getText().toString();
        } catch (Throwable ignored) {

        }
        // 切离初始的短视频tab后，视为用户手动切换
        if (position != initialTabIndex) {
            if (isBackgroundPlaying) {
                pauseVideoPlayer();
            }
            isBackgroundPlaying = false;
            if (AppLog.printLog) {
                AppLog.debug("cjy_tabVideoAbTest", "当前切换不是短视频tab之后，认为用户手动操作切换tab");
            }
        }

        StatisticsEvents.onEvent(asBaseActivity(), "fx_main_tab_selected",
                text + "-" + String.valueOf(position + 1),
                SessionState.isLoggedIn() ? "1" : "0");
        if (homeViewModel != null && position == homeViewModel.getLoginRequiredIndex() && !SessionState.isLoggedIn()) {
            ApplicationController.startLogin(asBaseActivity(), 2);
            return false;
        }
        updateStatusBarStub(position);
        if (homeViewModel != null) {
            this.currentTabIndex2 = this.homeViewModel.getCurrentIndex();
            if (position == this.homeViewModel.getCurrentIndex()) {
                onTabReselected();
                dispatchPendingDynamicTab();
            } else {
                this.homeViewModel.setCurrentItem(position);
                updateDecorOverlay();
            }
            selectTab2(position);
            if (position == 1 && dynamicTabPending) {
                dynamicTabPending = false;
                EventBus.getDefault().post(new ShortVideoTabEvent(0));
            }
        }
        if (tabHelper != null) {
            tabHelper.setTabIndex(position);
        }
        TabStatHelper.report(position);
        UserSourceHelper.onTabChanged(position);
        initMainWebView();
        if (fansDelegate != null) {
            fansDelegate.setMineTabSelected(position == 3);
        }

        return true;
    }

    private Bundle pendingExtras;


    /**
     * Forced visibility wins. The stub hides on tabs 0 and 3, on 4 with the play tab, on 1 with
     * quality video on the mobile tab or video mode 1, and on 2 with the default tab, video mode 2
     * or the mode-1 quality case; it shows everywhere else.
     */
    private void updateStatusBarStub(int mode) {
        if (StatusBarStubHelper.isForceVisible()) {
            findView(R.id.status_bar_stub).setVisibility(View.VISIBLE);
            return;
        }
        if (mode == 3 ||
                (com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager.getInstance().isPlayGameShown() && mode == 4) ||
                (mode == 1 && ((com.zaltatro.dorvatia.modul.mainframe.quality.QualitySvHelper.isSvQualityEnabled() && com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.isEnabled()) ||
                        com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.getVideoMode() == 1)) ||
                (mode == 2 && (com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.isDefaultTab() || com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.getVideoMode() == 2 || (com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.getVideoMode() == 1 && com.zaltatro.dorvatia.modul.mainframe.quality.QualitySvHelper.isSvQualityEnabled() && com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.isEnabled()))) ||
                mode == 0) {
            findView(R.id.status_bar_stub).setVisibility(View.GONE);
        } else {
            findView(R.id.status_bar_stub).setVisibility(View.VISIBLE);
        }
    }

    private void selectTab2(int mode) {
        // Exactly one of the first four views, or five with the play tab, is selected; a mode
        // outside that range clears them all.
        final int tabCount = com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager.getInstance().isPlayGameShown() ? 5 : 4;
        for (int i = 0; i < tabCount; i++) {
            tabViews[i].setSelected(i == mode);
        }
    }

    private void dismissProgress() {
        isDialogShowing = false;
        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
            bindPhoneDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The auth helper sees every result first and super runs last. 4369: sub-flow results. 5703:
     * live check after login. 8465: splash activity return. 5704: task center after login. 5705:
     * replay of a held appointment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (authController != null) {
            authController.handleActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 4369) {
            if (data != null) {
                handleSubActivityResult(data, resultCode);
            }
        } else if (requestCode == 5703) {
            if (com.zaltatro.dorvatia.core.common.session.SessionState.isLoggedIn() || com.zaltatro.dorvatia.shortvideo.entry.EntryConfig.getInstance().isLogin()) {
                checkLiveTab();
            }
        } else if (requestCode == 8465) {
            // Result 1 hands back the clicked ad entity to handle here.
            if (resultCode == 1) {
                //广告页点击后的返回处理
                ISplashImageEntity splashImageEntity = data.getParcelableExtra("result_splash_entity");
                if (splashImageEntity != null) {
                    splashImageEntity.handleSplashClickEvent(asBaseActivity());
                }
            }
            // Finishes the splash after 100 ms unless it has already ended.
            if (!isSplashLocked) {
                mainHandler.removeCallbacks(showSplashTask);
                mainHandler.postDelayed(showSplashTask, 100);
            }
            // Stores how long the splash activity took; onAppReady ends the home timer with the
            // elapsed time minus this value when it is non-zero. Started at 10,000 and returned at
            // 14,500 stores 4,500.
            homeStartTime = SystemClock.elapsedRealtime() - adStartTime;
        } else if (requestCode == 5704) {
            //新任务中心的返回
            if (com.zaltatro.dorvatia.core.common.session.SessionState.isLoggedIn()) {
                Bundle b = new Bundle();
                b.putInt("KEY_ENTER_TASK_CENTER_SOURCE", 4);
                FARouterManager.getInstance().startActivity(this, 974662745, b);
            }
        } else if (requestCode == 5705) {
            if (com.zaltatro.dorvatia.core.common.session.SessionState.isLoggedIn() && savedState != null) {
                handleJumpParams(savedState);
            }
            savedState = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 4370: a web login by face; logged out shows the start dialog, another user the retry dialog,
     * and the id and nickname are saved for refreshDoubleStreamDialogs. 4372: a scan result;
     * logged out or another user saves it for later, the same user starts auth now. 4884: an
     * identity result opens the middle-state page for the same user.
     */
    private void handleSubActivityResult(Intent data, int resultCode) {
        if (resultCode == 4370) {
            String nickName = data.getStringExtra("KEY_NICK_NAME");
            long kugouId = data.getLongExtra("KEY_KUGOU_ID", 0);
            if (nickName == null) {
                return;
            }
            if (!com.zaltatro.dorvatia.core.common.session.SessionState.isLoggedIn()) {
                giftDialog = com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.createStartDialog(this, nickName, true, false);
            } else if (kugouId != 0 && kugouId != com.zaltatro.dorvatia.core.common.session.SessionState.getUserId()) {
                guideDialog = com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.createRetryDialog(this, nickName, true, false);
            }
            com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.userId = kugouId;
            com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.webLoginNickName = nickName;
            com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.startDoubleStream(this, data);
        } else if (resultCode == 4372) {
            RScanResultEntity scanResult = data.getExtras().getParcelable("key_r_auth_entity");
            if (scanResult != null) {
                if (!com.zaltatro.dorvatia.core.common.session.SessionState.isLoggedIn()) {
                    giftDialog = com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.createStartDialog(this, scanResult.nickName, false, false);
                    com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.scanResult = scanResult;
                } else {
                    if (com.zaltatro.dorvatia.core.common.session.SessionState.getUserId() != scanResult.kugouId) {
                        guideDialog = com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.createRetryDialog(this, scanResult.nickName, false, false);
                        com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.scanResult = scanResult;
                    } else {
                        //直接发送请求
                        showLoading();
                        startAuthFlow(scanResult);
                    }
                }
            }
        } else if (resultCode == 4884) {
            Bundle bundle = data.getExtras();
            AuthEntity authEntity = (AuthEntity) bundle.getParcelable("KEY_IDENTITY_ENTITY");
            long kugouId = bundle.getLong("KEY_IDENTITY_KUGOUID");
            if(authEntity != null) {
                if (!com.zaltatro.dorvatia.core.common.session.SessionState.isLoggedIn()) {
                    com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.createStartDialog(this, null, false, true);
                } else {
                    if (com.zaltatro.dorvatia.core.common.session.SessionState.getUserId() != kugouId) {
                        com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.createRetryDialog(this, null, false, true);
                    } else {
                        Intent intent = new Intent(ApplicationController.getContext(), AuthMiddleStateActivity.class);
                        intent.putExtra("auth_cert_info"
                                , (android.os.Parcelable) new CertificationEntity(authEntity.transactionId, authEntity.appCode));
                        intent.putExtra("auth_from_type", 6);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Copies the scan fields into an auth entity with retry off and starts it in mode 3; the
     * strategy is built once. Every callback hides the loading dialog; the CERTIFY scene gets its
     * own success and failure texts, and other failures show the server message or a default.
     */
    private void startAuthFlow(RScanResultEntity scanResult) {
        if (scanResult == null) return;
        com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity entity = new com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity();
        entity.transactionId = scanResult.transactionId;
        entity.accessToken = scanResult.accessToken;
        entity.scene = scanResult.scene;
        entity.channel = scanResult.channel;
        entity.isShowRetry = false;
        if(authStrategy == null) {
            authStrategy = new BaseAuthContext(this);
        }
        authStrategy.startByAuthEntity(entity, 3
                , new com.zaltatro.dorvatia.modul.authv2.strategy.AuthCallback() {
            @Override
            public void onSuccess() {
                hideLoading();
                if (scanResult != null &&
                        "CERTIFY".equals(scanResult.scene)) {
                    com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2.showConfirmDialog(asBaseActivity(), null, "认证成功，请在电脑完成后续操作",
                            getString(R.string.fa_common_ok), false, new com.zaltatro.dorvatia.allinone.common.utils.AlertDialogHelper.DialogClickListener() {
                                @Override
                                public void onOKClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancelClick(DialogInterface dialog) {

                                }
                            });
                }
            }

            @Override
            public void onFail(int authErrorCode, String authErrorMsg) {
                hideLoading();
                String hintInner = "";
                if(scanResult != null && "CERTIFY".equals(scanResult.scene)) {
                    hintInner = "认证失败，请根据电脑提示重新操作";
                } else if(TextUtils.isEmpty(authErrorMsg)){
                   hintInner = "请确保本人身份信息正确无误，若认证次数已用尽，请明日再试";
                } else {
                    hintInner = authErrorMsg;
                }
                com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2.showConfirmDialog(asBaseActivity(), null, hintInner,
                        getString(R.string.fa_common_ok), false, new com.zaltatro.dorvatia.allinone.common.utils.AlertDialogHelper.DialogClickListener() {
                            @Override
                            public void onOKClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialog) {

                            }
                        });
            }

            @Override
            public void onCancel() {
                hideLoading();
            }
        });
    }

    /**
     * The dialog is built on the first call and cached; every call shows the cached instance.
     */
    private void showLoading() {
        if(loadingDialog == null) {
            loadingDialog = new com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder(asBaseActivity(),
                    643111985)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true).create();
        }
        loadingDialog.show();
    }
    private void hideLoading() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs after login. A pending start dialog is dismissed first. A saved web-login id matching
     * the new user is cleared and the live start closed; a different id shows the retry dialog. A
     * saved scan result for the same user starts auth now and is cleared; otherwise the retry
     * dialog shows.
     */
    private void refreshDoubleStreamDialogs() {
        if(giftDialog != null) {
            giftDialog.dismiss();
            giftDialog = null;
        }
        if(com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.userId > 0) {
            if(com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.userId == com.zaltatro.dorvatia.core.common.session.SessionState.getUserId()) {
                //如果登录成功
                com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.userId = 0;
                if(guideDialog != null) {
                    guideDialog.dismiss();
                    guideDialog = null;
                }
                com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.closeLiveStart(this);
            } else {
                if(guideDialog == null) {
                    guideDialog = com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.createRetryDialog(this,
                            com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.webLoginNickName, true, false);
                } else {
                    guideDialog.show();
                }
            }
        }
        if(com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.scanResult != null) {
            if(com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.scanResult.kugouId == com.zaltatro.dorvatia.core.common.session.SessionState.getUserId()) {
                //登录后发起请求
                if(guideDialog != null) {
                    guideDialog.dismiss();
                    guideDialog = null;
                }
                showLoading();
                startAuthFlow(com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.scanResult);
                com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.scanResult = null;
            } else {
                if(guideDialog == null) {
                    guideDialog = com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.createRetryDialog(this,
                            com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper.webLoginNickName, true, false);
                } else {
                    guideDialog.show();
                }
            }
        }
    }

    public void refreshCurrentFragment(BaseActivity act, LazyLoadViewPager viewPager, PagerAdapter adapter) {
        // Finds the current page by its pager tag and asks it to refresh when it implements
        // DynamicCallback.
        if (viewPager != null && adapter != null) {
            int position = viewPager.getCurrentPosition();
            Fragment f = act.getSupportFragmentManager().findFragmentByTag(getPageTag(viewPager.getId(), position));
            if (f != null && !f.isDetached()) {
                if (f instanceof com.zaltatro.allinone.watch.dynamic.DynamicCallback) {
                    ((com.zaltatro.allinone.watch.dynamic.DynamicCallback)f).refreshDynamic();
                }
            }
        }
    }


    public void onEventMainThread(com.zaltatro.dorvatia.modul.mainframe.event.PageEvent event) {
        selectTab(event.position);
    }

    public void onEventMainThread(com.zaltatro.dorvatia.modul.mainframe.event.SignalEvent event) {
        if (!isPaused() && menuCard != null) {
            // The me page's side-menu button: the side list is bound into the card and the card opens.
            bindMineDelegate(menuCard);
            menuCard.switchStatus(MenuCard.STATUS_OPEN, true);
            menuCard.refresh();
        }
    }


    /**
     * Presses back, then kills this process.
     */
    public void onEventMainThread(com.zaltatro.dorvatia.core.modul.user.event.PlaceholderEvent event) {
        if (event == null) {
            return;
        }
        onBackPressed();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 监听tab切换事件
     */
    public void onEventMainThread(com.zaltatro.dorvatia.modul.mainframe.event.MainTabSwitchEvent event) {
        // A non-forced love-show switch clears isForeground; a visible switch also becomes
        // currentTabIndex.
        if (event == null) return;

        if (event.tabId == com.zaltatro.dorvatia.modul.mainframe.event.MainTabSwitchEvent.TAB_LOVESHOW_ID) {
            if (!event.forced) {
                isForeground = false;
            }
        }
        if (event.visible) {
            currentTabIndex = event.tabId;
        }
        onTabSelected(event.tabId);
    }

    public void onEventMainThread(final com.zaltatro.dorvatia.modul.mainframe.event.PlaySquareEvent event) {
        if (event == null) {
            return;
        }
        String action = event.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // With the play tab shown the routing waits 1.5 s; otherwise it opens the play square page
        // now.
        if ("playSquare".equalsIgnoreCase(action)) {
            if (com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager.getInstance().isPlayGameShown()) {
                if (mainHandler != null) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            routeToSource("1", event.getPayload());
                        }
                    }, 1500);
                }
            } else {
                routeToSource("1", event.getPayload());
            }
        }
    }

    @Override
    public boolean handleCustomKeyDown(int keyCode, KeyEvent event) {
        // Back handling in order: swallowed while an ad shows or a web dialog is up, closes an
        // open menu card, returns to tab 0 when configured, then needs a second press within 3 s
        // to leave. Presses at 10 s and 12 s leave; at 10 s and 14 s the second only shows the
        // toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backDisabled) {
                return true;
            }
            Fragment currentFragment = homeViewModel.getCurrentFragment();
            if (currentFragment instanceof com.zaltatro.dorvatia.modul.mainframe.helper.WebDialogHost) {
                if (((com.zaltatro.dorvatia.modul.mainframe.helper.WebDialogHost) currentFragment).isDialogShowing()) {
                    return true;
                }
            }
            if (!menuCard.isClosed()) {
                menuCard.close();
                return true;
            }
            if (com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig.isFxIsReturnToFirstPage() && getCurrentTab() != 0) {
                if (tabViews != null && tabViews.length > 0) {
                    onTabClick(tabViews[0]);
                }
                return true;
            }

            if ((System.currentTimeMillis() - lastBackPressTime) > 3000) {
                FxToast.show(this, R.string.fx_main_liveroom_hall_exit_app_tip, 3000, 0);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // With a floating window active the task goes to the back instead of closing the
                // page.
                if (com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager.getInstance().isFloatingActive()) {
                    moveTaskToBack(true);
                } else {
                    com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.SVipPacketTimer.getInstance().release();
                    onBackPressed();
                }
            }
            showMenuRedDot();
            return true;
        }
        return false;
    }

    @Override
    public com.zaltatro.dorvatia.modul.mainframe.widget.BottomTabWidget getTabWidget() {
        return this.bottomTabWidget;
    }

    public View getRootView() {
        return this.mainView;
    }
    private void reportTabClick(int index) {
        com.zaltatro.dorvatia.allinone.common.base.BaseActivity context = asBaseActivity();
        // Cases 1 and 2 mirror each other: the short-video statistics go to whichever of them the
        // mobile-tab flag does not use for the dynamics click, and only while isForeground.
        switch (index) {
            case 0:
                com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.tabHomeClick);
                break;
            case 1:
                if (com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.isEnabled()) {
                    com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, "fx_dynamics_home_tabbar_click");
                } else {
                    if (isForeground) {
                        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.tabShortVideoClick);
                        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, "fx_hmpg_shortvideo_tab_click");
                        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, "fx3_short_video_tab_home_show");
                        com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("MainFrameActivity","shortvideo tab show");
                    }
                }
                break;
            case 2:
                com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.tabMobileClick);
                com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, "fx3_tab_click_mobile");
                if (!com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager.isEnabled()) {
                    com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, "fx_dynamics_home_tabbar_click");
                } else {
                    if (isForeground) {
                        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.tabShortVideoClick);
                        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, "fx_hmpg_shortvideo_tab_click");
                        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, "fx3_short_video_tab_home_show");
                        com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("MainFrameActivity","shortvideo tab show");
                    }
                }
                break;
            case 3:
                com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(context, com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.tabMeClick);
                break;
        }
    }


    @Override
    public void refreshDynamic() {
        if (homeViewModel == null) {
            return;
        }
        refreshCurrentFragment(this, homeViewModel.getPager(), homeViewModel.getAdapter());
    }

    /**
     * Runs when the remote mode changes: marks initialized, repeats the security check on phones,
     * reapplies the web kernel and image timeout, notifies tabs unless a third-party login, parent
     * mode or young mode is on, and starts splash and protocol preparation.
     */
    public void onEventMainThread(com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore.ModeChangedEvent e) {
        this.initialized = true;
        boolean illegalViewTopFlag = com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig.isFxIllegalSystemSwitch() && com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.isPhone();
        if (illegalViewTopFlag) {
            if (DisplayUtils.isXposedDetected()) {
                showIllegalXposedDialog();
            }
        }

        updateWebViewMode();
        com.zaltatro.dorvatia.allinone.watch.browser.core.sonic.SonicCompat.attach(this);
        com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with(this).setThreshold(com.zaltatro.dorvatia.allinone.common.constant.FAConstant.getPictureTimeout());
        if (!(ApplicationController.isThirdPartyLogin() || (ParentModeHelper.isParentModeOn() || com.zaltatro.dorvatia.core.modul.user.youngmode.YoungModeHelper.isYoungMode()))) {
            notifyTabSelected(false);
        }

        com.zaltatro.dorvatia.splash.helper.SplashHelper.prepare();
        com.zaltatro.dorvatia.modul.mainframe.protocol.preload.ProtocolPreloader.start();
        com.zaltatro.dorvatia.core.common.http.ProtocolWhiteList.applyUrlConfig();
    }

    /**
     * A 42 dp square skip button at the top right, with a 42 dp top margin when the status bar
     * height is known and 22 dp when not, counting down the given duration. Tapping it ends the
     * splash at once and tells the entity it was skipped.
     */
    private void showSplashSkip(final ISplashImageEntity entity, long duration) {
        //跳过
        progressText = new ProgressTextView(this);
        progressText.setWidth(com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dpToPx(asBaseActivity(), 42.0F));
        progressText.setHeight(com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dpToPx(asBaseActivity(), 42.0F));
        progressText.setBackgroundResource(R.drawable.fx_bg_btn_skip);
        progressText.setGravity(Gravity.CENTER);
        progressText.setText("跳过");
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dpToPx(this, 14.0F));
        progressText.setPadding(0, 0, 0, 0);
        progressText.setTextColor(getResources().getColor(R.color.fa_white));
        progressText.setDuration(duration);
        progressText.startProgress();
        progressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle.tryAcquire1000ms();
                mainHandler.removeCallbacks(showSplashTask);
                showSplashOrMain(adFromLaunch);
                if (entity != null) {
                    entity.onSplashSkip(asBaseActivity());
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.setMargins(0, splashCountdown > 0 ? com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dpToPx(this, 42.0F) : com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dpToPx(this, 22.0F), com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dpToPx(this, 11.0F), 0);
        addContentView(progressText, layoutParams);
    }
    private boolean isUpgradeRequestPending;
    private FloatWindowControl linkMicEntry;
    private boolean canDispatch = true;
    private boolean isUpdateRequested;

    private void showKugouVipTips() {
        // Once per instance. The tip sits above the tab bar, 54 dp tall, 10 dp from each side and
        // pulled 5 dp down over the bar; close hides it and the task button asks for a random
        // room.
        if (this.isBeanFansChecked) {
            return;
        }
        StatisticsEvents.onEvent(asBaseActivity(), "fx3_home_page_show_kugou_vip_tips");
        this.isBeanFansChecked = true;
        this.bottomShadowView = getLayoutInflater().inflate(R.layout.fx_kugou_vip_tips_layout, null);
        RelativeLayout.LayoutParams layoutParamsN = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 54.0f));
        layoutParamsN.addRule(RelativeLayout.ABOVE, R.id.fx_main_tab_bar);
        layoutParamsN.setMargins(DisplayUtils.dp2px(this, 10.0f), 0, DisplayUtils.dp2px(this, 10.0f), -DisplayUtils.dp2px(this, 5.0f));
        this.blurLayout.addView(this.bottomShadowView, layoutParamsN);
        this.bottomShadowView.findViewById(R.id.fx_kugou_vip_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainFrameActivity.this.bottomShadowView != null) {
                    MainFrameActivity.this.bottomShadowView.setVisibility(View.GONE);
                    MainFrameActivity.this.bottomShadowView = null;
                }
            }
        });
        this.bottomShadowView.findViewById(R.id.fx_btn_do_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickHelper.isFastDoubleClick()) {
                    return;
                }
                StatisticsEvents.onEvent(MainFrameActivity.this.asBaseActivity(), "fx3_home_page_click_kugou_vip_tips");
                MainFrameActivity.this.requestKugouVipRoom();
            }
        });
        // An open popup is dismissed after 3 s.
        if (this.popupWindow != null) {
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainFrameActivity.this.dismissPopup();
                }
            }, 3000L);
        }
    }

    private void requestKugouVipRoom() {
        // isDeepLinkHandled blocks repeated requests while one is in flight; every reply clears
        // it.
        if (this.isDeepLinkHandled) {
            return;
        }
        this.isDeepLinkHandled = true;
        new RandomRoomProtocol(this).request(new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                handleRoomEntity((RandomRoomEntity) baseEntity);
            }

            private boolean isActivityGone() {
                return MainFrameActivity.this.asBaseActivity() == null || MainFrameActivity.this.asBaseActivity().isFinishing();
            }

            @Override
            public void onNetworkError() {
                MainFrameActivity.this.isDeepLinkHandled = false;
                if (isActivityGone()) {
                    return;
                }
                FxToast.showRes(MainFrameActivity.this.asBaseActivity(), R.string.fa_common_user_modul_no_network, 0);
            }

            @Override
            public void onFail(Integer numValueOf, String str) {
                MainFrameActivity.this.isDeepLinkHandled = false;
                if (isActivityGone()) {
                    return;
                }
                FxToast.show(MainFrameActivity.this.asBaseActivity(), str, 0);
            }

            public void handleRoomEntity(RandomRoomEntity randomRoomEntity) {
                MainFrameActivity.this.isDeepLinkHandled = false;
                if (isActivityGone()) {
                    return;
                }
                if (randomRoomEntity != null) {
                    // Mobile and PC rooms both enter with referer 2136; a reply with an entity
                    // removes the tip.
                    if (randomRoomEntity.isMoBileLive()) {
                        FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityFactory2.create(randomRoomEntity.getKugouId(), randomRoomEntity.getRoomId(), randomRoomEntity.getPhotoPath(), "")).isFromKugouVip(true).setLiveRoomType(LiveRoomType.MOBILE).setRefer(2136).enter(MainFrameActivity.this.asBaseActivity());
                    } else if (randomRoomEntity.isPcLive()) {
                        FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityFactory2.create(randomRoomEntity.getKugouId(), randomRoomEntity.getRoomId(), randomRoomEntity.getPhotoPath(), "")).isFromKugouVip(true).setRefer(2136).enter(MainFrameActivity.this.asBaseActivity());
                    }
                    if (MainFrameActivity.this.bottomShadowView != null) {
                        MainFrameActivity.this.bottomShadowView.setVisibility(View.GONE);
                        MainFrameActivity.this.bottomShadowView = null;
                    }
                }
            }
        });
    }

    private void requestKugouVipTask() {
        // firstResume is the in-flight flag here; every reply clears it. Not a first login sets
        // room type 4; a received task sets 5 and stores the entity as JSON; otherwise 6 and the
        // tip is shown.
        if (this.firstResume) {
            return;
        }
        this.firstResume = true;
        new KugouVipTaskProtocol(this).request(new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                handleTaskEntity((KugouVipTaskEntity) baseEntity);
            }

            @Override
            public void onNetworkError() {
                MainFrameActivity.this.firstResume = false;
            }

            @Override
            public void onFail(Integer numValueOf, String str) {
                MainFrameActivity.this.firstResume = false;
            }

            public void handleTaskEntity(KugouVipTaskEntity kugouVipTaskEntity) {
                MainFrameActivity.this.firstResume = false;
                if (kugouVipTaskEntity != null) {
                    if (!kugouVipTaskEntity.isFirstLogin()) {
                        SessionState.setRoomType(4);
                    } else if (kugouVipTaskEntity.isReceiveTask()) {
                        SessionState.setRoomType(5);
                        SpUtils.put(MainFrameActivity.this.asBaseActivity(), "KEY_KUGOU_VIP_DATA", new Gson().toJson(kugouVipTaskEntity));
                    } else {
                        SessionState.setRoomType(6);
                        MainFrameActivity.this.showKugouVipTips();
                    }
                }
            }
        });
    }

    private void requestMusicRankCheckIn() {
        // Needs the gray flag; isReceiverRegistered blocks overlapping requests and every reply
        // clears it. show 1 turns chat on, any other value off; a null result leaves it unchanged.
        if (!FAConstant.isGoldSongGrayEnabled()) {
            return;
        }
        if (this.isReceiverRegistered) {
            return;
        }
        this.isReceiverRegistered = true;
        SongRankApi.INSTANCE.loadCheckInMusic(new NetworkCallbacks.ObjectCallback<MusicRankCheckInResult>() {
            @Override
            public void onSuccess(MusicRankCheckInResult baseEntity) {
                handleCheckInResult(baseEntity);
            }

            public void handleCheckInResult(MusicRankCheckInResult musicRankCheckInResult) {
                MainFrameActivity.this.isReceiverRegistered = false;
                if (musicRankCheckInResult != null) {
                    if (musicRankCheckInResult.getShow() == 1) {
                        SessionState.setChatEnabled(true);
                    } else {
                        SessionState.setChatEnabled(false);
                    }
                }
            }

            @Override
            public void onFail(Integer numValueOf, String str) {
                MainFrameActivity.this.isReceiverRegistered = false;
            }

            @Override
            public void onNetworkError() {
                MainFrameActivity.this.isReceiverRegistered = false;
            }
        });
    }

    public void onEventMainThread(RemoteConfigStore.ConfigReadyEvent configReadyEvent) {
        AppLog.debug("colinnn", "ConfigReadyEvent");
        // Allows ads again, refreshes privacy points and the license, turns off web debugging
        // unless enabled, then starts class preloading with the package the flag picks and
        // refreshes the gray overlays.
        if (configReadyEvent != null) {
            this.canShowAd = true;
            notifyTabAdShown(false);
            PrivacyUtil.refreshRedPoints();
            ByteResourceManager.refreshLicense();
            if (!FAConstant.isH5ReleaseDebugEnabled()) {
                WebViewStrategy.applyWebViewDebugMode(this, false, true);
            }
        }
        ClassPreLoader.INSTANCE.setContext(getApplication()).setMode(FAConstant.getPreloadClassModeResult())
                .setExecutor(new PreLoadExecutor())
                .setCodeVersion(String.valueOf(AppFacade.getVersionCode()))
                .setGitVersion(AppFacade.getGitVersion()).setPreLoadListener(new PreLoadLogListener())
                .setClassDirPath(FAStoragePathUtil.getClsDir())
                .startPreload(FAConstant.isPreloadClassPackageTestEnabled() ? PreLoadPackage.KanMain
                        : PreLoadPackage.KanMainOld);
        refreshOverlays();
    }

    /**
     * The private isPaused field here marks that gray was applied by this code; it is a different
     * member from the isPaused() call used elsewhere. Tab bar gray is set or cleared, the splash
     * view follows its own flag, then the window overlay is updated.
     */
    public void refreshOverlays() {
        UiGrayTools.refreshGrayState();
        if (this.rootView == null) {
            return;
        }
        if (UiGrayTools.isTabBarGray()) {
            UiGrayTools.setViewGray(this.mainView);
            this.isPaused = true;
        } else if (this.isPaused) {
            UiGrayTools.clearViewGray(this.mainView);
        }
        if (UiGrayTools.isSplashGray()) {
            UiGrayTools.setViewGray(this.splashView);
        } else {
            UiGrayTools.clearViewGray(this.splashView);
        }
        updateDecorOverlay();
    }

    private void updateDecorOverlay() {
        // With the fallback on and the home tab showing, the whole window goes gray; otherwise
        // gray set earlier is cleared once.
        if (UiGrayTools.isGrayFallbackEnabled() && isOnHomeTab()) {
            UiGrayTools.setViewGray(getWindow().getDecorView());
            this.isPaused = true;
        } else {
            if (this.isPaused) {
                UiGrayTools.clearViewGray(getWindow().getDecorView());
                this.isPaused = false;
                return;
            }
        }
    }

    public void checkMineRedirect() {
        // The one-shot flag is cleared before the login check, so a logged-out first lite launch
        // does not redirect later.
        if (!LiteFeatureConfig.INSTANCE.isLiteFirstLogin()) {
            return;
        }
        LiteFeatureConfig.INSTANCE.setLiteFirstLogin(false);
        if (!SessionState.isLoggedIn()) {
            return;
        }
        ApplicationController.prepareMinePage((Context) this);
        ApplicationController.openMinePage(this);
    }

    public void onEventMainThread(StringEvent stringEvent) {
        if (stringEvent != null) {
            openFromSource(stringEvent.getText());
        }
    }

    private void routeToSource(String fromSource, String gameCode) {
        // With the play tab, switch to tab 4 and stash the game code for the play page; without
        // it, open the play square page carrying the source and code.
        if (MPSquareConfigManager.getInstance().isPlayGameShown()) {
            if (FAConstant.isUiGrayS()) {
                if (FAConstant.isHomePageAllToGray()) {
                    UiGrayTools.setViewGray(getWindow().getDecorView());
                } else {
                    UiGrayTools.clearViewGray(getWindow().getDecorView());
                }
            }
            this.currentTabIndex = 4;
            this.gameCode = gameCode;
            onTabSelected(4);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("from_source", fromSource);
        if (!TextUtils.isEmpty(gameCode)) {
            bundle.putString("game_code", gameCode);
        }
        FARouterManager.getInstance().startActivity(this, 648925488, bundle);
    }

    private void openFromSource(String str) {
        routeToSource(str, null);
    }

    private void updateWebViewMode() {
        // The remote kernel flag picks the QbSdk kernel or forces the system WebView, and the web
        // IPC layer is told the same.
        if (FAConstant.isKernelX5Enabled()) {
            QbSdk.unForceSysWebView();
        } else {
            QbSdk.forceSysWebView();
        }
        WebIPCUtil.updateX5Switch(FAConstant.isKernelX5Enabled());
    }

    public void onEventMainThread(final TagTypeInfo tagTypeInfo) {
        if (tagTypeInfo == null) {
            return;
        }
        // Template selection needs storage permission; it is requested when missing, and refusal
        // does nothing.
        if (PermissionHelper.hasStoragePermissions(this)) {
            TemplateSelectHelper.startSelect(this, tagTypeInfo.getTagTypeId());
        } else {
            PermissionHelper.requestPermissionType1(this, new PermissionAdapter.PermissionCallback() {
                @Override
                public void onAccept() {
                    TemplateSelectHelper.startSelect(MainFrameActivity.this, tagTypeInfo.getTagTypeId());
                }

                @Override
                public void onReject() {
                }
            });
        }
    }

    public void onEventMainThread(AnchorGuildAutoSignInfoEvent anchorGuildAutoSignInfoEvent) {
        if (anchorGuildAutoSignInfoEvent == null || isFinishing()) {
            return;
        }
        // Uses the configured sign-up URL or a built-in one and appends the live type, so type 2
        // adds ?liveType=2.
        String value = ConfigManager.getInstance().getValue(ApiUrls.ANCHOR_SIGN_UP_URL);
        if (TextUtils.isEmpty(value)) {
            value = "https://signup.service.example/m/staticPub/rmobile/signUp/views/index.html/signup/index";
        }
        if (!TextUtils.isEmpty(value)) {
            value = value + "?liveType=" + anchorGuildAutoSignInfoEvent.getType();
        }
        ApplicationController.openWebPage(this, value, false);
        StatisticsEvents.onEvent(this, "fx_jump_sign_contract_page");
        if (MobileLiveStaticCache.isLiveModeSpecial()) {
            StatisticsEvents.onEvent(this, "fx_game_live_click", "3");
        }
    }

    public void onEventMainThread(MainFrameEvent mainFrameEvent) {
        if (isFinishing()) {
            return;
        }
    }

    public void onEventMainThread(MarkerEvent markerEvent) {
        if (isFinishing()) {
            return;
        }
        // Reports after 3 s and 8 s on mainHandler, which onDestroy clears.
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                MainFrameActivity.reportStartupStat();
            }
        }, 3000L);
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                MainFrameActivity.reportHuaweiStat();
            }
        }, 8000L);
    }

    private static void reportStartupStat() {
        StartupReportHelper.getInstance().report(1);
    }

    private static void reportHuaweiStat() {
        HuaweiReportHelper.getInstance().report();
    }

    @Override
    public void onEventMainThread(UserStatusEvent userStatusEvent) {
        super.onEventMainThread(userStatusEvent);
        // Codes 257 and 258 both release a deferred upgrade request. Code 257 alone also loads a
        // pending song sheet, notifies dynamics and loads boss team info when none is held. Every
        // event notifies the tabs and upload cache.
        if (this.isUpgradeRequestPending && (userStatusEvent.code == 257 || userStatusEvent.code == 258)) {
            AppLog.debug("Update_fx", "触发登录,补充请求");
            UpdateChecker.checkUpdateWithOptions(this, false, false, true, false, this.upgradeExclusion);
            this.isUpdateRequested = true;
            this.isUpgradeRequestPending = false;
        }
        if (userStatusEvent.code == 257 && SongSheetController.getInstance().isPendingLoad()) {
            AppLog.debug("wdw", "登录成功加载。。。。。");
            SongSheetController.getInstance().loadSongSheet();
        }
        if (userStatusEvent.code == 257) {
            DynamicLoginHelper.onLogin();
        }
        MainFrameView mainFrameView = this.homeDelegate;
        if (mainFrameView != null) {
            mainFrameView.onLoginEvent(userStatusEvent);
        }
        if (userStatusEvent.code == 257 && BossTeamHelper.getTeamInfo() == null) {
            loadBossTeamInfo();
        }
        notifyTabSelected(true);
        notifyTabAdShown(true);
        SvUploadCacheHelper.getInstance().onLoginEvent(userStatusEvent);
        DynamicsUtils.onLoginChanged();
    }

    @Override
    public void onAppReady() {
        // Ends the cold-start timers and runs the first task batch; the second follows here only
        // if the splash has already ended, otherwise onSplashDone runs it.
        this.appReady = true;
        if (ApmDataEnum.APM_APP_COLD_START_TIME_NEW.isRunning()) {
            ApmDataEnum.APM_APP_COLD_START_TIME_NEW.end();
            StartupTimer.logAppEnd();
            TimeTracker.INSTANCE.finishTiming("FxApplication_start");
        }
        if (ApmDataEnum.APM_APP_COLD_START_HOME_TIME_NEW.isRunning()) {
            if (this.homeStartTime != 0) {
                ApmDataEnum.APM_APP_COLD_START_HOME_TIME_NEW.end(SystemClock.elapsedRealtime() - this.homeStartTime);
            } else {
                ApmDataEnum.APM_APP_COLD_START_HOME_TIME_NEW.end();
            }
        }
        WatchdogReporter.getInstance().finishColdStart();
        initDelayTasksPhase1();
        if (this.isSplashLocked) {
            initDelayTasksPhase2();
        }
    }

    public void onEventMainThread(DKAppDownloadUIEvent dKAppDownloadUIEvent) {
        if (dKAppDownloadUIEvent.show) {
            updateDownloadEntry(!isPaused(), dKAppDownloadUIEvent.animate);
        } else {
            setDownloadEntryVisible(false);
        }
    }

    public void onEventMainThread(TabStrategyOne tabStrategyOne) {
        if (isImmersive()) {
            return;
        }
        setDownloadEntryVisible(false);
    }

    private void setDownloadEntryVisible(boolean z) {
        updateDownloadEntry(z, false);
    }

    private void updateDownloadEntry(boolean z, boolean z2) {
        // Nothing without the flag. The float window is created on the first request to show; each
        // show places it at screen height minus status bar height, 2400 minus 80 gives 2320, and a
        // hide request dismisses it.
        if (!FAConstant.isDefaultTrueC()) {
            return;
        }
        if (this.downloadEntry == null) {
            if (z && this.rootView != null) {
                if (this.downloadEntry == null) {
                    this.downloadEntry = new DownloadFloatWindow();
                }
                this.downloadEntry.setOffsetY(DisplayUtils.getScreenHeight(ApplicationController.getContext()) - DisplayUtils.getStatusBarHeight(ApplicationController.getContext()));
                this.downloadEntry.show(this.rootView, z2);
                return;
            }
            return;
        }
        if (z && this.rootView != null) {
            this.downloadEntry.setOffsetY(DisplayUtils.getScreenHeight(ApplicationController.getContext()) - DisplayUtils.getStatusBarHeight(ApplicationController.getContext()));
            this.downloadEntry.show(this.rootView, z2);
        } else {
            this.downloadEntry.dismiss();
        }
    }

    private void stopDownloadEntry() {
        DownloadEntryView downloadEntryView = this.downloadEntry;
        if (downloadEntryView != null) {
            downloadEntryView.release();
        }
    }

    public void onEventMainThread(DownloadStateEvent downloadStateEvent) {
        if (downloadStateEvent.show) {
            updateLinkMicEntry(true, downloadStateEvent.animate);
        } else {
            setLinkMicEntryVisible(false);
        }
    }

    private void setLinkMicEntryVisible(boolean z) {
        updateLinkMicEntry(z, false);
    }

    private void updateLinkMicEntry(boolean z, boolean z2) {
        // Same rules as updateDownloadEntry, for the DownloadFloatView entry.
        if (!FAConstant.isDefaultTrueC()) {
            return;
        }
        if (this.linkMicEntry == null) {
            if (z && this.rootView != null) {
                if (this.linkMicEntry == null) {
                    this.linkMicEntry = new DownloadFloatView();
                }
                this.linkMicEntry.setOffsetY(DisplayUtils.getScreenHeight(ApplicationController.getContext()) - DisplayUtils.getStatusBarHeight(ApplicationController.getContext()));
                this.linkMicEntry.show(this.rootView, z2);
                return;
            }
            return;
        }
        if (z && this.rootView != null) {
            this.linkMicEntry.setOffsetY(DisplayUtils.getScreenHeight(ApplicationController.getContext()) - DisplayUtils.getStatusBarHeight(ApplicationController.getContext()));
            this.linkMicEntry.show(this.rootView, z2);
        } else {
            this.linkMicEntry.dismiss();
        }
    }

    private void stopLinkMicEntry() {
        FloatWindowControl floatWindowControl = this.linkMicEntry;
        if (floatWindowControl != null) {
            floatWindowControl.release();
        }
    }

    private void showParentModeToast(int i) {
        String string;
        int i2;
        // 1 shows the open toast with an icon unless parent mode is already on; 0 shows the close
        // toast; other values show nothing.
        if (i == 1) {
            if (ParentModeHelper.isParentModeOn()) {
                return;
            }
            string = getResources().getString(R.string.fx_parent_mode_switch_open_success);
            i2 = R.drawable.fx_liveroom_linkmic_icon_successlink_40x40;
        } else {
            if (i == 0) {
                string = getResources().getString(R.string.fx_parent_mode_switch_close_success);
                i2 = 0;
            } else {
                string = null;
                i2 = 0;
            }
        }
        if (!TextUtils.isEmpty(string)) {
            FxToast.show(this, string, 0, 1, i2, null);
        }
    }

    private long getCurrentUserId() {
        // Logged-in id, else a cached account id above 0, else -999 as the no-user value.
        if (SessionState.isLoggedIn()) {
            return SessionState.getUserId();
        }
        UserAccount account = UserHelper.getCachedAccount(this);
        if (account != null && account.getUserId() > 0) {
            return account.getUserId();
        }
        return -999L;
    }

    public boolean isYsActivity(Activity activity) {
        // Matches two activity simple names; any error counts as no match.
        if (activity == null) {
            return false;
        }
        try {
            String simpleName = activity.getClass().getSimpleName();
            if (!TextUtils.equals(simpleName, "YSContainerActivity")) {
                if (!TextUtils.equals(simpleName, "YSMainActivity")) {
                    return false;
                }
            }
            return true;
        } catch (Exception unused) {
            return false;
        }
    }
    private View tabBarView;
    private TextView miniProgramTitleView;
    private long lastTimestamp;
    private ExclusionTask pendantExclusion;
    private ExclusionTask tipExclusion;
    private ExclusionTask guideExclusion;
    private boolean upgradeInstallChecked;
    private boolean firstShow = true;
    private boolean pendingRefresh = false;
    private boolean videoEmptyReceived;
    private String pendingAction;
    private MineSideFunctionDelegate mineDelegate;

    public void onEventMainThread(ForegroundEvent event) {
        // Background stops the room socket and refreshes night mode; foreground starts the socket.
        // The floating live helper hears both.
        if (event != null && !event.isForeground) {
            NightModeManager.getInstance().refresh();
            LiveRoomSocketManager.getInstance().stop();
        } else if (event != null && event.isForeground) {
            LiveRoomSocketManager.getInstance().start();
        }
        FloatingLiveEventHelper.onForegroundChanged(event.isForeground);
    }

    public void onEventMainThread(ActiveToggleEvent event) {
        if (event == null) return;
        // Active starts the room feature listeners and closes official-live dialogs; inactive
        // stops them.
        if (event.active) {
            StarOcDialogAcitivty.dismissAll();
            PrInviteFansNoticeManager.INSTANCE.register();
            ExcellentManager.getInstance().start();
            BattleHelper.getInstance().start();
            ChorusInviteFragment.registerSocketListener();
            CartoonMsgHelper.getInstance().registerSocket();
            ZombieKillerSocketHelper.getInstance().subscribe();
        } else {
            ExcellentManager.getInstance().stop();
            BattleHelper.getInstance().stop();
            ChorusInviteFragment.unregisterSocketListener();
            CartoonMsgHelper.getInstance().unregisterSocket();
            ZombieKillerSocketHelper.getInstance().unsubscribe();
        }
    }

    public void onEventMainThread(ShowMarketGuideEvent event) {
        if (isImmersive())
            return;
        if (event != null) {
            MarketGuideDialog.tryShowDialog(this, event);
        }
    }

    private void loadBossTeamInfo() {
        // Skipped once loaded or while team info is held; failures are ignored.
        if (BossTeamHelper.isLoaded())
            return;
        if (BossTeamHelper.getTeamInfo() == null) {
            BossTeamApi.request(new EntityCallback<BossTeamInfoEntity>() {
                @Override
                public void onSuccess(BossTeamInfoEntity entity) {
                    saveBossTeam(entity);
                }

                public void saveBossTeam(BossTeamInfoEntity bossTeamInfoEntity) {
                    BossTeamHelper.setBossTeamInfo(bossTeamInfoEntity);
                }

                @Override
                public void onFail(Integer errorCode, String errorMsg) {

                }

                @Override
                public void onNetworkError() {

                }
            });
        }
    }

    private void initMainWebView() {
        // Called on each tab switch. With the remote switch off the maintenance page hides; on, it
        // is bound once and asked for server status, and a status change re-runs the status bar
        // and tab style for the current page.
        if (!RemoteConfig.isFxHomeStopServerEnable()) {
            if (maintenanceDelegate != null) {
                maintenanceDelegate.hideMaintenancePage();
            }
            return;
        }
        if (maintenanceDelegate == null) {
            maintenanceDelegate = new MaintenanceDelegate(this);
            maintenanceDelegate.bindView(findViewById(R.id.fx_main_webview_vs));
            maintenanceDelegate.setStatusListener(new MaintenanceDelegate.MaintenanceStatusListener() {
                @Override
                public void onStatusChanged(int status) {
                    if (homeViewModel != null) {
                        int position = homeViewModel.getCurrentItem();
                        updateStatusBarStub(position);
                        if (mainTabStyleDelegate != null) {
                            mainTabStyleDelegate.switchTab(position, getTabStyle(position));
                        }
                    }
                }
            });
        }
        maintenanceDelegate.requestStopServerInfo();
    }

    public void onEventMainThread(LaterLiveCountEvent event) {
        if (event != null) {
            if (isImmersive())
                return;
            int count = event.getCount();
            AppLog.info(FollowTabTipDelegate.TAG, "followCount:" + count + " show:" + event.getEnabled());
            if (followTabTip != null) {
                // Follow counts show unless the user is on the live tab; a disabled event clears
                // them.
                if (event.getEnabled()) {
                    int LiveIndex = MainTabHelper.getLiveTabIndex();
                    boolean onLiveTab = LiveIndex >= 0 && homeViewModel != null && homeViewModel.getCurrentItem() == LiveIndex;
                    if (!onLiveTab)
                        followTabTip.onFollowCountChanged(event);
                } else {
                    followTabTip.clearFollowCount();
                }
            }
        }
    }

    public void onEventMainThread(DynamicsDetailEntity.MessageEntranceEntity event) {
        if (event != null) {
            if (isImmersive()) {
                return;
            }
            if (followTabTip != null)
                followTabTip.onDynamicCountChanged(event);
        }
    }

    public void onEventMainThread(RoomFansEvent roomFansEvent) {
        if (roomFansEvent != null) {
            if (isImmersive())
                return;
            // Re-evaluates gift animation downloads with the same restricted-or-whitelisted rule
            // used at start-up.
            AnimationDownloadManager.getInstance().setCanDownload(!ConstantConfig.getInstance().isDownloadRestricted()
                    || ConstantConfig.getInstance().isDownloadWhitelisted());
        }
    }

    public void onEventMainThread(JsonPayloadEvent event) {
        if (event != null) {
            if (isImmersive()) {
                return;
            }
            HomeDialogHelper.checkSilentDonorSource(event.payload);
        }
    }

    public void onEventMainThread(AuthEntity2 authEntity) {
        if (authEntity != null) {
            if (isImmersive()) {
                return;
            }
            // Needs login and no live in progress; reopens this page without reselecting the tab,
            // then starts auth.
            if (!SessionState.isLoggedIn()) {
                ApplicationController.startLogin(this);
                return;
            }
            // 正在开播
            if (!MobileLiveStaticCache.isBeginLiveNull()) {
                FxToast.showToast(this, "你正在开播中");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_KEY_NOT_REFRESH", true);
            FARouterManager.getInstance().startActivity(this, 643111985, bundle);

            if (authController == null) {
                authController = new AuthHelper(asBaseActivity());
            }
            authController.start();
        }
    }

    public void onEventMainThread(ShortVideoEvent event) {
        // Posts the refresh only when the switch to tab 3 succeeded.
        if (onTabSelected(3)) {
            EventBus.getDefault().post(new DynamicRefreshEvent());
        }
    }

    public void onEventMainThread(MainHomePendantClickEvent event) {
        if (isImmersive()) {
            return;
        }
        if (event == null || TextUtils.isEmpty(event.getUnifiedUrl())) {
            return;
        }
        try {
            // The URL arrives encoded and is decoded before opening; decode errors are logged.
            String url = new String(StringCodec.decode(event.getUnifiedUrl()));
            SplashHelper.open(this, url, 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showStarPlanDialog() {
        if (isFinishing()) {
            return;
        }

        View tips = null;
        // Logged in with user info shows the account dialog with avatar, name and account;
        // otherwise a tips dialog. OK logs out any user and opens login for 5703, cancel runs the
        // live check; TabStatHelper is told while it shows.
        if (SessionState.isLoggedIn() && SessionState.getUserInfo() != null)
        // 登录对话框
        {
            tips = View.inflate(this, R.layout.fx_starplan_login_dialog, null);
            ImageView headPic = (ImageView) tips.findViewById(R.id.fx_login_dialog_headiv);
            TextView name = (TextView) tips.findViewById(R.id.fx_login_dialog_name);
            TextView kugouid = (TextView) tips.findViewById(R.id.fx_login_dialog_kugouid);
            UserInfoWrapper userInfo = SessionState.getUserInfo();
            ImageLoader.with2(this).buildRequest(ImageUrlHelper.resize(userInfo.getUserLogo(), "400x400")).placeholder(R.drawable.fa_default_user_circle).size(-1, -1).asCircle().into(headPic);
            name.setText(userInfo.getNickName());
            kugouid.setText(userInfo.getUserName());
        }
        // 提示对话框
        else {
            tips = View.inflate(this, R.layout.fx_starplan_tips_dialog, null);
        }

        Dialog starPlanDialog = DialogUtils2.showCustomDialog(this, tips, R.id.fx_login_dialog_ok, R.id.fx_login_dialog_close, 0, 0, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialogInterface) {
                if (SessionState.isLoggedIn()) {
                    UserHelper.logout(MainFrameActivity.this);
                    ApplicationController.logout(asBaseActivity());
                }
                ApplicationController.startLoginDialog(MainFrameActivity.this, 5703);
                dialogInterface.dismiss();

            }

            @Override
            public void onCancelClick(DialogInterface dialogInterface) {
                checkLiveTab();
                dialogInterface.dismiss();
            }
        });
        starPlanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TabStatHelper.setDialogShowing(false);
            }
        });
        TabStatHelper.setDialogShowing(true);
    }

    public boolean isFirstTabSelected() {
        return homeViewModel != null && homeViewModel.getCurrentItem() == 0;
    }

    public int getCurrentTab() {
        // Before the pager exists this falls back to getDefaultTab.
        return homeViewModel != null ? homeViewModel.getCurrentItem() : getDefaultTab();
    }

    /**
     * 获取默认 tab
     */
    public int getDefaultTab() {
        // 1 only for the express edition with both gray and lite-diff flags off; otherwise 0.
        if (ExpressEdition.isExpressEdition() && !FAConstant.isUiGrayS()&&!LiteFeatureConfig.INSTANCE.getEnableLiteDiff2()) {
            return 1;
        } else {
            return 0;
        }
    }

    private void checkUpgradeInstall() {
        // Once per instance. A stored version equal to the current one reports startRate(false)
        // with the update type, a lower one reports startRate(true); the key is removed only when
        // the current version was readable. Stored 500 and current 501 reports true.
        if (upgradeInstallChecked) return;
        upgradeInstallChecked = true;
        try {
            int oldCode = SpUtils.get(this, "sp_upgrade_version", Integer.valueOf(0));
            if (oldCode > 0) {
                int newVersionCode = DisplayUtils.getAppVersionCode(this);
                if (newVersionCode > 0) {
                    if (newVersionCode == oldCode) {
                        ApmDataEnum.APM_APP_UPGRADE_INSTALL_RATE.startRate(false);
                        ApmDataEnum.APM_APP_UPGRADE_INSTALL_RATE.addParams("para", String.valueOf(UpdateUtil.updateType));
                        ApmDataEnum.APM_APP_UPGRADE_INSTALL_RATE.end();
                    } else if (newVersionCode > oldCode) {
                        ApmDataEnum.APM_APP_UPGRADE_INSTALL_RATE.startRate(true);
                        ApmDataEnum.APM_APP_UPGRADE_INSTALL_RATE.end();
                    }
                    SpUtils.remove(this, "sp_upgrade_version");
                }
            }
        } catch (Exception e) {
        }
    }


    private void startNativeDetect() {
        Log.d("tag2", "startNativeDetect");
        // Needs the remote switch, the hook config and an available detector.
        if (RemoteConfig.isFxNativeMemDetectEnable() && NativeHookConfig.getInstance().isEnabled() && NativeMemoryDetector.getInstance().isAvailable()) {
            NativeMemoryDetector.getInstance().start(MainFrameActivity.this, false, false, false);
        }
    }

    private void updateMiniProgramTitle() {
        if (miniProgramTitleView != null) {
            miniProgramTitleView.setText(MPSquareConfigManager.getPlayGameName());
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // On UI-hidden or background trim levels the refresh helper runs.
        if (level == TRIM_MEMORY_UI_HIDDEN || level == TRIM_MEMORY_BACKGROUND) {
            RefreshHelper.refresh();
        }
    }

    private void bindMineDelegate(View viewStub) {
        // Built once, bound to the view and the menu card, then refreshed.
        if (mineDelegate != null || viewStub == null) {
            return;
        }
        mineDelegate = new MineSideFunctionDelegate(this,null,false);
        mineDelegate.bindView(viewStub);
        mineDelegate.bindMenuCard(menuCard);
        mineDelegate.refresh();
    }

    private void hideMineDelegate() {
        if (mineDelegate != null)
            mineDelegate.refresh();
    }

    public void showMenuRedDot() {
        if (menuCard != null) {
            menuCard.showRedDot(1, true);
        }
    }



    public void onEventMainThread(NewTaskRewardVideoEvent event) {
        // Only positive task ids; the reward video delegate comes from the registered task center
        // adapter and errors are logged.
        if (event != null && event.taskId > 0) {
            try {
                TaskCenterAdapter adapter = AdapterRegistry.getInstance().getTaskCenter();
                TaskCenterGetRewardBO bo = new TaskCenterGetRewardBO()
                                .setEntranceType(event.entranceType)
                                .setTaskId(event.taskId);
                IRewardVideoDelegate delegate = adapter.getRewardVideoDelegate(ApplicationController.getTopActivity(), bo, 0);
                if (delegate != null) {
                    delegate.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 是否在首页
     */
    public boolean isOnHomeTab() {
        // Home-page gray counts as being on the home tab; otherwise pager item 0, or 0 with no
        // pager.
        boolean isGrey0 = UiGrayTools.isHomePageAllGray();
        if (isGrey0) {
            return true;
        } else {
            return (homeViewModel != null ? homeViewModel.getCurrentItem() : 0) == 0;
        }
    }


    private void openRecordOpt() {
        // Logged-out users go to login; otherwise recording opens when the helper exists, which
        // initBottomTabs builds only with the image tab gate open.
        if (SessionState.isLoggedIn()) {
            if (recordOptHelper != null)
                recordOptHelper.open(false, 4);
        } else {
            ApplicationController.startLogin(this);
        }
    }

    public void onEventMainThread(UserRecordSnapshot event) {
        if (isImmersive())
            return;

        // For a positive user id, kind 1 posts a counter of 1 and kind 2 a counter of 0; other
        // kinds post nothing.
        if (event != null && event.getUserid() > 0) {
            FollowCounter counter = new FollowCounter();
            counter.setLastTime(event.getUserid());
            if (event.getKind() == 1) {
                counter.setCount(1);
                EventBus.getDefault().post(counter);
            } else if (event.getKind() == 2) {
                counter.setCount(0);
                EventBus.getDefault().post(counter);
            }
        }
    }

    public boolean isInLiveTab() {
        // True only when not paused and the current page is MainHomeFragment with its live tab
        // selected.
        if (isPaused()) {
            return false;
        }
        MainPagerAdapter viewModel = homeViewModel;
        if (viewModel == null) {
            return false;
        }
        boolean isHome = viewModel.getCurrentFragment() instanceof MainHomeFragment;
        boolean isLiveTab = false;
        if (viewModel.getCurrentFragment() instanceof MainHomeFragment) {
            isLiveTab = ((MainHomeFragment)viewModel.getCurrentFragment()).isLiveTabSelected();
        }
        return isHome && isLiveTab;
    }

    public void onEventMainThread(VideoEmptyEvent videoEmptyEvent) {
        // With the short-video hit, an empty video list hides the bottom area through
        // pauseVideoPlayer.
        if (videoEmptyEvent != null && ShortVideoTabHelper.isHit() && !isFinishing()) {
            videoEmptyReceived = true;
            pauseVideoPlayer();
        }
    }

    private void pauseVideoPlayer() {
        // Refreshes the tabs and hides the bottom area in homeDelegate.
        if (homeDelegate != null) {
            homeDelegate.refreshTabs();
            homeDelegate.setBottomVisible(false);
        }
    }

    public boolean isVideoPageActive() {
        return ShortVideoTabHelper.isHit();
    }

    private void emptyInit() {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Watches every activity while this page lives: the floating switch follows whether the
     * activity under the resumed one is this page, and two named container activities get a
     * floating back button.
     */
    private class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        FloatingBackButton helper = null;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            List<WeakReference<Activity>> stack = AppFacade.getActivityStack();
            // Turned off first, then on only if the second entry from the top is this page; a
            // stack of this page then a room turns it on, while fewer than two entries leave it
            // off.
            FALiveFloatManager.getInstance().setFloatingSwitchOn(false);
            if (stack == null || stack.isEmpty() || stack.size() < 2) {
                return;
            }
            WeakReference<Activity> target = stack.get(stack.size() - 2);
            if (target.get() == null) {
                return;
            }
            if (target.get() instanceof MainFrameActivity) {
                FALiveFloatManager.getInstance().setFloatingSwitchOn(true);
            }
        }


        @Override
        public void onActivityPostResumed(Activity activity) {
            if (!isYsActivity(activity)) return;

            // The button is built once and shown after layout; otherwise a showing one is hidden.
            if (WebProcessSwitch.canShowBackButton() && canUseHelper()) {
                View root = activity.findViewById(android.R.id.content);
                if (root != null)
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (helper == null) {
                                    helper = new FloatingBackButton(activity);
                                }
                                helper.show();
                            } catch (Exception e) {

                            }
                        }
                    });

            } else {
                if (helper != null && helper.isShowing()) {
                    helper.hide();
                }
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Stopping such an activity hides and drops the button, as destroying it does below.
            if (!isYsActivity(activity)) return;
            if (helper != null) {
                helper.hide();
                helper = null;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (!isYsActivity(activity)) return;
            if (helper != null) {
                helper.hide();
                helper = null;
            }
        }
    }
}
