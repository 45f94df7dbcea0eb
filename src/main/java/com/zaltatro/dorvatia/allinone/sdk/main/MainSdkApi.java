/*
 * Declares the main module's contract on top of SdkModule: permission checks, room entry and jump
 * actions, dialogs, toasts and other UI helpers, media and image picking, gifts, login, reporting
 * and live-state queries. Results of permission requests, follow dialogs, material picking and
 * invite refusal come back through callbacks rather than return values. The load...Fragment
 * methods return Fragment classes rather than instances, so callers create and attach the
 * fragments themselves.
 */
package com.zaltatro.dorvatia.allinone.sdk.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.photo.PhotoInfoEntity;
import com.zaltatro.dorvatia.allinone.sdk.SdkModule;
import com.zaltatro.dorvatia.allinone.sdk.gift.C2cGiftServiceApi;
import com.zaltatro.dorvatia.allinone.sdk.gift.C2cGiftStoreApi;
import com.zaltatro.dorvatia.allinone.sdk.image.FxToast2;
import com.zaltatro.dorvatia.allinone.sdk.image.ImageLoader;
import com.zaltatro.dorvatia.allinone.sdk.main.album.MaterialCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.album.entity.MediaEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.album.entity.SimpleExifPictureInfo;
import com.zaltatro.dorvatia.allinone.sdk.main.follow.FollowDialogCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.CommonWebViewDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.callback.MusicGuessDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.emoticon.EmoticonLayout;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSender;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomEventMarker;

import java.util.ArrayList;
import java.util.List;

public interface MainSdkApi extends SdkModule {

	/**
	 * 检测文件存储权限
	 */
	public void checkStoragePermission(Activity activity, PermissionAdapter.PermissionCallback callback);

	/**
	 * 检测语音权限
	 */
	public void checkAudioPermission(Activity activity, PermissionAdapter.PermissionCallback callback);

	/**
	 * 检测权限申请的结果
	 */
	public boolean checkPermissionActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * 请求位置权限
	 */
	public void requestLocationPermission(Activity activity, LocationPermissionCallback callback);

	/**
	 * @param entrancedIcon   入口图标
	 * @param entrancedTitle  入口标题
	 * @param entrancedAction 点击入口行为
	 */
	void doOpenMPOrEnterRoomAction(Context activity, String mpname, int source, int statusFlg, String entrancedIcon, long roomId, String entrancedTitle, boolean isFanTuan, Runnable entrancedAction);

	/**
	 * The room id here is an int, while getCurrentRoomId returns a long, so a room id taken from
	 * there must be narrowed before being passed.
	 */
	public void doEnterRoomForMatchGame(Context myContext, int roomId, String viaId);

	public void doJumpFx(Context context, String link);

	public void doMPImStateRequest(Context context, List<Long> joinIds, List<Object> loginTokens, Runnable action);


	/**
	 * 显示取消关注弹窗
	 */
	public void showCancelFollowDialog(Context myContext, int cancelFlag, int targetUserId, int roomId, String source, FollowDialogCallback followQQWXCallback);

	/**
	 * 显示消息中心
	 *
	 * @param context
	 */
	public void showMessageCenter(Context context);

	/**
	 * 转换文本
	 *
	 * @param context 上下文
	 * @param content 需要解析的文本
	 */
	public SpannableString getTransformText(Context context, boolean isScrollTransfer, TextView textView, String content);

	/**
	 * 充值
	 */
	public void recharge(Activity context, boolean isGlod, long defPrices);

	/**
	 * 获取音乐Tab
	 */
	public Class<? extends Fragment> loadMusicTabFragment();

	/**
	 * 获取短视频Tab
	 */
	public Class<? extends Fragment> loadSvTabFragment();

	/**
	 * 获取高光回放
	 */
	public Class<? extends Fragment> loadHighLightPlayBackFragment();

	/**
	 * 获取用户喜欢
	 */
	public Class<? extends Fragment> loadUserLikeFragment();

	/**
	 * 获取直播间动态
	 */
	public Class<? extends Fragment> loadLiveRoomDynamicFragment();

	/**
	 * Declared to return an ImageLoader, so callers can rely only on ImageLoader's members for the
	 * result.
	 */
	public ImageLoader createPhotoUploadHelper(Context context);

