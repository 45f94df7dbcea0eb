/*
 * Exposes MainSdkApi to the message-center module through one lazily created instance that
 * forwards many of its calls to whatever MainSdkApi implementation ServiceLocator currently holds.
 * Each forwarding method looks the service up again on every call instead of caching it, so a
 * service registered or replaced later is picked up without touching the wrapper. When the lookup
 * yields null, or a Context or Activity that the method checks is null, the call is dropped. In
 * that case void methods do nothing, and value methods return a fixed fallback such as 0, -1,
 * false, an empty string or null. The remaining methods are stubs with empty bodies or constant
 * results and never reach the service.
 */
package com.zaltatro.dorvatia.msgcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.browser.BrowserController;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.photo.PhotoInfoEntity;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.gift.C2cGiftServiceApi;
import com.zaltatro.dorvatia.allinone.sdk.gift.C2cGiftStoreApi;
import com.zaltatro.dorvatia.allinone.sdk.image.FxToast2;
import com.zaltatro.dorvatia.allinone.sdk.image.ImageLoader;
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi;
import com.zaltatro.dorvatia.allinone.sdk.main.LocationPermissionCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.album.AlbumGuideDelegate;
import com.zaltatro.dorvatia.allinone.sdk.main.album.MaterialCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.album.entity.MediaEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.album.entity.SimpleExifPictureInfo;
import com.zaltatro.dorvatia.allinone.sdk.main.follow.FollowDialogCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.request.BeanFanRequest.ActionCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.entity.GuardDetailEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.entity.LittleGuardDetailEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.bossteam.callback.BossTeamCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.bossteam.entity.BossTeamInfoEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.bossteam.entity.TeamHasNewMsgEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.CommonWebViewDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.callback.MusicGuessDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.emoticon.EmoticonLayout;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSender;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomEventMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no fields, so the wrapper keeps no state between calls; everything it forwards is read
 * from ServiceLocator at call time.
 */
public class FAImMainSdkWrapper implements MainSdkApi {
    /**
     * Private so that getInstance is the only way to obtain the wrapper.
     */
    private FAImMainSdkWrapper() {
    }

    /**
     * Holder class: INSTANCE is created when Singleton is first initialized, which is the first
     * getInstance call, and class initialization guarantees that happens once even if several
     * threads call getInstance together.
     */
    private static class Singleton {
        static final FAImMainSdkWrapper INSTANCE = new FAImMainSdkWrapper();
    }

    public static FAImMainSdkWrapper getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Looks the service up anew on each call and unwraps the holder returned by getService; the
     * result may be null, which every forwarding method checks before delegating.
     */
    private MainSdkApi getSdk() {
        return ServiceLocator.getService(MainSdkApi.class).get();
    }

    /**
     * Stub that returns null and ignores both arguments, so callers get no browser delegate from
     * this wrapper.
     */
    public BrowserController createWebLogicDelegate(Activity activity, Bundle savedInstanceState) {
        return null;
    }

    /**
     * This and the four fragment loaders below all return null, so callers get no Fragment class
     * to instantiate from this wrapper.
     */
    @Override
    public Class<? extends Fragment> loadHighLightPlayBackFragment() {
        return null;
    }

    @Override
    public Class<? extends Fragment> loadSvTabFragment() {
        return null;
    }

    @Override
    public Class<? extends Fragment> loadUserLikeFragment() {
        return null;
    }

    @Override
    public Class<? extends Fragment> loadLiveRoomDynamicFragment() {
        return null;
    }

    @Override
    public Class<? extends Fragment> loadMusicTabFragment() {
        return null;
    }

    /**
     * Empty body: no medal wall is shown and params is never read.
     */
    public void showMedalWall(Context context, long kugouId, long userId, int fromSource, HashMap<String, Object> params) {

    }

    /**
     * Returns null rather than a name.
     */
    public String getName() {
        return null;
    }

