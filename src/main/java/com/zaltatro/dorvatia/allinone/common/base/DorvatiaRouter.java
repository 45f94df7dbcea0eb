/*
 * A static facade through which pages, login, device identity and media features are reached.
 * Nearly every method hands its arguments to the host's FxFacadeAdapter held in a static field,
 * and many others are alternate names that call one of those forwards. A few do more work.
 * openBidEntry, openShortcutPage, openSpecialEntryPage and openCollectionPage build a web address
 * from a config key, with a built-in default, and open it through openWebPage. openHalfScreenWeb
 * posts an event instead of opening a page, openUrl hands links to UrlRouter, and getDeviceId and
 * showWithParamMap go to AppFacade. The class keeps no per-call state; its only fields are the
 * adapter and the helper, both fixed when the class loads.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.host.FxFacadeAdapter;
import com.zaltatro.dorvatia.allinone.adapter.player.FrameGrabber;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;
import com.zaltatro.dorvatia.allinone.common.module.mv.MvStatusInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.photo.PhotoInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.OpenHomeListActivityEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RoomStarsInfo;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvPassParam;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvVideoEntity;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioPlayerParamsEntity;
import com.zaltatro.dorvatia.core.modul.user.helper.UserPermissionHelper;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.dynamics.entity.PhotoEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通过宿主adapter进行通信的静态入口
 */
public class DorvatiaRouter {
    /**
     * Read once when the class is first loaded, so the facade adapter must be installed in
     * FactoryProvider before anything touches DorvatiaRouter; later changes to the provider are not
     * seen here. Most methods below dereference this field directly and throw NullPointerException
     * if it is null. Only jumpVoiceCall, isPersonalRecommendSwitchEnable and
     * startScanFaceByRcvAuth check it first.
     */
    private static FxFacadeAdapter adapter = FactoryProvider.getInstance().getFacadeAdapter();
    /**
     * Read from CoreProvider once, when the class loads, and returned unchanged by getHelper. If
     * reading it throws, class initialization fails, and every later use of DorvatiaRouter fails
     * with it.
     */
    private static FrameGrabber helper = CoreProvider.getProvider().getSkinHelper();

    /**
     * @return true:develop false:release
     */
    public static boolean isDevelopMode() {
        // Asks the adapter on each call; nothing is cached here.
        return adapter.isDevelopMode();
    }

    /**
     * 获取开发模式下的相关测试数据
     * 
     * @param key
     *            调用时传入的key，用于区分
     * @param defaultValue
     *            默认返回的值
     */
    public static <T> T findDevelopTestData(String key, T defaultValue) {
        // The type T is fixed at the call site. The adapter's answer for key is returned without
        // checks, and defaultValue is only passed on: this method never applies it itself.
        return adapter.findDevelopTestData(key, defaultValue);
    }

    /**
     * 是否是没有独立安装包的入口
     */
    public static boolean isNoFxAppEntrance() {
        return adapter.isNoFxAppEntrance();
    }

    /**
     * 打开直播间
     *
     * @param roomId
     *            打开哪个直播间的roomid
     * @param coverDialog
     *            需要覆盖的dialog
     */
    public static boolean openDorvatia(Activity activity, long roomId, Dialog coverDialog) {
        // Passes an empty string as the source, so callers without an entry source are sent the
        // same way as openDorvatiaWithSource with "".
        return openDorvatiaWithSource(activity, roomId, coverDialog, "");
    }

    public static boolean openDorvatiaWithSource(Activity activity, long roomId, Dialog coverDialog, String source) {
        // The adapter's boolean comes back unchanged, and source reaches the adapter exactly as
        // given.
        return adapter.openDorvatia(activity, roomId, coverDialog, source);
    }

    /** 获取App的名称 */
    public static String getAppName() {
        return adapter.getAppName();
    }

    /** 获取App的logo */
    public static Bitmap getAppIcon() {
        return adapter.getAppIcon();
    }

    public static Application getApplication() {
        return adapter.getApplication();
    }

    /** The application context. */
    public static Context getContext() {
        // Returns the same Application object as getApplication and getAppContext, so it never
        // yields an Activity context.
        return getApplication();
    }

    public static Context getAppContext() {
        return getApplication();
    }

    public static int getChannelId() {
        // From here through getPlatform, each getter asks the adapter on every call, so the value
        // reflects the host at that moment rather than one captured at startup.
        return adapter.getChannelId();
    }

    public static int getAppId() {
        return adapter.getAppId();
    }

    public static String getAppKey() {
        return adapter.getAppKey();
    }

    public static int getSocketPlatId() {
        return adapter.getSocketPlatId();
    }

    public static String getRsaKey() {
        return adapter.getRSAKey();
    }

    public static int getClientId() {
        return adapter.getClientId();
    }

    public static int getClientIdKumao() {
        return adapter.getClientIdKumao();
    }

    public static int getRoomClientId() {
        return adapter.getRoomClientId();
    }

    public static int getPlatform() {
        return adapter.getPlatform();
    }

    @Deprecated
    public static String getFxDeviceId() {
        // Marked @Deprecated, so callers get a compiler warning; the value still comes from the
        // adapter.
        return adapter.getFxDeviceId();
    }

    /** The id reports name the device by, as AppFacade.getDeviceId answers it. */
    public static String getDeviceId() {
        // Unlike the getters around it, this one does not read the adapter field.
        return AppFacade.getDeviceId();
    }

    public static String getUuid() {
        return adapter.getUUID();
    }

    public static String getMid() {
        return adapter.getMID();
    }

    public static String getAndroidId() {
        return adapter.getAndroidId();
    }

    public static String getOriAndroidId() {
        return adapter.getOriAndroidId();
    }

    public static String getQ36() {
        return adapter.getQ36();
    }

    public static int getVersionCode() {
        return adapter.getVersionCode();
    }

    public static String getGitVersion() {
        return adapter.getGitVersion();
    }

    public static String getImei() {
        return adapter.getIMEI();
    }

    /**
     * 获取patchid
     *
     */
    public static int getPatchId() {
        return adapter.getPatchId();
    }

    public static boolean isPlatformSupported() {
        // The answer is whatever NetworkUtils.isAvailable reports at the time of the call; the
        // adapter is not asked.
        return NetworkUtils.isAvailable();
    }

    /**
     * 获取帮助类
     */
    public static FrameGrabber getHelper() {
        // Always the object cached in the helper field at class load, even if the provider later
        // returns another one.
        return helper;
    }

