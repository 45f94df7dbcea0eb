/*
 * Runs a song order as a chain of checks and requests, each one's callback starting the next.
 * After network and login checks it fills in the song's hash if needed, checks the accompaniment
 * status and pitch support, applies a region block, and asks for record permission before the
 * first order. It downloads the file first only when businessType is 1, then submits the order to
 * one of two backends. The cancelled flag is set by cancelOrder, reset by startOrderSong and read
 * at several steps to stop the chain quietly. A companion function checks a chorus song's status
 * on its own and may store a replacement hash on it.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper

import android.content.Context
import android.text.TextUtils
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.common.dialog.DialogListener
import com.zaltatro.android.kuqun.drawable.ConfirmDialogHelper
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.ChorusReporter
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusManager
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.api.ChorusApi
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.YsChorusOrderResult
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.YsKtvChorusInfo
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.util.DownloadCallback
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.util.DownloadDelegate
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.util.SongUrlHelper
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.event.SongClickEvent
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.request.OrderSongRequest
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.FeaturePanelHelper
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.KtvRoomUtils
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.SingRoomStats
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.config.ConfigKeys
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus
import com.zaltatro.dto.sing.song.songs.RespSongSpecify
import com.zaltatro.dto.sing.song.songs.Song
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.pro.base.ProtocolErrorType
import com.zaltatro.ktv.android.songspecify.SongSpecifyRequest
import com.zaltatro.ktv.android.songstatus.SongStatusRequest
import com.zaltatro.yusheng.player.entity.YsSongPitchStatusEntity
import com.zaltatro.yusheng.player.pitch.PitchProtocol
import de.greenrobot.event.EventBus
import kotlin.TypeCastException
import kotlin.jvm.JvmStatic

/**
 * businessType 1 takes the branch that reports to SingRoomStats and orders through
 * OrderSongRequest, and 2 the branch that reports to ChorusReporter and orders through ChorusApi;
 * any other value gets past the checks but submits nothing. karaokeId is a var read only at
 * submission, so a change made mid-flow applies to the pending order.
 */
class OrderSongHelper(val fragment: KuQunChatFragment, var karaokeId: String, val businessType: Int) {

    private val logTag = "YsKtvSongOrderHelper";


    /**
     * Created on first use; startOrderSong calls reset on it, so it exists once any order starts.
     * The same delegate serves ensurePlayableSong, so reset and cancel act on the delegate that
     * call uses too.
     */
    private val downloadDelegate: DownloadDelegate by lazy {
        DownloadDelegate(fragment)
    }
    private var panel = FeaturePanelHelper(fragment)


    /**
     * Checked in orderFromSong, orderIfNotCancelled, the pitch failure callbacks and before the
     * success toasts, so a cancel stops the chain at the next of those points rather than at once.
     */
    private var cancelled: Boolean = false
    /**
     * Guards only the login phase: both login callbacks clear it before the network requests
     * begin, so a second order can start while the first one's requests are still pending.
     */
    private var orderInProgress: Boolean = false