    /**
     * Returns 0 as the room id when no MainSdkApi is registered, which callers cannot tell apart
     * from a room id that really is 0.
     */
    @Override
    public long getCurrentRoomId() {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.getCurrentRoomId();
        }
        return 0;
    }

    /**
     * Needs both the service and a non-null context; if either is missing, the dialog is silently
     * skipped.
     */
    @Override
    public void showEmoticonVipDialog(Context context) {
        MainSdkApi sdk = getSdk();
        if (sdk != null && context != null) {
            sdk.showEmoticonVipDialog(context);
        }
    }

    /**
     * Skipped when activity is null; kugouId and roomId are passed through unchecked.
     */
    @Override
    public void showReportActivity(Activity activity, long kugouId, long roomId) {
        MainSdkApi sdk = getSdk();
        if (sdk != null && activity != null) {
            sdk.showReportActivity(activity, kugouId, roomId);
        }
    }

    /**
     * Returns null when the service is absent, so the marker must be null-checked before use.
     */
    @Override
    public RoomEventMarker createBatchSearchSongAndRedPackageHelper() {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.createBatchSearchSongAndRedPackageHelper();
        }
        return null;
    }

    /**
     * Unlike showEmoticonVipDialog, context is not checked here and is handed to the service even
     * when null.
     */
    @Override
    public EmoticonLayout createEmoticonPanel(Context context) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.createEmoticonPanel(context);
        }
        return null;
    }

    /**
     * Falls back to null instead of a SpannableString built from content, so not even the raw text
     * comes back when the service is missing.
     */
    @Override
    public SpannableString getTransformText(Context context, boolean isVerticalRoom, TextView targetView, String content) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.getTransformText(context, isVerticalRoom, targetView, content);
        }
        return null;
    }

    /**
     * Falls back to an empty string rather than to content, so the text itself is dropped when no
     * service is registered.
     */
    @Override
    public String replaceVipEmoticon(Context context, boolean isVerticalRoom, String content) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.replaceVipEmoticon(context, isVerticalRoom, content);
        }
        return "";
    }

    @Override
    public void showMessageCenter(Context context) {
        MainSdkApi sdk = getSdk();
        if (sdk != null && context != null) {
            sdk.showMessageCenter(context);
        }
    }

    /**
     * Falls back to 0, which Android never uses as a valid resource id, so callers should treat it
     * as meaning there is no drawable.
     */
    @Override
    public int getSongRecommendNoDataDrawable() {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.getSongRecommendNoDataDrawable();
        }
        return 0;
    }

    /**
     * When the call is skipped, the callback is never invoked, so a caller waiting on it gets no
     * answer.
     */
    @Override
    public void requestLocationPermission(Activity activity, LocationPermissionCallback callback) {
        MainSdkApi sdk = getSdk();
        if (sdk != null && activity != null) {
            sdk.requestLocationPermission(activity, callback);
        }
    }

    /**
     * The permissions varargs arrive as a String array and are forwarded as that array; when
     * activity is null the request is skipped and callback never fires.
     */
    @Override
    public void requestPermissions(Activity activity, int requestCode, String reason, PermissionAdapter.PermissionCallback callback, String... permissions) {
        MainSdkApi sdk = getSdk();
        if (sdk != null && activity != null) {
            sdk.requestPermissions(activity, requestCode, reason, callback, permissions);
        }
    }

    /**
     * Activity is not checked here, so a null activity reaches the service.
     */
    @Override
    public void recharge(Activity activity, boolean isVipFs, long price) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            sdk.recharge(activity, isVipFs, price);
        }
    }

    /**
     * As with recharge, only the service is checked before delegating.
     */
    @Override
    public void startLogin(Activity activity, int requestCode) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            sdk.startLogin(activity, requestCode);
        }
    }

    /**
     * Both short openBrowser overloads, and the six-argument one further down, have empty bodies,
     * so no page is opened.
     */
    public void openBrowser(Context context, String url) {
    }

    public void openBrowser(Context context, String url, boolean isUseWebTitle) {
    }

    /**
     * Empty body: the gallery is not opened and list is never read.
     */
    @Override
    public void openPhotoGallery(Context context, ArrayList<PhotoInfoEntity> list, int position, int currentIndex, boolean isRoom, boolean isAnchor) {
    }

    /**
     * Forwards all nine arguments unchanged; onComplete runs only if the service runs it, so it
     * never fires when no service is registered.
     */
    @Override
    public void doOpenMPOrEnterRoomAction(Context context, String process, int fromSource, int fromPlace, String liveState, long bLiveRoomId, String nickName, boolean bMICState, Runnable onComplete) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            sdk.doOpenMPOrEnterRoomAction(context, process, fromSource, fromPlace, liveState, bLiveRoomId, nickName, bMICState, onComplete);
        }
    }

    @Override
    public void doEnterRoomForMatchGame(Context context, int sixinGameId, String params) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            sdk.doEnterRoomForMatchGame(context, sixinGameId, params);
        }
    }

    /**
     * When the service is missing, the callback receives neither a success nor a failure.
     */
    @Override
    public void miniProgramRefuseInvite(Activity activity, long roomId, int type, NetworkCallbacks.ResponseCallback<Boolean> callback) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            sdk.miniProgramRefuseInvite(activity, roomId, type, callback);
        }
    }

    /**
     * Returns false when no service is registered; compare isInLiveState, which returns false
     * without asking the service.
     */
    @Override
    public boolean isBeginLive() {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.isBeginLive();
        }
        return false;
    }

    /**
     * Skipped entirely when context is null, in which case neither onClickOk nor onclickCancel
     * runs.
     */
    @Override
    public void showNormalDialog(Context context, CharSequence title, CharSequence msg, CharSequence okText,
                                 CharSequence cancelText, boolean isNightTheme, Runnable onClickOk, Runnable onclickCancel) {
        MainSdkApi sdk = getSdk();
        if (sdk != null && context != null) {
            sdk.showNormalDialog(context, title, msg, okText, cancelText, isNightTheme, onClickOk, onclickCancel);
        }
    }

    @Override
    public boolean isOnMicInPartyRoom() {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.isOnMicInPartyRoom();
        }
        return false;
    }

    @Override
    public void checkStoragePermission(Activity activity, PermissionAdapter.PermissionCallback callback) {
        MainSdkApi sdk = getSdk();
        if (sdk != null && activity != null) {
            sdk.checkStoragePermission(activity, callback);
        }
    }

    /**
     * Returns false when the service is missing, whatever requestCode, resultCode and data hold.
     */
    @Override
    public boolean checkPermissionActivityResult(int requestCode, int resultCode, Intent data) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.checkPermissionActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    @Override
    public void checkAudioPermission(Activity activity, PermissionAdapter.PermissionCallback callback) {
        MainSdkApi sdk = getSdk();
        if (sdk != null && activity != null) {
            sdk.checkAudioPermission(activity, callback);
        }
    }

    /**
     * chooseImageMaterial and chooseVideoMaterial differ only in which service method they call;
     * both skip the call when context is null, leaving callback uncalled.
     */
    @Override
    public void chooseImageMaterial(Context context, boolean isRoom, MaterialCallback callback) {
        MainSdkApi sdk = getSdk();
        if (sdk != null && context != null) {
            sdk.chooseImageMaterial(context, isRoom, callback);
        }
    }

    @Override
    public void chooseVideoMaterial(Context context, boolean isRoom, MaterialCallback callback) {
        MainSdkApi sdk = getSdk();
        if (sdk != null && context != null) {
            sdk.chooseVideoMaterial(context, isRoom, callback);
        }
    }

    /**
     * Returns null rather than an empty info object, so callers must null-check the result.
     */
    @Override
    public SimpleExifPictureInfo getExtPictureInfo(String imgPath) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.getExtPictureInfo(imgPath);
        }
        return null;
    }

    /**
     * Falls back to 0 for the orientation, whatever imgPath holds.
     */
    @Override
    public int getExifOrientation(String imgPath) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.getExifOrientation(imgPath);
        }
        return 0;
    }

    /**
     * Skipped when context is null; media and currentIndex are not checked against each other
     * here.
     */
    @Override
    public void startImMediaBrowseActivity(Context context, List<MediaEntity> media, int currentIndex) {
        MainSdkApi sdk = getSdk();
        if (sdk != null && context != null) {
            sdk.startImMediaBrowseActivity(context, media, currentIndex);
        }
    }

    /**
     * Context is not checked, and both id lists are passed through as given.
     */
    @Override
    public void doMPImStateRequest(Context context, List<Long> kugouIdList, List<Object> sixinAcountList, Runnable onComplete) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            sdk.doMPImStateRequest(context, kugouIdList, sixinAcountList, onComplete);
        }
    }

    @Override
    public ReportSender createReportContentHelper() {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.createReportContentHelper();
        }
        return null;
    }

    @Override
    public Dialog createLoadingDialog(Context context) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.createLoadingDialog(context);
        }
        return null;
    }

    /**
     * Falls back to -1, which no Android version code can take because version codes must be
     * positive.
     */
    @Override
    public int getVersionCode() {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.getVersionCode();
        }
        return -1;
    }

    /**
     * Also falls back to -1 when the service is missing, unlike the 0 used by the other int
     * getters here.
     */
    @Override
    public int getPlatform() {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.getPlatform();
        }
        return -1;
    }

    /**
     * roomId is a String here, as in doJumpFx below; neither method checks its activity or
     * context.
     */
    @Override
    public void startDownloadFxApk(Activity activity, String roomId) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            sdk.startDownloadFxApk(activity, roomId);
        }
    }

    @Override
    public void doJumpFx(Context context, String roomId) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            sdk.doJumpFx(context, roomId);
        }
    }

    /**
     * Each create method from here to createFxToast returns null when the service is missing, so
     * the dialog, store, service, loader or toast it returns must be null-checked.
     */
    @Override
    public CommonWebViewDialog createCommonWebViewDialog(Activity activity, boolean isUseDocumentTitle, boolean isLimit) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.createCommonWebViewDialog(activity, isUseDocumentTitle, isLimit);
        }
        return null;
    }

    @Override
    public C2cGiftStoreApi createC2cGiftStore(Activity activity, int frameLayoutId) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.createC2cGiftStore(activity, frameLayoutId);
        }
        return null;
    }

    @Override
    public C2cGiftServiceApi createC2cGiftService(Activity activity, int frameLayoutId) {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.createC2cGiftService(activity, frameLayoutId);
        }
        return null;
    }

    /**
     * Unlike the other create methods, this one also returns null when context is null.
     */
    @Override
    public ImageLoader createPhotoUploadHelper(Context context) {
        MainSdkApi sdk = getSdk();
        if (sdk != null && context != null) {
            return sdk.createPhotoUploadHelper(context);
        }
        return null;
    }

    @Override
    public FxToast2 createFxToast() {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.createFxToast();
        }
        return null;
    }

    /**
     * Returns false when the service is missing.
     */
    @Override
    public boolean isRunningFloatService() {
        MainSdkApi sdk = getSdk();
        if (sdk != null) {
            return sdk.isRunningFloatService();
        }
        return false;
    }

    /**
     * Stub returning null; no album guide is created and no argument is read.
     */
    public AlbumGuideDelegate createAlbumGuideDelegate(Activity activity, boolean isRoom, boolean isHonorInterceptEnable) {
        return null;
    }

    /**
     * Returns null without consulting the service, so no dialog is ever built here.
     */
    @Override
    public MusicGuessDialog createMusicGuessDownDialog(Context context) {
        return null;
    }

    /**
     * Both star id getters return 0 and never consult the service.
     */
    public long getCurrentStarKugouId() {
        return 0;
    }

    public long getCurrentStarUserId() {
        return 0;
    }

    /**
     * Empty body: callback is never invoked, so a caller waiting for a fan count gets no reply.
     */
    public void getFansCount(long kugouId, NetworkCallbacks.ObjectCallback callback) {
    }

    /**
     * This method and every one below it up to requestNewGroupMessage has an empty body; none of
     * them invoke the callbacks they are given.
     */
    @Override
    public void showCancelFollowDialog(Context context, int vipLevel, int nobleType, int vipIcon, String nickName, FollowDialogCallback callback) {
    }

    @Override
    public void openDigitalCollectionActivity(Context context, long kugoId, String name) {

    }

    @Override
    public void openIntroH5Dialog(Context context, String title, boolean isRoom, Object currentTimeFOrServer) {

    }

    @Override
    public void skipFansTeamHomePage(Context context, long teamAnchorId, long kugouId, long roomId, String title, boolean isNeedRemain, boolean isRoom, String type) {

    }

    public void jumpToBossTeamPage(Context context, BossTeamInfoEntity entityInfo) {
    }

    public void requestSingerInfo(Context context, long roomId, long kugouId, NetworkCallbacks.BaseStringCallback callback) {
    }

    public void requestMvLiveReviewList(Context context, long countId, int start, int reqCount, NetworkCallbacks.BaseStringCallback callback) {
    }

    public void openMvPlayActivity(Context context, List<Long> hashIdList, int rcId, int position, long kgId) {
    }

    public void skipFaceAuthH5(Context c, int page) {
    }

    /**
     * Discards info; nothing is stored, so later calls cannot read it back.
     */
    public void setBossTeamInfo(BossTeamInfoEntity info) {
    }

    public void openBrowser(Context context, String url, String title, boolean needRemain, boolean isFullScreen, boolean isRoom) {
    }

    public void openBrowserWithSales(Context context, String url, String title, boolean isRoom, String nickName, String salesName) {
    }

    public void requestBossTeamInfo(BossTeamCallback callback) {
    }

    /**
     * All eleven arguments are ignored.
     */
    public void openBeanFanWebDialog(boolean isLandscape, Context context, String positionId, String roomId, String chatToId, String starKugouId, boolean firstRequest, String uId, int sourcePage, String platform, boolean isNeedRemain) {
    }

    public void getRecentBeanFanList(Context context, long starKugouId, NetworkCallbacks.ListCallback callback) {
    }

    public void getGuardSelfInfo(Context context, boolean isRequestBean, long starKugouId, ActionCallback<GuardDetailEntity> callback) {
    }

    public void getLittleGuardSelfInfo(Context context, boolean isRequestBean, long starKugouId, long kugouId, ActionCallback<LittleGuardDetailEntity> callback) {
    }

    public void getLittleGuardCount(Context context, long starKugouId, NetworkCallbacks.ObjectCallback callback) {
    }

    @Override
    public void showH5VipMall(Context context) {

    }

    public void requestNewGroupMessage(NetworkCallbacks.ObjectCallback<TeamHasNewMsgEntity> callback) {
    }

    /**
     * Returns false as a constant, independent of isBeginLive and isOnMicInPartyRoom, which do ask
     * the service.
     */
    @Override
    public boolean isInLiveState() {
        return false;
    }
}