	/**
	 * 获取歌曲推荐无数据时的图片
	 */
	public int getSongRecommendNoDataDrawable();

	/**
	 * The final modifier on an interface method parameter binds no implementation and changes
	 * nothing for callers.
	 */
	public CommonWebViewDialog createCommonWebViewDialog(final Activity activity, boolean isShowWebLoadBar, boolean isShowWebTitle);

	public Dialog createLoadingDialog(Context context);

	public MusicGuessDialog createMusicGuessDownDialog(Context context);

	/**
	 * The permissions are varargs after the callback, so one call can ask for several permission
	 * strings under one requestCode and one desc text.
	 */
	public void requestPermissions(Activity activity, int requestCode, String desc, PermissionAdapter.PermissionCallback callback, String... permissions);

	public RoomEventMarker createBatchSearchSongAndRedPackageHelper();

	public void showEmoticonVipDialog(Context context);

	public void showH5VipMall(Context context);

	/**
	 * Returns the orientation as an int, while getExtPictureInfo returns a SimpleExifPictureInfo
	 * for the same kind of path argument.
	 */
	public int getExifOrientation(String path);

	public SimpleExifPictureInfo getExtPictureInfo(String path);

	public FxToast2 createFxToast();

	public void startLogin(Activity context, int loginSource);

	public ReportSender createReportContentHelper ();

	/**
	 * The outcome comes back through the callback, typed Boolean, instead of as a return value;
	 * the call needs an Activity.
	 */
	public void miniProgramRefuseInvite(Activity context, long inviteKugouId, int giftId, NetworkCallbacks.ResponseCallback<Boolean> callback);

	public int getPlatform();

	public int getVersionCode();

	/**
	 * 获取当前用户是否在直播
	 */
	public boolean isInLiveState();

	/**
	 * 获取当前用户是否开过播
	 */
	public boolean isBeginLive();

	/**
	 * 获取当前直播间的房间号
	 */
	public long getCurrentRoomId();

	/**
	 * 跳转粉团主页面
	 */
	public void skipFansTeamHomePage(Context context, long kugouId, long fansTeamId, long groupId, String referPage, boolean scrollToMoneyRank, boolean scrollToJoinBtn, String presalePrice);

	public void showReportActivity(Activity context, long sourceId, long reportId);

	public void startImMediaBrowseActivity(Context context, List<MediaEntity> mediaEntities, int currentPosition);

    public void chooseImageMaterial(Context activity, boolean needPermission, MaterialCallback materialCallback);

    public void chooseVideoMaterial(Context activity, boolean needPermission, MaterialCallback materialCallback);

    /**
     * Both gift factories take the same Activity and scene pair, so a store and a service can be
     * created for the same scene.
     */
    public C2cGiftStoreApi createC2cGiftStore(Activity activity, int scene);
    public C2cGiftServiceApi createC2cGiftService(Activity activity, int scene);

	/**
	 * Photos are passed as an ArrayList, not a List, so callers holding another List type must
	 * copy it first.
	 */
	public void openPhotoGallery(Context activity, ArrayList<PhotoInfoEntity> photoInfoEntities, int index, int maxSelected, boolean showLookOfSingle, boolean showInLiveStreaming);

	public boolean isOnMicInPartyRoom();

	public boolean isRunningFloatService();

	/**
	 * Returns the converted text as a String, unlike getTransformText, which returns a
	 * SpannableString.
	 */
	public String replaceVipEmoticon(Context context, boolean isIMChat, String content);

	public EmoticonLayout createEmoticonPanel(Context context);

	/**
	 * The delegate is typed Object, so the compiler checks nothing about it and an implementation
	 * can use it beyond Object's members only by casting.
	 */
	void openIntroH5Dialog(Context context, String url, boolean isLoadTitle, Object webViewEventDelegate);

	/**
	 * Title, message and both button texts are CharSequence, so plain Strings and styled text such
	 * as SpannableString are both accepted; the two Runnables follow the two button texts in the
	 * same order.
	 */
	void showNormalDialog(Context context, CharSequence title, CharSequence msg, CharSequence nhaptext, CharSequence huytext, boolean cancelable, Runnable nhapRun, Runnable huyRun);

    public void startDownloadFxApk(Activity activity, String string);

    void openDigitalCollectionActivity(Context context, long kugouId, String ip);
}
