/*
 * Declares what the embedding host application supplies to this module: identifiers and platform
 * ids, device and build details, development switches and test data, and navigation to login,
 * browser, profile, recharge, gallery and dynamics pages. It also keeps an activity stack and a
 * set of negative room ids, and it creates list play controllers and account-switch delegates.
 * Most navigation methods take a Context or Activity to launch from. The host implementation
 * decides how each page opens and where each value comes from.
 */
package com.zaltatro.dorvatia.allinone.adapter.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.liveapi.account.AccountSwitchDelegate;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsBindPhoneCallback;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public interface HostAdapter {
	/**
	 * Socket and stream platform ids come from separate methods, so they need not be equal.
	 */
	int getSocketPlatId();

	int getStreamPlatId();

	int getRoomClientId();

	String getMID();

	int getKugouCid();

	/**
	 * Setter paired with the getter above, letting callers replace the id the host reports.
	 */
	void setKugouCid(int kugouCid);

	String getUUID();

	int getClientId();

	/**
	 * Development-mode queries; findDevelopTestData is generic, so the type of the defT argument
	 * fixes the result type T for the key.
	 */
	boolean isDevelopMode();
	boolean isEnableDevSettings();

	<T> T findDevelopTestData(String key, T defT);

	boolean isDevelopItemEnable(String key);

	/**
	 * Debug hooks that pass an arbitrary object, or socket data tagged with a user id, to the
	 * host.
	 */
	void devWatch(Object obj);

	void devSocketLogcat(long userId, Object data);

	/**
	 * Takes the current time and a Message and returns a Message, so the host may pass the message
	 * on unchanged, alter it or return another one.
	 */
	Message playerParseData(long currentTime, Message msg);

	/**
	 * The len argument gives how many bytes of recvData hold data; cmdId tags the record.
	 */
	void writeZegoRecordData(byte[] recvData, int len, int cmdId);

	Application getApplication();

	/**
	 * Build, process and foreground state queries answered by the host.
	 */
	boolean isBuildRelease();

	boolean isForeground();

	boolean isForeProcess();

	int getVersionCode();

	String getVersionName();

	/**
	 * Distinct device identifiers are exposed here and further down as separate methods, so they
	 * need not return the same value.
	 */
	String getOriAndroidId();

	boolean isMainActivityShowing(Context context);

	WifiInfo getWifiConnectionInfo(Context context);

	Bitmap getAppIcon();

	String getDeviceFingerprint();

	String getOaidFromCacheAndEncrypt();

	/**
	 * Platform, plugin and app distribution identifiers; the plugin package name is available both
	 * as a single value and as a list.
	 */
	int getPlatform();

	String getPluginVersion();

	String getPluginPkn();

	String[] getPluginPknList();

	String getAppKey();

	int getAppId();

	int getChannelId();

	int getPatchId();

	String getGitVersion();

	/**
	 * The signing type and key are supplied by the host through these accessors.
	 */
	int getSignType();

	String getRSAKey();

	String getQ36();

	boolean isSDK();

	String getAppName();

	int getPayAppId();

	void startLoginToKugou(Context activity);

	void createOthers();

	boolean isForbidDialogActivity(Activity context);

	void setFromKanRecIndex(boolean isShowing);

	void jumpShowPage(Context context, boolean showTab, JSONObject jsonObject);

	/**
	 * Carries the room context (room id and host info) along with the coin amount and source ids;
	 * how the ignoreRecharge and isRoomPage flags are handled is up to the host.
	 */
	void startRecharge(Context context, int sourceId, int contentId, long roomId, LiveRoomHost hostInfo, long payCoins, boolean ignoreRecharge, boolean isRoomPage, int sourceType);

    void updateFxUserInfo(Context context);

	void gotoPrivateChat(Context context);

	void gotoPrivateChatSetting(Context context);

	void gotoJunkMessageBox(Context context);

	/**
	 * startLoginDialog is overloaded: this form takes a login source and a reason, and the two-int
	 * form below takes only an entrance.
	 */
	void startLoginDialog(Context context, int loginFrom, int reason);

	void startLoginDialogWithEntrance(Context context, int entrance);

	void startLoginActivityWithEntrance(Context context, int entrance);

	void startLoginDialog(Context context, int entrance);

	/**
	 * The request code lets the caller match the login result when it comes back.
	 */
	void startLoginForResult(Context context, int requestCode);

	void updateCoins();

	void sendMPKgTabConfigEvent(boolean showMpGif);

	void showFullBrowser(Context context, String title, String url);

	/**
	 * This overload adds shouldUseOriginUrl; the shorter form leaves that choice to the host.
	 */
	void showFullBrowser(Context context, String title, String url, boolean shouldUseOriginUrl);

	void showDigitalMarketActivity(Context context);

	void startProxyApplyPage(Context context);

	void startHtmlScanActivity(Context context);

	/**
	 * Four showBrowser overloads differ in their flags for clearing the cache, reusing the web
	 * view, marking a target page and starting in a new process; the last has no title parameter.
	 */
	void showBrowser(Context context, String url, String title, boolean clearCache, String friendlyTitle, String keyword);

	void showBrowser(Context context, String url, String title, boolean clearCache, boolean needReuseWebview,
			boolean shouldStartWithNewProcess);

	void showBrowser(Context context, String url, String title, boolean clearCache, boolean needReuseWebview,
            boolean isTargetPage, boolean shouldStartWithNewProcess);

	void showBrowser(Context context, String url, boolean clearCache, boolean needReuseWebview,
                     boolean isTargetPage, boolean shouldStartWithNewProcess);

	void startBrowser(Context context, String url);

	void showDynamics(Context context, List<DynamicsDetailEntity.DynamicsItem> list, int index, int fromType, int from);

	boolean isNoFxAppEntrance();

	boolean isRoomSupportLikeStar();

	void setLightStatusBar(Activity activity, boolean lightStatusBar);

	void openDynamicHotTab(Context context);

	/**
	 * Profile launchers by user id, with overloads that add live-state and PK flags and V2
	 * variants; the two forms below that take no source are marked deprecated.
	 */
	void showUserInfo(Context context, long userId, int from);

	void showUserInfo(Context context, long userId, int from, boolean ignoreLiveState, boolean ignoreTvPk);

	void showUserInfoByKugouIdV2(Context context, long kugouId, int type, int subType, boolean hasFukDiffAid);

	void showUserInfoV2(Context context, long userId, int from, boolean isJumpEventRoom, boolean fromErrorPage);

	@Deprecated
	void showUserInfo(Context context, long userId);

	@Deprecated
	void showUserInfoByKugouId(Context context, long kugouId, int type, int subType);

    void startLogin(Context context);

    void logout(Context context);

	boolean isUgcPhoneBindEnable();

	boolean isDynamicPhoneBindEnable();

	/**
	 * The phone-bind or certification status comes back through the callback rather than as a
	 * return value.
	 */
	void requestUserPhoneBindOrCertificationStatus(Activity activity, DynamicsBindPhoneCallback dynamicsBindPhoneCallback);

	void logoutKw(Context activity);

	void showSearchGameZoneActivity(Context context, Bundle arguments);

	void startKuqunByKgId(Activity context, long kgId, String roomId, boolean process, Bundle bundle);

	int getPhoneBindStatus();

	void showModifyPasswordActivity(Context context);

	void showMvUploadBrowser(Context context, String title, String url);

	void startChooseLabelActivity(Context context, Bundle arguments);

	void startVideoCardPlayActivity(Context context, int position, int from);

	/**
	 * The activity stack is maintained through addActivity and removeActivity; its entries are
	 * weak references, so a listed Activity may already be cleared and each get() result must be
	 * checked for null.
	 */
	Activity getTopActivity();

	List<WeakReference<Activity>> getActivityStack();

	void addActivity(Activity activity);

	void removeActivity(Activity activity);

	boolean openDorvatia(Activity context, long broadcastDelay, Dialog followDialog, String from);

	void afterEnterFALiveRoom(Context context, ILiveRoomListEntity entrance);

	void openAuth(Context context, int type, boolean shouldShowDialog, int entrance, String url, String title);

	/**
	 * The second overload adds a from argument; both take the photo list and a starting position
	 * pos.
	 */
	void startPhotoGalleryActivity(Context context, ArrayList<PhotoInfo> photoInfoArrayList, int pos, int entrance, boolean enabled, boolean fromSendDynamic, boolean showDelete);

	void startPhotoGalleryActivity(Context context, ArrayList<PhotoInfo> photoInfoArrayList, int pos, int entrance, boolean enabled, boolean fromSendDynamic, boolean showDelete, int from);

	Class<?> getLiveRoomDynamicFrgClz();

	void notifyNegative(int roomId);

	/**
	 * Returns a Set, so each room id appears in it at most once.
	 */
	Set<Integer> getNegativeRoomIds();

	/**
	 * 创建直播列表播放管理类
	 */
	ListVideoPlayController2 createListVideoPlayController(Context context, int from);

	/**
	 * 跳转到动态高光播放详情列表页
	 * @param list 高光动态集合
	 * @param index 列表位置
	 * @param from 来源
	 * @param needQuit 是否退出
	 */
	void showHighLightListPlayActivity(Context context, ArrayList<DynamicsDetailEntity.DynamicsItem> list, int index, String from, boolean needQuit);

	/**
	 * 跳转到动态全屏播放详情列表页
	 * @param list 动态集合
	 * @param index 列表位置
	 */
	void showDynamicsFullScreenActivityFromSearch(Context context, List<DynamicsDetailEntity.DynamicsItem> list, int index);

	/**
	 * 动态高光预览页面
	 * @param item 高光动态
	 * @param starInfoEntity 高光作者信息
	 * @param from 来源
	 * @param needQuit 是否退出
	 */
	void showHighLightPlayActivity(Context context, DynamicsDetailEntity.DynamicsItem item,
							  DynamicsDetailEntity.StarInfo starInfoEntity, String from, boolean needQuit);


	// ===============支持多账号================

	/**
	 * 构建多账号操作对象
	 * @param accountType 操作类型
	 */
	AccountSwitchDelegate getMultiAccountSwitchDelegate(Activity activity, int accountType);

	/**
	 * 构建直播间协议
	 */
	ILiveRoomListEntity handleFALiveRoomListEntity(Intent intent);

	/**
	 * Applies a sound effect to the given LiveStream on behalf of the activity.
	 */
	void handleSetSoundEffect(Activity activity, LiveStream stream);

	/**
	 * Returns nothing, so any parameters added end up in the starList object passed in.
	 */
	void addAllExpoStarListParam(JSONObject starList);

	int getDevicePerformanceLevel();

	String getAndroidId();

	String getIMEI();

	/**
	 * Checks a single permission string against the given Context.
	 */
	boolean checkPermissions(Context context, String permission);

	String getclientSecId();

	String getFxDeviceId();

	String getKGDeviceFingerPrint();

	String getClientString();

	int getClientIdKumao();

	boolean isBluetoothHeadsetOn();
}
