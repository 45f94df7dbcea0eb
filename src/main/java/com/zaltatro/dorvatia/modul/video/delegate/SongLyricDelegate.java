/*
 * Shows scrolling lyrics over a video for the song being sung and keeps them in step with
 * playback. A sync event or startLyric picks the song, whose lyric file is found in a local cache
 * directory keyed by hash or fetched over the network. The file is loaded into the shared
 * LyricController and bound to the view. A Handler tick then advances a millisecond lyric position
 * by wall-clock time and seeks the controller, while onPlayPosition re-anchors that position from
 * the player. Async results are matched against currentEntity's hash so that results for a song no
 * longer shown are dropped.
 */
package com.zaltatro.dorvatia.modul.video.delegate;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.KrcProtocolProxy;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.aisong.a.AiSongDetailApi;
import com.zaltatro.dorvatia.allinone.watch.aisong.entity.AISongDetailEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingSongInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.lyric.LyricCacheManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LyricSyncHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData2;
import com.zaltatro.framework.lyric.SingleRowAllLyricView;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;

public class SongLyricDelegate extends BaseVideoDelegate {
  /**
   * Gate for onPlayPosition and handleLyricSync; set by enable when the view is bound and cleared
   * by release.
   */
  private boolean active;
  private LyricController lyricEngine;
  /**
   * Song whose lyric is shown or loading; null means stopped, which also ends the tick loop on its
   * next run.
   */
  private SingSongInfo currentEntity;
  private String lyricPath;
  private long requestStartTime;
  private Handler handler;
  private boolean viewVisible = false;
  /**
   * Set once by setupLyricView; showView, hideView and seekLyric do nothing until it is true.
   */
  private boolean lyricViewReady;
  private SingleRowAllLyricView lyricView;
  private boolean paused;
  private KrcProtocolProxy lyricRequest;
  /**
   * Set after a lyric file has been loaded (or load attempted) and cleared by stopLyric, so
   * seekLyric never seeks an empty engine.
   */
  private boolean lyricPrepared;
  private long cacheLoadCost;
  private long curPosition = 0;
  /**
   * Player position minus lyric position captured at sync time; with player 30000 and lyric 25000
   * it is 5000, so a later player report of 31000 sets the lyric position to 26000.
   */
  private long lyricPositionOffset;
  private long lastTickTime;
  /**
   * Lyric timing adjustment in ms, added to curPosition when seeking if
   * FAConstant.isSongLyricUsingOffset() is on.
   */
  private int lyricOffset;

  /**
   * Static, so the cache trim runs only once per process across all delegates.
   */
  private static boolean cacheCleaned;

  /**
   * Each run adds the wall time since scheduleTick stored lastTickTime; a tick scheduled at 1000
   * that runs at 1205 advances curPosition by 205 before seeking and rescheduling.
   */
  private Runnable lyricTicker = new Runnable() {
    @Override
    public void run() {
      if (currentEntity == null || curPosition > currentEntity.duration) {
        stopLyric();
        return;
      }
      // Returns without rescheduling, so the loop stays stopped until resumeLyric or a new sync
      // queues a tick.
      if (paused) {
        return;
      }
      if (lastTickTime > 0) {
        long now = System.currentTimeMillis();
        long delta = now - lastTickTime;
        if (delta > 0) {
          curPosition += delta;
        }
      }
      syncLyricPosition();
      scheduleTick(200);
    }
  };

  /**
   * The Handler is bound to the constructing thread's looper, and the controller is a shared
   * singleton rather than a per-delegate instance.
   */
  public SongLyricDelegate(BaseVideoPlayFragment fragment, Handler.Callback callback) {
    super(fragment, callback);
    this.handler = new Handler();
    lyricEngine = LyricController.getInstance();
  }

  public boolean isLyricEnabled() {
    return videoEntity != null && videoEntity.showLrc == 1;
  }