    public static int getColor5(Context context, int color) {
        // color is a resource id, not a colour value. Resources.getColor looks it up and throws
        // Resources.NotFoundException when the id is unknown, and the context is used only for its
        // resources.
        return context.getResources().getColor(color);
    }

    /**
     * 退出登录
     */
    public static void logout(Context context) {
        adapter.logout(context);
    }

    /**
     * The user logged out from a page: the host ends the session, and the open pages are told
     * (UserStatusEvent 260 calls their onUserLogout).
     */
    public static void onUserLogout(Activity activity) {
        // logout is called first and the event is posted second, so handlers of the event run only
        // after the adapter's logout call has returned.
        logout(activity);
        com.zaltatro.dorvatia.allinone.common.viewer.EventBus2.getInstance()
                .post(new com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent(260));
    }

    /**
     * 跳转登录页
     */
    public static void startLogin(Context context) {
        adapter.startLogin(context);
    }

    /** Another name of startLoginWithEntrance. */
    public static void startLogin(Context context, int entrance) {
        startLoginWithEntrance(context, entrance);
    }

    /** Another name of startLogin. */
    public static void openLogin(Context context) {
        startLogin(context);
    }

    /**
     * 跳转登录页，带入口参数区分来源
     * 
     * @param context
     * @param entrance
     */
    public static void startLoginWithEntrance(Context context, int entrance) {
        adapter.startLoginActivityWithEntrance(context, entrance);
    }

    /** 获取当前最顶层activity */
    public static Activity getTopActivity() {
        return adapter.getTopActivity();
    }

    /** 加入到activity的管理栈 */
    public static void addActivity(Activity act) {
        // The stack is kept by the adapter: addActivity and removeActivity only forward to it, and
        // getActivityStack reads it back.
        adapter.addActivity(act);
    }

    /** 从activity的管理栈移除 */
    public static void removeActivity(Activity act) {
        adapter.removeActivity(act);
    }

    /** 获取管理栈 */
    public static List<WeakReference<Activity>> getActivityStack() {
        // Entries are weak references, so get() can return null for an activity that has already
        // been collected; callers must check each entry.
        return adapter.getActivityStack();
    }

    /** 跳转FragmentActivity宿主 */
    public static void jumpFragmentActivity(Context context, Bundle bundle) {
        adapter.jumpFragmentActivity(context, bundle);
    }

    /**
     * 绑定手机
     */
    public static void startBindPhoneActivity(Activity activity, Intent intent, int animin, int animout) {
        adapter.startBindPhoneActivity(activity, intent, animin, animout);
    }

    /**
     * 跳转扫描二维码到HtmlActivity
     */
    public static void startHtmlScanActivity(Context context) {
        adapter.startHtmlScanActivity(context);
    }

    /**
     * 启动充值页面
     * 
     * @param context
     */
    public static void startRecharge(Context context, LiveRoomHost liveRoomHost) {
        // Every option of the adapter's nine-argument startRecharge is set to 0 or false; only
        // context and liveRoomHost come from the caller. Use startRechargeWithOptions to set the
        // others.
        adapter.startRecharge(context, 0, 0, 0, liveRoomHost, 0, false, false, 0);
    }

    public static void startRechargeForGift(Context context, Bundle params) {
        adapter.startRechargeForGift(context, params);
    }

    public static void startRechargeWithOptions(Context context, int fromLive, int isZhiBoJian, long roomId,
            LiveRoomHost liveRoomHost, long sta, final boolean isShowWins, boolean isSpecialTreasure, int treasureId,
            boolean isHostTop, long dynamicId, int shareEnable, boolean isPublicRoom) {

        // Passes all twelve options, in order, to the longer adapter overload. That overload also
        // carries isHostTop, dynamicId, shareEnable and isPublicRoom, which startRecharge cannot
        // set.
        adapter.startRecharge(context, fromLive, isZhiBoJian, roomId, liveRoomHost, sta, isShowWins, isSpecialTreasure,
                treasureId, isHostTop, dynamicId, shareEnable, isPublicRoom);
    }

    /**
     * 显示排行榜
     */
    public static void startRankActivity(Context context, String url) {
        adapter.startRankActivity(context, url);
    }

    /**
     * 显示个人资料
     * 
     * @param userId
     */
    public static void showUserInfo(Context context, long userId) {
        // Always sends type 2; showUserInfoWithType and its other names let the caller choose the
        // type.
        adapter.showUserInfo(context, userId, 2);
    }

    public static void showUserInfoWithType(Context context, long userId, int type) {
        adapter.showUserInfo(context, userId, type);
    }

    /** Another name of showUserInfo. */
    public static void openUserPage(Context context, long userId) {
        showUserInfo(context, userId);
    }

    /** Another name of showUserInfoWithType. */
    public static void openUserPage(Context context, long userId, int type) {
        showUserInfoWithType(context, userId, type);
    }

    /** Another name of showUserInfoWithType. */
    public static void startUserHome(Context context, long userId, int type) {
        showUserInfoWithType(context, userId, type);
    }

    public static void showUserInfoWithFlags(Context context, long userId, int type, boolean showTaskGroup,
            boolean showBottomBtn) {
        // Five-flag variant; showUserInfoWithStars sends the same flags plus a RoomStarsInfo.
        adapter.showUserInfo(context, userId, type, showTaskGroup, showBottomBtn);
    }

    public static void showUserInfoWithStars(Context context, long userId, int type, boolean showTaskGroup,
            boolean showBottomBtn, RoomStarsInfo starsInfo) {
        adapter.showUserInfo(context, userId, type, showTaskGroup, showBottomBtn, starsInfo);
    }

    public static void showUserInfoByAccountId(Context context, long userId, int type, int source) {
        // Goes to the adapter's lookup by account id rather than the one showUserInfo uses, so
        // userId must be an account id here; source is passed through unchanged.
        adapter.showUserInfoByKugouId(context, userId, type, source);
    }

    /**
     * 显示通用意见反馈
     */
    public static void showAdvise(Context context) {
        adapter.showAdvise(context);
    }

    /**
     * 显示H5商城页
     * 
     * @param context
     */
    public static void showH5Mall(Context context) {
        adapter.showH5Mall(context);
    }

    /**
     * 显示H5查看器
     */
    public static void showBrowserPage(Context context, String url) {
        // Calls the six-argument showBrowser with wildcard and title reset off and the last two
        // flags on. showBrowserWithFlag, showBrowserWithOptions and showBrowserFull each let the
        // caller set one or two of these and keep the rest.
        adapter.showBrowser(context, url, false, false, true, true);
    }

