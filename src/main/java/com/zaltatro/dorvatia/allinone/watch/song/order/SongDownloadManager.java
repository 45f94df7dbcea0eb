/*
 * Fetches from a server the list of songs to save for the signed-in user, downloads each one to
 * external storage, and reports every result back. requestDownloadList puts entries with a good
 * status into downloadInfos, keyed by playuuid, and reports the rest as failed at once. It then
 * calls downloadSongs, which starts one task per entry that is not already running. Task callbacks
 * remove the entry, report it, add it to completedSet, failedSet or errorSet, and post a
 * SongDownloadEvent; other code reads and clears these sets. While the server asks for polling,
 * requests repeat through pollRunnable on the main-thread handler for up to 10 minutes.
 */
package com.zaltatro.dorvatia.allinone.watch.song.order;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.log.LogManager;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.KugouUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongDownloadEvent;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongDownloadInfo;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongDownloadList;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class SongDownloadManager {
    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the published
     * instance visible to other threads.
     */
    private static volatile SongDownloadManager instance;
    /**
     * Songs waiting for or in download, keyed by playuuid; an entry is removed when its task
     * succeeds or is canceled.
     */
    private Map<String, SongDownloadInfo> downloadInfos = new ConcurrentHashMap<>();
    /**
     * Playuuids with a running task, so a later pass of downloadSongs does not start the same song
     * twice.
     */
    private Set<String> downloadingUuids = new CopyOnWriteArraySet<>();
    private String downloadDir;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Outcome sets: completedSet holds saved songs (event 0), failedSet songs canceled on a first
     * pass (event 1), reportedSet server-listed failures that were reported (event 2), and
     * errorSet songs canceled during a retry pass (event 3).
     */
    private Set<SongDownloadInfo> completedSet = new CopyOnWriteArraySet<>();
    private Set<SongDownloadInfo> failedSet = new CopyOnWriteArraySet<>();
    private Set<SongDownloadInfo> reportedSet = new CopyOnWriteArraySet<>();
    private Set<SongDownloadInfo> errorSet = new CopyOnWriteArraySet<>();
    /**
     * Start of the current polling window in epoch milliseconds; 0 means no window is open.
     */
    private long pollStartTime;
    /**
     * Counts failed list requests since the last successful non-null response, which resets it to
     * 0.
     */
    private int retryCount;
    // 轮询开始超过10分钟后停止请求
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            AppLog.debug("SongDownloadManger", "poolRunnable run " + pollStartTime + ";" + System.currentTimeMillis() + ";" + 10 * 60 * 1000);
            // A request is sent only while a window is open and under 600000 ms old. For example,
            // a window opened 9 minutes ago still requests, while one opened 11 minutes ago is
            // closed by resetting pollStartTime to 0.
            if (pollStartTime > 0) {
                if (System.currentTimeMillis() - pollStartTime < 10 * 60 * 1000) {
                    requestDownloadList();
                } else {
                    AppLog.debug("SongDownloadManger", "poolRunnable end ");
                    pollStartTime = 0;
                }
            } else {
                AppLog.debug("SongDownloadManger", "poolRunnable end ");
            }
        }
    };

    public SongDownloadManager() {
        // Each new instance registers itself on EventBus2, the bus that onEventMainThread is named
        // for.
        EventBus2.getDefault().register(this);
    }

    public static SongDownloadManager getInstance() {
        if (instance == null) {
            synchronized (SongDownloadManager.class) {
                if (instance == null) {
                    instance = new SongDownloadManager();
                }
            }
        }
        return instance;
    }

    public void requestDownloadList() {
        AppLog.debug("SongDownloadManger", "start getDownloadList ");
        // No request is sent for a user id of 0 or less, or when the feature is disabled. On mobile
        // data, a request is sent only while the companion app (sharing the network) is installed.
        if (GlobalUser.getUserId() <= 0) {
            return;
        }
        if (KugouUtils.isMobileNetwork(DorvatiaRouter.getApplication()) &&
                !KugouUtils.isEnabled(DorvatiaRouter.getApplication())) {
            return;
        }
        if (!FAConstant.isSongDownloadEnabled()) {
            return;
        }

        // The GET sends the user id, app id, token and device id, and the response is parsed as a
        // SongDownloadList.
        HttpClientFactory.newLongClient()
                .url("https://service.example/fx/musicCollect/song/downloadList")
                .get()
                .param("pid", GlobalUser.getUserId())
                .param("appid", AppConstants.APP_ID)
                .param("token", GlobalUser.getToken())
                .param("deviceId", DisplayUtils.getDeviceId(DorvatiaRouter.getApplication()))
                .requestType(HttpRequestType.SONG_DOWNLOAD_LIST)
                .execute(new NetworkCallbacks.ObjectCallback<SongDownloadList>() {
                    @Override
                    public void onSuccess(SongDownloadList list) {
                        // A null list leaves retryCount and pollStartTime as they were and
                        // schedules no further poll.
                        if (list == null) {
                            return;
                        }
                        retryCount = 0;

                        AppLog.debug("SongDownloadManger", "getDownloadList success");

                        if (list.songDownloadInfos != null && list.songDownloadInfos.size() > 0) {
                            AppLog.debug("SongDownloadManger", "hash download info");
                            for (SongDownloadInfo info : list.songDownloadInfos) {
                                if (info != null) {
                                    // Entries whose songStatus is false are reported as failed
                                    // with the report flag set, so a successful report adds them
                                    // to reportedSet. Only the other entries are queued for
                                    // download.
                                    if (!info.songStatus) {
                                        // 下载失败了上报
                                        reportDownloadComplete(info, false, true);
                                    } else {
                                        downloadInfos.put(info.playuuid, info);
                                    }
                                }
                            }

                            // Runs on every response that lists songs, even when none were queued;
                            // it returns early when downloadInfos is empty.
                            downloadSongs(false);

                            // 有歌要下载时，轮询起始时间改为从此处开始
                            if (list.needPolling) {
                                // A response that lists songs and asks for polling restarts the
                                // 10-minute window from now.
                                pollStartTime = System.currentTimeMillis();
                                AppLog.debug("SongDownloadManger", "set loop time 1 = " + pollStartTime);
                            }
                        }

                        // 需要轮询时，interval 秒后再去请求
                        if (list.needPolling) {
                            // A missing or non-positive interval becomes 10 seconds, so the next
                            // poll runs 10000 ms later.
                            if (list.interval <= 0) {
                                list.interval = 10;
                            }
                            // Removes any pending poll first, so only one pollRunnable is queued
                            // at a time.
                            handler.removeCallbacks(pollRunnable);
                            AppLog.debug("SongDownloadManger", "delay poll " + list.interval);

                            // 轮询尚未开始时，起始时间为现在
                            if (pollStartTime == 0) {
                                pollStartTime = System.currentTimeMillis();
                                AppLog.debug("SongDownloadManger", "set loop time 2= " + pollStartTime);
                            }
                            // pollRunnable 会判断轮询时长，超过10分钟后停止请求
                            handler.postDelayed(pollRunnable, list.interval * 1000);
                        } else {
                            AppLog.debug("SongDownloadManger", "set loop time 0");
                            pollStartTime = 0; // 服务端不需要继续轮询就终止
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String error) {
                        AppLog.debug("SongDownloadManger", "getDownloadList faied " + errorCode + ":" + error);
                        // A failed request schedules up to 3 retries in total, each 10 seconds
                        // later through pollRunnable. Because pollRunnable only requests while a
                        // window is open, a retry scheduled while pollStartTime is 0 sends
                        // nothing.
                        if (retryCount < 3) {
                            handler.postDelayed(pollRunnable, 10000);
                            retryCount++;
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (retryCount < 3) {
                            handler.postDelayed(pollRunnable, 10000);
                            retryCount++;
                        }
                    }
                });
    }

    private void downloadSongs(final boolean retry) {
        if (downloadInfos == null || downloadInfos.size() <= 0) {
            return;
        }

        // Without external storage access nothing starts, and the entries stay queued for a later
        // pass.
        if (!PermissionHelper.hasExternalStorageAccess(DorvatiaRouter.getApplication())) {
            return;
        }

        // The folder is the external storage root, then the app's display name, then "song".
        downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConfig.getAppDisplayName() + "/song";

        for (Map.Entry<String, SongDownloadInfo> entry : downloadInfos.entrySet()) {
            if (entry == null || entry.getValue() == null) {
                continue;
            }
            SongDownloadInfo info = entry.getValue();
            // Skips songs that are already running and entries with no URL; entries without a URL
            // stay in downloadInfos.
            if (info == null || downloadingUuids.contains(info.playuuid) || TextUtils.isEmpty(info.songUrl)) {
                continue;
            }

            // The extension is the text after the last dot of the URL's last path segment, for
            // example "flac" for "x/a.flac?sign=1". It falls back to "mp3" when there is no dot or
            // the dot is the last character.
            String lastSegment = Uri.parse(info.songUrl).getLastPathSegment();
            int index = lastSegment == null ? -1 : lastSegment.lastIndexOf(".");
            String ext = "mp3";
            if (index > -1 && index < lastSegment.length() - 1) {
                ext = lastSegment.substring(index + 1);
            }
            // Slashes in the singer or song name are replaced so the name stays one path segment.
            // For example, singer "A/B" and song "C" with ext "mp3" give "A_B - C.mp3".
            String fileName = downloadDir + File.separator + toFileNamePart(info.singerName + " - " + info.songName + "." + ext);
            LogRecord logRecord = new LogRecord(info.songUrl
                    , info.singerName + "-" + info.songName, fileName, info.playuuid, ext, false, true);
            // Marked before the task starts, so a pass that begins while this one is still running
            // skips the song.
            downloadingUuids.add(info.playuuid);
            AppLog.debug("SongDownloadManger", "star download " + logRecord.name);

            LogManager.getInstance().logSync(logRecord, new DownloadManager.DownloadListener2() {
                @Override
                public void onTaskStart(LogRecord task) {
                    AppLog.debug("SongDownloadManger", "onStart2222 :" + task.name);
                }

                @Override
                public void onProgress2(LogRecord task, long current, long total) {
                }

                @Override
                public void onTaskSuccess(LogRecord task) {
                    if (task != null) {
                        AppLog.debug("SongDownloadManger", "onComplete :" + task.name);
                        // The entry is looked up by task.action, which has to equal the playuuid
                        // given to the LogRecord. The completedSet check means a song is reported
                        // and announced only once.
                        SongDownloadInfo info = downloadInfos.get(task.action);
                        downloadInfos.remove(task.action);
                        downloadingUuids.remove(task.action);
                        if (info != null && !completedSet.contains(info)) {
                            reportDownloadComplete(info, true, false);
                            completedSet.add(info);
                            EventBus2.getDefault().post(new SongDownloadEvent(0));
                        }
                    }
                }

                @Override
                public void onTaskFailure(LogRecord task) {
                    if (task != null) {
                        // A stopped task keeps its entry, so a later pass can start the song again.
                        downloadingUuids.remove(task.action);
                    }
                }

                @Override
                public void onTaskCancel(LogRecord task) {
                    if (task != null) {
                        AppLog.debug("SongDownloadManger", "onError :" + task.name);
                        // A cancel counts as a failure and is reported with status 2. If this pass
                        // came from addDownloadInfos the song goes to errorSet with event 3;
                        // otherwise it goes to failedSet with event 1.
                        SongDownloadInfo info = downloadInfos.get(task.action);
                        downloadInfos.remove(task.action);
                        downloadingUuids.remove(task.action);
                        if (info != null) {
                            reportDownloadComplete(info, false, false);
                            if (retry) {
                                // 重试状态的下载失败
                                errorSet.add(info);
                                EventBus2.getDefault().post(new SongDownloadEvent(3));
                            } else {
                                failedSet.add(info);
                                EventBus2.getDefault().post(new SongDownloadEvent(1));
                            }
                        }
                    }
                }
            });
        }
    }

    private static String toFileNamePart(String name) {
        // Turns forward slashes, backslashes and the platform separator into underscores.
        return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }

    /**
     * Posts one playuuid with status 1 for success or 2 for failure. The report flag is set only
     * for failures the server listed itself; when that post succeeds, the song joins reportedSet
     * and event 2 is posted. A failed post is only logged and is not retried.
     */
    private void reportDownloadComplete(final SongDownloadInfo songDownloadInfo, boolean success, final boolean report) {
        if (songDownloadInfo == null) {
            return;
        }
        HttpClientFactory.newDefaultClient()
                .url("https://service.example/fx/musicCollect/song/downloadComplete")
                .post()
                .param("pid", GlobalUser.getUserId())
                .param("appid", AppConstants.APP_ID)
                .param("token", GlobalUser.getToken())
                .param("playuuids", songDownloadInfo.playuuid)
                .param("status", success ? 1 : 2)
                .requestType(HttpRequestType.SONG_DOWNLOAD_COMPLETE)
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        AppLog.debug("SongDownloadManger", "reportDownloadComplete success " + response);
                        if (report) {
                            reportedSet.add(songDownloadInfo);
                            EventBus2.getDefault().post(new SongDownloadEvent(2));
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String error) {
                        AppLog.debug("SongDownloadManger", "reportDownloadComplete failed " + error);
                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
    }

    /**
     * The getters return the live concurrent sets, so later additions show up in them and the
     * clear methods empty the same sets that callers hold.
     */
    public Set<SongDownloadInfo> getCompletedSet() {
        return completedSet;
    }

    public Set<SongDownloadInfo> getFailedSet() {
        return failedSet;
    }

    public Set<SongDownloadInfo> getReportedSet() {
        return reportedSet;
    }

    public Set<SongDownloadInfo> getErrorSet() {
        return errorSet;
    }

    public void clearFailedSet() {
        if (failedSet != null) {
            failedSet.clear();
        }
    }

    public void clearCompletedSet() {
        if (completedSet != null) {
            completedSet.clear();
        }
    }

    public void clearReportedSet() {
        if (reportedSet != null) {
            reportedSet.clear();
        }
    }

    public void clearErrorSet() {
        if (errorSet != null) {
            errorSet.clear();
        }
    }

    /**
     * Puts the given songs back into downloadInfos, replacing any entry with the same playuuid,
     * and runs a pass with retry set, so cancels in that pass land in errorSet. A null set throws
     * NullPointerException when iterated.
     */
    public void addDownloadInfos(Set<SongDownloadInfo> infos) {
        for (SongDownloadInfo info : infos) {
            if (info != null) {
                downloadInfos.put(info.playuuid, info);
            }
        }

        // 这里是下载失败后重新重试
        downloadSongs(true);
    }

    /**
     * 用户状态变化的事件
     */
    public void onEventMainThread(UserStatusEvent event) {
        if (event != null) {
            int code = event.code;
        }
    }

}
