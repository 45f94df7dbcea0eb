/*
 * Plays one gift animation at a time through a renderer created per gift, and connects that
 * renderer to the app's networking, statistics, PAG plugin and live-room messaging. playAnimation
 * validates the gift data, builds the renderer from the config file's directory, decides whether
 * only the backend logic runs, and starts it with listeners that forward lifecycle events to the
 * caller's GiftRenderCallback. The renderer's HTTP requests are served by a provider installed in
 * initFAElvRender; roll seeds from the gift or from the backend choose which multi-resource
 * variant each loop shows. Progress is recorded as positional sub-error codes keyed by the gift's
 * request number, so mCurrentAnimationItem must be set before any such recording takes effect.
 * innerRelease frees the renderer, and it runs on finish, on error, on stop and on release.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.view.faelv;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.animationrender.agent.AnimRenderFactory;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.config.processor.AnimConfig;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.config.processor.AnimMultiConfig;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.config.bean.RollConfig;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.faelv.bean.FAELVConfigModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimHttpRequestProvider;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRender;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderInfoListener;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderListener;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimationRenderException;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.base.facore.utils.MemoryUtils;
import com.zaltatro.dorvatia.allinone.base.faelv.animate.PagFile;
import com.zaltatro.dorvatia.allinone.base.faelv.animate.PagProvider;
import com.zaltatro.dorvatia.allinone.base.faelv.animate.PagView;
import com.zaltatro.dorvatia.allinone.base.faelv.network.FAElvHttpRequestModel;
import com.zaltatro.dorvatia.allinone.base.faelv.network.HttpResponseListener;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SignUtils;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.GiftRenderCallback;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.IGiftRenderView;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.data.GiftRenderData;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.IDisplayCallback;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.mp4.MP4ConfigModel;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.giftRender.FxGiftRenderManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.dynamic.pag.PagLoadCallback;
import com.zaltatro.dorvatia.pag.PagProxyManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the state of the current play between playAnimation and the renderer callbacks; most
 * fields are replaced on each playAnimation call.
 */
public class FAElvRenderView implements IGiftRenderView {
    private final LiveRoomHost liveRoom;
    private ViewGroup rootView;
    private IFAElvLogCallback mIFAElvLogCallback;
    private FAELVConfigModel mFaelvConfigModel;
    private boolean visible = true;
    private IDisplayCallback displayCallback;
    private GiftRenderCallback mCallBack;
    private GiftRenderData mCurrentAnimationItem;
    private List<Rect> mTouchableRectList;
    private AnimRenderFactory mRenderAgent;
    private AnimRender mFAElvRender;
    /**
     * Loop count last handed to the renderer; updateAnimation compares the gift's new total
     * against it to find how many loops to add.
     */
    private AtomicInteger mLastNeedPlayCount;
    /**
     * Number of HTTP requests made by the renderer for the current play, reset each time a
     * renderer is created; it becomes the digit recorded at step 3 and the step number used in
     * appendSubErrorCode3.
     */
    private int mRequestNetCount = 0;
    private boolean mIsStar;
    /**
     * Number of digit positions in the sub-error code; step n writes its code at 10^(6 - n), so
     * step 1 is the highest digit and step 6 the lowest.
     */
    private static final int TOTAL_LENGTH = 6;
    private static final String TAG = "FAElvRenderView";


    /**
     * Touchable rectangles are buffered in a list because they may arrive before a renderer
     * exists; they are applied in playAnimation.
     */
    public FAElvRenderView(ViewGroup rootView, LiveRoomHost liveRoom, boolean isStar) {
        this.rootView = rootView;
        this.liveRoom = liveRoom;
        mTouchableRectList = new CopyOnWriteArrayList<>();
        mRenderAgent = new AnimRenderFactory();
        mLastNeedPlayCount = new AtomicInteger(0);
        mIsStar = isStar;
    }

