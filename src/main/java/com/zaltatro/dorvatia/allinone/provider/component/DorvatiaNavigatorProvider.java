/*
 * Turns navigation and utility requests made through the FxFacadeAdapter interface into concrete
 * screen launches and helper calls. Many methods pass their arguments unchanged to static
 * ApplicationController methods. Others build an Intent or a Bundle themselves and either start an
 * activity directly or hand a numeric page id and the bundle to the FARouterManager singleton. A
 * few methods reshape data first: offline short-video items become OpusInfo, photo URLs and bounds
 * become PhotoInfo, and dynamics lists either ride in the bundle or are placed in
 * DynamicsListCache for the opened page to read. The class declares no fields; any shared state
 * lives in static caches and singletons such as DynamicsListCache, SoundEffectHelper and
 * LiveRoomInOneStaticCache, and the phone-binding checks report back asynchronously through
 * callbacks.
 */
package com.zaltatro.dorvatia.allinone.provider.component;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;
import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsListCache;
import com.zaltatro.allinone.watch.dynamic.ui.StarDynamicsFragment;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsFullScreenFragment;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.host.FxFacadeAdapter;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.RecommendOpenHelper;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;
import com.zaltatro.dorvatia.allinone.common.module.mv.MvStatusInfo;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.photo.PhotoInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.OpenHomeListActivityEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RoomStarsInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SoundEffectHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvPassParam;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvVideoEntity;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.OfflineShortVideoBean;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioPlayerParamsEntity;
import com.zaltatro.dorvatia.common.base.ForegroundTracker;
import com.zaltatro.dorvatia.common.oaid.OaidHelper;
import com.zaltatro.dorvatia.common.user.BindPhoneActivity;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.dorvatia.core.modul.photo.ui.PhotoFullScreenActivity;
import com.zaltatro.dorvatia.core.modul.user.helper.UserPermissionHelper;
import com.zaltatro.dorvatia.core.modul.user.helper.PhoneBindHelper;
import com.zaltatro.dorvatia.core.modul.user.ui.UpdateUserInfoActivity;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.facedynamic.util.FaceDynamicLauncher;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.authv2.entity.CertificationEntity;
import com.zaltatro.dorvatia.modul.authv2.ui.AuthMiddleStateActivity;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsBindPhoneCallback;
import com.zaltatro.dorvatia.modul.dynamics.entity.PhotoEntity;
import com.zaltatro.dorvatia.modul.dynamics.ui.DynamicsSettingActivity;
import com.zaltatro.dorvatia.modul.dynamics.ui.PhotoMultiSelectActivity;
import com.zaltatro.common.luban.OnCompressListener;
import com.zaltatro.dorvatia.modul.information.ui.MusicTabFragment;
import com.zaltatro.dorvatia.modul.information.ui.SvTabFragment;
import com.zaltatro.dorvatia.modul.mainframe.bi.RoomExpoReporter;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListConfigEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.VoiceCallHelper;
import com.zaltatro.dorvatia.modul.mainframe.ui.HomeActivity;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainFrameActivity;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.StarDiamondKingModifyActivity;
import com.zaltatro.dorvatia.modul.msgcenter.ui.SvMessageCenterFragment;
import com.zaltatro.dorvatia.push.helper.NotificationHelper;
import com.zaltatro.dorvatia.router.FABundleConstant;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.shortvideo.opus.ui.MvListActivity;
import com.zaltatro.dorvatia.shortvideo.opus.ui.SongSheetListActivity;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerActivity;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面跳转实现类
 */
public class DorvatiaNavigatorProvider extends AppAdapterImpl implements FxFacadeAdapter {


    /**
     * Passes the bundle unchanged to ApplicationController.startFragmentActivity.
     * jumpSvMessageCenter reaches the same call after it writes its fragment class name into the
     * bundle.
     */
    @Override
    public void jumpFragmentActivity(Context context, Bundle bundle) {
        ApplicationController.startFragmentActivity(context, bundle);
    }

