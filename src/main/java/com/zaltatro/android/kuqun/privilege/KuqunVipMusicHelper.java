/*
 * Decides whether one song may be played or added in a group room, then reacts to that verdict.
 * checkSongInstantly either queries KuqunPrivelegeProtocol synchronously through
 * checkSongForSelect or relies on the fee flags already on the wrapper. The outcome is an integer
 * resultCode, along with errorMessage and goods, held in instance state. Callers read that code
 * and pass it to handleResultForPlay or handleResultForSelect, which start playback on a
 * background executor or show a toast through the callbacks. Static helpers map batches of songs
 * to the same codes for upload checks and route fee-blocked cases to a FeeResultHandler.
 */
package com.zaltatro.android.kuqun.privilege;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.create.KuqunCreateManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.musicfees.mediastore.entity.GoodsInfo;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils;
import com.zaltatro.framework.common.util.ListUtils;
import com.zaltatro.framework.musicfees.MusicFeeFlags;
import com.zaltatro.framework.service.MusicWrapperFactory;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KuqunVipMusicHelper implements PrivilegeCallbacks {
    private final KGMusic music;

    /**
     * Built once in the constructor from music; both the privilege query and playback use this
     * same wrapper.
     */
    private KGMusicWrapper musicWrapper;
    private boolean checkStarted;
    /**
     * Stays 0 until a check or setResultCode changes it. A successful query yields the values
     * listed at resolveResultCode.
     */
    private int resultCode;
    private boolean skipFreeCheck;
    /**
     * Set only when the server fails with errcode 6 and a non-empty text; showNetworkError shows
     * it instead of the generic message.
     */
    private String errorMessage;
    /**
     * Filled only when the query gives code 2, a VIP song that is not yet bought.
     */
    private GoodsInfo goods;

    public KuqunVipMusicHelper(KGSong kgSong) {
        this(kgSong.toMusic());
    }

    public KuqunVipMusicHelper(KGMusic music) {
        this.music = music;
        this.musicWrapper = createWrapper(music);
    }

    public void setSkipFreeCheck(boolean skipFreeCheck) {
        this.skipFreeCheck = skipFreeCheck;
    }

    /**
     * 获取包装的歌曲
     */
    public KGMusicWrapper getMusicWrapper() {
        return musicWrapper;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 及时检查歌曲
     */
    public void checkSongInstantly(boolean checkSongNow) {
        // With checkSongNow false no request is made. When the wrapper's charge is a blocked value
        // other than 0 and -1 and skipFreeCheck is off, resultCode becomes 3. Otherwise resultCode
        // keeps whatever value it had.
        if (!checkSongNow) {
            //已经检测完了
            int charge = musicWrapper.getCharge();
            if (MusicFeeFlags.isBlocked(charge) && charge != 0 && charge != -1 && !skipFreeCheck) {
                //防守一下 已经检测过的不再检测
                this.resultCode = 3;
                if (KgLog.isDebug()) {
                    KgLog.logDebugWithTag("torahlog KuqunVipMusicHelper", "checkSongInstantly - 免费歌曲:");
                }
            } else {
                this.checkStarted = true;
                onFeeCheckDone();
            }
        } else {
            //立刻去检查
            this.checkStarted = true;
            // The query runs on the calling thread, so this call blocks until the reply arrives or
            // fails.
            checkSongForSelect();
        }
    }

    /**
     * 获取歌曲权限
     */
    private void checkSongForSelect() {
        KuqunPrivelegeProtocol mProtocol = new KuqunPrivelegeProtocol();
        final KuqunPrivelegeProtocol.KuqunPrivelegeResult kuqunPrivelegeResult = mProtocol.queryByWrapper(musicWrapper,
                GroupStatusManager.getInstance().getGroupId());
        if (KgLog.isDebug()) {
            KgLog.logDebugWithTag("torahlog KuqunVipMusicHelper", "checkSongForSelect - displayname:" + (musicWrapper != null ? musicWrapper.getDisplayName() : "null") +
                    "mixID:" + (musicWrapper != null ? musicWrapper.getMixId() : 0)
                    + " kuqunPrivelegeResult:" + kuqunPrivelegeResult);
        }
        // A non-success status, or a success without a usable first entry, gives code 0, and both
        // handle methods report code 0 as a network error.
        if (kuqunPrivelegeResult.status == 1) {//处理回调
            if (ListUtils.isNotEmpty(kuqunPrivelegeResult.data)) {
                // Only the first entry is read, because queryByWrapper sends a single song.
                KuqunPrivelegeProtocol.KuqunPrivilegeInfo privilegeResult = kuqunPrivelegeResult.data.get(0);//只会有一个结果
                // prop >= 0 rejects the -1 default that an entry keeps when the reply has no prop.
                if (privilegeResult != null && privilegeResult.prop >= 0) {
                    resultCode = resolveResultCode(privilegeResult);
                    if (resultCode == 2) {
                        //vip歌曲可购买
                        this.goods = privilegeResult.goods;
                    }
                } else {
                    resultCode = 0;
                }
            } else {
                resultCode = 0;
            }
        } else {
            if (kuqunPrivelegeResult.errcode == 6 && !TextUtils.isEmpty(kuqunPrivelegeResult.error)) {
                //失败可能的原因
                this.errorMessage = kuqunPrivelegeResult.error;
            }
            resultCode = 0;
        }
    }

    /**
     * 解析prop的结果
     */
    private static int resolveResultCode(KuqunPrivelegeProtocol.KuqunPrivilegeInfo privilegeResult) {
        // Bits are tested from the lowest up, so the first set bit decides. For example, prop 9
        // (8|1) gives 1 rather than a VIP code. Prop 8 gives 7 when buy is 1 and 2 otherwise, prop
        // 0 gives 3, and any other value, such as 16, gives 6.
        if ((privilegeResult.prop & 1) > 0) {
            return 1;
        } else if ((privilegeResult.prop & 2) > 0) {
            return 5;
        } else if ((privilegeResult.prop & 4) > 0) {
            return 6;
        } else if ((privilegeResult.prop & 8) > 0) {
            //vip权限歌曲
            return privilegeResult.buy == 1 ? 7 : 2;
        } else if (privilegeResult.prop == 0) {
            //免费歌曲
            return 3;
        } else {
            return 6;
        }
    }


    /**
     * 开始播放
     */
    private void startPlayback(PlayCallback callback) {
        // Runs on the background executor from the handle methods, playing this helper's wrapper
        // on the callback's player.
        PlaybackServiceUtil.playMusic(musicWrapper, callback.getPlayer());
    }

    /**
     * 网络异常的toast提示
     */
    private void showNetworkError(Attachable callback) {
        // Nothing is shown once the callback is no longer processing.
        if (!callback.isProcessing()) {
            return;
        }
        // A missing network takes precedence; after that a server error text, and finally a
        // generic retry message.
        if (!NetworkUtils.isNetworkAvailable(KuqunFacade.getContext())) {
            showToast(callback, AppContext.getContext().getString(KuqunResources.StringRes.no_network));
        } else {
            if (!TextUtils.isEmpty(errorMessage)) {
                showToast(callback, errorMessage);
            } else {
                showToast(callback, "网络异常，请稍后重试");
            }
        }
    }

    /**
     * toast提示
     *
     * @param msg msg
     */
    private void showToast(Attachable callback, String msg) {
        if (!callback.isProcessing()) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(AppContext.getContext(), msg);
        }
    }

    /**
     * @return true 代表已处理 false代表未处理
     */
    public boolean handleResultForPlay(final PlayCallback callback, int resultType, Context context) {
        if (KgLog.isDebug()) {
            KgLog.logInfoDual("torahlog KuqunVipMusicHelper", "handleResultForPlay - 处理播放结果:" + resultType + " wrpper:" + (musicWrapper != null ? musicWrapper.getDisplayName() : null));
        }
        boolean feeHandled;
        // Returns true only for codes 3, 4, 7 and 8, which start playback. Codes 0, 1, 5, 6, 9 and
        // unknown codes call onPlayCancelled before any toast.
        switch (resultType) {
            case 0:
                feeHandled = false;
                callback.onPlayCancelled();
                showNetworkError(callback);
                break;
            case 1:
                feeHandled = false;
                callback.onPlayCancelled();
                showToast(callback, KuqunUtilsCommon.getUnsupportedSongMessage(context));
                break;
            case 2:
                // A VIP song that is not yet bought still starts playback through
                // startCheckAndPlay, yet the method reports it as not handled and does not cancel.
                startCheckAndPlay(callback, true);
                feeHandled = false;
                break;
            case 3:
                feeHandled = true;
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        startPlayback(callback);
                    }
                });
                break;
            case 7:
                feeHandled = true;
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        startPlayback(callback);
                    }
                });
                break;
            case 4:
                // Code 4 comes from the upload check and is logged here as unexpected, but it
                // still plays.
                if (KgLog.isDebug()) {
                    KgLog.logWarn("torahlog KuqunVipMusicHelper", "handleResultForPlay - 不应该走到的逻辑:" + resultType);
                }
                feeHandled = true;
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        startPlayback(callback);
                    }
                });
                break;
            case 8:
                feeHandled = true;
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        startPlayback(callback);
                    }
                });
                break;
            case 5:
            case 6:
                feeHandled = false;
                callback.onPlayCancelled();
                showToast(callback, "该歌曲暂时无法试听");
                break;
            case 9:

                feeHandled = false;
                callback.onPlayCancelled();
                showToast(callback, "请到星河播放器购买后，即可试听");
                break;
            default:
                feeHandled = false;
                callback.onPlayCancelled();
                if (KgLog.isDebug()) {
                    KgLog.logWarn("torahlog KuqunVipMusicHelper", "handleResultForPlay - 未处理:" + resultType);
                }
                break;
        }
        return feeHandled;
    }

    /**
     * 处理选择歌曲的回调
     */
    public void handleResultForSelect(ActivityCallback callback, int resultType) {
        if (KgLog.isDebug()) {
            KgLog.logInfoDual("torahlog KuqunVipMusicHelper", "handleResultForSelect - 处理选择歌曲结果:" + resultType);
        }
        // This method only gives feedback and returns nothing. Codes 2 and 3 are accepted
        // silently, and unknown codes are only logged.
        switch (resultType) {
            case 0:
                showNetworkError(callback);
                break;
            case 1:
                showToast(callback, KuqunUtilsCommon.getUnsupportedSongMessage(callback.getHostActivity()));
                break;
            case 5:
            case 6:
                showToast(callback, KuqunUtilsCommon.replaceKuqunName("该歌曲暂不支持添加"));
                break;
            case 2:
            case 3:
                break;
            case 4:
                showToast(callback, "未找到曲库对应的歌曲，无法选择该歌曲");
                break;
            default:
                if (KgLog.isDebug()) {
                    KgLog.logWarn("torahlog KuqunVipMusicHelper", "handleResultForSelect - 未处理:" + resultType);
                }
                break;
        }
    }

    /**
     * dialog的收听 是否有权限
     *
     * @param checkInstantly 是否检查 否的话直接播放
     * @param callback       回调比方法
     */
    public void startCheckAndPlay(final PlayCallback callback, boolean checkInstantly) {
        if (KgLog.isDebug()) {
            KgLog.logDebugWithTag("torahlog KuqunVipMusicHelper", "startCheckSongForDialog_AndPlay - 校验vip权限收听歌曲");
        }
        // With checkInstantly false nothing happens. With true, playback starts on the background
        // executor without another privilege query.
        if (checkInstantly) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    startPlayback(callback);
                }
            });
        }
    }

    private void onFeeCheckDone() {

    }


    /**
     * Tags the wrapper with an initiator that carries this class's page path. The constructor uses
     * this method, and other callers can reach it because it is public and static.
     */
    public static KGMusicWrapper createWrapper(KGMusic track) {
        Initiator initiator = Initiator.espCreate(1024L)
                .carryPagePath("KuqunVipMusicHelper");
        return MusicWrapperFactory.createWrapper(track, initiator);
    }


    /**
     * 检测音乐是否可以上传到群自制歌单
     *
     * @param selectSongs 歌曲列表
     * @return 返回结果 key=hashvalue, value=播放结果
     */
    public static HashMap<String, Integer> checkKGMusicCanUpload(ArrayList<KGMusicForUI> selectSongs) {
        // Returns null for a null or empty list, and also when no batch produced any entries.
        if (!ListUtils.isNotEmpty(selectSongs)) {
            return null;
        }
        List<KuqunPrivelegeProtocol.KuqunPrivilegeInfo> infoList = new ArrayList<>();
        //分批请求
        if (selectSongs.size() > 30) {
            for (int i = 0; i <= selectSongs.size() / 30; i++) {
                // subList is a view of selectSongs, so the list must not change structurally
                // during the loop.
                List<KGMusicForUI> list = selectSongs.subList(i * 30, Math.min((i + 1) * 30, selectSongs.size()));
                if (KgLog.isDebug()) {
                    KgLog.logDebugWithTag("torahlog KuqunVipMusicHelper", "checkKGMusicCanUpload - 当次请求:" + list.size());
                }
                KuqunPrivelegeProtocol mProtocol = new KuqunPrivelegeProtocol();
                KuqunPrivelegeProtocol.KuqunPrivelegeResult kuqunPrivelegeResult = mProtocol.queryByList(list,
                        GroupStatusManager.getInstance().getGroupId());
                // A failed batch adds nothing, so its songs fall to code 4 below, provided some
                // other batch succeeded.
                if (kuqunPrivelegeResult.status == 1) {//处理回调
                    if (kuqunPrivelegeResult.errcode == 0 && ListUtils.isNotEmpty(kuqunPrivelegeResult.data)) {
                        //权限校验正常
                        infoList.addAll(kuqunPrivelegeResult.data);
                    }
                }
            }
        } else {
            KuqunPrivelegeProtocol mProtocol = new KuqunPrivelegeProtocol();
            KuqunPrivelegeProtocol.KuqunPrivelegeResult kuqunPrivelegeResult = mProtocol.queryByList(selectSongs,
                    GroupStatusManager.getInstance().getGroupId());
            if (kuqunPrivelegeResult.status == 1) {//处理回调
                if (kuqunPrivelegeResult.errcode == 0 && ListUtils.isNotEmpty(kuqunPrivelegeResult.data)) {
                    //权限校验正常
                    infoList.addAll(kuqunPrivelegeResult.data);
                }
            }
        }

        if (ListUtils.isNotEmpty(infoList)) {
            // Entries are indexed by hash, and for a repeated hash the last entry wins.
            Map<String, KuqunPrivelegeProtocol.KuqunPrivilegeInfo> infoMap = new HashMap<>();
            for (KuqunPrivelegeProtocol.KuqunPrivilegeInfo f : infoList) {
                if (!TextUtils.isEmpty(f.hash)) {
                    infoMap.put(f.hash, f);
                }
            }

            HashMap<String, Integer> resultMap = new HashMap<>();
            // Songs without a hash are absent from the map. Songs the server returned nothing for
            // get 4, which handleResultForSelect reports as not found.
            for (KGMusicForUI song : selectSongs) {
                if (song != null && !TextUtils.isEmpty(song.getHashValue())) {
                    String hash = song.getHashValue();
                    KuqunPrivelegeProtocol.KuqunPrivilegeInfo info = infoMap.get(hash);
                    if (info != null) {
                        resultMap.put(hash, resolveResultCode(info));
                    } else {
                        //这个默认走
                        resultMap.put(hash, 4);
                    }
                }
            }
            return resultMap;
        }
        return null;
    }

    /**
     * 分发争取的拒绝结果
     */
    public static boolean dispatchFeeResult(FeeResultHandler handler, int feeblockType, int result) {
        // feeblockType 2 is the add path and any other value is the DJ path. On both paths, result
        // 7 means the user already bought the song. The method returns what a not-VIP callback
        // returns, and false from every other branch.
        if (feeblockType == 2) {
            if (KuqunUtilsCommon.isFeatureHEnabled()) {
                // When creation is locked, a bought song gets onSelfBoughtWhenLocked and anything
                // else goes to the not-VIP callback. When it is not locked, only the owner may
                // add.
                if (KuqunCreateManager.getInstance().isLocked()) {
                    //已锁定时区分是否已购买
                    if (result != 7) {
                        return handler.cannotAddWhenSelfNotVIP();
                    }
                    handler.onSelfBoughtWhenLocked();
                } else {
                    handler.onOnlyOwnerCanAdd();
                }
            } else {
                handler.onCannotSelectFeeSong();
            }
        } else if (KuqunUtilsCommon.isFeatureIEnabled()) {//选歌开关生效
            if (result != 7) {
                return handler.cannotDJWhenSelfNotVIP();
            }
            handler.onSelfBoughtWhenDJ();
        } else {
            handler.onCannotDJFeeSong();
        }
        return false;
    }

    /**
     * 收费歌曲的错误提示器基类
     * 提示使用弹窗的地方要重写showFeeBlockTip
     */
    public static abstract class BaseFeeResultHandler implements FeeResultHandler {

        /**
         * Supplies default toasts for the refusal cases, while the two already-bought callbacks
         * are left for subclasses.
         */
        @Override
        public void onOnlyOwnerCanAdd() {
            ToastUtils.showToast(AppContext.getContext(), "VIP歌曲只有群主能添加");
        }

        @Override
        public boolean cannotAddWhenSelfNotVIP() {
            if (KgLog.isDebug()) {
                KgLog.logInfoDual("torahlog BaseFeeResultHandler", "cannotAddWhenSelfNotVIP - 该歌曲收费，准备弹出vip提示弹窗");
            }
            return showFeeBlockTip();
        }


        @Override
        public void onCannotSelectFeeSong() {
            ToastUtils.showToast(AppContext.getContext(), "该歌曲收费，暂无法选择");
        }

        @Override
        public boolean cannotDJWhenSelfNotVIP() {
            if (KgLog.isDebug()) {
                KgLog.logInfoDual("torahlog BaseFeeResultHandler", "cannotDJWhenSelfNotVIP - 该歌曲收费，准备弹出vip提示弹窗");
            }
            return showFeeBlockTip();
        }

        @Override
        public void onCannotDJFeeSong() {
            ToastUtils.showToast(AppContext.getContext(), "该歌曲收费，暂无法选择");
        }

        /**
         * The default shows a toast and returns false. dispatchFeeResult passes this value through
         * from both not-VIP cases, so an override that shows a dialog can return true.
         */
        public boolean showFeeBlockTip() {
            ToastUtils.showToast(AppContext.getContext(), "该歌曲收费，暂时无法选择");
            return false;
        }
    }

    /**
     * Callbacks that dispatchFeeResult chooses from; only the two boolean methods have their
     * result passed back to its caller.
     */
    public interface FeeResultHandler {

        //已锁定时本人已购买
        void onSelfBoughtWhenLocked();

        //选歌开关生效时本人已购买
        void onSelfBoughtWhenDJ();

        //cannot add result
        void onOnlyOwnerCanAdd();

        boolean cannotAddWhenSelfNotVIP();


        void onCannotSelectFeeSong();

        boolean cannotDJWhenSelfNotVIP();

        void onCannotDJFeeSong();

    }


}