    /**
     * Ignores the call with no callback or feedback beyond the toast from checkNetworkWithToast
     * when the network is down or a login check is still open. Otherwise it clears cancelled,
     * resets the download, and on a successful login hands off to prepareOrder with the same
     * arguments.
     */
    fun startOrderSong(songInfo: YsKtvBaseSongInfo, position: Int, callback: OrderCallback?) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(logTag, "startOrderSong : songInfo " + songInfo.songName + " " + songInfo.accHash)
        }
        //check network and duplicate
        if (!NetworkUtils.checkNetworkWithToast(getActivityContext()) || orderInProgress) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(logTag, "startOrderSong -- preChecking" + orderInProgress)
            }
            return;
        }

        // Reset before the login check so a cancel from an earlier order does not stop this one.
        cancelled = false;
        orderInProgress = true;


        //release download
        downloadDelegate.reset();
        //check login
        panel.checkLogin(Runnable {
            //order when login successful
            orderInProgress = false;
            prepareOrder(songInfo, position, callback);
        }, Runnable {
            //Abnormal processing
            orderInProgress = false;
            // A failed login is reported only for businessType 2; businessType 1 records nothing
            // here and the callback is never invoked.
            if (businessType == 2) {
                ChorusReporter.reportChooseSongClick(position, "fail：认证失败")
            }
        })
    }


    /**
     * Calls onResult(true) as soon as login succeeds and before any request, so a caller sees true
     * first and later a false from a failure branch or from checkRegionAndOrder.
     */
    private fun prepareOrder(songInfo: YsKtvBaseSongInfo, position: Int, callback: OrderCallback?) {
        callback?.onResult(true);
        //hashKey is empty and need fetch specify
        if (songInfo.isNeedUpdateHash) {
            // A song that needs its hash goes through the specify request, which builds a new song
            // info from the server's Song before checking status.
            fetchSongSpecify(songInfo, position, callback);
            return;
        }

        //hashKey is not empty, request song status
        requestSongStatus(songInfo, position, callback)
    }

    /**
     * Used only for businessType 1. When SongUrlHelper already resolves a non-empty URL for
     * accHash, no download happens; otherwise checkPlaylistAndOrder runs only from onSuccess. A
     * failure shows the error text and ends the chain without telling the OrderCallback, which was
     * never passed here.
     */
    private fun ensureSongDownloaded(songInfo: YsKtvBaseSongInfo, position: Int) {
        if (!TextUtils.isEmpty(SongUrlHelper.resolveUrl(getActivityContext(), songInfo.accHash))) {
            checkPlaylistAndOrder(songInfo, position);
            return;
        }

        downloadDelegate.download(songInfo, object : DownloadCallback {
            override fun onSuccess(item: KGFileDownloadInfo) {
                checkPlaylistAndOrder(songInfo, position);
            }

            override fun onStart(item: YsKtvBaseSongInfo) {
            }

            override fun onProgress(item: KGFileDownloadInfo, progress: Float) {
            }

            override fun onFail(error: String) {
                AppContext.showToast(error);
            }

            override fun onCancel(item: YsKtvBaseSongInfo) {
            }

        }, true)
    }


    /**
     * Public entry that skips the whole order chain: it checks playAccHash rather than accHash,
     * using the resolveUrl overload without a context, and calls succeedAction straight away when
     * a URL exists. Otherwise every download event goes to the caller's callback and succeedAction
     * is not called.
     */
    fun ensurePlayableSong(songInfo: YsKtvBaseSongInfo, succeedAction: ((info: YsKtvBaseSongInfo?) -> Unit), callback: DownloadCallback) {

        if (!TextUtils.isEmpty(SongUrlHelper.resolveUrl(songInfo.playAccHash))) {
            succeedAction.invoke(songInfo);
            return;
        }

        downloadDelegate.download(songInfo, callback, false)
    }

    /**
     * Sets the flag before cancelling the download so a callback fired by the cancel already sees
     * cancelled as true.
     */
    fun cancelOrder() {
        cancelled = true
        downloadDelegate.cancel()
    }

    /**
     * Converts the server Song into a new song info, so the later steps work on that object, not
     * on the one the caller passed in.
     */
    private fun orderFromSong(song: Song?, position: Int, callback: OrderCallback?) {
        if (cancelled) {
            return;
        }
        val ysKtvBaseSongInfo = SongInfoConverter.fromSong(song);
        requestSongStatus(ysKtvBaseSongInfo, position, callback);
    }

    private fun getActivityContext(): Context {
        // Throws instead of returning null when getHostActivity() gives null or a non-Context, so
        // every request built from it needs an attached activity.
        return fragment.getHostActivity() as? Context ?: throw TypeCastException("null cannot be cast to non-null type android.content.Context")
    }

    /**
     * For businessType 1, both outcomes report code 4 to SingRoomStats, with an empty message on
     * success and the error message on failure. Both failure paths show the same toast and call
     * onResult(false).
     */
    private fun fetchSongSpecify(songInfo: YsKtvBaseSongInfo, position: Int, callback: OrderCallback?) {
        val songSpecifyRequest = SongSpecifyRequest(getActivityContext());
        songSpecifyRequest.requestSpecify(songInfo.songId, object : SongSpecifyRequest.SpecifyListener {
            override fun onSuccess(result: RespSongSpecify?) {
                if (businessType == 1) {
                    SingRoomStats.reportKtvRequest(4, "");
                }
                // A response with no song counts as a failure just like a protocol error.
                if (result == null || result.song == null) {
                    if (businessType == 2) {
                        ChorusReporter.reportChooseSongClick(position, "fail：歌曲信息有误或者歌曲已下架")
                    }
                    callback?.onResult(false)
                    KuqunUtils.showToast("歌曲信息有误或者歌曲已下架");
                    return;
                }
                orderFromSong(result.song, position, callback);
            }

            override fun onError(errorCode: Int, msg: String, type: ProtocolErrorType) {
                //error message
                if (businessType == 1) {
                    SingRoomStats.reportKtvRequest(4, msg);
                }
                if (businessType == 2) {
                    ChorusReporter.reportChooseSongClick(position, "fail：$msg")
                }
                callback?.onResult(false)
                KuqunUtils.showToast("歌曲信息有误或者歌曲已下架");
                if (KgLog.debugEnabled) {
                    KgLog.logError("$msg$errorCode");
                }
            }

        });
    }

    //checkPlaylist and order
    private fun checkPlaylistAndOrder(songInfo: YsKtvBaseSongInfo, position: Int) {
        // Checked again because a song can arrive here straight from checkRegionAndOrder; it shows
        // a toast and stops without submitting.
        if (songInfo.isNeedUpdateHash) {
            KuqunUtils.showToast("歌曲伴奏信息有误");
            return
        }
        val manager = OrderSongManager.getInstance();
        // Record permission is requested only when OrderSongManager holds zero ordered songs, and
        // then the submit runs only inside the permission callback. With one or more ordered songs
        // it submits directly.
        if (manager.getOrderedCount() == 0) {
            KtvRoomUtils.requestRecordPermission(fragment, Runnable {
                submitOrder(songInfo, position);
            })
            return;
        }
        submitOrder(songInfo, position);
    }


    //requesting order songs
    private fun submitOrder(songInfo: YsKtvBaseSongInfo, position: Int) {
        // Both backends get the same song detail; they differ in endpoint, extra arguments and
        // reporting.
        val songDetail = SongInfoConverter.toSongDetail(songInfo)
        if (businessType == 1) {
            // The host activity is passed with a non-null assertion, so this branch throws if the
            // fragment has no host activity at submission time.
            OrderSongRequest.orderSong(karaokeId, songDetail, object : NetworkCallbacks.ResponseCallback<Any?>() {
                override fun onSuccess(s: Any?) {
                    //点歌成功
                    OrderSongManager.getInstance().addSong(songInfo);
                    EventBus.getDefault().post(SongClickEvent(songInfo, businessType))
                    // The song is still added to OrderSongManager and the event still posted when
                    // the order was cancelled; cancelling only suppresses the success toast.
                    if (cancelled) return;
                    KuqunUtils.showToast("点歌成功，等待演唱")
                }

                override fun onFail(errorCode: Int, errorMessage: String?) {
                    showError(errorCode, errorMessage);
                }

                override fun onNetworkError() {
                    KuqunUtils.showToast("网络不大好哦~")
                }

                fun showError(errorCode: Int, errorMessage: String?) {
                    KuqunUtils.showToast(errorMessage)
                }

            }, fragment.getHostActivity()!!.javaClass)
        } else if (businessType == 2) {
            // The chorus order also sends the teamId from GroupStatusManager, read at submission
            // time.
            ChorusApi.chooseChorusSong(GroupStatusManager.getInstance().teamId, karaokeId, songDetail, object : NetworkCallbacks.ResponseCallback<YsChorusOrderResult?>() {
                override fun onSuccess(obj: YsChorusOrderResult?) {
                    // A null result is only logged as null fields.
                    val chorusOrderResult = obj;
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("kuqunchorus", "点歌 - chorusSongId:" + chorusOrderResult?.chorusSongId + " songName:" + songInfo.songName);
                    }
                    ChorusReporter.reportChooseSongClick(position, "success：点歌成功")
                    OrderSongManager.getInstance().addSong(songInfo);
                    EventBus.getDefault().post(SongClickEvent(songInfo, businessType))
                    if (cancelled) return;
                    KuqunUtils.showToast("点歌成功，等待演唱")
                }

                override fun onFail(errorCode: Int, errorMessage: String?) {
                    ChorusReporter.reportChooseSongClick(position, "fail：" + (errorMessage ?: "点歌失败"))
                    KuqunUtils.showToast(errorMessage)
                }

                override fun onNetworkError() {
                    KuqunUtils.showToast("网络不大好哦~")
                }

            })
        }
    }

    /**
     * Asks PitchProtocol about the song's hashKey; only a pitch answer lets the chain continue to
     * the region check.
     */
    private fun checkPitchThenOrder(songInfo: YsKtvBaseSongInfo, position: Int, callback: OrderCallback?) {
        val protocol = PitchProtocol()
        protocol.requestPitchStatus(songInfo.hashKey, object : NetworkCallbacks.ResponseCallback<YsSongPitchStatusEntity>() {
            override fun onSuccess(data: YsSongPitchStatusEntity?) {
                val pitchEntity = data;
                var canPitch = true;
                // Blocks the order only for a non-null result whose pitchFrom is 0. A null result
                // still counts as pitch-capable, so the order goes ahead.
                if (pitchEntity != null && pitchEntity.pitchFrom == 0) {
                    canPitch = false;
                }
                if (canPitch) {
                    orderIfNotCancelled(songInfo, position, callback);
                } else {
                    callback?.onResult(false)
                    KuqunUtils.showToast("该歌曲暂不支持演唱打分")
                }

            }

            // The failure callbacks return early when cancelled, but the unsupported-pitch branch
            // in onSuccess does not check cancelled before calling onResult(false).
            override fun onFail(errorCode: Int, errorMessage: String?) {
                if (cancelled) return;
                callback?.onResult(false)
                KuqunUtils.showToast(if (TextUtils.isEmpty(errorMessage)) "网络不大好哦" else errorMessage)

            }

            override fun onNetworkError() {
                if (cancelled) {
                    return;
                }
                callback?.onResult(false)
                KuqunUtils.showToast("网络不大好哦")
            }

        })

    }


    /**
     * The cancel check that sits between the pitch check and the region check.
     */
    private fun orderIfNotCancelled(songInfo: YsKtvBaseSongInfo, position: Int, callback: OrderCallback?) {
        if (cancelled) {
            return;
        }
        checkRegionAndOrder(songInfo, position, callback)
    }

    /**
     * Status request keyed by hashKey, songId and bitRate. For businessType 1 both outcomes report
     * code 5 to SingRoomStats.
     */
    private fun requestSongStatus(songInfo: YsKtvBaseSongInfo, position: Int, callback: OrderCallback?) {
        SongStatusRequest(getActivityContext()).requestStatus(songInfo.hashKey, songInfo.songId, songInfo.bitRate, object : SongStatusRequest.StatusListener {
            override fun onSuccess(status: RespSongStatus?) {
                if (businessType == 1) {
                    SingRoomStats.reportKtvRequest(5, "");
                }
                // A null status or status 0 means the accompaniment is unavailable; this ends the
                // order with a resource string toast and onResult(false).
                if (status == null || status.status == 0) {
                    if (businessType == 2) {
                        ChorusReporter.reportChooseSongClick(position, "fail：伴奏已下架");
                    }
                    KuqunUtils.showToast(getActivityContext().getString(KuqunResources.StringRes.acc_unavailable))
                    callback?.onResult(false)
                    return;
                }

                // Copies the status fields onto oriSongInfo of the same song info before the pitch
                // check, so later steps see the updated data.
                com.zaltatro.ktv.framework.common.util.SongInfoConverter.applyStatus(status, songInfo.oriSongInfo);
                checkPitchThenOrder(songInfo, position, callback)
            }

            override fun onError(errorCode: Int, s: String?, type: ProtocolErrorType) {
                if (businessType == 1) {
                    SingRoomStats.reportKtvRequest(5, s);
                }
                if (businessType == 2) {
                    ChorusReporter.reportChooseSongClick(position, "fail：" + (s ?: "网络失败"))
                }
                KuqunUtils.showToast(if (TextUtils.isEmpty(s)) "网络不大好哦~" else s)
                callback?.onResult(false)
            }

        });
    }

    /**
     * Calls onResult(false) on every call, even when the order then carries on, so by this point
     * the callback has received true then false. The remaining steps report only through toasts
     * and events.
     */
    private fun checkRegionAndOrder(songInfo: YsKtvBaseSongInfo, position: Int, callback: OrderCallback?) {
        callback?.onResult(false)
        //region block check
        if (NetworkUtils.isNetworkAvailable() && AppConfig.loadCacheFile().getIntOrDefault(ConfigKeys.regionBlock, 1) == 0) {
            ConfirmDialogHelper.showOkCancelDialog(getActivityContext(), "抱歉，您所在的国家或地区暂无法提供此歌曲服务", RegionBlockListener())
            return;
        }
        // businessType 1 makes sure the file is local before ordering; businessType 2 goes
        // straight to the playlist check without downloading.
        if (businessType == 1) {
            ensureSongDownloaded(songInfo, position);
        } else if (businessType == 2) {
            checkPlaylistAndOrder(songInfo, position);
        }
    }


    companion object {
        /**
         * Gives false right away for a null info; otherwise it checks status with bitRate 0 and
         * the application context, so it does not need a fragment or activity.
         */
        @JvmStatic
        fun checkChorusSongStatus(info: YsKtvChorusInfo.SongInfo?, callback: (Boolean) -> Unit) {

            if (info == null) {
                callback.invoke(false)
                return;
            }
            SongStatusRequest(AppContext.getContext()).requestStatus(info.hashKey, info.songId, 0, ChorusHashCallback(callback, info))

        }

        /**
         * Returns true only after it stores a new hash in info.followPlayingHash; every other
         * outcome, errors included, returns false and leaves info unchanged.
         */
        class ChorusHashCallback(private val callback: (Boolean) -> Unit, private val info: YsKtvChorusInfo.SongInfo) : SongStatusRequest.StatusListener {
            override fun onSuccess(status: RespSongStatus?) {
                if (status == null || status.status == 0) {
                    callback.invoke(false);
                    return;
                }
                val accOriginHash = status.accOriginHash
                val songInfo = KtvChorusManager.getInstance().getSongInfo()
                // All three must pass: info must match the hashKey of the song KtvChorusManager
                // holds now, and accOriginHash must be non-empty and differ from info's hash
                // ignoring case. For example "ABC12" against "abc12" counts as the same hash and
                // returns false.
                if (!TextUtils.equals(songInfo?.hashKey, info.hashKey) || TextUtils.isEmpty(accOriginHash) || accOriginHash.equals(info.hashKey, ignoreCase = true)) {
                    callback.invoke(false)
                    return;
                }
                if (KgLog.isLogEnabled()) {
                    KgLog.logInfoDual("kuqunchorus", "转换hash成功，新：" + accOriginHash + ",旧:" + info.hashKey);
                }
                // Stored lowercased, so a server value of "ABC12" is kept as "abc12".
                info.followPlayingHash = accOriginHash.toLowerCase()
                callback?.invoke(true)
            }

            override fun onError(errorCode: Int, s: String?, type: ProtocolErrorType) {
                callback?.invoke(false)

            }
        }

    }

    /**
     * Passed to the region block dialog; the positive button does nothing here, so the dialog only
     * informs and the order stays stopped.
     */
    class RegionBlockListener() : DialogListener() {
        override fun onPositiveClick() {

        }
    }


}