    /**
     * Reuses the caller's Intent: its target class is overwritten with BindPhoneActivity and
     * bindEntry is added under "source", so anything else the caller put in the intent travels
     * along.
     */
    @Override
    public void startBindPhoneActivity(Activity activity, Intent intent, int intentCode, int bindEntry) {
        intent.setClass(activity, BindPhoneActivity.class);
        intent.putExtra("source", bindEntry);
        // An intentCode of 0 means no result is wanted and the page is started plainly. Any other
        // value is used as the request code, so the outcome comes back to the calling activity's
        // onActivityResult with that code.
        if (intentCode != 0) {
            activity.startActivityForResult(intent, intentCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public void startRechargeForExternal(Context mContext) {
        ApplicationController.startRechargeForExternal(mContext);
    }

    @Override
    public void startRecharge(Context context, int gotoViewType, int source, long logicId, LiveRoomHost liveRoomHost, long vipOrder, boolean needPayment, boolean isVip, int amount, boolean isGiftList, long giftId,int num, boolean showClose) {
        ApplicationController.startRecharge(context,gotoViewType,source,logicId,vipOrder, needPayment, isVip, amount, isGiftList, giftId, num,showClose);
    }

    @Override
    public void startRechargeForGift(Context context, Bundle bundle) {
        ApplicationController.openBundleRoute(context, bundle);
    }

    /**
     * Three showUserInfo overloads successively add the room-support flag, the follow state and
     * the room's star info. Each passes its arguments in the same order to the matching
     * ApplicationController.showUserInfo.
     */
    @Override
    public void showUserInfo(Context context, long id, int enterType) {
        ApplicationController.showUserInfo(context, id, enterType);
    }

    @Override
    public void showUserInfo(Context context, long id, int enterType, boolean isRoomSupporting, boolean hasFollowed) {
        ApplicationController.showUserInfo(context, id, enterType, isRoomSupporting, hasFollowed);
    }

    @Override
    public void showUserInfo(Context context, long id, int enterType, boolean isRoomSupporting, boolean hasFollowed, RoomStarsInfo roomStarsInfo) {
        ApplicationController.showUserInfo(context, id, enterType, isRoomSupporting, hasFollowed, roomStarsInfo);
    }

    /**
     * Calls the overridable showUserInfoByKugouId instead of ApplicationController, so a subclass
     * that overrides that method changes this entry point too.
     */
    public void showUserInfoByKgId(Context context, long userId, int position, int source) {
        showUserInfoByKugouId(context, userId, position, source);
    }

    @Override
    public void showUserInfoByKugouId(Context context, long userId, int position, int source) {
        ApplicationController.showUserInfoByKugouId(context, userId, position, source);
    }

    @Override
    public void showUserInfoV2(Context context, long userId, int position, boolean isRoomSupporting, boolean hasFollowed) {
        // Fills the last argument of ApplicationController.showUserInfoV2 with null, because this
        // overload has no room star info to pass.
        ApplicationController.showUserInfoV2(context, userId, position, isRoomSupporting, hasFollowed, null);
    }

    @Override
    public void showAdvise(Context context) {
        ApplicationController.showAdvise(context);
    }

    @Override
    public void showH5Mall(Context context) {
        ApplicationController.showH5Mall(context);
    }

    @Override
    public void showH5VipMall(Context context) {
        ApplicationController.showH5VipMall(context);
    }

    /**
     * Four showBrowser overloads exist. Three pass their values to
     * ApplicationController.showBrowser, and the seven-argument one builds the browser extras
     * itself.
     */
    @Override
    public void showBrowser(Context context, String url, boolean showBack, boolean disableShare, boolean navigationBack, boolean immersive) {
        ApplicationController.showBrowser(context, url, showBack, disableShare, navigationBack);
    }

    @Override
    public void showBrowser(Context context, String url, String title, boolean hideTopBar, String guidTopImageUrl, String guideBottomImageUrl) {
        ApplicationController.showBrowser(context, url, title, hideTopBar, guidTopImageUrl, guideBottomImageUrl);
    }

    @Override
    public void showBrowser(Context context, String url, String title, boolean showBack, boolean disableShare, boolean navigationBack) {
        ApplicationController.showBrowser(context, url, title, showBack, disableShare, navigationBack);
    }

    @Override
    public void showBrowser(Context context, String url, String title, boolean showBack, boolean disableShare, boolean navigationBack, boolean immersive) {
        // A null context ends the call before any Intent is built, so nothing is opened and no
        // error is raised.
        if (context == null) {
            return;
        }
        // The Intent is never started. It only collects the extras, and its extras Bundle goes to
        // ApplicationController.startBrowser together with the parsed Uri.
        Intent intent = new Intent();
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // The values go to keys exactly as written: disableShare under show_more_button, showBack
        // under navigation_back, navigationBack under can_go_back, title as the default title and
        // immersive as the full-screen-without-title flag.
        intent.putExtra("show_more_button", disableShare);
        intent.putExtra("KEY_FROM_SOURCE", "");
        intent.putExtra("navigation_back", showBack);
        intent.putExtra("can_go_back", navigationBack);
        intent.putExtra("KEY_SET_DEFAULT_TITLE", title);
        intent.putExtra("KEY_FULL_SCREEN_NO_TITLE", immersive);
        ApplicationController.startBrowser(context, intent.getExtras(), uri);
    }

    @Override
    public void showFullBrowser(Context context, String title, String url) {
        ApplicationController.showFullBrowser(context, title, url);
    }

    @Override
    public void showMvUploadBrowser(Context context, String title, String immersive) {
        ApplicationController.showBrowser(context, title, immersive, true, false, true);
    }

    @Override
    public void showFullBrowser(Context context, String title, String url, boolean showBack) {
        ApplicationController.showFullBrowser(context, title, url, showBack);
    }

    @Override
    public void showServiceBrowser(Context context) {
        ApplicationController.showServiceBrowser(context);
    }

    @Override
    public void showRankHourDetail(Context context, boolean immersive) {
        ApplicationController.openPageWithFlag(context, 6, immersive);
    }

    @Override
    public void showMvShareActivity(Context context, MvStatusInfo disableShare) {
        ApplicationController.openMvStatus(context, disableShare);
    }

    @Override
    public void showReportActivity(Context context, long roomId, int id) {
        ApplicationController.showReportActivity(context, roomId, id);
    }

    @Override
    public void showReportActivity(Context context, long enterType, int param, RoomStarsInfo starsInfo) {
        ApplicationController.showReportActivity(context, enterType, param, starsInfo);
    }

    @Override
    public void showImReportActivity(Activity activity, long enterType, long param) {
        ApplicationController.showReportActivity(activity, enterType, 1);
    }

    @Override
    public void showReportActivity(Context c, Bundle bundle) {
        ApplicationController.showReportActivity(c, bundle);
    }


    public void openZMAuth(Context context, String from, int source) {
        ApplicationController.openZMAuth(context, from, source);
    }

    @Override
    public void startTopicUnionPage(Activity activity, int id, int requestCode, String name) {
        ApplicationController.startTopicUnionPage(activity, id, requestCode, name);
    }

    /**
     * Starts UpdateUserInfoActivity with an explicit Intent and no extras, from the given
     * activity's own task.
     */
    @Override
    public void showUpdateUserInfoActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UpdateUserInfoActivity.class));
    }

    @Override
    public void showHomeActivity(Context context) {
        // Builds the launch Intent through HomeActivity.createIntent with the flag set to true, so
        // any extras or flags come from that factory and not from this class.
        context.startActivity(HomeActivity.createIntent(context, true));
    }