    @Override
    public void playAnimation(GiftRenderData animationItem, GiftRenderCallback callBack) {
        Logger.debug(TAG, "FAElvRenderView playAnimation");
        // checkValidity has already reported onLoadResFail for any rejected input, so returning is
        // enough here.
        if (!checkValidity(animationItem, callBack)) return;
        AnimRenderModel animationRenderConfig = initFAElvRender(animationItem);
        // The renderer can come back null from the factory; the downloaded resource is then
        // dropped, but only when a callback exists to report the failure.
        if (mFAElvRender == null) {
            if (callBack != null) {
                AnimationDownloadManager.getInstance().removeResource(animationItem.getGiftId());
                callBack.onLoadResFail(animationItem);
            }
            return;
        }
        mFaelvConfigModel = (FAELVConfigModel) animationRenderConfig.config;
        mCurrentAnimationItem = animationItem;
        // Fields are set before the first appendSubErrorCode2 call because that method returns
        // early while mCurrentAnimationItem is null.
        mLastNeedPlayCount.set(animationItem.getNeedPlayCount());
        mCallBack = callBack;
        // Records step 1 with code 1, passed on as 1 * 10^5 = 100000.
        appendSubErrorCode2(1);
        GiftDO giftDO = animationItem.getGiftDO();
        boolean supportFaelv = isFaElvEnable(mFaelvConfigModel);
        boolean onlyPlayBackend = isOnlyPlayBackend(giftDO, supportFaelv);
        // Even when the device cannot show the effect, play still continues in backend-only mode,
        // since isOnlyPlayBackend returns true for an unsupported device.
        if (!supportFaelv && giftDO.isOwnGift()) {
            FxToast.b(rootView.getContext(), "当前安卓版本或机型无法兼容该礼物玩法，请使用其他设备体验");
            appendSubErrorCode2(1, 2);
            if (!DorvatiaRouter.is64Bit()) {
                // 不支持 32 位上报
                appendSubErrorCode2(1, 4);
            }
        }
        // In backend-only mode the roll seeds already carried in the gift's extra JSON pick the
        // resource indexes; otherwise the live room is sent message 12000 with false, when that
        // notification is switched on.
        if (onlyPlayBackend) {
            Logger.debug(TAG, "FAElvRenderView !onlyPlayBackend setMultiResourceConfig extJsonData:" + giftDO.extJsonData);
            setMultiResourceConfig(animationRenderConfig, giftDO.extJsonData);
        } else if (LiveRoomInOneStaticCache.isFaelvStateNotifyEnabled()) {
            sendMessageToLiveRoom(obtainMessage(12000, false));
        }
        // The log callback is locked before the renderer starts; every unlock comes from
        // onFinishInfo, onDegrade or innerRelease.
        if (mIFAElvLogCallback != null) {
            mIFAElvLogCallback.onLock();
        }
        // Starts the renderer with the loop count, the backend-only flag and a flag that is true
        // only when isNotShowAnimation equals 1.
        mFAElvRender.start(animationRenderConfig, mLastNeedPlayCount.get(), onlyPlayBackend, mFaelvConfigModel.isNotShowAnimation == 1, new AnimRenderListener() {
            @Override
            public void onStart() {
                Logger.debug(TAG, "mFAElvRender callback onStart");
                appendSubErrorCode2(5, 1);
                // The PAG provider is installed only once the renderer reports it has started, so
                // PAG views and files are built by this package's FAElv classes.
                mFAElvRender.setPAGProvider(new PagProvider() {
                    @Override
                    public PagView createPAGView(Context context) {
                        return new FAElvPAGView(context);
                    }

                    @Override
                    public PagFile loadPagFile(String url) {
                        return new FAElvPAGFile(url);
                    }
                });
                if (mCurrentAnimationItem != null) {
                    // Status 0 with type 12 reports a successful display; onError reports the same
                    // type with a 40x status.
                    FxGiftRenderManager.getInstance().reportGiftDisplayApm(mCurrentAnimationItem.getReportInfo(), 0, 12);
                }
                if (callBack != null) {
                    callBack.onLoadResSuccess(animationItem);
                }
            }

            @Override
            public void onRepeat() {
                Logger.debug(TAG, "mFAElvRender callback onRepeat");
                if (callBack != null) {
                    callBack.onRepeatRender(animationItem);
                }
            }

            @Override
            public void onError(AnimationRenderException e) {
                Logger.debug(TAG, "mFAElvRender callback onError errorCode:" + (e == null ? 0 : e.getErrorCode()));
                appendSubErrorCode2(5, 2);
                // A null exception is treated as error code 0, which getReportStatusCode maps to
                // 400.
                if (mCurrentAnimationItem != null) {
                    FxGiftRenderManager.getInstance().reportGiftDisplayApm(mCurrentAnimationItem.getReportInfo(), getReportStatusCode(e == null ? 0 : e.getErrorCode()), 12);
                }
                if (callBack != null) {
                    callBack.onErrorRender(animationItem);
                }
                // After an error the display is hidden and the renderer released, so a later
                // playAnimation builds a new renderer.
                callDisplayCallbackOnHide();
                innerRelease();
            }

            @Override
            public void onFinishing() {
                Logger.debug(TAG, "mFAElvRender callback onFinishing");
                if (callBack != null) {
                    callBack.onFinishingRender(animationItem);
                }
            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "mFAElvRender callback onFinish");
                if (callBack != null) {
                    callBack.onFinishRender(animationItem);
                }
                callDisplayCallbackOnHide();
                innerRelease();
            }
        }, new AnimRenderInfoListener() {
            @Override
            public void onFinishInfo(String extData) {
                // Backend data can carry a rollSeed array; applying it here lets the backend
                // result choose the resource shown for each loop.
                setMultiResourceConfig(animationRenderConfig, extData);
                // Records step 4 with one more than the number of requests made so far, for
                // example 3 after two requests, giving 3 * 10^2 = 300.
                appendSubErrorCode2(4, mRequestNetCount + 1);
                if (mIFAElvLogCallback != null) {
                    mIFAElvLogCallback.onUnLock();
                }
            }

            @Override
            public void onDegrade(int errorCode) {
                if (mCurrentAnimationItem != null && mCurrentAnimationItem.getGiftDO() != null) {
                    Logger.debug(TAG, "FAElvRenderView onDegrade errorCode:" + errorCode);
                    // The degrade error code is stored on the gift's request record before step 2
                    // is marked with code 2 (2 * 10^4 = 20000).
                    FxGiftRenderManager.getInstance().setSubErrorCode(mCurrentAnimationItem.getGiftDO().fxReqNo, errorCode);
                }
                appendSubErrorCode2(2, 2);
                if (mIFAElvLogCallback != null) {
                    mIFAElvLogCallback.onUnLock();
                }
            }

            @Override
            public void onReport(String data) {
                try {
                    // The report is a JSON object whose "key" entry is the event name; it is
                    // removed so that only the remaining pairs go out as event parameters, for
                    // example {"key":"e1","a":"1"} sends event e1 with {a=1}.
                    HashMap<String, String> json = JsonUtils.jsonToMap(new JSONObject(data));
                    String eventName = json.remove("key");
                    if (TextUtils.isEmpty(eventName)) {
                        return;
                    }
                    StatisticsEvents.onEvent(rootView.getContext(),
                            eventName,
                            json);
                } catch (Exception ignored) {

                }
            }
        });

