/*
 * Prepares a chorus song's audio file for local play, either reusing a verified cached download or
 * fetching it, and reports progress and the outcome through a caller-supplied callback.
 * prepareSong records the song and callback, then either asks the server for the song's status to
 * pick an accompaniment hash, or goes straight to loadSong. loadSong sends VIP songs through a URL
 * request and the song-sheet helper, and all other songs through the download manager. Both
 * download paths report back through weakly held listeners that feed onDownloadStateChanged, which
 * filters events by currentSongHash and drives the progress dialog and the callback. The
 * downloading flag blocks a new prepareSong until a success, failure or network-error path clears
 * it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.protocol.ChorusRequestApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusSongInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusSongStatusEntiry;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.util.SongFileVerifier;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager2;
import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetHelper;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetManager;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.adapter.SongSheetItem;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.SongProtocolRequest;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChorusSongDelegate extends ResettableMediaDelegate {
    private ChorusSongCallback callback;
    /**
     * Hash that incoming download events must match to be acted on. It starts as the song's own
     * hash, may be replaced by the resolved accompaniment hash, and is set to null after a
     * finished download so later events for that file are ignored.
     */
    private String currentSongHash;
    private ChorusSongInfoEntity songInfo;
    /**
     * Rebuilt each time it is shown, so the four view fields below always point into the most
     * recent dialog.
     */
    private Dialog downloadDialog;
    private Dialog vipDialog;
    private TextView titleView;
    private TextView progressText;
    private Button cancelButton;
    private ProgressBar progressBar;
    private DownloadManager downloadManager;
    private DownloadStateListener downloadListener;
    /**
     * Both helper fields are filled from the same registry call in the constructor. This one
     * carries the progress listener, and songSheetManager starts VIP downloads.
     */
    private SongSheetHelper songSheetPlayer;
    private SongSheetHelper songSheetManager;
    private SongSheetItemListener songSheetListener;
    /**
     * Set in prepareSong and cleared on success, on failure or on a cache hit. While it is true,
     * further prepareSong calls return at once.
     */
    private boolean downloading = false;

    /**
     * Holds the delegate through a weak reference so the download manager's listener list does not
     * keep it reachable. Only success is forwarded, with isVipSong false, so onDownloadFinished
     * verifies the file against its hash.
     */
    private static final class DownloadStateListener implements DownloadManager2.DownloadListener {
        private WeakReference<ChorusSongDelegate> delegateRef;

        public DownloadStateListener(ChorusSongDelegate delegate) {
            this.delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void onDownloadSuccess(DownloadItem downloadItem) {
            if (this.delegateRef != null) {
                ChorusSongDelegate delegate = this.delegateRef.get();
                if (delegate != null && !delegate.isActivityUnavailable()) {
                    delegate.onDownloadStateChanged(downloadItem, false);
                }
            }
        }

        @Override
        public void onDownloadFail(String songHash) {
        }
    }

    /**
     * Turns song-sheet events into DownloadItem objects so that the VIP path and the regular path
     * share onDownloadStateChanged. Events whose hash differs from currentSongHash are dropped.
     */
    private static final class SongSheetItemListener implements SongSheetHelper.SongSheetListener {
        private WeakReference<ChorusSongDelegate> delegateRef;

        public SongSheetItemListener(ChorusSongDelegate delegate) {
            this.delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void onStateChanged(SongSheetItem songSheetItem, int state) {
            if (this.delegateRef != null && songSheetItem != null) {
                ChorusSongDelegate delegate = this.delegateRef.get();
                if (delegate == null || delegate.isActivityUnavailable() || songSheetItem == null || TextUtils.isEmpty(songSheetItem.hash) || !songSheetItem.hash.equals(delegate.currentSongHash)) {
                    return;
                }
                DownloadItem item = new DownloadItem();
                item.setHash(songSheetItem.hash);
                item.setDisplayName(songSheetItem.displayName);
                item.setSinger(songSheetItem.singer);
                item.setMixSongId(songSheetItem.mixSongId);
                item.setCreateTime(songSheetItem.createTime);
                if (songSheetItem.paths != null && songSheetItem.paths.length > 0) {
                    item.setPath(songSheetItem.paths[0]);
                }
                item.setBitRate(songSheetItem.bitRate);
                // Maps ChorusFileDownLoadState ordinals to the status codes that
                // onDownloadStateChanged switches on: succeeded becomes 1, stop becomes 3, failed
                // becomes 4, downloading becomes 5 and anything else becomes -1. Codes 5 and -1
                // fall to the progress branch. For example, a FAILED event becomes status 4 and
                // ends with a failure result.
                if (state == ChorusFileDownLoadState.FILE_DOWNLOAD_STATE_SUCCEEDED.ordinal()) {
                    item.setStatus(1);
                } else if (state == ChorusFileDownLoadState.FILE_DOWNLOAD_STATE_STOP.ordinal()) {
                    item.setStatus(3);
                } else if (state == ChorusFileDownLoadState.FILE_DOWNLOAD_STATE_DOWNLOADING.ordinal()) {
                    item.setStatus(5);
                } else if (state == ChorusFileDownLoadState.FILE_DOWNLOAD_STATE_FAILED.ordinal()) {
                    item.setStatus(4);
                } else {
                    item.setStatus(-1);
                }
                delegate.onDownloadStateChanged(item, true);
            }
        }

        @Override
        public void onProgress(SongSheetItem songSheetItem, int progress) {
            if (this.delegateRef != null && songSheetItem != null) {
                ChorusSongDelegate delegate = this.delegateRef.get();
                if (delegate != null && !delegate.isActivityUnavailable() && !delegate.isActivityUnavailable() && songSheetItem != null && !TextUtils.isEmpty(songSheetItem.hash) && songSheetItem.hash.equals(delegate.currentSongHash)) {
                    DownloadItem item = new DownloadItem();
                    item.setHash(songSheetItem.hash);
                    item.setDisplayName(songSheetItem.displayName);
                    item.setSinger(songSheetItem.singer);
                    if (songSheetItem.paths != null && songSheetItem.paths.length > 0) {
                        item.setPath(songSheetItem.paths[0]);
                    }
                    item.setStatus(5);
                    item.setProgress(progress);
                    // The helper's progress is already a percentage, so a size of 100 keeps it
                    // unchanged in updateDownloadProgress: a progress of 42 over a size of 100
                    // gives 42%.
                    item.setSize(100);
                    item.setMixSongId(songSheetItem.mixSongId);
                    item.setCreateTime(songSheetItem.createTime);
                    delegate.onDownloadStateChanged(item, true);
                }
            }
        }
    }

    /**
     * Handles the response to the VIP song URL request. Every failure route, including parse
     * errors and unknown statuses, ends in onFail, which clears downloading, closes the VIP
     * loading dialog, shows a toast and reports failure.
     */
    private static final class SongUrlCallback extends NetworkCallbacks.BaseStringCallback {
        private WeakReference<ChorusSongDelegate> delegateRef;

        public SongUrlCallback(ChorusSongDelegate delegate) {
            this.delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void onFail(Integer integer, String s) {
            if (this.delegateRef != null) {
                ChorusSongDelegate delegate = this.delegateRef.get();
                if (delegate == null || delegate.isActivityUnavailable()) {
                    return;
                }
                delegate.downloading = false;
                delegate.dismissVipDialog();
                // An empty message is replaced by a default failure text, so the toast and the
                // callback always receive some text.
                if (TextUtils.isEmpty(s)) {
                    s = "下载合唱歌曲失败";
                }
                FxToast.show(delegate.getHostContext(), s, 0);
                if (delegate.callback != null) {
                    delegate.callback.onDownloadResult(delegate.songInfo, false, s);
                }
            }
        }

        @Override
        public void onNetworkError() {
            if (this.delegateRef != null) {
                ChorusSongDelegate delegate = this.delegateRef.get();
                if (delegate != null && !delegate.isActivityUnavailable()) {
                    delegate.downloading = false;
                    delegate.dismissVipDialog();
                    if (delegate.callback != null) {
                        delegate.callback.onDownloadResult(delegate.songInfo, false, "下载歌曲网络异常");
                    }
                }
            }
        }

        @Override
        public void onSuccess(String s) {
            if (this.delegateRef != null) {
                ChorusSongDelegate delegate = this.delegateRef.get();
                if (delegate != null && !delegate.isActivityUnavailable()) {
                    delegate.dismissVipDialog();
                    if (TextUtils.isEmpty(s)) {
                        onFail(0, "");
                        return;
                    }
                    try {
                        JSONObject requestData = new JSONObject(s);
                        int status = requestData.optInt("status");
                        // Status 1 carries the playable URL, bit rate and file size, which go to
                        // downloadVipSong with createTime 0. Status 2 means the song is
                        // restricted: the first "vip" or "pkg" entry in fail_process selects a
                        // membership message, and the first "buy" entry selects a purchase
                        // message. For example, {"status":2,"fail_process":["buy"]} yields the
                        // purchase message. Any other status falls back to onFail with an empty
                        // message, which then takes the default text.
                        if (status == 1) {
                            String songUrl = requestData.optString("url");
                            int bitrate = requestData.optInt("bitRate");
                            int fileSize = requestData.optInt("fileSize");
                            // Without a recorded song there is no name, singer or hash to attach,
                            // so nothing is downloaded and downloading stays set.
                            if (delegate.songInfo != null) {
                                delegate.downloadVipSong(songUrl, delegate.songInfo.getSongName(), delegate.songInfo.getSingerName(), bitrate, fileSize, delegate.songInfo.getSongHash(), delegate.songInfo.getMixSongId(), 0);
                            }
                        } else if (status == 2) {
                            JSONArray failProcessArr = requestData.optJSONArray("fail_process");
                            if (failProcessArr != null) {
                                for (int i = 0; i < failProcessArr.length(); i++) {
                                    String failProcess = failProcessArr.optString(i);
                                    if ("vip".equals(failProcess) || "pkg".equals(failProcess)) {
                                        onFail(0, "星橙会员专属歌曲，可前往星橙App开通VIP");
                                        return;
                                    } else if ("buy".equals(failProcess)) {
                                        onFail(0, "付费歌曲，可以前往星橙App购买");
                                        return;
                                    }
                                }
                            }
                            onFail(0, "");
                        } else {
                            onFail(0, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFail(0, "");
                    }
                }
            }
        }
    }

    /**
     * shouldShowDialog returning false suppresses both dialogs. A null callback is treated as
     * wanting them. getDownloadTitle, if non-empty, replaces the dialog title.
     */
    public interface ChorusSongCallback {
        void onSongReady(ChorusSongInfoEntity songInfo);
        void onDownloadProgress(ChorusSongInfoEntity songInfo, int progress);
        void onDownloadResult(ChorusSongInfoEntity songInfo, boolean success, String message);
        boolean shouldShowDialog();
        String getDownloadTitle();
    }

    /**
     * Registers the weakly held listeners at construction: one with the download manager always,
     * and one with the song-sheet helper only when the registry provides one.
     */
    public ChorusSongDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
        this.downloadListener = new DownloadStateListener(this);
        this.downloadManager = DownloadManager.getInstance(getHostActivity());
        this.downloadManager.addListener(this.downloadListener);
        this.songSheetManager = AdapterRegistry.getInstance().getSongSheetHelper();
        this.songSheetPlayer = AdapterRegistry.getInstance().getSongSheetHelper();
        if (this.songSheetPlayer != null) {
            this.songSheetListener = new SongSheetItemListener(this);
            this.songSheetPlayer.addListener(this.songSheetListener);
        }
    }

    /**
     * Builds a fixed-width dialog that back presses and outside touches cannot dismiss. Its cancel
     * button only dismisses the dialog, and its progress widgets start at 0%.
     */
    private Dialog createDownloadDialog() {
        Dialog dialog = new Dialog(getHostContext(), ResourceIds.ResStyle.dialogTheme);
        View view = LayoutInflater.from(getHostContext()).inflate(ResourceIds.LayoutRes.chorusSongDownloadDialog, null);
        Window mWindow = dialog.getWindow();
        mWindow.setWindowAnimations(ResourceIds.ResStyle.dialogWindowAnimation);
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams mWLP = mWindow.getAttributes();
        // Fixed width of 275dp, wrapped height. The decor padding is zeroed above
        // so the width is exact.
        mWLP.width = DisplayUtils.dp2px(getHostContext(), 275.0f);
        mWLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(mWLP);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        // These references are kept on the delegate so updateDownloadProgress and the failure
        // handlers can update whichever dialog was built last.
        this.titleView = dialog.findViewById(ResourceIds.IdRes.downloadTitle);
        this.progressText = dialog.findViewById(ResourceIds.IdRes.downloadProgressText);
        this.cancelButton = dialog.findViewById(ResourceIds.IdRes.downloadCancelButton);
        this.progressBar = dialog.findViewById(ResourceIds.IdRes.downloadProgressBar);
        this.progressBar.setProgress(0);
        if (!(this.callback == null || TextUtils.isEmpty(this.callback.getDownloadTitle()))) {
            this.titleView.setText(this.callback.getDownloadTitle());
        }
        this.progressText.setText("歌曲下载中: 0%");
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Asks the server which accompaniment file to use for this song. A failed request or a network
     * error falls back to loadSong with the song's own hash, so preparation continues either way.
     */
    private void requestSongStatus(final ChorusSongInfoEntity songInfo) {
        ChorusRequestApi.requestSongStatus(getHostContext(), songInfo.getSongHash(), songInfo.getSongId(), new NetworkCallbacks.ObjectCallback<ChorusSongStatusEntiry>() {
            @Override
            public void onSuccess(ChorusSongStatusEntiry entity) {
                handleSongStatus(entity);
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                loadSong(songInfo);
            }

            @Override
            public void onNetworkError() {
                loadSong(songInfo);
            }

            // Works like the non-VIP branch of loadSong, but uses the resolved accompaniment hash
            // with mixSongId 0. It switches currentSongHash first so that download events for the
            // new hash pass the filter in onDownloadStateChanged.
            public void handleSongStatus(ChorusSongStatusEntiry data) {
                String reslutSongHash = resolveSongHash(data);
                if (StringUtils2.isEmpty(reslutSongHash)) {
                    loadSong(songInfo);
                } else if (ChorusSongDelegate.this.downloadManager != null) {
                    ChorusSongDelegate.this.currentSongHash = reslutSongHash;
                    DownloadItem item = ChorusSongDelegate.this.downloadManager.getDownloadItem(reslutSongHash);
                    // A cached item is reused only if it has a path, has status 1 and passes
                    // SongFileVerifier. Otherwise the file is downloaded again and the progress
                    // dialog is shown.
                    if (item == null || TextUtils.isEmpty(item.getPath()) || item.getStatus() != 1) {
                        ChorusSongDelegate.this.downloadManager.startDownload(reslutSongHash, songInfo.getSingerName(), songInfo.getSongName(), 0, 0, false, 0, 0);
                        if (ChorusSongDelegate.this.callback == null || ChorusSongDelegate.this.callback.shouldShowDialog()) {
                            ChorusSongDelegate.this.showDownloadDialog();
                        }
                    } else if (SongFileVerifier.verify(item.getPath(), item.getHash())) {
                        ChorusSongDelegate.this.downloading = false;
                        if (ChorusSongDelegate.this.callback != null) {
                            if (!(ChorusSongDelegate.this.songInfo == null || TextUtils.isEmpty(ChorusSongDelegate.this.currentSongHash))) {
                                ChorusSongDelegate.this.songInfo.setSongPath(item.getPath());
                            }
                            ChorusSongDelegate.this.callback.onDownloadResult(ChorusSongDelegate.this.songInfo, true, "");
                        }
                    } else {
                        ChorusSongDelegate.this.downloadManager.startDownload(reslutSongHash, songInfo.getSingerName(), songInfo.getSongName(), 0, 0, false, 0, 0);
                        if (ChorusSongDelegate.this.callback == null || ChorusSongDelegate.this.callback.shouldShowDialog()) {
                            ChorusSongDelegate.this.showDownloadDialog();
                        }
                    }
                }
            }

            // Returns accOriginHash only when the status is non-zero, the hash is non-empty and
            // reportTypeValue is not 2, and in addition either memberPrivilege is 0, or
            // memberPrivilege is -1 with accoOriginPrivilege 0. For example, status 1 with
            // privileges -1 and 0 returns the hash, while memberPrivilege 1 returns an empty
            // string. An empty result makes handleSongStatus fall back to loadSong.
            private String resolveSongHash(ChorusSongStatusEntiry data) {
                if (data == null) {
                    return "";
                }
                if (data.getStatus() != 0 && !TextUtils.isEmpty(data.getAccOriginHash())) {
                    if (data.getReportTypeValue() == 2) {
                        return "";
                    }
                    if (data.getMemberPrivilege() == 0) {
                        return data.getAccOriginHash();
                    }
                    if (data.getMemberPrivilege() == -1 && data.getAccoOriginPrivilege() == 0) {
                        return data.getAccOriginHash();
                    }
                }
                return "";
            }
        });
    }

    /**
     * Prepare a song for chorus play.
     */
    public void prepareSong(ChorusSongInfoEntity songInfo, ChorusSongCallback callback) {
        // Ignored while a previous preparation is still running or when there is no song, so the
        // song, callback and hash stay those of the first request.
        if (this.downloading || songInfo == null) {
            return;
        }
        this.downloading = true;
        this.songInfo = songInfo;
        this.callback = callback;
        // Closes any dialogs left over from an earlier song before the new flow can open its own.
        if (this.downloadDialog != null && this.downloadDialog.isShowing()) {
            this.downloadDialog.dismiss();
        }
        dismissVipDialog();
        this.currentSongHash = songInfo.getSongHash();
        // onSongReady fires before any status lookup or download begins, including when the file
        // later turns out to be cached.
        if (this.callback != null) {
            this.callback.onSongReady(songInfo);
        }
        // The status lookup applies only to songs with dataFrom 2 when the feature flag is on. All
        // other songs load directly by their own hash.
        if (songInfo.getDataFrom() == 2 && FAConstant.isChorusSongNewTypeEnabled()) {
            requestSongStatus(songInfo);
        } else {
            loadSong(songInfo);
        }
    }

    /**
     * VIP songs take the URL-request path only when a song-sheet helper exists. Without one, a VIP
     * song falls through to the regular download-manager branch.
     */
    private void loadSong(ChorusSongInfoEntity songInfo) {
        if (songInfo.isVipSong() && this.songSheetManager != null) {
            if (this.callback == null || this.callback.shouldShowDialog()) {
                showVipDialog();
            }
            new SongProtocolRequest(getHostContext()).requestSongUrl(songInfo.getSongHash(), songInfo.getMixSongId(), new SongUrlCallback(this));
        } else if (this.downloadManager != null) {
            DownloadItem item = this.downloadManager.getDownloadItem(songInfo.getSongHash());
            // Download-manager status 1 means the download completed. A missing item, an empty
            // path or any other status triggers a fresh download that includes the song's
            // mixSongId.
            if (item == null || TextUtils.isEmpty(item.getPath()) || item.getStatus() != 1) {
                this.downloadManager.startDownload(songInfo.getSongHash(), songInfo.getSingerName(), songInfo.getSongName(), 0, 0, false, songInfo.getMixSongId(), 0);
                if (this.callback == null || this.callback.shouldShowDialog()) {
                    showDownloadDialog();
                }
            } else if (SongFileVerifier.verify(item.getPath(), item.getHash())) {
                this.downloading = false;
                if (this.callback != null) {
                    // The path is copied into songInfo only while currentSongHash still matches
                    // the song's hash, compared ignoring case. The success callback fires either
                    // way.
                    if (!(this.songInfo == null || TextUtils.isEmpty(this.currentSongHash) || !this.currentSongHash.equalsIgnoreCase(this.songInfo.getSongHash()))) {
                        this.songInfo.setSongPath(item.getPath());
                    }
                    this.callback.onDownloadResult(this.songInfo, true, "");
                }
            } else {
                this.downloadManager.startDownload(songInfo.getSongHash(), songInfo.getSingerName(), songInfo.getSongName(), 0, 0, false, songInfo.getMixSongId(), 0);
                if (this.callback == null || this.callback.shouldShowDialog()) {
                    showDownloadDialog();
                }
            }
        }
    }

    private void showVipDialog() {
        if (this.vipDialog == null) {
            // Created once and reused on later calls. It can be cancelled by the user, and the
            // attached dismiss listener does nothing.
            this.vipDialog = new LoadingDialogBuilder(this.activity, 636632264).setCancelable(true).build();
            if (this.vipDialog != null) {
                this.vipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            }
        }
        if (this.vipDialog != null) {
            this.vipDialog.show();
        }
    }

    private void dismissVipDialog() {
        if (this.vipDialog != null && this.vipDialog.isShowing()) {
            this.vipDialog.dismiss();
        }
    }

    /**
     * Hands the resolved URL and song metadata to the song-sheet helper. Progress and completion
     * come back through SongSheetItemListener with isVipSong true. Nothing is downloaded when the
     * helper is absent.
     */
    private void downloadVipSong(String songUrl, String songName, String singerName, int bitrate, int fileSize, String songHash, long mixId, long createTime) {
        String tmpFilePath = CacheDirUtils.getRootCacheDir(getHostActivity().getApplication()) + "/proxy/song";
        tmpFilePath = new StringBuilder(String.valueOf(tmpFilePath)).append(File.separator).append(HashUtils.hash(songUrl)).append(".kgtmp").toString();
        AppLog.debug("ChorusSongLyricDelegate", "checkToDownloadVipSong:" + tmpFilePath);
        if (this.songSheetManager != null) {
            this.songSheetManager.startDownload(songUrl, songName, singerName, bitrate, fileSize, songHash, mixId, createTime);
            if (this.callback == null || this.callback.shouldShowDialog()) {
                showDownloadDialog();
            }
        }
    }

    @Override
    public void onReset() {
    }

    /**
     * Dismisses any visible dialog and builds a fresh one, so the progress bar and text restart at
     * 0%. Any exception thrown by show() is ignored.
     */
    private void showDownloadDialog() {
        if (this.downloadDialog != null && this.downloadDialog.isShowing()) {
            this.downloadDialog.dismiss();
        }
        this.downloadDialog = createDownloadDialog();
        if (this.downloadDialog != null) {
            try {
                this.downloadDialog.show();
            } catch (Exception e) {
            }
        }
    }

    public void dismissDownloadDialog() {
        if (this.downloadDialog != null && this.downloadDialog.isShowing()) {
            this.downloadDialog.dismiss();
        }
    }

    /**
     * Single entry point for both download paths. Status 1 finishes the download, statuses 3 and 4
     * report failure, and any other status updates progress. Events are handled only when the hash
     * equals currentSongHash, so events for other songs, or for a file already finished, do
     * nothing. isVipSong is passed through to onDownloadFinished to decide whether the file is
     * verified.
     */
    private void onDownloadStateChanged(DownloadItem downloadItem, boolean isVipSong) {
        AppLog.error("ChorusUserSongManagerDelegate", "onDownloadProgressChange:" + downloadItem.getStatus());
        if (!isActivityUnavailable() && downloadItem != null && downloadItem.getHash().equals(this.currentSongHash)) {
            switch (downloadItem.getStatus()) {
                case 1:
                    this.downloading = false;
                    onDownloadFinished(downloadItem, isVipSong);
                    break;
                case 3:
                case 4:
                    this.downloading = false;
                    if (this.callback != null) {
                        this.callback.onDownloadResult(this.songInfo, false, "下载歌曲异常");
                    }
                    if (this.titleView != null) {
                        this.titleView.setText("下载歌曲异常");
                    }
                    break;
                default:
                    updateDownloadProgress(downloadItem);
                    break;
            }
        }
    }

    private void updateDownloadProgress(DownloadItem downloadItem) {
        if (downloadItem != null) {
            // Converts bytes done over total size to a percentage, clamped to the range 0 to 100.
            // For example, a progress of 300 over a size of 1200 gives 25, which updates the bar,
            // the text and the callback.
            int progress = (int) ((((float) downloadItem.getProgress()) * 1.0f) / ((float) downloadItem.getSize()) * 100.0f);
            if (progress < 0) {
                progress = 0;
            } else if (progress > 100) {
                progress = 100;
            }
            if (this.progressBar != null) {
                this.progressBar.setProgress(progress);
            }
            if (this.progressText != null) {
                this.progressText.setText("歌曲下载中: " + progress + "%");
            }
            if (this.callback != null) {
                this.callback.onDownloadProgress(this.songInfo, progress);
            }
        }
    }

    /**
     * Files from the download manager (z false) must pass SongFileVerifier; VIP files skip that
     * check. On a verification failure the callback and title report it and currentSongHash is
     * kept. On success the path is stored when a hash is set, success is reported, and
     * currentSongHash is cleared so repeated completion events are ignored.
     */
    private void onDownloadFinished(DownloadItem downloadItem, boolean z) {
        if (downloadItem != null) {
            if (!(z || SongFileVerifier.verify(downloadItem.getPath(), downloadItem.getHash()))) {
                if (this.callback != null) {
                    this.callback.onDownloadResult(this.songInfo, false, "下载歌曲校验异常");
                }
                if (this.titleView != null) {
                    this.titleView.setText("下载歌曲校验异常");
                }
                return;
            } else if (this.callback != null) {
                if (!(this.songInfo == null || TextUtils.isEmpty(this.currentSongHash))) {
                    this.songInfo.setSongPath(downloadItem.getPath());
                }
                this.callback.onDownloadResult(this.songInfo, true, "");
            }
            this.currentSongHash = null;
        }
    }
}