  public void showLyricView() {
    if (lyricViewReady) {
      lyricView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void bindView(View view) {
    super.bindView(view);
    lyricView = this.view.findViewById(R.id.fa_video_lyric_view);
    enable();
  }

  @Override
  public void onDestroy() {
    // Stops the lyric and drops the engine first, then clears any queued tick and cancels an
    // in-flight lyric request so no callback restarts playback.
    release();
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    if (lyricRequest != null) {
      lyricRequest.cancel();
    }
    super.onDestroy();
  }


  @Override
  public void onVisibilityChanged(boolean visible) {
    super.onVisibilityChanged(visible);
    // Hiding stops rather than pauses, so becoming visible again needs a new startLyric or sync
    // event.
    if (!visible) {
      stopLyric();
    }
  }


  public void onReset() {
  }

  @Override
  public void onResume() {
    super.onResume();
    // Passes true so the engine is reset before seeking to the kept position, then restarts the
    // tick loop.
    seekLyric(true);
    resumeLyric();
  }

  @Override
  public void onPause() {
    super.onPause();
    pauseLyric();
  }

  /**
   * Removing the pending tick first keeps at most one tick queued; recording the time here lets
   * the next run measure elapsed time from this call.
   */
  private void scheduleTick(long delayMs) {
    handler.removeCallbacks(lyricTicker);
    lastTickTime = System.currentTimeMillis();
    handler.postDelayed(lyricTicker, delayMs);
  }

  private void syncLyricPosition() {
    seekLyric(false);
  }

  /**
   * Requires a configured view, a non-stopped delegate and a prepared lyric; e.g. curPosition
   * 12000 with lyricOffset -300 and the offset flag on seeks to 11700.
   */
  private void seekLyric(boolean pause) {
    if (!lyricViewReady) {
      return;
    }
    if (stopped) {
      return;
    }
    if (!lyricPrepared) {
      return;
    }
    if (lyricEngine != null) {
      if (pause) {
        lyricEngine.reset();
      }
      long offset = curPosition;
      if (FAConstant.isSongLyricUsingOffset()) {
        offset += lyricOffset;
      }
      lyricEngine.seekTo(offset);
      lyricEngine.refresh();
    }
  }

  /**
   * Replaces the tick-estimated position with the player's, minus the offset recorded at the last
   * sync, and ticks immediately.
   */
  public void onPlayPosition(long playCurrentPosMs) {
    if (!active || !isLyricEnabled() || !isPageActive()) {
      return;
    }
    if (AppLog.isLoggable()) {
      AppLog.debug("SongLyricHelper", "playCurrentPosMs " + playCurrentPosMs + " , mCurPosition = " + curPosition + " ,mLryicToPlayPostionDuration :" + lyricPositionOffset);
    }
    curPosition = playCurrentPosMs - lyricPositionOffset;
    scheduleTick(0);
  }

  public void handleLyricSync(LyricSyncHelper.SyncEntity entity, long playCurrentPosMs) {
    if (!active || !isLyricEnabled() || !isPageActive()) {
      return;
    }
    if (AppLog.isLoggable()) {
      AppLog.debug("SongLyricHelper", "handleLyricSync " + entity + " , playCurrentPosMs = " + playCurrentPosMs);
    }
    // Statuses 0 and 1 start or continue; 2 pauses and 3 stops, as their log lines state.
    switch (entity.status) {
      case 0:
      case 1:
        SingSongInfo singEntity = SingSongInfo.from(entity);
        // Same prepared song (hash compared case-insensitively, name exactly) only jumps to the
        // new position and keeps its local fields; any other song restarts the whole load.
        if (lyricPrepared && currentEntity != null && currentEntity.hash.equalsIgnoreCase(entity.hash) && currentEntity.songName.equals(entity.songName)) {
          singEntity.localInfo = currentEntity.localInfo;
          singEntity.localExtra = currentEntity.localExtra;
          currentEntity = singEntity;
          curPosition = currentEntity.position;
          scheduleTick(0);
          paused = false;
          if (!viewVisible) {
            showView();
          }
        } else {
          startLyric(singEntity);
        }
        // Computed after curPosition was set in either branch, so later player reports map back
        // onto lyric time.
        lyricPositionOffset = playCurrentPosMs - curPosition;
        if (AppLog.isLoggable()) {
          AppLog.debug("SongLyricHelper", "mLryicToPlayPostionDuration :" + lyricPositionOffset);
        }
        break;
      case 2:
        AppLog.debug("Pitch_Live_Cycle", "handleLyricSync LyricSyncHelper.STATUS_PAUSE");
        pauseLyric();
        break;
      case 3:
        AppLog.debug("Pitch_Live_Cycle", "handleLyricSync LyricSyncHelper.STATUS_STOP");
        stopLyric();
        break;
    }
  }

  /**
   * For songs fetched this way, looks up a lyrics URL from the song detail, downloads its bytes
   * and stores them as <hash>.lrc with a zero timing adjustment.
   */
  private void downloadLyric(SingSongInfo singEntity) {
    AiSongDetailApi.INSTANCE.fetchAiSongDetail(singEntity.aiSongId, new NetworkCallbacks.ObjectCallback<AISongDetailEntity>() {
      @Override
      public void onSuccess(AISongDetailEntity objectEntity) {
        if (isActivityUnavailable()) {
          return;
        }
        AISongDetailEntity aISongDetailEntity = objectEntity;
        if (aISongDetailEntity != null && !TextUtils.isEmpty(aISongDetailEntity.getLyricsUrl())) {
          HttpClientFactory.newBaseBuilder()
                  .url(aISongDetailEntity.getLyricsUrl())
                  .asBytes()
                  .enqueue(new ResponseCallback<byte[]>() {
                    @Override
                    public void onSuccess(NetResponse<byte[]> response) {
                      // Drops the bytes if the lyric was stopped or switched to another song
                      // during the download.
                      if (isActivityUnavailable() || currentEntity == null || !currentEntity.hash.equalsIgnoreCase(singEntity.hash)) {
                        return;
                      }
                      File lyricFile = new File(getLyricCacheDir(getActivity()), singEntity.hash + IFAKrcProtocol.ContentType.lrc.getSuffix());
                      String path = lyricFile.getAbsolutePath();
                      // Writing to a .temp file and renaming keeps a partly written file from
                      // appearing under the name the cache lookups check.
                      File tempFile = new File(path + ".temp");
                      if (tempFile.exists()) {
                        tempFile.delete();
                      }
                      boolean result = FileUtils.writeBytes(tempFile.getAbsolutePath(), response.data);
                      if (result) {
                        tempFile.renameTo(lyricFile);
                        lyricPath = path;
                        lyricOffset = 0;
                      } else {
                        tempFile.delete();
                        lyricPath = null;
                      }
                      startLyricPlayback();
                    }

                    @Override
                    public void onFailure(NetResponse<byte[]> response) {

                    }
                  });
        }
      }

      @Override
      public void onFail(Integer errCode, String errMsg) {

      }

      @Override
      public void onNetworkError() {

      }
    });
  }

  /**
   * Searches with "singer - song" when a singer is known, else just the song name;
   * Integer.MIN_VALUE asks the callback to use the adjustment the server returns.
   */
  private void requestLyric(SingSongInfo singEntity) {
    String keyWords;
    if (!TextUtils.isEmpty(singEntity.singerName)) {
      keyWords = String.format("%s - %s", singEntity.singerName, singEntity.songName);
    } else {
      keyWords = singEntity.songName;
    }
    lyricRequest = new KrcProtocolProxy();
    requestLyricFromServer(keyWords, singEntity, "", Integer.MIN_VALUE);
  }

  private void requestLyricFromServer(String keyWords, SingSongInfo singEntity, String extraField, int adjust) {
    // The feature flag selects the full search call, which also sends the source type and extra
    // parameters.
    if (FAConstant.isUseKrcsSearchV2Enabled()) {
      lyricRequest.requestKrcFull(singEntity.sourceType, keyWords, singEntity.duration, singEntity.hash, extraField, singEntity.extraParam, new LyricDownloadCallback(this, singEntity, adjust));
    } else {
      lyricRequest.requestKrcWithExtra(keyWords, singEntity.duration, singEntity.hash, extraField, new LyricDownloadCallback(this, singEntity, adjust));
    }
  }

  /**
   * Holds the delegate weakly so a pending request does not keep it alive; every result is ignored
   * once the delegate is gone or its activity is unavailable.
   */
  private static class LyricDownloadCallback implements IFAKrcProtocol.KrcCallback {
    private WeakReference<SongLyricDelegate> ownerRef;
    private SingSongInfo entity;
    private int requestOffset;

    public LyricDownloadCallback(SongLyricDelegate owner, SingSongInfo entity, int backupAdjust) {
      ownerRef = new WeakReference<SongLyricDelegate>(owner);
      this.entity = entity;
      requestOffset = backupAdjust;
    }

    @Override
    public void onSuccess(byte[] bytes, IFAKrcProtocol.ContentType type, String name, int adjust) {
      if (ownerRef == null) {
        return;
      }
      SongLyricDelegate delegate = ownerRef.get();
      if (delegate == null) {
        return;
      }
      if (delegate.isActivityUnavailable()) {
        return;
      }
      // Drops the result if the lyric was stopped or changed to another song while the request
      // was in flight.
      if (delegate.currentEntity == null || entity == null || !delegate.currentEntity.hash.equalsIgnoreCase(entity.hash)) {
        return;
      }
      File lyricFile = new File(delegate.getLyricCacheDir(delegate.getActivity()), entity.hash + type.getSuffix());
      String path = lyricFile.getAbsolutePath();
      File tempFile = new File(path + ".temp");
      if (tempFile.exists()) {
        tempFile.delete();
      }
      boolean result = FileUtils.writeBytes(tempFile.getAbsolutePath(), bytes);
      if (result) {
        tempFile.renameTo(lyricFile);
        // Stores the server adjustment keyed by file path; loadCachedLyric later accepts only
        // files that have one.
        LyricCacheManager.saveLyricAdjust(path, adjust);
        delegate.lyricPath = path;
        // Integer.MIN_VALUE 表示使用服务端返回的偏移
        if (requestOffset != Integer.MIN_VALUE) {
          delegate.lyricOffset = requestOffset;
        } else {
          delegate.lyricOffset = adjust;
        }
        delegate.cacheLoadCost = System.currentTimeMillis() - delegate.requestStartTime;
        // For status 3 the start position is derived; e.g. a 400 ms load and entity position 10
        // give 400 + 11000 + 640 = 12040.
        if (entity.status == 3) {
          delegate.curPosition = delegate.cacheLoadCost + 11000L + entity.position * 64L;
        }
        delegate.startLyricPlayback();
      } else {
        tempFile.delete();
      }
    }

    @Override
    public void onError(int errno, String error) {
      if (ownerRef == null) {
        return;
      }
      SongLyricDelegate helper = ownerRef.get();
      if (helper == null) {
        return;
      }
      if (helper.isActivityUnavailable()) {
        return;
      }
    }
  }

  /**
   * Uses a "krc" subdirectory of the app cache, creating it on first use.
   */
  private File getLyricCacheDir(Context context) {
    File cacheDir = CacheDirUtils.getCacheDir(context, "krc");
    if (!cacheDir.exists()) {
      cacheDir.mkdirs();
    }
    return cacheDir;
  }

  /**
   * Checks <hash>.krc before <hash>.lrc and takes the first that is non-empty and has a stored
   * adjustment; empty files are deleted, files without an adjustment are skipped but kept. When
   * the flag is off it returns false and leaves lyricPath untouched.
   */
  private boolean loadCachedLyric(String hash) {
    if (!FAConstant.isUseVideoLocalLyricCacheEnabled()) {
      return false;
    }
    boolean hasCached = false;
    File lyricDir = getLyricCacheDir(activity);
    File[] caches = new File[]{new File(lyricDir, hash + IFAKrcProtocol.ContentType.krc.getSuffix()),
            new File(lyricDir, hash + IFAKrcProtocol.ContentType.lrc.getSuffix())};
    lyricPath = null;
    for (File krcFile : caches) {
      if (krcFile.exists()) {
        if (krcFile.length() > 0) {
          String path = krcFile.getAbsolutePath();
          boolean hasAdjust = LyricCacheManager.hasLyricAdjust(path);
          if (hasAdjust) {
            lyricPath = krcFile.getAbsolutePath();
            hasCached = true;
            break;
          }
        } else {
          krcFile.delete();
        }
      }
    }
    // The trim runs after the lookup so the file just chosen in lyricPath is spared.
    if (!cacheCleaned) {
      cacheCleaned = true;
      trimLyricCache();
    }
    return hasCached;
  }

  /**
   * Accepts only the .lrc file, of any length and without needing a stored adjustment.
   */
  private boolean hasCachedLrc(String hash) {
    boolean hasCached = false;
    try {
      File lyricDir = getLyricCacheDir(activity);
      File sourceFile = new File(lyricDir, hash + IFAKrcProtocol.ContentType.lrc.getSuffix());
      hasCached = sourceFile.exists();
      if (hasCached) {
        lyricPath = sourceFile.getAbsolutePath();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (!cacheCleaned) {
      cacheCleaned = true;
      trimLyricCache();
    }
    return hasCached;
  }

  /**
   * Sums the sizes of all .krc and .lrc files; above 5 MiB (5,242,880 bytes) it deletes every one
   * except lyricPath and clears their stored adjustments, e.g. 6 MiB of files leaves only the
   * current song's file.
   */
  private void trimLyricCache() {
    File lyricDir = getLyricCacheDir(activity);
    File[] cachedFiles = lyricDir.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File file, String s) {
        return s.endsWith(IFAKrcProtocol.ContentType.krc.getSuffix()) || s.endsWith(IFAKrcProtocol.ContentType.lrc.getSuffix());
      }
    });
    if (cachedFiles == null) {
      return;
    }
    long totalSize = 0;
    for (File file : cachedFiles) {
      if (file == null || !file.isFile()) {
        continue;
      }
      totalSize += file.length();
    }
    // 需要保存的
    String currentKeepPath = lyricPath;
    // 大于5M需要清除
    if (totalSize > 1024 * 1024 * 5) {
      for (File file : cachedFiles) {
        if (file.isFile()) {
          if (!file.getAbsolutePath().equals(currentKeepPath)) {
            LyricCacheManager.clearLyricAdjust(file.getAbsolutePath());
            file.delete();
          }
        }
      }
    }
  }

  /**
   * Returns early if the activity, page or delegate is gone or the engine was released.
   */
  private void startLyricPlayback() {
    if (isActivityUnavailable()) {
      return;
    }
    if (!isPageActive()) {
      return;
    }
    if (!alive) {
      return;
    }
    if (lyricEngine == null) {
      return;
    }
    setupLyricView();
    showLyricView();
    if (FileUtils.fileExists(lyricPath)) {
      LyricData2 lyricData = null;
      try {
        lyricData = lyricEngine.loadLyric(lyricPath);
      } catch (Throwable throwable) {
        AppLog.debug("SongLyricHelper", Log.getStackTraceString(throwable));
      }
      if (lyricData != null && lyricData.lyricData != null) {
        lyricView.setLyricData(lyricData.lyricData);
        AppLog.debug("SongLyricHelper", "start play loop ...");
        scheduleTick(0);
      }
      // Set even when parsing returned nothing, so seeks and later syncs treat the song as loaded.
      lyricPrepared = true;
      showView();
    }
  }

  /**
   * One-time view styling and registration with the controller; later calls return at the
   * lyricViewReady check.
   */
  private void setupLyricView() {
    if (this.view == null) {
      return;
    }
    if (lyricEngine == null) {
      return;
    }
    if (lyricViewReady) {
      return;
    }
    showView();
    lyricView.setTextSize(DisplayUtils.dip2px(activity, 24.0F));
    int highLightColor = activity.getResources().getColor(R.color.fa_video_lyric_color);
    int commonLightColor = activity.getResources().getColor(R.color.fa_white);
    lyricView.setHighlightEnabled(true);
    lyricView.setHighlightColor(highLightColor);
    lyricView.setBackgroundColor(commonLightColor);
    lyricView.setTouchEnabled(false);
    lyricView.setCentered(true);
    lyricView.setFadeEnabled(true);
    lyricEngine.addLyricView(lyricView);
    lyricViewReady = true;
  }

  public void enable() {
    active = true;
  }

  /**
   * Nulling the engine makes later playback and seek calls no-ops until a new delegate is made.
   */
  public void release() {
    active = false;
    stopLyric();
    lyricEngine = null;
  }

  /**
   * Stops any previous song first so its tick and engine state do not carry over.
   */
  public void startLyric(SingSongInfo singEntity) {
    paused = false;
    stopLyric();
    currentEntity = singEntity;
    curPosition = singEntity.position;
    if (singEntity == null) {
      return;
    }
    // Status 2 keeps the entity set but loads no lyric.
    if (singEntity.status == 2) {
      AppLog.debug("SongLyricHelper", "replayLyric, but is 繁星伴奏, back.");
      return;
    }
    // Source type 5 uses the .lrc cache or the song-detail download instead of the KRC search.
    if (singEntity.sourceType == 5) {
      if (hasCachedLrc(singEntity.hash)) {
        startLyricPlayback();
      } else {
        downloadLyric(singEntity);
      }
      return;
    }
    requestStartTime = System.currentTimeMillis();
    boolean lyricFileCached = loadCachedLyric(singEntity.hash);
    if (lyricFileCached) {
      cacheLoadCost = System.currentTimeMillis() - requestStartTime;
      if (singEntity.status == 3) {
        curPosition = cacheLoadCost + 11000L + singEntity.position * 64L;
      }
      // A cached file reuses the adjustment saved with it when it was downloaded.
      lyricOffset = LyricCacheManager.getLyricAdjustValue(lyricPath);
      if (AppLog.isLoggable()) {
        AppLog.debug("SongLyricHelper", "startLyric lyricFileCached mAdjust = " + lyricOffset);
      }
      startLyricPlayback();
    } else {
      requestLyric(singEntity);
    }
  }

  /**
   * lyricPrepared is only cleared while an engine exists; after release it keeps its last value.
   */
  public void stopLyric() {
    paused = false;
    handler.removeCallbacks(lyricTicker);
    currentEntity = null;
    hideView();
    if (lyricEngine != null) {
      lyricEngine.stop();
      lyricPrepared = false;
    }
  }

  /**
   * Does nothing without a current song, so a pause before any song cannot block a later start.
   */
  public void pauseLyric() {
    if (currentEntity != null) {
      paused = true;
      handler.removeCallbacks(lyricTicker);
    }
  }

  public void resumeLyric() {
    if (currentEntity != null) {
      paused = false;
      handler.removeCallbacks(lyricTicker);
      scheduleTick(0);
    }
  }

  /**
   * The flag flips at once while the visibility change is posted to the view's queue, so repeated
   * calls post only one change.
   */
  public void hideView() {
    if (lyricViewReady && viewVisible) {
      viewVisible = false;
      this.view.post(new Runnable() {
        @Override
        public void run() {
          lyricView.setVisibility(View.GONE);
        }
      });
    }
  }

  public void showView() {
    if (lyricViewReady && !viewVisible) {
      viewVisible = true;
      this.view.post(new Runnable() {
        @Override
        public void run() {
          lyricView.setVisibility(View.VISIBLE);
        }
      });
    }
  }
}
