/*
 * Decides whether a song must be intercepted before normal playback and, for charged songs,
 * fetches a playable address and hands it to a shared download manager. checkPrivilege is the
 * entry point. A charged song starts an asynchronous URL request: success starts a download, and
 * failure reports a readable message through the listener. Progress and state events from the same
 * manager are turned into DownloadItem objects and forwarded to that listener. One
 * PrivilegeListener therefore sees both the request outcome and the later download updates.
 */
package com.zaltatro.dorvatia.yusheng.player;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.player.protocol.SongUrlRequester;
import com.zaltatro.android.kuqun.song.FxSongEntity;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.SongPrivilegeHelper;
import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetHelper;
import com.zaltatro.common.filemanager.downloadengine.entity.FileDownloadState;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.adapter.SongSheetItem;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.player.PlayerApmReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌曲权限检查器
 * 负责检查歌曲权限、处理收费歌曲、下载状态监听等功能
 */
public class SongPrivilegeChecker {

    /**
     * 权限检查监听器
     */
    public interface PrivilegeListener {
        /**
         * 获取收费歌曲失败时回调
         */
        void onPrivilegeError(FxSongEntity entity, String message);

        /**
         * 下载进度或状态更新
         */
        void onDownloadItem(DownloadItem item);

        /**
         * 收费歌曲地址获取成功并开始下载时回调
         */
        void onChargeRequired(FxSongEntity entity);
    }

    /**
     * Used only to show the toast for songs with privilege type 0.
     */
    private final Context context;
    private final PrivilegeListener listener;
    /**
     * May be null. When it is, no download callbacks are registered, and a successful URL response
     * fills the entity but neither starts a download nor calls onChargeRequired.
     */
    private final SongSheetHelper songSheetManager;

    public SongPrivilegeChecker(Context context, PrivilegeListener listener) {
        this.context = context;
        this.listener = listener;
        this.songSheetManager = AdapterManager.getFactory().getDownloadAdapter().getSongSheetManager();

        if (songSheetManager != null) {
            songSheetManager.setDownloadListener(new SongSheetHelper.SongSheetListener() {
                @Override
                public void onProgress(SongSheetItem item, int percent) {
                    // Events for items with no hash are dropped before any DownloadItem is built.
                    if (item == null || TextUtils.isEmpty(item.hash)) return;
                    DownloadItem downloadItem = new DownloadItem();
                    downloadItem.setHash(item.hash);
                    downloadItem.setDisplayName(item.displayName);
                    downloadItem.setSinger(item.singer);
                    if (item.paths != null && item.paths.length > 0) {
                        // Only the first stored path is passed on; a null or empty array leaves
                        // the path unset.
                        downloadItem.setPath(item.paths[0]);
                    }
                    // Progress events always carry status 5, the value onStateChanged uses for the
                    // downloading state, and unlike state events they do not copy the bit rate.
                    downloadItem.setStatus(5);
                    downloadItem.setProgress(percent);
                    downloadItem.setMixSongId(item.mixSongId);
                    downloadItem.setCreateTime(item.createTime);
                    if (listener != null) {
                        listener.onDownloadItem(downloadItem);
                    }
                }

                @Override
                public void onStateChanged(SongSheetItem item, int state) {
                    if (item == null || TextUtils.isEmpty(item.hash)) return;
                    DownloadItem downloadItem = new DownloadItem();
                    downloadItem.setHash(item.hash);
                    downloadItem.setDisplayName(item.displayName);
                    downloadItem.setSinger(item.singer);
                    downloadItem.setMixSongId(item.mixSongId);
                    downloadItem.setCreateTime(item.createTime);
                    if (item.paths != null && item.paths.length > 0) {
                        downloadItem.setPath(item.paths[0]);
                    }
                    downloadItem.setBitRate(item.bitRate);

                    // Engine states become the numeric statuses the listener receives: succeeded
                    // 1, stopped 3, downloading 5, failed 4, and any other state -1.
                    FileDownloadState statusOf = FileDownloadState.stateOf(state);
                    if (statusOf == FileDownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED) {
                        downloadItem.setStatus(1);
                    } else if (statusOf == FileDownloadState.FILE_DOWNLOAD_STATE_STOP) {
                        downloadItem.setStatus(3);
                    } else if (statusOf == FileDownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING) {
                        downloadItem.setStatus(5);
                        // Reports with false here, whereas checkPrivilege reports with true when a
                        // charged song is first detected.
                        PlayerApmReporter.INSTANCE.reportRealtime2(false);
                    } else if (statusOf == FileDownloadState.FILE_DOWNLOAD_STATE_FAILED) {
                        downloadItem.setStatus(4);
                    } else {
                        downloadItem.setStatus(-1);
                    }
                    if (listener != null) {
                        listener.onDownloadItem(downloadItem);
                    }
                }
            });
        }
    }

