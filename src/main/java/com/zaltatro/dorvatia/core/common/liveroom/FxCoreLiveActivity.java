/*
 * Works as a routing screen with no layout of its own: it reads how it was launched, starts the
 * screen the user should land on, and finishes itself. Launches that carry an "extra_datas"
 * bundle, such as those from buildIntentWithExtras or the static build*Bundle helpers, are handled
 * as notification clicks and routed by their "extra_action" and room fields. Launches that carry a
 * data URI go through handleUri, which dispatches on the "action" query parameter of app-scheme or
 * http URIs on the primary host, and on the "dorvatia2" scheme. URIs it does not handle fall back
 * to the main screen. The URI is kept in a field so that a login event delivered through EventBus
 * can run handleUri again, and the EventBus registration made in onCreate is undone in onDestroy.
 */
package com.zaltatro.dorvatia.core.common.liveroom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.FloatingBackButton;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.OrientationUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.SocketRefer;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.RoomEnterHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.IMChatDiversionParams;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.RecentVisitorDiversionParams;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.stats.DiversionStats;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.browser.helper.JavascriptMessageHelper;
import com.zaltatro.dorvatia.core.modul.user.event.ExitAppEvent;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.loveshow.entity.OpusInfo;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListConfigEntity;
import com.zaltatro.dorvatia.modul.mainframe.protocol.DeeplinkProtocol;
import com.zaltatro.dorvatia.push.entity.PushMsg;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.fx.ums.report.UmsReporter;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直播间中转页面
 */
@PageInfoAnnotation(id = 128795987)
public class FxCoreLiveActivity extends Activity {
    /**
     * Deeplink prefix of the form "<appName>://<primaryHost>?action=", built once from AppConfig
     * when the class loads; the action name follows directly after it.
     */
    public static final String actionPrefix = AppConfig.getAppName() + "://" + AppConfig.getPrimaryHost() + "?action=";
    /**
     * Same prefix with a slash before the query, "<appName>://<primaryHost>/?action=", for links
     * written in that form.
     */
    public static final String actionPrefixWithSlash = AppConfig.getAppName() + "://" + AppConfig.getPrimaryHost() + "/?action=";
    /**
     * Plain http form of the prefix on the primary host. handleUri also accepts "http" as a scheme
     * when the host matches.
     */
    public static final String httpActionPrefix = "http://" + AppConfig.getPrimaryHost() + "/?action=";
    /**
     * The launch URI waiting to be routed. onCreate sets it only on the non-bundle path, and
     * handleUri reads it both then and again when a login event arrives. On the bundle path it
     * stays null, so a replay goes straight to the fallback.
     */
    private Uri pendingUri;