    public static void showH5MallDefault(Context context) {
        // Calls the same adapter method as showH5Mall with nothing added, so the two behave the
        // same.
        adapter.showH5Mall(context);
    }

    /**
     * 显示H5 VIP商城页
     * @param context
     */
    public static void showH5VipMall(Context context) {
        adapter.showH5VipMall(context);
    }

    /**
     * 显示H5查看器
     * 
     * @param url
     *            地址
     */
    public static void showBrowserWithFlag(Context context, String url, boolean isWildcard) {
        adapter.showBrowser(context, url, isWildcard, false, true, true);
    }

    public static void showBrowserWithOptions(Context context, String url, boolean isWildcard, boolean rotateScreen) {
        // The only one of the four-flag variants that passes false in the fifth position. Wildcard
        // and rotation come from the caller, and title reset stays off.
        adapter.showBrowser(context, url, isWildcard, false, false, rotateScreen);
    }

    public static void showBrowserFull(Context context, String url, boolean isWildcard, boolean isResetDefaultTitle) {
        adapter.showBrowser(context, url, isWildcard, isResetDefaultTitle, true, true);
    }

    public static void showBrowserWithTitle(Context context, String url, String title, boolean isResetDefaultTitle,
            String pageTag, String siteTag) {
        // The title-taking overloads of showBrowser differ in their extras. This one adds pageTag
        // and siteTag, showBrowserWithAllOptions adds loadOffLine, and showBrowserWithFlags3
        // carries the wildcard and rotate flags without loadOffLine.
        adapter.showBrowser(context, url, title, isResetDefaultTitle, pageTag, siteTag);
    }

    public static void showBrowserWithAllOptions(Context context, String url, String title,
            boolean isResetDefaultTitle, boolean isWildcard, boolean rotateScreen, boolean loadOffLine) {
        adapter.showBrowser(context, url, title, isResetDefaultTitle, isWildcard, rotateScreen, loadOffLine);
    }

    public static void showBrowserWithFlags3(Context context, String url, String title, boolean isResetDefaultTitle,
            boolean isWildcard, boolean rotateScreen) {
        adapter.showBrowser(context, url, title, isResetDefaultTitle, isWildcard, rotateScreen);
    }

    /**
     * 显示h5查看器与title
     * 
     * @param url
     * @param title
     */
    public static void showFullBrowser(Context context, String url, String title) {
        adapter.showFullBrowser(context, url, title);
    }

    /** Opens a link of the app or a web page, as UrlRouter.openUrl does. */
    public static void openUrl(Context context, String url) {
        com.zaltatro.dorvatia.allinone.common.utils.UrlRouter.openUrl(context, url);
    }

    /** UrlRouter.openUrlWithOptions: checkLogin sends a logged-out user to login for links that need it. */
    public static void openUrl(Context context, String url, boolean checkLogin) {
        com.zaltatro.dorvatia.allinone.common.utils.UrlRouter.openUrlWithOptions(context, url, checkLogin);
    }

    /** Another name of showBrowserPage. */
    public static void openWebPage(Context context, String url) {
        showBrowserPage(context, url);
    }

    /** Another name of openUrl(Context, String, boolean): the page of url, after a login if checkLogin. */
    public static void openWebPage(Context context, String url, boolean checkLogin) {
        // The two-argument openWebPage opens the browser directly through showBrowserPage. This
        // overload instead goes through UrlRouter, passing checkLogin.
        openUrl(context, url, checkLogin);
    }

    /** Another name of showFullBrowser. */
    public static void openWebPage(Context context, String url, String title) {
        showFullBrowser(context, url, title);
    }

    /** Another name of showBrowserWithFlags3. */
    public static void openWebPage(Context context, String url, String title, boolean isResetDefaultTitle,
            boolean isWildcard, boolean rotateScreen) {
        showBrowserWithFlags3(context, url, title, isResetDefaultTitle, isWildcard, rotateScreen);
    }

    /** Another name of showBrowserWithFlags3. */
    public static void openWebPageWithOptions(Context context, String url, String title, boolean isResetDefaultTitle,
            boolean isWildcard, boolean rotateScreen) {
        showBrowserWithFlags3(context, url, title, isResetDefaultTitle, isWildcard, rotateScreen);
    }

    public static void showMvUploadBrowser(Context context, String url, String title) {
        adapter.showMvUploadBrowser(context, url, title);
    }

    /**
     * 服务协议
     * 
     * @param context
     */
    public static void showServiceBrowser(Context context) {
        adapter.showServiceBrowser(context);
    }

    /**
     * 显示排行榜详情
     */
    public static void showRankHourDetail(Context context, boolean isMonthOrWeek) {
        adapter.showRankHourDetail(context, isMonthOrWeek);
    }

    /**
     * <p>
     * 显示MV分享界面
     */
    public static void showMvShareActivity(Context context, MvStatusInfo statusInfo) {
        adapter.showMvShareActivity(context, statusInfo);
    }

    /**
     * 直播资格限制时跳转原生页面
     * @param context
     */
    public static void jumpLiveLimitNativePage(Context context, int source) {
        adapter.jumpKGLiveLimitNativePage(context, source);
    }

    /**
     * 直播资格限制时跳转宿主App
     * @param context
     */
    public static void jumpLiveLimitHostApp(Context context, int sourceModule) {
        adapter.jumpKGLiveLimitKugouApp(context, sourceModule);
    }

    /**
     * 资格限制时打开直播
     * @param act
     */
    public static void openDorvaTiaWhenLimit(Activity act, int sourceModule) {
        adapter.openDorvaTiaWhenLimit(act, sourceModule);
    }

    /**
     * 举报
     */
    public static void showReportActivity(Context context, long roomId, int sourceId) {
        adapter.showReportActivity(context, roomId, sourceId);
    }

    public static void showImReportActivity(Activity activity, long roomId, long userId) {
        adapter.showImReportActivity(activity, roomId, userId);
    }

    public static void showReportActivityWithStars(Context context, long roomId, int sourceId, RoomStarsInfo starsInfo) {
        adapter.showReportActivity(context, roomId, sourceId, starsInfo);
    }

    public static void showReportActivityWithBundle(Context context, Bundle params) {
        adapter.showReportActivity(context, params);
    }

    /**
     * PK房列表页
     */
    public static void startPkRoomListActivity(Context context, String url) {
        adapter.startPkRoomListActivity(context, url);
    }