    /**
     * setClass replaces whatever component the caller's intent named, so any intent passed here
     * opens MainFrameActivity and keeps its extras and flags. The intent must not be null.
     */
    @Override
    public void showMainFrameActivity(Context context,Intent intent) {
        intent.setClass(context,MainFrameActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void jumpShowPage(Context context, boolean immersive, JSONObject url) {
        ApplicationController.jumpShowPage(context, immersive, url);
    }

    @Override
    public void showH5SongTicket(Context context, String SongTicketID) {
        ApplicationController.showH5SongTicket(context, SongTicketID);
    }

    @Override
    public void startDynamicsActivity(Context context) {
        ApplicationController.startDynamicsActivity(context);
    }

    @Override
    public void showMvPlayActivity(Context context, List<Long> id, int playIndex, int source, long kugouId, boolean setRoomLoop) {
        ApplicationController.showMvPlayActivity(context, id, playIndex, source,kugouId, setRoomLoop);
    }

    @Override
    public void showMvPlayActivity(Context context, List<Long> id, List<Integer> displayIndex, int userId, int source, long kugouId){
        ApplicationController.showMvPlayActivity(context,id,displayIndex, userId, source, kugouId);
    }

    @Override
    public void showMvPlayActivity(Context context, List<MvVideoEntity> videoIdList, int position, int fromRoom, long ktvRoomId, MvPassParam params) {
        ApplicationController.openMvWithPassParam(context,videoIdList,position,fromRoom,ktvRoomId,params);
    }

    public void showMvPlayActivity(Context context, long hash) {
        ApplicationController.showMvPlayActivity(context,hash);
    }

    @Override
    public void showMyFollowsList(Context context, int position) {
        ApplicationController.showMyFollowsList(context, position);
    }

    @Override
    public void updateCoins() {
        ApplicationController.updateCoins(null);
    }

    @Override
    public void startSongSquareMain(Context context) {
        ApplicationController.startSongSquareMain(context);
    }

    @Override
    public void startSingerInfoDetailActivity(Activity activity, SingerInfoEntity singerInfoEntity) {
        ApplicationController.startSingerInfoDetailActivity(activity, singerInfoEntity);
    }

    /**
     * Asks MainFrameActivity to open tab index 1 and marks the visit as coming from live through
     * EXTRA_KEY_SV_FROM_LIVE.
     */
    @Override
    public void startMainFrameSVPage(Context context) {
        Intent intent = new Intent();
        intent.putExtra("main_tabhost_index", 1);
        intent.putExtra("EXTRA_KEY_SV_FROM_LIVE", true);
        // With FLAG_ACTIVITY_CLEAR_TOP, a MainFrameActivity already in the task gets this intent
        // after the activities above it are closed, instead of a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        showMainFrameActivity(context,intent);
    }

    @Override
    public void startRankActivity(Context context, String title) {
        ApplicationController.startRankActivity(context, title);
    }

    @Override
    public void startProxyApplyPage(Context context) {
        ApplicationController.startProxyApplyPage(context);
    }

    /**
     * This overload differs from the four-int showUserInfoByKugouId by a boolean last argument,
     * and Java picks it at compile time from the argument types.
     */
    @Override
    public void showUserInfoByKugouId(Context context, long userId, int showRoom, boolean noStar) {
        ApplicationController.showUserInfoByKugouId(context, userId, showRoom, noStar);
    }

    /**
     * Forwards to ApplicationController.showSearchActivity with the implicit keyword, url and
     * scene in the same order.
     */
    public void showSearchAcrivityWithDefaultKeyword(Context context,  String title, String implicitKw, String url, int scene) {
        ApplicationController.showSearchActivity(context, title, implicitKw, url, scene);
    }

    /**
     * The host object must be an FAWebView. Any other type fails the cast with a
     * ClassCastException, and a null host throws a NullPointerException. The page loads proxyUrl.
     */
    @Override
    public void h5LoadUrlProxy(Object loadUrl, Object host, String proxyUrl) {
        ((FAWebView) host).loadUrl(proxyUrl);
    }

    @Override
    public void startAllHighLightActivity(Context context) {
        ApplicationController.startAllHighLightActivity(context);
    }

    @Override
    public void showStarDiamondKingModifyActivity(Context context) {
        // A null context returns at once, so a caller without a context gets no page and no error.
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, StarDiamondKingModifyActivity.class));
    }

    /**
     * Sends the kugouid under EXTRA_KUGOU_ID and the fixed type 2 under EXTRA_MV_TYPE, then hands
     * the page number and bundle to FARouterManager.
     */
    @Override
    public void showMvOpusListActivity(Context context, long mkugouid, long kugouid) {
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_KUGOU_ID", kugouid);
        bundle.putInt("EXTRA_MV_TYPE", 2);
        FARouterManager.getInstance().startActivity(context,832883971, bundle);
    }

    @Override
    public void showLiveForecastSettingActivity(Context context, int fromWhere) {
        // The caller's fromWhere value is stored under FABundleConstant.LIVE_FORECAST_FROM_WHERE,
        // the only extra the forecast settings page receives here.
        Bundle bundle = new Bundle();
        bundle.putInt(FABundleConstant.LIVE_FORECAST_FROM_WHERE, fromWhere);
        FARouterManager.getInstance().startActivity(context, 724337178, bundle);
    }

    public void showSongSheetListActivity(Context context, long kugouid, int kgRecordStatus) {
        SongSheetListActivity.start(context,kugouid);
    }