        // PAG plugin loading is started on each play; both outcomes only log whether a proxy is
        // now available.
        PagProxyManager.INSTANCE.initPlugin(rootView.getContext(), new PagLoadCallback() {
            @Override
            public void onSucceed() {
                Log.d("PagPluginManager", "onSucceed == " + PagProxyManager.INSTANCE.hasProxy());
            }

            @Override
            public void onFail() {
                Log.d("PagPluginManager", "onSucceed == " + PagProxyManager.INSTANCE.hasProxy());
            }
        });
        // Applies the visibility stored by canShow, which may have been set before this renderer
        // existed.
        mFAElvRender.setVisible(visible);
        // Buffered rectangles are passed on only when the config asks to ignore the edge hit area.
        if (mFaelvConfigModel.isIgnoreEdgeHitArea == 1 && !mTouchableRectList.isEmpty()) {
            for (Rect rect : mTouchableRectList) {
                mFAElvRender.addTouchableRect(rect);
            }
        }
        if (displayCallback != null) {
            displayCallback.onShow(true);
        }
    }

    /**
     * Returns true when only the backend part should run: always on an unsupported device, and
     * otherwise when elvesShowType is 0 and the gift was not sent by the current user.
     */
    private boolean isOnlyPlayBackend(GiftDO giftDO, boolean supportFaelv) {
        if (!supportFaelv) {
            return true;
        }
        return (mFaelvConfigModel.elvesShowType == 0 && !giftDO.isOwnGift());
    }

    /**
     * Checks run in order and the first failing one returns false: global switch, anchor show
     * type, SDK limit, SDK blacklist, memory limit, model blacklist and 32-bit support. Without a
     * config, platform config or Android config, the global switch alone decides.
     */
    private boolean isFaElvEnable(FAELVConfigModel mFaelvConfigModel) {
        boolean isSwitchEnable = FAConstant.isFaelvAnimateEnabled();
        if (!isSwitchEnable) {
            return false;
        }
        if (mIsStar && mFaelvConfigModel != null && (mFaelvConfigModel.elvesAnchorShowType == 1 || mFaelvConfigModel.elvesAnchorShowType == 3)) {
            // 主播端设置了elvesAnchorShowType，并判断不播放
            return false;
        }
        if (mFaelvConfigModel != null && mFaelvConfigModel.platformConfig != null && mFaelvConfigModel.platformConfig.androidConfig != null) {
            //android 版本限制  -1为无限制
            if (mFaelvConfigModel.platformConfig.androidConfig.systemVersionLimit != -1 && Build.VERSION.SDK_INT <= mFaelvConfigModel.platformConfig.androidConfig.systemVersionLimit) {
                Logger.debug(TAG, "isFaElvEnable hit systemVersionLimit, systemVersionLimit is:" + mFaelvConfigModel.platformConfig.androidConfig.systemVersionLimit + "  current is:" + Build.VERSION.SDK_INT);
                return false;
            }
            //system version blacklist 版本黑名单
            if (!TextUtils.isEmpty(mFaelvConfigModel.platformConfig.androidConfig.systemVersionBlackList)) {
                // Spaces are removed before splitting, so a list of "26, 27" matches an SDK level
                // of 27 exactly.
                String substring = mFaelvConfigModel.platformConfig.androidConfig.systemVersionBlackList.replaceAll(" ", "");
                String current = String.valueOf(Build.VERSION.SDK_INT);
                String[] split = substring.split(",");
                if (split != null) {
                    for (String version : split) {
                        if (current.equals(version)) {
                            // 在适配黑名单中
                            Logger.debug(TAG, "isFaElvEnable hit systemVersionBlackList, systemVersionBlackList is:" + substring + "  current is:" + current);
                            return false;
                        }
                    }
                }
            }
            //最小内存  -1为无限制
            if (mFaelvConfigModel.platformConfig.androidConfig.memoryLimit != -1) {
                Context context = rootView.getContext();
                // The total from MemoryUtils is divided by 1024*1024 and compared with the limit
                // times 1000; with a limit of 4 the threshold is 4000, and a scaled value of 4000
                // or less is rejected.
                long deviceMemory = MemoryUtils.getTotalMemory(context) / (1024 * 1024);
                // 设备内存不大于配置的内存限制
                if (deviceMemory <= mFaelvConfigModel.platformConfig.androidConfig.memoryLimit * 1000) {
                    Logger.debug(TAG, "isFaElvEnable hit memoryLimit, memoryLimit is:" + mFaelvConfigModel.platformConfig.androidConfig.memoryLimit + "  current is:" + deviceMemory);
                    return false;
                }
            }
            //机型黑名单
            if (!TextUtils.isEmpty(mFaelvConfigModel.platformConfig.androidConfig.modelBlackList)) {
                String model = DeviceUtils.getDeviceModel();
                // Models are compared with spaces removed and case ignored, so an entry written
                // with different spacing or case still matches.
                String substring = mFaelvConfigModel.platformConfig.androidConfig.modelBlackList.replaceAll(" ", "");
                if (!TextUtils.isEmpty(substring) && !TextUtils.isEmpty(model)) {
                    model = model.replaceAll(" ", "");
                    String[] split = substring.split(",");
                    if (split != null) {
                        for (String version : split) {
                            if ((model.equalsIgnoreCase(version.replaceAll(" ", "")))) {
                                Logger.debug(TAG, "isFaElvEnable hit modelBlackList, modelBlackList is:" + substring + "  current is:" + model);
                                // 在适配黑名单中
                                return false;
                            }
                        }
                    }
                }

            }
            //32位不兼容：配置的enableX32为false，并且设备不是64位
            if (!mFaelvConfigModel.platformConfig.androidConfig.enableX32 && !DorvatiaRouter.is64Bit()) {
                return false;
            }
            return true;
        }
        return isSwitchEnable;
    }

    private void callDisplayCallbackOnHide() {
        if (displayCallback != null) {
            displayCallback.onHide();
        }
    }

    /**
     * Wraps an id and payload in a pooled Message for LiveRoomHost.handleMessage.
     */
    public static Message obtainMessage(int msgID, Object extra) {
        Message msg = Message.obtain();
        msg.what = msgID;
        msg.obj = extra;
        return msg;
    }

    /**
     * Does nothing when no live room was supplied to the constructor.
     */
    protected void sendMessageToLiveRoom(Message message) {
        if (liveRoom != null) {
            liveRoom.handleMessage(message);
        }
    }

    /**
     * Shorthand for code 1 at the given step.
     */
    private void appendSubErrorCode2(int step) {
        appendSubErrorCode2(step, 1);
    }

    private void appendSubErrorCode2(int step, int subErrorCode) {
        try {
            if (mCurrentAnimationItem == null || mCurrentAnimationItem.getGiftDO() == null) return;
            Logger.debug(TAG, "FAElvRenderView appendSubErrorCode2 step:" + step + "  subCode:" + subErrorCode);
            // The code is shifted to the step's digit position: step 3 with code 2 gives 2 * 10^3
            // = 2000, and step 6 with code 1 gives 1.
            FxGiftRenderManager.getInstance().appendSubErrorCode2(mCurrentAnimationItem.getGiftDO().fxReqNo, (subErrorCode * (int) Math.pow(10.0, TOTAL_LENGTH - step)));
        } catch (Exception ignored) {

        }
    }

    private void appendSubErrorCode3(int step, int subErrorCode) {
        try {
            if (mCurrentAnimationItem == null || mCurrentAnimationItem.getGiftDO() == null) return;
            Logger.debug(TAG, "FAElvRenderView appendSubErrorCode3 step:" + step + "  subCode:" + subErrorCode);
            // Unlike the positional codes, this records a text entry such as "2-200;" for the
            // second request answered with status 200.
            FxGiftRenderManager.getInstance().setSubErrorCode3(mCurrentAnimationItem.getGiftDO().fxReqNo, step + "-" + subErrorCode + ";");
        } catch (Exception ignored) {

        }
    }

    private void setMultiResourceConfig(AnimRenderModel mAnimationRenderConfig, String extData) {
        // Nothing is configured without a renderer, an FAELV config or non-empty extra data.
        if (mFAElvRender == null || mAnimationRenderConfig == null || !(mAnimationRenderConfig.config instanceof FAELVConfigModel) || TextUtils.isEmpty(extData)) {
            return;
        }
        MP4ConfigModel mp4ConfigModel = ((FAELVConfigModel) mAnimationRenderConfig.config).mp4ConfigModel;
        // Roll seeds are used only when the MP4 config lists at least one resource and has a roll
        // config, which also keeps the modulo in processMultiResourceIndex from dividing by zero.
        if (mp4ConfigModel == null || mp4ConfigModel.multiResources == null || mp4ConfigModel.multiResources.isEmpty() || mp4ConfigModel.rollConfig == null) {
            return;
        }
        //动态配置multiResourceIndexProcessor
        AnimMultiConfig multiIndexConfig = new AnimMultiConfig();
        // The index processor is installed before the seeds are parsed, so it is in place even if
        // the JSON turns out to be invalid.
        mFAElvRender.setMultiResourceIndexProcessor(multiIndexConfig);
        Logger.debug(TAG, "FAElvRenderView setMultiResourceConfig setMultiResourceIndexProcessor");
        try {
            JSONArray rollSeeds = new JSONObject(extData).optJSONArray("rollSeed");
            if (rollSeeds != null) {
                // The seeds are applied with a loop value of 1.
                processMultiResourceIndex(multiIndexConfig, rollSeeds, mp4ConfigModel.multiResources.size(), mp4ConfigModel.rollConfig, 1);
            }
        } catch (Exception e) {
            Logger.debug(TAG, "FAElvRenderView setMultiResourceConfig get rollSeed error:" + e.getMessage());
        }
    }

    /**
     * Cuts digits from each seed between rollStartIndex and rollEndIndex (inclusive) and takes
     * them modulo the resource count; a seed that is too short, empty or not a number maps to
     * index 0.
     */
    private void processMultiResourceIndex(AnimConfig mFaelvConfig, JSONArray rollSeeds, int multiResourcesSize, RollConfig rollConfig, int loop) {
        if (mFaelvConfig != null && rollConfig != null && rollSeeds != null && rollSeeds.length() > 0 && loop > 0) {
            // Absolute values are used and end is raised to start when smaller, so a start of 3
            // with an end of 1 reads the single character at 3.
            int start = Math.abs(rollConfig.rollStartIndex);
            int end = Math.abs(rollConfig.rollEndIndex);
            end = end < start ? start : end;
            int[] indexs = new int[rollSeeds.length()];
            for (int i = 0; i < rollSeeds.length(); i++) {
                String rollSeed = rollSeeds.optString(i);
                // Both length checks keep substring(start, end + 1) within the seed.
                if (!TextUtils.isEmpty(rollSeed) && rollSeed.length() > start && rollSeed.length() > end) {
                    String seedStr = rollSeed.substring(start, end + 1);
                    try {
                        // For seed "123456" with start 1 and end 3 this parses "234", and 234 % 3
                        // resources gives index 0.
                        indexs[i] = (Integer.parseInt(seedStr) % multiResourcesSize);
                        continue;
                    } catch (Exception e) {
                        Logger.debug("RandomGift", "processMultiResourceIndex " + mFaelvConfig.getClass().getSimpleName() + " error:" + e.getMessage());
                    }
                }
                indexs[i] = 0;
            }
            mFaelvConfig.setResourceIndexes(indexs, loop);
        }
    }

    @Override
    public void stopAnimation(GiftRenderData animationItem) {
        Logger.debug(TAG, "FAElvRenderView stopAnimation");
        // Acts only when the item is the very object now playing, compared by reference; stopping
        // any other item does nothing.
        if (mFAElvRender != null && mCurrentAnimationItem == animationItem) {
            if (mCallBack != null) {
                // A stop is reported as a normal finish, and unlike onFinish the display callback
                // is not told to hide.
                mCallBack.onFinishRender(animationItem);
            }
            innerRelease();
        }
    }

    @Override
    public void updateAnimation(GiftRenderData animationItem) {
        Logger.debug(TAG, "FAElvRenderView updateAnimation");
        // Also compared by reference, so only the item now playing can add loops.
        if (mFAElvRender != null && mCurrentAnimationItem == animationItem) {
            long totalLoop = animationItem.getNeedPlayCount();
            // With 3 loops already passed on and a new total of 5, two loops are added.
            long addLoop = totalLoop - mLastNeedPlayCount.get();
            Logger.debug(TAG, "FAElvRenderView updateAnimation addCount:" + addLoop);
            if (addLoop > 0) {
                FxGiftRenderManager.getInstance().reportGiftDisplayApm(animationItem == null ? null : animationItem.getReportInfo(), 0, 12);
                // The stored count is updated whenever the total grows, even when the loops are
                // not passed to the renderer.
                mLastNeedPlayCount.set((int) (totalLoop));
                // Extra loops reach the renderer only when otherGameIsNotEnterQueue is 1, and the
                // dynamic config is refreshed first so the new loops use the item's current gift
                // data.
                if (mFaelvConfigModel.otherGameIsNotEnterQueue == 1) {
                    setDynamicConfig(animationItem);
                    mFAElvRender.addLoops((int) addLoop);
                }
            }
        }
    }

    /**
     * Rejects a missing item or gift, a config that is not FAELV, or an empty config path, calling
     * onLoadResFail in each case when a callback exists.
     */
    private boolean checkValidity(GiftRenderData animationItem, GiftRenderCallback callBack) {
        if (animationItem == null || animationItem.getGiftDO() == null) {
            if (callBack != null) {
                callBack.onLoadResFail(animationItem);
            }
            return false;
        }
        if (!(animationItem.getAnimationConfig() instanceof FAELVConfigModel)) {
            Logger.debug(TAG, "checkValidity not faelv config");
            if (callBack != null) {
                callBack.onLoadResFail(animationItem);
            }
            return false;
        }
        if (TextUtils.isEmpty(((FAELVConfigModel) animationItem.getAnimationConfig()).path)) {
            Logger.debug(TAG, "checkValidity animationConfig is null");
            if (callBack != null) {
                callBack.onLoadResFail(animationItem);
            }
            return false;
        }
        return true;
    }

    /**
     * Always returns a model whose config is the item's FAELV config and whose dirPath is the
     * parent directory of the config path; the caller checks mFAElvRender to see whether the
     * renderer was created.
     */
    private AnimRenderModel initFAElvRender(GiftRenderData animationItem) {
        AnimRenderModel mAnimationRenderConfig = new AnimRenderModel();
        FAELVConfigModel mFaelvConfig = (FAELVConfigModel) animationItem.getAnimationConfig();
        mAnimationRenderConfig.config = mFaelvConfig;
        String dirPath = new File(mFaelvConfig.path).getParent();
        mAnimationRenderConfig.dirPath = dirPath;
        // The renderer is built inside rootView from the resource directory, replacing the field
        // on every call.
        mFAElvRender = mRenderAgent.createRender(rootView, dirPath);
        if (mFAElvRender != null) {
            setDynamicConfig(animationItem);
            // Request numbering starts again for each renderer, so step 3 and the text codes count
            // from 1 per play.
            mRequestNetCount = 0;
            mFAElvRender.setHttpRequestProvider(new AnimHttpRequestProvider() {
                @Override
                public void request(long extData, FAElvHttpRequestModel model, HttpResponseListener httpCallback) {
                    if (model == null)  return;
                    Logger.debug(TAG, "FAElvRenderView request requestId:" + extData + "  model:" + model);
                    // The model names a config key, not a URL; the actual URL is looked up from
                    // the app config.
                    String urlKey = FxConfigManager.getInstance().getConfigValue(new FxConfigKey(model.urlKey));
                    // Each request takes its own number, which its response callbacks capture for
                    // their text code.
                    int currentRequestCount = ++mRequestNetCount;
                    appendSubErrorCode2(3, currentRequestCount);
                    // Any method other than "post", ignoring case, is sent as GET.
                    RequestBuilder requestBuilder = HttpClientFactory.newDefaultClient().url(urlKey).method("post".equalsIgnoreCase(model.method) ? "POST" : "GET");
                    if (model.requestHeader != null) {
                        for (Map.Entry<String, String> entrySet : model.requestHeader.entrySet()) {
                            Logger.debug(TAG, "FAElvRenderView request addHeader key:" + entrySet.getKey() + "  value:" + entrySet.getValue());
                            requestBuilder.addHeader(new BasicHeader(entrySet.getKey(), entrySet.getValue()));
                        }
                    }
                    // JSON bodies get a query string of platform, device, user and token
                    // parameters, plus a signature over those parameters and the body, and the
                    // body is sent as UTF-8.
                    if (model.isPostJsonData && !TextUtils.isEmpty(model.requestBodyJson)) {
                        try {
                            RequestParams params = new RequestParams();
                            params.put("std_plat", String.valueOf(AppFacade.getStdPlat()));
                            params.put("ssad", AppFacade.getMidText());
                            params.put("std_dev", AppFacade.getFxDeviceId());
                            params.put("std_kid", String.valueOf(GlobalUser.getKugouId()));
                            params.put("uuid", AppFacade.getUuid());
                            params.put("appid", AppFacade.getAppId());
                            params.put("channel", String.valueOf(AppFacade.getChannel()));
                            params.put("version", AppFacade.getVersion());
                            params.put("token", GlobalUser.getToken());
                            params.put("signature", SignUtils.sign(SignUtils.buildParamString(params), model.requestBodyJson));
                            String url = urlKey + "?" + params.toString();
                            requestBuilder.url(url);
                            // the full url carries the token and signature, so only the base url is logged
                            Logger.debug(TAG, "FAElvRenderView request add httpEntity:" + model.requestBodyJson + "  url:" + urlKey);
                            StringEntity httpEntity = new StringEntity(model.requestBodyJson, "UTF-8");
                            requestBuilder.setEntity(httpEntity);
                        } catch (Exception ignored) {

                        }
                    }
                    // Without a JSON body, the map entries are added as ordinary request
                    // parameters.
                    if (!model.isPostJsonData && model.requestBodyMap != null) {
                        for (Map.Entry<String, String> entrySet : model.requestBodyMap.entrySet()) {
                            Logger.debug(TAG, "FAElvRenderView request requestBodyMap key:" + entrySet.getKey() + "  value:" + entrySet.getValue());
                            requestBuilder.addParam(entrySet.getKey(), entrySet.getValue());
                        }
                    }
                    requestBuilder.execute(new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(NetResponse<String> response) {
                            Logger.debug(TAG, "FAElvRenderView request onSuccess response.body:" + (response == null ? "response null" : response.body));
                            // With no listener or no response, nothing is recorded and nothing is
                            // reported.
                            if (httpCallback != null && response != null) {
                                appendSubErrorCode3(currentRequestCount, response.code);
                                // Fire-and-forget requests stop after recording their status code.
                                if (!model.needResponse) {
                                    //不需要response结果
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body);
                                    int code = jsonObject.optInt("code");
                                    // Only a body code of 0 passes the "data" object on as a
                                    // string; any other code goes to onError, and unparseable
                                    // bodies or a missing "data" object give -1.
                                    if (code == 0) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        httpCallback.onResponse(data.toString());
                                    } else {
                                        httpCallback.onError(code);
                                    }
                                } catch (Exception e) {
                                    httpCallback.onError(-1);
                                }
                            }
                        }

                        @Override
                        public void onFailure(NetResponse<String> response) {
                            Logger.debug(TAG, "FAElvRenderView request onFailure response.error:" + (response == null ? 0 : response.code));
                            if (httpCallback != null && response != null) {
                                appendSubErrorCode3(currentRequestCount, response.code);
                                if (!model.needResponse) {
                                    //不需要response结果
                                    return;
                                }
                                // Failures pass on the response code itself as the error.
                                httpCallback.onError(response.code);
                            }
                        }
                    });
                }
            });
        }
        return mAnimationRenderConfig;
    }

    /**
     * Passes identifiers for the current user, room, gift, send result and sender to the renderer,
     * plus the gift's extra JSON under "ext"; values are stringified, so a null extra JSON stays
     * null in the map.
     */
    private void setDynamicConfig(GiftRenderData animationItem) {
        if (mFAElvRender == null || animationItem == null || animationItem.getGiftDO() == null) return;
        Map<String, String> config = new HashMap<>();
        config.put("kugouId", String.valueOf(GlobalUser.getKugouId()));
        GiftDO giftDO = animationItem.getGiftDO();
        long roomId = giftDO.roomId;
        // A positive competitor room id replaces the gift's own room id.
        if (giftDO.competitorRoomId > 0) {
            roomId = giftDO.competitorRoomId;
        }
        config.put("roomId", String.valueOf(roomId));
        config.put("giftId", String.valueOf(giftDO.giftid));
        config.put("globalId", String.valueOf(giftDO.sendResultGlobalId));
        config.put("isMobileAnchor", String.valueOf(mIsStar));
        config.put("senderKugouId", String.valueOf(giftDO.senderKgid));
        config.put("ext", giftDO.extJsonData);
        mFAElvRender.setDynamicConfig(config);
    }

    public void onResume() {

    }


    public void onStop() {
    }

    public void setDisplayCallback(IDisplayCallback displayCallback) {
        this.displayCallback = displayCallback;
    }

    /**
     * Nulling the renderer makes stopAnimation, updateAnimation and setMultiResourceConfig ignore
     * later calls until a new play; the log callback is unlocked even when no renderer was active.
     */
    public void innerRelease() {
        if (mFAElvRender != null) {
            mFAElvRender.release();
            mFAElvRender = null;
        }
        if (mIFAElvLogCallback != null) {
            mIFAElvLogCallback.onUnLock();
        }
    }

    public void release() {
        // Step 6 is recorded before releasing, and it takes effect because mCurrentAnimationItem
        // is never cleared.
        appendSubErrorCode2(6);
        innerRelease();
    }

    /**
     * The flag is kept even without a renderer so that the next playAnimation applies it.
     */
    public void canShow(boolean namedCheckBox) {
        visible = namedCheckBox;
        if (mFAElvRender != null) {
            mFAElvRender.setVisible(namedCheckBox);
        }
    }

    /**
     * Moves the root view up by the keyboard height while it is shown, for example a top margin of
     * -600 for a size of 600, and back to 0 when hidden; layouts without margin parameters are
     * left alone.
     */
    public void onKeyboardStateChange(boolean shown, int size) {
        if (rootView == null) return;
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) layoutParams);
        params.topMargin = shown ? -size : 0;
        rootView.setLayoutParams(params);
    }

    public void setFAElvStatusCallback(IFAElvLogCallback faElvStatusCallback) {
        mIFAElvLogCallback = faElvStatusCallback;
    }

    /**
     * Rectangles are only stored here; they take effect when the next play starts with
     * isIgnoreEdgeHitArea set to 1.
     */
    public void addTouchableRect(Rect rect) {
        mTouchableRectList.add(rect);
    }

    /**
     * Maps renderer error codes 1 to 3 onto report statuses 401 to 403; any other code, including
     * 0 for a missing exception, becomes 400.
     */
    private int getReportStatusCode(int errorCode) {
        switch (errorCode) {
            case 1:
                return 401;
            case 2:
                return 402;
            case 3:
                return 403;
            default:
                return 400;
        }
    }


    /**
     * Receives onLock when a renderer is started and onUnLock when backend info arrives, when the
     * renderer degrades, or when it is released, so one play can lead to more than one unlock.
     */
    public interface IFAElvLogCallback {

        void onLock();

        void onUnLock();
    }
}