    /**
     * 话题联盟
     * @param context
     * @param topicId
     */
    public static void startTopicUnionPage(Activity context, int topicId, String topicTag) {
        // Sends topicId with 0 as the tag id. startTopicUnionPageReversed sends 0 as the topic id
        // plus the tag id, so each of the two calls sets exactly one id.
        adapter.startTopicUnionPage(context, topicId, 0, topicTag);
    }

    public static void startTopicUnionPageReversed(Activity context, int topicTagId, String topicTag) {
        adapter.startTopicUnionPage(context, 0, topicTagId, topicTag);
    }

    /**
     * 个人编辑资料
     * @param context
     */
    public static void showUpdateUserInfoActivity(Activity context) {
        adapter.showUpdateUserInfoActivity(context);
    }

    /**
     * 首页
     * @param context
     */
    public static void showHomeActivity(Context context) {
        adapter.showHomeActivity(context);
    }

    /**
     * 首页
     * @param context
     */
    public static void showMainFrameActivity(Context context, Intent args) {
        adapter.showMainFrameActivity(context, args);
    }

    /**
     * 进入表演页
     * @param context
     * @param isHostView
     * @param entity
     */
    public static void jumpShowPage(Context context, boolean isHostView, JSONObject entity) {
        // entity is an org.json JSONObject passed on unchanged; this method reads none of its
        // fields.
        adapter.jumpShowPage(context, isHostView, entity);
    }

    /**
     * 进入送票券的h5
     * @param url
     */
    public static void showH5SongTicket(Context context, String url) {
        adapter.showH5SongTicket(context, url);
    }

    /**
     * 进入动态页
     * @param context
     */
    public static void startDynamicsActivity(Context context) {
        adapter.startDynamicsActivity(context);
    }

    public static void showUserInfoLite(Context context, long singerId) {
        // Opens the profile page of this user through showUserInfo.
        showUserInfo(context, singerId);
    }

    public static void showMvPlayForUser(Context context, long singerId, long mvId) {
        // Example: singerId 42 and mvId 7 become ids [42], type 0, index 0 and mvId 7, and
        // showMvPlayList then adds isStarting true. Arrays.asList boxes the long into a fixed-size
        // List<Long>, so the list cannot be added to or removed from.
        showMvPlayList(context, Arrays.asList(singerId), 0, 0, mvId);
    }

    public static void showMvPlayForUserWithFlag(Context context, long singerId, long mvId, boolean isLovely) {
        // Builds the same one-item list as showMvPlayForUser, but isLovely fills the isStarting
        // position of showMvPlayListFlagged in place of the fixed true.
        showMvPlayListFlagged(context, Arrays.asList(singerId), 0, 0, mvId, isLovely);
    }

    /**
     * 打开短视频页面
     * @param context
     * @param startPos
     * @param svList
     * @param singerId
     */
    public static void showShortVideoPlayActivity(Context context, String startPos, List svList, long singerId) {
        // svList is a raw List, so the compiler checks nothing about its items; startPos is passed
        // as a String.
        adapter.showShortVideoPlayActivity(context, startPos, svList, singerId);
    }

    /**
     * 打开MV播放页
     */
    public static void showMvPlayList(Context context, List<Long> ids, int type, int index, long mvId) {
        // isStarting is always true on this path, which showMvPlayForUser also takes.
        showMvPlayListFlagged(context, ids, type, index, mvId, true);
    }

    public static void showMvPlayListFlagged(Context context, List<Long> ids, int type, int index, long mvId,
            boolean isStarting) {
        adapter.showMvPlayActivity(context, ids, type, index, mvId, isStarting);
    }

    public static void showMvPlayWithTypes(Context context, List<Long> ids, List<Integer> types, int index, int type,
            long mvId) {
        // This overload takes a list of types, one per id; showMvPlayWithParam takes full
        // MvVideoEntity items and an MvPassParam instead.
        adapter.showMvPlayActivity(context, ids, types, index, type, mvId);
    }

    public static void showMvPlayWithParam(Context context, List<MvVideoEntity> showList, int index, int type,
            long mvId, MvPassParam mvPassParam) {
        adapter.showMvPlayActivity(context, showList, index, type, mvId, mvPassParam);
    }

    /**
     * 我的关注列表
     * @param context
     */
    public static void showMyFollowsList(Context context, int type) {
        adapter.showMyFollowsList(context, type);
    }

    /**
     * 跳转到代理申请页
     * @param context
     */
    public static void startProxyApplyPage(Context context) {
        adapter.startProxyApplyPage(context);
    }

    public static void startSongSquareMain(Context context) {
        adapter.startSongSquareMain(context);
    }

    /**
    * 跳转到首页列表tab中的sv tab
    * 
    * @param context
    */
    public static void startMainFrameSvPage(Context context) {
        adapter.startMainFrameSVPage(context);
    }

    /**
     * 跳转到歌手信息详情页
     */
    public static void startSingerInfoDetailActivity(Activity activity, SingerInfoEntity item) {
        adapter.startSingerInfoDetailActivity(activity, item);
    }

    /**
     * 更新星币
     */
    public static void updateCoins() {
        adapter.updateCoins();
    }

    public static void showUserInfoByAccountIdFlagged(Context context, long accountId, int type, boolean isAddLive) {
        // Uses the same account-id lookup as showUserInfoByAccountId, with the isAddLive flag in
        // place of a source.
        adapter.showUserInfoByKugouId(context, accountId, type, isAddLive);
    }

    public static String getDefaultDownloadFxAppUrl() {
        return adapter.getDefaultDownloadFxAppUrl();
    }

    /**
     * 获取主入口的Intent
     * @return
     */
    public static Intent getFxEntranceIntent(Context context) {
        // The Intent comes back from the adapter unchanged; this method does not start it.
        return adapter.getFxEntranceIntent(context);
    }

    /**
     * @param dynamicsItems
     * @param params
     */
    public static void showDynamicsFullScreen(Context context, List<DynamicsDetailEntity.DynamicsItem> dynamicsItems,
            FullScreenActivityParams params) {
        adapter.showDynamicsFullScreenActivity(context, dynamicsItems, params);
    }

    public static void showDynamicsFullScreenWithFlag(Context context,
            List<DynamicsDetailEntity.DynamicsItem> dynamicsItems, FullScreenActivityParams params,
            boolean startForResult) {
        // Same as showDynamicsFullScreen plus the startForResult flag, which is passed on
        // unchanged.
        adapter.showDynamicsFullScreenActivity(context, dynamicsItems, params, startForResult);
    }

    public static void showMyDigitalCollectionActivity(Context context) {
        adapter.showMyDigitalCollectionActivity(context);
    }

