/*
 * Collects, on top of HostAdapter, the host-side operations the rest of the code calls: opening
 * screens and browser pages from a Context or Activity, and launching recharge, report, user-info
 * and media player screens. It also has utilities for bitmaps, GIF bytes, crash reporting and
 * device queries. Members marked @Override redeclare HostAdapter methods, so one implementation
 * method satisfies both types. Several screens have overloads that differ only in how the target
 * is identified, such as an entity list versus id lists, so callers pick the overload that matches
 * the data they hold.
 */
package com.zaltatro.dorvatia.allinone.adapter.host;

import android.app.Activity;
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
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;
import com.zaltatro.dorvatia.allinone.common.module.mv.MvStatusInfo;
import com.zaltatro.dorvatia.allinone.photo.PhotoInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.OpenHomeListActivityEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RoomStarsInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvPassParam;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvVideoEntity;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioPlayerParamsEntity;
import com.zaltatro.dorvatia.core.modul.user.helper.UserPermissionHelper;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsBindPhoneCallback;
import com.zaltatro.dorvatia.modul.dynamics.entity.PhotoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface FxFacadeAdapter extends HostAdapter {
    void showH5VipMall(Context context);

    void showH5SongTicket(Context context, String orderId);

    void showH5RiskControlPage(Context context, String url);

    void showMainPage(Context context, int tab);

    void showImReportActivity(Activity activity, long reportId, long receiveUserId);

    void showHomeActivity(Context context);

    void showMPSquarePage(Context context, String playUrl);

    void showMPMatchPage(Context context, String actId, String resolution,String playId);

    void startShortVideoActivity(Context context);

    /**
     * The video list is a raw List, so the compiler does not check its element type.
     */
    void showShortVideoPlayActivity(Context context, String videoId, List videoList, long kugouId);

    void jumpKugouVipPage(Activity activity);

    void showMvOpusListActivity(Context context, long previewId, long workshop_id);

    void startSongSquareMain(Context context);

    void showMyFollowsList(Context context, int tab);

    void showH5Mall(Context context);

    void showServiceBrowser(Context context);

    void showSettingAndHelpePage(Context context);

    void showSettingPage(Context context);

    void showAdvise(Context context);

    void showStarDiamondKingModifyActivity(Context context);

    /**
     * Redeclared from HostAdapter; takes the page data as a JSONObject together with an isHost
     * flag.
     */
    @Override
    void jumpShowPage(Context context, boolean isHost, JSONObject jsonObject);

    /**
     * The screen width and padding width arrive as plain ints, so the caller measures them
     * beforehand.
     */
    void showSVAudioCollection(Context context, DynamicsDetailEntity.DynamicsShortVideo dynamicsShortVideo, int screenWidth, int paddingWidth);

    void showAIPhotoPageActivity(Context context, String comeFrom, long songId, int crId, int requestCode, int publishSource);

    void showAIPhotoGuideActivity(Context context);

    void startMainFrameSVPage(Context context);

    void jumpVoiceCall(Context context);

    void showDigitalPlayerActivity(Context context, Bundle bundle);

    void startBindPhoneActivity(Activity activity, Intent intent, int type, int clickPosition);

    /**
     * Pairs with handleSoundEffectAdapterClick: this method writes into the given TextView and the
     * other handles a click, and both are keyed by the same int type.
     */
    void handleSoundEffectAdapterContent(int type, TextView mode);

    void handleSoundEffectAdapterClick(Context c, int type);

    /**
     * The bind status comes back through DynamicsBindPhoneCallback, not through a return value.
     */
    void requestBindPhoneStatus(Activity activity, DynamicsBindPhoneCallback callback);

    /**
     * Builds a Bitmap from temp2Bitmap using the centerClipX and centerClipY coordinates and the
     * two size arguments.
     */
    Bitmap createBitmap(Bitmap temp2Bitmap, int centerClipX, int centerClipY, int size, int size1);

    boolean is64Bit();

    String getDefaultDownloadFxAppUrl();

    void startDynamicSettingActivity(Context context);

    void showLiveForecastSettingActivity(Context context, int kugouId);

    /**
     * Each of these three loaders returns a Fragment class, not an instance, so the caller creates
     * the instance itself.
     */
    Class<? extends Fragment> loadMusicTabFragment();

    Class<? extends Fragment> loadSvTabFragment();

    Class<? extends Fragment> loadUserLikeFragment();

    void startAllHighLightActivity(Context context);

    void showMyDigitalCollectionActivity(Context context);

    void showUserHightLightVideoEditActivity(Context context, int i, int i1);

    void startPkRoomListActivity(Context context, String source);

    void startRankActivity(Context context, String source);

    void openDorvaTiaWhenLimit(Activity activity, int from);

    void startRecentVisitorActivity(Context context, int from);

    void checkPhoneAndStartDynamicEdit(Activity activity1, int source, UserPermissionHelper permissionHelper);

    void startDynamicTopicDetailActivity(Context context, String topicName, int topicId, int topicType);

    void showMessageCenter(Context context);

    /**
     * hostAdapter and callback are both typed as Object, so the implementation has to cast them
     * and the compiler cannot catch a wrong type.
     */
    void h5LoadUrlProxy(Object hostAdapter, Object callback, String url);

    void startScanFaceByRcvAuth(Context context, String s, String groupValue);

    void startDynamicsActivity(Context context);

    /**
     * Takes the failure details as separate values: a code, the method name, the error text, a
     * token and a map of extra string parameters.
     */
    void postCrashException(int code, String method, String error, String token, Map<String, String> params);

    /**
     * One of three showReportActivity overloads: this one adds RoomStarsInfo, the Bundle form
     * takes arguments the caller has already packed, and the last form leaves out room data.
     */
    void showReportActivity(Context activity, long tUserId, int sourceType, RoomStarsInfo roomStarsInfo);

    void showReportActivity(Context activity, Bundle args);

    /**
     * Thirteen positional parameters, including adjacent longs and booleans, so swapped arguments
     * still compile; startRechargeForGift takes a Bundle instead.
     */
    void startRecharge(Context context, int eventSource, int payParentId, long starKugouId, LiveRoomHost liveRoomHost,
                       long srcKugouId, boolean isJump, boolean isPopNoFrist, int chargeSource, boolean realNameOptimize
            , long songId, int songType, boolean isFromImgPay);

    void startRechargeForGift(Context context, Bundle bundle);
    void showReportActivity(Context activity, long tUserId, int sourceType);
    void showMvShareActivity(Context context, MvStatusInfo statusInfo);
    /**
     * Takes index before sourceTab, while the two overloads after it take sourceTab before index;
     * both are ints, so a swap compiles without error.
     */
    void showMvPlayActivity(Context context, List<MvVideoEntity> mvVideoList, int index, int sourceTab, long opusNo, MvPassParam extra);
    /**
     * Identifies works by two lists, opusNoList and opusTypeList, instead of by entities.
     */
    void showMvPlayActivity(Context context, List<Long> opusNoList, List<Integer> opusTypeList, int sourceTab, int index, long opusKey);

    /**
     * Takes only opus numbers and a useOpusNo flag, with no type list.
     */
    void showMvPlayActivity(Context context, List<Long> opusNoList, int sourceTab, int index, long opusKey, boolean useOpusNo);
    void showRankHourDetail(Context context, boolean watched);

    void jumpKuwo(String url, String share_img_url_thum);

    boolean personalRecommendSwitchEnable();

    void showUserInfoByKugouId(Context context, long kugouId, int sourceType, boolean isShowLevelLog);

    void jumpSvMessageCenter(Context context, Bundle bundle);

    /**
     * The widest of three showUserInfo overloads; the two redeclared from HostAdapter below drop
     * roomStarsInfo, and then also realName and isShowLevelLog.
     */
    void showUserInfo(Context context, long userId, int roomId, boolean realName, boolean isShowLevelLog, RoomStarsInfo roomStarsInfo);

    @Override
    void showUserInfo(Context context, long userId, int roomId, boolean realName, boolean isShowLevelLog);

    @Override
    void showUserInfo(Context context, long userId, int roomId);

    void startTopicUnionPage(Activity activity, int topicId, int screenWidth, String topicName);

    /**
     * This method and the next have the same parameter list and differ only in name; the trailing
     * int is named just i.
     */
    void startHomeListActivityFromAllGameHeroList(Context context, int sourceType, int gameId, String key, String ver, int i);

    void startHomeListActivityFromGameHero(Context context, int sourceType, int gameId, String key, String ver, int i);

    /**
     * Takes all its arguments bundled in one OpenHomeListActivityEntity.
     */
    void startHomeListActivityCommon(Context context, OpenHomeListActivityEntity openHomeListActivityEntity);

    @Override
    void showDigitalMarketActivity(Context context);

    void showDigitalDetailActivity(Context context, Bundle params);

    void showBeautyCamera(Activity activity);

   /**
    * Three overloads: by source code only, by a list of PhotoEntity, or by that list plus a
    * callback Bundle.
    */
   void startDynamicEditActivity(Context context, int source);

   void startDynamicEditActivity(Context context, ArrayList<PhotoEntity> list);

   void startDynamicEditActivity(Context context, ArrayList<PhotoEntity> list, Bundle callbackBundle);

  @Override
  void startProxyApplyPage(Context context);

   void showUpdateUserInfoActivity(Activity activity);

  @Override
  String getOaidFromCacheAndEncrypt();

   @Override
   boolean isForeground();

   @Override
   void showHighLightListPlayActivity(Context context, ArrayList<DynamicsDetailEntity.DynamicsItem> allHighLightList, int tab, String playHlId, boolean needRefresh);

    void startPhotoMultiSelectForResultBeginFolderMode(Activity activity, int edtLeaveCnt, int requestCode, int beginMode);

    /**
     * Describes the images with three separate lists (strings, size pairs and location pairs),
     * plus a position, a download-callback int and flags for preview mode and video content.
     */
    void startPhotoGalleryActivity(Context activity, List<String> localListImg, List<Pair<Integer, Integer>> localListWh, List<Pair<Integer, Integer>> localListLocation, int pos, int downloadCallback, boolean isSupportPreviewMode, boolean isPreviewContainsVideo);

    void showAddPlaySongActivity(Context context);

    void jumpFragmentActivity(Context context, Bundle bundle);

    /**
     * The second overload adds isAppendOldData; both take their settings in a
     * FullScreenActivityParams.
     */
    void showDynamicsFullScreenActivity(Context activity,
                                        List<DynamicsDetailEntity.DynamicsItem> list,
                                        FullScreenActivityParams builder);

    void showDynamicsFullScreenActivity(Context activity,
                                        List<DynamicsDetailEntity.DynamicsItem> list,
                                        FullScreenActivityParams builder,
                                        boolean isAppendOldData);

    /**
     * Returns an Intent without starting it, so the caller decides how and when to launch it.
     */
    Intent getFxEntranceIntent(Context context);

    void showRadioPlayerActivity(Context context, RadioPlayerParamsEntity radioPlayerParamsEntity);

    void clearHomeRoomBiData();

    /**
     * Turns a Glide GifDrawable into a byte array.
     */
    byte[] getBytesFromGiftDrawable(GifDrawable resource);

    void showBackgroundServiceNotification(Service service);

    void showSystemBrowser(Context context, String url, boolean needUrlEncode);

    void openPhotoGallery(Context fragment, ArrayList<PhotoInfoEntity> list, int position, int index, boolean isEdit, boolean isVideo);

    void cancelImageLoad(Context context, ImageView target);

    void jumpKGLiveLimitKugouApp(Context context, int fxActType);

    void jumpKGLiveLimitNativePage(Context context, int clickType);

    void showOcPlaybackPlayActivity(Context context, int kugouId, String playBackId);

    void showMainFrameActivity(Context context, Intent intent);

    void startSingerInfoDetailActivity(Activity activity, SingerInfoEntity singerInfoEntity);
}