    /**
     * 检查歌曲权限，处理收费歌曲
     * @param entity 歌曲实体
     * @return 是否已拦截（true表示已按收费或无版权歌曲处理）
     */
    public boolean checkPrivilege(FxSongEntity entity) {
        // A null entity is treated as not intercepted.
        if (entity == null) return false;

        // Only types 3 and 0 intercept; every other type returns false and leaves the entity
        // untouched. For example, a song whose privilege maps to 3 is marked non-free, starts the
        // URL request and returns true at once, before the request completes.
        switch (SongPrivilegeHelper.getPrivilegeType(entity.privilege)) {
            case 3: // 收费歌曲
                if (DebugLog.isLogEnabled()) {
                    DebugLog.logInfoDual("SongPlayerManager", "checkNeedCharge --- 收费歌曲:" + entity);
                }
                entity.setIsFreeSong(0);
                PlayerApmReporter.INSTANCE.reportRealtime2(true);
                checkPrivilegeStatus(entity);
                return true;

            case 0: // 无版权
                entity.setIsFreeSong(0);
                // This case makes no request and calls no listener method; the toast is its only
                // feedback.
                AdapterManager.getFactory().getSystemUtilAdapter().showShortToast(context, (CharSequence) "该资源暂无版权，我们正努力争取～");
                return true;

            default:
                return false;
        }
    }

    private void checkPrivilegeStatus(FxSongEntity entity) {
        if (DebugLog.isLogEnabled()) {
            DebugLog.logInfoDual("SongPlayerManager", "checkPrivilegeStatus --- 获取收费歌曲:" + entity);
        }
        // The callback below writes response fields straight into the same entity object that was
        // passed to checkPrivilege.
        SongUrlRequester requester = new SongUrlRequester();
        requester.requestSongUrl(entity, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                // An empty body, unparsable JSON, or a status other than 1 or 2 all end in onFail
                // with an empty message. A missing status reads as 0 through optInt and takes the
                // generic branch.
                if (TextUtils.isEmpty(result)) {
                    onFail(0, "");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        entity.songPath = jsonObject.optString("url");
                        entity.bitRate = jsonObject.optInt("bitRate");
                        entity.extName = jsonObject.optString("extName");
                        entity.fileSize = jsonObject.optInt("fileSize");
                        if (songSheetManager != null) {
                            // The pointer returned by startDownload is stored on the entity, and
                            // the listener is told only after the download has been started.
                            long ptr = songSheetManager.startDownload(entity.songPath, entity.songName, entity.singer, entity.bitRate, entity.fileSize, entity.songHash, entity.mixSongId, entity.createTime);
                            entity.pointer = ptr;
                            if (listener != null) {
                                listener.onChargeRequired(entity);
                            }
                        }
                    } else if (status == 2) {
                        String errorMsg = "";
                        JSONArray failProcess = jsonObject.optJSONArray("fail_process");
                        if (failProcess != null) {
                            // The first entry equal to vip, pkg or buy decides the message. For
                            // example, ["buy","vip"] yields the purchase text because buy comes
                            // first. If nothing matches, errorMsg stays empty and the generic text
                            // is shown.
                            for (int i = 0; i < failProcess.length(); i++) {
                                String process = failProcess.optString(i);
                                if ("vip".equals(process) || "pkg".equals(process)) {
                                    // The wording depends on AppRuntime.isHostApp().
                                    errorMsg = AppRuntime.isHostApp() ? "星河会员专属歌曲，请先开通VIP" : "星河会员专属歌曲，可前往星河乐库开通VIP";
                                    break;
                                } else if ("buy".equals(process)) {
                                    errorMsg = AppRuntime.isHostApp() ? "付费歌曲，请先购买" : "付费歌曲，可以前往星河乐库购买";
                                    break;
                                }
                            }
                        }
                        onFail(0, errorMsg);
                    } else {
                        onFail(0, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFail(0, "");
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                String content = TextUtils.isEmpty(errMsg) ? "播放失败" : errMsg;
                if (DebugLog.isLogEnabled()) {
                    DebugLog.logWarn("SongPlayerManager", "onFail -- 下载收费歌曲失败：" + errCode + content);
                }
                if (listener != null) {
                    listener.onPrivilegeError(entity, content);
                }
            }

            @Override
            public void onNetworkError() {
                onFail(0, "");
            }
        });
    }
}