    /**
     * 进入数字藏品市场页面
     */
    public static void showDigitalMarketActivity(Context context) {
        adapter.showDigitalMarketActivity(context);
    }

    public static void showDigitalDetailActivity(Context context, Bundle params) {
        adapter.showDigitalDetailActivity(context, params);
    }

    public static void showDigitalPlayerActivity(Context context, Bundle params) {
        adapter.showDigitalPlayerActivity(context, params);
    }

    public static void showH5RiskControlPage(Context context, String url) {
        adapter.showH5RiskControlPage(context, url);
    }

    /**
     * 跳转短视频音频合集页
     * @param context
     * @param svInfo
     * @param playerId
     * @param memberAdvId
     */
    public static void showSvAudioCollection(Context context, DynamicsDetailEntity.DynamicsShortVideo svInfo,
            int playerId, int memberAdvId) {
        adapter.showSVAudioCollection(context, svInfo, playerId, memberAdvId);
    }

    /**
     * 显示高光视频编辑页
     */
    public static void showUserHighLightVideoEdit(Context context,int fromRoomId,int halId) {
        adapter.showUserHightLightVideoEditActivity(context,fromRoomId,halId);
    }

    public static void startAllHighLightActivity(Context context) {
        adapter.startAllHighLightActivity(context);
    }

    public static void showWithParamMap(Context context, long singerId, long mvID, int takeVideo,
            HashMap<String, Object> videoParams) {
        // Goes to AppFacade.showStarPage rather than to the adapter field.
        AppFacade.showStarPage(context, singerId, mvID, takeVideo, videoParams);
    }

    public static void jumpVipPage(Activity activity) {
        adapter.jumpKugouVipPage(activity);
    }

    /** Opens the gift bid page (the gift bar's bid entrance) from config, else its default page. */
    public static void openBidEntry(Activity activity) {
        // Looks up the page address under a config key. TextUtils.isEmpty is true for both null
        // and an empty string, so either one falls back to the built-in default page.
        String url = com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager.getInstance()
                .getString(new com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey(
                        "html.mfanxing.cterm_gift_bid_entry"));
        if (android.text.TextUtils.isEmpty(url)) {
            url = "https://h5.example/cterm/gift_bid_entry/m/views/index.html";
        }
        // The two-argument openWebPage leads to showBrowserPage, so the page opens in the
        // adapter's browser with that method's fixed flags.
        openWebPage(activity, url);
    }

    /**
     * Opens the shortcut page (the entry the empty own-dynamics list shows in a host app when the
     * shortcut_available switch is on), from config, else its default page.
     */
    public static void openShortcutPage(Activity activity) {
        // Follows the same lookup-then-default steps as openBidEntry, under its own config key.
        String url = com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager.getInstance()
                .getString(new com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey(
                        "html.mfanxing.cterm_shortcut_entry"));
        if (android.text.TextUtils.isEmpty(url)) {
            url = "https://h5.example/cterm/shortcut_entry/m/views/index.html";
        }
        openWebPage(activity, url);
    }

    /** Opens the special (feature) page of an official broadcast, from config, else its default page. */
    public static void openSpecialEntry(Context context) {
        // Passing null for both values means the page gets neither query parameter.
        openSpecialEntryPage(context, null, null);
    }

    /** As openSpecialEntry, handing the page a parameter (left out when empty). */
    public static void openSpecialEntryWithParam(Context context, String param) {
        openSpecialEntryPage(context, param, null);
    }

    /** As openSpecialEntry, handing the page a flag. */
    public static void openSpecialEntryWithFlag(Context context, boolean flag) {
        // flag is boxed to Boolean here, so openSpecialEntryPage can tell a flag given as false
        // apart from no flag at all.
        openSpecialEntryPage(context, null, flag);
    }

    private static void openSpecialEntryPage(Context context, String param, Boolean flag) {
        String url = com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager.getInstance()
                .getString(new com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey(
                        "html.mfanxing.cterm_special_entry"));
        if (android.text.TextUtils.isEmpty(url)) {
            url = "https://h5.example/cterm/special_entry/m/views/index.html";
        }
        // The config value, or the default, is parsed and extended; new parameters go after any
        // query string it already has.
        android.net.Uri.Builder builder = android.net.Uri.parse(url).buildUpon();
        // A null or empty param is left out. A non-empty one is percent-encoded by
        // appendQueryParameter, so "a b" becomes param=a%20b.
        if (!android.text.TextUtils.isEmpty(param)) {
            builder.appendQueryParameter("param", param);
        }
        if (flag != null) {
            // Example: with param "x" and flag false the query gains param=x&flag=0, and flag true
            // would give flag=1.
            builder.appendQueryParameter("flag", flag ? "1" : "0");
        }
        openWebPage(context, builder.build().toString());
    }

    /** Opens an album collection (a collection of albums) of an official broadcast. */
    public static void openAlbumCollection(Activity activity, int collectionId, String title) {
        openCollectionPage(activity, collectionId, title, true);
    }

    /** Opens a collection of an official broadcast. */
    public static void openCollection(Activity activity, int collectionId, String title) {
        openCollectionPage(activity, collectionId, title, false);
    }

    private static void openCollectionPage(Activity activity, int collectionId, String title, boolean album) {
        String url = com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager.getInstance()
                .getString(new com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey(
                        "html.mfanxing.cterm_collection"));
        if (android.text.TextUtils.isEmpty(url)) {
            url = "https://h5.example/cterm/collection/m/views/index.html";
        }
        // collectionId and album are always appended. For collectionId 12 from openAlbumCollection
        // the query gains collectionId=12&album=1, while openCollection gives album=0.
        String page = android.net.Uri.parse(url).buildUpon()
                .appendQueryParameter("collectionId", String.valueOf(collectionId))
                .appendQueryParameter("album", album ? "1" : "0")
                .build().toString();
        // A null title becomes an empty string, and the three-argument openWebPage passes it on to
        // showFullBrowser.
        openWebPage(activity, page, title == null ? "" : title);
    }

    /**
     * 代理h5的loadurl逻辑
     * 
     * @param webView
     * @param progressbar
     * @param url
     */
    public static void loadH5Url(Object webView, Object progressbar, String url) {
        // webView and progressbar are typed Object, so the compiler checks nothing about them
        // here; which objects work is up to the adapter.
        adapter.h5LoadUrlProxy(webView, progressbar, url);
    }

    public static void showStarDiamondKingModify(Context context) {
        adapter.showStarDiamondKingModifyActivity(context);
    }

