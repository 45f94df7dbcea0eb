/*
 * Prepares and starts a live room, optionally sharing it first, and reports share and start-up
 * outcomes to APM. startLive and shareBeforeStartLive each build a RoomUpdateParams from the group
 * fields (set by updateOldInfo), liveMode (set by setLiveMode) and the caller's title and label.
 * They do network work on the io scheduler and deliver results to the view on the main thread.
 * startLive updates the room, then checks the voice plugin and enters the room; if the plugin must
 * be downloaded first, it resumes from a ZegoDownloadFinishEvent using lastGroupName. The
 * isSharing flag keeps overlapping start requests from running twice.
 */
package com.zaltatro.android.kuqun.main.prein;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuQunConfig;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.create.protocol.SensitiveCheckResult;
import com.zaltatro.android.kuqun.create.protocol.SensitiveWordProtocol;
import com.zaltatro.android.kuqun.drawable.KuqunLocationUtils;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.DurationTimer;
import com.zaltatro.android.kuqun.kuqunchat.protocol.ActivityInfoProtocol;
import com.zaltatro.android.kuqun.kuqunchat.zego.ZegoDownloadFinishEvent;
import com.zaltatro.android.kuqun.kuqunchat.zego.ZegoDownloadUtilForKuqun;
import com.zaltatro.android.kuqun.main.category.CategoryProtocol;
import com.zaltatro.android.kuqun.main.category.CategoryResult;
import com.zaltatro.android.kuqun.main.mykuqun.NamedId;
import com.zaltatro.android.kuqun.main.normal.location.LocationInfo;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.android.kuqun.main.prein.roomupdate.LiveRoomUpdater;
import com.zaltatro.android.kuqun.main.prein.roomupdate.RoomUpdateParams;
import com.zaltatro.android.kuqun.main.prein.validation.RoomMarker;
import com.zaltatro.android.kuqun.main.prein.validation.RoomValidator;
import com.zaltatro.android.kuqun.player.helper.KuqunApmReporter;
import com.zaltatro.android.kuqun.share2.GroupInfoLoader;
import com.zaltatro.android.kuqun.share2.ShareInfoResponse;
import com.zaltatro.android.zego.ZegoPluginUtil;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmRecorder;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SrcAppHelper;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareEvent;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.adapter.b.AdapterMarker;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Registered on an event bus at construction, so besides the contract calls it also takes
 * ShareEvent and ZegoDownloadFinishEvent through its onEvent methods.
 */
public class PreInLivePresenter implements PreInContract.Presenter {

    private final PreInContract.View2 view;
    private final PreInUtils preInUtils;
    /**
     * Volatile because it is set when startLive begins and cleared in main-thread callbacks,
     * plugin-download runnables and jumpIn. While true, another startLive call only shows loading
     * and returns.
     */
    private volatile boolean isSharing = false;
    private boolean isLocked = false;
    /**
     * Passed along with isLocked as the image state of every RoomUpdateParams built here; nothing
     * shown assigns either field.
     */
    private String extraInfo;
    private String groupUrl;
    /**
     * Filled by updateOldInfo; both pipelines copy groupId, groupName and groupUrl into params
     * before asking whether the name changed.
     */
    private int groupId;
    private String groupName;
    private int groupCategory;
    /**
     * Built lazily by getShareHelper and dropped in onHide, so the next share after a hide gets a
     * new instance.
     */
    private RoomMarker shareHelper;
    /**
     * Saved only when the plugin check path runs, so onEvent(ZegoDownloadFinishEvent) can enter
     * the room with the same name later.
     */
    private String lastGroupName;
    /**
     * Set from outside through setLiveMode; startLive copies it into a local at call time, but
     * jumpIn and the download-finish handler read the field itself.
     */
    private int liveMode;

    /**
     * BusRegistry.register2 is given this class's loader and name; onHide later unregisters from
     * the default EventBus.
     */
    public PreInLivePresenter(PreInContract.View2 view) {
        this.view = view;
        preInUtils = new PreInUtils();
        BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
    }