    /**
     * Builds an explicit intent whose bundle is read by the "extra_datas" branch of onCreate. A
     * non-Activity context, such as a service or the application, cannot start an activity into an
     * existing task, so FLAG_ACTIVITY_NEW_TASK is added in that case. "extra_homepage" travels
     * with it but is not read in this class.
     */
    public static Intent buildIntentWithExtras(Context from, boolean isHomePage, Bundle extras) {
        Intent intent = new Intent(from, FxCoreLiveActivity.class);
        if (!(from instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_datas", extras);
        intent.putExtra("extra_homepage", isHomePage);
        return intent;
    }

    /**
     * Builds an ACTION_VIEW intent for a deeplink string, which onCreate routes through handleUri.
     * setPackage keeps the intent inside this app even if other apps declare the same scheme.
     * Uri.parse does not validate, so a malformed string still produces an intent and falls
     * through to the default route.
     */
    public static Intent buildViewIntent(Context from, boolean isHomePage, String data) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!(from instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(data));
        intent.setPackage(from.getPackageName());
        intent.putExtra("extra_homepage", isHomePage);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate; keep this order when editing.
        OrientationUtils.fixOrientation(this);
        super.onCreate(savedInstanceState);
        Log.d("LaunchFlow", "FxCoreLiveActivity onCreate");

        // Before the privacy agreement is accepted, nothing from the intent is acted on: the user
        // is sent to the home screen with the plain open-app bundle, and the method returns before
        // the EventBus registration below.
        if (!LiveBaseManager.getInstance().haveAgreedPrivacy()) {
            //隐私政策尚未同意，不应该在这里接收推送传递过来的点击信息
            startHomeActivity(buildOpenAppBundle());
            finish();
            return;
        }

        // Registration lets the two onEventMainThread handlers receive login and exit events while
        // this screen is alive; onDestroy removes it.
        EventBus.getDefault().register(this);

        try {
            Intent intent = getIntent();
            String msgId = intent.getStringExtra("KEY_FROM_NOTIFICATION_ID");
            boolean isPassThrough = intent.getBooleanExtra("KEY_FROM_NOTIFICATION_PASSTHROUGH", false);
            // A non-empty notification id means the launch came from a push, so the push service
            // is initialised first. Pass-through pushes also report the parcelled PushMsg and a
            // custom-message click.
            if (!TextUtils.isEmpty(msgId)) {
                initPushService(this);
                if (isPassThrough) {
                    PushMsg pushMsg = intent.getParcelableExtra("KEY_PUSH_MSG_ENTITY");
                    UmsReporter.reportEvent("fx_push_click", pushMsg);
                    reportCustomMessageClick(this, msgId);
                }
            }

            // Two launch modes: an "extra_datas" bundle (notification-style routing) or, failing
            // that, the intent data URI (deeplink routing).
            if (intent.hasExtra("extra_datas")) {
                Bundle extras = intent.getBundleExtra("extra_datas");
                //推送类型
                String pushType = extras.getString("KEY_FROM_NOTIFICATION_TYPE");
                //推送action
                String pushAction = extras.getString("extra_action");

                String roomId = extras.getString("KEY_ROOMID");
                // Push types "370" and "371" report an operational click, and only when they carry
                // an action UUID. Every other type goes to handlePushClick, which itself ignores
                // intents without a message id or a "KEY_PUSH_MSG_ID" extra.
                if (TextUtils.equals(pushType, "370") || TextUtils.equals(pushType, "371")) {
                    String actionUuid = extras.getString("KEY_FROM_NOTIFICATION_ACTIONUUID");
                    if (!TextUtils.isEmpty(actionUuid)) {
                        //类型为 营销推送
                        StatisticsEvents.onEvent(this, "fx_operationa_push_click", actionUuid);
                    }
                } else {
                    //如果本身tag为空，则不用上报点击
                    handlePushClick(intent, msgId);
                }

                // This action bypasses all room handling below and hands the whole bundle to the
                // home screen.
                if (TextUtils.equals("action_enter_room_by_dynamic", pushAction)) {
                    //动态消息跳转至家庭页dynamic页面
                    startHomeActivity(extras);
                    finish();
                    return;
                }

                // The first two actions only send a statistic and then fall through to room entry
                // below. The forecast-dialog, IM and recent-visitor actions return without
                // reaching it. The record-menu action, when allowed, also falls through to room
                // entry.
                if (TextUtils.equals("action_open_h5", extras.getString("extra_action"))) {
                    StatisticsEvents.onEvent(this, "fx3_h5_notice_click");
                } else if (TextUtils.equals("action_open_collection", extras.getString("extra_action"))) {
                    StatisticsEvents.onEvent(this, "fx3_collection_notice_click");
                } else if (TextUtils.equals("KEY_LIVE_FORECAST_DIALOG", extras.getString("extra_action"))) {
                    // When forecasts are not allowed, the launch is dropped and only this screen
                    // closes.
                    if (!canShowForecast()) {
                        finish();
                        return;
                    }
                    // Returns without finish(): the dialog stays on this activity, and its buttons
                    // or a missing title and content close it.
                    showLiveForecastDialog(extras);
                    return;
                } else if (TextUtils.equals("KEY_OPEN_RECORD_MENU", extras.getString("extra_action"))) {
                    if (!canShowForecast()) {
                        finish();
                        return;
                    }
                    StatisticsEvents.onEvent(LiveBaseManager.getInstance().getApplication(), "fx_forecast_push_click");
                } else if (TextUtils.equals("action_open_im_msg_home", extras.getString("extra_action"))) {
                    // The current user's id is passed as the sender. Inside handleImChat, that id
                    // equals SessionState.getUserId(), so an in-room chat opens with
                    // ChatEnterParams and not with the viewer entity.
                    handleImChat(extras, SessionState.getUserId(), extras.getLong("key_im_target_kugou_id", 0L));
                    return;
                } else if (TextUtils.equals("action_open_recent_visitor_page", extras.getString("extra_action"))) {
                    openRecentVisitorPage(this, extras);
                    return;
                }

                // Without a room id the bundle itself decides the target. Referer 603 is written
                // into the bundle before it is handed to enterRoomByBundle, overwriting any value
                // already there.
                if (TextUtils.isEmpty(roomId)) {
                    extras.putInt("KEY_FROM_OUT_REFERER", 603);
                    RoomEnterHelper.enterRoomByBundle(this, extras);
                    finish();
                } else {
                    int streamType = extras.getInt("KEY_ROOM_STREAM_TYPE", 2);
                    int liveaMode = extras.getInt("KEY_ROOM_LIVE_MODE", 0);
                    // A referer already in the bundle is kept only if it is zero or positive.
                    // Example: absent gives -1, so 603 is used; 0 stays 0; 17 stays 17.
                    int outReferer = extras.getInt("KEY_FROM_OUT_REFERER", -1) >= 0 ? extras.getInt("KEY_FROM_OUT_REFERER", -1) : 603;
                    Source source = null;
                    // Push type "376" overrides both the referer and the Source, whatever the
                    // bundle held.
                    if (TextUtils.equals(pushType, "376")) {
                        outReferer = 2447;
                        source = Source.FANS_CALL_ENTER_ROOM_FORM_PUSH;
                    }
                    // Push type "520" with a "KEY_URL" enters the room and asks it to open the
                    // decoded URL afterwards. Without a URL it drops to the ordinary enterRoom
                    // call below.
                    if (TextUtils.equals(pushType, "520")) {
                        String url = extras.getString("KEY_URL");
                        if (!TextUtils.isEmpty(url)) {
                            url = URLDecoder.decode(url, "UTF-8");
                            Map<String, Object> args = new HashMap<>();
                            args.put("KEY_ENTER_ROOM_OPEN_H5_TARGET_URL", url);
                            RoomEnterHelper.enterRoomWithParams(this, roomId, streamType, liveaMode, msgId, pushType, outReferer, source, false, null, args);
                            finish();
                            return;
                        }
                    }
                    RoomEnterHelper.enterRoom(this, roomId, streamType, liveaMode, msgId, pushType, outReferer, source);
                    finish();
                }
            } else {
                // No bundle, so the data URI is stored in the field before routing, which lets a
                // later login event replay it.
                pendingUri = intent.getData();
                handleUri();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Forecast screens are always refused when AppRuntime.isKuwoApp() is true; otherwise
     * LiveBaseManager decides.
     */
    private boolean canShowForecast() {
        if (AppRuntime.isKuwoApp()) {
            return false;
        }

        return LiveBaseManager.getInstance().canShowLiveForecast();
    }

    /**
     * Shows a confirm dialog built from the forecast title and content. With both absent there is
     * nothing to show, so the screen simply closes. Either button finishes the activity.
     */
    private void showLiveForecastDialog(Bundle args) {
        final String title = args.getString("KEY_LIVE_FORECAST_TITLE");
        final String content = args.getString("KEY_LIVE_FORECAST_CONTENT");
        if (title == null && content == null) {
            finish();
            return;
        }
        DialogUtils2.showConfirm(this, title, content, "开播", "取消", false, new DialogUtils.DialogClickListener() {

            @Override
            public void onOKClick(DialogInterface dialog) {
                // The confirm button may start the record menu only if AppRuntime.isKuwoApp() is
                // true, or if the mobile-live studio is not the current activity and
                // MobileLiveStaticCache reports idle. This activity is finished in every case.
                if (dialog != null) {
                    dialog.dismiss();
                }
                StatisticsEvents.onEvent(LiveBaseManager.getInstance().getApplication(), "fx_forecast_reminder_click");
                if (AppRuntime.isKuwoApp()) {
                    RoomEnterHelper.enterRoomByBundle(FxCoreLiveActivity.this, FxCoreLiveActivity.buildRecordMenuBundle());
                } else if (!LiveBaseManager.getInstance().isMobileLiveStudioActivity() && MobileLiveStaticCache.isIdle()) {
                    RoomEnterHelper.enterRoomByBundle(FxCoreLiveActivity.this, FxCoreLiveActivity.buildRecordMenuBundle());
                }
                FxCoreLiveActivity.this.finish();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                StatisticsEvents.onEvent(LiveBaseManager.getInstance().getApplication(), "fx_forecast_reminder_cancel_click");
                FxCoreLiveActivity.this.finish();
            }
        });
    }

    /**
     * Decides whether the floating back button should appear for this deeplink. Any previous
     * pending target is cleared first, so a stale target from an earlier launch cannot carry over.
     */
    private void verifyReferrer(Uri uri) {
        FloatingBackButton.clearPendingTarget();
        boolean valid = false;
        // getReferrer() exists only from API 22 (LOLLIPOP_MR1). On older devices the referrer test
        // stays false and only the URI itself can enable the button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Uri referrer = getReferrer();
            if (referrer != null) {
                valid = referrer.getAuthority() != null && referrer.getAuthority().equals("com.zaltatro.android");
                AppLog.info(FloatingBackButton.tag, "check:" + referrer.getAuthority());
            }
        }
        // The || chain short-circuits: if parseSchemeTarget succeeds, parseButtonTarget is not
        // called for this URI.
        if (FloatingBackButton.parseSchemeTarget(uri) || FloatingBackButton.parseButtonTarget(uri) || valid) {
            FloatingBackButton.start();
        }
    }

    /**
     * Routes pendingUri by scheme, host and "action" query parameter. Each handled branch starts
     * its target, finishes and returns. A branch that does not return (unknown action, missing
     * required parameter, or an exception caught at the end) reaches the fallback at the bottom,
     * which opens the main screen.
     */
    private void handleUri() {
        try {
            if (pendingUri != null) {
                String scheme = pendingUri.getScheme();
                String host = pendingUri.getHost();
                String query = pendingUri.getQuery();

                AppLog.debug("LaunchFlow", "FxCoreLiveActivity handleUri uri is:" + pendingUri);

                // Only URIs with a query are logged with the referrer authority. Below API 22 the
                // authority is the empty string, and a null referrer also yields "".
                if (!TextUtils.isEmpty(query)) {
                    String authority = "";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        Uri referrer = getReferrer();
                        authority = referrer != null ? referrer.getAuthority() : "";
                    }
                    AppLog.debug("LaunchFlow", "FxCoreLiveActivity handleUri authority:" + authority + " query:" + query);
                    StatisticsEvents.onEvent(getApplicationContext(), "fx_app_deeplink_info", query, authority);
                }

                // Every URI is reported to DeeplinkProtocol, the floating back button is checked,
                // and the launch info is reported, before any routing decision and whatever the
                // scheme.
                DeeplinkProtocol.instance.reportDeeplink(pendingUri.toString());

                verifyReferrer(pendingUri);

                reportLaunchInfo(pendingUri);

                // Only "http" or the app's own scheme, and only on the primary host, are routed by
                // action. Any other host falls through to the "dorvatia2" check and then to the
                // fallback.
                if (("http".equals(scheme) || AppConfig.getAppName().equals(scheme))
                        && AppConfig.getPrimaryHost().equals(host)) {
                    //唤起app
                    boolean isImplicit = AppConfig.getAppName().equals(scheme) && TextUtils.isEmpty(pendingUri.getQueryParameter("source"));

                    String action = pendingUri.getQueryParameter("action");
                    AppLog.debug("LaunchFlow", "FxCoreLiveActivity handleUri action is:" + action);
                    // Finishes only when openFAPage reports success; otherwise control continues
                    // past the if-chain to the default main-screen fallback.
                    if ("openFAPageId".equals(action)) {
                        if (openFAPage(this, pendingUri)) {
                            finish();
                            return;
                        }
                    } else if ("openInfo".equals(action)) {
                        String userId = pendingUri.getQueryParameter("userId");
                        String pageIndexStr = pendingUri.getQueryParameter("pageIndex");
                        // Page index defaults to 2, and an unparsable value silently keeps 2. The
                        // branch returns whether or not a userId was given, so the fallback never
                        // runs for this action.
                        int pageIndex = 2;
                        if (!TextUtils.isEmpty(pageIndexStr)) {
                            try {
                                pageIndex = Integer.parseInt(pageIndexStr);
                            } catch (Exception e) {
                            }
                        }
                        if (!TextUtils.isEmpty(userId)) {
                            openUserInfo(userId, pageIndex);
                            finish();
                        }
                        return;
                    } else if ("openInfoByKugouId".equals(action)) {
                        String kugouId = pendingUri.getQueryParameter("kugouId");
                        String pageIndexStr = pendingUri.getQueryParameter("pageIndex");
                        String params = pendingUri.getQueryParameter("params");
                        // Unlike openInfo, the default page index here is 0. The branch likewise
                        // returns in every case.
                        int pageIndex = 0;
                        if (!TextUtils.isEmpty(pageIndexStr)) {
                            try {
                                pageIndex = Integer.parseInt(pageIndexStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (!TextUtils.isEmpty(kugouId)) {
                            openUserInfoByKugouId(kugouId, pageIndex, params);
                            finish();
                        }
                        return;
                    } else if ("openLive".equals(action)) {
                        final String roomId = pendingUri.getQueryParameter("roomId");

                        final Map<String, Object> args = new HashMap<>();
                        int streamType = 2;
                        int liveMode = 0;
                        // Both numbers are parsed in one try. If "streamType" fails, "liveMode" is
                        // never parsed. Example: streamType=abc gives 2/0; streamType=1 with
                        // liveMode missing gives 1/0, since the second parse throws after the
                        // first succeeded.
                        try {
                            streamType = Integer.parseInt(pendingUri.getQueryParameter("streamType"));
                            liveMode = Integer.parseInt(pendingUri.getQueryParameter("liveMode"));
                        } catch (Exception e) {
                            // 参数不对进来直接闪退了
                        }

                        boolean noShowPk = false;
                        try {
                            noShowPk = Boolean.parseBoolean(pendingUri.getQueryParameter("key_no_show_pk"));
                        } catch (Exception e) {
                        }

                        // The two puts before the decode have already run when decoding
                        // "miniAppAction" throws, so a link without that parameter still keeps its
                        // H5 settings; the exception is ignored.
                        try {
                            args.put("KEY_SHOW_H5_PARAM", pendingUri.getQueryParameter("h5Param"));
                            args.put("KEY_AUTO_OPEN_H5_AFTER_ENTER_FULL", pendingUri.getBooleanQueryParameter("fullH5", false));
                            String miniAppAction = URLDecoder.decode(pendingUri.getQueryParameter("miniAppAction"), "UTF-8");
                            if (!TextUtils.isEmpty(miniAppAction)) {
                                args.put("KEY_MINI_PROGRAM_ACTION_FROM_H5", miniAppAction);
                            }
                        } catch (Exception ignore) {
                        }
                        try {
                            String h5Url = pendingUri.getQueryParameter("h5Url");
                            if (!TextUtils.isEmpty(h5Url)) {
                                args.put("KEY_AUTO_OPEN_H5_AFTER_ENTER_URL", URLDecoder.decode(h5Url, "UTF-8"));
                            }
                        } catch (Exception ignore) {
                        }
                        try {
                            // The extra-params value is only forwarded together with a non-empty
                            // function name; on its own it is dropped.
                            String function = pendingUri.getQueryParameter("diversionLiveRoomFunction");
                            if (!TextUtils.isEmpty(function)) {
                                args.put("KEY_DIVERSION_LIVE_ROOM_FUNCTION", function);
                                String functionParams = pendingUri.getQueryParameter("diversionLiveRoomFunctionParams");
                                if (!TextUtils.isEmpty(functionParams)) {
                                    args.put("KEY_DIVERSION_LIVE_ROOM_FUNCTION_EXTRA_PARAMS", functionParams);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String soundEffect = null;
                        try {
                            soundEffect = pendingUri.getQueryParameter("key_sound_effect");
                        } catch (Exception e) {
                        }

                        String fromSource = pendingUri.getQueryParameter("source");
                        String fromSourceId = pendingUri.getQueryParameter("enterRoomSource");
                        String marketChannelId;
                        try {
                            marketChannelId = pendingUri.getQueryParameter("market_channelid");
                        } catch (Exception e) {
                            AppLog.debug("MIDI_LOG", "query fail : ", e);
                            marketChannelId = null;
                        }
                        // Any "market_channelid" parameter, even an empty one, starts the MDID
                        // action, unless AppRuntime.isKuwoApp() is true.
                        if (marketChannelId != null && !AppRuntime.isKuwoApp()) {
                            LiveBaseManager.getInstance().startMdidActionFromDeepLink();
                        }
                        int outReferer;
                        Source source = null;
                        // First pass: map "enterRoomSource" to a Source. For "1599", the tpid/uid
                        // pair is written into the shared ORDER_TEMPLET constant with setP1. That
                        // value stays on the constant for every later user of it in the process,
                        // not just this launch.
                        if ("1599".equals(fromSourceId)) {
                            String tpid = pendingUri.getQueryParameter("tpid");
                            String uid = pendingUri.getQueryParameter("uid");
                            if (!TextUtils.isEmpty(tpid) || !TextUtils.isEmpty(uid)) {
                                Source.ORDER_TEMPLET.setP1(String.format("tpid=%s&uid=%s", tpid, uid));
                                source = Source.ORDER_TEMPLET;
                            }
                        } else if ("301".equals(fromSourceId)) {
                            source = Source.H5_SHARE_SONG;
                        } else if ("300".equals(fromSourceId)) {
                            source = Source.H5_SHARE;
                        } else if ("113117".equals(fromSourceId)) {
                            source = Source.DEEPLINK_MINIPROGRAM;
                        } else if ("12311461".equals(fromSourceId)) {
                            source = Source.FX_APP_KSONG_ENTER_ROOM;
                        } else if ("12311462".equals(fromSourceId)) {
                            source = Source.FX_APP_QM_ENTER_ROOM;
                        }
                        // Second pass: the "source" parameter overrides the first pass. When the
                        // referrer check passes and the diversion flag is on, the fixed Source is
                        // replaced by resolveDiversionSource. Example: source=pkAddition and no
                        // "diversionEntryFromKg" gives entry "14", so Source.fromSuffix("206_14").
                        if ("pkAddition".equals(fromSource)) {
                            source = Source.KAN_PK_ADDITION_DIVERSION;
                            if (isFromKugouReferrer() && FAConstant.isKgDiversionSourceEnabled()) {
                                source = resolveDiversionSource(pendingUri);
                            }
                            StatisticsEvents.onEvent(getApplicationContext(), "fx_live_pk_addition_start_app");
                        } else if ("flowRedPacket".equals(fromSource)) {//看直播-流量红包弹窗点击跳转到看直播
                            source = Source.KAN_FLOW_REDPACKET;
                            if (isFromKugouReferrer() && FAConstant.isKgDiversionSourceEnabled()) {
                                source = resolveDiversionSource(pendingUri);
                                // For flowRedPacket the resolved diversion source keeps the
                                // red-packet Source as its old source. Any "redId" is then written
                                // to whichever Source ended up selected.
                                source.setOldSource(Source.KAN_FLOW_REDPACKET);
                            }
                            String redId = pendingUri.getQueryParameter("redId");
                            if (!TextUtils.isEmpty(redId)) {
                                source.setP1(redId);
                            }
                        } else if ("wealthgod".equals(fromSource)) {//看直播-财神卡片引导点击跳转到看直播
                            source = Source.FX_WEALTH_GOD_ENTER_ROOM;
                            if (isFromKugouReferrer() && FAConstant.isKgDiversionSourceEnabled()) {
                                source = resolveDiversionSource(pendingUri);
                            }
                        } else if ("pullActiveRain".equals(fromSource)) {//看直播-拉活红包雨
                            source = Source.CASH_RED_PACKET_PULL_ALIVE;
                            if (isFromKugouReferrer() && FAConstant.isKgDiversionSourceEnabled()) {
                                source = resolveDiversionSource(pendingUri);
                                if (source != null) {
                                    source.setOldSource(Source.CASH_RED_PACKET_PULL_ALIVE);
                                }
                            }
                            StatisticsEvents.onEvent(getApplicationContext(), "fx_hblh_jinfang_show");
                        } else if ("anchorPromoteApp".equals(fromSource)) {// 看直播-主播推广抽奖
                            source = Source.STAR_SPREAD_LOTTERY;
                            if (isFromKugouReferrer() && FAConstant.isKgDiversionSourceEnabled()) {
                                source = resolveDiversionSource(pendingUri);
                                if (source != null) {
                                    source.setOldSource(Source.STAR_SPREAD_LOTTERY);
                                }
                            }
                            args.put("KEY_FROMKUGOUID", pendingUri.getQueryParameter("fromKugouId"));
                        }
                        //看直播-用户引导
                        if (isFromKugouReferrer() && FAConstant.isKgDiversionSourceEnabled()) {
                            String diversionEntryFromKg = pendingUri.getQueryParameter("diversionEntryFromKg");
                            if (source != resolveDiversionSource(pendingUri)) {//过滤直播引导特殊的流程
                                if (!TextUtils.isEmpty(diversionEntryFromKg)) {
                                    source = resolveDiversionSource(pendingUri);
                                }
                            }
                        }

                        // Room entry needs a room id. Without one the branch does not return, and
                        // the method ends in the default main-screen fallback.
                        if (!TextUtils.isEmpty(roomId)) {
                            String sourceFrom = pendingUri.getQueryParameter("sourceFrom");
                            // A missing Source, or one whose value equals OTHER's, is rebuilt from
                            // the "sourceFrom" suffix. The p1/p2 overrides below are then set on
                            // that Source.
                            if (source == null || source.getValue() == Source.OTHER.getValue()) {
                                source = Source.fromSuffix(sourceFrom);
                            }
                            //外界分发渠道标识
                            String p1 = pendingUri.getQueryParameter("KEY_DIVERSION_SOURCE_P1");
                            String p2 = pendingUri.getQueryParameter("KEY_DIVERSION_SOURCE_P2");
                            if (!TextUtils.isEmpty(p1)) {
                                source.setP1(p1);
                            }
                            if (!TextUtils.isEmpty(p2)) {
                                source.setP2(p2);
                            }
                            // enterRoomSource "123210318" forces referer 2150. Otherwise
                            // SocketRefer derives it from the Source, with 401 or 2134 as the
                            // default depending on isImplicit.
                            if ("123210318".equals(fromSourceId)) {
                                outReferer = 2150;
                            } else {
                                outReferer = SocketRefer.getReferBySource(source, isImplicit ? 401 : 2134);
                            }
                            // "source=filter" marks a song-driven entry, which carries song data
                            // into the room.
                            boolean isSongEnterRoom = "filter".equals(fromSource);
                            if (isSongEnterRoom) {
                                long fxId = 0;
                                boolean isPlaybackRoom;
                                // fxId and the playback flag share one try. If "KEY_FXID" fails,
                                // fxId stays 0 and playback is false. If only the type fails, fxId
                                // is kept and playback is false. Playback is true only when the
                                // type parses to 3.
                                try {
                                    fxId = Long.parseLong(pendingUri.getQueryParameter("KEY_FXID"));
                                    isPlaybackRoom = Integer.parseInt(pendingUri.getQueryParameter("key_playback_room_type")) == 3;
                                } catch (Exception e) {
                                    isPlaybackRoom = false;
                                }
                                long songSource = 0;
                                try {
                                    songSource = Long.parseLong(pendingUri.getQueryParameter("fromKugouId"));
                                } catch (Exception e) {
                                }
                                String songuuid = pendingUri.getQueryParameter("KEY_PLAY_UUID");
                                String songHash = pendingUri.getQueryParameter("KEY_SONG_HASH");
                                String songName = pendingUri.getQueryParameter("KEY_SONG_NAME");
                                boolean isSingByAppKugouGuide = true;
                                // The song entry counts as guide-driven unless the Source is
                                // exactly the resolved diversion constant.
                                if (source == resolveDiversionSource(pendingUri)) {
                                    isSingByAppKugouGuide = false;
                                }
                                source.setDiversion(isSingByAppKugouGuide);
                                int officialRecommendId = NumberFormatUtils.parseInt(pendingUri.getQueryParameter("KEY_OFFICIAL_RECOMMEND_ID"));
                                // Song details are passed only when the uuid is non-empty and fxId
                                // is positive. Otherwise the same call enters the room with zero
                                // and empty song fields.
                                if (!TextUtils.isEmpty(songuuid) && fxId > 0) { //传入有效的uuid和fxid时，才执行，否则当作直接进入房间
                                    RoomEnterHelper.enterRoomWithSong(this, roomId, streamType, liveMode, null, null, outReferer, source, fxId, songName, songuuid,
                                            songHash, songSource, sourceFrom, officialRecommendId, noShowPk, soundEffect, isPlaybackRoom, args);
                                } else {
                                    RoomEnterHelper.enterRoomWithSong(this, roomId, streamType, liveMode, null, null, outReferer, source, 0, "", "",
                                            "", songSource, sourceFrom, officialRecommendId, noShowPk, soundEffect, isPlaybackRoom, args);
                                }
                                StatisticsEvents.onEvent(getApplicationContext(), "fx_room_kugou_guide_success", sourceFrom);
                            } else {
                                RoomEnterHelper.enterRoomWithParams(this, roomId, streamType, liveMode, null, null, outReferer, source, noShowPk, soundEffect, args);
                            }
                            String activityType = pendingUri.getQueryParameter("activityType");
                            String fromKgId = pendingUri.getQueryParameter("fromKugouId");
                            String toKgId = FAConstant.getGuideTargetKugouId();
                            // After entering the room, a matching guide activity type with a
                            // positive configured target id also opens the room from
                            // KucyRoomHelper. It is given the link's "fromKugouId" and the room
                            // id, both parsed as longs.
                            if (FAConstant.getGuideActivityType().equals(activityType)
                                    && (NumberFormatUtils.parseLong(toKgId) > 0)) {//通知中心个人信息-用户引导
                                openKucyRoom(NumberFormatUtils.parseLong(fromKgId), NumberFormatUtils.parseLong(roomId));
                            }

                            finish();
                            return;
                        }
                    } else if ("liveAdvance".equals(action)) {
                        // The next four actions forward to the home screen with a fixed
                        // "extra_action" and whatever parameters the URI carries. In the
                        // bookLiveDialog branch, absent parameters are left out of the bundle
                        // rather than stored as null.
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("extra_action", "KEY_OPEN_LIVE_FORECAST");
                        startHomeActivity(dataBundle);
                        finish();
                        return;
                    } else if ("richerDialog".equals(action)) {
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("extra_action", "KEY_OPEN_RICHER_ONLINE_DIALOG");
                        dataBundle.putString("KEY_RECORDID", pendingUri.getQueryParameter("recordId"));
                        startHomeActivity(dataBundle);
                        finish();
                        return;
                    } else if ("bookLiveDialog".equals(action)) {
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("extra_action", "KEY_OPEN_SUBSCRIBE_STAR_DIALOG");
                        String liveroomId = pendingUri.getQueryParameter("roomId");
                        String appointId = pendingUri.getQueryParameter("appointId");
                        String starKugouId = pendingUri.getQueryParameter("starKugouId");
                        if (liveroomId != null)
                            dataBundle.putString("KEY_ROOMID", liveroomId);
                        if (appointId != null)
                            dataBundle.putString("KEY_APPOINT_ID", appointId);
                        if (starKugouId != null)
                            dataBundle.putString("KEY_H5_STAR_KUGOUID", starKugouId);
                        startHomeActivity(dataBundle);
                        finish();
                        return;
                    } else if ("openCommonDialog".equals(action)) {
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("extra_action", "KEY_OPEN_HOME_COMMON_DIALOG");
                        dataBundle.putString("KEY_PARAMS_EXT", pendingUri.getQueryParameter("ext"));
                        startHomeActivity(dataBundle);
                        finish();
                        return;
                    } else if ("openMV".equals(action)) {
                        // MV actions need a non-empty "mvId". Without one they fall through to the
                        // fallback.
                        final String mvId = pendingUri.getQueryParameter("mvId");
                        if (!TextUtils.isEmpty(mvId)) {
                            RoomEnterHelper.openMvRoom(this, mvId);
                            finish();
                            return;
                        }
                    } else if ("openMVLive".equals(action)) {
                        String mvId = pendingUri.getQueryParameter("mvId");
                        if (!TextUtils.isEmpty(mvId)) {
                            RoomEnterHelper.enterMvLiveRoom(this, mvId);
                            finish();
                            return;
                        }
                    } else if ("openMobileLive".equals(action)) {
                        // Mobile-live entry maps a smaller set of enterRoomSource values than
                        // openLive. Its default referer is 401 for implicit links and 0 otherwise,
                        // and it needs a kugouId.
                        String kugouId = pendingUri.getQueryParameter("kugouId");
                        String roomId = pendingUri.getQueryParameter("roomId");
                        String fromSourceId = pendingUri.getQueryParameter("enterRoomSource");
                        Source source = null;
                        if ("1599".equals(fromSourceId)) {
                            String tpid = pendingUri.getQueryParameter("tpid");
                            String uid = pendingUri.getQueryParameter("uid");
                            if (!TextUtils.isEmpty(tpid) || !TextUtils.isEmpty(uid)) {
                                Source.ORDER_TEMPLET.setP1(String.format("tpid=%s&uid=%s", tpid, uid));
                                source = Source.ORDER_TEMPLET;
                            }
                        } else if ("301".equals(fromSourceId)) {
                            source = Source.H5_SHARE_SONG;
                        } else if ("300".equals(fromSourceId)) {
                            source = Source.H5_SHARE;
                        }

                        if (!TextUtils.isEmpty(kugouId)) {
                            openRoomWithReferer(kugouId, roomId, SocketRefer.getReferBySource(source, isImplicit ? 401 : 0), source);
                            finish();
                            return;
                        }
                    } else if ("openLoveShowPlay".equals(action)) {
                        // Needs both "opusId" and "opusUrl". Failures inside openLoveShow, such as
                        // a non-numeric id, are printed, and the screen still finishes.
                        String opusId = pendingUri.getQueryParameter("opusId");
                        String opusUrl = pendingUri.getQueryParameter("opusUrl");
                        if (!TextUtils.isEmpty(opusId) && !TextUtils.isEmpty(opusUrl)) {
                            try {
                                openLoveShow(pendingUri);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            finish();
                            return;
                        }
                    } else if ("openKGLiveRoom".equals(action)) {
                        String concertId = pendingUri.getQueryParameter("concertId");
                        String isVip = pendingUri.getQueryParameter("isVip");
                        String liveType = pendingUri.getQueryParameter("liveType");
                        String concertType = pendingUri.getQueryParameter("concertType");
                        String fromSource = pendingUri.getQueryParameter("enterRoomSource");
                        Source source = null;
                        // Only enterRoomSource "1599" with a tpid or uid attaches a Source. A
                        // concertId is required, or the branch falls through to the fallback.
                        if ("1599".equals(fromSource)) {
                            String tpid = pendingUri.getQueryParameter("tpid");
                            String uid = pendingUri.getQueryParameter("uid");
                            if (!TextUtils.isEmpty(tpid) || !TextUtils.isEmpty(uid)) {
                                Source.ORDER_TEMPLET.setP1(String.format("tpid=%s&uid=%s", tpid, uid));
                                source = Source.ORDER_TEMPLET;
                            }
                        }
                        if (!TextUtils.isEmpty(concertId)) {
                            openKugouLive(concertId, isVip, liveType, concertType, source);
                            finish();
                            return;
                        }
                    } else if ("openHtml".equals(action)) {
                        // "url" takes priority and "h5Url" is the alternate name. Only a non-empty
                        // decoded URL opens the browser; otherwise control ends at the fallback.
                        // "fullH5" defaults to true, so a missing flag means the full-screen
                        // browser.
                        String h5Url = pendingUri.getQueryParameter("url");

                        if (TextUtils.isEmpty(h5Url))
                            h5Url = pendingUri.getQueryParameter("h5Url");
                        try {
                            h5Url = URLDecoder.decode(h5Url, "UTF-8");
                        } catch (UnsupportedEncodingException uee) {
                            uee.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(h5Url)) {
                            boolean isFullScreen = pendingUri.getBooleanQueryParameter("fullH5", true);
                            Bundle dataBundle = new Bundle();
                            if (isFullScreen) {
                                dataBundle.putString("extra_action", "KEY_OPEN_BROWSER");
                            } else {
                                dataBundle.putString("extra_action", "KEY_OPEN_BROWSER_HALF");
                            }
                            dataBundle.putString("KEY_URL", h5Url);
                            startHomeActivity(dataBundle);
                            finish();
                            return;
                        }
                    } else if ("toShortVideo".equals(action)) {
                        String musicName = pendingUri.getQueryParameter("songName");
                        String musicHash = pendingUri.getQueryParameter("songHash");
                        String musicId = pendingUri.getQueryParameter("songId");
                        String topicName = pendingUri.getQueryParameter("topicName");
                        String topicId = pendingUri.getQueryParameter("topicId");

                        // Unlike the other actions, "params" is read from the intent extras, not
                        // from the URI query.
                        String params = getIntent().getStringExtra("params");
                        RoomEnterHelper.openShortVideoPage(this, musicName, musicHash, musicId, topicName, topicId, params);
                        finish();
                        return;
                    } else if ("openShortVideoPlay".equals(action)) {
                        String source = pendingUri.getQueryParameter("source");
                        String videoId = pendingUri.getQueryParameter("videoId");
                        String videoGif = pendingUri.getQueryParameter("gif");
                        String videoLink = pendingUri.getQueryParameter("link");
                        // "source=supervideo" starts the video player directly, and only with a
                        // video id and when AppRuntime.isKuwoApp() is false. Every other source
                        // goes through the home screen with origin 109. The screen finishes either
                        // way.
                        if (!TextUtils.isEmpty(source) && "supervideo".equals(source)) {
                            if (!TextUtils.isEmpty(videoId) && !AppRuntime.isKuwoApp()) {
                                LiveBaseManager.getInstance().startShortVideoActivity(this, videoId, videoGif, videoLink, 109);
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_action", "action_open_sv_player");
                            bundle.putInt("KEY_SV_VIDEO_FROM", 109);
                            bundle.putString("KEY_SV_VIDEO_ID", videoId);
                            bundle.putString("KEY_SV_VIDEO_GIF", videoGif);
                            bundle.putString("KEY_SV_VIDEO_LINK", videoLink);
                            StatisticsEvents.onEvent(LiveBaseManager.getInstance().getApplication(), "fx_short_video_opus_h5_exposure", videoId, "0");
                            if (!TextUtils.isEmpty(source)) {
                                StatisticsEvents.onEvent(LiveBaseManager.getInstance().getApplication(), "fx3_short_video_list_enter_play", videoId, source);
                            }
                            startHomeActivity(bundle);
                        }
                        finish();
                        return;
                    } else if ("openShortVideoTopic".equals(action)) {
                        String topicId = pendingUri.getQueryParameter("topicId");
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_action", "action_open_sv_topic");
                        bundle.putString("key_sv_topic_id", topicId);
                        startHomeActivity(bundle);
                        finish();
                        return;
                    } else if ("openShortVideoMusic".equals(action) || "openShortVideoUserMusic".equals(action)) {
                        String audio_id = pendingUri.getQueryParameter("audioId");
                        String audio_hash = pendingUri.getQueryParameter("hash");
                        String user_audio_id = pendingUri.getQueryParameter("user_audio_id");
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_action", "action_open_sv_audio_type");
                        bundle.putString("KEY_SV_AUDIO_ID", audio_id);
                        bundle.putString("KEY_SV_USER_AUDIO_ID", user_audio_id);
                        bundle.putString("KEY_SV_AUDIO_HASH", audio_hash);
                        startHomeActivity(bundle);
                        finish();
                        return;
                    } else if ("showLottery".equals(action)) {
                        // showLotteryPage calls finish() itself, so this branch only returns.
                        showLotteryPage();
                        return;
                    } else if ("openGsRoom".equals(action)) {
                        String loginId = pendingUri.getQueryParameter("nickName");
                        String logoUrl = pendingUri.getQueryParameter("userLogo");
                        String roomId = pendingUri.getQueryParameter("roomId");
                        String igRoomId = pendingUri.getQueryParameter("igRoomId");
                        String liveType = pendingUri.getQueryParameter("liveType");
                        String shareType = pendingUri.getQueryParameter("shareType");
                        String richLevel = pendingUri.getQueryParameter("richLevel");
                        String starLevel = pendingUri.getQueryParameter("starLevel");

                        Bundle gsRoomBundle = new Bundle();
                        gsRoomBundle.putString("extra_action", "KEY_OPEN_GS_ROOM");
                        gsRoomBundle.putString("KEY_NICK_NAME", loginId);
                        gsRoomBundle.putString("KEY_USER_LOGO", logoUrl);
                        gsRoomBundle.putString("KEY_ROOM_ID", roomId);
                        gsRoomBundle.putString("KEY_IG_ROOM_ID", igRoomId);
                        gsRoomBundle.putString("KEY_LIVE_TYPE", liveType);
                        gsRoomBundle.putString("KEY_SHARE_TYPE", shareType);
                        gsRoomBundle.putString("KEY_RICH_LEVEL", richLevel);
                        gsRoomBundle.putString("KEY_STAR_LEVEL", starLevel);
                        startHomeActivity(gsRoomBundle);
                        finish();
                        return;
                    } else if ("openGsRoomByKugou".equals(action)) {
                        String roomId = pendingUri.getQueryParameter("roomId");
                        String liveType = pendingUri.getQueryParameter("liveType");
                        Bundle gsRoomBundle = new Bundle();
                        gsRoomBundle.putString("extra_action", "KEY_OPEN_GS_ROOM_BY_KUGOU");
                        gsRoomBundle.putString("KEY_ROOM_ID", roomId);
                        gsRoomBundle.putString("KEY_LIVE_TYPE", liveType);
                        startHomeActivity(gsRoomBundle);
                        finish();
                        return;
                    } else if ("openSongSquare".equals(action)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_action", "action_open_song_square");
                        startHomeActivity(bundle);
                        finish();
                        return;
                    } else if ("openSongSquareChooseSong".equals(action)) {
                        String singerName = pendingUri.getQueryParameter("singerName");
                        String songHash = pendingUri.getQueryParameter("songHash");
                        String songName = pendingUri.getQueryParameter("songName");
                        String keyWord = pendingUri.getQueryParameter("keyWord");
                        // The "form" value 3 is fixed for this entry and does not come from the
                        // URI.
                        int form = 3;
                        Bundle bundle = new Bundle();
                        bundle.putString("singerName", singerName);
                        bundle.putString("songHash", songHash);
                        bundle.putString("songName", songName);
                        bundle.putString("keyWord", keyWord);
                        bundle.putInt("form", form);
                        bundle.putString("extra_action", "action_open_song_square_choose_song");
                        startHomeActivity(bundle);
                        finish();
                        return;
                    } else if ("openSongSquareAwarding".equals(action)) {
                        String awardingId = pendingUri.getQueryParameter("awardingId");

                        Bundle bundle = new Bundle();
                        bundle.putString("awardingId", awardingId);
                        bundle.putString("extra_action", "action_open_song_square_awarding");
                        startHomeActivity(bundle);
                        finish();
                        return;
                    } else if ("openIMMsgHome".equals(action)) {
                        // IM deeplinks are ignored entirely when AppRuntime.isKuwoApp() is true.
                        if (AppRuntime.isKuwoApp()) {
                            finish();
                            return;
                        }
                        Bundle bundle = LiveBaseManager.getInstance().getSchemeUriArgForImMain(pendingUri);
                        String imChatFromKugouId = pendingUri.getQueryParameter("imChatFromKugouId");
                        String imChatToKugouId = pendingUri.getQueryParameter("imChatToKugouId");
                        long fromKugouId = 0, toKugouId = 0;
                        // Both ids are parsed in one try. If the sender fails, the receiver is not
                        // parsed and both stay 0, which makes handleImChat skip the in-room chat
                        // path.
                        try {
                            fromKugouId = Long.parseLong(imChatFromKugouId);
                            toKugouId = Long.parseLong(imChatToKugouId);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        String diversionVersion = pendingUri.getQueryParameter("diversionVersion");
                        boolean isDiversionVersion2 = TextUtils.equals(diversionVersion, "2");
                        // Diversion version "2" opens the diversion IM flow unless it is disabled
                        // remotely. Other versions, and a missing one, use the plain IM handling.
                        if (isDiversionVersion2 && !FAConstant.isDiversionV2Disabled()) {
                            openIMChatPage(pendingUri, fromKugouId, toKugouId);
                        } else {
                            handleImChat(bundle, fromKugouId, toKugouId);
                        }
                        return;
                    } else if ("openLiveHome".equals(action)) {
                        StatisticsEvents.onEvent(getApplicationContext(), "fx_deeplink_openLiveHome");
                        String diversionFrom = "";
                        try {
                            diversionFrom = pendingUri.getQueryParameter("diversion_from");
                        } catch (Exception ex) {

                        }

                        // Ad-system launches pass the whole original URI string to the home
                        // screen, which decides the room from it.
                        if ("adsystem".equals(diversionFrom)) {

                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("KEY_URL", pendingUri.toString());
                            dataBundle.putString("extra_action", "KEY_ACTION_ADVERTISE_ENTER_ROOOM");
                            startHomeActivity(dataBundle);
                            finish();
                            return;
                        }

                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("extra_action", "action_open_live_home");
                        startHomeActivity(dataBundle);
                        finish();
                        return;

                    } else if ("openShortVideoHome".equals(action)) {
                        StatisticsEvents.onEvent(getApplicationContext(), "fx_deeplink_openShortVideoHome");
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("extra_action", "action_open_sv_home");
                        startHomeActivity(dataBundle);
                        finish();
                        return;
                    } else if ("openSongSquareHome".equals(action)) {
                        StatisticsEvents.onEvent(getApplicationContext(), "fx_deeplink_openSongSquareHome");
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("extra_action", "action_open_sq_home");
                        startHomeActivity(dataBundle);
                        finish();
                        return;
                    } else if ("openAlbumTopList".equals(action)) {
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("extra_action", "action_open_album_top_list");
                        String albumId = pendingUri.getQueryParameter("albumId");
                        String starKugouId = pendingUri.getQueryParameter("starKugouId");
                        // An empty id becomes 0, but a non-numeric one makes Long.parseLong throw.
                        // The outer catch then logs it, and control reaches the fallback.
                        dataBundle.putLong("KEY_ALBUM_ID", TextUtils.isEmpty(albumId) ? 0 : Long.parseLong(albumId));
                        dataBundle.putLong("KEY_STAR_KUGOU_ID", TextUtils.isEmpty(starKugouId) ? 0 : Long.parseLong(starKugouId));

                        startHomeActivity(dataBundle);
                        finish();
                        return;
                    } else if ("openMyAlbum".equals(action)) {
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("extra_action", "KEY_OPEN_MY_ALBUM");
                        String params = pendingUri.getQueryParameter("params");
                        JSONObject jsonObject = null;
                        // Every field, "tab" included, is copied only when "albumInfo" is present.
                        // Bad or missing JSON is ignored, and the home screen receives just the
                        // action.
                        try {
                            jsonObject = new JSONObject(params);
                            int tab = jsonObject.optInt("tab");
                            JSONObject targetObject = jsonObject.has("albumInfo") ? jsonObject.optJSONObject("albumInfo") : null;
                            if (targetObject != null) {
                                long albumId = targetObject.optLong("albumId");
                                String starKugouId = targetObject.optString("starKugouId");
                                String starUserId = targetObject.optString("starUserId");
                                String nickName = targetObject.optString("starNickName");
                                long userKugouId = JsonUtils2.getLong(targetObject, "kugouId");
                                int isStarAlbum = targetObject.optInt("starAlbum");
                                dataBundle.putInt("KEY_TAB", tab);
                                dataBundle.putLong("KEY_ALBUM_ID", albumId);
                                dataBundle.putString("KEY_STAR_KUGOU_ID", starKugouId);
                                dataBundle.putString("KEY_STAR_USER_ID", starUserId);
                                dataBundle.putString("KEY_NICK_NAME", nickName);
                                dataBundle.putLong("KEY_USER_KUGOU_ID", userKugouId);
                                dataBundle.putInt("KEY_IS_STAR_ALBUM", isStarAlbum);
                            }
                        } catch (Exception ex) {
                        }
                        startHomeActivity(dataBundle);
                        finish();
                        return;
                    } else if ("openLiveBtn".equals(action)) {
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("extra_action", "KEY_OPEN_LIVE_BTN");
                        String kugouId = pendingUri.getQueryParameter("kugouId");
                        if (!TextUtils.isEmpty(kugouId)) {
                            dataBundle.putString("KEY_STAR_KUGOU_ID", kugouId);
                        }
                        String source = pendingUri.getQueryParameter("source");
                        if (!TextUtils.isEmpty(source)) {
                            dataBundle.putString("KEY_OPEN_SOURCE", source);
                        }
                        startHomeActivity(dataBundle);
                        finish();
                        return;
                    } else if ("publishdynamic".equals(action)) {
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("extra_action", "KEY_OPEN_DYNAMIC_EDIT");
                        startHomeActivity(dataBundle);
                        finish();
                        return;
                    } else if ("openRecordVideoEntry".equals(action)) {
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("extra_action", "action_open_dynamic_tab");
                        startHomeActivity(dataBundle);
                        finish();
                        return;
                    } else if ("openCommonLiveListPage".equals(action)) {
                        String jumpTabIdStr = pendingUri.getQueryParameter("jumpTabId");
                        int jumpTabId = 0;
                        // The null check duplicates what TextUtils.isEmpty already covers. A
                        // non-numeric tab or "arId" throws into the outer catch and reaches the
                        // fallback.
                        if (jumpTabIdStr != null && !TextUtils.isEmpty(jumpTabIdStr)) {
                            jumpTabId = Integer.parseInt(jumpTabIdStr);
                        }

                        String arIdStr = pendingUri.getQueryParameter("arId");
                        int arId = 0;
                        if (arIdStr != null && !TextUtils.isEmpty(arIdStr)) {
                            arId = Integer.parseInt(arIdStr);
                        }
                        String pageTitle = pendingUri.getQueryParameter("pageTitle");


                        //-------------------开始封装参数-------------------
                        ClassifyTabEntity curTabEntity = new ClassifyTabEntity();
                        curTabEntity.setcId(jumpTabId);
                        curTabEntity.setcName(pageTitle);

                        HomeListConfigEntity homeListConfigEntity = new HomeListConfigEntity();
                        homeListConfigEntity.setDisplayType(0);
                        homeListConfigEntity.setRecomJson("");
                        homeListConfigEntity.setRealBiCid(String.valueOf(jumpTabId));

                        // When AppRuntime.isKuwoApp() is true the list page is skipped and the
                        // screen just closes.
                        if (!AppRuntime.isKuwoApp()) {
                            Bundle dataBundle = LiveBaseManager.getInstance().getSchemeUriArgForHomeList(curTabEntity, homeListConfigEntity, arId);
                            StatisticsEvents.onEvent(this, "fx_listpg_up_click");
                            startHomeActivity(dataBundle);
                        }
                        finish();
                        return;
                    } else if ("openPlaySquare".equals(action)) {
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("extra_action", "action_open_play_square");
                        startHomeActivity(dataBundle);
                        finish();
                        return;
                    } else if ("openTaskCentral".equals(action)) {
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("extra_action", "KEY_ACTION_OPEN_TASK_CENTRAL");
                        startHomeActivity(dataBundle);
                        finish();
                        return;
                    } else if ("openTmeHtml".equals(action)) {
                        // A positive mobile-live room id means the user is currently broadcasting,
                        // so the request is refused with a toast. The toast uses the top activity
                        // because this one has just been finished.
                        boolean isInLiveRoom = MobileLiveStaticCache.getLiveRoomId() > 0;
                        if (isInLiveRoom) {
                            finish();
                            FxToast.showToast((Context) LiveBaseManager.getInstance().getTopActivity(), "你当前正在直播，无法进入TMELAND", 1);
                            return;
                        }
                        String tmeUrl = pendingUri.getQueryParameter("url");
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_URL", tmeUrl);
                        bundle.putString("extra_action", "KEY_ACTION_H5_CALL_OPEN_TMELAND");
                        startHomeActivity(bundle);
                        finish();
                        return;
                    } else if ("openDigitalCollection".equals(action)) {
                        String productId = pendingUri.getQueryParameter("productId");
                        String shareId = pendingUri.getQueryParameter("shareId");
                        String collectorName = pendingUri.getQueryParameter("collectorName");
                        // A share id is required. If it parses to a non-positive number, the
                        // screen closes without opening anything; if it fails to parse, control
                        // continues to the fallback.
                        if (!TextUtils.isEmpty(shareId)) {
                            try {
                                long sharedId = Long.parseLong(shareId);
                                long prodId = TextUtils.isEmpty(productId) ? 0 : Long.parseLong(productId);
                                if (sharedId > 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("extra_action", "KEY_ACTION_H5_TO_NFT_COLLECTION_PAGE");
                                    // The share id is compared as text with the logged-in user's
                                    // id. A match opens the user's own collection page without the
                                    // target fields.
                                    if (shareId.equals(String.valueOf(SessionState.getUserId()))) {//是用户自身的kugouId
                                        bundle.putBoolean("isMine", true);
                                        startHomeActivity(bundle);
                                    } else {
                                        bundle.putBoolean("isMine", false);
                                        bundle.putLong("EXTRA_KUGOU_ID", sharedId);
                                        bundle.putLong("EXTRA_PRODUCT_ID", prodId);     //商品id
                                        bundle.putString("EXTRA_NICK_NAME", collectorName != null ? collectorName : "");
                                        startHomeActivity(bundle);
                                    }
                                }
                                finish();
                                return;
                            } catch (Exception e) {
                            }
                        }
                    } else if ("openKuqun".equals(action)) {                                    //跳转到酷群主页详情
                        String roomId = pendingUri.getQueryParameter("roomId");
                        String entryId = pendingUri.getQueryParameter("entryId");
                        // The room id must parse to a positive int. A parse failure is printed,
                        // and the branch falls through to the fallback.
                        try {
                            int kuqunRoomId = Integer.parseInt(roomId);

                            if (kuqunRoomId > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("extra_action", "action_open_kuqun_room");
                                bundle.putInt("KEY_KUQUN_ROOM_ID", kuqunRoomId);
                                bundle.putString("KEY_KUQUN_ROOM_ENTRY_ID", entryId);

                                bundle.putString("KEY_ORIGINAL_DEEPLINK_URI", pendingUri.toString());
                                startHomeActivity(bundle);
                                finish();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("openDynamicTopic".equals(action)) {
                        String content = pendingUri.getQueryParameter("topicContent");
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("extra_action", "action_open_push_topic_detail");
                        dataBundle.putString("KEY_TOPIC_NAME", content);
                        startHomeActivity(dataBundle);
                        finish();
                        return;
                    } else if ("openRecentVisitorList".equals(action)) {
                        // The visitor-page statistic is sent only for launches referred by the
                        // expected app, before either route is chosen.
                        if (isFromKugouReferrer()) {
                            DiversionStats.reportVisitorPage();
                        }

                        String diversionVersion = pendingUri.getQueryParameter("diversionVersion");
                        boolean isDiversionVersion2 = TextUtils.equals(diversionVersion, "2");
                        if (isDiversionVersion2 && !FAConstant.isDiversionV2Disabled()) {
                            openRecentVisitorDiversion(pendingUri);
                        } else {
                            openRecentVisitorPage(this, new Bundle());
                        }
                        return;

                    }
                } else if ("dorvatia2".equals(scheme)) {
                    // The "dorvatia2" scheme carries a message for JavascriptMessageHelper. The
                    // text is taken from a fixed offset past the start of the "send.message"
                    // marker, URL-decoded, and handled as if it came from web code. URIs without
                    // the marker fall to the fallback.
                    String url = pendingUri.toString();
                    int index = url.indexOf("dorvatia2://send.message/?");
                    if (index != -1) {
                        String message = url.substring(index + 25);
                        try {
                            message = URLDecoder.decode(message, "UTF-8");
                        } catch (UnsupportedEncodingException uee) {
                            uee.printStackTrace();
                        }
                        AppLog.info("FxCoreLiveActivity", "url message:" + message);
                        JavascriptMessageHelper.handleMessage(this, true, null, message);
                        finish();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(e.toString(), e);
        }
        // Fallback for everything not routed above. The Juxing-style app reuses the incoming
        // intent, keeping its data and extras, and retargets it to the permission check screen
        // with CLEAR_TOP. Other builds open the room entry with a null bundle.
        AppLog.info("LaunchFlow", "FxCoreLiveActivity 没有处理 uri, 去主界面");
        if (AppRuntime.isJuxingApp()) {
            try {
                Intent intent = getIntent();
                intent.setClassName(this, "com.zaltatro.dorvatia.splash.ui.CheckPermissionActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            RoomEnterHelper.enterRoomByBundle(this, null);
        }
        finish();
    }

    /**
     * 落地页来源是否是来自K库
     */
    private boolean isFromKugouReferrer() {
        // Returns true only on API 22 or newer when getReferrer() reports the authority
        // "com.zaltatro.android". On older devices it is always false, which turns off every
        // diversion branch that depends on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Uri referrer = getReferrer();
            if (referrer != null && referrer.getAuthority() != null && referrer.getAuthority().equals("com.zaltatro.android")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the diversion entry to a Source. An empty entry gives the generic diversion constant;
     * otherwise the entry is looked up with the prefix "206_". Example: entry "20" gives
     * Source.fromSuffix("206_20").
     */
    private Source resolveDiversionSource(Uri uri) {
        String diversionEntryFrom = getDiversionEntryFrom(uri);
        if (TextUtils.isEmpty(diversionEntryFrom)) {
            return Source.FX_APP_DIVERSION_FROM_KG_OPEN_LIVE;
        } else {
            return Source.fromSuffix("206_" + diversionEntryFrom);
        }
    }

    /**
     * Derives the diversion entry from the URI. openLive with source pkAddition gives "14" and
     * wealthgod gives "20". A non-empty "diversionEntryFromKg" always wins over both. Any other
     * case, a null URI or a failure yields "".
     */
    private String getDiversionEntryFrom(Uri uri) {
        String entryFrom = "";
        if (uri != null) {
            try {
                String action = uri.getQueryParameter("action");
                String diversionEntryFromKg = uri.getQueryParameter("diversionEntryFromKg");
                if ("openLive".equals(action)) {
                    String source = uri.getQueryParameter("source");
                    if ("pkAddition".equals(source)) {
                        entryFrom = "14";
                    } else if ("wealthgod".equals(source)) {
                        entryFrom = "20";
                    }
                }
                if (!TextUtils.isEmpty(diversionEntryFromKg)) {
                    entryFrom = diversionEntryFromKg;
                }
            } catch (Exception e) {
            }
        }
        return entryFrom;
    }

    /**
     * Sends the launch statistic only for referred launches, with the diversion entry and, for
     * openLive, the room id ("" for other actions). Failures are ignored so routing continues.
     */
    private void reportLaunchInfo(Uri uri) {
        try {
            if (uri != null && isFromKugouReferrer()) {
                String roomId;
                String action = uri.getQueryParameter("action");
                if ("openLive".equals(action)) {
                    roomId = uri.getQueryParameter("roomId");
                } else {
                    roomId = "";
                }
                StatisticsEvents.onEvent(getApplicationContext(),
                        "fx_fxapp_launch_info",
                        getDiversionEntryFrom(uri), roomId);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Opens a router page by numeric "FAPageId". Returns false when the id is missing, non-numeric
     * or 0. With no "Uri" argument, the parsed bundle alone is passed. With one, the raw text
     * after "&Uri=" in the original string is used, so a nested query inside it stays intact.
     */
    public static boolean openFAPage(Context context, Uri uri) {
        try {
            int FAPageId = Integer.parseInt(uri.getQueryParameter("FAPageId"));
            Bundle bundle = UriArgsParser.parseArgs(uri);
            if (FAPageId != 0) {
                String url = bundle == null ? "" : bundle.getString("Uri");
                if (TextUtils.isEmpty(url)) {
                    FARouterManager.getInstance().startActivity(context, FAPageId, bundle);
                } else if (FAPageId != 128795987) {
                    String target = uri.toString();
                    int position = target.indexOf("&Uri=");
                    if (position >= 0) {
                        url = target.substring(position + 5);
                    }
                    FARouterManager.getInstance().startActivity(context, FAPageId, bundle, Uri.parse(url));
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void openKucyRoom(long fromKgId, long toKgId) {
        KucyRoomHelper.openRoom(fromKgId, toKgId, null);
    }

    /**
     * A non-numeric user id is printed and no page opens; the caller finishes regardless.
     */
    private void openUserInfo(String guestUserId, int pageIndex) {
        try {
            long guestId = Long.parseLong(guestUserId);
            LiveBaseManager.getInstance().showUserInfo(this, guestId, pageIndex);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the parsed kugou id, page index and raw params to the home screen; a parse failure
     * means nothing is started.
     */
    private void openUserInfoByKugouId(String kugouId, int pageIndex, String params) {
        try {
            long kId = Long.parseLong(kugouId);
            Bundle bundle = new Bundle();
            bundle.putString("extra_action", "action_open_user_info_by_kugou_id");
            bundle.putLong("KEY_KUGOUID", kId);
            bundle.putInt("KEY_PAGE_INDEX", pageIndex);
            bundle.putString("KEY_PARAMS_EXT", params);
            startHomeActivity(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Room entry with only the lottery flag set; this screen then finishes itself.
     */
    private void showLotteryPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_SHOW_LOTTERY", true);
        RoomEnterHelper.enterRoomByBundle(this, bundle);
        finish();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. The early privacy exit skips that registration
        // but still reaches this call.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Starts the app's main entry with CLEAR_TOP so it comes back over existing screens. The
     * Juxing-style build targets the permission screen explicitly; others use the package launch
     * intent. The home action is set only when a bundle is given.
     */
    private void startHomeActivity(Bundle extras) {
        try {
            Intent intent;
            if (AppRuntime.isJuxingApp()) {
                intent = new Intent();
                intent.setClassName(this, "com.zaltatro.dorvatia.splash.ui.CheckPermissionActivity");
            } else {
                intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (extras != null) {
                intent.putExtra("extra_datas", extras);
                intent.setAction("com.zaltatro.dorvatia.ACTION_HOME_PAGE");
            }
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The Source is attached only when one was resolved; buildKugouLiveBundle never returns null.
     */
    private void openKugouLive(String bookRecordId, String isBelongToVipSong, String userType, String followType, Source source) {
        Bundle bb = buildKugouLiveBundle(bookRecordId, isBelongToVipSong, userType, followType);
        if (bb != null && source != null) {
            bb.putSerializable("KEY_SOURCE_KEY", source);
        }
        startHomeActivity(bb);
    }

    /**
     * Throws on a missing or non-numeric "opusId" or "userId", and on a decode failure; the only
     * caller catches and prints these. Nothing is started if the decoded URL is empty.
     */
    private void openLoveShow(Uri pendingUri) throws Exception {
        OpusInfo opusInfo = new OpusInfo();
        opusInfo.opusId = Long.parseLong(pendingUri.getQueryParameter("opusId"));
        opusInfo.opusName = URLDecoder.decode(pendingUri.getQueryParameter("opusName"), "utf-8");
        opusInfo.opusUrl = URLDecoder.decode(pendingUri.getQueryParameter("opusUrl"), "utf-8");
        opusInfo.songHash = pendingUri.getQueryParameter("songHash");
        opusInfo.userId = Long.parseLong(pendingUri.getQueryParameter("userId"));
        if (!TextUtils.isEmpty(opusInfo.opusUrl)) {
            Bundle bb = new Bundle();
            bb.putString("extra_action", "action_open_loveshow");
            bb.putParcelable("KEY_OPUS_INFO", opusInfo);
            startHomeActivity(bb);
        }
    }

    /**
     * Adds the computed referer and, when present, the Source to the mobile-live bundle. That
     * bundle has no message id because it is not a notification launch.
     */
    private void openRoomWithReferer(String kugouId, String roomId, int referer, Source source) {
        Bundle bb = buildMobileLiveBundle(kugouId, roomId, null);
        if (bb != null) {
            bb.putInt("KEY_FROM_OUT_REFERER", referer);
        }
        if (bb != null && source != null) {
            bb.putSerializable("KEY_SOURCE_KEY", source);
        }
        startHomeActivity(bb);
    }

    /**
     * Produces the bundle onCreate reads on the notification path. The keys match those it reads:
     * room id, stream type, live mode and notification id.
     */
    public static Bundle buildLiveRoomBundle(String roomId, int streamType, int liveMode, String msgId) {
        Bundle bb = new Bundle();
        bb.putString("KEY_ROOMID", roomId);
        bb.putString("extra_action", "action_open_liveroom");
        bb.putInt("KEY_ROOM_STREAM_TYPE", streamType);
        bb.putInt("KEY_ROOM_LIVE_MODE", liveMode);
        bb.putString("KEY_FROM_NOTIFICATION_ID", msgId);
        return bb;
    }

    public static Bundle buildMvBundle(String mvId) {
        Bundle bb = new Bundle();
        bb.putString("KEY_MVID", mvId);
        bb.putString("extra_action", "action_open_mv");
        return bb;
    }

    public static Bundle buildMobileLiveBundle(String kugouId, String roomId, String msgId) {
        Bundle bb = new Bundle();
        bb.putString("KEY_KUGOUID", kugouId);
        bb.putString("KEY_ROOMID", roomId);
        bb.putString("extra_action", "action_open_mobile_live");
        bb.putString("KEY_FROM_NOTIFICATION_ID", msgId);
        return bb;
    }

    public static Bundle buildKugouLiveBundle(String bookRecordId, String isBelongToVipSong, String userType, String followType) {
        Bundle bb = new Bundle();
        bb.putString("KEY_CONCERT_ID", bookRecordId);
        bb.putString("KEY_VIP", isBelongToVipSong);
        bb.putString("KEY_LIVE_TYPE", userType);
        bb.putString("KEY_CONCERT_TYPE", followType);
        bb.putString("extra_action", "action_open_kugou_live");
        return bb;
    }

    public static Bundle buildEnterKugouLiveMsgBundle(String msg) {
        Bundle bb = new Bundle();
        bb.putString("KEY_ENTER_KUGOU_LIVE_MSG", msg);
        bb.putString("extra_action", "action_enter_kugou_live_msg");
        return bb;
    }

    public static Bundle buildOpenAppBundle() {
        Bundle bb = new Bundle();
        bb.putString("extra_action", "action_open_app");
        return bb;
    }

    /**
     * The action value here is the one onCreate tests before showing the forecast dialog, and the
     * title and content are read back by showLiveForecastDialog.
     */
    public static Bundle buildLiveForecastBundle(String title, String content) {
        Bundle bb = new Bundle();
        bb.putString("extra_action", "KEY_LIVE_FORECAST_DIALOG");
        bb.putString("KEY_LIVE_FORECAST_TITLE", title);
        bb.putString("KEY_LIVE_FORECAST_CONTENT", content);
        return bb;
    }

    /**
     * Used both by onCreate, which allows it only when canShowForecast passes, and by the forecast
     * dialog's confirm button.
     */
    public static Bundle buildRecordMenuBundle() {
        Bundle bb = new Bundle();
        bb.putString("extra_action", "KEY_OPEN_RECORD_MENU");
        return bb;
    }

    public static Bundle buildRandomLiveRoomBundle(int streamType, String liveMode, String msgId) {
        Bundle bb = new Bundle();
        bb.putString("extra_action", "action_open_random_liveroom");
        bb.putInt("KEY_ACTION_OPEN_RANDOM_LIVEROOM_LIVE_TYPE", streamType);
        bb.putString("KEY_ACTION_OPEN_RANDOM_LIVEROOM_HOME_TYPE", liveMode);
        bb.putString("KEY_FROM_NOTIFICATION_ID", msgId);
        return bb;
    }

    public static Bundle buildOpenActivityBundle(String url) {
        Bundle bb = new Bundle();
        bb.putString("extra_action", "action_open_activity");
        bb.putString("action_open_activity_url", url);
        return bb;
    }

    public static Bundle buildShortVideoHomeBundle() {
        Bundle bb = new Bundle();
        bb.putString("extra_action", "action_open_sv_home");
        return bb;
    }

    public static Bundle buildMessageBundle() {
        Bundle bb = new Bundle();
        bb.putString("extra_action", "action_open_message");
        return bb;
    }

    public static Bundle buildShortVideoTopicBundle(String topicId) {
        Bundle bb = new Bundle();
        bb.putString("extra_action", "action_open_sv_topic");
        bb.putString("key_sv_topic_id", topicId);
        return bb;
    }

    /**
     * Maps an external origin code to the player's origin. Unparsable or "1" gives 112, "2" gives
     * 113, "114" gives 120, and "115" or "116" gives 119. Any other number passes through, so
     * "109" stays 109.
     */
    public static Bundle buildShortVideoPlayerBundle(String svId, String gif, String link, String fromStr) {
        int from = 112;
        try {
            int fromInt = Integer.parseInt(fromStr);
            if (fromInt != 1) {
                from = (fromInt == 2 ? 113 :
                        (fromInt == 114 ? 120 :
                                (fromInt == 115 || fromInt == 116 ? 119 : fromInt)));
            }
        } catch (Exception ignore) {

        }

        Bundle bb = new Bundle();
        bb.putString("extra_action", "action_open_sv_player");
        bb.putString("KEY_SV_VIDEO_ID", svId);
        bb.putString("KEY_SV_VIDEO_GIF", gif);
        bb.putString("KEY_SV_VIDEO_LINK", link);
        bb.putInt("KEY_SV_VIDEO_FROM", from);
        return bb;
    }

    public static Bundle buildH5Bundle(String url) {
        Bundle bb = new Bundle();
        bb.putString("extra_action", "action_open_h5");
        bb.putString("KEY_H5_URL", url);
        return bb;
    }

    public static Bundle buildCollectionBundle(int type, int id, String title, int topicNum, int starId) {
        Bundle bb = new Bundle();
        bb.putString("extra_action", "action_open_collection");
        bb.putInt("KEY_COLLECTION_TYPE", type);
        bb.putInt("KEY_COLLECTION_ID", id);
        bb.putString("KEY_COLLECTION_TITLE", title);
        bb.putInt("KEY_COLLECTION_TOPIC_NUM", topicNum);
        bb.putInt("KEY_COLLECTION_SPECIAL_ID", starId);
        return bb;
    }

    /**
     * The chat-type flag 1 is written before LiveBaseManager fills the rest of the bundle.
     * handleImChat reads it back as "key_chat_type" for ChatEnterParams.
     */
    public static Bundle buildIMHomeBundle(boolean fromLottery, String connectId, long targetKugouId) {
        Bundle bb = new Bundle();
        if (fromLottery)
            bb.putInt("key_chat_type", 1);
        LiveBaseManager.getInstance().getIMHomeMsgBundle(bb, connectId, targetKugouId);
        return bb;
    }

    public static Bundle buildTmeLandBundle(String url) {
        Bundle bb = new Bundle();
        bb.putString("extra_action", "action_open_tme_land");
        if (!TextUtils.isEmpty(url))
            bb.putString("tme_land_url", url);
        return bb;
    }

    /**
     * Its action is the one onCreate sends to openRecentVisitorPage.
     */
    public static Bundle buildRecentVisitorBundle() {
        Bundle bb = new Bundle();
        bb.putString("extra_action", "action_open_recent_visitor_page");
        return bb;
    }

    //用户状态变化，登录后重新处理 uri
    public void onEventMainThread(UserStatusEvent event) {
        if (event == null) {
            return;
        }
        // Code 257 replays the stored URI unless the screen is already closing. With no URI
        // stored, as on the bundle path, the replay goes straight to the main-screen fallback.
        switch (event.code) {
            case 257:
                if (!isFinishing()) {
                    handleUri();
                }
                break;
        }
    }

    //收到退出事件时结束进程
    public void onEventMainThread(ExitAppEvent event) {
        // Exit events are ignored when AppRuntime.isKuwoApp() is true. Otherwise the screen
        // finishes, the image cache is cleared, and System.exit(0) ends the whole process.
        if (AppRuntime.isKuwoApp()){
            return;
        }

        if (event == null) {
            return;
        }
        finish();
        LiveBaseManager.getInstance().clearImageLoaderMemoryCache();
        System.exit(0);
    }

    /**
     * 定制消息点击
     */
    private void reportCustomMessageClick(Context context, String id) {
        StatisticsEvents.onEvent(context, "fx3_custom_message_click", id);
    }

    private void initPushService(Context context) {
        PushManager.getInstance().init(context);
    }

    /**
     * Push clicks are reported only when the launch carried a notification id and a
     * "KEY_PUSH_MSG_ID" extra.
     */
    private void handlePushClick(Intent intent, String msgId) {
        if (TextUtils.isEmpty(msgId) || !intent.hasExtra("KEY_PUSH_MSG_ID"))
            return;
        reportPushClick(intent);
    }

    private void reportPushClick(Intent intent) {
        String msgId = intent.getStringExtra("KEY_PUSH_MSG_ID");
        String msgType = intent.getStringExtra("KEY_PUSH_MSG_TYPE");
        String pushType = intent.getStringExtra("KEY_PUSH_MSG_PUSH_TYPE");
        String extra = intent.getStringExtra("KEY_PUSH_MSG_REPORT_TYPE");
        // Only message types "110", "111" and "112" are reported. p2 holds the report-type extra
        // for "112" and the type itself otherwise. Push type "2" selects the operational event
        // name.
        if ("110".equals(msgType) || "111".equals(msgType) || "112".equals(msgType)) {
            HashMap<String, String> kv = new HashMap<>();
            kv.put("p1", msgId);
            kv.put("p2", "112".equals(msgType) ? extra : msgType);
            if (TextUtils.equals(pushType, "2")) {
                StatisticsEvents.onEvent(this, "fx_shortvideo_operate_push_click", kv);
            } else {
                StatisticsEvents.onEvent(this, "fx_shortvideo_push_click", kv);
            }
        }
    }

    /**
     * IM消息联系人页面
     * 酷狗吐出的连接，且diversionVersion==2
     */
    private void openIMChatPage(Uri uri, long fromKugouId, long toKugouId) {
        if (uri == null) {
            return;
        }
        try {
            String imChatWithKugouId = uri.getQueryParameter("openIMListView");
            String enterRoom = uri.getQueryParameter("enterRoom");
            String roomIdStr = uri.getQueryParameter("roomId");
            String diversionFromKugouIdStr = uri.getQueryParameter("diversionFromKugouId");
            long diversionFromKugouId = 0;
            try {
                diversionFromKugouId = Long.parseLong(diversionFromKugouIdStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String entryFromKgStr = getDiversionEntryFrom(uri);
            IMChatDiversionParams params = new IMChatDiversionParams();
            // The flags are true only for the exact value "1"; any other value, or none, means
            // false.
            params.setOpenIMListView(TextUtils.equals(imChatWithKugouId, "1"));
            params.setEnterRoom(TextUtils.equals(enterRoom, "1"));
            params.setDiversionFromKugouId(diversionFromKugouId);
            params.setDiversionEntryFromKg(entryFromKgStr);
            params.setImChatFromKugouIdLong(fromKugouId);
            params.setImChatToKugouIdLong(toKugouId);
            params.setRoomId(roomIdStr);
            params.enableCheckLoginState();
            params.setCheckPortrait(true);
            Activity topActivity = AppFacade.getTopActivity();
            // && binds tighter than ||: the home-screen route is used when the user is in a live
            // room and mobile live is idle, or whenever the top activity is not a LiveRoomHost.
            // Otherwise the message goes straight to the host. That host is then known to be a
            // LiveRoomHost, so the cast below holds.
            if (LiveRoomInOneStaticCache.isInLiveRoom() && MobileLiveStaticCache.isIdle() || !(topActivity instanceof LiveRoomHost)) {
                Bundle bb = new Bundle();
                bb.putString("extra_action", "key_action_do_diversion_function");
                bb.putSerializable("key_do_diversion_function_params", params);
                bb.putString("key_do_diversion_function_business", "openIMPage");
                startHomeActivity(bb);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_DIVERSION_LIVE_ROOM_FUNCTION", "openIMPage");
                bundle.putSerializable("KEY_DIVERSION_LIVE_ROOM_FUNCTION_PARAMS", params);
                Message msg = Message.obtain();
                msg.what = 205561;
                msg.obj = bundle;
                LiveRoomHost liveRoomHost = (LiveRoomHost) topActivity;
                liveRoomHost.handleMessage(msg);
            }
            // Inside the try, so an exception above leaves this screen open after printing it.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //处理IM消息入口跳转
    public void handleImChat(final Bundle extras, long fromKugouId, long toKugouId) {
        // Both ids are stored only when both are positive. The referrer flag is stored whenever
        // there is a bundle, so the home screen can tell a diversion-launched chat apart.
        if (extras != null && fromKugouId > 0 && toKugouId > 0) {
            extras.putString("key_im_chat_from_kugou_id", String.valueOf(fromKugouId));
            extras.putString("key_im_chat_to_kugou_id", String.valueOf(toKugouId));
        }
        boolean isFromKugouReferrer = isFromKugouReferrer();
        if (extras != null) {
            extras.putBoolean("bundle_key_im_chat_diversion_from_kg", isFromKugouReferrer);
        }
        Activity topActivity = AppFacade.getTopActivity();
        // In-room chat needs a positive receiver, a state where the user is not in a live room or
        // mobile live is busy, and a LiveRoomHost on top. Every other case hands the bundle to the
        // home screen.
        if (toKugouId > 0 && (!LiveRoomInOneStaticCache.isInLiveRoom() || !MobileLiveStaticCache.isIdle()) && topActivity != null && topActivity instanceof LiveRoomHost) {
            if (!SessionState.isLoggedIn()) {
                AppFacade.startLoginDialogWithEntrance(this, 2);
            } else {
                final long targetKugouId = toKugouId;
                final long myKugouId = fromKugouId;
                final LiveRoomHost host = (LiveRoomHost) topActivity;
                final Message chatMessage = Message.obtain();
                Object chatParams = null;
                // When the sender is the current user, a direct chat with the receiver opens
                // (message 4003). Otherwise a viewer entity built from the cached room user is
                // sent (message 36).
                if (SessionState.getUserId() == myKugouId) {
                    ChatEnterParams params = ChatEnterParams.create()
                            .setKugouId(targetKugouId)
                            .setRoomId(LiveRoomInOneStaticCache.getRoomId3())
                            .setSource(2)
                            .build();
                    if (extras != null)
                        params.chatType = extras.getInt("key_chat_type");

                    chatParams = params;
                    chatMessage.what = 4003;
                } else {
                    final MobileViewerEntity viewer = new MobileViewerEntity();
                    viewer.nickName = LiveRoomInOneStaticCache.getNickName();
                    viewer.userId = LiveRoomInOneStaticCache.getUserId();
                    viewer.kugouId = LiveRoomInOneStaticCache.getKugouId2();
                    viewer.userLogo = LiveRoomInOneStaticCache.getUserLogo();
                    chatParams = viewer;
                    chatMessage.what = 36;
                }
                chatMessage.obj = chatParams;
                // The chat message is posted after 150 ms. When the room delays messages, message
                // 456 with false goes first and the chat follows 1500 ms later, about 1650 ms
                // after this call.
                ThreadUtils.postTaskDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (host == null) {
                            return;
                        }
                        if (LiveRoomInOneStaticCache.isMessageDelayed()) {
                            Message message = Message.obtain();
                            message.what = 456;
                            message.obj = false;
                            host.handleMessage(message);
                            ThreadUtils.postTaskDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (chatMessage != null)
                                        host.handleMessage(chatMessage);
                                }

                            }, 1500);
                        } else {
                            if (chatMessage != null)
                                host.handleMessage(chatMessage);
                        }
                    }

                }, 150);

                if (isFromKugouReferrer) {
                    // The first value is always 1; the second is 1 when the sender is not the
                    // current user and 2 when they are.
                    DiversionStats.reportChatPage(1, SessionState.getUserId() != myKugouId ? 1 : 2);
                }
            }
        } else {
            startHomeActivity(extras);
        }
        // Finishes right away; the posted chat runs later against the host captured above, not
        // this activity.
        finish();

        // Outside a live room, a "key_im_connect_id" in the bundle also starts an offline
        // voice-call invite with the value 500.
        if (!LiveRoomInOneStaticCache.isInLiveRoom()) {
            String connectId = "";
            if (extras != null) {
                connectId = extras.getString("key_im_connect_id", "");
            }
            if (!TextUtils.isEmpty(connectId)) {
                LiveBaseManager.getInstance().receiveVoiceCallInviteFromOffline(connectId, 500);
            }
        }
    }

    //打开最近来访列表
    private void openRecentVisitorPage(Activity activity, Bundle extras) {
        // The click is reported before the action is set. A null bundle is passed on unchanged to
        // enterRoomByBundle.
        reportRecentVisitClick();
        if (extras != null) {
            extras.putString("extra_action", "action_open_recent_visitor_page");
        }
        RoomEnterHelper.enterRoomByBundle(activity, extras);
        finish();
    }

    //打开最近来访到导流处理
    private void openRecentVisitorDiversion(Uri uri) {
        if (uri == null) {
            return;
        }
        // A missing or non-numeric sender id is printed and left as 0. Login checking is enabled,
        // and the home screen runs the recent-visitor diversion function.
        String diversionFromKugouIdStr = uri.getQueryParameter("diversionFromKugouId");
        long diversionFromKugouId = 0;
        try {
            diversionFromKugouId = Long.parseLong(diversionFromKugouIdStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RecentVisitorDiversionParams params = new RecentVisitorDiversionParams();
        params.setDiversionFromKugouId(diversionFromKugouId);
        params.enableCheckLoginState();

        Bundle bb = new Bundle();
        bb.putString("extra_action", "key_action_do_diversion_function");
        bb.putSerializable("key_do_diversion_function_params", params);
        bb.putString("key_do_diversion_function_business", "openRecentVisitor");
        startHomeActivity(bb);
        finish();
    }

    /**
     * 最近来访上报
     */
    private void reportRecentVisitClick() {
        // Sent for every recent-visitor open, from a notification and from a deeplink alike.
        StatisticsEvents.onEvent(this, "fx_message_recentvisit_push_click"); //最近来访推送点击
    }

}