    public static void showMvOpusList(Context context, long singerId, long mvId) {
        adapter.showMvOpusListActivity(context, singerId, mvId);
    }

    public static void showLiveForecastSetting(Context context, int source) {
        adapter.showLiveForecastSettingActivity(context, source);
    }

    public static void handleSoundEffectAdapterContent(int type, TextView mTextView) {
        adapter.handleSoundEffectAdapterContent(type, mTextView);
    }

    public static void handleSoundEffectAdapterClick(Context context, int type) {
        adapter.handleSoundEffectAdapterClick(context, type);
    }

    public static void openAuth(Context context, int requestCode, boolean hasLiveStarsAuth, int gradeReverse, String jumpRoute, String reverseJumpRoute) {
        adapter.openAuth(context, requestCode, hasLiveStarsAuth, gradeReverse, jumpRoute, reverseJumpRoute);
    }

    /**
     * 播放高光视频
     * @param context
     * @param dynamicsItem
     * @param starInfo
     * @param adv
     */
    public static void showHighLightPlayDefault(Context context, DynamicsDetailEntity.DynamicsItem dynamicsItem,
            DynamicsDetailEntity.StarInfo starInfo, String adv) {
        // Fixes needCallBack to true; call showHighLightPlay to choose the value.
        showHighLightPlay(context, dynamicsItem, starInfo, adv, true);
    }

    public static void showHighLightPlay(Context context, DynamicsDetailEntity.DynamicsItem dynamicsItem,
            DynamicsDetailEntity.StarInfo starInfo, String adv, boolean needCallBack) {
        adapter.showHighLightPlayActivity(context, dynamicsItem, starInfo, adv, needCallBack);
    }

    public static void showHighLightListPlay(Context context, ArrayList<DynamicsDetailEntity.DynamicsItem> list,
            int selectPosition, String adv, boolean needCallBack) {
        adapter.showHighLightListPlayActivity(context, list, selectPosition, adv, needCallBack);
    }

    /**
     * @param context
     * @param playbackInfo
     */
    public static void showOcPlaybackPlay(Context context, int playbackInfo, String adv) {
        adapter.showOcPlaybackPlayActivity(context, playbackInfo, adv);
    }

    public static void startDynamicEdit(Context context, ArrayList<PhotoEntity> dynamicSelectImages) {
        // There are three entries to the adapter's startDynamicEditActivity: this one takes an
        // image list, startDynamicEditWithBundle adds a Bundle, and startDynamicEditWithType takes
        // only a type.
        adapter.startDynamicEditActivity(context, dynamicSelectImages);
    }

    public static void startDynamicEditWithBundle(Context context, ArrayList<PhotoEntity> dynamicSelectImages,
            Bundle data) {
        adapter.startDynamicEditActivity(context, dynamicSelectImages, data);
    }

    public static void startDynamicEditWithType(Context context, int dynamicType) {
        adapter.startDynamicEditActivity(context, dynamicType);
    }

    public static void startDynamicSettingActivity(Context context) {
        adapter.startDynamicSettingActivity(context);
    }

    public static void checkPhoneAndStartDynamicEdit(Activity activity, int requestCode) {
        // Passes a null callback; checkPhoneAndStartDynamicEditWithCallback passes the caller's
        // helper instead.
        adapter.checkPhoneAndStartDynamicEdit(activity, requestCode, null);
    }

    public static void checkPhoneAndStartDynamicEditWithCallback(Activity activity, int requestCode,
            UserPermissionHelper callback) {
        adapter.checkPhoneAndStartDynamicEdit(activity, requestCode, callback);
    }

    public static void startPhotoMultiSelectForResult(Activity activity, int requestCode, int maxCount,
            int openFolderList) {
        adapter.startPhotoMultiSelectForResultBeginFolderMode(activity, requestCode, maxCount, openFolderList);
    }

    /**
     * 从游戏英雄页跳转列表页
     * 
     * @param context
     * @param category
     * @param pictureRate
     */
    public static void startHomeListActivityFromGameHero(Context context, int category, int pictureRate, String apm,
            String extraInfo, int tagId) {
        // This and startHomeListActivityFromAllGameHeroList pass the same six values to different
        // adapter methods, so which list page opens depends on which one is called.
        adapter.startHomeListActivityFromGameHero(context, category, pictureRate, apm, extraInfo, tagId);
    }

    /**
     * 从所有游戏英雄的列表跳转列表页
     * @param context
     * @param category
     * @param pictureRate
     * @param apm
     */
    public static void startHomeListActivityFromAllGameHeroList(Context context, int category, int pictureRate,
            String apm, String extraInfo, int tagId) {
        adapter.startHomeListActivityFromAllGameHeroList(context, category, pictureRate, apm, extraInfo, tagId);
    }

    /**
     * 通用的列表页跳转
     * @param context
     * @param entity
     */
    public static void startHomeListActivityCommon(Context context, OpenHomeListActivityEntity entity) {
        adapter.startHomeListActivityCommon(context, entity);
    }

    /**
     * 显示消息中心
     * @param context
     */
    public static void showMessageCenter(Context context) {
        adapter.showMessageCenter(context);
    }

    /**
     * 跳转短视频消息中心
     * @param context
     * @param dataMap
     */
    public static void jumpSvMessageCenter(Context context, Bundle dataMap) {
        adapter.jumpSvMessageCenter(context, dataMap);
    }

    /**
     * 跳转到电台播放页面
     */
    public static void showRadioPlayerActivity(Context context, RadioPlayerParamsEntity params) {
        adapter.showRadioPlayerActivity(context, params);
    }

    public static int getSignType() {
        return adapter.getSignType();
    }

    /**
     * 调用类库打开查看大图:入参加了人脸坐标点rectList
     *
     * @param arrayList 图片集合
     * @param idx       点击位置
     * @param isSave    是否可以保存
     * @param isUrl     是否都是全路径
     */
    public static void startPhotoGalleryActivity(Context context, List<String> arrayList,
            List<Pair<Integer, Integer>> rectList, List<Pair<Integer, Integer>> fictitiousRectList, int idx,
            int orientation, boolean isSave, boolean isUrl) {
        // This method checks none of its inputs: both lists of integer pairs, the image list, idx
        // and the flags reach the adapter unchanged.
        adapter.startPhotoGalleryActivity(context, arrayList, rectList, fictitiousRectList, idx, orientation, isSave,
                isUrl);
    }