    /**
     * Checks the network first; with no connection the call returns without touching isSharing or
     * loading.
     */
    @Override
    public void startLive(final String name, final int labelId, final int jumpMode) {
        if (!NetworkUtils.checkNetworkWithToast(view.getContext())) {
            return;
        }
        // A repeat tap during an active start keeps the spinner visible and returns, so two room
        // updates never run together.
        if (isSharing) {
            view.showLoading();
            return;
        }
        isSharing = true;
        view.showLoading();

        // Captured before the async work, so a setLiveMode call made while the update runs does
        // not change the mode sent to the server or to judgeZegoAndJumpIn.
        final int currentMode = liveMode;
        final boolean isNameEmpty = TextUtils.isEmpty(name);
        // The map runs on an io thread and makes blocking calls: location and cache filling, then
        // the room update request.
        Observable.just("").subscribeOn(Schedulers.io()).map(
                new Func1<Object, ShareResult>() {
                    @Override
                    public ShareResult call(Object object) {
                        ShareResult result = new ShareResult();
                        RoomUpdateParams params = result.params;
                        params.setGroupInfo(groupId, groupName);
                        params.setImgState(isLocked, extraInfo);
                        params.setLiveMode(currentMode);
                        params.setOriginalImg(groupUrl);
                        params.setName(name);
                        params.setLabelId(labelId);
                        // Must come after the setters so the location and the cached values are
                        // already in params when updateLiveRoom sends it.
                        fillShareInfo(params);
                        updateLiveRoom(result, currentMode);

                        return result;
                    }
                }
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<ShareResult>() {
                    @Override
                    public void call(ShareResult result) {
                        // Cleared before branching; the branches that keep going still clear it
                        // again later, in jumpIn or the plugin callbacks.
                        isSharing = false;

                        boolean canUseZego = false;

                        // A missing or unsuccessful response counts as a failure. An errcode of
                        // 3041 shows the input error (empty flag from the original name); any
                        // other failure shows a network-error toast. Both hide loading.
                        if (result.response == null || !result.response.isSuccess()) {
                            if (result.isNetFailed()) { //网络失败
                                if (result.isSensitive()) {
                                    view.showInputError(isNameEmpty);
                                } else {
                                    view.showToast("网络错误，请重试");
                                }

                                isSharing = false;
                                view.hideLoading();
                            } else if (!result.params.isNameChanged() && !result.params.isLabelChanged()) {
                                canUseZego = true;
                            }
                        } else {
                            canUseZego = true;
                        }

                        // Only a successful update moves on to the plugin check; jumpMode decides
                        // there whether the check is skipped.
                        if (canUseZego) {
                            judgeZegoAndJumpIn(name, currentMode, jumpMode);
                        }
                    }
                }
                , new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any exception on the io side is logged, the guard is released and
                        // loading is hidden so the user can retry.
                        new ErrorLoggingAction().call(throwable);
                        isSharing = false;
                        view.hideLoading();
                    }
                }
        );
    }

    /**
     * Stores the current group state for later params comparisons; the image URL is normalized
     * first so the original-image value compares in one form.
     */
    @Override
    public void updateOldInfo(int groupId, String groupName, int groupCategory, String url) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupCategory = groupCategory;
        this.groupUrl = ImageUrls.toNormalizedUrl(url);
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("devlog PreInLivePresenter", "updateOldInfo --- newGroupURL:" + groupUrl);
        }
    }

    /**
     * Shares the room link before going live. A sensitive-word check runs only when the title is
     * empty or changed; then the share info is loaded, and the view learns through onLiveConfirm
     * whether to go live.
     */
    @Override
    public void shareBeforeStartLive(final int shareChannel, final String title, final int labelId, final String description, final int liveMode) {
        if (!NetworkUtils.checkNetworkWithToast(view.getContext())) {
            return;
        }
        view.showLoading();
        final ShareResult result = new ShareResult();

        // An empty title is checked using KuQunConfig.getBaseUrl() in its place, and an input
        // error for it is reported as empty.
        final boolean isTitleNull = TextUtils.isEmpty(title);

        Observable.just("").subscribeOn(Schedulers.io()).flatMap(new Func1<Object, Observable<SensitiveCheckResult>>() {
            @Override
            public Observable<SensitiveCheckResult> call(Object o) {

                RoomUpdateParams params = result.params;
                params.setGroupInfo(groupId, groupName);
                params.setImgState(isLocked, extraInfo);
                params.setLiveMode(liveMode);
                params.setOriginalImg(groupUrl);
                params.setName(title);
                params.setLabelId(labelId);

                // isNameChanged compares the new title with the original group info set just
                // above, so those setters must run first.
                if (params.isNameChanged() || isTitleNull) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("onShareBeforeStartLive", "标题改变，需要检查敏感词");
                    }
                    String checkStr = isTitleNull ? KuQunConfig.getBaseUrl() : title;
                    return SensitiveWordProtocol.checkSensitiveWord(checkStr);
                } else {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("onShareBeforeStartLive", "标题没改变，不需要检查敏感词");
                    }
                    // Emitting null marks that no check ran; the next map treats this as a forced
                    // pass.
                    return Observable.just(null);
                }
            }
        }).map(new Func1<SensitiveCheckResult, ShareResult>() {
            @Override
            public ShareResult call(SensitiveCheckResult sensitiveCheckResult) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("onShareBeforeStartLive", sensitiveCheckResult == null ? "实体返回空" : "status:" + sensitiveCheckResult.getStatus() + " result:" + sensitiveCheckResult.getResult());
                }

                //标题没有修改，默认检查通过
                if (!result.params.isNameChanged() && !isTitleNull) {
                    // Unchanged non-empty title: a null or failed result sets forcedSuccess, so
                    // isSuccess is true without any server verdict.
                    if (sensitiveCheckResult == null || !sensitiveCheckResult.isSuccess()) {
                        result.setForcedSuccess(true);
                    } else {
                        result.setStatus(sensitiveCheckResult);
                    }
                } else {
                    // Changed or empty title: a failed check leaves status null and hasStatusOk
                    // false, which onNext reports as a network error. A successful check passes
                    // only if getResult() is true as well.
                    if (sensitiveCheckResult == null || !sensitiveCheckResult.isSuccess()) {
                        result.setStatus(null);
                    } else {
                        result.setStatus(sensitiveCheckResult);
                    }
                }

                return result;
            }
        }).map(new Func1<ShareResult, ShareData>() {
            // Still on the io thread, so loadGroupInfo can block; the share info is fetched only
            // after the title passed.
            @Override
            public ShareData call(ShareResult result) {
                ShareData shareData = new ShareData();
                shareData.result = result;

                if (result != null && result.isSuccess()) {
                    GroupInfoLoader loader = new GroupInfoLoader(view.getContext());
                    loader.setGroupId(liveMode);
                    shareData.data = loader.loadGroupInfo(SrcAppHelper.getSrcAppId());

                    // In the Dorvatia app the share URL is rebuilt from the "hash" query parameter.
                    // A missing hash clears the URL instead of keeping the old one.
                    if (AppRuntime.isDorvatiaApp()) {
                        // In the Dorvatia app the share URL is rebuilt from the hash query
                        // parameter, and a missing hash clears it instead of keeping the old one.
                        if (shareData.data != null && shareData.data.getData() != null) {
                            String hashValue = KuqunUtilsCommon.parseQueryParams(shareData.data.getData().getInfo()).get("hash");
                            if (!TextUtils.isEmpty(hashValue)) {
                                String shareUrl = KuqunUtilsCommon.buildShareUrl(hashValue, liveMode, YSFacade.refresh());
                                shareData.data.getData().setInfo(shareUrl);
                            } else {
                                shareData.data.getData().setInfo("");
                            }
                        }
                    }
                }
                return shareData;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ShareData>() {
            @Override
            public void onCompleted() {

            }

            // Any pipeline error hides loading, shows a network toast and tells the view not to go
            // live.
            @Override
            public void onError(Throwable throwable) {
                if (KgLog.isLogEnabled() && throwable != null) {
                    KgLog.logDebugWithTag("onShareBeforeStartLive", "onError:" + throwable.toString());
                }
                view.hideLoading();
                view.showToast("网络错误，请重试");
                view.onLiveConfirm(false);
            }

            // Three outcomes: title passed (share, or go live without sharing if the link is
            // unusable); check ran and rejected the title (input error); or no usable check result
            // (network error).
            @Override
            public void onNext(ShareData shareData) {
                view.hideLoading();

                final ShareResult result = shareData.result;
                ShareInfoResponse data = shareData.data;

                if (result.isSuccess()) {
                    // An unusable share link does not block going live: onLiveConfirm(true) runs
                    // and a share-failed toast is shown.
                    if (RoomValidator.isAvailable(data)) {
                        // Opens the APM share record before the share starts; onEvent(ShareEvent)
                        // closes it when the outcome arrives.
                        reportShareChannel(shareChannel);
                        AdapterManager.getFactory().getShareAdapter().shareWithCallbacks(view.asPageHost(), shareChannel, KuQunConfig.getBaseUrl(), title, description, liveMode, data, getShareHelper());
                    } else {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                if (KgLog.isLogEnabled()) {
                                    KgLog.logDebugWithTag("dev-share", "生成分享链接的接口失败了，直接开播");
                                }

                                view.onLiveConfirm(true);
                                AppContext.showToast("分享失败，请稍后再试");
                            }
                        });
                    }
                } else if (result.status != null && result.status.isSuccess()) {
                    view.showInputError(isTitleNull);
                    view.onLiveConfirm(false);
                } else {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("onShareBeforeStartLive", "敏感词接口isNetSucceed返回false");
                    }
                    view.showToast("网络错误，请重试");
                    view.onLiveConfirm(false);
                }
            }
        });


    }

    /**
     * Starts an APM share record and tags it with a channel code, e.g. shareChannel 3 gives "6";
     * channels other than 0, 1, 3, 4 and 5 are tagged "0".
     */
    private void reportShareChannel(int shareChannel) {
        ApmRecorder.getInstance().onStart(ApmDataEnum.APM_KUQUN_SHARE, -2L);
        String type = "0";
        if (shareChannel == 1) {
            type = "4";
        } else if (shareChannel == 0) {
            type = "5";
        } else if (shareChannel == 3) {
            type = "6";
        } else if (shareChannel == 4) {
            type = "7";
        } else if (shareChannel == 5) {
            type = "8";
        }
        ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_SHARE, "sap", type);
    }

    /**
     * Closes the APM share record as failed with fixed reason code 4211102.
     */
    private void reportShareFailed() {
        ApmRecorder.getInstance().onEndLoadViews(ApmDataEnum.APM_KUQUN_SHARE, -2L);
        ApmRecorder.getInstance().setSuccessed(ApmDataEnum.APM_KUQUN_SHARE, false);
        ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_SHARE, "fs", "4211102");
        ApmRecorder.getInstance().onEnd(ApmDataEnum.APM_KUQUN_SHARE, -2L);
    }

    /**
     * Closes the APM share record, setting success to canJump; a reason code is recorded only for
     * failures.
     */
    private void reportShareResult(boolean canJump, String reason) {
        ApmRecorder.getInstance().onEndLoadViews(ApmDataEnum.APM_KUQUN_SHARE, -2L);
        ApmRecorder.getInstance().setSuccessed(ApmDataEnum.APM_KUQUN_SHARE, canJump);
        if (!canJump) {
            ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_SHARE, "fs", reason);
        }
        ApmRecorder.getInstance().onEnd(ApmDataEnum.APM_KUQUN_SHARE, -2L);
    }

    /**
     * Maps share status to APM results: 0 succeeds, 1 and 3 fail with different reason codes, 2
     * goes through reportShareFailed, and any other status records nothing.
     */
    public void onEvent(ShareEvent event) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("dev-share", "ShareEvent:" + event.status + " " + event.msg);
        }
        if (event.status == 3) {
            reportShareResult(false, "4211104");
        } else if (event.status == 2) {
            reportShareFailed();
        } else if (event.status == 1) {
            reportShareResult(false, "4211103");
        } else if (event.status == 0) {
            reportShareResult(true, null);
        }
    }

    /**
     * Lazily creates one RoomMarker and reuses it for each share until onHide clears it.
     */
    private RoomMarker getShareHelper() {
        if (shareHelper == null) {
            shareHelper = new RoomMarker() {
            };
        }
        return shareHelper;
    }

    /**
     * Reads the saved start-live share type off the main thread and passes it to the view as the
     * selected tag.
     */
    @Override
    public void onRefresh() {
        Observable.just("").subscribeOn(Schedulers.io()).map(new Func1<String, Integer>() {
            @Override
            public Integer call(String s) {
                return KuqunPreference.getStartLiveShareType();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer type) {
                handleShareType(type);
            }

            private void handleShareType(Integer type) {
                if (view != null) {
                    view.onTagSelected(type);
                }
            }
        }, new ErrorLoggingAction());
    }

    /**
     * Category ids of zero or less are ignored. Otherwise the background info is fetched on io
     * and, if not null, its portrait and landscape URLs are loaded into the view.
     */
    @Override
    public void onRoomChanged(int categoryId) {
        if (categoryId > 0) {
            Observable.just("").subscribeOn(Schedulers.io()).map(s -> requestRoomInfo(categoryId, s)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ActivityInfoProtocol.ActivityBackgroundInfo>() {
                @Override
                public void call(ActivityInfoProtocol.ActivityBackgroundInfo info) {
                    showBackground(info);
                }

                private void showBackground(ActivityInfoProtocol.ActivityBackgroundInfo info) {
                    if (view != null && info != null) {
                        view.loadBackgroundImage(info.imageUrl, info.landscapeBgUrl);
                    }
                }
            }, new ErrorLoggingAction());
        }
    }

    /**
     * Blocking fetch run inside the io map; the string argument is the placeholder emitted by
     * Observable.just and is not used.
     */
    private static ActivityInfoProtocol.ActivityBackgroundInfo requestRoomInfo(int categoryId, String u) {
        final ActivityInfoProtocol p = new ActivityInfoProtocol();
        return p.fetchBackgroundInfo(categoryId);
    }

    @Override
    public void setLiveMode(int mode) {
        this.liveMode = mode;
    }

    /**
     * Runs on the io thread inside startLive. It stores the response on result, and saves the
     * cache and posts the name/label event only for a successful update that was not skipped.
     */
    private void updateLiveRoom(ShareResult result, int liveMode) {
        LiveRoomUpdater updater = new LiveRoomUpdater();
        result.response = updater.update(result.params);
        //判断是否跳过了
        if (result.response.isSuccess() && !result.response.isSkipped()) {
            saveLiveInfo(liveMode, result.params);
        }
    }

    /**
     * Fills in the cached location without any default value, then hands params to
     * preInUtils.loadCache.
     */
    private void fillShareInfo(RoomUpdateParams params) {
        LocationInfo location = KuqunLocationUtils.getLocationCacheWithoutDefault();
        params.setPrecision(String.valueOf(location.precision));
        params.setLatitude(location.latitude);
        params.setLongitude(location.longitude);

        preInUtils.loadCache(params);
    }

    /**
     * Saves params under the given mode, then posts a NamedId with the saved name and label id on
     * the default EventBus.
     */
    private void saveLiveInfo(int liveMode, RoomUpdateParams params) {
        preInUtils.saveCache(liveMode, params);
        EventBus.getDefault().post(new NamedId(params.getName(), params.getLabelId()));
    }

    /**
     * from == 1 enters the room right away. Any other value checks the network, then plugin
     * support: unsupported devices either start a plugin download or are refused, and supported
     * ones start the live.
     */
    private void judgeZegoAndJumpIn(String name, int liveMode, int from) {
        if (from == 1) { //不需要检测
            jumpIn(name, liveMode);
        } else {
            // Saved before any early return, so a later download-finish event can enter with this
            // name.
            this.lastGroupName = name;

            DurationTimer.setEnabled(true);

            // On failure the guard and loading are reset here, since no later step will do it.
            if (!NetworkUtils.checkNetworkWithToast(view.getContext())) {
                isSharing = false;
                view.hideLoading();
                return;
            }

            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("devlog PreInLivePresenter", "judgeZegoAndJumpIn ---  KuqunUtils.isSupported():" + KuqunUtils.isSupported());
            }

            if (!KuqunUtils.isSupported()) {
                //检查是否可以开播 -- 这里需要考虑是否是黑名单
                if (!ZegoPluginUtil.isInBlackList()) {

                    // The callback can arrive after the page is gone, so it checks isActive and
                    // posts to the view before touching UI.
                    ZegoDownloadUtilForKuqun.checkCanDownloadZego(
                            new ZegoDownloadUtilForKuqun.OnCheckResultListener() {
                                @Override
                                public void onResult(boolean result, String filePath, String errorType) {
                                    if (KgLog.isLogEnabled()) {
                                        KgLog.logDebugWithTag("devlog PreInLivePresenter", "onResult --- result:" + result + " msg:" + errorType);
                                    }

                                    // Returns with no other action for an inactive view.
                                    if (!view.isActive()) {
                                        return;
                                    }
                                    // true means the plugin can be downloaded: loading is hidden
                                    // and the download UI takes over. The runnable passed in shows
                                    // a toast and reports 1021; otherwise entry waits for
                                    // onEvent(ZegoDownloadFinishEvent).
                                    if (result) { //可以下载连麦插件
                                        view.post(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        isSharing = false;
                                                        view.hideLoading();
                                                        ZegoDownloadUtilForKuqun.startDownloadZego(
                                                                view.getContext(),
                                                                true,
                                                                1,
                                                                null,
                                                                new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        isSharing = false;
                                                                        view.hideLoading();
                                                                        AppContext.showToast("必须下载连麦插件才能开播");
                                                                        reportLiveStat("1021");
                                                                    }
                                                                }
                                                        );
                                                    }
                                                }
                                        );
                                    } else { //不能开播
                                        // The plugin cannot be obtained: reset state, show a toast
                                        // and report code 1020.
                                        view.post(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        isSharing = false;
                                                        view.hideLoading();
                                                        AppContext.showToast("未下载到连麦插件，请稍后重试");

                                                        reportLiveStat("1020");
                                                    }
                                                }
                                        );
                                    }
                                }
                            }
                    );

                } else {
                    // Blacklisted device: starting is refused right away and reported with code
                    // 1019.
                    isSharing = false;
                    view.hideLoading();
                    AppContext.showToast("当前暂不支持开播，请使用鱼声app开播");
                    //上报--版本不支持直播
                    reportLiveStat("1019");
                }
            } else {
                // In the Dorvatia app the adapter's live helper starts the live instead of jumpIn,
                // and only when the fragment still has an activity.
                if (AppRuntime.isDorvatiaApp()) {
                    // The live helper is called only while the page is active and has an activity;
                    // loading and the guard are cleared either way.
                    if (view.isActive() && view.asPageHost() != null && view.asPageHost().getActivity() != null) {
                        AdapterManager.getFactory().getLiveHelper().startLive(view.asPageHost().getActivity(), new AdapterMarker() {
                        });
                    }
                    isSharing = false;
                    view.hideLoading();
                } else {
                    jumpIn(name, liveMode);
                }
            }
        }
    }

    /**
     * Reports a failed start with the given code, tied to the current group from
     * GroupStatusManager.
     */
    private void reportLiveStat(String s) {
        KuqunApmReporter apm = new KuqunApmReporter();
        apm.reportDelayStart(GroupStatusManager.getInstance().getGroupId());
        apm.reportEnd(false, "111179", "3", "E4", "01", s);
    }

    /**
     * Acts only on events whose from is 1; it releases the download helper, then enters with the
     * name and mode saved before the download.
     */
    public void onEvent(ZegoDownloadFinishEvent event) {
        if (event.from != 1) {
            return;
        }
        ZegoDownloadUtilForKuqun.release();
        jumpIn(lastGroupName, liveMode);
    }

    /**
     * Final step of starting a live. An empty name falls back to KuQunConfig.getBaseUrl(); the
     * name goes into the page bundle before navigation.
     */
    private void jumpIn(String name, int liveMode) {
        isSharing = false;

        if (TextUtils.isEmpty(name)) {
            name = KuQunConfig.getBaseUrl();
        }

        Bundle bundle = view.getPageBundle();
        bundle.putString("groupname", name);
        // Checks the field, not the liveMode parameter; mode 8 adds a flag asking the room to keep
        // the last start mode.
        if (this.liveMode == 8) {
            bundle.putBoolean("kuqun_chat_continue_last_start_mode", true);
        }

        // Loading is hidden only after navigation has been requested.
        KuqunNavigationUtils.checkAndEnterRoom(view.asPageHost(), liveMode, true, bundle, false);
        view.hideLoading();
    }

    /**
     * Unregisters from the default EventBus and drops the cached share helper, so a fresh one is
     * built on the next share.
     */
    @Override
    public void onHide() {
        EventBus.getDefault().unregister(this);
        shareHelper = null;
    }

    /**
     * Loads categories on io. A null or error result, or an empty category list or name map, is
     * reported as a label load failure.
     */
    @Override
    public void onShow() {
        Observable.just("").subscribeOn(Schedulers.io()).map(new Func1<String, CategoryResult>() {
            @Override
            public CategoryResult call(String s) {
                final CategoryProtocol protocol = new CategoryProtocol();
                return protocol.fetchCategories();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CategoryResult>() {
            @Override
            public void call(CategoryResult result) {
                onCategoriesLoaded(result);
            }

            private void onCategoriesLoaded(CategoryResult result) {
                if (result == null || result.isError() || result.categories == null || result.categories.size() == 0 || result.childrenByName == null || result.childrenByName.size() == 0) {
                    view.onLabelLoadFailed();
                } else {
                    view.onLabelListResult(result);
                }
            }
        }, new ErrorLoggingAction());
    }

    /**
     * Carries the check result and the share info, which is loaded only when the check passed,
     * from the io maps to onNext.
     */
    private static class ShareData {
        public ShareResult result;
        public ShareInfoResponse data;
    }

    /**
     * Holds one attempt's params, room update response and sensitive-check state; a new instance
     * is made for every startLive or share call.
     */
    static class ShareResult {
        /**
         * Created with the instance so callers can fill it in directly without null checks.
         */
        final RoomUpdateParams params = new RoomUpdateParams();
        /**
         * Set only by updateLiveRoom; in the share flow it stays null.
         */
        LiveRoomUpdater.UpdateResult response;

        /**
         * Set only through setStatus with a non-null result; true needs both isSuccess() and
         * getResult() from the check.
         */
        private boolean hasStatusOk = false;
        private SensitiveCheckResult status;

        /**
         * Set when the title was unchanged and no server verdict is used.
         */
        private boolean forcedSuccess = false;

        public boolean needRetry = false;

        public void setForcedSuccess(boolean forcedSuccess) {
            this.forcedSuccess = forcedSuccess;
        }

        /**
         * Either a passing server check or a forced pass counts as success.
         */
        public boolean isSuccess() {
            return hasStatusOk || forcedSuccess;
        }

        /**
         * A null argument clears status but leaves hasStatusOk as it was, false for a new
         * instance.
         */
        public void setStatus(SensitiveCheckResult result) {
            status = result;
            if (result != null) {
                hasStatusOk = result.isSuccess() && result.getResult();
            }
        }

        /**
         * A null response, e.g. one that was never set, counts as a failed network call.
         */
        public boolean isNetFailed() {
            return response == null || !response.isSuccess();
        }

        /**
         * True only when a response exists and its errcode is 3041; startLive then shows the input
         * error instead of a network toast.
         */
        public boolean isSensitive() {
            return response != null && response.errcode == 3041;
        }
    }
}