    @Override
    public void showDynamicsFullScreenActivity(Context context, List<DynamicsDetailEntity.DynamicsItem> itemList,
                                               FullScreenActivityParams params) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DynamicsFullScreenFragment.KEY_PARAMS, params);
        // The items are copied into a new ArrayList, so later changes to the caller's list do not
        // change what is handed to the page.
        ArrayList<DynamicsDetailEntity.DynamicsItem> list = new ArrayList<>();
        if (itemList != null) {
            list.addAll(itemList);
        }
        // The list is handed over through DynamicsListCache, not through the bundle, and replaces
        // whatever list the holder had before. A null itemList still opens the page, with an empty
        // list.
        DynamicsListCache.setList(list);
        FARouterManager.getInstance().startActivity(context, 427307831, bundle);
    }

    @Override
    public void showDynamicsFullScreenActivity(Context context, List<DynamicsDetailEntity.DynamicsItem> itemList,
                                               FullScreenActivityParams params, boolean setRoomLoop) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DynamicsFullScreenFragment.KEY_PARAMS, params);
        ArrayList<DynamicsDetailEntity.DynamicsItem> list=new ArrayList<>();
        if(itemList!=null){
            list.addAll(itemList);
        }
        // With setRoomLoop the items travel inside the bundle, capped at 20. For example, 35 items
        // send indices 0 to 19 and drop the other 15; 12 items are all sent. Without setRoomLoop,
        // the whole list goes through DynamicsListCache and nothing is capped.
        if (setRoomLoop){
            ArrayList<DynamicsDetailEntity.DynamicsItem> tempList=new ArrayList<>();
            int max=20;
            if(list.size()>max){
                tempList.addAll(list.subList(0,max));
            }else{
                tempList.addAll(list);
            }
            // On this path DynamicsListCache.setList is not called, so the capped list in the
            // bundle is the data handed over here.
            bundle.putParcelableArrayList(DynamicsFullScreenFragment.KEY_RESTORE_DATA,tempList);
        }else{
            DynamicsListCache.setList(list);
        }
        FARouterManager.getInstance().startActivity(context, 427307831, bundle);
    }

    @Override
    public void showSVAudioCollection(Context context, DynamicsDetailEntity.DynamicsShortVideo shortVideo, int idx, int type) {
        // A null shortVideo opens nothing. Otherwise only the two audio ids are carried into a
        // fresh AudioEntity.
        if (shortVideo != null) {
            AudioEntity entity = new AudioEntity();
            // audio_id arrives as text and is parsed only when it is non-empty. For example, "305"
            // becomes 305, an empty string leaves the entity's default, and text like "12a" throws
            // a NumberFormatException from Integer.parseInt.
            if (!TextUtils.isEmpty(shortVideo.audio_id)) {
                entity.audio_id = Integer.parseInt(shortVideo.audio_id);
            }
            entity.user_audio_id = shortVideo.user_audio_id;
            ApplicationController.showSVAudioCollection(context, entity, idx, type);
        }
    }

    @Override
    public void showUserHightLightVideoEditActivity(Context context, int categoryPos, int dataCount) {
        // categoryPos is stored under "data_tye" and dataCount under "data_source", and these keys
        // are what the page gets from this call.
        Bundle bundle = new Bundle();
        bundle.putInt("data_tye", categoryPos);
        bundle.putInt("data_source", dataCount);
        FARouterManager.getInstance().startActivity(context, 151767762, bundle);
    }

    @Override
    public void handleSoundEffectAdapterContent(int mode, TextView textView) {
        if (textView == null) {
            return;
        }
        // Modes 0 and 1 show the item's tag with the text "耳机" (headphones) on the tips
        // background. Every other mode hides the tag with GONE, so it takes no layout space.
        if (mode == 0 || mode == 1) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("耳机");
            textView.setBackgroundResource(R.drawable.fa_kuishe_effect_item_tips_bg);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleSoundEffectAdapterClick(Context context, int mode) {
        SoundEffectHelper instance = SoundEffectHelper.getInstance();
        // The effect is selected before the live check, so the new mode takes effect even while
        // the user is broadcasting.
        instance.selectEffect(mode);
        boolean c = MobileLiveStaticCache.isLiving();
        // While MobileLiveStaticCache reports a live broadcast, the method stops after selecting
        // the effect: no headphone toast is shown and no statistics event is sent.
        if (c) {
            return;
        }
        // Modes 0 and 1 get a toast naming the current effect and suggesting headphones. The name
        // comes from SoundEffectHelper after selectEffect has run.
        if (mode == 0 || mode == 1) {
            FxToast.show(context, String.format("你当前已切换为%s音效,建议使用耳机,效果更佳哦", SoundEffectHelper.getInstance().getEffectName()), 1);
        }
        // The viper-sound state becomes 1 or 0. Only when it is 1 is a "type,level" string built;
        // for example, type 2 with level 5 gives "2,5". When it is 0 the string stays empty.
        int isNoVipFromPE = LiveRoomInOneStaticCache.isViperSoundActive() ? 1 : 0;
        String AE_VIP = "";
        if (isNoVipFromPE == 1) {
            AE_VIP = LiveRoomInOneStaticCache.getViperSoundType() + "," + LiveRoomInOneStaticCache.getViperSoundLevel();
        }
        // The click event carries the effect mode from SoundEffectHelper, the 1/0 viper-sound
        // flag, the type-level string and the current room parameters, each turned into text by
        // string concatenation.
        BiStatistics.onEvent(context, "fx_vipersound_set_click", SoundEffectHelper.getInstance().getEffectMode() + "", isNoVipFromPE + "", AE_VIP, StatisticsEvents.getRoomParams());
    }

    public void showMvListActivity(Context context, long kugouId) {
        MvListActivity.start(context,kugouId);
    }



    @Override
    public void showHighLightPlayActivity(Context context, DynamicsDetailEntity.DynamicsItem item, DynamicsDetailEntity.StarInfo starInfo, String fromUserName, boolean needRefresh) {
        ApplicationController.showHighLightPlayActivity(context, item, starInfo, fromUserName, needRefresh);
    }

    @Override
    public void showHighLightListPlayActivity(Context context,  ArrayList<DynamicsDetailEntity.DynamicsItem> list, int position , String fromUserName , boolean needRefresh) {
        ApplicationController.showHighLightListPlayActivity(context, list, position, fromUserName, needRefresh);
    }

    @Override
    public void showOcPlaybackPlayActivity(Context context, int roomId, String fromUserName) {
        ApplicationController.openPlaybackRoom(context,roomId,fromUserName);
    }

    /**
     * Three startDynamicEditActivity overloads take a photo list, a photo list plus a bundle, or
     * an enterDrawer code. Each forwards to the matching ApplicationController method.
     */
    @Override
    public void startDynamicEditActivity(Context context, ArrayList<PhotoEntity> photos) {
        ApplicationController.startDynamicEditActivity(context, photos);
    }

    @Override
    public void startDynamicEditActivity(Context context, ArrayList<PhotoEntity> photos, Bundle bundle) {
        ApplicationController.startDynamicEditActivity(context, photos, bundle);
    }

    @Override
    public void startDynamicEditActivity(Context context, int enterDrawer) {
        ApplicationController.startDynamicEditActivity(context, enterDrawer);
    }

    @Override
    public void startDynamicSettingActivity(Context context) {
        // Opens DynamicsSettingActivity with a plain explicit Intent, so the context must be able
        // to start activities.
        context.startActivity(new Intent(context, DynamicsSettingActivity.class));
    }

    @Override
    public boolean isDynamicPhoneBindEnable() {
        return WebIPCUtil.isDynamicPhoneBindEnable();
    }

    @Override
    public boolean isUgcPhoneBindEnable() {
        return WebIPCUtil.isUgcPhoneBindEnable();
    }

    /**
     * Returns the dynamics bind status from WebIPCUtil. The two methods above return the separate
     * dynamics and UGC enable switches.
     */
    @Override
    public int getPhoneBindStatus() {
        return WebIPCUtil.getDynamicPhoneBindStatus();
    }

    @Override
    public void checkPhoneAndStartDynamicEdit(Activity activity, int from, UserPermissionHelper checkPhoneCallBack) {
        // The phone check and the opening of the editor both happen inside
        // ApplicationController.openDynamicEdit, which is given the UserPermissionHelper.
        ApplicationController.openDynamicEdit(activity, from, checkPhoneCallBack);
    }

    @Override
    public void startPhotoMultiSelectForResultBeginFolderMode(Activity activity, int resultCode, int maxPicNum, int enterDrawer) {
        PhotoMultiSelectActivity.startForResultBeginFolderMode(activity, resultCode, maxPicNum, enterDrawer);
    }

    /**
     * Converts the raw list to OpusInfo first. When convertItem returns null or an empty list,
     * nothing is started.
     */
    @Override
    public void showShortVideoPlayActivity(Context context, String token , List list, long from) {
        ArrayList<OpusInfo> vinfos = convertItem(list);
        if( vinfos!= null && vinfos.size() > 0){
            int position = 0;
            // Picks the index of the first item whose id equals the token, and the default of 0 is
            // kept otherwise. For example, with ids [a, b, c] and token "b" the position is 1; a
            // null, empty or unmatched token plays from index 0.
            for (int i = 0; i < vinfos.size(); i++) {
                if (token != null) {
                    OpusInfo info = vinfos.get(i);
                    if (TextUtils.isEmpty(token) == false && token.equals(info.id)) {
                        position = i;
                        break;
                    }
                }
            }
            // The bundle carries the chosen position, the caller's from value as key.kugou.id,
            // page index 0 and fixed source values. The converted list is passed beside the bundle
            // to SVPlayerActivity.start.
            Bundle bundle = new Bundle();
            bundle.putInt("key.from", 54);
            bundle.putInt("key.position", position);
            bundle.putInt("key.audio.sory.type", 2);
            bundle.putLong("key.kugou.id", from);
            bundle.putInt("key.page.index", 0);
            bundle.putInt("key.from.list.source", 11);
            SVPlayerActivity.start(context, bundle, vinfos);
        }


    }

    /**
     * 转换成标准的类型
     */
    private ArrayList<OpusInfo>  convertItem(List list){
        // A null or empty input gives null, not an empty list. A non-empty input can still give an
        // empty list when no element qualifies, which the caller treats as nothing to play.
        if(list != null && list.size() > 0){
            ArrayList<OpusInfo> infos = new ArrayList<OpusInfo>();
            int size = list.size();
            for(int i = 0 ; i <size; i++){
                Object obj = list.get(i);
                // Elements of any other type are skipped silently, so the output may be shorter
                // than the input and its indices need not match the input's.
                if(obj!=null && obj instanceof OfflineShortVideoBean.OfflineShortVideoItem) {
                    OpusInfo opusInfo = new OpusInfo();
                    OfflineShortVideoBean.OfflineShortVideoItem svItem = (OfflineShortVideoBean.OfflineShortVideoItem)obj;
                    // An item whose getShortVideoInfo() is null is dropped and is not added as a
                    // blank OpusInfo.
                    if(svItem.getShortVideoInfo() == null){
                        continue;
                    }
                    opusInfo.id = svItem.getShortVideoInfo().id;
                    opusInfo.song = svItem.getShortVideoInfo().song;
                    opusInfo.likes = svItem.getShortVideoInfo().likes;
                    // The (int) cast keeps only the low 32 bits of playCnt. For example,
                    // 3000000000 plays wraps to a negative count.
                    opusInfo.views = (int) svItem.getShortVideoInfo().playCnt;
                    opusInfo.img = svItem.getShortVideoInfo().img;
                    opusInfo.user_id = svItem.getShortVideoInfo().user_id;
                    opusInfo.nick_name = svItem.getShortVideoInfo().nick_name;
                    opusInfo.gif = svItem.getShortVideoInfo().gif;
                    opusInfo.setListCover(svItem.getShortVideoInfo().list_cover);
                    opusInfo.gif_cover = svItem.getShortVideoInfo().gifCover;
                    opusInfo.title = svItem.getShortVideoInfo().title;
                    opusInfo.filename = svItem.getShortVideoInfo().filename;
                    opusInfo.topic_id = svItem.getShortVideoInfo().topic_id;
                    opusInfo.topic_title = svItem.getShortVideoInfo().topic_title;
                    opusInfo.topic_mark = svItem.getShortVideoInfo().topic_mark;
                    // kugou_id is narrowed the same way, so an id above 2147483647 becomes a
                    // different, possibly negative, value in the OpusInfo.
                    opusInfo.kugou_id = (int) svItem.getShortVideoInfo().kugou_id;
                    opusInfo.fans = svItem.getShortVideoInfo().fans;
                    opusInfo.song_cover = svItem.getShortVideoInfo().song_cover;
                    opusInfo.status = svItem.getShortVideoInfo().status;
                    opusInfo.audio_id = svItem.getShortVideoInfo().audio_id;
                    opusInfo.hash = svItem.getShortVideoInfo().hash;
                    opusInfo.star_status = svItem.getShortVideoInfo().star_status;
                    opusInfo.user_audio_id = svItem.getShortVideoInfo().user_audio_id;
                    opusInfo.allow_heyan = svItem.getShortVideoInfo().allow_heyan;
                    opusInfo.heyan_count = svItem.getShortVideoInfo().heyan_count;
                    opusInfo.is_heyan = svItem.getShortVideoInfo().is_heyan;
                    infos.add(opusInfo);
                }
            }
            return infos;
        }
        return null;
    }

    /**
     * The two public entry points differ only in the enter source they pass on: 3 for a single
     * game hero and 4 for the full game-hero list.
     */
    @Override
    public void startHomeListActivityFromGameHero(Context context, int cId, int subId, String fromCid, String cName, int refreshMode) {
        startHomeListActivityFromGameHero(context, cId, subId, fromCid, cName, refreshMode, 3);
    }

    @Override
    public void startHomeListActivityFromAllGameHeroList(Context context, int cId, int subId, String fromCid, String cName, int refreshMode) {
        startHomeListActivityFromGameHero(context, cId, subId, fromCid, cName, refreshMode, 4);
    }

    /**
     * Builds the tab entity and the list config, then sends both with the enter source and subId
     * to the same FARouterManager page used by startHomeListActivityCommon.
     */
    private void startHomeListActivityFromGameHero(Context context, int cId, int subId, String fromCid, String cName, int refreshMode, int enterSource) {
        ClassifyTabEntity classifyTabEntity = new ClassifyTabEntity();
        classifyTabEntity.setcId(cId);
        classifyTabEntity.setcName(cName);
        classifyTabEntity.setRefreshMode(refreshMode);

        HomeListConfigEntity homeListConfigEntity = new HomeListConfigEntity();
        // This list page is opened with no bottom bar and display type 1, and the common variant
        // below does not set display type 1.
        homeListConfigEntity.setExistBottomBar(false);
        homeListConfigEntity.setDisplayType(1);
        // fromCid is stored as the config's empty-state description, and only when it is
        // non-empty, so a null or "" value leaves the default description.
        if (!TextUtils.isEmpty(fromCid)) {
            homeListConfigEntity.setEmptyDesc(fromCid);
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_CLASSIFY_TAB", classifyTabEntity);
        bundle.putSerializable("KEY_HOME_LIST_CONFIG", homeListConfigEntity);
        bundle.putInt("KEY_ENTER_SOURCE", enterSource);
        bundle.putInt("SUB_ID", subId);
        FARouterManager.getInstance().startActivity(context, 350016443, bundle);
    }

    /**
     * openHomeListActivityEntity must not be null, since its getters are called at once. Its cid
     * fields and page type travel as separate string extras, and no SUB_ID is put here.
     */
    @Override
    public void startHomeListActivityCommon(Context context, OpenHomeListActivityEntity openHomeListActivityEntity) {
        ClassifyTabEntity classifyTabEntity = new ClassifyTabEntity();
        classifyTabEntity.setcId(openHomeListActivityEntity.getcId());
        classifyTabEntity.setcName(openHomeListActivityEntity.getcName());
        classifyTabEntity.setRefreshMode(openHomeListActivityEntity.getRefreshMode());

        HomeListConfigEntity homeListConfigEntity = new HomeListConfigEntity();
        homeListConfigEntity.setExistBottomBar(false);

        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_CLASSIFY_TAB", classifyTabEntity);
        bundle.putSerializable("KEY_HOME_LIST_CONFIG", homeListConfigEntity);
        bundle.putInt("KEY_ENTER_SOURCE", openHomeListActivityEntity.getEnterSource());
        bundle.putString("KEY_FROM_CID", openHomeListActivityEntity.getFromCid());
        bundle.putString("KEY_FROM_SUB_CID", openHomeListActivityEntity.getFromSubCid());
        bundle.putString("KEY_FROM_LIST_PAGETYPE", openHomeListActivityEntity.getFrom_listpg_type());
        FARouterManager.getInstance().startActivity(context, 350016443, bundle);
    }

    @Override
    public void startShortVideoActivity(Context context) {
        ApplicationController.startShortVideoActivity(context);
    }

    @Override
    public void showMessageCenter(Context context) {
        ApplicationController.showMessageCenter(context);
    }

    /**
     * Mutates the caller's bundle by adding the SvMessageCenterFragment class name under
     * extra_fragment, so a null bundle throws and the same bundle, if reused, keeps that entry.
     */
    @Override
    public void jumpSvMessageCenter(Context context, Bundle bundle) {
        bundle.putString("extra_fragment", SvMessageCenterFragment.class.getName());
        ApplicationController.startFragmentActivity(context, bundle);
    }

    @Override
    public void showMainPage(Context context, int position) {
        ApplicationController.showMainPage(context, position);
    }

    @Override
    public void showRadioPlayerActivity(Context context, RadioPlayerParamsEntity radioPlayerParamsEntity) {
        ApplicationController.showRadioPlayerActivity(context, radioPlayerParamsEntity);
    }

    @Override
    public void startPhotoGalleryActivity(Context context, ArrayList<PhotoInfo> photos, int currentIndex,int anim, boolean supportDelete,
                                          boolean shareAnim, boolean photoDraggable) {
        // photos must not be null, because size() is called on it. An empty list returns without
        // opening the gallery.
        if (photos.size() == 0) return;
        PhotoFullScreenActivity.start(context, photos, currentIndex, anim, supportDelete, shareAnim, photoDraggable);
    }

    /**
     * Unlike the other overloads, this one has no empty check and goes through FARouterManager.
     * The anim value is stored under key_photo_source_id, and viewMarginTop is stored as the
     * margin for the page-number view.
     */
    @Override
    public void startPhotoGalleryActivity(Context context, ArrayList<PhotoInfo> photos, int currentIndex, int anim, boolean supportDelete, boolean shareAnim, boolean isSupportDrag, int viewMarginTop) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("photo_data", photos);
        bundle.putInt("current_index", currentIndex);
        bundle.putInt("key_photo_source_id", anim);
        bundle.putBoolean("is_support_delete", supportDelete);
        bundle.putBoolean("is_support_share_animation", shareAnim);
        bundle.putBoolean("is_support_drag", isSupportDrag);
        bundle.putInt("new_page_num_view_margin_top", viewMarginTop);
        FARouterManager.getInstance().startActivity(context, 117115988, bundle);
    }

    @Override
    public void startPhotoGalleryActivity(Context context, List<String> list, List<Pair<Integer, Integer>> listStart, List<Pair<Integer, Integer>> listEnd, int currentIndex, int anim, boolean supportDelete, boolean shareAnim) {
        // A null or empty URL list returns at once. Otherwise each URL becomes one PhotoInfo, in
        // the same order.
        if (list == null || list.size() == 0) return;
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        for (int i=0;i<list.size();i++) {
            String l = list.get(i);
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.url = l;
            // Photos built from bare URLs have no server id, so photoId is set to -1 for every
            // entry.
            photoInfo.photoId = -1;

            // Position data is matched to photos by index, and a shorter list just leaves the
            // later photos without it. For example, 3 URLs with 2 start pairs leave the third
            // photo's left and top unset, and the same holds for width and height from listEnd.
            if (listStart != null && listStart.size() > i) {
                Pair<Integer, Integer> leftTopPair = listStart.get(i);
                photoInfo.left = leftTopPair.first;
                photoInfo.top = leftTopPair.second;
            }

            if (listEnd != null && listEnd.size() > i) {
                Pair<Integer, Integer> widthHeightPair = listEnd.get(i);
                photoInfo.width = widthHeightPair.first;
                photoInfo.height = widthHeightPair.second;
            }

            photos.add(photoInfo);
        }
        if (photos.size() == 0) return;
        PhotoFullScreenActivity.start(context, photos, currentIndex, anim, supportDelete, shareAnim);
    }

    @Override
    public void startRecentVisitorActivity(Context context, int liveType) {
        ApplicationController.startRecentVisitorActivity(context,liveType);
    }

    @Override
    public void startDynamicTopicDetailActivity(Context context, String spaceTopicName, int liveType, int source) {
        ApplicationController.startDynamicTopicDetailActivity(context,spaceTopicName,liveType,source);
    }

    public void startSvPlayerActivityFromLiveShortVideo(Context context, String id, long fromUserName) {
        ApplicationController.openOpusVideo(context, id, fromUserName);
    }

    @Override
    public void clearHomeRoomBiData() {
        // Clears the room exposure data that RoomExpoReporter keeps for the home page. The
        // clearing itself happens inside RoomExpoReporter.
        RoomExpoReporter.clear();
    }

    @Override
    public void showSettingPage(Context context) {
        // Opens the page by number alone through FARouterManager, with no bundle, and the help
        // page below works the same way.
        FARouterManager.getInstance().startActivity(context,123215426);
    }

    @Override
    public void showSettingAndHelpePage(Context context) {
        FARouterManager.getInstance().startActivity(context,770875649);
    }

    @Override
    public void showMPSquarePage(Context context, String fromSource) {
        // fromSource is the only extra, stored under from_source.
        Bundle bundle = new Bundle();
        bundle.putString("from_source", fromSource);
        FARouterManager.getInstance().startActivity(context, 648925488, bundle);
    }

    public void showMPFastEnterRoomPage(Context context, String fromSource) {
    }

    @Override
    public void showMPMatchPage(Context context, String title, String url, String fromSource) {
        Bundle bundle = new Bundle();
        // The avatar is added only when a current user exists, so with no signed-in user the page
        // is opened without args_avatar.
        if (GlobalUser.getCurrentUser() != null) {
            bundle.putString("args_avatar", GlobalUser.getCurrentUser().getUserLogo());
        }
        // title is stored under args_code and url under args_title, and these two keys are what
        // the match page reads from this call.
        bundle.putString("args_code", title);
        bundle.putString("args_title", url);
        bundle.putString("from_source", fromSource);
        FARouterManager.getInstance().startActivity(context, 248932799, bundle);
    }

    @Override
    public void showAddPlaySongActivity(Context context) {
        ApplicationController.showAddPlaySongActivity(context);
    }

    @Override
    public boolean is64Bit() {
        return ApplicationController.is64Bit();
    }


    public void enterPkliveRoom(Context context, ILiveRoomListEntity roomBaseData, boolean newTask, String source, boolean clearTop) {

    }

    public void enterPkliveRoom(Context context, ILiveRoomListEntity roomBaseData, boolean newTask, String source, boolean clearTop, long kugouId, long pkKugouId, boolean supportRoomRateUpgrade, String besideTokens) {

    }

    @Override
    public void cancelImageLoad(Context context, ImageView imageView) {
        // Glide.with(context).clear cancels any load Glide has pending for this view and frees the
        // resources Glide held for it.
        Glide.with(context).clear(imageView);
    }

    @Override
    public void jumpVoiceCall(Context context) {
        // A null context returns early, so VoiceCallHelper always gets a non-null context.
        if (context == null) return;
        VoiceCallHelper.startVoiceCall(context);
    }

    public void jumpKugouSupperVip(int source) {
    }

    @Override
    public void jumpKugouVipPage(Activity context) {

    }

    public void showTMELandSelectPhotoPage(Activity context, int requestCode, boolean showTailor, boolean hasDefaultPhoto) {
        ApplicationController.showTMELandSelectPhotoPage(context, requestCode, showTailor, hasDefaultPhoto);
    }

    public void showTMELandCropImagePage(Activity context, Uri imgPath, int requestCode) {
        ApplicationController.showTMELandCropImagePage(context, imgPath, requestCode);
    }

    /**
     * Compression runs through ApplicationController, and the result reaches the caller only
     * through onCompressListener, not as a return value.
     */
    public void compressBitmap(Activity context, Bitmap bm, OnCompressListener onCompressListener) {
        ApplicationController.compressBitmap(context, bm, onCompressListener);
    }

    @Override
    public String tmelandRequestAuth(Context activity, String params){
        return null;
    }

    /**
     * 加载音乐页tab
     */
    @Override
    public Class<? extends Fragment> loadMusicTabFragment() {
        return MusicTabFragment.class;
    }

    /**
     * 加载短视频页tab
     */
    @Override
    public Class<? extends Fragment> loadSvTabFragment() {
        return SvTabFragment.class;
    }

    /**
     * 加载猜你喜欢Fragment
     */
    @Override
    public Class<? extends Fragment> loadUserLikeFragment() {
        return StarDynamicsFragment.class;
    }

    /**
     * Unlike startPhotoGalleryActivity, a null or empty photos list still opens the full-screen
     * page, with an empty list.
     */
    @Override
    public void openPhotoGallery(Context context, ArrayList<PhotoInfoEntity> photos, int currentIndex,
                                 int anim, boolean supportDelete, boolean shareAnim) {
        ArrayList<PhotoInfo> photoInfoList = new ArrayList<>();
        if (photos != null && !photos.isEmpty()) {
            for (PhotoInfoEntity entity : photos) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.url = entity.url;
                // photoId is narrowed to int, so an id outside the int range wraps. For example,
                // 4294967297 becomes 1.
                photoInfo.photoId = (int)entity.photoId;
                photoInfo.left = entity.left;
                photoInfo.top = entity.top;
                photoInfo.width = entity.width;
                photoInfo.height = entity.height;
                photoInfoList.add(photoInfo);
            }
        }
        PhotoFullScreenActivity.start(context, photoInfoList, currentIndex, anim, supportDelete, shareAnim);
    }

    public void showMyDigitalCollectionActivity(Context context, String productId) {
        Bundle bundle = new Bundle();
        // productId is the only extra and is stored under KEY_PRODUCT_ID_FOR_NFT_GIFT before the
        // routed page is started.
        bundle.putString("KEY_PRODUCT_ID_FOR_NFT_GIFT", productId);
        FARouterManager.getInstance().startActivity(context,
                876458718, bundle);
    }

    public void showDigitalCollectionListActivity(Context context, long kuGouId, String nickname) {
    }

    @Override
    public void showDigitalMarketActivity(Context context) {
        // The market page takes no bundle, while the detail and player pages below pass the
        // caller's bundle unchanged to FARouterManager.
        FARouterManager.getInstance().startActivity(context,
                187773748);
    }

    @Override
    public void showDigitalDetailActivity(Context context, Bundle bundle) {
        FARouterManager.getInstance().startActivity(context,
                555764631, bundle);
    }

    @Override
    public void showDigitalPlayerActivity(Context context, Bundle bundle) {
        FARouterManager.getInstance().startActivity(context,
                379765276, bundle);
    }

    @Override
    public void showH5RiskControlPage(Context context, String url) {
        // Opens the risk-control URL in the in-app browser, tagged with the source string
        // "risk_control_from_kg" and the flag false.
        ApplicationController.showBrowserFromSource(context, url, "risk_control_from_kg", false);
    }

    @Override
    public void jumpKuwo(String roomId, String toast) {
    }

    @Override
    public String getOaidFromCacheAndEncrypt() {
        // Returns OaidHelper.getOaidParam() directly, so any caching or encryption takes place
        // inside OaidHelper.
        return OaidHelper.getOaidParam();
    }

    @Override
    public void requestBindPhoneStatus(final Activity activity, final DynamicsBindPhoneCallback eventCallBack) {
        // The result arrives later through the listener. When the phone is bound, the callback
        // gets true; when it is not, the dynamics bind dialog is shown and the callback is never
        // called.
        PhoneBindHelper.checkBindStatus(activity, new PhoneBindHelper.BindStatusListener() {
            @Override
            public void onUserPhoneBindStatusChange(boolean isBindPhone) {
                if (isBindPhone) {
                    // A null eventCallBack is allowed: the bound case then does nothing.
                    if (eventCallBack != null) {
                        eventCallBack.onResult(isBindPhone);
                    }
                } else {
                    PhoneBindHelper.createDynamicsBindDialog(activity);
                }
            }
        });
    }

    @Override
    public void postCrashException(int catchedType, String tag, String msg, String log, Map<String, String> inputParams) {
        // Forwards the caught-exception report unchanged to Bugly's CrashReport.postException,
        // including the type code and the extra key-value parameters.
        CrashReport.postException(catchedType, tag, msg, log, inputParams);
    }

    @Override
    public void openDorvaTiaWhenLimit(Activity activity, int flag) {
    }

    @Override
    public void jumpKGLiveLimitKugouApp(Context context,  int flag) {
    }

    @Override
    public void jumpKGLiveLimitNativePage(final Context context,  int flag) {
    }

    @Override
    public Bitmap createBitmap(Bitmap source, int x, int y, int width, int height) {
        // Bitmap.createBitmap throws IllegalArgumentException when the rectangle does not fit
        // inside source. For example, x 50 with width 60 on a 100-pixel-wide bitmap exceeds it by
        // 10.
        return Bitmap.createBitmap(source, x, y, width, height);
    }

    @Override
    public byte[] getBytesFromGiftDrawable(GifDrawable source) {
        // A null drawable gives null. Otherwise the bytes come from the GIF's buffer through
        // Glide's ByteBufferUtil.toBytes.
        if (source == null) { return null; }
        return ByteBufferUtil.toBytes(source.getBuffer());
    }

    @Override
    public void showBackgroundServiceNotification(Service service) {
        // Shows the notification for any service passed in, always with the Download notification
        // type.
        NotificationHelper.showNotification(service, NotificationHelper.ServiceNotification.Download);
    }

    @Override
    public boolean personalRecommendSwitchEnable() {
        // Returns the personal recommendation switch as RecommendOpenHelper.isOpen() reports it at
        // the moment of the call.
        return RecommendOpenHelper.isOpen();
    }

    public boolean isAIBeautyPluginEnable() {
        return true;
    }

    @Override
    public void showSystemBrowser(Context context, String title, boolean immersive) {
        ApplicationController.openExternalUrlWithFlag(context, title, immersive);
    }

    @Override
    public void showAIPhotoGuideActivity(Context context) {
        FaceDynamicLauncher.INSTANCE.showGuide(context, 0);
    }

    @Override
    public void showBeautyCamera(Activity activity) {
        // Passes null as the second argument to launchWithPermission, so the permission-gated
        // launch gets no extra data from this call.
        FaceDynamicLauncher.INSTANCE.launchWithPermission(activity, null);
    }

    public void showAIPhotoPageActivity(Context context, String facePhotoId) {
        FaceDynamicLauncher.INSTANCE.openPhotoEditor(context, facePhotoId);
    }

    @Override
    public void showAIPhotoPageActivity(Context context, String facePhotoId, long kugouId, int shareSource, int from, int position) {
        // Each number is boxed with valueOf before the call, and the kugouId, share source, origin
        // and position go to openPhotoEditorWithSize in that order.
        FaceDynamicLauncher.INSTANCE.openPhotoEditorWithSize(context, facePhotoId, Long.valueOf(kugouId), Integer.valueOf(shareSource), Integer.valueOf(from), Integer.valueOf(position));
    }

    @Override
    public void requestUserPhoneBindOrCertificationStatus(final Activity activity, final DynamicsBindPhoneCallback eventCallBack) {
        // Works like requestBindPhoneStatus but uses checkPhoneBound. When the phone is not bound
        // it shows the general bind dialog tagged "mv", and the callback is not called.
        PhoneBindHelper.checkPhoneBound(activity, new PhoneBindHelper.BindStatusListener() {
            @Override
            public void onUserPhoneBindStatusChange(boolean isBindPhone) {
                if (isBindPhone) {
                    if (eventCallBack != null) {
                        eventCallBack.onResult(isBindPhone);
                    }
                } else {
                    PhoneBindHelper.createBindDialog(activity, "mv");
                }
            }
        });
    }

    @Override
    public Class<?> getLiveRoomDynamicFrgClz() {
        // Returns the fragment class and does not create an instance, so the caller creates the
        // fragment itself.
        return ApplicationController.getLiveRoomDynamicFragmentClass();
    }

    @Override
    public void startChooseLabelActivity(Context context, Bundle bundle) {
        // The caller's bundle goes unchanged to the label-choosing page through FARouterManager.
        FARouterManager.getInstance().startActivity(context,
                542761547, bundle);
    }

    public String getDevEnvHost(String host) {
        // Returns whatever host ApplicationController.getDevEnvHost maps the given host to.
        return ApplicationController.getDevEnvHost(host);
    }

    @Override
    public boolean isForeground() {
        // Reads the foreground state from the ForegroundTracker singleton at the moment of the
        // call.
        return ForegroundTracker.getInstance().isForeground();
    }

    @Override
    public void startScanFaceByRcvAuth(Context context, String bankCardNo, String realName) {
        // The Intent is built on the application context from LiveBaseManager but started from the
        // caller's context. The certification entity must be Parcelable, or the cast throws
        // ClassCastException.
        Intent scanCodeIntent = new Intent(LiveBaseManager.getInstance().getApplication(), AuthMiddleStateActivity.class);
        scanCodeIntent.putExtra("auth_cert_info", (android.os.Parcelable) new CertificationEntity(bankCardNo,realName));
        // auth_from_type is always 5 on this path, and AuthMiddleStateActivity receives it along
        // with the bank card number and real name.
        scanCodeIntent.putExtra("auth_from_type", 5);
        context.startActivity(scanCodeIntent);
    }

    @Override
    public String getClientString() {
        // A fixed client tag that identifies this build, and getclientSecId below likewise returns
        // a fixed string.
        return "fx";
    }

    @Override
    public String getDefaultDownloadFxAppUrl() {
        return null;
    }

    @Override
    public Intent getFxEntranceIntent(Context context) {
        return null;
    }

    @Override
    public String getclientSecId() {
        return "fx-alone-android";
    }

    @Override
    public void startPkRoomListActivity(Context context, String source) {
    }
}