    /**
     * 调用类库打开查看大图
     *
     * @param arrayList       PhotoInfo集合
     * @param idx             点击位置
     * @param orientation     图片方向
     * @param isSave          是否可以保存
     * @param isUrl           是否都是全路径
     * @param isRefrashRemark 刷新评论用
     */
    public static void startPhotoGalleryActivityFull(Context context, ArrayList<PhotoInfo> arrayList, int idx,
            int orientation, boolean isSave, boolean isUrl, boolean isRefrashRemark, int fromType) {
        // This overload passes fromType; startPhotoGalleryActivityWithFlags calls the adapter
        // overload that has no fromType.
        adapter.startPhotoGalleryActivity(context, arrayList, idx, orientation, isSave, isUrl, isRefrashRemark,
                fromType);
    }

    /**
     * 跳转到最近访客列表
     * 
     * @param context
     */
    public static void startRecentVisitorActivity(Context context, int from) {
        adapter.startRecentVisitorActivity(context, from);
    }

    /**
     * 跳转话题详情页
     *
     */
    public static void startDynamicTopicDetail(Context context, String topic, int topicId) {
        // Fixes sourceCode to 0; startDynamicTopicDetailActivity takes it from the caller.
        startDynamicTopicDetailActivity(context, topic, topicId, 0);
    }

    public static void startDynamicTopicDetailActivity(Context context, String topic, int topicId, int sourceCode) {
        adapter.startDynamicTopicDetailActivity(context, topic, topicId, sourceCode);
    }

    public static void clearHomeRoomBiData() {
        adapter.clearHomeRoomBiData();
    }

    /**
    * 跳转到设置页面
    * @param context
    */
    public static void showSettingPage(Context context) {
        adapter.showSettingPage(context);
    }

    /**
     * 打开设置与帮助页面
     * @param context
     */
    public static void showSettingAndHelpePage(Context context) {
        adapter.showSettingAndHelpePage(context);
    }

    /**
     * 跳转到MP广场
     */
    public static void showMPSquarePage(Context context, String url) {
        adapter.showMPSquarePage(context, url);
    }

    /** The mall page, another name of showH5Mall. */
    public static void openMallPage(Context context) {
        showH5Mall(context);
    }

    /** The match square opened from fromSource, another name of showMPSquarePage. */
    public static void openMatchSquare(Context context, String fromSource) {
        // fromSource is passed in the url position of showMPSquarePage, so the adapter receives it
        // as the url.
        showMPSquarePage(context, fromSource);
    }

    /** Another name of openReport. */
    public static void openReportPage(Context context, long roomId, int sourceId, RoomStarsInfo starsInfo) {
        // The call goes to openReport, then to showReportActivityWithStars, then to the adapter's
        // four-argument showReportActivity; changing any of those changes this method too.
        openReport(context, roomId, sourceId, starsInfo);
    }

    /** Another name of openIdea. */
    public static void openIdeaPage(Context context) {
        // openIdea in turn calls showAdvise, which calls the adapter's showAdvise.
        openIdea(context);
    }

    /** The user's digital collection, another name of showMyDigitalCollectionActivity. */
    public static void openUserCollection(Context context) {
        showMyDigitalCollectionActivity(context);
    }

    /**
     * 跳转MP匹配页
     */
    public static void showMPMatchPage(Context context, String followIds, String toastMsg, String starIds) {
        adapter.showMPMatchPage(context, followIds, toastMsg, starIds);
    }

    /**
     * 跳转到添加播放列表界面  
     */
    public static void showAddPlaySongActivity(Context context) {
        adapter.showAddPlaySongActivity(context);
    }

    /**
     * 是否前台
     * @return
     */
    public static boolean isForeground() {
        return adapter.isForeground();
    }

    /**
     * 是否是64位设备
     * @return
     */
    public static boolean is64Bit() {
        return adapter.is64Bit();
    }

    public static void jumpKuwo(String wsCategory, String wsInfo) {
        adapter.jumpKuwo(wsCategory, wsInfo);
    }

    /**
     * 取消图片加载
     *
     * @param context
     * @param imageView
     */
    public static void cancelImageLoad(Context context, ImageView imageView) {
        adapter.cancelImageLoad(context, imageView);
    }

    /**
     * 获取直播间动态fragment的类类型
     * @return
     */
    public static Class<?> getLiveRoomDynamicFrgClz() {
        return adapter.getLiveRoomDynamicFrgClz();
    }

    /**
    * 调用类库打开查看大图
    *
    * @param context
    * @param arrayList
    * @param idx
    */
    public static void startPhotoGalleryActivityWithFlags(Context context, ArrayList<PhotoInfo> arrayList, int idx,
            int orientation, boolean isSave, boolean isUrl, boolean isRefrashRemark) {
        adapter.startPhotoGalleryActivity(context, arrayList, idx, orientation, isSave, isUrl, isRefrashRemark);
    }

    /**
     * 跳转到通用语音页
     *
     * @param context
     */
    public static void jumpVoiceCall(Context context) {
        // When the field is null the call returns without doing anything, and the caller gets no
        // sign of it.
        if (adapter != null) {
            adapter.jumpVoiceCall(context);
        }
    }

    /**
    * 加载MusicTabFragment
    */
    // ---- other names of the entries above ----

    /** Another name of loadMusicTabFragment. */
    public static Class<? extends Fragment> getMusicTabFragment() {
        // Reaches the adapter through loadMusicTabFragment, two calls deep; getSvTabFragment and
        // getUserLikeFragment below work the same way.
        return loadMusicTabFragment();
    }

    /** Another name of loadSvTabFragment. */
    public static Class<? extends Fragment> getSvTabFragment() {
        return loadSvTabFragment();
    }

    /** Another name of loadUserLikeFragment. */
    public static Class<? extends Fragment> getUserLikeFragment() {
        return loadUserLikeFragment();
    }

    /** Another name of showRadioPlayerActivity. */
    public static void openRadioPlayer(Context context, RadioPlayerParamsEntity params) {
        showRadioPlayerActivity(context, params);
    }

    /** Another name of jumpVipPage. */
    public static void openVipPage(Activity activity) {
        jumpVipPage(activity);
    }

    /** Another name of showSettingPage. */
    public static void startSettingActivity(Activity activity) {
        showSettingPage(activity);
    }

    /** Another name of startLogin. */
    public static void gotoLogin(Context context) {
        startLogin(context);
    }

    /** Another name of openWebPage(Context, String). */
    public static void openWeb(Activity activity, String url) {
        // Ends in showBrowserPage, not in UrlRouter; openLink is the alias that reaches UrlRouter.
        openWebPage(activity, url);
    }

    /** Another name of showBrowserPage. */
    public static void startBrowser(Context context, String url) {
        showBrowserPage(context, url);
    }

    /** Another name of openUrl(Context, String). */
    public static void openLink(Context context, String url) {
        openUrl(context, url);
    }

    /** Another name of showMvPlayForUser. */
    public static void openMvPlayer(Context context, long singerId, long mvId) {
        // Goes through showMvPlayForUser, so the player gets a one-item list holding singerId,
        // index 0 and isStarting true.
        showMvPlayForUser(context, singerId, mvId);
    }

    /** Another name of showReportActivityWithStars. */
    public static void openReport(Context context, long roomId, int sourceId, RoomStarsInfo starsInfo) {
        showReportActivityWithStars(context, roomId, sourceId, starsInfo);
    }

    /** Another name of showHighLightPlayDefault. */
    public static void openHighlightPlayer(Context context, DynamicsDetailEntity.DynamicsItem dynamicsItem,
            DynamicsDetailEntity.StarInfo starInfo, String adv) {
        // Goes through showHighLightPlayDefault, so needCallBack is always true; openHighlightList
        // instead passes the caller's flag.
        showHighLightPlayDefault(context, dynamicsItem, starInfo, adv);
    }

    /** Another name of showHighLightListPlay. */
    public static void openHighlightList(Context context, ArrayList<DynamicsDetailEntity.DynamicsItem> list,
            int selectPosition, String adv, boolean needCallBack) {
        showHighLightListPlay(context, list, selectPosition, adv, needCallBack);
    }

    /** Another name of showBrowserWithFlags3. */
    public static void openWebWithTitle(Activity activity, String url, String title, boolean isResetDefaultTitle,
            boolean isWildcard, boolean rotateScreen) {
        showBrowserWithFlags3(activity, url, title, isResetDefaultTitle, isWildcard, rotateScreen);
    }

    /** Another name of showFullBrowser. */
    public static void openAlmostFullWeb(Context context, String url, String title) {
        showFullBrowser(context, url, title);
    }

    /** A "view_screen=almost" page in the room's half-screen web view, as UrlRouter opens it. */
    public static void openHalfScreenWeb(Context context, String url, String title) {
        // Nothing opens here directly. The address, and the WebDialogParams parsed from it with
        // false as the second argument, are sent in a GetCommonWebUrlEvent on EventBus2's default
        // bus, and the page appears only where a subscriber acts on that event.
        com.zaltatro.dorvatia.allinone.common.viewer.EventBus2.getDefault().post(
                new com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent(url,
                        com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams.parseParamsByUrl(url, false)));
    }

    /** The feedback page, another name of showAdvise. */
    public static void openIdea(Context context) {
        showAdvise(context);
    }

    /** The shop, another name of showH5Mall. */
    public static void openShop(Activity activity) {
        showH5Mall(activity);
    }

    /** The live forecast page, another name of showLiveForecastSetting. */
    public static void showLiveForecastPage(Activity activity, int source) {
        showLiveForecastSetting(activity, source);
    }

    public static Class<? extends Fragment> loadMusicTabFragment() {
        // Returns a Fragment class, not an instance, and the caller creates the fragment from it;
        // loadSvTabFragment and loadUserLikeFragment do the same.
        return adapter.loadMusicTabFragment();
    }

    /**
    * 加载svTabFragment
    */
    public static Class<? extends Fragment> loadSvTabFragment() {
        return adapter.loadSvTabFragment();
    }

    /**
     * 加载userLikeFragment
     * @return
     */
    public static Class<? extends Fragment> loadUserLikeFragment() {
        return adapter.loadUserLikeFragment();
    }

    public static void openPhotoGallery(Context context, ArrayList<PhotoInfoEntity> photoInfos, int position,
            int fromType, boolean previewMode, boolean disableBottom) {
        // Takes PhotoInfoEntity items, a different type from the PhotoInfo lists of the
        // startPhotoGalleryActivity overloads; all six arguments are passed on unchanged.
        adapter.openPhotoGallery(context, photoInfos, position, fromType, previewMode, disableBottom);
    }

    /**
     * crash上报接口
     * @param content
     */
    public static void postCrashException(int type, String threadName, String content, String swatchStr, Map<String,String> extendParams) {
        // All five values are passed on unchanged; nothing is logged or filtered here.
        adapter.postCrashException(type, threadName, content, swatchStr,extendParams);
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height) {
        // The bitmap is created through the adapter rather than by calling Bitmap.createBitmap
        // here, and the crop rectangle is passed on as given.
        return adapter.createBitmap(source, x, y, width, height);
    }

    public static byte[] getBytesFromGiftDrawable(GifDrawable gifDrawable) {
        // GifDrawable is the Glide type; the byte array is whatever the adapter returns.
        return adapter.getBytesFromGiftDrawable(gifDrawable);
    }

    public static void showBackgroundServiceNotification(Service service) {
        adapter.showBackgroundServiceNotification(service);
    }

    /**
     * 个性化推荐开关是否打开
     * @return
     */
    public static boolean isPersonalRecommendSwitchEnable() {
        if (adapter != null) {
            // With no adapter the switch counts as on, and the method returns true.
            return adapter.personalRecommendSwitchEnable();
        }
        return true;
    }

    public static void showSystemBrowser(Context context, String url, boolean useSystemBrowser) {
        adapter.showSystemBrowser(context, url, useSystemBrowser);
    }

    /**
     * ai美化引导
     * @param context
     */
    public static void showAIPhotoGuideActivity(Context context) {
        adapter.showAIPhotoGuideActivity(context);
    }

    /**
     * ai美化预览页
     * @param context
     * @param imagePath
     */
    public static void showAIPhotoPageActivity(Context context, String imagePath, long skinLevel, int whiteningLevel, int faceLevel, int durationSector) {
        // Does nothing when context or imagePath is null. An empty path is still passed on, as are
        // the four levels.
        if (context != null && imagePath != null) {
            adapter.showAIPhotoPageActivity(context, imagePath, skinLevel, whiteningLevel, faceLevel, durationSector);
        }
    }

    /**
     * 美颜相机
     * @param activity
     */
    public static void showBeautyCamera(Activity activity) {
        adapter.showBeautyCamera(activity);
    }

    public static void startScanFaceByRcvAuth(Context context, String rcvAuthSuccessEntity, String venderKey) {
        // As in jumpVoiceCall, a null adapter makes this call do nothing.
        if (adapter != null) {
            adapter.startScanFaceByRcvAuth(context, rcvAuthSuccessEntity, venderKey);
        }
    }
}
